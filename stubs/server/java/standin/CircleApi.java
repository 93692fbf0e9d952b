// Part of the backend stand-in (see StandInServer): the circle methods (Circle/*, Center/Report/*, Tool/Oss/*,
// Center/User/getUserHome) and a small OSS object store for the uploads (PUT/GET http://oss.demo.example/...).
// Keeps circles, topics, comments, likes, follows, reports and messages in the State (seed: seed/circles.json).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;

final class CircleApi {
    static final String OSS_HOST = "oss.demo.example";
    static final String BUCKET = "meite-circle";

    private CircleApi() {
    }

    static void register(StandInServer server) {
        State s = server.state;
        server.route("Circle/Circle/getHotIndex", req -> {
            Integer me = me(s, req);
            List<JsonObject> hot = topics(s, t -> true);
            hot.sort((a, b) -> score(s, b) - score(s, a));
            // A refresh of the feed goes on from the running offset; past the end the feed starts over.
            boolean reset = req.intParam("offset", 0) >= hot.size() && !hot.isEmpty();
            if (reset) req.params.put("offset", "0");
            JsonObject out = page(s, req, hot, t -> topicItem(s, t, me));
            out.addProperty("IsReset", reset ? 1 : 0);
            JsonArray circles = new JsonArray();
            for (JsonElement c : s.list("circles")) circles.add(circleItem(s, c.getAsJsonObject(), me));
            out.add("CircleList", circles);
            return Reply.json(200, out);
        });
        server.route("Circle/Circle/getFollowTopic", req -> {
            Integer me = me(s, req);
            if (me == null) return Reply.error(551, "请先登录");
            List<JsonObject> list = topics(s, t -> followsUser(s, me, id(t, "UserId")) || followsCircle(s, me, id(t, "CircleId")));
            return Reply.json(200, page(s, req, list, t -> {
                JsonObject item = topicItem(s, t, me);
                item.addProperty("IsFollowUser", followsUser(s, me, id(t, "UserId")) ? 1 : 0);
                return item;
            }));
        });
        server.route("Circle/Circle/getCircleList", req -> {
            Integer me = me(s, req);
            JsonObject out = new JsonObject();
            out.add("CateList", s.list("circleCates"));
            JsonArray recommend = new JsonArray(), history = new JsonArray();
            for (JsonElement e : s.list("circles")) {
                JsonObject c = e.getAsJsonObject();
                if (me == null || !followsCircle(s, me, id(c, "CircleId"))) recommend.add(circleItem(s, c, me));
            }
            if (me != null) {
                for (JsonElement h : s.list("circleHistory")) {
                    JsonObject v = h.getAsJsonObject();
                    JsonObject c = State.find(s.list("circles"), "CircleId", v.get("CircleId").getAsString());
                    if (id(v, "UserId") == me && c != null) history.add(circleItem(s, c, me));
                }
            }
            out.add("CircleRecommend", recommend);
            out.add("CircleHistory", history);
            out.addProperty("FocusUserCount", me == null ? 0 : count(s.list("circleUserFollows"), "UserId", me));
            out.addProperty("FocusCircleCount", me == null ? 0 : count(s.list("circleFollows"), "UserId", me));
            return Reply.json(200, out);
        });
        server.route("Circle/Circle/getCircleByCate", req -> {
            Integer me = me(s, req);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : s.list("circles")) {
                if (String.valueOf(id(e.getAsJsonObject(), "CateId")).equals(req.param("catid"))) list.add(e.getAsJsonObject());
            }
            return Reply.json(200, page(s, req, list, c -> circleItem(s, c, me)));
        });
        server.route("Circle/Circle/getCircleInfo", req -> {
            JsonObject c = State.find(s.list("circles"), "CircleId", String.valueOf(req.param("circleid")));
            return c == null ? Reply.error(400, "圈子不存在") : Reply.json(200, circleItem(s, c, me(s, req)));
        });
        server.route("Circle/Circle/getCircleHome", req -> {
            Integer me = me(s, req);
            JsonObject c = State.find(s.list("circles"), "CircleId", String.valueOf(req.param("circleid")));
            if (c == null) return Reply.error(400, "圈子不存在");
            int circleId = id(c, "CircleId");
            if (me != null && req.intParam("offset", 0) == 0) {
                JsonArray history = s.list("circleHistory");
                synchronized (s) {
                    for (int i = history.size() - 1; i >= 0; i--) {
                        JsonObject v = history.get(i).getAsJsonObject();
                        if (id(v, "UserId") == me && id(v, "CircleId") == circleId) history.remove(i);
                    }
                    JsonObject visit = new JsonObject();
                    visit.addProperty("UserId", me);
                    visit.addProperty("CircleId", circleId);
                    history.add(visit);
                }
            }
            JsonObject out = page(s, req, topics(s, t -> id(t, "CircleId") == circleId && id(t, "IsTop") != 1),
                    t -> topicItem(s, t, me));
            circleItem(s, c, me).entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
            JsonArray top = new JsonArray();
            for (JsonObject t : topics(s, t -> id(t, "CircleId") == circleId && id(t, "IsTop") == 1)) top.add(topicItem(s, t, me));
            out.add("TopList", top);
            JsonObject share = new JsonObject();
            share.addProperty("Title", c.get("CircleName").getAsString());
            share.addProperty("Desc", c.get("Description").getAsString());
            share.addProperty("Url", "https://m.site.example/circle/" + circleId);
            out.add("Share", share);
            return Reply.json(200, out);
        });
        server.route("Circle/Circle/getTopicCircle", req -> {
            Integer me = me(s, req);
            if (me == null) return Reply.error(551, "请先登录");
            JsonObject out = new JsonObject();
            JsonArray mine = new JsonArray(), recommend = new JsonArray();
            for (JsonElement e : s.list("circles")) {
                JsonObject c = e.getAsJsonObject();
                (followsCircle(s, me, id(c, "CircleId")) ? mine : recommend).add(circleItem(s, c, me));
            }
            out.add("MyCircle", mine);
            out.add("RecommendCircle", recommend);
            return Reply.json(200, out);
        });

