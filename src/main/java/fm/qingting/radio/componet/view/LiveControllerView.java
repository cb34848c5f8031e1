/*
 * A control panel for the live player: a seek bar with two time labels, plus collect, previous,
 * play, next and menu buttons. It registers itself on the LivePlayerAgent singleton for preparing,
 * prepared, started, paused, completed and error events, and refreshes the collect icon in
 * onMyMedia. When playback starts, startRunnable reloads the channel, collection state and current
 * LiveProgramInfo. While playing, it posts UpdateRunnable on the application handler, which
 * redraws the bar and time each second until a pause, completion, error or removeListener removes
 * it. Clicks go straight to the player, to CollectionCenter, or to ControllerManager to open a
 * play list.
 */
package fm.qingting.radio.componet.view;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.valvalia.radio.R;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.helper.TimeHelper;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtProgressBarWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.media.entity.LiveChannelInfo;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.helper.LocalMediaHelper;
import fm.qingting.framework.media.media.local.CollectionCenter;
import fm.qingting.framework.media.player.LivePlayerAgent;
import fm.qingting.radio.componet.PlayerListController;
import fm.qingting.radio.componet.VirtualPlayListController;

public class LiveControllerView extends QtView implements QtProgressBarWidget.OnProgressChangeListener, QtWidget.OnClickListener, LivePlayerAgent.OnPreparingListener, LivePlayerAgent.OnPreparedListener, LivePlayerAgent.OnStartedListener, LivePlayerAgent.OnPausedListener, LivePlayerAgent.OnCompletedListener, LivePlayerAgent.OnErrorListener, LocalMediaHelper.OnMyMediaListener
{
	private QtImageWidget mBackgroundMaskIw;

	// play progress
	private QtProgressBarWidget mProgressPv;
	private QtTextWidget mStartTimeTv;
	private QtTextWidget mEndTimeTv;

	// play button
	private QtImageWidget mCollectIw;
	private QtImageWidget mPreButtonIv;
	private QtImageWidget mPlayButtonIv;
	private QtImageWidget mNextButtonIv;
	private QtImageWidget mPlayMenuIw;

	/**
	 * UpdateRunnable is posted on this shared application Handler, so it keeps running until its
	 * callbacks are removed from it.
	 */
	private Handler mHandler;

	private UpdateRunnable mUpdateRunnable;

	private LivePlayerAgent mLivePlayer;

	private LiveChannelInfo mChannel;

	/**
	 * This is set only when the current program is a LiveProgramInfo. UpdateRunnable adds its
	 * start time to the player position.
	 */
	private LiveProgramInfo mProgram;

	/**
	 * Caches whether mChannel is collected. onClick flips it and setCollect draws it.
	 */
	private boolean mHasCollect;

	public LiveControllerView(Context context)
	{
		super(context);

		mHandler = MyApplication.getInstance().getHandler();
		mUpdateRunnable = new UpdateRunnable();

		mLivePlayer = LivePlayerAgent.getInstance();
		mChannel = mLivePlayer.getCurrentChannel();
		// This holds the initial collect state; setCollect at the end of the constructor draws it
		// once mCollectIw exists.
		mHasCollect = CollectionCenter.hasCollection(this, mChannel);

		setView();
		setLayout();
		setListener();
		setCollect();
	}

