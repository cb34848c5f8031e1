/*
 * Base for screen controllers. Each one owns a single QtViewGroup root, created in the
 * constructor, and sets that root's child views, background and click listener. ControllerManager
 * stacks these roots in a shared container and drives onPause, onResume and onDestory. onDestory
 * clears and drops the root, so it must be the last call made.
 */
package fm.qingting.framework.base.controller;

import android.content.Context;
import android.os.IBinder;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.view.wrapper.QtViewGroup;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;

public abstract class Controller {
	private QtViewGroup mRootView;
	private Context mContext;
	private String mName;

	public Controller(Context c) {
		mContext = c;
		mRootView = new QtViewGroup(mContext);
		mRootView.setQtLayoutParams(720, 1200, 720, 1200, 0, 0);
		mRootView.setBackgroundResource(R.color.background_undertone);
	}

	public Context getContext() {
		return mContext;
	}
	
	public String getName() {
		// The name is lazily cached from the runtime subclass's simple name, not the
		// package-qualified one.
		if (mName == null) {
			mName = getClass().getSimpleName();
		}
		return mName;
	}

	public IBinder getApplicationWindowToken() {
		return mRootView.getApplicationWindowToken();
	}

	public void addView(QtViewInterface view) {
		// The argument must also be a View, or the cast throws ClassCastException.
		mRootView.addView((View) view);
	}

	public void addView(QtViewGroup view) {
		mRootView.addView(view);
	}

	public void setThemeResource(int resid) {
		mRootView.setBackgroundResource(resid);
	}

	public void setThemeColor(int color) {
		mRootView.setBackgroundColor(color);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mRootView.setOnClickListener(listener);
	}

	public QtViewGroup getRootView() {
		return mRootView;
	}

	public void onPause() {

	}

	public void onResume() {

	}

	public void onDestory() {
		mRootView.removeAllViews();
		mRootView = null;
	}

}
