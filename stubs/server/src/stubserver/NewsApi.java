// Part of the stand-in for the app's own backend (which can't be had here): articles, praises
// (once per user) and comments (only the writer may delete one).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class NewsApi {
    public static void register(BackendServer s) {
        s.handle("/boo/news/list", NewsApi::list);
        s.handle("/boo/news/praise", r -> {
            String me = r.me().getString("pkid"), pkid = article(r).getString("pkid");
            if (r.db.praises.stream().anyMatch(p -> p.getString("userPkid").equals(me) && p.getString("articlePkid").equals(pkid)))
                throw Req.err("你已经赞过了");
            JSONObject p = new JSONObject();
            p.put("userPkid", me);
            p.put("articlePkid", pkid);
            r.db.praises.add(p);
            return Req.ok(null);
        });
        s.handle("/boo/news/comment/list", r -> {
            String pkid = article(r).getString("pkid");
            List<JSONObject> all = r.db.comments.stream().filter(c -> c.getString("articlePkid").equals(pkid)).collect(Collectors.toList());
            java.util.Collections.reverse(all);
            all.sort(Comparator.comparing((JSONObject c) -> c.getString("commentDate")).reversed());
            JSONArray items = new JSONArray();
            for (JSONObject c : r.page(all, 10)) {
                JSONObject u = AccountApi.userData(r, r.db.userByPkid(c.getString("userPkid"))), d = new JSONObject();
                for (String k : new String[]{"pkid", "userPkid", "content", "commentDate"}) d.put(k, c.getString(k));
                d.put("nickName", u.getString("nickName"));
                d.put("headPortrait", u.getString("headPortrait"));
                items.add(d);
            }
            return Req.ok(Req.list(items));
        });
        s.handle("/boo/news/comment/submit", r -> {
            JSONObject me = r.me(), a = article(r);
            if (!"1".equals(a.getString("isAllowComment"))) throw Req.err("该文章暂不开放评论");
            if (r.p("content").isEmpty()) throw Req.err("请输入评论内容");
            JSONObject c = new JSONObject();
            c.put("pkid", r.db.id("m"));
            c.put("articlePkid", a.getString("pkid"));
            c.put("userPkid", me.getString("pkid"));
            c.put("content", r.p("content"));
            c.put("commentDate", Db.now());
            r.db.comments.add(c);
            return Req.ok(null);
        });
        s.handle("/boo/news/comment/delete", r -> {
            JSONObject me = r.me(), c = Db.find(r.db.comments, "pkid", r.p("pkid"));
            if (c == null) throw Req.err("评论不存在");
            if (!c.getString("userPkid").equals(me.getString("pkid"))) throw Req.err("只能删除自己的评论");
            r.db.comments.remove(c);
            return Req.ok(null);
        });
    }

    /** Newest first, 10 a page, and the hot articles. */
    static JSONObject list(Req r) {
        List<JSONObject> all = r.db.articles.stream().sorted(Comparator.comparing((JSONObject a) -> a.getString("pubDate")).reversed())
                .collect(Collectors.toList());
        JSONArray items = new JSONArray(), hots = new JSONArray();
        for (JSONObject a : r.page(all, 10)) items.add(blogData(r, a));
        for (JSONObject a : all) if ("1".equals(a.getString("isHot"))) hots.add(blogData(r, a));
        JSONObject d = new JSONObject();
        d.put("page", Req.list(items));
        d.put("hots", hots);
        return Req.ok(d);
    }

    static JSONObject article(Req r) {
        JSONObject a = r.db.article(r.p("articlePkid"));
        if (a == null) throw Req.err("文章不存在");
        return a;
    }

    /** BlogData. */
    static JSONObject blogData(Req r, JSONObject a) {
        JSONObject d = new JSONObject(), me = r.user();
        String pkid = a.getString("pkid");
        for (String k : new String[]{"pkid", "title", "desc", "content", "pubDate", "visitNumber", "isAllowComment"}) d.put(k, Req.s(a.get(k)));
        d.put("thumbnail", r.url(a.getString("thumbnail")));
        d.put("commentNumber", String.valueOf(r.db.comments.stream().filter(c -> c.getString("articlePkid").equals(pkid)).count()));
        d.put("praiseNumber", String.valueOf(r.db.praises.stream().filter(p -> p.getString("articlePkid").equals(pkid)).count()));
        d.put("isPraised", me != null && r.db.praises.stream().anyMatch(p -> p.getString("articlePkid").equals(pkid)
                && p.getString("userPkid").equals(me.getString("pkid"))) ? "1" : "0");
        return d;
    }
}
