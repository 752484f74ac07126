// Backend stand-in: the endpoints of the start, home and door screens.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class CoreApi {

    static void register(Map<String, Route> routes) {
        routes.put("/app/service/GraphicArticle/getBanners", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                return Store.get().table("banners");
            }
        });
        routes.put("/app/service/building/listForApp", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                return listBuildings(ctx.data());
            }
        });
        routes.put("/app/service/appVersion/findEdition", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                return Store.get().data.get("appVersion");
            }
        });
        routes.put("/app/service/user/setDeviceToken", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                JsonObject renter = Store.get().find("renters", "renterId", form.get("renterId"));
                if (renter == null) {
                    throw new ApiError("1", "用户不存在");
                }
                if (form.containsKey("deviceToken")) {
                    renter.addProperty("deviceToken", form.get("deviceToken"));
                }
                renter.addProperty("ispush", "1".equals(form.get("ispush")) ? "1" : "0");
                return null;
            }
        });
        routes.put("/app/service/gatelock/roomInfo", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                return roomInfo(form.get("renterId"));
            }
        });
    }

    // 按区县和价格（元）筛选，只列出价格相符的房型；minPrice 为所列房型的最低价（分）
    static JsonArray listBuildings(JsonObject query) {
        Store store = Store.get();
        String county = Store.str(query, "countyName");
        String low = Store.str(query, "minPrice");
        String high = Store.str(query, "highPrice");
        JsonArray list = new JsonArray();
        for (JsonElement e : store.table("buildings")) {
            JsonObject building = e.getAsJsonObject();
            if (county.length() > 0 && !county.equals(Store.str(building, "countyName"))) {
                continue;
            }
            JsonArray types = new JsonArray();
            long minPrice = Long.MAX_VALUE;
            for (JsonObject type : store.findAll("roomTypes", "buildingId", Store.str(building, "buildingId"))) {
                long price = Long.parseLong(Store.str(type, "price"));
                if ((low.length() > 0 && price < Double.parseDouble(low) * 100)
                        || (high.length() > 0 && price > Double.parseDouble(high) * 100)) {
                    continue;
                }
                types.add(type);
                minPrice = Math.min(minPrice, price);
            }
            if (types.size() == 0) {
                continue;
            }
            JsonObject bo = building.deepCopy();
            bo.addProperty("minPrice", String.valueOf(minPrice));
            JsonObject item = new JsonObject();
            item.add("buildingBO", bo);
            item.add("roomTypeMapList", types);
            list.add(item);
        }
        return list;
    }

    // 租客已签约（status 5）且未退租的房间、门锁和可开门时段
    private static JsonObject roomInfo(String renterId) {
        Store store = Store.get();
        if (store.find("renters", "renterId", renterId) == null) {
            throw new ApiError("1", "用户不存在");
        }
        for (JsonObject contract : store.findAll("contracts", "renterId", renterId)) {
            if (!"5".equals(Store.str(contract, "status"))) {
                continue;
            }
            JsonObject room = store.find("rooms", "roomId", Store.str(contract, "roomId"));
            JsonObject type = store.find("roomTypes", "roomTypeId", Store.str(room, "roomTypeId"));
            JsonObject building = store.find("buildings", "buildingId", Store.str(type, "buildingId"));
            JsonObject info = new JsonObject();
            info.addProperty("apertInfo", Store.str(building, "buildingName") + " " + Store.str(type, "name"));
            info.addProperty("deviceCode", Store.str(room, "deviceCode"));
            info.addProperty("endTime", Store.str(contract, "expireTime"));
            info.addProperty("roomId", Store.str(room, "roomId"));
            info.addProperty("roomInfo", Store.str(building, "buildingAddress") + " " + Store.str(room, "number") + "室");
            info.addProperty("startTime", Store.str(contract, "startTime"));
            return info;
        }
        throw new ApiError("1", "暂无已入住的房间");
    }
}
