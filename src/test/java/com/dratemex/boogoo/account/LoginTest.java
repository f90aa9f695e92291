/*
 * Robolectric tests of logging in through LoginActivity1's two pages against the stub backend. The
 * first page takes the mobile number and the second shows it back and takes the password.
 * AccountSupport helpers type into a page's fields, click its buttons and wait until a given
 * fragment is on top. Each test starts its own server and clears the stored user afterwards, so a
 * login in one test never carries over.
 */
package com.dratemex.boogoo.account;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.fragment.LoginFragment1;
import com.dratemex.boogoo.fragment.LoginFragment2;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.UserData;
import com.dratemex.boogoo.ui.LoginActivity1;
import com.dratemex.boogoo.ui.MainActivity;
import com.dratemex.boogoo.utils.EncryUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static com.dratemex.boogoo.account.AccountSupport.assertToast;
import static com.dratemex.boogoo.account.AccountSupport.click;
import static com.dratemex.boogoo.account.AccountSupport.idleFor;
import static com.dratemex.boogoo.account.AccountSupport.nextStarted;
import static com.dratemex.boogoo.account.AccountSupport.text;
import static com.dratemex.boogoo.account.AccountSupport.type;
import static com.dratemex.boogoo.account.AccountSupport.waitForPage;
import static com.dratemex.boogoo.account.AccountSupport.waitForStarted;
import static com.dratemex.boogoo.account.AccountSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 3: log in with mobile and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        AccountSupport.grantPermissions();
    }

    @After
    public void tearDown() {
        UserManager.getInstance().saveUserData(null);
        server.stop();
    }

    @Test
    public void aRegisteredMobileLogsInWithTheRightPasswordOnly() {
        LoginActivity1 login = Robolectric.buildActivity(LoginActivity1.class).setup().get();
        LoginFragment1 page1 = waitForPage(login, LoginFragment1.class);
        type(page1, R.id.edit_mobile, "13800000001");
        click(page1, R.id.layout_next);
        // A registered number leads to the password page, and the page must show the number typed
        // on the first page.
        LoginFragment2 page2 = waitForPage(login, LoginFragment2.class);
        assertEquals("13800000001", text(page2, R.id.tv_mobile));

        type(page2, R.id.et_pwd, "654321");
        click(page2, R.id.layout_next);
        // A wrong password only shows the server's wrong-password message. No user is stored and
        // no activity is started.
        waitForToast("密码错误");
        assertNull(UserManager.getInstance().getUserData());
        assertNull(nextStarted(login));

        type(page2, R.id.et_pwd, "123456");
        click(page2, R.id.layout_next);
        // The right password starts MainActivity, finishes the login screen, and stores the user
        // with the password kept as its MD5 hash, not as typed.
        assertEquals(MainActivity.class.getName(), waitForStarted(login));
        assertTrue(login.isFinishing());
        UserData user = UserManager.getInstance().getUserData();
        assertEquals("10001", user.pkid);
        assertEquals("小明", user.nickName);
        assertEquals(EncryUtil.MD5("123456"), user.pwd);
        // The server's data is read under its own lock because the server thread writes it. The
        // token the app stored must map to the user's pkid, proving the token was issued by this
        // server at this login.
        synchronized (server.db()) {
            assertEquals("10001", server.db().tokens.get(user.token));
        }
    }

    @Test
    public void anEmptyOrShortMobileIsRefusedBeforeAnyRequest() {
        LoginActivity1 login = Robolectric.buildActivity(LoginActivity1.class).setup().get();
        LoginFragment1 page1 = waitForPage(login, LoginFragment1.class);
        // Both refusals happen on the device: an empty field and a 10-digit number each get their
        // own toast. After 500 ms the first page is still on top, so no request led anywhere.
        click(page1, R.id.layout_next);
        assertToast("请填写手机号");
        type(page1, R.id.edit_mobile, "1380000000");
        click(page1, R.id.layout_next);
        assertToast("请填写正确的手机号");
        idleFor(500);
        assertSame(page1, AccountSupport.top(login));
    }
}
