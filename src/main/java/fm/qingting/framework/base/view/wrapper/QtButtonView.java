/*
 * Wraps one QtButtonWidget that fills the view and forwards text, colour, border and corner
 * settings to it, so callers style the button through this view. The background and border
 * overrides colour the inner button rather than the view itself.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;

import fm.qingting.framework.base.view.widget.QtButtonWidget;

public class QtButtonView extends QtView {
	
	private QtButtonWidget mButtonView;
	
	public QtButtonView(Context context) {
		super(context);
		mButtonView = new QtButtonWidget(context);
		// A 1x1 size in a 1x1 reference at offset 0,0 sizes the button to this view's full area,
		// whatever size the view is given.
		mButtonView.setQtLayoutParams(1, 1, 1, 1, 0, 0);
		addView(mButtonView, 0);
		setUIStateMode(true);
	}
	
	public void setText(String text){
		mButtonView.setText(text);
	}
	
	public void setTextSize(float size){
		mButtonView.setTextSize(size);
	}
	
	public void setTextSizeResource(int resourceId){
		mButtonView.setTextSizeResource(resourceId);
	}
	
	public void setTextColor(int color){
		mButtonView.setTextColor(color);
	}
	
	public void setTextColorResource(int resourceId){
		mButtonView.setTextColorResource(resourceId);
	}

	@Override
	public void setQtLayoutParams(int parentWidth, int parentHeight, int width, int height, int left, int top) {
		super.setQtLayoutParams(parentWidth, parentHeight, width, height, left, top);
	}

	@Override
	public void setBackgroundColor(int color) {
		// super is not called, so the wrapper's own background is left unchanged and only the
		// button is coloured.
		mButtonView.setBackgroundColor(color);
	}

	public void setBackgroundColorResource(int resourceId) {
		mButtonView.setBackgroundColorResource(resourceId);
	}
	
	public void setHighlightBackgroundColor(int color) {
		mButtonView.setHighlightBackgroundColor(color);
	}

	@Override
	public void setBorderColor(int color) {
		mButtonView.setBorderColor(color);
	}

	@Override
	public void setBorderColorResource(int resourceId) {
		mButtonView.setBorderColorResource(resourceId);
	}

	public void setRoundCorner(int radius) {
		mButtonView.setRoundCorner(radius);
	}
	
}
