// Stand-in for the Tencent IM SDK, which can't be had here: own code, written from the app's calls.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.IMCore;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageDraft;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

/** Unread count, read mark, draft and history of one conversation. Call on the main thread. */
public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public boolean hasDraft() {
        return IMCore.draft(conversation) != null;
    }

    public TIMMessageDraft getDraft() {
        return IMCore.draft(conversation);
    }

    /** null drops the draft. */
    public void setDraft(TIMMessageDraft draft) {
        IMCore.setDraft(conversation, draft);
    }

    public long getUnreadMessageNum() {
        return IMCore.unread(conversation);
    }

    /** Marks the whole conversation read (msg is not looked at); cb may be null. */
    public void setReadMessage(TIMMessage msg, TIMCallBack cb) {
        IMCore.read(conversation, cb);
    }

    /** Up to count messages older than lastMsg (null: the newest), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        IMCore.messages(conversation, count, lastMsg, cb);
    }
}
