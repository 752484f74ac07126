// Backend stand-in: the in-memory state, loaded from seed.json beside it and changed by requests;
// uploaded files are kept by their picture path. The seed's dates are written as of its "seedDay":
// on loading, every date in it moves by the days from that day to today, so that the seed stands
// to the clock as it did then (paid up, within the lease, past visits), whatever day it runs; a
// bill's "month" names the month billed and stays.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {
    private static final String[] AREAS = {"account", "apartments", "contracts", "bills", "services", "community"};
    /** A date (yyyy-MM-dd) in a seed text, alone or within a time or a sentence. */
    private static final Pattern DAY = Pattern.compile("(?<!\\d)\\d{4}-\\d{2}-\\d{2}(?!\\d)");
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
            JsonObject data = parse("backend/seed.json");
            String seedDay = data.remove("seedDay").getAsString();
            // 各业务区的种子数据另有一个文件：新表加入，已有的表追加行
            for (String area : AREAS) {
                try {
                    for (Map.Entry<String, JsonElement> e : parse("backend/seed-" + area + ".json").entrySet()) {
                        if (data.has(e.getKey()) && e.getValue().isJsonArray()) {
                            data.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                        } else {
                            data.add(e.getKey(), e.getValue());
                        }
                    }
                } catch (IllegalStateException missing) {
                    // 该业务区没有自己的种子数据
                }
            }
            shift(data, daysFrom(seedDay));
            current = new Store(data);
        }
        return current;
    }

    // 种子里的日期按 seedDay 写成：从那天到今天有几天，就把每个日期挪几天
    private static int daysFrom(String seedDay) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            long diff = format.parse(format.format(new Date())).getTime() - format.parse(seedDay).getTime();
            return (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
        } catch (ParseException e) {
            throw new IllegalStateException("seedDay " + seedDay, e);
        }
    }

    private static JsonElement shift(JsonElement e, int days) {
        if (e.isJsonObject()) {
            JsonObject row = e.getAsJsonObject();
            for (String key : new ArrayList<String>(row.keySet())) {
                row.add(key, shift(row.get(key), days));
            }
        } else if (e.isJsonArray()) {
            JsonArray rows = e.getAsJsonArray();
            for (int i = 0; i < rows.size(); i++) {
                rows.set(i, shift(rows.get(i), days));
            }
        } else if (days != 0 && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(shift(e.getAsString(), days));
        }
        return e;
    }

    private static String shift(String text, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Matcher m = DAY.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(format.parse(m.group()));
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
            calendar.add(Calendar.DAY_OF_MONTH, days);
            m.appendReplacement(out, format.format(calendar.getTime()));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** Drops every change: the next request sees the seed again. */
    public static synchronized void reset() {
        current = null;
    }

    private static JsonObject parse(String path) {
        return JsonParser.parseString(new String(read(path), Charset.forName("UTF-8"))).getAsJsonObject();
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
