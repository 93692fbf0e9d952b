// Part of the backend stand-in (see StandInServer): the member and scale methods (Center/User/*Member*, Center/Scale/*).
package standin;

final class ScaleMemberApi {
    private ScaleMemberApi() {
    }

    static void register(StandInServer server) {
    }
}
