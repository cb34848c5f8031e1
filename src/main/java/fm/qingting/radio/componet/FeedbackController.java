/*
 * Shows a feedback screen with a text box and a send button placed in the navigation bar. A tap on
 * send checks the text: an empty string only shows a toast, and any other text is appended to the
 * feedback agent's default conversation, which is then synced with this controller as its
 * listener. When the sync reports sent user replies, the controller shows a thanks toast, calls
 * AppEnvironment.hideImme and asks ControllerManager to go back to the previous controller.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.valvalia.radio.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import fm.qingting.framework.base.app.AppEnvironment;
import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.view.widget.QtButtonWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.base.view.wrapper.NavigationBarView;
import fm.qingting.framework.base.view.wrapper.QtEditTextView;

import java.util.List;

public class FeedbackController extends Controller implements QtWidget.OnClickListener, Conversation.SyncListener {

	private NavigationBarView mTopBarView;
	private QtEditTextView mInputView;
	private QtButtonWidget mSendBw;

	private FeedbackAgent mAgent;
	private Conversation mConversation;
	
	public FeedbackController(Context context) {
		super(context);	
		
		mAgent = new FeedbackAgent(getContext());
		mConversation = mAgent.getDefaultConversation();

		setView();
		setLayout();
		setListener();

		setThemeResource(R.color.background_undertone);
	}

	private void setView() {

		Context context = getContext();

		mTopBarView = new NavigationBarView(context);
		mTopBarView.setTitle("意见反馈");
		mTopBarView.setBottomLineVisiblity(View.VISIBLE);
		addView(mTopBarView);

		mSendBw = new QtButtonWidget(context);
		mSendBw.setText("发送");
		mSendBw.setTextColorResource(R.color.font_inverse);
		mSendBw.setTextSizeResource(R.integer.font_size_middle);
		mTopBarView.addView(mSendBw);

		mInputView = new QtEditTextView(context);
		mInputView.setBackgroundResource(R.color.background_base);
		mInputView.setMaxLines(10);
		mInputView.setTextSize(13);
		mInputView.setGravity(Gravity.TOP);
		mInputView.setHintTextColor(Color.DKGRAY);
		mInputView.setHint("你的参与是我们最大的动力");
		mInputView.setTextColor(Color.rgb(0x27, 0x29, 0x30));
		addView(mInputView);

	}

	private void setLayout() {

		mTopBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 0);
		// The button is a child of the top bar, so it is placed in a 720 by 120 frame at left 600,
		// filling the rightmost 120 units.
		mSendBw.setQtLayoutParams(720, 120, 120, 120, 600, 0);
		mInputView.setQtLayoutParams(720, 1200, 660, 300, 30, 120);

	}

	private void setListener() {
		mSendBw.setOnClickListener(this);
	}

	@Override
	public void onClick(QtWidget v) {
		
		String feedback = mInputView.getText().toString();
		// Only the exact empty string is rejected; text made only of spaces is sent as it is.
		if (feedback.equals("")) {
			Toast.makeText(getContext(), "反馈内容为空", Toast.LENGTH_SHORT).show();
		} else {
			// The box is not cleared, so each further tap before the reply arrives adds the same
			// text again and starts another sync.
			mConversation.addUserReply(feedback);
			mConversation.sync(this);
		}
		
	}

	/**
	 * Developer replies that arrive during a sync are ignored by this screen.
	 */
	@Override
	public void onReceiveDevReply(List<DevReply> replies) {
		
	}

	@Override
	public void onSendUserReply(List<Reply> replies) {
		// Runs whatever the list holds, so any reported send closes the screen.
		Toast.makeText(getContext(), "反馈成功，谢谢支持。", Toast.LENGTH_SHORT).show();
		AppEnvironment.hideImme();
		ControllerManager.getInstance().backController();		
	}

	
}
