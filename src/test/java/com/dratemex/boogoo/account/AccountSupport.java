package com.dratemex.boogoo.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.dratemex.boogoo.TestBackend;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: the permissions a user grants, the login screen's top page, its views, toasts. */
final class AccountSupport {
    private AccountSupport() {
    }

    /** The runtime permissions the splash and the login pages ask for, granted as a user would. */
    static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * FileProvider keeps the folders it serves in a static cache, made from the first test's app;
     * each test's app has folders of its own.
     */
    static void resetFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The page on top of the login screen's stack. */
    static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** Waits until the login screen's top page is of the given type, and returns it. */
    static <T extends Fragment> T waitForPage(FragmentActivity activity, Class<T> type) {
        TestBackend.waitFor(() -> type.isInstance(top(activity)) && top(activity).getView() != null);
        return type.cast(top(activity));
    }

    static View view(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    static void type(Fragment page, int id, String text) {
        ((TextView) view(page, id)).setText(text);
    }

    static void click(Fragment page, int id) {
        view(page, id).performClick();
    }

    static String text(Fragment page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    static void waitForToast(String text) {
        TestBackend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The class name of the screen started last (taken off the record), or null. */
    static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Waits until a screen is started, and gives its class name. */
    static String waitForStarted(Activity activity) {
        TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextStarted(activity);
    }
}
