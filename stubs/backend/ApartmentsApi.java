// Backend stand-in: the endpoints of finding and booking: a building, the rooms of a room type,
// the buildings' phones, viewings, and the renter's contracts and rented rooms.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class ApartmentsApi {
    // 合同行里原样带出的字段（SignInEntity 逐个必读）
    private static final String[] CONTRACT_KEYS = {"contractId", "renterId", "roomId", "status", "renterRoomId", "rentState",
            "mobileNo", "signTime", "startTime", "expireTime", "ctime", "mtime", "starandRent", "starandProperty",
            "starandWaterFee", "starandEle", "limitPayDays", "payRent", "property", "deposit", "waterFee", "electricity",
            "payExpireTime", "propertyExpireTime", "cloudContractCode"};

    static void register(Map<String, Route> routes) {
        routes.put("/app/service/building/getInfoByBuildingId", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                for (JsonElement e : CoreApi.listBuildings(new JsonObject())) {
                    if (Store.str(e.getAsJsonObject().getAsJsonObject("buildingBO"), "buildingId").equals(form.get("buildingId"))) {
                        return e;
                    }
                }
                throw new ApiError("1", "楼栋不存在");
            }
        });
        routes.put("/app/service/room/getRoomsByRoomType", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                return rooms(Store.str(ctx.data(), "roomTypeId"));
            }
        });
        routes.put("/app/service/building/listNameAndPhone", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                JsonArray list = new JsonArray();
                for (JsonElement e : Store.get().table("buildings")) {
                    JsonObject phone = new JsonObject();
                    phone.addProperty("buildingName", Store.str(e.getAsJsonObject(), "buildingName"));
                    phone.addProperty("keeperPhone", Store.str(e.getAsJsonObject(), "keeperPhone"));
                    list.add(phone);
                }
                return list;
            }
        });
        routes.put("/app/service/room_reservation/add", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                return addReservation(ctx.data());
            }
        });
        routes.put("/app/service/room_reservation/list", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                return reservations(Store.str(ctx.data(), "renterId"));
            }
        });
        routes.put("/app/service/contract/getContracts", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                return contracts(Store.str(ctx.data(), "renterId"), Store.str(ctx.data(), "status"));
            }
        });
        // 正在入住的房间：已签约（status 5）的合同
        routes.put("/app/service/renter_room/list", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                return contracts(Store.str(ctx.data(), "renterId"), "5");
            }
        });
    }

    // 该房型的每个房间及其状态；楼层数与配套取自所在楼栋
    private static JsonArray rooms(String roomTypeId) {
        Store store = Store.get();
        JsonObject type = store.find("roomTypes", "roomTypeId", roomTypeId);
        if (type == null) {
            throw new ApiError("1", "房型不存在");
        }
        JsonObject building = store.find("buildings", "buildingId", Store.str(type, "buildingId"));
        JsonArray list = new JsonArray();
        for (JsonObject room : store.findAll("rooms", "roomTypeId", roomTypeId)) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"roomId", "status", "houseName", "number", "floor", "face", "area", "price", "arriveTime"}) {
                item.addProperty(key, Store.str(room, key));
            }
            item.addProperty("floorCount", Store.str(building, "floorCount"));
            item.add("roomSupportingBOList", building.get("roomSupportingBOList"));
            list.add(item);
        }
        return list;
    }

    // 登录租客的看房预约，待审核（auditState 0）
    private static Object addReservation(JsonObject query) {
        Store store = Store.get();
        if (store.find("renters", "renterId", Store.str(query, "renterId")) == null) {
            throw new ApiError("1", "用户不存在");
        }
        if (store.find("roomTypes", "roomTypeId", Store.str(query, "roomTypeId")) == null) {
            throw new ApiError("1", "房型不存在");
        }
        JsonObject row = new JsonObject();
        row.addProperty("roomReservationId", store.nextId("reservations", "roomReservationId"));
        for (String key : new String[]{"renterId", "roomTypeId", "name", "mobileNo", "buildingId", "roomTypeName", "adresss", "reservationTime", "remark"}) {
            row.addProperty(key, Store.str(query, key));
        }
        row.addProperty("auditState", "0");
        row.addProperty("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.table("reservations").add(row);
        return null;
    }

    private static JsonArray reservations(String renterId) {
        Store store = Store.get();
        JsonArray list = new JsonArray();
        for (JsonObject row : store.findAll("reservations", "renterId", renterId)) {
            JsonObject item = row.deepCopy();
            item.addProperty("buildingName", Store.str(store.find("buildings", "buildingId", Store.str(row, "buildingId")), "buildingName"));
            item.add("pictures", store.find("roomTypes", "roomTypeId", Store.str(row, "roomTypeId")).get("pictures"));
            list.add(item);
        }
        return list;
    }

    // 租客的合同（给出 status 时只取该状态），附房间、房型与楼栋的字段
    private static JsonArray contracts(String renterId, String status) {
        JsonArray list = new JsonArray();
        for (JsonObject contract : Store.get().findAll("contracts", "renterId", renterId)) {
            if (status.length() == 0 || status.equals(Store.str(contract, "status"))) {
                list.add(contractRow(contract));
            }
        }
        return list;
    }

    /** A contract as SignInEntity reads it. */
    static JsonObject contractRow(JsonObject contract) {
        Store store = Store.get();
        JsonObject room = store.find("rooms", "roomId", Store.str(contract, "roomId"));
        JsonObject type = store.find("roomTypes", "roomTypeId", Store.str(room, "roomTypeId"));
        JsonObject building = store.find("buildings", "buildingId", Store.str(type, "buildingId"));
        JsonObject row = new JsonObject();
        for (String key : CONTRACT_KEYS) {
            row.addProperty(key, Store.str(contract, key));
        }
        row.addProperty("buildingId", Store.str(building, "buildingId"));
        row.addProperty("buildingName", Store.str(building, "buildingName"));
        row.addProperty("roomTypeId", Store.str(type, "roomTypeId"));
        row.addProperty("roomTypeName", Store.str(type, "name"));
        row.addProperty("houseName", Store.str(type, "houseType"));
        row.addProperty("roomName", Store.str(room, "number"));
        // 月租金：一个缴费周期的房租按月分摊（已含折扣）
        row.addProperty("rentPrice", String.valueOf(Long.parseLong(Store.str(contract, "payRent")) / Long.parseLong(Store.str(contract, "limitPayDays"))));
        row.add("pictures", type.get("pictures"));
        for (String key : new String[]{"cleanPrice", "baseDiscount", "baseDiscount3", "baseDiscount6", "baseDiscount12"}) {
            row.addProperty(key, Store.str(building, key));
        }
        return row;
    }
}
