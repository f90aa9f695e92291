// Part of the stand-in for the app's own backend (which can't be had here): everything it stores,
// in memory, seeded from seed.json and the pictures in img/ beside it. Records are fastjson
// JSONObjects keyed as the app's beans read them; callers hold the Db's lock (BackendServer does).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class Db {
    /** The plain text profile fields of a user record (UserData's keys). */
    public static final String[] PROFILE = {"userName", "nickName", "realName", "birthday", "idCard", "email", "mobile",
            "address", "constellation", "signature", "gender", "job", "company", "country", "trace", "music", "movie",
            "sport", "book", "place", "food", "industry", "something", "dislike"};
    /** Order statuses that hold a place on their date (paid, or waiting for payment). */
    public static final List<String> JOINED = Arrays.asList("1", "2", "3", "6");
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public final JSONObject settings, filters;
    public final List<JSONObject> users, banners, activities, coupons, orders, actNotices, articles, comments, likes;
    public final List<JSONObject> likeNotices = new ArrayList<>(), locks = new ArrayList<>(), favourites = new ArrayList<>(),
            blacks = new ArrayList<>(), reports = new ArrayList<>(), praises = new ArrayList<>(), feedback = new ArrayList<>();
    /** token -> user pkid. */
    public final Map<String, String> tokens = new HashMap<>();
    /** mobile + "|" + smsFtl -> {mobile, smsFtl, code, time}. */
    public final Map<String, JSONObject> smsCodes = new HashMap<>();
    /** Uploaded image name -> bytes (seed pictures are read from img/). */
    public final Map<String, byte[]> photos = new HashMap<>();
    /** user pkid -> friends' pkids; always both ways. */
    public final Map<String, Set<String>> friends = new HashMap<>();
    private long seq = 1000;

    private Db(JSONObject seed) {
        settings = seed.getJSONObject("settings");
        filters = seed.getJSONObject("filters");
        users = list(seed, "users");
        banners = list(seed, "banners");
        activities = list(seed, "activities");
        coupons = list(seed, "coupons");
        orders = list(seed, "orders");
        actNotices = list(seed, "actNotices");
        articles = list(seed, "articles");
        comments = list(seed, "comments");
        likes = list(seed, "likes");
        for (JSONObject u : users) u.putIfAbsent("userSig", newSig());
        for (JSONObject a : activities)
            for (JSONObject t : travels(a)) t.put("activityPkid", a.getString("pkid"));
        JSONArray pairs = seed.getJSONArray("friends");
        for (int i = 0; pairs != null && i < pairs.size(); i++) addFriend(pairs.getJSONArray(i).getString(0), pairs.getJSONArray(i).getString(1));
    }

    private static List<JSONObject> list(JSONObject seed, String key) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = seed.getJSONArray(key);
        for (int i = 0; a != null && i < a.size(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    /** Reads seed.json: from -Dstubserver.home, stubs/server, the working directory, or the class path. */
    public static Db load() {
        byte[] seed = seedFile("seed.json");
        if (seed == null) throw new IllegalStateException("seed.json not found (set -Dstubserver.home=<stubs/server>)");
        return new Db(JSON.parseObject(new String(seed, java.nio.charset.StandardCharsets.UTF_8)));
    }

    private static byte[] seedFile(String rel) {
        try {
            for (String dir : new String[]{System.getProperty("stubserver.home"), "stubs/server", "."}) {
                if (dir != null && new File(dir, rel).isFile()) return Files.readAllBytes(new File(dir, rel).toPath());
            }
            try (InputStream in = Db.class.getResourceAsStream("/" + rel)) {
                return in == null ? null : in.readAllBytes();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The bytes of an image by name (an upload, or a seed picture in img/), or null. */
    public byte[] image(String name) {
        if (!name.matches("[A-Za-z0-9_.-]+") || name.contains("..")) return null;
        byte[] b = photos.get(name);
        return b != null ? b : seedFile("img/" + name);
    }

    public String id(String prefix) { return prefix + (++seq); }

    public static String newSig() { return UUID.randomUUID().toString().replace("-", ""); }

    public static String now() { return LocalDateTime.now().format(TIME); }

    public static String today() { return LocalDate.now().toString(); }

    // ---- users, tokens, SMS codes

    public JSONObject userByPkid(String pkid) { return find(users, "pkid", pkid); }

    public JSONObject userByMobile(String mobile) { return find(users, "mobile", mobile); }

    public JSONObject userByToken(String token) {
        String pkid = token == null || token.isEmpty() ? null : tokens.get(token);
        return pkid == null ? null : userByPkid(pkid);
    }

    public String newToken(JSONObject user) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, user.getString("pkid"));
        return t;
    }

    public String nextUserPkid() {
        long max = 10000;
        for (JSONObject u : users) max = Math.max(max, Long.parseLong(u.getString("pkid")));
        return String.valueOf(max + 1);
    }

    public static boolean passwordOk(JSONObject u, String md5) {
        return !md5.isEmpty() && md5.equalsIgnoreCase(u.getString("password"));
    }

    /** The last code sent to a mobile (any purpose), or null. */
    public String smsCode(String mobile) {
        JSONObject last = null;
        for (JSONObject c : smsCodes.values())
            if (c.getString("mobile").equals(mobile) && (last == null || c.getLongValue("time") > last.getLongValue("time"))) last = c;
        return last == null ? null : last.getString("code");
    }

    /** Likes this user may still send today. */
    public int likesLeft(JSONObject u) { return settings.getIntValue("likesPerDay") - spentToday(u, "likesSent"); }

    /** Locks this user may still make today. */
    public int locksLeft(JSONObject u) { return settings.getIntValue("locksPerDay") - spentToday(u, "locksSent"); }

    public int spentToday(JSONObject u, String key) {
        if (!today().equals(u.getString("quotaDay"))) {
            u.put("quotaDay", today());
            u.put("likesSent", 0);
            u.put("locksSent", 0);
        }
        return u.getIntValue(key);
    }

    // ---- friends (shared with the IM part)

    public boolean areFriends(String a, String b) { return friendsOf(a).contains(b); }

    public void addFriend(String a, String b) {
        friends.computeIfAbsent(a, k -> new LinkedHashSet<>()).add(b);
        friends.computeIfAbsent(b, k -> new LinkedHashSet<>()).add(a);
    }

    public void removeFriend(String a, String b) {
        friendsOf(a).remove(b);
        friendsOf(b).remove(a);
    }

    public Set<String> friendsOf(String a) { return friends.computeIfAbsent(a, k -> new LinkedHashSet<>()); }

    public boolean hasLocked(String owner, String user) {
        return locks.stream().anyMatch(l -> l.getString("ownerPkid").equals(owner) && l.getString("userPkid").equals(user));
    }

    public boolean hasBlacked(String owner, String user) {
        return blacks.stream().anyMatch(b -> b.getString("ownerPkid").equals(owner) && b.getString("userPkid").equals(user));
    }

    // ---- activities, orders, coupons

    public JSONObject activity(String pkid) { return find(activities, "pkid", pkid); }

    public static List<JSONObject> travels(JSONObject activity) {
        JSONArray a = activity.getJSONArray("travels");
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.size(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    public JSONObject travel(String pkid) {
        for (JSONObject a : activities)
            for (JSONObject t : travels(a)) if (t.getString("pkid").equals(pkid)) return t;
        return null;
    }

    public JSONObject order(String pkid) { return find(orders, "pkid", pkid); }

    /** A user's orders that are not deleted, newest first. */
    public List<JSONObject> ordersOf(String userPkid) {
        return orders.stream().filter(o -> o.getString("userPkid").equals(userPkid) && !o.getBooleanValue("deleted"))
                .sorted(Comparator.comparing((JSONObject o) -> o.getLongValue("orderTimeMs")).reversed()).collect(Collectors.toList());
    }

    /** Paid orders on a date (its participants). */
    public List<JSONObject> joinedOrders(String travelPkid) {
        return orders.stream().filter(o -> o.getString("travelPkid").equals(travelPkid) && JOINED.contains(o.getString("status")))
                .collect(Collectors.toList());
    }

    /** The user's order for the activity they go on next (paid, not yet over), or null. */
    public JSONObject currentOrder(String userPkid) {
        return orders.stream().filter(o -> o.getString("userPkid").equals(userPkid)
                        && ("1".equals(o.getString("status")) || "2".equals(o.getString("status"))))
                .min(Comparator.comparing((JSONObject o) -> Req.s(travel(o.getString("travelPkid")).getString("startTimeStr")))).orElse(null);
    }

    public JSONObject coupon(String pkid) { return find(coupons, "pkid", pkid); }

    /** A user's coupons not used and not expired. */
    public List<JSONObject> couponsOf(String userPkid) {
        return coupons.stream().filter(c -> c.getString("userPkid").equals(userPkid) && Req.s(c.get("orderPkid")).isEmpty()
                && c.getString("expireTime").compareTo(today()) >= 0).collect(Collectors.toList());
    }

    public JSONObject newCoupon(String userPkid, String amount) {
        JSONObject c = new JSONObject();
        c.put("pkid", id("c"));
        c.put("code", "Q" + c.getString("pkid").substring(1) + (int) (Math.random() * 9000 + 1000));
        c.put("amount", amount);
        c.put("expireTime", LocalDate.now().plusDays(settings.getIntValue("couponDays")).toString());
        c.put("userPkid", userPkid);
        c.put("orderPkid", "");
        coupons.add(c);
        return c;
    }

    /** Marks an order paid: status 1, a bonus coupon for its user, and an enrolment notice. */
    public void markPaid(JSONObject order) {
        order.put("status", "1");
        order.put("payTime", now());
        JSONObject c = newCoupon(order.getString("userPkid"), settings.getString("bonusCoupon"));
        order.getJSONArray("bonusCoupons").add(c.getString("pkid"));
        JSONObject n = new JSONObject();
        n.put("pkid", id("n"));
        n.put("userPkid", order.getString("userPkid"));
        n.put("activityPkid", order.getString("activityPkid"));
        n.put("sendTimeLine", System.currentTimeMillis());
        actNotices.add(n);
    }

    /** Gives back what an unpaid order held: its coupons and its likes. */
    public void release(JSONObject order) {
        for (Object c : order.getJSONArray("coupons")) coupon((String) c).put("orderPkid", "");
        JSONObject u = userByPkid(order.getString("userPkid"));
        int n = order.getIntValue("likeNum");
        u.put("like", u.getIntValue("like") + n);
        u.put("used", u.getIntValue("used") - n);
    }

    /** Minutes left to pay an order in status 0. */
    public long minutesLeft(JSONObject order) {
        long left = settings.getLongValue("payMinutes") * 60000 - (System.currentTimeMillis() - order.getLongValue("orderTimeMs"));
        return Math.max(0, (left + 59999) / 60000);
    }

    /** Closes (status 4) the unpaid orders whose payment time is over. */
    public void expireOrders() {
        for (JSONObject o : orders)
            if ("0".equals(o.getString("status")) && minutesLeft(o) == 0) {
                o.put("status", "4");
                release(o);
            }
    }

    public JSONObject article(String pkid) { return find(articles, "pkid", pkid); }

    public static JSONObject find(List<JSONObject> list, String key, String value) {
        if (value == null) return null;
        for (JSONObject o : list) if (value.equals(o.getString(key))) return o;
        return null;
    }
}
