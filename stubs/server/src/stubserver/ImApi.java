// Part of the stand-in for the app's own backend (which can't be had here): the IM paths that the
// IM SDK stand-in (stubs/imsdk) calls. Every call carries identifier (the user's pkid) and the
// userSig the backend issued. Messages (one-to-one and group), read marks, removals, IM profiles and
// groups live here in memory; friendships are the Db's (the same ones /boo/friend/list shows).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImApi {
    static class Msg {
        long seq, time;
        String type, from, to;
        JSONArray elems;
        boolean tip;
        final Set<String> removed = new HashSet<>();
    }

    static class Group {
        String id, name, face, type, owner;
        final Map<String, Member> members = new LinkedHashMap<>();
    }

    static class Member {
        long silenceUntil;
        String recvOpt = "ReceiveAndNotify";
    }

    private long seq;
    private final List<Msg> msgs = new ArrayList<>();
    /** user -> conversation key (type:peer) -> seq read up to. */
    private final Map<String, Map<String, Long>> read = new HashMap<>();
    /** user -> {nick, face} the IM profile was set to. */
    private final Map<String, JSONObject> profiles = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();

    private ImApi() {
        Group g = new Group();
        g.id = "g1";
        g.name = "周末徒步群";
        g.face = "act1.png";
        g.type = "Public";
        g.owner = "10004";
        for (String u : Arrays.asList("10004", "10001", "10002", "10003")) g.members.put(u, new Member());
        groups.put(g.id, g);
    }

    public static void register(BackendServer s) {
        ImApi im = new ImApi();
        s.handle("/im/login", r -> {
            JSONObject d = new JSONObject();
            d.put("profile", im.profile(r, im.me(r)));
            return Req.ok(d);
        });
        s.handle("/im/conversations", im::conversations);
        s.handle("/im/poll", im::poll);
        s.handle("/im/send", im::send);
        s.handle("/im/messages", im::messages);
        s.handle("/im/read", r -> {
            String me = im.me(r), key = r.p("type") + ":" + r.p("peer");
            im.read.computeIfAbsent(me, k -> new HashMap<>()).put(key, im.seq);
            return Req.ok(null);
        });
        s.handle("/im/message/remove", r -> {
            String me = im.me(r);
            for (Msg m : im.msgs) if (m.seq == r.num("seq", -1) && im.visible(m, me)) m.removed.add(me);
            return Req.ok(null);
        });
        s.handle("/im/profile/get", r -> {
            im.me(r);
            List<JSONObject> list = new ArrayList<>();
            for (String id : r.p("ids").split(",")) if (r.db.userByPkid(id) != null) list.add(im.profile(r, id));
            return Req.ok(Req.list(list));
        });
        s.handle("/im/profile/set", r -> {
            JSONObject p = im.profiles.computeIfAbsent(im.me(r), k -> new JSONObject());
            if (r.params.containsKey("nick")) p.put("nick", r.p("nick"));
            if (r.params.containsKey("face")) p.put("face", r.p("face"));
            return Req.ok(null);
        });
        s.handle("/im/friend/list", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (String f : r.db.friendsOf(im.me(r))) list.add(im.profile(r, f));
            return Req.ok(Req.list(list));
        });
        s.handle("/im/friend/add", r -> {
            String me = im.me(r), peer = im.user(r, r.p("peer"));
            if (me.equals(peer)) throw Req.err("不能加自己为好友");
            r.db.addFriend(me, peer);
            return Req.ok(null);
        });
        s.handle("/im/friend/delete", r -> {
            r.db.removeFriend(im.me(r), r.p("peer"));
            return Req.ok(null);
        });
        s.handle("/im/group/list", r -> {
            String me = im.me(r);
            List<JSONObject> list = new ArrayList<>();
            for (Group g : im.groups.values()) if (g.members.containsKey(me)) list.add(im.detail(r, g, me));
            return Req.ok(Req.list(list));
        });
        s.handle("/im/group/info", r -> {
            String me = im.me(r);
            List<JSONObject> list = new ArrayList<>();
            for (String id : r.p("ids").split(",")) if (im.groups.containsKey(id)) list.add(im.detail(r, im.groups.get(id), me));
            return Req.ok(Req.list(list));
        });
        s.handle("/im/group/members", r -> {
            im.me(r);
            long now = now();
            List<JSONObject> list = new ArrayList<>();
            for (Map.Entry<String, Member> e : im.group(r).members.entrySet()) {
                JSONObject o = new JSONObject();
                o.put("user", e.getKey());
                o.put("silence", Math.max(0, e.getValue().silenceUntil - now));
                list.add(o);
            }
            return Req.ok(Req.list(list));
        });
        s.handle("/im/group/member/modify", im::modifyMember);
        s.handle("/im/group/owner", r -> {
            String me = im.me(r);
            Group g = im.group(r);
            if (!g.owner.equals(me)) throw new Req.ApiError("10007", "只有群主可以转让群");
            if (!g.members.containsKey(r.p("owner"))) throw new Req.ApiError("10010", "对方不在群里");
            g.owner = r.p("owner");
            return Req.ok(null);
        });
        s.handle("/im/group/quit", r -> {
            String me = im.me(r);
            Group g = im.group(r);
            if (!g.members.containsKey(me)) throw new Req.ApiError("10010", "不在群里");
            if (g.owner.equals(me)) throw new Req.ApiError("10009", "群主不能退群");
            g.members.remove(me);
            im.tip(g, me, "Quit", me, null);
            return Req.ok(null);
        });
    }

    private static long now() { return System.currentTimeMillis() / 1000; }

    /** The caller's pkid, when identifier and userSig match a user. */
    private String me(Req r) {
        JSONObject u = r.db.userByPkid(r.p("identifier"));
        if (u == null || !r.p("userSig").equals(u.getString("userSig"))) throw new Req.ApiError("6206", "userSig 无效，请重新登录");
        return u.getString("pkid");
    }

    private String user(Req r, String pkid) {
        if (r.db.userByPkid(pkid) == null) throw new Req.ApiError("20003", "用户不存在");
        return pkid;
    }

    private Group group(Req r) {
        Group g = groups.get(r.p("groupId"));
        if (g == null) throw new Req.ApiError("10010", "群不存在");
        return g;
    }

    /** {id, nick, face}: as set through the IM, else the user's nickname and first photo. */
    private JSONObject profile(Req r, String pkid) {
        JSONObject u = r.db.userByPkid(pkid), set = profiles.get(pkid), o = new JSONObject();
        JSONArray imgs = u.getJSONArray("userImgs");
        o.put("id", pkid);
        o.put("nick", set != null && set.containsKey("nick") ? set.getString("nick") : Req.s(u.get("nickName")));
        o.put("face", set != null && set.containsKey("face") ? set.getString("face")
                : r.url(imgs == null || imgs.isEmpty() ? "" : imgs.getJSONObject(0).getString("name")));
        return o;
    }

    private JSONObject detail(Req r, Group g, String me) {
        JSONObject o = new JSONObject();
        o.put("id", g.id);
        o.put("name", g.name);
        o.put("face", r.url(g.face));
        o.put("owner", g.owner);
        o.put("groupType", g.type);
        o.put("memberNum", g.members.size());
        o.put("recvOpt", g.members.containsKey(me) ? g.members.get(me).recvOpt : "ReceiveAndNotify");
        return o;
    }

    // ---- messages

    private boolean visible(Msg m, String u) {
        if (m.type.equals("C2C")) return m.from.equals(u) || m.to.equals(u);
        Group g = groups.get(m.to);
        return g != null && g.members.containsKey(u);
    }

    private static String peer(Msg m, String u) {
        return m.type.equals("C2C") && m.to.equals(u) ? m.from : m.to;
    }

    private boolean muted(Msg m, String u) {
        return m.type.equals("Group") && "NotReceive".equals(groups.get(m.to).members.get(u).recvOpt);
    }

    private JSONObject json(Req r, Msg m, String u) {
        JSONObject o = new JSONObject();
        o.put("seq", m.seq);
        o.put("type", m.type);
        o.put("peer", peer(m, u));
        o.put("sender", m.from);
        o.put("time", m.time);
        o.put("status", "SendSucc");
        o.put("elems", m.elems);
        o.put("profile", profile(r, m.from));
        return o;
    }

    private Msg add(String type, String from, String to, JSONArray elems, boolean tip) {
        Msg m = new Msg();
        m.seq = ++seq;
        m.time = now();
        m.type = type;
        m.from = from;
        m.to = to;
        m.elems = elems;
        m.tip = tip;
        msgs.add(m);
        return m;
    }

    /** A group tip from the backend: op did tipsType to user (e.g. silenced for shutup seconds). */
    private void tip(Group g, String op, String tipsType, String user, Long shutup) {
        JSONObject e = new JSONObject();
        e.put("type", "GroupTips");
        e.put("tipsType", tipsType);
        e.put("changed", new JSONArray(Arrays.asList((Object) user)));
        JSONArray members = new JSONArray();
        if (shutup != null) {
            JSONObject mi = new JSONObject();
            mi.put("id", user);
            mi.put("shutup", shutup);
            members.add(mi);
        }
        e.put("members", members);
        add("Group", op, g.id, new JSONArray(Arrays.asList((Object) e)), true);
    }

    private JSONObject send(Req r) {
        String me = me(r), type = r.p("type"), peer = r.p("peer");
        JSONArray elems = JSONArray.parseArray(r.p("elems"));
        if (elems == null || elems.isEmpty()) throw new Req.ApiError("6001", "消息为空");
        for (Object e : elems)
            if (!Arrays.asList("Text", "Face", "Custom", "Location").contains(((JSONObject) e).getString("type")))
                throw new Req.ApiError("6001", "不支持的消息");
        if (type.equals("C2C")) {
            if (user(r, peer).equals(me)) throw Req.err("不能给自己发消息");
        } else if (type.equals("Group")) {
            Group g = groups.get(peer);
            if (g == null || !g.members.containsKey(me)) throw new Req.ApiError("10010", "不在群里");
            if (g.members.get(me).silenceUntil > now()) throw new Req.ApiError("10017", "你已被禁言");
        } else {
            throw Req.err("会话类型不对");
        }
        return Req.ok(json(r, add(type, me, peer, elems, false), me));
    }

    /** The caller's conversations with their unread counts, latest first, and the newest seq. */
    private JSONObject conversations(Req r) {
        String me = me(r);
        Map<String, JSONObject> convs = new LinkedHashMap<>();
        Map<String, Long> marks = read.getOrDefault(me, new HashMap<>());
        for (int i = msgs.size() - 1; i >= 0; i--) {
            Msg m = msgs.get(i);
            if (!visible(m, me) || m.removed.contains(me)) continue;
            String key = m.type + ":" + peer(m, me);
            JSONObject c = convs.get(key);
            if (c == null) {
                c = new JSONObject();
                c.put("type", m.type);
                c.put("peer", peer(m, me));
                c.put("time", m.time);
                c.put("unread", 0);
                convs.put(key, c);
            }
            if (!m.from.equals(me) && m.seq > marks.getOrDefault(key, 0L) && !muted(m, me))
                c.put("unread", c.getIntValue("unread") + 1);
        }
        JSONObject d = Req.list(new ArrayList<>(convs.values()));
        d.put("seq", seq);
        return Req.ok(d);
    }

    /** What others sent the caller after seq since (and the backend's group tips), oldest first. */
    private JSONObject poll(Req r) {
        String me = me(r);
        long since = r.num("since", seq);
        List<JSONObject> list = new ArrayList<>();
        for (int i = msgs.size() - 1; i >= 0 && msgs.get(i).seq > since; i--) {
            Msg m = msgs.get(i);
            if (visible(m, me) && (m.tip || !m.from.equals(me)) && !m.removed.contains(me) && !muted(m, me))
                list.add(0, json(r, m, me));
        }
        JSONObject d = Req.list(list);
        d.put("seq", seq);
        return Req.ok(d);
    }

    /** Up to count messages of one conversation before seq before (0: the newest), newest first. */
    private JSONObject messages(Req r) {
        String me = me(r), type = r.p("type"), peer = r.p("peer");
        long before = r.num("before", 0), count = r.num("count", 20);
        List<JSONObject> list = new ArrayList<>();
        for (int i = msgs.size() - 1; i >= 0 && list.size() < count; i--) {
            Msg m = msgs.get(i);
            if ((before > 0 && m.seq >= before) || !m.type.equals(type) || !visible(m, me) || m.removed.contains(me)) continue;
            if (peer(m, me).equals(peer)) list.add(json(r, m, me));
        }
        return Req.ok(Req.list(list));
    }

    /** The owner silences another member (seconds, 0 lifts it); a member sets their own receive option. */
    private JSONObject modifyMember(Req r) {
        String me = me(r), user = r.p("user");
        Group g = group(r);
        Member m = g.members.get(user);
        if (m == null) throw new Req.ApiError("10010", "对方不在群里");
        if (r.params.containsKey("silence")) {
            if (!g.owner.equals(me) || user.equals(me)) throw new Req.ApiError("10007", "只有群主可以禁言群成员");
            long secs = Math.max(0, r.num("silence", 0));
            m.silenceUntil = secs == 0 ? 0 : now() + secs;
            tip(g, me, "ModifyMemberInfo", user, secs);
        }
        if (r.params.containsKey("recvOpt")) {
            if (!user.equals(me)) throw new Req.ApiError("10007", "只能设置自己的消息接收方式");
            if (!Arrays.asList("ReceiveAndNotify", "NotReceive", "ReceiveNotNotify").contains(r.p("recvOpt"))) throw Req.err("接收方式不对");
            m.recvOpt = r.p("recvOpt");
        }
        return Req.ok(null);
    }
}
