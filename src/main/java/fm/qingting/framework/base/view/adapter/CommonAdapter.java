/*
 * Adapts a list of strings to views made by an AdapterFactory, keeping each view's wrapper in its
 * tag so recycled rows reuse it. Each row gets its string through update with the setData key, and
 * subclasses add more keys. The list is held by reference, so changes made through getData show
 * after the next refresh.
 */
package fm.qingting.framework.base.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import fm.qingting.framework.base.view.wrapper.QtViewInterface;

import java.util.ArrayList;

public class CommonAdapter extends BaseAdapter {
	/**
	 * Keys for QtViewInterface.update; each names the kind of value passed with it.
	 */
	public final static String UPDATE_SET_DATA = "setData";
	public final static String UPDATE_SET_POSITION = "setPosition";
	public final static String UPDATE_SET_CHOICE = "setChoice";
	public final static String UPDATE_SET_LISTENER = "setListener";

	public interface AdapterFactory {
		QtViewInterface createView(int type);
	}

	protected ArrayList<String> mListData;
	protected AdapterFactory mFactory;

	public CommonAdapter(AdapterFactory factory) {
		this(null, factory);
	}

	public CommonAdapter(ArrayList<String> list, AdapterFactory factory) {
		mListData = list;
		mFactory = factory;
	}

	public void setFactory(AdapterFactory factory) {
		mFactory = factory;
	}

	public void setData(ArrayList<String> list) {
		mListData = list;
		notifyDataSetChanged();
	}

	public void addItem(String item) {
		if (mListData != null) {
			mListData.add(item);
			notifyDataSetChanged();
		}
	}

	public void addItem(int location, String item) {
		// The index must already exist, so a location equal to the size is rejected;
		// addItem(String) appends.
		if (mListData != null && location >= 0 && location < mListData.size()) {
			mListData.add(location, item);
			notifyDataSetChanged();
		}
	}

	public ArrayList<String> getData() {
		return mListData;
	}

	public void clear() {
		mListData.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListData != null ? mListData.size() : 0;
	}

	@Override
	public String getItem(int position) {
		// Positions past the end give null rather than throwing.
		return (mListData != null && mListData.size() > position) ? mListData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QtViewInterface viewInterface = null;
		View view = convertView;
		// Only a new row asks the factory, always for type 0; a recycled row's tag must hold its
		// wrapper.
		if (view == null) {
			viewInterface = mFactory.createView(0);
			view = viewInterface.getView();
			view.setTag(viewInterface);
		} else {
			viewInterface = (QtViewInterface) view.getTag();
		}

		viewInterface.update(CommonAdapter.UPDATE_SET_DATA, getItem(position));
		return view;
	}
	public void deleteItem(int position) {
		if (position >= 0 && position < mListData.size()) {
			mListData.remove(position);
		}
	}
}
