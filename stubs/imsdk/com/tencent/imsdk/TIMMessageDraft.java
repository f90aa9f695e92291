// Stand-in for the Tencent IM SDK, which can't be had here: own code, written from the app's calls.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** Unsent input kept with a conversation (in this process) by TIMConversationExt.setDraft. */
public class TIMMessageDraft {
    List<TIMElem> elems = new ArrayList<>();
    long timestamp = System.currentTimeMillis() / 1000;

    public void addElem(TIMElem elem) {
        elems.add(elem);
    }

    public List<TIMElem> getElems() {
        return elems;
    }

    /** Seconds, like TIMMessage.timestamp(). */
    public long getTimestamp() {
        return timestamp;
    }
}
