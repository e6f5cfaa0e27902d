// Part of the API stand-in (see ApiServer): the few Twitter endpoints that twitter4j calls for the
// app's Twitter sign-in and share (Twitter itself can't be had here). Under /twitter/: OAuth 1.0a
// request and access tokens (HMAC-SHA1 signatures checked with the consumer and token secrets), the
// sign-in page that sends the browser on to the callback with a verifier, user show, and status
// update with media. Users, tokens and the posted statuses are kept in memory.
package stubserver;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TwitterApi {
    /** The consumers that may call, with their secrets (res/raw/servers: twitter.consumer.*). */
    static final Map<String, String> CONSUMERS = Map.of("dfnexpert_twitter_key", "9c2e5b7f04a1d8e36f5a0c1b72d4e9a8");

    /** A Twitter account. */
    public static final class User {
        public final long id;
        public final String screenName;
        public final String name;
        final String password;

        User(long id, String screenName, String name, String password) {
            this.id = id;
            this.screenName = screenName;
            this.name = name;
            this.password = password;
        }
    }

    /** A posted status, as the stand-in keeps it. */
    public static final class Status {
        public final long id;
        public final User user;
        public final String text;
        public final String mediaName;
        public final byte[] media;

        Status(long id, User user, String text, String mediaName, byte[] media) {
            this.id = id;
            this.user = user;
            this.text = text;
            this.mediaName = mediaName;
            this.media = media;
        }
    }

    /** A token and its secret; a request token also gets its callback, and once signed in its user and verifier. */
    static final class Token {
        final String secret;
        String callback;
        User user;
        String verifier;

        Token(String secret) {
            this.secret = secret;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(7000000000L);
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Token> requestTokens = new ConcurrentHashMap<>();
    private final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    private final List<Status> statuses = new CopyOnWriteArrayList<>();
    final ApiServer server;

    TwitterApi(ApiServer server) {
        this.server = server;
        server.openRoute("/twitter/oauth/request_token", this::requestToken);
        // Both paths show the same form every time in this stub; on Twitter, oauth/authenticate
        // sends a user who is already signed in and has already authorized the app straight on to
        // the callback without a form, while oauth/authorize always asks.
        server.openRoute("/twitter/oauth/authenticate", this::signInPage);
        server.openRoute("/twitter/oauth/authorize", this::signInPage);
        server.openRoute("/twitter/oauth/access_token", this::accessToken);
        server.openRoute("/twitter/1.1/users/show.json", this::showUser);
        server.openRoute("/twitter/1.1/statuses/update_with_media.json", this::updateWithMedia);
    }

    public User addUser(String screenName, String name, String password) {
        User user = new User(ids.incrementAndGet(), screenName, name, password);
        users.put(screenName.toLowerCase(), user);
        return user;
    }

    /** The statuses posted so far, oldest first. */
    public List<Status> statuses() {
        return new ArrayList<>(statuses);
    }

    private Object requestToken(ApiServer.Request request) throws Exception {
        Map<String, String> params = signedParams(request);
        if (!signatureValid(request, params, "")) {
            return unauthorized();
        }
        String token = newKey();
        Token requestToken = new Token(newKey());
        requestToken.callback = params.get("oauth_callback");
        requestTokens.put(token, requestToken);
        return form("oauth_token", token, "oauth_token_secret", requestToken.secret, "oauth_callback_confirmed", "true");
    }

    /** GET shows the sign-in form; its POST sends the browser on to the callback with a verifier. */
    private Object signInPage(ApiServer.Request request) {
        Map<String, String> form = "POST".equals(request.method) ? parseForm(request.body) : request.params;
        String token = form.getOrDefault("oauth_token", "");
        Token requestToken = requestTokens.get(token);
        if (requestToken == null) {
            return html("<p>This sign-in link is not valid any more.</p>").status(403);
        }
        if (!"POST".equals(request.method)) {
            return html(signInForm(request.path, token, ""));
        }
        User user = users.get(form.getOrDefault("username", "").toLowerCase());
        if (user == null || !user.password.equals(form.get("password"))) {
            return html(signInForm(request.path, token, "<p>Wrong user name or password.</p>"));
        }
        requestToken.user = user;
        requestToken.verifier = newKey();
        String callback = requestToken.callback + (requestToken.callback.contains("?") ? "&" : "?")
                + "oauth_token=" + token + "&oauth_verifier=" + requestToken.verifier;
        return html("<meta http-equiv=\"refresh\" content=\"0;url=" + callback + "\">"
                + "<p><a href=\"" + callback + "\">Back to the app</a></p>");
    }

    private Object accessToken(ApiServer.Request request) throws Exception {
        Map<String, String> params = signedParams(request);
        Token requestToken = requestTokens.get(params.getOrDefault("oauth_token", ""));
        if (requestToken == null || requestToken.verifier == null
                || !signatureValid(request, params, requestToken.secret)
                || !requestToken.verifier.equals(params.get("oauth_verifier"))) {
            return unauthorized();
        }
        requestTokens.remove(params.get("oauth_token"));
        User user = requestToken.user;
        String token = user.id + "-" + newKey();
        Token accessToken = new Token(newKey());
        accessToken.user = user;
        accessTokens.put(token, accessToken);
        return form("oauth_token", token, "oauth_token_secret", accessToken.secret,
                "user_id", String.valueOf(user.id), "screen_name", user.screenName);
    }

    private Object showUser(ApiServer.Request request) throws Exception {
        if (signedUser(request) == null) {
            return unauthorized();
        }
        for (User user : users.values()) {
            if (String.valueOf(user.id).equals(request.get("user_id")) || user.screenName.equalsIgnoreCase(request.get("screen_name"))) {
                return json(userJson(user), 200);
            }
        }
        return json(errors(50, "User not found."), 404);
    }

    private Object updateWithMedia(ApiServer.Request request) throws Exception {
        User user = signedUser(request);
        if (user == null) {
            return unauthorized();
        }
        Map<String, String> texts = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        Map<String, String> fileNames = new LinkedHashMap<>();
        parseMultipart(request, texts, files, fileNames);
        if (!files.containsKey("media[]") || texts.getOrDefault("status", "").isEmpty()) {
            return json(errors(44, "status and media[] are required."), 400);
        }
        // Each post is stored and given a new id even when its text repeats an earlier status of
        // the same user, whereas Twitter refuses a duplicate status with error 187.
        Status status = new Status(ids.incrementAndGet(), user, texts.get("status"), fileNames.get("media[]"), files.get("media[]"));
        statuses.add(status);
        // The reply holds only id, id_str, created_at, text and user, unlike a Twitter status,
        // which also carries entities (including the uploaded media), counts and further fields.
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", status.id);
        answer.put("id_str", String.valueOf(status.id));
        answer.put("created_at", date());
        answer.put("text", status.text);
        answer.put("user", userJson(user));
        return json(answer, 200);
    }

    /** The user whose access token signed the request, or null. */
    private User signedUser(ApiServer.Request request) throws Exception {
        Map<String, String> params = signedParams(request);
        Token accessToken = accessTokens.get(params.getOrDefault("oauth_token", ""));
        return accessToken != null && signatureValid(request, params, accessToken.secret) ? accessToken.user : null;
    }

    /** The OAuth header's parameters, the query's and a form body's: what the signature covers. */
    private static Map<String, String> signedParams(ApiServer.Request request) {
        Map<String, String> params = new TreeMap<>(request.params);
        String header = request.headers.getOrDefault("authorization", "");
        if (header.startsWith("OAuth ")) {
            for (String pair : header.substring(6).split(",")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    String value = pair.substring(equals + 1).trim().replace("\"", "");
                    params.put(pair.substring(0, equals).trim(), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
        }
        if (request.headers.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseForm(request.body));
        }
        return params;
    }

    /**
     * Only the consumer key, the signature method and the HMAC-SHA1 signature are checked here;
     * Twitter also rejects a request whose oauth_timestamp is too far from its own clock or whose
     * oauth_nonce it has seen before, and neither parameter is looked at in this stub.
     */
    private boolean signatureValid(ApiServer.Request request, Map<String, String> params, String tokenSecret) throws Exception {
        String consumerSecret = CONSUMERS.get(params.getOrDefault("oauth_consumer_key", ""));
        if (consumerSecret == null || !"HMAC-SHA1".equals(params.get("oauth_signature_method"))) {
            return false;
        }
        TreeMap<String, String> covered = new TreeMap<>();
        params.forEach((key, value) -> covered.put(encode(key), encode(value)));
        covered.remove("oauth_signature");
        covered.remove("realm");
        StringBuilder normalized = new StringBuilder();
        covered.forEach((key, value) -> normalized.append(normalized.length() == 0 ? "" : "&").append(key).append('=').append(value));
        String base = request.method + "&" + encode(server.base() + request.path.substring(1)) + "&" + encode(normalized.toString());
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
        return expected.equals(params.get("oauth_signature"));
    }

    private static void parseMultipart(ApiServer.Request request, Map<String, String> texts,
                                       Map<String, byte[]> files, Map<String, String> fileNames) {
        String type = request.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String delimiter = "--" + type.substring(at + 9).replace("\"", "").trim();
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        int start = body.indexOf(delimiter);
        while (start >= 0) {
            int headersStart = start + delimiter.length() + 2;
            int end = body.indexOf("\r\n" + delimiter, headersStart);
            int contentStart = body.indexOf("\r\n\r\n", headersStart);
            if (end < 0 || contentStart < 0 || contentStart > end) {
                break;
            }
            String headers = body.substring(headersStart, contentStart);
            String name = attribute(headers, "name");
            byte[] content = new byte[end - contentStart - 4];
            System.arraycopy(request.body, contentStart + 4, content, 0, content.length);
            if (name != null) {
                String fileName = attribute(headers, "filename");
                if (fileName != null) {
                    files.put(name, content);
                    fileNames.put(name, fileName);
                } else {
                    texts.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = end + 2;
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        return at < 0 ? null : headers.substring(at + name.length() + 3, headers.indexOf('"', at + name.length() + 3));
    }

    private static Map<String, String> parseForm(byte[] body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String signInForm(String path, String token, String message) {
        return "<html><head><title>Sign in to Twitter</title></head><body><h1>Sign in to Twitter</h1>" + message
                + "<form method=\"post\" action=\"" + path + "\">"
                + "<input type=\"hidden\" name=\"oauth_token\" value=\"" + token + "\">"
                + "<p><input name=\"username\" placeholder=\"User name\"></p>"
                + "<p><input name=\"password\" type=\"password\" placeholder=\"Password\"></p>"
                + "<p><input type=\"submit\" value=\"Authorize app\"></p></form></body></html>";
    }

    /**
     * A Twitter user object has many more fields, such as the profile image and follower counts;
     * this stub sends only the id, its string form, the name and the screen name.
     */
    private static Map<String, Object> userJson(User user) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", user.id);
        json.put("id_str", String.valueOf(user.id));
        json.put("name", user.name);
        json.put("screen_name", user.screenName);
        return json;
    }

    private static Map<String, Object> errors(int code, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        return Map.of("errors", List.of(error));
    }

    private ApiServer.Reply unauthorized() {
        return json(errors(89, "Invalid or expired token."), 401);
    }

    private static String date() {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private String newKey() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static ApiServer.Reply form(String... pairs) {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(encode(pairs[i + 1]));
        }
        return new ApiServer.Reply("text/html; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static ApiServer.Reply html(String page) {
        return new ApiServer.Reply("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static ApiServer.Reply json(Object answer, int status) {
        String text = new com.google.gson.Gson().toJson(answer);
        return new ApiServer.Reply("application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8)).status(status);
    }
}
