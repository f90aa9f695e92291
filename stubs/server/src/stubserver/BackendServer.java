// Part of the stand-in for the app's own backend (which can't be had here): the HTTP server on a
// loopback port. Every /boo/... path answers a POST (form or multipart) with the app's envelope;
// /img/NAME serves the pictures the data names; /f/protocol and /f/note are plain HTML pages.
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {
    /** Answers one path: returns the whole reply (Req.ok / Req.fail), or throws Req.ApiError. */
    public interface Handler {
        JSONObject handle(Req r) throws Exception;
    }

    /** The two web pages the app opens: the user agreement and the sign-up notes. */
    static final Map<String, String> PAGES = Map.of(
            "/f/protocol", page("用户协议", "使用本应用即表示你同意本协议。",
                    "请如实填写个人资料，并对账号下的一切行为负责。", "不得发布违法、骚扰或侵犯他人权益的内容。"),
            "/f/note", page("报名须知", "报名前请确认活动的时间、集合地点与费用。",
                    "报名成功后名额为你保留，请按时参加。", "活动开始前可在订单中申请退款。"));

    static String page(String title, String... lines) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + String.join("</p><p>", lines) + "</p></body></html>";
    }

    private final Db db = Db.load();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final HttpServer http;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        AccountApi.register(this);
        ActivityApi.register(this);
        OrderApi.register(this);
        SocialApi.register(this);
        NewsApi.register(this);
        MineApi.register(this);
        ImApi.register(this);
        http.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + getPort(); }

    public void stop() { http.stop(0); }

    public Db db() { return db; }

    public void handle(String path, Handler h) { handlers.put(path, h); }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                byte[] img;
                synchronized (db) { img = db.image(path.substring(5)); }
                if (img == null) reply(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
                else reply(ex, 200, img[0] == (byte) 0xFF ? "image/jpeg" : img[0] == 'G' ? "image/gif" : "image/png", img);
                return;
            }
            if (PAGES.containsKey(path)) {
                reply(ex, 200, "text/html;charset=UTF-8", PAGES.get(path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Handler h = handlers.get(path);
            JSONObject out;
            if (h == null) {
                out = Req.fail("404", "接口不存在");
            } else {
                try {
                    Req r = new Req(db, ex);
                    synchronized (db) {
                        db.expireOrders();
                        out = h.handle(r);
                    }
                } catch (Req.ApiError e) {
                    out = Req.fail(e.code, e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    out = Req.fail("500", "服务器开小差了，请稍后再试");
                }
            }
            if (!path.equals("/im/poll")) System.out.println("[server] " + path + " -> " + out.getString("code"));
            reply(ex, 200, "application/json;charset=UTF-8", out.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // a connection a request: no idle keep-alive connection for the app's client pool to find closed
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] a) throws InterruptedException {
        BackendServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8090);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }
}
