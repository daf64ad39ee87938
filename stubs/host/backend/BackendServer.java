// A stand-in for the app's backend server, which can't be had: it answers the app's url keys
// (res/xml/url.xml) on this machine, with its own small data, sessions and counts in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import javax.imageio.ImageIO;

public class BackendServer {
    public static final String CARDNO = "8800001";
    public static final String CARDPWD = "123456";
    private static final String PHONE = "13800138000";
    private static final String APPSECRET = "as-5f1c9e";
    private static final String PATHS = "/api/(access_token|home|index_gethome|getuserinfo|getcode|report|logout)"
            + "|/oil/(oilpkg|chrage|phonefee|chjyaddorder|phonebill)";
    // The web pages that the app opens, answered with a plain page that names them.
    private static final String PAGES = "/oil/(huafeibutie|jiayoubutie|gaslistdidi9)|/third/.+|/api/(agencyaccess|college_detail)"
            + "|/test/service|/pay|/web/.+";
    // Oil packages: id, price, bprice. Phone items: id, goodsid, price, bprice.
    private static final String[] OIL = {"31", "100", "95", "32", "200", "188", "33", "500", "465"};
    private static final String[] FEE = {"1", "f30", "30", "29.5", "2", "f50", "50", "49", "3", "f100", "100", "97"};
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final String base;
    private final List<String> log = new Vector<>();
    private final List<String> sessions = new ArrayList<>();
    private int monthAd = 3;
    private int orders;

