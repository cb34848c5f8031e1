/*
 * Lists the play history records from PlayHistoryCenter, showing either the list or an empty
 * reminder, with an edit mode in which chosen records can be deleted. The constructor builds,
 * positions and wires the views, creates the adapter, loads data, then applies the background
 * theme. mEnable holds the edit-mode state: the navigation bar toggles it, and the adapter, the
 * mini player and the operation bar follow it. checkDelete is the common refresh after any
 * selection change or deletion, updating both the confirm button and which of the list or reminder
 * is visible.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.view.adapter.ChoiceAdapter;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.base.view.wrapper.BottomBarView;
import fm.qingting.framework.base.view.wrapper.ChooseAndConfirmView;
import fm.qingting.framework.base.view.wrapper.MiniPlayerView;
import fm.qingting.framework.base.view.wrapper.NavigationBarView;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;
import fm.qingting.framework.media.media.local.PlayHistoryCenter;
import fm.qingting.radio.componet.view.EmptyReminderView;
import fm.qingting.radio.helper.KeyValueStore;

import java.util.ArrayList;

public class MyPlayHistoryController extends Controller {

	private NavigationBarView mTopBarView;
	private MiniPlayerView mPlayerView;
	private BottomBarView mBottomBarView;
	private QtListView mListView;
	private EmptyReminderView mReminderView;

	private ChooseAndConfirmView mOperationView;

	private String mDeleteTitle;

	private boolean mEnable;

	private boolean ad = false;

	private ChoiceAdapter mAdapter;

	private CommonAdapter.AdapterFactory mFactory;

	public MyPlayHistoryController(Context context) {
		super(context);
		String adon = KeyValueStore.getInstance(context).getValue("adon");
		if ((adon != null) && ("yes".equals(adon))) {
			ad = true;
		}
		mEnable = false;
		// Must be assigned before setView, which formats it with zero for the first confirm label;
		// String.format with a null format throws NullPointerException.
		mDeleteTitle = "删除(%d)";
		setView();
		setLayout();
		setListener();
		setList();
		setData();
		setThemeResource(R.color.background_undertone);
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
	}

	private void setView() {
		Context context = getContext();

		mTopBarView = new NavigationBarView(context);
		mTopBarView.setTitle("最近收听");
		mTopBarView.setRightItem("管理");
		mTopBarView.setRightTextColorResource(R.color.font_inverse);
		mTopBarView.setRightTextSizeResource(R.integer.font_size_middle);
		addView(mTopBarView);

		// Occupies the same area as the list, so only one of the two is made visible at a time.
		mReminderView = new EmptyReminderView(context, EmptyReminderView.EMPTY_TYPE_PLAYHISTORY);
		addView(mReminderView);

		mListView = new QtListView(context);
		// Starts hidden; setData shows it only when history exists.
		mListView.setVisibility(View.INVISIBLE);
		addView(mListView);

		mPlayerView = new MiniPlayerView(context);
		addView(mPlayerView);

		mOperationView = new ChooseAndConfirmView(context);
		// Gives 删除(0) as the first label, with confirm disabled.
		mOperationView.setConfirmText(String.format(mDeleteTitle, 0));
		mOperationView.setConfirmEnable(false);
		mOperationView.setVisibility(View.INVISIBLE);
		addView(mOperationView);

		// Always built so setLayout can size it, but only attached when the ad flag is set.
		mBottomBarView = new BottomBarView(context);
		if (ad) {
			addView(mBottomBarView);
		}
	}

	private void setLayout() {
		// The reminder keeps its full 980 height from 100 to 1080 even with ads, while the list
		// shrinks to 880 and the player moves up to 980 when tempheight is 100.
		int tempheight = 0;
		if (ad)
			tempheight = 100;
		mTopBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 0);
		mReminderView.setQtLayoutParams(720, 1200, 720, 980, 0, 100);
		mListView.setQtLayoutParams(720, 1200, 720, 980 - tempheight, 0, 100);
		mPlayerView.setQtLayoutParams(720, 1200, 720, 120, 0, 1080 - tempheight);
		mOperationView.setQtLayoutParams(720, 1200, 720, 120, 0,
				1080 - tempheight);
		mBottomBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 1100);
	}

	private void setListener() {
		mOperationView
				.setOnChooseAndConfirmListener(new ChooseAndConfirmView.OnChooseAndConfirmListener() {

					@Override
					public void onChooseAll() {
						mAdapter.chooseAll();
						checkDelete();
					}

					@Override
					public void onClearAll() {
						mAdapter.clearAll();
						checkDelete();
					}

					@Override
					public void onConfirm() {
						// Removes the chosen records from PlayHistoryCenter, reloads the adapter
						// from it, then lets checkDelete swap in the reminder if nothing remains.
						ArrayList<String> list = mAdapter.getChoiceList();
						if (list != null) {
							PlayHistoryCenter.delete(list);
							mAdapter.setData(PlayHistoryCenter.getList());
							checkDelete();
						}
					}
				});
		mTopBarView
				.setOnRightClickListener(new NavigationBarView.OnRightItemClickListener() {

					@Override
					public void onRightItemClick(QtWidget v) {
						// Toggles edit mode, swapping the operation bar and the mini player in
						// their shared slot and passing the new state to the adapter.
						if (mEnable) {
							mEnable = false;
							mTopBarView.setRightItem("管理");
							mOperationView.setVisibility(View.INVISIBLE);
							mPlayerView.setVisibility(View.VISIBLE);
						} else {
							mEnable = true;
							mTopBarView.setRightItem("完成");
							mOperationView.setVisibility(View.VISIBLE);
							mPlayerView.setVisibility(View.INVISIBLE);
						}
						mAdapter.setEnable(mEnable);
					}
				});
	}

	private void setList() {
		mFactory = new CommonAdapter.AdapterFactory() {

			@Override
			public QtViewInterface createView(int type) {
				// Every row uses the same history item view, whatever the type argument.
				return new PlayHistoryItem(getContext());
			}
		};
		mAdapter = new ChoiceAdapter(mFactory);
		mAdapter.setOnChooseListener(new ChoiceAdapter.OnChooseListener() {
			@Override
			public void onChoose(int position, boolean choose) {
				checkDelete();
			}
		});
		mListView.setAdapter(mAdapter);
	}

	private void setData() {
		// Visibility is decided from the center's size directly; with zero records the adapter is
		// never filled and the reminder stays shown.
		if (PlayHistoryCenter.getListSize() != 0) {
			mAdapter.setData(PlayHistoryCenter.getList());
			mAdapter.setEnable(mEnable);
			mListView.setVisibility(View.VISIBLE);
			mReminderView.setVisibility(View.INVISIBLE);
		} else {
			mListView.setVisibility(View.INVISIBLE);
			mReminderView.setVisibility(View.VISIBLE);
		}
	}

	public void checkDelete() {
		// Example: choosing 2 of 4 records makes the label 删除(2) and enables confirm; after
		// deleting all of them getCount is 0, so the list hides and the reminder appears.
		if (mAdapter.getChoiceCount() == 0) {
			mOperationView.setConfirmText("删除");
			mOperationView.setConfirmEnable(false);
		} else {
			mOperationView.setConfirmText(String.format(mDeleteTitle,
					mAdapter.getChoiceCount()));
			mOperationView.setConfirmEnable(true);
		}
		if (mAdapter.getCount() == 0) {
			mListView.setVisibility(View.INVISIBLE);
			mReminderView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mReminderView.setVisibility(View.INVISIBLE);
		}
	}
}
