// Backend stand-in: the in-memory state, loaded from seed.json beside it and changed by requests;
// uploaded files are kept by their picture path.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
    private static Store current;

    /** The seed's tables (buildings, roomTypes, rooms, renters, contracts, ...) as they are now. */
    public final JsonObject data;
    /** Uploaded files by the path they are served under. */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();

    private Store(JsonObject data) {
        this.data = data;
    }

    public static synchronized Store get() {
        if (current == null) {
            current = new Store(JsonParser.parseString(new String(read("backend/seed.json"), Charset.forName("UTF-8"))).getAsJsonObject());
        }
        return current;
    }

    /** Drops every change: the next request sees the seed again. */
    public static synchronized void reset() {
        current = null;
    }

    public JsonArray table(String name) {
        return data.getAsJsonArray(name);
    }

    /** The first row of a table whose key has this value, or null. */
    public JsonObject find(String table, String key, String value) {
        List<JsonObject> rows = findAll(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<JsonObject> findAll(String table, String key, String value) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement row : table(table)) {
            if (value != null && value.equals(str(row.getAsJsonObject(), key))) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    /** A new id for a table: one more than the highest numeric id in it. */
    public String nextId(String table, String key) {
        long max = 0;
        for (JsonElement row : table(table)) {
            max = Math.max(max, Long.parseLong(str(row.getAsJsonObject(), key)));
        }
        return String.valueOf(max + 1);
    }

    /** Keeps an uploaded file and returns the path it is served under. */
    public String saveFile(String filename, byte[] content) {
        synchronized (Store.class) {
            String path = "/upload/file/" + (files.size() + 1) + "_" + filename + (filename.contains(".") ? "" : ".png");
            files.put(path, content);
            return path;
        }
    }

    /** A field as text: "" when missing or null. */
    public static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // 从类路径或工程的 stubs/ 目录读取随附的文件
    static byte[] read(String path) {
        try {
            InputStream in = Store.class.getClassLoader().getResourceAsStream(path);
            if (in == null) {
                in = new FileInputStream("stubs/" + path);
            }
            return Exchange.readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException("missing " + path, e);
        }
    }
}
