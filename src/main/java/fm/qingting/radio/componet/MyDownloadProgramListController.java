/*
 * Shows the programs stored under one relation record as a selectable list, lets the user switch
 * into an edit mode and delete chosen items, and reloads the list when a download finishes or
 * fails. The constructor builds the views, positions them, wires the listeners, creates the
 * adapter and then loads data, in that order, because data loading needs the adapter. The mEnable
 * flag is the shared edit-mode state: the navigation bar's right item flips it, and the adapter,
 * the mini player and the operation bar all follow it. The controller registers itself with the
 * Downloader singleton during setup and removes itself in onDestory.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.view.adapter.ChoiceAdapter;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.base.view.wrapper.BottomBarView;
import fm.qingting.framework.base.view.wrapper.ChooseAndConfirmView;
import fm.qingting.framework.base.view.wrapper.MiniPlayerView;
import fm.qingting.framework.base.view.wrapper.NavigationBarView;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;
import fm.qingting.framework.media.download.Downloader;
import fm.qingting.framework.media.media.entity.LiveChannelInfo;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.entity.RelationInfo;
import fm.qingting.framework.media.media.entity.VirtualChannelInfo;
import fm.qingting.framework.media.media.helper.LocalMediaHelper;
import fm.qingting.framework.media.media.local.DownloadCenter;
import fm.qingting.radio.helper.KeyValueStore;

import java.util.ArrayList;

public class MyDownloadProgramListController extends Controller implements
		Downloader.OnDownloadListener {

	private NavigationBarView mTopBarView;
	private QtListView mProgramListView;
	private MiniPlayerView mPlayerView;
	private BottomBarView mBottomBarView;

	private ChooseAndConfirmView mOperationView;

	private RelationInfo mRelation;
	private BaseInfo mBaseInfo;

	/**
	 * Format for the confirm label once something is chosen; checkDelete fills in the count, so 3
	 * chosen items give 删除(3).
	 */
	private String mDeleteTitle = "删除(%d)";

	/**
	 * True while in edit mode, where items can be chosen and the operation bar replaces the mini
	 * player; starts false.
	 */
	private boolean mEnable;

	private ChoiceAdapter mAdapter;

	private CommonAdapter.AdapterFactory mFactory;

	/**
	 * Set in the constructor from the stored "adon" value; when true, the bottom bar is attached
	 * and the list and the player slot move up by 100 to make room for it.
	 */
	private boolean ad = false;

	public MyDownloadProgramListController(Context context) {
		super(context);
		String adon = KeyValueStore.getInstance(context).getValue("adon");
		// Only the exact string "yes" turns the bottom bar on; a missing key leaves it off.
		if ((adon != null) && ("yes".equals(adon))) {
			ad = true;
		}
		mEnable = false;
		// Order matters: setLayout needs the views from setView, and setData needs the adapter
		// created in setList.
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
		// Unregisters from the Downloader singleton so later download callbacks no longer reach
		// this controller.
		Downloader.getInstance().removeListener(this);
	}

	private void setView() {
		Context context = getContext();

		mTopBarView = new NavigationBarView(context);
		mTopBarView.setRightItem("管理");
		mTopBarView.setRightTextColorResource(R.color.highlight_base);
		mTopBarView.setRightTextSizeResource(R.integer.font_size_middle);
		addView(mTopBarView);

		mProgramListView = new QtListView(context);
		addView(mProgramListView);

		mPlayerView = new MiniPlayerView(context);
		addView(mPlayerView);

		// Shares the mini player's slot and starts hidden with confirm disabled, because nothing
		// can be chosen outside edit mode.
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
		// The fourth and sixth arguments line up as height and top offset in a 1200-tall frame:
		// without ads the list spans 100 to 1080 and the player 1080 to 1200; with ads tempheight
		// is 100, so the list ends at 980, the player sits at 980 to 1100 and the bottom bar takes
		// 1100 to 1200.
		int tempheight = 0;
		if (ad)
			tempheight = 100;
		mTopBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 0);

		mProgramListView.setQtLayoutParams(720, 1200, 720, 980 - tempheight, 0,
				100);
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
						// Leaving edit mode restores the first label and the mini player; entering
						// it shows the second label and the operation bar in the same slot; the
						// adapter is told the new state either way.
						if (mEnable) {
							mEnable = false;
							mTopBarView.setRightItem("管理");
							mPlayerView.setVisibility(View.VISIBLE);
							mOperationView.setVisibility(View.INVISIBLE);
						} else {
							mEnable = true;
							mTopBarView.setRightItem("完成");
							mPlayerView.setVisibility(View.INVISIBLE);
							mOperationView.setVisibility(View.VISIBLE);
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
						// Deletes the chosen programs through DownloadCenter and reloads the list
						// from the relation; checkDelete then resets the confirm label from
						// whatever selection the adapter reports after the reload.
						ArrayList<String> list = mAdapter.getChoiceList();
						if (list != null) {
							DownloadCenter.deleteProgram(list);
							mAdapter.setData(mRelation.getRelationList());
						}
						checkDelete();
					}
				});
		// Registers for download completion and failure callbacks, both of which reload the list.
		Downloader.getInstance().setListener(this);
	}

	private void setList() {
		mFactory = new CommonAdapter.AdapterFactory() {

			@Override
			public QtViewInterface createView(int type) {
				// Every row uses the same item view, whatever the type argument.
				return new ProgramItemView(getContext());
			}
		};
		mAdapter = new ChoiceAdapter(mFactory);
		mProgramListView.setAdapter(mAdapter);
		mAdapter.setOnChooseListener(new ChoiceAdapter.OnChooseListener() {
			@Override
			public void onChoose(int position, boolean choose) {
				checkDelete();
			}
		});
	}

	private void setData() {
		// Precondition: the application must hold a RelationInfo for this controller, or the cast
		// throws ClassCastException.
		mRelation = (RelationInfo) MyApplication.getInstance()
				.getBaseInfoForController();
		mBaseInfo = LocalMediaHelper.get(mRelation.getSourceIdentity());
		// The title shows the source's name and the relation count, so a channel with 5 relations
		// gets Name(5); for any other source type the title is left unset.
		if (mBaseInfo instanceof VirtualChannelInfo) {
			mTopBarView.setTitle(mBaseInfo.getName() + "("
					+ mRelation.size() + ")");
		} else if (mBaseInfo instanceof LiveChannelInfo) {
			mTopBarView.setTitle(mBaseInfo.getName() + "("
					+ mRelation.size() + ")");
		}
		mAdapter.setData(mRelation.getRelationList());
		mAdapter.setEnable(mEnable);
	}

	public void checkDelete() {
		// Zero chosen gives the plain label with confirm disabled; any positive count is shown in
		// the label and enables confirm.
		int size = mAdapter.getChoiceCount();
		if (size == 0) {
			mOperationView.setConfirmText("删除");
			mOperationView.setConfirmEnable(false);
		} else {
			mOperationView.setConfirmText(String.format(mDeleteTitle, size));
			mOperationView.setConfirmEnable(true);
		}
	}

	@Override
	public void onCompleted(ProgramInfo program) {
		// Both download outcomes re-read the relation list so the rows reflect the new download
		// state.
		mAdapter.setData(mRelation.getRelationList());
	}

	@Override
	public void onFailed(ProgramInfo program) {
		mAdapter.setData(mRelation.getRelationList());
	}

}
