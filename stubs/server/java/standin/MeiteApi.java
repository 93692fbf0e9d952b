// Part of the backend stand-in (see StandInServer): the app's start methods, Common/Init/index (the start data
// that WelcomeActivity keeps) and Common/Init/addDeviceToken (the push token of a device).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class MeiteApi {
    private MeiteApi() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        server.route("Common/Init/index", req -> {
            synchronized (state) {
                // A device without an id gets one; a known id is kept.
                String deviceId = req.param("deviceid");
                if (deviceId == null || deviceId.isEmpty()) {
                    deviceId = "device-" + state.nextId();
                    JsonObject device = new JsonObject();
                    device.addProperty("DeviceId", deviceId);
                    state.list("devices").add(device);
                }
                JsonObject init = new JsonObject();
                init.addProperty("DeviceId", deviceId);
                init.addProperty("ServerTime", System.currentTimeMillis() / 1000);
                JsonObject user = state.user(req);
                init.addProperty("IsLogin", user == null ? 0 : 1);
                init.addProperty("IsBindMobile", user != null && user.has("Mobile") ? 1 : 0);
                init.add("Document", state.object("initDocument").deepCopy());
                init.add("Update", state.object("appRelease").deepCopy());
                init.add("TaokePid", state.object("taokePid").deepCopy());
                init.add("CircleList", welcomeCircles(state, user));
                return StandInServer.Reply.json(200, init);
            }
        });
        server.route("Common/Init/addDeviceToken", req -> {
            String deviceId = req.param("deviceid");
            String token = req.param("token");
            if (deviceId == null || deviceId.isEmpty() || token == null || token.isEmpty()) {
                return StandInServer.Reply.error(400, "deviceid and token are required");
            }
            synchronized (state) {
                state.object("deviceTokens").addProperty(deviceId, token);
            }
            return StandInServer.Reply.json(200, new JsonObject());
        });
    }

    /** A signed-in user who follows no circle yet is offered every circle to pick from (the circle welcome). */
    private static JsonArray welcomeCircles(State state, JsonObject user) {
        JsonArray out = new JsonArray();
        if (user == null) return out;
        String userId = user.get("UserId").getAsString();
        for (JsonElement f : state.list("circleFollows")) {
            if (f.getAsJsonObject().get("UserId").getAsString().equals(userId)) return out;
        }
        for (JsonElement e : state.list("circles")) out.add(e.deepCopy());
        return out;
    }
}
