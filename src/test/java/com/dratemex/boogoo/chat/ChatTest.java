/*
 * Tests one-to-one chat through the Chat helpers, with ChatTestBase giving each test a fresh
 * server and signing out afterwards. The screen tests act as one user and then call openAs: it
 * signs out, signs in as the friend and opens the conversation from tab 1, to check what arrived
 * and its unread count. The last test builds messages by hand with TestMessages and binds them
 * through a ChatAdapter on a bare Activity, checking each row's status, revoke and location views
 * without a chat screen.
 */
package com.dratemex.boogoo.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.netbean.ActionDetailData;
import com.dratemex.boogoo.network.GetActionDetailPage;
import com.dratemex.boogoo.tim.ChatActivity;
import com.dratemex.boogoo.tim.adapter.ChatAdapter;
import com.dratemex.boogoo.tim.model.LocalMessage;
import com.dratemex.boogoo.tim.model.Message;
import com.dratemex.boogoo.tim.model.TextMessage;
import com.dratemex.boogoo.ui.ActionDetailActivity;
import com.dratemex.boogoo.ui.MainActivity;
import com.dratemex.boogoo.ui.ShareFriendActionActivity;
import com.dratemex.boogoo.ui.UserDetailActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TestMessages;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.dratemex.boogoo.chat.Chat.text;
import static com.dratemex.boogoo.TestBackend.until;
import static com.dratemex.boogoo.chat.ConversationListTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-to-one chat: a text from a friend's profile, an activity card shared to friends, message status and revoke text. */
public class ChatTest extends ChatTestBase {
    /**
     * A bubble's first child is either a plain TextView holding the text or a richer view, such as
     * the activity card, whose title is read from tv_title.
     */
    static String bubble(View row, int bubbleId) {
        View child = ((ViewGroup) row.findViewById(bubbleId)).getChildAt(0);
        return child instanceof TextView ? ((TextView) child).getText().toString() : text(child, R.id.tv_title);
    }

    /** Signs out, signs in as mobile and opens the conversation named name from tab 1, once its summary is summary. */
    static ChatActivity openAs(String mobile, String name, String summary, String unread) {
        Chat.signOut();
        MainActivity main = Chat.signIn(mobile);
        ListView list = Chat.conversations(main);
        // Tab 1 fills in asynchronously, so this waits until the named conversation exists and
        // shows the expected summary.
        until(() -> row(list, name) != null && text(row(list, name), R.id.tv_subTitle).equals(summary));
        assertEquals(unread, text(row(list, name), R.id.tv_count));
        // Positions in the ListView count its header rows, but Chat.row indexes the wrapped
        // adapter. The loop therefore starts after the headers and subtracts them on each read,
        // until it reaches the row with the given name.
        int position = list.getHeaderViewsCount();
        while (!text(Chat.row(list, position - list.getHeaderViewsCount()), R.id.tv_name).equals(name))
            position++;
        // performItemClick takes the full position, headers included, so the conversation's own
        // click handler runs.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return Chat.next(main, ChatActivity.class);
    }

    @Test
    public void aTextSentFromAFriendsProfileReachesTheFriendUnread() {
        MainActivity main = Chat.signIn("13800000001");
        // Opens the profile of user 10003, the friend, with type 0.
        Intent intent = new Intent(main, UserDetailActivity.class).putExtra("id", "10003").putExtra("type", 0);
        UserDetailActivity detail = Chat.start(UserDetailActivity.class, intent);
        // The profile loads from the server, so this waits until the friend's name is shown before
        // tapping send.
        until(() -> "阿杰".equals(text(detail.findViewById(android.R.id.content), R.id.tv_name)));
        detail.findViewById(R.id.iv_send).performClick();
        ChatActivity chat = Chat.next(detail, ChatActivity.class);
        until(() -> "阿杰".equals(text(chat.findViewById(R.id.title_bar), R.id.title_text)));
        ListView messages = chat.findViewById(R.id.list);
        EditText input = chat.findViewById(R.id.input);
        // Text that is only spaces is not sent: after half a second the message list is still
        // empty.
        input.setText("  ");
        chat.findViewById(R.id.btn_send).performClick();
        TestBackend.run(500);
        assertEquals(0, messages.getAdapter().getCount());

        input.setText("周末一起爬山吗");
        chat.findViewById(R.id.btn_send).performClick();
        // The box clears at once on send, and the row first shows its sending spinner.
        assertEquals("", input.getText().toString());
        assertEquals(View.VISIBLE, Chat.row(messages, 0).findViewById(R.id.sending).getVisibility());
        // Waits for the send to finish, then checks that no error mark shows and that the bubble
        // is on the right, as one's own message.
        until(() -> Chat.row(messages, 0).findViewById(R.id.sending).getVisibility() == View.GONE);
        View sent = Chat.row(messages, 0);
        assertEquals(View.GONE, sent.findViewById(R.id.sendError).getVisibility());
        assertEquals(View.VISIBLE, sent.findViewById(R.id.rightPanel).getVisibility());
        assertEquals("周末一起爬山吗", bubble(sent, R.id.rightMessage));

        // Signed in as the friend, the conversation with 小明 shows the text as its summary with one
        // unread.
        ChatActivity friendChat = openAs("13800000003", "小明", "周末一起爬山吗", "1");
        ListView got = friendChat.findViewById(R.id.list);
        until(() -> got.getAdapter().getCount() == 1);
        assertEquals("周末一起爬山吗", bubble(Chat.row(got, 0), R.id.leftMessage));
    }

