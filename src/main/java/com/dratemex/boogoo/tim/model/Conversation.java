/*
 * Base for one entry of the conversation list: subclasses answer its avatar, name, last-message
 * summary and time, unread count and notify setting, and open it on tap. identify is the only
 * field with a getter here.
 */
package com.dratemex.boogoo.tim.model;

import android.content.Context;

import com.tencent.imsdk.TIMConversationType;

/**
 * 会话列表中的一项
 */
public abstract class Conversation {

    //会话对象id
    protected String identify;

    //会话类型
    public TIMConversationType type;

    //会话对象名称
    protected String name;

    public String getIdentify() {
        return identify;
    }

    //会话头像
    public abstract String getAvatar();

    //跳转到聊天界面或会话详情
    public abstract void navToDetail(Context context);

    //最后一条消息摘要
    public abstract String getLastMessageSummary();

    public abstract String getName();

    //未读消息数量
    public abstract long getUnreadNum();

    //将所有消息标记为已读
    public abstract void readAllMessage();

    //是否关闭了消息提醒
    public abstract boolean isNotNotify();

    //最后一条消息的时间（秒）
    public abstract long getLastMessageTime();
}
