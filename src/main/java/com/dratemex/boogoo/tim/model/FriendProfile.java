/*
 * Answers the ProfileSummary views for an IM friend straight from its TIMUserProfile. The avatar
 * resource is the default user icon, and a tap opens the user's detail screen.
 */
package com.dratemex.boogoo.tim.model;

import android.content.Context;
import android.content.Intent;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.ui.UserDetailActivity;
import com.tencent.imsdk.TIMUserProfile;

/**
 * 好友资料
 */
public class FriendProfile implements ProfileSummary {

    private TIMUserProfile profile;

    public FriendProfile(TIMUserProfile profile) {
        this.profile = profile;
    }

    @Override
    public String getAvatarUrl() {
        return profile.getFaceUrl();
    }

    @Override
    public int getAvatarRes() {
        return R.drawable.icon_user_default;
    }

    /**
     * The IM nickname, or the identifier when none is set.
     */
    @Override
    public String getName() {
        // A null or empty nickname gives the identifier, so an unnamed friend shows as their id.
        if (profile.getNickName() == null || profile.getNickName().equals("")) {
            return profile.getIdentifier();
        }
        return profile.getNickName();
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getIdentify() {
        return profile.getIdentifier();
    }

    //好友的资料页
    @Override
    public void onClick(Context context) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("id", getIdentify());
        // Type 0 marks a friend; GroupMemberProfile opens the same screen with 2.
        intent.putExtra("type", 0);
        context.startActivity(intent);
    }

    /**
     * Same value as getIdentify.
     */
    @Override
    public String getUserId() {
        return profile.getIdentifier();
    }
}
