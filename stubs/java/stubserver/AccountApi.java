// Part of the API stand-in (see ApiServer): accounts, request and access tokens, profiles,
// temporary member ids, IM sign-in data and the endpoint config, kept in memory.
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AccountApi {
    static final long ACCESS_TOKEN_SECONDS = 7 * 24 * 3600;
    static final long REQUEST_TOKEN_SECONDS = 600;

    /** A member's account and profile. */
    public static final class Account {
        public final String memberId;
        public String email;
        public String password;
        public String firstname;
        public String lastname;
        public String avatar = "";
        public final List<Map<String, String>> socialNetwork = new ArrayList<>();

        Account(String memberId) {
            this.memberId = memberId;
        }

        public String nickname() {
            return (firstname + " " + lastname).trim();
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger memberCount = new AtomicInteger(1000);
    private final Map<String, Account> byMemberId = new ConcurrentHashMap<>();
    private final Map<String, Account> byEmail = new ConcurrentHashMap<>();
    private final Map<String, Long> requestTokens = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> tempIds = new ConcurrentHashMap<>();
    final ApiServer server;

    AccountApi(ApiServer server) {
        this.server = server;
        server.route("/oauth/request_token", this::requestToken);
        server.route("/oauth/login", this::login);
        server.route("/member/info", this::info);
        server.route("/member/tmp_id", this::tempId);
        server.route("/im/info", this::imInfo);
        server.openRoute("/Daemon/DFN.json", this::endpointConfig);
    }

    public Account addAccount(String email, String password, String firstname, String lastname) {
        Account account = new Account("M" + memberCount.incrementAndGet());
        account.email = email;
        account.password = password;
        account.firstname = firstname;
        account.lastname = lastname;
        byMemberId.put(account.memberId, account);
        byEmail.put(email.toLowerCase(), account);
        return account;
    }

    public Account account(String memberId) {
        return byMemberId.get(memberId);
    }

    public Account accountByEmail(String email) {
        return byEmail.get(email.toLowerCase());
    }

    /** The account an access token belongs to, or null. */
    public Account accountByToken(String accessToken) {
        String memberId = accessTokens.get(accessToken);
        return memberId == null ? null : byMemberId.get(memberId);
    }

    String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    /** Takes a request token once; false when it was never given, used already or expired. */
    boolean useRequestToken(String token) {
        Long expires = requestTokens.remove(token);
        return expires != null && expires >= now();
    }

    /** Opens a session for the account and answers as a sign-in does. */
    Map<String, Object> signIn(Account account) {
        String accessToken = newToken();
        accessTokens.put(accessToken, account.memberId);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", accessToken);
        answer.put("access_token_expires", String.valueOf(ACCESS_TOKEN_SECONDS));
        answer.put("member_id", account.memberId);
        answer.put("timestamp", String.valueOf(now()));
        return answer;
    }

    void signOut(String accessToken) {
        accessTokens.remove(accessToken);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private Object requestToken(ApiServer.Request request) {
        String token = newToken();
        requestTokens.put(token, now() + REQUEST_TOKEN_SECONDS);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("request_token", token);
        answer.put("expires_in", String.valueOf(REQUEST_TOKEN_SECONDS));
        answer.put("client_sign", request.get("sign"));
        answer.put("timestamp", String.valueOf(now()));
        return answer;
    }

    private Object login(ApiServer.Request request) {
        if (!useRequestToken(request.get("request_token"))) {
            return ApiServer.error("invalid_request_token", "request token missing, used or expired");
        }
        Account account = accountByEmail(request.get("email"));
        if (account == null) {
            return ApiServer.error("invalid_account", "no account with this e-mail");
        }
        if (!account.password.equals(request.get("password"))) {
            return ApiServer.error("invalid_password", "wrong password");
        }
        return signIn(account);
    }

    /** The profile by member_id, or the signed-in member's by access_token. */
    private Object info(ApiServer.Request request) {
        Account account = request.params.containsKey("access_token")
                ? accountByToken(request.get("access_token")) : account(request.get("member_id"));
        if (account == null) {
            return ApiServer.error("invalid_member", "no such member or session");
        }
        return profile(account);
    }

    Map<String, Object> profile(Account account) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("member_id", account.memberId);
        answer.put("social_network", account.socialNetwork);
        answer.put("email", account.email);
        answer.put("nickname", account.nickname());
        answer.put("firstname", account.firstname);
        answer.put("lastname", account.lastname);
        answer.put("avatar", account.avatar);
        return answer;
    }

    private Object tempId(ApiServer.Request request) {
        String deviceId = request.get("device_id");
        if (deviceId.isEmpty()) {
            return ApiServer.error("invalid_device", "device_id is required");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("tmp_member_id", tempIds.computeIfAbsent(deviceId, id -> "T" + memberCount.incrementAndGet()));
        return answer;
    }

    private Object imInfo(ApiServer.Request request) {
        String memberId = request.get("member_id");
        if (memberId.isEmpty()) {
            return ApiServer.error("invalid_member", "member_id is required");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("member_id", memberId);
        answer.put("im_id", "im_" + memberId);
        answer.put("im_sign", newToken());
        answer.put("create_time", String.valueOf(now()));
        answer.put("expire_time", String.valueOf(now() + ACCESS_TOKEN_SECONDS));
        return answer;
    }

    /** Where the devices' control and live connections go: this machine's command server. */
    private Object endpointConfig(ApiServer.Request request) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("liveip", "127.0.0.1");
        answer.put("liveport", server.commandPort);
        answer.put("controlip", "127.0.0.1");
        answer.put("controlport", server.commandPort);
        answer.put("supdate", false);
        answer.put("cupdate", false);
        answer.put("sversion", "1.0");
        answer.put("cversion", "1.0");
        answer.put("im", "127.0.0.1");
        return answer;
    }
}
