/*
 * Adds an edit state to choice handling: views learn whether editing is on and get this adapter as
 * their delete listener, and row clicks change selection only while editing.
 */
package fm.qingting.framework.base.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;

public class EditAdapter extends ChoiceAdapter implements QtListView.OnDeleteItemListener {
	public static final int EDITED_ACTION_DELETE = 0x1;
	private boolean mEditedState = false;

	public EditAdapter(AdapterFactory factory) {
		super(factory);
	}

	public boolean getEditedState() {
		return mEditedState;
	}

	public void setEditedState(boolean editedState) {
		if (mEditedState != editedState) {
			mEditedState = editedState;
			notifyDataSetChanged();
		}
	}

	public void toggleEdited() {
		setEditedState(!mEditedState);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QtViewInterface viewInterface = (QtViewInterface) super.getView(position, convertView, parent);
		// Sent after the parent's keys, so each refresh restates the edit flag on recycled rows.
		viewInterface.update("setEdited", mEditedState);
		viewInterface.update("setOnDeleteListener", this);
		return viewInterface.getView();
	}

	@Override
	public void onItemClick(View v, int position, boolean haschoose) {
		if(mEditedState)
			super.onItemClick(v, position, haschoose);
	}
	@Override
	public void onDeleteItem(int index) {
		if (index >= 0 && index < mDataSize) {
			mListData.remove(index);
		}
		// Dropping the flags makes the next getView rebuild them at the new size, which clears all
		// selections.
		mDataSize--;
		mChoiceRecord = null;
		notifyDataSetChanged();
	}
}
