/*
 * A section header row with a coloured vertical marker, a title and a bottom rule, plus an
 * optional "more" link. The link text and its arrow are built in setView, but only
 * setOnMoreListener adds them and makes them clickable. A header without a listener therefore
 * shows no link.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.text.Layout;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.widget.QtWidget;

public class HeadLineBarView extends QtView implements QtWidget.OnClickListener {
	public interface OnMoreListener {
		public void onMore(View v);

	}

	private QtTextWidget mTitle;
	private QtImageWidget mArrow;
	private QtTextWidget mMoreTv;
	private QtLineWidget mBottomLine;
	private QtLineWidget mLabel;

	public HeadLineBarView(Context context) {
		super(context);
		setView(context);
		setLayout();
	}

	private void setView(Context context) {
		mLabel = new QtLineWidget(context);
		mLabel.setBackgroundColorResource(R.color.highlight_base);
		mLabel.setOrientation(QtLineWidget.VERTICAL);
		addView(mLabel);
		mTitle = new QtTextWidget(context);
		mTitle.setTextColorResource(R.color.font_base);
		mTitle.setTextSizeResource(R.integer.font_size_big);
		addView(mTitle);
		mMoreTv = new QtTextWidget(context);
		mMoreTv.setText("更多");
		mMoreTv.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
		mMoreTv.setTextColorResource(R.color.font_base);
		mMoreTv.setTextSizeResource(R.integer.font_size_little);
		mArrow = new QtImageWidget(context);
		mArrow.setImage(R.drawable.common_logo_arrow);
		mBottomLine = new QtLineWidget(context);
		addView(mBottomLine);
	}

	private void setLayout() {
		setQtLayoutParams(720, 80, 720, 80, 0, 0);
		// Positions in the 720x80 row: the 8x35 marker at (13, 22) and the title from x 35. The
		// link text ends at x 673, just left of the 30x30 arrow at (683, 25), and the 1 px rule at
		// y 79 spans x 13 to 707.
		mLabel.setQtLayoutParams(720, 80, 8, 35, 13, 22);
		mTitle.setQtLayoutParams(720, 80, 400, 80, 35, 0);
		mMoreTv.setQtLayoutParams(720, 80, 100, 80, 573, 0);
		mArrow.setQtLayoutParams(720, 80, 30, 30, 683, 25);
		mBottomLine.setQtLayoutParams(720, 80, 694, 1, 13, 79);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setTitleColorResource(int resourceId) {
		mTitle.setTextColorResource(resourceId);
	}

	public void setLabelVisible(int visiblity) {
		mLabel.setvisiblity(visiblity);
	}

	private OnMoreListener mListener;

	public void setOnMoreListener(OnMoreListener listener) {
		addView(mMoreTv);
		addView(mArrow);
		this.mMoreTv.setOnClickListener(this);
		this.mArrow.setOnClickListener(this);
		this.mListener = listener;
	}

	@Override
	public void onClick(QtWidget v) {
		// Only the link text and the arrow carry this listener, and both are registered in the
		// same call that sets mListener. The whole bar is passed to onMore, not the widget that
		// was tapped.
		mListener.onMore(this);

	}
}
