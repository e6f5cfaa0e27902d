// Part of the API stand-in (see ApiServer): expert status, the countries and languages of the
// application, avatar and store photo uploads (multipart bodies, served back under /uploads/),
// the application itself (expert/update, info[...] form fields) and the expert detail, in memory.
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpertApi {
    static final String[][] COUNTRIES = {{"1", "China", "CN"}, {"2", "Germany", "DE"}, {"3", "United States", "US"}, {"4", "Japan", "JP"}};
    static final String[][] LANGUAGES = {{"1", "English"}, {"2", "Chinese"}, {"3", "German"}, {"4", "Japanese"}};

    /** One part of a multipart body. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A member's expert record: -2 not applied, -1 refused, 0 pending, 1 accepted. */
    public static final class Expert {
        public int status = -2;
        public String failureReason = "";
        /** The application's form fields as last sent. */
        public Map<String, String> form = new LinkedHashMap<>();
        /** Every uploaded part, in order. */
        public final List<Part> uploads = new ArrayList<>();
    }

    private final Map<String, Expert> experts = new ConcurrentHashMap<>();
    private final AtomicInteger fileCount = new AtomicInteger();
    final ApiServer server;

    ExpertApi(ApiServer server) {
        this.server = server;
        server.route("/expert/status", this::status);
        server.route("/expert/info", this::info);
        server.route("/expert/upload_avatar", request -> upload(request, "avatar"));
        server.route("/expert/upload_picture", request -> upload(request, "picture[]"));
        server.route("/expert/update", this::update);
        server.route("/expert/detail", this::detail);
    }

    public Expert expert(String memberId) {
        return experts.computeIfAbsent(memberId, id -> new Expert());
    }

    /** The review of an application: 1 accepts it, -1 refuses it for the reason given. */
    public void review(String memberId, int status, String reason) {
        expert(memberId).status = status;
        expert(memberId).failureReason = reason;
    }

    static String statusName(int status) {
        return status == 1 ? "Success" : status == 0 ? "Pending" : status == -1 ? "Failure" : "Apply";
    }

    private Object status(ApiServer.Request request) {
        if (server.accounts.account(request.get("member_id")) == null) {
            return ApiServer.error("invalid_member", "no such member");
        }
        Expert expert = expert(request.get("member_id"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("member_id", request.get("member_id"));
        answer.put("status", expert.status);
        answer.put("expert_status", statusName(expert.status));
        answer.put("failure_reason", expert.failureReason);
        return answer;
    }

    private Object info(ApiServer.Request request) {
        List<Map<String, String>> countries = new ArrayList<>();
        for (String[] country : COUNTRIES) {
            countries.add(Map.of("country_id", country[0], "country_name", country[1], "code", country[2]));
        }
        List<Map<String, String>> languages = new ArrayList<>();
        for (String[] language : LANGUAGES) {
            languages.add(Map.of("language_id", language[0], "language_name", language[1]));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("country", countries);
        answer.put("language", languages);
        return answer;
    }

    /** Keeps the file parts of the given name, serves each back and answers with their addresses. */
    private Object upload(ApiServer.Request request, String partName) {
        AccountApi.Account account = server.accounts.accountByToken(request.get("access_token"));
        if (account == null) {
            return ApiServer.error("invalid_token", "invalid access token");
        }
        List<String> urls = new ArrayList<>();
        for (Part part : multipart(request)) {
            if (part.name.equals(partName) && part.filename != null) {
                expert(account.memberId).uploads.add(part);
                String path = "/uploads/" + fileCount.incrementAndGet() + "-" + part.filename.replaceAll("[^A-Za-z0-9.]", "");
                server.openRoute(path, file -> new ApiServer.Reply(part.contentType, part.bytes));
                urls.add(server.base() + path.substring(1));
            }
        }
        if (urls.isEmpty()) {
            return ApiServer.error("invalid_upload", "no " + partName + " part");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "ok");
        answer.put("avatar", urls.get(0));
        answer.put("url", urls);
        answer.put("timestamp", String.valueOf(AccountApi.now()));
        return answer;
    }

    private Object update(ApiServer.Request request) {
        AccountApi.Account account = server.accounts.accountByToken(request.get("access_token"));
        if (account == null || !account.memberId.equals(request.get("member_id"))) {
            return ApiServer.error("invalid_token", "access token missing or not the member's");
        }
        if (!server.accounts.useRequestToken(request.get("request_token"))) {
            return ApiServer.error("invalid_request_token", "request token missing, used or expired");
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(request.body, StandardCharsets.UTF_8).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        Expert expert = expert(account.memberId);
        expert.form = form;
        expert.status = 0;
        expert.failureReason = "";
        if (!form.getOrDefault("info[avatar]", "").isEmpty()) {
            account.avatar = form.get("info[avatar]");
        }
        return Map.of("status", "ok");
    }

    private Object detail(ApiServer.Request request) {
        AccountApi.Account account = server.accounts.account(request.get("member_id"));
        if (account == null) {
            return ApiServer.error("invalid_member", "no such member");
        }
        Expert expert = expert(account.memberId);
        Map<String, Object> answer = server.accounts.profile(account);
        answer.put("status", expert.status);
        String countryId = expert.form.getOrDefault("info[country_id]", "");
        answer.put("country_id", countryId);
        for (String[] country : COUNTRIES) {
            if (country[0].equals(countryId)) {
                answer.put("country_name", country[1]);
            }
        }
        String languageId = expert.form.getOrDefault("info[language_id]", "");
        answer.put("language_id", languageId);
        for (String[] language : LANGUAGES) {
            if (language[0].equals(languageId)) {
                answer.put("language_name", language[1]);
            }
        }
        answer.put("goodat", list(expert.form, "goodat"));
        answer.put("other_goodat", list(expert.form, "other_goodat"));
        answer.put("have_store", "1".equals(expert.form.get("info[have_store]")) ? 1 : 0);
        answer.put("store_name", expert.form.getOrDefault("info[store_name]", ""));
        answer.put("store_addr", expert.form.getOrDefault("info[store_addr]", ""));
        answer.put("store_photos", list(expert.form, "store_photos"));
        return answer;
    }

    /** The values of the "info[name][i]" fields in the order of i; an empty list's one empty entry gives none. */
    public static List<String> list(Map<String, String> form, String name) {
        String prefix = "info[" + name + "][";
        Map<Integer, String> values = new TreeMap<>();
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (field.getKey().startsWith(prefix) && !field.getValue().isEmpty()) {
                values.put(Integer.valueOf(field.getKey().substring(prefix.length(), field.getKey().length() - 1)), field.getValue());
            }
        }
        return new ArrayList<>(values.values());
    }

    static List<Part> multipart(ApiServer.Request request) {
        List<Part> parts = new ArrayList<>();
        Matcher boundary = Pattern.compile("boundary=([^;]+)").matcher(request.headers.getOrDefault("content-type", ""));
        if (!boundary.find()) {
            return parts;
        }
        byte[] body = request.body;
        byte[] delimiter = ("\r\n--" + boundary.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
        // The first delimiter has no line break before it.
        int start = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length - 2 + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
            parts.add(new Part(value(headers, "name"), value(headers, "filename"), type.find() ? type.group(1) : "text/plain",
                    Arrays.copyOfRange(body, headersEnd + 4, next)));
            start = next + 2;
        }
        return parts;
    }

    private static String value(String headers, String key) {
        Matcher matcher = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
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
}
