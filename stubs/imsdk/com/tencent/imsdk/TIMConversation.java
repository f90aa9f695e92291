// Stand-in for the Tencent IM SDK, which can't be had here: own code, written from the app's calls.
package com.tencent.imsdk;

/** A chat with one user (C2C, peer = the user's identifier) or in a group (peer = the group id). */
public class TIMConversation {
    final TIMConversationType type;
    final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** The message's status is Sending until the backend answers, then SendSucc or SendFail. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        IMCore.send(this, msg, cb);
    }
}
