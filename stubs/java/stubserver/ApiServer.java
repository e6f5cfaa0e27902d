// Stand-in for the app's account and expert API (which can't be had here): a small working
// replacement on loopback that keeps its accounts, tokens and expert data in memory. Every signed
// route checks the request's signature as SignUtils makes it; the route groups (AccountApi,
// ExpertApi, SessionApi, TwitterApi) hold the data and answer with the JSON fields the app reads.
package stubserver;

import com.cydalin.utils.SignUtils;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class ApiServer {
    public static final int DEFAULT_PORT = 18280;
    /** The API clients that may call, with their signing secrets. */
    static final Map<String, String> CLIENTS = Map.of("dfn_expert_android", "5f1c7a2e9b0d4c63a8e1f27b6d3094ce");

    /** One request as a route sees it: raw (still encoded) and decoded query (or form body) parameters, and the body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> raw = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange, byte[] body) {
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.body = body;
            String query = exchange.getRequestURI().getRawQuery();
            if (query == null && String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"))
                    .startsWith("application/x-www-form-urlencoded")) {
                query = new String(body, StandardCharsets.UTF_8); // a signed form posted in the body
            }
            if (query != null && !query.isEmpty()) {
                for (String pair : query.split("&")) {
                    int equals = pair.indexOf('=');
                    String key = equals < 0 ? pair : pair.substring(0, equals);
                    String value = equals < 0 ? "" : pair.substring(equals + 1);
                    raw.put(key, value);
                    params.put(key, URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
            exchange.getRequestHeaders().forEach((key, values) -> headers.put(key.toLowerCase(), values.get(0)));
        }

        public String get(String key) {
            return params.getOrDefault(key, "");
        }
    }

    /** A route answers with an object that goes out as JSON, or with a Reply. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** An answer that is not JSON: its own content type and bytes. */
    public static final class Reply {
        final String contentType;
        final byte[] bytes;
        int status = 200;

        public Reply(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }

        /** The same reply with another HTTP status (the Twitter endpoints answer errors so). */
        public Reply status(int status) {
            this.status = status;
            return this;
        }
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> signed = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    /** The address of every request, as servers and proxies log it. */
    public final List<String> addresses = new CopyOnWriteArrayList<>();
    final int commandPort;
    public final AccountApi accounts;
    public final ExpertApi experts;
    public final SessionApi sessions;
    public final TwitterApi twitter;

    public ApiServer(int port, int commandPort) throws IOException {
        this.commandPort = commandPort;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        accounts = new AccountApi(this);
        experts = new ExpertApi(this);
        sessions = new SessionApi(this);
        twitter = new TwitterApi(this);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        int commandPort = args.length > 1 ? Integer.parseInt(args[1]) : CommandServer.DEFAULT_PORT;
        ApiServer api = new ApiServer(port, commandPort);
        api.accounts.addAccount("expert@example.com", "secret123", "Ada", "Lovelace");
        api.twitter.addUser("dfn_expert", "DFN Expert", "secret123");
        System.out.println("API stand-in on http://127.0.0.1:" + port + "/ (account expert@example.com / secret123, Twitter dfn_expert / secret123)");
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** A route whose requests must carry the app's signature. */
    public void route(String path, Route route) {
        routes.put(path, route);
        signed.put(path, true);
    }

    /** A route that is called without the app's signature (pages, files, other protocols). */
    public void openRoute(String path, Route route) {
        routes.put(path, route);
        signed.put(path, false);
    }

    /** A failure answer in the shape the app reads: {"error":{"code":..,"msg":..}}. */
    public static Map<String, Object> error(String code, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("msg", message);
        return Map.of("error", error);
    }

    static boolean signatureValid(Request request) {
        String secret = CLIENTS.get(request.get("client_id"));
        if (secret == null) {
            return false;
        }
        Map<String, String> unsigned = new LinkedHashMap<>(request.raw);
        unsigned.remove("sign");
        return SignUtils.signParams(request.get("client_id"), secret, unsigned).equals(request.get("sign"));
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            addresses.add(exchange.getRequestURI().toString());
            Request request = new Request(exchange, readAll(exchange.getRequestBody()));
            Route route = routes.get(request.path);
            Object answer;
            if (route == null) {
                answer = error("not_found", request.path);
            } else if (signed.get(request.path) && !signatureValid(request)) {
                answer = error("invalid_sign", "the request's signature does not match");
            } else {
                answer = route.handle(request);
            }
            Reply reply = answer instanceof Reply ? (Reply) answer
                    : new Reply("application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(route == null ? 404 : reply.status, reply.bytes.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(reply.bytes);
            }
        } catch (Exception e) {
            byte[] bytes = gson.toJson(error("server_error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, bytes.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
