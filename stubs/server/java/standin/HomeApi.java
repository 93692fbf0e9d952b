// Part of the backend stand-in (see StandInServer): the home feed, share card and wallet methods (Center/User/getIndex, getFeeds, Center/Wallet/*).
package standin;

final class HomeApi {
    private HomeApi() {
    }

    static void register(StandInServer server) {
    }
}
