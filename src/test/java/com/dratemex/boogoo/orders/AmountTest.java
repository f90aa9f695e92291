/*
 * Fills in the join form for seeded activities and checks how the chosen coupons and like points
 * change the amount shown and the amount the backend stores. form() opens the form with a
 * traveller filled in and the disclaimer ticked. picker() opens the coupon or points screen from a
 * form row. submit() confirms and waits for the next screen, whose pkid extra finds the stored
 * order. Ui holds the stub server and is stopped after each test.
 */
package com.dratemex.boogoo.orders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.ui.JoinActionActivity;
import com.dratemex.boogoo.ui.PayActivity;
import com.dratemex.boogoo.ui.PaySuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dratemex.boogoo.orders.Ui.click;
import static com.dratemex.boogoo.orders.Ui.text;
import static com.dratemex.boogoo.orders.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20, 21 and 24: coupons and like points lower the amount shown and stored; a free order skips payment. */
@RunWith(RobolectricTestRunner.class)
public class AmountTest {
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

    /** The form for an activity and date, its traveller filled in and the disclaimer ticked. */
    private JoinActionActivity form(String activity, String travel, String service) {
        JoinActionActivity join = ui.start(JoinActionActivity.class, ui.joinIntent(activity, travel, service));
        ui.traveller(join, "小明", "13800000001", "老明", "13900000001");
        ((CheckBox) join.findViewById(R.id.checkBox)).setChecked(true);
        return join;
    }

    /**
     * Clicks the row and returns the activity it started, already running, so its views can be
     * used at once.
     */
    private Activity picker(JoinActionActivity join, int id) {
        click(join, id);
        return ui.next(join);
    }

    /**
     * Waits with peek, which leaves the intent queued, and only then takes it with get; taking it
     * inside the wait would lose it.
     */
    private Intent submit(JoinActionActivity join) {
        click(join, R.id.tv_yes);
        until(() -> shadowOf(join).peekNextStartedActivity() != null);
        return shadowOf(join).getNextStartedActivity();
    }

    @Test
    public void couponsAndLikePointsLowerTheAmount() {
        JoinActionActivity join = form("a1", "t1", "s1");
        // Full price before any discount is 229.
        assertEquals("229元", text(join, R.id.tv_pay_money));
        until(() -> "2张可用".equals(text(join, R.id.tv_ticketMoney)));

        Activity tickets = picker(join, R.id.layout_ticket);
        ListView lv = tickets.findViewById(R.id.mListView);
        until(() -> Ui.rows(lv) == 2);
        Ui.row(lv, 0).performClick();
        Ui.row(lv, 1).performClick();
        click(tickets, R.id.tv_yes);
        // The two coupons take off 30 together: 229 - 30 = 199.
        assertEquals("-30元", text(join, R.id.tv_ticketMoney));
        assertEquals("199元", text(join, R.id.tv_pay_money));

        Activity likes = picker(join, R.id.layout_good);
        assertEquals("-30", text(likes, R.id.tv_num2)); // min(limit 30, 120 held)
        click(likes, R.id.layout2);
        click(likes, R.id.tv_yes);
        // Using the 30 points takes 3 yuan off, ten points to the yuan: 199 - 3 = 196.
        assertEquals("-3元", text(join, R.id.tv_good));
        assertEquals("196元", text(join, R.id.tv_pay_money));

        Intent pay = submit(join);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        JSONObject o = ui.server.db().order(pay.getStringExtra("pkid"));
        // amount keeps the full 229, while payAmount holds 229 - 30 - 3 = 196.
        assertEquals("229", o.getString("amount"));
        assertEquals("196", o.getString("payAmount"));
        assertEquals("30", o.getString("ecouponAmount"));
        assertEquals("3", o.getString("likeAmount"));
        assertEquals(o.getString("pkid"), ui.server.db().coupon("c2").getString("orderPkid"));
        // The points used come off the account: 120 - 30 = 90.
        assertEquals(90, ui.server.db().userByPkid("10001").getIntValue("like"));
    }

    @Test
    public void couponCapAndNoFullRedemptionPlace() {
        JoinActionActivity join = form("a2", "t3", null); // one coupon at most
        Activity tickets = picker(join, R.id.layout_ticket);
        ListView lv = tickets.findViewById(R.id.mListView);
        until(() -> Ui.rows(lv) == 2);
        Ui.row(lv, 0).performClick();
        Ui.row(lv, 1).performClick();
        // The second pick is refused with a toast naming the cap of one coupon.
        assertEquals("本场活动最多可用1张优惠券", ShadowToast.getTextOfLatestToast());
        click(tickets, R.id.tv_yes);
        assertEquals("489元", text(join, R.id.tv_pay_money));

        // with 80 points nobody can be covered in full (100 a place), so the order is not made free
        ui.server.db().userByPkid("10001").put("like", 80);
        // A new form is opened so that the picker reads the lowered balance of 80.
        JoinActionActivity poor = form("a1", "t1", "s1");
        Activity likes = picker(poor, R.id.layout_good);
        assertEquals("可全额兑换0个名额", text(likes, R.id.tv_num1));
        click(likes, R.id.layout1);
        assertEquals("无可用名额", ShadowToast.getTextOfLatestToast());
        click(likes, R.id.tv_yes);
        // Nothing is taken off, so the amount stays at the full 229.
        assertEquals("229元", text(poor, R.id.tv_pay_money));
    }

    @Test
    public void fullRedemptionIsPaidWithoutThePayScreen() {
        JoinActionActivity join = form("a1", "t1", "s1");
        Activity likes = picker(join, R.id.layout_good);
        click(likes, R.id.layout1);
        click(likes, R.id.tv_yes);
        assertEquals("-199元", text(join, R.id.tv_good));
        // Full redemption brings the amount due to zero.
        assertEquals("0元", text(join, R.id.tv_pay_money));

        // With nothing to pay, submit goes straight to PaySuccessActivity and skips PayActivity.
        Intent done = submit(join);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(PaySuccessActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(join.isFinishing());
        JSONObject o = ui.server.db().order(done.getStringExtra("pkid"));
        assertEquals("1", o.getString("status"));
        assertEquals("0", o.getString("payAmount"));
        // One place costs 100 points, so 120 - 100 = 20 remain; status 1 marks the order paid.
        assertEquals(20, ui.server.db().userByPkid("10001").getIntValue("like"));

        PaySuccessActivity success = ui.start(PaySuccessActivity.class, done);
        assertEquals("周末徒步·香山红叶", text(success, R.id.tv_title));
        // The coupon notice appears only after a later load, so the test waits until it is
        // visible.
        until(() -> success.findViewById(R.id.tv_ticket).getVisibility() == View.VISIBLE);
        assertEquals("恭喜您随机获得1张活动抵金券，可进入卡券包查看", text(success, R.id.tv_ticket));
    }
}
