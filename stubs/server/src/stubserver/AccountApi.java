// Part of the stand-in for the app's own backend (which can't be had here): settings, login,
// registration, SMS codes, password reset and the head photo check; and the user views others use.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.io.ByteArrayInputStream;
import java.io.IOException;

public class AccountApi {
    public static void register(BackendServer s) {
        s.handle("/boo/set/list.do", AccountApi::settings);
        s.handle("/boo/login", AccountApi::login);
        s.handle("/boo/phone/check", AccountApi::phoneCheck);
        s.handle("/boo/sms/code", AccountApi::smsCode);
        s.handle("/boo/code/check", r -> {
            SmsGateway.check(r.db, r.p("mobile"), r.p("smsFtl"), r.p("code"), false);
            return Req.ok(null);
        });
        s.handle("/boo/registerNew", AccountApi::registerNew);
        s.handle("/boo/forget/pwd", AccountApi::forgetPwd);
        s.handle("/boo/head/upload", AccountApi::headUpload);
    }

    /** Splash picture by type, the meet background, and whether the app at "version" must update. */
    static JSONObject settings(Req r) {
        JSONObject set = r.db.settings, d = new JSONObject(), v = new JSONObject();
        String screen = set.getJSONObject("screens").getString(r.p("type"));
        d.put("screenUrl", r.url(screen != null ? screen : set.getJSONObject("screens").getString("1")));
        d.put("meetBgUrl", r.url(set.getString("meetBg")));
        long version = r.num("version", Long.MAX_VALUE);
        v.put("isUpdate", version < set.getLongValue("versionCode") ? "1" : "0");
        v.put("isMust", version < set.getLongValue("minVersionCode") ? "1" : "0");
        v.put("url", Req.s(set.getString("updateUrl")));
        d.put("version", v);
        return Req.ok(d);
    }

    static JSONObject login(Req r) {
        JSONObject u = r.db.userByMobile(r.p("mobile"));
        if (u == null) throw Req.err("该手机号尚未注册");
        if (!Db.passwordOk(u, r.p("password"))) throw Req.err("密码错误");
        return session(r, u);
    }

    /** Whether the mobile is registered; a new one is sent its registration code at once. */
    static JSONObject phoneCheck(Req r) {
        String mobile = checkMobile(r);
        boolean exists = r.db.userByMobile(mobile) != null;
        if (!exists) SmsGateway.send(r.db, mobile, SmsGateway.REGISTER);
        JSONObject d = new JSONObject();
        d.put("isExist", exists ? "1" : "0");
        return Req.ok(d);
    }

    static JSONObject smsCode(Req r) {
        String mobile = checkMobile(r), ftl = r.p("smsFtl");
        boolean exists = r.db.userByMobile(mobile) != null;
        if (SmsGateway.REGISTER.equals(ftl) && exists) throw Req.err("该手机号已注册，请直接登录");
        if (SmsGateway.RESET_PWD.equals(ftl) && !exists) throw Req.err("该手机号尚未注册");
        if (SmsGateway.CHANGE_MOBILE.equals(ftl) && exists) throw Req.err("该手机号已被使用");
        SmsGateway.send(r.db, mobile, ftl);
        return Req.ok(null);
    }

    static JSONObject registerNew(Req r) {
        String mobile = checkMobile(r);
        if (r.db.userByMobile(mobile) != null) throw Req.err("该手机号已注册，请直接登录");
        if (r.p("nickName").isEmpty()) throw Req.err("请输入昵称");
        if (r.p("password").isEmpty()) throw Req.err("请输入密码");
        SmsGateway.check(r.db, mobile, SmsGateway.REGISTER, r.p("code"), true);
        JSONObject u = new JSONObject();
        for (String k : Db.PROFILE) u.put(k, "");
        u.put("pkid", r.db.nextUserPkid());
        u.put("mobile", mobile);
        u.put("userName", mobile);
        u.put("password", r.p("password").toLowerCase());
        u.put("nickName", r.p("nickName"));
        u.put("gender", r.p("gender").equals("2") ? "2" : "1");
        u.put("birthday", r.p("birthday"));
        u.put("like", 0);
        u.put("used", 0);
        u.put("userSig", Db.newSig());
        JSONArray imgs = new JSONArray();
        String img = r.p("imagePkid");
        if (r.db.photos.containsKey(img)) imgs.add(photo(img));
        u.put("userImgs", imgs);
        r.db.users.add(u);
        for (Object amount : r.db.settings.getJSONArray("registerCoupons")) r.db.newCoupon(u.getString("pkid"), (String) amount);
        return session(r, u);
    }

