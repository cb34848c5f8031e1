/*
 * Draws a 100-high title bar with centred text and a one-pixel divider along its bottom row.
 * setTitle replaces the text and can be called again, as SharePopupView does when it chooses a
 * channel or program title.
 */
package fm.qingting.radio.componet.popup.popup.view;

import android.content.Context;
import android.text.Layout;

import com.valvalia.radio.R;

import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtView;

class ShareTitleView extends QtView {

	private QtTextWidget mTitleTw;

	private QtLineWidget mBottomLw;

	public ShareTitleView(Context context) {
		super(context);
		setView();
		setLayout();
	}

	private void setView() {
		Context context = getContext();
		mTitleTw = new QtTextWidget(context);
		mTitleTw.setAlignment(Layout.Alignment.ALIGN_CENTER);
		mTitleTw.setTextColorResource(R.color.font_base);
		mTitleTw.setTextSizeResource(R.integer.font_size_middle);
		addView(mTitleTw);
		mBottomLw = new QtLineWidget(context);
		addView(mBottomLw);
	}

	private void setLayout() {
		setQtLayoutParams(720, 100, 720, 100, 0, 0);
		mTitleTw.setQtLayoutParams(720, 100, 720, 100, 0, 0);
		// An offset of 99 with a height of 1 puts the divider on the bar's last pixel row.
		mBottomLw.setQtLayoutParams(720, 100, 720, 1, 0, 99);
	}

	public void setTitle(String title) {
		mTitleTw.setText(title);
	}
}
