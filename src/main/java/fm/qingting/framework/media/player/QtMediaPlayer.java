/*
 * Java face of a native audio player loaded from the qtplayer library. Control methods call their
 * native counterparts directly on the caller's thread. State changes flow the other way: native
 * code calls postEventFromNative, which posts the state code to an EventHandler on the creating
 * thread's looper, and the handler calls the matching listener. Native code also calls
 * getAudioTrack to obtain the output track. setup receives only a weak reference to this object,
 * and events are dropped once it is collected or while mNativeContext is 0.
 */
package fm.qingting.framework.media.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public class QtMediaPlayer {
	private static String TAG = "QtMediaPlayer";

	/**
	 * State codes used as msg.what between postEventFromNative and EventHandler; 0 is the error
	 * state, whose message also carries an error type.
	 */
	private final static int MEDIA_STATE_ERROR = 0;
	private final static int MEDIA_STATE_IDLE = 1;
	private final static int MEDIA_STATE_PREPARING = 2;
	private final static int MEDIA_STATE_PREPARED = 3;
	private final static int MEDIA_STATE_STARTED = 4;
	private final static int MEDIA_STATE_PAUSED = 5;
	private final static int MEDIA_STATE_COMPLETED = 6;
	private final static int MEDIA_STATE_END = 7;

	/**
	 * Read by EventHandler, which drops every event while it is 0; no Java code here writes it or
	 * mListenerContext.
	 */
	private int mNativeContext;
	private int mListenerContext;

	/**
	 * Null only when neither the creating thread nor the process has a looper; native events are
	 * then dropped.
	 */
	private Handler mEventHandler;

	private OnErrorListener mOnErrorListener;
	private OnPreparingListener mOnPreparingListener;
	private OnPreparedListener mOnPreparedListener;
	private OnStartedListener mOnStartedListener;
	private OnPausedListener mOnPausedListener;
	private OnCompletedListener mOnCompletedListener;

	static {
		// Runs once when the class loads, before any native method can be called.
		System.loadLibrary("qtplayer");
	}

	public QtMediaPlayer() {
		Looper looper;
		// Events are delivered on the creating thread's looper if it has one, else on the main
		// looper; PlayerService builds its player in onCreate, so its listeners run on that
		// thread.
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else {
			mEventHandler = null;
		}
		// A weak reference keeps native code from holding this object reachable;
		// postEventFromNative unwraps it for each event.
		native_setup(new WeakReference<QtMediaPlayer>(this));
	}

	public void setOnPreparingListener(OnPreparingListener listener) {
		mOnPreparingListener = listener;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnStartedListener(OnStartedListener listener) {
		mOnStartedListener = listener;
	}

	public void setOnCompletedListener(OnCompletedListener listener) {
		mOnCompletedListener = listener;
	}

	public void setOnPausedListener(OnPausedListener listener) {
		mOnPausedListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setDataSource(String dataSource) {
		native_setDataSource(dataSource);
	}

	public void start() {
		native_start();
	}

	public void pause() {
		native_pause();
	}

	public int getDuration() {
		return native_getDuration();
	}

	public int getCurrentPosition() {
		return native_getCurrentPosition();
	}

	public boolean isPlaying() {
		return native_isPlaying();
	}

	public void seekTo(int seekValue) {
		native_seekTo(seekValue);
	}

	public boolean isLooping() {
		return native_isLooping();
	}

	public void setTimeout(long open, long find, long read) {
		native_setTimeout(open, find, read);
	}

	public void setLooping(boolean isLopping) {
		native_setLooping(isLopping);
	}

	public void release() {
		native_release();
	}

	// Called from native code to report player state changes.
	private static void postEventFromNative(Object mediaplayerRef,
			int player_state, int errorType) {
		// If the player has been collected, the reference yields null and the event is dropped.
		// The error type is boxed into msg.obj and cast back to Integer in the error branch.
		@SuppressWarnings("unchecked")
		QtMediaPlayer mp = (QtMediaPlayer) ((WeakReference<QtMediaPlayer>) mediaplayerRef)
				.get();
		if (mp != null && mp.mEventHandler != null) {
			Message m = mp.mEventHandler.obtainMessage(player_state, Integer.valueOf(errorType));
			mp.mEventHandler.sendMessage(m);
		}
	}

	private class EventHandler extends Handler {
		private QtMediaPlayer mMediaPlayer;

		public EventHandler(QtMediaPlayer mp, Looper looper) {
			super(looper);
			mMediaPlayer = mp;
		}

		@Override
		public void handleMessage(Message msg) {
			if (mMediaPlayer.mNativeContext == 0) {
				Log.w(TAG, "mediaplayer went away with unhandled events");
				return;
			}
			Log.e(TAG, "player state: " + msg.what);
			switch (msg.what) {
			case MEDIA_STATE_ERROR:
				// Completion follows an error only when the error listener returns true; with no
				// error listener the flag stays false and nothing more is reported.
				boolean hasHandleError = false;
				if (mOnErrorListener != null) {
					hasHandleError = mOnErrorListener.onError(
							mMediaPlayer,
							(Integer) msg.obj);
				}
				if (mOnCompletedListener != null && hasHandleError) {
					mOnCompletedListener.onCompleted(mMediaPlayer);
				}
				break;
			case MEDIA_STATE_IDLE:
				break;
			case MEDIA_STATE_PREPARING:
				if (mOnPreparingListener != null) {
					mOnPreparingListener.onPreparing(mMediaPlayer);
				}
				break;
			case MEDIA_STATE_PREPARED:
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mMediaPlayer);
				}
				break;
			case MEDIA_STATE_STARTED:
				Log.e(TAG, "" + getCurrentPosition());
				if (mOnStartedListener != null) {
					mOnStartedListener.onStarted(mMediaPlayer);
				}
				break;
			case MEDIA_STATE_PAUSED:
				if (mOnPausedListener != null) {
					mOnPausedListener.onPaused(mMediaPlayer);
				}
				break;
			case MEDIA_STATE_COMPLETED:
				if (mOnCompletedListener != null) {
					mOnCompletedListener.onCompleted(mMediaPlayer);
				}
				break;
			case MEDIA_STATE_END:
				Log.i(TAG, "End player.");
				break;
			default:
				Log.e(TAG, "Unknown state type " + msg.what);
				break;
			}
		}
	}

	// Called from native code to create the output track.
	private AudioTrack getAudioTrack(int rate, int channels,
			String sample_format) {
		// The rate is clamped to 4000–48000 Hz: 96000 becomes 48000, 2000 becomes 4000, and 44100
		// passes unchanged.
		int maxRate = 48000;
		int minRate = 4000;
		if (rate < minRate) {
			rate = minRate;
		} else if (rate > maxRate) {
			rate = maxRate;
		}

		int channel_config;
		// One channel selects mono; two, or any other count such as 6, gives stereo.
		switch (channels) {
		case 1:
			channel_config = AudioFormat.CHANNEL_OUT_MONO;
			break;
		case 2:
			channel_config = AudioFormat.CHANNEL_OUT_STEREO;
			break;
		default:
			channel_config = AudioFormat.CHANNEL_OUT_STEREO;
			break;
		}

		int audio_format = AudioFormat.ENCODING_PCM_16BIT;
		// Only the exact name "u8" selects 8-bit PCM; null or any other name gives 16-bit.
		if (sample_format != null && sample_format.equals("u8")) {
			audio_format = AudioFormat.ENCODING_PCM_8BIT;
		}
		// The buffer is the smallest size AudioTrack accepts for these settings, and MODE_STREAM
		// means samples are written to the track while it plays.
		int buffer_size = AudioTrack.getMinBufferSize(rate, channel_config,
				audio_format);
		return new AudioTrack(AudioManager.STREAM_MUSIC, rate, channel_config,
				audio_format, buffer_size, AudioTrack.MODE_STREAM);
	}

	private native void native_init();

	private native void native_setup(Object qtmediaplayer_this);

	private native void native_start();

	private native void native_pause();

	private native void native_stop();

	private native void native_release();

	private native void native_setDataSource(String dataSource);

	private native void native_setLooping(boolean isLoop);

	private native void native_setTimeout(long open, long find, long read);

	private native int native_getCurrentPosition();

	private native int native_getDuration();

	private native void native_seekTo(int seekValue);

	private native boolean native_isPlaying();

	private native boolean native_isLooping();

	/**
	 * Error types are negative. PlayerService reloads the source on MEDIA_ERROR_TIME_OUT and
	 * forwards every other type to its callback. A true return from onError makes EventHandler
	 * follow the error with onCompleted.
	 */
	public interface OnErrorListener {
		public static final int MEDIA_ERROR_TIME_OUT = -1;
		public static final int MEDIA_ERROR_UNKNOW = -2;
		public static final int MEDIA_ERROR_IO = -3;
		public static final int MEDIA_ERROR_UNSUPPORTED = -4;
		public static final int MEDIA_ERROR_SEEK = -5;

		boolean onError(QtMediaPlayer mp, int errorType);
	}

	/**
	 * This listener and the ones below it are called by EventHandler on its looper thread when the
	 * native side reports the matching state.
	 */
	public interface OnPreparingListener {
		void onPreparing(QtMediaPlayer mp);
	}

	public interface OnPreparedListener {
		void onPrepared(QtMediaPlayer mp);
	}

	public interface OnStartedListener {
		void onStarted(QtMediaPlayer mp);
	}

	public interface OnPausedListener {
		void onPaused(QtMediaPlayer mp);
	}

	public interface OnCompletedListener {
		void onCompleted(QtMediaPlayer mp);
	}
}
