/*
 * Draws a row of equally wide buttons at the foot of an alert, one per name, with listeners
 * attached by matching index. The constructor builds the buttons, lays them out, then wires the
 * listeners, in that order, because layout and wiring both walk mButtons.
 */
package fm.qingting.radio.componet.popup.alert.view;

import android.content.Context;

import com.valvalia.radio.R;

import fm.qingting.framework.base.view.widget.QtButtonWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.base.view.wrapper.QtView;

import java.util.ArrayList;

class AlertButtonView extends QtView {

	/**
	 * These are the same list objects the caller passed in, and they are read only while the
	 * constructor runs.
	 */
	private ArrayList<String> mButtonNames;
	private ArrayList<QtWidget.OnClickListener> mListeners;

	private ArrayList<QtButtonWidget> mButtons;

	public AlertButtonView(Context context, ArrayList<String> buttons, ArrayList<QtWidget.OnClickListener> listeners) {
		super(context);
		mButtonNames = buttons;
		mListeners = listeners;

		mButtons = new ArrayList<QtButtonWidget>();

		setView();
		setLayout();
		setListener();

		setBackgroundResource(R.color.background_undertone);
	}

	private void setView() {
		Context context = getContext();
		for (int i = 0; i < mButtonNames.size(); i++) {
			QtButtonWidget tmpButtonBw = new QtButtonWidget(context);
			tmpButtonBw.setText(mButtonNames.get(i));
			tmpButtonBw.setBorderColorResource(R.color.background_seperator);
			tmpButtonBw.setTextColorResource(R.color.highlight_base);
			tmpButtonBw.setTextSizeResource(R.integer.font_size_big);
			mButtons.add(tmpButtonBw);
			addView(tmpButtonBw);
		}
	}

	private void setLayout() {
		// Needs at least one button or the division fails; AlertView only builds this view for a
		// non-empty list. With 3 buttons, rowW = 200 and the x offsets run 0, 200, 400.
		int rowW = 600 / mButtons.size();
		int rowH = 100;
		int rowX = 0;
		setQtLayoutParams(720, 100, 600, 100, 0, 0);
		for (int i = 0; i < mButtons.size(); i++) {
			mButtons.get(i).setQtLayoutParams(600, rowH, rowW, rowH, rowX, 0);
			rowX += rowW;
		}
	}

	/**
	 * A null or empty listener list leaves every button without a listener. Otherwise the list
	 * must be at least as long as the button list, which AlertBuilder ensures.
	 */
	private void setListener() {
		if (mListeners == null || mListeners.size() == 0)
			return;

		for (int i = 0; i < mButtons.size(); i++) {
			mButtons.get(i).setOnClickListener(mListeners.get(i));
		}
	}
}