	private void setView()
	{
		Context context = getContext();

		mBackgroundMaskIw = new QtImageWidget(context);
		mBackgroundMaskIw.setImage(R.drawable.player_background);
		addView(mBackgroundMaskIw);

		mProgressPv = new QtProgressBarWidget(context);
		mProgressPv.setBackgroundColorResource(R.color.background_seperator);
		mProgressPv.setProgressColorResource(R.color.font_inverse);
		mProgressPv.setThumbColorResource(R.color.font_inverse);
		// startRunnable replaces this 100 and 50 with the program duration and player position
		// whenever a live program is current.
		mProgressPv.setMax(100);
		mProgressPv.setProgress(50);
		addView(mProgressPv);

		mStartTimeTv = new QtTextWidget(context);
		mStartTimeTv.setTextSize(23);
		mStartTimeTv.setTextColorResource(R.color.font_inverse);
		mStartTimeTv.setText("00:00");
		addView(mStartTimeTv);

		mEndTimeTv = new QtTextWidget(context);
		mEndTimeTv.setTextSize(23);
		mEndTimeTv.setTextColorResource(R.color.font_inverse);
		mEndTimeTv.setText("00:00");
		addView(mEndTimeTv);

		mCollectIw = new QtImageWidget(context);
		mCollectIw.setImage(R.drawable.player_logo_collect);
		addView(mCollectIw);

		mPreButtonIv = new QtImageWidget(context);
		mPreButtonIv.setImage(R.drawable.player_logo_pre);
		addView(mPreButtonIv);

		mPlayButtonIv = new QtImageWidget(context);
		mPlayButtonIv.setImage(R.drawable.player_logo_pause);
		addView(mPlayButtonIv);

		mNextButtonIv = new QtImageWidget(context);
		mNextButtonIv.setImage(R.drawable.player_logo_next);
		addView(mNextButtonIv);

		mPlayMenuIw = new QtImageWidget(context);
		mPlayMenuIw.setImage(R.drawable.player_logo_menu);
		addView(mPlayMenuIw);
	}

	private void setLayout()
	{
		setQtLayoutParams(720, 360, 720, 360, 0, 0);

		mBackgroundMaskIw.setQtLayoutParams(720, 360, 720, 360, 0, 0);

		mProgressPv.setQtLayoutParams(720, 360, 660, 60, 30, 30);
		mStartTimeTv.setQtLayoutParams(720, 360, 100, 30, 40, 75);
		mEndTimeTv.setQtLayoutParams(720, 360, 100, 30, 580, 75);

		mCollectIw.setQtLayoutParams(720, 360, 80, 80, 20, 200);
		mPreButtonIv.setQtLayoutParams(720, 360, 80, 80, 150, 200);
		mPlayButtonIv.setQtLayoutParams(720, 360, 150, 150, 285, 165);
		mNextButtonIv.setQtLayoutParams(720, 360, 80, 80, 480, 200);
		mPlayMenuIw.setQtLayoutParams(720, 360, 80, 80, 620, 200);
	}

	private void setListener()
	{
		mCollectIw.setOnClickListener(this);

		mPreButtonIv.setOnClickListener(this);
		mPlayButtonIv.setOnClickListener(this);
		mNextButtonIv.setOnClickListener(this);
		mPlayMenuIw.setOnClickListener(this);

		mProgressPv.setOnProgressChangeListener(this);

		// addListener also calls startRunnable, so the controls show the current program as soon
		// as the view is built.
		addListener();
	}

	/**
	 * Public so an owner can re-attach after removeListener. Each call also runs startRunnable,
	 * which re-reads the player state and restarts the update loop when playing.
	 */
	public void addListener()
	{
		mLivePlayer.setOnPreparingListener(this);
		mLivePlayer.setOnPreparedListener(this);
		mLivePlayer.setOnStartedListener(this);
		mLivePlayer.setOnPausedListener(this);
		mLivePlayer.setOnCompletedListener(this);
		mLivePlayer.setOnErrorListener(this);

		startRunnable();
	}

	public void removeListener()
	{
		// The one-second loop is stopped before the player listeners are dropped.
		mHandler.removeCallbacks(mUpdateRunnable);

		mLivePlayer.removeOnPreparingListener(this);
		mLivePlayer.removeOnPreparedListener(this);
		mLivePlayer.removeOnStartedListener(this);
		mLivePlayer.removeOnPausedListener(this);
		mLivePlayer.removeOnCompletedListener(this);
		mLivePlayer.removeOnErrorListener(this);
	}

