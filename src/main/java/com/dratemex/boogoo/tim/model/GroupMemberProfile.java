/*
 * Answers the ProfileSummary views for one group member. It keeps only the member's group record;
 * avatar and nickname are looked up in UsershipInfo on every call rather than stored, so they
 * change as that cache fills.
 */
package com.dratemex.boogoo.tim.model;

import android.content.Context;
import android.content.Intent;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.ui.UserDetailActivity;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;

/**
 * A group member. Name and avatar come from UsershipInfo once it has the member's profile.
 */
public class GroupMemberProfile implements ProfileSummary {

    private TIMGroupMemberInfo info;

    //被禁言
    public boolean isQuiet;

    public GroupMemberProfile(TIMGroupMemberInfo info) {
        this.info = info;
        // Worked out once when the object is made; a later mute or unmute shows only after a new
        // GroupMemberProfile is built from fresh member info.
        isQuiet = info.getSilenceSeconds() > 0;
    }

    @Override
    public String getAvatarUrl() {
        TIMUserProfile profile = UsershipInfo.getInstance().getProfile(info.getUser());
        // Answers "" while UsershipInfo has no profile for the member.
        return profile == null ? "" : profile.getFaceUrl();
    }

    @Override
    public int getAvatarRes() {
        return R.drawable.icon_user_default;
    }

    /**
     * The group name card, else the nickname, else the identifier.
     */
    @Override
    public String getName() {
        if (!info.getNameCard().equals("")) {
            return info.getNameCard();
        }
        TIMUserProfile profile = UsershipInfo.getInstance().getProfile(info.getUser());
        // For example, an empty name card and the nickname "Ann" give "Ann"; with no profile
        // loaded yet, the user id is shown.
        if (profile != null && !profile.getNickName().equals("")) {
            return profile.getNickName();
        }
        return info.getUser();
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getIdentify() {
        return info.getUser();
    }

    @Override
    public void onClick(Context context) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("id", info.getUser());
        // Type 2 marks a group member; FriendProfile opens the same screen with 0.
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }

    @Override
    public String getUserId() {
        return info.getUser();
    }
}
