/*
 * A screen controller with a navigation bar, a three-entry day menu, a pager holding one
 * ProgramListView per day and an optional bottom ad bar. The constructor reads the "adon"
 * key-value flag and then runs setView, setLayout, setData and setListener in that order. setData
 * fills each day's list from LivePlayerAgent and may move the start page to yesterday.
 * mCurentIndex keeps the menu and pager in step: a menu pick moves the pager, and a page change
 * updates the menu. The right nav item hands the current channel on and opens the download program
 * list.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.helper.TimeHelper;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.base.view.wrapper.BottomBarView;
import fm.qingting.framework.base.view.wrapper.MenuBarView;
import fm.qingting.framework.base.view.wrapper.NavigationBarView;
import fm.qingting.framework.base.view.wrapper.QtViewPager;
import fm.qingting.framework.media.media.entity.LiveChannelInfo;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.player.LivePlayerAgent;
import fm.qingting.radio.helper.KeyValueStore;

import java.util.ArrayList;

public class PlayerListController extends Controller implements MenuBarView.OnSelectedListener, ViewPager.OnPageChangeListener {

	/**
	 * The order matches the order the views are added to mListView: 0 is yesterday, 1 today, 2
	 * tomorrow.
	 */
	private static final String[] MENU_TITLE = {"昨天","今天","明天"};
	private NavigationBarView mTopBarView;//顶部导航条
	private MenuBarView mMenuBarView;//菜单栏
	private QtViewPager mViewPager;//页面切换控件
	private BottomBarView mBottomBarView;//底部广告栏

	private ProgramListView mYesterdayView;//昨天节目列表
	private ProgramListView mTodayView;//今天节目列表
	private ProgramListView mTorrowView;//明天节目列表
	private ArrayList<View> mListView;//可切换的视图
	
	private int mCurentIndex;//当前页面
	private boolean ad = false;//是否显示广告栏

	public PlayerListController(Context context) {
		super(context);
		String adon = KeyValueStore.getInstance(context).getValue("adon");
		// Only the exact value "yes" turns the ad bar on. A missing key or any other value leaves
		// it off.
		if(adon!=null&&"yes".equals(adon)){
			ad = true;
		}
		mListView = new ArrayList<View>();
		// This must be set before setView, which uses it to pick the start page in both the menu
		// and the pager.
		mCurentIndex = 1;
		setView();
		setLayout();
		setData();
		setListener();
	}
	
	/**
	 * 初始化view控件
	 */
	private void setView(){
		Context context = getContext();
		mTopBarView = new NavigationBarView(context);
		mTopBarView.setTitle("天天直播");//默认显示
		mTopBarView.setRightItem("下载");
		addView(mTopBarView);
		
		mMenuBarView = new MenuBarView(context);
		mMenuBarView.setMenuBarTitles(MENU_TITLE);
		mMenuBarView.setSelectedIndex(mCurentIndex);
		addView(mMenuBarView);
		
		mYesterdayView = new ProgramListView(context);
		mListView.add(mYesterdayView);
		
		mTodayView = new ProgramListView(context);
		mListView.add(mTodayView);
		
		mTorrowView = new ProgramListView(context);
		mListView.add(mTorrowView);
		
		mViewPager = new QtViewPager(context);
		mViewPager.setListView(mListView);
		mViewPager.setCurrentItem(mCurentIndex);
		mViewPager.setInterceptTouch(false);
		addView(mViewPager);
		
		mBottomBarView = new BottomBarView(context);
		// The bottom bar is always created, so setLayout can size it unconditionally, but it is
		// added to the screen only when ads are on.
		if(ad)
			addView(mBottomBarView);
	}
	
	/**
	 * 设置布局
	 */
	
	private void setLayout(){
		int gap = 0;
		if(ad) //根据需求决定是否显示广告
			gap  = 100;
		mTopBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 0);
		mMenuBarView.setQtLayoutParams(720, 1200, 720, 80, 0, 100);
		// With ads the pager is 1020-100 = 920 tall, filling 180 to 1100, and the bar fills 1100
		// to 1200. Without ads the pager runs to 1200.
		mViewPager.setQtLayoutParams(720, 1200, 720, 1020-gap, 0, 180);
		mBottomBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 1100);
	}
	
	/**
	 * 设置监听器
	 */
	private void setListener(){
		mViewPager.setOnPageChangeListener(this);//切换页面监听器
		mMenuBarView.setOnSelectedListener(this);//菜单点击监听器
		
		mTopBarView.setOnRightClickListener(new NavigationBarView.OnRightItemClickListener() {
			
			@Override
			public void onRightItemClick(QtWidget widget) {
				// The current channel is handed over through setBaseInfoForNextController before
				// the download controller is started.
				MyApplication.getInstance().setBaseInfoForNextController(LivePlayerAgent.getInstance().getCurrentChannel());
				ControllerManager.getInstance().startController(DownloadProgramListController.class);
			}
		});
	}
	
	/**
	 * 设置初始化数据
	 */
	private void setData(){
		//设置顶部导航条标题
		LiveChannelInfo channelInfo = LivePlayerAgent.getInstance().getCurrentChannel();
		// With no current channel the default title set in setView stays.
		if (channelInfo != null) {
			mTopBarView.setTitle(channelInfo.getName());
		}
		
		//当前播放节目的日期不是今天，菜单默认选择昨天
		LiveProgramInfo currentProgram = LivePlayerAgent.getInstance().getCurrentProgram();
		// Only a replayed current program whose day of week differs from today moves the start page
		// to yesterday; menu and pager are both updated so they stay in step.
		if (currentProgram != null && currentProgram.getState() == LiveProgramInfo.STATE_REPLAY && currentProgram.getDayOfWeek() != TimeHelper.todayWeek()) {
			// Index 0 is the yesterday page, and both the menu and the pager are moved to it.
			mCurentIndex = 0;
			mMenuBarView.setSelectedIndex(mCurentIndex);
			mViewPager.setCurrentItem(mCurentIndex);
		}
		
		//设置各页面的节目列表
		mYesterdayView.setData(LivePlayerAgent.getInstance().getYesterdayList());
		// Each list's setData also scrolls to the playing program if that program is in the list.
		mTodayView.setData(LivePlayerAgent.getInstance().getTodayList());
		mTorrowView.setData(LivePlayerAgent.getInstance().getTorrowList());
	}

	@Override
	public void onSelected(View view, int selectedIndex) {
		// A selection equal to the current page is ignored, and any other selection moves the
		// pager to match.
		if (mCurentIndex != selectedIndex) {
			mCurentIndex = selectedIndex;
			mViewPager.setCurrentItem(mCurentIndex);
		}
	}

	/**
	 * Required by ViewPager.OnPageChangeListener; scroll state is not used.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int index) {
		// A swipe updates the shared index and the menu, so the menu follows the pager.
		mCurentIndex = index;
		mMenuBarView.setSelectedIndex(mCurentIndex);
	}

}
