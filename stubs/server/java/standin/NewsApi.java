// Part of the backend stand-in (see StandInServer): the news SDK's endpoints (/v3/...) on api.vendor.example:
// player and ad config, channel config, the feed (pages, cursors, banners), news and video search, hot words
// and behaviour reports. State (seed news.json): newsApps, newsChannels, newsBanners, newsFeed (rows of the
// SDK's RecommendEntity.Data, each with the column it belongs to), newsHotWords (keyword -> searches);
// written: newsReports (every /v3/ub/{md} report), newsTopics (uid -> topics chosen at cold start).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class NewsApi {
    private NewsApi() {
    }

    static void register(StandInServer server) {
        State s = server.state;
        server.route("/v3/config/", req -> config(s, req));
        server.route("/v3/config/video/", req -> {
            JsonObject app = app(s, last(req));
            return app == null ? noApp() : ok("data", app.get("youku"));
        });
        server.route("/v3/config/baidu/", req -> {
            JsonObject app = app(s, last(req));
            if (app == null) return noApp();
            JsonObject data = new JsonObject();
            data.add("baidumobad_app_id", app.get("baidumobad_app_id"));
            return ok("data", data);
        });
        server.route("/v3/data/feed", req -> feed(s, req));
        server.route("/v3/search/", req -> search(s, req.param("keyword"), rows(s, columns(s, "article"), true), req.intParam("st", 0) * req.intParam("ct", 6), req.intParam("ct", 6)));
        server.route("/v3/v/search", req -> search(s, req.param("kw"), rows(s, columns(s, "video"), true), req.intParam("st", 0), req.intParam("ct", 10)));
        server.route("/v3/search/get/title", req -> hotWords(s, req.intParam("ct", 10)));
        server.route("/v3/ub/", req -> report(s, req));
    }

    private static StandInServer.Reply config(State s, StandInServer.Request req) {
        JsonObject app = app(s, last(req));
        if (app == null) return noApp();
        String type = "video".equals(req.param("type")) ? "video" : "article";
        JsonObject data;
        synchronized (s) {
            data = s.object("newsChannels").getAsJsonObject(type).deepCopy();
        }
        data.addProperty("type", type);
        data.add("coldStart", app.get("coldStart"));
        JsonObject out = new JsonObject();
        out.addProperty("code", 200);
        out.add("appName", app.get("appName"));
        out.add("data", data);
        return StandInServer.Reply.json(200, out);
    }

    /**
     * With an action (the article list): 1 first page, 2 rows newer than refreshCursor (the iid of the newest
     * row the client has), 3 the page from loadMoreCursor (an offset); banners on the widened first page.
     * Without (the video page): the page from the offset st.
     */
    private static StandInServer.Reply feed(State s, StandInServer.Request req) {
        String column = req.param("columnid");
        List<JsonObject> rows = rows(s, List.of(String.valueOf(column)), false);
        int ct = req.intParam("ct", 6);
        String action = req.param("action");
        int start = req.intParam("st", 0);
        int end;
        int nextOffset;
        if (action == null) {
            end = Math.min(rows.size(), start + ct);
            nextOffset = end;
        } else if ("2".equals(action) && !isEmpty(req.param("refreshCursor"))) {
            int newer = indexOf(rows, req.param("refreshCursor"));
            start = 0;
            end = Math.min(newer < 0 ? rows.size() : newer, ct);
            nextOffset = req.intParam("loadMoreCursor", 0) + end;
        } else {
            start = "3".equals(action) ? req.intParam("loadMoreCursor", start * ct) : 0;
            end = Math.min(rows.size(), start + ct);
            nextOffset = Math.max(end, start);
        }
        JsonArray data = new JsonArray();
        // the video page shows its sub-column grid in place of the first row of a column that has them
        if (action == null && start == 0 && hasSubColumns(s, String.valueOf(column).split("_")[0])) {
            JsonObject grid = new JsonObject();
            grid.addProperty("type", "subColumns");
            data.add(grid);
        }
        for (int i = start; i < end; i++) data.add(rows.get(i));
        JsonObject out = new JsonObject();
        out.addProperty("code", 200);
        out.add("data", data);
        if ("1".equals(req.param("widen")) || (action == null && start == 0)) {
            JsonArray banners = new JsonArray();
            synchronized (s) {
                for (JsonElement b : s.list("newsBanners")) {
                    if (String.valueOf(column).equals(b.getAsJsonObject().get("column").getAsString())) banners.add(b);
                }
            }
            out.add("banner", banners);
        }
        if (action != null) {
            out.addProperty("refreshCursor", rows.isEmpty() ? "" : iid(rows.get(0)));
            out.addProperty("loadMoreCursor", String.valueOf(nextOffset));
        }
        return StandInServer.Reply.json(200, out);
    }

    /** Rows whose title or summary holds the keyword, from offset on; each search counts for the hot words. */
    private static StandInServer.Reply search(State s, String keyword, List<JsonObject> rows, int offset, int ct) {
        JsonArray data = new JsonArray();
        if (!isEmpty(keyword)) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject row : rows) {
                JsonObject d = row.getAsJsonObject("data");
                if (d != null && (text(d, "title").contains(keyword) || text(d, "summary").contains(keyword))) found.add(row);
            }
            for (int i = Math.max(0, offset); i < Math.min(found.size(), offset + ct); i++) data.add(found.get(i));
            synchronized (s) {
                JsonObject counts = s.object("newsHotWords");
                counts.addProperty(keyword, (counts.has(keyword) ? counts.get(keyword).getAsInt() : 0) + 1);
            }
        }
        return ok("data", data);
    }

    private static StandInServer.Reply hotWords(State s, int ct) {
        List<Map.Entry<String, JsonElement>> words;
        synchronized (s) {
            words = new ArrayList<>(s.object("newsHotWords").entrySet());
        }
        words.sort((a, b) -> b.getValue().getAsInt() - a.getValue().getAsInt());
        JsonArray items = new JsonArray();
        for (int i = 0; i < Math.min(ct, words.size()); i++) items.add(words.get(i).getKey());
        return ok("items", items);
    }

    /** Stores the report; a cold-start report also keeps the user's topics. */
    private static StandInServer.Reply report(State s, StandInServer.Request req) {
        JsonObject r = new JsonObject();
        r.addProperty("md", last(req));
        req.params.forEach(r::addProperty);
        synchronized (s) {
            s.list("newsReports").add(r);
            if ("coldstart".equals(last(req)) && req.param("ext") != null) {
                s.object("newsTopics").add(String.valueOf(req.param("uid")), JsonParser.parseString(req.param("ext")));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", 200);
        return StandInServer.Reply.json(200, out);
    }

    /** The feed rows of the given columns (withSubs: their sub-columns "id_sub" too), newest first. */
    private static List<JsonObject> rows(State s, List<String> columns, boolean withSubs) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (s) {
            for (JsonElement e : s.list("newsFeed")) {
                JsonObject row = e.getAsJsonObject();
                String col = text(row, "column");
                if (columns.contains(col) || (withSubs && columns.contains(col.split("_")[0]))) out.add(row);
            }
        }
        return out;
    }

    /** The column ids of the article or video channels. */
    private static List<String> columns(State s, String type) {
        List<String> ids = new ArrayList<>();
        synchronized (s) {
            for (JsonElement c : s.object("newsChannels").getAsJsonObject(type).getAsJsonArray("columns")) {
                ids.add(c.getAsJsonObject().get("id").getAsString());
            }
        }
        return ids;
    }

    private static boolean hasSubColumns(State s, String columnId) {
        synchronized (s) {
            for (JsonElement c : s.object("newsChannels").getAsJsonObject("video").getAsJsonArray("columns")) {
                JsonObject col = c.getAsJsonObject();
                if (columnId.equals(col.get("id").getAsString())) return col.has("subColumns");
            }
        }
        return false;
    }

    private static int indexOf(List<JsonObject> rows, String iid) {
        for (int i = 0; i < rows.size(); i++) {
            if (iid.equals(iid(rows.get(i)))) return i;
        }
        return -1;
    }

    private static String iid(JsonObject row) {
        return row.has("data") ? text(row.getAsJsonObject("data"), "iid") : "";
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The last path segment: the app id of the config paths, the md of /v3/ub/{md}. */
    private static String last(StandInServer.Request req) {
        return req.path.substring(req.path.lastIndexOf('/') + 1);
    }

    private static JsonObject app(State s, String appId) {
        synchronized (s) {
            JsonObject apps = s.object("newsApps");
            return apps.has(appId) ? apps.getAsJsonObject(appId).deepCopy() : null;
        }
    }

    private static StandInServer.Reply noApp() {
        return StandInServer.Reply.error(404, "unknown appid");
    }

    private static StandInServer.Reply ok(String name, JsonElement value) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 200);
        out.add(name, value);
        return StandInServer.Reply.json(200, out);
    }
}
