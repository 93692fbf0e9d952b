// Part of the backend stand-in (see StandInServer): the account methods (Passport/*, Center/User/getUserInfo, updateUser).
// SMS codes are kept per phone in state "smsCodes" (what a user would read from the SMS); WeChat auth codes stand for the
// WeChat account whose OpenId the stand-in derives from them (WeChat's own server can't be had).
package standin;

import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.UUID;
import standin.StandInServer.Reply;

final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        server.route("Passport/User/sendMobileCode", req -> {
            String mobile = req.param("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) return Reply.error(400, "手机号格式不正确");
            synchronized (state) {
                state.object("smsCodes").addProperty(mobile, String.format("%06d", RANDOM.nextInt(1_000_000)));
            }
            return Reply.json(200, new JsonObject());
        });
        server.route("Passport/User/loginByCode", req -> {
            synchronized (state) {
                String mobile = req.param("mobile");
                if (!takeCode(state, mobile, req.param("code"))) return Reply.error(400, "验证码错误");
                JsonObject user = State.find(state.list("users"), "Mobile", mobile);
                boolean first = user == null;
                if (first) user = newUser(state, mobile);
                return Reply.json(200, session(state, user, first));
            }
        });
        server.route("Passport/User/logout", req -> {
            synchronized (state) {
                String token = req.headers.get("Auth");
                if (token != null) state.object("sessions").remove(token);
            }
            return Reply.json(200, new JsonObject());
        });
        server.route("Passport/Connect/login", req -> {
            synchronized (state) {
                String openId = openId(req.param("code"));
                JsonObject user = State.find(state.list("users"), "WeiXinOpenId", openId);
                if (user != null) return Reply.json(200, session(state, user, false));
                return Reply.json(201, pending(state, openId, "请绑定手机号"));
            }
        });
        server.route("Passport/Connect/reg", req -> {
            synchronized (state) {
                String openId = state.object("wxTokens").has(nz(req.param("token")))
                        ? state.object("wxTokens").get(req.param("token")).getAsString() : null;
                if (openId == null || !openId.equals(req.param("openid"))) return Reply.error(400, "授权已失效，请重新登录");
                String mobile = req.param("mobile");
                if (!takeCode(state, mobile, req.param("code"))) return Reply.error(400, "验证码错误");
                JsonObject user = State.find(state.list("users"), "Mobile", mobile);
                boolean existed = user != null;
                if (!existed) user = newUser(state, mobile);
                user.addProperty("WeiXinOpenId", openId);
                user.addProperty("WeiXinNick", nick(openId));
                state.object("wxTokens").remove(req.param("token"));
                JsonObject answer = session(state, user, !existed);
                answer.addProperty("IsBindMobileAccount", existed ? "1" : "0");
                return Reply.json(200, answer);
            }
        });
        server.route("Passport/Connect/bindMobile", req -> {
            synchronized (state) {
                JsonObject user = state.user(req);
                if (user == null) return Reply.error(551, "请重新登录");
                String mobile = req.param("mobile");
                if (!takeCode(state, mobile, req.param("code"))) return Reply.error(400, "验证码错误");
                JsonObject other = State.find(state.list("users"), "Mobile", mobile);
                if (other != null && other != user) return Reply.error(400, "该手机号已绑定其他账号");
                user.addProperty("Mobile", mobile);
                return Reply.json(200, user.deepCopy());
            }
        });
        server.route("Passport/Connect/bindConnect", req -> {
            synchronized (state) {
                JsonObject user = state.user(req);
                if (user == null) return Reply.error(551, "请重新登录");
                String openId = openId(req.param("code"));
                JsonObject other = State.find(state.list("users"), "WeiXinOpenId", openId);
                if (other != null && other != user) {
                    return Reply.json(201, pending(state, openId, "该微信已绑定其他账号，确定要改绑到当前账号吗？"));
                }
                return Reply.json(200, bindWeChat(user, openId));
            }
        });
        server.route("Passport/Connect/bindConnectForce", req -> {
            synchronized (state) {
                JsonObject user = state.user(req);
                if (user == null) return Reply.error(551, "请重新登录");
                String token = nz(req.param("token"));
                if (!state.object("wxTokens").has(token)) return Reply.error(400, "授权已失效");
                String openId = state.object("wxTokens").remove(token).getAsString();
                JsonObject other = State.find(state.list("users"), "WeiXinOpenId", openId);
                if (other != null) {
                    other.remove("WeiXinOpenId");
                    other.remove("WeiXinNick");
                }
                return Reply.json(200, bindWeChat(user, openId));
            }
        });
        server.route("Passport/Connect/unbindConnect", req -> {
            synchronized (state) {
                JsonObject user = state.user(req);
                if (user == null) return Reply.error(551, "请重新登录");
                if (!user.has("WeiXinOpenId") || !user.get("WeiXinOpenId").getAsString().equals(req.param("openid"))) {
                    return Reply.error(400, "未绑定该微信");
                }
                user.remove("WeiXinOpenId");
                user.remove("WeiXinNick");
                return Reply.json(200, new JsonObject());
            }
        });
        server.route("Center/User/getUserInfo", req -> {
            synchronized (state) {
                JsonObject user = state.user(req);
                if (user != null) {
                    JsonObject answer = user.deepCopy();
                    int active = user.has("IsActive") ? user.get("IsActive").getAsInt() : 0;
                    answer.addProperty("IsActive", active);
                    answer.addProperty("ActiveText", active == 1 ? "已激活" : "未激活");
                    if (!answer.has("BuyUrl")) answer.addProperty("BuyUrl", "");
                    // The newest firmware of the scale, for a user who has bound one.
                    if (user.has("Bind")) answer.add("FirmwareUpgrade", ScaleMemberApi.firmwareUpgrade(state));
                    return Reply.json(200, answer);
                }
                JsonObject none = new JsonObject();
                none.addProperty("UserId", 0);
                return Reply.json(200, none);
            }
        });
        server.route("Center/User/updateUser", req -> {
            synchronized (state) {
                JsonObject user = state.user(req);
                if (user == null) return Reply.error(551, "请重新登录");
                String[][] fields = {{"nickname", "NickName"}, {"sex", "Sex"}, {"birthday", "BirthDay"},
                        {"height", "Height"}, {"weight", "Weight"}};
                for (String[] f : fields) {
                    if (req.params.containsKey(f[0])) user.addProperty(f[1], req.param(f[0]));
                }
                byte[] image = req.files.get("headimage");
                if (image != null) {
                    String path = "/avatars/" + user.get("UserId").getAsString() + "-" + state.nextId() + ".jpg";
                    state.object("avatarFiles").addProperty(path, java.util.Base64.getEncoder().encodeToString(image));
                    user.addProperty("HeadUrl", "https://" + req.host + path);
                }
                return Reply.json(200, user.deepCopy());
            }
        });
        server.route("/avatars/", req -> {
            synchronized (state) {
                JsonObject files = state.object("avatarFiles");
                if (!files.has(req.path)) return Reply.error(404, "no such file");
                return new Reply(200, java.util.Base64.getDecoder().decode(files.get(req.path).getAsString()), "image/jpeg");
            }
        });
    }

    /** True when the code is the one last sent to this phone; a used code is gone. */
    private static boolean takeCode(State state, String mobile, String code) {
        JsonObject codes = state.object("smsCodes");
        if (mobile == null || code == null || !codes.has(mobile) || !codes.get(mobile).getAsString().equals(code)) return false;
        codes.remove(mobile);
        return true;
    }

    private static JsonObject newUser(State state, String mobile) {
        JsonObject user = new JsonObject();
        user.addProperty("UserId", String.valueOf(state.nextId()));
        user.addProperty("Mobile", mobile);
        user.addProperty("NickName", "美特" + mobile.substring(mobile.length() - 4));
        user.addProperty("Sex", 0);
        user.addProperty("Height", "0");
        user.addProperty("Weight", "0");
        state.list("users").add(user);
        return user;
    }

    /** A new session for the user: the user data with its token (Auth) and whether this is the first login. */
    private static JsonObject session(State state, JsonObject user, boolean first) {
        String token = UUID.randomUUID().toString();
        state.object("sessions").addProperty(token, user.get("UserId").getAsString());
        JsonObject answer = user.deepCopy();
        answer.addProperty("Auth", token);
        answer.addProperty("IsFirstLogin", first ? 1 : 0);
        return answer;
    }

    /** A 201 answer: a token that stands for the WeChat account until it is registered or bound. */
    private static JsonObject pending(State state, String openId, String message) {
        String token = UUID.randomUUID().toString();
        state.object("wxTokens").addProperty(token, openId);
        JsonObject data = new JsonObject();
        data.addProperty("Type", "26");
        data.addProperty("Token", token);
        data.addProperty("OpenId", openId);
        data.addProperty("UnionId", "u" + openId);
        JsonObject answer = new JsonObject();
        answer.add("Data", data);
        answer.addProperty("ErrorMsg", message);
        return answer;
    }

    private static JsonObject bindWeChat(JsonObject user, String openId) {
        user.addProperty("WeiXinOpenId", openId);
        user.addProperty("WeiXinNick", nick(openId));
        JsonObject answer = new JsonObject();
        answer.addProperty("NickName", nick(openId));
        answer.addProperty("OpenId", openId);
        return answer;
    }

    /** The WeChat account an auth code stands for. */
    private static String openId(String code) {
        return "o" + Integer.toHexString(nz(code).hashCode());
    }

    private static String nick(String openId) {
        return "微信用户" + openId.substring(1, Math.min(openId.length(), 5));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
