// Stand-in for the feedback SDK's user reply (outside code that can't be had): the text the user
// wrote and whether it has reached the server yet.
package com.umeng.fb.model;

public class Reply {

	final String content;
	boolean sent;

	Reply(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return content;
	}
}
