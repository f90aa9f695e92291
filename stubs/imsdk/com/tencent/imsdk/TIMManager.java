// Stand-in for the Tencent IM SDK, which can't be had here: own code, written from the app's calls.
package com.tencent.imsdk;

import android.content.Context;

/** Login to the backend's IM paths, conversations, and the listeners told of new messages. */
public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    public static TIMManager getInstance() {
        return instance;
    }

    /** Takes the backend address from the string resource base_url (the system property boogoo.baseUrl wins). */
    public void init(Context context) {
        int id = context.getResources().getIdentifier("base_url", "string", context.getPackageName());
        if (id != 0) IMCore.baseUrl = context.getString(id);
    }

    /** identifier is the user's pkid, userSig the one the backend issued at login. */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        IMCore.login(identifier, userSig, cb);
    }

    public void logout(TIMCallBack cb) {
        IMCore.logout(cb);
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        IMCore.push = settings;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
        IMCore.listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        IMCore.listeners.remove(listener);
    }
}
