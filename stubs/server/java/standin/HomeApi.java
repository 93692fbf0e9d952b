// Part of the backend stand-in (see StandInServer): the home feed, share card and wallet methods (Center/User/getIndex,
// getFeeds, deleteFeed; Center/Scale/shareData, sign; Center/Wallet/getIndex). A member's feed is its weighings (the
// "scaleReadings" that Center/Scale/saveWeight keeps) and its sign-ins, plus the seeded scale tips ("homeFeeds") for
// users with a bound scale, newest first, paged by NextFeedId. Sign-ins are kept in "homeSigns"; a user of UserType 1
// earns homeWallet.SignReward per sign-in. Withdrawing goes through WeChat, which never pays here.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class HomeApi {
    private HomeApi() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        server.route("Center/User/getIndex", req -> {
            JsonObject user = state.user(req);
            if (user == null) return StandInServer.Reply.error(551, "请先登录");
            synchronized (state) {
                int memberId = req.intParam("memberid", 0);
                JsonObject member = member(state, user, memberId);
                if (member == null) return StandInServer.Reply.error(400, "成员不存在");
                JsonObject body = page(state, user, memberId, 0, req.intParam("limit", 10));
                body.add("UserInfo", header(state, user, member, memberId));
                body.add("FeedTips", state.object("homeFeedTips"));
                if (user.has("Bind")) body.add("Bind", user.get("Bind"));
                // The popup ad goes to each user once.
                JsonArray seen = state.list("homeAdvertSeen");
                if (state.data.has("homeAdvert") && !seen.contains(user.get("UserId"))) {
                    seen.add(user.get("UserId"));
                    body.add("AdvertiseImg", state.object("homeAdvert"));
                }
                return StandInServer.Reply.json(200, body);
            }
        });
        server.route("Center/User/getFeeds", req -> {
            JsonObject user = state.user(req);
            if (user == null) return StandInServer.Reply.error(551, "请先登录");
            synchronized (state) {
                int memberId = req.intParam("memberid", 0);
                if (member(state, user, memberId) == null) return StandInServer.Reply.error(400, "成员不存在");
                return StandInServer.Reply.json(200, page(state, user, memberId, req.intParam("nextfeedid", 0), req.intParam("limit", 10)));
            }
        });
        server.route("Center/User/deleteFeed", req -> {
            JsonObject user = state.user(req);
            if (user == null) return StandInServer.Reply.error(551, "请先登录");
            synchronized (state) {
                int memberId = req.intParam("memberid", 0);
                JsonObject member = member(state, user, memberId);
                JsonObject reading = reading(state, user, memberId, req.param("feedid"));
                if (member == null || reading == null) return StandInServer.Reply.error(400, "记录不存在");
                state.list("scaleReadings").remove(reading);
                List<JsonObject> left = readings(state, user, memberId);
                JsonObject body = new JsonObject();
                body.addProperty("LastFeedId", left.isEmpty() ? 0 : left.get(0).get("FeedId").getAsInt());
                body.add("UserInfo", header(state, user, member, memberId));
                return StandInServer.Reply.json(200, body);
            }
        });
        server.route("Center/Scale/shareData", req -> {
            JsonObject user = state.user(req);
            if (user == null) return StandInServer.Reply.error(551, "请先登录");
            synchronized (state) {
                int memberId = req.intParam("memberid", 0);
                JsonObject member = member(state, user, memberId);
                if (member == null) return StandInServer.Reply.error(400, "成员不存在");
                List<JsonObject> done = readings(state, user, memberId);
                if (done.isEmpty()) return StandInServer.Reply.error(400, "还没有称重记录");
                JsonObject last = done.get(0);
                int signs = signs(state, user, memberId).size();
                JsonObject body = new JsonObject();
                body.addProperty("HeadUrl", str(member, "HeadUrl"));
                body.addProperty("BgUrl", "https://test.api.demo.example/upload/share-bg.png");
                body.addProperty("ActUrl", "https://test.api.demo.example/upload/share-code.png");
                if ("2".equals(req.param("type"))) {
                    body.addProperty("Text1", "累计称重" + done.size() + "次");
                    body.addProperty("Text2", "累计打卡" + signs + "天");
                    body.addProperty("Tips", "分享给好友");
                } else {
                    body.addProperty("Text1", "今日体重" + last.get("weight").getAsFloat() + "斤");
                    body.addProperty("Text2", "第" + (signs + 1) + "天打卡");
                    body.addProperty("Tips", "分享打卡");
                }
                return StandInServer.Reply.json(200, body);
            }
        });
        server.route("Center/Scale/sign", req -> {
            JsonObject user = state.user(req);
            if (user == null) return StandInServer.Reply.error(551, "请先登录");
            synchronized (state) {
                int memberId = req.intParam("memberid", 0);
                if (reading(state, user, memberId, req.param("feedid")) == null) return StandInServer.Reply.error(400, "记录不存在");
                long now = System.currentTimeMillis() / 1000;
                List<JsonObject> before = signs(state, user, memberId);
                if (!before.isEmpty() && String.format("%tF", before.get(0).get("Time").getAsLong() * 1000).equals(String.format("%tF", now * 1000))) {
                    return StandInServer.Reply.error(400, "今天已经打过卡了");
                }
                JsonObject sign = new JsonObject();
                sign.addProperty("FeedId", state.nextId());
                sign.addProperty("UserId", user.get("UserId").getAsString());
                sign.addProperty("MemberId", memberId);
                sign.addProperty("SignFeedId", req.intParam("feedid", 0));
                sign.addProperty("Time", now);
                if (user.has("UserType") && user.get("UserType").getAsInt() == 1) {
                    sign.addProperty("Reward", state.object("homeWallet").get("SignReward").getAsFloat());
                }
                state.list("homeSigns").add(sign);
                return StandInServer.Reply.json(200, new JsonObject());
            }
        });
        server.route("Center/Wallet/getIndex", req -> {
            JsonObject user = state.user(req);
            if (user == null) return StandInServer.Reply.error(551, "请先登录");
            synchronized (state) {
                JsonObject wallet = state.object("homeWallet");
                JsonArray rows = new JsonArray();
                float cash = 0;
                for (JsonElement e : state.list("homeSigns")) {
                    JsonObject s = e.getAsJsonObject();
                    if (!s.get("UserId").getAsString().equals(user.get("UserId").getAsString()) || !s.has("Reward")) continue;
                    cash += s.get("Reward").getAsFloat();
                    JsonObject row = new JsonObject();
                    row.addProperty("Type", 5);
                    row.addProperty("Num", String.format("+%.2f", s.get("Reward").getAsFloat()));
                    row.addProperty("FirstStr", "称重打卡 " + day(s.get("Time").getAsLong()));
                    row.addProperty("FirstStatus", 1);
                    rows.add(row);
                }
                JsonArray newest = new JsonArray();
                for (int i = rows.size() - 1; i >= 0; i--) newest.add(rows.get(i));
                rows = newest;
                JsonObject body = new JsonObject();
                body.addProperty("CashNum", String.format("%.2f", cash));
                body.addProperty("IsWithdraw", cash >= wallet.get("MinWithdraw").getAsFloat() ? 1 : 0);
                body.addProperty("UserType", user.has("UserType") ? user.get("UserType").getAsInt() : 0);
                for (String key : new String[]{"Text1", "Text2", "TextImgUrl", "TypeUrl"}) body.add(key, wallet.get(key));
                body.add("List", State.page(rows, req.intParam("offset", 0), req.intParam("limit", 0)));
                body.addProperty("Total", rows.size());
                return StandInServer.Reply.json(200, body);
            }
        });
    }

    /** The member a request names: 0 is the user, others the user's family members. */
    private static JsonObject member(State state, JsonObject user, int memberId) {
        if (memberId == 0) return user;
        JsonObject m = State.find(state.list("members"), "MemberId", String.valueOf(memberId));
        return m != null && m.get("UserId").getAsString().equals(user.get("UserId").getAsString()) ? m : null;
    }

    private static boolean mine(JsonObject o, JsonObject user, int memberId) {
        return o.get("UserId").getAsString().equals(user.get("UserId").getAsString()) && o.get("MemberId").getAsInt() == memberId;
    }

    /** The member's weighings, newest first. */
    private static List<JsonObject> readings(State state, JsonObject user, int memberId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.list("scaleReadings")) if (mine(e.getAsJsonObject(), user, memberId)) out.add(0, e.getAsJsonObject());
        out.sort((a, b) -> Long.compare(b.get("Time").getAsLong(), a.get("Time").getAsLong()));
        return out;
    }

    private static JsonObject reading(State state, JsonObject user, int memberId, String feedId) {
        JsonObject r = feedId == null ? null : State.find(state.list("scaleReadings"), "FeedId", feedId);
        return r != null && mine(r, user, memberId) ? r : null;
    }

    /** The member's sign-ins, newest first. */
    private static List<JsonObject> signs(State state, JsonObject user, int memberId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.list("homeSigns")) if (mine(e.getAsJsonObject(), user, memberId)) out.add(0, e.getAsJsonObject());
        return out;
    }

    /** The home header of a member (IndexHeaderData): its latest weighing and sign-in. */
    private static JsonObject header(State state, JsonObject user, JsonObject member, int memberId) {
        List<JsonObject> done = readings(state, user, memberId);
        List<JsonObject> signed = signs(state, user, memberId);
        JsonObject o = new JsonObject();
        o.addProperty("MemberId", memberId);
        o.addProperty("NickName", str(member, "NickName"));
        o.addProperty("HeadUrl", str(member, "HeadUrl"));
        o.addProperty("WeightCount", done.size());
        o.addProperty("LastSignTime", signed.isEmpty() ? 0 : signed.get(0).get("Time").getAsInt());
        if (done.isEmpty()) {
            for (String key : new String[]{"Weight", "BMI", "Fat", "Score", "BMILevel", "ReportUrl"}) o.addProperty(key, "");
            o.addProperty("LastWeightTime", 0);
            return o;
        }
        JsonObject r = done.get(0);
        float bmi = r.get("bmi").getAsFloat();
        o.addProperty("Weight", String.valueOf(r.get("weight").getAsFloat()));
        o.addProperty("BMI", bmi > 0 ? String.valueOf(bmi) : "");
        o.addProperty("Fat", String.valueOf(r.get("bodyfat").getAsFloat()));
        o.addProperty("Score", bmi > 0 ? String.valueOf(Math.max(0, 100 - Math.round(Math.abs(bmi - 22f) * 5))) : "");
        o.addProperty("BMILevel", bmi <= 0 ? "" : bmi < 18.5f ? "偏瘦" : bmi < 24f ? "标准" : bmi < 28f ? "偏胖" : "肥胖");
        o.addProperty("ReportUrl", "qbmeite://app/measureReport?feedId=" + r.get("FeedId").getAsInt() + "&memberId=" + memberId);
        o.addProperty("ShareFeedId", r.get("FeedId").getAsInt());
        o.addProperty("LastWeightTime", r.get("Time").getAsInt());
        return o;
    }

    /** Up to limit feed rows after the row with FeedId nextFeedId (0: from the newest); NextFeedId 0 when none follow. */
    private static JsonObject page(State state, JsonObject user, int memberId, int nextFeedId, int limit) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : readings(state, user, memberId)) {
            JsonObject data = new JsonObject();
            data.addProperty("Weight", String.valueOf(r.get("weight").getAsFloat()));
            data.addProperty("Fat", String.valueOf(r.get("bodyfat").getAsFloat()));
            rows.add(feed(r.get("FeedId").getAsInt(), 3, r.get("Time").getAsInt(), data));
        }
        for (JsonObject s : signs(state, user, memberId)) {
            JsonObject data = new JsonObject();
            data.addProperty("Text", "称重打卡成功");
            rows.add(feed(s.get("FeedId").getAsInt(), 5, s.get("Time").getAsInt(), data));
        }
        if (user.has("Bind")) for (JsonElement e : state.list("homeFeeds")) rows.add(e.getAsJsonObject());
        rows.sort((a, b) -> a.get("Time").getAsInt() != b.get("Time").getAsInt()
                ? Integer.compare(b.get("Time").getAsInt(), a.get("Time").getAsInt())
                : Integer.compare(b.get("FeedId").getAsInt(), a.get("FeedId").getAsInt()));
        int from = 0;
        if (nextFeedId > 0) {
            while (from < rows.size() && rows.get(from).get("FeedId").getAsInt() != nextFeedId) from++;
            from++;
        }
        int to = Math.min(rows.size(), from + (limit <= 0 ? rows.size() : limit));
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) list.add(rows.get(i));
        JsonObject body = new JsonObject();
        body.add("List", list);
        body.addProperty("NextFeedId", to < rows.size() ? rows.get(to - 1).get("FeedId").getAsInt() : 0);
        return body;
    }

    private static JsonObject feed(int feedId, int type, int time, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("FeedId", feedId);
        o.addProperty("Type", type);
        o.addProperty("Time", time);
        o.add("Data", data);
        return o;
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("MM-dd").format(new Date(seconds * 1000));
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
