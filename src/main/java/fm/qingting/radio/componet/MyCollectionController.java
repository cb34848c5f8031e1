/*
 * Shows the saved collection as a list, with a top bar, an empty-state reminder, a mini player and
 * a choose-and-confirm bar for deleting. The constructor builds the views, lays them out, wires
 * listeners, attaches a ChoiceAdapter and loads CollectionCenter's list, in that order, because
 * each step uses fields the earlier ones set. Tapping the top bar's right item toggles edit mode
 * (mEnable), which swaps the mini player for the operation bar in the same slot. Choosing rows or
 * confirming a delete goes through checkDelete, which keeps the delete label and the list/reminder
 * visibility in step with the adapter.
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
import fm.qingting.framework.media.media.local.CollectionCenter;
import fm.qingting.radio.componet.view.EmptyReminderView;
import fm.qingting.radio.helper.KeyValueStore;

import java.util.ArrayList;

public class MyCollectionController extends Controller {
	private NavigationBarView mTopBarView;
	private EmptyReminderView mReminderView;
	private QtListView mListView;
	private MiniPlayerView mPlayerView;
	private ChooseAndConfirmView mOperationView;
	private BottomBarView mBottomBarView;
	/**
	 * True while edit mode is on. It is mirrored into the adapter via setEnable and flipped only
	 * by the top bar's right item.
	 */
	private boolean mEnable;
	private CommonAdapter.AdapterFactory mFactory;
	private ChoiceAdapter mAdapter;
	private String mDeleteTitle;
	/**
	 * Set only when the stored "adon" value equals "yes". It decides whether the bottom bar is
	 * added and whether the list and player rows are lifted by 100.
	 */
	private boolean mShowAd;

	public MyCollectionController(Context context) {
		super(context);
		mDeleteTitle = "删除(%d)";
		mShowAd = false;
		String adon = KeyValueStore.getInstance(context).getValue("adon");
		if (adon != null && "yes".equals(adon)) {
			mShowAd = true;
		}
		mEnable = false;
		// setView must run first because the later steps dereference the views it creates. setList
		// must precede setData because setData fills mAdapter.
		setView();
		setLayout();
		setListener();
		setList();
		setData();
		setThemeResource(R.color.background_undertone);
	}

	@Override
	public void onResume() {// 当存在时（被显示）触发
		mPlayerView.resumeRunnable();
	}

	@Override
	public void onPause() {// 当不存在时触发（被放置在后台）
		mPlayerView.pauseRunnable();
	}

	/**
	 * Pauses the mini player's runnable here as well, so teardown without a preceding onPause
	 * still stops it.
	 */
	@Override
	public void onDestory() {
		super.onDestory();
		mPlayerView.pauseRunnable();
	}

	private void setView() {
		Context context = getContext();
		mTopBarView = new NavigationBarView(context);
		mTopBarView.setTitle("我的收藏");
		mTopBarView.setRightItem("管理");
		mTopBarView.setRightTextColorResource(R.color.font_inverse);
		mTopBarView.setRightTextSizeResource(R.integer.font_size_middle);
		addView(mTopBarView);
		mReminderView = new EmptyReminderView(context, EmptyReminderView.EMPTY_TYPE_COLLECTION);
		addView(mReminderView);
		mListView = new QtListView(context);
		mListView.setVisibility(View.INVISIBLE);
		addView(mListView);
		mPlayerView = new MiniPlayerView(context);
		addView(mPlayerView);
		mOperationView = new ChooseAndConfirmView(context);
		mOperationView.setConfirmText("删除");
		mOperationView.setConfirmEnable(false);
		mOperationView.setVisibility(View.INVISIBLE);
		addView(mOperationView);
		// Created even when it is not added, so setLayout can size it without a null check.
		mBottomBarView = new BottomBarView(context);
		if (mShowAd) {
			addView(mBottomBarView);
		}
	}

	private void setLayout() {
		// Rows stack on a 720×1200 grid: top bar 0–100, list 100–1080, player 1080–1200. With ads,
		// a gap of 100 shrinks the list to 880 and moves the player/operation row to 980–1100,
		// leaving 1100–1200 for the bottom bar. The reminder keeps its full 980 height.
		int gap = 0;
		if (mShowAd) {
			gap = 100;
		}
		mTopBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 0);
		mReminderView.setQtLayoutParams(720, 1200, 720, 980, 0, 100);
		mListView.setQtLayoutParams(720, 1200, 720, 980 - gap, 0, 100);
		mPlayerView.setQtLayoutParams(720, 1200, 720, 120, 0, 1080 - gap);
		// Shares the mini player's slot; the right-item toggle shows one of the two and hides the
		// other.
		mOperationView.setQtLayoutParams(720, 1200, 720, 120, 0, 1080 - gap);
		mBottomBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 1100);
	}

	private void setListener() {
		mOperationView.setOnChooseAndConfirmListener(new ChooseAndConfirmView.OnChooseAndConfirmListener() {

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
				// Deletes the chosen identities, then reloads the whole list from CollectionCenter
				// so the adapter matches the store. checkDelete then refreshes the label and shows
				// the reminder if the list emptied.
				ArrayList<String> identityList = mAdapter.getChoiceList();
				if (identityList != null) {
					CollectionCenter.delete(identityList);
					mAdapter.setData(CollectionCenter.getList());
					checkDelete();
				}
			}
		});
		mTopBarView.setOnRightClickListener(new NavigationBarView.OnRightItemClickListener() {
			public void onRightItemClick(QtWidget v) {
				// Toggles edit mode. The right item then names the opposite action, so the next
				// tap undoes this one.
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
			public QtViewInterface createView(int viewtype) {
				// Every row uses the same item type, so viewtype is ignored.
				return new CollectionItem(getContext());
			}
		};
		mAdapter = new ChoiceAdapter(mFactory);
		mListView.setAdapter(mAdapter);
		mAdapter.setOnChooseListener(new ChoiceAdapter.OnChooseListener() {

			@Override
			public void onChoose(int position, boolean chosen) {
				checkDelete();
			}
		});
	}

	private void setData() {
		// An empty store shows the reminder and keeps the list hidden. mEnable is still false
		// here, so the adapter starts outside edit mode.
		if (CollectionCenter.getListSize() != 0) {
			mAdapter.setData(CollectionCenter.getList());
			mAdapter.setEnable(mEnable);
			mListView.setVisibility(View.VISIBLE);
			mReminderView.setVisibility(View.INVISIBLE);
		} else {
			mListView.setVisibility(View.INVISIBLE);
			mReminderView.setVisibility(View.VISIBLE);
		}
	}

	public void checkDelete() {
		// Example: with 3 rows chosen, the label is mDeleteTitle formatted with 3 and the button
		// is enabled. With 0 chosen, it resets to the plain label and is disabled.
		int count = mAdapter.getChoiceCount();
		if (count == 0) {
			mOperationView.setConfirmText("删除");
			mOperationView.setConfirmEnable(false);
		} else {
			mOperationView.setConfirmText(String.format(mDeleteTitle, count));
			mOperationView.setConfirmEnable(true);
		}

		// This also runs after deletes, so the empty-state swap happens here and not only in
		// setData.
		if (mAdapter.getCount() == 0) {
			mListView.setVisibility(View.INVISIBLE);
			mReminderView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mReminderView.setVisibility(View.INVISIBLE);
		}
	}
}
