/*
 * Walks whole user journeys of the meets area against the stub backend. These cover browsing and
 * filtering the meets grid, flipping the card gallery and opening profiles, liking and locking,
 * the friends list, the locks list and the black list, reports, and what a profile does without a
 * login. A test logs in through TestBackend when it needs a user and builds activities with
 * Robolectric. It follows each started intent by building the next activity from it. It then
 * checks both what the screens show and what the server's db holds. App time moves through idle
 * and settle from MeetsTestBase, and TestBackend.waitFor waits for the server's answers.
 */
package com.dratemex.boogoo.meets;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.ui.BlackListActivity;
import com.dratemex.boogoo.ui.LocksActviity;
import com.dratemex.boogoo.ui.LoginActivity1;
import com.dratemex.boogoo.ui.MainActivity;
import com.dratemex.boogoo.ui.SettingActivity;
import com.dratemex.boogoo.ui.UserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** One test a job of the meets area, through the screens as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class MeetsJobsTest extends MeetsTestBase {

    /**
     * The pkid goes under "id" and the caller's code under "type"; the tests see 2 from the card
     * gallery, 1 from the locks list and 0 from the friends list.
     */
    static Intent profile(String pkid, int type) {
        return new Intent().putExtra("id", pkid).putExtra("type", type);
    }

    UserDetailActivity openProfile(Intent intent, String name) {
        // Returns only once the name field shows the expected name, which means the profile's data
        // has come back from the server.
        UserDetailActivity a = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> text(a.getWindow().getDecorView(), R.id.tv_name).equals(name));
        return a;
    }

    /** MainActivity on its opening tab (meets and activities), or on another tab of the bottom bar. */
    MainActivity openTab(int tabId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle and then settle give the opening centre tab time to build its fragment and finish
        // its first load before any other tab is clicked.
        idle(150);
        settle(main, 200);
        // A tabId of 0 means stay on the opening tab.
        if (tabId != 0)
            main.findViewById(R.id.layout_bottom).findViewById(tabId).performClick();
        settle(main, 400);
        return main;
    }

    static View tab(MainActivity main, String tag) {
        // Throws a NullPointerException if no fragment has this tag yet, for example a tab that
        // was never opened.
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Switches the meets tab to its list view and gives the list's grid. */
    static GridView listGrid(MainActivity main, View tab3) {
        // This tab2 is looked up inside the meets tab, so it is that tab's switch to the list
        // view, not the bottom bar's button with the same id.
        tab3.findViewById(R.id.tab2).performClick();
        settle(main, 400);
        return tab3.findViewById(R.id.listView).findViewById(R.id.mListView);
    }

    @Test
    public void browseFilterFlipCardsAndOpenProfile() {
        TestBackend.login("13800000001");
        MainActivity main = openTab(0);
        View tab3 = tab(main, "tab3");
        GridView grid = listGrid(main, tab3);
        TestBackend.waitFor(() -> adapter(grid).getCount() == 3);
        // The seed users fill the grid with three entries, in this order.
        assertEquals(Arrays.asList("小红", "阿杰", "领队老王"), names(grid));

        // The pull-to-refresh frame takes the next refresh only when the last one has shown 500 ms.
        idle(600);
        // The more menu's filter entry narrows the grid to one user; the all entry below brings
        // the three back.
        tab3.findViewById(R.id.ib_more).performClick();
        chooseMenu("只看女生");
        idle(400);
        TestBackend.waitFor(() -> names(grid).equals(Arrays.asList("小红")));
        idle(600);
        tab3.findViewById(R.id.ib_more).performClick();
        chooseMenu("查看全部");
        idle(400);
        TestBackend.waitFor(() -> adapter(grid).getCount() == 3);

        // Clicking a grid item opens the card view on that same position, here 1.
        adapter(grid).getView(1, null, grid).performClick();
        View cardView = tab3.findViewById(R.id.cardView);
        assertEquals(View.VISIBLE, cardView.getVisibility());
        Gallery cards = cardView.findViewById(R.id.frame);
        assertEquals(1, cards.getSelectedItemPosition());
        // Moves the gallery to the third card first, so that the click below at position 2 lands
        // on the selected view.
        cards.setSelection(2);
        idle(50);
        cards.performItemClick(cards.getSelectedView(), 2, 2);
        Intent detail = next(main);
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Profiles opened from a card carry type 2.
        assertEquals(2, detail.getIntExtra("type", -1));
        UserDetailActivity leader = openProfile(detail, "领队老王");
        // The subtitle ends with the seed user's star sign, which shows the profile data was
        // loaded.
        assertTrue(text(leader.getWindow().getDecorView(), R.id.tv_subTitle).endsWith("摩羯座"));

        // In card view the more button offers the card's menu, which acts on the card's user.
        tab3.findViewById(R.id.ib_more).performClick();
        // The card menu's report entry reports the card's user, 10004 (the one on position 2), not
        // the logged-in user.
        chooseMenu("举报");
        TestBackend.waitFor(() -> server.db().reports.size() == 1);
        assertEquals("10004", server.db().reports.get(0).getString("userPkid"));
        tab3.findViewById(R.id.ib_more).performClick();
        chooseMenu("加入黑名单");
        // Blacklisting from the card menu stores the logged-in user, 10001, blocking 10004.
        TestBackend.waitFor(() -> server.db().hasBlacked("10001", "10004"));

        // A like from the card of someone who liked me first: the match popup offers to go on.
        cards.setSelection(0);
        idle(50);
        cardView.findViewById(R.id.layout_like).performClick();
        cards.setSelection(1); // swiped on before the answer is in: the match is still the liked card's user
        // the server stores the match before the app has its answer: wait for the match popup itself
        TestBackend.waitFor(() -> org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_detail) != null);
        // The friendship is with 10002, the liked card's user, even though the gallery had already
        // moved to another card.
        assertTrue(server.db().areFriends("10001", "10002"));
        View pop = org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("你和小红相互好感了对方", text(pop, R.id.tv_detail));
        // From the meets cards the popup shows layout_tanxun; from a profile, in MeetsRulesTest,
        // it is invisible.
        assertEquals(View.VISIBLE, pop.findViewById(R.id.layout_tanxun).getVisibility());
        pop.findViewById(R.id.layout_tanxun).performClick();

        // The back button leaves the card view and hides it again.
        tab3.findViewById(R.id.ib_back).performClick();
        assertEquals(View.GONE, cardView.getVisibility());
    }

    @Test
    public void aFailedRefreshLeavesLoadMoreOnTheNextPage() {
        // Adds 30 copies of seed user 10003 with new pkids, mobiles and nicknames, so the grid can
        // fill 15 entries and still have more to load.
        for (int i = 0; i < 30; i++) {
            JSONObject u = (JSONObject) server.db().userByPkid("10003").clone();
            u.put("pkid", "" + (20000 + i));
            u.put("mobile", "" + (13900000000L + i));
            u.put("nickName", "游客" + i);
            server.db().users.add(u);
        }
        TestBackend.login("13800000001");
        MainActivity main = openTab(0);
        View tab3 = tab(main, "tab3");
        GridView grid = listGrid(main, tab3);
        TestBackend.waitFor(() -> adapter(grid).getCount() >= 15);

        // the refresh meets a backend that answers no list
        PtrFrameLayout ptr = tab3.findViewById(R.id.listView).findViewById(R.id.load_more_list_view_ptr_frame);
        idle(600);
        // Pointing the boogoo.baseUrl property at the /down path makes the refresh get no list;
        // the property is set back once the frame stops refreshing.
        System.setProperty("boogoo.baseUrl", server.baseUrl() + "/down");
        tab3.findViewById(R.id.ib_more).performClick();
        chooseMenu("查看全部");
        idle(400);
        TestBackend.until(() -> !ptr.isRefreshing());
        System.setProperty("boogoo.baseUrl", server.baseUrl());

        int shown = adapter(grid).getCount();
        // Clicking the last view the adapter gives loads more, and the count has to grow.
        adapter(grid).getView(shown - 1, null, grid).performClick();
        idle(50);
        TestBackend.waitFor(() -> adapter(grid).getCount() > shown);
        // Every name shown must be distinct: the failed refresh left load-more on the next page
        // instead of one already shown.
        assertEquals(adapter(grid).getCount(), new HashSet<>(names(grid)).size());
    }

    @Test
    public void likeBackMakesAMatch() {
        TestBackend.login("13800000001");
        UserDetailActivity a = openProfile(profile("10002", 2), "小红");
        // The like counter starts at ×10 and drops to ×9 after one like, matching the count in the
        // toast.
        assertEquals("×10", text(a.getWindow().getDecorView(), R.id.tv_like_num));
        click(a, R.id.layout_like);
        TestBackend.waitFor(() -> "好感已送出，你今天还可以送出9次好感".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("×9", text(a.getWindow().getDecorView(), R.id.tv_like_num));
        // The match popup appears after this single like, so the seed has 10002 liking the
        // logged-in user already.
        View pop = org.robolectric.Shadows.shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("你和小红相互好感了对方", text(pop, R.id.tv_detail));
        // The friendship is stored in both directions.
        assertTrue(server.db().friendsOf("10001").contains("10002"));
        assertTrue(server.db().friendsOf("10002").contains("10001"));
    }

    @Test
    public void lockShowsInLocksListAndIsReleased() {
        TestBackend.login("13800000001");
        UserDetailActivity a = openProfile(profile("10004", 2), "领队老王");
        click(a, R.id.layout_lock);
        TestBackend.waitFor(() -> "你已经默默地锁定了TA".equals(ShadowToast.getTextOfLatestToast()));
        // One lock leaves ×4 on the lock counter.
        assertEquals("×4", text(a.getWindow().getDecorView(), R.id.tv_lock_num));

        MainActivity main = openTab(R.id.tab2);
        // The friends tab's view_lock entry starts LocksActviity.
        tab(main, "tab2").findViewById(R.id.view_lock).performClick();
        Intent intent = next(main);
        assertEquals(LocksActviity.class.getName(), intent.getComponent().getClassName());
        LocksActviity locks = Robolectric.buildActivity(LocksActviity.class, intent).setup().get();
        settle(locks, 400);
        ListView list = locks.findViewById(R.id.mListView);
        TestBackend.waitFor(() -> names(list).equals(Arrays.asList("领队老王")));
        // Opening a profile from the locks list passes type 1 and the locked user's pkid.
        list.performItemClick(null, 0, 0);
        Intent detail = next(locks);
        assertEquals(1, detail.getIntExtra("type", -1));
        assertEquals("10004", detail.getStringExtra("id"));

        // The swipe menu on row 0 releases the lock on the server and empties the list.
        swipeMenu(list, 0);
        TestBackend.waitFor(() -> adapter(list).getCount() == 0);
        assertFalse(server.db().hasLocked("10001", "10004"));
    }

    @Test
    public void friendsListAndUnmatch() {
        TestBackend.login("13800000001");
        // Adds 10002 to the seed friend 10003, which gives two names in the list.
        server.db().addFriend("10001", "10002");
        MainActivity main = openTab(R.id.tab2);
        ListView list = tab(main, "tab2").findViewById(R.id.mListView);
        TestBackend.waitFor(() -> names(list).equals(Arrays.asList("阿杰", "小红")));
        list.performItemClick(null, 0, 0); // the header row opens no one
        assertNull(next(main));
        // Position 0 is the header, so data rows start at 1; position 2 is 10002, the second name
        // in the list.
        list.performItemClick(null, 2, 2);
        Intent detail = next(main);
        assertEquals("10002", detail.getStringExtra("id"));
        // Profiles opened from the friends list carry type 0.
        assertEquals(0, detail.getIntExtra("type", -1));

        // Swipe index 0 unmatches 10003, the first data row, although item click position 0 was
        // the header.
        swipeMenu(list, 0);
        TestBackend.waitFor(() -> names(list).equals(Arrays.asList("小红")));
        assertFalse(server.db().areFriends("10003", "10001"));

        UserDetailActivity a = openProfile(detail, "小红");
        // The title menu of a profile opened from the friends list has an unmatch entry, which
        // removes the remaining friendship.
        click(a, R.id.title_right_image);
        chooseMenu("不再喜欢");
        TestBackend.waitFor(() -> !server.db().areFriends("10002", "10001"));
    }

    @Test
    public void blackListedUserLeavesMeetsAndIsReleased() {
        TestBackend.login("13800000001");
        UserDetailActivity a = openProfile(profile("10002", 2), "小红");
        click(a, R.id.title_right_image);
        chooseMenu("拉黑");
        TestBackend.waitFor(() -> server.db().hasBlacked("10001", "10002"));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The black list is reached from settings through layout_blackList.
        click(settings, R.id.layout_blackList);
        Intent intent = next(settings);
        assertEquals(BlackListActivity.class.getName(), intent.getComponent().getClassName());
        BlackListActivity black = Robolectric.buildActivity(BlackListActivity.class, intent).setup().get();
        settle(black, 400);
        ListView list = black.findViewById(R.id.mListView);
        TestBackend.waitFor(() -> names(list).equals(Arrays.asList("小红")));

        MainActivity main = openTab(0);
        GridView grid = listGrid(main, tab(main, "tab3"));
        // With 10002 blocked, the meets grid leaves that user out and keeps the other two.
        TestBackend.waitFor(() -> names(grid).equals(Arrays.asList("阿杰", "领队老王")));

        // The black list activity is still live; its swipe menu removes the block on the server.
        swipeMenu(list, 0);
        TestBackend.waitFor(() -> adapter(list).getCount() == 0);
        assertFalse(server.db().hasBlacked("10001", "10002"));
    }

    @Test
    public void reportIsKept() {
        TestBackend.login("13800000001");
        UserDetailActivity a = openProfile(profile("10003", 2), "阿杰");
        click(a, R.id.title_right_image);
        chooseMenu("举报");
        TestBackend.waitFor(() -> server.db().reports.size() == 1);
        JSONObject report = server.db().reports.get(0);
        // The report holds both the reporter, the logged-in user, and the reported user.
        assertEquals("10001", report.getString("reporterPkid"));
        assertEquals("10003", report.getString("userPkid"));
    }

    @Test
    public void likeAndLockWithoutUserOpenLogin() {
        // Takes a snapshot of the likes count, so the check below compares against whatever the
        // seed holds.
        int likes = server.db().likes.size();
        UserDetailActivity a = openProfile(profile("10002", 2), "小红");
        assertEquals("×10", text(a.getWindow().getDecorView(), R.id.tv_like_num));
        // Without a stored user, like and lock each start the login screen instead of reaching the
        // server.
        click(a, R.id.layout_like);
        assertEquals(LoginActivity1.class.getName(), next(a).getComponent().getClassName());
        click(a, R.id.layout_lock);
        assertEquals(LoginActivity1.class.getName(), next(a).getComponent().getClassName());
        assertEquals(likes, server.db().likes.size());
        assertTrue(server.db().locks.isEmpty());
    }
}
