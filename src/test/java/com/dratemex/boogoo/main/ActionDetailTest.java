/*
 * Opens the activity detail screen against a fresh stub server in each test. The screen is reached
 * either by tapping a row of the main list or by building ActionDetailActivity directly with an id
 * extra. Tests edit the server database under its lock to set up orders, favourites or token
 * state, then poll views with until. tearDown clears the saved user before stopping the server.
 */
package com.dratemex.boogoo.main;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.ui.ActionDetailActivity;
import com.dratemex.boogoo.ui.MainActivity;
import com.dratemex.boogoo.ui.MineCollectionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import in.srain.cube.views.ptr.PtrFrameLayout;
import stubserver.BackendServer;

import static com.dratemex.boogoo.main.MainSupport.rows;
import static com.dratemex.boogoo.main.MainSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity detail reached from the list: what it shows, the join button by date, share and collect. */
@RunWith(RobolectricTestRunner.class)
public class ActionDetailTest {
    BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        // Clearing the saved user keeps one test's login out of the next test.
        UserManager.getInstance().saveUserData(null);
        server.stop();
    }

    @Test
    public void theDetailShowsTheActivityItsFirstDateLeaderAndParticipants() {
        TestBackend.login("13800000001");
        MainActivity main = MainSupport.startMain();
        ListView list = MainSupport.actionList(main);
        MainSupport.row(list, 0).performClick();
        ActionDetailActivity detail = MainSupport.next(main, ActionDetailActivity.class);
        // The leader's name is used as the sign that the detail has finished loading.
        until(() -> text(detail, R.id.tv_leader_name).equals("领队老王"));

        assertEquals("周末徒步·香山红叶", text(detail, R.id.tv_title));
        assertEquals("2030-10-20 08:00:00", text(detail, R.id.tv_date));
        assertEquals("1/20", text(detail, R.id.tv_join_num));
        assertTrue(text(detail, R.id.tv_price1).startsWith("\uffe5199"));
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.scrollViewPager)).getAdapter().getCount());
        assertEquals(1, ((GridView) detail.findViewById(R.id.mGridView)).getAdapter().getCount());
        assertEquals("立即报名", text(detail, R.id.tv_yes));
        assertTrue(detail.findViewById(R.id.tv_yes).isEnabled());
        // page 2: the content and the recommended activities
        assertEquals("<p>早八点集合，徒步约12公里，傍晚返回。</p>",
                shadowOf((WebView) detail.findViewById(R.id.mWebView)).getLastLoadDataWithBaseURL().data);
        LinearLayout rec = detail.findViewById(R.id.layout_rec_list);
        assertEquals(2, rec.getChildCount());
        assertEquals("海边露营两日", ((TextView) rec.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void theJoinButtonFollowsTheChosenDatesState() {
        // The label follows the chosen date's state: this user already holds a place on a1, and a4
        // is off sale.
        TestBackend.login("13800000002");   // holds a paid place on a1's first date
        assertEquals("您已报名", joinLabel(open("a1")));
        assertEquals("活动已下架", joinLabel(open("a4")));

        // Copies order o1 for 10001 and 10003 onto a3's date t5, each with its own pkid, so that
        // date reads as full.
        synchronized (server.db()) {
            for (String user : new String[]{"10001", "10003"}) {
                JSONObject o = (JSONObject) server.db().order("o1").clone();
                o.put("pkid", "full" + user);
                o.put("userPkid", user);
                o.put("activityPkid", "a3");
                o.put("travelPkid", "t5");
                server.db().orders.add(o);
            }
        }
        assertEquals("名额已满", joinLabel(open("a3")));

        ActionDetailActivity a2 = open("a2");
        assertEquals("立即报名", joinLabel(a2));
        // The date dialog lists two dates; choosing the second closes it and turns the label to
        // 报名未开始 with the button disabled.
        a2.findViewById(R.id.tv_date).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        ListView dateList = dates.findViewById(R.id.mListView);
        assertEquals(2, dateList.getAdapter().getCount());
        dateList.performItemClick(null, 1, 1);
        assertFalse(dates.isShowing());
        until(() -> text(a2, R.id.tv_yes).equals("报名未开始"));
        assertFalse(a2.findViewById(R.id.tv_yes).isEnabled());
    }

    @Test
    public void shareHandsWeChatItsRequestCopiesTheLinkAndCollects() {
        TestBackend.login("13800000001");
        ActionDetailActivity detail = open("a1");
        GridView grid = share(detail);
        assertEquals("微信", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_title)).getText());

        // Share item 3 copies the activity's link to the clipboard and shows a toast.
        grid.performItemClick(null, 3, 3);
        ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://main.app.example/f/a1/activity", cm.getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());

        // Clearing the log first means only a sendReq line from the WeChat SDK logged after item 0
        // is tapped can pass.
        ShadowLog.clear();
        share(detail).performItemClick(null, 0, 0);
        until(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.contains("sendReq")));

        // Item 4 collects the activity, which the collections screen then lists.
        share(detail).performItemClick(null, 4, 4);
        until(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        // the collections screen, from the head of tab 3
        MainActivity main = MainSupport.startMain();
        MainSupport.actionList(main);
        // Clears earlier intents so MainSupport.next picks the collections screen opened from
        // layout_collection.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.layout_collection).performClick();
        MineCollectionActivity mine = MainSupport.next(main, MineCollectionActivity.class);
        ListView collected = mine.findViewById(R.id.mListView);
        until(() -> rows(collected).contains("周末徒步·香山红叶"));
    }

    @Test
    public void myCollectionsAfterAFailedRefreshLoadTheNextPage() {
        TestBackend.login("13800000001");
        synchronized (server.db()) {
            // Fifteen favourites spread over a1 to a3 (i % 3 + 1 gives 1, 2, 3, 1, …) make a first
            // page of 10 and a second page of 5.
            for (int i = 0; i < 15; i++)
                server.db().favourites.add(JSONObject.parseObject("{pkid:'x" + i + "',userPkid:'10001',activityPkid:'a" + (i % 3 + 1) + "'}"));
        }
        MineCollectionActivity mine = Robolectric.buildActivity(MineCollectionActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.mListView);
        until(() -> rows(list).size() == 10);
        MainSupport.run(600); // the frame takes a new refresh once the last has shown 500 ms
        PtrFrameLayout ptr = mine.findViewById(R.id.load_more_list_view_ptr_frame);
        String token = UserManager.getInstance().getToken();
        synchronized (server.db()) {
            // Removing the token makes the refresh fail; it is put back afterwards so that the
            // next page request succeeds.
            server.db().tokens.remove(token); // the refresh fails
        }
        ptr.autoRefresh();
        until(() -> !ptr.isRefreshing());
        synchronized (server.db()) {
            server.db().tokens.put(token, "10001");
        }
        // Fifteen rows result only if the request asks for page 2, adding its 5 rows to the 10.
        ActionListTest.more(list, 15); // page 2 follows, not page 1 again
    }

    @Test
    public void anAnswerArrivingAfterTheScreenClosedIsLeftAlone() {
        // Loading the detail raises a1's visitNumber on the server, so a changed value shows that
        // the held-back request has run.
        String visits = String.valueOf(server.db().activity("a1").get("visitNumber"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionDetailActivity.class).putExtra("id", "a1");
        synchronized (server.db()) { // the server answers once the screen has closed
            Robolectric.buildActivity(ActionDetailActivity.class, intent).setup().pause().stop().destroy();
        }
        until(() -> !visits.equals(String.valueOf(server.db().activity("a1").get("visitNumber"))));
        // The extra half second lets the late answer be handled while the test is still running.
        long end = System.currentTimeMillis() + 500;
        until(() -> System.currentTimeMillis() > end);
    }

    private static GridView share(ActionDetailActivity detail) {
        // Each call taps the share icon again and takes the latest popup window, which must be
        // showing.
        detail.findViewById(R.id.title_right_image).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView().findViewById(R.id.mGridView);
    }

    private static ActionDetailActivity open(String pkid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionDetailActivity.class).putExtra("id", pkid);
        ActionDetailActivity detail = Robolectric.buildActivity(ActionDetailActivity.class, intent).setup().get();
        // Both title and join count being non-empty is what callers treat as a loaded detail.
        until(() -> !text(detail, R.id.tv_title).isEmpty() && !text(detail, R.id.tv_join_num).isEmpty());
        return detail;
    }

    private static String joinLabel(ActionDetailActivity detail) {
        String label = text(detail, R.id.tv_yes);
        // Ties the label to the button: it is enabled exactly when the label is 立即报名, for every
        // label checked.
        assertEquals(label.equals("立即报名"), detail.findViewById(R.id.tv_yes).isEnabled());
        return label;
    }

    private static String text(ActionDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
