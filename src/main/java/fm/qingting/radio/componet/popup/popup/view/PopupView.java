/*
 * Provides a full-screen transparent layer that holds one content view and places it according to
 * location flags. Tapping the layer dismisses the popup through PopupHelper. setContentView keeps
 * only the first view it is given. onLayout needs that view to be set, because it reads the
 * content's layout size to work out the position.
 */
package fm.qingting.radio.componet.popup.popup.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import fm.qingting.framework.base.view.wrapper.QtViewGroup;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;
import fm.qingting.radio.componet.popup.popup.PopupHelper;

public class PopupView extends QtViewGroup {

	/**
	 * Bit flags for setLocation: TOP or BOTTOM picks the vertical edge and LEFT or RIGHT the
	 * horizontal one. An axis with neither flag set is centred.
	 */
	public class Location {
		public static final int TOP = 0x00000001;
		public static final int BOTTOM = 0x00000002;
		public static final int LEFT = 0x00000004;
		public static final int RIGHT = 0x00000008;
		public static final int CENTER = 0x00000010;
	}

	private int mLocation;

	private QtViewInterface mContentView;

	public PopupView(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		setQtLayoutParams(720, 1200, 720, 1200, 0, 0);
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupHelper.dismiss();
			}
		});
	}

	public void setContentView(QtViewInterface view) {
		// Only the first content view is kept, and later calls are ignored; index 0 makes it the
		// first child.
		if (mContentView == null) {
			mContentView = view;
			addView((View) view, 0);
		}
	}

	public void setLocation(int location) {
		mLocation = location;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 根据对应参数，确定content的位置
		int x = 0;
		int y = 0;
		// LEFT wins over RIGHT, and TOP wins over BOTTOM. For example, TOP|RIGHT (0x9): 0x9&LEFT
		// is 0, so horizontal falls to 0x9&RIGHT, which is RIGHT, while vertical is TOP. A
		// location of 0, the default, centres both axes.
		int horizontal = mLocation & Location.LEFT;
		int vertical = mLocation & Location.TOP;
		horizontal = horizontal == 0 ? mLocation & Location.RIGHT : horizontal;
		vertical = vertical == 0 ? mLocation & Location.BOTTOM : vertical;
		horizontal = horizontal == 0 ? Location.CENTER : horizontal;
		vertical = vertical == 0 ? Location.CENTER : vertical;
		switch (horizontal) {
		case Location.LEFT:
			x = mLayoutParams.getLeft();
			break;
		case Location.RIGHT:
			x = mLayoutParams.getLeft() + mLayoutParams.getWidth()
					- mContentView.getQtLayoutParams().getWidth();
			break;
		case Location.CENTER:
			x = mLayoutParams.getLeft()
					+ (mLayoutParams.getWidth() - mContentView
							.getQtLayoutParams().getWidth()) / 2;
			break;
		}
		switch (vertical) {
		case Location.TOP:
			y = mLayoutParams.getTop();
			break;
		case Location.BOTTOM:
			y = mLayoutParams.getTop() + mLayoutParams.getHeight()
					- mContentView.getQtLayoutParams().getHeight();
			break;
		// For a layer with top 0 and height 1200 and a content height of 300, centring gives
		// y=(1200-300)/2=450, while BOTTOM gives 1200-300=900.
		case Location.CENTER:
			y = mLayoutParams.getTop()
					+ (mLayoutParams.getHeight() - mContentView
							.getQtLayoutParams().getHeight()) / 2;
			break;
		}
		((View) mContentView).layout(x, y, mContentView.getQtLayoutParams().getWidth() + x,
				mContentView.getQtLayoutParams().getHeight() + y);
	}
}
