/*
 * Keeps one process-wide player front end that binds to PlayerService through its binder interface
 * and forwards play, pause, seek and query calls to it. The program list holds identity strings
 * that MediaHelper resolves to ProgramInfo objects; the current index picks the program, and
 * startPlay hands the URL lookup plus setDataSource and start to a background HandlerThread. State
 * events come back through a registered Callback and are reposted to the main looper, where they
 * record play history, advance according to the play mode and notify the registered listeners.
 * Network and "Wi-Fi only" setting changes pause or resume programs that are not downloaded, and
 * mShouldPlay remembers whether playback was running when it was paused.
 */
package fm.qingting.framework.media.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import fm.qingting.framework.base.app.AppSetting;
import fm.qingting.framework.base.app.AppSetting.OnSettingChangeListener;
import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.helper.NetHelper;
import fm.qingting.framework.base.helper.NetHelper.NetState;
import fm.qingting.framework.base.helper.NetHelper.OnNetStateChangeListener;
import fm.qingting.framework.base.helper.NotificationHelper;
import fm.qingting.framework.base.helper.StringHelper;
import fm.qingting.framework.media.download.Downloader.DownloadState;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.entity.VirtualProgramInfo;
import fm.qingting.framework.media.media.helper.MediaHelper;
import fm.qingting.framework.media.media.local.PlayHistoryCenter;
import fm.qingting.framework.media.player.entity.PlayHistoryInfo;

import java.util.ArrayList;

/**
 * 播放代理类
 */
public class PlayerAgent {

	/** 播放模式: 自定义播放 */
	public static final int PLAY_MODE_DIY = 1;
	/** 播放模式: 顺序播放 */
	public static final int PLAY_MODE_ORDER = 2;
	/** 播放模式: 随机播放 */
	public static final int PLAY_MODE_RANDOM = 3;
	/** 播放模式: 单曲循环 */
	public static final int PLAY_MODE_LOOPING = 4;

	/** 播放状态: 播放错误 */
	public static final int PLAYER_STATE_ERROR = 0;
	/** 播放状态: 播放已空闲 */
	public static final int PLAYER_STATE_IDLE = 1;
	/** 播放状态: 播放器准备中 */
	public static final int PLAYER_STATE_PREPARING = 2;
	/** 播放状态: 已准备好 */
	public static final int PLAYER_STATE_PREPARED = 3;
	/** 播放状态: 正在播放中 */
	public static final int PLAYER_STATE_STARTED = 4;
	/** 播放状态: 播放已暂停 */
	public static final int PLAYER_STATE_PAUSED = 5;
	/** 播放状态: 播放完毕 */
	public static final int PLAYER_STATE_COMPLETED = 6;
	/** 播放状态: 播放结束 */
	public static final int PLAYER_STATE_END = 7;

	private static final String TAG = "PlayerAgent";

	/**
	 * Created on the first getInstance call; the constructor starts the worker thread, registers
	 * the network and setting listeners and begins binding.
	 */
	private static PlayerAgent mInstance;

	/** 当前播放的歌曲实例 */
	private ProgramInfo mCurrentProgram;
	/** 当前的播放历史实例 */
	private PlayHistoryInfo mCurrentPlayHistory;
	/** 当前歌曲列表的歌曲数量 */
	private int mProgramListSize = 0;
	/** 当前歌曲段列表 */
	private ArrayList<String> mPorgramList;
	/** 当前的播放模式 */
	private int mPlayMode = PLAY_MODE_ORDER;
	/** 当前播放的歌曲索引 */
	private int mCurrentProgramIndex = 0;
	/** 真实的播放控制服务 */
	private PlayerServiceInterface mService;
	/** 准备中监听者列表 */
	private ArrayList<OnPreparingListener> mPreparingListeners;
	/** 准备完毕监听者列表 */
	private ArrayList<OnPreparedListener> mPreparedListeners;
	/** 正在播放监听者列表 */
	private ArrayList<OnStartedListener> mStartedListeners;
	/** 暂停监听者列表 */
	private ArrayList<OnPausedListener> mPausedListeners;
	/** 播放完毕监听者列表 */
	private ArrayList<OnCompletedListener> mCompletedListeners;
	/** 播放错误监听者列表 */
	private ArrayList<OnErrorListener> mErrorListeners;

