/*
 * Checks the like and lock quotas on the profile screen, the match on a like back, and the friends
 * tab's list, by seeding the stub server's db before or after logging in. spent marks part of a
 * user's daily count as already used. The tests then click like or lock and compare several
 * results: the toasts, the stored user's canSendLike or canAttention, whether the counters are
 * shown, and the db's likes, locks and friendships. The friends tab tests check the list order and
 * that the swipe menu acts on the row it was opened on.
 */
package com.dratemex.boogoo.meets;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.UserData;
import com.dratemex.boogoo.ui.MainActivity;
import com.dratemex.boogoo.ui.UserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The like and lock quotas, the match on a like back, the friends list's swipe menu and order. */
@RunWith(RobolectricTestRunner.class)
public class MeetsRulesTest extends MeetsTestBase {

    UserDetailActivity openProfile(String pkid, String name) {
        // Opens a profile with type 2, as the meets cards do, and waits for the name so the
        // profile data is in.
        Intent intent = new Intent().putExtra("id", pkid).putExtra("type", 2);
        UserDetailActivity a = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> text(a.getWindow().getDecorView(), R.id.tv_name).equals(name));
        return a;
    }

    /** Today's count of likes or locks already spent by this user on the server. */
    void spent(String pkid, String key, int n) {
        JSONObject u = server.db().userByPkid(pkid);
        // spentToday runs on the user record first; the key is then set to n, so n is the count
        // the server holds as spent today.
        server.db().spentToday(u, key);
        u.put(key, n);
    }

    @Test
    public void likeQuotaFromServerThenBlockedLocally() {
        // With 9 spent before login, the login answer already leaves one like; after this like the
        // toast reports 0 left.
        spent("10001", "likesSent", 9);
        TestBackend.login("13800000001");
        UserDetailActivity a = openProfile("10003", "阿杰");
        click(a, R.id.layout_like);
        TestBackend.waitFor(() -> "好感已送出，你今天还可以送出0次好感".equals(ShadowToast.getTextOfLatestToast()));
        // At zero, the stored user's canSendLike is "0", the counter hides and the like icon
        // switches to like_unable.
        assertEquals("0", UserManager.getInstance().getUserData().canSendLike);
        assertEquals(View.GONE, a.findViewById(R.id.tv_like_num).getVisibility());
        assertEquals(R.drawable.like_unable, shadowOf(((android.widget.ImageView) a.findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId());

        int likes = server.db().likes.size();
        // With the quota at zero the click is refused locally: the toast is there at once, and
        // even after 200 ms no like has reached the server.
        click(a, R.id.layout_like);
        assertEquals("你今天的好感已经用完啦！", ShadowToast.getTextOfLatestToast());
        idle(200);
        assertEquals(likes, server.db().likes.size());
    }

    @Test
    public void likeRefusedByServerShowsItsMessage() {
        TestBackend.login("13800000001");
        // The count is set after login, so the app still thinks a like is left and it is the
        // server that refuses it, with its own message.
        spent("10001", "likesSent", 10);
        UserDetailActivity a = openProfile("10003", "阿杰");
        click(a, R.id.layout_like);
        TestBackend.waitFor(() -> "你今天的好感已经用完啦！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.db().likes.size());
    }

    @Test
    public void lockQuotaAndLockingTwice() {
        // With 3 locks spent, the first new lock leaves canAttention at "1" and the second leaves
        // it at "0".
        spent("10001", "locksSent", 3);
        TestBackend.login("13800000001");
        UserDetailActivity a = openProfile("10003", "阿杰");
        click(a, R.id.layout_lock);
        TestBackend.waitFor(() -> "1".equals(UserManager.getInstance().getUserData().canAttention));
        assertEquals("你已经默默地锁定了TA", ShadowToast.getTextOfLatestToast());
        // Locking the same user again gets the already-locked toast.
        click(a, R.id.layout_lock);
        TestBackend.waitFor(() -> "你已经锁定过TA了".equals(ShadowToast.getTextOfLatestToast()));

        UserDetailActivity b = openProfile("10004", "领队老王");
        click(b, R.id.layout_lock);
        TestBackend.waitFor(() -> "0".equals(UserManager.getInstance().getUserData().canAttention));
        assertEquals(View.GONE, b.findViewById(R.id.tv_lock_num).getVisibility());
        // At zero the click is refused locally, and the db holds only the two distinct locks.
        click(b, R.id.layout_lock);
        assertEquals("你今天的锁定已经用完啦！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.db().locks.size());
    }

    @Test
    public void matchOnlyOnALikeBack() {
        TestBackend.login("13800000001");
        UserDetailActivity a = openProfile("10004", "领队老王");
        // 10004 has not liked the logged-in user, so this like brings no popup and no friendship.
        click(a, R.id.layout_like);
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(shadowOf(a.getApplication()).getLatestPopupWindow());
        assertFalse(server.db().areFriends("10001", "10004"));

        // Logging in as 10004 and liking 10001 back creates the match; on the profile screen the
        // popup's layout_tanxun is invisible.
        TestBackend.login("13800000004");
        UserDetailActivity b = openProfile("10001", "小明");
        click(b, R.id.layout_like);
        TestBackend.waitFor(() -> shadowOf(b.getApplication()).getLatestPopupWindow() != null);
        View pop = shadowOf(b.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("你和小明相互好感了对方", text(pop, R.id.tv_detail));
        assertEquals(View.INVISIBLE, pop.findViewById(R.id.layout_tanxun).getVisibility());
        assertTrue(server.db().areFriends("10001", "10004"));
    }

    MainActivity friends() {
        // Opens MainActivity and moves to the bottom bar's tab2, the friends list, giving each
        // step time to load.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(main, 200);
        main.findViewById(R.id.layout_bottom).findViewById(R.id.tab2).performClick();
        settle(main, 400);
        return main;
    }

    @Test
    public void friendsSortedByPinyinWithOtherNamesFirst() {
        TestBackend.login("13800000001");
        // Gives two friends names that don't start with a Chinese character; they must come ahead
        // of the name sorted by pinyin.
        server.db().userByPkid("10004").put("nickName", "Zed");
        server.db().userByPkid("10002").put("nickName", "9号");
        server.db().addFriend("10001", "10004");
        server.db().addFriend("10001", "10002");
        MainActivity main = friends();
        ListView list = main.getSupportFragmentManager().findFragmentByTag("tab2").getView().findViewById(R.id.mListView);
        // Three rows: the two added friends plus the seed friend 10003.
        TestBackend.waitFor(() -> adapter(list).getCount() == 3);
        assertEquals(Arrays.asList("Zed", "9号", "阿杰"), names(list));

        // a friend without a nickname is listed as well
        server.db().userByPkid("10003").put("nickName", "");
        // A new MainActivity loads the list again after the empty nickname is set.
        ListView again = friends().getSupportFragmentManager().findFragmentByTag("tab2").getView().findViewById(R.id.mListView);
        TestBackend.waitFor(() -> adapter(again).getCount() == 3);
        assertTrue(names(again).contains(""));
    }

    @Test
    public void swipeMenuUnmatchesTheRowSwiped() {
        TestBackend.login("13800000001");
        server.db().addFriend("10001", "10002");
        server.db().addFriend("10001", "10004");
        MainActivity main = friends();
        ListView list = main.getSupportFragmentManager().findFragmentByTag("tab2").getView().findViewById(R.id.mListView);
        TestBackend.waitFor(() -> names(list).equals(Arrays.asList("阿杰", "领队老王", "小红")));
        // Index 1 is the second data row, 10004; only that friendship goes, and the other two
        // remain.
        swipeMenu(list, 1);
        TestBackend.waitFor(() -> names(list).equals(Arrays.asList("阿杰", "小红")));
        assertFalse(server.db().areFriends("10001", "10004"));
        assertTrue(server.db().areFriends("10001", "10003"));
        assertTrue(server.db().areFriends("10001", "10002"));
    }
}
