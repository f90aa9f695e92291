package com.dratemex.boogoo.tim.model;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * The logged-in user's IM friends, loaded when the instance is made (after the IM login) and on
 * refresh. Observers are told each time the list is in.
 */
public class FriendshipInfo extends Observable {

    private static FriendshipInfo instance;
    private Map<String, FriendProfile> friends = new HashMap<>();

    private FriendshipInfo() {
        refresh();
    }

    public static synchronized FriendshipInfo getInstance() {
        if (instance == null) {
            instance = new FriendshipInfo();
        }
        return instance;
    }

    public void refresh() {
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                friends.clear();
                for (TIMUserProfile profile : result) {
                    friends.put(profile.getIdentifier(), new FriendProfile(profile));
                }
                setChanged();
                notifyObservers();
            }
        });
    }

    /**
     * null when identify is not a friend.
     */
    public FriendProfile getProfile(String identify) {
        return friends.get(identify);
    }

    /**
     * Drops the friends and the instance, so the next user's login loads their own.
     */
    public void clear() {
        friends.clear();
        deleteObservers();
        instance = null;
    }
}
