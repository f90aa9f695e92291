/*
 * Tests the head photo screen, the six photo slots of MineInfoActivity and the photo wall, with
 * the test answering the gallery and crop activities itself. pickAndCrop picks the album row of
 * the menu and answers ACTION_PICK with a media content URI. It then writes the crop output at
 * CropUtils.getPath(false) and answers the crop intent, leaving the screen to upload that file.
 * Results are checked in user 10001's userImgs on the server, copied under the db lock, and in
 * UserManager's icon. setUp clears FileProvider's cache and grants storage and camera permissions
 * before any screen starts.
 */
package com.dratemex.boogoo.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.ui.ImageWallActivity;
import com.dratemex.boogoo.ui.MineInfoActivity;
import com.dratemex.boogoo.ui.SetHeadActivity;
import com.dratemex.boogoo.ui.view.ErrorHeadDialog;
import com.dratemex.boogoo.utils.CropUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 59 to 61: the head photo, album photos, the photo wall; and the six photo slots. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        // This must run before any screen of this test builds a FileProvider URI.
        Mine.resetFileProvider();
        server = TestBackend.start();
        Mine.login("13800000001");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        Mine.finishAll();
        server.stop();
    }

    private JSONArray myPhotos() {
        synchronized (server.db()) {
            // A clone taken under the lock is read without the lock afterwards, while the server
            // thread may still change the array.
            return (JSONArray) server.db().userByPkid("10001").getJSONArray("userImgs").clone();
        }
    }

    /** Picks from the album in the screen's menu, then answers the gallery and the crop as the system would. */
    private static void pickAndCrop(Activity activity, byte[] cropped) throws Exception {
        // Row 0 of the photo menu is the album.
        Mine.pickMenu(0);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // Null writes a valid 8x8 PNG; otherwise the given bytes are written as they are, so a
        // test can hand over something that is not an image.
        if (cropped == null) {
            Mine.writePng(CropUtils.getPath(false));
        } else {
            try (FileOutputStream out = new FileOutputStream(CropUtils.getPath(false))) {
                out.write(cropped);
            }
        }
        // The crop result carries no data, so the screen has to read the file at the crop path.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void newHeadPhotoIsUploadedAndShown() throws Exception {
        String oldIcon = UserManager.getInstance().getIcon();
        SetHeadActivity head = Mine.start(SetHeadActivity.class, new Intent().putExtra("url", oldIcon));
        head.findViewById(R.id.tv_yes).performClick();
        pickAndCrop(head, null);
        TestBackend.waitFor(() -> !oldIcon.equals(UserManager.getInstance().getIcon()));
        JSONArray photos = myPhotos();
        // The head is the first of userImgs, and after the upload it is no longer the seeded s1.
        assertNotEquals("s1", photos.getJSONObject(0).getString("pkid"));
        assertTrue(UserManager.getInstance().getIcon().endsWith(photos.getJSONObject(0).getString("name")));
    }

    @Test
    public void aHeadScreenRebuiltWhileTheCameraIsInFrontCropsTheCamerasFile() throws Exception {
        // the file itself can't be followed here: FileUtils.TEMP lies in the first test's app, outside this one's FileProvider
        ActivityController<SetHeadActivity> controller = Robolectric.buildActivity(SetHeadActivity.class,
                new Intent().putExtra("url", "")).setup();
        // tempFile is the camera output path the screen chose during setup.
        String shot = ReflectionHelpers.getField(controller.get(), "tempFile");
        // Waiting over a second means a newly chosen name would differ, so the equality below
        // shows the rebuilt screen kept the first path.
        Thread.sleep(1100); // the user takes the photo; file names go by the second
        assertEquals(shot, ReflectionHelpers.getField(controller.recreate().get(), "tempFile"));
        // This controller was built here rather than through Mine, so it is closed here.
        controller.pause().stop().destroy();
    }

    @Test
    public void rejectedHeadPhotoOffersAnotherPick() throws Exception {
        SetHeadActivity head = Mine.start(SetHeadActivity.class, new Intent().putExtra("url", ""));
        head.findViewById(R.id.tv_yes).performClick();
        pickAndCrop(head, "not a picture".getBytes("UTF-8"));
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ErrorHeadDialog);
        // The rejected upload leaves the head photo s1 in place.
        assertEquals("s1", myPhotos().getJSONObject(0).getString("pkid"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        Intent again = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, again.getAction());
        // The dialog's confirm button opens the gallery pick again on the external images URI.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, again.getData());
    }

    @Test
    public void albumPhotoIsAddedViewedInTheWallAndDeleted() throws Exception {
        MineInfoActivity info = Mine.start(MineInfoActivity.class);
        // image2 is the first album slot after the head slot.
        ImageView slot = (ImageView) info.findViewById(R.id.image2);
        slot.performClick();
        pickAndCrop(info, null);
        // The slot's tag is set to the new photo's pkid once the upload has returned.
        TestBackend.waitFor(() -> slot.getTag() != null);
        JSONArray photos = myPhotos();
        // The head plus the new album photo make two.
        assertEquals(2, photos.size());
        assertEquals(photos.getJSONObject(1).getString("pkid"), slot.getTag());

        slot.performClick();
        Intent wallIntent = shadowOf(info).getNextStartedActivity();
        // The wall leaves the head out, so the first album photo is index 0 and shows as "1/1".
        assertEquals(0, wallIntent.getIntExtra("index", -1));
        ImageWallActivity wall = Mine.start(ImageWallActivity.class, wallIntent);
        assertEquals("1/1", ((TextView) wall.findViewById(R.id.tv_index)).getText().toString());
        wall.findViewById(R.id.iv_action).performClick();
        // Row 0 of the wall's action menu deletes the photo shown.
        Mine.pickMenu(0);
        TestBackend.waitFor(wall::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, myPhotos().size());
        // Deleting on the wall also clears the slot's tag on the info screen.
        TestBackend.waitFor(() -> slot.getTag() == null);
    }

    @Test
    public void sixSlotsHoldTheHeadAndFiveAlbumPhotos() {
        synchronized (server.db()) {
            JSONArray imgs = server.db().userByPkid("10001").getJSONArray("userImgs");
            // Adds x2 to x7, so with s1 there are seven photos, more than the six slots.
            for (int i = 2; i <= 7; i++) {
                JSONObject p = new JSONObject();
                p.put("pkid", "x" + i);
                p.put("name", "u2.png");
                imgs.add(p);
            }
        }
        Mine.login("13800000001");
        MineInfoActivity info = Mine.start(MineInfoActivity.class);
        int[] slots = {R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5, R.id.image6};
        // The slots show the first six photos in order; x7 has no slot.
        String[] pkids = {"s1", "x2", "x3", "x4", "x5", "x6"};
        for (int i = 0; i < slots.length; i++)
            assertEquals(pkids[i], info.findViewById(slots[i]).getTag());

        info.findViewById(R.id.image1).performClick();
        Intent head = shadowOf(info).getNextStartedActivity();
        assertEquals(SetHeadActivity.class.getName(), head.getComponent().getClassName());
        // The head slot opens SetHeadActivity with the current icon, instead of the wall.
        assertEquals(UserManager.getInstance().getIcon(), head.getStringExtra("url"));
        for (int i = 1; i < slots.length; i++) {
            info.findViewById(slots[i]).performClick();
            // Album slot i opens the wall at index i - 1, because the wall leaves the head out.
            assertEquals(i - 1, shadowOf(info).getNextStartedActivity().getIntExtra("index", -1));
        }
        // the wall leaves the head photo out: the last slot is the fifth of six album photos
        info.findViewById(R.id.image6).performClick();
        ImageWallActivity wall = Mine.start(ImageWallActivity.class, shadowOf(info).getNextStartedActivity());
        assertEquals("5/6", ((TextView) wall.findViewById(R.id.tv_index)).getText().toString());
    }
}
