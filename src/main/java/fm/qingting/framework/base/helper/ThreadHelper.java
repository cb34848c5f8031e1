/*
 * A process-wide holder of one executor, made on first getInstance and never shut down here.
 */
package fm.qingting.framework.base.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared worker pool. It grows as tasks come, so long downloads never hold back requests.
 */
public class ThreadHelper {
	private static ThreadHelper mInstance;
	/**
	 * The cached pool reuses idle threads and adds new ones with no upper bound.
	 */
	private ExecutorService mPool = Executors.newCachedThreadPool();

	public static synchronized ThreadHelper getInstance() {
		if (mInstance == null) {
			mInstance = new ThreadHelper();
		}
		return mInstance;
	}

	public void execute(Runnable runnable) {
		mPool.execute(runnable);
	}
}
