/*
 * Process-wide cache of SDK user profiles, created lazily on the first getInstance call.
 * refresh(groupId) loads a group's members and passes their ids to refresh(users). On success that
 * call replaces the whole cached list and notifies the listener. GroupTipMessage and Message read
 * names and avatars through getProfile, so these stay empty until a refresh has succeeded.
 */
package com.dratemex.boogoo.tim.model;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.ArrayList;
import java.util.List;

public class UsershipInfo {
    private static UsershipInfo instance;
    private List<TIMUserProfile> profiles;
    /**
     * A single slot: setLoadListener replaces any earlier listener, and null means no callbacks.
     */
    private LoadListener listener;

    public void setLoadListener(LoadListener listener){
        this.listener = listener;
    }


    private UsershipInfo(){
        profiles = new ArrayList<>();
    }

    public static synchronized UsershipInfo getInstance(){
        if (instance == null){
            instance = new UsershipInfo();
        }
        return instance;
    }

    public void refresh(List<String> users){
        TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                if (listener != null){
                    listener.onloadError();
                }
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                // Clears before adding, so profiles from an earlier refresh disappear and the list
                // holds only the latest result.
                profiles.clear();
                profiles.addAll(result);
                if (listener != null){
                    listener.onloadFinish();
                }
            }
        });
    }

    /**
     * Loads the member list first, then their profiles. An error in either step reports
     * onloadError to the listener.
     */
    public void refresh(String groupId){
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                if (listener != null){
                    listener.onloadError();
                }
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                // A null member list ends here without any listener callback.
                if (timGroupMemberInfos != null) {
                    ArrayList<String> users = new ArrayList<String>();
                    for (TIMGroupMemberInfo info : timGroupMemberInfos) {
                        users.add(info.getUser());
                    }
                    refresh(users);
                }
            }
        });

    }

    /**
     * Linear scan by identifier; returns null when the user is not cached.
     */
    public TIMUserProfile getProfile(String identify){
        for (int i = 0; i < profiles.size(); i++){
            if (profiles.get(i).getIdentifier().equals(identify)){
                return profiles.get(i);
            }
        }
        return null;
    }

    public interface LoadListener{
        void onloadFinish();
        void onloadError();
    }

}
