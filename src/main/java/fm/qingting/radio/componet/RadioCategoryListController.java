/*
 * Lists the sub-categories of the category that the previous screen stored on the application. The
 * constructor reads the "adon" flag, builds and lays out the views, wires a CommonAdapter whose
 * rows are RadioCategoryItem, and then loads data. setListData asks MediaHelper for the identity
 * list with this controller as listener. While the list is not ready it shows a spinner, and a
 * successful onMediaResponse runs setListData again. The mini player's runnable is resumed and
 * paused along with the controller's lifecycle.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.wrapper.BottomBarView;
import fm.qingting.framework.base.view.wrapper.MiniPlayerView;
import fm.qingting.framework.base.view.wrapper.NavigationBarView;
import fm.qingting.framework.base.view.wrapper.QtActivityIndicatorView;
import fm.qingting.framework.base.view.wrapper.QtLineView;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;
import fm.qingting.framework.media.media.entity.CategoryInfo;
import fm.qingting.framework.media.media.helper.MediaHelper;
import fm.qingting.framework.media.media.net.MediaManager;
import fm.qingting.framework.media.media.net.RequestIntent;
import fm.qingting.radio.helper.KeyValueStore;

import java.util.ArrayList;

public class RadioCategoryListController extends Controller implements
		MediaManager.OnMediaResponseListener {

	/**
	 * True only when KeyValueStore holds "yes" under "adon"; it must be read before setView and
	 * setLayout, which both depend on it.
	 */
	private boolean ad = false;

	private CategoryInfo mCategory;

	private NavigationBarView mTopBarView;
	private BottomBarView mBottomBarView;
	private QtLineView mBottomLv;
	private QtListView mListView;

	private CommonAdapter.AdapterFactory mFactory;
	private CommonAdapter mAdapter;

	private QtActivityIndicatorView mIndicatorView;
	private MiniPlayerView mPlayerView;

	public RadioCategoryListController(Context context) {
		super(context);
		String adon = KeyValueStore.getInstance(context).getValue("adon");
		if (adon != null && "yes".equals(adon)) {
			ad = true;
		}
		setView();
		setLayout();
		setList();

		// 获得数据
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
		addView(mTopBarView);

		mListView = new QtListView(context);
		addView(mListView);
		// footer
		mBottomLv = new QtLineView(context);
		mBottomLv.setBackgroundColorResource(R.color.background_undertone);
		mListView.addFooterView(mBottomLv);

		mIndicatorView = new QtActivityIndicatorView(context);
		addView(mIndicatorView);

		mPlayerView = new MiniPlayerView(context);
		addView(mPlayerView);

		mBottomBarView = new BottomBarView(context);
		if (ad) {
			addView(mBottomBarView);
		}
	}

	private void setLayout() {
		int gap = 0;
		if (ad) {
			gap = 100;
		}
		mTopBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 0);
		// With ad false the list spans 100 to 1080 and the player 1080 to 1200; with ad true, gap
		// 100 shrinks the list to 880 and puts the player at 980 to 1100, and the bottom bar fills
		// 1100 to 1200.
		mListView.setQtLayoutParams(720, 1200, 720, 980 - gap, 0, 100);
		// footer
		mBottomLv.setQtLayoutParams(720, 1200, 720, 20, 0, 0);

		mIndicatorView.setQtLayoutParams(720, 1200, 720, 980, 0, 100);

		mPlayerView.setQtLayoutParams(720, 1200, 720, 120, 0, 1080 - gap);

		mBottomBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 1100);
	}

	private void setList() {
		mFactory = new CommonAdapter.AdapterFactory() {
			@Override
			public QtViewInterface createView(int viewtype) {
				// All rows share one type, so viewtype is not used.
				return new RadioCategoryItem(getContext());
			}
		};
		mAdapter = new CommonAdapter(mFactory);
		mListView.setAdapter(mAdapter);
	}

	public void setData() {
		// The cast assumes the previous screen stored a CategoryInfo through
		// setBaseInfoForNextController.
		mCategory = (CategoryInfo) MyApplication.getInstance()
				.getBaseInfoForController();

		mTopBarView.setTitle(mCategory.getName());

		setListData();
	}

	private void setListData() {
		// The controller is passed as listener; a null result means the list is not ready, so the
		// spinner shows until onMediaResponse calls this again.
		ArrayList<String> list = MediaHelper.getRelationList(this,
				mCategory.getListIdentity());
		if (list != null) {
			mAdapter.setData(list);

			mListView.setVisibility(View.VISIBLE);
			mIndicatorView.stopIndicator();
			mIndicatorView.setVisibility(View.INVISIBLE);
		} else {
			mListView.setVisibility(View.INVISIBLE);
			mIndicatorView.startIndicator();
			mIndicatorView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onMediaResponse(int state) {
		// Only a successful response re-reads the list; other states leave the current views
		// unchanged.
		if (state == RequestIntent.REQUEST_CODE_OK) {
			setListData();
		}
	}
}
