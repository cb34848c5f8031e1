/*
 * Draws one horizontal or vertical line that fills the widget's laid-out box, with a stroke as
 * thick as the box height or width. Its color comes from the normal-state resource, or from the
 * highlight resource while highlighted, if that one is set.
 */
package fm.qingting.framework.base.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.valvalia.radio.R;

/**
 * 线条控件
 *
 */
public class QtLineWidget extends QtWidget implements ValueAnimator.AnimatorUpdateListener {
	public static final int VERTICAL = 1;
	public static final int HORIZONTAL = 2;

	private Paint mPaint;
	/**
	 * Any value other than HORIZONTAL draws a vertical line.
	 */
	private int mOrientation = HORIZONTAL; //1 表示竖线， 2表示横线

	public QtLineWidget(Context context) {
		super(context);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		//线条的默认颜色是 灰线颜色
		//如果对该颜色有特殊需求，请在设置layoutSpec时, 设置为其他颜色
		this.setBackgroundColorResource(R.color.background_seperator);
	}
	
	public void setBackgroundColor(int color) {
		super.setColor(UI_STATE_NORMAL, color);
	}

	public void setBackgroundColorResource(int resId) {
		super.setColorResource(UI_STATE_NORMAL, resId);
	}

	public void setHighlightBackgroundColor(int color) {
		super.setColor(UI_STATE_HIGHLIGHT, color);
	}

	public void setHighlightBackgroundColorResource(int resId) {
		super.setColorResource(UI_STATE_HIGHLIGHT, resId);
	}

	public void setOrientation(int orientation) {
		this.mOrientation = orientation;
	}

	@Override
	protected void onDrawWidget(Canvas canvas) {
		int color = mUIResource[UI_STATE_NORMAL].color;
		// In the highlight state its color is used only if it has been set; -1 means unset.
		if (mUIState == UI_STATE_HIGHLIGHT && mUIResource[UI_STATE_HIGHLIGHT].color != -1)
			color = mUIResource[UI_STATE_HIGHLIGHT].color;
		mPaint.setColor(color);
		if (mOrientation == HORIZONTAL) {
			int height = mLayoutParams.getHeight();
			mPaint.setStrokeWidth(height);
			// The line runs through the middle of the box, so a stroke as thick as the box covers
			// it exactly; e.g. height 2 at top 100 draws along y 101.
			canvas.drawLine(this.getLeft(), this.getTop() + height * 0.5f,
					this.getRight(), getTop() + height * 0.5f, mPaint);
		} else {
			// The vertical line is centred the same way, across the width.
			int width = mLayoutParams.getWidth();
			mPaint.setStrokeWidth(mLayoutParams.getWidth());
			canvas.drawLine(this.getLeft() + width * 0.5f, this.getTop(),
					this.getLeft() + width * 0.5f, this.getBottom(), mPaint);
		}
	}

	/**
	 * Animation updates are received but change nothing.
	 */
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
	}
}
