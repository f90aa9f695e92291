/*
 * Robolectric tests of registering a new mobile number through LoginActivity1. The flow runs
 * through the SMS code page, the sex and birthday page, the head photo page, and the nickname and
 * password page, ending with a coupon dialog and MainActivity. The helpers chain: codePage reaches
 * the code page, headPage fills the code and the sex and birthday and reaches the photo page, and
 * pickPhoto simulates the album pick and the system crop. The photo steps are answered with
 * ShadowActivity results, and the cropped image is written to the path CropUtils.getPath(false)
 * gives. The server's data is read under its own lock, since the server thread writes it.
 */
package com.dratemex.boogoo.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.fragment.LoginFragment1;
import com.dratemex.boogoo.fragment.RegisterFragment;
import com.dratemex.boogoo.fragment.SetHeadFragment;
import com.dratemex.boogoo.fragment.SetNickFragment;
import com.dratemex.boogoo.fragment.SetSexFragment;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.UserData;
import com.dratemex.boogoo.ui.LoginActivity1;
import com.dratemex.boogoo.ui.MainActivity;
import com.dratemex.boogoo.ui.view.ErrorHeadDialog;
import com.dratemex.boogoo.utils.CropUtils;
import com.dratemex.boogoo.utils.EncryUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import stubserver.BackendServer;

