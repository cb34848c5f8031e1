// Stand-in for the feedback SDK's developer reply (outside code that can't be had): only the type
// named by Conversation.SyncListener; the replacement server sends no developer replies.
package com.umeng.fb.model;

public class DevReply {
}
