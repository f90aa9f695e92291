/*
 * Adapts one SDK conversation for the conversation list. The constructor copies the type and peer
 * id into inherited fields. Names and avatars are then looked up in GroupInfo or FriendshipInfo,
 * falling back to the peer id or an empty string. The caller supplies the newest message through
 * setLastMessage. getLastMessageSummary and getLastMessageTime compare it with any stored draft by
 * the same rule, so the text and the time shown agree.
 */
package com.dratemex.boogoo.tim.model;

import android.content.Context;
import android.util.Log;

import com.dratemex.boogoo.tim.ChatActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.ext.message.TIMConversationExt;

/**
 * 显示在消息列表的会话
 */
public class NomalConversation extends Conversation{

    private TIMConversation conversation;

    /**
     * Null until setLastMessage is called; while null, the summary is empty text and the time is
     * 0.
     */
    private Message lastMessage;

    public NomalConversation(TIMConversation conversation){
        this.conversation = conversation;
        type = conversation.getType();
        identify = conversation.getPeer();
    }

    public void setLastMessage(Message message){
        lastMessage = message;
    }

    /**
     * Groups read the avatar from GroupInfo; other chats use the friend profile, or an empty
     * string when the friend is not cached.
     */
    @Override
    public String getAvatar(){
        String avatar = "";
        if (type == TIMConversationType.Group){
            avatar = GroupInfo.getInstance().getAvatarUrl(identify);
        }else {
            FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
            if (profile != null) {
                avatar = profile.getAvatarUrl();
                Log.d("", "dev:avatar1:" + avatar);
            }
            Log.d("", "dev:avatar2:" + avatar);
        }
        return avatar;
    }

    @Override
    public void navToDetail(Context context){
        ChatActivity.navToChat(context,identify,type);
    }

    /**
     * The message wins ties. A last message at 500 with a draft at 500 shows the message summary,
     * while a draft at 600 shows the draft text behind the draft tag.
     */
    @Override
    public String getLastMessageSummary() {

        TIMConversationExt ext = new TIMConversationExt(conversation);
        if (ext.hasDraft()){
            // The draft is wrapped as a text message so its summary reads like one.
            TextMessage message = new TextMessage(ext.getDraft());
            if (lastMessage != null && lastMessage.getMessage().timestamp() >= ext.getDraft().getTimestamp()){
                return lastMessage.getSummary();
            }else{
                return "[草稿]" + message.getSummary();
            }
        }else {
            return lastMessage == null ? "" : lastMessage.getSummary();
        }
    }

    @Override
    public String getName(){
        // A group name falls back to the group id when GroupInfo returns empty; one-to-one chats
        // use the friend profile name or the peer id.
        if (type == TIMConversationType.Group){
            name = GroupInfo.getInstance().getGroupName(identify);
            if (name.equals("")){
                name = identify;
            }
        }else {
            FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
            if (profile == null) {
                name = identify;
            } else {
                name = profile.getName();
            }
        }
        return name;
    }

    /**
     * Returns 0 when no SDK conversation is wrapped.
     */
    @Override
    public long getUnreadNum(){
        if (conversation == null){
            return 0;
        }
        TIMConversationExt ext = new TIMConversationExt(conversation);
        return ext.getUnreadMessageNum();
    }

    @Override
    public void readAllMessage(){
        if (conversation != null) {
            TIMConversationExt ext = new TIMConversationExt(conversation);
            ext.setReadMessage(null,null);
        }
    }

    /**
     * Only groups can count as muted here: any receive option other than receive-and-notify counts
     * as not notifying.
     */
    @Override
    public boolean isNotNotify(){
        if (type == TIMConversationType.Group){
            if (GroupInfo.getInstance().getMessageOpt(identify) != TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same tie rule as getLastMessageSummary to pick either the message time or the draft
     * time.
     */
    @Override
    public long getLastMessageTime() {
        TIMConversationExt ext = new TIMConversationExt(conversation);
        //有草稿
        if (ext.hasDraft()){
            //消息日期比草稿新
            if (lastMessage != null && lastMessage.getMessage().timestamp() >= ext.getDraft().getTimestamp()){
                return lastMessage.getMessage().timestamp();
            }else{
                return ext.getDraft().getTimestamp();
            }
        }else{
            return lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
        }
    }

    /**
     * Reads from the wrapped conversation rather than from the copied type field.
     */
    public TIMConversationType getType(){
        return conversation.getType();
    }
}
