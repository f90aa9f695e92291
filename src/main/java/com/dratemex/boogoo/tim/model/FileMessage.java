/*
 * Wraps an IM file message so the chat list and summaries have a row for it. Drawing is handed to
 * TextMessage.showText with a fixed label, and save does nothing.
 */
package com.dratemex.boogoo.tim.model;

import android.content.Context;

import com.dratemex.boogoo.tim.adapter.ChatAdapter;
import com.tencent.imsdk.TIMMessage;

/**
 * 文件消息：气泡里只显示 "[文件]"，这里的聊天不收发媒体内容。
 */
public class FileMessage extends Message {

    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        TextMessage.showText(this, viewHolder, context, "[文件]");
    }

    @Override
    public String getSummary() {
        String revoke = getRevokeSummary();
        return revoke != null ? revoke : "[文件]";
    }

    @Override
    public void save() {

    }
}
