// Stand-in for the ScoreShop backend (http://scoreshop.example) and the bug-report server,
// neither of which can be reached here. The SMS gateway is replaced by printing the code on
// the console. WeChat Pay is not rebuilt: nothing marks an order paid but the 1400 call
// (/api/orderpaid). Plain JDK 17, in-memory state. Goods come from stubs/server/goods.txt.
// Run from the repo root: java stubs/server/ScoreShopServer.java [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class ScoreShopServer {
    static final String PARTNER_ID = "1900000109";

    record User(int id, String name, String mobile, String email, String password, String hobby) {}
    record Good(String id, String name, String price, String image, String content) {}
    static class Order {
        final int userId; final String goods; final String total; boolean paid;
        Order(int userId, String goods, String total) { this.userId = userId; this.goods = goods; this.total = total; }
    }
    record Reply(int status, String type, byte[] body) {}

    private final HttpServer http;
    private final Map<String, Good> goods = new LinkedHashMap<>();
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<String> reports = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, byte[]> images = new HashMap<>();

    private ScoreShopServer(int port) throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs/server/goods.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t", 5);
            if (f.length == 5) goods.put(f[0], new Good(f[0], f[1], f[2], f[3], f[4]));
        }
        int[] colours = {0xE57373, 0x81C784, 0xFFB74D, 0x9575CD}; // each good's picture a colour of its own
        for (Good g : goods.values()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, colours[images.size() % colours.length]);
            ImageIO.write(img, "png", out);
            images.put(g.image(), out.toByteArray());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ScoreShopServer start(int port) throws IOException { return new ScoreShopServer(port); }
    public int port() { return http.getAddress().getPort(); }
    public void stop() { http.stop(0); }
    public synchronized String lastCode(String mobile) { return codes.get(mobile); }
    public synchronized List<String> reports() { return new ArrayList<>(reports); }

    public static void main(String[] args) throws IOException {
        ScoreShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ScoreShop stub listening on http://127.0.0.1:" + s.port() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) { raw = in.readAllBytes(); }
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                try (InputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(raw))) { raw = in.readAllBytes(); }
            }
            Reply r = dispatch(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    new String(raw, StandardCharsets.UTF_8), ex.getRequestHeaders().getFirst("Host"));
            ex.getResponseHeaders().set("Content-Type", r.type());
            ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
            ex.getResponseBody().write(r.body());
        }
    }

    private synchronized Reply dispatch(String method, String path, String body, String host) {
        if (method.equals("GET") && images.containsKey(path)) return new Reply(200, "image/png", images.get(path));
        if (method.equals("GET") && path.startsWith("/content/")) {
            Good g = goods.get(path.substring("/content/".length()));
            if (g == null) return notFound();
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + g.name() + "</title></head><body><p>"
                    + g.content() + "</p></body></html>";
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        if (!method.equals("POST")) return notFound();
        Map<String, String> p = path.startsWith("/api/") ? form(body) : Map.of();
        switch (path) {
            case "/api/checkmobile":
                return usersByMobile.containsKey(body.trim()) ? result("1", "手机号已注册") : result("0", "手机号可以注册");
            case "/api/sendcode": {
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(p.get("mobile"), code);
                System.out.println("SMS to " + p.get("mobile") + ": " + code);
                return result("0", "验证码已发送");
            }
            case "/api/checkcode": {
                String code = codes.get(p.get("mobile"));
                return code != null && code.equals(p.get("value")) ? result("0", "验证码正确") : result("1", "验证码错误");
            }
            case "/api/register": {
                String mobile = p.getOrDefault("mobile", "");
                if (mobile.isEmpty() || usersByMobile.containsKey(mobile)) return result("1", "手机号已注册");
                User u = new User(users.size() + 1, p.get("name"), mobile, p.get("email"), p.get("password"), p.get("hobby"));
                users.add(u);
                usersByMobile.put(mobile, u);
                return result("0", "注册成功");
            }
            case "/api/login": {
                User u = usersByMobile.get(p.get("mobile"));
                if (u == null || !u.password().equals(p.get("password"))) return result("1", "手机号或密码错误");
                return json("{" + q("resultCode") + ":" + q("0") + "," + q("resultMess") + ":" + q("登录成功") + ","
                        + q("user_id") + ":" + u.id() + "}");
            }
            case "/api/userinfo": {
                User u = user(p.get("user_id"));
                return data(u == null ? "" : obj("id", String.valueOf(u.id()), "email", u.email()));
            }
            case "/api/goodslist": {
                List<String> items = new ArrayList<>();
                for (Good g : goods.values()) items.add(obj("id", g.id(), "goods_name", g.name(), "price", g.price(), "image", g.image()));
                return data(String.join(",", items));
            }
            case "/api/goodsdetail": {
                Good g = goods.get(p.get("goods_id"));
                return data(g == null ? "" : obj("content", "http://" + host + "/content/" + g.id(),
                        "price", g.price(), "goods_name", g.name(), "image", g.image()));
            }
            case "/api/submitorder": {
                User u = user(p.get("user_id"));
                String list = p.getOrDefault("goods", "");
                if (u == null || !validGoods(list)) return result("1", "订单无效");
                String orderId = String.valueOf(orders.size() + 1);
                orders.put(orderId, new Order(u.id(), list, p.get("total")));
                String prepay = "wx_prepay_" + orderId, nonce = Long.toHexString(random.nextLong());
                String ts = String.valueOf(System.currentTimeMillis() / 1000);
                // The sign is a lowercase-hex MD5 of the bare concatenated values, not WeChat
                // Pay's signature over sorted key=value pairs with the merchant key, so the WeChat
                // SDK would not accept it as a real payment request.
                return json(obj("resultCode", "0", "resultMess", "下单成功", "order_id", orderId, "partnerid", PARTNER_ID,
                        "prepayid", prepay, "noncestr", nonce, "timestamp", ts, "package", "Sign=WXPay",
                        "sign", md5(PARTNER_ID + prepay + nonce + ts + "Sign=WXPay")));
            }
            case "/api/orderpaid": {
                Order o = orders.get(p.get("order_id"));
                User u = user(p.get("user_id"));
                if (o == null || u == null || o.userId != u.id()) return result("1", "订单不存在");
                o.paid = true;
                return result("0", "支付成功");
            }
            case "/bug/report":
                reports.add(body);
                return json(obj("resultCode", "0", "resultMess", "ok"));
            default:
                return notFound();
        }
    }

    private User user(String id) {
        try {
            int n = Integer.parseInt(id);
            return n >= 1 && n <= users.size() ? users.get(n - 1) : null;
        } catch (NumberFormatException e) { return null; }
    }

    private boolean validGoods(String list) {
        if (list.isEmpty()) return false;
        for (String item : list.split(",")) {
            String[] f = item.split(":");
            if (f.length != 2 || !goods.containsKey(f[0]) || !f[1].matches("[1-9][0-9]*")) return false;
        }
        return true;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String q(String s) {
        return "\"" + (s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t")) + "\"";
    }

    private static String obj(String... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) sb.append(i > 0 ? "," : "").append(q(kv[i])).append(':').append(q(kv[i + 1]));
        return sb.append('}').toString();
    }

    private static Reply json(String s) { return new Reply(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }
    private static Reply result(String code, String mess) { return json(obj("resultCode", code, "resultMess", mess)); }
    private static Reply data(String items) { return json("{\"data\":[" + items + "]}"); }
    private static Reply notFound() { return new Reply(404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8)); }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }
}