    private BackendServer(String baseUrl) throws IOException {
        base = baseUrl;
        server = HttpServer.create(new InetSocketAddress("localhost", URI.create(baseUrl).getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(String baseUrl) throws IOException {
        return new BackendServer(baseUrl);
    }

    public void stop() {
        server.stop(0);
    }

    /** "path result" of each request but the pictures', in order. */
    public List<String> getLog() {
        return new ArrayList<>(log);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = null;
        if (path.matches("/img/\\w+\\.png")) {
            body = png(path);
        } else if (path.matches(PAGES)) {
            log.add(path + " page");
            body = ("<html><body><h1>" + path + "</h1></body></html>").getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else {
            JsonObject answer = answer(path, params(ex));
            log.add(path + " " + (answer == null ? 404 : answer.get("result")));
            body = answer == null ? null : answer.toString().getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    /** The values of the query and of a POST's urlencoded form. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String form = new BufferedReader(new InputStreamReader(ex.getRequestBody(), "UTF-8")).readLine();
        Map<String, String> params = new HashMap<>();
        for (String pair : (query + "&" + form).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return params;
    }

    private JsonObject answer(String path, Map<String, String> p) {
        if (path.equals("/api/login")) {
            if (!CARDNO.equals(p.get("cardno")) || !CARDPWD.equals(p.get("cardpwd"))) {
                return fail("卡号或密码错误");
            }
            String ssid = token();
            sessions.add(ssid);
            return obj("result", 0, "ssid", ssid, "msg", "登录成功");
        }
        if (!path.matches(PATHS)) {
            return null;
        }
        if (!sessions.contains(p.get("ssid"))) {
            return obj("result", 97, "msg", "登录已过期");
        }
        switch (path) {
            case "/api/home":
                return obj("result", 0, "head", rows("pic", "head1", "head2"),
                        "icon", rows("name tag pic link", "加油", "app", "tool1", "", "充电桩", "cdz", "tool2", "",
                                "话费报销", "7", "tool3", "", "加油报销", "6", "tool4", "",
                                "旅游卡", "trip", "tool5", base + "/web/trip", "更多", "more", "tool6", ""),
                        "bottomlist", rows("title tag pic url", "星河远航", "1", "movie1", "",
                                "山城旧事", "2", "movie2", base + "/web/movie/2", "海边的夏天", "2", "movie3", base + "/web/movie/3"),
                        "health", obj("pic", img("health"), "url", base + "/web/health"),
                        "addoil", obj("pic", img("addoil"), "url", ""),
                        "travelcard", obj("pic", img("travel"), "url", base + "/web/travel"),
                        "phonefee", obj("pic", img("phonefee"), "url", ""));
            case "/api/index_gethome":
                return obj("result", 0, "notice", "周六0点至6点系统维护，暂停充值。");
            case "/api/getuserinfo":
                return user("head", "", "nickname", "周师傅", "point", "120", "local_coupon_nums", "2",
                        "month_ad", "" + monthAd, "isagent", "1", "appopenid", "op-" + CARDNO, "companytel", "4000000000", "codeimg", img("qcode"),
                        "oilshare", obj("link", base + "/web/share?card=" + CARDNO, "title", "加油省钱", "des", "邀请好友一起加油"));
            case "/api/report":
                if (!"awd".equals(p.get("cate")) || p.get("orderno") == null) {
                    return fail("上报内容不对");
                }
                monthAd++;
                return obj("result", 0, "msg", "已记录");
            case "/api/logout":
                sessions.remove(p.get("ssid"));
                return obj("result", 0, "msg", "退出成功");
            case "/api/getcode":
                return obj("result", 0, "qcode", img("qcode" + p.get("app")));
            case "/oil/oilpkg":
                return user("banner", img("oilbanner"), "total_point", "200", "point", "120", "residue_point", "80",
                        "list", rows("id price bprice", OIL));
            case "/oil/phonefee":
                return user("withdraw_tel_fee", "12.50", "bx_rule", "每月可报销一次，三日内到账。",
                        "list", rows("id goodsid price bprice", FEE));
            case "/oil/chrage":
            case "/oil/chjyaddorder":
                // An oil package by id or a phone item by goodsid; its bprice is paid.
                boolean oil = path.equals("/oil/chrage");
                String[] goods = oil ? OIL : FEE;
                for (int i = goods.length - 1; i > 0; i -= oil ? 3 : 4) {
                    if (goods[i - 2].equals(p.get("goodsid"))) {
                        String orderno = "JY" + System.currentTimeMillis() + (++orders);
                        String url = base + "/pay?orderno=" + orderno + "&money=" + goods[i] + "&paytype=" + p.get("paytype");
                        JsonObject order = obj("appid", "app-" + CARDNO, "sellerid", "1900000" + orders,
                                "prepay_id", "pp" + orderno, oil ? "nonce_str" : "nonceStr", token().substring(16),
                                oil ? "timestamp" : "timeStamp", "" + System.currentTimeMillis() / 1000, "merkey", "mk-" + orderno);
                        return oil ? obj("result", 0, "url", url, "order", order) : put(order, "result", 0, "url", url);
                    }
                }
                return fail("没有这个商品");
            case "/oil/phonebill":
                String money = p.getOrDefault("money", "");
                if (money.isEmpty()) {
                    return fail("请输入金额");
                }
                // Nothing is paid here: the bill's order waits for its payment.
                String billno = "HF" + System.currentTimeMillis() + (++orders);
                return obj("result", 0, "orderno", billno,
                        "msg", "订单" + billno + "待支付：" + p.getOrDefault("phone", PHONE) + "缴费" + money + "元");
            default: // /api/access_token
                if (!APPSECRET.equals(p.get("appsecret")) || p.getOrDefault("code", "").isEmpty()) {
                    return fail("授权失败");
                }
                return obj("result", 0, "access_token", token());
        }
    }

    /** A result 0 answer with the user's own fields and the values. */
    private static JsonObject user(Object... kv) {
        return put(obj("result", 0, "paytype", "h5", "phone", PHONE, "gold", "36.50", "appsecret", APPSECRET,
                "withdraw_explain", "金币满10元可提现。"), kv);
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String img(String name) {
        return base + "/img/" + name + ".png";
    }

    private static JsonObject fail(String msg) {
        return obj("result", 1, "msg", msg);
    }

    /** An object of the keys for each run of values; "pic" values name pictures. */
    private JsonArray rows(String keys, String... values) {
        String[] k = keys.split(" ");
        JsonArray list = new JsonArray();
        for (int i = 0; i < values.length; i += k.length) {
            JsonObject o = new JsonObject();
            for (int j = 0; j < k.length; j++) {
                o.addProperty(k[j], k[j].equals("pic") ? img(values[i + j]) : values[i + j]);
            }
            list.add(o);
        }
        return list;
    }

    private static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** A one-pixel picture of a light colour that the path picks. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, path.hashCode() * 0x9E3779B9 | 0x808080);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