    static JSONObject forgetPwd(Req r) {
        JSONObject u = r.db.userByMobile(r.p("mobile"));
        if (u == null) throw Req.err("该手机号尚未注册");
        if (r.p("password").isEmpty()) throw Req.err("请输入新密码");
        SmsGateway.check(r.db, r.p("mobile"), SmsGateway.RESET_PWD, r.p("code"), true);
        u.put("password", r.p("password").toLowerCase());
        return session(r, u);
    }

    /** Keeps a head photo (code 4008 when the file is no picture); with a token it becomes the avatar. */
    static JSONObject headUpload(Req r) throws IOException {
        String name = storePhoto(r);
        JSONObject u = r.user();
        if (u != null) {
            JSONArray imgs = u.getJSONArray("userImgs");
            if (imgs.isEmpty()) imgs.add(photo(name));
            else imgs.set(0, photo(name));
        }
        JSONObject d = new JSONObject();
        d.put("pkid", name);
        d.put("url", r.url(name));
        return Req.ok(d);
    }

    /** Stores the "file" part as an uploaded photo and returns its name (which is also its pkid). */
    static String storePhoto(Req r) throws IOException {
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0 || ImageIO.read(new ByteArrayInputStream(file)) == null)
            throw new Req.ApiError("4008", "照片不合格，请重新选择一张清晰的照片");
        String name = r.db.id("p") + (file[0] == (byte) 0xFF ? ".jpg" : file[0] == 'G' ? ".gif" : ".png");
        r.db.photos.put(name, file);
        return name;
    }

    static JSONObject photo(String name) {
        JSONObject p = new JSONObject();
        p.put("pkid", name);
        p.put("name", name);
        return p;
    }

    static String checkMobile(Req r) {
        String mobile = r.p("mobile");
        if (!mobile.matches("1\\d{10}")) throw Req.err("请输入正确的手机号");
        return mobile;
    }

    /** A new token beside datas {used, like, userSig, user}. */
    static JSONObject session(Req r, JSONObject u) {
        JSONObject d = new JSONObject();
        d.put("used", String.valueOf(u.getIntValue("used")));
        d.put("like", String.valueOf(u.getIntValue("like")));
        d.put("userSig", u.getString("userSig"));
        d.put("user", userData(r, u));
        JSONObject out = Req.ok(d);
        out.put("token", r.db.newToken(u));
        return out;
    }

    /** UserData: the profile as its owner sees it. */
    public static JSONObject userData(Req r, JSONObject u) {
        JSONObject o = new JSONObject();
        for (String k : Db.PROFILE) o.put(k, Req.s(u.get(k)));
        o.put("pkid", u.getString("pkid"));
        o.put("used", String.valueOf(u.getIntValue("used")));
        o.put("like", String.valueOf(u.getIntValue("like")));
        JSONArray imgs = new JSONArray();
        for (Object p : u.getJSONArray("userImgs")) {
            JSONObject img = new JSONObject();
            img.put("pkid", ((JSONObject) p).getString("pkid"));
            img.put("url", r.url(((JSONObject) p).getString("name")));
            imgs.add(img);
        }
        o.put("userImgs", imgs);
        o.put("headPortrait", imgs.isEmpty() ? "" : imgs.getJSONObject(0).getString("url"));
        o.put("canSendLike", String.valueOf(r.db.likesLeft(u)));
        o.put("canAttention", String.valueOf(r.db.locksLeft(u)));
        o.put("couponCount", String.valueOf(r.db.couponsOf(u.getString("pkid")).size()));
        return o;
    }

    /**
     * Another user as the caller sees them (MeetData, LeaderData, UserDetailData.user, and the
     * friend/lock/black rows): no mobile, ID card or mail; the caller's own daily quotas; whether
     * a friend ("1"/"0") or locked by the caller ("2"/"0"); the activity they have joined.
     */
    public static JSONObject publicUser(Req r, JSONObject u) {
        JSONObject o = userData(r, u), me = r.user();
        o.put("mobile", "");
        o.put("idCard", "");
        o.put("email", "");
        o.put("couponCount", "");
        o.put("canSendLike", me == null ? "0" : String.valueOf(r.db.likesLeft(me)));
        o.put("canAttention", me == null ? "0" : String.valueOf(r.db.locksLeft(me)));
        String pk = u.getString("pkid");
        o.put("isMyFriend", me != null && r.db.areFriends(me.getString("pkid"), pk) ? "1" : "0");
        o.put("isLocked", me != null && r.db.hasLocked(me.getString("pkid"), pk) ? "2" : "0");
        JSONObject current = r.db.currentOrder(pk);
        o.put("activityPkid", current == null ? "" : current.getString("activityPkid"));
        o.put("name", o.getString("nickName"));
        o.put("img", o.getString("headPortrait"));
        o.put("userPkid", pk);
        return o;
    }
}
