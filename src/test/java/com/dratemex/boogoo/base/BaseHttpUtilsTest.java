package com.dratemex.boogoo.base;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.netbean.UserData;
import com.dratemex.boogoo.network.LoginPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BaseHttpUtilsTest {
    private BackendServer server;
    private Object data;
    private String errCode, errMsg;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void login(String mobile, String pwd) {
        LoginPage page = new LoginPage(new BaseHttpUtils.HttpCallBack<UserData>() {
            @Override
            public void onSuccess(UserData user) {
                data = user;
            }

            @Override
            public void onFailure(String code, String msg) {
                errCode = code;
                errMsg = msg;
            }
        });
        page.post(page.getParams(mobile, pwd));
        TestBackend.waitFor(() -> data != null || errMsg != null);
    }

    @Test
    public void successEnvelopeReachesParse() {
        login("13800000001", "123456");
        UserData user = (UserData) data;
        assertEquals("10001", user.pkid);
        assertEquals(server.db().userByPkid("10001").getString("userSig"), user.userSig);
        assertEquals(false, user.token.isEmpty());
    }

    @Test
    public void errorEnvelopeReachesOnFailureWithServersMessage() {
        login("13800000001", "wrong");
        assertNull(data);
        assertEquals(false, "0".equals(errCode) || errCode.isEmpty());
        assertEquals(false, errMsg.isEmpty());
    }

    @Test
    public void deadServerGivesNetError() {
        server.stop();
        login("13800000001", "123456");
        assertEquals("", errCode);
        assertEquals(App.getResString(R.string.app_net_error), errMsg);
    }
}
