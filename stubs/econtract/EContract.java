// Stand-in for the e-contract service: it adds users, gives them tokens, adds partners to contracts
// and serves a contract's page. It does not judge the app's credentials (appId, password). Answers
// are {"subCode":"200","message":..,"value":{..}}. It is served under /sdk/ by the backend
// stand-in's server and keeps its state in the backend's Store (tables ecUsers, ecTokens,
// ecContracts), so a fresh backend is a fresh service too.
package econtract;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import backend.Store;

public class EContract implements HttpHandler {
    /** The setting the app reads for this service's address (AppConstants.YUN_HE_TONG_URL). */
    public static final String SETTING = "yunhetong.url";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Serves the service on the server under /sdk/ and points the app's setting at it. */
    public static void register(HttpServer server) {
        server.createContext("/sdk/", new EContract());
        System.setProperty(SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = new HashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), form);
        parse(new String(readAll(ex.getRequestBody()), UTF8), form);
        synchronized (Store.class) {
            if (path.equals("/sdk/contract/hView")) {
                String page = page(form.get("contractId"), form.get("token"));
                send(ex, page == null ? 403 : 200, "text/html;charset=utf-8",
                        page == null ? "<html><body>无权查看该合同</body></html>" : page);
                return;
            }
            send(ex, 200, "application/json;charset=utf-8", answer(path, form).toString());
        }
    }

    private static JsonObject answer(String path, Map<String, String> form) {
        String userId = value(form, "appUserId");
        if (path.equals("/sdk/userInfo/addUser")) {
            if (userId.length() == 0) {
                return reply("400", "appUserId不能为空", null);
            }
            JsonObject user = Store.get().find("ecUsers", "appUserId", userId);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("appUserId", userId);
                Store.get().table("ecUsers").add(user);
            }
            for (String key : new String[]{"cellNum", "userName", "certifyNumber", "userType", "certifyType"}) {
                user.addProperty(key, value(form, key));
            }
            return reply("200", "成功", "appUserId", userId);
        }
        if (path.equals("/sdk/token/getToken")) {
            if (Store.get().find("ecUsers", "appUserId", userId) == null) {
                return reply("404", "用户不存在", null);
            }
            JsonObject row = new JsonObject();
            row.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            row.addProperty("appUserId", userId);
            Store.get().table("ecTokens").add(row);
            return reply("200", "成功", "token", Store.str(row, "token"));
        }
        if (path.equals("/sdk/contract/addPartner")) {
            if (!addPartner(value(form, "contractId"), userId)) {
                return reply("404", "合同或用户不存在", null);
            }
            return reply("200", "成功", "contractId", value(form, "contractId"));
        }
        return reply("404", "接口不存在", null);
    }

    /** The user a token was given to, or null. */
    public static String userOf(String token) {
        JsonObject row = Store.get().find("ecTokens", "token", token);
        return row == null ? null : Store.str(row, "appUserId");
    }

    /** Makes a contract from the template's title and text; returns its id (EC-0001, ...). */
    public static String create(String title, String text) {
        long max = 0;
        for (JsonElement e : Store.get().table("ecContracts")) {
            max = Math.max(max, Long.parseLong(Store.str(e.getAsJsonObject(), "contractId").substring(3)));
        }
        JsonObject row = new JsonObject();
        row.addProperty("contractId", String.format("EC-%04d", max + 1));
        row.addProperty("title", title);
        row.addProperty("text", text);
        row.add("partners", new JsonArray());
        Store.get().table("ecContracts").add(row);
        return Store.str(row, "contractId");
    }

    /** Adds a known user to a contract's partners; false when either is unknown. */
    public static boolean addPartner(String contractId, String appUserId) {
        JsonObject contract = Store.get().find("ecContracts", "contractId", contractId);
        if (contract == null || Store.get().find("ecUsers", "appUserId", appUserId) == null) {
            return false;
        }
        contract.getAsJsonArray("partners").add(appUserId);
        return true;
    }

    // 合同页面：只给合同参与方看（以 token 认人），否则为 null
    private static String page(String contractId, String token) {
        JsonObject contract = Store.get().find("ecContracts", "contractId", contractId);
        String userId = userOf(token);
        if (contract == null || userId == null) {
            return null;
        }
        StringBuilder partners = new StringBuilder();
        boolean partner = false;
        for (JsonElement e : contract.getAsJsonArray("partners")) {
            JsonObject user = Store.get().find("ecUsers", "appUserId", e.getAsString());
            partners.append(Store.str(user, "userName")).append(' ');
            partner |= e.getAsString().equals(userId);
        }
        if (!partner) {
            return null;
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + Store.str(contract, "title") + "</title></head><body><h3>"
                + Store.str(contract, "title") + "</h3><p>" + Store.str(contract, "text").replace("\n", "<br>")
                + "</p><p>签署方：" + partners.toString().trim() + "</p></body></html>";
    }

    private static JsonObject reply(String subCode, String message, String key, String value) {
        JsonObject inner = new JsonObject();
        inner.addProperty(key, value);
        JsonObject reply = reply(subCode, message, null);
        reply.add("value", inner);
        return reply;
    }

    private static JsonObject reply(String subCode, String message, JsonObject value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("subCode", subCode);
        reply.addProperty("message", message);
        if (value != null) {
            reply.add("value", value);
        }
        return reply;
    }

    private static String value(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value;
    }

    private static void parse(String text, Map<String, String> form) throws IOException {
        if (text == null || text.length() == 0) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(UTF8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
