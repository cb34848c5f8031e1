/*
 * Shows one row of a live-programme list: a vertical highlight bar, the programme name, its time
 * span, a state badge and a bottom divider. update looks up the programme from the id string it
 * receives, fills in the texts and calls setState. setState picks the bar visibility and the badge
 * text from whether this is the player's current programme and from the programme's state. A tap
 * plays a replay or live programme that is not already current and goes back one controller, or
 * toggles the reservation of a bookable programme. mHasReservation is shared by setState and the
 * click handler so the toggle knows the current side.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.helper.TimeHelper;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.media.helper.MediaHelper;
import fm.qingting.framework.media.media.local.ReservationCenter;
import fm.qingting.framework.media.player.LivePlayerAgent;

class LiveProgramItemView extends QtView {
	/**
	 * Stays null until update finds a programme; setState and clicks do nothing while it is null.
	 */
	private LiveProgramInfo mProgram;
	
	public LiveProgramItemView(Context context) {
		super(context);
		setView();
		setLayout();
		setListener();
	}

	private QtLineWidget mLabelLw;
	private QtTextWidget mNameTw;
	private QtTextWidget mPeriodTw;
	private QtTextWidget mStateTw;
	private QtLineWidget mBottomLw;
	
	private void setView() {
		Context context = getContext();
		mLabelLw = new QtLineWidget(context);
		mLabelLw.setBackgroundColorResource(R.color.highlight_base);
		// vertical
		mLabelLw.setOrientation(QtLineWidget.VERTICAL);
		mLabelLw.setvisiblity(View.INVISIBLE);
		addView(mLabelLw);

		mNameTw = new QtTextWidget(context);
		mNameTw.setTextColorResource(R.color.font_base);
		mNameTw.setTextSizeResource(R.integer.font_size_middle);
		addView(mNameTw);
		
		mStateTw = new QtTextWidget(context);
		mStateTw.setAlignment(Layout.Alignment.ALIGN_CENTER);
		mStateTw.setBorderColorResource(R.color.highlight_base);
		mStateTw.setBorderWidth(2);
		mStateTw.setRoundCorner(3);
		mStateTw.setTextColorResource(R.color.highlight_base);
		mStateTw.setTextSizeResource(R.integer.font_size_little);
		addView(mStateTw);

		mPeriodTw = new QtTextWidget(context);
		mPeriodTw.setTextColorResource(R.color.font_reference);
		mPeriodTw.setTextSizeResource(R.integer.font_size_little);
		addView(mPeriodTw);
		
		mBottomLw = new QtLineWidget(context);
		addView(mBottomLw);
	}

	private void setLayout() {
		setQtLayoutParams(720, 120, 720, 120, 0, 0);
		// The label is a 10-wide strip down the row's left edge, and the divider below is one unit
		// tall at y 119, the last line of the 120-high row.
		mLabelLw.setQtLayoutParams(720, 120, 10, 120, 0, 0);
		mNameTw.setQtLayoutParams(720, 120, 400, 45, 30, 20);
		mPeriodTw.setQtLayoutParams(720, 120, 400, 45, 30, 65);
		mStateTw.setQtLayoutParams(720, 120, 120, 40, 550, 40);
		mBottomLw.setQtLayoutParams(720, 120, 720, 1, 0, 119);
	}
	
	@Override
	public void update(String type, Object params) {
		// params must be a String id; anything else fails the cast, and an unknown id leaves
		// mProgram null and the row unchanged.
		mProgram = MediaHelper.getLiveProgram((String)params);
		if (mProgram != null) {
			mNameTw.setText(mProgram.getName());
			mPeriodTw.setText(TimeHelper.getClockTime(mProgram.getStartTime()) + " - " + TimeHelper.getClockTime(mProgram.getEndTime()));

			setState();
		}
	}
	
	private boolean mHasReservation;
	private void setState() {
		if (mProgram != null) {
			LiveProgramInfo program = LivePlayerAgent.getInstance().getCurrentProgram();
			// The current programme is matched by reference, so only the exact instance the player
			// holds lights the bar, not an equal copy.
			if (program == mProgram) {
				mLabelLw.setvisiblity(View.VISIBLE);
			} else {
				mLabelLw.setvisiblity(View.INVISIBLE);
			}

			// The badge is reset to the outlined style before the switch, so a filled live or
			// booked style from an earlier update does not linger.
			mStateTw.setBackgroundColor(Color.TRANSPARENT);
			mStateTw.setBorderColorResource(R.color.highlight_base);
			mStateTw.setTextColorResource(R.color.highlight_base);
			
			// A state outside these three cases keeps the previous badge text.
			switch (mProgram.getState()) {
			case LiveProgramInfo.STATE_REPLAY: // past program, replay
				if (mProgram == program) {
					mStateTw.setText("正在回听");
				} else {
					mStateTw.setText("回听");
				}
				break;
			case LiveProgramInfo.STATE_LIVE: // live now
				if (mProgram == program) {
					mStateTw.setText("正在直播");
				} else {
					mStateTw.setText("直播");
				}
				mStateTw.setTextColorResource(R.color.font_inverse);
				mStateTw.setBackgroundColorResource(R.color.highlight_base);
				break;
			case LiveProgramInfo.STATE_BOOKING: // upcoming, can be reserved
				// The reservation lookup is stored so that a later tap toggles from this value
				// without querying ReservationCenter again.
				mHasReservation = ReservationCenter.hasReservation(mProgram);
				if (mHasReservation) {
					mStateTw.setText("已经预约");
					mStateTw.setBackgroundColorResource(R.color.highlight_base);
					mStateTw.setTextColorResource(R.color.font_inverse);
				} else {
					mStateTw.setText("预约");
					mStateTw.setBackgroundColor(Color.TRANSPARENT);
					mStateTw.setTextColorResource(R.color.highlight_base);
				}
				break;
			}
		}
	}
	
	private void setListener() {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mProgram != null) {
					switch (mProgram.getState()) {
					case LiveProgramInfo.STATE_REPLAY:
					case LiveProgramInfo.STATE_LIVE:
						LiveProgramInfo program = LivePlayerAgent.getInstance().getCurrentProgram();
						// Tapping the programme that is already playing does nothing; otherwise
						// playback switches and the screen returns to the previous controller.
						if (mProgram != program) {
							LivePlayerAgent.getInstance().play(mProgram);
							ControllerManager.getInstance().backController();
						}
						break;
					case LiveProgramInfo.STATE_BOOKING:
						// The reservation is flipped in ReservationCenter, then the flag and badge
						// are updated here to match, without another call to setState.
						if (mHasReservation) {
							ReservationCenter.delete(mProgram);
							mHasReservation = false;

							mStateTw.setText("预约");
							mStateTw.setBackgroundColor(Color.TRANSPARENT);
							mStateTw.setTextColorResource(R.color.highlight_base);
						} else {
							ReservationCenter.put(mProgram);
							mHasReservation = true;

							mStateTw.setText("已经预约");
							mStateTw.setBackgroundColorResource(R.color.highlight_base);
							mStateTw.setTextColorResource(R.color.font_inverse);
						}
						break;
					}
				}
			}
		});
	}
}
