/*
 * Turns a group tips element into a one-line system notice in the chat list. showMessage hides
 * both chat bubbles and shows the text from getSummary, or hides the notice line when that text is
 * empty. getSummary reads the first element of the wrapped message as a tips element. It builds
 * text for joins, mute changes and admin changes, and takes member names from the UsershipInfo
 * cache. isRefreshGroup tells callers whether the tip is a join.
 */
package com.dratemex.boogoo.tim.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dratemex.boogoo.tim.adapter.ChatAdapter;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsElemMemberInfo;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 群提示消息
 */
public class GroupTipMessage extends Message {

    public GroupTipMessage(TIMMessage message){
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(getSummary())){
            viewHolder.systemMessage.setVisibility(View.VISIBLE);
            viewHolder.systemMessage.setText(getSummary());
        }else{
            viewHolder.systemMessage.setVisibility(View.GONE);
        }

    }

    @Override
    public String getSummary() {
        // Casts without checking, so the first element must be a group tips element, as
        // MessageFactory arranges for GroupTips types.
        TIMGroupTipsElem tipsElem = (TIMGroupTipsElem)message.getElement(0);
        StringBuilder sb = new StringBuilder();
        // One iterator over the changed members serves both the Join and the ModifyMemberInfo
        // branches; the other tip types never read it.
        Iterator<Map.Entry<String, TIMGroupMemberInfo>> iter = tipsElem.getChangedGroupMemberInfo().entrySet().iterator();
        String groupTip = "";
        switch (tipsElem.getTipsType()){
            case Join:
                while (iter.hasNext()){
                    Map.Entry<String, TIMGroupMemberInfo> entry = iter.next();
                    sb.append(getName(entry.getValue()));
                    sb.append(" ");
                }
                // Names missing from the cache come back empty, so a join whose names are all
                // empty leaves only spaces, and trimming keeps the tip empty. With names A and B
                // the text is "A B 加入群".
                if (!TextUtils.isEmpty(sb.toString().trim())) {
                    sb.append("加入群");
                    groupTip = sb.toString();
                }
                break;
            case ModifyMemberInfo:
                while (iter.hasNext()){
                    Map.Entry<String, TIMGroupMemberInfo> entry = iter.next();
                    TIMGroupMemberInfo info = entry.getValue();
                    // A shut time of 0 means the mute was lifted and above 0 means muted. -1 means
                    // the member is absent from the tips list, and nothing is added for that
                    // member.
                    if (getShutTime(info, tipsElem.getMemberInfoList()) == 0){
                        sb.append(getName(entry.getValue()) + "禁言限制取消");
                        sb.append(" ");
                    }else if (getShutTime(info, tipsElem.getMemberInfoList()) > 0){
                        sb.append(getName(entry.getValue()) + "被禁言");
                        sb.append(" ");
                    }
                    sb.append("");
                }
                groupTip = sb.toString();
                break;
            // Quit, kick and group info changes, like any type with no case, return the empty
            // string, so showMessage hides the notice.
            case Quit:
                break;
            case CancelAdmin:
            case SetAdmin:
                groupTip = "管理员变更";
                break;
            case ModifyGroupInfo:
                break;
            case Kick:
                break;
        }
        return groupTip;
    }

    /**
     * Returns the nickname from the UsershipInfo cache, or an empty string while that cache has no
     * profile for the user.
     */
    private String getName(TIMGroupMemberInfo info){
        TIMUserProfile timUserProfile = UsershipInfo.getInstance().getProfile(info.getUser());
        if (timUserProfile != null) {
            return timUserProfile.getNickName();
        }
        return "";
    }

    /**
     * Matches the member by identifier in the tips member list; -1 signals no match and lies below
     * any real shut time.
     */
    private long getShutTime(TIMGroupMemberInfo info, List<TIMGroupTipsElemMemberInfo> memberList){
        for (TIMGroupTipsElemMemberInfo member : memberList){
            if (member.getIdentifier().equals(info.getUser())){
                return member.getShutupTime();
            }
        }
        return -1;
    }

    @Override
    public void save() {

    }

    /**
     * True only for join tips.
     */
    public boolean isRefreshGroup(){
        TIMGroupTipsElem tipsElem = (TIMGroupTipsElem)message.getElement(0);
        if (tipsElem.getTipsType() == TIMGroupTipsType.Join){
            return true;
        }
        return false;
    }

}
