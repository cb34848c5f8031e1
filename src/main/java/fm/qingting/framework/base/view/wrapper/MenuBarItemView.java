package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.text.Layout;

import com.valvalia.radio.R;

import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;

/**
 * One tab of MenuBarView: a centred title, a short divider on its right edge and a coloured strip
 * along its bottom, each with normal and highlight colours set by the owner.
 */
class MenuBarItemView extends QtView {
	private QtTextWidget mTitleTv;
	private QtLineWidget mSeperatorLv;
	private QtLineWidget mLabelLv;
    /**
     * Fixed at construction from hashCode and returned by getId, so the value does not depend on
     * setId.
     */
    private int mId;
	public MenuBarItemView(Context context) {
		super(context);
		setView(context);
		setLayout();
		setUIStateMode(true);
		setTouchUIStateMode(false);
	}

	private void setView(Context context) {
		mId = hashCode();
		mTitleTv = new QtTextWidget(context);
		mTitleTv.setTextSizeResource(R.integer.font_size_middle);
		mTitleTv.setAlignment(Layout.Alignment.ALIGN_CENTER);
		addView(mTitleTv);
		mSeperatorLv = new QtLineWidget(context);
		mSeperatorLv.setOrientation(QtLineWidget.VERTICAL);
		addView(mSeperatorLv);
		mLabelLv = new QtLineWidget(context);
		addView(mLabelLv);
	}

	private void setLayout() {
		setQtLayoutParams(180, 80, 180, 80, 0, 0);
		mTitleTv.setQtLayoutParams(180, 80, 180, 80, 0, 0);
		// Within the 180x80 tab the 2x40 divider sits at x 179, y 20, centred vertically. The
		// 180x5 strip covers y 75 to 80.
		mSeperatorLv.setQtLayoutParams(180, 80, 2, 40, 179, 20);
		mLabelLv.setQtLayoutParams(180, 80, 180, 5, 0, 75);
	}
	
	/**
	 * Overrides View.getId, so any lookup or comparison by id sees mId instead of the id the
	 * framework assigns.
	 */
	@Override
	public int getId(){
		return mId;
	}

	public void setText(String text) {
		mTitleTv.setText(text);
	}

	public void setTextColor(int color) {
		mTitleTv.setTextColor(color);
	}

	public void setTextColorResource(int resourceId) {
		mTitleTv.setTextColorResource(resourceId);
	}

	public void setHighlightTextColor(int color) {
		mTitleTv.setHighlightTextColor(color);
	}

	public void setHighlightTextColorResource(int resourceId) {
		mTitleTv.setHighlightTextColorResource(resourceId);
	}

	/**
	 * The label colour methods act on the bottom strip's background; the title's colours go
	 * through the text colour methods above.
	 */
	public void setLabelColor(int color) {
		mLabelLv.setBackgroundColor(color);
	}

	public void setLabelColorResource(int resourceId) {
		mLabelLv.setBackgroundColorResource(resourceId);
	}

	public void setLabelHighlightColor(int color) {
		mLabelLv.setHighlightBackgroundColor(color);
	}

	public void setLabelHighlightColorResource(int resourceId) {
		mLabelLv.setHighlightBackgroundColorResource(resourceId);
	}

	public void hideSeperator() {
		// Invisible, so the separator keeps its space and is not drawn.
		mSeperatorLv.setvisiblity(INVISIBLE);
	}
}
