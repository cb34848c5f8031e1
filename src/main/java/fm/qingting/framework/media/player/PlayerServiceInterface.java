/*
 * The binder contract for controlling playback: data source, start, pause, seek, position and
 * duration queries, looping, and callback registration. The client gets the interface from a bound
 * IBinder through Stub.asInterface. A concrete Stub subclass supplies the methods, and
 * setDataSource normally comes before start. The Stub has no transact handling, so calls only work
 * when the binder is this same object in the same process.
 */
package fm.qingting.framework.media.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What PlayerAgent asks of PlayerService through the bound binder. The service runs in the app's
 * process, so the binder is the Stub itself and asInterface hands it back as it is.
 */
public interface PlayerServiceInterface extends IInterface {
	public void setDataSource(String url) throws RemoteException;

	public void start() throws RemoteException;

	public void pause() throws RemoteException;

	public void seekTo(int seekTo) throws RemoteException;

	public int getDuration() throws RemoteException;

	public int getCurrentPosition() throws RemoteException;

	public boolean isPlaying() throws RemoteException;

	public void setLooping(boolean isLooping) throws RemoteException;

	public void registerCallback(PlayerServiceCallback cb) throws RemoteException;

	public static abstract class Stub extends Binder implements PlayerServiceInterface {
		private static final String DESCRIPTOR = "fm.qingting.framework.media.player.PlayerServiceInterface";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static PlayerServiceInterface asInterface(IBinder binder) {
			// queryLocalInterface returns null for a binder from another process, and no proxy is
			// built here, so asInterface returns null then as well as for a null binder.
			return binder == null ? null : (PlayerServiceInterface) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
