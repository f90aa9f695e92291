/*
 * Tests the group screens against the stub server: the list of my groups, a group chat, and the
 * group settings as a plain member and as the owner. Actions by other users are made directly on
 * the server with Chat.send and Chat.im, and the views are then polled with until. Actions taken
 * in the UI are checked by reading the server back. The assertions rely on g1 having four members,
 * with 领队老王 as owner and listed first.
 */
package com.dratemex.boogoo.chat;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.tim.ChatActivity;
import com.dratemex.boogoo.tim.GroupMembersActivity;
import com.dratemex.boogoo.tim.GroupProfileActivity;
import com.dratemex.boogoo.tim.model.GroupInfo;
import com.dratemex.boogoo.ui.GroupsActivity;
import com.dratemex.boogoo.ui.MainActivity;
import com.dratemex.boogoo.ui.SetGroupOwnerActvity;
import com.tencent.imsdk.TIMConversationType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import stubserver.Req;

import static com.dratemex.boogoo.chat.Chat.text;
import static com.dratemex.boogoo.TestBackend.until;
import static com.dratemex.boogoo.chat.ChatTest.bubble;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups: my groups, a group chat, the settings (mute, members, silence, owner transfer, quit). */
public class GroupTest extends ChatTestBase {
    /**
     * Looks the id up inside the title bar only, not in the whole screen.
     */
    static String title(android.app.Activity a, int id) {
        return text(a.findViewById(R.id.title_bar), id);
    }

    /**
     * Asks the server, as user 10004, for g1's current owner, so a transfer is checked on the
     * server and not on screen.
     */
    static String owner(BackendServer server) {
        return Chat.im(server, "10004", "/im/group/info", "ids", "g1").getJSONObject("datas").getJSONArray("list").getJSONObject(0).getString("owner");
    }

    /** The group's members as its settings list them, once their names are in. */
    static ListView members(android.app.Activity screen) {
        // Waits for all four members, with the owner named first, because callers index rows 0 to
        // 2 by position.
        ListView list = screen.findViewById(R.id.mListView);
        until(() -> list.getAdapter().getCount() == 4 && text(Chat.row(list, 0), R.id.tv_name).equals("领队老王"));
        return list;
    }

    @Test
    public void myGroupsOpenAGroupChatWhereSeveralMembersTalkAndTipsShow() {
        MainActivity main = Chat.signIn("13800000001");
        main.findViewById(R.id.layout_bottom).findViewById(R.id.tab2).performClick();
        TestBackend.run(100);
        // Runs queued work first so the fragment tagged tab2 has a view whose view_qun entry can
        // be clicked.
        main.getSupportFragmentManager().findFragmentByTag("tab2").getView().findViewById(R.id.view_qun).performClick();
        GroupsActivity groups = Chat.next(main, GroupsActivity.class);
        ListView list = groups.findViewById(R.id.mListView);
        until(() -> list.getAdapter().getCount() == 1);
        assertEquals("周末徒步群", text(Chat.row(list, 0), R.id.tv_name));
        assertEquals("4人", text(Chat.row(list, 0), R.id.tv_subTitle));
        list.performItemClick(Chat.row(list, 0), 0, 0);
        ChatActivity chat = Chat.next(groups, ChatActivity.class);
        until(() -> "周末徒步群".equals(title(chat, R.id.title_text)));
        assertEquals("群设置", title(chat, R.id.title_right_text));

        // When two other members post, each row shows its sender, and only the owner's message
        // carries the owner mark.
        Chat.send(server, "10002", "Group", "g1", "我先到");
        Chat.send(server, "10004", "Group", "g1", "集合点在北门");
        ListView messages = chat.findViewById(R.id.list);
        until(() -> messages.getAdapter().getCount() == 2);
        View first = Chat.row(messages, 0), second = Chat.row(messages, 1);
        assertEquals("小红", text(first, R.id.sender));
        assertEquals("我先到", bubble(first, R.id.leftMessage));
        assertEquals(View.GONE, first.findViewById(R.id.leftOwner).getVisibility());
        assertEquals("领队老王", text(second, R.id.sender));
        assertEquals(View.VISIBLE, second.findViewById(R.id.leftOwner).getVisibility());
        ((EditText) chat.findViewById(R.id.input)).setText("收到");
        chat.findViewById(R.id.btn_send).performClick();
        // The own message lands in row 2's right bubble once its sending indicator is GONE.
        until(() -> Chat.row(messages, 2).findViewById(R.id.sending).getVisibility() == View.GONE);
        assertEquals("收到", bubble(Chat.row(messages, 2), R.id.rightMessage));

        // the owner silences 小红 and frees her again: each shows as a tip
        Chat.im(server, "10004", "/im/group/member/modify", "groupId", "g1", "user", "10002", "silence", "600");
        Chat.im(server, "10004", "/im/group/member/modify", "groupId", "g1", "user", "10002", "silence", "0");
        until(() -> messages.getAdapter().getCount() == 5);
        assertEquals("小红被禁言", text(Chat.row(messages, 3), R.id.systemMessage).trim());
        assertEquals("小红禁言限制取消", text(Chat.row(messages, 4), R.id.systemMessage).trim());
    }

