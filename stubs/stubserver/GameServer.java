/*
 * Stand-in for the game's one-server, account, pay and analytics servers, which cannot be reached
 * here. One small JDK HTTP server (com.sun.net.httpserver) on 127.0.0.1:18766 answers every
 * endpoint the SDK calls, computing each answer from what the request carries; the pay channels
 * come from pay-channels.json beside this class. Bases: /oneserver (one-server), /ydaccount
 * (account), /ydpay (pay), /sa/track (analytics). Every request is logged and recorded
 * (received()), so tests can see what the app sent. A "?debug" query is ignored.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class GameServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18766;
    public static final String BASE = "http://" + HOST + ":" + PORT;
    public static final String SFT_PAY_URL = BASE + "/ydpay/sft/pay";
    /** Stand-in merchant keys; nothing outside this server checks what they sign. */
    private static final String WX_PARTNER_ID = "1900000109";
    private static final String WX_API_KEY = "stub-wechat-api-key";
    private static final String SIGN_KEY = "stub-server-sign-key";

    /** One request as the server received it. */
    public static final class Received {
        public final String path;   // without the query
        public final String query;  // null when there was none
        public final String method;
        public final String body;   // UTF-8 text, "" when empty

        Received(String path, String query, String method, String body) {
            this.path = path;
            this.query = query;
            this.method = method;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + body;
        }
    }

    private interface Endpoint {
        Reply answer(Received req);
    }

    private static final class Reply {
        final int status;
        final String contentType;
        final String text;

        Reply(int status, String contentType, String text) {
            this.status = status;
            this.contentType = contentType;
            this.text = text;
        }
    }

    private static GameServer running;

    private final HttpServer http;
    private final ExecutorService executor;
    private final List<Received> received = new ArrayList<>();
    private final Map<String, Endpoint> routes = new LinkedHashMap<>();
    /** Order id and partner order id → pay state ("unpaid" / "paid"), both keys for one order. */
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    /** Order id → the partner (game) order id it was created for. */
    private final Map<String, String> partnerOrderIds = new ConcurrentHashMap<>();
    private final Map<String, Boolean> knownUsers = new ConcurrentHashMap<>();
    private final AtomicLong orderSeq = new AtomicLong();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** Starts the server once and returns the running instance on every later call. */
    public static synchronized GameServer start() {
        if (running == null) {
            try {
                running = new GameServer();
            } catch (IOException e) {
                throw new IllegalStateException("GameServer cannot listen on " + HOST + ":" + PORT, e);
            }
        }
        return running;
    }

    private GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "GameServer");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);

        routes.put("POST /oneserver/common/acitivation", this::appChannelDefine);
        routes.put("POST /oneserver/common/getAppChannelDefine", this::appChannelDefine);
        routes.put("POST /oneserver/login/getSession", this::session);
        routes.put("POST /oneserver/pay/addOrder", this::oneServerOrder);
        routes.put("POST /oneserver/risk/roleUpload", this::roleUpload);
        routes.put("POST /oneserver/user/userinfo/upload", this::userInfoUpload);
        routes.put("POST /ydaccount/operate/activity", this::accountActivity);
        routes.put("GET /ydaccount/thirdPartLogin/getWxSignature.json", this::wxSignature);
        routes.put("POST /ydpay/pay/getPayChannel", this::payChannels);
        routes.put("POST /ydpay/pay/addOrder", this::payOrder);
        routes.put("POST /ydpay/pay/getOrder", this::payOrderState);
        routes.put("POST /ydpay/return/aliapp", this::aliAppReturn);
        routes.put("POST /ydpay/sft/pay", this::sftPayPage);
        routes.put("POST /sa/track", this::track);

        http.start();
        System.out.println("[GameServer] listening on " + BASE);
    }

    public void stop() {
        synchronized (GameServer.class) {
            http.stop(0);
            executor.shutdownNow();
            if (running == this) {
                running = null;
            }
        }
        System.out.println("[GameServer] stopped");
    }

    /** A copy of every request received so far, oldest first. */
    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void clear() {
        synchronized (received) {
            received.clear();
        }
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            byte[] raw = readAll(ex.getRequestBody());
            Received req = new Received(path, query, method, new String(raw, StandardCharsets.UTF_8));
            synchronized (received) {
                received.add(req);
            }
            System.out.println("[GameServer] " + method + " " + path + " " + raw.length + " bytes");

            Endpoint endpoint = routes.get(method + " " + path);
            Reply reply;
            if (endpoint != null) {
                reply = endpoint.answer(req);
            } else if (routes.containsKey("GET " + path) || routes.containsKey("POST " + path)) {
                reply = new Reply(405, "text/plain; charset=utf-8", "method not allowed");
            } else {
                reply = new Reply(404, "text/plain; charset=utf-8", "not found: " + path);
            }
            byte[] out = reply.text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    private Reply json(JsonObject o) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(o));
    }

    private static JsonObject result(int code, String descr) {
        JsonObject r = new JsonObject();
        r.addProperty("resultCode", code);
        r.addProperty("resultDescr", descr);
        return r;
    }

    /** {"result": {resultCode, resultDescr}}, the wrapper every endpoint but the user-info upload uses. */
    private static JsonObject wrapped(int code, String descr) {
        JsonObject o = new JsonObject();
        o.add("result", result(code, descr));
        return o;
    }

    private static JsonObject ok() {
        return wrapped(200, "success");
    }

    private static JsonObject badRequest(String why) {
        return wrapped(400, why);
    }

    /** The body as a JSON object, or null when it is not one. */
    private static JsonObject body(Received req) {
        try {
            JsonElement e = JsonParser.parseString(req.body);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static int integer(JsonObject o, String key, int fallback) {
        try {
            String s = str(o, key);
            return s.isEmpty() ? fallback : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> m = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return m;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                m.put(k, v);
            }
        }
        return m;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Lowercase hex digest of the UTF-8 text. */
    private static String hex(String algorithm, String text) {
        return hex(digest(algorithm, text));
    }

    private String nonce() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
    }

    private static String yuan(String fen) {
        try {
            return new java.math.BigDecimal(fen).movePointLeft(2).toPlainString();
        } catch (RuntimeException e) {
            return "0";
        }
    }

    private String newOrderId(String prefix) {
        return prefix + now("yyyyMMddHHmmss") + String.format("%04d", orderSeq.incrementAndGet() % 10000);
    }

    // ---------------------------------------------------------------- one-server

    private Reply appChannelDefine(Received req) {
        JsonObject in = body(req);
        if (in == null || !in.has("oneId")) {
            return json(badRequest("缺少oneId"));
        }
        JsonObject define = new JsonObject();
        define.add("oneId", in.get("oneId"));
        JsonObject out = ok();
        out.add("appChannelDefine", define);
        out.add("bizSwitch", new JsonObject());
        return json(out);
    }

    private Reply session(Received req) {
        JsonObject in = body(req);
        String token = str(in, "token");
        String userId = str(in, "userId");
        if (token.isEmpty() || userId.isEmpty()) {
            return json(wrapped(401, "token无效"));
        }
        JsonObject user = new JsonObject();
        user.addProperty("oneId", integer(in, "oneId", 0));
        user.addProperty("userId", userId);
        user.addProperty("userName", "user_" + userId);
        user.addProperty("nickName", "玩家" + userId);
        user.addProperty("createTime", now("yyyy-MM-dd HH:mm:ss"));
        user.addProperty("userType", 1);
        user.addProperty("realNameStatus", false);
        user.addProperty("adult", false);
        user.addProperty("age", 0);
        user.addProperty("firstJoin", knownUsers.putIfAbsent(userId, Boolean.TRUE) == null);
        JsonObject ext = obj(in, "extArgs");
        user.add("extArgs", ext != null ? ext : new JsonObject());
        JsonObject out = ok();
        out.add("userInfo", user);
        return json(out);
    }

    private Reply oneServerOrder(Received req) {
        JsonObject charge = obj(body(req), "chargeData");
        if (charge == null) {
            return json(badRequest("缺少chargeData"));
        }
        String orderId = newOrderId("ONE");
        String partnerOrderId = str(charge, "partnerOrderId");
        remember(orderId, partnerOrderId);
        JsonObject info = new JsonObject();
        info.addProperty("orderId", orderId);
        info.addProperty("partnerOrderId", partnerOrderId);
        info.add("money", charge.has("money") ? charge.get("money") : null);
        JsonObject out = ok();
        out.add("orderInfo", info);
        out.add("extData", new JsonObject());
        return json(out);
    }

    private Reply roleUpload(Received req) {
        JsonObject in = body(req);
        if (in == null || str(in, "roleId").isEmpty()) {
            return json(badRequest("缺少roleId"));
        }
        return json(ok());
    }

    private Reply userInfoUpload(Received req) {
        JsonObject in = body(req);
        if (in == null || str(in, "platformUserId").isEmpty()) {
            return json(result(400, "缺少platformUserId"));
        }
        return json(result(200, "success"));   // plain CommonResult, not wrapped
    }

    // ---------------------------------------------------------------- account

    private Reply accountActivity(Received req) {
        JsonObject in = body(req);   // a JSON object of string params; a form body is read too
        String gameId = in != null ? str(in, "gameId") : params(req.body).get("gameId");
        if (gameId == null || gameId.isEmpty()) {
            gameId = params(req.query).get("gameId");
        }
        if (gameId == null || gameId.isEmpty()) {
            return json(badRequest("缺少gameId"));
        }
        return json(ok());
    }

    private Reply wxSignature(Received req) {
        String gameId = params(req.query).get("gameId");
        if (gameId == null || gameId.isEmpty()) {
            return json(badRequest("缺少gameId"));
        }
        String noncestr = nonce();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject out = ok();
        out.addProperty("noncestr", noncestr);
        out.addProperty("timestamp", timestamp);
        out.addProperty("signature", hex("SHA-1", "gameId=" + gameId + "&noncestr=" + noncestr + "&timestamp=" + timestamp));
        out.addProperty("securitykey", hex("MD5", SIGN_KEY + "&gameId=" + gameId + "&noncestr=" + noncestr));
        return json(out);
    }

    // ---------------------------------------------------------------- pay

    private Reply payChannels(Received req) {
        JsonObject in = body(req);
        if (in == null) {
            return json(badRequest("请求格式错误"));
        }
        if (str(in, "userId").isEmpty()) {
            return json(wrapped(401, "用户未登录"));
        }
        JsonObject out = ok();
        out.add("payChannelList", loadChannels());
        return json(out);
    }

    private static JsonArray loadChannels() {
        InputStream in = GameServer.class.getResourceAsStream("pay-channels.json");
        if (in == null) {
            throw new IllegalStateException("pay-channels.json is not on the class path");
        }
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void remember(String orderId, String partnerOrderId) {
        orders.put(orderId, "unpaid");
        if (partnerOrderId != null && !partnerOrderId.isEmpty()) {
            orders.put(partnerOrderId, "unpaid");
            partnerOrderIds.put(orderId, partnerOrderId);
        }
    }

    private Reply payOrder(Received req) {
        JsonObject in = body(req);
        JsonObject charge = obj(in, "chargeData");
        if (charge == null) {
            return json(badRequest("缺少chargeData"));
        }
        int paymentId = integer(charge, "paymentId", -1);
        String money = str(charge, "money");
        String partnerOrderId = str(charge, "partnerOrderId");
        String product = str(charge, "productName");
        String gameId = str(in, "gameId");
        String orderId = newOrderId("YD");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        JsonObject out = ok();
        JsonObject charged = new JsonObject();
        JsonObject ext = new JsonObject();
        switch (paymentId) {
            case 1:
            case 5: { // Alipay app pay: the order string PayTask.payV2 takes
                JsonObject biz = new JsonObject();
                biz.addProperty("out_trade_no", orderId);
                biz.addProperty("total_amount", yuan(money));
                biz.addProperty("subject", product);
                biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
                String unsigned = "app_id=2021000" + (gameId.isEmpty() ? "0" : enc(gameId))
                        + "&biz_content=" + enc(biz.toString())
                        + "&charset=utf-8&method=alipay.trade.app.pay"
                        + "&notify_url=" + enc(BASE + "/ydpay/return/aliapp")
                        + "&sign_type=RSA2&timestamp=" + enc(now("yyyy-MM-dd HH:mm:ss")) + "&version=1.0";
                // Alipay's RSA2 sign type means an SHA256withRSA signature made with the
                // merchant's private key. In this stub, sign is only the Base64 of an SHA-256
                // digest of the unsigned string followed by SIGN_KEY.
                String sign = Base64.getEncoder().encodeToString(digest("SHA-256", unsigned + SIGN_KEY));
                charged.addProperty("resultStr", unsigned + "&sign=" + enc(sign));
                break;
            }
            case 3: { // WeChat Pay: the PayReq fields, signed the way WeChat signs them
                String appId = "wx" + hex("SHA-1", "wechat-" + gameId).substring(0, 16);
                String prepayId = "wx" + now("ddHHmmss") + nonce().substring(0, 24);
                String nonceStr = nonce();
                String sign = hex("MD5", "appid=" + appId + "&noncestr=" + nonceStr + "&package=Sign=WXPay"
                        + "&partnerid=" + WX_PARTNER_ID + "&prepayid=" + prepayId + "&timestamp=" + timestamp
                        + "&key=" + WX_API_KEY).toUpperCase(Locale.ROOT);
                charged.addProperty("agentId", WX_PARTNER_ID);
                charged.addProperty("resultStr", sign);
                ext.addProperty("arg1", appId);
                ext.addProperty("arg2", prepayId);
                ext.addProperty("arg3", nonceStr);
                ext.addProperty("arg4", "Sign=WXPay");
                break;
            }
            case 2: { // ShengFuTong web pay: the form the web view posts to the pay page
                String form = "orderNo=" + enc(orderId) + "&orderAmount=" + enc(yuan(money))
                        + "&productName=" + enc(product) + "&orderTime=" + enc(now("yyyyMMddHHmmss"))
                        + "&notifyUrl=" + enc(BASE + "/ydpay/sft/notify") + "&signType=MD5";
                charged.addProperty("resultStr", form + "&signMsg=" + hex("MD5", form + SIGN_KEY).toUpperCase(Locale.ROOT));
                charged.addProperty("payWeb", SFT_PAY_URL);
                break;
            }
            case 4: { // phone recharge card: the card is checked at once, and here it never charges
                out = str(charge, "duoduoAccount").isEmpty() || str(charge, "duoduoPwd").isEmpty()
                        ? wrapped(3002, "充值卡卡号或密码为空") : wrapped(3001, "充值卡未充值成功");
                break;
            }
            default:
                return json(badRequest("不支持的支付方式:" + str(charge, "paymentId")));
        }
        remember(orderId, partnerOrderId);
        charged.addProperty("timestamp", timestamp);
        charged.addProperty("orderId", orderId);
        charged.add("extArgs", ext);
        out.add("chargeResult", charged);
        return json(out);
    }

    private Reply payOrderState(Received req) {
        JsonObject in = body(req);
        JsonObject pr = obj(in, "payResult");
        if (pr == null) {
            pr = in;   // also accept a bare PayResult
        }
        String key = str(pr, "partnerOrderId");
        if (key.isEmpty()) {
            key = str(pr, "orderId");
        }
        String state = key.isEmpty() ? null : orders.get(key);
        if (state == null) {
            return json(wrapped(404, "订单不存在"));
        }
        JsonObject out = ok();
        out.addProperty("payStatus", state);
        return json(out);
    }

    private Reply aliAppReturn(Received req) {
        Map<String, String> f = params(req.body);
        String status = f.containsKey("resultStatus") ? f.get("resultStatus") : "";
        if ("9000".equals(status)) {
            markPaid(f.get("result"));
            return json(wrapped(200, "支付成功"));
        }
        int code;
        try {
            code = Integer.parseInt(status);
        } catch (NumberFormatException e) {
            code = 400;
        }
        return json(wrapped(code, "8000".equals(status) ? "支付结果确认中" : "未支付"));
    }

    /** Marks the order named by out_trade_no in Alipay's result JSON, when there is one, as paid. */
    private void markPaid(String alipayResult) {
        try {
            JsonObject r = JsonParser.parseString(alipayResult).getAsJsonObject();
            String orderId = str(obj(r, "alipay_trade_app_pay_response"), "out_trade_no");
            if (orders.containsKey(orderId)) {
                orders.put(orderId, "paid");
                String partner = partnerOrderIds.get(orderId);
                if (partner != null) {
                    orders.put(partner, "paid");
                }
            }
        } catch (RuntimeException ignored) {
            // not a result this server can read: nothing to mark
        }
    }

    private Reply sftPayPage(Received req) {
        Map<String, String> f = params(req.body);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>盛付通支付</title></head><body>"
                + "<p>订单 " + esc(f.get("orderNo")) + "，金额 " + esc(f.get("orderAmount")) + " 元</p>"
                + "<p>此页面为测试替身，不会真正扣款。</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- analytics

    private Reply track(Received req) {
        JsonObject in = body(req);
        if (in == null || str(in, "event").isEmpty()) {
            return json(badRequest("缺少event"));
        }
        return json(ok());
    }
}
