/*
 * Drives the order screens under Robolectric against a test backend, checking toasts, view state,
 * started intents and the orders the backend stored. setUp builds a Ui, whose construction starts
 * the backend, and then logs in user 13800000001. tearDown closes every screen started through ui,
 * clears the saved user and stops the backend, so each test begins from the seeded data. Waits go
 * through Ui.until, which idles the main looper 100 ms at a time, so posted answers and delayed
 * refreshes run on it.
 */
package com.dratemex.boogoo.orders;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.netbean.DateData;
import com.dratemex.boogoo.netbean.ServiceData;
import com.dratemex.boogoo.ui.ActionDetailActivity;
import com.dratemex.boogoo.ui.EditTravellerActivity;
import com.dratemex.boogoo.ui.JoinActionActivity;
import com.dratemex.boogoo.ui.PayActivity;
import com.dratemex.boogoo.ui.view.SelectDateSeviceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static com.dratemex.boogoo.orders.Ui.click;
import static com.dratemex.boogoo.orders.Ui.text;
import static com.dratemex.boogoo.orders.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 18 and 19: choosing a date and service, filling and submitting the order form, and the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * Made fresh for each test; it records every screen started through it so tearDown can close
     * them.
     */
    Ui ui;

    @Before
    public void setUp() {
        ui = new Ui();
        TestBackend.login("13800000001");
    }

    @After
    public void tearDown() {
        ui.stop();
    }

    /**
     * Opens the detail screen for the activity pkid and idles the looper until tv_yes reads the
     * expected label, so callers see the loaded state that the label names.
     */
    private ActionDetailActivity detail(String pkid, String button) {
        ActionDetailActivity a = ui.start(ActionDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ActionDetailActivity.class).putExtra("id", pkid));
        until(() -> button.equals(text(a, R.id.tv_yes)));
        return a;
    }

    @Test
    public void chooseDateAndServiceOpensTheOrderForm() {
        ActionDetailActivity a = detail("a1", "立即报名");
        click(a, R.id.tv_yes);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_select).getVisibility());
        click(a, R.id.tv_end);
        assertEquals("请选择附加服务", ShadowToast.getTextOfLatestToast());

        // No date is tapped, yet the intent is expected to carry t1. Row 1 must be the service
        // that the last assertion names.
        Ui.row((ListView) a.findViewById(R.id.lv_service), 1).performClick();
        click(a, R.id.tv_end);
        // Peeking leaves the intent in place for getNextStartedActivity below; taking it inside
        // the loop would leave nothing to read afterwards.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent form = shadowOf(a).getNextStartedActivity();
        assertEquals(JoinActionActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("t1", ((DateData) form.getSerializableExtra("date")).pkid);
        assertEquals("户外保险", ((ServiceData) form.getSerializableExtra("service")).label);
    }

    @Test
    public void fullDateAndDelistedActivityCannotBeJoined() {
        ui.server.db().travel("t1").put("limitedNumber", "1"); // the seeded paid order holds the one place
        // Each activity must show its closed label, and its button must be disabled, not merely
        // relabelled.
        assertFalse(detail("a1", "名额已满").findViewById(R.id.tv_yes).isEnabled());
        assertFalse(detail("a4", "活动已下架").findViewById(R.id.tv_yes).isEnabled());
    }

    @Test
    public void fillAndSubmitTheOrder() {
        // The price shown for date t3 with service s3 is checked again below as amount and
        // payAmount on the stored order.
        JoinActionActivity join = ui.start(JoinActionActivity.class, ui.joinIntent("a2", "t3", "s3"));
        assertEquals("549元", text(join, R.id.tv_pay_money));
        EditTravellerActivity edit = ui.traveller(join, "王五", "13912345678", "王六", "13987654321");
        // The editor finishes only when every field passes its checks, and only then does
        // Ui.traveller hand its result back to the form.
        assertTrue(edit.isFinishing());
        assertTrue(text(join, R.id.tv_person).startsWith("报名联系人：王五 13912345678"));
        click(join, R.id.layout_add); // the editor opens again on what was entered
        assertEquals("王五", text(ui.next(join), R.id.et_name));

        ((EditText) join.findViewById(R.id.et_idcard)).setText("110101199001011234");
        // Saving locks the id card field, as orderFormChecks shows; submitting without that step
        // gives the id card toast instead.
        click(join, R.id.tv_save);
        ((CheckBox) join.findViewById(R.id.checkBox)).setChecked(true);
        click(join, R.id.tv_yes);
        until(() -> shadowOf(join).peekNextStartedActivity() != null);
        Intent pay = shadowOf(join).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());

        // The order is looked up by the pkid the form passed to the pay screen, so this checks
        // what was actually posted.
        JSONObject o = ui.server.db().order(pay.getStringExtra("pkid"));
        assertEquals("0", o.getString("status"));
        assertEquals("549", o.getString("amount"));
        assertEquals("549", o.getString("payAmount"));
        assertEquals("s3", o.getJSONObject("service").getString("pkid"));
        assertEquals("110101199001011234", o.getJSONObject("guest").getString("idCard"));
        assertEquals("王六", o.getJSONObject("guest").getString("urgencyUser"));
    }

    @Test
    public void travellerChecks() {
        JoinActionActivity join = ui.start(JoinActionActivity.class, ui.joinIntent("a1", "t1", null));
        click(join, R.id.layout_add);
        EditTravellerActivity edit = ui.start(EditTravellerActivity.class, shadowOf(join).getNextStartedActivity());
        // In each row exactly one field is empty or malformed and the others are valid, so each
        // toast is traced to one check. The third phone has 10 digits.
        String[][] cases = {
                {"", "13912345678", "王六", "13987654321", "请输入姓名"},
                {"王五", "", "王六", "13987654321", "请输入手机号码"},
                {"王五", "1391234567", "王六", "13987654321", "请输入正确的手机号码"},
                {"王五", "13912345678", "", "13987654321", "请输入紧急联系人姓名"},
                {"王五", "13912345678", "王六", "", "请输入紧急联系人电话"},
        };
        for (String[] c : cases) {
            // All four fields are refilled on every pass, so a bad value from an earlier case
            // never carries into the next.
            Ui.fill(edit, c[0], c[1], c[2], c[3]);
            click(edit, R.id.tv_yes);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
            assertFalse(edit.isFinishing());
        }
    }

    @Test
    public void orderFormChecks() {
        JoinActionActivity join = ui.start(JoinActionActivity.class, ui.joinIntent("a2", "t3", null));
        // The traveller check comes first: nothing else has been filled in yet.
        click(join, R.id.tv_yes);
        assertEquals("请完善报名人员信息", ShadowToast.getTextOfLatestToast());

        ui.traveller(join, "王五", "13912345678", "王六", "13987654321");
        ((CheckBox) join.findViewById(R.id.checkBox)).setChecked(true);
        click(join, R.id.tv_yes);
        assertEquals("请添加报名人员身份证", ShadowToast.getTextOfLatestToast());

        EditText id = join.findViewById(R.id.et_idcard);
        click(join, R.id.tv_save);
        assertEquals("请填写身份证号", ShadowToast.getTextOfLatestToast());
        // 17 characters are rejected and the field stays editable; the 18-character number below
        // is accepted and locks it.
        id.setText("11010119900101123");
        click(join, R.id.tv_save);
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertTrue(id.isEnabled());
        id.setText("110101199001011234");
        click(join, R.id.tv_save);
        assertFalse(id.isEnabled());
        // Saving the id card posts no order; the order count is checked on the backend.
        assertEquals(0, ui.server.db().ordersOf("10001").size());

        // "none" matches no date of a2, so joinIntent puts no date extra, and submit must ask for
        // a time.
        JoinActionActivity noDate = ui.start(JoinActionActivity.class, ui.joinIntent("a2", "none", null));
        click(noDate, R.id.tv_yes);
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePanelChoosesOnlyWhatItShows() {
        ActionDetailActivity a = detail("a1", "立即报名");
        SelectDateSeviceView panel = a.findViewById(R.id.serviceView);
        DateData[] chosen = new DateData[1];
        panel.setListener(new SelectDateSeviceView.SelectDateServiceListener() {
            public void close() { }
            public void onSelect(DateData date, ServiceData service) { chosen[0] = date; }
        });
        // An empty date list must raise the date toast rather than call onSelect.
        panel.setData(new ArrayList<>(), null, "");
        click(a, R.id.tv_end);
        assertEquals("请选择参加时间", ShadowToast.getTextOfLatestToast());

        DateData full = new DateData(), open = new DateData();
        // The first date has btnStatus 3 and the second 0. The test expects tv_end to pass over
        // the first and hand the second to the listener.
        full.btnStatus = "3";
        open.btnStatus = "0";
        ArrayList<DateData> dates = new ArrayList<>(Arrays.asList(full, open));
        panel.setData(dates, new ArrayList<>(Arrays.asList(new ServiceData())), "");
        panel.setData(dates, null, ""); // no services this time
        // With services set to null, tv_end must go through without one, unlike the first test,
        // where no chosen service raised a toast.
        click(a, R.id.tv_end);
        assertSame(open, chosen[0]);
    }

    @Test
    public void disclaimerMustBeTicked() {
        TestBackend.login("13800000002"); // her last order fills the traveller in
        JoinActionActivity join = ui.start(JoinActionActivity.class, ui.joinIntent("a1", "t2", null));
        assertTrue(text(join, R.id.tv_person).startsWith("报名联系人：李红"));
        click(join, R.id.tv_yes);
        assertEquals("请同意免责条款", ShadowToast.getTextOfLatestToast());
        // The single order is her earlier one; the refused submit added none.
        assertEquals(1, ui.server.db().ordersOf("10002").size());
    }
}
