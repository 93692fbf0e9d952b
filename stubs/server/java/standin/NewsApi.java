// Part of the backend stand-in (see StandInServer): the news SDK's endpoints (/v3/...).
package standin;

final class NewsApi {
    private NewsApi() {
    }

    static void register(StandInServer server) {
    }
}
