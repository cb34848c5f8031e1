/*
 * Builds the home screen: a navigation bar; a list whose headers hold a three-column grid of local
 * categories, a titled divider, a two-column grid of content categories and a spacer; a mini
 * player docked below; and a bottom bar when the stored "adon" value is "yes". Category identity
 * lists are loaded during construction and again in onMediaResponse, and when the foreign switch
 * is off, identities containing fixed substrings are removed first. During construction and in
 * onMyMedia, the last play history entry, if it is a live channel, selects that channel in the
 * live player agent. The controller also listens to the player to apply the auto-play setting.
 */
package fm.qingting.radio.componet;

import android.content.Context;

import com.valvalia.radio.R;

import fm.qingting.framework.base.app.AppSetting;
import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.helper.BackendHelper;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.adapter.PositionAdapter;
import fm.qingting.framework.base.view.wrapper.BottomBarView;
import fm.qingting.framework.base.view.wrapper.HeadLineBarView;
import fm.qingting.framework.base.view.wrapper.MiniPlayerView;
import fm.qingting.framework.base.view.wrapper.QtGridView;
import fm.qingting.framework.base.view.wrapper.QtLineView;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;
import fm.qingting.framework.media.constants.MediaConstants;
import fm.qingting.framework.media.media.entity.LiveChannelInfo;
import fm.qingting.framework.media.media.helper.LocalMediaHelper;
import fm.qingting.framework.media.media.helper.MediaHelper;
import fm.qingting.framework.media.media.local.PlayHistoryCenter;
import fm.qingting.framework.media.media.net.MediaManager;
import fm.qingting.framework.media.player.LivePlayerAgent;
import fm.qingting.framework.media.player.PlayerAgent;
import fm.qingting.framework.media.player.entity.PlayHistoryInfo;
import fm.qingting.radio.helper.KeyValueStore;

import java.util.ArrayList;

public class HomeController extends Controller implements LocalMediaHelper.OnMyMediaListener, MediaManager.OnMediaResponseListener, PlayerAgent.OnPreparedListener {

	private HomeNavigationView mNavigationView;
	private QtListView mListView;
	private QtGridView mLocalGridView;
	private QtGridView mContentGridView;
	private HeadLineBarView mLineBarView;
	private QtLineView mBottomLv;

	private CommonAdapter.AdapterFactory mListFactory;
	private CommonAdapter mListAdapter;

	private CommonAdapter.AdapterFactory mLocalFactory;
	private CommonAdapter mLocalAdapter;

	private CommonAdapter.AdapterFactory mContentFactory;
	private PositionAdapter mContetAdapter;

	private MiniPlayerView mPlayerView;
	private BottomBarView mBottomBarView;
	private boolean ad = false;
	private boolean mCanForeignRadio;

	public HomeController(Context context) {
		super(context);		
		
		// Read once here, so a later change to the switch is seen only by a new controller.
		mCanForeignRadio = BackendHelper.getSwitch(BackendHelper.SWITCH_FOREIGN);		

		String adon = KeyValueStore.getInstance(context).getValue("adon");
		// Only the exact value "yes" turns the bar on; a missing key leaves it off.
		if (adon != null && "yes".equals(adon))
		{
			ad = true;
		}
		
		setView();
		setLayout();
		setList();
		setData();
		setThemeResource(R.color.background_undertone);

		PlayerAgent.getInstance().setOnPreparedListener(this);
	}

	@Override
	public void onResume() {
		// The mini player's refresh follows screen visibility: it resumes here and pauses in
		// onPause and onDestory.
		mPlayerView.resumeRunnable();
	}

	@Override
	public void onPause() {
		mPlayerView.pauseRunnable();
	}

	@Override
	public void onDestory() {
		super.onDestory();
		mPlayerView.pauseRunnable();
	}

	private void setView() {

		Context context = getContext();

		mNavigationView = new HomeNavigationView(context);
		addView(mNavigationView);

		mListView = new QtListView(context);
		addView(mListView);

		mLocalGridView = new QtGridView(context);
		mLocalGridView.setNumColumns(3);
		// The grids are header views, so they scroll with the list; the list's own adapter is
		// never given data in this code, so the headers are all it shows.
		mListView.addHeaderView(mLocalGridView);

		mLineBarView = new HeadLineBarView(context);
		mLineBarView.setTitle("分类");
		mListView.addHeaderView(mLineBarView);

		mContentGridView = new QtGridView(context);
		mContentGridView.setNumColumns(2);
		mListView.addHeaderView(mContentGridView);

		mBottomLv = new QtLineView(context);
		mBottomLv.setBackgroundColorResource(R.color.background_undertone);
		mListView.addHeaderView(mBottomLv);

		mPlayerView = new MiniPlayerView(context);
		addView(mPlayerView);
		
				
		mBottomBarView=new BottomBarView(context);
		if (ad){
			addView(mBottomBarView);
		}

	}

