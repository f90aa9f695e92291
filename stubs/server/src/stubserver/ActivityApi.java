// Part of the stand-in for the app's own backend (which can't be had here): activities, their dates
// and participants, banners, filter options and favourites; and the activity views others use.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class ActivityApi {
    /** ActionData's plain fields, as stored on an activity record. */
    static final String[] FIELDS = {"pkid", "title", "desc", "hignDesc", "content", "activityLoc", "collectLoc", "onceJoinCon",
            "activityDays", "activityItems", "activityPriceRange", "amount", "limitedNumber", "canUseLike", "limitLikeNumber",
            "unlimitLikeUsers", "unlimitLikeUserNums", "canUseCoupon", "useCouponNumber", "needCard", "serviceName", "status",
            "isHot", "isRecommend", "keywords", "moods", "visitNumber", "noticePkid", "orderKnowPkid", "contractPkid", "planStartTime"};

    public static void register(BackendServer s) {
        s.handle("/boo/activity/carousel", ActivityApi::carousel);
        s.handle("/boo/activity/list", ActivityApi::list);
        s.handle("/boo/activity/selcons", r -> Req.ok(r.db.filters));
        s.handle("/boo/activity/detail", ActivityApi::detail);
        s.handle("/boo/activity/travel", ActivityApi::travel);
        s.handle("/boo/activity/addatt", ActivityApi::addFavourite);
        s.handle("/boo/activity/attcel", r -> {
            String me = r.me().getString("pkid"), pkid = r.p("pkid");
            r.db.favourites.removeIf(f -> f.getString("userPkid").equals(me)
                    && (f.getString("activityPkid").equals(pkid) || f.getString("pkid").equals(pkid)));
            return Req.ok(null);
        });
        s.handle("/boo/my/activity", ActivityApi::myFavourites);
    }

    static JSONObject carousel(Req r) {
        JSONArray banners = new JSONArray();
        for (JSONObject b : r.db.banners) {
            JSONObject o = new JSONObject();
            o.put("activityPkid", b.getString("activityPkid"));
            o.put("name", b.getString("name"));
            o.put("image", r.url(b.getString("image")));
            banners.add(o);
        }
        JSONObject d = new JSONObject(), me = r.user();
        d.put("carsosels", banners);
        d.put("remind", remind(r, me == null ? "" : me.getString("pkid")));
        return Req.ok(d);
    }

    /** Published activities, filtered by days / items / price, sorted by price when asked, 10 a page. */
    static JSONObject list(Req r) {
        List<JSONObject> all = r.db.activities.stream().filter(a -> !"3".equals(a.getString("status")))
                .filter(a -> r.p("activityDaysStr").isEmpty() || inRanges(r.p("activityDaysStr"), Req.dec(a.get("activityDays"))))
                .filter(a -> r.p("activityPriceRangeStr").isEmpty() || inRanges(r.p("activityPriceRangeStr"), Req.dec(a.get("amount"))))
                .filter(a -> r.p("activityItems").isEmpty() || Arrays.stream(Req.s(a.get("activityItems")).split(","))
                        .anyMatch(Arrays.asList(r.p("activityItems").split(","))::contains))
                .collect(Collectors.toList());
        Comparator<JSONObject> byPrice = Comparator.comparing(a -> Req.dec(a.get("amount")));
        if (r.p("orderBy").equals("2")) all.sort(byPrice);
        if (r.p("orderBy").equals("3")) all.sort(byPrice.reversed());
        JSONArray items = new JSONArray();
        for (JSONObject a : r.page(all, 10)) items.add(actionData(r, a));
        JSONObject d = Req.list(items);
        d.put("last", (all.size() + 9) / 10);
        return Req.ok(d);
    }

    /** Comma-separated ranges "a-b" (a <= x < b), "a-" (x >= a) or "a" (x == a). */
    static boolean inRanges(String ranges, BigDecimal x) {
        for (String range : ranges.split(",")) {
            String[] ab = range.trim().split("-", -1);
            BigDecimal a = Req.dec(ab[0]);
            if (ab.length == 1 ? x.compareTo(a) == 0 : x.compareTo(a) >= 0 && (ab[1].isEmpty() || x.compareTo(Req.dec(ab[1])) < 0))
                return true;
        }
        return false;
    }

    static JSONObject detail(Req r) {
        JSONObject a = activity(r, r.p("pkid"));
        a.put("visitNumber", String.valueOf(Req.dec(a.get("visitNumber")).intValue() + 1));
        return Req.ok(detailData(r, a));
    }

    static JSONObject travel(Req r) {
        JSONObject t = r.db.travel(r.p("pkid"));
        if (t == null) throw Req.err("该日期不存在");
        JSONObject d = new JSONObject();
        d.put("travelPkid", t.getString("pkid"));
        d.put("joinNumber", String.valueOf(r.db.joinedOrders(t.getString("pkid")).size()));
        d.put("users", joins(r, r.db.joinedOrders(t.getString("pkid"))));
        d.put("attService", r.db.activity(t.getString("activityPkid")).getJSONArray("services").isEmpty() ? "0" : "1");
        return Req.ok(d);
    }

    static JSONObject addFavourite(Req r) {
        String me = r.me().getString("pkid"), pkid = activity(r, r.p("pkid")).getString("pkid");
        if (r.db.favourites.stream().noneMatch(f -> f.getString("userPkid").equals(me) && f.getString("activityPkid").equals(pkid))) {
            JSONObject f = new JSONObject();
            f.put("pkid", r.db.id("f"));
            f.put("userPkid", me);
            f.put("activityPkid", pkid);
            r.db.favourites.add(f);
        }
        return Req.ok(null);
    }

    static JSONObject myFavourites(Req r) {
        String me = r.me().getString("pkid");
        List<JSONObject> mine = r.db.favourites.stream().filter(f -> f.getString("userPkid").equals(me)).collect(Collectors.toList());
        java.util.Collections.reverse(mine);
        JSONArray items = new JSONArray();
        for (JSONObject f : r.page(mine, 10)) {
            JSONObject a = r.db.activity(f.getString("activityPkid")), o = new JSONObject();
            o.put("pkid", f.getString("pkid"));
            o.put("activityPkid", a.getString("pkid"));
            for (String k : new String[]{"title", "desc", "activityLoc", "onceJoinCon", "amount"}) o.put(k, Req.s(a.get(k)));
            o.put("imageList", imageList(r, a));
            items.add(o);
        }
        return Req.ok(Req.list(items));
    }

    static JSONObject activity(Req r, String pkid) {
        JSONObject a = r.db.activity(pkid);
        if (a == null) throw Req.err("活动不存在");
        return a;
    }

    /** ActionData: a list item ("users" is the number who joined). */
    public static JSONObject actionData(Req r, JSONObject a) {
        JSONObject o = new JSONObject();
        for (String k : FIELDS) o.put(k, Req.s(a.get(k)));
        int joined = 0;
        for (JSONObject t : Db.travels(a)) joined += r.db.joinedOrders(t.getString("pkid")).size();
        o.put("leftNumber", String.valueOf(joined));
        o.put("joinNumber", String.valueOf(joined));
        o.put("users", String.valueOf(joined));
        o.put("attentionNumber", String.valueOf(r.db.favourites.stream().filter(f -> f.getString("activityPkid").equals(a.getString("pkid"))).count()));
        o.put("imageList", imageList(r, a));
        return o;
    }

    /** ActionDetailData: the item plus participants, dates, services, favourite flag, recommendations. */
    public static JSONObject detailData(Req r, JSONObject a) {
        JSONObject o = actionData(r, a), me = r.user();
        List<JSONObject> joined = new ArrayList<>();
        JSONArray dates = new JSONArray();
        for (JSONObject t : Db.travels(a)) {
            joined.addAll(r.db.joinedOrders(t.getString("pkid")));
            dates.add(dateData(r, a, t));
        }
        o.put("users", joins(r, joined));
        o.put("travelList", dates);
        o.put("services", services(a));
        o.put("isMyAttention", me != null && r.db.favourites.stream().anyMatch(f -> f.getString("userPkid").equals(me.getString("pkid"))
                && f.getString("activityPkid").equals(a.getString("pkid"))) ? "1" : "0");
        JSONArray rec = new JSONArray();
        r.db.activities.stream().filter(b -> b != a && !"3".equals(b.getString("status"))).limit(3).forEach(b -> rec.add(actionData(r, b)));
        o.put("recommendList", rec);
        return o;
    }

    /** DateData, with btnStatus 4 delisted, 5 already enrolled (by the caller), 3 full, 1 not open yet, 0 open. */
    static JSONObject dateData(Req r, JSONObject a, JSONObject t) {
        JSONObject o = new JSONObject(), me = r.user();
        String tp = t.getString("pkid");
        int joined = r.db.joinedOrders(tp).size();
        for (String k : new String[]{"pkid", "startTimeStr", "travelTime", "limitedNumber", "amount"}) o.put(k, Req.s(t.get(k)));
        o.put("joinNumber", String.valueOf(joined));
        String btn = "0";
        if ("3".equals(a.getString("status"))) btn = "4";
        else if (me != null && OrderApi.holding(r.db, tp).stream().anyMatch(x -> x.getString("userPkid").equals(me.getString("pkid")))) btn = "5";
        else if (OrderApi.holding(r.db, tp).size() >= Req.dec(t.get("limitedNumber")).intValue()) btn = "3";
        else if ("1".equals(t.getString("notOpen"))) btn = "1";
        o.put("btnStatus", btn);
        JSONArray leaders = new JSONArray();
        JSONObject leader = r.db.userByPkid(t.getString("leader"));
        if (leader != null) {
            JSONObject l = AccountApi.publicUser(r, leader);
            l.put("leaderDesc", Req.s(t.get("leaderDesc")));
            l.put("activityPkid", a.getString("pkid"));
            leaders.add(l);
        }
        o.put("leaderUser", leaders);
        return o;
    }

    static JSONArray services(JSONObject a) {
        JSONArray out = new JSONArray();
        for (Object s : a.getJSONArray("services")) {
            JSONObject o = new JSONObject();
            for (String k : new String[]{"pkid", "label", "price"}) o.put(k, Req.s(((JSONObject) s).get(k)));
            out.add(o);
        }
        return out;
    }

    /** ActionJoins of the users of these orders, each user once. */
    static JSONArray joins(Req r, List<JSONObject> orders) {
        Set<String> seen = new LinkedHashSet<>();
        JSONArray out = new JSONArray();
        for (JSONObject ord : orders) {
            JSONObject u = r.db.userByPkid(ord.getString("userPkid"));
            if (!seen.add(u.getString("pkid"))) continue;
            JSONObject o = new JSONObject();
            o.put("pkid", u.getString("pkid"));
            o.put("headPortrait", AccountApi.userData(r, u).getString("headPortrait"));
            out.add(o);
        }
        return out;
    }

    static JSONArray imageList(Req r, JSONObject a) {
        JSONArray out = new JSONArray();
        for (Object name : a.getJSONArray("images")) {
            JSONObject o = new JSONObject();
            o.put("url", r.url((String) name));
            out.add(o);
        }
        return out;
    }

    /** RemindData of the activity the user goes on next ("1" will attend, "2" attending), or all "". */
    public static JSONObject remind(Req r, String userPkid) {
        JSONObject o = new JSONObject(), ord = r.db.currentOrder(userPkid);
        JSONObject a = ord == null ? new JSONObject() : r.db.activity(ord.getString("activityPkid"));
        o.put("activityPkid", Req.s(a.get("pkid")));
        for (String k : new String[]{"title", "onceJoinCon", "activityLoc", "collectLoc"}) o.put(k, Req.s(a.get(k)));
        o.put("status", ord == null ? "" : ord.getString("status"));
        o.put("imageUrl", ord == null ? "" : r.url(a.getJSONArray("images").getString(0)));
        return o;
    }
}
