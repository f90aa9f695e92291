/*
 * Drives the account screens against a stub backend started for each test, with user 13800000001
 * logged in on password 123456 through Mine. Each next screen is built from the intent the
 * previous one started, so it gets whatever extras that screen put in. Checks made on the screen
 * are read from the latest toast right after a tap, while results that arrive later are polled
 * with TestBackend.waitFor. Each change is then confirmed by logging in again through
 * Mine.tryLogin or by reading the server's stored user.
 */
package com.dratemex.boogoo.mine;

import android.widget.EditText;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.ui.SetAccountActivity;
import com.dratemex.boogoo.ui.SetMobileActivity;
import com.dratemex.boogoo.ui.SetPhoneCheckPwdActivity;
import com.dratemex.boogoo.ui.SetPwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 and 10: changing the password and the mobile, and the password change's checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The stub backend; its db() is read for the SMS code that was sent and for the stored mobile.
     */
    BackendServer server;

    @Before
    public void setUp() {
        // The server must be running before the login, since tryLogin posts the login request and
        // waits for its answer.
        server = TestBackend.start();
        Mine.login("13800000001");
    }

    @After
    public void tearDown() {
        // Screens are destroyed and the stored user dropped before the server stops.
        Mine.finishAll();
        server.stop();
    }

    /**
     * Sets all three fields, then taps submit; reset comes first so that the latest toast stays
     * null until this submit shows one.
     */
    private static void fill(SetPwdActivity screen, String old, String pwd, String pwd2) {
        ((EditText) screen.findViewById(R.id.et_oldpwd)).setText(old);
        ((EditText) screen.findViewById(R.id.et_pwd)).setText(pwd);
        ((EditText) screen.findViewById(R.id.et_pwd2)).setText(pwd2);
        ShadowToast.reset();
        screen.findViewById(R.id.tv_yes).performClick();
    }

    private static void waitForToast() {
        // Polls until a toast appears; this only means something after fill has reset the toasts,
        // or an earlier toast would satisfy it at once.
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void changedPasswordIsTheOnlyOneThatLogsIn() {
        SetAccountActivity account = Mine.start(SetAccountActivity.class);
        account.findViewById(R.id.layout_pwd).performClick();
        // getNextStartedActivity also takes the intent off the queue, so each later call sees only
        // newer starts.
        SetPwdActivity screen = Mine.start(SetPwdActivity.class, shadowOf(account).getNextStartedActivity());
        fill(screen, "123456", "abc789", "abc789");
        // The screen finishing marks the accepted change; the success toast is only checked after
        // that.
        TestBackend.waitFor(screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // tryLogin puts the failure message in msg[0], so a rejected old password gives a null
        // user and a non-null message.
        String[] msg = new String[1];
        assertNull(Mine.tryLogin("13800000001", "123456", msg));
        assertNotNull(msg[0]);
        assertNotNull(Mine.tryLogin("13800000001", "abc789", new String[1]));
    }

    @Test
    public void passwordChecks() {
        SetPwdActivity screen = Mine.start(SetPwdActivity.class);
        // These three empty-field checks are read right after the tap, with no wait, so they must
        // answer on the screen without a request.
        fill(screen, "", "a", "a");
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        fill(screen, "123456", "", "a");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        fill(screen, "123456", "a", "");
        assertEquals("请确认密码", ShadowToast.getTextOfLatestToast());

        // The wrong-old-password and mismatch toasts appear later than the tap, so the test waits
        // for each of them.
        fill(screen, "000000", "abc789", "abc789");
        waitForToast();
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        fill(screen, "123456", "abc789", "abc780");
        waitForToast();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        // After both failures the screen stays open and the original password still logs in.
        assertFalse(screen.isFinishing());
        assertNotNull(Mine.tryLogin("13800000001", "123456", new String[1]));
    }

    @Test
    public void mobileIsChangedWithThePasswordAndACode() {
        SetAccountActivity account = Mine.start(SetAccountActivity.class);
        assertEquals("13800000001", ((TextView) account.findViewById(R.id.tv_phone)).getText().toString());
        account.findViewById(R.id.layout_phone).performClick();
        SetPhoneCheckPwdActivity check = Mine.start(SetPhoneCheckPwdActivity.class,
                shadowOf(account).getNextStartedActivity());
        EditText pwd = (EditText) check.findViewById(R.id.et_pwd);
        pwd.setText("111111");
        check.findViewById(R.id.tv_next).performClick();
        waitForToast();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password must start no next screen.
        assertNull(shadowOf(check).getNextStartedActivity());
        pwd.setText("123456");
        check.findViewById(R.id.tv_next).performClick();
        // peek leaves the intent queued, so getNextStartedActivity can still take it on the next
        // line.
        TestBackend.waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);

        SetMobileActivity mobile = Mine.start(SetMobileActivity.class, shadowOf(check).getNextStartedActivity());
        TextView send = (TextView) mobile.findViewById(R.id.tv_send);
        send.performClick();
        // An empty number is rejected at once, before any request.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) mobile.findViewById(R.id.et_phone)).setText("13900000009");
        send.performClick();
        // The send button is disabled as soon as a code is requested.
        assertFalse(send.isEnabled());
        // The code is taken from the stub server's db, where it appears once the request has been
        // handled.
        TestBackend.waitFor(() -> server.db().smsCode("13900000009") != null);
        mobile.findViewById(R.id.tv_yes).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) mobile.findViewById(R.id.et_code)).setText(server.db().smsCode("13900000009"));
        mobile.findViewById(R.id.tv_yes).performClick();
        TestBackend.waitFor(mobile::isFinishing);
        // User 10001 is the logged-in account; afterwards the new number logs in and the old one
        // no longer does.
        assertEquals("13900000009", server.db().userByPkid("10001").getString("mobile"));
        assertNotNull(Mine.tryLogin("13900000009", "123456", new String[1]));
        assertTrue(Mine.tryLogin("13800000001", "123456", new String[1]) == null);
    }
}
