// Part of the backend stand-in (see StandInServer): the app's API methods ("Module/Controller/method").
package standin;

final class MeiteApi {
    private MeiteApi() {
    }

    static void register(StandInServer server) {
    }
}
