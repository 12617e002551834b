/** Stand-in for the SDK's server: sign-in, session and token checks, customer-service config, orders and receipts. */
package sdkserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A small HTTP server on 127.0.0.1 that answers the paths the SDK calls from the request and its
 * own state: user ids per open id, the current token per user, orders and coin balances per uid.
 * All answers are JSON; every method is synchronized, so the state is safe across threads.
 */
public class SdkServer {
    private final int port;
    private HttpServer server;
    /** open id -> uid */
    private final Map<String, Integer> users = new HashMap<>();
    /** uid -> current token (absent once the session ended) */
    private final Map<String, String> tokens = new HashMap<>();
    /** uid -> coins */
    private final Map<String, Integer> balances = new HashMap<>();
    /** ordNum -> order */
    private final Map<String, Order> orders = new HashMap<>();
    private int nextUid = 10001;
    private int nextOrder = 1;
    private int nextToken = 1;

    /** One order as the server keeps it. state: 0 unpaid, 1 paid, 2 failed. */
    private static class Order {
        String uid;
        int saveValue;
        int state;
    }

    public SdkServer(int port) {
        this.port = port;
    }

    /** Binds 127.0.0.1:port and starts answering. */
    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public synchronized void setBalance(String uid, int coins) {
        balances.put(uid, coins);
    }

    public synchronized int getBalance(String uid) {
        Integer b = balances.get(uid);
        return b == null ? 0 : b;
    }

    /** Ends the user's current token, as if the account signed in elsewhere. */
    public synchronized void endSession(String uid) {
        tokens.remove(uid);
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject answer;
        int status = 200;
        try {
            Map<String, String> p = parse(readBody(ex.getRequestBody()));
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                parse(query).forEach(p::putIfAbsent);
            }
            answer = answer(ex.getRequestURI().getPath(), p);
        } catch (RuntimeException e) {
            answer = refuse(500, String.valueOf(e));
            status = 500;
        }
        if (answer == null) {
            answer = refuse(404, "not found");
            status = 404;
        }
        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The answer for one path, or null for an unknown path. */
    private synchronized JSONObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "/sdkcom/v2/union/login/ysdk.lg":
                return login(p);
            case "/sdkcom/v2/session/check":
                if (!isCurrent(p)) {
                    return refuse(1100, "账号已在其他设备登录");
                }
                JSONObject online = new JSONObject(true);
                online.put("online", true);
                return ok(online);
            case "/sdkcom/v2/token/check":
                return isCurrent(p) ? ok(new JSONObject(true)) : refuse(1101, "登录已失效，请重新登录");
            case "/sdkcom/v2/config/customerservice":
                String base = "http://127.0.0.1:" + port;
                JSONObject kefu = new JSONObject(true);
                kefu.put("kefuUrl", base + "/kefu/index.html");
                kefu.put("kefuServ", base + "/kefu/");
                return ok(kefu);
            case "/sdk/trade/v1/order/create/ysdk":
                return createOrder(p);
            case "/sdk/trade/v1/receipt/ysdk/receive":
                return receive(p);
            case "/sdk/trade/v1/order/fail":
                Order order = orders.get(p.get("ordNum"));
                if (order == null) {
                    return refuse(1202, "订单不存在");
                }
                order.state = 2;
                return ok(new JSONObject(true));
            default:
                return null;
        }
    }

    private JSONObject login(Map<String, String> p) {
        String openid = p.get("openid");
        if (empty(openid) || empty(p.get("openkey"))) {
            return refuse(1001, "缺少openid或openkey");
        }
        boolean first = !users.containsKey(openid);
        if (first) {
            users.put(openid, nextUid++);
        }
        int uid = users.get(openid);
        String token = "tk" + uid + "_" + (nextToken++) + "_" + Long.toHexString(System.nanoTime());
        tokens.put(String.valueOf(uid), token);
        JSONObject data = new JSONObject(true);
        data.put("id", uid);
        data.put("token", token);
        data.put("firstLgn", first);
        data.put("cuid", String.valueOf(uid));
        data.put("username", p.get("ysdkLoginType") + "_" + openid);
        return ok(data);
    }

    private boolean isCurrent(Map<String, String> p) {
        String token = tokens.get(p.get("uid"));
        return token != null && token.equals(p.get("token"));
    }

    private JSONObject createOrder(Map<String, String> p) {
        String uid = p.get("uid");
        if (empty(p.get("cpOrderId")) || empty(p.get("price")) || empty(uid)) {
            return refuse(1201, "参数错误");
        }
        int saveValue;
        try {
            saveValue = new BigDecimal(p.get("price").trim()).multiply(BigDecimal.TEN)
                    .setScale(0, RoundingMode.HALF_UP).intValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            return refuse(1201, "参数错误");
        }
        Order order = new Order();
        order.uid = uid;
        order.saveValue = saveValue;
        String ordNum = "KR" + (nextOrder++);
        orders.put(ordNum, order);
        JSONObject data = new JSONObject(true);
        data.put("ordNum", ordNum);
        data.put("saveValue", String.valueOf(saveValue));
        data.put("productName", p.get("goodsName"));
        data.put("balance", getBalance(uid));
        return ok(data);
    }

    /** Answers in the receipt form {"ret":..,"msg":..}: ret 0 only when the order is paid now. */
    private JSONObject receive(Map<String, String> p) {
        Order order = orders.get(p.get("sdkOrdNum"));
        String reason = null;
        if (order == null) {
            reason = "订单不存在";
        } else if (order.state != 0) {
            reason = order.state == 1 ? "订单已支付" : "订单已失败";
        } else if (getBalance(order.uid) < order.saveValue) {
            reason = "余额不足";
        }
        JSONObject ret = new JSONObject(true);
        if (reason != null) {
            ret.put("ret", 1);
            ret.put("msg", reason);
            return ret;
        }
        balances.put(order.uid, getBalance(order.uid) - order.saveValue);
        order.state = 1;
        ret.put("ret", 0);
        ret.put("msg", "ok");
        return ret;
    }

    private static JSONObject ok(JSONObject data) {
        JSONObject o = new JSONObject(true);
        o.put("code", 0);
        o.put("msg", "ok");
        o.put("data", data);
        return o;
    }

    private static JSONObject refuse(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> p = new HashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }
}
