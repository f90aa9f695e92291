package com.dratemex.boogoo.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.UserData;
import com.dratemex.boogoo.network.LoginPage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** What the mine area's tests share: logging in, starting screens, the bottom menu, a photo file. */
final class Mine {
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private Mine() {
    }

    /** Logs in through LoginPage; answers the user, or null with the error message in msg[0]. */
    static UserData tryLogin(String mobile, String pwd, final String[] msg) {
        final UserData[] user = new UserData[1];
        final boolean[] done = new boolean[1];
        LoginPage page = new LoginPage(new BaseHttpUtils.HttpCallBack<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                user[0] = data;
                done[0] = true;
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                msg[0] = errMsg;
                done[0] = true;
            }
        });
        page.post(page.getParams(mobile, pwd));
        TestBackend.waitFor(() -> done[0]);
        return user[0];
    }

    /** Logs in and stores the user, as the login screen does. */
    static UserData login(String mobile) {
        UserData user = tryLogin(mobile, "123456", new String[1]);
        UserManager.getInstance().saveUserData(user);
        return user;
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    /** Destroys the screens the test started, so none stays on the event bus; drops the stored user. */
    static void finishAll() {
        TestBackend.closeAll(started);
        UserManager.getInstance().saveUserData(null);
    }

    /** Picks the row of the bottom menu (PopupWindowUtils) now showing. */
    static void pickMenu(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.listView);
        list.performItemClick(null, position, position);
    }

    /**
     * Forgets the FileProvider roots kept from an earlier test: FileProvider caches them in a static map,
     * while each Robolectric test gives the app a new data folder.
     */
    static void resetFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A small real PNG, as a crop would write it. */
    static void writePng(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
    }
}
