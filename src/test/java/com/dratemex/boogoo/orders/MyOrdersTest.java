/*
 * Exercises the my-orders list, the order detail, the coupon list and the enrol notice screens
 * against the stub server. The server seeds the orders, coupons and notices, and tests may set an
 * order's status directly. Ui.tabs maps each status code to its tab's ListView, with the empty key
 * for the all-orders tab; rows, row and field read that list's items and their text. Tests act
 * through the screens, then check both the UI and the stored order. The rules test also posts
 * cancel, delete and refund requests directly to confirm that the server refuses each one outside
 * its status.
 */
package com.dratemex.boogoo.orders;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.network.CancelOrderPage;
import com.dratemex.boogoo.network.DeleteOrderPage;
import com.dratemex.boogoo.network.RefundOrderPage;
import com.dratemex.boogoo.ui.ActionNoticeActivity;
import com.dratemex.boogoo.ui.MineOrdersActivity;
import com.dratemex.boogoo.ui.OrderDetailActivity;
import com.dratemex.boogoo.ui.TicketActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.dratemex.boogoo.orders.Ui.click;
import static com.dratemex.boogoo.orders.Ui.text;
import static com.dratemex.boogoo.orders.Ui.until;
import static com.dratemex.boogoo.orders.Ui.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 25 to 30: my orders by status, the detail, cancel, delete and refund, my coupons, the enrol notices. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
    Ui ui;

    @Before
    public void setUp() {
        ui = new Ui();
    }

    @After
    public void tearDown() {
        ui.stop();
    }

    /**
     * A plain intent to one of the app's own screens; callers add any extras they need.
     */
    private static Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    @Test
    public void sixTabsShowTheOrdersByStatus() {
        TestBackend.login("13800000002"); // o1 paid, waiting to go
        // Adds an unpaid order, so this user holds one paid and one unpaid order.
        ui.unpaidOrder("t2");
        MineOrdersActivity a = ui.start(MineOrdersActivity.class, intent(MineOrdersActivity.class));
        Map<String, ListView> tabs = Ui.tabs(a);
        assertEquals(6, tabs.size());
        // The tab keys are status codes: two orders in all, one unpaid (0) and one paid (1), none
        // in 3, 5 or 6.
        until(() -> Ui.rows(tabs.get("")) == 2 && Ui.rows(tabs.get("0")) == 1 && Ui.rows(tabs.get("1")) == 1);
        assertEquals(0, Ui.rows(tabs.get("3")));
        assertEquals(0, Ui.rows(tabs.get("5")));
        assertEquals(0, Ui.rows(tabs.get("6")));
        // a tab taken off and put back, as a pager or the back stack may do, shows its orders again
        Fragment first = a.getSupportFragmentManager().getFragments().get(0);
        int shown = Ui.rows(first.getView().findViewById(R.id.mListView));
        // commitNow applies each step at once, so the tab's view is torn down and rebuilt before
        // the wait below.
        a.getSupportFragmentManager().beginTransaction().detach(first).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(first).commitNow();
        until(() -> Ui.rows(first.getView().findViewById(R.id.mListView)) == shown);

        // The paid row shows the amount already paid and the tv_look button.
        View paid = Ui.row(tabs.get("1"), 0);
        assertEquals("等待参加", Ui.field(paid, R.id.tv_state));
        assertEquals("已付金额:￥199", Ui.field(paid, R.id.tv_price));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.tv_look).getVisibility());
        paid.performClick();
        OrderDetailActivity detail = (OrderDetailActivity) ui.next(a);
        until(() -> "等待参加".equals(text(detail, R.id.tv_state)));
        assertEquals("BG2026090100001", text(detail, R.id.tv_no));
        // The phone number is shown with its middle four digits masked.
        assertTrue(text(detail, R.id.tv_person).contains("138****0002"));
    }

    @Test
    public void cancelThenDeleteFromTheList() {
        TestBackend.login("13800000001");
        String pkid = ui.unpaidOrder("t1");
        MineOrdersActivity a = ui.start(MineOrdersActivity.class, intent(MineOrdersActivity.class));
        ListView all = Ui.tabs(a).get("");
        until(() -> Ui.rows(all) == 1);
        View row = Ui.row(all, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_pay).getVisibility());
        row.findViewById(R.id.tv_cancel).performClick();
        // Cancelling sets status 5, which the row shows as closed, with the cancel button hidden.
        untilToast("已取消订单");
        assertEquals("5", ui.server.db().order(pkid).getString("status"));
        // The row is fetched again, so the checks read the view now bound to the changed order.
        row = Ui.row(all, 0);
        assertEquals("交易关闭", Ui.field(row, R.id.tv_state));
        assertEquals(View.GONE, row.findViewById(R.id.tv_cancel).getVisibility());

        row.findViewById(R.id.tv_delete).performClick();
        untilToast("已删除订单");
        // Deleting keeps the order stored with deleted set, but takes it off the list.
        assertTrue(ui.server.db().order(pkid).getBooleanValue("deleted"));
        assertEquals(0, Ui.rows(all));
    }

    @Test
    public void refundAPaidOrderFromTheDetail() {
        TestBackend.login("13800000002");
        OrderDetailActivity d = ui.start(OrderDetailActivity.class, intent(OrderDetailActivity.class).putExtra("id", "o1"));
        // Refund shows only once the detail has loaded the paid order, and cancel stays hidden for
        // it.
        until(() -> d.findViewById(R.id.tv_refund).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, d.findViewById(R.id.tv_cancel).getVisibility());
        click(d, R.id.tv_refund);
        // Refund asks first in a dialog whose confirm view is tv_yes.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_yes).performClick();
        untilToast("申请退款成功");
        assertTrue(d.isFinishing());
        JSONObject o = ui.server.db().order("o1");
        // Status 6 marks a refund request, and applyRefundTime is filled in.
        assertEquals("6", o.getString("status"));
        assertTrue(!o.getString("applyRefundTime").isEmpty());
    }

    @Test
    public void detailButtonsAndServerRulesFollowTheStatus() {
        TestBackend.login("13800000001");
        String pkid = ui.unpaidOrder("t1");
        // Each digit is one button in ids order, 1 if visible: unpaid 0 shows cancel and pay, paid
        // 1 shows refund, closed 5 shows join and delete, and 3 and 6 show none.
        String[][] byStatus = { // status, shown buttons (cancel pay join delete refund)
                {"0", "11000"}, {"1", "00001"}, {"3", "00000"}, {"5", "00110"}, {"6", "00000"}};
        int[] ids = {R.id.tv_cancel, R.id.tv_pay, R.id.tv_join, R.id.tv_delete, R.id.tv_refund};
        for (String[] c : byStatus) {
            ui.server.db().order(pkid).put("status", c[0]);
            // A fresh detail is opened for each status, because the screen reads the status when
            // it loads.
            OrderDetailActivity d = ui.start(OrderDetailActivity.class, intent(OrderDetailActivity.class).putExtra("id", pkid));
            // The order number appearing shows the detail has loaded before the buttons are read.
            until(() -> !text(d, R.id.tv_no).isEmpty());
            StringBuilder shown = new StringBuilder();
            for (int id : ids)
                shown.append(d.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
            assertEquals("status " + c[0], c[1], shown.toString());
        }

        // what a screen left open would still send: each is refused outside its status
        final String[] msg = new String[1];
        // Stores "ok" or the server's message in the one-slot array, which answer() reads and
        // clears.
        BaseHttpUtils.HttpCallBack<String> cb = new BaseHttpUtils.HttpCallBack<String>() {
            public void onSuccess(String data) { msg[0] = "ok"; }
            public void onFailure(String code, String m) { msg[0] = m; }
        };
        // At status 1, cancel and delete are refused; at status 0, refund is refused, and the
        // status stays 0.
        ui.server.db().order(pkid).put("status", "1");
        CancelOrderPage cancel = new CancelOrderPage(cb);
        cancel.post(cancel.getParams(pkid));
        assertEquals("只有待支付的订单可以取消", answer(msg));
        DeleteOrderPage delete = new DeleteOrderPage(cb);
        delete.post(delete.getParams(pkid));
        assertEquals("只有已关闭的订单可以删除", answer(msg));
        ui.server.db().order(pkid).put("status", "0");
        RefundOrderPage refund = new RefundOrderPage(cb);
        refund.post(refund.getParams(pkid));
        assertEquals("只有等待参加的订单可以申请退款", answer(msg));
        assertEquals("0", ui.server.db().order(pkid).getString("status"));
    }

    /**
     * Waits for a reply, returns it and clears the slot, so the next request's wait cannot see an
     * old reply.
     */
    private static String answer(String[] msg) {
        until(() -> msg[0] != null);
        String m = msg[0];
        msg[0] = null;
        return m;
    }

    @Test
    public void myCouponsAndEnrolNotices() {
        TestBackend.login("13800000001");
        TicketActivity t = ui.start(TicketActivity.class, intent(TicketActivity.class));
        ListView coupons = t.findViewById(R.id.mListView);
        until(() -> Ui.rows(coupons) == 2);
        assertEquals("￥10", Ui.field(Ui.row(coupons, 0), R.id.tv_money));
        assertEquals("有效期至：2030-12-31", Ui.field(Ui.row(coupons, 1), R.id.tv_time));

        for (int i = 0; i < 20; i++) { // 21 notices: a full page of 20 newer ones, then the seeded one
            JSONObject o = new JSONObject();
            o.put("pkid", "n" + (100 + i));
            o.put("userPkid", "10003");
            o.put("activityPkid", "a2");
            // Send times are a minute (60000 ms) apart.
            o.put("sendTimeLine", 1800000000000L + i * 60000L);
            ui.server.db().actNotices.add(o);
        }
        ActionNoticeActivity n = ui.start(ActionNoticeActivity.class, intent(ActionNoticeActivity.class));
        ListView notices = n.findViewById(R.id.mListView);
        PtrFrameLayout ptr = n.findViewById(R.id.load_more_list_view_ptr_frame);
        // Waits for the first page of 20 and for its refresh to end, so autoRefresh below starts a
        // new pull.
        until(() -> Ui.rows(notices) == 20 && !ptr.isRefreshing());
        ptr.autoRefresh(); // a pull loads the older page
        until(() -> Ui.rows(notices) == 21);
        View row = Ui.row(notices, 0); // oldest first
        // The oldest row is the seeded notice for a1, and clicking it opens that activity.
        assertEquals("小红刚刚报名参加了", Ui.field(row, R.id.tv_title));
        assertEquals("周末徒步·香山红叶", Ui.field(row, R.id.tv_subTitle));
        row.performClick();
        assertEquals("a1", shadowOf(n).getNextStartedActivity().getStringExtra("id"));
    }
}
