package com.dratemex.boogoo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import in.srain.cube.views.ptr.PtrFrameLayout;
import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** What the main area's tests share: a stored user, more activities on the server, the activity list. */
final class MainSupport {
    private MainSupport() {
    }

    /**
     * Lets the app run for this long on its clock, 10 ms a step as on a device: the tasks due at a
     * step run (200 at most, so that a scroll animation reposting itself can't hold the clock
     * still, which idleFor lets it do), then the clock moves on.
     */
    static void run(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long t = 0; t < millis; t += 10) {
            for (int i = 0; i < 200 && !looper.isIdle(); i++)
                looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
    }

    /** Runs the app until the condition holds (10 s at most; TestBackend.waitFor's idle() would stall as idleFor does). */
    static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                run(100);
                if (condition.call())
                    return;
                if (System.currentTimeMillis() > end)
                    throw new AssertionError("timed out waiting");
                Thread.sleep(10);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Adds n published copies of activity a1 to the server, priced base, base+1, ... */
    static void addActivities(BackendServer server, int n, int base) {
        synchronized (server.db()) {
            JSONObject a1 = server.db().activity("a1");
            for (int i = 0; i < n; i++) {
                JSONObject a = (JSONObject) a1.clone();
                a.put("pkid", "x" + base + "_" + i);
                a.put("title", "活动" + (base + i));
                a.put("amount", String.valueOf(base + i));
                a.put("travels", new com.alibaba.fastjson.JSONArray());
                server.db().activities.add(a);
            }
        }
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Fragment tab(MainActivity main, int n) {
        return main.getSupportFragmentManager().findFragmentByTag("tab" + n);
    }

    /** The bottom bar's tab n (1..5); the centre tab's fragment has ids of the same names. */
    static View bottomTab(MainActivity main, int id) {
        return main.findViewById(R.id.layout_bottom).findViewById(id);
    }

    /** The activity list of tab 3, once the first page has arrived. */
    static ListView actionList(MainActivity main) {
        until(() -> {
            ListView list = main.findViewById(R.id.id_stickynavlayout_innerscrollview);
            return list != null && list.getAdapter() != null && rows(list).size() > 0;
        });
        settle(main);
        return main.findViewById(R.id.id_stickynavlayout_innerscrollview);
    }

    /**
     * Waits for tab 3's pull-to-refresh frame to close its header after a load: until then it
     * takes no new refresh, so a sort tapped at once would be dropped.
     */
    static void settle(MainActivity main) {
        PtrFrameLayout ptr = main.findViewById(R.id.load_more_list_view_ptr_frame);
        until(() -> !ptr.isRefreshing() && ptr.getContentView().getTop() == 0);
        run(300);
    }

    /** The text of the given view of each row a list shows (its own rows, not the load-more footer). */
    static List<String> rows(ListView list, int textId) {
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter)
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            out.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        return out;
    }

    /** The row at a position as the list shows it, scrolled into view. */
    static View row(ListView list, int position) {
        list.setSelection(position);
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static List<String> rows(ListView list) {
        return rows(list, R.id.tv_title);
    }

    /** The activity the screen started last, built and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " started, got " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
