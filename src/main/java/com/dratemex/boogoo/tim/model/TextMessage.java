package com.dratemex.boogoo.tim.model;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.dratemex.boogoo.tim.adapter.ChatAdapter;
import com.dratemex.boogoo.tim.utils.EmoticonUtil;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageDraft;
import com.tencent.imsdk.TIMTextElem;

import java.util.Arrays;
import java.util.List;

/**
 * 文本消息：文字和表情。表情以 EmoticonUtil 的标签显示，如 "[微笑]"。
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * A conversation's draft, made into an unsent message to show its summary.
     */
    public TextMessage(TIMMessageDraft draft) {
        message = new TIMMessage();
        for (TIMElem elem : draft.getElems()) {
            message.addElement(elem);
        }
    }

    /**
     * What was typed in the chat box: each emoticon label becomes a face element, the text between
     * them text elements.
     */
    public TextMessage(String s) {
        message = new TIMMessage();
        List<String> labels = Arrays.asList(EmoticonUtil.emoticonData);
        int start = 0;
        for (int i = s.indexOf('['); i >= 0; i = s.indexOf('[', i + 1)) {
            int end = s.indexOf(']', i);
            if (end < 0) {
                break;
            }
            int index = labels.indexOf(s.substring(i, end + 1));
            if (index < 0) {
                continue;
            }
            if (i > start) {
                addText(s.substring(start, i));
            }
            TIMFaceElem face = new TIMFaceElem();
            face.setIndex(index);
            message.addElement(face);
            start = end + 1;
            i = end;
        }
        if (start < s.length()) {
            addText(s.substring(start));
        }
    }

    private void addText(String s) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        message.addElement(elem);
    }

    /**
     * The text with each face as its label; a face index outside the table adds nothing.
     */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            switch (elem.getType()) {
                case Text:
                    sb.append(((TIMTextElem) elem).getText());
                    break;
                case Face:
                    int index = ((TIMFaceElem) elem).getIndex();
                    if (index >= 0 && index < EmoticonUtil.emoticonData.length) {
                        sb.append(EmoticonUtil.emoticonData[index]);
                    }
                    break;
                default:
                    break;
            }
        }
        return sb.toString();
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        showText(this, viewHolder, context, getText());
    }

    /**
     * Fills the bubble of m with a line of text, after the checks every message makes (recycled
     * holder, revoked, avatar) and before its send status.
     */
    static void showText(Message m, ChatAdapter.ViewHolder viewHolder, Context context, String text) {
        m.clearView(viewHolder);
        if (m.checkRevoke(viewHolder)) return;
        m.showAvatar(viewHolder);
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(m.isSelf() ? 0xFFFFFFFF : 0xFF333333);
        tv.setText(text);
        m.getBubbleView(viewHolder).addView(tv);
        m.showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        String revoke = getRevokeSummary();
        return revoke != null ? revoke : getText();
    }

    @Override
    public void save() {

    }
}
