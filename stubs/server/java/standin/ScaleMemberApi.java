// Part of the backend stand-in (see StandInServer): the member and scale methods (Center/User/*Member*, Center/Scale/*).
// Members are kept per user in "members" (family, MemberId > 0); the user's own member is MemberId 0, made from the
// user's profile. Readings are kept in "scaleReadings"; the bound scale and the activation live on the user object.
// Weights are in jin, as the app sends them.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Calendar;

final class ScaleMemberApi {
    private ScaleMemberApi() {
    }

    /** Units the scale offers (Id = the scale's unit code). */
    private static final String[][] UNITS = {{"0", "公斤", "kg"}, {"1", "磅", "lb"}, {"2", "英石", "st"}, {"3", "斤", "斤"}};

    static void register(StandInServer server) {
        State state = server.state;
        server.route("Center/User/getMembers", req -> {
            JsonObject user = state.user(req);
            if (user == null) return StandInServer.Reply.error(551, "请先登录");
            JsonArray out = new JsonArray();
            synchronized (state) {
                // type 0: everyone who can be weighed, the user first; type 1: the family members one manages.
                if (req.intParam("type", 0) == 0) out.add(self(user));
                for (JsonElement e : state.list("members")) {
                    JsonObject m = e.getAsJsonObject();
                    if (owner(m, user)) out.add(view(m));
                }
            }
            JsonObject body = new JsonObject();
            body.add("List", State.page(out, req.intParam("offset", 0), req.intParam("limit", 0)));
            body.addProperty("Total", out.size());
            return StandInServer.Reply.json(200, body);
        });
        server.route("Center/User/addMember", req -> {
            JsonObject user = state.user(req);
            if (user == null) return StandInServer.Reply.error(551, "请先登录");
            String refused = refuse(req);
            if (refused != null) return StandInServer.Reply.error(400, refused);
            JsonObject member = new JsonObject();
            synchronized (state) {
                int count = 0;
                for (JsonElement e : state.list("members")) if (owner(e.getAsJsonObject(), user)) count++;
                if (count >= 12) return StandInServer.Reply.error(400, "最多添加12位称重成员");
                member.addProperty("MemberId", state.nextId());
                member.addProperty("UserId", user.get("UserId").getAsString());
                fill(member, req);
                state.list("members").add(member);
            }
            JsonObject body = new JsonObject();
            body.add("Member", view(member));
            return StandInServer.Reply.json(200, body);
        });
        server.route("Center/User/updateMember", req -> {
            JsonObject user = state.user(req);
            if (user == null) return StandInServer.Reply.error(551, "请先登录");
            String refused = refuse(req);
            if (refused != null) return StandInServer.Reply.error(400, refused);
            synchronized (state) {
                JsonObject member = family(state, user, req.param("memberid"));
                if (member == null) return StandInServer.Reply.error(400, "成员不存在");
                fill(member, req);
                JsonObject body = new JsonObject();
                body.add("Member", view(member));
                return StandInServer.Reply.json(200, body);
            }
        });
        server.route("Center/User/deleteMember", req -> {
            JsonObject user = state.user(req);
            if (user == null) return StandInServer.Reply.error(551, "请先登录");
            synchronized (state) {
                JsonObject member = family(state, user, req.param("memberid"));
                if (member == null) return StandInServer.Reply.error(400, "成员不存在");
                state.list("members").remove(member);
                JsonObject body = new JsonObject();
                body.addProperty("MemberId", member.get("MemberId").getAsInt());
                return StandInServer.Reply.json(200, body);
            }
        });
        server.route("Center/Scale/saveWeight", req -> {
            JsonObject user = state.user(req);
            if (user == null) return StandInServer.Reply.error(551, "请先登录");
            float weight = num(req.param("weight"));
            if (weight <= 0) return StandInServer.Reply.error(400, "体重数据有误");
            synchronized (state) {
                int memberId = req.intParam("memberid", 0);
                JsonObject member = memberId == 0 ? user : family(state, user, String.valueOf(memberId));
                if (member == null) return StandInServer.Reply.error(400, "成员不存在");
                JsonObject reading = new JsonObject();
                int feedId = state.nextId();
                reading.addProperty("FeedId", feedId);
                reading.addProperty("UserId", user.get("UserId").getAsString());
                reading.addProperty("MemberId", memberId);
                reading.addProperty("Time", System.currentTimeMillis() / 1000);
                for (String key : new String[]{"weight", "bmi", "bodyfat", "muscle", "water", "bmr", "rvisceralfat",
                        "bone", "proteins", "age", "height", "sex", "unit"}) {
                    reading.addProperty(key, num(req.param(key)));
                }
                state.list("scaleReadings").add(reading);
                member.addProperty("Weight", weight);
                int count = 0;
                for (JsonElement e : state.list("scaleReadings")) {
                    JsonObject r = e.getAsJsonObject();
                    if (r.get("UserId").getAsString().equals(user.get("UserId").getAsString())
                            && r.get("MemberId").getAsInt() == memberId) count++;
                }
                JsonObject info = new JsonObject();
                info.addProperty("MemberId", memberId);
                info.addProperty("NickName", str(member, "NickName"));
                info.addProperty("HeadUrl", str(member, "HeadUrl"));
                info.addProperty("Weight", String.valueOf(weight));
                info.addProperty("BMI", String.valueOf(num(req.param("bmi"))));
                info.addProperty("Fat", String.valueOf(num(req.param("bodyfat"))));
                info.addProperty("Score", String.valueOf(score(reading)));
                info.addProperty("ReportUrl", "qbmeite://app/measureReport?feedId=" + feedId + "&memberId=" + memberId);
                info.addProperty("ShareFeedId", feedId);
                info.addProperty("WeightCount", count);
                info.addProperty("LastWeightTime", reading.get("Time").getAsInt());
                JsonObject share = new JsonObject();
                share.addProperty("HeadUrl", str(member, "HeadUrl"));
                share.addProperty("Text1", str(member, "NickName"));
                share.addProperty("Text2", "第" + count + "次称重");
                share.addProperty("Tips", "");
                JsonObject body = new JsonObject();
                body.add("UserInfo", info);
                body.add("ShareData", share);
                return StandInServer.Reply.json(200, body);
            }
        });
        server.route("Center/Scale/bind", req -> {
            JsonObject user = state.user(req);
            if (user == null) return StandInServer.Reply.error(551, "请先登录");
            String mac = req.param("bltmac");
            if (mac == null || mac.isEmpty()) return StandInServer.Reply.error(400, "未找到体脂秤");
            synchronized (state) {
                for (JsonElement e : state.list("users")) {
                    JsonObject other = e.getAsJsonObject();
                    if (other != user && other.has("Bind")
                            && mac.equalsIgnoreCase(other.getAsJsonObject("Bind").get("Bluetooth").getAsString())) {
                        return StandInServer.Reply.error(400, "该体脂秤已被其他账号绑定");
                    }
                }
                JsonObject bind = new JsonObject();
                bind.addProperty("Bluetooth", mac);
                bind.addProperty("Unit", req.intParam("unit", 3));
                bind.addProperty("Version", req.param("bltprogversion"));
                JsonArray units = new JsonArray();
                for (String[] u : UNITS) {
                    JsonObject unit = new JsonObject();
                    unit.addProperty("Id", Integer.parseInt(u[0]));
                    unit.addProperty("Name", u[1]);
                    unit.addProperty("Unit", u[2]);
                    units.add(unit);
                }
                bind.add("UnitList", units);
                user.add("Bind", bind);
                JsonObject body = new JsonObject();
                body.add("Bind", bind);
                return StandInServer.Reply.json(200, body);
            }
        });
        server.route("Center/Scale/changeUnit", req -> {
            JsonObject user = state.user(req);
            if (user == null) return StandInServer.Reply.error(551, "请先登录");
            int unit = req.intParam("unit", -1);
            synchronized (state) {
                if (!user.has("Bind")) return StandInServer.Reply.error(400, "还未绑定体脂秤");
                if (unit < 0 || unit >= UNITS.length) return StandInServer.Reply.error(400, "单位有误");
                user.getAsJsonObject("Bind").addProperty("Unit", unit);
                JsonObject body = new JsonObject();
                body.add("Bind", user.getAsJsonObject("Bind"));
                return StandInServer.Reply.json(200, body);
            }
        });
        server.route("Center/Scale/unbind", req -> {
            JsonObject user = state.user(req);
            if (user == null) return StandInServer.Reply.error(551, "请先登录");
            synchronized (state) {
                if (user.remove("Bind") == null) return StandInServer.Reply.error(400, "还未绑定体脂秤");
                return StandInServer.Reply.json(200, new JsonObject());
            }
        });
        server.route("Center/Scale/active", req -> {
            JsonObject user = state.user(req);
            if (user == null) return StandInServer.Reply.error(551, "请先登录");
            String code = req.param("code");
            synchronized (state) {
                // 204 (no content, so no message): this account is active already; 203: no such code;
                // 202: the code was used by another account.
                if (user.has("IsActive") && user.get("IsActive").getAsInt() == 1) {
                    return new StandInServer.Reply(204, new byte[0], "application/json; charset=utf-8");
                }
                JsonObject mcode = code == null ? null : State.find(state.list("scaleMCodes"), "Code", code);
                if (mcode == null) return StandInServer.Reply.error(203, "M码不存在，请核对后重新输入");
                if (mcode.has("UserId")) return StandInServer.Reply.error(202, "该M码已被使用");
                mcode.addProperty("UserId", user.get("UserId").getAsString());
                user.addProperty("IsActive", 1);
                return StandInServer.Reply.error(200, "激活成功，尽享会员特权");
            }
        });
        server.route("Center/Scale/report", req -> {
            JsonObject user = state.user(req);
            if (user == null) return StandInServer.Reply.error(551, "请先登录");
            synchronized (state) {
                JsonObject reading = State.find(state.list("scaleReadings"), "FeedId", req.param("feedid"));
                if (reading == null || !reading.get("UserId").getAsString().equals(user.get("UserId").getAsString())
                        || !reading.get("MemberId").getAsString().equals(req.param("memberid"))) {
                    return StandInServer.Reply.error(400, "测量报告不存在");
                }
                int memberId = reading.get("MemberId").getAsInt();
                JsonObject member = memberId == 0 ? user : family(state, user, String.valueOf(memberId));
                return StandInServer.Reply.json(200, report(reading, member == null ? new JsonObject() : member));
            }
        });
        // The scale firmware file (state "scaleFirmware": its Url, and its bytes in Image, base64).
        server.route("/scale-firmware/", req -> {
            byte[] image = firmware(state, req.path);
            return image == null ? StandInServer.Reply.error(404, "no such file") : new StandInServer.Reply(200, image, "application/octet-stream");
        });
    }

