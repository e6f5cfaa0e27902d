// Part of the API stand-in (see ApiServer).
package stubserver;

public class TwitterApi {
    final ApiServer server;

    TwitterApi(ApiServer server) {
        this.server = server;
    }
}
