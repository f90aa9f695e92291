/*
 * Drives PayActivity and the WeChat entry activity for orders the stub server creates unpaid. It
 * checks the toasts, which screen each result leads to, and that the stored status stays unpaid
 * where expected. Alipay's result handling is reached by calling the private doAliPayResult
 * through reflection. The WeChat SDK object is swapped for a dynamic proxy, so the request the app
 * builds can be read. WeChat's answer is replayed through the SDK's MMessageActV2 channel, and the
 * intent it starts is run as WXPayEntryActivity, whose result then acts on the pay screen still
 * open.
 */
package com.dratemex.boogoo.orders;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.widget.ListView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.ui.JoinActionActivity;
import com.dratemex.boogoo.ui.MineOrdersActivity;
import com.dratemex.boogoo.ui.PayActivity;
import com.dratemex.boogoo.ui.PaySuccessActivity;
import com.dratemex.boogoo.ui.WebActivity;
import com.dratemex.boogoo.utils.PayResult;
import com.dratemex.boogoo.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.time.Duration;

import static com.dratemex.boogoo.orders.Ui.click;
import static com.dratemex.boogoo.orders.Ui.text;
import static com.dratemex.boogoo.orders.Ui.until;
import static com.dratemex.boogoo.orders.Ui.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 22 and 23, the payment window and the enrol notice page; the Alipay result codes and WeChat's answers. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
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

    private PayActivity pay(String pkid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
        // Money is passed as 199.0 and shown as ￥199.
        i.putExtra("pkid", pkid).putExtra("title", "周末徒步·香山红叶").putExtra("money", "199.0").putExtra("share_pkid", "a1");
        return ui.start(PayActivity.class, i);
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderStaysUnpaid() {
        String pkid = ui.unpaidOrder("t1");
        PayActivity pay = pay(pkid);
        assertEquals("￥199", text(pay, R.id.tv_money));
        click(pay, R.id.layout_zhibobao);
        // After the cancel toast the screen stays open, nothing is started and the order keeps
        // status 0.
        untilToast("取消支付");
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("0", ui.server.db().order(pkid).getString("status"));

        MineOrdersActivity orders = ui.start(MineOrdersActivity.class,
                new Intent(pay, MineOrdersActivity.class).putExtra("index", 1));
        ListView unpaid = Ui.tabs(orders).get("0");
        until(() -> Ui.rows(unpaid) == 1);
        assertEquals("应付金额:￥199", Ui.field(Ui.row(unpaid, 0), R.id.tv_price));
    }

    @Test
    public void wechatGetsTheServersPayParameters() throws Exception {
        String pkid = ui.unpaidOrder("t1");
        PayActivity pay = pay(pkid);
        final PayReq[] sent = new PayReq[1];
        // Replaces the private api field with a proxy that records the argument of sendReq and
        // returns true for boolean methods and null for all others.
        Field api = PayActivity.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(pay, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq"))
                sent[0] = (PayReq) args[0];
            return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
        }));
        click(pay, R.id.layout_weixin);
        until(() -> sent[0] != null);
        // prepayId is "wx" followed by this order's code, so the request is built from the
        // server's answer for this order.
        assertEquals("wx" + ui.server.db().order(pkid).getString("code"), sent[0].prepayId);
        assertEquals("0000000000", sent[0].partnerId);
        assertEquals("Sign=WXPay", sent[0].packageValue);
        // Sending the request alone leaves the order unpaid.
        assertEquals("0", ui.server.db().order(pkid).getString("status"));
    }

    /** WeChat's part: its answer sent through the SDK's channel to the app's entry activity. */
    private void wechatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Addresses the answer to this app's entry activity, with the response in the bundle and
        // the content value the SDK uses for a response.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.content = "weixin://sendresp";
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The SDK starts the activity from the application context, so the intent is taken from
        // the application's shadow.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The token extra is added before the start; the entry activity finishes once it has
        // handled the answer.
        assertTrue(ui.start(WXPayEntryActivity.class, answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token"))
                .isFinishing());
    }

    @Test
    public void wechatsAnswerDecidesThePayScreen() {
        String pkid = ui.unpaidOrder("t1");
        PayActivity pay = pay(pkid);
        // Cancel and a common error each show a toast, while the screen stays open and the order
        // stays unpaid.
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        wechatAnswers(BaseResp.ErrCode.ERR_COMM);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals("0", ui.server.db().order(pkid).getString("status"));

        // Only success moves on to PaySuccessActivity and finishes the pay screen.
        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void alipayResultCodes() throws Exception {
        // PayResult takes the text inside the braces after each key.
        PayResult r = new PayResult("resultStatus={9000};memo={};result={out_trade_no=BG1&success=true}");
        assertEquals("9000", r.getResultStatus());
        assertEquals("out_trade_no=BG1&success=true", r.getResult());

        PayActivity pay = pay(ui.unpaidOrder("t1"));
        // The private handler is called directly, with the result string as Message.obj.
        Method handle = PayActivity.class.getDeclaredMethod("doAliPayResult", Message.class);
        handle.setAccessible(true);
        // 8000, 6001 and 4000 only show toasts; 9000 comes last, so the started activity checked
        // below comes from it alone.
        String[][] cases = {{"8000", "支付结果确认中"}, {"6001", "取消支付"}, {"4000", "支付失败"}, {"9000", "支付成功"}};
        for (String[] c : cases) {
            Message m = Message.obtain();
            m.obj = "resultStatus={" + c[0] + "};memo={};result={}";
            handle.invoke(pay, m);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        Intent done = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void paymentWindowEndClosesThePayScreen() {
        PayActivity pay = pay(ui.unpaidOrder("t1"));
        until(() -> text(pay, R.id.tv_time).startsWith("请在"));
        // The countdown starts at 30:00, with one tick allowed to pass before it is read.
        assertTrue(text(pay, R.id.tv_time).matches("请在(30:00|29:5\\d)之内完成支付"));
        // Moving the main looper on 31 minutes runs past the 30-minute window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void enrolNoticeOpensInTheWebScreen() throws Exception {
        // A null service opens the form with no service chosen.
        JoinActionActivity join = ui.start(JoinActionActivity.class, ui.joinIntent("a1", "t1", null));
        click(join, R.id.tv_notice);
        WebActivity web = (WebActivity) ui.next(join);
        assertEquals("报名须知", text(web, R.id.title_text));
        String url = shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl();
        assertEquals(BaseHttpUtils.getBaseUrl() + "/f/note", url);
        // The enrol notice page is fetched for real from the stub backend, and its title is
        // checked.
        assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("<title>报名须知</title>"));
    }
}
