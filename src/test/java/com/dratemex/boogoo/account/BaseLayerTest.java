/*
 * Tests the layer the account screens call through, against a fresh backend on a free port for
 * each test. LoginPage is driven by a local login helper that runs the main looper until either
 * callback has fired, and the result is stored in user or in errCode and errMsg. The other tests
 * call JsonUtils and CommUtils directly with fixed or calendar-derived inputs. tearDown clears the
 * stored user and stops the server, so each test starts logged out against its own server.
 */
package com.dratemex.boogoo.account;

import android.app.Activity;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.UserData;
import com.dratemex.boogoo.network.LoginPage;
import com.dratemex.boogoo.ui.LoginActivity1;
import com.dratemex.boogoo.utils.CommUtils;
import com.dratemex.boogoo.utils.JsonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import stubserver.BackendServer;

import static com.dratemex.boogoo.account.AccountSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The base layer the account screens rest on: the envelope and a dead server through LoginPage, JsonUtils, and
 * CommUtils' rules.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {
    BackendServer server;
    UserData user;
    /**
     * Filled by the login callback. JUnit makes a new instance for each test, so these start null.
     */
    String errCode, errMsg;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        // Undoes TestBackend.login from isLoginOpensTheLoginScreenWithoutAStoredUser so it is not
        // carried into the next test.
        UserManager.getInstance().saveUserData(null);
        server.stop();
    }

    private void login(String mobile, String pwd) {
        LoginPage page = new LoginPage(new BaseHttpUtils.HttpCallBack<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                user = data;
            }

            @Override
            public void onFailure(String code, String msg) {
                errCode = code;
                errMsg = msg;
            }
        });
        page.post(page.getParams(mobile, pwd));
        // Fails after 10 s if neither callback fires.
        TestBackend.waitFor(() -> user != null || errMsg != null);
    }

    @Test
    public void loginPageGivesTheStoredUserForTheRightPasswordOnly() {
        login("13800000001", "123456");
        assertEquals("10001", user.pkid);
        assertEquals("13800000001", user.mobile);
        assertEquals("1", user.gender);
        assertEquals("120", user.like);
        synchronized (server.db()) {
            // The token handed back must map to the user's pkid in the server's token table, and
            // userSig must match what the server stored.
            assertEquals("10001", server.db().tokens.get(user.token));
            assertEquals(server.db().userByPkid("10001").getString("userSig"), user.userSig);
        }
        assertNull(errMsg);

        // Reset so that a null after the second login shows the failure callback ran, not a
        // leftover success.
        user = null;
        login("13800000001", "12345");
        assertNull(user);
        assertEquals("1001", errCode);
        assertEquals("密码错误", errMsg);
    }

    @Test
    public void deadServerGivesNetError() {
        // Stopped before posting, so the request reaches no server and the app's network error
        // comes back with an empty code.
        server.stop();
        login("13800000001", "123456");
        assertEquals("", errCode);
        assertEquals(App.getResString(R.string.app_net_error), errMsg);
    }

    @Test
    public void jsonUtilsReadsMissingKeysAsEmpty() throws Exception {
        JSONObject jo = new JSONObject("{\"a\":\"x\",\"n\":3,\"o\":{\"b\":\"y\"},\"l\":[{\"c\":\"z\"}]}");
        assertEquals("x", JsonUtils.getString(jo, "a"));
        assertEquals("", JsonUtils.getString(jo, "none"));
        assertEquals("", JsonUtils.getString(null, "a"));
        assertEquals(3, JsonUtils.getInt(jo, "n"));
        assertEquals(0, JsonUtils.getInt(jo, "none"));
        assertEquals("y", JsonUtils.getString(JsonUtils.getJSONObject(jo, "o"), "b"));
        // "a" holds a string, not an object, so the lookup gives null instead of throwing.
        assertNull(JsonUtils.getJSONObject(jo, "a"));
        assertEquals("z", JsonUtils.getString(JsonUtils.getObjFromArray(JsonUtils.getJSONArray(jo, "l"), 0), "c"));
        assertNull(JsonUtils.getObjFromArray(JsonUtils.getJSONArray(jo, "none"), 0));
    }

    @Test
    public void ageConstellationAndMoney() {
        Calendar now = Calendar.getInstance();
        // A leap year at least 20 years back, found by stepping down at most three years, so that
        // the date built below is valid even on 29 February.
        int leap = now.get(Calendar.YEAR) - 20;
        while (!new GregorianCalendar().isLeapYear(leap))
            leap--;
        // born on this day of a leap year: the birthday is today, whatever the day of the year
        assertEquals(now.get(Calendar.YEAR) - leap, CommUtils.getAge(CommUtils.StringToDate(
                String.format(Locale.US, "%d-%02d-%02d", leap, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)))));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Born 30 years before tomorrow, the birthday has not come yet this year, so the age is
        // still 29.
        assertEquals(29, CommUtils.getAge(CommUtils.StringToDate(String.format(Locale.US, "%d-%02d-%02d",
                tomorrow.get(Calendar.YEAR) - 30, tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH)))));
        assertEquals(0, CommUtils.getAge(CommUtils.StringToDate("")));

        // Pairs around the sign boundaries: 3-14 and 3-21 fall on either side of the Pisces–Aries
        // change, 1-20 opens Aquarius, and Capricorn spans the new year from 12-22 to 1-05; text
        // that is not a date gives an empty string.
        assertEquals("双鱼座", CommUtils.getConstellation("1992-03-14"));
        assertEquals("白羊座", CommUtils.getConstellation("1992-03-21"));
        assertEquals("水瓶座", CommUtils.getConstellation("1990-01-20"));
        assertEquals("摩羯座", CommUtils.getConstellation("1990-12-22"));
        assertEquals("摩羯座", CommUtils.getConstellation("1985-01-05"));
        assertEquals("", CommUtils.getConstellation("不是日期"));

        // Trailing zeros and a bare decimal point are dropped, and an empty amount reads as "0".
        assertEquals("12.5", CommUtils.fomatMoney("12.50"));
        assertEquals("8", CommUtils.fomatMoney("8.00"));
        assertEquals("0", CommUtils.fomatMoney(""));
    }

    @Test
    public void isLoginOpensTheLoginScreenWithoutAStoredUser() {
        // A bare Activity is enough, since isLogin only needs a context to start the login screen
        // from.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(CommUtils.isLogin(activity));
        // nextStarted takes the intent off the record, so the check after logging in sees only
        // screens started since.
        assertEquals(LoginActivity1.class.getName(), nextStarted(activity));

        TestBackend.login("13800000001");
        assertTrue(CommUtils.isLogin(activity));
        assertNull(nextStarted(activity));
    }
}
