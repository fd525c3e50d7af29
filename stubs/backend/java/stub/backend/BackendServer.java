// Stand-in for the app's backend server (which can't be had): a small HTTP server on 127.0.0.1 (the app's
// base URL R.string.api_base_url points at port 18080) that answers the calls of lib.core.app.net.ApiService
// from the in-memory state in BackendState, and serves uploaded files at /files/<name>.
// Tests and the launcher start it in-process; main() runs it alone. The seed/read methods below are
// stand-in-only (for tests and runs, never called through the app).
package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private HttpServer server;
    private ExecutorService executor;
    private volatile BackendState state;
    private int port;
    private volatile String lastToken;

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer();
        backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Backend stand-in at " + backend.baseUrl());
    }

    /** Starts on 127.0.0.1:port; seed data from the folder of system property stub.backend.data (default stubs/backend/data). */
    public void start(int port) throws IOException {
        this.port = port;
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String baseUrl() {
        return state.base;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            lastToken = ex.getRequestHeaders().getFirst("token");
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = new HashMap<>();
            Map<String, BackendState.Part> parts = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), params);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8), params);
            } else if (type.startsWith("application/json") && body.length > 0) {
                for (Map.Entry<String, Object> e : JSON.parseObject(new String(body, StandardCharsets.UTF_8)).entrySet()) {
                    params.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
            } else if (type.startsWith("multipart/")) {
                multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), params, parts);
            }
            byte[] file;
            String html = null;
            JSONObject reply = null;
            synchronized (state) {
                file = path.startsWith("files/") ? state.files.get(path.substring(6)) : null;
                if (path.equals("share")) {
                    JSONObject share = state.call("api/share/app", params, parts, null).getJSONObject("data");
                    html = "<html><head><meta charset=\"utf-8\"><title>" + share.getString("title") + "</title></head><body><h1>"
                            + share.getString("title") + "</h1><p>" + share.getString("summary") + "</p></body></html>";
                } else if (file == null) {
                    reply = state.call(path, params, parts, ex.getRequestHeaders().getFirst("token"));
                }
            }
            if (file != null) {
                send(ex, 200, String.valueOf(URLConnection.guessContentTypeFromName(path)), file);
            } else if (html != null) {
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (reply != null) {
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONBytes(reply));
            } else {
                send(ex, 404, "application/json; charset=utf-8", JSON.toJSONBytes(BackendState.obj("status", 404, "message", "not found: " + path)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", JSON.toJSONBytes(BackendState.obj("status", 500, "message", String.valueOf(e))));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void form(String encoded, Map<String, String> params) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, BackendState.Part> parts) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd);
            if (next < 0) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
            Matcher fileName = Pattern.compile("\\bfilename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (fileName.find()) {
                    parts.put(name.group(1), new BackendState.Part(fileName.group(1), content));
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- stand-in-only calls (tests and runs) ----

    /** Drops all state and starts again from the seed data. */
    public void reset() throws IOException {
        state = new BackendState(new File(System.getProperty("stub.backend.data", "stubs/backend/data")), "http://127.0.0.1:" + port + "/");
    }

    /** Adds an album photo (image bytes, or a generated PNG when null); returns its id. */
    public int seedPhoto(String specName, int includeCount, byte[] image) {
        synchronized (state) {
            return state.seedPhoto(specName, includeCount, image);
        }
    }

    /** Adds an order of type 1 (ID photo) or 2 (print) in the given status; returns its order number. */
    public String seedOrder(int type, int status) {
        synchronized (state) {
            return state.seedOrder(type, status);
        }
    }

    /** Adds a staff reply ("response") to the feedback conversation. */
    public void seedFeedbackReply(String content) {
        synchronized (state) {
            state.seedFeedbackReply(content);
        }
    }

    /** The next call to that path (e.g. "api/feedback/list") is refused: status 1 with this message. */
    public void refuseNext(String path, String message) {
        synchronized (state) {
            state.refusals.put(path, message);
        }
    }

    /** Marks an unpaid (10) order paid (20, with pay time); false when it is not unpaid. */
    public boolean markPaid(String orderNumber) {
        synchronized (state) {
            return state.markPaid(orderNumber);
        }
    }

    /** The order's current status (throws for an unknown order). */
    public int orderStatus(String orderNumber) {
        synchronized (state) {
            return state.order(null, orderNumber).getIntValue("status");
        }
    }

    /** The last code sent to that phone, or null. */
    public String lastSmsCode(String phone) {
        List<String> log = smsLog();
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith("SMS to " + phone + ": ")) {
                return log.get(i).substring(log.get(i).lastIndexOf(' ') + 1);
            }
        }
        return null;
    }

    /** Every SMS line sent ("SMS to <phone>: <code>"). */
    public List<String> smsLog() {
        synchronized (state) {
            return new ArrayList<>(state.smsLog);
        }
    }

    /** The "token" header of the last request. */
    public String lastToken() {
        return lastToken;
    }

    /** The page-visit events reported (ApiRequester), in order. */
    public List<String> pageVisits() {
        synchronized (state) {
            return new ArrayList<>(state.visits);
        }
    }
}
