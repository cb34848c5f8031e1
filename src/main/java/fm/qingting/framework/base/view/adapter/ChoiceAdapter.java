/*
 * Tracks which rows of a string list are chosen, in one of three modes, and passes each row's flag
 * to its view. A boolean array parallel to the data holds the flags. It is rebuilt and cleared
 * whenever its length no longer matches the item count, which setData, addItem(String) and every
 * getView check. List clicks arrive through onItemClick and go to resolveChoice, which updates the
 * flags, the multi-mode count and the latest position, then redraws and tells the
 * OnChooseListener. While the adapter is disabled, selection does not change and views get no
 * choice flag.
 */
package fm.qingting.framework.base.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;

import java.util.ArrayList;
import java.util.Arrays;

public class ChoiceAdapter extends PositionAdapter implements QtListView.OnItemClickListener {
	private static final String TAG = "ChoiceAdapter";
	public static final int CHOICE_MODE_MUTEX = 0x1; // 互斥，只能选择其中一个
	public static final int CHOICE_MODE_RADIO = 0x2; // 单选
	public static final int CHOICE_MODE_MUTILE = 0x3; // 多选

	protected int mDataSize;
	protected int mChoiceMode = CHOICE_MODE_MUTILE;
	/**
	 * Last row chosen or unchosen, -1 when none; in the two single-choice modes it is the only
	 * chosen row, so choosing another row clears it first.
	 */
	protected int mLastestChoicePosition = -1;
	/**
	 * Counts true flags only in multi mode; getChoiceCount derives the single-choice count from
	 * the latest position instead.
	 */
	protected int mChoiceCount = 0;
	protected boolean[] mChoiceRecord;
	private boolean mEnable = true;

	private OnChooseListener mListener;

	public ChoiceAdapter(AdapterFactory factory) {
		super(factory);
	}

	@Override
	public void setData(ArrayList<String> data) {
		mListData = data;
		checkChoiceRecod();
		notifyDataSetChanged();
	}

	@Override
	public void addItem(String item) {
		super.addItem(item);
		checkChoiceRecod();
		notifyDataSetChanged();
	}

	@Override
	public void addItem(int location, String item) {
		super.addItem(location, item);
		notifyDataSetChanged();
	}

	/**
	 * Reallocates only when the sizes differ, so a setData of equal length keeps the old flags; a
	 * mismatch drops every selection, e.g. a chosen row 2 of 5 is lost when a sixth row arrives.
	 */
	private void checkChoiceRecod() {
		if (getCount() != getChoiceRecordSize()) {
			mChoiceRecord = null;
			mDataSize = getCount();
			mChoiceRecord = new boolean[mDataSize];
			mLastestChoicePosition = -1;
			mChoiceCount = 0;
			setChoiceRecord(false);
		}
	}

	private void setChoiceRecord(boolean choosed) {
		if (mEnable && mChoiceRecord != null) {
			Arrays.fill(mChoiceRecord, choosed);
			notifyDataSetChanged();
		}
	}

	private int getChoiceRecordSize() {
		return mChoiceRecord == null ? 0 : mChoiceRecord.length;
	}

	public int getChoicePosition() {
		return mLastestChoicePosition;
	}

	public void setChoicePosition(int position) {
		resolveChoice(position, true);
	}

	public void setChoiceMode(int mode) {
		if (mChoiceMode != mode) {
			mChoiceMode = mode;
			// Row 0 becomes the latest position but is not flagged, so getChoiceCount stays 0
			// until resolveChoice runs.
			if (mChoiceMode == CHOICE_MODE_MUTEX) {
				mLastestChoicePosition = 0;
			}
		}

	}

	public void setOnChooseListener(OnChooseListener l) {
		mListener = l;
	}

