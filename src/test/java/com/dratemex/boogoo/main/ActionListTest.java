/*
 * Tests tab 3's activity list, with extra activities added to the stub server through
 * MainSupport.addActivities. Paging is driven by more, which fakes a finger drag until the list
 * holds a given number of rows. Refresh goes through the PtrFrameLayout, and sorting and filtering
 * go through the price header and ActionFilterActivity. MainSupport.settle is called between
 * reloads, and rows are compared in order as titles or prices.
 */
package com.dratemex.boogoo.main;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.fragment.ActionListFragment;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.ui.ActionDetailActivity;
import com.dratemex.boogoo.ui.ActionFilterActivity;
import com.dratemex.boogoo.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import stubserver.BackendServer;

import static com.dratemex.boogoo.main.MainSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tab 3's activity list: pages, refresh, banners, rows; the sort and the filter screen, on page 1 and on. */
@RunWith(RobolectricTestRunner.class)
public class ActionListTest {
    BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        TestBackend.login("13800000001");
    }

    @After
    public void tearDown() {
        UserManager.getInstance().saveUserData(null);
        server.stop();
    }

    @Test
    public void theListComesTenAPageMoreOnScrollAndARowOpensTheDetail() {
        // Twelve extra activities, 活动1000 to 活动1011, follow the three fixed ones: 15 in all, so
        // page 1 holds 10 and one scroll adds the last 5.
        MainSupport.addActivities(server, 12, 1000);
        MainActivity main = MainSupport.startMain();
        ListView list = MainSupport.actionList(main);
        assertEquals(Arrays.asList("周末徒步·香山红叶", "海边露营两日", "城市夜跑", "活动1000"), rows(list).subList(0, 4));
        assertEquals(10, rows(list).size());
        ViewPager banners = main.findViewById(R.id.scrollViewPager);
        assertEquals(2, banners.getAdapter().getCount());

        more(list, 15);
        assertEquals("活动1011", rows(list).get(14));

        MainSupport.settle(main);
        PtrFrameLayout ptr = main.findViewById(R.id.load_more_list_view_ptr_frame);
        // A pull refresh brings the list back to page 1's 10 rows.
        ptr.autoRefresh();
        MainSupport.until(() -> rows(list).size() == 10);

        shadowOf(main).clearNextStartedActivities();
        MainSupport.row(list, 1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ActionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a2", detail.getStringExtra("id"));

        // the list's own reload asks for page 1 again, whatever pages were loaded on
        MainSupport.settle(main);
        more(list, 15);
        // After page 2 has loaded, loadData(false) is called on each ActionListFragment, and the
        // list drops back to 10 rows.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ActionListFragment)
                ((ActionListFragment) f).loadData(false);
        MainSupport.until(() -> rows(list).size() == 10);
    }

    @Test
    public void sortAndFiltersReloadTheListAndStayOnTheNextPages() {
        MainSupport.addActivities(server, 25, 100);
        MainActivity main = MainSupport.startMain();
        ListView list = MainSupport.actionList(main);

        View price = main.findViewById(R.id.layout_price);
        // The first tap sorts by price ascending, with 城市夜跑 first; the second tap reverses the
        // order, with 海边露营两日 first.
        price.performClick();
        MainSupport.until(() -> rows(list).get(0).equals("城市夜跑"));
        assertSorted(prices(list), 1);
        MainSupport.settle(main);
        price.performClick();
        MainSupport.until(() -> rows(list).get(0).equals("海边露营两日"));
        assertSorted(prices(list), -1);
        MainSupport.settle(main);

        // type 露营 alone
        filter(main, "露营");
        MainSupport.until(() -> rows(list).equals(Arrays.asList("海边露营两日")));
        MainSupport.settle(main);

        // back to every type, 1 day, 100-500 yuan: a1 and the copies, dearest first, and so on page 2
        filter(main, "全部", "1天", "100-500元");
        MainSupport.until(() -> rows(list).get(0).equals("周末徒步·香山红叶") && rows(list).size() == 10);
        // Loading page 2 up to 20 rows, with every price still descending and within 100 to 500,
        // shows that the next page keeps both the sort and the filter.
        more(list, 20);
        List<BigDecimal> shown = prices(list);
        assertSorted(shown, -1);
        for (BigDecimal p : shown)
            assertTrue(p + " in 100-500", p.compareTo(new BigDecimal(100)) >= 0 && p.compareTo(new BigDecimal(500)) < 0);

        // price is one choice: another price replaces 100-500元
        MainSupport.settle(main);
        filter(main, "100元以下");
        MainSupport.until(() -> rows(list).equals(Arrays.asList("城市夜跑")));
    }

    /** Opens the filter screen from the list, taps the chips with these labels, confirms. */
    private static void filter(MainActivity main, String... labels) {
        // Clears earlier intents so next finds the filter screen just opened; the chips must be
        // built before tapping, and confirming must finish the screen.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.btn_filter).performClick();
        ActionFilterActivity screen = MainSupport.next(main, ActionFilterActivity.class);
        LinearLayout content = screen.findViewById(R.id.layout_content);
        MainSupport.until(() -> content.getChildCount() > 0);
        for (String label : labels)
            chip(content, label).performClick();
        screen.findViewById(R.id.tv_yes).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Searches depth first for a TextView with id tv_title and exactly this label, going down only
     * into LinearLayout and FrameLayout; it returns null when nothing matches.
     */
    private static View chip(View v, String label) {
        if (v instanceof TextView && v.getId() == R.id.tv_title && label.equals(((TextView) v).getText().toString()))
            return v;
        if (v instanceof LinearLayout || v instanceof android.widget.FrameLayout) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = chip(g.getChildAt(i), label);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Drags the list up with a finger until it shows n rows (the next page loads when a scroll stops at the end). */
    static void more(ListView list, int n) {
        // Each poll drags only while the list is short of n: down at the bottom edge, five moves
        // 30 px further up and 20 ms apart, then up 150 px higher. Only exactly n rows ends the
        // wait, so a count above n keeps until polling.
        MainSupport.until(() -> {
            if (rows(list).size() < n) {
                long t = SystemClock.uptimeMillis();
                float x = list.getWidth() / 2f, y = list.getHeight() - 1;
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                for (int i = 1; i <= 5; i++)
                    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - 30 * i, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 150, 0));
            }
            return rows(list).size() == n;
        });
    }

    private static List<BigDecimal> prices(ListView list) {
        List<BigDecimal> out = new java.util.ArrayList<>();
        for (String p : rows(list, R.id.tv_price))
            out.add(new BigDecimal(p.substring(1)));
        return out;
    }

    private static void assertSorted(List<BigDecimal> prices, int direction) {
        for (int i = 1; i < prices.size(); i++)
            assertTrue(prices.toString(), prices.get(i - 1).compareTo(prices.get(i)) * direction <= 0);
    }
}
