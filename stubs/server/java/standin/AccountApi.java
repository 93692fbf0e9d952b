// Part of the backend stand-in (see StandInServer): the account methods (Passport/*, Center/User/getUserInfo, updateUser).
package standin;

final class AccountApi {
    private AccountApi() {
    }

    static void register(StandInServer server) {
    }
}
