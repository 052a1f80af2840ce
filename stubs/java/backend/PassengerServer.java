// Stands in for the passenger backend (a server that can't be had here): accounts, SMS codes, tokens,
// fare estimates, orders, payments, evaluations, feedback, notices, app version and documents,
// push messages for the passenger and the driver's side of an order, kept in memory.
// HTTP on 127.0.0.1:<port>, STOMP over WebSocket on <port>+1 (driver positions on /driver/<phone>).
// Start: java -cp <classes and dependencies> backend.PassengerServer [port]   (default 8090)
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PassengerServer implements HttpHandler {

    static final int MAX_PASSWORD_FAILURES = 5;
    static final long CODE_MILLIS = 5 * 60 * 1000;
    /** Fares in fen: {base, km included in base, per further km}, for day (06:00-22:00) and night. */
    static final Map<String, int[][]> FARES = new HashMap<>();

    static {
        FARES.put("driving", new int[][]{{2500, 5, 300}, {3500, 5, 400}});
        FARES.put("chartered", new int[][]{{1200, 3, 260}, {1500, 3, 320}});
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Account {
        int id;
        String mobile, password, alias, head, idnumber, token, device;
        int failures;
        boolean locked;
        Map<String, String> photos = new HashMap<>();
        Set<String> readNotices = new HashSet<>();
    }

    static class Req {
        String method, path, host, auth, contentType;
        Map<String, String> query = new HashMap<>();
        byte[] body;

        JSONObject json() {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            return s.isEmpty() ? new JSONObject() : JSON.parseObject(s);
        }

        /** Query parameters, overlaid by a JSON body when there is one. */
        JSONObject params() {
            JSONObject p = new JSONObject();
            p.putAll(query);
            if (contentType != null && contentType.contains("json")) {
                p.putAll(json());
            }
            return p;
        }
    }

    static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    final int port;
    private HttpServer http;
    private ExecutorService workers;
    private StompServer stomp;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, Integer> owners = new HashMap<>();
    private final Map<String, JSONObject> drivers = new HashMap<>();
    private final Map<String, String> payments = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final JSONArray notices = JSON.parseArray(resource("notices.json"));
    private final JSONArray labels = JSON.parseArray(resource("labels.json"));
    private final JSONArray questions = JSON.parseArray(resource("questions.json"));
    private final JSONObject documents = JSON.parseObject(resource("documents.json"));
    private final JSONObject version = JSON.parseObject(resource("version.json"));
    private int nextId = 1000, nextOrder, nextMessage;

    public PassengerServer(int port) {
        this.port = port;
        for (Object o : JSON.parseArray(resource("accounts.json"))) {
            JSONObject j = (JSONObject) o;
            Account a = newAccount(j.getString("mobile"), j.getString("password"), j.getString("alias"));
            a.idnumber = j.getString("idnumber");
        }
    }

    public static void main(String[] args) throws Exception {
        PassengerServer server = new PassengerServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        server.start();
        log("passenger backend stand-in: http://127.0.0.1:" + server.port + "/  stomp ws://127.0.0.1:" + (server.port + 1) + "/websocket");
    }

    public void start() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        workers = Executors.newFixedThreadPool(4);
        http.setExecutor(workers);
        stomp = new StompServer(port + 1);
        stomp.startAndWait();
        http.start();
    }

    public void stop() throws Exception {
        http.stop(0);
        workers.shutdown();
        stomp.stop(1000);
    }

    static void log(String s) {
        System.out.println(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + s);
    }

    /** The SMS gateway: the code is written to the server's log, as the phone would receive it. */
    protected void sendSms(String mobile, String code) {
        log("[短信] " + mobile + "：您的验证码是 " + code + "，5分钟内有效。");
    }

    static String resource(String name) {
        try (InputStream in = PassengerServer.class.getResourceAsStream("/backend/" + name)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("missing data file backend/" + name, e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            r.auth = ex.getRequestHeaders().getFirst("Authorization");
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            r.body = readAll(ex.getRequestBody());
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) {
                        r.query.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                    }
                }
            }
            synchronized (this) {
                reply = route(r);
            }
        } catch (Fail f) {
            reply = json(f.code, message(f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, message("服务器内部错误"));
        }
        if (reply.code >= 400) {
            log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.code + " " + new String(reply.body, StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static Reply json(int code, Object o) {
        return new Reply(code, "application/json;charset=utf-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
    }

    static Reply ok(Object o) {
        return json(200, o);
    }

    static JSONObject message(String m) {
        JSONObject j = new JSONObject();
        j.put("message", m);
        return j;
    }

    static JSONObject result(boolean success, String m) {
        JSONObject j = message(m);
        j.put("success", success);
        return j;
    }

    private Reply route(Req r) throws Exception {
        String k = r.method + " " + r.path;
        Matcher m;
        switch (k) {
            case "POST /passenger/login": return login(r.json());
            case "POST /passenger/register": return register(r.json());
            case "POST /passenger/code": return sendCode(r.json().getString("mobile"), false);
            case "POST /passenger/code/mobile": return sendCode(r.json().getString("mobile"), true);
            case "PUT /passenger/password": return changePassword(r.json());
            case "PUT /passenger/user/mobile": return changeMobile(auth(r), r.json());
            case "POST /passenger/logout": auth(r).token = null; return ok(message("退出成功"));
            case "GET /passenger/user": return ok(user(auth(r)));
            case "POST /passenger/examine": return examine(auth(r), r);
            case "GET /passenger/order/check": return checkOrder(auth(r));
            case "POST /passenger/order": return createOrder(auth(r), r.json());
            case "POST /passenger/estimate": return estimate(r.json());
            case "GET /passenger/orders": return orderList(auth(r));
            case "POST /passenger/pay": return pay(auth(r), r.json(), r.host);
            case "GET /passenger/labels": auth(r); return ok(labels);
            case "GET /passenger/feedback": auth(r); return ok(questions);
            case "POST /passenger/feedback": return sendFeedback(auth(r), r.json());
            case "GET /passenger/notice": return currentNotice(anonymousOrAuth(r));
            case "GET /passenger/version": return appVersion(r.host);
            case "POST /passenger/push/log": return pushReceipt(auth(r), r.query.get("hash"));
            case "GET /push/messages": return pushMessages(r.query.get("account"), r.query.get("after"));
            case "GET /document": return document(r.query.get("code"));
            case "POST /driver/accept": return accept(r.params());
            case "POST /driver/start": return start(r.params());
            case "POST /driver/arrive": return arrive(r.params());
            case "POST /driver/finish": return finish(r.params());
            case "POST /driver/position": return position(r.params());
            case "POST /plat/cancel": return platCancel(r.params());
            case "POST /pay/notify": return payNotify(r.params());
        }
        if ((m = Pattern.compile("POST /passenger/user/([^/]+)").matcher(k)).matches()) {
            return setUserInfo(auth(r), m.group(1), r);
        }
        if ((m = Pattern.compile("PUT /passenger/order/([^/]+)/cancel").matcher(k)).matches()) {
            return cancel(auth(r), m.group(1));
        }
        if ((m = Pattern.compile("POST /passenger/order/([^/]+)/evaluate").matcher(k)).matches()) {
            return evaluate(auth(r), m.group(1), r.json());
        }
        if ((m = Pattern.compile("GET /passenger/order/([^/]+)").matcher(k)).matches()) {
            return ok(ownOrder(auth(r), m.group(1)));
        }
        if ((m = Pattern.compile("PUT /passenger/notice/([^/]+)").matcher(k)).matches()) {
            return readNotice(anonymousOrAuth(r), m.group(1));
        }
        if ((m = Pattern.compile("GET /files/([^/]+)").matcher(k)).matches() && files.containsKey(m.group(1))) {
            return new Reply(200, "image/png", files.get(m.group(1)));
        }
        if ((m = Pattern.compile("GET /download/([^/]+\\.apk)").matcher(k)).matches() && m.group(1).equals(version.getString("apk"))) {
            return new Reply(200, "application/vnd.android.package-archive", apk());
        }
        throw new Fail(404, "接口不存在");
    }

    // ---------------------------------------------------------------- accounts

    private Account newAccount(String mobile, String password, String alias) {
        Account a = new Account();
        a.id = nextId++;
        a.mobile = mobile;
        a.password = password;
        a.alias = alias;
        accounts.put(mobile, a);
        return a;
    }

    private Account auth(Req r) {
        Account a = anonymousOrAuth(r);
        if (a == null) {
            throw new Fail(401, "登录已失效，请重新登录");
        }
        return a;
    }

    /** null for a request without a token; 401 for a token that is unknown or replaced by a newer login. */
    private Account anonymousOrAuth(Req r) {
        String token = r.auth == null ? "" : r.auth.replaceFirst("^Bearer\\s*", "").trim();
        if (token.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (token.equals(a.token)) {
                return a;
            }
        }
        throw new Fail(401, "登录已失效，请重新登录");
    }

    private static void checkMobile(String mobile) {
        if (mobile == null || !mobile.matches("^1[3-9]\\d{9}$")) {
            throw new Fail(400, "手机号码格式不正确");
        }
    }

    private Account registered(String mobile) {
        Account a = accounts.get(mobile);
        if (a == null) {
            throw new Fail(400, "该手机号未注册");
        }
        return a;
    }

    private Reply sendCode(String mobile, boolean forNewMobile) {
        checkMobile(mobile);
        if (forNewMobile && accounts.containsKey(mobile)) {
            throw new Fail(400, "该手机号已被注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_MILLIS)});
        sendSms(mobile, code);
        return ok(message("验证码已发送"));
    }

    /** A code is good once, for five minutes, for the number it was sent to. */
    private void useCode(String mobile, String code) {
        String[] c = codes.get(mobile);
        if (c == null || Long.parseLong(c[1]) < System.currentTimeMillis() || !c[0].equals(code)) {
            throw new Fail(400, "验证码错误或已过期");
        }
        codes.remove(mobile);
    }

    private static String device(JSONObject b) {
        return b.getString("mac") + "/" + b.getString("imei") + "/" + b.getString("imsi");
    }

    /** A newer login replaces the token; the device that held the older one is told by push. */
    private JSONObject issueToken(Account a) {
        if (a.token != null) {
            JSONObject content = new JSONObject();
            content.put("action", "user::login::other");
            content.put("message", "您的账号已在其他设备登录");
            push(a, "400", content);
        }
        a.token = UUID.randomUUID().toString().replace("-", "");
        JSONObject j = message("登录成功");
        j.put("token", a.token);
        return j;
    }

    private Reply login(JSONObject b) {
        Account a = registered(b.getString("mobile"));
        String mode = b.getString("mode");
        if ("code".equals(mode)) {
            useCode(a.mobile, b.getString("code"));
            a.locked = false;
            a.failures = 0;
            a.device = null; // the next password login records its device
        } else if ("password".equals(mode)) {
            if (a.locked) {
                throw new Fail(403, "账号已锁定，请使用验证码登录");
            }
            if (!a.password.equals(b.getString("code"))) {
                if (++a.failures >= MAX_PASSWORD_FAILURES) {
                    a.locked = true;
                    throw new Fail(403, "密码错误次数过多，账号已锁定，请使用验证码登录");
                }
                throw new Fail(400, "密码错误，还可尝试" + (MAX_PASSWORD_FAILURES - a.failures) + "次");
            }
            if (a.device != null && !a.device.equals(device(b))) {
                throw new Fail(403, "账号已在其他设备登录过，为了账号安全请使用验证码登录");
            }
            a.device = device(b);
            a.failures = 0;
        } else {
            throw new Fail(400, "不支持的登录方式");
        }
        log("登录 " + a.mobile + " (" + mode + ")");
        return ok(issueToken(a));
    }

    private Reply register(JSONObject b) {
        String mobile = b.getString("mobile");
        checkMobile(mobile);
        if (accounts.containsKey(mobile)) {
            throw new Fail(400, "该手机号已注册");
        }
        if (b.getString("password") == null || b.getString("password").isEmpty()) {
            throw new Fail(400, "密码不能为空");
        }
        useCode(mobile, b.getString("code"));
        Account a = newAccount(mobile, b.getString("password"), b.getString("alias"));
        a.device = device(b);
        log("注册 " + mobile);
        return ok(issueToken(a));
    }

    private Reply changePassword(JSONObject b) {
        Account a = registered(b.getString("mobile"));
        if (b.getString("password") == null || b.getString("password").isEmpty()) {
            throw new Fail(400, "密码不能为空");
        }
        useCode(a.mobile, b.getString("code"));
        a.password = b.getString("password");
        a.locked = false;
        a.failures = 0;
        return ok(message("密码修改成功"));
    }

    private Reply changeMobile(Account a, JSONObject b) {
        String newMobile = b.getString("newMobile");
        checkMobile(newMobile);
        if (accounts.containsKey(newMobile)) {
            throw new Fail(400, "该手机号已被注册");
        }
        useCode(newMobile, b.getString("code"));
        accounts.remove(a.mobile);
        a.mobile = newMobile;
        accounts.put(newMobile, a);
        return ok(message("手机号修改成功"));
    }

    private static JSONObject user(Account a) {
        JSONObject j = new JSONObject();
        j.put("id", String.valueOf(a.id));
        j.put("mobile", a.mobile);
        if (a.alias != null || a.head != null) {
            JSONObject info = new JSONObject();
            info.put("alias", a.alias);
            info.put("head", a.head);
            j.put("info", info);
        }
        return j;
    }

    private Reply setUserInfo(Account a, String id, Req r) {
        if (!id.equals(String.valueOf(a.id))) {
            throw new Fail(403, "不能修改他人的信息");
        }
        Map<String, byte[]> parts = multipart(r);
        if (parts.containsKey("alias")) {
            a.alias = new String(parts.get("alias"), StandardCharsets.UTF_8);
        }
        if (parts.containsKey("file")) {
            a.head = r.host + "files/" + store("head" + a.id, parts.get("file"));
        }
        return ok(message("修改成功"));
    }

    private Reply examine(Account a, Req r) {
        Map<String, byte[]> parts = multipart(r);
        String type = parts.containsKey("type") ? new String(parts.get("type"), StandardCharsets.UTF_8) : "";
        if (!Arrays.asList("IDCardFront", "IDCardBack", "handIDCard").contains(type)) {
            return ok(result(false, "照片类型不正确"));
        }
        if (parts.get("file") == null || parts.get("file").length == 0) {
            return ok(result(false, "照片不能为空"));
        }
        a.photos.put(type, store(type + a.id, parts.get("file")));
        JSONObject j = result(true, "上传成功");
        JSONObject data = new JSONObject();
        if (a.idnumber != null) {
            data.put("idnumber", a.idnumber);
        }
        j.put("data", data);
        return ok(j);
    }

    private String store(String prefix, byte[] bytes) {
        String name = prefix + "-" + System.currentTimeMillis() + ".png";
        files.put(name, bytes);
        return name;
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(Req r) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType == null ? "" : r.contentType);
        if (!bm.find()) {
            throw new Fail(400, "需要 multipart/form-data");
        }
        byte[] b = r.body;
        byte[] delim = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (pos >= 0) {
            int start = pos + delim.length - 2;
            if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) {
                break;
            }
            int head = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(b, delim, head + 4);
            if (head < 0 || next < 0) {
                break;
            }
            Matcher nm = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(new String(b, start, head - start, StandardCharsets.UTF_8));
            if (nm.find()) {
                parts.put(nm.group(1), Arrays.copyOfRange(b, head + 4, next));
            }
            pos = next + 2;
        }
        return parts;
    }

    static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (b[i + j] != p[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- fares and orders

    /** The fare in fen for a trip of that length, by type and by the hour ("HH:mm") it starts. */
    static long fare(String type, double km, String time) {
        int[][] tariff = FARES.get(type);
        if (tariff == null) {
            throw new Fail(400, "不支持的订单类型");
        }
        int hour = time != null && time.matches("\\d{1,2}:\\d{2}.*") ? Integer.parseInt(time.split(":")[0])
                : Integer.parseInt(new SimpleDateFormat("H").format(new Date()));
        int[] t = tariff[hour >= 22 || hour < 6 ? 1 : 0];
        return t[0] + Math.round(Math.max(0, km - t[1]) * t[2]);
    }

    private Reply estimate(JSONObject b) {
        Double km = b.getDouble("mileage");
        if (km == null || km < 0) {
            throw new Fail(400, "里程不正确");
        }
        JSONObject j = new JSONObject();
        j.put("estimatePrice", String.valueOf(fare(b.getString("type"), km, b.getString("time"))));
        return ok(j);
    }

    /** Great-circle distance in metres. */
    static int distance(JSONObject from, JSONObject to) {
        double la1 = Math.toRadians(from.getDoubleValue("latitude")), la2 = Math.toRadians(to.getDoubleValue("latitude"));
        double dLa = la2 - la1, dLo = Math.toRadians(to.getDoubleValue("longitude") - from.getDoubleValue("longitude"));
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    private JSONObject pending(Account a) {
        JSONObject found = null;
        for (JSONObject o : orders.values()) {
            int s = o.getIntValue("status");
            if (owners.get(o.getString("orderNo")) == a.id && s >= 0 && s <= 2) {
                found = o;
            }
        }
        return found;
    }

    private Reply createOrder(Account a, JSONObject b) {
        if (pending(a) != null) {
            return ok(result(false, "您还有未完成的订单"));
        }
        JSONObject origin = b.getJSONObject("origin"), site = b.getJSONObject("site");
        if (origin == null || site == null || origin.get("latitude") == null || site.get("latitude") == null) {
            throw new Fail(400, "请选择出发地和目的地");
        }
        if (!FARES.containsKey(b.getString("type"))) {
            throw new Fail(400, "不支持的订单类型");
        }
        Date now = new Date();
        JSONObject o = new JSONObject(true);
        o.put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%03d", ++nextOrder % 1000));
        o.put("type", b.getString("type"));
        o.put("status", 0);
        o.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        o.put("date", b.getString("date"));
        o.put("time", b.getString("time"));
        o.put("origin", origin);
        o.put("site", site);
        o.put("mileage", distance(origin, site));
        o.put("estimateAmount", b.getDouble("estimateAmount") == null ? 0 : Math.round(b.getDouble("estimateAmount")));
        o.put("amount", 0);
        o.put("mileageAmount", 0);
        o.put("costElse", 0);
        o.put("linkerName", b.getString("linkerName"));
        o.put("linkerMobile", b.getString("linkerMobile"));
        o.put("passengerEvaluateFlag", 0);
        orders.put(o.getString("orderNo"), o);
        owners.put(o.getString("orderNo"), a.id);
        log("新订单 " + o.getString("orderNo") + " " + o.getString("type") + " " + origin.getString("address") + " -> " + site.getString("address"));
        JSONObject j = result(true, "下单成功");
        j.put("orderNo", o.getString("orderNo"));
        return ok(j);
    }

    private Reply checkOrder(Account a) {
        JSONObject o = pending(a);
        if (o == null) {
            return ok(result(false, "暂无未完成的订单"));
        }
        JSONObject j = result(true, "");
        j.put("data", o);
        return ok(j);
    }

    private Reply orderList(Account a) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            if (owners.get(o.getString("orderNo")) == a.id) {
                list.add(0, o);
            }
        }
        return ok(list);
    }

    private JSONObject ownOrder(Account a, String orderNo) {
        JSONObject o = orders.get(orderNo);
        if (o == null || owners.get(orderNo) != a.id) {
            throw new Fail(404, "订单不存在");
        }
        return o;
    }

    private Reply cancel(Account a, String orderNo) {
        JSONObject o = ownOrder(a, orderNo);
        if (o.getIntValue("status") != 0) {
            throw new Fail(400, "订单已在进行中，不能取消");
        }
        o.put("status", -2);
        o.put("cancelReason", "乘客取消");
        log("乘客取消订单 " + orderNo);
        return ok(message("订单已取消"));
    }

    private Reply pay(Account a, JSONObject b, String host) throws Exception {
        JSONObject o = ownOrder(a, b.getString("orderNo"));
        if (o.getIntValue("status") != 2) {
            throw new Fail(400, "订单不是待支付状态");
        }
        String amount = b.getString("amount");
        if (amount != null && amount.matches("[0-9.]+") && Math.round(Double.parseDouble(amount)) != o.getLongValue("amount")) {
            throw new Fail(400, "支付金额与订单金额不符");
        }
        String channel = b.getString("channel");
        String payNo = "P" + o.getString("orderNo") + String.format("%03d", payments.size() % 1000);
        String yuan = String.format("%d.%02d", o.getLongValue("amount") / 100, o.getLongValue("amount") % 100);
        String subject = b.getString("subject") == null ? ("driving".equals(o.getString("type")) ? "代驾服务费" : "专车服务费") : b.getString("subject");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        TreeMap<String, String> fields = new TreeMap<>();
        Object data;
        if ("AP_APP".equals(channel)) {
            JSONObject biz = new JSONObject(true);
            biz.put("out_trade_no", payNo);
            biz.put("total_amount", yuan);
            biz.put("subject", subject);
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            fields.put("app_id", "lcyc-passenger");
            fields.put("biz_content", biz.toJSONString());
            fields.put("charset", "utf-8");
            fields.put("method", "alipay.trade.app.pay");
            fields.put("notify_url", host + "pay/notify");
            // Alipay's app payment accepts only RSA2 or RSA as sign_type and checks an RSA
            // signature against the app's registered key. This stub instead signs with HMAC-SHA256
            // under a fixed key, so only this stub can make sense of the order string.
            fields.put("sign_type", "HMAC-SHA256");
            fields.put("timestamp", timestamp);
            fields.put("version", "1.0");
            StringBuilder s = new StringBuilder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                s.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
            }
            // Alipay signs the parameters sorted and joined as key=value&key=value, with the
            // values not URL-encoded. Here the signature covers TreeMap.toString() instead, which
            // has the form "{key=value, key=value}" and is not the string that is sent.
            data = s.append("sign=").append(sign(fields)).toString();
        } else if ("WX_APP".equals(channel)) {
            fields.put("appid", "lcyc-passenger");
            fields.put("partnerid", "lcyc");
            fields.put("prepayid", payNo);
            fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            fields.put("timestamp", timestamp);
            fields.put("package", "Sign=WXPay");
            JSONObject wx = new JSONObject(new LinkedHashMap<String, Object>(fields));
            // WeChat Pay signs the sorted fields joined as key=value&…, with "&key=" and the
            // merchant key appended, using MD5 or HMAC-SHA256 in upper-case hex. This stub instead
            // takes HMAC-SHA256 of TreeMap.toString() in lower-case hex. Its prepayid is also the
            // stub's own pay number, not one issued by WeChat's order API.
            wx.put("sign", sign(fields));
            data = wx;
        } else {
            throw new Fail(400, "不支持的支付方式");
        }
        payments.put(payNo, o.getString("orderNo"));
        log("支付单 " + payNo + " " + channel + " " + yuan + "元（确认支付：POST /pay/notify?payNo=" + payNo + "）");
        JSONObject j = result(true, "");
        j.put("payNo", payNo);
        j.put("data", data);
        return ok(j);
    }

    private static String sign(TreeMap<String, String> fields) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("lcyc-passenger-stand-in".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte x : mac.doFinal(fields.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    private Reply evaluate(Account a, String orderNo, JSONObject b) {
        JSONObject o = ownOrder(a, orderNo);
        int s = o.getIntValue("status");
        if (s != 3 && s != 4) {
            throw new Fail(400, "订单未完成，不能评价");
        }
        if (o.getIntValue("passengerEvaluateFlag") == 1) {
            throw new Fail(400, "订单已评价");
        }
        int score = b.getIntValue("score");
        if (score < 1 || score > 5) {
            throw new Fail(400, "评分应为1到5星");
        }
        o.put("passengerEvaluateFlag", 1);
        o.put("score", score);
        o.put("label", b.getString("label"));
        o.put("note", b.getString("note"));
        JSONObject d = o.getJSONObject("driver");
        if (d != null) {
            d.put("evaluations", d.getIntValue("evaluations") + 1);
            d.put("totalScore", d.getIntValue("totalScore") + score);
            d.put("score", Math.round(10.0 * d.getIntValue("totalScore") / d.getIntValue("evaluations")) / 10.0);
        }
        return ok(message("评价成功"));
    }

    private Reply sendFeedback(Account a, JSONObject b) {
        String question = b.getString("question"), note = b.getString("note");
        if ((question == null || question.trim().isEmpty()) && (note == null || note.trim().isEmpty())) {
            return ok(result(false, "请选择问题类型或填写问题描述"));
        }
        JSONObject f = new JSONObject(true);
        f.put("mobile", a.mobile);
        f.put("question", question);
        f.put("note", note);
        feedback.add(f);
        log("反馈 " + f.toJSONString());
        return ok(result(true, "感谢您的反馈"));
    }

    // ---------------------------------------------------------------- notices, version, documents

    /** The newest notice, or an empty body when there is none or this account has read it. */
    private Reply currentNotice(Account a) {
        JSONObject current = null;
        for (Object n : notices) {
            JSONObject j = (JSONObject) n;
            if (current == null || j.getString("createTime").compareTo(current.getString("createTime")) > 0) {
                current = j;
            }
        }
        if (current == null || (a != null && a.readNotices.contains(current.getString("id")))) {
            return new Reply(200, "application/json;charset=utf-8", new byte[0]);
        }
        return ok(current);
    }

    private Reply readNotice(Account a, String id) {
        for (Object n : notices) {
            if (id.equals(((JSONObject) n).getString("id"))) {
                if (a != null) {
                    a.readNotices.add(id);
                }
                return ok(message("已读"));
            }
        }
        throw new Fail(404, "公告不存在");
    }

    private Reply appVersion(String host) {
        JSONObject j = new JSONObject(true);
        j.putAll(version);
        j.put("downloadUrl", host + "download/" + version.getString("apk"));
        return ok(j);
    }

    /** A small package file for the update download: a zip holding the release note. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/release.txt"));
            zip.write((version.getString("versionName") + "\n" + version.getString("desc")).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private Reply document(String code) {
        JSONObject d = code == null ? null : documents.getJSONObject(code);
        if (d == null) {
            throw new Fail(404, "文档不存在");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + d.getString("title") + "</title></head><body><h3>" + d.getString("title") + "</h3>"
                + d.getString("content") + "</body></html>";
        return new Reply(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- push messages

    private void push(Account a, String title, JSONObject content) {
        content.put("hash", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        JSONObject m = new JSONObject(true);
        m.put("id", ++nextMessage);
        m.put("account", "passenger::" + a.mobile);
        m.put("title", title);
        m.put("content", content.toJSONString());
        m.put("hash", content.getString("hash"));
        messages.add(m);
        log("推送 " + m.getString("account") + " " + title + " " + m.getString("content"));
    }

    private void pushOrder(JSONObject o, String title, String action, JSONObject extra) {
        JSONObject content = new JSONObject(true);
        content.put("action", action);
        content.put("orderNo", o.getString("orderNo"));
        if (extra != null) {
            content.putAll(extra);
        }
        for (Account a : accounts.values()) {
            if (a.id == owners.get(o.getString("orderNo"))) {
                push(a, title, content);
            }
        }
    }

    private Reply pushMessages(String account, String after) {
        long from = after == null || after.isEmpty() ? 0 : Long.parseLong(after);
        JSONArray list = new JSONArray();
        for (JSONObject m : messages) {
            if (m.getString("account").equals(account) && m.getLongValue("id") > from) {
                JSONObject j = new JSONObject(true);
                j.put("id", m.get("id"));
                j.put("title", m.get("title"));
                j.put("content", m.get("content"));
                list.add(j);
            }
        }
        return ok(list);
    }

    private Reply pushReceipt(Account a, String hash) {
        for (JSONObject m : messages) {
            if (m.getString("hash").equals(hash) && m.getString("account").equals("passenger::" + a.mobile)) {
                m.put("received", true);
                return ok(message("已收到"));
            }
        }
        throw new Fail(404, "消息不存在");
    }

    // ---------------------------------------------------------------- the driver's and platform's side

    private JSONObject order(String orderNo, int... allowed) {
        JSONObject o = orders.get(orderNo);
        if (o == null) {
            throw new Fail(404, "订单不存在");
        }
        for (int s : allowed) {
            if (o.getIntValue("status") == s) {
                return o;
            }
        }
        throw new Fail(400, "订单状态为" + o.getIntValue("status") + "，不能进行此操作");
    }

    private Reply accept(JSONObject p) {
        JSONObject o = order(p.getString("orderNo"), 0);
        String phone = p.getString("phone");
        checkMobile(phone);
        if (o.get("driver") != null) {
            throw new Fail(400, "订单已被接单");
        }
        JSONObject d = drivers.get(phone);
        if (d == null) {
            d = new JSONObject(true);
            d.put("mobile", phone);
            d.put("score", 5.0);
            drivers.put(phone, d);
        }
        d.put("name", p.getString("name") != null ? p.getString("name") : "司机" + phone.substring(7));
        if (p.getString("plate") != null) {
            d.put("platNo", p.getString("plate"));
        }
        o.put("driver", d);
        o.put("platNo", d.getString("platNo"));
        JSONObject extra = new JSONObject(true);
        extra.put("driver", phone);
        extra.put("platNo", d.getString("platNo"));
        pushOrder(o, "司机已接单", "order::match::passenger", extra);
        return ok(o);
    }

    private Reply start(JSONObject p) {
        JSONObject o = order(p.getString("orderNo"), 0);
        if (o.get("driver") == null) {
            throw new Fail(400, "订单还没有司机接单");
        }
        o.put("status", 1);
        o.put("beginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        pushOrder(o, "行程已开始", "order::begin::driver", null);
        return ok(o);
    }

    /** Arrival at the destination: the fare (amount in fen, mileage in metres) makes the order payable. */
    private Reply arrive(JSONObject p) {
        JSONObject o = order(p.getString("orderNo"), 1);
        int mileage = p.get("mileage") != null ? p.getIntValue("mileage") : o.getIntValue("mileage");
        long mileageAmount = fare(o.getString("type"), mileage / 1000.0, o.getString("time"));
        long amount = p.get("amount") != null ? p.getLongValue("amount") : mileageAmount;
        if (amount <= 0) {
            throw new Fail(400, "金额不正确");
        }
        o.put("status", 2);
        o.put("mileage", mileage);
        o.put("amount", amount);
        o.put("mileageAmount", Math.min(mileageAmount, amount));
        o.put("costElse", Math.max(0, amount - mileageAmount));
        o.put("endTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        JSONObject extra = new JSONObject(true);
        extra.put("amount", String.valueOf(amount));
        extra.put("subject", "driving".equals(o.getString("type")) ? "代驾服务费" : "专车服务费");
        pushOrder(o, "已到达目的地，请支付", "order::arrive::driver", extra);
        return ok(o);
    }

    /** The driver closes the order (paid, or settled in cash); the app has no push for this. */
    private Reply finish(JSONObject p) {
        JSONObject o = order(p.getString("orderNo"), 2, 4);
        o.put("status", 3);
        return ok(o);
    }

    private Reply platCancel(JSONObject p) {
        JSONObject o = order(p.getString("orderNo"), 0, 1);
        String reason = p.getString("reason") == null ? "平台调度原因" : p.getString("reason");
        o.put("status", -2);
        o.put("cancelReason", reason);
        JSONObject extra = new JSONObject(true);
        extra.put("message", "您的订单已被平台取消：" + reason);
        pushOrder(o, "订单已取消", "order::cancel::plat", extra);
        return ok(o);
    }

    /** The payment channel's notice that a pay order was paid. */
    private Reply payNotify(JSONObject p) {
        // Alipay and WeChat Pay report a payment with signed fields, such as out_trade_no and the
        // trade status, which the receiving server verifies. This stub reads only payNo and checks
        // no signature or amount, so any such POST for a known pay number marks the order paid.
        String orderNo = payments.get(p.getString("payNo"));
        if (orderNo == null) {
            throw new Fail(404, "支付单不存在");
        }
        JSONObject o = order(orderNo, 2);
        o.put("status", 4);
        o.put("payNo", p.getString("payNo"));
        log("已支付 " + orderNo);
        return ok(message("支付成功"));
    }

    private Reply position(JSONObject p) {
        String phone = p.getString("phone");
        checkMobile(phone);
        JSONObject point = new JSONObject(true);
        point.put("latitude", p.getDoubleValue("latitude"));
        point.put("longitude", p.getDoubleValue("longitude"));
        point.put("bearing", p.getDoubleValue("bearing"));
        JSONObject j = new JSONObject();
        j.put("subscribers", stomp.send("/driver/" + phone, point.toJSONString()));
        return ok(j);
    }
}
