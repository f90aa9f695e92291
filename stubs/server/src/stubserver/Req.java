// Part of the stand-in for the app's own backend (which can't be had here): one request's
// parameters (form or multipart), the caller's user, image URLs, and the reply envelope.
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Req {
    /** A business error: the reply is {"code":code,"msg":msg}. */
    public static class ApiError extends RuntimeException {
        public final String code;
        public ApiError(String code, String msg) { super(msg); this.code = code; }
    }

    public final Db db;
    public final String path;
    public final String host;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();

    Req(Db db, HttpExchange ex) throws IOException {
        this.db = db;
        path = ex.getRequestURI().getPath();
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "127.0.0.1" : h;
        if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        else form(new String(body, StandardCharsets.UTF_8));
    }

    private void form(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Splits the body on the boundary; ISO-8859-1 keeps every byte as one char. */
    private void multipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote("--" + boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String head = part.substring(0, end), content = part.substring(end + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attr(head, "filename") != null) files.put(name, bytes);
            else params.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    /** The parameter, trimmed, or "" when absent. */
    public String p(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    public long num(String key, long def) {
        try { return Long.parseLong(p(key)); } catch (NumberFormatException e) { return def; }
    }

    public BigDecimal money(String key) {
        try { return new BigDecimal(p(key)); } catch (NumberFormatException e) { return BigDecimal.ZERO; }
    }

    /** The user of the token parameter, or null. */
    public JSONObject user() { return db.userByToken(p("token")); }

    /** The user of the token parameter; an error when there is none. */
    public JSONObject me() {
        JSONObject u = user();
        if (u == null) throw new ApiError("1002", "请先登录");
        return u;
    }

    /** The absolute URL of an image the server holds, "" for none. */
    public String url(String name) {
        return name == null || name.isEmpty() ? "" : "http://" + host + "/img/" + name;
    }

    /** pageNo (from 1) of pageSize (or def) items. */
    public <T> List<T> page(List<T> all, int def) {
        long size = Math.max(1, num("pageSize", def)), no = Math.max(1, num("pageNo", 1));
        long from = (no - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    public static JSONObject ok(Object datas) {
        JSONObject o = new JSONObject();
        o.put("code", "0");
        o.put("msg", "");
        o.put("datas", datas == null ? new JSONObject() : datas);
        return o;
    }

    public static JSONObject fail(String code, String msg) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }

    public static ApiError err(String msg) { return new ApiError("1001", msg); }

    /** {"list": items} as the list pages read it. */
    public static JSONObject list(List<?> items) {
        JSONObject o = new JSONObject();
        o.put("list", items);
        return o;
    }

    /** A JSON value as a string, "" for none. */
    public static String s(Object v) { return v == null ? "" : String.valueOf(v); }

    /** An amount as plain text without trailing zeros, e.g. "119.7", "0". */
    public static String yuan(BigDecimal v) {
        v = v.stripTrailingZeros();
        return v.signum() == 0 ? "0" : v.toPlainString();
    }

    public static BigDecimal dec(Object v) {
        try { return new BigDecimal(s(v).isEmpty() ? "0" : s(v)); } catch (NumberFormatException e) { return BigDecimal.ZERO; }
    }
}
