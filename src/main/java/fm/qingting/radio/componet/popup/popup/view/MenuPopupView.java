/*
 * Builds the general menu popup: a list of PopupItemView rows filled from PopupConfig's menu
 * entries, on the base background colour.
 */
package fm.qingting.radio.componet.popup.popup.view;

import android.content.Context;

import com.valvalia.radio.R;

import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtViewGroup;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;
import fm.qingting.radio.config.PopupConfig;

public class MenuPopupView extends QtViewGroup {

	private QtListView mListView;

	private CommonAdapter.AdapterFactory mFactory;

	private CommonAdapter mAdapter;

	public MenuPopupView(Context context) {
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
		// The menu entries are read once, when the panel is constructed.
		mAdapter.setData(PopupConfig.getMenuList());
		mListView.setAdapter(mAdapter);
	}
}
