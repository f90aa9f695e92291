/*
 * Wraps an image message so the chat bubble and the conversation summary both show the fixed label
 * "[图片]" instead of any picture.
 */
package com.dratemex.boogoo.tim.model;

import android.content.Context;

import com.dratemex.boogoo.tim.adapter.ChatAdapter;
import com.tencent.imsdk.TIMMessage;

/**
 * 图片消息：气泡里只显示 "[图片]"，这里的聊天不收发媒体内容。
 */
public class ImageMessage extends Message {

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        TextMessage.showText(this, viewHolder, context, "[图片]");
    }

    @Override
    public String getSummary() {
        // When getRevokeSummary returns a non-null text, it replaces the label.
        String revoke = getRevokeSummary();
        return revoke != null ? revoke : "[图片]";
    }

    @Override
    public void save() {

    }
}
