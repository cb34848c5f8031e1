package stubs.decoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import fm.qingting.framework.media.player.QtMediaPlayer;
import stubs.server.RadioServer;

/**
 * Stand-in for the native decoder library "qtplayer" that QtMediaPlayer loads (absent here): a
 * Robolectric shadow of its native methods. It opens the data source, a URL or a file path (a bad
 * one ends in QtMediaPlayer's error event), reports preparing, prepared, started, paused and
 * completed through QtMediaPlayer's own postEventFromNative, and keeps the position from elapsed
 * time. It decodes nothing; the duration of a source of known length (a downloaded programme) is
 * taken at the byte rate the radio server stand-in writes downloads at
 * (RadioServer.BYTES_PER_SECOND). Position, seek and duration are in seconds, as the app reads them
 * (PlayerService adopts a position only within 5 of the one sought; the player adds it to the
 * programme's start time in seconds).
 */
@Implements(QtMediaPlayer.class)
public class ShadowQtMediaPlayer {
	private static final int ERROR = 0, PREPARING = 2, PREPARED = 3, STARTED = 4, PAUSED = 5, COMPLETED = 6;

	@RealObject
	private QtMediaPlayer mReal;
	private Object mRef;
	private String mSource;
	private boolean mPrepared;
	private boolean mWantStart;
	private boolean mPlaying;
	private boolean mLooping;
	private int mDuration;
	private int mPosition;
	private long mStartedAt;

	@Implementation
	protected static void __staticInitializer__() {
		// no System.loadLibrary("qtplayer"): there is no native library
	}

	@Implementation
	protected void native_setup(Object ref) {
		mRef = ref;
		ReflectionHelpers.setField(mReal, "mNativeContext", 1);
	}

	@Implementation
	protected synchronized void native_setDataSource(final String source) {
		mSource = source;
		mPrepared = false;
		mWantStart = false;
		mPlaying = false;
		mPosition = 0;
		post(PREPARING, 0);
		new Thread(new Runnable() {
			public void run() {
				open(source);
			}
		}).start();
	}

	private void open(String source) {
		int duration;
		try {
			// a path without a scheme (a downloaded file) is opened as a file
			URL url = source.contains(":") ? new URL(source) : new File(source).toURI().toURL();
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			long length = connection.getContentLengthLong();
			in.read(new byte[1024]);
			in.close();
			duration = length > 0 ? (int) (length * 1000 / RadioServer.BYTES_PER_SECOND) : 0;
		} catch (Exception e) {
			synchronized (this) {
				if (source.equals(mSource)) {
					post(ERROR, QtMediaPlayer.OnErrorListener.MEDIA_ERROR_IO);
				}
			}
			return;
		}
		synchronized (this) {
			if (!source.equals(mSource)) {
				return;
			}
			mDuration = duration;
			mPrepared = true;
			post(PREPARED, 0);
			if (mWantStart) {
				play();
			}
		}
	}

	@Implementation
	protected synchronized void native_start() {
		if (mPrepared) {
			play();
		} else {
			mWantStart = true;
		}
	}

	private void play() {
		if (!mPlaying) {
			mPlaying = true;
			mStartedAt = System.currentTimeMillis();
			post(STARTED, 0);
		}
	}

	@Implementation
	protected synchronized void native_pause() {
		mWantStart = false;
		if (mPlaying) {
			mPosition = position();
			mPlaying = false;
			post(PAUSED, 0);
		}
	}

	@Implementation
	protected synchronized int native_getCurrentPosition() {
		return position() / 1000;
	}

	/** The position in milliseconds. */
	private int position() {
		int position = mPosition + (mPlaying ? (int) (System.currentTimeMillis() - mStartedAt) : 0);
		if (mDuration > 0 && position >= mDuration) {
			// the end of a source of known length: complete, or start over when looping
			mPosition = 0;
			mStartedAt = System.currentTimeMillis();
			if (!mLooping) {
				mPlaying = false;
				post(COMPLETED, 0);
			}
			return mLooping ? 0 : mDuration;
		}
		return position;
	}

	@Implementation
	protected synchronized int native_getDuration() {
		return mDuration / 1000;
	}

	@Implementation
	protected synchronized void native_seekTo(int position) {
		mPosition = position * 1000;
		mStartedAt = System.currentTimeMillis();
	}

	@Implementation
	protected synchronized boolean native_isPlaying() {
		return mPlaying;
	}

	@Implementation
	protected boolean native_isLooping() {
		return mLooping;
	}

	@Implementation
	protected void native_setLooping(boolean looping) {
		mLooping = looping;
	}

	@Implementation
	protected synchronized void native_release() {
		mSource = null;
		mPlaying = false;
	}

	private void post(int state, int error) {
		ReflectionHelpers.callStaticMethod(QtMediaPlayer.class, "postEventFromNative",
				ClassParameter.from(Object.class, mRef), ClassParameter.from(int.class, state),
				ClassParameter.from(int.class, error));
	}
}
