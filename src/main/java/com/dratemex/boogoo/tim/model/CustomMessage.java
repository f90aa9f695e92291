/*
 * Shows an activity card sent as an IM custom message. The constructor pulls pkid, title, desc and
 * imgUrl out of the JSON payload once. showMessage builds the card inside the bubble, and a tap
 * opens the activity's detail page by pkid.
 */
package com.dratemex.boogoo.tim.model;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratemex.boogoo.R;
import com.dratemex.boogoo.tim.adapter.ChatAdapter;
import com.dratemex.boogoo.ui.ActionDetailActivity;
import com.dratemex.boogoo.utils.CommUtils;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.StandardCharsets;

/**
 * 自定义消息：ShareFriendActionActivity 发出的活动卡片
 * {"actionParam":{"activity":{pkid,title,desc,imgUrl}},"userAction":8}，点击打开活动详情。
 */
public class CustomMessage extends Message {

    public String pkid, title, desc, imgUrl;

    public CustomMessage(TIMMessage message) {
        this.message = message;
        // The payload is the first element's bytes, read as UTF-8 JSON; only actionParam.activity
        // is read, and userAction is not checked here.
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        JSONObject json = JSON.parseObject(new String(elem.getData(), StandardCharsets.UTF_8));
        JSONObject activity = json.getJSONObject("actionParam").getJSONObject("activity");
        pkid = activity.getString("pkid");
        title = activity.getString("title");
        desc = activity.getString("desc");
        imgUrl = activity.getString("imgUrl");
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        // When checkRevoke answers true, the row is left as it set it and no card is drawn.
        if (checkRevoke(viewHolder)) return;
        showAvatar(viewHolder);
        // A new card view is inflated on every bind and added to the bubble after clearView.
        View root = LayoutInflater.from(context).inflate(R.layout.view_custom_action, null);
        ((TextView) root.findViewById(R.id.tv_title)).setText(title);
        ((TextView) root.findViewById(R.id.tv_desc)).setText(desc);
        CommUtils.setImage(imgUrl, (ImageView) root.findViewById(R.id.iv_logo));
        getBubbleView(viewHolder).addView(root);
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mContext was set by ChatAdapter before this bind; the pkid goes to the detail
                // screen as "id".
                Intent intent = new Intent(mContext, ActionDetailActivity.class);
                intent.putExtra("id", pkid);
                mContext.startActivity(intent);
            }
        });
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        String revoke = getRevokeSummary();
        // For a card titled "Hike" the summary reads "[活动]Hike"; a revoked message gets the revoke
        // summary instead.
        return revoke != null ? revoke : "[活动]" + title;
    }

    @Override
    public void save() {

    }
}
