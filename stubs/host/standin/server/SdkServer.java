/*
 * Stand-in for the SDK's sign-in and billing server (the host that AK_URLV2 / AK_URLEVENTV2 in
 * src/main/assets/dkmpsdk_Config.json name). It is not the product and takes no money: it runs
 * on 127.0.0.1, keeps accounts, tokens, SMS codes (printed here, never sent), bound phones, ID
 * records and orders in memory, and answers every endpoint of both HttpContract classes in the
 * form OkHttpEngine parses: {"state":1|0,"message":...,"data":...}. The sign is not checked.
 * Orders check as unpaid (status 0) unless a test's own call to markPaid marks one paid.
 *
 * In tests: SdkServer.start(SdkServer.configuredPort()). Standalone: main [port].
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {

    private static final Map<Integer, SdkServer> RUNNING = new HashMap<>();

    private final String base;
    private HttpServer http;
    private final Map<String, Account> accounts = new LinkedHashMap<>();   // by user name
    private final Map<String, Account> guests = new HashMap<>();           // by dkm_device
    private final Map<String, String> smsCodes = new HashMap<>();          // phone -> code
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, JSONObject> failures = new HashMap<>();
    private final Map<String, Object> initFields = new LinkedHashMap<>();
    private final Map<String, Object> payFields = new HashMap<>();
    private final List<String[]> keys = new ArrayList<>();
    private final List<Map<String, String>> params = new ArrayList<>();
    private int nextUid = 10001;
    private int nextOrder = 1;
    private String lastOrderId;

    private static class Account {
        String uid, username, password, phone = "", type, sdkToken = "", truename, idno;
        final Map<String, Object> flags = new HashMap<>();
        JSONObject curfew = obj("curfew_type", 0, "curfew_tips", "");
    }

    private static class Order {
        String id, uid, channel = "";
        Map<String, String> request;
        boolean paid;
    }

    private SdkServer(int port) {
        base = "http://127.0.0.1:" + port + "/";
    }

    /** Starts (once per port) on 127.0.0.1 and returns the running instance. */
    public static synchronized SdkServer start(int port) {
        SdkServer server = RUNNING.get(port);
        if (server == null) {
            server = new SdkServer(port);
            HttpServer http;
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (IOException e) {
                throw new UncheckedIOException("cannot listen on 127.0.0.1:" + port, e);
            }
            final SdkServer s = server;
            http.createContext("/", exchange -> s.serve(exchange));
            http.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "SdkServer");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            server.http = http;
            RUNNING.put(port, server);
            System.out.println("[SdkServer] listening on " + server.base);
        }
        return server;
    }

    /** The port of AK_URLV2 in src/main/assets/dkmpsdk_Config.json (read from the working dir). */
    public static int configuredPort() {
        try {
            String text = new String(Files.readAllBytes(Paths.get("src/main/assets/dkmpsdk_Config.json")),
                    StandardCharsets.UTF_8);
            return URI.create(new JSONObject(text).getString("AK_URLV2")).getPort();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read AK_URLV2 from dkmpsdk_Config.json", e);
        }
    }

    /** Frees the port, so that tests in another Robolectric sandbox can start their own. */
    public static synchronized void stop(int port) {
        SdkServer server = RUNNING.remove(port);
        if (server != null) {
            server.http.stop(0);
            ((ExecutorService) server.http.getExecutor()).shutdown();
        }
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : configuredPort());
    }

    // ---- what tests call ----

    /** Marks an order paid; the next pay.check answers status 1 for it. */
    public synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        order.paid = true;
    }

    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** The code last sent to this phone and not yet used, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * The next answer to this endpoint is {"state":0,"code":code,"message":message}. Endpoint names:
     * the method ("user.init", "pay.check", ...), else the ac ("getPartnerPayStatus"), else the
     * path ("partner/order", "qidai.html", ...), with "goUrl" for game/?ct=goUrl.
     */
    public synchronized void failNext(String method, int code, String message) {
        failures.put(method, obj("state", 0, "code", code, "message", message));
    }

    /** The next answer to this endpoint is this JSON as given (e.g. state 1 without data). */
    public synchronized void answerNext(String method, JSONObject answer) {
        failures.put(method, answer);
    }

    /** Creates an account as user.userReg would; returns its user id. */
    public synchronized String addAccount(String username, String password) {
        return newAccount(username, md5(password), "1").uid;
    }

    /** Puts a field (id_check, sdk_check_id, close_float, kf_text, ...) into this account's login data. */
    public synchronized void setAccountFlag(String username, String key, Object value) {
        account(username).flags.put(key, value);
    }

    /** Binds this phone to the account, as user.bindPhone would. */
    public synchronized void setPhone(String username, String phone) {
        account(username).phone = phone;
    }

    /** The curfew this account gets in login data and from user.tipsOnline (curfew_type 1 blocks). */
    public synchronized void setCurfew(String username, int type, String tips) {
        account(username).curfew = obj("curfew_type", type, "curfew_tips", tips);
    }

    /** Puts a field (partner_out, show_privacy, up_gdt, ...) into the user.init data. */
    public synchronized void setInitField(String key, Object value) {
        initFields.put(key, value);
    }

    /** Puts a field (is_dkm_pay, partner_out, payType) into the getPartnerPayStatus and order data. */
    public synchronized void setPayField(String key, Object value) {
        payFields.put(key, value);
    }

    /** Parameters of each request received for this endpoint (names as in failNext), oldest first. */
    public synchronized List<Map<String, String>> received(String method) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i)[0].equals(method)) {
                list.add(params.get(i));
            }
        }
        return list;
    }

    /** Forgets accounts, codes, orders, flags, pending failures and received requests. */
    public synchronized void reset() {
        accounts.clear();
        guests.clear();
        smsCodes.clear();
        orders.clear();
        failures.clear();
        initFields.clear();
        payFields.clear();
        keys.clear();
        params.clear();
        lastOrderId = null;
    }

    private Account account(String username) {
        Account account = accounts.get(username);
        if (account == null) {
            throw new IllegalArgumentException("no account " + username);
        }
        return account;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getRawPath().substring(1);
            Map<String, String> p = new LinkedHashMap<>();
            parse(uri.getRawQuery(), p);
            if ("POST".equals(exchange.getRequestMethod())) {
                parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            }
            String key = p.containsKey("method") ? p.get("method")
                    : p.containsKey("ac") ? p.get("ac")
                    : path.equals("game/") ? p.get("ct") : path;
            System.out.println("[SdkServer] " + exchange.getRequestMethod() + " " + key);
            boolean icon = path.startsWith("icon/") && path.endsWith(".png");
            String answer;
            synchronized (this) {
                keys.add(new String[]{key});
                params.add(p);
                JSONObject failure = failures.remove(key);
                answer = failure != null ? failure.toString() : icon ? null : answer(key, p);
            }
            if (icon && answer == null) {
                type = "image/png";
                body = icon(path.contains("alipay") ? new Color(0x1677FF) : new Color(0x09BB07));
            } else {
                if (answer == null) {
                    status = 404;
                    answer = fail("未知接口: " + key);
                } else if (answer.startsWith("<")) {
                    type = "text/html; charset=utf-8";
                }
                body = answer.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = fail("服务器错误: " + e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Splits on '&' and on a stray '?' (Http.get appends "?" after a URL that has one). */
    private static void parse(String text, Map<String, String> into) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("[&?]")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s; // a stray '%' stays as sent
        }
    }

    private static byte[] icon(Color color) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- endpoints ----

    private String answer(String key, Map<String, String> p) {
        switch (key) {
            case "user.init":
                return init(p);
            case "user.log":
                return ok(new JSONObject());
            case "user.userReg":
                return register(p);
            case "user.login":
                return login(p);
            case "user.guestLogin":
                return guestLogin(p);
            case "user.loginV4":
                return mobileLogin(p);
            case "user.tokenLogin":
                return tokenLogin(p);
            case "partner/auth":
                return partnerAuth(p);
            case "user.sendSmsCode":
                return sendSms(p);
            case "user.bindPhone":
            case "user.guestBindPhoneV4":
                return bindPhone(p);
            case "user.editPwdByOld":
                return changePwd(p);
            case "user.editPwd":
                return changePwdByPhone(p);
            case "user.getBindPhoneByUserName":
                return phoneByName(p);
            case "user.editIdCheck":
                return bindId(p);
            case "user.getFullInfoByUid":
                return fullInfo(p);
            case "user.tipsOnline":
                return tipsOnline(p);
            case "getPartnerPayStatus":
                return payStatus(p);
            case "pay.order":
                return order(p, false);
            case "partner/order":
                return order(p, true);
            case "pay.check":
                return payCheck(p);
            case "pay.pay":
            case "partner/pay":
                return payPage(p);
            case "goUrl":
                return "agreement".equals(p.get("page"))
                        ? page("用户协议与隐私政策", "<p>欢迎使用本游戏服务。登录即表示您同意本协议。</p>"
                        + "<p>我们仅为登录、实名认证和支付保存您的账号、手机号和身份信息。</p>")
                        : page("提示", "<p>页面: " + esc(p.get("page")) + "</p>");
            case "qidai.html":
                return page("客服中心", "<p>敬请期待</p><p>客服电话: " + servicePhone() + "</p>");
            case "53kf.html":
                return page("在线客服", "<p>在线客服暂不可用，请拨打客服电话: " + servicePhone() + "</p>");
            case "game.html":
                return GAME_PAGE;
            default:
                return null;
        }
    }

    private String init(Map<String, String> p) {
        if (empty(p.get("game_id"))) {
            return fail("缺少游戏ID");
        }
        JSONObject data = obj("show_privacy", "1", "service_phone", "400-000-0000", "partner_out", 0,
                "is_toutiao_sdk", "1", "toutiao_real_amount", "0", "up_today", "1", "up_today_money", 0,
                "up_gdt", "1", "up_gdt_money", 0);
        for (Map.Entry<String, Object> e : initFields.entrySet()) {
            put(data, e.getKey(), e.getValue());
        }
        return ok(data);
    }

    private String servicePhone() {
        Object phone = initFields.get("service_phone");
        return phone != null ? esc(phone.toString()) : "400-000-0000";
    }

    private String register(Map<String, String> p) {
        String username = p.get("username");
        if (empty(username) || !username.matches("[A-Za-z0-9]{6,12}")) {
            return fail("用户名格式错误,用户名为6-12个字母或数字");
        }
        if (!isMd5(p.get("password"))) {
            return fail("密码格式错误");
        }
        if (accounts.containsKey(username)) {
            return fail("用户名已存在");
        }
        Account account = newAccount(username, p.get("password"), "1");
        return ok(loginData(account, "1", true, p));
    }

    private String login(Map<String, String> p) {
        Account account = accounts.get(p.get("username"));
        if (account == null) {
            return fail("账号不存在");
        }
        if (!account.password.equals(p.get("password"))) {
            return fail("用户名或密码错误");
        }
        return ok(loginData(account, "1", false, p));
    }

    private String guestLogin(Map<String, String> p) {
        String device = p.get("dkm_device");
        if (empty(device)) {
            return fail("缺少设备号");
        }
        Account account = guests.get(device);
        boolean isNew = account == null;
        if (isNew) {
            account = newAccount("yk" + nextUid, md5(device + nextUid), "3");
            guests.put(device, account);
        }
        return ok(loginData(account, "3", isNew, p));
    }

    private String mobileLogin(Map<String, String> p) {
        String phone = p.get("phone");
        if (!useCode(phone, p.get("code"))) {
            return fail("验证码错误");
        }
        Account account = byPhone(phone);
        boolean isNew = account == null;
        if (isNew) {
            account = newAccount(accounts.containsKey(phone) ? "m" + nextUid : phone, md5(phone + nextUid), "2");
            account.phone = phone;
        }
        return ok(loginData(account, "2", isNew, p));
    }

    private String tokenLogin(Map<String, String> p) {
        Account account = signedIn(p);
        if (account == null) {
            return fail("登录已过期，请重新登录");
        }
        return ok(loginData(account, account.type, false, p));
    }

    private String partnerAuth(Map<String, String> p) {
        String uid = p.containsKey("uid") ? p.get("uid") : p.get("user_id");
        if (empty(uid)) {
            return fail("缺少渠道用户ID");
        }
        String username = "p" + uid;
        Account account = accounts.get(username);
        boolean isNew = account == null;
        if (isNew) {
            account = newAccount(username, md5(username), "1");
        }
        return ok(loginData(account, "1", isNew, p));
    }

    private String sendSms(Map<String, String> p) {
        String phone = p.get("phone");
        if (empty(phone) || !phone.matches("1\\d{10}")) {
            return fail("手机号码不正确");
        }
        String type = p.get("type");
        Account owner = byPhone(phone);
        if ("bind".equals(type) && owner != null) {
            return fail("该手机号已被绑定");
        }
        if ("editpwd".equals(type) && owner == null) {
            return fail("该手机号未绑定账号");
        }
        String code = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
        smsCodes.put(phone, code);
        System.out.println("[SdkServer] SMS to " + phone + " (" + type + "): code " + code);
        return ok(new JSONObject());
    }

    private String bindPhone(Map<String, String> p) {
        Account account = signedIn(p);
        if (account == null) {
            return fail("登录已过期，请重新登录");
        }
        String phone = p.get("phone");
        Account owner = byPhone(phone);
        if (owner != null && owner != account) {
            return fail("该手机号已绑定其他账号");
        }
        if (!useCode(phone, p.get("code"))) {
            return fail("验证码错误");
        }
        account.phone = phone;
        return ok(obj("phone", phone));
    }

    private String changePwd(Map<String, String> p) {
        Account account = signedIn(p);
        if (account == null) {
            return fail("登录已过期，请重新登录");
        }
        if (!account.password.equals(p.get("old_password"))) {
            return fail("旧密码错误");
        }
        if (!isMd5(p.get("password"))) {
            return fail("新密码格式错误");
        }
        account.password = p.get("password");
        return ok(new JSONObject());
    }

    private String changePwdByPhone(Map<String, String> p) {
        Account account = byPhone(p.get("phone"));
        if (account == null) {
            return fail("该手机号未绑定账号");
        }
        if (!isMd5(p.get("password"))) {
            return fail("新密码格式错误");
        }
        if (!useCode(p.get("phone"), p.get("code"))) {
            return fail("验证码错误");
        }
        account.password = p.get("password");
        return ok(obj("uid", account.uid, "username", account.username));
    }

    private String phoneByName(Map<String, String> p) {
        Account account = accounts.get(p.get("username"));
        if (account == null) {
            return fail("账号不存在");
        }
        if (account.phone.isEmpty()) {
            return fail("该账号未绑定手机，请联系客服");
        }
        return ok(obj("uid", account.uid, "phone", account.phone,
                "maskPhone", account.phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2")));
    }

    private String bindId(Map<String, String> p) {
        Account account = signedIn(p);
        if (account == null) {
            return fail("登录已过期，请重新登录");
        }
        if (account.idno != null) {
            return fail("该账号已实名认证");
        }
        String truename = p.get("truename");
        String idno = p.get("idno");
        if (empty(truename) || idno == null || !idno.matches("\\d{15}|\\d{17}[\\dXx]")) {
            return fail("请输入正确的姓名和身份证号码");
        }
        account.truename = truename;
        account.idno = idno;
        return ok(new JSONObject());
    }

    private String fullInfo(Map<String, String> p) {
        Account account = byUid(p.get("user_id"));
        if (account == null) {
            return fail("用户不存在");
        }
        JSONObject data = obj("user_id", account.uid, "username", account.username, "phone", account.phone);
        if (account.idno != null) {
            put(data, "id_check", obj("truename", account.truename, "idno", account.idno));
        }
        return ok(data);
    }

    private String tipsOnline(Map<String, String> p) {
        Account account = byUid(p.get("user_id"));
        if (account == null) {
            return fail("用户不存在");
        }
        return ok(obj("curfew", account.curfew));
    }

    private String payStatus(Map<String, String> p) {
        if (byUid(p.get("user_id")) == null) {
            return fail("用户不存在");
        }
        Object partnerOut = initFields.get("partner_out");
        return ok(withPayFields(obj("is_dkm_pay", 1, "partner_out", partnerOut != null ? partnerOut : 0)));
    }

    private String order(Map<String, String> p, boolean partner) {
        Account account = byUid(p.get("user_id"));
        if (account == null) {
            return fail("用户不存在");
        }
        float money;
        try {
            money = Float.parseFloat(p.get("money"));
        } catch (RuntimeException e) {
            money = 0;
        }
        if (money <= 0) {
            return fail("金额错误");
        }
        Order order = new Order();
        order.id = "SD" + System.currentTimeMillis() + (nextOrder++);
        order.uid = account.uid;
        order.request = p;
        orders.put(order.id, order);
        lastOrderId = order.id;
        JSONArray channels = new JSONArray()
                .put(obj("pay", "wechat", "name", "微信支付", "ico_url", base + "icon/wechat.png"))
                .put(obj("pay", "alipay", "name", "支付宝", "ico_url", base + "icon/alipay.png"));
        JSONObject data = obj("orderId", order.id, "money", p.get("money"), "cp_bill", p.get("cp_bill"),
                "payChannel", channels);
        if (partner) {
            put(data, "payType", 2);
        }
        return ok(withPayFields(data));
    }

    private JSONObject withPayFields(JSONObject data) {
        for (Map.Entry<String, Object> e : payFields.entrySet()) {
            put(data, e.getKey(), e.getValue());
        }
        return data;
    }

    private String payCheck(Map<String, String> p) {
        Order order = orders.get(p.get("order_id"));
        if (order == null) {
            return fail("订单不存在");
        }
        JSONObject status = obj("order_id", order.id, "status", order.paid ? 1 : 0, "money",
                order.request.get("money"), "pay_channel", order.channel);
        return ok(new JSONArray().put(status));
    }

    private String payPage(Map<String, String> p) {
        Order order = orders.get(p.get("order_id"));
        if (order == null) {
            return page("支付", "<p>订单不存在</p>");
        }
        if (p.get("pay_channel") != null) {
            order.channel = p.get("pay_channel");
        }
        return page("支付", "<p>订单号: " + esc(order.id) + "</p>"
                + "<p>商品: " + esc(order.request.get("product_name")) + "</p>"
                + "<p>金额: " + esc(order.request.get("money")) + " 元</p>"
                + "<p>支付方式: " + esc(order.channel) + "</p>"
                + "<p>这是演示服务器，不收取任何款项，订单保持未支付。</p>"
                + "<button onclick=\"window.androidPayJSPlug &amp;&amp; androidPayJSPlug.backGame()\">返回游戏</button>");
    }

    // ---- accounts ----

    private Account newAccount(String username, String password, String type) {
        if (accounts.containsKey(username)) {
            throw new IllegalArgumentException("account exists: " + username);
        }
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.username = username;
        account.password = password;
        account.type = type;
        accounts.put(username, account);
        return account;
    }

    /** Issues a new sdk_token for this sign-in and builds the data LoginController reads. */
    private JSONObject loginData(Account a, String userType, boolean isNew, Map<String, String> p) {
        a.type = userType;
        a.sdkToken = md5(a.uid + ":" + System.nanoTime() + ":" + ThreadLocalRandom.current().nextLong());
        JSONObject data = obj("user_id", a.uid, "username", a.username, "nick_name", a.username,
                "specialUser", "0", "userStatus", 1, "channelId", p.get("ad_code"), "gameId", p.get("game_id"),
                "phone", a.phone, "token", md5(a.uid + a.sdkToken), "sdk_token", a.sdkToken,
                "bind_phone", a.phone.isEmpty() ? "0" : "1", "user_type", userType,
                "id_check", a.idno != null ? "1" : "0", "sdk_check_id", "0", "is_new", isNew ? 1 : 0,
                "close_float", "1", "kf_text", "客服工作时间 9:00-22:00", "curfew", a.curfew);
        for (Map.Entry<String, Object> e : a.flags.entrySet()) {
            put(data, e.getKey(), e.getValue());
        }
        return data;
    }

    private Account signedIn(Map<String, String> p) {
        Account account = byUid(p.get("user_id"));
        return account != null && account.sdkToken.equals(p.get("sdk_token")) ? account : null;
    }

    private Account byUid(String uid) {
        for (Account account : accounts.values()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    private Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (!empty(phone) && account.phone.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    /** A code is good once, for the phone it was sent to. */
    private boolean useCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    // ---- helpers ----

    private static String ok(Object data) {
        return obj("state", 1, "message", "success", "data", data).toString();
    }

    private static String fail(String message) {
        return obj("state", 0, "message", message).toString();
    }

    private static JSONObject obj(Object... keyValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            put(json, (String) keyValues[i], keyValues[i + 1]);
        }
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static boolean isMd5(String s) {
        return s != null && s.matches("[0-9a-f]{32}");
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    /** The shell's game page (AK_GAME_URL): buttons call the "akopenapi" bridge (JSBridge). */
    private static final String GAME_PAGE = page("H5 Demo",
            "<p id=\"info\"></p>"
            + "<p><button onclick=\"call('lgoin')\">登录</button> <button onclick=\"call('logout')\">注销</button></p>"
            + "<p><button onclick=\"call('createrole', role())\">创建角色</button>"
            + " <button onclick=\"call('entergame', role())\">进入游戏</button>"
            + " <button onclick=\"level++; call('roleuplevel', role())\">角色升级</button></p>"
            + "<p><button onclick=\"call('pay', JSON.stringify({cpbill: 'cp' + Date.now(), productid: 'gold60',"
            + " productname: '60元宝', productdesc: '60元宝', serverid: '1', servername: '一区', roleid: 'r1',"
            + " rolename: '勇士', rolelevel: level, price: 6, extension: 'demo'}))\">充值6元</button>"
            + " <button onclick=\"call('opencustomerservicecenter')\">客服中心</button></p>"
            + "<p><button onclick=\"call('checkupdatestart')\">开始检查更新</button>"
            + " <button onclick=\"call('checkupdatefinish')\">更新完毕</button>"
            + " <button onclick=\"call('clickentergamebutton')\">点击进入游戏</button></p>"
            + "<pre id=\"log\"></pre><script>\n"
            + "var level = 1;\n"
            + "function role() { return JSON.stringify({serverid: '1', servername: '一区', roleid: 'r1',"
            + " rolename: '勇士', rolelevel: level, rolecreatetime: '' + Math.floor(Date.now() / 1000)}); }\n"
            + "function show(text) { document.getElementById('log').textContent += text + '\\n'; }\n"
            + "function call(name, arg) {\n"
            + "  if (!window.akopenapi) { show('no akopenapi bridge: ' + name); return; }\n"
            + "  show('-> ' + name); arg === undefined ? akopenapi[name]() : akopenapi[name](arg);\n"
            + "}\n"
            + "window.onSdkResult = function (code, data) {\n"
            + "  show('<- ' + code + ' ' + (typeof data === 'string' ? data : JSON.stringify(data)));\n"
            + "};\n"
            + "if (window.akopenapi) document.getElementById('info').textContent = 'game ' + akopenapi.getgameid()"
            + " + ' / ' + akopenapi.getpkg() + ' / partner ' + akopenapi.getsdkpartnerid()"
            + " + ' / channel ' + akopenapi.getchannelid();\n"
            + "</script>");
}
