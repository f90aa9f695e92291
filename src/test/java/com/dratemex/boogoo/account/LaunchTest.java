/*
 * Robolectric tests of the launch flow. They cover the splash screen WelcomeActivity fetching and
 * keeping a picture from the stub backend, the four-page BannerActivity guide, and which screen
 * the splash starts after its delay, depending on the "isFirst" preference and whether a user is
 * stored. In each test, setUp starts a fresh BackendServer and grants permissions, and tearDown
 * clears the stored user and stops the server, so no login or server state reaches the next test.
 * Time on the main looper is moved forward with idleFor, and nextStarted reads the activity the
 * screen launched. TestBackend.waitFor is used wherever a result depends on a network reply rather
 * than on the looper clock.
 */
package com.dratemex.boogoo.account;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.fragment.BannerItemFragment;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.ui.AdActivity;
import com.dratemex.boogoo.ui.BannerActivity;
import com.dratemex.boogoo.ui.LoginActivity1;
import com.dratemex.boogoo.ui.MainActivity;
import com.dratemex.boogoo.ui.WelcomeActivity;
import com.dratemex.boogoo.utils.PrefUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import stubserver.BackendServer;

import static com.dratemex.boogoo.account.AccountSupport.idleFor;
import static com.dratemex.boogoo.account.AccountSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the splash with the server's picture, the first-run guide, and where the splash leads. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * A new server is started per test in setUp, so data one test changes on it is gone in the
     * next.
     */
    BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        AccountSupport.grantPermissions();
    }

    @After
    public void tearDown() {
        // Clearing the user matters because a stored user sends the splash to MainActivity instead
        // of LoginActivity1, which would change the outcome of the next test.
        UserManager.getInstance().saveUserData(null);
        server.stop();
    }

    /** Starts the splash, lets its picture request go, and returns it before its 2 s are up. */
    private WelcomeActivity launch() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Only 100 ms of the splash's 2000 ms delay pass here, so callers can check the screen
        // before it navigates and then call idleFor(2000) to finish the wait.
        idleFor(100);
        return welcome;
    }

    @Test
    public void splashShowsTheServersPictureAndAFirstRunGoesToTheGuide() {
        String url = server.baseUrl() + "/img/splash.png";
        WelcomeActivity welcome = launch();
        // Two separate waits follow: first that the preference "backUrl" holds the server's
        // picture URL, then that the image loader's disk cache has a non-empty file for that URL.
        TestBackend.waitFor(() -> url.equals(PrefUtils.getPrefString(welcome, "backUrl", "")));
        TestBackend.waitFor(() -> {
            File file = ImageLoader.getInstance().getDiskCache().get(url);
            return file != null && file.length() > 0;
        });
        // At 100 ms nothing has started yet. After idleFor(2000), about 2100 ms have passed, and a
        // first run (isFirst not yet set) goes to the guide while the splash finishes.
        assertEquals(null, nextStarted(welcome));
        idleFor(2000);
        assertEquals(BannerActivity.class.getName(), nextStarted(welcome));
        assertTrue(welcome.isFinishing());

        // the next launch shows the picture kept from the last one
        WelcomeActivity again = launch();
        // The second launch reads the URL and file kept by the first, so the image view gets a
        // drawable from the cached picture.
        ImageView iv_ad = (ImageView) again.findViewById(R.id.iv_ad);
        TestBackend.waitFor(() -> iv_ad.getDrawable() != null);
    }

    @Test
    public void theGuideHasFourPagesTheLastLeadsOnAndIsShownOnce() {
        BannerActivity banner = Robolectric.buildActivity(BannerActivity.class).setup().get();
        ViewPager pager = (ViewPager) banner.findViewById(R.id.mViewPager);
        // All four guide fragments are attached after idling, so each page's views can be checked
        // without swiping to it.
        assertEquals(4, pager.getAdapter().getCount());
        idleFor(100);
        List<Fragment> pages = banner.getSupportFragmentManager().getFragments();
        assertEquals(4, pages.size());
        for (int i = 0; i < 3; i++)
            assertEquals(View.GONE, pages.get(i).getView().findViewById(R.id.tv_yes).getVisibility());
        pager.setCurrentItem(3);
        BannerItemFragment last = (BannerItemFragment) pages.get(3);
        View tv_yes = last.getView().findViewById(R.id.tv_yes);
        assertEquals(View.VISIBLE, tv_yes.getVisibility());
        // Tapping the button on the last page must also record that the guide was seen: the splash
        // launched right after goes to LoginActivity1 rather than back to BannerActivity.
        tv_yes.performClick();
        assertEquals(LoginActivity1.class.getName(), nextStarted(banner));
        assertTrue(banner.isFinishing());

        WelcomeActivity welcome = launch();
        idleFor(2000);
        assertEquals(LoginActivity1.class.getName(), nextStarted(welcome));
    }

    @Test
    public void afterTheGuideTheSplashOpensMainWithAStoredUserElseLogin() {
        // Marking the guide as seen makes the splash skip BannerActivity, so with no stored user
        // it goes to login.
        PrefUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "isFirst", false);
        WelcomeActivity welcome = launch();
        idleFor(2000);
        assertEquals(LoginActivity1.class.getName(), nextStarted(welcome));

        TestBackend.login("13800000001");
        welcome = launch();
        // The timing check holds with a user too: at 100 + 1800 = 1900 ms nothing has started, and
        // at 2100 ms MainActivity has.
        idleFor(1800);
        assertEquals(null, nextStarted(welcome));
        idleFor(200);
        assertEquals(MainActivity.class.getName(), nextStarted(welcome));
    }

    @Test
    public void backDuringTheSplashOrTheAdOpensNothing() {
        PrefUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "isFirst", false);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class).setup();
        idleFor(100);
        // Each screen gets a back press and is then destroyed. The 2000 ms idle afterwards shows
        // that any delayed navigation scheduled before the back press does not fire after the
        // screen is gone.
        for (ActivityController<?> screen : new ActivityController<?>[]{welcome, ad}) {
            screen.get().onBackPressed();
            screen.pause().stop().destroy();
        }
        idleFor(2000);
        assertEquals(null, nextStarted(welcome.get()));
        assertEquals(null, nextStarted(ad.get()));
    }

    @Test
    public void aDeniedOrInterruptedPermissionRequestClosesTheSplash() {
        // Denying both permissions makes the splash ask for them, so its result handler can be
        // driven by hand below.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Two results are fed in turn: one with a permission denied, and an empty array, which
        // stands for a request that was interrupted before an answer.
        for (int[] results : new int[][]{{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, {}}) {
            WelcomeActivity welcome = launch();
            // The permission request is itself recorded as a started activity, so it is cleared
            // first so that nextStarted afterwards sees only real navigation.
            shadowOf(welcome).clearNextStartedActivities(); // the request itself
            welcome.onRequestPermissionsResult(0, asked, results);
            idleFor(2000);
            assertTrue(welcome.isFinishing());
            assertEquals(null, nextStarted(welcome));
        }
    }
}
