// Stand-in for the game's access server (accounts, login check, orders, BI): a small
// in-memory HTTP server on 127.0.0.1, not the real server.
package accessserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class AccessServer {
    private static HttpServer server;
    private static JSONObject gpReal;
    private static long nextUid = 100001;
    private static long nextOrder = 1;
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, Long> uids = new HashMap<>();
    private static final Map<String, Map<String, String>> orders = new HashMap<>();
    private static final Set<String> paid = new HashSet<>();
    private static final List<Map<String, String>> bi = new ArrayList<>();
    private static Map<String, String> lastHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public static synchronized void start() {
        if (server != null) return;
        try {
            gpReal = JSON.parseObject(Files.readString(Path.of("stubs/access-server/gpreal.json")));
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1",
                    Integer.getInteger("access.port", 18231)), 0);
            s.createContext("/", AccessServer::exchange);
            // started from a daemon thread so the dispatcher thread is a daemon too
            Thread t = new Thread(s::start);
            t.setDaemon(true);
            t.start();
            t.join();
            server = s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void markPaid(String serialNumber) {
        paid.add(serialNumber);
    }

    public static synchronized List<Map<String, String>> biEvents() {
        return new ArrayList<>(bi);
    }

    public static synchronized Map<String, String> lastHeaders() {
        return lastHeaders;
    }

    private static void exchange(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        Map<String, Object> out = new LinkedHashMap<>();
        synchronized (AccessServer.class) {
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k, v.get(0)));
            lastHeaders = headers;
            try {
                Object data = handle(ex.getRequestURI().getPath(), params);
                out.put("code", 0);
                out.put("msg", "ok");
                out.put("data", data);
            } catch (IllegalArgumentException e) {
                out.put("code", 1);
                out.put("msg", e.getMessage());
                out.put("data", null);
            }
        }
        byte[] body = JSON.toJSONString(out, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parse(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static Object handle(String path, Map<String, String> p) {
        switch (path) {
            case "/login/register.hl": {
                String account = p.get("account");
                if (empty(account) || empty(p.get("password")) || empty(p.get("productId")))
                    throw new IllegalArgumentException("参数错误");
                if (passwords.containsKey(account)) throw new IllegalArgumentException("账号已存在");
                passwords.put(account, p.get("password"));
                return user("fastaccess", account, account, new JSONObject());
            }
            case "/login/login.hl": {
                String account = p.get("passport");
                String password = passwords.get(account);
                if (password == null || !password.equals(p.get("password")))
                    throw new IllegalArgumentException("账号或密码错误");
                return user("fastaccess", account, account, new JSONObject());
            }
            case "/login/validate.hl": {
                String channel = p.get("channel"), channelUid = p.get("channelUid");
                if (empty(channel) || empty(channelUid) || empty(p.get("sessionId")))
                    throw new IllegalArgumentException("登录校验失败");
                JSONObject extendInfo = new JSONObject();
                if ("guopan".equals(channel) && gpReal.containsKey(channelUid))
                    extendInfo.put("gpReal", gpReal.get(channelUid));
                return user(channel, channelUid, p.get("nickName"), extendInfo);
            }
            case "/pay/order.hl": {
                if (empty(p.get("cpOrderId"))) throw new IllegalArgumentException("订单参数错误");
                String serial = "SN" + nextOrder++;
                orders.put(serial, p);
                return Map.of("serialNumber", serial);
            }
            case "/pay/query.hl": {
                String serial = p.get("serialNumber");
                if (serial == null || !orders.containsKey(serial)) throw new IllegalArgumentException("订单不存在");
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("serialNumber", serial);
                data.put("paid", paid.contains(serial));
                return data;
            }
            case "/bi/send.hl":
                bi.add(p);
                return Map.of("received", bi.size());
            default:
                throw new IllegalArgumentException("未知接口");
        }
    }

    private static Map<String, Object> user(String channel, String channelUid, String nickName, JSONObject extendInfo) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("uid", uids.computeIfAbsent(channel + "/" + channelUid, k -> nextUid++));
        u.put("accessToken", UUID.randomUUID().toString());
        u.put("channel", channel);
        u.put("channelUid", channelUid);
        u.put("nickName", nickName);
        u.put("extendInfo", extendInfo);
        return u;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
