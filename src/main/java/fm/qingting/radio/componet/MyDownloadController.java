/*
 * Shows downloaded and in-progress downloads as two tabs sharing one content area, with a top bar,
 * tab buttons, an empty-state reminder, a mini player and a choose-and-confirm bar. mSelectIndex
 * picks the active tab and indexes mListView: 0 is the downloaded list and 1 the downloading list.
 * Choose all, clear, delete, the edit toggle and checkDelete act on that list only. The controller
 * registers with Downloader and is passed as the OnMyMediaListener to DownloadCenter; each
 * callback re-runs setData, which reloads both lists and picks a tab. Tapping the reminder opens
 * DownloadProgramListController for the current live channel.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.view.adapter.ChoiceAdapter;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.base.view.wrapper.BottomBarView;
import fm.qingting.framework.base.view.wrapper.ChooseAndConfirmView;
import fm.qingting.framework.base.view.wrapper.MiniPlayerView;
import fm.qingting.framework.base.view.wrapper.NavigationBarView;
import fm.qingting.framework.base.view.wrapper.QtButtonView;
import fm.qingting.framework.media.download.Downloader;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.helper.LocalMediaHelper;
import fm.qingting.framework.media.media.local.DownloadCenter;
import fm.qingting.framework.media.player.LivePlayerAgent;
import fm.qingting.radio.componet.view.EmptyReminderView;
import fm.qingting.radio.helper.KeyValueStore;

import java.util.ArrayList;

public class MyDownloadController extends Controller implements LocalMediaHelper.OnMyMediaListener, Downloader.OnDownloadListener, View.OnClickListener, ChoiceAdapter.OnChooseListener {

	private NavigationBarView mTopBarView;

	private DownloadListView mDownloadedListView;
	private DownloadListView mDownloadingListView;

	private QtButtonView mDownloadedBarTv;
	private QtButtonView mDownloadingBarTv;

	private EmptyReminderView mReminderView;
	private BottomBarView mBottomBarView;
	private MiniPlayerView mPlayerView;

	private ChooseAndConfirmView mOperationView;

	private boolean mEnable;
	private String mDeleteTitle;
	/**
	 * Holds the lists in tab order. The add order in setView is what makes index 0 the downloaded
	 * list and 1 the downloading list.
	 */
	private ArrayList<DownloadListView> mListView;
	/**
	 * Starts at 1, so the first setCurrentIndex(1) changes nothing; setData therefore makes the
	 * downloading list visible itself.
	 */
	private int mSelectIndex;

	private boolean mShowAd;

	public MyDownloadController(Context context) {
		super(context);
		mDeleteTitle = "删除(%d)";
		mShowAd = false;
		String adon = KeyValueStore.getInstance(context).getValue("adon");
		if (adon != null && "yes".equals(adon)) {
			mShowAd = true;
		}
		mEnable = false;
		mSelectIndex = 1;
		mListView = new ArrayList<DownloadListView>();
		setView();
		setLayout();
		setListener();
		// setListener runs before setData, so the Downloader listener is in place before the first
		// load.
		setData();
	}

	@Override
	public void onResume() {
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
		// Pairs with Downloader.getInstance().setListener(this) in setListener.
		Downloader.getInstance().removeListener(this);
	}

	private void setView() {
		Context context = getContext();
		mTopBarView = new NavigationBarView(context);
		mTopBarView.setRightItem("管理");
		mTopBarView.setRightTextColorResource(R.color.font_inverse);
		mTopBarView.setRightTextSizeResource(R.integer.font_size_middle);
		addView(mTopBarView);

		mDownloadedBarTv = new QtButtonView(context);
		mDownloadedBarTv.setText("已经下载");
		mDownloadedBarTv.setTextSizeResource(R.integer.font_size_middle);
		mDownloadedBarTv.setTextColorResource(R.color.font_inverse);
		// The initial styles mark the downloading tab as selected (highlight text on the base
		// background), matching mSelectIndex 1.
		mDownloadedBarTv.setBorderColorResource(R.color.background_base);
		addView(mDownloadedBarTv);
		mDownloadingBarTv = new QtButtonView(context);
		mDownloadingBarTv.setText("正在下载");
		mDownloadingBarTv.setTextSizeResource(R.integer.font_size_middle);
		mDownloadingBarTv.setTextColorResource(R.color.highlight_base);
		mDownloadingBarTv.setBackgroundColorResource(R.color.background_base);
		addView(mDownloadingBarTv);

		mReminderView = new EmptyReminderView(context, EmptyReminderView.EMPTY_TYPE_DOWNLOAD);
		addView(mReminderView);

		mDownloadedListView = new DownloadListView(context, DownloadListView.DOWNLOADED_LIST);
		mDownloadingListView = new DownloadListView(context, DownloadListView.DOWNLOADING_LIST);

		addView(mDownloadedListView);
		addView(mDownloadingListView);
		// Both lists start hidden; setData or setCurrentIndex later reveals one of them.
		mDownloadedListView.setVisibility(View.INVISIBLE);
		mDownloadingListView.setVisibility(View.INVISIBLE);
		mListView.add(mDownloadedListView);
		mListView.add(mDownloadingListView);

		mPlayerView = new MiniPlayerView(context);
		addView(mPlayerView);

		mOperationView = new ChooseAndConfirmView(context);
		mOperationView.setConfirmText("删除");
		mOperationView.setConfirmEnable(false);
		mOperationView.setVisibility(View.INVISIBLE);
		addView(mOperationView);

		mBottomBarView = new BottomBarView(context);
		if (mShowAd) {
			addView(mBottomBarView);
		}
	}

	private void setLayout() {
		int gap = 0;
		if (mShowAd) {
			gap = 100;
		}
		mTopBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 0);
		// The two 250-wide tab buttons sit side by side at 110 and 360, ending at 610, inside the
		// 100-high top bar.
		mDownloadedBarTv.setQtLayoutParams(720, 1200, 250, 50, 110, 25);
		mDownloadingBarTv.setQtLayoutParams(720, 1200, 250, 50, 360, 25);
		mReminderView.setQtLayoutParams(720, 1200, 720, 980, 0, 100);
		// Both lists share the same rectangle, and only visibility tells them apart. The gap
		// arithmetic matches the collection screen: with ads the list is 880 high and the player
		// row moves to 980.
		mDownloadedListView.setQtLayoutParams(720, 1200, 720, 980 - gap, 0, 100);
		mDownloadingListView.setQtLayoutParams(720, 1200, 720, 980 - gap, 0, 100);
		mPlayerView.setQtLayoutParams(720, 1200, 720, 120, 0, 1080 - gap);
		mOperationView.setQtLayoutParams(720, 1200, 720, 120, 0, 1080 - gap);
		mBottomBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 1100);
	}

	private void setListener() {
		mOperationView.setOnChooseAndConfirmListener(new ChooseAndConfirmView.OnChooseAndConfirmListener() {

			@Override
			public void onChooseAll() {
				// Acts only on the visible tab; the hidden list's choices are left alone.
				if (mSelectIndex == 0) {
					mDownloadedListView.chooseAll();
				} else {
					mDownloadingListView.chooseAll();
				}
				checkDelete();
			}

			@Override
			public void onClearAll() {
				if (mSelectIndex == 0) {
					mDownloadedListView.clearAll();
				} else
					mDownloadingListView.clearAll();
				checkDelete();
			}

			@Override
			public void onConfirm() {
				// Tab 0 deletes whole channels through DownloadCenter and reloads its channel
				// list; tab 1 removes queue entries through Downloader. setEnable is applied again
				// after each reload so the fresh rows show the current edit mode.
				if (mSelectIndex == 0) {
					ArrayList<String> identityList = mDownloadedListView.getChoiceList();
					DownloadCenter.deleteChannel(identityList);
					mDownloadedListView.setData(DownloadCenter.getChannelList());
					mDownloadedListView.setEnable(mEnable);
				} else {
					ArrayList<String> identityList = mDownloadingListView.getChoiceList();
					Downloader.getInstance().delete(identityList);
					mDownloadingListView.setData(Downloader.getInstance().getList());
					mDownloadingListView.setEnable(mEnable);
				}

				checkDelete();
			}
		});
		mTopBarView.setOnRightClickListener(new NavigationBarView.OnRightItemClickListener() {
			public void onRightItemClick(QtWidget v) {
				Log.e("setOnRightClickListener", "setOnRightClickListener");
				if (mEnable) {
					mTopBarView.setRightItem("管理");
					mEnable = false;
					mOperationView.setVisibility(View.INVISIBLE);
					mPlayerView.setVisibility(View.VISIBLE);
				} else {
					mTopBarView.setRightItem("完成");
					mEnable = true;
					mOperationView.setVisibility(View.VISIBLE);
					mPlayerView.setVisibility(View.INVISIBLE);
				}
				// Only the visible list's edit mode is changed.
				if (mSelectIndex == 0) {
					mDownloadedListView.setEnable(mEnable);
				} else {
					mDownloadingListView.setEnable(mEnable);
				}
			}
		});
		mReminderView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the current live channel to the next controller before starting it.
				MyApplication.getInstance().setBaseInfoForNextController(LivePlayerAgent.getInstance().getCurrentChannel());
				ControllerManager.getInstance().startController(DownloadProgramListController.class);
			}
		});
		mDownloadedBarTv.setOnClickListener(this);
		mDownloadingBarTv.setOnClickListener(this);
		mDownloadedListView.setOnChooseListener(this);
		mDownloadingListView.setOnChooseListener(this);
		Downloader.getInstance().setListener(this);
	}

	private void setData() {
		// Passes this controller as the OnMyMediaListener; onMyMedia re-runs this method.
		mDownloadedListView.setData(DownloadCenter.getChannelList(this));
		mDownloadingListView.setData(Downloader.getInstance().getList());
		mDownloadedListView.setEnable(mEnable);
		mDownloadingListView.setEnable(mEnable);

		// Tab choice: a non-empty download queue wins, then downloaded programs, then the reminder
		// over the current tab. For example, an empty queue with 4 downloaded programs selects tab
		// 0. The bar colours here repeat those in onClick and must stay in step with them.
		if (Downloader.getInstance().getListSize() != 0) {
			setCurrentIndex(1);
			mDownloadedBarTv.setTextColorResource(R.color.font_inverse);
			mDownloadedBarTv.setBackgroundColorResource(R.color.background_navigation);
			mDownloadedBarTv.setBorderColorResource(R.color.background_navigation);
			mDownloadingBarTv.setTextColorResource(R.color.highlight_base);
			mDownloadingBarTv.setBackgroundColorResource(R.color.background_base);
			mReminderView.setVisibility(View.INVISIBLE);
			mDownloadingListView.setVisibility(View.VISIBLE);
		} else if (DownloadCenter.getProgramListSize(this) != 0) {
			setCurrentIndex(0);
			mDownloadingBarTv.setTextColorResource(R.color.font_inverse);
			mDownloadingBarTv.setBackgroundColorResource(R.color.background_navigation);
			mDownloadingBarTv.setBorderColorResource(R.color.background_base);
			mDownloadedBarTv.setTextColorResource(R.color.highlight_base);
			mDownloadedBarTv.setBackgroundColorResource(R.color.background_base);
			mReminderView.setVisibility(View.INVISIBLE);
			mDownloadedListView.setVisibility(View.VISIBLE);
		} else {
			// Neither source has items, so the tab index is kept and only its list is hidden.
			mListView.get(mSelectIndex).setVisibility(View.INVISIBLE);
			mReminderView.setVisibility(View.VISIBLE);
		}
	}

	public void setCurrentIndex(int index) {
		// A call with the current index does nothing, so callers that need a list visible must set
		// it themselves, as setData does.
		if (mSelectIndex != index) {
			mListView.get(mSelectIndex).setVisibility(View.INVISIBLE);
			mSelectIndex = index;
			mListView.get(mSelectIndex).setVisibility(View.VISIBLE);
		}
	}

	public void checkDelete() {
		// Reads the active tab only. For example, 2 chosen in the downloaded list while tab 0 is
		// active puts 2 in the delete label.
		int count = mListView.get(mSelectIndex).getChoiceCount();
		if (count == 0) {
			mOperationView.setConfirmText("删除");
			mOperationView.setConfirmEnable(false);
		} else {
			mOperationView.setConfirmText(String.format(mDeleteTitle, count));
			mOperationView.setConfirmEnable(true);
		}

		// A list emptied by a delete gives way to the reminder.
		if (mListView.get(mSelectIndex).getCount() == 0) {
			mReminderView.setVisibility(View.VISIBLE);
			mListView.get(mSelectIndex).setVisibility(View.INVISIBLE);
		} else {
			mReminderView.setVisibility(View.INVISIBLE);
			mListView.get(mSelectIndex).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Media callbacks rebuild both lists through setData, which may also switch tabs.
	 */
	@Override
	public void onMyMedia() {
		setData();
	}

	@Override
	public void onCompleted(ProgramInfo info) {
		setData();
	}

	@Override
	public void onFailed(ProgramInfo info) {
		setData();
	}

	@Override
	public void onClick(View v) {
		// The index test skips restyling when the tapped tab is already active.
		if (v == mDownloadedBarTv && mSelectIndex != 0) {
			setCurrentIndex(0);

			mDownloadingBarTv.setTextColorResource(R.color.font_inverse);
			mDownloadingBarTv.setBackgroundColorResource(R.color.background_navigation);
			mDownloadingBarTv.setBorderColorResource(R.color.background_base);
			mDownloadedBarTv.setTextColorResource(R.color.highlight_base);
			mDownloadedBarTv.setBackgroundColorResource(R.color.background_base);

			// Emptiness for the downloaded tab is judged by DownloadCenter's program count, while
			// the downloading tab uses the Downloader queue size.
			if (DownloadCenter.getProgramListSize() == 0) {
				mDownloadedListView.setVisibility(View.INVISIBLE);
				mReminderView.setVisibility(View.VISIBLE);
			} else {
				mDownloadedListView.setVisibility(View.VISIBLE);
				mReminderView.setVisibility(View.INVISIBLE);
			}
		} else if (v == mDownloadingBarTv && mSelectIndex != 1) {
			setCurrentIndex(1);

			mDownloadedBarTv.setTextColorResource(R.color.font_inverse);
			mDownloadedBarTv.setBackgroundColorResource(R.color.background_navigation);
			mDownloadedBarTv.setBorderColorResource(R.color.background_navigation);
			mDownloadingBarTv.setTextColorResource(R.color.highlight_base);
			mDownloadingBarTv.setBackgroundColorResource(R.color.background_base);

			if (Downloader.getInstance().getListSize() == 0) {
				mDownloadingListView.setVisibility(View.INVISIBLE);
				mReminderView.setVisibility(View.VISIBLE);
			} else {
				mDownloadingListView.setVisibility(View.VISIBLE);
				mReminderView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Any choice change in either list refreshes the delete label for the active tab.
	 */
	@Override
	public void onChoose(int position, boolean chosen) {
		checkDelete();
	}
}
