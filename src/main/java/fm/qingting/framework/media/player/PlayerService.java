/*
 * Android bound service that plays one stream at a time through a QtMediaPlayer on behalf of
 * clients that reach it over a binder interface. It relays every player state change to a single
 * registered callback. Loading a source and starting playback are posted to PlayUnifyHandler, so
 * they run on the service's creating thread in message order. Other binder calls reach the player
 * directly. A phone-call listener pauses playback while a call is ringing or active and resumes it
 * afterwards. A timeout error reloads the stored url from the beginning instead of being reported.
 * mUrl, mCurrentPosition and mSeeking are shared between binder calls and handler messages.
 */
package fm.qingting.framework.media.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PlayerService extends Service implements
		QtMediaPlayer.OnPreparingListener, QtMediaPlayer.OnPreparedListener,
		QtMediaPlayer.OnStartedListener, QtMediaPlayer.OnCompletedListener,
		QtMediaPlayer.OnPausedListener, QtMediaPlayer.OnErrorListener {
	private static final String TAG = "PlayerService";

	private Binder mBinder;

	private String mUrl;
	private QtMediaPlayer mPlayer;
	private PlayUnifyHandler mPlayUnifyHandler;
	private PlayerServiceCallback mCallback;
	private TelephonyManager mTelephonManager;
	/**
	 * True only while playback is paused by the call listener, so returning to idle resumes
	 * playback that a call interrupted and not playback the client paused.
	 */
	private boolean mTelephonPause;
	/**
	 * Position last reported to clients. seekTo sets it at once, and it follows the player only
	 * once the player reports a value within 5 of it; with no seek pending it follows the player.
	 */
	private int mCurrentPosition;
	/**
	 * Set by seekTo and cleared once the player's position catches up, or when a source is loaded
	 * or recovered; while it is set, getCurrentPosition returns the seek target.
	 */
	private boolean mSeeking;

	/**
	 * Message codes for PlayUnifyHandler; RECOVERY loads mUrl and starts it in one step.
	 */
	private final static int MESSAGE_SETDATASOURCE = 1;
	private final static int MESSAGE_START = 2;
	private final static int MESSAGE_RECOVERY = 3;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "create PlayerService");

		mBinder = new PlayerBinder();
		mPlayUnifyHandler = new PlayUnifyHandler();

		mPlayer = new QtMediaPlayer();
		
		mPlayer.setOnPreparingListener(this);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnStartedListener(this);
		mPlayer.setOnPausedListener(this);
		mPlayer.setOnCompletedListener(this);
		mPlayer.setOnErrorListener(this);

		mCurrentPosition = 0;

		mTelephonManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The listener is registered once here and kept for the life of the service.
		mTelephonManager.listen(new MyPhoneStateListener(),
				PhoneStateListener.LISTEN_CALL_STATE);
		mTelephonPause = false;

		Log.i(TAG, "end PlayerService");
	}

	class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Log.e(TAG, "CALL_STATE_IDLE");
				if (mTelephonPause) {
					mPlayer.start();
					mTelephonPause = false;
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.e(TAG, "CALL_STATE_RINGING");
				// Ringing and off-hook share this branch. The flag is set only if something was
				// actually playing, so answering a ringing call, where isPlaying is already false,
				// changes nothing.
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					mTelephonPause = true;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Methods are synchronized on this binder, so two client calls never interleave; setDataSource
	 * and start are handed to PlayUnifyHandler, while the rest act on the player at once.
	 */
	class PlayerBinder extends PlayerServiceInterface.Stub {
		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public synchronized void setDataSource(String url)
				throws RemoteException {
			// A null or empty url is ignored and the previous source stays. mUrl is written before
			// the message is sent, so two calls made before the handler runs both load the second
			// url.
			if (url != null && !url.equals("")) {
				Log.e(TAG, "setDataSource: " + url);
				mUrl = url;
				mPlayUnifyHandler.sendEmptyMessage(MESSAGE_SETDATASOURCE);
			}
		}

		@Override
		public synchronized void start() throws RemoteException {
			Log.e(TAG, "start");
			mPlayUnifyHandler.sendEmptyMessage(MESSAGE_START);
		}

		@Override
		public synchronized void pause() throws RemoteException {
			mPlayer.pause();
		}

		@Override
		public synchronized void seekTo(int seekTo) throws RemoteException {
			// The target is stored before the player is asked to seek, so a position read in
			// between already returns the target and not the old position.
			mCurrentPosition = seekTo;
			mSeeking = true;
			mPlayer.seekTo(seekTo);
		}

		@Override
		public synchronized int getDuration() throws RemoteException {
			return mPlayer.getDuration();
		}

		@Override
		public synchronized int getCurrentPosition() throws RemoteException {
			int postion = mPlayer.getCurrentPosition();
			// After seekTo(30000), a stale player value of 12000 is ignored and 30000 is returned.
			// A later player value of 29998 is within 5 and is adopted, and the seek is over.
			if (!mSeeking || Math.abs(mCurrentPosition - postion) < 5) {
				mSeeking = false;
				mCurrentPosition = postion;
			}
			return mCurrentPosition;
		}

		@Override
		public synchronized boolean isPlaying() throws RemoteException {
			return mPlayer.isPlaying();
		}

		@Override
		public synchronized void setLooping(boolean isLooping)
				throws RemoteException {
			mPlayer.setLooping(isLooping);
		}

		/**
		 * Only one callback is held: a new registration replaces the old one, and every later
		 * state event goes to whichever callback is current.
		 */
		@Override
		public void registerCallback(PlayerServiceCallback cb)
				throws RemoteException {
			mCallback = cb;
		}
	}

	/**
	 * Bound to the looper of the thread that builds it, which is onCreate's thread, so loads and
	 * starts run there rather than on binder threads.
	 */
	class PlayUnifyHandler extends Handler {
		public PlayUnifyHandler() {
			super(Looper.myLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SETDATASOURCE:
				// A new source resets the reported position and drops any pending seek, so an old
				// target is not reported for the new stream.
				mCurrentPosition = 0;
				mSeeking = false;
				mPlayer.setDataSource(mUrl);
				break;
			case MESSAGE_START:
				mPlayer.start();
				break;
			// Sent by onError on a timeout: the same url is loaded again from position 0 and
			// started without waiting for a client call.
			case MESSAGE_RECOVERY:
				mCurrentPosition = 0;
				mSeeking = false;
				mPlayer.setDataSource(mUrl);
				mPlayer.start();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy");
		// The native player is released first; then the whole process ends, so nothing in it
		// outlives the service.
		mPlayer.release();
		this.stopSelf();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// State codes passed to the callback match QtMediaPlayer's player states.
	@Override
	public void onPreparing(QtMediaPlayer mp) {
		try {
			mCallback.callback(PlayerAgent.PLAYER_STATE_PREPARING, 0);
		} catch (RemoteException e) {
			Log.e(TAG, "State started fail to invoke callback.");
		}
	}

	@Override
	public void onPrepared(QtMediaPlayer mp) {
		try {
			mCallback.callback(PlayerAgent.PLAYER_STATE_PREPARED, 0);
		} catch (RemoteException e) {
			Log.e(TAG, "State prepared fail to invoke callback.");
		}
	}

	@Override
	public void onStarted(QtMediaPlayer mp) {
		try {
			mCallback.callback(PlayerAgent.PLAYER_STATE_STARTED, 0);
		} catch (RemoteException e) {
			Log.e(TAG, "State started fail to invoke callback.");
		}
	}

	@Override
	public synchronized boolean onError(QtMediaPlayer mp, int errorType) {
		// Returning false tells QtMediaPlayer's EventHandler not to also report completion after
		// this error.
		if (errorType == QtMediaPlayer.OnErrorListener.MEDIA_ERROR_TIME_OUT) {
			Log.e(TAG, "restart from Error");
			mPlayUnifyHandler.sendEmptyMessage(MESSAGE_RECOVERY);
		} else {
			try {
				mCallback.callback(PlayerAgent.PLAYER_STATE_ERROR, errorType);
			} catch (RemoteException e) {
				Log.e(TAG, "State error fail to invoke callback.");
			}
		}
		return false;
	}

	@Override
	public void onPaused(QtMediaPlayer mp) {
		Log.e(TAG, "paused");
		try {
			mCallback.callback(PlayerAgent.PLAYER_STATE_PAUSED, 0);
		} catch (RemoteException e) {
			Log.e(TAG, "State completed fail to invoke callback.");
		}
	}

	@Override
	public void onCompleted(QtMediaPlayer mp) {
		Log.e(TAG, "onCompleted");
		try {
			mCallback.callback(PlayerAgent.PLAYER_STATE_COMPLETED, 0);
		} catch (RemoteException e) {
			Log.e(TAG, "State completed fail to invoke callback.");
		}
	}
}
