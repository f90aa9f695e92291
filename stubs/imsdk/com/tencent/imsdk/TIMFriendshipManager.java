// Stand-in for the Tencent IM SDK, which can't be had here: own code, written from the app's calls.
package com.tencent.imsdk;

import org.json.JSONObject;

import java.util.List;

/** Profiles (nickname, face) and the friendships, both kept by the backend. */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void getUsersProfile(List<String> users, final TIMValueCallBack<List<TIMUserProfile>> cb) {
        IMCore.callFor("/im/profile/get", new TIMValueCallBack<JSONObject>() {
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }

            public void onSuccess(JSONObject o) {
                cb.onSuccess(IMCore.profiles(o.optJSONArray("list")));
            }
        }, "ids", android.text.TextUtils.join(",", users));
    }

    /** Sets the fields the param was given; the others stay. */
    public void modifyProfile(ModifyUserProfileParam param, TIMCallBack cb) {
        IMCore.call("/im/profile/set", cb, "nick", param.nickname, "face", param.faceUrl);
    }

    public void getFriendList(final TIMValueCallBack<List<TIMUserProfile>> cb) {
        IMCore.callFor("/im/friend/list", new TIMValueCallBack<JSONObject>() {
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }

            public void onSuccess(JSONObject o) {
                cb.onSuccess(IMCore.profiles(o.optJSONArray("list")));
            }
        });
    }

    public void addFriend(String identifier, TIMCallBack cb) {
        IMCore.call("/im/friend/add", cb, "peer", identifier);
    }

    public void deleteFriend(String identifier, TIMCallBack cb) {
        IMCore.call("/im/friend/delete", cb, "peer", identifier);
    }

    public static class ModifyUserProfileParam {
        String nickname;
        String faceUrl;

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }
    }
}
