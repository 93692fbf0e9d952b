// Part of the backend stand-in (see StandInServer): the circle methods (Circle/*, Center/Report/*, Tool/Oss/*).
package standin;

final class CircleApi {
    private CircleApi() {
    }

    static void register(StandInServer server) {
    }
}
