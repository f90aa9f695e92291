// Part of the stand-in for the app's own backend (which can't be had here): people to meet, user
// profiles, likes (with daily quota, like points and friendship on a like back), locks, friends,
// the black list, reports and like notices.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class SocialApi {
    public static void register(BackendServer s) {
        s.handle("/boo/meet/list", SocialApi::meets);
        s.handle("/boo/user/detail", r -> {
            JSONObject u = other(r, r.p("pkid")), d = new JSONObject();
            d.put("like", String.valueOf(u.getIntValue("like")));
            d.put("used", String.valueOf(u.getIntValue("used")));
            d.put("user", AccountApi.publicUser(r, u));
            d.put("remind", ActivityApi.remind(r, u.getString("pkid")));
            return Req.ok(d);
        });
        s.handle("/boo/like/express", SocialApi::like);
        s.handle("/boo/lock/add", SocialApi::lock);
        s.handle("/boo/lock/list", r -> {
            String me = r.me().getString("pkid");
            List<JSONObject> mine = r.db.locks.stream().filter(l -> l.getString("ownerPkid").equals(me)).collect(Collectors.toList());
            Collections.reverse(mine);
            return Req.ok(Req.list(rows(r, r.page(mine, 10), "userPkid")));
        });
        s.handle("/boo/lock/giveup", r -> {
            String me = r.me().getString("pkid");
            r.db.locks.removeIf(l -> l.getString("ownerPkid").equals(me) && l.getString("userPkid").equals(r.p("pkid")));
            return Req.ok(null);
        });
        s.handle("/boo/friend/list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (String f : r.db.friendsOf(r.me().getString("pkid"))) {
                JSONObject row = new JSONObject();
                row.put("pkid", f);
                row.put("userPkid", f);
                rows.add(row);
            }
            return Req.ok(Req.list(rows(r, r.page(rows, 10), "userPkid")));
        });
        s.handle("/boo/friend/delete", r -> {
            r.db.removeFriend(r.me().getString("pkid"), r.p("userPkid"));
            return Req.ok(null);
        });
        s.handle("/boo/blacklist/add", r -> {
            String me = r.me().getString("pkid"), other = other(r, r.p("userPkid")).getString("pkid");
            if (me.equals(other)) throw Req.err("不能拉黑自己");
            if (!r.db.hasBlacked(me, other)) r.db.blacks.add(entry(r, "ownerPkid", me, other));
            return Req.ok(null);
        });
        s.handle("/boo/my/blacklist", r -> {
            String me = r.me().getString("pkid");
            List<JSONObject> mine = r.db.blacks.stream().filter(b -> b.getString("ownerPkid").equals(me)).collect(Collectors.toList());
            Collections.reverse(mine);
            return Req.ok(Req.list(rows(r, r.page(mine, 10), "userPkid")));
        });
        s.handle("/boo/my/blackcel", r -> {
            String me = r.me().getString("pkid");
            r.db.blacks.removeIf(b -> b.getString("ownerPkid").equals(me) && b.getString("pkid").equals(r.p("pkid")));
            return Req.ok(null);
        });
        s.handle("/boo/illegal/report", r -> {
            r.db.reports.add(entry(r, "reporterPkid", r.me().getString("pkid"), other(r, r.p("userPkid")).getString("pkid")));
            return Req.ok(null);
        });
        s.handle("/boo/notice/like", SocialApi::likeNotices);
    }

    /** Everyone but me and those I black-listed; gender "1"/"2", travelFlag "1" = enrolled in an activity; 15 a page. */
    static JSONObject meets(Req r) {
        JSONObject me = r.user();
        String mp = me == null ? "" : me.getString("pkid");
        List<JSONObject> all = r.db.users.stream().filter(u -> !u.getString("pkid").equals(mp) && !r.db.hasBlacked(mp, u.getString("pkid")))
                .filter(u -> r.p("gender").isEmpty() || r.p("gender").equals(u.getString("gender")))
                .filter(u -> !r.p("travelFlag").equals("1") || r.db.currentOrder(u.getString("pkid")) != null)
                .collect(Collectors.toList());
        JSONArray items = new JSONArray();
        for (JSONObject u : r.page(all, 15)) items.add(AccountApi.publicUser(r, u));
        return Req.ok(Req.list(items));
    }

    /** One like: a daily quota, +1 like point for the liked user, a notice, and friends on a like back (beFriend "2"). */
    static JSONObject like(Req r) {
        JSONObject me = r.me(), u = other(r, r.p("userPkid"));
        String mp = me.getString("pkid"), up = u.getString("pkid");
        if (mp.equals(up)) throw Req.err("不能给自己送好感");
        if (r.db.likesLeft(me) <= 0) throw Req.err("你今天的好感已经用完啦！");
        me.put("likesSent", r.db.spentToday(me, "likesSent") + 1);
        u.put("like", u.getIntValue("like") + 1);
        JSONObject like = new JSONObject();
        like.put("from", mp);
        like.put("to", up);
        like.put("time", System.currentTimeMillis());
        r.db.likes.add(like);
        JSONObject n = new JSONObject();
        n.put("pkid", r.db.id("l"));
        n.put("toPkid", up);
        n.put("userPkid", mp);
        n.put("content", me.getString("nickName") + "对你表示了好感");
        n.put("time", Db.now());
        n.put("sendTimeLine", System.currentTimeMillis());
        n.put("isRead", "0");
        r.db.likeNotices.add(n);
        boolean match = !r.db.areFriends(mp, up)
                && r.db.likes.stream().anyMatch(l -> l.getString("from").equals(up) && l.getString("to").equals(mp));
        if (match) r.db.addFriend(mp, up);
        JSONObject d = new JSONObject();
        d.put("canSendLike", String.valueOf(r.db.likesLeft(me)));
        d.put("beFriend", match ? "2" : "0");
        JSONObject out = Req.ok(d);
        out.putAll(d);
        return out;
    }

    static JSONObject lock(Req r) {
        JSONObject me = r.me(), u = other(r, r.p("pkid"));
        String mp = me.getString("pkid"), up = u.getString("pkid");
        if (mp.equals(up)) throw Req.err("不能锁定自己");
        if (r.db.hasLocked(mp, up)) throw Req.err("你已经锁定过TA了");
        if (r.db.locksLeft(me) <= 0) throw Req.err("你今天的锁定已经用完啦！");
        me.put("locksSent", r.db.spentToday(me, "locksSent") + 1);
        r.db.locks.add(entry(r, "ownerPkid", mp, up));
        JSONObject d = new JSONObject();
        d.put("canAttention", String.valueOf(r.db.locksLeft(me)));
        JSONObject out = Req.ok(d);
        out.putAll(d);
        return out;
    }

    static JSONObject likeNotices(Req r) {
        String me = r.me().getString("pkid");
        List<JSONObject> mine = r.db.likeNotices.stream().filter(n -> n.getString("toPkid").equals(me)).collect(Collectors.toList());
        Collections.reverse(mine);
        JSONArray items = new JSONArray();
        for (JSONObject n : r.page(mine, 20)) {
            JSONObject u = AccountApi.userData(r, r.db.userByPkid(n.getString("userPkid"))), d = new JSONObject();
            for (String k : new String[]{"pkid", "userPkid", "content", "isRead"}) d.put(k, n.getString(k));
            d.put("timeLine", n.getString("time"));
            d.put("sendTimeLine", String.valueOf(n.getLongValue("sendTimeLine")));
            d.put("pushResult", "");
            for (String k : new String[]{"nickName", "headPortrait", "gender"}) d.put(k, u.getString(k));
            items.add(d);
            n.put("isRead", "1");
        }
        return Req.ok(Req.list(items));
    }

    static JSONObject other(Req r, String pkid) {
        JSONObject u = r.db.userByPkid(pkid);
        if (u == null) throw Req.err("用户不存在");
        return u;
    }

    /** {pkid, ownerKey: owner, userPkid: user, time}. */
    static JSONObject entry(Req r, String ownerKey, String owner, String user) {
        JSONObject e = new JSONObject();
        e.put("pkid", r.db.id("e"));
        e.put(ownerKey, owner);
        e.put("userPkid", user);
        e.put("time", Db.now());
        return e;
    }

    /** FriendData / LockData / BlackData: the user of each row (by userKey) with the row's pkid. */
    static JSONArray rows(Req r, List<JSONObject> rows, String userKey) {
        JSONArray out = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject d = AccountApi.publicUser(r, r.db.userByPkid(row.getString(userKey)));
            d.put("pkid", row.getString("pkid"));
            out.add(d);
        }
        return out;
    }
}
