/*
 * Shows the current live program's name, a broadcaster line and a live or replay badge, all read
 * from the LivePlayerAgent singleton. The fields are filled once at construction and again
 * whenever the player reports prepared or started, through listeners that removeListener detaches.
 * The time-off image's click handler opens TimerController.
 */
package fm.qingting.radio.componet.view;

import android.content.Context;
import android.text.Layout;

import com.valvalia.radio.R;

import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.player.LivePlayerAgent;
import fm.qingting.radio.componet.TimerController;

public class LiveProfileView extends QtView implements LivePlayerAgent.OnStartedListener, LivePlayerAgent.OnPreparedListener
{
	private QtTextWidget mProgramNameTw;
	private QtImageWidget mTimeOffIw;
	private QtTextWidget mBroadcasterTw;
	private QtImageWidget mStateIw;

	public LiveProfileView(Context context)
	{
		super(context);

		setView();
		setLayout();
		setListener();
		// setData runs last, so it replaces the default texts from setView whenever a current
		// program exists.
		setData();
	}

	private void setView()
	{
		Context context = getContext();

		mProgramNameTw = new QtTextWidget(context);
		mProgramNameTw.setAlignment(Layout.Alignment.ALIGN_CENTER);
		// These default texts remain when setData finds no current program.
		mProgramNameTw.setText("我是收音机");
		mProgramNameTw.setTextColorResource(R.color.font_inverse);
		mProgramNameTw.setTextSize(60);
		addView(mProgramNameTw);

		mBroadcasterTw = new QtTextWidget(context);
		mBroadcasterTw.setAlignment(Layout.Alignment.ALIGN_CENTER);
		mBroadcasterTw.setText("天天直播");
		mBroadcasterTw.setTextColorResource(R.color.font_inverse);
		mBroadcasterTw.setTextSizeResource(R.integer.font_size_big);
		addView(mBroadcasterTw);

		mTimeOffIw = new QtImageWidget(context);

		mStateIw = new QtImageWidget(context);
		mStateIw.setImage(R.drawable.player_logo_liveplay);
		addView(mStateIw);
	}

	private void setLayout()
	{
		setQtLayoutParams(720, 620, 720, 620, 0, 0);

		mProgramNameTw.setQtLayoutParams(720, 620, 660, 80, 30, 260);
		mTimeOffIw.setQtLayoutParams(720, 620, 100, 100, 500, 215);
		mBroadcasterTw.setQtLayoutParams(720, 620, 660, 60, 30, 300);
		mStateIw.setQtLayoutParams(720, 620, 132, 50, 550, 520);
	}

	private void setListener()
	{
		LivePlayerAgent.getInstance().setOnPreparedListener(this);
		LivePlayerAgent.getInstance().setOnStartedListener(this);

		mTimeOffIw.setOnClickListener(new QtWidget.OnClickListener()
		{
			@Override
			public void onClick(QtWidget view)
			{
				ControllerManager.getInstance().startController(TimerController.class);
			}
		});
	}

	/**
	 * Counterpart to the two player registrations in setListener; the click handler on mTimeOffIw
	 * is not affected.
	 */
	public void removeListener()
	{
		LivePlayerAgent.getInstance().removeOnStartedListener(this);
		LivePlayerAgent.getInstance().removeOnPreparedListener(this);
	}

	private void setData()
	{
		LiveProgramInfo program = LivePlayerAgent.getInstance().getCurrentProgram();
		// With no current program, the earlier texts and badge stay unchanged.
		if (program != null)
		{
			mProgramNameTw.setText(program.getName());
			mBroadcasterTw.setText("主播：" + program.getBroadcastersName());

			// isLive picks the live badge; any other program shows the replay badge.
			if (program.isLive())
				mStateIw.setImage(R.drawable.player_logo_liveplay);
			else
				mStateIw.setImage(R.drawable.player_logo_replay);
		}
	}

	@Override
	public void onPrepared()
	{
		// Refreshing on both prepared and started lets the texts follow a switch to a new program.
		setData();
	}

	@Override
	public void onStarted()
	{
		setData();
	}
}
