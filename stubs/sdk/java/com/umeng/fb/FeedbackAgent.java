// Stand-in for the feedback SDK's entry point (outside code that can't be had): hands out the
// default conversation, whose sync sends the user's replies to the feedback path of the server.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

	private final Conversation mDefaultConversation = new Conversation();

	public FeedbackAgent(Context context) {
	}

	public Conversation getDefaultConversation() {
		return mDefaultConversation;
	}
}
