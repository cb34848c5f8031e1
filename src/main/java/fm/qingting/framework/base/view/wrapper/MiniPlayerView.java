/*
 * A compact player bar that mirrors PlayerAgent: it registers itself for PlayerAgent's preparing,
 * prepared, started, paused, completed and error events, swaps the play-state icon on each, and
 * polls the playback position once a second through a Handler onto a progress bar. resumeRunnable
 * and pauseRunnable form a pair: resume re-adds the listeners and restarts polling only if the
 * player is playing, while pause removes them and stops polling. mIsDisplay gates whether
 * startRunnable refreshes the labels and posts polling. mIsLive, taken from the current program's
 * type, decides whether position reads and "next" go to LivePlayerAgent or PlayerAgent.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.os.Handler;

import com.valvalia.radio.R;

import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtProgressBarWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.player.LivePlayerAgent;
import fm.qingting.framework.media.player.PlayerAgent;
import fm.qingting.radio.componet.PlayerListController;
import fm.qingting.radio.componet.VirtualPlayListController;
import fm.qingting.radio.helper.RedirectHelper;

public class MiniPlayerView extends QtView implements QtWidget.OnClickListener, PlayerAgent.OnPreparingListener,
		PlayerAgent.OnPreparedListener, PlayerAgent.OnStartedListener, PlayerAgent.OnCompletedListener,
		PlayerAgent.OnErrorListener, PlayerAgent.OnPausedListener {

	/**
	 * Built with the no-argument constructor, so it posts to the Looper of the thread that
	 * constructs the view, and the update runnable runs there.
	 */
	private Handler mHandler;
	/**
	 * One shared instance, so removeCallbacks with it cancels any pending tick before a new one is
	 * posted.
	 */
	private UpdateTimeRunnable mUpdateRunnable;

	private QtProgressBarWidget mProgressBarPv;
	private QtTextWidget mChannelNameTv;
	private QtTextWidget mProgramNameTv;

	private QtImageWidget mMenuIw;
	private QtImageWidget mPlayStateIv;
	private QtImageWidget mPlayNextIv;

	private PlayerAgent mPlayer;
	private LivePlayerAgent mLivePlayer;
	/**
	 * True between resumeRunnable and pauseRunnable; while false, startRunnable still switches the
	 * icon but neither refreshes the labels nor starts polling.
	 */
	private boolean mIsDisplay = true;
	private boolean mIsLive = false;

	public MiniPlayerView(Context context) {
		super(context);
		mHandler = new Handler();
		mUpdateRunnable = new UpdateTimeRunnable();
		mPlayer = PlayerAgent.getInstance();
		mLivePlayer = LivePlayerAgent.getInstance();
		setView();
		setLayout();
		setListener();
		// Brings the icon and polling in line with whatever the player is already doing when the
		// view is built.
		resumeRunnable();
		setBackgroundResource(R.color.background_base);
	}

	private void setView() {
		Context context = getContext();

		mProgressBarPv = new QtProgressBarWidget(context);
		mProgressBarPv.setProgressColorResource(R.color.highlight_base);
		mProgressBarPv.setBackgroundColorResource(R.color.background_seperator);
		addView(mProgressBarPv);

		mMenuIw = new QtImageWidget(context);
		mMenuIw.setImage(R.drawable.mini_player_logo_menu);
		addView(mMenuIw);

		mChannelNameTv = new QtTextWidget(context);
		mChannelNameTv.setTextSizeResource(R.integer.font_size_little);
		mChannelNameTv.setTextColorResource(R.color.font_base);
		addView(mChannelNameTv);

		mProgramNameTv = new QtTextWidget(context);
		mProgramNameTv.setTextSizeResource(R.integer.font_size_little);
		mProgramNameTv.setTextColorResource(R.color.font_reference);
		addView(mProgramNameTv);

		mPlayStateIv = new QtImageWidget(context);
		mPlayStateIv.setImage(R.drawable.mini_player_logo_pause);
		addView(mPlayStateIv);

		mPlayNextIv = new QtImageWidget(context);
		mPlayNextIv.setImage(R.drawable.mini_player_logo_next);
		addView(mPlayNextIv);
	}

	private void setLayout() {
		// Sizes are in a 720x120 reference space: the progress bar is a 5-unit strip along the top
		// edge, and the program name at top 65 sits directly under the 45-high channel name at top
		// 20.
		setQtLayoutParams(720, 120, 720, 120, 0, 0);
		mProgressBarPv.setQtLayoutParams(720, 120, 720, 5, 0, 0);
		mMenuIw.setQtLayoutParams(720, 120, 100, 100, 22, 15);
		mChannelNameTv.setQtLayoutParams(720, 120, 300, 45, 160, 20);
		mProgramNameTv.setQtLayoutParams(720, 120, 300, 45, 160, 65);
		mPlayStateIv.setQtLayoutParams(720, 120, 80, 80, 510, 25);
		mPlayNextIv.setQtLayoutParams(720, 120, 80, 80, 620, 25);
	}

	private void setListener() {
		mMenuIw.setOnClickListener(this);
		mChannelNameTv.setOnClickListener(this);
		mProgramNameTv.setOnClickListener(this);
		mPlayStateIv.setOnClickListener(this);
		mPlayNextIv.setOnClickListener(this);
		addListener();
	}

	public void removeListener() {
		mPlayer.removeOnPreparingListener(this);
		mPlayer.removeOnPreparedListener(this);
		mPlayer.removeOnStartedListener(this);
		mPlayer.removeOnPausedListener(this);
		mPlayer.removeOnCompletedListener(this);
		mPlayer.removeOnErrorListener(this);
	}

	private void addListener() {
		mPlayer.setOnPreparingListener(this);
		mPlayer.setOnStartedListener(this);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnPausedListener(this);
		mPlayer.setOnCompletedListener(this);
		mPlayer.setOnErrorListener(this);
	}

	public void setProgramName(String name) {
		mProgramNameTv.setText(name);
	}

	/**
	 * Call when the view becomes visible again; if nothing is playing it only resets the icon to
	 * the pause image.
	 */
	public void resumeRunnable() {
		mIsDisplay = true;
		addListener();
		if (mPlayer.isPlaying()) {
			startRunnable();
		} else {
			stopRunnable();
		}
	}

	/**
	 * Detaches from PlayerAgent so a hidden bar gets no further events and no position ticks.
	 */
	public void pauseRunnable() {
		mIsDisplay = false;
		removeListener();
		stopRunnable();
	}

	/**
	 * The icon changes even when there is no current program, but labels, progress max and polling
	 * are touched only when a program exists and the bar is displayed.
	 */
	public void startRunnable() {
		mPlayStateIv.setImage(R.drawable.mini_player_logo_play);
		ProgramInfo program = mPlayer.getCurrentProgram();
		if(program != null){
			// A live program sends position polling and "next" to LivePlayerAgent instead; any
			// other program sends them back to PlayerAgent.
			mIsLive = program instanceof LiveProgramInfo;
			if (mIsDisplay) {
				mChannelNameTv.setText(program.getChanneName());
				mProgramNameTv.setText(program.getName());
				// The maximum always comes from PlayerAgent, even when a live program later has
				// its position read from LivePlayerAgent.
				mProgressBarPv.setMax(mPlayer.getDuration());
				// Both onPrepared and onStarted land here, so removing first keeps a second post
				// from starting a parallel one-second chain.
				mHandler.removeCallbacks(mUpdateRunnable);
				mHandler.post(mUpdateRunnable);
			}
		}
	}

	/**
	 * Removing the callback ends the self-rescheduling chain; the progress bar keeps its last
	 * value.
	 */
	public void stopRunnable() {
		mPlayStateIv.setImage(R.drawable.mini_player_logo_pause);
		mHandler.removeCallbacks(mUpdateRunnable);
	}

	@Override
	public void onClick(QtWidget view) {
		// No else here, but the chain below never matches the menu icon, so a menu tap does only
		// this.
		if (view == mMenuIw) {
			// A local live player opens VirtualPlayListController; otherwise PlayerListController
			// is opened.
			if(mLivePlayer.isLocal()){
				ControllerManager.getInstance().startController(VirtualPlayListController.class);
			}
			else {
				ControllerManager.getInstance().startController(PlayerListController.class);
			}
		}
		if (view == mPlayStateIv) {
			play();
		} else if (view == mPlayNextIv) {
			playNext();
		} else if (view == mProgramNameTv || view == mChannelNameTv) {
			RedirectHelper.redirectToPlayerView();
		}
	}

	private void play() {
		mPlayer.play();
	}

	private void playNext() {
		// mIsLive is only refreshed in startRunnable, so it reflects the program seen at the last
		// prepared or started event.
		if (!mIsLive) {
			mPlayer.playNext();
		} else {
			mLivePlayer.playNext();
		}
	}

	@Override
	public void onPreparing() {
		// Shown while loading; onPrepared and onStarted replace it with the play image through
		// startRunnable.
		mPlayStateIv.setImage(R.drawable.mini_player_logo_refresh);
	}

	@Override
	public void onPrepared() {
		startRunnable();
	}

	@Override
	public void onStarted() {
		startRunnable();
	}

	@Override
	public void onPaused() {
		stopRunnable();
	}

	@Override
	public void onCompleted() {
		stopRunnable();
	}

	@Override
	public void onError(int errorType) {
		stopRunnable();
	}

	/**
	 * Each run reads the position from the agent mIsLive selects, pushes it to the progress bar
	 * and reposts itself after 1000 ms until stopRunnable removes it.
	 */
	class UpdateTimeRunnable implements Runnable {
		@Override
		public void run() {
			int position = 0;
			if (mIsLive) {
				position = mLivePlayer.getCurrentPosition();
			} else {
				position = mPlayer.getCurrentPosition();
			}
			mProgressBarPv.setProgress(position);
			mHandler.postDelayed(mUpdateRunnable, 1000);
		}
	}

}
