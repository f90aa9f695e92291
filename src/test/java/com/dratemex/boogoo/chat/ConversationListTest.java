/*
 * Drives the main screen's conversation tab against a stub IM server. Messages are pushed into the
 * server with Chat.send, before or after Chat.signIn. The tests then poll with until for list
 * rows, unread counts and the bottom badge. They also query the server with Chat.im, so a change
 * seen on screen is checked against what the server recorded.
 */
package com.dratemex.boogoo.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratemex.boogoo.R;
import com.dratemex.boogoo.tim.ChatActivity;
import com.dratemex.boogoo.ui.MainActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.dratemex.boogoo.chat.Chat.text;
import static com.dratemex.boogoo.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Tab 1: sign-in to the IM, the conversations with their unread counts, the badge, drafts. */
public class ConversationListTest extends ChatTestBase {
    /** The row of tab 1 whose name is name, or null. */
    static View row(ListView list, String name) {
        // Walks only the data rows, which is the adapter count less the headers, and compares each
        // name exactly; the first match wins.
        for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount(); i++) {
            View row = Chat.row(list, i);
            if (text(row, R.id.tv_name).equals(name))
                return row;
        }
        // Returning null instead of failing lets until keep polling while the list is still
        // filling.
        return null;
    }

    /**
     * Reads the unread total on the bottom bar; a count view that is not VISIBLE reads as the
     * empty string, so tests can compare a hidden badge with "".
     */
    static String badge(MainActivity main) {
        TextView count = main.findViewById(R.id.layout_bottom).findViewById(R.id.tv_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    @Test
    public void signingInListsConversationsWithUnreadCountsAndOpeningOneMarksItRead() {
        // The send returns the server's result code as a string, and an accepted message gives
        // "0".
        assertEquals("0", Chat.send(server, "10003", "C2C", "10001", "周六出发吗"));
        Chat.send(server, "10003", "C2C", "10001", "我带帐篷");
        Chat.send(server, "10002", "Group", "g1", "大家好");
        MainActivity main = Chat.signIn("13800000001");
        main.findViewById(R.id.layout_bottom).findViewById(R.id.tab1).performClick();
        ListView list = Chat.conversations(main);
        // Waits until both rows show their latest message as subtitle, so the rows have come from
        // the server before any count is read.
        until(() -> row(list, "阿杰") != null && text(row(list, "阿杰"), R.id.tv_subTitle).equals("我带帐篷")
                && row(list, "周末徒步群") != null && text(row(list, "周末徒步群"), R.id.tv_subTitle).equals("大家好"));
        // The first two rows are fixed entries that sit ahead of every conversation.
        assertEquals("好感通知", text(Chat.row(list, 0), R.id.tv_name));
        assertEquals("活动通知", text(Chat.row(list, 1), R.id.tv_name));
        assertEquals("2", text(row(list, "阿杰"), R.id.tv_count));
        assertEquals(View.VISIBLE, row(list, "周末徒步群").findViewById(R.id.iv_cover).getVisibility());
        // The badge of 3 is the two unread private messages plus the one group message.
        assertEquals("3", badge(main));
        // the IM profile carries the app's nickname
        JSONObject profile = Chat.im(server, "10003", "/im/profile/get", "ids", "10001").getJSONObject("datas").getJSONArray("list").getJSONObject(0);
        assertEquals("小明", profile.getString("nick"));

        // a message that comes in while signed in: count, badge and a notification
        Chat.send(server, "10003", "C2C", "10001", "到了吗");
        // A message pushed while signed in raises the badge from 3 to 4 and the row count from 2
        // to 3, and it posts a notification titled with the sender's name.
        until(() -> "4".equals(badge(main)));
        assertEquals("3", text(row(list, "阿杰"), R.id.tv_count));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("阿杰", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));

        // The loop finds the data index, then the header count is added because getView and
        // performItemClick take adapter positions that include headers; with one header and the
        // row at index 2, position 3 is clicked.
        int position = 0;
        while (!text(Chat.row(list, position), R.id.tv_name).equals("阿杰"))
            position++;
        position += list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ChatActivity chat = Chat.next(main, ChatActivity.class);
        ListView messages = chat.findViewById(R.id.list);
        until(() -> messages.getAdapter().getCount() == 3);
        // The local SDK's unread count for 10003 is zero at once; the server is then polled until
        // every conversation except g1 has an unread count of 0.
        assertEquals(0, new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10003")).getUnreadMessageNum());
        until(() -> Chat.im(server, "10001", "/im/conversations").getJSONObject("datas").getJSONArray("list")
                .stream().allMatch(c -> ((JSONObject) c).getString("peer").equals("g1") || ((JSONObject) c).getIntValue("unread") == 0));
        // After refreshMessage only the group message is still unread, so the badge falls to 1 and
        // the read row's count becomes INVISIBLE.
        main.refreshMessage();
        until(() -> "1".equals(badge(main)));
        assertEquals(View.INVISIBLE, row(list, "阿杰").findViewById(R.id.tv_count).getVisibility());
    }

    @Test
    public void theBadgeStopsAt99AndAMutedGroupShowsADotOutsideTheCount() {
        // 120 unread messages exceed the display cap: the row shows "99+" while the badge stops at
        // "99".
        for (int i = 0; i < 120; i++)
            Chat.send(server, "10003", "C2C", "10001", "第" + i + "条");
        // With ReceiveNotNotify set for 10001 before the group message arrives, that message is
        // left out of the counts; the row shows the red dot and the quiet icon instead.
        Chat.im(server, "10001", "/im/group/member/modify", "groupId", "g1", "user", "10001", "recvOpt", "ReceiveNotNotify");
        Chat.send(server, "10002", "Group", "g1", "大家好");
        MainActivity main = Chat.signIn("13800000001");
        ListView list = Chat.conversations(main);
        until(() -> row(list, "周末徒步群") != null && row(list, "阿杰") != null);
        assertEquals("99+", text(row(list, "阿杰"), R.id.tv_count));
        View group = row(list, "周末徒步群");
        assertEquals(View.GONE, group.findViewById(R.id.tv_count).getVisibility());
        assertEquals(View.VISIBLE, group.findViewById(R.id.tv_red).getVisibility());
        assertEquals(View.VISIBLE, group.findViewById(R.id.iv_quiet).getVisibility());
        assertEquals("99", badge(main));
        // refreshCount sets the badge directly: 99 shows as "99", and 0 hides it, so badge returns
        // "".
        main.refreshCount(99);
        assertEquals("99", badge(main));
        main.refreshCount(0);
        assertEquals("", badge(main));
    }

    @Test
    public void unsentTextIsKeptAsTheConversationsDraftUntilSent() {
        MainActivity main = Chat.signIn("13800000001");
        ListView list = Chat.conversations(main);
        // The chat is built by hand from the intent that navToChat started, so the test holds its
        // controller and decides when it pauses and stops.
        ChatActivity.navToChat(main, "10003", TIMConversationType.C2C);
        Chat.calm();
        ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ((EditText) first.get().findViewById(R.id.input)).setText("明天见[微笑]");
        // Stopping the chat with text still in the input stores a draft, which the refreshed list
        // shows behind the [草稿] prefix.
        first.pause().stop();
        main.refreshMessage();
        until(() -> row(list, "阿杰") != null && text(row(list, "阿杰"), R.id.tv_subTitle).equals("[草稿]明天见[微笑]"));

        ChatActivity.navToChat(main, "10003", TIMConversationType.C2C);
        Chat.calm();
        ActivityController<ChatActivity> second = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        EditText input = second.get().findViewById(R.id.input);
        // A second chat with the same peer puts the draft back into the input.
        assertEquals("明天见[微笑]", input.getText().toString());
        second.get().findViewById(R.id.btn_send).performClick();
        ListView messages = second.get().findViewById(R.id.list);
        until(() -> messages.getAdapter().getCount() == 1 && Chat.row(messages, 0).findViewById(R.id.sending).getVisibility() == View.GONE);
        second.pause().stop();
        main.refreshMessage();
        // Once the message is sent, the subtitle shows it without the draft prefix.
        until(() -> text(row(list, "阿杰"), R.id.tv_subTitle).equals("明天见[微笑]"));
        // the friend gets a text and a face
        JSONObject sent = Chat.im(server, "10003", "/im/messages", "type", "C2C", "peer", "10001", "count", "1")
                .getJSONObject("datas").getJSONArray("list").getJSONObject(0);
        // The text with [微笑] reaches the server as two elements: a Text element, then one whose
        // index is 14.
        assertEquals("Text", sent.getJSONArray("elems").getJSONObject(0).getString("type"));
        assertEquals(14, sent.getJSONArray("elems").getJSONObject(1).getIntValue("index"));
    }
}
