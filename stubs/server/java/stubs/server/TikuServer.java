// Part of the stand-in for the app's server, which is not available.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** HTTP stand-in server: dispatches every request on the form field {@code act}. */
public final class TikuServer {
    public static final int DEFAULT_PORT = 8765;
    static final String EXPIRED = "登录已过期，请重新登录";

    private final HttpServer http;
    private final Store store;
    private final String baseUrl;
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, Boolean> needsUser = new HashMap<>();

    private TikuServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::exchange);
    }

    /** Starts a server on 127.0.0.1:port with fresh data from /server-data.json. */
    public static TikuServer start(int port) throws IOException {
        TikuServer s = new TikuServer(port, Store.load());
        CoreActions.register(s);
        HomeActions.register(s);
        AccountActions.register(s);
        ExamActions.register(s);
        s.http.start();
        System.out.println("stand-in server on " + s.baseUrl);
        return s;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers an action; with requiresUser, requests without a valid uid + token answer 401. */
    public void add(String act, boolean requiresUser, Action action) {
        actions.put(act, action);
        needsUser.put(act, requiresUser);
    }

    public Store store() {
        return store;
    }

    public String baseUrl() {
        return baseUrl;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] bytes = store.files.get(path.substring("/files/".length()));
                String type = URLConnection.guessContentTypeFromName(path);
                String range = ex.getRequestHeaders().getFirst("Range");
                if (bytes != null && range != null && range.startsWith("bytes=")) {
                    // "bytes=a-b" or "bytes=a-": answer that part with 206 and Content-Range.
                    String[] ends = range.substring("bytes=".length()).split("-", -1);
                    int from = Integer.parseInt(ends[0].trim());
                    int to = ends[1].trim().isEmpty() ? bytes.length - 1
                            : Math.min(Integer.parseInt(ends[1].trim()), bytes.length - 1);
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                    send(ex, 206, type == null ? "application/octet-stream" : type, Arrays.copyOfRange(bytes, from, to + 1));
                    return;
                }
                send(ex, bytes == null ? 404 : 200, type == null ? "application/octet-stream" : type,
                        bytes == null ? new byte[0] : bytes);
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            Map<String, String> fileNames = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, boundary(type), params, files, fileNames);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Request req = new Request(params, files, fileNames, store, baseUrl);
            String act = params.getOrDefault("act", "");
            System.out.println(ex.getRequestMethod() + " " + path + " act=" + act);
            send(ex, 200, "application/json; charset=utf-8", answer(act, req).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(String act, Request req) {
        String token = req.param("token");
        if (token != null && !token.isEmpty()) {
            int uid = req.intParam("uid", -1);
            if (!token.equals(store.token(uid))) return reply(401, EXPIRED, null);
            req.user = store.user(uid);
        }
        Action action = actions.get(act);
        if (action == null) return reply(101, "未知操作: " + act, null);
        if (needsUser.get(act) && req.user == null) return reply(401, EXPIRED, null);
        try {
            Object data = action.handle(req);
            if (data instanceof Reply) return reply(((Reply) data).status, ((Reply) data).ret, ((Reply) data).data);
            return reply(100, "成功", data);
        } catch (Refusal r) {
            return reply(101, r.getMessage(), null);
        }
    }

    private static String reply(int status, String ret, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("ret", ret);
        m.put("data", data);
        return Json.write(m);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String boundary(String contentType) {
        String b = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        if (b.indexOf(';') >= 0) b = b.substring(0, b.indexOf(';'));
        b = b.trim();
        return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, byte[]> files, Map<String, String> fileNames) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // skip CRLF (or "--" after the last delimiter)
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, blank, start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + blank.length, next - 2); // drop CRLF before delim
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (filename != null) {
                files.put(name, data);
                fileNames.put(name, filename);
            } else if (name != null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String attr) {
        Matcher m = Pattern.compile(";\\s*" + attr + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
