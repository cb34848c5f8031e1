/*
 * Builds the live player screen: a top navigation bar, a profile area, the playback controls and,
 * optionally, a bottom bar. The "adon" value from KeyValueStore decides whether the bottom bar is
 * shown. When it is shown, setLayout shifts the profile and controls up by 100 to make room. The
 * control view's listeners are added on resume and removed on pause and destroy. The title follows
 * the player's current channel from setData and the current programme's channel name once playback
 * is prepared.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.base.view.wrapper.BottomBarView;
import fm.qingting.framework.base.view.wrapper.NavigationBarView;
import fm.qingting.framework.media.media.entity.LiveChannelInfo;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.player.LivePlayerAgent;
import fm.qingting.radio.componet.popup.popup.PopupHelper;
import fm.qingting.radio.componet.view.LiveControllerView;
import fm.qingting.radio.componet.view.LiveProfileView;
import fm.qingting.radio.helper.KeyValueStore;

public class MediaPlayerController extends Controller {
	private NavigationBarView mTopBarView;
	private LiveProfileView mProfileView;
	private LiveControllerView mControllerView;
	private BottomBarView mBottomBarView;

	private LivePlayerAgent mLivePlayer;
	private LiveChannelInfo mChannel;
	
	/**
	 * ad is set in the constructor before setView and setLayout, which both read it.
	 */
	private boolean ad = false;

	public MediaPlayerController(Context context) {
		super(context);
		mLivePlayer = LivePlayerAgent.getInstance();

		String adon = KeyValueStore.getInstance(context).getValue("adon");
		// Only the exact value "yes" turns the bottom bar on; a missing or different value leaves
		// it off.
		if (adon != null && "yes".equals(adon))
			ad = true;

		setView();
		setLayout();
		setListener();
		setData();
		setThemeResource(R.drawable.app_theme);
	}
	
	@Override
	public void onResume() {
		// The control view listens only while this controller is resumed; onPause and onDestory
		// remove the listener again.
		mControllerView.addListener();
	}

	@Override
	public void onPause() {
		mControllerView.removeListener();
	}

	@Override
	public void onDestory() {
		super.onDestory();
		mControllerView.removeListener();
	}

	private void setView() {
		Context context = getContext();
		mTopBarView = new NavigationBarView(context);
		mTopBarView.setRightItem(R.drawable.navigation_logo_more);
		mTopBarView.setSeperatorVisiblity(View.INVISIBLE);
		mTopBarView.setTitle("天天直播");
		mTopBarView.setBackgroundResource(0);
		// The divider colour has an alpha of 0x1f out of 0xff, so the light line is mostly
		// transparent.
		mTopBarView.setBottomLineBackgroundColor(0x1ff1f1f1);
		addView(mTopBarView);

		mProfileView = new LiveProfileView(context);
		addView(mProfileView);

		mControllerView = new LiveControllerView(context);
		addView(mControllerView);

		mBottomBarView = new BottomBarView(context);
		// The bottom bar is always created and given layout parameters, but it is attached only
		// when ad is on.
		if (ad)
			addView(mBottomBarView);
	}
	
	private void setLayout() {
		// With ad on, the profile runs from 100 to 740 (640 tall) and the controls from 740 to
		// 1100, leaving 1100 to 1200 for the bottom bar; with ad off, they run to 840 and 1200.
		int gap = 0;
		if (ad)
			gap = 100;

		mTopBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 0);
		mProfileView.setQtLayoutParams(720, 1200, 720, 740 - gap, 0, 100);
		mControllerView.setQtLayoutParams(720, 1200, 720, 360, 0, 840 - gap);
		mBottomBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 1100);
	}
	
	private void setListener() {
		mTopBarView.setOnRightClickListener(new NavigationBarView.OnRightItemClickListener() {
			@Override
			public void onRightItemClick(QtWidget view) {
				// The popup opens only once setData found a channel. It is handed the player's
				// channel and programme as they are at click time.
				if (mChannel != null) {
					MyApplication.getInstance().setBaseInfoForNextController(mLivePlayer.getCurrentChannel());
					MyApplication.getInstance().setChannel(mLivePlayer.getCurrentChannel());
					MyApplication.getInstance().setProgram(mLivePlayer.getCurrentProgram());
					PopupHelper.popupPlayer();
				}
			}
		});

		mLivePlayer.setOnPreparedListener(new LivePlayerAgent.OnPreparedListener() {
			@Override
			public void onPrepared() {
				// The title switches to the channel name of the programme the player reports when
				// preparation finishes.
				LiveProgramInfo program = mLivePlayer.getCurrentProgram();
				mTopBarView.setTitle(program.getChanneName());
			}
		});
	}

	/**
	 * Public, so it can be called again to re-read the player's channel; the title changes only
	 * when a channel exists, and mChannel also gates the top-bar popup.
	 */
	public void setData() {
		mChannel = mLivePlayer.getCurrentChannel();
		if (mChannel != null) {
			mTopBarView.setTitle(mChannel.getName());
		}
	}
}