	private PlayerServiceConnection mServiceConnection;

	private ListenerHandler mListenerHandler = new ListenerHandler();

	/** 准备中监听者 */
	public interface OnPreparingListener {
		public void onPreparing();
	}

	/** 准备完毕监听者 */
	public interface OnPreparedListener {
		public void onPrepared();
	}

	/** 正在播放监听者 */
	public interface OnStartedListener {
		public void onStarted();
	}

	/** 暂停监听者 */
	public interface OnPausedListener {
		public void onPaused();
	}

	/** 播放完毕监听者 */
	public interface OnCompletedListener {
		public void onCompleted();
	}

	/** 播放错误监听者 */
	public interface OnErrorListener {
		public void onError(int errorCode);
	}

	/**
	 * True from bindService until onServiceConnected runs, so repeated hasConnected calls made
	 * while binding do not issue another bindService.
	 */
	private boolean mIsConnecting = false;

	/**
	 * Records whether playback was running when a network or setting change paused it; the Wi-Fi,
	 * mobile and setting handlers resume only when it is true.
	 */
	private boolean mShouldPlay = false;

	/**
	 * Counts play attempts blocked by hasPlayEnvironment; a toast is shown only when the count is
	 * a multiple of 20, that is on the 1st, 21st, 41st attempt and so on.
	 */
	private int mReminderCount = 0;

	/**
	 * 获取播放管理代理实例
	 */
	public static PlayerAgent getInstance() {
		if (mInstance == null) {
			mInstance = new PlayerAgent();
		}
		return mInstance;
	}

	/**
	 * Runs StartPlayHandler so that the setDataSource and start binder calls happen off the
	 * caller's thread.
	 */
	private HandlerThread mStartPlayThread = new HandlerThread("start_play");
	private StartPlayHandler mStartPlayHandler;

	private PlayerAgent() {
		// The thread must be started before getLooper, which returns null for a HandlerThread that
		// has not started.
		mStartPlayThread.start();
		mStartPlayHandler = new StartPlayHandler(mStartPlayThread.getLooper());

		NetHelper.getInstance().setOnNetStateChangeListener(new OnNetStateChangeListener() {

			@Override
			public void onWifi() {
				// Downloaded programs do not depend on the network, so only other programs are
				// resumed, and only when they were playing before the pause.
				if (mCurrentProgram != null) {
					if(mCurrentProgram.getDownloadState()!=DownloadState.DOWNLOADED)
					{
						if (mShouldPlay) {
							start();
						}
					}
				}

			}

			@Override
			public void onNone() {
				if (mCurrentProgram != null) {
					if(mCurrentProgram.getDownloadState()!=DownloadState.DOWNLOADED)
					{
						// isPlaying is read before pause so that a later Wi-Fi or mobile event
						// knows whether to resume.
						mShouldPlay = isPlaying();
						pause();
					}
				}
			}

			@Override
			public void onMobile() {
				if (mCurrentProgram != null) {
					if(mCurrentProgram.getDownloadState()!=DownloadState.DOWNLOADED)
					{
						// On mobile data the program resumes only when Wi-Fi only is off; with it
						// on, this behaves like losing the network.
						if (!AppSetting.getOnlyWifi()) {
							if (mShouldPlay) {
								start();
							}
						} else {
							mShouldPlay = isPlaying();
							pause();
						}
					}
				}

			}
		});

		AppSetting.setOnSettingChangeListener(new OnSettingChangeListener() {

			@Override
			public void onSettingChange() {
				if (mCurrentProgram != null) {
					if (mCurrentProgram.getDownloadState() != DownloadState.DOWNLOADED) {
						// Applies the same rule after a setting change: Wi-Fi only on mobile
						// pauses, while Wi-Fi only off with any network resumes if playback was
						// running before.
						if (AppSetting.getOnlyWifi() && NetHelper.getInstance().getNetState() == NetState.MOBILE) {
							mShouldPlay = isPlaying();
							pause();
						} else if (!AppSetting.getOnlyWifi() && NetHelper.getInstance().getNetState() != NetState.NONE) {
							if (mShouldPlay) {
								start();
							}
						}
					}
				}
			}

		});
		// Binding starts here so the service is usually ready before the first play request.
		connectionPlayerService();
	}

