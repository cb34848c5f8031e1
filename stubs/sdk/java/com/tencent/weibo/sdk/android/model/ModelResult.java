// Stand-in for the Tencent Weibo SDK's call result (outside code that can't be had): whether the
// call succeeded and its body, which ShareHelper parses as JSON through getObj().toString().
package com.tencent.weibo.sdk.android.model;

public class ModelResult {

	private final boolean mSuccess;
	private final Object mObj;

	public ModelResult(boolean success, Object obj) {
		mSuccess = success;
		mObj = obj;
	}

	public boolean isSuccess() {
		return mSuccess;
	}

	public Object getObj() {
		return mObj;
	}

	@Override
	public String toString() {
		return "ModelResult[success=" + mSuccess + ", obj=" + mObj + "]";
	}
}
