/*
 * Keeps a stack of Controller instances and shows the top one's root view inside one container
 * view. Starting a controller builds it by reflection, pushes it, and adds its root to the
 * container. backController pops the top controller, destroys it, and resumes and reveals the one
 * below. setViewContainer must be called before any start method.
 */
package fm.qingting.framework.base.controller;

import android.content.Context;
import android.util.Log;
import android.view.View;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.view.wrapper.QtViewGroup;

import java.lang.reflect.Constructor;
import java.util.Stack;

public class ControllerManager {
	private static final String TAG = "ControllerManager";
	/**
	 * Holds open controllers from bottom to top; after any start or back call the top equals
	 * mCurrentController.
	 */
	private Stack<Controller> mControllerPool;
	private static ControllerManager mInstance;
	private Controller mCurrentController;
	private QtViewGroup mViewContainer;
	private QtViewGroup mCurrentView;
	private ClassLoader mLoader;
	private Context mContext;

	public static ControllerManager getInstance() {
		if (mInstance == null) {
			mInstance = new ControllerManager();
		}
		return mInstance;
	}

	private ControllerManager() {
		mControllerPool = new Stack<Controller>();
		mLoader = getClass().getClassLoader();
		mContext = MyApplication.getInstance().getBaseContext();
	}

	public void setViewContainer(QtViewGroup container) {
		mViewContainer = container;
	}

	public void startController(Controller c) {
		if (c != null) {
			mCurrentController = c;
			mControllerPool.push(mCurrentController);
			mCurrentView = mCurrentController.getRootView();
			mCurrentView.setVisibility(View.VISIBLE);
			mViewContainer.addView(mCurrentView);
		}
	}

	public void startController(Class<?> cls) {
		startController(cls, true);
	}

	public void startController(Class<?> cls, boolean isHide) {
		if (cls != null) {
			if (mCurrentController != null) {
				mCurrentController.onPause();
			}
			// With isHide false, the previous view stays visible underneath the new one. In both
			// cases it stays in the container, so backController can reveal it.
			if ((mCurrentView != null) && isHide) {
				mCurrentView.setVisibility(View.INVISIBLE);
			}
			mCurrentController = getController(cls.getName());
			mControllerPool.push(mCurrentController);
			mCurrentView = mCurrentController.getRootView();
			mCurrentView.setVisibility(View.VISIBLE);
			mViewContainer.addView(mCurrentView);
		}
	}

	/**
	 * Needs at least two stacked controllers: with only one, peek after pop throws
	 * EmptyStackException. The revealed view is made visible again because a hiding start had set
	 * it invisible.
	 */
	public void backController() {
		mViewContainer.removeView(mCurrentView);
		mControllerPool.pop();
		mCurrentController.onDestory();
		mCurrentController = mControllerPool.peek();
		mCurrentController.onResume();
		mCurrentView = mCurrentController.getRootView();
		mCurrentView.setVisibility(View.VISIBLE);
		mViewContainer.bringChildToFront(mCurrentView);
	}

	public int controllerSize() {
		return mControllerPool.size();
	}
	
	public boolean topController() {
		return (mControllerPool.size() == 1) ? true : false;
	}

	@SuppressWarnings("unchecked")
	public Controller getController(String cls) {
		try {
			// The class needs a public constructor taking one Context. Any reflection failure is
			// logged and rethrown as a NullPointerException that names the class.
			Class<Controller> cc = (Class<Controller>) mLoader.loadClass(cls);
			Constructor<?> constructor = cc.getConstructor(Context.class);
			return (Controller) constructor.newInstance(mContext);
		} catch (Exception e) {
			Log.e(TAG, "Fail create controlle." + e.getMessage());
			throw new NullPointerException("Fail create controlle." + cls);
		}
	}
}
