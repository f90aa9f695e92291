// Stand-in for the IM demo's presentation module (com.tencent.qcloud.presentation), which can't be had here: own code, written from the app's calls.
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/** Hands each new message (the IM's, and those the app posts) to its observers as the update's argument. */
public class MessageEvent extends Observable implements TIMMessageListener {
    private static MessageEvent instance;

    private MessageEvent() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static synchronized MessageEvent getInstance() {
        if (instance == null) instance = new MessageEvent();
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) onNewMessage(msg);
        return false;
    }

    public void onNewMessage(TIMMessage msg) {
        setChanged();
        notifyObservers(msg);
    }
}
