// Part of the API stand-in (see ApiServer): accounts, request and access tokens, profiles,
// temporary member ids, IM sign-in data and the endpoint config, kept in memory. Registration,
// password change, sign-out, name update and the Facebook/Twitter sign-in change them.
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps all accounts, sessions and tokens in memory for the life of the server. Ids for registered
 * members, third-party members and temporary members all come from the one counter, so they differ
 * even across prefixes; for example, the first registration gets M1001 and a temporary id asked
 * for next gets T1002.
 */
public class AccountApi {
    /**
     * Seven days, 604800 seconds; sent as access_token_expires and added to now() for the IM
     * expire_time.
     */
    static final long ACCESS_TOKEN_SECONDS = 7 * 24 * 3600;
    /**
     * Request tokens are stored with the absolute expiry now() + 600 and checked against it in
     * useRequestToken.
     */
    static final long REQUEST_TOKEN_SECONDS = 600;

    /** A member's account and profile. */
    public static final class Account {
        public final String memberId;
        public String email;
        public String password;
        public String firstname;
        public String lastname;
        public String avatar = "";
        /**
         * Holds one {type, id} map per linked network; only thirdLogin adds to it, and profile
         * sends the list as social_network.
         */
        public final List<Map<String, String>> socialNetwork = new ArrayList<>();

        Account(String memberId) {
            this.memberId = memberId;
        }

        /**
         * Trimming drops the space when one name is empty; for example, "Ann" and "" give "Ann".
         */
        public String nickname() {
            return (firstname + " " + lastname).trim();
        }
    }

    private final SecureRandom random = new SecureRandom();
    /**
     * incrementAndGet runs before the value is used, so the first id handed out is 1001.
     */
    private final AtomicInteger memberCount = new AtomicInteger(1000);
    private final Map<String, Account> byMemberId = new ConcurrentHashMap<>();
    /**
     * Keyed by the lower-cased address, so lookups ignore case; the account itself keeps the
     * address as typed.
     */
    private final Map<String, Account> byEmail = new ConcurrentHashMap<>();
    /**
     * Request token to its expiry time in epoch seconds.
     */
    private final Map<String, Long> requestTokens = new ConcurrentHashMap<>();
    /**
     * Access token to member id; an entry leaves only through signOut.
     */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    /**
     * Device id to its temporary member id.
     */
    private final Map<String, String> tempIds = new ConcurrentHashMap<>();
    /** Accounts made by a Facebook or Twitter sign-in, by "type:id". */
    private final Map<String, Account> thirdParty = new ConcurrentHashMap<>();
    /**
     * Used to register the routes and to give the command port to endpointConfig.
     */
    final ApiServer server;

    AccountApi(ApiServer server) {
        this.server = server;
        server.route("/oauth/request_token", this::requestToken);
        server.route("/oauth/login", this::login);
        server.route("/member/info", this::info);
        server.route("/member/tmp_id", this::tempId);
        server.route("/im/info", this::imInfo);
        server.openRoute("/Daemon/DFN.json", this::endpointConfig);
        server.route("/member/register", this::register);
        server.route("/oauth/logout", this::logout);
        server.route("/member/password", this::changePassword);
        server.route("/member/update", this::updateNames);
        server.route("/oauth/third_login", this::thirdLogin);
    }