	/**
	 * Re-reads all state from the player, because it runs both when attaching and on every
	 * onStarted.
	 */
	private void startRunnable()
	{
		Log.e("startRunnable", "startRunnable");
		mChannel = mLivePlayer.getCurrentChannel();
		mHasCollect = CollectionCenter.hasCollection(this, mChannel);
		setCollect();

		ProgramInfo program = mLivePlayer.getCurrentProgram();
		// Only a LiveProgramInfo carries the start and end times the labels need. For any other
		// program, the loop is stopped and the labels keep their earlier values.
		if (program instanceof LiveProgramInfo)
		{
			mProgram = (LiveProgramInfo) program;

			mStartTimeTv.setText(TimeHelper.getFormatTime(mProgram.getStartTime()));
			mEndTimeTv.setText(TimeHelper.getFormatTime(mProgram.getEndTime()));

			// The maximum is the program duration and the progress is the player position, so
			// seekTo and UpdateRunnable work in that same unit.
			mProgressPv.setMax(program.getDuration());
			mProgressPv.setProgress(mLivePlayer.getCurrentPosition());

			if (mLivePlayer.isPlaying())
			{
				mPlayButtonIv.setImage(R.drawable.player_logo_play);

				// Removing before posting keeps a single loop, even when onStarted fires while an
				// update is already scheduled.
				mHandler.removeCallbacks(mUpdateRunnable);
				mHandler.post(mUpdateRunnable);
			}
		}
		else
			mHandler.removeCallbacks(mUpdateRunnable);
	}

	private void stopRunnable()
	{
		mHandler.removeCallbacks(mUpdateRunnable);
	}

	@Override
	public void onPrepared()
	{
	}

	@Override
	public void onPreparing()
	{
		// The refresh icon stays until onStarted, onPaused, onCompleted or onError sets another
		// one.
		mPlayButtonIv.setImage(R.drawable.player_logo_refresh);
	}

	@Override
	public void onStarted()
	{
		startRunnable();
	}

	@Override
	public void onPaused()
	{
		// The pause drawable marks the stopped state here, while startRunnable sets the play
		// drawable when the player is playing.
		mPlayButtonIv.setImage(R.drawable.player_logo_pause);

		stopRunnable();
	}

	@Override
	public void onCompleted()
	{
		mPlayButtonIv.setImage(R.drawable.player_logo_pause);

		stopRunnable();
	}

	@Override
	public void onError(int errorType)
	{
		mPlayButtonIv.setImage(R.drawable.player_logo_pause);

		stopRunnable();
	}

	/**
	 * A self-reposting loop: each run draws the position and then schedules itself 1000 ms later,
	 * so it repeats until removeCallbacks is called on mHandler.
	 */
	class UpdateRunnable implements Runnable
	{
		@Override
		public void run()
		{
			mProgressPv.setProgress(mLivePlayer.getCurrentPosition());
			// The label shows the program start plus the elapsed position, so it tracks time
			// within the broadcast rather than time since playback began.
			mStartTimeTv.setText(TimeHelper.getFormatTime(mLivePlayer.getCurrentPosition() + mProgram.getStartTime()));

			mHandler.postDelayed(mUpdateRunnable, 1000);
		}
	}

	@Override
	public void onClick(QtWidget view)
	{
		// Toggles collection by deleting or putting mChannel, flipping the cached flag, and
		// redrawing without querying CollectionCenter again.
		if (view == mCollectIw)
		{
			if (mHasCollect)
			{
				CollectionCenter.delete(mChannel);
				mHasCollect = false;

				setCollect();
			}
			else
			{
				CollectionCenter.put(mChannel);
				mHasCollect = true;

				setCollect();
			}
		}

		// The transport buttons delegate to the player, and icon changes arrive back through the
		// player callbacks rather than from here.
		if (view == mPreButtonIv)
			mLivePlayer.playPre();
		else if (view == mPlayButtonIv)
			mLivePlayer.play();
		else if (view == mNextButtonIv)
			mLivePlayer.playNext();
		else if (view == mPlayMenuIw)
		{
			// A local source opens the virtual play list; any other source opens the regular
			// player list.
			if (LivePlayerAgent.getInstance().isLocal())
				ControllerManager.getInstance().startController(VirtualPlayListController.class);
			else
				ControllerManager.getInstance().startController(PlayerListController.class);
		}
	}

	@Override
	public void onProgressChange(QtProgressBarWidget view, int progress)
	{
		// The bar's progress is passed unchanged, in the unit of the duration set in
		// startRunnable.
		mLivePlayer.seekTo(progress);
	}

	@Override
	public void onMyMedia()
	{
		// Re-reads the collection state for the current channel, so the icon follows changes made
		// outside this view.
		mHasCollect = CollectionCenter.hasCollection(mChannel);

		setCollect();
	}

	private void setCollect()
	{
		if (mHasCollect)
			mCollectIw.setImage(R.drawable.player_logo_collected);
		else
			mCollectIw.setImage(R.drawable.player_logo_collect);
	}
}
