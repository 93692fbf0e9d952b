// Part of the backend stand-in (see StandInServer): the deals methods (Temai/*).
package standin;

final class DealsApi {
    private DealsApi() {
    }

    static void register(StandInServer server) {
    }
}