    /** The bytes of the firmware file a path names, or null. */
    static byte[] firmware(State state, String path) {
        synchronized (state) {
            JsonObject fw = state.object("scaleFirmware");
            String url = fw.get("Url").getAsString();
            if (!url.substring(url.indexOf('/', 8)).equals(path)) return null;
            return Base64.getDecoder().decode(fw.get("Image").getAsString());
        }
    }

    /** The firmware info the app is given (UserInfoData.FirmwareUpgrade: Version, Url, Md5 of the served file). */
    static JsonObject firmwareUpgrade(State state) throws Exception {
        JsonObject fw = new JsonObject();
        byte[] image;
        synchronized (state) {
            fw.add("Version", state.object("scaleFirmware").get("Version"));
            fw.add("Url", state.object("scaleFirmware").get("Url"));
            image = Base64.getDecoder().decode(state.object("scaleFirmware").get("Image").getAsString());
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(image)) hex.append(String.format("%02x", b));
        fw.addProperty("Md5", hex.toString());
        return fw;
    }

    /** Refuses a member without a name, sex, birthday or height, as the member screens do. */
    private static String refuse(StandInServer.Request req) {
        if (blank(req.param("nickname"))) return "请先完善昵称";
        if (blank(req.param("sex")) || "0".equals(req.param("sex"))) return "请先完善性别";
        if (blank(req.param("birthday"))) return "请先完善生日";
        if (blank(req.param("height")) || "0".equals(req.param("height"))) return "请先完善身高";
        return null;
    }

