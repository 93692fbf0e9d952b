// Part of the backend stand-in (see StandInServer): the in-memory state, seeded from the files in stubs/server/seed/.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

public final class State {
    /** Named lists and objects (from the seed, then changed by requests). */
    public final JsonObject data;
    private final AtomicInteger ids = new AtomicInteger(1000);

    private State(JsonObject data) {
        this.data = data;
    }

    /** Merges the top-level names of every seed file (app.json, news.json) into one state. */
    static State load() throws IOException {
        JsonObject all = new JsonObject();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(
                Paths.get(System.getProperty("standIn.seed", "stubs/server/seed")), "*.json")) {
            for (Path file : files) {
                String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> all.add(e.getKey(), e.getValue()));
            }
        }
        return new State(all);
    }

    public synchronized JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    public synchronized JsonObject object(String name) {
        if (!data.has(name)) data.add(name, new JsonObject());
        return data.getAsJsonObject(name);
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    /** The items of a list from offset, at most limit of them (limit <= 0: all). */
    public static JsonArray page(JsonArray all, int offset, int limit) {
        JsonArray out = new JsonArray();
        int end = limit <= 0 ? all.size() : Math.min(all.size(), offset + limit);
        for (int i = Math.max(0, offset); i < end; i++) out.add(all.get(i));
        return out;
    }

    /** The first object of a list whose field equals the value, or null. */
    public static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** The signed-in user of a request (by its AUTH header, a token that login handed out), or null. */
    public synchronized JsonObject user(StandInServer.Request request) {
        String token = request.headers.get("Auth");
        String userId = token == null ? null : object("sessions").has(token) ? object("sessions").get(token).getAsString() : null;
        return userId == null ? null : find(list("users"), "UserId", userId);
    }
}
