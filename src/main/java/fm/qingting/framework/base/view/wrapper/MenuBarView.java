package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.view.widget.QtWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal-width tabs built from an array of titles, with one tab highlighted. The first
 * non-null call to setMenuBarTitles builds the tabs, and later calls only rename them.
 * setSelectedIndex moves the highlight without reporting it. A tap on another tab moves the
 * highlight and reports the new position to the OnSelectedListener.
 */
public class MenuBarView extends QtViewGroup implements View.OnClickListener{
	public interface OnSelectedListener {
		public void onSelected(View view, int position);
	}

	/**
	 * Recomputed in setLayout as 720 divided by the tab count.
	 */
	private int mMenuBarWidth = 180;
	private int mMenuBarHeight = 80;
	private List<MenuBarItemView> mListMenuBarView;
	private int mSelectedIndex = 0;
	private String[] mMenuBarTitles;
	private int mMenuBarCount = 0;
	private OnSelectedListener mSelectedListener;

	public MenuBarView(Context context) {
		super(context);
		setBackgroundResource(R.color.background_undertone);
	}

	public void setMenuBarTitles(String[] menuBarTitles) {
		if (menuBarTitles != null) {
			// Later calls reuse the first count, so a new array must hold at least that many
			// titles, and any extra titles are ignored.
			if (mListMenuBarView == null) {
				mListMenuBarView = new ArrayList<MenuBarItemView>();
				mMenuBarTitles = menuBarTitles;
				mMenuBarCount = mMenuBarTitles.length;
				setView();
				setLayout();
				setListener();
			} else {
				for (int index = 0; index < mMenuBarCount; ++index) {
					mListMenuBarView.get(index).setText(menuBarTitles[index]);
				}
			}
		}
	}

	private void setView() {
		Context context = getContext();
		for (int i = 0; i < mMenuBarCount; ++i) {
			MenuBarItemView itemView = new MenuBarItemView(context);
			itemView.setText(mMenuBarTitles[i]);
			itemView.setTextColorResource(R.color.font_base);
			itemView.setHighlightTextColorResource(R.color.highlight_base);
			itemView.setLabelColorResource(R.color.background_undertone);
			itemView.setLabelHighlightColorResource(R.color.highlight_base);
			mListMenuBarView.add(itemView);
			addView(itemView);
		}
		// The tab at mSelectedIndex, 0 by default, starts highlighted; this needs at least one
		// title.
		mListMenuBarView.get(mSelectedIndex).setUIState(QtWidget.UI_STATE_HIGHLIGHT);
	}

	private void setLayout() {
		int parentWidth = 720;
		int parentHeight = 80;
		setQtLayoutParams(parentWidth, parentHeight, parentWidth,
				parentHeight, 0, 0);
		// Integer division: 4 titles give 180 px tabs at x 0, 180, 360 and 540, while 7 titles
		// give 102 px tabs and leave 6 px uncovered at the right. An empty array makes this a
		// division by zero.
		mMenuBarWidth = parentWidth / mMenuBarCount;
		for (int i = 0; i < mMenuBarCount; ++i) {
			mListMenuBarView.get(i).setQtLayoutParams(parentWidth,
					parentHeight, mMenuBarWidth, mMenuBarHeight,
					i * mMenuBarWidth, 0);
		}
	}

	private void setListener() {
		for (int index = 0; index < mMenuBarCount; ++index) {
			mListMenuBarView.get(index).setOnClickListener(this);
		}
	}

	public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
		mSelectedListener = onSelectedListener;
	}

	/**
	 * Moves the highlight without notifying the listener, and does nothing if the index is already
	 * selected.
	 */
	public void setSelectedIndex(int selectedIndex) {
		if(mSelectedIndex!=selectedIndex){
			mListMenuBarView.get(mSelectedIndex).setUIState(QtWidget.UI_STATE_NORMAL);
			mSelectedIndex = selectedIndex;
			mListMenuBarView.get(mSelectedIndex).setUIState(QtWidget.UI_STATE_HIGHLIGHT);
		}
	}
	@Override
	public void onClick(View v) {
		// A tap on the tab that is already selected does nothing and fires no callback.
		if(v != mListMenuBarView.get(mSelectedIndex)){
			mListMenuBarView.get(mSelectedIndex).setUIState(QtWidget.UI_STATE_NORMAL);
			// The position is the tab's place in mListMenuBarView, which matches child order
			// because setView adds each tab to both in the same step.
			mSelectedIndex = mListMenuBarView.indexOf(v);
			mListMenuBarView.get(mSelectedIndex).setUIState(QtWidget.UI_STATE_HIGHLIGHT);
			if(mSelectedListener!=null){
				mSelectedListener.onSelected(this, mSelectedIndex);
			}
		}
	}
}
