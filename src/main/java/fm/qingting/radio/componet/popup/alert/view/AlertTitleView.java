/*
 * Draws the title strip of an alert: centred text over an underline in the highlight colour,
 * inside a fixed 100-high band. setTitle only changes the text, so the strip's size never depends
 * on the title.
 */
package fm.qingting.radio.componet.popup.alert.view;

import android.content.Context;
import android.text.Layout;

import com.valvalia.radio.R;

import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtView;

class AlertTitleView extends QtView {

	private QtTextWidget mTitleTw;
	private QtLineWidget mBottomLw;

	public AlertTitleView(Context context) {
		super(context);

		setView();
		setLayout();

		setBackgroundResource(R.color.background_undertone);
	}

	private void setView() {
		Context context = getContext();
		mTitleTw = new QtTextWidget(context);
		mTitleTw.setAlignment(Layout.Alignment.ALIGN_CENTER);
		mTitleTw.setTextColorResource(R.color.highlight_base);
		mTitleTw.setTextSizeResource(R.integer.font_size_big);
		addView(mTitleTw);
		mBottomLw = new QtLineWidget(context);
		mBottomLw.setBackgroundColorResource(R.color.highlight_base);
		addView(mBottomLw);
	}

	private void setLayout() {
		setQtLayoutParams(720, 100, 600, 100, 60, 0);
		mTitleTw.setQtLayoutParams(600, 100, 600, 100, 0, 0);
		// Since 30 + 540 + 30 = 600 and 98 + 2 = 100, the underline ends flush with the bottom of
		// the band and is inset 30 at each side.
		mBottomLw.setQtLayoutParams(600, 100, 540, 2, 30, 98);
	}

	public void setTitle(String title) {
		// Only the text changes; unlike AlertMessageView, nothing here is re-measured or resized.
		mTitleTw.setText(title);
	}
}
