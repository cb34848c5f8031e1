/*
 * A full-screen, transparent container that stacks an optional title, message and button row and
 * centres the stack. AlertBuilder creates one per show and calls setTitle, setMessage and
 * setButton once each, and each call makes a fresh child and adds it. onLayout sums the children's
 * heights and places them top to bottom from a centred origin. A click on the container itself
 * calls AlertBuilder.dismiss.
 */
package fm.qingting.radio.componet.popup.alert.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.base.view.wrapper.QtViewGroup;
import fm.qingting.radio.componet.popup.alert.AlertBuilder;

import java.util.ArrayList;

public class AlertView extends QtViewGroup implements View.OnClickListener {

	private AlertTitleView mTitleView;
	private AlertMessageView mMessageView;
	private AlertButtonView mButtonView;

	public AlertView(Context context) {
		super(context);

		setBackgroundColor(Color.TRANSPARENT);
		setOnClickListener(this);
		setQtLayoutParams(720, 1200, 720, 1200, 0, 0);
	}

	public void setTitle(String title) {
		mTitleView = new AlertTitleView(getContext());
		mTitleView.setTitle(title);
		addView(mTitleView);
	}

	public void setMessage(String message) {
		mMessageView = new AlertMessageView(getContext());
		mMessageView.setMessage(message);
		addView(mMessageView);
	}

	/**
	 * Null or empty lists add no button row, which also keeps AlertButtonView from dividing by
	 * zero.
	 */
	public void setButton(ArrayList<String> buttons, ArrayList<QtWidget.OnClickListener> listeners) {
		if (buttons == null || buttons.size() == 0)
			return;
		mButtonView = new AlertButtonView(getContext(), buttons, listeners);
		addView(mButtonView);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// w takes the width of the last present child, and h is the sum of the heights of all
		// present children.
		int w = 0;
		int h = 0;
		if (mTitleView != null) {
			w = mTitleView.getQtLayoutParams().getWidth();
			h += mTitleView.getQtLayoutParams().getHeight();
		}
		if (mMessageView != null) {
			w = mMessageView.getQtLayoutParams().getWidth();
			h += mMessageView.getQtLayoutParams().getHeight();
		}
		if (mButtonView != null) {
			w = mButtonView.getQtLayoutParams().getWidth();
			h += mButtonView.getQtLayoutParams().getHeight();
		}

		// center the stacked title, message and buttons
		int dl = mLayoutParams.getLeft() + (mLayoutParams.getWidth() - w) / 2;
		// For example, in a 1200-high frame holding a title, a message and buttons that are each
		// 100 high, h = 300 and dt = top + 450.
		int dt = mLayoutParams.getTop() + (mLayoutParams.getHeight() - h) / 2;

		if (mTitleView != null) {
			mTitleView.layout(dl, dt, dl + mTitleView.getQtLayoutParams().getWidth(), dt + mTitleView.getQtLayoutParams().getHeight());
			// dt moves past each part in turn, so a missing part closes up instead of leaving a
			// gap.
			dt += mTitleView.getQtLayoutParams().getHeight();
		}
		if (mMessageView != null) {
			mMessageView.layout(dl, dt, dl + mMessageView.getQtLayoutParams().getWidth(), dt + mMessageView.getQtLayoutParams().getHeight());
			dt += mMessageView.getQtLayoutParams().getHeight();
		}
		if (mButtonView != null) {
			mButtonView.layout(dl, dt, dl + mButtonView.getQtLayoutParams().getWidth(), dt + mButtonView.getQtLayoutParams().getHeight());
		}
	}

	@Override
	public void onClick(View v) {
		// Closes the whole alert: AlertBuilder pops its controller and clears the button lists.
		AlertBuilder.dismiss();
	}
}
