package com.tencent.imsdk;

/** Test fixture: a text message as the IM hands it over, in the given status (the backend never revokes). */
public final class TestMessages {
    private TestMessages() {
    }

    public static TIMMessage text(String text, TIMConversationType type, String peer, String sender, String nick,
                                  boolean self, TIMMessageStatus status) {
        TIMMessage m = new TIMMessage();
        TIMTextElem e = new TIMTextElem();
        e.setText(text);
        m.addElement(e);
        m.convType = type;
        m.peer = peer;
        m.sender = sender;
        m.self = self;
        m.status = status;
        m.senderProfile = new TIMUserProfile();
        m.senderProfile.identifier = sender;
        m.senderProfile.nickName = nick;
        return m;
    }

    /** A message the app made, as the IM holds it once sent to peer, in the given status. */
    public static TIMMessage sent(TIMMessage m, TIMConversationType type, String peer, TIMMessageStatus status) {
        m.convType = type;
        m.peer = peer;
        m.status = status;
        return m;
    }
}
