// Stand-in for the Tencent IM SDK, which can't be had here: own code, written from the app's calls.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in's plumbing, not SDK API: the backend address, the login, form posts to the backend's
 * /im paths (answers {"code":"0","msg":"","datas":{...}}) on a background thread with the callbacks
 * on the main looper, the conversation cache (unread counts and drafts; main thread only), and a
 * daemon thread that polls /im/poll once a second and posts to the main looper only when messages
 * arrived (it ends at logout, at a new login, or when the backend refuses the userSig: 6206).
 */
public final class IMCore {
    static volatile String baseUrl;
    static volatile String identifier;
    static volatile String userSig;
    static volatile TIMUserProfile self;
    static volatile int generation;
    /**
     * Only stored: nothing here reads these settings, so no offline push is ever set up, unlike
     * the Tencent IM SDK, which applies them to its offline push.
     */
    static TIMOfflinePushSettings push;
    static final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private static final Map<String, Conv> convs = new LinkedHashMap<>();
    private static final ExecutorService net = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "im-net");
        t.setDaemon(true);
        return t;
    });

    private IMCore() {
    }

    static class Conv {
        TIMConversationType type;
        String peer;
        long unread;
        TIMMessageDraft draft;
    }

    static class Result {
        int code = -1;
        String msg = "";
        JSONObject datas = new JSONObject();
    }

    // ---- transport

    static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static Result request(String id, String sig, String path, String... kv) {
        Result r = new Result();
        try {
            StringBuilder body = new StringBuilder();
            add(body, "identifier", id);
            add(body, "userSig", sig);
            for (int i = 0; i + 1 < kv.length; i += 2) add(body, kv[i], kv[i + 1]);
            String base = System.getProperty("boogoo.baseUrl", baseUrl);
            if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
            HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(15000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = c.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            in.close();
            JSONObject j = new JSONObject(buf.toString("UTF-8"));
            r.code = Integer.parseInt(j.optString("code", "-1"));
            r.msg = j.optString("msg");
            if (j.optJSONObject("datas") != null) r.datas = j.getJSONObject("datas");
        } catch (Exception e) {
            r.code = -1;
            r.msg = String.valueOf(e);
        }
        return r;
    }

    private static void add(StringBuilder body, String k, String v) throws Exception {
        if (v == null) return;
        if (body.length() > 0) body.append('&');
        body.append(k).append('=').append(URLEncoder.encode(v, "UTF-8"));
    }

    /** Posts path as the logged-in user; the answer's datas reaches cb on the main looper. */
    public static void callFor(final String path, final TIMValueCallBack<JSONObject> cb, final String... kv) {
        final String id = identifier, sig = userSig;
        net.execute(() -> {
            final Result r = id == null ? notLoggedIn() : request(id, sig, path, kv);
            main(() -> {
                if (r.code == 0) cb.onSuccess(r.datas);
                else cb.onError(r.code, r.msg);
            });
        });
    }

    public static void call(String path, final TIMCallBack cb, String... kv) {
        callFor(path, new TIMValueCallBack<JSONObject>() {
            public void onError(int code, String desc) {
                if (cb != null) cb.onError(code, desc);
            }

            public void onSuccess(JSONObject o) {
                if (cb != null) cb.onSuccess();
            }
        }, kv);
    }

    private static Result notLoggedIn() {
        Result r = new Result();
        r.code = 6014;
        r.msg = "not logged in";
        return r;
    }

    // ---- login and the poll

    static void login(final String id, final String sig, final TIMCallBack cb) {
        final int gen = ++generation;
        identifier = id;
        userSig = sig;
        net.execute(() -> {
            final Result r = request(id, sig, "/im/login");
            final Result c = r.code == 0 ? request(id, sig, "/im/conversations") : r;
            main(() -> {
                if (gen != generation) return;
                if (c.code != 0) {
                    identifier = null;
                    userSig = null;
                    cb.onError(c.code, c.msg);
                    return;
                }
                self = profile(r.datas.optJSONObject("profile"));
                convs.clear();
                JSONArray list = c.datas.optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject o = list.optJSONObject(i);
                    conv(TIMConversationType.valueOf(o.optString("type")), o.optString("peer")).unread = o.optLong("unread");
                }
                poll(gen, id, sig, c.datas.optLong("seq"));
                cb.onSuccess();
            });
        });
    }

    static void logout(final TIMCallBack cb) {
        generation++;
        identifier = null;
        userSig = null;
        self = null;
        convs.clear();
        main(() -> {
            if (cb != null) cb.onSuccess();
        });
    }

    /**
     * New messages come by asking the backend's /im/poll once a second from a daemon thread, not
     * pushed over a standing connection as in the Tencent IM SDK, so a message shows up about a
     * second or more after the backend has it; the thread stops once generation moves on.
     */
    private static void poll(final int gen, final String id, final String sig, final long seq) {
        Thread t = new Thread(() -> {
            long since = seq;
            while (gen == generation) {
                Result r = request(id, sig, "/im/poll", "since", String.valueOf(since));
                if (r.code == 0) {
                    since = r.datas.optLong("seq", since);
                    final List<TIMMessage> list = messages(r.datas.optJSONArray("list"));
                    if (!list.isEmpty()) main(() -> {
                        if (gen == generation) arrived(list);
                    });
                } else if (r.code == 6206) {
                    return;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "im-poll");
        t.setDaemon(true);
        t.start();
    }

    private static void arrived(List<TIMMessage> list) {
        for (TIMMessage m : list) {
            Conv c = conv(m.convType, m.peer);
            if (!m.self) c.unread++;
        }
        for (TIMMessageListener l : listeners) l.onNewMessages(list);
    }

    // ---- conversations (main thread)

    private static Conv conv(TIMConversationType type, String peer) {
        String key = type + ":" + peer;
        Conv c = convs.get(key);
        if (c == null) {
            c = new Conv();
            c.type = type;
            c.peer = peer;
            convs.put(key, c);
        }
        return c;
    }

    private static Conv find(TIMConversation conv) {
        return convs.get(conv.type + ":" + conv.peer);
    }

    /** The conversations with messages or a draft, as the backend listed them at login and since. */
    public static List<TIMConversation> conversations() {
        List<TIMConversation> list = new ArrayList<>();
        for (Conv c : convs.values()) list.add(new TIMConversation(c.type, c.peer));
        return list;
    }

    public static long unread(TIMConversation conv) {
        Conv c = find(conv);
        return c == null ? 0 : c.unread;
    }

    public static TIMMessageDraft draft(TIMConversation conv) {
        Conv c = find(conv);
        return c == null ? null : c.draft;
    }

    public static void setDraft(TIMConversation conv, TIMMessageDraft draft) {
        if (draft != null) {
            draft.timestamp = System.currentTimeMillis() / 1000;
            conv(conv.type, conv.peer).draft = draft;
        } else if (find(conv) != null) {
            find(conv).draft = null;
        }
    }

    /** Marks every message of the conversation read, here and at the backend. */
    public static void read(TIMConversation conv, TIMCallBack cb) {
        if (find(conv) != null) find(conv).unread = 0;
        call("/im/read", cb, "type", conv.type.name(), "peer", conv.peer);
    }

    /** count messages before last (or the newest), newest first. */
    public static void messages(final TIMConversation conv, int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> cb) {
        callFor("/im/messages", new TIMValueCallBack<JSONObject>() {
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }

            public void onSuccess(JSONObject o) {
                cb.onSuccess(messages(o.optJSONArray("list")));
            }
        }, "type", conv.type.name(), "peer", conv.peer, "count", String.valueOf(count),
                "before", last == null ? "0" : String.valueOf(last.seq));
    }

    static void send(final TIMConversation conv, final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        msg.convType = conv.type;
        msg.peer = conv.peer;
        msg.sender = identifier;
        msg.self = true;
        msg.senderProfile = self;
        msg.status = TIMMessageStatus.Sending;
        callFor("/im/send", new TIMValueCallBack<JSONObject>() {
            public void onError(int code, String desc) {
                msg.status = TIMMessageStatus.SendFail;
                if (cb != null) cb.onError(code, desc);
            }

            public void onSuccess(JSONObject o) {
                msg.seq = o.optLong("seq");
                msg.time = o.optLong("time", msg.time);
                msg.status = TIMMessageStatus.SendSucc;
                conv(conv.type, conv.peer);
                if (cb != null) cb.onSuccess(msg);
            }
        }, "type", conv.type.name(), "peer", conv.peer, "elems", elems(msg.elems).toString());
    }

    /** Hides the message from this user's history; a message never sent has nothing to hide. */
    public static boolean remove(TIMMessage msg) {
        if (msg.seq != 0) call("/im/message/remove", null, "seq", String.valueOf(msg.seq));
        return true;
    }

    // ---- JSON

    private static JSONArray elems(List<TIMElem> elems) {
        JSONArray a = new JSONArray();
        try {
            for (TIMElem e : elems) {
                JSONObject o = new JSONObject().put("type", e.type.name());
                if (e instanceof TIMTextElem) o.put("text", ((TIMTextElem) e).text);
                if (e instanceof TIMFaceElem) o.put("index", ((TIMFaceElem) e).index).put("data", b64(((TIMFaceElem) e).data));
                if (e instanceof TIMCustomElem) o.put("data", b64(((TIMCustomElem) e).data));
                if (e instanceof TIMLocationElem) {
                    TIMLocationElem l = (TIMLocationElem) e;
                    o.put("lat", l.latitude).put("lng", l.longitude).put("desc", l.desc);
                }
                a.put(o);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return a;
    }

    private static String b64(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    static List<TIMMessage> messages(JSONArray a) {
        List<TIMMessage> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) list.add(message(a.optJSONObject(i)));
        return list;
    }

    private static TIMMessage message(JSONObject o) {
        TIMMessage m = new TIMMessage();
        m.seq = o.optLong("seq");
        m.convType = TIMConversationType.valueOf(o.optString("type"));
        m.peer = o.optString("peer");
        m.sender = o.optString("sender");
        m.self = m.sender.equals(identifier);
        m.time = o.optLong("time");
        m.status = TIMMessageStatus.valueOf(o.optString("status", "SendSucc"));
        m.senderProfile = profile(o.optJSONObject("profile"));
        JSONArray a = o.optJSONArray("elems");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject e = a.optJSONObject(i);
            switch (TIMElemType.valueOf(e.optString("type"))) {
                case Text:
                    TIMTextElem t = new TIMTextElem();
                    t.text = e.optString("text");
                    m.elems.add(t);
                    break;
                case Face:
                    TIMFaceElem f = new TIMFaceElem();
                    f.index = e.optInt("index");
                    f.data = Base64.decode(e.optString("data"), Base64.NO_WRAP);
                    m.elems.add(f);
                    break;
                case Custom:
                    TIMCustomElem c = new TIMCustomElem();
                    c.data = Base64.decode(e.optString("data"), Base64.NO_WRAP);
                    m.elems.add(c);
                    break;
                case Location:
                    TIMLocationElem l = new TIMLocationElem();
                    l.latitude = e.optDouble("lat");
                    l.longitude = e.optDouble("lng");
                    l.desc = e.optString("desc");
                    m.elems.add(l);
                    break;
                case GroupTips:
                    TIMGroupTipsElem g = new TIMGroupTipsElem();
                    g.tipsType = TIMGroupTipsType.valueOf(e.optString("tipsType"));
                    JSONArray changed = e.optJSONArray("changed");
                    for (int k = 0; changed != null && k < changed.length(); k++) {
                        TIMGroupMemberInfo info = new TIMGroupMemberInfo();
                        info.user = changed.optString(k);
                        g.changed.put(info.user, info);
                    }
                    JSONArray members = e.optJSONArray("members");
                    for (int k = 0; members != null && k < members.length(); k++) {
                        TIMGroupTipsElemMemberInfo info = new TIMGroupTipsElemMemberInfo();
                        info.identifier = members.optJSONObject(k).optString("id");
                        info.shutupTime = members.optJSONObject(k).optLong("shutup");
                        g.members.add(info);
                    }
                    m.elems.add(g);
                    break;
                // Image, Sound, File, Video and UGC elements are dropped from received messages,
                // and elems sends them with their type alone, so their content never travels,
                // unlike in the Tencent IM SDK.
                default:
                    break;
            }
        }
        return m;
    }

    static TIMUserProfile profile(JSONObject o) {
        if (o == null) return null;
        TIMUserProfile p = new TIMUserProfile();
        p.identifier = o.optString("id");
        p.nickName = o.optString("nick");
        p.faceUrl = o.optString("face");
        return p;
    }

    public static List<TIMUserProfile> profiles(JSONArray a) {
        List<TIMUserProfile> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) list.add(profile(a.optJSONObject(i)));
        return list;
    }

    public static List<TIMGroupMemberInfo> members(JSONArray a) {
        List<TIMGroupMemberInfo> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            TIMGroupMemberInfo info = new TIMGroupMemberInfo();
            info.user = a.optJSONObject(i).optString("user");
            info.silenceSeconds = a.optJSONObject(i).optLong("silence");
            list.add(info);
        }
        return list;
    }
}
