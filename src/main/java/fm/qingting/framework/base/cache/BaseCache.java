/*
 * Keeps key-value pairs in a HashMap and holds a queue of keys ordered from least to most recently
 * used. A get moves a found key to the tail, and a put appends a new key. Each put first checks
 * whether the app reports low memory. If it does, RecycleRunnable runs on the shared ThreadHelper
 * and evicts a fraction of the keys from the front of the queue. Each evicted value goes to the
 * optional listener. Map and queue changes are made while holding the cache's own monitor.
 */
package fm.qingting.framework.base.cache;

import android.util.Log;

import fm.qingting.framework.base.app.AppEnvironment;
import fm.qingting.framework.base.helper.ThreadHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class BaseCache<Key, Value> {
    private Map<Key, Value> mDataCache;
    private Queue<Key> mKeyQueue;

    private static final String TAG = "HashMapCache";
    /**
     * Used only as the HashMap's initial capacity; the number of entries is bounded only by
     * low-memory recycling.
     */
    private static final int DEFAULT_CACAPITY = 100;

    private RecycleRunnable mRecycleRunnable;
    /**
     * Fraction of queued keys evicted per recycle pass, 0.25 unless changed through
     * setRecycleFacotor.
     */
    private float mRecycleFactor;

    /**
     * Receives each value evicted by a recycle pass; remove and clear do not call it.
     */
    public static interface OnRecycleListener<Value> {
        void onRecycle(Value value);
    }

    private OnRecycleListener<Value> mListener;

    public BaseCache() {
        this(DEFAULT_CACAPITY);
    }

    public BaseCache(int capacity) {
        mDataCache = new HashMap<Key, Value>(capacity);
        mKeyQueue = new LinkedList<Key>();
        mRecycleRunnable = new RecycleRunnable();
        mRecycleFactor = 0.25f;
    }

    public void setRecycleFacotor(float factor) {
        mRecycleFactor = factor;
    }

    public void setListener(OnRecycleListener<Value> listener) {
        mListener = listener;
    }

    public Value get(Key key) {
        synchronized (this) {
            // Move a stored key to the tail so the least recently used keys are recycled first. A
            // key that is not stored is not queued; its put queues it.
            if (mKeyQueue.remove(key)) {
                mKeyQueue.add(key);
            }

            return mDataCache.get(key);
        }
    }

    public void put(Key key, Value value) {
        // Recycling is asynchronous, so this entry is stored either way. It joins at the tail, the
        // last place a pass evicts from.
        checkMemory();

        synchronized (this) {
            // A later put for a key replaces its value; the key keeps its place in the queue.
            if (!mDataCache.containsKey(key)) {
                mKeyQueue.add(key);
            }
            mDataCache.put(key, value);
        }
    }

    public boolean remove(Key key) {
        if (!mDataCache.containsKey(key))
            return false;

        synchronized (this) {
            mDataCache.remove(key);
            mKeyQueue.remove(key);
            return true;
        }
    }

    public int size() {
        int size = 0;
        synchronized (this) {
            size = mDataCache.size();
        }

        return size;
    }

    public void clear() {
        synchronized (this) {
            mDataCache.clear();
            mKeyQueue.clear();
        }
    }

    private void checkMemory() {
        if (AppEnvironment.lowMemory()) {
            // The same runnable is queued on every low-memory put, so several puts can schedule
            // several passes, each evicting another fraction.
            ThreadHelper.getInstance().execute(mRecycleRunnable);
        }
    }

    class RecycleRunnable implements Runnable {
        @Override
        public void run() {
            Log.e(TAG, "Recycle memory.");
            // For example, 40 keys × 0.25 gives 10 evictions, while 3 keys × 0.25 = 0.75 truncates
            // to 0, leaving a small cache untouched.
            int recycle = (int) (mKeyQueue.size() * mRecycleFactor);
            for (int index = 0; index < recycle; ++index) {
                // The lock is taken once per eviction, so get and put can run between removals;
                // the listener runs while the lock is held.
                synchronized (BaseCache.this) {
                    Value value = mDataCache.remove(mKeyQueue.poll());
                    if (mListener != null) {
                        mListener.onRecycle(value);
                    }
                }
            }
            System.gc();
        }
    }
}
