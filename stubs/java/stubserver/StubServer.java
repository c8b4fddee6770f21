/*
 * Stand-in for every server the app talks to, for tests and by-hand runs: one JDK HttpServer on
 * 127.0.0.1 that answers the shop API (ShopApi), the sign-in stand-in (SignIn), the payment
 * gateway stand-in (PayGateway, never pays), the count report, images (small PNGs) and the
 * browser's page proxy (PageProxy), all from the data file stubs/data.json.
 *
 * Start: java -cp <classes>:<org.json jar> stubserver.StubServer <port>, from the project root
 * Port 0 takes any free port. Requests sent through a WAP gateway (X-Online-Host) are served the
 * same way. Replies are raw UTF-8 JSON with no backslash escapes (the client doubles backslashes).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer implements HttpHandler {

    private final ShopApi shop;
    private final SignIn signIn;
    private final PayGateway gateway;

    StubServer(JSONObject data) {
        signIn = new SignIn(data);
        gateway = new PayGateway();
        shop = new ShopApi(data, signIn, gateway);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        HttpServer server = start(port);
        System.out.println("stub server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with stubs/data.json under the working directory. */
    public static HttpServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new StubServer(new JSONObject(
                new String(Files.readAllBytes(new File("stubs/data.json").toPath()), StandardCharsets.UTF_8))));
        PageProxy.register(server);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
        return server;
    }

    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            Map<String, String> p = parseQuery(ex.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                p.putAll(parseQuery(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            }
            // Absolute URLs in replies (images, captcha, full comments) point at the host the client
            // asked for: X-Online-Host when the request came through a WAP gateway.
            String host = ex.getRequestHeaders().getFirst("X-Online-Host");
            if (host == null || host.isEmpty()) {
                host = ex.getRequestHeaders().getFirst("Host");
            }
            String base = "http://" + (host == null ? "127.0.0.1" : host);
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());

            if (path.startsWith("/img/")) {
                reply(ex, 200, "image/png", path.startsWith("/img/checkcode") ? signIn.captchaPng(p.get("id")) : png(path));
                return;
            }
            if (path.endsWith("/mobile.htm")) {
                send(ex, gateway.handle(p.get("requestData")));
                return;
            }
            Object out = route(path, p, base);
            if (out == null) {
                reply(ex, 404, "text/plain; charset=UTF-8", ("no stub for " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Picks the answer by the end of the path, so any prefix the app's settings use works. */
    private Object route(String path, Map<String, String> p, String base) {
        if (path.endsWith("/syscheck.htm") || path.startsWith("/count")) {
            if (p.containsKey("clt_act")) {
                shop.count(p.get("clt_act"));
            }
            return new JSONObject().put("result", "true");
        }
        if (path.endsWith("/bsearch.htm")) return shop.bsearch(p, base);
        if (path.endsWith("/tsearch.htm")) return shop.popular(p, base);
        if (path.endsWith("/search.htm")) return shop.itemList(p, base);
        if (path.endsWith("/productList.htm")) return shop.productList(p, base);
        if (path.endsWith("/productInfo.htm")) return shop.productInfo(p, base);
        if (path.endsWith("/product_comments.htm")) return shop.productComments(p, base);
        if (path.endsWith("/refreshProducts.htm")) return shop.refreshPrices(p);
        if (path.endsWith("/item_detail--null.jhtml")) return shop.brief(p, base);
        if (path.endsWith("/rate_index.htm")) return "c".equals(p.get("jc")) ? shop.credit(p) : shop.comments(p, base);
        if (path.endsWith("/rate_detail.htm")) return shop.fullComment(p);
        if (path.endsWith("/wap_item_detail_attribute.htm")) return shop.description(p);
        if (path.endsWith("/to_collection.htm")) return shop.addFavorite(p);
        if (path.endsWith("/sms_pay_link.htm")) return shop.smsPay(p);
        if (path.endsWith("/update.do")) return shop.update();
        if (path.endsWith("/api2.do")) return rest(p, base);
        return null;
    }

    /** The REST base: api=<name> picks the call, data=<JSON> holds its params. */
    private Object rest(Map<String, String> p, String base) {
        String data = p.get("data");
        if (data != null && data.startsWith("{")) {
            JSONObject d = new JSONObject(data);
            for (String k : d.keySet()) {
                p.put(k, d.optString(k));
            }
        }
        String api = p.containsKey("api") ? p.get("api") : "";
        if (api.endsWith(".sys.getrsa")) return signIn.getRsa();
        if (api.endsWith(".sys.login")) return signIn.login(p, base);
        if (api.endsWith(".sys.autologin")) return signIn.autoLogin(p);
        if (api.endsWith(".getSuggest")) return shop.suggest(p);
        if (api.endsWith(".getCategory")) return shop.categories(p);
        if (api.endsWith(".getTms")) return shop.remoteConfig();
        if (api.endsWith("charge.getEcardInfo")) return shop.ecardInfo(p);
        if (api.endsWith("charge.createOrder")) return shop.createOrder(p);
        if (api.endsWith("market.getAdsMainPage")) return shop.adsMainPage(p, base);
        if (api.endsWith("market.getAdsDetailPage")) return shop.adsDetailPage(p, base);
        return fail("FAIL_API_NOT_FOUND::no stub for api " + api);
    }

    // ---- reply helpers, shared by the other files

    static JSONObject ok(JSONObject data) {
        return new JSONObject().put("ret", new JSONArray().put("SUCCESS::调用成功")).put("data", data);
    }

    static JSONObject fail(String ret) {
        return new JSONObject().put("ret", new JSONArray().put(ret)).put("data", new JSONObject());
    }

    private static void send(HttpExchange ex, Object json) throws IOException {
        reply(ex, 200, "application/json; charset=UTF-8", json(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    /** JSON text without any escape: quotes become apostrophes, backslashes slashes, control characters spaces. */
    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null || v == JSONObject.NULL) {
            sb.append("null");
        } else if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            sb.append('{');
            boolean first = true;
            for (String k : o.keySet()) {
                if (!first) sb.append(',');
                first = false;
                write(sb, k);
                sb.append(':');
                write(sb, o.get(k));
            }
            sb.append('}');
        } else if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            sb.append('[');
            for (int i = 0; i < a.length(); i++) {
                if (i > 0) sb.append(',');
                write(sb, a.get(i));
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                sb.append(c == '"' ? '\'' : c == '\\' ? '/' : c < ' ' ? ' ' : c);
            }
            sb.append('"');
        }
    }

    static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (q == null) return m;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty() || eq == 0) continue;
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception e) {
                // a stray '%' leaves the value as sent
            }
            m.put(k, v);
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A small plain picture: banners (/img/act/) 160x40, everything else 80x80, colour from the path. */
    static byte[] png(String path) throws IOException {
        boolean banner = path.startsWith("/img/act/");
        int w = banner ? 160 : 80, h = banner ? 40 : 80;
        int rgb = 0x808080 | (path.hashCode() & 0x7f7f7f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean edge = x == 0 || y == 0 || x == w - 1 || y == h - 1;
                img.setRGB(x, y, edge ? 0x999999 : rgb);
            }
        }
        return toPng(img);
    }

    static byte[] toPng(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