import static com.dratemex.boogoo.account.AccountSupport.assertToast;
import static com.dratemex.boogoo.account.AccountSupport.click;
import static com.dratemex.boogoo.account.AccountSupport.type;
import static com.dratemex.boogoo.account.AccountSupport.view;
import static com.dratemex.boogoo.account.AccountSupport.waitForPage;
import static com.dratemex.boogoo.account.AccountSupport.waitForStarted;
import static com.dratemex.boogoo.account.AccountSupport.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: a new mobile registers: SMS code, sex and birthday, a photo, nickname and password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * This number is absent from the server's seed users, so the first page leads to
     * RegisterFragment instead of the password page.
     */
    static final String MOBILE = "13900000009";
    BackendServer server;
    LoginActivity1 login;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        AccountSupport.resetFileProvider();
        AccountSupport.grantPermissions();
        login = Robolectric.buildActivity(LoginActivity1.class).setup().get();
    }

    @After
    public void tearDown() {
        UserManager.getInstance().saveUserData(null);
        server.stop();
    }

    /** From the mobile page to the code page of a new number. */
    private RegisterFragment codePage() {
        LoginFragment1 page1 = waitForPage(login, LoginFragment1.class);
        type(page1, R.id.edit_mobile, MOBILE);
        click(page1, R.id.layout_next);
        return waitForPage(login, RegisterFragment.class);
    }

    private String sentCode() {
        synchronized (server.db()) {
            // This reads the code the server generated when the code page opened, so tests can
            // type the real code without an SMS.
            return server.db().smsCode(MOBILE);
        }
    }

    /** Code, then sex and birthday (female, born 1990), up to the photo page. */
    private SetHeadFragment headPage() {
        RegisterFragment code = codePage();
        type(code, R.id.et_code, sentCode());
        click(code, R.id.layout_next);
        SetSexFragment sex = waitForPage(login, SetSexFragment.class);
        click(sex, R.id.rb_female);
        // The year is set on the wheel directly. Register later checks only that the stored
        // birthday starts with this year.
        firstPicker((ViewGroup) view(sex, R.id.datePicker)).setValue(1990);
        click(sex, R.id.layout_next);
        return waitForPage(login, SetHeadFragment.class);
    }

    /** The date wheel's first picker, the year's. */
    private static NumberPicker firstPicker(ViewGroup group) {
        // The search is depth-first in child order and returns the first NumberPicker met, or null
        // when the group holds none.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            NumberPicker found = child instanceof NumberPicker ? (NumberPicker) child
                    : child instanceof ViewGroup ? firstPicker((ViewGroup) child) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** Picks a photo from the album and lets the system crop write the given bytes, as it would. */
    private void pickPhoto(Fragment page, byte[] cropped) throws IOException {
        click(page, R.id.iv_gallery);
        ShadowActivity shadow = shadowOf(login);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The album answer is item "7" under the external images content URI, the kind of URI the
        // gallery returns.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result carries no data. The crop output file is written before that result is
        // delivered, and the assertions below show the app takes the photo from it.
        try (FileOutputStream out = new FileOutputStream(CropUtils.getPath(false))) {
            out.write(cropped);
        }
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    private byte[] seedPicture() {
        synchronized (server.db()) {
            return server.db().image("u1.png");
        }
    }

    @Test
    public void aNewMobileRegistersAndIsLoggedInWithTheCouponsGiven() throws IOException {
        SetHeadFragment head = headPage();
        pickPhoto(head, seedPicture());
        click(head, R.id.layout_next);
        SetNickFragment nick = waitForPage(login, SetNickFragment.class);
        type(nick, R.id.et_nick, "小新");
        type(nick, R.id.et_pwd, "abc123");
        click(nick, R.id.layout_next);

        // The wait is for a showing dialog with a tv_des view, which tells the coupon dialog apart
        // from any progress dialog shown during the request.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_des) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("我们随手为您奉上2张活动抵金券，已存入您的卡券包，不用谢！",
                ((TextView) dialog.findViewById(R.id.tv_des)).getText().toString());
        dialog.dismiss();
        // Dismissing the coupon dialog is what leads on to MainActivity.
        assertEquals(MainActivity.class.getName(), waitForStarted(login));

        UserData user = UserManager.getInstance().getUserData();
        assertEquals(MOBILE, user.mobile);
        assertEquals(EncryUtil.MD5("abc123"), user.pwd);
        synchronized (server.db()) {
            JSONObject stored = server.db().userByMobile(MOBILE);
            assertEquals(stored.getString("pkid"), user.pkid);
            assertEquals("小新", stored.getString("nickName"));
            // Gender "2" is what the female choice made in headPage is stored as. The photo's
            // bytes on the server must equal the seed picture sent, and the new user owns two
            // coupons.
            assertEquals("2", stored.getString("gender"));
            assertTrue(stored.getString("birthday").startsWith("1990-"));
            assertEquals(EncryUtil.MD5("abc123"), stored.getString("password"));
            String photo = stored.getJSONArray("userImgs").getJSONObject(0).getString("pkid");
            assertArrayEquals(seedPicture(), server.db().photos.get(photo));
            assertEquals(2, server.db().couponsOf(user.pkid).size());
        }
        // The stored head portrait URL ends with "/img/" plus the pkid of the user's first image.
        assertTrue(user.headPortrait.endsWith("/img/" + user.imgs.get(0).pkid));
    }

    @Test
    public void aWrongOrShortCodeStaysOnTheCodePage() {
        RegisterFragment code = codePage();
        // A two-digit code is refused on the device before any request.
        type(code, R.id.et_code, "12");
        click(code, R.id.layout_next);
        assertToast("请输入验证码");
        // The wrong code is picked to differ from the real one: if the server sent "1111", "2222"
        // is typed, otherwise "1111".
        String wrong = sentCode().equals("1111") ? "2222" : "1111";
        type(code, R.id.et_code, wrong);
        click(code, R.id.layout_next);
        waitForToast("验证码错误或已过期");
        assertSame(code, AccountSupport.top(login));
    }

    @Test
    public void aRejectedPhotoOffersAnotherAndEachStepAsksForItsFields() throws IOException {
        SetHeadFragment head = headPage();
        click(head, R.id.layout_next);
        assertToast("请设置头像");

        // Bytes that are not an image pass the device checks but are rejected once sent, which
        // brings up ErrorHeadDialog.
        pickPhoto(head, "not a picture".getBytes(StandardCharsets.UTF_8));
        click(head, R.id.layout_next);
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ErrorHeadDialog);
        ErrorHeadDialog dialog = (ErrorHeadDialog) ShadowDialog.getLatestDialog();
        // Its confirm button closes the dialog and opens the album picker again, and the photo
        // page stays on top.
        dialog.findViewById(R.id.tv_yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Intent.ACTION_PICK, shadowOf(login).getNextStartedActivityForResult().intent.getAction());
        assertSame(head, AccountSupport.top(login));

        pickPhoto(head, seedPicture());
        click(head, R.id.layout_next);
        SetNickFragment nick = waitForPage(login, SetNickFragment.class);
        // The nickname page asks for its fields in order: nickname first, then password. Since the
        // form was never complete, the server has no user for the number.
        click(nick, R.id.layout_next);
        assertToast("请填写昵称");
        type(nick, R.id.et_nick, "小新");
        click(nick, R.id.layout_next);
        assertToast("请填写密码");
        synchronized (server.db()) {
            assertEquals(null, server.db().userByMobile(MOBILE));
        }
    }
}
