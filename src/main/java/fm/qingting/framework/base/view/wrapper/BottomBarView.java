/*
 * Shows an ad view as a bottom bar whose size comes from QtLayoutParams rather than from the
 * parent's usual layout pass. The constructor builds the ad view and attaches it to fill the bar.
 * onMeasure then forces the bar to the size QtLayoutParams computes. The QtViewInterface methods
 * hand the bar and its params to the framework.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.valvalia.radio.R;

import fm.qingting.framework.base.view.widget.QtLayoutParams;

public class BottomBarView extends RelativeLayout implements QtViewInterface{
	private QtLayoutParams mLayoutParams;
	private AdView adview;
	public BottomBarView(Context context) {
		super(context);
		adview = new AdView(context, "YOUR_AD_PLACE_ID");
		mLayoutParams = new QtLayoutParams(1, 1, 1, 1, 0, 0);
		setBackgroundResource(R.color.background_navigation);
		// The ad view fills the bar in both directions.
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(adview, rllp);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The bar's own size is resolved first, so the ad view child is measured within it.
		mLayoutParams.measure(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(mLayoutParams.getWidthMeasureSpec(), mLayoutParams.getHeightMeasureSpec());
		// Called after super so that the size from QtLayoutParams replaces whatever RelativeLayout
		// measured from its child.
		setMeasuredDimension(mLayoutParams.getWidth(),
				mLayoutParams.getHeight());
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
	/**
	 * No events are handled here; the bar's content is fixed at construction.
	 */
	@Override
	public void update(String event, Object info) {
		
	}
}
