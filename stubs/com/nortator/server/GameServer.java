/*
 * Stand-in for the game server (which can't be had here): a small HTTP server on this machine,
 * users kept in memory. It takes form POSTs under /sdk/ and answers
 * {"code":0,"message":"...","data":{...}}, a non-zero code for a refusal, computed from what it
 * is sent. Start it with: GameServer [port] [newest version].
 */
package com.nortator.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServer {
    private static class User {
        final String userId;
        int realNameStatus;
        int gender = -1;
        String nick = "";
        long coin = 1000;

        User(String userId) {
            this.userId = userId;
        }
    }

    private final HttpServer server;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(10000);
    private String newestVersion = "3.8.9";
    private String updateUrl = "";
    private String updateDesc = "";

    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sdk/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setNewestVersion(String version, String url, String desc) {
        newestVersion = version;
        updateUrl = url;
        updateDesc = desc;
    }

    public static void main(String[] args) throws IOException {
        GameServer gameServer = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        if (args.length > 1) gameServer.setNewestVersion(args[1], "http://127.0.0.1/download.apk", "新版本 " + args[1]);
        gameServer.start();
        System.out.println("game server on " + gameServer.server.getAddress());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JSONObject answer;
        try {
            answer = answer(exchange.getRequestURI().getPath().substring("/sdk/".length()), form);
        } catch (JSONException e) {
            answer = refusal(-1, e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, Map<String, String> form) throws JSONException {
        String deviceId = form.getOrDefault("deviceid", "");
        switch (path) {
            case "vivo/login": {
                if (form.getOrDefault("authtoken", "").isEmpty()) return refusal(1001, "登录凭证为空");
                User user = users.computeIfAbsent("vivo:" + deviceId, k -> new User(String.valueOf(nextId.getAndIncrement())));
                if ("1".equals(form.get("isrealname"))) user.realNameStatus = 1;
                return ok(session(user, 0));
            }
            case "vivo/guestlogin": {
                if (deviceId.isEmpty() || form.getOrDefault("authtoken", "").isEmpty()) return refusal(-1, "登录参数缺失");
                User user = users.get("guest:" + deviceId);
                if (user == null) {
                    if (!"1".equals(form.get("ignorecreation"))) return refusal(130104, "不支持创建本机账号");
                    user = new User(String.valueOf(nextId.getAndIncrement()));
                    users.put("guest:" + deviceId, user);
                }
                return ok(session(user, "1".equals(form.get("ignorerealname")) ? 0 : 2));
            }
            case "update": {
                boolean newer = compareVersions(newestVersion, form.getOrDefault("version", "")) > 0;
                return ok(new JSONObject().put("update", newer ? 1 : 0).put("version", newestVersion)
                        .put("url", updateUrl).put("desc", updateDesc));
            }
            default:
                break;
        }
        User user = sessions.get(form.getOrDefault("sdktoken", ""));
        if (!path.startsWith("account/") || user == null) return refusal(401, "请先登录");
        switch (path) {
            case "account/realname":
                return ok(realName(user, form.getOrDefault("name", ""), form.getOrDefault("idnumber", "")));
            case "account/avatar":
                return ok(new JSONObject().put("avatar", form.get("avatar")).put("url", avatarUrl(form.get("avatar"))));
            case "account/customavatar": {
                byte[] image = Base64.getDecoder().decode(form.getOrDefault("image", ""));
                if (image.length == 0) return refusal(1002, "图片为空");
                String avatar = "custom_" + user.userId + "_" + nextId.getAndIncrement();
                return ok(new JSONObject().put("avatar", avatar).put("url", avatarUrl(avatar)));
            }
            case "account/gender":
                user.gender = Integer.parseInt(form.getOrDefault("gender", "-1"));
                return ok(new JSONObject().put("gender", user.gender));
            case "account/nick": {
                String nick = form.getOrDefault("nick", "").trim();
                if (nick.isEmpty()) return refusal(1003, "昵称不能为空");
                long cost = "1".equals(form.get("modifycire")) ? 100 : 0;
                if (user.coin < cost) return refusal(1004, "金币不足");
                user.coin -= cost;
                user.nick = nick;
                return ok(new JSONObject().put("nick", nick).put("time", System.currentTimeMillis() / 1000)
                        .put("cost", cost).put("coin", user.coin));
            }
            default:
                return refusal(404, "未知接口 " + path);
        }
    }

    private JSONObject session(User user, int realNameLevel) throws JSONException {
        String sdkToken = UUID.randomUUID().toString();
        sessions.put(sdkToken, user);
        return new JSONObject().put("sdktoken", sdkToken).put("userid", user.userId)
                .put("loginid", "L" + user.userId).put("verifytoken", UUID.randomUUID().toString())
                .put("status", user.realNameStatus).put("realnamelevel", user.realNameStatus == 1 ? 0 : realNameLevel);
    }

    /** Checks the ID number: 18 characters with a valid birth date inside. Status 1 passed, 3 failed. */
    private JSONObject realName(User user, String name, String idNumber) throws JSONException {
        LocalDate birth = null;
        if (idNumber.matches("\\d{17}[\\dXx]")) {
            try {
                birth = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (RuntimeException e) {
                birth = null;
            }
        }
        LocalDate today = LocalDate.now();
        boolean valid = birth != null && !birth.isAfter(today);
        user.realNameStatus = valid ? 1 : 3;
        return new JSONObject().put("idnumber", idNumber).put("name", name).put("status", user.realNameStatus)
                .put("date", today.toString()).put("desc", valid ? "认证成功" : "身份证号码无效")
                .put("adult", valid && Period.between(birth, today).getYears() >= 18 ? 1 : 0);
    }

    private String avatarUrl(String avatar) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/avatar/" + avatar + ".png";
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = (i < x.length ? parse(x[i]) : 0) - (i < y.length ? parse(y[i]) : 0);
            if (diff != 0) return diff;
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("message", "ok").put("data", data);
    }

    private static JSONObject refusal(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