	/**
	 * Returns null, not an empty list, when nothing is chosen. Only a partial selection in multi
	 * mode also resets the latest position.
	 */
	public ArrayList<String> getChoiceList() {
		ArrayList<String> list = null;
		if (mChoiceRecord != null && getChoiceCount() != 0) {
			if (getChoiceCount() == mDataSize) {
				list = new ArrayList<String>(getData());
			} else {
				list = new ArrayList<String>();
				for (int i = 0; i < mChoiceRecord.length; i++) {
					if (mChoiceRecord[i]) {
						list.add(getItem(i));
					}
                }
                /*clear the choice position; the single-choice modes keep it, as it marks their chosen row*/
                if (mChoiceMode == CHOICE_MODE_MUTILE)
                    mLastestChoicePosition = -1;
			}
		}
		return list;
	}

	public int getChoiceCount() {
		int choiceCount = 0;
		if(mChoiceRecord != null){
			switch (mChoiceMode) {
			case CHOICE_MODE_MUTEX:
			case CHOICE_MODE_RADIO:
				if(mLastestChoicePosition >= 0 && mLastestChoicePosition < mChoiceRecord.length
						&& mChoiceRecord[mLastestChoicePosition]){
					choiceCount = 1;
				}
				break;
			case CHOICE_MODE_MUTILE:
				choiceCount = mChoiceCount;
				break;
			default:
				break;
			}
		}
		
		return choiceCount;
	}

	public String getLastestChoice() {
		return (mLastestChoicePosition < 0 || mLastestChoicePosition >= mDataSize) ? "" : getItem(mLastestChoicePosition);
	}

	public int indexOf(String s) {
		ArrayList<String> list = getData();
		return list == null ? -1 : list.indexOf(s);
	}

	public void chooseAll() {
		mChoiceCount = mDataSize;
		setChoiceRecord(true);
	}

	public void clearAll() {
		mLastestChoicePosition = -1;
		mChoiceCount = 0;
		setChoiceRecord(false);
	}

	public void setEnable(boolean enabled) {
		if (mEnable != enabled) {
			mEnable = enabled;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QtViewInterface view = (QtViewInterface) super.getView(position, convertView, parent);
		view.update(UPDATE_SET_LISTENER, this);
		// Resize the flags before indexing them, since data can grow through addItem(int, String)
		// or the list from getData without a resize.
		checkChoiceRecod();
		if (mEnable) {
			view.update(UPDATE_SET_CHOICE, mChoiceRecord[position]);
		}
		return view.getView();
	}

	private void resolveChoice(int position, boolean choosed) {
		// Ignored while disabled, for negative positions, or before any flags exist.
		if (!mEnable || position < 0 || getChoiceRecordSize() == 0) {
			return;
		}

		// positions may exceed the data size, wrap them back into range
		position %= mDataSize;
		// With no previous choice this row becomes the latest, so the clearing step below hits
		// this same row before it is set.
		if (mLastestChoicePosition < 0) {
			mLastestChoicePosition = position;
		}

		switch (mChoiceMode) {
		// Mutex always leaves the clicked row chosen, whatever choosed says; radio stores choosed,
		// so a false click on the chosen row leaves nothing chosen.
		case CHOICE_MODE_MUTEX:
			mChoiceRecord[mLastestChoicePosition] = false;
			mChoiceRecord[position] = true;
			break;
		case CHOICE_MODE_RADIO:
			mChoiceRecord[mLastestChoicePosition] = false;
			mChoiceRecord[position] = choosed;
			break;
		case CHOICE_MODE_MUTILE:
			// Only a flag that changes moves the count, so choosing a chosen row twice counts once.
			mChoiceCount += mChoiceRecord[position] == choosed ? 0 : choosed ? 1 : -1;
			mChoiceRecord[position] = choosed;
			break;
		default:
			break;
		}

		mLastestChoicePosition = position;
		notifyDataSetChanged();
		// The listener gets the raw choosed flag even in mutex mode, where the row was set true
		// anyway.
		if (mListener != null) {
			mListener.onChoose(position, choosed);
		}
	}

	@Override
	public void onItemClick(View view, int position, boolean choosed) {
		resolveChoice(position, choosed);
	}

	public interface OnChooseListener {
		void onChoose(int position, boolean choosed);
	}
}
