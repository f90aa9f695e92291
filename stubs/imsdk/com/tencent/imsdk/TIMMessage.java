// Stand-in for the Tencent IM SDK, which can't be had here: own code, written from the app's calls.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** A chat message: elements, sender, time (seconds), status, and the conversation it belongs to. */
public class TIMMessage {
    List<TIMElem> elems = new ArrayList<>();
    long seq;
    TIMConversationType convType;
    String peer;
    String sender = IMCore.identifier;
    boolean self = true;
    long time = System.currentTimeMillis() / 1000;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    TIMUserProfile senderProfile = IMCore.self;

    /** Returns 0 when the element was added. */
    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public long getElementCount() {
        return elems.size();
    }

    public long timestamp() {
        return time;
    }

    public boolean isSelf() {
        return self;
    }

    /** null until the message is sent or was received. */
    public TIMConversation getConversation() {
        return convType == null ? null : new TIMConversation(convType, peer);
    }

    public String getSender() {
        return sender;
    }

    public TIMUserProfile getSenderProfile() {
        return senderProfile;
    }

    /** The sender as a member of the group; null outside groups. */
    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        if (convType != TIMConversationType.Group) return null;
        TIMGroupMemberInfo info = new TIMGroupMemberInfo();
        info.user = sender;
        return info;
    }

    public TIMMessageStatus status() {
        return status;
    }
}