    /**
     * Adds to both maps without checking for a taken address; register checks that before it calls
     * this.
     */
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
        // 16 random bytes, each written as two hex digits, give a 32-character token; Formatter
        // treats a negative byte as unsigned, so -1 becomes "ff".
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
        // The token is removed before its expiry is checked, so an expired token is used up as
        // well. With an expiry of 1600, a use at 1600 passes and one at 1601 fails.
        Long expires = requestTokens.remove(token);
        return expires != null && expires >= now();
    }

    /** Opens a session for the account and answers as a sign-in does. */
    public Map<String, Object> signIn(Account account) {
        // Each call makes a new token and leaves the older ones valid, so one member can hold
        // several sessions.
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
        // The answer echoes the client's sign parameter back unchanged.
        requestTokens.put(token, now() + REQUEST_TOKEN_SECONDS);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("request_token", token);
        answer.put("expires_in", String.valueOf(REQUEST_TOKEN_SECONDS));
        answer.put("client_sign", request.get("sign"));
        answer.put("timestamp", String.valueOf(now()));
        return answer;
    }

    private Object login(ApiServer.Request request) {
        // The request token is used up before the account and password are checked, so a failed
        // login still spends it and the client must ask for a new one.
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
        // The presence of the access_token key picks the branch, even when its value is empty;
        // member_id is then ignored.
        Account account = request.params.containsKey("access_token")
                ? accountByToken(request.get("access_token")) : account(request.get("member_id"));
        if (account == null) {
            return ApiServer.error("invalid_member", "no such member or session");
        }
        return profile(account);
    }

    /** Registers a member and answers as a sign-in. */
    private Object register(ApiServer.Request request) {
        if (!useRequestToken(request.get("request_token"))) {
            return ApiServer.error("invalid_request_token", "request token missing, used or expired");
        }
        String email = request.get("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return ApiServer.error("invalid_email", "The e-mail address is not valid");
        }
        if (accountByEmail(email) != null) {
            return ApiServer.error("email_exists", "This e-mail address is registered already");
        }
        // Names are checked only when the password passes, so only the first failure is answered.
        Object refused = checkPassword(request.get("password"));
        if (refused == null) {
            refused = checkNames(request);
        }
        if (refused != null) {
            return refused;
        }
        return signIn(addAccount(email, request.get("password"), request.get("firstname"), request.get("lastname")));
    }

    private static Object checkPassword(String password) {
        // Both ends are inclusive; "abcde" is refused and "abcdef" passes.
        return password.length() < 6 || password.length() > 16
                ? ApiServer.error("invalid_password", "The password must have 6 to 16 characters") : null;
    }

    private static Object checkNames(ApiServer.Request request) {
        String first = request.get("firstname");
        String last = request.get("lastname");
        // Each name needs 1 to 20 characters; one empty name is enough to refuse both.
        return first.isEmpty() || last.isEmpty() || first.length() > 20 || last.length() > 20
                ? ApiServer.error("invalid_name", "First and last name need 1 to 20 characters") : null;
    }

    private Object logout(ApiServer.Request request) {
        if (accountByToken(request.get("access_token")) == null) {
            return ApiServer.error("invalid_token", "no such session");
        }
        signOut(request.get("access_token"));
        return Map.of("result", "ok");
    }

    private Object changePassword(ApiServer.Request request) {
        // The session is checked before the request token, so a request without a valid session
        // does not spend the token. A wrong old password or a refused new password does spend it.
        Account account = accountByToken(request.get("access_token"));
        if (account == null) {
            return ApiServer.error("invalid_token", "no such session");
        }
        if (!useRequestToken(request.get("request_token"))) {
            return ApiServer.error("invalid_request_token", "request token missing, used or expired");
        }
        if (!account.password.equals(request.get("old_password"))) {
            return ApiServer.error("wrong_old_password", "The current password is wrong");
        }
        Object refused = checkPassword(request.get("new_password"));
        if (refused != null) {
            return refused;
        }
        // Sessions the member already holds stay valid after the change.
        account.password = request.get("new_password");
        return Map.of("result", "ok");
    }

    /** Saves the signed-in member's names; answers with the profile. */
    private Object updateNames(ApiServer.Request request) {
        Account account = accountByToken(request.get("access_token"));
        if (account == null) {
            return ApiServer.error("invalid_token", "no such session");
        }
        Object refused = checkNames(request);
        if (refused != null) {
            return refused;
        }
        account.firstname = request.get("firstname");
        account.lastname = request.get("lastname");
        return profile(account);
    }

    /** Signs in with a Facebook or Twitter account; its first sign-in makes the member. */
    private Object thirdLogin(ApiServer.Request request) {
        String type = request.get("type");
        String id = request.get("third_id");
        // The type must be exactly "facebook" or "twitter", in lower case, and third_id must not
        // be empty.
        if (!(type.equals("facebook") || type.equals("twitter")) || id.isEmpty()) {
            return ApiServer.error("invalid_third_party", "type facebook or twitter and third_id are required");
        }
        // The key is "type:id", so one id under the two networks gives two members. Only the first
        // sign-in makes the account, and it takes the names from that request; later sign-ins
        // ignore the names sent.
        Account account = thirdParty.computeIfAbsent(type + ":" + id, key -> {
            Account made = new Account("M" + memberCount.incrementAndGet());
            // The account is put only in byMemberId and not in byEmail, so an e-mail login cannot
            // reach it; its password is a random token.
            made.email = "";
            made.password = newToken();
            made.firstname = request.get("firstname");
            made.lastname = request.get("lastname");
            made.socialNetwork.add(Map.of("type", type, "id", id));
            byMemberId.put(made.memberId, made);
            return made;
        });
        return signIn(account);
    }

    /**
     * Field order follows insertion through the LinkedHashMap; social_network is the account's own
     * list.
     */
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
        // A device asking again gets the same id back. New ids take the shared counter with a T
        // prefix.
        answer.put("tmp_member_id", tempIds.computeIfAbsent(deviceId, id -> "T" + memberCount.incrementAndGet()));
        return answer;
    }

    private Object imInfo(ApiServer.Request request) {
        // The member id is not looked up, so any non-empty id gets an answer. im_id is "im_"
        // followed by the id, and every call makes a new im_sign valid for one week.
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
        // Live and control connections both go to the command server's port on the loopback
        // address, and both update flags are false, so clients are not asked to update.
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