    @Test
    public void anActivitySharedToFriendsArrivesAsACardThatOpensTheActivity() {
        MainActivity main = Chat.signIn("13800000001");
        AtomicReference<ActionDetailData> action = new AtomicReference<>();
        // The activity's details are fetched straight from the server, and a failure fails the
        // test, so the share screen gets real data under "mData".
        GetActionDetailPage page = new GetActionDetailPage(new BaseHttpUtils.HttpCallBack<ActionDetailData>() {
            public void onSuccess(ActionDetailData data) {
                action.set(data);
            }

            public void onFailure(String errCode, String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        page.post(page.getParams("a1"));
        until(() -> action.get() != null);
        Intent intent = new Intent(main, ShareFriendActionActivity.class).putExtra("mData", action.get());
        ShareFriendActionActivity share = Chat.start(ShareFriendActionActivity.class, intent);
        ListView friends = share.findViewById(R.id.mListView);
        until(() -> friends.getAdapter().getCount() == 1);
        Chat.row(friends, 0).performClick();
        // Confirming shows the toast and finishes the share screen within the click itself, with
        // no wait needed.
        share.findViewById(R.id.tv_yes).performClick();
        assertEquals("成功分享", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());

        // A shared activity shows in the conversation list as "[活动]" followed by its title.
        ChatActivity chat = openAs("13800000003", "小明", "[活动]" + action.get().title, "1");
        ListView got = chat.findViewById(R.id.list);
        until(() -> got.getAdapter().getCount() == 1);
        View card = Chat.row(got, 0);
        assertEquals(action.get().title, bubble(card, R.id.leftMessage));
        // Tapping the card starts ActionDetailActivity with the activity's id, a1.
        card.findViewById(R.id.leftMessage).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(ActionDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("a1", opened.getStringExtra("id"));
    }

    @Test
    public void rowsShowTheSendStatusAndARevokedMessageOnlyItsRevokeText() {
        Chat.signIn("13800000001");
        // A bare Activity is enough for the adapter to inflate rows and start the location screen.
        Activity activity = Chat.start(Activity.class, null);
        List<Message> list = new ArrayList<>();
        // Rows 0 to 3 are this user's own texts in the four statuses Sending, SendSucc, SendFail
        // and HasRevoked. Row 4 is a revoked text from 阿杰 and row 5 a revoked group text from 小红.
        // Rows 6 and 7 are locations, marked sent and revoked.
        for (TIMMessageStatus s : Arrays.asList(TIMMessageStatus.Sending, TIMMessageStatus.SendSucc, TIMMessageStatus.SendFail, TIMMessageStatus.HasRevoked))
            list.add(new TextMessage(TestMessages.text("好", TIMConversationType.C2C, "10003", "10001", "小明", true, s)));
        list.add(new TextMessage(TestMessages.text("好", TIMConversationType.C2C, "10003", "10003", "阿杰", false, TIMMessageStatus.HasRevoked)));
        list.add(new TextMessage(TestMessages.text("好", TIMConversationType.Group, "g1", "10002", "小红", false, TIMMessageStatus.HasRevoked)));
        list.add(new LocalMessage(39.9, 116.4, "北门"));
        list.add(new LocalMessage(39.9, 116.4, "北门"));
        TestMessages.sent(list.get(6).getMessage(), TIMConversationType.C2C, "10003", TIMMessageStatus.SendSucc);
        TestMessages.sent(list.get(7).getMessage(), TIMConversationType.C2C, "10003", TIMMessageStatus.HasRevoked);
        until(() -> list.get(4).getSummary().startsWith("阿杰")); // the friends are in
        ChatAdapter adapter = new ChatAdapter(activity, R.layout.item_message, list);
        // Each pair holds the expected visibility of the sending spinner and of the error mark.
        // Sending shows only the spinner, SendSucc shows neither and SendFail shows only the
        // error.
        int[][] shown = {{View.VISIBLE, View.GONE}, {View.GONE, View.GONE}, {View.GONE, View.VISIBLE}};
        for (int i = 0; i < 3; i++) {
            View row = adapter.getView(i, null, null);
            assertEquals(shown[i][0], row.findViewById(R.id.sending).getVisibility());
            assertEquals(shown[i][1], row.findViewById(R.id.sendError).getVisibility());
        }
        String[] revoked = {"小明 撤回了一条消息", "阿杰 撤回了一条消息", "小红 撤回了一条消息"};
        // A revoked row hides both bubbles and shows "<name> 撤回了一条消息" in systemMessage. The
        // message's summary carries the same text, with the sender's own name, the friend's or the
        // group member's.
        for (int i = 3; i < 6; i++) {
            View row = adapter.getView(i, null, null);
            assertEquals(View.GONE, row.findViewById(R.id.leftPanel).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.rightPanel).getVisibility());
            assertEquals(revoked[i - 3], text(row, R.id.systemMessage));
            assertEquals(revoked[i - 3], list.get(i).getSummary());
        }
        // a location made here shows its place and opens it; revoked, only its revoke text
        View place = adapter.getView(6, null, null);
        assertEquals("北门", bubble(place, R.id.rightMessage));
        place.findViewById(R.id.rightMessage).performClick();
        // Tapping the location bubble starts a screen carrying its latitude, 39.9.
        assertEquals(39.9, shadowOf(activity).getNextStartedActivity().getDoubleExtra("latitude", 0), 0);
        assertEquals("小明 撤回了一条消息", text(adapter.getView(7, null, null), R.id.systemMessage));
        // only the table's labels become faces
        TextMessage typed = new TextMessage("[微笑][不是表情]");
        // Only a label in the face table, such as [微笑], becomes a Face element; an unknown
        // bracketed label stays Text, and the summary gives back the typed string.
        assertEquals(TIMElemType.Face, typed.getMessage().getElement(0).getType());
        assertEquals(TIMElemType.Text, typed.getMessage().getElement(1).getType());
        assertEquals("[微笑][不是表情]", typed.getSummary());
    }
}
