/*
 * Builds a popup panel whose list starts with a VolumeItemView header, followed by PopupItemView
 * rows filled from the live-player entries of PopupConfig.
 */
package fm.qingting.radio.componet.popup.popup.view;

import android.content.Context;

import com.valvalia.radio.R;

import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtViewGroup;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;
import fm.qingting.radio.config.PopupConfig;

public class LivePlayerPopupView extends QtViewGroup{

	private QtListView mListView;
	
	private VolumeItemView mVolumeItemView;
	
	private CommonAdapter.AdapterFactory mFactory;
	
	private CommonAdapter mAdapter;

	public LivePlayerPopupView(Context context) {
		super(context);
		// setView must run before setLayout and setList, because both use the list view it
		// creates.
		setView();
		setLayout();
		setList();
		setBackgroundResource(R.color.background_base);
	}

	private void setView() {
		Context context = getContext();
		mListView = new QtListView(context);
		addView(mListView);
		mVolumeItemView = new VolumeItemView(context);
		// Adding the volume control as a list header places it above the first item row.
		mListView.addHeaderView(mVolumeItemView);
	}

	private void setLayout() {
		setQtLayoutParams(720, 1200, 720, 300, 0, 0);
		mListView.setQtLayoutParams(720, 300, 720, 300, 0, 0);
	}

	private void setList() {
		// Every row is a PopupItemView, whatever view type the adapter asks for.
		mFactory = new CommonAdapter.AdapterFactory() {

			@Override
			public QtViewInterface createView(int viewtype) {
				return new PopupItemView(getContext());
			}
		};
		mAdapter = new CommonAdapter(mFactory);
		// The rows come from PopupConfig's live-player list, read once when the panel is built.
		mAdapter.setData(PopupConfig.getLivePlayerList());
		mListView.setAdapter(mAdapter);
	}
}
