/*
 * Stand-in for the remote page proxy of the app's embedded browser (src/main/java/com/app/core):
 * the server that fetches a web page and renders it for the phone. This stand-in fetches nothing
 * from outside: every request gets a small page that names the address asked and carries two
 * links to other addresses on the same host.
 *
 * Wire format (the engine's side is com.app.core.InputSource and com.app.core.Page):
 * - Request: POST to the proxy address, which the engine reads from the app property
 *   "<prefix>-Proxy" (AppController.applyProxy), e.g. http://127.0.0.1:<port>/proxy. The body is
 *   UTF-8 text: the address asked on the first line and, when the page has a query or form data,
 *   that on a second line.
 * - Answer: 200, Content-Type application/octet-stream, the body raw DEFLATE (RFC 1951, no zlib
 *   or gzip wrapper) of a UTF-8 document, one record a line (LF), its first character the kind:
 *     T<title>    P<paragraph text>    L<address>TAB<link text>    M<message for the host app>
 * A request that is no POST gets 405; one without an address gets 400.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;

public class PageProxy implements HttpHandler {

    /** The context path; the "-Proxy" property names http://host:port + PATH. */
    public static final String PATH = "/proxy";

    public static void register(HttpServer server) {
        server.createContext(PATH, new PageProxy());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                reply(exchange, 405, new byte[0]);
                return;
            }
            String body = new String(StubServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            int newline = body.indexOf('\n');
            String address = (newline < 0 ? body : body.substring(0, newline)).trim();
            String query = newline < 0 ? "" : body.substring(newline + 1).trim();
            if (address.isEmpty()) {
                reply(exchange, 400, new byte[0]);
                return;
            }
            reply(exchange, 200, deflate(page(address, query).getBytes(StandardCharsets.UTF_8)));
        } finally {
            exchange.close();
        }
    }

    /** The document for address: its title and text name it; the links lead to two other addresses. */
    static String page(String address, String query) {
        String base = base(address);
        StringBuilder doc = new StringBuilder();
        doc.append("TPage at ").append(address).append('\n');
        doc.append("PThis is the stand-in page for ").append(address).append(".\n");
        if (!query.isEmpty()) {
            doc.append("PSent with: ").append(query).append('\n');
        }
        doc.append("L").append(base).append("/first\tFirst page\n");
        doc.append("L").append(base).append("/second\tSecond page\n");
        return doc.toString();
    }

    /** scheme://host[:port] of address, or the whole address when it has no such part. */
    private static String base(String address) {
        int scheme = address.indexOf("://");
        if (scheme < 0) {
            return address;
        }
        int end = address.length();
        for (char c : new char[] { '/', '?', '#' }) {
            int at = address.indexOf(c, scheme + 3);
            if (at >= 0 && at < end) {
                end = at;
            }
        }
        return address.substring(0, end);
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
