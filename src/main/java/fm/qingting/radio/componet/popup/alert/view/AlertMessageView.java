/*
 * Shows the message body of an alert: a text widget with a thin separator beneath it. It starts at
 * a fixed 100 height with a two-line cap. setMessage re-measures the text and resizes the view,
 * the text and the separator together.
 */
package fm.qingting.radio.componet.popup.alert.view;

import android.content.Context;

import com.valvalia.radio.R;

import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtView;

class AlertMessageView extends QtView {

	private QtTextWidget mMessageTw;
	private QtLineWidget mBottomLw;

	public AlertMessageView(Context context) {
		super(context);

		setView();
		setLayout();

		setBackgroundResource(R.color.background_undertone);
	}

	private void setView() {
		Context context = getContext();
		mMessageTw = new QtTextWidget(context);
		mMessageTw.setMaxLineLimit(2);
		mMessageTw.setLineSpacing(0.1f);
		mMessageTw.setTextColorResource(R.color.font_base);
		mMessageTw.setTextSizeResource(R.integer.font_size_big);
		addView(mMessageTw);
		mBottomLw = new QtLineWidget(context);
		mBottomLw.setBackgroundColorResource(R.color.background_seperator);
		addView(mBottomLw);
	}

	private void setLayout() {
		setQtLayoutParams(720, 100, 600, 100, 0, 0);
		// The text sits 30 in from the left and is 540 wide, leaving 30 free on the right of the
		// 600.
		mMessageTw.setQtLayoutParams(600, 100, 540, 100, 30, 0);
		mBottomLw.setQtLayoutParams(600, 100, 600, 1, 0, 99);
	}

	public void setMessage(String message) {
		mMessageTw.setText(message);
		int line = mMessageTw.getLimitedLine();
		// getLimitedLine is read while the cap is still the 2 set in setView.
		if (line > 1) {
			// grow the view to fit all lines of the message
			mMessageTw.setMaxLineLimit(line);
			int height = mMessageTw.getLimitedHeight();
			setQtLayoutParams(720, height, 600, height, 0, 0);
			mMessageTw.setQtLayoutParams(600, height, 540, height, 30, 0);
			// The separator's offset tracks height - 1, just as 99 does for the default height of
			// 100.
			mBottomLw.setQtLayoutParams(600, height, 600, 1, 0, height - 1);
		} else {
			// Single-line messages keep the default height of 100 from setLayout.
			mMessageTw.setMaxLineLimit(1);
		}
	}
}
