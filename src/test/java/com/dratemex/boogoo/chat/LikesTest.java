/*
 * Covers the like notices and IM friendship. One user posts a like through AddLikePage, then the
 * liked user signs in and opens the notices from the first data row of the conversation list.
 * Friendship is added and removed through the app's TIMManager wrapper and checked both in
 * FriendshipInfo and in the server database, which is read under its lock.
 */
package com.dratemex.boogoo.chat;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.network.AddLikePage;
import com.dratemex.boogoo.tim.TIMManager;
import com.dratemex.boogoo.tim.model.FriendshipInfo;
import com.dratemex.boogoo.ui.LikeNoticeActivity;
import com.dratemex.boogoo.ui.MainActivity;
import com.dratemex.boogoo.ui.UserDetailActivity;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;

import static com.dratemex.boogoo.chat.Chat.text;
import static com.dratemex.boogoo.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Likes: the notices of likes received, from tab 1's like row; a match as IM friends. */
public class LikesTest extends ChatTestBase {
    @Test
    public void theLikeRowListsTheLikesReceivedUnreadUntilSeen() {
        // The like is posted while logged in as 13800000002; any failure in the callback fails the
        // test, and until waits for success before the liked user signs in.
        TestBackend.login("13800000002");
        AtomicBoolean liked = new AtomicBoolean();
        AddLikePage page = new AddLikePage(new BaseHttpUtils.HttpCallBack<Object>() {
            public void onSuccess(Object data) {
                liked.set(true);
            }

            public void onFailure(String errCode, String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        page.post(page.getParams("10001"));
        until(liked::get);

        MainActivity main = Chat.signIn("13800000001");
        ListView list = Chat.conversations(main);
        // The position equal to the header count is the first data row, which opens the like
        // notices.
        int position = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        LikeNoticeActivity likes = Chat.next(main, LikeNoticeActivity.class);
        ListView rows = likes.findViewById(R.id.mListView);
        until(() -> rows.getAdapter().getCount() == 1);
        View row = Chat.row(rows, 0);
        assertEquals("小红对你表示了好感", text(row, R.id.tv_subTitle));
        // An unseen notice shows the heart, and tapping the avatar starts UserDetailActivity with
        // the liker's id 10002.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_heart).getVisibility());
        row.findViewById(R.id.iv_logo).performClick();
        Intent user = shadowOf(likes).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("10002", user.getStringExtra("id"));

        // Opening the notices a second time shows the same single notice with its heart GONE.
        LikeNoticeActivity again = Chat.start(LikeNoticeActivity.class, new Intent(main, LikeNoticeActivity.class));
        ListView seen = again.findViewById(R.id.mListView);
        until(() -> seen.getAdapter().getCount() == 1);
        assertEquals(View.GONE, Chat.row(seen, 0).findViewById(R.id.iv_heart).getVisibility());
    }

    @Test
    public void aMatchMakesTheTwoImFriendsAndUnmatchingUndoesIt() {
        Chat.signIn("13800000001");
        TIMManager.addFriend("10002");
        until(() -> FriendshipInfo.getInstance().getProfile("10002") != null);
        assertEquals("小红", FriendshipInfo.getInstance().getProfile("10002").getName());
        // The database is read under its own monitor, the same lock these tests hold around their
        // writes.
        synchronized (server.db()) {
            assertTrue(server.db().areFriends("10001", "10002"));
        }
        TIMManager.deleteFriend("10002");
        until(() -> FriendshipInfo.getInstance().getProfile("10002") == null);
        synchronized (server.db()) {
            assertFalse(server.db().areFriends("10001", "10002"));
        }
    }
}
