/*
 * A single-line, centred text widget, with setters that send disabled-state border and text
 * colours to the base's per-state resources.
 */
package fm.qingting.framework.base.view.widget;

import android.content.Context;
import android.text.Layout;

/**
 * A text button: centred one-line text, with its own border and text colours when disabled.
 */
public class QtButtonWidget extends QtAbsTextWidget {

	public QtButtonWidget(Context context) {
		super(context);
		setMaxLine(1);
		setAlignment(Layout.Alignment.ALIGN_CENTER);
	}

	/**
	 * Only the disabled state is set here; the other states keep what the base holds.
	 */
	public void setDisableBorderColorResource(int id) {
		setBorderColorResource(UI_STATE_DISABLE, id);
	}

	public void setDisableTextColorResource(int id) {
		setTextColorResource(UI_STATE_DISABLE, id);
	}
}
