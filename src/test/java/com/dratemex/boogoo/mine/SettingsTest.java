/*
 * Drives the settings, about, help and feedback screens under Robolectric against a stub backend
 * that each test starts fresh and signs a user into. Each test clicks a row by its view id and
 * reads the next started intent from the activity's shadow. Where the target screen matters, the
 * test starts it through Mine with that intent and checks what it shows. The cache tests write
 * files of exact length into the app's cache and FileUtils.TEMP, so the sizes DataCleanManager
 * reports can be checked to the byte. After each test, every activity Mine opened is finished and
 * the server is stopped.
 */
package com.dratemex.boogoo.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.ui.AboutActivity;
import com.dratemex.boogoo.ui.BlackListActivity;
import com.dratemex.boogoo.ui.FeedbackActivity;
import com.dratemex.boogoo.ui.HelpActivity;
import com.dratemex.boogoo.ui.HelpAndFeedbackActivity;
import com.dratemex.boogoo.ui.LoginActivity1;
import com.dratemex.boogoo.ui.MainActivity;
import com.dratemex.boogoo.ui.SettingActivity;
import com.dratemex.boogoo.ui.WebActivity;
import com.dratemex.boogoo.utils.DataCleanManager;
import com.dratemex.boogoo.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 and 62 to 67: the settings screen's rows, and the cache size's units. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Stub backend for the current test; the feedback test reads what it stored through db(), and
     * tearDown stops it.
     */
    BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // The feedback test expects this account to be stored as userPkid 10001.
        Mine.login("13800000001");
    }

    @After
    public void tearDown() {
        // Screens are finished before the backend stops, the reverse of the order in setUp.
        Mine.finishAll();
        server.stop();
    }

    /**
     * Creates the parent folders, then sets the file's length without writing any bytes. The
     * result is a file of exactly size bytes; an existing file is cut or extended to that size.
     */
    private static void writeFile(File file, long size) throws Exception {
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
    }

    /**
     * Takes the next intent the activity started and returns its target class name. If nothing was
     * started, getNextStartedActivity gives null and the call chain throws, which fails the test.
     */
    private static String next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowsOpenBlackListAgreementAndAbout() throws Exception {
        SettingActivity settings = Mine.start(SettingActivity.class);
        settings.findViewById(R.id.layout_blackList).performClick();
        assertEquals(BlackListActivity.class.getName(), next(settings));

        // The agreement row opens WebActivity with url and title extras.
        settings.findViewById(R.id.layout_xieyi).performClick();
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // the backend's address serves the page
        assertEquals(BaseHttpUtils.getBaseUrl() + "/f/protocol", web.getStringExtra("url"));
        // Fetches the url over the stub backend, reads the whole body as UTF-8 and looks for the
        // agreement page's title element.
        assertTrue(new String(new URL(web.getStringExtra("url")).openStream().readAllBytes(), "UTF-8")
                .contains("<title>用户协议</title>"));
        assertEquals("用户协议", web.getStringExtra("title"));

        settings.findViewById(R.id.layout_about).performClick();
        // About is started with the intent the settings row produced, so it sees the same extras a
        // real launch would.
        AboutActivity about = Mine.start(AboutActivity.class, shadowOf(settings).getNextStartedActivity());
        // The expected text is the label, two ideographic spaces (U+3000), then version 1.0.
        assertEquals("版本说明\u3000\u30001.0", ((TextView) about.findViewById(R.id.tv_verson)).getText().toString());
        // the launcher and About name the app alike
        assertEquals("关于布咕鸟", ((TextView) about.findViewById(R.id.title_text)).getText().toString());
        assertEquals("布咕鸟", about.getPackageManager().getApplicationLabel(about.getApplicationInfo()).toString());
    }

    @Test
    public void clearingTheCacheTellsTheSizeFreed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // 1024 bytes here and 512 in the temp folder make 1536 bytes in all, which the toast later
        // reports as 1.5KB.
        writeFile(new File(app.getCacheDir(), "img/a"), 1024);
        writeFile(new File(FileUtils.TEMP, "crop_1.jpg"), 512);
        SettingActivity settings = Mine.start(SettingActivity.class);
        settings.findViewById(R.id.layout_clearCache).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button dismisses without clearing, as the file check two lines down proves.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> !dialog.isShowing());
        assertTrue(new File(app.getCacheDir(), "img/a").exists());
        settings.findViewById(R.id.layout_clearCache).performClick();
        // The negative button is the one that clears; the test waits for its toast because the
        // clearing finishes later.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("为您清理出1.5KB的空间", ShadowToast.getTextOfLatestToast());
        // Both folders end empty, while user.bat under FileUtils.ROOT survives.
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals(0, new File(FileUtils.TEMP).list().length);
        assertTrue(new File(FileUtils.ROOT, "user.bat").exists());
    }

    @Test
    public void cacheSizeUnits() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The first call empties the cache, so the second call reports 0B; each call both clears
        // and returns the size it freed.
        DataCleanManager.cleanApplicationData(app);
        assertEquals("0B", DataCleanManager.cleanApplicationData(app));
        // Each call clears the previous file, so each result is one file's size: 1023 stays in
        // bytes, 1024 is 1KB, 1280 is 1.25KB, 3145728 is 3MB and 1310720 is 1.25MB, with trailing
        // zeros dropped.
        long[] sizes = {1023, 1024, 1024 + 256, 3L * 1024 * 1024, 1024 * 1024 + 1024 * 1024 / 4};
        String[] shown = {"1023B", "1KB", "1.25KB", "3MB", "1.25MB"};
        for (int i = 0; i < sizes.length; i++) {
            writeFile(new File(app.getCacheDir(), "f" + i), sizes[i]);
            assertEquals(shown[i], DataCleanManager.cleanApplicationData(app));
        }
    }

    @Test
    public void usageHelpShowsTheShippedPage() throws Exception {
        HelpAndFeedbackActivity help = Mine.start(HelpAndFeedbackActivity.class);
        help.findViewById(R.id.layout_help).performClick();
        Intent intent = shadowOf(help).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        HelpActivity page = Mine.start(HelpActivity.class, intent);
        assertEquals("使用说明", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        // The help page is loaded from a bundled asset, not from the backend.
        assertEquals("file:///android_asset/web1.html",
                shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl());
        // read() gives -1 on an empty stream, so a first byte above zero shows that the asset
        // ships with content.
        try (InputStream in = page.getAssets().open("web1.html")) {
            assertTrue(in.read() > 0);
        }
    }

    @Test
    public void feedbackIsKeptByTheServer() {
        HelpAndFeedbackActivity help = Mine.start(HelpAndFeedbackActivity.class);
        help.findViewById(R.id.layout_feedback).performClick();
        FeedbackActivity feedback = Mine.start(FeedbackActivity.class, shadowOf(help).getNextStartedActivity());
        EditText et = (EditText) feedback.findViewById(R.id.et);
        // Text made only of spaces counts as empty and is refused with a toast.
        et.setText("  ");
        feedback.findViewById(R.id.tv_yes).performClick();
        assertEquals("请填写意见", ShadowToast.getTextOfLatestToast());

        // The spaces around the text are trimmed before it is stored, as the kept content shows.
        et.setText(" 希望多些周末活动 ");
        feedback.findViewById(R.id.tv_yes).performClick();
        // The screen finishes once the submit succeeds, so waiting on that keeps the toast and
        // database checks from running too early.
        TestBackend.waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject kept = server.db().feedback.get(0);
        assertEquals("希望多些周末活动", kept.getString("content"));
        assertEquals("10001", kept.getString("userPkid"));
    }

    @Test
    public void logOutClearsTheUserAndLeavesForTheLoginScreen() {
        // MainActivity is opened first so that the test can check logout also finishes the screens
        // below settings.
        MainActivity main = Mine.start(MainActivity.class);
        SettingActivity settings = Mine.start(SettingActivity.class);
        settings.findViewById(R.id.tv_loginout).performClick();
        assertNull(UserManager.getInstance().getUserData());
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity1.class.getName(), next(settings));
    }
}
