package com.dratemex.boogoo.blogs;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.BackendServer;

import static com.dratemex.boogoo.TestBackend.run;
import static org.robolectric.Shadows.shadowOf;

/** What the article tests share: a fresh server, a stored user, the screens started, the lists' rows. */
class Blogs {
    final BackendServer server = TestBackend.start();
    private final List<ActivityController<?>> started = new ArrayList<>();

    Blogs(String mobile) {
        TestBackend.login(mobile);
    }

    void stop() {
        run(1000);
        TestBackend.closeAll(started);
        UserManager.getInstance().saveUserData(null);
        server.stop();
    }

    <T extends Activity> T start(Class<T> c, Intent intent) {
        ActivityController<T> ac = Robolectric.buildActivity(c, intent).setup();
        started.add(ac);
        return ac.get();
    }

    /** The screen the activity started last, of the given type, built and shown. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " started, got " + intent);
        return start(type, intent);
    }

    /** The main screen on tab 4, once the first page of articles has arrived. */
    Fragment tab4() {
        MainActivity main = start(MainActivity.class, null);
        until(() -> main.getSupportFragmentManager().findFragmentByTag("tab3") != null); // it opens on tab 3
        main.findViewById(R.id.tab4).performClick();
        until(() -> main.getSupportFragmentManager().findFragmentByTag("tab4") != null);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab4");
        until(() -> count(list(tab.getView())) > 0);
        return tab;
    }

    /** Adds n articles to the server, published before the seeded ones. */
    void addArticles(int n) {
        synchronized (server.db()) {
            for (int i = 0; i < n; i++) {
                JSONObject a = (JSONObject) server.db().article("b2").clone();
                a.put("pkid", "n" + i);
                a.put("title", "文章" + i);
                a.put("pubDate", String.format("2026-09-%02d", 28 - i));
                server.db().articles.add(a);
            }
        }
    }

    /**
     * Runs the main looper until the condition holds, then a second more (a refresh shows its header
     * half a second at least, then closes it). Tasks run one at a time with
     * the clock a millisecond on after each, as time passes on a device: ultra-ptr's header scroll posts
     * itself again at once until its time is up, which an idle at a standing clock never ends.
     */
    static void until(Callable<Boolean> c) {
        TestBackend.until(c);
        run(1000);
    }

    /** Lets half a second of real time pass, for an answer to any request to arrive, and runs the looper a second. */
    static void settle() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        run(1000);
    }

    /** A thumb's slow drag over the view, from one height to another. */
    static void drag(View v, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 20; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** Scrolls the list to its last row and drags it on a little, as a thumb reaches the end. */
    static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        run(100);
        drag(list, 300, 200);
    }

    static ListView list(View root) {
        return (ListView) root.findViewById(R.id.mListView);
    }

    private static Adapter own(ListView list) {
        Adapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static int count(ListView list) {
        return list.getAdapter() == null ? 0 : own(list).getCount();
    }

    /** Row i of the list's own rows, bound afresh as the list binds it. */
    static View row(ListView list, int i) {
        return own(list).getView(i, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(list); i++)
            out.add(text(row(list, i), id));
        return out;
    }
}
