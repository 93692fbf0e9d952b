// Part of the backend stand-in (see StandInServer): the news SDK's article, like, comment and ad endpoints.
// Article pages (B/view/v1), likes (B/interact/v1), comments and replies (B/comment/v2), the page script of
// the web video player (T/inject/...) and ad click reports (T/v3/ad/ub/adclick). Seed: seed/news-read.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;

final class NewsReadApi {
    private NewsReadApi() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        server.route("/view/v1/", req -> article(state, req));
        server.route("/interact/v1/", req -> like(state, req));
        server.route("/comment/v2/", req -> comment(state, req));
        server.route("/inject/", req -> new StandInServer.Reply(200,
                state.data.get("injectScript").getAsString().getBytes(StandardCharsets.UTF_8),
                "application/javascript; charset=utf-8"));
        server.route("/v3/ad/ub/adclick", req -> {
            JsonObject click = new JsonObject();
            for (String name : new String[]{"appid", "md", "uid", "sid", "params"}) {
                click.addProperty(name, req.param(name));
            }
            state.list("adClicks").add(click);
            return ok();
        });
    }

    /** /view/v1/{appid}/article/{iid}: the article as an H5 page; skin=black gives the night colours. */
    private static StandInServer.Reply article(State state, StandInServer.Request req) {
        String[] p = req.path.split("/");
        JsonObject a = p.length == 6 && "article".equals(p[4]) ? findArticle(state.data, p[5]) : null;
        if (a == null) return new StandInServer.Reply(404, "<html><body>not found</body></html>".getBytes(StandardCharsets.UTF_8), "text/html");
        boolean night = "black".equals(req.param("skin"));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(str(a, "title"))).append("</title></head><body style=\"")
                .append(night ? "background:#252525;color:#ccc" : "background:#fff;color:#222").append("\"><h1>")
                .append(esc(str(a, "title"))).append("</h1>");
        if (a.has("images")) {
            for (JsonElement img : a.getAsJsonArray("images")) html.append("<img src=\"").append(esc(img.getAsString())).append("\">");
        }
        String body = a.has("body") ? str(a, "body") : str(a, "summary");
        for (String para : body.split("\n")) html.append("<p>").append(esc(para)).append("</p>");
        html.append("<script>window.talbevan&&talbevan.getImagesFromHtml(JSON.stringify(")
                .append("Array.prototype.map.call(document.images,function(i){return i.src})))</script></body></html>");
        return new StandInServer.Reply(200, html.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** An article page of the seed, else any row of the state (e.g. the feed) with that iid and a title. */
    private static JsonObject findArticle(JsonElement e, String iid) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                JsonObject found = findArticle(x, iid);
                if (found != null) return found;
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("iid") && o.has("title") && iid.equals(str(o, "iid"))) return o;
            JsonElement pages = o.get("articlePages");
            JsonObject found = pages == null ? null : findArticle(pages, iid);
            if (found != null) return found;
            for (String key : o.keySet()) {
                if (!"articlePages".equals(key) && (found = findArticle(o.get(key), iid)) != null) return found;
            }
        }
        return null;
    }

    /** /interact/v1/{appid}/up/{get|count}/{iid}.json: "get" reads the like count, "count" adds a like. */
    private static StandInServer.Reply like(State state, StandInServer.Request req) {
        String[] p = req.path.split("/");
        if (p.length != 7 || !"up".equals(p[4])) return StandInServer.Reply.error(404, "no such method: " + req.path);
        String iid = p[6].replaceAll("\\.json$", "");
        JsonObject likes = state.object("likes");
        synchronized (state) {
            int count = likes.has(iid) ? likes.get(iid).getAsInt() : 0;
            if ("count".equals(p[5])) likes.addProperty(iid, ++count);
            JsonObject out = new JsonObject();
            out.addProperty("code", 200);
            out.addProperty("data", String.valueOf(count));
            return StandInServer.Reply.json(200, out);
        }
    }

    /**
     * /comment/v2/{appid}/list/{iid}/comment (st = page, ct = size; newest first),
     * /comment/v2/{appid}/list/{iid}/subComment (superiorCommentId, st, ct) and
     * /comment/v2/{appid}/create/{iid}.json (a comment, or a reply when superiorCommentId is given).
     */
    private static StandInServer.Reply comment(State state, StandInServer.Request req) {
        String[] p = req.path.split("/");
        JsonArray all = state.list("comments");
        if (p.length == 7 && "list".equals(p[4])) {
            String superior = "subComment".equals(p[6]) ? req.param("superiorCommentId") : "";
            if (superior == null || (!"comment".equals(p[6]) && !"subComment".equals(p[6]))) {
                return StandInServer.Reply.error(400, "superiorCommentId missing");
            }
            JsonArray rows = new JsonArray();
            synchronized (state) {
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject c = all.get(i).getAsJsonObject();
                    if (p[5].equals(str(c, "iid")) && superior.equals(str(c, "superiorCommentId"))) rows.add(view(all, c));
                }
            }
            int ct = req.intParam("ct", 6);
            JsonObject out = new JsonObject();
            out.addProperty("code", 200);
            out.add("data", State.page(rows, req.intParam("st", 0) * ct, ct));
            return StandInServer.Reply.json(200, out);
        }
        if (p.length == 6 && "create".equals(p[4]) && "POST".equals(req.method)) {
            String text = req.param("comment");
            if (text == null || text.trim().isEmpty()) return StandInServer.Reply.error(400, "empty comment");
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(state.nextId()));
            c.addProperty("iid", p[5].replaceAll("\\.json$", ""));
            c.addProperty("userId", req.param("userId"));
            c.addProperty("userAvatar", req.param("userIcon"));
            c.addProperty("userNickName", req.param("userNick"));
            c.addProperty("commentContent", text);
            c.addProperty("commentTime", String.valueOf(System.currentTimeMillis()));
            String superior = req.param("superiorCommentId");
            c.addProperty("superiorCommentId", superior == null ? "" : superior);
            c.addProperty("parentCommentId", req.param("parentCommentId"));
            c.addProperty("parentNick", req.param("parentNick"));
            JsonObject out = new JsonObject();
            synchronized (state) {
                all.add(c);
                out.add("subCommentEntity", view(all, c));
            }
            out.addProperty("code", 200);
            return StandInServer.Reply.json(200, out);
        }
        return StandInServer.Reply.error(404, "no such method: " + req.path);
    }

    /** A stored comment as the SDK reads it: with its reply count, newest reply and the text it answers. */
    private static JsonObject view(JsonArray all, JsonObject c) {
        JsonObject v = c.deepCopy();
        int replies = 0;
        JsonObject latest = null;
        for (JsonElement e : all) {
            JsonObject r = e.getAsJsonObject();
            if (str(c, "id").equals(str(r, "superiorCommentId"))) {
                replies++;
                latest = r;
            }
            if (str(r, "id").equals(str(c, "parentCommentId")) && !str(r, "id").equals(str(c, "superiorCommentId"))) {
                v.addProperty("parentCommentContent", str(r, "commentContent")); // a reply to a reply quotes it
            }
        }
        v.addProperty("subCommentNum", String.valueOf(replies));
        if (latest != null) {
            JsonObject l = new JsonObject();
            l.addProperty("commentContent", str(latest, "commentContent"));
            l.addProperty("userNick", str(latest, "userNickName"));
            v.add("latestsubComment", l);
        }
        return v;
    }

    private static StandInServer.Reply ok() {
        JsonObject out = new JsonObject();
        out.addProperty("code", 200);
        return StandInServer.Reply.json(200, out);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
