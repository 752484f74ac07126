// Backend stand-in: the endpoints of messages and community.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class CommunityApi {

    static void register(Map<String, Route> routes) {
        routes.put("/app/service/user/getSmsByRenterId", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                return smsPage(form.get("renterId"), Integer.parseInt(form.get("currentPage")), Integer.parseInt(form.get("pageSize")));
            }
        });
    }

    // 租客的消息，最新的在前，第 page 页（从 1 起）每页 size 条；超出末页为空
    private static JsonArray smsPage(String renterId, int page, int size) {
        Store store = Store.get();
        if (store.find("renters", "renterId", renterId) == null) {
            throw new ApiError("1", "用户不存在");
        }
        List<JsonObject> rows = store.findAll("sms", "renterId", renterId);
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Store.str(b, "ctime").compareTo(Store.str(a, "ctime"));
            }
        });
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < rows.size() && i < page * size; i++) {
            list.add(rows.get(i));
        }
        return list;
    }
}
