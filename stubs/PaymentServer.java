package com.cyrabex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * A stand-in for the CyraBex payment server, which can't be had here. It is written from the
 * SDK's own calls (net/service/ConfigService and TradeService) and answers them the way the SDK
 * reads them. All state (signed-in tokens, trades) lives in memory; the merchant's configuration
 * is the stand-in's own state (a single merchant).
 * Run: {@code java stubs/PaymentServer.java [port]} (default port 8080).
 */
public final class PaymentServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String OCTOPUS = "803710";
    private static final int PENDING = 1143, TOKEN_EMPTY = 1101, NOT_SIGNED_IN = 1108, BAD_PARAM = 1150,
            DUPLICATE = 1151, NO_TRADE = 1160, BAD_STATE = 1161, TOO_MUCH = 1162;

    /** One trade (a payment or a refund) as the server holds it. */
    private static final class Trade {
        String syssn, txdtm, txcurrcd, payType, outTradeNo, udid, orderType, resperr, qrcode, origSyssn;
        String token, ticket; // Octopus pay_params
        LocalDateTime sysdtm, paydtm;
        long txamt, refunded;
        int respcd, cancel;

        Map<String, Object> toJson() {
            Map<String, Object> m = obj("respcd", respcd, "resperr", resperr, "syssn", syssn,
                    "sysdtm", sysdtm.format(TIME), "paydtm", paydtm == null ? null : paydtm.format(TIME),
                    "txdtm", txdtm, "txamt", String.valueOf(txamt), "txcurrcd", txcurrcd, "pay_type", payType,
                    "out_trade_no", outTradeNo, "udid", udid, "order_type", orderType, "cancel", cancel,
                    "errmsg", respcd == 0 ? "" : resperr, "qrcode", qrcode, "orig_syssn", origSyssn,
                    "pay_params", token == null ? null : obj("token", token, "ticket", ticket));
            m.values().removeAll(Collections.singleton(null)); // absent fields are left out
            return m;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Object> merchant;
    private final Map<String, byte[]> icons = new HashMap<String, byte[]>();
    private final Set<String> tokens = new HashSet<String>();
    private final List<Trade> trades = new ArrayList<Trade>(); // oldest first; also the lock
    private long lastSsn;

    private PaymentServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "payment-server-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        merchant = obj("txcurrcd", "HKD", "currency_sign", "HK$", "shop_name", "CyraBex Demo Shop", "rate", 100,
                "trade_page_config", Arrays.asList(
                        channel("wechat", "WeChat Pay", "800201", "800208", new Color(0x09BB07)),
                        channel("alipay", "Alipay", "800101", "800108", new Color(0x1677FF))));
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static PaymentServer start(int port) {
        try {
            PaymentServer server = new PaymentServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        PaymentServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("CyraBex payment server stand-in listening on " + server.url());
    }

    /** A payment channel of the merchant; also draws its icon. */
    private Map<String, Object> channel(String ptype, String pname, String qrBusicd, String scanBusicd, Color color)
            throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillOval(0, 0, 16, 16);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        icons.put(ptype + ".png", png.toByteArray());
        return obj("ptype", ptype, "pname", pname, "icon", url() + "/icon/" + ptype + ".png",
                "qrcode", obj("busicd", qrBusicd, "guide_text", "Let the customer scan this code with " + pname),
                "scan", obj("busicd", scanBusicd, "guide_text", "Scan the customer's " + pname + " payment code"));
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            byte[] png = "GET".equals(method) && path.startsWith("/icon/") ? icons.get(path.substring(6)) : null;
            Map<String, Object> answer = null;
            if (png == null) {
                try {
                    answer = route(method, path, ex);
                } catch (IllegalArgumentException e) { // malformed %-escapes
                    answer = refuse(BAD_PARAM, "malformed request: " + e.getMessage());
                }
            }
            if (png != null) {
                send(ex, HttpURLConnection.HTTP_OK, "image/png", png);
            } else if (answer != null) {
                StringBuilder sb = new StringBuilder();
                json(sb, answer);
                send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /** Answers a request, or returns null for an unknown one (HTTP 404). */
    private Map<String, Object> route(String method, String path, HttpExchange ex) throws IOException {
        boolean post = "POST".equals(method);
        Map<String, String> f = form(post ? readBody(ex) : ex.getRequestURI().getRawQuery());
        String token = ex.getRequestHeaders().getFirst("QFTOKEN");
        synchronized (trades) {
            switch (method + " " + (path.startsWith("/qr/") ? "/qr/" : path)) {
                case "POST /sdk/v1/init":
                    return init(f);
                case "GET /mch/v1/conf":
                    return token != null && tokens.contains(token) ? ok(merchant)
                            : refuse(NOT_SIGNED_IN, "not signed in");
                case "POST /trade/v1/payment":
                    return payment(f);
                case "GET /qr/":
                    return payQr(path.substring(4));
                case "GET /trade/v1/query":
                    return query(f);
                case "POST /trade/v1/close":
                    return cancel(f, true);
                case "POST /trade/v1/reversal":
                    return cancel(f, false);
                case "POST /trade/v1/refund":
                    return refund(f);
                default:
                    return null;
            }
        }
    }

    // ---- endpoints (called while holding the trade store's lock) ----

    private Map<String, Object> init(Map<String, String> f) {
        String token = f.get("token");
        if (isEmpty(token)) {
            return refuse(TOKEN_EMPTY, "token is empty");
        }
        tokens.add(token);
        return ok(obj("token", token, "expire", System.currentTimeMillis() / 1000 + 7200));
    }

    private Map<String, Object> payment(Map<String, String> f) {
        Long txamt = amount(f.get("txamt"));
        String authCode = f.get("auth_code");
        if (txamt == null) {
            return refuse(BAD_PARAM, "invalid txamt: must be a positive integer");
        } else if (isEmpty(f.get("pay_type"))) {
            return refuse(BAD_PARAM, "pay_type is missing");
        } else if (usedOutTradeNo(f.get("out_trade_no"))) {
            return refuse(DUPLICATE, "out_trade_no " + f.get("out_trade_no") + " already used");
        } else if (authCode != null && !authCode.matches("[0-9]+")) {
            return refuse(BAD_PARAM, "invalid auth_code: must be digits");
        }
        Trade t = newTrade("payment", txamt, f);
        t.txcurrcd = isEmpty(f.get("txcurrcd")) ? (String) merchant.get("txcurrcd") : f.get("txcurrcd");
        t.payType = f.get("pay_type");
        if (authCode != null) { // the customer showed a payment code: paid at once
            markPaid(t);
        } else {
            t.respcd = PENDING;
            t.resperr = "waiting for the customer to pay";
            if (OCTOPUS.equals(t.payType)) {
                t.token = UUID.randomUUID().toString();
                t.ticket = UUID.randomUUID().toString();
            } else {
                t.qrcode = url() + "/qr/" + t.syssn;
            }
        }
        return t.toJson();
    }

    /** The customer pays a QR trade. */
    private Map<String, Object> payQr(String syssn) {
        Trade t = find(syssn);
        if (t == null || t.qrcode == null) {
            return refuse(NO_TRADE, "no QR trade " + syssn);
        } else if (t.cancel != 0) {
            return refuse(BAD_STATE, "trade " + syssn + " is closed");
        } else if (t.respcd != PENDING) {
            return refuse(BAD_STATE, "trade " + syssn + " is already paid");
        }
        markPaid(t);
        return t.toJson();
    }

    private Map<String, Object> query(Map<String, String> q) {
        Set<String> payTypes = new HashSet<String>();
        for (String p : (isEmpty(q.get("pay_type")) ? "" : q.get("pay_type")).split(",")) {
            if (!p.trim().isEmpty()) {
                payTypes.add(p.trim());
            }
        }
        LocalDateTime start, end;
        try {
            start = isEmpty(q.get("start_time")) ? null : LocalDateTime.parse(q.get("start_time"), TIME);
            end = isEmpty(q.get("end_time")) ? null : LocalDateTime.parse(q.get("end_time"), TIME);
        } catch (DateTimeParseException e) {
            return refuse(BAD_PARAM, "invalid start_time/end_time: expected yyyy-MM-dd HH:mm:ss");
        }
        boolean paging = !isEmpty(q.get("page")) || !isEmpty(q.get("page_size"));
        Long page = isEmpty(q.get("page")) ? Long.valueOf(1) : amount(q.get("page"));
        Long size = isEmpty(q.get("page_size")) ? Long.valueOf(10) : amount(q.get("page_size"));
        if (page == null || size == null || page > Integer.MAX_VALUE || size > Integer.MAX_VALUE) {
            return refuse(BAD_PARAM, "invalid page/page_size: must be positive integers");
        }
        List<Object> found = new ArrayList<Object>();
        for (int i = trades.size() - 1; i >= 0; i--) { // newest first
            Trade t = trades.get(i);
            if (matches(q.get("syssn"), t.syssn) && matches(q.get("out_trade_no"), t.outTradeNo)
                    && matches(q.get("respcd"), String.valueOf(t.respcd))
                    && (payTypes.isEmpty() || payTypes.contains(t.payType))
                    && (start == null || !t.sysdtm.isBefore(start)) && (end == null || !t.sysdtm.isAfter(end))) {
                found.add(t.toJson());
            }
        }
        if (paging) {
            long from = Math.min(found.size(), (page - 1) * size);
            found = found.subList((int) from, (int) Math.min(found.size(), from + size));
        }
        return ok(found);
    }

    /** Closes a pending trade (close), or reverses a payment that is paid or pending (reversal). */
    private Map<String, Object> cancel(Map<String, String> f, boolean close) {
        Trade t = find(f.get("syssn"));
        if (t == null) {
            return refuse(NO_TRADE, "no trade " + f.get("syssn"));
        } else if (close && (t.respcd != PENDING || t.cancel != 0)) {
            return refuse(BAD_STATE, "trade " + t.syssn + " is not pending, it cannot be closed");
        } else if (!close && (!"payment".equals(t.orderType) || t.cancel != 0)) {
            return refuse(BAD_STATE, "trade " + t.syssn + " is a refund or already cancelled/refunded");
        }
        t.respcd = 0;
        t.cancel = 2;
        t.resperr = close ? "closed" : "reversed";
        return t.toJson();
    }

    private Map<String, Object> refund(Map<String, String> f) {
        Trade orig = find(f.get("syssn"));
        Long txamt = amount(f.get("txamt"));
        if (orig == null) {
            return refuse(NO_TRADE, "no trade " + f.get("syssn"));
        } else if (!"payment".equals(orig.orderType) || orig.respcd != 0 || orig.cancel == 2 || orig.cancel == 3) {
            return refuse(BAD_STATE, "trade " + orig.syssn + " is not a paid, refundable payment");
        } else if (txamt == null) {
            return refuse(BAD_PARAM, "invalid txamt: must be a positive integer");
        } else if (txamt > orig.txamt - orig.refunded) {
            return refuse(TOO_MUCH, "refund amount exceeds the refundable amount ("
                    + (orig.txamt - orig.refunded) + " left)");
        } else if (usedOutTradeNo(f.get("out_trade_no"))) {
            return refuse(DUPLICATE, "out_trade_no " + f.get("out_trade_no") + " already used");
        }
        Trade r = newTrade("refund", txamt, f);
        r.txcurrcd = orig.txcurrcd;
        r.payType = orig.payType;
        r.origSyssn = orig.syssn;
        markPaid(r);
        orig.refunded += txamt;
        orig.cancel = orig.refunded == orig.txamt ? 3 : 5;
        orig.resperr = orig.cancel == 3 ? "refunded" : "partly refunded";
        return r.toJson();
    }

    // ---- trade store helpers ----

    private Trade newTrade(String orderType, long txamt, Map<String, String> f) {
        Trade t = new Trade();
        LocalDateTime now = LocalDateTime.now().withNano(0);
        t.syssn = String.format("%s%012d", now.format(DateTimeFormatter.BASIC_ISO_DATE), ++lastSsn);
        t.sysdtm = now;
        t.orderType = orderType;
        t.txamt = txamt;
        t.txdtm = f.get("txdtm");
        t.outTradeNo = f.get("out_trade_no");
        t.udid = f.get("udid");
        trades.add(t);
        return t;
    }

    private static void markPaid(Trade t) {
        t.respcd = 0;
        t.resperr = "OK";
        t.paydtm = LocalDateTime.now().withNano(0);
    }

    private Trade find(String syssn) {
        for (Trade t : trades) {
            if (t.syssn.equals(syssn)) {
                return t;
            }
        }
        return null;
    }

    private boolean usedOutTradeNo(String outTradeNo) {
        for (Trade t : trades) {
            if (!isEmpty(outTradeNo) && outTradeNo.equals(t.outTradeNo)) {
                return true;
            }
        }
        return false;
    }

    /** A positive integer, or null. */
    private static Long amount(String s) {
        return s == null || !s.matches("0*[1-9][0-9]{0,17}") ? null : Long.valueOf(s);
    }

    private static boolean matches(String wanted, String actual) {
        return isEmpty(wanted) || wanted.equals(actual);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    // ---- HTTP, forms and JSON ----

    private static Map<String, Object> ok(Object data) {
        return obj("respcd", 0, "resperr", "OK", "data", data);
    }

    private static Map<String, Object> refuse(int respcd, String resperr) {
        return obj("respcd", respcd, "resperr", resperr, "data", null);
    }

    private static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Decodes an application/x-www-form-urlencoded string (the first value of a key wins). */
    private static Map<String, String> form(String raw) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!pair.isEmpty() && !m.containsKey(key)) {
                m.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static void json(StringBuilder sb, Object v) {
        if (v == null || v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map || v instanceof List) {
            boolean isMap = v instanceof Map;
            sb.append(isMap ? '{' : '[');
            String sep = "";
            for (Object o : isMap ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
                sb.append(sep);
                sep = ",";
                if (isMap) {
                    json(sb, String.valueOf(((Map.Entry<?, ?>) o).getKey()));
                    sb.append(':');
                    o = ((Map.Entry<?, ?>) o).getValue();
                }
                json(sb, o);
            }
            sb.append(isMap ? '}' : ']');
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                int k = "\"\\\n\r\t\b\f".indexOf(c);
                if (k >= 0) {
                    sb.append('\\').append("\"\\nrtbf".charAt(k));
                } else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
