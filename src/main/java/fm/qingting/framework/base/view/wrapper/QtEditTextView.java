/*
 * An EditText sized by a QtLayoutParams instead of its own text measuring, so it can be placed
 * like other views that implement QtViewInterface. update ignores all notifications.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import fm.qingting.framework.base.view.widget.QtLayoutParams;

public class QtEditTextView extends EditText implements QtViewInterface {

	private QtLayoutParams mLayoutParams;

	public QtEditTextView(Context context) {
		super(context);
		// Until setQtLayoutParams is called, the field fills its parent through a 1x1 reference.
		mLayoutParams = new QtLayoutParams(1, 1, 1, 1, 0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure is skipped, so setMeasuredDimension must be called here to meet the View
		// measuring contract.
		mLayoutParams.measure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(mLayoutParams.getWidth(), mLayoutParams.getHeight());
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public QtLayoutParams getQtLayoutParams() {
		return mLayoutParams;
	}

	@Override
	public void setQtLayoutParams(int pw, int ph, int w, int h, int l, int t) {
		mLayoutParams.setParams(pw, ph, w, h, l, t);
	}

	@Override
	public void update(String type, Object param) {
		
	}

}
