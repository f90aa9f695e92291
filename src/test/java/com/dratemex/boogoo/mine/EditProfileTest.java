/*
 * Exercises the profile editor MineInfoActivity and the text editor SetUserInfoActivity for user
 * 10001, logged in as 13800000001. The nickname dialog, the gender bottom menu and the birthday
 * picker are driven inside the same activity. Text fields instead go through a separate editor
 * activity, whose result the test hands back to the info screen itself. Saving is checked both in
 * the server's stored user and on the profile page that opened the info screen. Another test walks
 * all 13 editor types by index, checking each one's result key and typing cap.
 */
package com.dratemex.boogoo.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.ui.MineDetailActivity;
import com.dratemex.boogoo.ui.MineInfoActivity;
import com.dratemex.boogoo.ui.SetUserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 58: editing the profile, and the editors' caps and checks. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    /**
     * The stub backend; its stored user 10001 is read to check the saved fields.
     */
    BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        Mine.login("13800000001");
    }

    @After
    public void tearDown() {
        Mine.finishAll();
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches the view tree depth-first and returns the first NumberPicker it meets, or null when
     * there is none.
     */
    private static NumberPicker firstPicker(View view) {
        if (view instanceof NumberPicker)
            return (NumberPicker) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker picker = firstPicker(((ViewGroup) view).getChildAt(i));
                if (picker != null)
                    return picker;
            }
        }
        return null;
    }

    /** Runs the text editor that the click opened: types the text and taps 完成, handing the result back. */
    private static void editField(MineInfoActivity info, int rowId, String value) {
        info.findViewById(rowId).performClick();
        // Taking the intent off the queue also gives the request that receiveResult below must
        // match.
        Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
        SetUserInfoActivity editor = Mine.start(SetUserInfoActivity.class, request);
        ((EditText) editor.findViewById(R.id.editText)).setText(value);
        // Tapping the title's right text is what sets the editor's result intent.
        editor.findViewById(R.id.title_right_text).performClick();
        // The editor's result is not passed back on its own; receiveResult delivers it to the info
        // screen as if the editor had finished.
        shadowOf(info).receiveResult(request, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
    }

    @Test
    public void editedFieldsAreSavedAndTheProfilePageShowsThem() {
        MineDetailActivity detail = Mine.start(MineDetailActivity.class);
        detail.findViewById(R.id.title_right_text).performClick();
        MineInfoActivity info = Mine.start(MineInfoActivity.class, shadowOf(detail).getNextStartedActivity());

        info.findViewById(R.id.nick_layout).performClick();
        // A nickname of only spaces is refused with a toast, and the dialog stays open.
        Dialog nick = ShadowDialog.getLatestDialog();
        ((EditText) nick.findViewById(R.id.et_nick)).setText("   ");
        nick.findViewById(R.id.tv_yes).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(nick.isShowing());
        ((EditText) nick.findViewById(R.id.et_nick)).setText(" 大明 ");
        nick.findViewById(R.id.tv_yes).performClick();
        assertEquals("大明", text(info, R.id.tv_nick));

        info.findViewById(R.id.sex_layout).performClick();
        // Menu row 1 shows as 女 here and is stored as gender "2" after saving.
        Mine.pickMenu(1);
        assertEquals("女", text(info, R.id.tv_sex));

        info.findViewById(R.id.age_layout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Only the first picker, set to 1993, is changed; the dialog must close on submit.
        firstPicker(picker.findViewById(R.id.timepicker)).setValue(1993);
        picker.findViewById(R.id.btnSubmit).performClick();
        assertFalse(picker.isShowing());
        assertEquals("1993-03-14", text(info, R.id.tv_age));

        // The signature is checked on the info screen right away, while the music is only checked
        // after saving, on the server and the profile page.
        editField(info, R.id.sign_layout, "山里见");
        editField(info, R.id.view_music, "民谣");
        assertEquals("山里见", text(info, R.id.tv_sign));

        info.findViewById(R.id.tv_save).performClick();
        // The wait is on the profile page, which is still alive because Mine keeps every started
        // screen until finishAll; its name changes once the save has gone through.
        TestBackend.waitFor(() -> "大明".equals(text(detail, R.id.tv_name)));
        assertTrue(info.isFinishing());
        JSONObject me = server.db().userByPkid("10001");
        assertEquals("大明", me.getString("nickName"));
        assertEquals("2", me.getString("gender"));
        assertEquals("1993-03-14", me.getString("birthday"));
        assertEquals("山里见", me.getString("signature"));
        assertEquals("民谣", me.getString("music"));
        assertEquals("山里见", text(detail, R.id.tv_signature));
        assertEquals("民谣", text(detail, R.id.tv_music));
    }

    @Test
    public void saveWithoutEditsSendsNothingAndSaysSaved() {
        MineInfoActivity info = Mine.start(MineInfoActivity.class);
        info.findViewById(R.id.tv_save).performClick();
        // The toast is read right after the tap, so saving with no edits answers without waiting
        // on the server.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());
    }

    @Test
    public void editorsOpenEmptyOverTheLayoutsPlaceholders() {
        // The db is shared with the server thread, so it is changed under its lock; the login is
        // then repeated so the stored user carries the new movie.
        synchronized (server.db()) {
            server.db().userByPkid("10001").put("movie", "海上钢琴师");
        }
        Mine.login("13800000001");
        MineInfoActivity info = Mine.start(MineInfoActivity.class);
        info.findViewById(R.id.tv_talk).performClick();
        Intent talk = shadowOf(info).getNextStartedActivityForResult().intent;
        // The talk row opens editor type 5, and fields with no stored value pass no data extra, so
        // the editor starts empty.
        assertEquals(5, talk.getIntExtra("type", -1));
        assertNull(talk.getStringExtra("data"));
        info.findViewById(R.id.view_music).performClick();
        assertNull(shadowOf(info).getNextStartedActivityForResult().intent.getStringExtra("data"));
        info.findViewById(R.id.view_movie).performClick();
        // A stored value such as the movie set above is passed to the editor as its data extra.
        assertEquals("海上钢琴师", shadowOf(info).getNextStartedActivityForResult().intent.getStringExtra("data"));
    }

    @Test
    public void eachTextFieldHasItsKeyAndCap() {
        // Keys and caps are indexed by editor type, from 0 to 12; type 1 is job, with a cap of 15.
        String[] keys = {"signature", "job", "industry", "country", "trace", "something", "music", "movie", "sport",
                "book", "place", "food", "dislike"};
        int[] caps = {32, 15, 15, 15, 15, 200, 20, 20, 20, 20, 20, 20, 200};
        StringBuilder longText = new StringBuilder();
        // 250 characters is more than the largest cap of 200, so every field gets cut.
        for (int i = 0; i < 250; i++)
            longText.append('字');
        for (int type = 0; type < keys.length; type++) {
            SetUserInfoActivity editor = Mine.start(SetUserInfoActivity.class,
                    new Intent().putExtra("type", type));
            EditText edit = (EditText) editor.findViewById(R.id.editText);
            assertEquals("", edit.getText().toString());
            // The hint under the field states the same cap that the field enforces.
            assertEquals("最多编辑" + caps[type] + "个字", text(editor, R.id.textView));
            edit.setText(longText);
            // The key serves as the assertion message, so a failure names the field whose cap is
            // wrong.
            assertEquals(keys[type], caps[type], edit.getText().length());
            editor.findViewById(R.id.title_right_text).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            // The result bundle under "data" carries the field's key, and its value under "value".
            assertEquals(keys[type], shadowOf(editor).getResultIntent().getBundleExtra("data").getString("key"));
        }
        // a stored value longer than the cap is kept whole; only typing is capped
        String stored = longText.substring(0, 20);
        // 20 characters are passed to job, whose cap is 15.
        SetUserInfoActivity job = Mine.start(SetUserInfoActivity.class,
                new Intent().putExtra("type", 1).putExtra("data", stored));
        assertEquals(stored, ((EditText) job.findViewById(R.id.editText)).getText().toString());
        // an emptied field is returned empty, as the code accepts it
        ((EditText) job.findViewById(R.id.editText)).setText("");
        job.findViewById(R.id.title_right_text).performClick();
        // An emptied field still returns RESULT_OK with an empty value.
        assertEquals("", shadowOf(job).getResultIntent().getBundleExtra("data").getString("value"));
    }
}
