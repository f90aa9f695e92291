// Part of the stand-in for the app's own backend (which can't be had here): enrolment, orders and
// their statuses, payment requests, coupons and the enrolment feed. Payments are billing: no path
// here marks an order paid, except an order whose amount is 0, which is paid when it is made.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class OrderApi {
    /** Statuses that hold a place on a date: waiting for payment, paid, under way, over, refund asked. */
    static final List<String> HOLDING = Arrays.asList("0", "1", "2", "3", "6");
    static final String[] GUEST = {"guestName", "gender", "mobile", "idCard", "urgencyUser", "urgencyMobile"};

    public static void register(BackendServer s) {
        s.handle("/boo/activity/enroll", OrderApi::enroll);
        s.handle("/boo/activity/order", OrderApi::submit);
        s.handle("/boo/activity/alipay", r -> {
            JSONObject o = unpaid(r), d = new JSONObject();
            // The order string in this stub is three plain, unsigned fields, unlike a real Alipay
            // app order string, which carries the app id and a merchant signature that Alipay
            // checks before it starts a payment.
            d.put("orderString", "out_trade_no=" + o.getString("code") + "&subject=" + r.db.activity(o.getString("activityPkid")).getString("title")
                    + "&total_amount=" + o.getString("payAmount"));
            return Req.ok(d);
        });
        s.handle("/boo/activity/wxpay", r -> {
            JSONObject o = unpaid(r), d = new JSONObject();
            d.put("appid", "YOUR_WEIXIN_APP_ID");
            d.put("partnerid", "0000000000");
            d.put("prepayid", "wx" + o.getString("code"));
            d.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign in this stub is random, unlike WeChat Pay, where it is computed from the
            // other fields with the merchant key and checked before a payment starts.
            d.put("sign", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            return Req.ok(d);
        });
        s.handle("/boo/activity/payquery", OrderApi::payQuery);
        s.handle("/boo/my/order/list", OrderApi::list);
        s.handle("/boo/my/order/detail", r -> Req.ok(detailData(r, mine(r))));
        s.handle("/boo/activity/revoke", r -> {
            JSONObject o = mine(r);
            if (!"0".equals(o.getString("status"))) throw Req.err("只有待支付的订单可以取消");
            o.put("status", "5");
            r.db.release(o);
            return Req.ok(null);
        });
        s.handle("/boo/activity/refund", r -> {
            JSONObject o = mine(r);
            if (!"1".equals(o.getString("status"))) throw Req.err("只有等待参加的订单可以申请退款");
            o.put("status", "6");
            o.put("applyRefundTime", Db.now());
            return Req.ok(null);
        });
        s.handle("/boo/activity/order/delete", r -> {
            JSONObject o = mine(r);
            if (!"4".equals(o.getString("status")) && !"5".equals(o.getString("status"))) throw Req.err("只有已关闭的订单可以删除");
            o.put("deleted", true);
            return Req.ok(null);
        });
        s.handle("/boo/my/ecoupon", r -> {
            JSONArray items = new JSONArray();
            for (JSONObject c : r.page(r.db.couponsOf(r.me().getString("pkid")), 10)) items.add(ticket(c));
            return Req.ok(Req.list(items));
        });
        s.handle("/boo/notice/activity", OrderApi::notices);
    }

    /** Orders on a date that hold a place. */
    static List<JSONObject> holding(Db db, String travelPkid) {
        return db.orders.stream().filter(o -> o.getString("travelPkid").equals(travelPkid) && HOLDING.contains(o.getString("status")))
                .collect(Collectors.toList());
    }

    /** Places left for paying the whole fee with like points. */
    static int allLikePlacesLeft(Db db, JSONObject a) {
        long taken = db.orders.stream().filter(o -> o.getString("activityPkid").equals(a.getString("pkid"))
                && "1".equals(o.getString("allLike")) && HOLDING.contains(o.getString("status"))).count();
        return (int) (Req.dec(a.get("unlimitLikeUsers")).intValue() - taken);
    }

    /** The order form's data: my like points, places left, services, the activity, my last traveller. */
    static JSONObject enroll(Req r) {
        JSONObject me = r.me(), a = ActivityApi.activity(r, r.p("pkid"));
        if ("3".equals(a.getString("status"))) throw Req.err("活动已下架");
        JSONObject d = new JSONObject(), guest = new JSONObject();
        List<JSONObject> mine = r.db.ordersOf(me.getString("pkid"));
        JSONObject last = mine.isEmpty() ? null : mine.get(0).getJSONObject("guest");
        for (String k : GUEST) guest.put(k, last != null ? Req.s(last.get(k)) : "");
        if (last == null) {
            guest.put("gender", Req.s(me.get("gender")));
            guest.put("mobile", me.getString("mobile"));
            guest.put("idCard", Req.s(me.get("idCard")));
        }
        d.put("myLikeNum", String.valueOf(me.getIntValue("like")));
        d.put("unlimitLikeUsersLeft", String.valueOf(Math.max(0, allLikePlacesLeft(r.db, a))));
        d.put("service", ActivityApi.services(a));
        d.put("activity", ActivityApi.detailData(r, a));
        d.put("guestInfo", guest);
        return Req.ok(d);
    }

    /** Makes an order, working the amount out again from the date or activity price, the service, the coupons and like points. */
    static JSONObject submit(Req r) {
        JSONObject me = r.me(), a = ActivityApi.activity(r, r.p("activityPkid")), t = r.db.travel(r.p("travelPkid"));
        String mp = me.getString("pkid");
        if (t == null || !t.getString("activityPkid").equals(a.getString("pkid"))) throw Req.err("请选择活动日期");
        if ("3".equals(a.getString("status"))) throw Req.err("活动已下架");
        if ("1".equals(t.getString("notOpen"))) throw Req.err("该日期尚未开放报名");
        List<JSONObject> held = holding(r.db, t.getString("pkid"));
        if (held.stream().anyMatch(o -> o.getString("userPkid").equals(mp))) throw Req.err("您已报名该日期的活动");
        if (held.size() >= Req.dec(t.get("limitedNumber")).intValue()) throw Req.err("名额已满");
        JSONObject g = firstGuest(r.p("guestInfos"));
        if (g == null || Arrays.asList("guestName", "mobile", "urgencyUser", "urgencyMobile").stream().anyMatch(k -> Req.s(g.get(k)).isEmpty()))
            throw Req.err("请完善报名人员信息");
        if ("1".equals(a.getString("needCard")) && Req.s(g.get("idCard")).length() != 18) throw Req.err("请填写正确的身份证号");
        JSONObject service = null;
        if (!Req.s(g.get("serviceInfo")).isEmpty()) {
            service = Db.find(ActivityApi.services(a).toJavaList(JSONObject.class), "pkid", g.getString("serviceInfo"));
            if (service == null) throw Req.err("所选服务不存在");
        }
        BigDecimal amount = Req.dec(Req.s(t.get("amount")).isEmpty() ? a.get("amount") : t.get("amount"));
        if (service != null) amount = amount.add(Req.dec(service.get("price")));

        List<JSONObject> coupons = new ArrayList<>();
        BigDecimal couponSum = BigDecimal.ZERO, likeAmount = BigDecimal.ZERO, pay;
        int likeNum = 0;
        boolean allLike = "1".equals(r.p("isAllUseLike"));
        if (allLike) {
            if (!"1".equals(a.getString("canUseLike"))) throw Req.err("该活动不能使用好感值");
            likeNum = Req.dec(a.get("unlimitLikeUserNums")).intValue();
            if (likeNum <= 0 || me.getIntValue("like") < likeNum) throw Req.err("好感值不足");
            if (allLikePlacesLeft(r.db, a) <= 0) throw Req.err("好感值抵扣名额已用完");
            likeAmount = amount;
            pay = BigDecimal.ZERO;
        } else {
            for (String cp : r.p("ecouponPkids").split(",")) {
                if (cp.trim().isEmpty()) continue;
                JSONObject c = r.db.coupon(cp.trim());
                if (c == null || coupons.contains(c) || !r.db.couponsOf(mp).contains(c)) throw Req.err("抵金券不可用");
                coupons.add(c);
                couponSum = couponSum.add(Req.dec(c.get("amount")));
            }
            if (!coupons.isEmpty() && !"1".equals(a.getString("canUseCoupon"))) throw Req.err("该活动不能使用抵金券");
            if (coupons.size() > Req.dec(a.get("useCouponNumber")).intValue())
                throw Req.err("该活动最多可使用" + Req.dec(a.get("useCouponNumber")).intValue() + "张抵金券");
            if ("0".equals(r.p("isAllUseLike"))) likeNum = (int) Math.max(0, r.num("useLikeNum", 0));
            if (likeNum > 0) {
                if (!"1".equals(a.getString("canUseLike"))) throw Req.err("该活动不能使用好感值");
                if (likeNum > Req.dec(a.get("limitLikeNumber")).intValue()) throw Req.err("该活动最多可使用" + a.getString("limitLikeNumber") + "个好感值");
                if (likeNum > me.getIntValue("like")) throw Req.err("好感值不足");
            }
            likeAmount = new BigDecimal(likeNum).multiply(new BigDecimal("0.1"));
            pay = amount.subtract(couponSum).subtract(likeAmount).max(BigDecimal.ZERO);
        }
        if (r.money("payAmount").subtract(pay).abs().compareTo(new BigDecimal("0.01")) > 0)
            throw Req.err("订单金额有变化，请返回重新下单");

        JSONObject o = new JSONObject(), guest = new JSONObject();
        for (String k : GUEST) guest.put(k, Req.s(g.get(k)));
        o.put("pkid", r.db.id("o"));
        o.put("code", "BG" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + o.getString("pkid").substring(1));
        o.put("userPkid", mp);
        o.put("activityPkid", a.getString("pkid"));
        o.put("travelPkid", t.getString("pkid"));
        o.put("status", "0");
        o.put("orderTime", Db.now());
        o.put("orderTimeMs", System.currentTimeMillis());
        o.put("amount", Req.yuan(amount));
        o.put("payAmount", Req.yuan(pay));
        o.put("ecouponAmount", Req.yuan(couponSum));
        o.put("likeAmount", Req.yuan(likeAmount));
        o.put("likeNum", likeNum);
        o.put("allLike", allLike ? "1" : "");
        o.put("coupons", new JSONArray(coupons.stream().map(c -> (Object) c.getString("pkid")).collect(Collectors.toList())));
        o.put("bonusCoupons", new JSONArray());
        o.put("applyRefundTime", "");
        o.put("refundTime", "");
        o.put("refundAmount", "");
        o.put("service", service);
        o.put("guest", guest);
        r.db.orders.add(o);
        for (JSONObject c : coupons) c.put("orderPkid", o.getString("pkid"));
        me.put("like", me.getIntValue("like") - likeNum);
        me.put("used", me.getIntValue("used") + likeNum);
        if (pay.signum() == 0) r.db.markPaid(o);
        JSONObject d = new JSONObject();
        d.put("orderPkid", o.getString("pkid"));
        return Req.ok(d);
    }

    /** The one traveller of guestInfos (a JSON array), or null. */
    static JSONObject firstGuest(String guestInfos) {
        try {
            JSONArray guests = JSON.parseArray(guestInfos);
            return guests == null || guests.isEmpty() ? null : guests.getJSONObject(0);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The bonus coupon of a paid order; an unpaid order stays unpaid (code 3001). */
    static JSONObject payQuery(Req r) {
        JSONObject o = mine(r), d = new JSONObject();
        String st = o.getString("status");
        if ("0".equals(st)) throw new Req.ApiError("3001", "订单尚未支付");
        if ("4".equals(st) || "5".equals(st)) throw Req.err("订单已关闭");
        JSONArray bonus = o.getJSONArray("bonusCoupons");
        if (!bonus.isEmpty()) d.put("ecoupon", ticket(r.db.coupon(bonus.getString(0))));
        d.put("ecouponCount", String.valueOf(bonus.size()));
        return Req.ok(d);
    }

    /** My orders, newest first, 10 a page; tab "3" is also 2 (under way), "5" also 4 and 8, "6" also 7 and 9. */
    static JSONObject list(Req r) {
        String tab = r.p("status");
        List<String> wanted = tab.equals("3") ? Arrays.asList("2", "3") : tab.equals("5") ? Arrays.asList("4", "5", "8")
                : tab.equals("6") ? Arrays.asList("6", "7", "9") : Arrays.asList(tab);
        List<JSONObject> mine = r.db.ordersOf(r.me().getString("pkid")).stream()
                .filter(o -> tab.isEmpty() || wanted.contains(o.getString("status"))).collect(Collectors.toList());
        JSONArray items = new JSONArray();
        for (JSONObject o : r.page(mine, 10)) items.add(orderData(r, o));
        return Req.ok(Req.list(items));
    }

    static JSONObject mine(Req r) {
        JSONObject o = r.db.order(r.p("pkid"));
        if (o == null || !o.getString("userPkid").equals(r.me().getString("pkid")) || o.getBooleanValue("deleted"))
            throw Req.err("订单不存在");
        return o;
    }

    static JSONObject unpaid(Req r) {
        JSONObject o = mine(r);
        if (!"0".equals(o.getString("status"))) throw Req.err("该订单不是待支付状态");
        return o;
    }

    /** OrderData. */
    static JSONObject orderData(Req r, JSONObject o) {
        JSONObject a = r.db.activity(o.getString("activityPkid")), t = r.db.travel(o.getString("travelPkid"));
        JSONObject d = new JSONObject(), service = o.getJSONObject("service");
        for (String k : new String[]{"pkid", "code", "orderTime", "amount", "payAmount", "status", "activityPkid", "applyRefundTime"})
            d.put(k, Req.s(o.get(k)));
        d.put("startTime", Req.s(t.get("startTimeStr")));
        d.put("title", a.getString("title"));
        d.put("anum", "1");
        d.put("contract", "");
        d.put("headImage", r.url(a.getJSONArray("images").getString(0)));
        d.put("serviceName", Req.s(a.get("serviceName")).isEmpty() ? "附加服务" : a.getString("serviceName"));
        d.put("serviceInfo", service == null ? "" : service.getString("label"));
        d.put("servicePrice", service == null ? "" : service.getString("price"));
        return d;
    }

    /** OrderDetailData: interval is the minutes left to pay; guest the traveller. */
    static JSONObject detailData(Req r, JSONObject o) {
        JSONObject d = orderData(r, o), guest = new JSONObject();
        for (String k : new String[]{"ecouponAmount", "likeAmount", "refundAmount", "refundTime"}) d.put(k, Req.s(o.get(k)));
        d.put("interval", "0".equals(o.getString("status")) ? String.valueOf(r.db.minutesLeft(o)) : "0");
        for (String k : GUEST) guest.put(k, Req.s(o.getJSONObject("guest").get(k)));
        guest.put("pkid", o.getString("pkid"));
        for (String k : new String[]{"email", "address", "relation"}) guest.put(k, "");
        for (String k : new String[]{"serviceInfo", "servicePrice", "serviceName"}) guest.put(k, d.getString(k));
        JSONArray guests = new JSONArray();
        guests.add(guest);
        d.put("guest", guests);
        return d;
    }

    /** TicketData / PayResult. */
    static JSONObject ticket(JSONObject c) {
        JSONObject d = new JSONObject();
        for (String k : new String[]{"pkid", "code", "amount", "expireTime"}) d.put(k, Req.s(c.get(k)));
        return d;
    }

    /** Who just enrolled in what, newest first, 20 a page. */
    static JSONObject notices(Req r) {
        List<JSONObject> all = new ArrayList<>(r.db.actNotices);
        all.sort(Comparator.comparing((JSONObject n) -> n.getLongValue("sendTimeLine")).reversed());
        JSONArray items = new JSONArray();
        for (JSONObject n : r.page(all, 20)) {
            JSONObject u = r.db.userByPkid(n.getString("userPkid")), a = r.db.activity(n.getString("activityPkid"));
            JSONObject d = new JSONObject(), act = new JSONObject(), pu = AccountApi.userData(r, u);
            long ms = n.getLongValue("sendTimeLine");
            d.put("pkid", n.getString("pkid"));
            d.put("userPkid", u.getString("pkid"));
            d.put("nickName", pu.getString("nickName"));
            d.put("headPortrait", pu.getString("headPortrait"));
            d.put("gender", pu.getString("gender"));
            d.put("content", pu.getString("nickName") + "刚刚报名参加了" + a.getString("title"));
            d.put("timeLine", LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(Db.TIME));
            d.put("sendTimeLine", String.valueOf(ms));
            d.put("pushResult", "");
            act.put("activityPkid", a.getString("pkid"));
            for (String k : new String[]{"title", "onceJoinCon", "activityLoc", "collectLoc"}) act.put(k, Req.s(a.get(k)));
            act.put("imageUrl", r.url(a.getJSONArray("images").getString(0)));
            d.put("activity", act);
            items.add(d);
        }
        return Req.ok(Req.list(items));
    }
}
