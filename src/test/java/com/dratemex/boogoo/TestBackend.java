package com.dratemex.boogoo;

import android.os.Looper;
import android.os.SystemClock;

import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.UserData;
import com.dratemex.boogoo.network.LoginPage;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' side of the backend replacement: a fresh server on a free loopback port, with the
 * app's base URL setting pointed at it, a wait that runs the main looper until the server's
 * answer has arrived, the login of a seed user, and a run of the main looper with its clock moving.
 */
public final class TestBackend {
    private TestBackend() {
    }

    public static BackendServer start() {
        BackendServer server = BackendServer.start(0);
        System.setProperty("boogoo.baseUrl", server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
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

    /** Logs in against the server as a user of the seed (password 123456) and stores the user, as the login screen does. */
    public static UserData login(String mobile) {
        final AtomicReference<UserData> user = new AtomicReference<>();
        LoginPage page = new LoginPage(new BaseHttpUtils.HttpCallBack<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                user.set(data);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        page.post(page.getParams(mobile, "123456"));
        waitFor(() -> user.get() != null);
        UserManager.getInstance().saveUserData(user.get());
        return user.get();
    }

    /**
     * Runs the main looper until the condition holds (10 s at most). Tasks run one at a time, the
     * clock a millisecond on after each as on a device: ultra-ptr's header scroll posts itself again
     * at once until its time is up, which an idle at a standing clock never ends.
     */
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end)
                    throw new AssertionError("timed out waiting");
                run(100);
                Thread.sleep(5);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Destroys the screens a test started, newest first, and forgets them; a screen that finished itself is passed over. */
    public static void closeAll(List<ActivityController<?>> started) {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the screen itself
            }
        }
        started.clear();
    }

    /** Lets ms pass on the app's clock, running each task as it falls due and moving the clock a millisecond after each. */
    public static void run(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long stop = SystemClock.uptimeMillis() + ms;
        while (!(looper.getNextScheduledTaskTime().isZero() && looper.isIdle())
                && looper.getNextScheduledTaskTime().toMillis() <= stop) {
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        if (SystemClock.uptimeMillis() < stop)
            ShadowSystemClock.advanceBy(Duration.ofMillis(stop - SystemClock.uptimeMillis()));
    }
}
