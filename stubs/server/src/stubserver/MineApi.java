// Part of the stand-in for the app's own backend (which can't be had here): my profile and its
// fields, my photos (at most 6, the first is the avatar), password, mobile and feedback.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

public class MineApi {
    /** The fields MineInfoActivity may send. */
    static final List<String> EDITABLE = Arrays.asList("nickName", "gender", "birthday", "signature", "job", "industry", "country",
            "trace", "something", "music", "movie", "sport", "book", "place", "food", "dislike");

    public static void register(BackendServer s) {
        s.handle("/boo/my/info/detail", r -> {
            JSONObject me = r.me(), d = new JSONObject();
            d.put("used", String.valueOf(me.getIntValue("used")));
            d.put("like", String.valueOf(me.getIntValue("like")));
            d.put("user", AccountApi.userData(r, me));
            return Req.ok(d);
        });
        s.handle("/boo/my/info/update", r -> {
            JSONObject me = r.me();
            if (r.params.containsKey("nickName") && r.p("nickName").isEmpty()) throw Req.err("昵称不能为空");
            if (r.params.containsKey("gender") && !r.p("gender").matches("[12]")) throw Req.err("性别不正确");
            for (String k : EDITABLE) if (r.params.containsKey(k)) me.put(k, r.p(k));
            return Req.ok(null);
        });
        s.handle("/boo/file/upload", r -> {
            JSONObject me = r.me();
            JSONArray imgs = me.getJSONArray("userImgs");
            if (imgs.size() >= 6) throw Req.err("最多只能上传6张照片");
            imgs.add(AccountApi.photo(AccountApi.storePhoto(r)));
            return Req.ok(null);
        });
        s.handle("/boo/file/delete", r -> {
            JSONArray imgs = r.me().getJSONArray("userImgs");
            if (!imgs.removeIf(p -> ((JSONObject) p).getString("pkid").equals(r.p("pkid")))) throw Req.err("照片不存在");
            return Req.ok(null);
        });
        s.handle("/boo/my/checkpwd", r -> {
            if (!Db.passwordOk(r.me(), r.p("password"))) throw Req.err("密码错误");
            return Req.ok(null);
        });
        s.handle("/boo/my/modpwd", r -> {
            JSONObject me = r.me();
            if (!Db.passwordOk(me, r.p("password"))) throw Req.err("原密码错误");
            if (r.p("newpassword").isEmpty()) throw Req.err("请输入新密码");
            if (!r.p("newpassword").equalsIgnoreCase(r.p("repassword"))) throw Req.err("两次输入的新密码不一致");
            me.put("password", r.p("newpassword").toLowerCase());
            return Req.ok(null);
        });
        s.handle("/boo/my/modmobile", r -> {
            JSONObject me = r.me();
            String mobile = AccountApi.checkMobile(r);
            if (r.db.userByMobile(mobile) != null) throw Req.err("该手机号已被使用");
            SmsGateway.check(r.db, mobile, SmsGateway.CHANGE_MOBILE, r.p("code"), true);
            me.put("mobile", mobile);
            return Req.ok(null);
        });
        s.handle("/boo/my/feedback", r -> {
            JSONObject me = r.me(), f = new JSONObject();
            if (r.p("content").isEmpty()) throw Req.err("请输入反馈内容");
            f.put("pkid", r.db.id("k"));
            f.put("userPkid", me.getString("pkid"));
            f.put("content", r.p("content"));
            f.put("time", Db.now());
            r.db.feedback.add(f);
            return Req.ok(null);
        });
    }
}
