// Part of the API stand-in (see ApiServer).
package stubserver;

public class SessionApi {
    final ApiServer server;

    SessionApi(ApiServer server) {
        this.server = server;
    }
}
