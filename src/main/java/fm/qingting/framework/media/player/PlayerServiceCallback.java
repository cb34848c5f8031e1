/*
 * The binder interface PlayerService uses to call back with an event code and an error code. The
 * Stub gives the receiving side a local Binder that returns itself.
 */
package fm.qingting.framework.media.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * How PlayerService reports player events (what) and errors back to PlayerAgent.
 */
public interface PlayerServiceCallback extends IInterface {
	public void callback(int what, int error) throws RemoteException;

	public static abstract class Stub extends Binder implements PlayerServiceCallback {
		/**
		 * Both sides must use the same descriptor, or queryLocalInterface finds nothing.
		 */
		private static final String DESCRIPTOR = "fm.qingting.framework.media.player.PlayerServiceCallback";

		public Stub() {
			// Registering this object under the descriptor lets a local queryLocalInterface return
			// it directly.
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