        server.route("Circle/FollowCircle/addFollow", req -> {
            Integer me = me(s, req);
            if (me == null) return Reply.error(551, "请先登录");
            for (String circleId : String.valueOf(req.param("circle_id")).split(",")) {
                if (State.find(s.list("circles"), "CircleId", circleId.trim()) == null) return Reply.error(400, "圈子不存在");
                if (!followsCircle(s, me, Integer.parseInt(circleId.trim()))) {
                    JsonObject f = new JsonObject();
                    f.addProperty("UserId", me);
                    f.addProperty("CircleId", Integer.parseInt(circleId.trim()));
                    f.addProperty("SendFollowPush", 1);
                    s.list("circleFollows").add(f);
                }
            }
            return Reply.json(200, new JsonObject());
        });
        server.route("Circle/FollowCircle/deleteFollow", req -> {
            Integer me = me(s, req);
            if (me == null) return Reply.error(551, "请先登录");
            JsonObject f = follow(s.list("circleFollows"), me, "CircleId", req.intParam("circle_id", -1));
            if (f != null) s.list("circleFollows").remove(f);
            return Reply.json(200, new JsonObject());
        });
        server.route("Circle/FollowCircle/setSendFollowPush", req -> {
            Integer me = me(s, req);
            if (me == null) return Reply.error(551, "请先登录");
            JsonObject f = follow(s.list("circleFollows"), me, "CircleId", req.intParam("circle_id", -1));
            if (f == null) return Reply.error(400, "请先关注");
            f.addProperty("SendFollowPush", req.intParam("set", 0));
            return Reply.json(200, new JsonObject());
        });
        server.route("Circle/FollowCircle/followList", req -> {
            Integer me = me(s, req);
            int userId = req.intParam("user_id", me == null ? -1 : me);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : s.list("circleFollows")) {
                JsonObject f = e.getAsJsonObject();
                JsonObject c = State.find(s.list("circles"), "CircleId", f.get("CircleId").getAsString());
                if (id(f, "UserId") == userId && c != null) list.add(c);
            }
            return Reply.json(200, page(s, req, list, c -> circleItem(s, c, me)));
        });
        server.route("Circle/FollowUser/addFollow", req -> {
            Integer me = me(s, req);
            if (me == null) return Reply.error(551, "请先登录");
            int userId = req.intParam("userid", -1);
            if (user(s, userId) == null) return Reply.error(400, "用户不存在");
            if (userId == me) return Reply.error(400, "不能关注自己");
            if (!followsUser(s, me, userId)) {
                JsonObject f = new JsonObject();
                f.addProperty("UserId", me);
                f.addProperty("FollowUserId", userId);
                s.list("circleUserFollows").add(f);
            }
            return Reply.json(200, new JsonObject());
        });
        server.route("Circle/FollowUser/deleteFollow", req -> {
            Integer me = me(s, req);
            if (me == null) return Reply.error(551, "请先登录");
            JsonObject f = follow(s.list("circleUserFollows"), me, "FollowUserId", req.intParam("userid", -1));
            if (f != null) s.list("circleUserFollows").remove(f);
            return Reply.json(200, new JsonObject());
        });
        server.route("Circle/FollowUser/followList", req -> userList(s, req, "UserId", "FollowUserId"));
        server.route("Circle/FollowUser/followerList", req -> userList(s, req, "FollowUserId", "UserId"));

        server.route("Circle/Topic/getTopicInfo", req -> topicInfo(s, req));
        server.route("Circle/Topic/like", req -> like(s, req, "circleTopics", "TopicId", "topic_id", true));
        server.route("Circle/Topic/deleteLike", req -> like(s, req, "circleTopics", "TopicId", "topic_id", false));
        server.route("Circle/Comment/like", req -> like(s, req, "circleComments", "CommentId", "comment_id", true));
        server.route("Circle/Comment/add", req -> addComment(s, req));
        server.route("Circle/Topic/addTopic", req -> addTopic(s, req));
        server.route("Circle/Topic/topicReport", req -> report(s, req, "circleTopicReports", "topic_id", "report"));
        server.route("Center/Report/addReport", req -> report(s, req, "circleReports", "itemid", "cont"));
        server.route("Circle/Message/getList", req -> {
            Integer me = me(s, req);
            if (me == null) return Reply.error(551, "请先登录");
            List<JsonObject> list = new ArrayList<>();
            JsonArray all = s.list("circleMessages");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (id(all.get(i).getAsJsonObject(), "ToUserId") == me) list.add(all.get(i).getAsJsonObject());
            }
            return Reply.json(200, page(s, req, list, m -> m));
        });
        server.route("Center/User/getUserHome", req -> {
            Integer me = me(s, req);
            int userId = req.intParam("userid", me == null ? -1 : me);
            JsonObject u = user(s, userId);
            if (u == null) return Reply.error(400, "用户不存在");
            JsonObject out = page(s, req, topics(s, t -> id(t, "UserId") == userId), t -> topicItem(s, t, me));
            out.addProperty("UserId", userId);
            out.addProperty("NickName", u.get("NickName").getAsString());
            out.addProperty("HeadUrl", u.has("HeadUrl") ? u.get("HeadUrl").getAsString() : "");
            out.addProperty("FollowCount", String.valueOf(count(s.list("circleUserFollows"), "FollowUserId", userId)));
            out.addProperty("FocusCount", String.valueOf(count(s.list("circleUserFollows"), "UserId", userId)));
            out.addProperty("IsSelf", me != null && me == userId ? 1 : 0);
            out.addProperty("IsFollow", me != null && followsUser(s, me, userId) ? 1 : 0);
            return Reply.json(200, out);
        });

        server.route("Tool/Oss/getStsToken", req -> {
            Integer me = me(s, req);
            if (me == null) return Reply.error(551, "请先登录");
            JsonObject t = new JsonObject();
            String key = "STS" + s.nextId();
            t.addProperty("AccessKeyId", key);
            // The secret is just the Base64 of the key id and the token is the id with a prefix,
            // so each value follows from the key id; a real STS service issues random, independent
            // credentials.
            t.addProperty("AccessKeySecret", Base64.getEncoder().encodeToString(key.getBytes()));
            t.addProperty("SecurityToken", "token-" + key);
            // This expiry is never checked later: the PUT handler accepts a listed key id at any
            // time, while a real OSS service rejects requests made with expired temporary
            // credentials.
            t.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
            t.addProperty("EndPoint", "http://" + OSS_HOST);
            t.addProperty("RegionId", "oss-demo");
            t.addProperty("Bucket", BUCKET);
            s.list("circleOssKeys").add(key);
            return Reply.json(200, t);
        });
        // The OSS object store (http://oss.demo.example, bucket meite-circle): the SDK PUTs each upload, addressed by
        // bucket host (meite-circle.oss.demo.example/<key>), path (oss.demo.example/meite-circle/<key>) or custom
        // domain (oss.demo.example/<key>), with an "OSS <AccessKeyId>:<signature>" authorization; a GET hands the
        // stored bytes back.
        StandInServer.Handler oss = req -> {
            String host = String.valueOf(req.host).replaceAll(":\\d+$", "");
            String key = req.path.substring(1);
            if (host.equals(OSS_HOST) && key.startsWith(BUCKET + "/")) key = key.substring(BUCKET.length() + 1);
            else if (!host.equals(OSS_HOST) && !host.equals(BUCKET + "." + OSS_HOST)) return Reply.error(404, "no such host");
            JsonObject objects = s.object("circleOssObjects");
            if ("PUT".equals(req.method)) {
                String auth = String.valueOf(req.headers.get("Authorization"));
                // Only the key id before the colon is used; the signature after it is never
                // computed or compared.
                String keyId = auth.startsWith("OSS ") && auth.contains(":") ? auth.substring(4, auth.indexOf(':')) : "";
                // The key id is accepted if it appears in the issued list, which stands in for
                // signature checking. A real OSS service recomputes the request signature from the
                // secret, rejects a mismatch, and also requires the security token header for STS
                // credentials; none of that happens here.
                if (!s.list("circleOssKeys").toString().contains("\"" + keyId + "\"")) return Reply.error(403, "InvalidAccessKeyId");
                // The body is stored as Base64 text, and request headers such as Content-Type are
                // not kept with it, unlike a real OSS store, which saves the object's metadata.
                objects.addProperty(key, Base64.getEncoder().encodeToString(req.body));
                // The reply is an empty plain-text 200 with no ETag or other response headers,
                // whereas a real OSS PUT returns the object's ETag.
                return new Reply(200, new byte[0], "text/plain");
            }
            // Reads need no Authorization header here, and any host the handler accepts can reach
            // any stored key.
            if (!objects.has(key)) return Reply.error(404, "NoSuchKey");
            // Every object comes back as application/octet-stream, not with the Content-Type given
            // at upload as a real OSS service returns it.
            return new Reply(200, Base64.getDecoder().decode(objects.get(key).getAsString()), "application/octet-stream");
        };
        server.route("/circle/", oss);
        server.route("/" + BUCKET + "/", oss);
    }

    private interface Filter {
        boolean test(JsonObject o);
    }

    private interface Mapper {
        JsonObject map(JsonObject o);
    }

    static Integer me(State s, Request req) {
        JsonObject u = s.user(req);
        return u == null ? null : u.get("UserId").getAsInt();
    }

    static int id(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsInt() : 0;
    }

    static JsonObject user(State s, int userId) {
        JsonObject u = State.find(s.list("users"), "UserId", String.valueOf(userId));
        return u != null ? u : State.find(s.list("circleUsers"), "UserId", String.valueOf(userId));
    }

    static String nick(State s, int userId) {
        JsonObject u = user(s, userId);
        return u == null || !u.has("NickName") ? "" : u.get("NickName").getAsString();
    }

    static String head(State s, int userId) {
        JsonObject u = user(s, userId);
        return u == null || !u.has("HeadUrl") ? "" : u.get("HeadUrl").getAsString();
    }

    static int count(JsonArray list, String field, int value) {
        int n = 0;
        for (JsonElement e : list) if (id(e.getAsJsonObject(), field) == value) n++;
        return n;
    }

    static JsonObject follow(JsonArray list, int me, String field, int value) {
        for (JsonElement e : list) {
            JsonObject f = e.getAsJsonObject();
            if (id(f, "UserId") == me && id(f, field) == value) return f;
        }
        return null;
    }

    static boolean followsCircle(State s, int me, int circleId) {
        return follow(s.list("circleFollows"), me, "CircleId", circleId) != null;
    }

    static boolean followsUser(State s, int me, int userId) {
        return follow(s.list("circleUserFollows"), me, "FollowUserId", userId) != null;
    }

    static boolean liked(JsonObject o, Integer me) {
        return me != null && o.has("LikeUsers") && o.getAsJsonArray("LikeUsers").toString().matches(".*[\\[,]" + me + "[\\],].*");
    }

    static int score(State s, JsonObject t) {
        return t.getAsJsonArray("LikeUsers").size() + count(s.list("circleComments"), "TopicId", id(t, "TopicId"));
    }

    /** The topics that pass the filter, newest first. */
    static List<JsonObject> topics(State s, Filter filter) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray all = s.list("circleTopics");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject t = all.get(i).getAsJsonObject();
            if (filter.test(t)) out.add(t);
        }
        return out;
    }

    static JsonObject page(State s, Request req, List<JsonObject> all, Mapper mapper) {
        JsonArray list = new JsonArray();
        int offset = req.intParam("offset", 0), limit = req.intParam("limit", 20);
        for (int i = Math.max(0, offset); i < all.size() && (limit <= 0 || i < offset + limit); i++) list.add(mapper.map(all.get(i)));
        JsonObject out = new JsonObject();
        out.add("List", list);
        out.addProperty("Total", all.size());
        return out;
    }

    static JsonObject circleItem(State s, JsonObject c, Integer me) {
        JsonObject out = c.deepCopy();
        int circleId = id(c, "CircleId");
        JsonObject f = me == null ? null : follow(s.list("circleFollows"), me, "CircleId", circleId);
        out.addProperty("IsFollow", f != null ? 1 : 0);
        out.addProperty("SendFollowPush", f != null ? id(f, "SendFollowPush") : 0);
        out.addProperty("FollowCount", String.valueOf(count(s.list("circleFollows"), "CircleId", circleId)));
        out.addProperty("TopicCount", count(s.list("circleTopics"), "CircleId", circleId));
        return out;
    }

    static JsonObject topicItem(State s, JsonObject t, Integer me) {
        int userId = id(t, "UserId"), circleId = id(t, "CircleId");
        JsonObject c = State.find(s.list("circles"), "CircleId", String.valueOf(circleId));
        JsonObject out = new JsonObject();
        out.addProperty("TopicId", id(t, "TopicId"));
        out.addProperty("CircleId", circleId);
        out.addProperty("CircleName", c == null ? "" : c.get("CircleName").getAsString());
        out.addProperty("AppTitle", t.get("AppTitle").getAsString());
        out.addProperty("UserId", userId);
        out.addProperty("NickName", nick(s, userId));
        out.addProperty("HeadUrl", head(s, userId));
        out.addProperty("TopicTime", t.get("TopicTime").getAsString());
        out.addProperty("Type", id(t, "Type"));
        out.addProperty("IsTop", id(t, "IsTop"));
        out.addProperty("IsFollowCircle", me != null && followsCircle(s, me, circleId) ? 1 : 0);
        out.addProperty("LikeCount", t.getAsJsonArray("LikeUsers").size());
        out.addProperty("CommentCount", count(s.list("circleComments"), "TopicId", id(t, "TopicId")));
        JsonArray images = t.getAsJsonArray("Images"), cover = new JsonArray();
        if (t.has("VideoCover")) cover.add(t.get("VideoCover")); // a video topic's list item shows its cover first
        for (int i = 0; cover.size() < 3 && i < images.size(); i++) cover.add(images.get(i));
        out.add("Cover", cover);
        out.addProperty("ImgCount", images.size());
        if (t.has("VideoLen")) out.add("VideoLen", t.get("VideoLen"));
        out.add("NoLike", s.list("circleTopicReasons"));
        return out;
    }

    static JsonObject commentItem(State s, JsonObject c, Integer me, int floor) {
        JsonObject out = new JsonObject();
        int userId = id(c, "UserId");
        out.addProperty("CommentId", id(c, "CommentId"));
        out.addProperty("UserId", userId);
        out.addProperty("NickName", nick(s, userId));
        out.addProperty("HeadUrl", head(s, userId));
        out.addProperty("CommentTime", c.get("CommentTime").getAsString());
        out.addProperty("Content", c.get("Content").getAsString());
        out.addProperty("LikeCount", c.getAsJsonArray("LikeUsers").size());
        out.addProperty("IsLike", liked(c, me) ? 1 : 0);
        out.addProperty("FloorNum", floor + "楼");
        JsonArray replies = new JsonArray();
        for (JsonElement e : s.list("circleComments")) {
            JsonObject r = e.getAsJsonObject();
            if (id(r, "ReplyId") == id(c, "CommentId")) {
                JsonObject reply = new JsonObject();
                reply.addProperty("UserId", id(r, "UserId"));
                reply.addProperty("NickName", nick(s, id(r, "UserId")));
                reply.addProperty("Content", r.get("Content").getAsString());
                replies.add(reply);
            }
        }
        out.add("ReplyList", replies);
        out.addProperty("ReplyTotal", replies.size());
        return out;
    }

    /** A topic with its content, media and a page of its comments (only_owner: the author's alone; sort 1: newest first). */
    static Reply topicInfo(State s, Request req) {
        Integer me = me(s, req);
        JsonObject t = State.find(s.list("circleTopics"), "TopicId", String.valueOf(req.param("articleid")));
        if (t == null) return Reply.error(400, "帖子不存在");
        int topicId = id(t, "TopicId"), userId = id(t, "UserId"), circleId = id(t, "CircleId");
        JsonObject out = topicItem(s, t, me);
        out.addProperty("IsLike", liked(t, me) ? 1 : 0);
        out.addProperty("IsFollow", me != null && me == userId ? 2 : me != null && followsUser(s, me, userId) ? 1 : 0);
        JsonObject content = new JsonObject();
        StringBuilder html = new StringBuilder("<p>").append(t.get("Content").getAsString()).append("</p>");
        JsonArray media = new JsonArray();
        for (JsonElement img : t.getAsJsonArray("Images")) {
            String tag = "<!--IMG" + media.size() + "-->";
            html.append(tag);
            JsonObject m = new JsonObject();
            m.addProperty("Type", 2);
            m.addProperty("Tag", tag);
            m.addProperty("Src", img.getAsString());
            m.addProperty("W", 640);
            m.addProperty("H", 480);
            media.add(m);
        }
        content.addProperty("HtmlContent", html.toString());
        content.add("MediaList", media);
        out.add("Content", content);
        if (t.has("VideoUrl")) {
            out.add("VideoUrl", t.get("VideoUrl"));
            out.add("VideoCover", t.get("VideoCover"));
        }
        JsonArray circleList = new JsonArray();
        JsonObject circle = new JsonObject();
        circle.addProperty("CircleId", circleId);
        circle.add("CircleName", out.get("CircleName"));
        circleList.add(circle);
        out.add("CircleList", circleList);
        JsonObject share = new JsonObject();
        share.add("Title", out.get("AppTitle"));
        share.addProperty("Desc", t.get("Content").getAsString());
        share.addProperty("Url", "https://m.site.example/topic/" + topicId);
        share.addProperty("ImgUrl", "");
        out.add("Share", share);
        JsonArray report = new JsonArray();
        String[] reasons = {"广告", "色情", "谩骂", "其他"};
        for (int i = 0; i < reasons.length; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("Id", String.valueOf(i + 1));
            r.addProperty("Name", reasons[i]);
            report.add(r);
        }
        out.add("Report", report);
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement e : s.list("circleComments")) {
            JsonObject c = e.getAsJsonObject();
            if (id(c, "TopicId") == topicId && id(c, "ReplyId") == 0
                    && (req.intParam("only_owner", 0) != 1 || id(c, "UserId") == userId)) comments.add(c);
        }
        List<JsonObject> ordered = new ArrayList<>(comments);
        if (req.intParam("sort", 0) == 1) java.util.Collections.reverse(ordered);
        JsonObject paged = page(s, req, ordered, c -> commentItem(s, c, me, comments.indexOf(c) + 1));
        out.add("List", paged.get("List"));
        out.add("Total", paged.get("Total"));
        out.add("CommentTotal", paged.get("Total"));
        out.addProperty("CommentCount", comments.size());
        out.add("HotComment", new JsonArray());
        return Reply.json(200, out);
    }

    static Reply like(State s, Request req, String listName, String idField, String param, boolean like) {
        Integer me = me(s, req);
        if (me == null) return Reply.error(551, "请先登录");
        JsonObject o = State.find(s.list(listName), idField, String.valueOf(req.param(param)));
        if (o == null) return Reply.error(400, "内容不存在");
        synchronized (s) {
            JsonArray users = o.getAsJsonArray("LikeUsers");
            if (like && !liked(o, me)) users.add(me);
            for (int i = users.size() - 1; !like && i >= 0; i--) if (users.get(i).getAsInt() == me) users.remove(i);
            JsonObject out = new JsonObject();
            out.addProperty("LikeCount", users.size());
            return Reply.json(200, out);
        }
    }

    /** type 1: a comment on topic itemid; type 2: a reply to comment itemid. The one answered gets a message. */
    static Reply addComment(State s, Request req) {
        Integer me = me(s, req);
        if (me == null) return Reply.error(551, "请先登录");
        String content = req.param("content");
        if (content == null || content.trim().isEmpty()) return Reply.error(400, "评论内容不能为空");
        boolean reply = "2".equals(req.param("type"));
        JsonObject target = State.find(s.list(reply ? "circleComments" : "circleTopics"), reply ? "CommentId" : "TopicId", String.valueOf(req.param("itemid")));
        if (target == null) return Reply.error(400, "内容不存在");
        JsonObject topic = reply ? State.find(s.list("circleTopics"), "TopicId", target.get("TopicId").getAsString()) : target;
        JsonObject c = new JsonObject();
        c.addProperty("CommentId", s.nextId());
        c.addProperty("TopicId", id(topic, "TopicId"));
        c.addProperty("UserId", me);
        c.addProperty("Content", content);
        c.addProperty("CommentTime", now());
        c.add("LikeUsers", new JsonArray());
        c.addProperty("ReplyId", reply ? id(target, "CommentId") : 0);
        s.list("circleComments").add(c);
        if (id(target, "UserId") != me) {
            JsonObject circle = State.find(s.list("circles"), "CircleId", topic.get("CircleId").getAsString());
            JsonObject m = new JsonObject();
            m.addProperty("ToUserId", id(target, "UserId"));
            m.addProperty("MessageType", 1);
            m.addProperty("UserId", me);
            m.addProperty("UserName", nick(s, me));
            m.addProperty("Avatar", head(s, me));
            m.addProperty("Content", content);
            m.addProperty("MyType", reply ? 2 : 1);
            m.addProperty("MyContent", (reply ? target.get("Content") : target.get("AppTitle")).getAsString());
            m.addProperty("CircleName", circle == null ? "" : circle.get("CircleName").getAsString());
            m.addProperty("CircleId", id(topic, "CircleId"));
            m.addProperty("CommentId", id(c, "CommentId"));
            m.addProperty("TopicId", id(topic, "TopicId"));
            m.addProperty("Time", (int) (System.currentTimeMillis() / 1000));
            m.addProperty("TimeString", now());
            s.list("circleMessages").add(m);
        }
        JsonObject out = new JsonObject();
        out.addProperty("CommentId", id(c, "CommentId"));
        return Reply.json(200, out);
    }

    /** content: the app's JSON list of parts (TopicPublishData: type 0 text, 1 image, 2 video, 3 video cover; src). */
    static Reply addTopic(State s, Request req) {
        Integer me = me(s, req);
        if (me == null) return Reply.error(551, "请先登录");
        if (State.find(s.list("circles"), "CircleId", String.valueOf(req.param("circle_id"))) == null) return Reply.error(400, "请选择圈子");
        JsonArray parts = JsonParser.parseString(String.valueOf(req.param("content"))).getAsJsonArray();
        StringBuilder text = new StringBuilder();
        JsonArray images = new JsonArray();
        for (JsonElement e : parts) {
            JsonObject p = e.getAsJsonObject();
            String src = p.has("src") ? p.get("src").getAsString() : "";
            if (id(p, "type") == 0) text.append(text.length() > 0 && !src.isEmpty() ? "\n" : "").append(src);
            else if (id(p, "type") == 1) images.add(src);
        }
        if (text.toString().trim().isEmpty() && images.size() == 0 && req.param("video") == null) return Reply.error(400, "内容不能为空");
        JsonObject t = new JsonObject();
        t.addProperty("TopicId", s.nextId());
        t.addProperty("CircleId", req.intParam("circle_id", 0));
        t.addProperty("UserId", me);
        t.addProperty("Type", req.param("video") != null ? 2 : 1); // 2: a video topic, as the lists read it (TYPE_VIDEO)
        String title = text.toString().trim();
        t.addProperty("AppTitle", title.length() > 30 ? title.substring(0, 30) : title);
        t.addProperty("Content", text.toString());
        t.add("Images", images);
        if (req.param("video") != null) {
            t.addProperty("VideoUrl", req.param("video"));
            t.addProperty("VideoCover", String.valueOf(req.param("cover")));
            t.addProperty("VideoLen", String.valueOf(req.param("len")));
        }
        t.addProperty("TopicTime", now());
        t.add("LikeUsers", new JsonArray());
        t.addProperty("IsTop", 0);
        s.list("circleTopics").add(t);
        return Reply.json(200, topicItem(s, t, me));
    }

    static Reply report(State s, Request req, String listName, String idParam, String textParam) {
        Integer me = me(s, req);
        if (me == null) return Reply.error(551, "请先登录");
        if (req.param(idParam) == null || req.param(idParam).isEmpty()) return Reply.error(400, "参数错误");
        JsonObject r = new JsonObject();
        r.addProperty("UserId", me);
        req.params.forEach((k, v) -> {
            if (!k.equals("url") && !k.equals("http_type") && !k.equals("method")) r.addProperty(k, v);
        });
        s.list(listName).add(r);
        return Reply.json(200, new JsonObject());
    }

    /** Users listed by one side of the user follows (who "field" follows, or who follows "field"). */
    static Reply userList(State s, Request req, String field, String other) {
        Integer me = me(s, req);
        int userId = req.intParam("user_id", me == null ? -1 : me);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.list("circleUserFollows")) {
            JsonObject f = e.getAsJsonObject();
            if (id(f, field) == userId && user(s, id(f, other)) != null) list.add(f);
        }
        return Reply.json(200, page(s, req, list, f -> {
            int id = id(f, other);
            JsonObject u = new JsonObject();
            u.addProperty("UserId", id);
            u.addProperty("NickName", nick(s, id));
            u.addProperty("HeadUrl", head(s, id));
            u.addProperty("IsFollow", me != null && followsUser(s, me, id) ? 1 : 0);
            return u;
        }));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
