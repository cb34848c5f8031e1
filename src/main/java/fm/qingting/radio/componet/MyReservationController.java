/*
 * Lists reservations from ReservationCenter with an empty-state reminder and an edit mode for
 * deleting chosen entries. The constructor builds, positions and wires the views, creates the
 * adapter and loads data, in that order. Data loading always fills the adapter and then calls
 * checkDelete, which decides both the confirm button state and whether the list or the reminder
 * shows. onMyMedia reruns that same load, so each time it fires the screen is refreshed.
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
import fm.qingting.framework.media.media.helper.LocalMediaHelper;
import fm.qingting.framework.media.media.local.ReservationCenter;
import fm.qingting.radio.componet.view.EmptyReminderView;
import fm.qingting.radio.helper.KeyValueStore;

import java.util.ArrayList;

public class MyReservationController extends Controller implements
		LocalMediaHelper.OnMyMediaListener {

	private NavigationBarView mTopBarView;
	private MiniPlayerView mPlayerView;
	private BottomBarView mBottomBarView;
	private QtListView mListView;
	private EmptyReminderView mReminderView;

	private ChooseAndConfirmView mOperationView;

	private String mDeleteTitle = "删除(%d)";

	private boolean mEnable;

	private ChoiceAdapter mAdapter;

	private CommonAdapter.AdapterFactory mFactory;

	private boolean ad = false;

	public MyReservationController(Context context) {
		super(context);
		String adon = KeyValueStore.getInstance(context).getValue("adon");
		// Only the exact string "yes" attaches the bottom bar and shifts the list and player slot
		// up by 100.
		if ((adon != null) && ("yes".equals(adon))) {
			ad = true;
		}
		mEnable = false;
		setView();
		setLayout();
		setListener();
		setList();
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
	}

	private void setView() {
		Context context = getContext();

		mTopBarView = new NavigationBarView(context);
		mTopBarView.setTitle("我的预约");
		mTopBarView.setRightItem("管理");
		mTopBarView.setRightTextColorResource(R.color.font_inverse);
		mTopBarView.setRightTextSizeResource(R.integer.font_size_middle);
		addView(mTopBarView);

		mReminderView = new EmptyReminderView(context, EmptyReminderView.EMPTY_TYPE_RESERVATION);
		addView(mReminderView);

		mListView = new QtListView(context);
		// Starts hidden; the checkDelete at the end of setData reveals it once the adapter holds
		// entries.
		mListView.setVisibility(View.INVISIBLE);
		addView(mListView);

		mPlayerView = new MiniPlayerView(context);
		addView(mPlayerView);

		mOperationView = new ChooseAndConfirmView(context);
		mOperationView.setConfirmText("删除");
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
		// With ads, tempheight 100 shortens the list to 880 and moves the player and operation bar
		// to 980, leaving 1100 to 1200 for the bottom bar; the reminder keeps 980 either way.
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
						// Deletes the chosen reservations, reloads from ReservationCenter, then
						// lets checkDelete update the label and show the reminder if none remain.
						ArrayList<String> list = mAdapter.getChoiceList();
						if (list != null) {
							ReservationCenter.delete(list);
							mAdapter.setData(ReservationCenter.getList());
							checkDelete();
						}
					}
				});
	}

	private void setList() {
		mFactory = new CommonAdapter.AdapterFactory() {

			@Override
			public QtViewInterface createView(int type) {
				// Every row uses the same reservation item view, whatever the type argument.
				return new ReservationItemView(getContext());
			}
		};
		mAdapter = new ChoiceAdapter(mFactory);
		mListView.setAdapter(mAdapter);
		mAdapter.setOnChooseListener(new ChoiceAdapter.OnChooseListener() {
			@Override
			public void onChoose(int position, boolean choose) {
				checkDelete();
			}
		});
	}

	private void setData() {
		// Reloads all reservations and reapplies the current edit flag, so a refresh during
		// editing keeps the adapter in edit mode.
		mAdapter.setData(ReservationCenter.getList());
		mAdapter.setEnable(mEnable);
		checkDelete();
	}

	public void checkDelete() {
		// Example: 3 chosen gives 删除(3) with confirm enabled; an empty adapter hides the list and
		// shows the reminder regardless of the choice count.
		int size = mAdapter.getChoiceCount();
		if (size == 0) {
			mOperationView.setConfirmText("删除");
			mOperationView.setConfirmEnable(false);
		} else {
			mOperationView.setConfirmText(String.format(mDeleteTitle, size));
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

	@Override
	public void onMyMedia() {
		setData();
	}

}
