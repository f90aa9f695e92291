/*
 * Drives an article's comments screens against the stub backend through the shared Blogs helpers.
 * setUp makes a fresh Blogs per test, with a new server and user 13800000001 logged in, and
 * tearDown stops it. Each test either reaches the comments screen from tab 4's article list or
 * starts it straight away with comments(). It seeds the server's comments under the db lock and
 * waits with until for the list to reach an expected row count. Only then does it check row texts,
 * toasts and what the server stored.
 */
package com.dratemex.boogoo.blogs;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.netbean.BlogData;
import com.dratemex.boogoo.network.DeleteCommentPage;
import com.dratemex.boogoo.ui.AddBlogCommentActivity;
import com.dratemex.boogoo.ui.BlogCommentsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.dratemex.boogoo.blogs.Blogs.count;
import static com.dratemex.boogoo.blogs.Blogs.list;
import static com.dratemex.boogoo.blogs.Blogs.row;
import static com.dratemex.boogoo.blogs.Blogs.scrollToEnd;
import static com.dratemex.boogoo.blogs.Blogs.text;
import static com.dratemex.boogoo.blogs.Blogs.texts;
import static com.dratemex.boogoo.blogs.Blogs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Jobs 53 to 55: an article's comments, posting one, deleting my own. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /**
     * Holds this test's server and every screen it starts, so tearDown can close them all.
     */
    Blogs ui;

    @Before
    public void setUp() {
        ui = new Blogs("13800000001");
    }

    @After
    public void tearDown() {
        ui.stop();
    }

    /**
     * Passes the article to BlogCommentsActivity as a BlogData under the extra "mData". The title
     * is copied from the server's record, so the header matches what the server serves.
     */
    private BlogCommentsActivity comments(String article) {
        BlogData blog = new BlogData();
        blog.pkid = article;
        blog.title = ui.server.db().article(article).getString("title");
        return ui.start(BlogCommentsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlogCommentsActivity.class).putExtra("mData", blog));
    }

    /**
     * Every comment added here belongs to article b1, and its date sets its place in the list,
     * newest first. It is added under the same db lock that Blogs.addArticles takes, since the
     * server reads the list from another thread.
     */
    private void addComment(String pkid, String user, String content, String date) {
        JSONObject c = new JSONObject();
        c.put("pkid", pkid);
        c.put("articlePkid", "b1");
        c.put("userPkid", user);
        c.put("content", content);
        c.put("commentDate", date);
        synchronized (ui.server.db()) {
            ui.server.db().comments.add(c);
        }
    }

    @Test
    public void readCommentsAndPostOne() {
        Fragment tab = ui.tab4();
        // The comment button on row 2 opens that article's comments; the later checks show that
        // this article is b1.
        row(list(tab.getView()), 2).findViewById(R.id.layout_comment).performClick();
        BlogCommentsActivity screen = ui.next(tab.getActivity(), BlogCommentsActivity.class);
        assertEquals("第一次徒步要带什么", text(screen.getWindow().getDecorView(), R.id.tv_title));
        ListView list = list(screen.getWindow().getDecorView());
        // Waits for the first page, which holds only the one seeded comment.
        until(() -> count(list) == 1);
        assertEquals("小红", text(row(list, 0), R.id.tv_title));
        assertEquals("清单很实用！", text(row(list, 0), R.id.tv_detail));

        screen.findViewById(R.id.layout_add_comment).performClick();
        AddBlogCommentActivity add = ui.next(screen, AddBlogCommentActivity.class);
        // Sending with an empty box only shows a toast: the server's comment count stays at 1.
        add.findViewById(R.id.tv_send).performClick();
        assertEquals("请填写评论", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ui.server.db().comments.size());

        ((EditText) add.findViewById(R.id.et_comment)).setText("带上护膝");
        add.findViewById(R.id.tv_send).performClick();
        // The add screen finishes after a successful post, and the comments list then reloads with
        // the new comment on top.
        until(add::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        until(() -> count(list) == 2);
        assertEquals(Arrays.asList("带上护膝", "清单很实用！"), texts(list, R.id.tv_detail));
        assertEquals("小明", text(row(list, 0), R.id.tv_title));
        // Index 1 is the comment just posted, stored after the seeded one.
        JSONObject stored = ui.server.db().comments.get(1);
        assertEquals("10001", stored.getString("userPkid"));
        assertEquals("b1", stored.getString("articlePkid"));
    }

    @Test
    public void deleteShowsOnlyOnMyOwnCommentAndRemovesIt() {
        // This comment is dated after the seeded one, so it lands in row 0.
        addComment("mine", "10001", "我的评论", "2026-10-03 08:00:00");
        ListView list = list(comments("b1").getWindow().getDecorView());
        until(() -> count(list) == 2);
        // The delete button shows only on rows whose author is the signed-in user 10001.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_delete).getVisibility());

        row(list, 0).findViewById(R.id.tv_delete).performClick();
        until(() -> count(list) == 1);
        assertEquals("清单很实用！", text(row(list, 0), R.id.tv_detail));
        assertNull(ui.server.db().find(ui.server.db().comments, "pkid", "mine"));

        // The server too keeps others' comments from me.
        String[] refused = new String[1];
        // Calls the delete request directly, bypassing the hidden button. refused[0] stays null
        // until a callback runs, and "" marks an unexpected success.
        DeleteCommentPage page = new DeleteCommentPage(new BaseHttpUtils.HttpCallBack<String>() {
            public void onSuccess(String data) { refused[0] = ""; }
            public void onFailure(String code, String msg) { refused[0] = msg; }
        });
        page.post(page.getParams("m1"));
        until(() -> refused[0] != null);
        assertEquals("只能删除自己的评论", refused[0]);
        assertNotNull(ui.server.db().find(ui.server.db().comments, "pkid", "m1"));
    }

    @Test
    public void commentsPageTenAtATimeUntilAShortPage() {
        // Eleven comments plus the seeded one make 12. The dates fall as i rises, so c0 is newest
        // and comes first. The first page shows 10 rows, and scrolling to the end fetches the
        // remaining 2.
        for (int i = 0; i < 11; i++)
            addComment("c" + i, "10003", "评论" + i, String.format("2026-10-%02d 10:00:00", 20 - i));
        ListView list = list(comments("b1").getWindow().getDecorView());
        until(() -> count(list) == 10);
        assertEquals("评论0", text(row(list, 0), R.id.tv_detail));
        scrollToEnd(list);
        until(() -> count(list) == 12);
        assertEquals("清单很实用！", text(row(list, 11), R.id.tv_detail));
    }
}