	/**
	 * 建立连接
	 */
	private void connectionPlayerService() {
		if (!mIsConnecting) {
			mIsConnecting = true;
			Context context = MyApplication.getInstance().getBaseContext();
			Intent i = new Intent(context, PlayerService.class);
			mServiceConnection = new PlayerServiceConnection();
			// BIND_AUTO_CREATE creates the service if needed; the binder arrives later,
			// asynchronously, in onServiceConnected.
			context.bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	class PlayerServiceConnection implements ServiceConnection {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder iservice) {
			PlayerServiceInterface service = PlayerServiceInterface.Stub.asInterface(iservice);
			if (service != null) {
				mService = service;
				try {
					// The callback is registered before startPlay so that the state events of the
					// queued play reach ListenerHandler.
					mService.registerCallback(new Callback());
					// Replays a program chosen before binding finished, since handlerPlay drops
					// requests while mService is null.
					startPlay();
				} catch (RemoteException e) {
					Log.e(TAG, "Failed to register Callback to PlayerService");
					e.printStackTrace();
				}
			}
			// Cleared even when no service interface was obtained, so a later hasConnected call
			// can try binding again.
			mIsConnecting = false;
		}
	}

	/**
	 * 设置播放模式
	 * 
	 * @param playerMode
	 *            {@link #PLAY_MODE_LOOPING} 循环播放模式
	 *            {@link #PLAY_MODE_ORDER} 顺序播放模式
	 *            {@link #PLAY_MODE_RANDOM} 随机播放模式
	 */
	public void setPlayMode(int playerMode) {
		// When not yet bound the new mode is not stored at all; the call only triggers binding.
		if (hasConnected()) {
			if (mPlayMode != playerMode) {
				mPlayMode = playerMode;
				try {
					synchronized (this) {
						// Only single-track looping is set on the service itself; order and random
						// modes take effect in resolvePlayingMode after a completion or an error.
						if (mPlayMode == PLAY_MODE_LOOPING) {
							mService.setLooping(true);
						} else {
							mService.setLooping(false);
						}
					}
				} catch (RemoteException e) {
					Log.e(TAG, "Looping playing!");
				}
			}
		}
	}

	/**
	 * 获取当前的播放模式
	 */
	public int getPlayMode() {
		return mPlayMode;
	}

	private boolean checkProgramList() {
		return mPorgramList != null && mPorgramList.size() != 0;
	}

	/**
	 * 设置当前播放歌曲索引
	 */
	public void setCurrentIndex(int currentIndex) {
		if (checkProgramList()) {
			// Wraps the requested index into range using the cached size, e.g. with 5 entries -1
			// gives (5 - 1) % 5 = 4 and 5 gives 0; this holds for indexes from -size upward.
			mCurrentProgramIndex = (mProgramListSize + currentIndex) % mProgramListSize;
			while (true) {
				// Entries that MediaHelper cannot resolve are skipped forward, wrapping past the
				// end, until a program is found; back at the first one tried, none is played.
				String identity = mPorgramList.get(mCurrentProgramIndex);
				mCurrentProgram = MediaHelper.getProgram(identity);
				if (mCurrentProgram != null) {
					break;
				}
				mCurrentProgramIndex = (mCurrentProgramIndex + 1) % mProgramListSize;
				// Compared with the wrapped start index, so a list in which no identity resolves
				// is walked once and then left without starting playback.
				if (mCurrentProgramIndex == (mProgramListSize + currentIndex) % mProgramListSize) {
					return;
				}
			}

			startPlay();
		}
	}

	/**
	 * 获取当前播放的歌曲索引
	 */
	public int getCurrentProgramIndex() {
		return mCurrentProgramIndex;
	}

	/**
	 * 获取当前的播放列表
	 */
	public ArrayList<String> getProgramList() {
		// Returns the stored list object itself.
		return mPorgramList;
	}

	/**
	 * 设置歌曲列表
	 */
	public void setProgramList(ArrayList<String> programList) {
		setProgramList(programList, 0);
	}

	/**
	 * 设置歌曲列表
	 * 
	 * @param programList
	 *            歌曲列表
	 * @param currentIndex
	 *            重新刷新播放列表后需要的当前歌曲索引
	 */
	public void setProgramList(ArrayList<String> programList, int currentIndex) {
		// A null or empty list is ignored and the previous list stays in place.
		if (programList != null && programList.size() != 0) {
			mPorgramList = programList;
			// The size is cached here and used by setCurrentIndex and playRandom for wrapping.
			mProgramListSize = mPorgramList.size();
			if (currentIndex < 0) {
				currentIndex = 0;
			}
			int value = -1;
			if (mCurrentProgram != null) {
				value = programList.indexOf(mCurrentProgram.getIdentity());
			}
			// If the current program is in the new list and is playing, only the index is moved so
			// playback continues; otherwise playback restarts at currentIndex.
			if (value != -1 && isPlaying()) {
				mCurrentProgramIndex = value;
			} else {
				setCurrentIndex(currentIndex);
			}
		}
	}

	/**
	 * 设置准备中监听者
	 */
	public void setOnPreparingListener(OnPreparingListener listener) {
		// Null listeners are ignored and duplicates are not checked, so a listener added twice is
		// called twice; the remove methods use ArrayList.remove, which drops one occurrence. The
		// same holds for all six listener kinds.
		if (listener != null) {
			if (mPreparingListeners == null) {
				mPreparingListeners = new ArrayList<OnPreparingListener>();
			}
			mPreparingListeners.add(listener);
		}
	}

	/**
	 * 取消准备中监听
	 */
	public void removeOnPreparingListener(OnPreparingListener listener) {
		if (mPreparingListeners != null) {
			mPreparingListeners.remove(listener);
		}
	}

	/**
	 * 设置准备完毕监听者
	 */
	public void setOnPreparedListener(OnPreparedListener listener) {
		if (listener != null) {
			if (mPreparedListeners == null) {
				mPreparedListeners = new ArrayList<OnPreparedListener>();
			}
			mPreparedListeners.add(listener);
		}
	}

	/**
	 * 取消准备完毕监听
	 */
	public void removeOnPreparedListener(OnPreparedListener listener) {
		if (mPreparedListeners != null) {
			mPreparedListeners.remove(listener);
		}
	}

	/**
	 * 设置播放开始监听者
	 */
	public void setOnStartedListener(OnStartedListener listener) {
		if (listener != null) {
			if (mStartedListeners == null) {
				mStartedListeners = new ArrayList<OnStartedListener>();
			}
			mStartedListeners.add(listener);
		}
	}

	/**
	 * 取消播放开始监听
	 */
	public void removeOnStartedListener(OnStartedListener listener) {
		if (mStartedListeners != null) {
			mStartedListeners.remove(listener);
		}
	}

	/**
	 * 设置播放暂停监听者
	 */
	public void setOnPausedListener(OnPausedListener listener) {
		if (listener != null) {
			if (mPausedListeners == null) {
				mPausedListeners = new ArrayList<OnPausedListener>();
			}
			mPausedListeners.add(listener);
		}
	}

	/**
	 * 取消播放暂停监听
	 */
	public void removeOnPausedListener(OnPausedListener listener) {
		if (mPausedListeners != null) {
			mPausedListeners.remove(listener);
		}
	}

	/**
	 * 设置播放完成监听者
	 */
	public void setOnCompletedListener(OnCompletedListener listener) {
		if (listener != null) {
			if (mCompletedListeners == null) {
				mCompletedListeners = new ArrayList<OnCompletedListener>();
			}
			mCompletedListeners.add(listener);
		}
	}

	/**
	 * 取消播放完毕监听
	 */
	public void removeOnCompletedListener(OnCompletedListener listener) {
		if (mCompletedListeners != null) {
			mCompletedListeners.remove(listener);
		}
	}

	/**
	 * 设置播放错误监听者
	 */
	public void setOnErrorListener(OnErrorListener listener) {
		if (listener != null) {
			if (mErrorListeners == null) {
				mErrorListeners = new ArrayList<OnErrorListener>();
			}
			mErrorListeners.add(listener);
		}
	}

	/**
	 * 取消播放错误监听
	 */
	public void removeOnErrorListener(OnErrorListener listener) {
		if (mErrorListeners != null) {
			mErrorListeners.remove(listener);
		}
	}

	/**
	 * Called on a binder thread; each event is reposted to ListenerHandler so that all state
	 * handling runs on the main thread.
	 */
	class Callback extends PlayerServiceCallback.Stub {

		@Override
		public void callback(int what, int error) throws RemoteException {
			// 错误码放在 arg1 中，供 ListenerHandler 读取
			Message msg = mListenerHandler.obtainMessage(what, error, 0);
			mListenerHandler.sendMessage(msg);
		}
	}

	/**
	 * URL plays the address given to setUrl, while PROGRAM reads the address from mCurrentProgram
	 * when the message is handled.
	 */
	private static final int MESSAGE_WHAT_URL = 1;
	private static final int MESSAGE_WHAT_PROGRAM = 2;

	class StartPlayHandler extends Handler {

		private String mUrl;

		public StartPlayHandler(Looper looper) {
			super(looper);
		}

		public void setUrl(String url) {
			this.mUrl = url;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_WHAT_URL:
				handlerPlay();
				break;
			case MESSAGE_WHAT_PROGRAM:
				// The program may have been cleared by play(String) between posting and handling;
				// in that case nothing is played.
				if (mCurrentProgram != null) {
					mUrl = mCurrentProgram.getPlayUrl();
					handlerPlay();

				}
				break;
			default:
				break;
			}
		};

		private void handlerPlay() {
			if (hasConnected()) {
				// Programs whose play URL is ProgramInfo.NO_PLAY_URL are skipped, and so are
				// requests made while there is no usable network.
				if (hasPlayEnvironment() && !mUrl.equals(ProgramInfo.NO_PLAY_URL)) {
					try {
						synchronized (this) {
							mService.setDataSource(mUrl);
							mService.start();
						}
					} catch (RemoteException e) {
						Log.e(TAG, "Failed startPlay " + e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Bound to the main looper so that listeners and toasts run on the UI thread.
	 */
	class ListenerHandler extends Handler {

		public ListenerHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAYER_STATE_ERROR:
				// An error closes the current history record, then advances per play mode if a
				// network is open, or shows a toast if not; listeners receive the error code from
				// arg1.
				resolvePlayHistory();
				if (NetHelper.getInstance().isOpenNetwork()) {
					resolvePlayingMode();
				} else {
					Toast.makeText(MyApplication.getInstance().getBaseContext(), "看官，无可用网络，请链接网络。", Toast.LENGTH_SHORT).show();
				}
				if (mErrorListeners != null) {
					for (int i = 0; i < mErrorListeners.size(); i++) {
						mErrorListeners.get(i).onError(msg.arg1);
					}
				}
				break;
			case PLAYER_STATE_PREPARING:
				if (mPreparingListeners != null) {
					for (int i = 0; i < mPreparingListeners.size(); i++) {
						mPreparingListeners.get(i).onPreparing();
					}
				}
				break;
			case PLAYER_STATE_PREPARED:
				// Preparation marks the start of a new program, so the previous history record is
				// closed and a new one opened for the program now prepared.
				NotificationHelper.notifyPlayer(mCurrentProgram);
				resolvePlayHistory();
				if (mPreparedListeners != null) {
					for (int i = 0; i < mPreparedListeners.size(); i++) {
						mPreparedListeners.get(i).onPrepared();
					}
				}
				break;
			case PLAYER_STATE_STARTED:
				if (mStartedListeners != null) {
					for (int i = 0; i < mStartedListeners.size(); i++) {
						mStartedListeners.get(i).onStarted();
					}
				}
				break;
			case PLAYER_STATE_PAUSED:
				if (mPausedListeners != null) {
					for (int i = 0; i < mPausedListeners.size(); i++) {
						mPausedListeners.get(i).onPaused();
					}
				}
				break;
			case PLAYER_STATE_COMPLETED:
				// History is saved and the next program is chosen before the listeners run, so in
				// order or random mode they already see the next program in mCurrentProgram.
				resolvePlayHistory();

				resolvePlayingMode();
				if (mCompletedListeners != null) {
					for (int i = 0; i < mCompletedListeners.size(); i++) {
						mCompletedListeners.get(i).onCompleted();
					}
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 选择播放歌曲段
	 */
	public boolean play(ProgramInfo program) {
		// Returns true only when the program is found in the current list; it returns false for
		// null, for the same instance (reference comparison) or for a program played outside the
		// list, in which case the index is left unchanged.
		boolean play = false;
		if (program != null && mCurrentProgram != program) {
			mCurrentProgram = program;
			if (!checkProgramList()) {
				startPlay();
			} else {
				int value = mPorgramList.indexOf(mCurrentProgram.getIdentity());
				if (value == -1) {
					startPlay();
				} else {
					setCurrentIndex(value);
					play = true;
				}
			}
		}
		return play;
	}

	public void play(String url) {
		// resolvePlayHistory saves the open record and opens a new one, which the next line then
		// discards, so no history is kept for URL playback.
		resolvePlayHistory();
		mCurrentPlayHistory = null;
		mCurrentProgram = null;
		mCurrentProgramIndex = 0;
		mStartPlayHandler.setUrl(url);
		mStartPlayHandler.sendEmptyMessage(MESSAGE_WHAT_URL);
	}

	/**
	 * 开始/暂停
	 */
	public void play() {
		// A non-zero position means playback was paused mid-program, so it resumes; a zero
		// position reloads the program at the current index.
		if (isPlaying()) {
			pause();
		} else if (getCurrentPosition() != 0) {
			start();
		} else {
			setCurrentIndex(mCurrentProgramIndex);
		}
	}

	/** 播放下一个 */
	public void playNext() {
		Log.e(TAG, "playNext");
		// Wraps through setCurrentIndex, so after the last entry playback goes back to index 0.
		setCurrentIndex(mCurrentProgramIndex + 1);
	}

	/** 播放前一个 */
	public void playPre() {
		// From index 0 this wraps to the last entry.
		setCurrentIndex(mCurrentProgramIndex - 1);
	}

	/** 随机播放 */
	public void playRandom() {
		// With no program list set the size is 0, and setCurrentIndex then does nothing.
		setCurrentIndex(StringHelper.random(mProgramListSize));
	}

	/**
	 * 尝试建立连接
	 */
	private boolean hasConnected() {
		// Calling this starts binding when there is no service, but it still returns false, so the
		// requested operation is dropped, not queued.
		boolean value = false;
		if (mService != null) {
			value = true;
		} else {
			connectionPlayerService();
		}
		return value;
	}

	/** 恢复播放 */
	public void start() {
		// Resumes the loaded source without setting it again, blocked like handlerPlay when there
		// is no usable network.
		if (hasPlayEnvironment()) {
			if (hasConnected()) {
				try {
					synchronized (this) {
						mService.start();
					}
				} catch (RemoteException e) {
					Log.e(TAG, "RemoteException: " + e.getLocalizedMessage());
				}
			}
		}
	}

	/** 开始播放 */
	public void startPlay() {
		// Only posts a message; the URL is read from whatever mCurrentProgram is when the
		// start_play thread handles it.
		mStartPlayHandler.sendEmptyMessage(MESSAGE_WHAT_PROGRAM);
	}

	private void resolvePlayHistory() {
		// Each call marks a boundary: the open record gets an end time and is stored through
		// PlayHistoryCenter, then a new record is opened for the current program.
		if (mCurrentPlayHistory != null) {
			mCurrentPlayHistory.setEndPlayTime(System.currentTimeMillis());
			PlayHistoryCenter.put(mCurrentPlayHistory);
			mCurrentPlayHistory = null;
		}

		if (mCurrentProgram != null && mCurrentPlayHistory == null) {
			mCurrentPlayHistory = new PlayHistoryInfo();
			mCurrentPlayHistory.setStartPlayTime(System.currentTimeMillis());
			// a newer update time lets the record replace an earlier one of the same source
			mCurrentPlayHistory.setUpdateTime(System.currentTimeMillis());
			// A virtual program is recorded with its own fields; any other program is recorded
			// under its channel, with the uplevel id as id, the category id as uplevel id,
			// "Category" as source type and the program name as sub-program name.
			if (mCurrentProgram instanceof VirtualProgramInfo) {
				mCurrentPlayHistory.setName(mCurrentProgram.getName());
				mCurrentPlayHistory.setSourceType(mCurrentProgram.getType());
				mCurrentPlayHistory.setSourceUplevelType(mCurrentProgram.getUplevelType());
				mCurrentPlayHistory.setId(mCurrentProgram.getId());
				mCurrentPlayHistory.setUplevelId(mCurrentProgram.getUplevelId());
			} else {
				mCurrentPlayHistory.setName(mCurrentProgram.getChanneName());
				mCurrentPlayHistory.setSourceType(mCurrentProgram.getUplevelType());
				mCurrentPlayHistory.setId(mCurrentProgram.getUplevelId());
				mCurrentPlayHistory.setUplevelId(mCurrentProgram.getCategoryId());
				mCurrentPlayHistory.setSourceUplevelType("Category");

				mCurrentPlayHistory.setSubProgramName(mCurrentProgram.getName());
			}
		}
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		if (hasConnected()) {
			try {
				synchronized (this) {
					mService.pause();
				}
			} catch (RemoteException e) {
				Log.e(TAG, "RemoteException: " + e.getLocalizedMessage());
			}
		}
	}

	/**
	 * 跳转到指定的时间位置
	 */
	public void seekTo(int msec) {
		if (hasConnected()) {
			try {
				synchronized (this) {
					mService.seekTo(msec);
				}
			} catch (RemoteException e) {
				Log.e(TAG, "RemoteException: " + e.getLocalizedMessage());
			}
		}
	}

	/**
	 * 获取当前播放歌曲的时长
	 */
	public int getDuration() {
		// Taken from the program's own data rather than from the service; 0 when not bound or when
		// no program is set.
		if (hasConnected() && mCurrentProgram != null) {
			return mCurrentProgram.getDuration();
		}
		return 0;
	}

	/**
	 * 获取当前播放的位置
	 */
	public int getCurrentPosition() {
		// Stays 0 when unbound or on RemoteException, which play() reads as "not started" and so
		// reloads the program.
		int currentPosition = 0;
		if (hasConnected()) {
			try {
				synchronized (this) {
					currentPosition = mService.getCurrentPosition();
				}
			} catch (RemoteException e) {
				Log.e(TAG, "RemoteException: " + e.getLocalizedMessage());
			}
		}
		return currentPosition;
	}

	/**
	 * 是否正在播放中
	 */
	public boolean isPlaying() {
		// False when the service is not bound or the binder call fails.
		boolean value = false;
		if (hasConnected()) {
			try {
				synchronized (this) {
					value = mService.isPlaying();
				}
			} catch (RemoteException e) {
				Log.e(TAG, "RemoteException: " + e.getLocalizedMessage());
			}
		}
		return value;
	}

	/**
	 * 获取当前播放歌曲段实例
	 */
	public ProgramInfo getCurrentProgram() {
		return mCurrentProgram;
	}

	/**
	 * 获取歌曲段名称
	 */
	public String getCurrentProgramName() {
		return mCurrentProgram != null ? mCurrentProgram.getName() : "暂无播放节目";
	}

	/**
	 * 获取歌曲段唯一标识
	 */
	public String getCurrentProgramIdentity() {
		return mCurrentProgram != null ? mCurrentProgram.getIdentity() : null;
	}

	private void resolvePlayingMode() {
		// Only looping, order and random modes react; the custom mode and unknown values leave
		// playback stopped after a completion or an error.
		switch (mPlayMode) {
		case PLAY_MODE_LOOPING:
			// 单曲循环
			startPlay();
			break;
		case PLAY_MODE_ORDER:
			// 顺序播放
			playNext();
			break;
		case PLAY_MODE_RANDOM:
			// 随机播放
			playRandom();
			break;
		default:
			break;
		}
	}

	private boolean hasPlayEnvironment() {
		// A downloaded program always passes; otherwise, and also when no program is set as with
		// URL playback, there must be a network, and it must not be mobile data while Wi-Fi only
		// is set.
		if (mCurrentProgram == null || mCurrentProgram.getDownloadState() != DownloadState.DOWNLOADED) {
			if (NetHelper.getInstance().getNetState() == NetState.NONE) {
				// Toasts are throttled by the shared counter, e.g. counts 0 and 20 show one and
				// counts 1 to 19 do not.
				if (mReminderCount % 20 == 0) {
	                Toast.makeText(MyApplication.getInstance().getBaseContext(), "当前无可用网络，连接网络~", Toast.LENGTH_LONG).show();				
	            }
				mReminderCount++;
				return false;
			} else if (AppSetting.getOnlyWifi() && NetHelper.getInstance().getNetState() == NetState.MOBILE) {
				if (mReminderCount % 20 == 0) {
					Toast.makeText(MyApplication.getInstance().getBaseContext(), "当前是移动网络，你已经设置仅wifi可听", Toast.LENGTH_LONG).show();
				}
			    mReminderCount++;
				return false;
			}
		}
		return true;
	}
}
