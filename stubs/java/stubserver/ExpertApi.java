// Part of the API stand-in (see ApiServer).
package stubserver;

public class ExpertApi {
    final ApiServer server;

    ExpertApi(ApiServer server) {
        this.server = server;
    }
}
