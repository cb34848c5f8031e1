/*
 * Builds a player popup panel: a VolumeItemView header followed by PopupItemView rows from
 * PopupConfig's player entries, with 800 in the size slots where the other list popups use 300.
 */
package fm.qingting.radio.componet.popup.popup.view;

import android.content.Context;

import com.valvalia.radio.R;

import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtViewGroup;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;
import fm.qingting.radio.config.PopupConfig;

public class PlayerPopupView extends QtViewGroup {

	private QtListView mListView;

	private VolumeItemView mVolumeItemView;

	private CommonAdapter.AdapterFactory mFactory;

	private CommonAdapter mAdapter;

	public PlayerPopupView(Context context) {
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
		setQtLayoutParams(720, 1200, 720, 800, 0, 0);
		mListView.setQtLayoutParams(720, 800, 720, 800, 0, 0);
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
		// The player entries are read once, when the panel is constructed.
		mAdapter.setData(PopupConfig.getPlayerList());
		mListView.setAdapter(mAdapter);
	}
}
