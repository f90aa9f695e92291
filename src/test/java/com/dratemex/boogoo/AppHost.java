package com.dratemex.boogoo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.UserData;
import com.dratemex.boogoo.network.LoginPage;
import com.dratemex.boogoo.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does: the backend replacement up, the manifest's launcher activity
 * launched, the splash handing over, and a PNG of the screen it lands on saved as
 * target/apphost.png. Not a test (surefire's default pattern leaves it out); run it with
 *     mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 * The device is one the app ran on before, where the user allowed the permissions it asks for.
 * -Dhost.firstRun=true makes it a new device (the guide comes first), and
 * -Dhost.user=MOBILE/PASSWORD (e.g. 13800000001/123456 of the seed) one with that user logged in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppHost {

    @Test
    public void start() throws Exception {
        BackendServer server = TestBackend.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA);
            if (!Boolean.getBoolean("host.firstRun"))
                PrefUtils.setPrefBoolean(app, "isFirst", false);
            String user = System.getProperty("host.user", "");
            if (!user.isEmpty())
                login(user.split("/", 2)[0], user.split("/", 2)[1]);

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = launch(launch);
            Intent next;
            while ((next = shadowOf(splash).getNextStartedActivity()) == null)
                run(100);
            Activity screen = launch(next);
            run(3000);

            View decor = screen.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            File png = new File("target", "apphost.png");
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("AppHost: " + launch.getComponent().getShortClassName() + " handed over to "
                    + next.getComponent().getShortClassName() + "; screen saved as " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets the app run for this long on its clock, 10 ms a step as on a device: the tasks due at a
     * step run (200 at most, so that a scroll animation reposting itself can't hold the clock
     * still), then the clock moves on; the server's answers get a little real time.
     */
    private static void run(long millis) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long t = 0; t < millis; t += 10) {
            for (int i = 0; i < 200 && !looper.isIdle(); i++)
                looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            Thread.sleep(2);
        }
    }

    private static void login(String mobile, String password) throws InterruptedException {
        final UserData[] user = new UserData[1];
        LoginPage page = new LoginPage(new BaseHttpUtils.HttpCallBack<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                user[0] = data;
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                throw new IllegalStateException("host.user: " + errMsg);
            }
        });
        page.post(page.getParams(mobile, password));
        while (user[0] == null)
            run(100);
        UserManager.getInstance().saveUserData(user[0]);
    }
}
