/*
 * Robolectric tests of resetting a forgotten password. The flow goes from the password page's
 * forget link to FogetPwdFragment1, where the SMS code is entered, then to FogetPwdFragment2 for
 * the new password, then a success dialog and MainActivity. codePage walks to the code page and
 * waits until the code has been sent, and sentCode reads it back from the server. loginWith posts
 * a LoginPage request outside the UI to check which password the server now accepts. Each test
 * starts its own server and clears the stored user afterwards.
 */
package com.dratemex.boogoo.account;

import android.app.Dialog;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.fragment.FogetPwdFragment1;
import com.dratemex.boogoo.fragment.FogetPwdFragment2;
import com.dratemex.boogoo.fragment.LoginFragment1;
import com.dratemex.boogoo.fragment.LoginFragment2;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.UserData;
import com.dratemex.boogoo.network.LoginPage;
import com.dratemex.boogoo.ui.LoginActivity1;
import com.dratemex.boogoo.ui.MainActivity;
import com.dratemex.boogoo.utils.EncryUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.dratemex.boogoo.account.AccountSupport.click;
import static com.dratemex.boogoo.account.AccountSupport.idleFor;
import static com.dratemex.boogoo.account.AccountSupport.text;
import static com.dratemex.boogoo.account.AccountSupport.type;
import static com.dratemex.boogoo.account.AccountSupport.waitForPage;
import static com.dratemex.boogoo.account.AccountSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Job 5: reset a forgotten password with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ResetPwdTest {
    /**
     * A seeded user whose pkid is "10002" and whose password before the reset is "123456", as the
     * last assertions of the first test show.
     */
    static final String MOBILE = "13800000002";
    BackendServer server;
    LoginActivity1 login;

    @Before
    public void setUp() {
        server = TestBackend.start();
        AccountSupport.grantPermissions();
        login = Robolectric.buildActivity(LoginActivity1.class).setup().get();
    }

    @After
    public void tearDown() {
        UserManager.getInstance().saveUserData(null);
        server.stop();
    }

    /** Mobile, then "忘记密码" on the password page: the code page, once the code is sent. */
    private FogetPwdFragment1 codePage() {
        LoginFragment1 page1 = waitForPage(login, LoginFragment1.class);
        type(page1, R.id.edit_mobile, MOBILE);
        click(page1, R.id.layout_next);
        LoginFragment2 page2 = waitForPage(login, LoginFragment2.class);
        click(page2, R.id.tv_forget);
        FogetPwdFragment1 code = waitForPage(login, FogetPwdFragment1.class);
        // Waiting for the code-sent toast makes sure the server has a code stored before sentCode
        // reads it.
        TestBackend.waitFor(() -> "短信验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MOBILE, text(code, R.id.tv_mobile));
        return code;
    }

    private String sentCode() {
        synchronized (server.db()) {
            return server.db().smsCode(MOBILE);
        }
    }

    /** What LoginPage answers for the password: the user's pkid, or the server's message. */
    private String loginWith(String pwd) {
        // A one-element array lets the anonymous callback hand back its result. Success yields the
        // pkid and failure the server's message, so one String covers both cases. waitFor returns
        // once either callback has written a value.
        final String[] answer = new String[1];
        LoginPage page = new LoginPage(new BaseHttpUtils.HttpCallBack<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                answer[0] = data.pkid;
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                answer[0] = errMsg;
            }
        });
        page.post(page.getParams(MOBILE, pwd));
        TestBackend.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void theCodeThenANewPasswordLogsInAndTheOldOneNoLongerDoes() {
        FogetPwdFragment1 code = codePage();
        type(code, R.id.et_code, sentCode());
        click(code, R.id.layout_next);
        FogetPwdFragment2 pwd = waitForPage(login, FogetPwdFragment2.class);
        type(pwd, R.id.et_pwd, "newpass");
        click(pwd, R.id.layout_next);

        // The dialog is looked for by its tv_yes button so that a progress dialog showing during
        // the request is not mistaken for the success dialog.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("密码修改成功", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.tv_yes).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(login));
        UserData user = UserManager.getInstance().getUserData();
        assertEquals("10002", user.pkid);
        assertEquals(EncryUtil.MD5("newpass"), user.pwd);
        // the main screen signs in to chat with it
        assertEquals(server.db().userByPkid("10002").getString("userSig"), user.userSig);

        // The new password now logs in as the same user, and the old one gets the wrong-password
        // message.
        assertEquals("10002", loginWith("newpass"));
        assertEquals("密码错误", loginWith("123456"));
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() {
        FogetPwdFragment1 code = codePage();
        String wrong = sentCode().equals("1111") ? "2222" : "1111";
        type(code, R.id.et_code, wrong);
        click(code, R.id.layout_next);
        // Right after the click, the latest dialog is the wait dialog of the code check. Once it
        // closes, a further 100 ms lets the posted toast appear before it is read.
        Dialog wait = ShadowDialog.getLatestDialog();
        TestBackend.waitFor(() -> !wait.isShowing());
        idleFor(100);
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertSame(code, AccountSupport.top(login));
    }
}
