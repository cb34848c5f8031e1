/*
 * Adds only setters that store a colour for the inherited normal UI state, given either as a value
 * or as a resource id.
 */
package fm.qingting.framework.base.view.widget;

import android.content.Context;

public class QtBorderWidget extends QtWidget {

	public QtBorderWidget(Context context) {
		super(context);
	}

	public void setBackgroundColor(int color) {
		setColor(UI_STATE_NORMAL, color);
	}
	
	public void setBackgroundColorResource(int resource_id){
		setColorResource(UI_STATE_NORMAL,resource_id);
	}
}
