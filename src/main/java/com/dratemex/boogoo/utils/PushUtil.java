/*
 * The single instance adds itself as an observer of MessageEvent when getInstance() first builds
 * it, and from then on update() receives each new TIMMessage. A message that passes the filters
 * replaces the one notification kept under NOTIFY_ID, so only the latest shows; on Android 8 and
 * later it goes to the "chat" channel.
 */
package com.dratemex.boogoo.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.tim.model.GroupInfo;
import com.dratemex.boogoo.tim.model.GroupTipMessage;
import com.dratemex.boogoo.tim.model.Message;
import com.dratemex.boogoo.tim.model.MessageFactory;
import com.dratemex.boogoo.ui.MainActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.Observable;
import java.util.Observer;

/**
 * 新消息通知：别人发来的每条聊天消息在通知栏提示（发送者和摘要），点击打开主界面。群提示和关闭了
 * 消息提醒的群不提示。IM 登录后建立一次。
 */
public class PushUtil implements Observer {

    private static final String CHANNEL = "chat";
    private static final int NOTIFY_ID = 1;
    /**
     * Built lazily under the class lock, so the observer is added only once however many callers
     * ask.
     */
    private static PushUtil instance;

    private PushUtil() {
        MessageEvent.getInstance().addObserver(this);
    }

    public static synchronized PushUtil getInstance() {
        if (instance == null) {
            instance = new PushUtil();
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        TIMMessage msg = (TIMMessage) data;
        if (msg.isSelf()) {
            return;
        }
        Message message = MessageFactory.getMessage(msg);
        // A null from MessageFactory leaves no summary to show, so nothing is posted.
        if (message == null || message instanceof GroupTipMessage) {
            return;
        }
        // Group messages notify only when the stored option for that group is ReceiveAndNotify;
        // other conversations skip this check.
        if (msg.getConversation().getType() == TIMConversationType.Group
                && GroupInfo.getInstance().getMessageOpt(msg.getConversation().getPeer()) != TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
            return;
        }
        // Falls back to the raw sender id when no profile came with the message.
        String sender = msg.getSenderProfile() == null ? msg.getSender() : msg.getSenderProfile().getNickName();
        Context context = App.getInstance();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating the channel again on each message is allowed; an existing channel with this
            // id is kept.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_UPDATE_CURRENT reuses and refreshes the one PendingIntent for request code 0;
        // FLAG_IMMUTABLE keeps other apps from changing its intent.
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.tab_1_select)
                .setContentTitle(sender)
                .setContentText(message.getSummary())
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFY_ID, notification);
    }
}
