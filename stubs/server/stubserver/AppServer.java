/*
 * Answers the app's HTTP requests locally. Each request path is looked up in the route table
 * filled in the constructor, with "/api/search" sharing the handler of "/api/search/". Its raw
 * query is parsed into a Query, and the matching handler runs while holding this server's lock, so
 * the in-memory Accounts state is changed by one request at a time. The handler returns a Reply
 * holding a status, a content type and body bytes, which handle writes back. Handlers that need a
 * user answer code 10015 for an unknown userId. Account amounts are summed in cents and turned
 * into yuan only when a reply is built.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement of the app's server (SettingManager.url) for local runs and tests, with only the paths the app
 * requests, answered in the JSON shapes its parsers read. The catalogue comes from the data file
 * ({@link Catalogue}); users, phone codes, orders, balances and the rest live in memory ({@link Accounts}).
 * It binds 127.0.0.1; images it names are placeholders it serves itself under /img/.
 */
public final class AppServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String JSON = "application/json; charset=utf-8";

    private interface Route {
        Reply answer(Query q);
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** Query parameters, decoded as UTF-8; the first of repeated names wins and an absent one reads "". */
    private static final class Query {
        final Map<String, String> values = new HashMap<String, String>();

        Query(String raw) {
            if (raw == null) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                if (!name.isEmpty()) {
                    values.putIfAbsent(decode(name), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                return s;
            }
        }

        String get(String name) {
            String v = values.get(name);
            return v == null ? "" : v.trim();
        }

        int num(String name, int fallback) {
            try {
                int n = Integer.parseInt(get(name));
                return n > 0 ? n : fallback;
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Catalogue cat = Catalogue.load();
    private final Accounts acc = new Accounts(cat);
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

    private AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        routes.put("/app/checkVersion", this::checkVersion);
        routes.put("/app/download", this::downloadPage);
        routes.put("/api/ggl/home", this::home);
        routes.put("/api/home/todayComing", this::todayComing);
        routes.put("/api/home/new_todayComing", q -> ok(skus(page(cat.products, q.num("page", 1), q.num("pageSize", 20)))));
        routes.put("/api/home/commission", q -> commission(q, false));
        routes.put("/api/home/new_commission", q -> commission(q, true));
        routes.put("/api/ggl/ggldata", this::gglData);
        routes.put("/api/ggl/unlongin_ggldata", this::unloginData);
        routes.put("/api/ggl/landing_page_infoMess",
                q -> ok(obj("notice", cat.notices.get("landing"), "capital", cat.notices.get("landingCapital"))));
        routes.put("/api/ggl/regular_page_infoMess", q -> ok(obj("notice", cat.notices.get("about"))));
        routes.put("/api/ggl/commission/infoMessage", q -> ok(obj("notice", cat.notices.get("records"))));
        routes.put("/api/ggl/login", this::login);
        routes.put("/api/user/get_phone_code", q -> phoneCode(q, false));
        routes.put("/api/user/atb/get_phone_code", q -> phoneCode(q, true));
        routes.put("/api/user/bund_phone", q -> bindPhone(q, false));
        routes.put("/api/user/atb/bund_phone", q -> bindPhone(q, true));
        routes.put("/api/user/publish_alipay_account", this::publishAlipay);
        routes.put("/api/ggl/commission/account", this::account);
        routes.put("/api/ggl/commission/withdraw", this::withdraw);
        routes.put("/api/ggl/commission/list", this::withdrawals);
        routes.put("/api/search/", this::search);
        routes.put("/api/sku/detail", this::skuDetail);
        routes.put("/api/sku/list", this::shopSkus);
        routes.put("/api/recordTrade", this::recordTrade);
        routes.put("/api/tradeDetail", this::tradeDetail);
        routes.put("/get_likes", this::likes);
        routes.put("/like", this::like);
        routes.put("/get_hot_recommend_word", this::hotWords);
        routes.put("/api/captial/gets", this::capital);
        routes.put("/api/user/invite/beinvite", this::beInvited);
        routes.put("/address/get", this::address);
        routes.put("/address/save", this::saveAddress);
        routes.put("/api/home/get_search_key", q -> ok(categories(true)));
        routes.put("/api/home/banner", q -> ok(banners("main", true)));
        routes.put("/api/home/new_banner", q -> ok(banners("main", true)));
        routes.put("/api/home/resource", q -> ok(banners("second", true)));
        routes.put("/api/home/new_resource", q -> ok(banners("second", true)));
        routes.put("/api/home/new_multi_resource", q -> ok(banners("small", true)));
        routes.put("/api/home/activity", this::activities);
        routes.put("/api/home/new_activity", this::activities);
        routes.put("/api/home/recommend", this::recommend);
        routes.put("/sa/search", this::searchPage);
        routes.put("/sa/fulishe", this::welfarePage);
        routes.put("/invite/receive", this::invitePage);
        for (Map.Entry<String, Catalogue.Rule> rule : cat.rules.entrySet()) {
            routes.put("/regular/" + rule.getKey(), q -> html(rule.getValue().title, "<p>" + esc(rule.getValue().text) + "</p>"));
        }
    }

    /** Starts a server on 127.0.0.1:port (0 for a free port). */
    public static AppServer start(int port) {
        try {
            AppServer s = new AppServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Test hook: the code last issued for phone (what the SMS would have carried), or null. */
    public synchronized String phoneCode(String phone) {
        return acc.codeFor(phone);
    }

    /** Test hook: the current app version and the oldest one still allowed. */
    public synchronized void setAppVersion(String current, String oldest) {
        cat.version.current = current;
        cat.version.oldest = oldest;
    }

    /** Serves on the port in args[0] (default 8080) until killed. */
    public static void main(String[] args) {
        AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stubserver: serving on " + s.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Reply r;
        try {
            Route route = routes.get("/api/search".equals(path) ? "/api/search/" : path);
            if (route != null) {
                synchronized (this) {
                    r = route.answer(new Query(ex.getRequestURI().getRawQuery()));
                }
            } else if (path.matches("/img/[A-Za-z0-9_-]+\\.png")) {
                String name = path.substring(5, path.length() - 4);
                r = new Reply(200, "image/png", images.computeIfAbsent(name, Placeholder::png));
            } else {
                r = new Reply(404, JSON, GSON.toJson(obj("msg", "not found")).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = new Reply(500, JSON, GSON.toJson(obj("msg", "服务器错误")).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    // ---- reply helpers

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Reply json(Object o) {
        return new Reply(200, JSON, GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply ok(Object data) {
        return json(obj("isSuccess", "1", "data", data));
    }

    private static Reply done(String msg) {
        return json(obj("isSuccess", "1", "msg", msg));
    }

    private static Reply fail(String msg) {
        return json(obj("isSuccess", "0", "msg", msg));
    }

    /** The answer for an empty or unknown user: code 10015, login expired. */
    private static Reply expired() {
        return json(obj("isSuccess", "0", "code", 10015, "msg", "登录已过期，请重新登录"));
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = (page - 1) * size;
        return from >= all.size() ? Collections.<T>emptyList() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static long millis(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private String img(String name) {
        return url() + "/img/" + name + ".png";
    }

    private String absolute(String target) {
        return target.startsWith("/") ? url() + target : target;
    }

    // ---- catalogue shapes

    /** A product as the app's SkuVo reads it. */
    private Map<String, Object> sku(Catalogue.Product p) {
        return obj("outProductId", p.outProductId, "name", p.name, "price", Catalogue.cents(p.price) / 100.0,
                "image", img(p.image), "sales", p.sales, "salesVolume", p.sales,
                "shopName", cat.shop(p.shop).name, "skuPicture", img(p.image));
    }

    private List<Object> skus(List<Catalogue.Product> products) {
        List<Object> out = new ArrayList<Object>();
        for (Catalogue.Product p : products) {
            out.add(sku(p));
        }
        return out;
    }

    private List<Object> categories(boolean withoutAll) {
        List<Object> out = new ArrayList<Object>();
        for (String c : cat.categories) {
            if (!(withoutAll && "全部".equals(c))) {
                out.add(obj("cateName", c, "showKey", c, "searchKey", c));
            }
        }
        return out;
    }

    /**
     * Banners as MainBannerVo. url carries what the main home reads (keyword for type 1, product id for type 2,
     * page otherwise); the other home version reads type 1 page, 2 outProductId, 4 share, else keyWord.
     */
    private List<Object> banners(String group, boolean otherVersion) {
        List<Object> out = new ArrayList<Object>();
        for (Catalogue.Banner b : cat.banners.get(group)) {
            boolean search = "search".equals(b.action), product = "product".equals(b.action);
            boolean share = "share".equals(b.action);
            String type = otherVersion ? (search ? "3" : product ? "2" : share ? "4" : "1")
                    : (search ? "1" : product ? "2" : "3");
            out.add(obj("type", type, "imagePath", img(b.image),
                    "url", search || product ? b.target : absolute(b.target),
                    "outProductId", product ? b.target : "", "keyWord", search ? b.target : "",
                    "sharePicture", share ? img(b.image) : "", "shareText", b.shareText == null ? "" : b.shareText));
        }
        return out;
    }

    /** Yesterday's income, balance and today's rate; zero figures without a user. */
    private Map<String, Object> figures(Accounts.User u, boolean numbers) {
        long yesterday = u == null ? 0 : acc.commission(u, LocalDate.now().minusDays(1));
        long balance = u == null ? 0 : acc.balance(u);
        double rate = cat.rate(0);
        return numbers
                ? obj("yesterdayIncome", yesterday / 100.0, "balance", balance / 100.0, "todayCommissionRate", rate)
                : obj("yesterdayIncome", Catalogue.yuan(yesterday), "balance", Catalogue.yuan(balance),
                        "todayCommissionRate", String.valueOf(rate));
    }

    // ---- routes

    private Reply checkVersion(Query q) {
        String v = q.get("appVersion");
        if (v.isEmpty()) {
            return fail("缺少版本号");
        }
        Catalogue.Version ver = cat.version;
        String type = Catalogue.compareVersions(v, ver.oldest) < 0 ? "2"
                : Catalogue.compareVersions(v, ver.current) < 0 ? "1" : "0";
        return ok(obj("resultType", type, "updateUrl", absolute(ver.updateUrl), "describe", ver.describe,
                "version", ver.current));
    }

    private Reply home(Query q) {
        List<Object> hot = new ArrayList<Object>();
        for (Catalogue.Tile t : cat.hotMarket) {
            hot.add(obj("imagePath", img(t.image), "cateName", t.category));
        }
        List<Object> deserve = new ArrayList<Object>();
        for (Catalogue.Tile t : cat.deserveBuy) {
            deserve.add(obj("imagePath", img(t.image), "desc", t.keyword));
        }
        return ok(obj("ggl", figures(acc.user(q.get("userId")), false), "cate", categories(false),
                "hotMarket", hot, "mainBanner", banners("main", false), "deserveBuy", deserve));
    }

    /** Recommended products as TodayRecommendVo, in the data file's order. */
    private Reply todayComing(Query q) {
        List<Object> out = new ArrayList<Object>();
        for (Catalogue.Product p : page(cat.products, q.num("page", 1), q.num("pageSize", 20))) {
            out.add(obj("outProductId", p.outProductId, "desc", p.desc, "price", p.price,
                    "orginalPrice", p.orginalPrice, "imagePath", img(p.image)));
        }
        return ok(out);
    }

    private Reply commission(Query q, boolean numbers) {
        Accounts.User u = acc.user(q.get("userId"));
        if (u == null && !q.get("userId").isEmpty()) {
            return expired();
        }
        return ok(figures(u, numbers));
    }

    private Reply gglData(Query q) {
        Accounts.User u = acc.user(q.get("userId"));
        if (u == null) {
            return expired();
        }
        LocalDate today = LocalDate.now();
        List<Object> recent = new ArrayList<Object>();
        for (int i = 6; i >= 0; i--) {
            LocalDate day = today.minusDays(i);
            recent.add(obj("x", day.format(DAY), "y", acc.commission(u, day) / 100.0));
        }
        return ok(obj("recentIncome", recent, "todayCommissionRate", String.valueOf(cat.rate(0)),
                "yesterdayIncome", Catalogue.yuan(acc.commission(u, today.minusDays(1))),
                "capital", Catalogue.yuan(acc.capitalSum(u)), "balance", Catalogue.yuan(acc.balance(u)),
                "total", Catalogue.yuan(acc.commission(u, null))));
    }

    private Reply unloginData(Query q) {
        LocalDate today = LocalDate.now();
        List<Object> recent = new ArrayList<Object>();
        for (int i = 6; i >= 0; i--) {
            recent.add(obj("x", today.minusDays(i).format(DAY), "y", cat.rate(i)));
        }
        return ok(obj("recentCommissionRate", recent, "todayCommissionRate", String.valueOf(cat.rate(0))));
    }

    private Map<String, Object> userData(Accounts.User u) {
        return obj("userId", u.id, "userName", u.name, "phone", u.phone, "alipayAccount", u.alipayAccount,
                "alipayRealName", u.alipayName);
    }

    private Reply login(Query q) {
        if (q.get("userId").isEmpty()) {
            return fail("缺少用户信息");
        }
        String type = q.get("userType").isEmpty() ? "ALI" : q.get("userType");
        return ok(userData(acc.login(q.get("userId"), q.get("userName"), type)));
    }

    /**
     * Issues a phone code. Type "0" is for binding the phone, "1" for the Alipay account (the bound phone only).
     * The atb form also takes an empty user when the phone is already bound, which then signs in by phone.
     */
    private Reply phoneCode(Query q, boolean atb) {
        String userId = q.get("userId"), phone = q.get("phone");
        String type = q.get("type").isEmpty() ? "0" : q.get("type");
        Accounts.User u = acc.user(userId);
        if (u == null && !(atb && userId.isEmpty())) {
            return expired();
        }
        if (!Accounts.validPhone(phone)) {
            return fail("手机号格式不正确");
        }
        Accounts.User owner = acc.byPhone(phone);
        if ("1".equals(type)) {
            if (u == null || !phone.equals(u.phone)) {
                return fail("请先绑定该手机号");
            }
        } else if (u == null && owner == null) {
            return fail("请先登录");
        } else if (u != null && owner != null && owner != u) {
            return fail("该手机号已绑定其他账号");
        }
        return ok(obj("ecode", acc.issueCode(userId, phone, type)));
    }

    private Reply bindPhone(Query q, boolean atb) {
        String userId = q.get("userId"), phone = q.get("phone");
        Accounts.User u = acc.user(userId);
        if (u == null) {
            if (!atb || !userId.isEmpty()) {
                return expired();
            }
            u = acc.byPhone(phone);
            if (u == null) {
                return fail("请先登录");
            }
        }
        String error = acc.useCode(userId, phone, "0", q.get("verifycode"), q.get("ecode"));
        if (error != null) {
            return fail(error);
        }
        Accounts.User owner = acc.byPhone(phone);
        if (owner != null && owner != u) {
            return fail("该手机号已绑定其他账号");
        }
        u.phone = phone;
        return json(obj("isSuccess", "1", "msg", "手机号绑定成功", "data", obj("userId", u.id, "phone", phone)));
    }

    private Reply publishAlipay(Query q) {
        Accounts.User u = acc.user(q.get("userId"));
        if (u == null) {
            return expired();
        }
        String account = q.get("alipayAccount"), name = q.get("alipayRealName"), phone = q.get("phone");
        if (account.isEmpty()) {
            return fail("支付宝账号不能为空");
        }
        if (name.isEmpty()) {
            return fail("真实姓名不能为空");
        }
        if (u.phone.isEmpty() || !u.phone.equals(phone)) {
            return fail("请先绑定手机号");
        }
        String error = acc.useCode(u.id, phone, "1", q.get("verifycode"), q.get("ecode"));
        if (error != null) {
            return fail(error);
        }
        u.alipayAccount = account;
        u.alipayName = name;
        return done("支付宝账号保存成功");
    }

    private Reply account(Query q) {
        Accounts.User u = acc.user(q.get("userId"));
        if (u == null) {
            return expired();
        }
        return ok(obj("balance", Catalogue.yuan(acc.balance(u)), "userId", u.id, "payAccount", u.alipayAccount,
                "payName", u.alipayName));
    }

    private Reply withdraw(Query q) {
        Accounts.User u = acc.user(q.get("userId"));
        if (u == null) {
            return expired();
        }
        if (q.get("payAccount").isEmpty() || q.get("payName").isEmpty()) {
            return fail("请先添加支付宝账号");
        }
        if (acc.balance(u) <= 0) {
            return fail("没有可提取的余额");
        }
        Accounts.Withdrawal w = acc.withdraw(u, q.get("payAccount"), q.get("payName"));
        return json(obj("isSuccess", "1", "msg", "提取成功", "data", obj("money", Catalogue.yuan(w.cents))));
    }

    /** Withdrawal records, newest first, as the app's Extraction reads them. */
    private Reply withdrawals(Query q) {
        Accounts.User u = acc.user(q.get("userId"));
        if (u == null) {
            return expired();
        }
        List<Accounts.Withdrawal> all = new ArrayList<Accounts.Withdrawal>(u.withdrawals);
        Collections.reverse(all);
        List<Object> out = new ArrayList<Object>();
        for (Accounts.Withdrawal w : page(all, q.num("page", 1), q.num("pageSize", 20))) {
            out.add(obj("payAccount", w.payAccount, "payName", w.payName, "money", Catalogue.yuan(w.cents),
                    "date", w.at.format(TIME), "status", w.status, "remark", ""));
        }
        return ok(obj("withdrawData", out, "noticePage", cat.notices.get("records")));
    }

    /** Search: keyWords, q ("cateName:&lt;category&gt;", or more keywords), sort, page and pageSize. */
    private Reply search(Query q) {
        String keywords = q.get("keyWords"), category = "", more = q.get("q");
        if (more.startsWith("cateName:")) {
            category = more.substring("cateName:".length());
        } else {
            keywords += more;
        }
        List<Catalogue.Product> found = cat.search(keywords, category, q.get("sort"), acc.likeCounts());
        return ok(obj("skus", skus(page(found, q.num("page", 1), q.num("pageSize", 20)))));
    }

    private Reply skuDetail(Query q) {
        Catalogue.Product p = cat.product(q.get("outProductId"));
        if (p == null) {
            return fail("商品不存在");
        }
        Catalogue.Shop s = cat.shop(p.shop);
        return ok(obj("sku", sku(p), "shop", obj("id", s.id, "name", s.name, "mallType", s.mallType)));
    }

    private Reply shopSkus(Query q) {
        if (cat.shop(q.get("shopId")) == null) {
            return fail("店铺不存在");
        }
        List<Catalogue.Product> all = cat.productsOfShop(q.get("shopId"));
        return ok(obj("skuResult", skus(page(all, q.num("page", 1), q.num("pageSize", 20)))));
    }

    /** Links the order numbers ("a,b," as the app joins them) to the user. */
    private Reply recordTrade(Query q) {
        Accounts.User u = acc.user(q.get("userId"));
        if (u == null) {
            return expired();
        }
        List<String> nums = new ArrayList<String>();
        for (String n : q.get("orderNums").split(",")) {
            if (!n.trim().isEmpty()) {
                nums.add(n.trim());
            }
        }
        if (nums.isEmpty()) {
            return fail("订单号不能为空");
        }
        return ok(obj("orderNums", acc.record(u, nums)));
    }

    /**
     * The user's orders, newest first, as UtilParse reads them. A user without orders gets no "tradeOrder",
     * which the app shows as "no orders"; a page past the end gets an empty one.
     */
    private Reply tradeDetail(Query q) {
        Accounts.User u = acc.user(q.get("userId"));
        if (u == null) {
            return expired();
        }
        List<Accounts.Order> all = acc.orders(u);
        if (all.isEmpty()) {
            return ok(obj("tradedetailpage", cat.notices.get("orders")));
        }
        List<Object> out = new ArrayList<Object>();
        for (Accounts.Order o : page(all, q.num("page", 1), q.num("pageSize", 20))) {
            Catalogue.ReportOrder r = o.report;
            Catalogue.Product p = r == null ? null : cat.product(r.outProductId);
            List<Object> items = p == null ? Collections.emptyList() : Arrays.<Object>asList(obj(
                    "account", String.valueOf(r.quantity), "picUrl", img(p.image), "price", p.price, "title", p.name));
            out.add(obj("orderNum", o.orderNum, "shopId", p == null ? "" : p.shop, "buyerId", u.id,
                    "actualPrice", r == null ? "0.00" : r.actualPrice, "status", r == null ? "2" : r.status,
                    "type", p == null ? "" : cat.shop(p.shop).mallType, "gmtCreate", o.created.format(TIME),
                    "confirmTime", o.confirmed == null ? "" : o.confirmed.format(TIME),
                    "confirmTimeNum", o.confirmed == null ? null : millis(o.confirmed),
                    "isInvalid", r == null ? "0" : r.isInvalid, "skuVoList", items));
        }
        return ok(obj("tradedetailpage", cat.notices.get("orders"), "tradeOrder", out));
    }

    /** The user's liked products, latest first, 20 a page. */
    private Reply likes(Query q) {
        Accounts.User u = acc.user(q.get("userId"));
        if (u == null) {
            return expired();
        }
        List<String> ids = new ArrayList<String>(u.likes);
        Collections.reverse(ids);
        return ok(skus(page(cat.products(ids), q.num("page", 1), 20)));
    }

    private Reply like(Query q) {
        Accounts.User u = acc.user(q.get("userId"));
        if (u == null) {
            return expired();
        }
        String id = q.get("outProductId");
        if (cat.product(id) == null) {
            return fail("商品不存在");
        }
        return ok(obj("outProductId", id, "liked", acc.toggleLike(u, id) ? "1" : "0"));
    }

    private Reply hotWords(Query q) {
        List<Object> out = new ArrayList<Object>();
        for (Catalogue.HotWord w : cat.hotWords) {
            out.add(obj("text", w.text, "keyWord", w.keyWord));
        }
        return ok(obj("hot_recommend_word", out));
    }

    /** Capital records as CapitalBean: type 1 from orders, 2 welfare; times in epoch milliseconds. */
    private Reply capital(Query q) {
        Accounts.User u = acc.user(q.get("userId"));
        if (u == null) {
            return expired();
        }
        List<Object> out = new ArrayList<Object>();
        for (Accounts.Capital c : page(acc.capital(u), q.num("page", 1), q.num("pageSize", 20))) {
            out.add(obj("type", c.type, "money", Catalogue.yuan(c.cents), "gmtCreate", millis(c.at),
                    "gmtModified", millis(c.at)));
        }
        return ok(obj("capital", out));
    }

    /** New-user welfare for an invite code, once per user; the reply has only WelfareBean's fields. */
    private Reply beInvited(Query q) {
        Accounts.User u = acc.user(q.get("userId"));
        if (u == null) {
            return json(obj("isSuccess", "0", "login", "0", "msg", "登录已过期，请重新登录"));
        }
        String code = q.get("inviteCode");
        if (code.isEmpty()) {
            return fail("邀请码不能为空");
        }
        Catalogue.Invite invite = cat.invite(code);
        if (invite == null) {
            return fail("邀请码不存在");
        }
        if (u.welfare != null) {
            return fail("您已领取过新用户福利");
        }
        u.welfare = invite;
        u.welfareAt = LocalDateTime.now();
        long daily = Math.round(Catalogue.cents(invite.worth) * cat.rate(0) / 365);
        return json(obj("isSuccess", "1", "msg", "领取成功", "data",
                obj("commission", Catalogue.yuan(daily), "name", invite.name, "worth", invite.worth)));
    }

    private Reply address(Query q) {
        Accounts.User u = acc.user(q.get("userId"));
        if (u == null) {
            return expired();
        }
        return ok(u.address == null ? obj() : u.address);
    }

    private Reply saveAddress(Query q) {
        Accounts.User u = acc.user(q.get("userId"));
        if (u == null) {
            return expired();
        }
        if (q.get("name").isEmpty()) {
            return fail("请输入姓名");
        }
        if (!Accounts.validPhone(q.get("mobile"))) {
            return fail("手机号格式不正确");
        }
        if (q.get("prov").isEmpty()) {
            return fail("请选择省市区");
        }
        if (q.get("address").isEmpty()) {
            return fail("请输入详细地址");
        }
        Map<String, String> a = new LinkedHashMap<String, String>();
        a.put("fullName", q.get("name"));
        a.put("mobile", q.get("mobile"));
        a.put("prov", q.get("prov"));
        a.put("city", q.get("city"));
        a.put("area", q.get("area"));
        a.put("address", q.get("address"));
        u.address = a;
        return done("保存成功！");
    }

    /** Activities as ActivityPageVo, their first skuCount products as a JSON text in activitySkus. */
    private Reply activities(Query q) {
        int skuCount = q.num("skuCount", Integer.MAX_VALUE);
        List<Object> out = new ArrayList<Object>();
        for (Catalogue.Activity a : page(cat.activities, q.num("page", 1), q.num("pageSize", 3))) {
            List<Catalogue.Product> ps = cat.products(a.products);
            out.add(obj("id", a.id, "title", a.title, "imagePath", img(a.image),
                    "activitySkus", GSON.toJson(skus(ps.subList(0, Math.min(skuCount, ps.size()))))));
        }
        return ok(out);
    }

    /** TodayBean: the activity tabs and the products of activityId (0 for all), paged. */
    private Reply recommend(Query q) {
        List<Object> items = new ArrayList<Object>();
        for (Catalogue.Activity a : cat.activities) {
            items.add(obj("title", a.title, "activityId", a.id, "order", a.order));
        }
        int id = q.num("activityId", 0);
        Catalogue.Activity a = cat.activity(id);
        List<Catalogue.Product> all = id == 0 ? cat.products
                : a == null ? Collections.<Catalogue.Product>emptyList() : cat.products(a.products);
        List<Object> sku = skus(page(all, q.num("page", 1), q.num("pageSize", 20)));
        return json(obj("isSuccess", "1", "count", String.valueOf(all.size()), "data",
                obj("itemList", items, "sku", sku)));
    }

    // ---- plain pages opened in the app's web views

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head>"
                + "<body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Search page: matching products (the hottest without q) linking to topic/&lt;id&gt;, which the app opens. */
    private Reply searchPage(Query q) {
        String words = q.get("q");
        StringBuilder b = new StringBuilder("<form action=\"/sa/search\"><input type=\"hidden\" name=\"userId\" value=\""
                + esc(q.get("userId")) + "\"><input name=\"q\" value=\"" + esc(words) + "\"><button>搜索</button></form><ul>");
        for (Catalogue.Product p : page(cat.search(words, "", "hot,desc", acc.likeCounts()), 1, 20)) {
            b.append("<li><a href=\"/sa/topic/").append(p.outProductId).append("\">").append(esc(p.name))
                    .append("</a> ¥").append(p.price).append("</li>");
        }
        return html("搜索", b.append("</ul>").toString());
    }

    private Reply welfarePage(Query q) {
        return html("福利社", "<p>" + esc(cat.notices.get("welfare")) + "</p>");
    }

    private Reply invitePage(Query q) {
        Accounts.User u = acc.user(q.get("userId"));
        Catalogue.Invite invite = cat.invite(q.get("inviteCode"));
        String text = u != null && u.welfare != null && u.welfare == invite
                ? "您获得了" + invite.name + "赠送给您的" + invite.worth + "元本金。本金越多收益越多！"
                : "尚未领取该邀请码的福利。";
        return html("领福利", "<p>" + esc(text) + "</p>");
    }

    private Reply downloadPage(Query q) {
        return html("购给利 " + cat.version.current, "<p>" + esc(cat.version.describe) + "</p>");
    }
}