    private static void fill(JsonObject member, StandInServer.Request req) {
        member.addProperty("NickName", req.param("nickname"));
        member.addProperty("Sex", req.intParam("sex", 0));
        member.addProperty("BirthDay", req.param("birthday"));
        member.addProperty("Height", req.intParam("height", 0));
        if (!blank(req.param("weight"))) member.addProperty("Weight", num(req.param("weight")));
        if (req.files.containsKey("headimage")) {
            member.addProperty("HeadUrl", "https://test.api.demo.example/upload/head-" + member.get("MemberId") + ".jpg");
        }
    }

    private static boolean owner(JsonObject member, JsonObject user) {
        return member.get("UserId").getAsString().equals(user.get("UserId").getAsString());
    }

    private static JsonObject family(State state, JsonObject user, String memberId) {
        JsonObject member = memberId == null ? null : State.find(state.list("members"), "MemberId", memberId);
        return member != null && owner(member, user) ? member : null;
    }

    /** A member as the app reads it (MemberInfoBean). */
    private static JsonObject view(JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("MemberId", m.has("MemberId") ? m.get("MemberId").getAsInt() : 0);
        o.addProperty("NickName", str(m, "NickName"));
        o.addProperty("HeadUrl", str(m, "HeadUrl"));
        o.addProperty("Sex", (int) num(str(m, "Sex")));
        o.addProperty("Height", (int) num(str(m, "Height")));
        o.addProperty("Weight", num(str(m, "Weight")));
        o.addProperty("BirthDay", str(m, "BirthDay"));
        return o;
    }

