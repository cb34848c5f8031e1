/*
 * A text widget that starts at one line, with a setter that changes the limit and redraws.
 */
package fm.qingting.framework.base.view.widget;

import android.content.Context;

/**
 * A text label: one line unless a line limit is set.
 */
public class QtTextWidget extends QtAbsTextWidget {

	public QtTextWidget(Context context) {
		super(context);
		setMaxLine(1);
	}

	public void setMaxLineLimit(int maxLines) {
		setMaxLine(maxLines);
		// Needed so the new line limit shows at once, without waiting for another change.
		invalidate();
	}

	@Override
	public void setLineSpacing(float lineSpacing) {
		super.setLineSpacing(lineSpacing);
	}
}
