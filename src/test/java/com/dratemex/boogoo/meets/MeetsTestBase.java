package com.dratemex.boogoo.meets;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** The server, a stored user and the few ways a test reaches into the screens. */
public abstract class MeetsTestBase {
    BackendServer server;

    @Before
    public void startServer() {
        server = TestBackend.start();
    }

    @After
    public void stopServer() {
        UserManager.getInstance().saveUserData(null);
        server.stop();
    }

    /** Lets the screens' delayed first loads (300 ms) start. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs what is due, makes the pull-to-refresh frames of the screen move at once, then lets ms
     * pass. Robolectric's clock stands still while the main looper runs, so a header scroll, which
     * posts itself again until its duration has passed, would never end.
     */
    static void settle(Activity a, long ms) {
        shadowOf(Looper.getMainLooper()).idle();
        instantPtr(a.getWindow().getDecorView());
        idle(ms);
    }

    private static void instantPtr(View v) {
        if (v instanceof PtrFrameLayout) {
            ((PtrFrameLayout) v).setDurationToClose(0);
            ((PtrFrameLayout) v).setDurationToCloseHeader(0);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                instantPtr(((ViewGroup) v).getChildAt(i));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The app's own adapter behind the list's header/footer wrapper. */
    static Adapter adapter(AdapterView<?> list) {
        Adapter a = list.getAdapter();
        while (a instanceof WrapperListAdapter)
            a = ((WrapperListAdapter) a).getWrappedAdapter();
        return a;
    }

    /** The tv_name of each row, as the list's adapter binds it. */
    static List<String> names(AdapterView<?> list) {
        Adapter a = adapter(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++)
            out.add(text(a.getView(i, null, list), R.id.tv_name));
        return out;
    }

    /** Taps the item with this label in the menu popup that is showing. */
    static void chooseMenu(String label) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (pop == null || !pop.isShowing())
            throw new AssertionError("no menu showing");
        ListView list = pop.getContentView().findViewById(R.id.listView);
        for (int i = 0; i < list.getCount(); i++) {
            if (label.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /** Taps the first button of the swipe menu of the list's row at this data position. */
    static void swipeMenu(ListView list, int dataPosition) {
        idle(50);
        ViewGroup row = (ViewGroup) list.getChildAt(list.getHeaderViewsCount() + dataPosition - list.getFirstVisiblePosition());
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