    private static JsonObject self(JsonObject user) {
        JsonObject o = view(user);
        o.addProperty("MemberId", 0);
        return o;
    }

    /** The report of one reading: each measure with its value, its healthy range and what it means. */
    private static JsonObject report(JsonObject r, JsonObject member) {
        float weight = r.get("weight").getAsFloat();
        float heightM = r.get("height").getAsFloat() / 100f;
        boolean male = r.get("sex").getAsInt() == 1;
        JsonObject info = new JsonObject();
        // Healthy weight is BMI 18.5 to 24 (in jin, as weights are kept).
        float low = heightM > 0 ? round(18.5f * heightM * heightM * 2) : weight;
        float high = heightM > 0 ? round(24f * heightM * heightM * 2) : weight;
        info.add("Weight", measure(weight, "", new float[]{low, high}, new String[]{"偏瘦", "标准", "偏重"}, "你的体重"));
        info.add("BMI", measure(r.get("bmi").getAsFloat(), "", new float[]{18.5f, 24f, 28f},
                new String[]{"偏瘦", "标准", "偏胖", "肥胖"}, "BMI是体重与身高平方之比"));
        boolean composition = r.get("bodyfat").getAsFloat() > 0;
        if (composition) {
            info.add("Fat", measure(r.get("bodyfat").getAsFloat(), "%", male ? new float[]{11f, 21f, 26f} : new float[]{21f, 31f, 36f},
                    new String[]{"偏低", "标准", "偏高", "高"}, "你的脂肪重量为##VALUE1##"));
            // Muscle arrives in jin; the report shows it as a share of weight.
            info.add("Muscle", measure(round(r.get("muscle").getAsFloat() / weight * 100f), "%",
                    male ? new float[]{70f, 85f} : new float[]{60f, 75f}, new String[]{"偏低", "标准", "优"}, "你的肌肉重量为##VALUE1##"));
            info.add("Water", measure(r.get("water").getAsFloat(), "%", male ? new float[]{55f, 65f} : new float[]{45f, 60f},
                    new String[]{"偏低", "标准", "偏高"}, "身体水分"));
            info.add("BMR", measure(r.get("bmr").getAsFloat(), "kcal", male ? new float[]{1500f, 2000f} : new float[]{1200f, 1600f},
                    new String[]{"偏低", "达标", "优"}, "基础代谢率"));
            info.add("VisceralFat", measure(r.get("rvisceralfat").getAsFloat(), "", new float[]{9f, 14f},
                    new String[]{"标准", "偏高", "高"}, "内脏脂肪等级"));
            info.add("Bone", measure(r.get("bone").getAsFloat(), "", male ? new float[]{5f, 6f} : new float[]{4f, 5f},
                    new String[]{"偏低", "标准", "优"}, "骨骼中的矿物质含量"));
            info.add("Proteins", measure(r.get("proteins").getAsFloat(), "%", new float[]{16f, 20f},
                    new String[]{"偏低", "标准", "优"}, "蛋白质含量"));
        }
        JsonObject user = new JsonObject();
        user.addProperty("MemberId", r.get("MemberId").getAsInt());
        user.addProperty("NickName", str(member, "NickName"));
        user.addProperty("HeadUrl", str(member, "HeadUrl"));
        user.addProperty("Score", String.valueOf(score(r)));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(r.get("Time").getAsLong() * 1000);
        user.addProperty("WeightTime", String.format("%04d-%02d-%02d %02d:%02d", c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
        user.addProperty("Desc", composition ? "身体成分测量完成" : "本次仅测量了体重");
        JsonObject foot = new JsonObject();
        foot.addProperty("Text1", "光脚上秤可以测量身体成分");
        foot.addProperty("Text2", "本次只测量了体重和BMI");
        foot.addProperty("Text3", "扫码下载，一起健康");
        foot.addProperty("ImgUrl", "");
        JsonObject body = new JsonObject();
        body.addProperty("ScaleData", composition ? 2 : 1);
        body.add("ScaleInfo", info);
        body.add("UserInfo", user);
        body.add("FootText", foot);
        body.addProperty("DetailUrl", "https://test.api.demo.example/scale/explain");
        return body;
    }

    /** Name is the level that holds the value: the first bound not below it, above every bound the last. */
    private static JsonObject measure(float value, String unit, float[] range, String[] levels, String desc) {
        int level = 0;
        while (level < range.length && value > range[level]) level++;
        JsonObject o = new JsonObject();
        o.addProperty("Name", levels[Math.min(level, levels.length - 1)]);
        o.addProperty("Value", value);
        o.addProperty("Unit", unit);
        JsonArray r = new JsonArray();
        for (float f : range) r.add(f);
        o.add("Range", r);
        JsonArray l = new JsonArray();
        for (String s : levels) l.add(s);
        o.add("LevelNames", l);
        o.addProperty("Desc", desc);
        return o;
    }

    /** 100 at BMI 22, less the further from it. */
    private static int score(JsonObject reading) {
        float bmi = reading.get("bmi").getAsFloat();
        return bmi <= 0 ? 0 : Math.max(0, 100 - Math.round(Math.abs(bmi - 22f) * 5));
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static float num(String s) {
        try {
            return Float.parseFloat(s);
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static float round(float value) {
        return Math.round(value * 10) / 10f;
    }
}
