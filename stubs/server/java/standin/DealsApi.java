// Part of the backend stand-in (see StandInServer): the deals methods (Temai/*): categories in two levels, the goods
// of a category, the deals tab page, flash-sale slots with reminders, bargains and 9.9 free shipping. Categories,
// goods, slots and channels come from seed/deals.json; reminders are kept per user in "dealNotices".
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

final class DealsApi {
    private DealsApi() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        server.route("Temai/Category/getRootCategoryList", req -> {
            JsonArray list = new JsonArray();
            synchronized (state) {
                for (JsonElement e : state.list("dealCategories")) {
                    JsonObject root = e.getAsJsonObject(), out = new JsonObject();
                    out.addProperty("CategoryId", root.get("CategoryId").getAsString());
                    out.add("Name", root.get("Name"));
                    list.add(out);
                }
            }
            return ok(list, list.size());
        });
        server.route("Temai/Category/get2LevelCateogryList", req -> {
            synchronized (state) {
                return ok(state.list("dealCategories").deepCopy(), state.list("dealCategories").size());
            }
        });
        server.route("Temai/Category/getCategoryListByPid", req -> {
            synchronized (state) {
                JsonObject parent = State.find(state.list("dealCategories"), "CategoryId", String.valueOf(req.param("pid")));
                if (parent == null) return StandInServer.Reply.error(400, "no such category: " + req.param("pid"));
                JsonArray children = parent.getAsJsonArray("Childrens");
                return ok(page(req, children), children.size());
            }
        });
        server.route("Temai/CustomItem/getList", req -> {
            synchronized (state) {
                Set<Integer> cates = leaves(state, req.param("cate_id"));
                JsonObject out = new JsonObject();
                out.add("ToDayList", goods(state, g -> cates.contains(g.get("CateId").getAsInt()) && day(g) == 0));
                out.add("YesterdayList", goods(state, g -> cates.contains(g.get("CateId").getAsInt()) && day(g) == 1));
                JsonObject channels = state.object("dealChannels").deepCopy();
                JsonObject running = running(state);
                if (channels.has("Tqg")) {
                    channels.getAsJsonObject("Tqg").addProperty("Start", running == null ? 0 : 1);
                    channels.getAsJsonObject("Tqg").addProperty("RemainMinute", running == null ? 0 : running.get("RemainMinute").getAsInt());
                }
                out.add("Channels", channels);
                out.add("TipsList", state.list("dealTips").deepCopy());
                if (state.data.has("dealAdvert")) out.add("AdvertiseImg", state.object("dealAdvert").deepCopy());
                return StandInServer.Reply.json(200, out);
            }
        });
        server.route("Temai/CateItem/getList", req -> {
            synchronized (state) {
                Set<Integer> cates = leaves(state, req.param("cate_id"));
                if (cates.isEmpty()) return StandInServer.Reply.error(400, "no such category: " + req.param("cate_id"));
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement e : goods(state, g -> cates.contains(g.get("CateId").getAsInt()))) found.add(e.getAsJsonObject());
                String sort = req.param("sort") == null ? "" : req.param("sort");
                Comparator<JsonObject> price = Comparator.comparingDouble(g -> Double.parseDouble(g.get("ZkFinalPrice").getAsString()));
                if (sort.equals("price_asc")) found.sort(price);
                else if (sort.equals("price_desc")) found.sort(price.reversed());
                else if (sort.equals("volume_desc")) found.sort(Comparator.comparingInt((JsonObject g) -> g.get("SoldNum").getAsInt()).reversed());
                else if (sort.equals("time_desc")) found.sort(Comparator.comparingInt(DealsApi::day));
                JsonArray all = new JsonArray();
                found.forEach(all::add);
                return ok(page(req, all), all.size());
            }
        });
        server.route("Temai/TqgItem/getTimeList", req -> {
            synchronized (state) {
                JsonObject out = list(state.list("dealTqgSlots").deepCopy(), state.list("dealTqgSlots").size());
                out.add("Share", state.object("dealShares").get("Tqg"));
                return StandInServer.Reply.json(200, out);
            }
        });
        server.route("Temai/TqgItem/getList", req -> {
            synchronized (state) {
                String time = req.param("tqg_time");
                JsonObject slot = State.find(state.list("dealTqgSlots"), "Time", String.valueOf(time));
                if (slot == null) return StandInServer.Reply.error(400, "no such time: " + time);
                JsonObject user = state.user(req);
                JsonArray all = goods(state, g -> g.has("TqgTime") && g.get("TqgTime").getAsString().equals(time));
                for (JsonElement e : all) {
                    JsonObject g = e.getAsJsonObject();
                    String itemId = g.get("ItemId").getAsString();
                    if (slot.get("Start").getAsInt() == 1) {
                        g.addProperty("FollowMsg", "已抢" + g.get("SoldNum").getAsInt() + "件");
                    } else {
                        g.addProperty("TimeTip", slot.get("Hour").getAsString() + " 开抢");
                        g.addProperty("FollowMsg", notices(state, null, itemId, time).size() + "人已关注");
                        g.addProperty("NoticeState", user != null && !notices(state, user, itemId, time).isEmpty() ? 1 : 0);
                    }
                }
                JsonObject out = list(page(req, all), all.size());
                out.add("Percent", slot.get("Percent"));
                return StandInServer.Reply.json(200, out);
            }
        });
        server.route("Temai/TqgItem/addNotice", req -> notice(state, req, true));
        server.route("Temai/TqgItem/deleteNotice", req -> notice(state, req, false));
        server.route("Temai/JuItem/getList", req -> channelList(state, req, "ju", "Ju"));
        server.route("Temai/NineItem/getList", req -> channelList(state, req, "nine", "Nine"));
    }

    /** A reminder for one item of a coming slot, kept for the signed-in user. */
    private static StandInServer.Reply notice(State state, StandInServer.Request req, boolean add) {
        synchronized (state) {
            JsonObject user = state.user(req);
            if (user == null) return StandInServer.Reply.error(551, "请先登录");
            String itemId = req.param("itemid"), time = req.param("notice_time");
            JsonObject slot = State.find(state.list("dealTqgSlots"), "Time", String.valueOf(time));
            JsonObject item = State.find(state.list("dealGoods"), "ItemId", String.valueOf(itemId));
            if (slot == null || item == null || !item.has("TqgTime") || !item.get("TqgTime").getAsString().equals(time)) {
                return StandInServer.Reply.error(400, "no such item in this sale");
            }
            if (slot.get("Start").getAsInt() == 1) return StandInServer.Reply.error(400, "已开抢");
            List<JsonElement> mine = notices(state, user, itemId, time);
            if (add && mine.isEmpty()) {
                JsonObject notice = new JsonObject();
                notice.add("UserId", user.get("UserId"));
                notice.addProperty("ItemId", itemId);
                notice.addProperty("Time", time);
                state.list("dealNotices").add(notice);
            } else if (!add) {
                mine.forEach(state.list("dealNotices")::remove);
            }
            return StandInServer.Reply.json(200, new JsonObject());
        }
    }

    private static StandInServer.Reply channelList(State state, StandInServer.Request req, String channel, String share) {
        synchronized (state) {
            JsonArray all = goods(state, g -> g.getAsJsonArray("Lists").contains(new JsonPrimitive(channel)));
            JsonObject out = list(page(req, all), all.size());
            out.add("Share", state.object("dealShares").get(share));
            return StandInServer.Reply.json(200, out);
        }
    }

    /** The reminders for an item and slot, of one user (or of everyone when user is null). */
    private static List<JsonElement> notices(State state, JsonObject user, String itemId, String time) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : state.list("dealNotices")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("ItemId").getAsString().equals(itemId) && n.get("Time").getAsString().equals(time)
                    && (user == null || n.get("UserId").equals(user.get("UserId")))) out.add(e);
        }
        return out;
    }

    /** The goods that pass the filter, as copies the answer may change. */
    private static JsonArray goods(State state, Predicate<JsonObject> filter) {
        JsonArray out = new JsonArray();
        for (JsonElement e : state.list("dealGoods")) {
            if (filter.test(e.getAsJsonObject())) out.add(e.deepCopy());
        }
        return out;
    }

    /** The second-level ids under a category id (itself when it is one already); empty when unknown. */
    private static Set<Integer> leaves(State state, String cateId) {
        Set<Integer> out = new HashSet<>();
        for (JsonElement e : state.list("dealCategories")) {
            JsonObject root = e.getAsJsonObject();
            boolean whole = root.get("CategoryId").getAsString().equals(cateId);
            for (JsonElement c : root.getAsJsonArray("Childrens")) {
                int id = c.getAsJsonObject().get("CategoryId").getAsInt();
                if (whole || String.valueOf(id).equals(cateId)) out.add(id);
            }
        }
        return out;
    }

    private static JsonObject running(State state) {
        return State.find(state.list("dealTqgSlots"), "Start", "1");
    }

    private static int day(JsonObject goods) {
        return goods.has("Day") ? goods.get("Day").getAsInt() : Integer.MAX_VALUE;
    }

    private static JsonArray page(StandInServer.Request req, JsonArray all) {
        return State.page(all, req.intParam("offset", 0), req.intParam("limit", 0));
    }

    private static JsonObject list(JsonArray list, int total) {
        JsonObject out = new JsonObject();
        out.add("List", list);
        out.addProperty("Total", total);
        return out;
    }

    private static StandInServer.Reply ok(JsonArray list, int total) {
        return StandInServer.Reply.json(200, list(list, total));
    }
}
