/*
 * Drives MainActivity under Robolectric against a stub backend that is started before each test
 * and stopped after it. The stored user is cleared after each test, so no login leaks into the
 * next one. The tests check four things: tabs other than the centre one start the login screen
 * when there is no user; with a user each tab shows its fragment, and clicking the centre tab
 * again flips its pager; two back presses within 3 s finish the activity; and the server's version
 * settings decide which update dialog appears. Time moves through MainSupport.run and until, which
 * step the main looper and the clock together.
 */
package com.dratemex.boogoo.main;

import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.fragment.TabFragment3;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.ui.LoginActivity1;
import com.dratemex.boogoo.ui.MainActivity;
import com.dratemex.boogoo.view.NoScrollViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.BackendServer;

import static com.dratemex.boogoo.main.MainSupport.bottomTab;
import static com.dratemex.boogoo.main.MainSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: the login gate of the tabs, the centre tab's toggle, the double back press, the update check. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The stub server the app talks to, started in setUp and stopped in tearDown for every test.
     */
    BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        // Clears the stored user first, so a test that logged in leaves no user behind for the
        // next test's login gate.
        UserManager.getInstance().saveUserData(null);
        server.stop();
    }

    @Test
    public void tabsOtherThanTheCentreAskForALoginWithoutAUser() {
        MainActivity main = MainSupport.startMain();
        // 200 ms of app time lets the opening centre tab's fragment attach before its visibility
        // is checked.
        MainSupport.run(200);
        assertTrue(tab(main, 3).isVisible());
        int[] ids = {R.id.tab1, R.id.tab2, R.id.tab4, R.id.tab5};
        for (int i = 0; i < ids.length; i++) {
            // Cleared so that getNextStartedActivity below returns the intent from this click, not
            // one left over from the previous turn of the loop.
            shadowOf(main).clearNextStartedActivities();
            bottomTab(main, ids[i]).performClick();
            assertEquals(LoginActivity1.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // Maps the loop index to a tab number and skips the centre: i 0 and 1 give tabs 1 and
            // 2, i 2 and 3 give tabs 4 and 5 (e.g. i=2 gives tab 4). That tab's fragment must not
            // exist yet.
            assertNull(tab(main, i < 2 ? i + 1 : i + 2));
            assertTrue(tab(main, 3).isVisible());
        }
    }

    @Test
    public void withAUserEachTabOpensItsScreenAndTheCentreTabToggles() {
        TestBackend.login("13800000001");
        MainActivity main = MainSupport.startMain();
        MainSupport.run(200);
        assertTrue(tab(main, 3).isVisible());
        int[] ids = {R.id.tab1, R.id.tab2, R.id.tab4, R.id.tab5};
        // Tab numbers in step with the ids above; fragments are found by the tag "tab" plus this
        // number.
        int[] tags = {1, 2, 4, 5};
        for (int i = 0; i < ids.length; i++) {
            bottomTab(main, ids[i]).performClick();
            MainSupport.run(50);
            assertTrue(tab(main, tags[i]).isVisible());
            assertFalse(tab(main, 3).isVisible());
        }
        // Tab 5 is the last one clicked in the loop, so its label holds the selected colour,
        // opaque yellow.
        assertEquals(0xffffff00, ((TextView) main.findViewById(R.id.tab5_tv)).getCurrentTextColor());
        // With a user stored, none of the clicks started the login screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        bottomTab(main, R.id.tab3).performClick();
        MainSupport.run(50);
        // The centre tab's fragment holds a pager, which starts on page 0.
        NoScrollViewPager pager = tab(main, 3).getView().findViewById(R.id.mViewPager);
        assertTrue(tab(main, 3).isVisible());
        assertEquals(0, pager.getCurrentItem());
        // Clicking the centre tab while it is already shown switches the pager's page, 0 to 1 and
        // back to 0.
        bottomTab(main, R.id.tab3).performClick();
        assertEquals(1, pager.getCurrentItem());
        bottomTab(main, R.id.tab3).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aSecondBackPressWithin3sExits() {
        TestBackend.login("13800000001");
        MainActivity main = MainSupport.startMain();
        // The first press only shows the toast; the activity keeps running.
        back(main);
        assertFalse(main.isFinishing());
        assertEquals("再按一次将推出应用程序", ShadowToast.getTextOfLatestToast());
        // 3100 ms goes past the 3 s window, so the next press counts as a new first press.
        MainSupport.run(3100);
        back(main);
        assertFalse(main.isFinishing());
        // A press straight after, inside the window, finishes the activity.
        back(main);
        assertTrue(main.isFinishing());
    }

    private static void back(MainActivity main) {
        // Sends both the down and the up event, as a device does, so the activity sees the press
        // whichever of the two it handles.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aNewerVersionShowsTheOptionalDialogAndAForcedOneTheDialogThatStays() {
        TestBackend.login("13800000001");
        synchronized (server.db()) {
            // A versionCode of 2 on the server is enough for the check to offer an optional
            // update.
            server.db().settings.put("versionCode", 2);
        }
        MainActivity main = MainSupport.startMain();
        AlertDialog optional = updateDialog();
        // The optional dialog can be cancelled and has a negative button labelled 取消.
        assertTrue(shadowOf(optional).isCancelable());
        assertEquals("取消", optional.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Finishes the first activity before a second one is started below.
        main.finish();

        // Forgets the dialogs shown so far, so updateDialog waits for the new activity's dialog
        // instead of finding the old one.
        ShadowDialog.reset();
        synchronized (server.db()) {
            // With minVersionCode also at 2 the update is forced: the dialog can't be cancelled,
            // and its negative button finishes the activity.
            server.db().settings.put("minVersionCode", 2);
        }
        main = MainSupport.startMain();
        AlertDialog forced = updateDialog();
        assertFalse(shadowOf(forced).isCancelable());
        forced.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        MainSupport.run(50);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theSameVersionShowsNoDialog() {
        TestBackend.login("13800000001");
        MainActivity main = MainSupport.startMain();
        // Waits until the centre tab's list has its first page, then lets 500 ms of wall-clock
        // time pass, so a dialog from the version check would have had time to show.
        MainSupport.actionList(main);
        long until = System.currentTimeMillis() + 500;
        MainSupport.until(() -> System.currentTimeMillis() > until);
        // Other dialogs may be shown; only an AlertDialog fails the test, since updateDialog
        // treats the update prompt as one.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d instanceof AlertDialog);
    }

    private static AlertDialog updateDialog() {
        // Runs the app until the latest dialog is an AlertDialog (up to the 10 s that until
        // allows), then checks that it is showing with the update message.
        MainSupport.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本是否升级", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }
}
