/*
 * Robolectric tests of the article list on tab 4: its hot carousel, opening an article, praising
 * one, pull-to-refresh and loading more on scroll. Blogs is built per test for a seeded mobile
 * number, gives access to the stub server as ui.server and opens the tab with tab4(). tearDown
 * stops it. until waits for a condition that depends on a server reply, and settle is used before
 * checking that nothing more happened. Changes to the server's data are made under its own lock,
 * because the server thread reads it.
 */
package com.dratemex.boogoo.blogs;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.network.PraisePage;
import com.dratemex.boogoo.ui.BlogDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.dratemex.boogoo.blogs.Blogs.count;
import static com.dratemex.boogoo.blogs.Blogs.drag;
import static com.dratemex.boogoo.blogs.Blogs.list;
import static com.dratemex.boogoo.blogs.Blogs.row;
import static com.dratemex.boogoo.blogs.Blogs.scrollToEnd;
import static com.dratemex.boogoo.blogs.Blogs.text;
import static com.dratemex.boogoo.blogs.Blogs.texts;
import static com.dratemex.boogoo.blogs.Blogs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 50 to 52: the articles of tab 4 with their hot carousel, reading one, praising one. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {
    Blogs ui;

    @Before
    public void setUp() {
        ui = new Blogs("13800000001");
    }

    @After
    public void tearDown() {
        ui.stop();
    }

    static void pull(Fragment tab) {
        // The drag runs over the pull-to-refresh frame that wraps the list, which makes the tab
        // reload its first page.
        drag(tab.getView().findViewById(R.id.load_more_list_view_ptr_frame), 10, 600);
    }

    @Test
    public void browseHotsAndListThenPullToRefresh() {
        Fragment tab = ui.tab4();
        ListView list = list(tab.getView());
        // Rows follow the seed data's order, and the header holds a carousel of two hot articles.
        assertEquals(Arrays.asList("夜跑安全提示", "露营的夜晚", "第一次徒步要带什么"), texts(list, R.id.tv_title));
        assertEquals(Arrays.asList("穿亮色衣服", "看星星的正确方式", "一份简单的装备清单"), texts(list, R.id.tv_detail));
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.headView).getVisibility());
        assertEquals(2, ((ViewPager) tab.getView().findViewById(R.id.scrollViewPager)).getAdapter().getCount());

        synchronized (ui.server.db()) {
            // Only the server's copy changes here, so the new title can appear in row 1 only after
            // the refresh below.
            ui.server.db().article("b2").put("title", "露营的夜晚（更新）");
        }
        pull(tab);
        until(() -> "露营的夜晚（更新）".equals(text(row(list, 1), R.id.tv_title)));
    }

    @Test
    public void readAnArticleFromARowAndFromTheCarousel() {
        Fragment tab = ui.tab4();
        row(list(tab.getView()), 1).performClick();
        // Row 1 opens BlogDetailActivity, which shows the article's title in its title bar and
        // loads the article's HTML body into the WebView.
        BlogDetailActivity detail = ui.next(tab.getActivity(), BlogDetailActivity.class);
        assertEquals("露营的夜晚", text(detail.findViewById(R.id.title_bar), R.id.title_text));
        assertEquals("<p>远离城市灯光，等眼睛适应黑暗。</p>",
                shadowOf((WebView) detail.findViewById(R.id.mWebView)).getLastLoadDataWithBaseURL().data);

        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.scrollViewPager);
        pager.setCurrentItem(1);
        until(() -> pager.getChildCount() == 2);
        // After moving to item 1, two pages are laid out. Their child order need not match page
        // order, so the one placed further right is taken as page 1.
        View page = pager.getChildAt(0).getLeft() > pager.getChildAt(1).getLeft() ? pager.getChildAt(0) : pager.getChildAt(1);
        page.performClick();
        detail = ui.next(tab.getActivity(), BlogDetailActivity.class);
        assertEquals("第一次徒步要带什么", text(detail.findViewById(R.id.title_bar), R.id.title_text));
        assertEquals("<p>水、头灯、雨衣和一双合脚的鞋。</p>",
                shadowOf((WebView) detail.findViewById(R.id.mWebView)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void praiseIsCountedOnceAndTheListShowsIt() {
        Fragment tab = ui.tab4();
        ListView list = list(tab.getView());
        // Row 1 is article "b2". Tapping its praise area marks it selected, its count goes to "1",
        // and the server records exactly one praise.
        assertFalse(row(list, 1).findViewById(R.id.iv_good).isSelected());
        row(list, 1).findViewById(R.id.layout_praise).performClick();
        until(() -> row(list, 1).findViewById(R.id.iv_good).isSelected());
        assertEquals("1", text(row(list, 1), R.id.tv_good_count));
        assertEquals(1, ui.server.db().praises.size());

        // A second tap sends nothing (a refused praise would show the server's message); the server too
        // takes one praise a user.
        row(list, 1).findViewById(R.id.layout_praise).performClick();
        // No toast after settling shows the second tap sent no request, since a refused praise
        // would show the server's message.
        Blogs.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        String[] refused = new String[1];
        // A direct PraisePage post for "b2" shows the server itself refuses a second praise from
        // the same user, with the praise count still 1.
        PraisePage page = new PraisePage(new BaseHttpUtils.HttpCallBack<String>() {
            public void onSuccess(String data) { refused[0] = ""; }
            public void onFailure(String code, String msg) { refused[0] = msg; }
        });
        page.post(page.getParams("b2"));
        until(() -> refused[0] != null);
        assertEquals("你已经赞过了", refused[0]);
        assertEquals(1, ui.server.db().praises.size());

        pull(tab);
        // After a refresh the praised state and count come back from the server, and row 0, which
        // was never praised, stays at "0".
        until(() -> "1".equals(text(row(list, 1), R.id.tv_good_count)));
        assertTrue(row(list, 1).findViewById(R.id.iv_good).isSelected());
        assertEquals("0", text(row(list, 0), R.id.tv_good_count));
    }

    @Test
    public void moreOnScrollUntilAShortPage() {
        // With 12 articles added, the first page holds 10 rows. Scrolling to the end loads the
        // remaining 5, for 15 in all.
        ui.addArticles(12);
        Fragment tab = ui.tab4();
        ListView list = list(tab.getView());
        assertEquals(10, count(list));
        scrollToEnd(list);
        until(() -> count(list) == 15);
        assertEquals("文章11", text(row(list, 14), R.id.tv_title));

        // Five rows were the last page: scrolling on asks for nothing more.
        ui.addArticles(20);
        scrollToEnd(list);
        Blogs.settle();
        assertEquals(15, count(list));
    }
}
