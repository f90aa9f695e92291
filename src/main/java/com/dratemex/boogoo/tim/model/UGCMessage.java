/*
 * Wraps a short-video message so the chat bubble and the conversation summary both show the fixed
 * label "[小视频]" instead of any video.
 */
package com.dratemex.boogoo.tim.model;

import android.content.Context;

import com.dratemex.boogoo.tim.adapter.ChatAdapter;
import com.tencent.imsdk.TIMMessage;

/**
 * 小视频消息：气泡里只显示 "[小视频]"，这里的聊天不收发媒体内容。
 */
public class UGCMessage extends Message {

    public UGCMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        TextMessage.showText(this, viewHolder, context, "[小视频]");
    }

    @Override
    public String getSummary() {
        // When getRevokeSummary returns a non-null text, it replaces the label.
        String revoke = getRevokeSummary();
        return revoke != null ? revoke : "[小视频]";
    }

    @Override
    public void save() {

    }
}