    @Test
    public void aMemberMutesTheGroupSeesItsMembersAndQuits() {
        MainActivity main = Chat.signIn("13800000001");
        ChatActivity.navToChat(main, "g1", TIMConversationType.Group);
        ChatActivity chat = Chat.next(main, ChatActivity.class);
        // For a plain member, the title bar's right action opens settings that offer viewing
        // members and quitting; the group name carries the member count, here (4).
        chat.findViewById(R.id.title_right_text).performClick();
        GroupProfileActivity profile = Chat.next(chat, GroupProfileActivity.class);
        until(() -> "周末徒步群(4)".equals(text(profile.findViewById(android.R.id.content), R.id.tv_name)));
        assertEquals("查看群成员", text(profile.findViewById(android.R.id.content), R.id.tv_person));
        assertEquals("退群", text(profile.findViewById(android.R.id.content), R.id.tv_out));

        // Tapping layout_disturb switches the icon to message_open and stores ReceiveNotNotify on
        // the server for this user.
        profile.findViewById(R.id.layout_disturb).performClick();
        assertEquals(R.drawable.message_open, shadowOf(((ImageView) profile.findViewById(R.id.tv_switch)).getDrawable()).getCreatedFromResId());
        until(() -> "ReceiveNotNotify".equals(Chat.im(server, "10001", "/im/group/list").getJSONObject("datas")
                .getJSONArray("list").getJSONObject(0).getString("recvOpt")));

        profile.findViewById(R.id.layout_person).performClick();
        ListView list = members(Chat.next(profile, GroupMembersActivity.class));
        // Only the owner's row has the owner mark, and a plain member sees no silence button.
        assertEquals(View.VISIBLE, Chat.row(list, 0).findViewById(R.id.iv_owner).getVisibility());
        assertEquals(View.GONE, Chat.row(list, 1).findViewById(R.id.iv_owner).getVisibility());
        assertEquals(View.GONE, Chat.row(list, 2).findViewById(R.id.tv_shut).getVisibility());

        // Quitting asks in a dialog; yes finishes the settings and starts MainActivity.
        profile.findViewById(R.id.layout_out).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退群吗？退出之后就再也进不来了，你要三思啊！", text(dialog.getWindow().getDecorView(), R.id.tv_msg));
        dialog.findViewById(R.id.tv_yes).performClick();
        until(profile::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // A fresh groups screen lists nothing once GroupInfo has dropped g1, and the server now
        // counts three members.
        GroupsActivity groups = Chat.start(GroupsActivity.class, new Intent(main, GroupsActivity.class));
        until(() -> !GroupInfo.getInstance().isInGroup("g1"));
        TestBackend.run(100);
        assertEquals(0, ((ListView) groups.findViewById(R.id.mListView)).getAdapter().getCount());
        assertEquals(3, Chat.im(server, "10004", "/im/group/info", "ids", "g1").getJSONObject("datas").getJSONArray("list")
                .getJSONObject(0).getIntValue("memberNum"));
    }

    @Test
    public void theOwnerSilencesAndFreesAMemberAndHandsTheGroupOn() {
        // Signed in as the owner, the same two settings rows offer member management and owner
        // transfer instead of viewing members and quitting.
        MainActivity main = Chat.signIn("13800000004");
        GroupProfileActivity profile = Chat.start(GroupProfileActivity.class, new Intent(main, GroupProfileActivity.class).putExtra("identify", "g1"));
        View content = profile.findViewById(android.R.id.content);
        until(() -> "群成员管理".equals(text(content, R.id.tv_person)));
        assertEquals("群主管理权转让", text(content, R.id.tv_out));

        profile.findViewById(R.id.layout_person).performClick();
        ListView list = members(Chat.next(profile, GroupMembersActivity.class));
        View red = Chat.row(list, 2);
        assertEquals("小红", text(red, R.id.tv_name));
        assertEquals("禁言", text(red, R.id.tv_shut));
        // Silencing 小红 shows the 已禁言 toast and turns her button to 解禁; her next send returns 10017
        // instead of "0", and the re-read row 2 still shows 解禁.
        red.findViewById(R.id.tv_shut).performClick();
        until(() -> "已禁言".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("解禁", text(red, R.id.tv_shut));
        assertEquals("10017", Chat.send(server, "10002", "Group", "g1", "还能说话吗"));
        assertEquals("解禁", text(Chat.row(list, 2), R.id.tv_shut));
        // A second tap frees her: the toast is 已解禁 and her send returns "0" again.
        red.findViewById(R.id.tv_shut).performClick();
        until(() -> "已解禁".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", Chat.send(server, "10002", "Group", "g1", "能说话了"));

        profile.findViewById(R.id.layout_out).performClick();
        SetGroupOwnerActvity transfer = Chat.next(profile, SetGroupOwnerActvity.class);
        ListView candidates = members(transfer);
        // Confirming with nobody picked only shows a toast; after row 1 is picked, confirming
        // finishes the screen and the server names 10001 owner.
        transfer.findViewById(R.id.title_right_text).performClick();
        assertEquals("请选择转让的群成员", ShadowToast.getTextOfLatestToast());
        Chat.row(candidates, 1).performClick();
        transfer.findViewById(R.id.title_right_text).performClick();
        until(transfer::isFinishing);
        assertEquals("10001", owner(server));
        // The settings screen that is still open switches back to member wording, and this user
        // remains in g1.
        until(() -> "退群".equals(text(content, R.id.tv_out)));
        assertEquals("查看群成员", text(content, R.id.tv_person));
        assertTrue(GroupInfo.getInstance().isInGroup("g1"));

        // while the group's details are not in, a tap on the last row does nothing
        server.handle("/im/group/info", r -> Req.fail("10010", "群信息未取到"));
        GroupProfileActivity waiting = Chat.start(GroupProfileActivity.class, new Intent(main, GroupProfileActivity.class).putExtra("identify", "g1"));
        waiting.findViewById(R.id.layout_out).performClick();
        assertNull(shadowOf(waiting).getNextStartedActivity());
    }
}
