package com.dratemex.boogoo.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.tim.model.FriendshipInfo;
import com.dratemex.boogoo.ui.MainActivity;
import com.dratemex.boogoo.utils.PushUtil;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.presentation.event.MessageEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import in.srain.cube.views.ptr.PtrFrameLayout;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.BackendServer;

import static com.dratemex.boogoo.TestBackend.login;
import static com.dratemex.boogoo.TestBackend.run;
import static com.dratemex.boogoo.TestBackend.until;
import static org.robolectric.Shadows.shadowOf;

/** What the chat tests share: a user signed in to the app and the IM, other users' IM calls, rows of lists. */
final class Chat {
    private Chat() {
    }

    /** Logs in and enters the main screen, which signs in to the IM; returns once tab 1 lists its rows. */
    static MainActivity signIn(String mobile) {
        login(mobile);
        MainActivity main = start(MainActivity.class, null);
        until(() -> conversations(main).getAdapter().getCount() > 1);
        return main;
    }

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Starts a screen once no pull-to-refresh header of the screens started before is loading or
     * scrolling: the header's scroll re-posts itself until its Scroller's time is up, and the idle
     * of a screen's start runs what is due without moving the clock. A reply that arrives during
     * that idle may set a header scrolling, so the clock moves on by itself, a millisecond a
     * millisecond, until the screen is up.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        calm();
        AtomicBoolean up = new AtomicBoolean();
        Thread clock = new Thread(() -> {
            while (!up.get()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        clock.start();
        try {
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            started.add(controller);
            return controller.get();
        } finally {
            up.set(true);
        }
    }

    static void calm() {
        until(() -> {
            for (ActivityController<?> c : started)
                if (!calm(c.get().getWindow().getDecorView()))
                    return false;
            return true;
        });
    }

    /** No header refreshing, away from its place or with its scroll running (a field the library keeps to itself). */
    private static boolean calm(View v) {
        if (v instanceof PtrFrameLayout) {
            PtrFrameLayout ptr = (PtrFrameLayout) v;
            Object scroll = ReflectionHelpers.getField(ptr, "mScrollChecker");
            if (ptr.isRefreshing() || ptr.getContentView().getTop() != ptr.getPaddingTop()
                    || (Boolean) ReflectionHelpers.getField(scroll, "mIsRunning"))
                return false;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (!calm(((ViewGroup) v).getChildAt(i)))
                    return false;
        return true;
    }

    /**
     * Closes the screens, leaves the IM (its poll thread ends) and forgets the user and their
     * friends; the screens of the test stop hearing new messages (the notifier, made once after a
     * login, stays).
     */
    static void signOut() {
        TestBackend.closeAll(started);
        TIMManager.getInstance().logout(null);
        MessageEvent.getInstance().deleteObservers();
        MessageEvent.getInstance().addObserver(PushUtil.getInstance());
        FriendshipInfo.getInstance().clear();
        UserManager.getInstance().saveUserData(null);
        run(100);
    }

    static ListView conversations(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("tab1").getView().findViewById(R.id.mListView);
    }

    /** Row i of a list's own adapter (headers left out), bound afresh. */
    static View row(ListView list, int i) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter)
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        return adapter.getView(i, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Another user's IM call, straight to the backend; answers the envelope. */
    static JSONObject im(BackendServer server, String from, String path, String... kv) {
        String sig;
        synchronized (server.db()) {
            sig = server.db().userByPkid(from).getString("userSig");
        }
        try {
            StringBuilder body = new StringBuilder("identifier=" + from + "&userSig=" + URLEncoder.encode(sig, "UTF-8"));
            for (int i = 0; i < kv.length; i += 2)
                body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(buf);
            }
            return JSON.parseObject(buf.toString("UTF-8"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** from sends a text to peer (a user's pkid for "C2C", a group id for "Group"); answers the code. */
    static String send(BackendServer server, String from, String type, String peer, String text) {
        return im(server, from, "/im/send", "type", type, "peer", peer,
                "elems", "[{\"type\":\"Text\",\"text\":" + JSON.toJSONString(text) + "}]").getString("code");
    }

    /** The activity the screen started last, built and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " started, got " + intent);
        return start(type, intent);
    }
}
