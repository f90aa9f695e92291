// Stand-in for the Tencent IM SDK, which can't be had here: own code, written from the app's calls.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.IMCore;
import com.tencent.imsdk.TIMConversation;

import java.util.List;

public class TIMManagerExt {
    private static final TIMManagerExt instance = new TIMManagerExt();

    public static TIMManagerExt getInstance() {
        return instance;
    }

    /** The logged-in user's conversations: those the backend listed at login, and those messages or drafts came to since. */
    public List<TIMConversation> getConversationList() {
        return IMCore.conversations();
    }
}
