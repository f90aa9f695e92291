/*
 * Checks the "mine" tab of MainActivity and the profile page MineDetailActivity against values the
 * test writes into the stub server's user 10001. The tab fills in only after a request, so its
 * test waits for the fragment tagged tab5 to show the server's figure. It then taps each row and
 * compares the class of the started activity. The profile test logs in again after editing the
 * server, so the login answer carries the new field, then checks which sections are shown.
 */
package com.dratemex.boogoo.mine;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.ui.MainActivity;
import com.dratemex.boogoo.ui.MineCollectionActivity;
import com.dratemex.boogoo.ui.MineDetailActivity;
import com.dratemex.boogoo.ui.MineInfoActivity;
import com.dratemex.boogoo.ui.MineOrdersActivity;
import com.dratemex.boogoo.ui.SettingActivity;
import com.dratemex.boogoo.ui.TicketActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 56 and 57: my page on tab 5 and my profile page. */
@RunWith(RobolectricTestRunner.class)
public class MinePagesTest {
    BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        Mine.login("13800000001");
    }

    @After
    public void tearDown() {
        Mine.finishAll();
        server.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void myTabShowsTheServersFiguresAndItsRowsOpenTheirScreens() {
        // The db is shared with the server thread, so the edits are made under its lock.
        synchronized (server.db()) {
            JSONObject me = server.db().userByPkid("10001");
            // 77 is the figure that the tab's wait below looks for, so the test knows the server's
            // answer has been shown.
            me.put("like", 77);
            me.put("used", 3);
        }
        MainActivity main = Mine.start(MainActivity.class);
        // Moves the main looper's clock forward so the delayed switch to tab 3 is over before tab
        // 5 is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // it opens on tab 3 after 100 ms
        main.findViewById(R.id.tab5).performClick();
        // The fragment may not exist yet or have no view yet, so all three conditions are needed
        // before reading its text.
        TestBackend.waitFor(() -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab5");
            return tab != null && tab.getView() != null && "77".equals(text(tab.getView(), R.id.tv_good_num));
        });
        View tab = main.getSupportFragmentManager().findFragmentByTag("tab5").getView();
        assertEquals("小明", text(tab, R.id.tv_name));
        assertEquals("好感值,已使用3", text(tab, R.id.tv_use_num));
        // Only the end of the detail line is checked.
        assertTrue(text(tab, R.id.tv_detail).endsWith(" 双鱼座 工程师"));

        ShadowActivity shadow = shadowOf(main);
        // Drops anything MainActivity started while opening, so each getNextStartedActivity below
        // returns the start caused by that row's tap.
        shadow.clearNextStartedActivities();
        // Rows and screens are parallel arrays: row i must open screens[i].
        int[] rows = {R.id.layout_info, R.id.layout_order, R.id.layout_collection, R.id.layout_ticket, R.id.layout_setting};
        Class<?>[] screens = {MineDetailActivity.class, MineOrdersActivity.class, MineCollectionActivity.class,
                TicketActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tab.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void profilePageShowsPhotosAndOnlyTheFilledSections() {
        synchronized (server.db()) {
            server.db().userByPkid("10001").put("music", "民谣");
        }
        // Logging in again makes the stored user carry the music set above.
        Mine.login("13800000001");
        MineDetailActivity detail = Mine.start(MineDetailActivity.class);

        assertEquals("小明", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("周末总在路上", ((TextView) detail.findViewById(R.id.tv_signature)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.headView).getVisibility());
        // One photo is shown in the pager.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.mViewPager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_like).getVisibility());
        // Music was set, so its section shows; movie and talk have no value, so they are gone.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_music).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.view_movie).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_talk).getVisibility());

        detail.findViewById(R.id.title_right_text).performClick();
        assertEquals(MineInfoActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