	private void setLayout() {
		
		// Worked numbers: without the bar, the list runs from 100 to 1080 and the player from 1080
		// to 1200; with it, the list ends at 980, the player fills 980 to 1100 and the bar 1100 to
		// 1200.
		int addedHeight=0;
		if (ad){
			addedHeight=100;
		}

		mNavigationView.setQtLayoutParams(720, 1200, 720, 100, 0, 0);
		mListView.setQtLayoutParams(720, 1200, 720, 980-addedHeight, 0, 100);
		
		// The spacer gets its own 720 by 20 frame, adding a 20-unit gap after the content grid.
		mBottomLv.setQtLayoutParams(720, 20, 720, 20, 0, 0);
		mPlayerView.setQtLayoutParams(720, 1200, 720, 120, 0, 1080-addedHeight);

		// The bar is laid out even when it was not added; it appears only when ad is true.
		mBottomBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 1100);
	}

	private void setList() {

		mListFactory = new CommonAdapter.AdapterFactory() {

			@Override
			public QtViewInterface createView(int viewtype) {				
				// The list has no rows of its own, so its factory builds no views.
				return null;
			}
		};
		mListAdapter = new CommonAdapter(mListFactory);
		mListView.setAdapter(mListAdapter);

		mLocalFactory = new CommonAdapter.AdapterFactory() {

			@Override
			public QtViewInterface createView(int viewtype) {
				return new LocalCategoryItemView(getContext());
			}
		};
		mLocalAdapter = new CommonAdapter(mLocalFactory);
		mLocalGridView.setAdapter(mLocalAdapter);

		mContentFactory = new CommonAdapter.AdapterFactory() {

			@Override
			public QtViewInterface createView(int viewtype) {
				return new ContentCategoryItemView(getContext());
			}
		};
		mContetAdapter = new PositionAdapter(mContentFactory);
		mContentGridView.setAdapter(mContetAdapter);

		ArrayList<String> list = MediaHelper.getRelationList(this, MediaConstants.LIST_IDENTITY_CATEGORY_LIVELOCALCATEGORY);
		// A null list leaves the grid's adapter unchanged.
		if (list != null) {
			if (!mCanForeignRadio){
				// Matching is by substring, so any identity containing the target anywhere is
				// dropped, not only an exact match.
				list=filter(list, "96");
			}
			mLocalAdapter.setData(list);
		}

		list = MediaHelper.getRelationList(this, MediaConstants.LIST_IDENTITY_CATEGORY_LIVECONTENTCATEGORY);
		if (list != null) {
			if (!mCanForeignRadio){
				list=filter(list, "2000076");				
			}
			mContetAdapter.setData(list);
		}
	}
	
	/**
	 * Returns a new list in the original order and leaves the input unchanged; an empty input
	 * gives an empty list.
	 */
	private ArrayList<String> filter(ArrayList<String> list,String target){
		ArrayList<String> tmpList=new ArrayList<String>();
		for (String identity:list){
			if (!identity.contains(target)){
				tmpList.add(identity);
			}
		}
		return tmpList;
	}

	private void setData() {

		// Only selects the channel identity; no playback is started here, and a non-live history
		// entry is ignored.
		PlayHistoryInfo playLog = PlayHistoryCenter.getLastHistory(this);
		if (playLog != null) {
			BaseInfo baseInfo = LocalMediaHelper.get(playLog.getSourceIdentify());
			if (baseInfo instanceof LiveChannelInfo) {
				LivePlayerAgent.getInstance().setChannelIdentity(baseInfo.getIdentity());
			}
		}
	}

	@Override
	public void onMyMedia() {
		setData();
	}

	@Override
	public void onMediaResponse(int requestState) {

		// requestState is not checked, so both grids are rebuilt after any response, with the same
		// filtering as in setList.
		ArrayList<String> list = MediaHelper.getRelationList(MediaConstants.LIST_IDENTITY_CATEGORY_LIVELOCALCATEGORY);
		if (list != null) {
			if (!mCanForeignRadio){
				list=filter(list, "96");
			}
			mLocalAdapter.setData(list);
		}

		list = MediaHelper.getRelationList(this, MediaConstants.LIST_IDENTITY_CATEGORY_LIVECONTENTCATEGORY);
		if (list != null) {
			if (!mCanForeignRadio){
				list=filter(list, "2000076");
			}
			mContetAdapter.setData(list);
		}

	}

	@Override
	public void onPrepared() {
		// The auto-play setting applies only to the first playback prepared after this screen is
		// created. A live channel loads its live stream and then its live programme, so the
		// listener removes itself once a programme has been prepared.
		if (!AppSetting.getAutoPlay()) {
			// With auto-play off, every prepare up to and including the one that removes the
			// listener is paused, for a live channel both the stream and then its programme.
			PlayerAgent.getInstance().pause();
		}
		if (PlayerAgent.getInstance().getCurrentProgram() != null) {
			PlayerAgent.getInstance().removeOnPreparedListener(this);
		}
	}

}
