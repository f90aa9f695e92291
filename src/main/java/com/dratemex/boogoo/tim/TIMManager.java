package com.dratemex.boogoo.tim;

import android.content.Context;
import android.util.Log;

import com.dratemex.boogoo.tim.model.FriendshipInfo;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;

/**
 * The app's own IM helper (not the SDK's TIMManager): starts the SDK and keeps the IM friends in
 * step with the app's matches. Results are only logged.
 */
public class TIMManager {

    public static void initTIM(Context context) {
        com.tencent.imsdk.TIMManager.getInstance().init(context);
    }

    //相互好感后成为 IM 好友
    public static void addFriend(String userPkid) {
        TIMFriendshipManager.getInstance().addFriend(userPkid, new FriendCallBack("addFriend"));
    }

    //解除匹配后删除 IM 好友
    public static void deleteFriend(String userPkid) {
        TIMFriendshipManager.getInstance().deleteFriend(userPkid, new FriendCallBack("deleteFriend"));
    }

    /**
     * On success the friends cache is reloaded, so names and avatars follow.
     */
    private static class FriendCallBack implements TIMCallBack {
        private String action;

        FriendCallBack(String action) {
            this.action = action;
        }

        @Override
        public void onError(int code, String desc) {
            Log.d("", "tim:" + action + " failed. code: " + code + " errmsg: " + desc);
        }

        @Override
        public void onSuccess() {
            FriendshipInfo.getInstance().refresh();
        }
    }
}
