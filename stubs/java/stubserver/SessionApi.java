// Part of the API stand-in (see ApiServer): the usage records that expert/use stores after a
// session, and the history that expert/history lists from them, in pages, for the signed-in member.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionApi {
    /** One session: the expert's and the helped member's ids, its start (seconds), length and data. */
    public static final class Record {
        public final String memberId;
        public final String remoteMemberId;
        public final long startDate;
        public final long duration;
        public final long flow;
        public String email = "";
        public String statusCode = "";

        Record(String memberId, String remoteMemberId, long startDate, long duration, long flow) {
            this.memberId = memberId;
            this.remoteMemberId = remoteMemberId;
            this.startDate = startDate;
            this.duration = duration;
            this.flow = flow;
        }
    }

    final ApiServer server;
    private final List<Record> records = new CopyOnWriteArrayList<>();

    SessionApi(ApiServer server) {
        this.server = server;
        server.route("/expert/use", this::use);
        server.route("/expert/history", this::history);
    }

    public Record addRecord(String memberId, String remoteMemberId, long startDate, long duration, long flow) {
        Record record = new Record(memberId, remoteMemberId, startDate, duration, flow);
        records.add(record);
        return record;
    }

    public List<Record> records() {
        return records;
    }

    private static long number(ApiServer.Request request, String key, long fallback) {
        try {
            return Long.parseLong(request.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Stores the record of a session; the request token is taken once, the access token must be valid. */
    private Object use(ApiServer.Request request) {
        if (server.accounts.accountByToken(request.get("access_token")) == null) {
            return ApiServer.error("invalid_access_token", "not signed in");
        }
        if (!server.accounts.useRequestToken(request.get("request_token"))) {
            return ApiServer.error("invalid_request_token", "request token missing, used or expired");
        }
        Record record = addRecord(request.get("member_id"), request.get("remote_member_id"),
                number(request, "start_date", AccountApi.now()), number(request, "duration", 0),
                number(request, "flow", 0));
        record.email = request.get("email");
        record.statusCode = request.get("status_code");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", "success");
        answer.put("id", records.indexOf(record) + 1);
        return answer;
    }

    /**
     * The signed-in member's sessions as expert (as_expert=1) or as the helped one (0), ordered by
     * order_by (start_date, duration or flow) in order (asc or desc), one page of page_size.
     */
    private Object history(ApiServer.Request request) {
        AccountApi.Account account = server.accounts.accountByToken(request.get("access_token"));
        if (account == null) {
            return ApiServer.error("invalid_access_token", "not signed in");
        }
        boolean asExpert = !"0".equals(request.get("as_expert"));
        int pageSize = (int) Math.max(1, number(request, "page_size", 10));
        int page = (int) Math.max(1, number(request, "page", 1));
        List<Record> mine = new ArrayList<>();
        for (Record record : records) {
            if (account.memberId.equals(asExpert ? record.memberId : record.remoteMemberId)) {
                mine.add(record);
            }
        }
        Comparator<Record> order;
        switch (request.get("order_by")) {
            case "duration":
                order = Comparator.comparingLong(record -> record.duration);
                break;
            case "flow":
                order = Comparator.comparingLong(record -> record.flow);
                break;
            default:
                order = Comparator.comparingLong(record -> record.startDate);
                break;
        }
        mine.sort("asc".equals(request.get("order")) ? order : order.reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * pageSize; i < Math.min(mine.size(), page * pageSize); i++) {
            Record record = mine.get(i);
            AccountApi.Account other = server.accounts.account(asExpert ? record.remoteMemberId : record.memberId);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("duration", record.duration);
            item.put("remote_member_nickname", other == null ? "" : other.nickname());
            item.put("remote_member_avatar", other == null ? "" : other.avatar);
            item.put("start_date", record.startDate);
            item.put("flow", record.flow);
            list.add(item);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("total_page", (mine.size() + pageSize - 1) / pageSize);
        answer.put("page", page);
        answer.put("list", list);
        return answer;
    }
}
