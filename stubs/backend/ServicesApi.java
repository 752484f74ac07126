// Backend stand-in: the endpoints of tenant services: repairs, cleaning, the door and its log,
// residents. A cleaning order (table cleans: cleanId, contractId, price in cents, mTime, payStatus)
// is paid through /alipays/alipayStr with businessType 4, which sets its payStatus.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.umeng.message.entity.UMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class ServicesApi {
    private static final long PAY_WINDOW = 30 * 60 * 1000L;
    // 门锁执行开门后才推送结果
    private static final long LOCK_DELAY = 1500;

    static void register(Map<String, Route> routes) {
        routes.put("/app/service/repair/add", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                addRepair(ctx.data());
                return null;
            }
        });
        routes.put("/app/service/repair/getRepairs", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                JsonArray list = new JsonArray();
                for (JsonObject repair : ofRoom("repairs", "repairId", ctx.data())) {
                    list.add(repair);
                }
                return list;
            }
        });
        routes.put("/app/service/repair/updateRepair", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                rate("repairs", "repairId", "processStatus", ctx.data());
                return null;
            }
        });
        routes.put("/app/service/repair/delete", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                JsonObject repair = Store.get().find("repairs", "repairId", form.get("repairId"));
                if (repair != null && !"0".equals(Store.str(repair, "processStatus"))) {
                    throw new ApiError("1", "只能删除待受理的报修");
                }
                remove("repairs", "repairId", form.get("repairId"));
                return null;
            }
        });
        routes.put("/app/service/clean/makeCleanInfo", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                return makeClean(ctx.data());
            }
        });
        routes.put("/app/service/clean/searchCleanInfo", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                JsonArray list = new JsonArray();
                for (JsonObject clean : ofRoom("cleans", "cleanId", ctx.data())) {
                    JsonObject item = clean.deepCopy();
                    item.addProperty("cleanState", cleanState(clean));
                    item.addProperty("mtime", Store.str(clean, "mTime"));
                    list.add(item);
                }
                return list;
            }
        });
        routes.put("/app/service/clean/update", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                rate("cleans", "cleanId", "cleanState", ctx.data());
                return null;
            }
        });
        routes.put("/app/service/clean/delete", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                JsonObject clean = Store.get().find("cleans", "cleanId", form.get("cleanId"));
                if (clean != null && !"0".equals(cleanState(clean))) {
                    throw new ApiError("1", "只能删除待支付的保洁");
                }
                remove("cleans", "cleanId", form.get("cleanId"));
                return null;
            }
        });
        routes.put("/app/service/gatelock/opendoor", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                openDoor(form.get("renterId"), form.get("roomId"), form.get("deviceCode"));
                return "success";
            }
        });
        routes.put("/app/service/openLog/findAllByApp", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                List<JsonObject> logs = Store.get().findAll("openLogs", "renterRoomId", form.get("renterRoomId"));
                sortDown(logs, "date", false);
                int size = Integer.parseInt(form.get("pageSize"));
                int from = (Integer.parseInt(form.get("currentPage")) - 1) * size;
                JsonArray page = new JsonArray();
                for (int i = from; i < Math.min(from + size, logs.size()); i++) {
                    page.add(logs.get(i));
                }
                return page;
            }
        });
        routes.put("/app/service/renter_family/list", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                JsonArray list = new JsonArray();
                for (JsonObject row : Store.get().findAll("renterFamilies", "rentRoomId", Store.str(ctx.data(), "rentRoomId"))) {
                    if (Store.str(row, "renterId").equals(Store.str(ctx.data(), "renterId"))) {
                        list.add(row);
                    }
                }
                return list;
            }
        });
        routes.put("/app/service/renter_family/add", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                return saveResident(ctx.data(), null);
            }
        });
        routes.put("/app/service/renter_family/update", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                JsonObject row = Store.get().find("renterFamilies", "renterFamilyId", Store.str(ctx.data(), "renterFamilyId"));
                if (row == null) {
                    throw new ApiError("1", "住户不存在");
                }
                return saveResident(ctx.data(), row);
            }
        });
        routes.put("/app/service/renter_family/deleteUsedRenterById", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                remove("renterFamilies", "renterFamilyId", form.get("renterFamilyId"));
                return null;
            }
        });
    }

    // 租客现住（已签约 status 5）的这间房的合同，否则报错
    private static JsonObject held(String renterId, String key, String value) {
        for (JsonObject contract : Store.get().findAll("contracts", "renterId", renterId)) {
            if ("5".equals(Store.str(contract, "status")) && Store.str(contract, key).equals(value)) {
                return contract;
            }
        }
        throw new ApiError("1", "您没有租住该房间");
    }

    private static JsonObject checkedIn(String renterId, String roomId) {
        JsonObject contract = held(renterId, "roomId", roomId);
        if (Store.str(contract, "startTime").compareTo(now("yyyy-MM-dd")) > 0) {
            throw new ApiError("1", "还没有到入住时间");
        }
        return contract;
    }

    private static void addRepair(JsonObject query) {
        checkedIn(Store.str(query, "renterId"), Store.str(query, "roomId"));
        JsonObject row = new JsonObject();
        row.addProperty("repairId", Store.get().nextId("repairs", "repairId"));
        for (String key : new String[]{"renterId", "roomId", "roomName", "buildingId", "mobileNo", "content", "applyDate"}) {
            row.addProperty(key, Store.str(query, key));
        }
        row.addProperty("ctime", now("yyyy-MM-dd HH:mm"));
        row.addProperty("processStatus", "0");
        row.addProperty("serviceDate", "");
        row.addProperty("commentContent", "");
        row.addProperty("serviceStar", "");
        Store.get().table("repairs").add(row);
    }

    // 以本楼栋的保洁价下单，待支付（cleanState 0）
    private static String makeClean(JsonObject query) {
        Store store = Store.get();
        JsonObject contract = checkedIn(Store.str(query, "renterId"), Store.str(query, "roomId"));
        JsonObject room = store.find("rooms", "roomId", Store.str(contract, "roomId"));
        JsonObject type = store.find("roomTypes", "roomTypeId", Store.str(room, "roomTypeId"));
        JsonObject building = store.find("buildings", "buildingId", Store.str(type, "buildingId"));
        JsonObject row = new JsonObject();
        row.addProperty("cleanId", store.nextId("cleans", "cleanId"));
        row.addProperty("contractId", Store.str(contract, "contractId"));
        row.addProperty("renterRoomId", Store.str(contract, "renterRoomId"));
        for (String key : new String[]{"renterId", "roomId", "roomno", "phone", "renterName", "bookingTime"}) {
            row.addProperty(key, Store.str(query, key));
        }
        row.addProperty("price", Store.str(building, "cleanPrice"));
        row.addProperty("ctime", now("yyyy-MM-dd HH:mm"));
        row.addProperty("mTime", now("yyyy-MM-dd HH:mm"));
        row.addProperty("payStatus", "0");
        row.addProperty("cleanState", "0");
        row.addProperty("allocationTime", "");
        row.addProperty("commentContent", "");
        row.addProperty("serviceStar", "");
        store.table("cleans").add(row);
        return Store.str(row, "cleanId");
    }

    // 待支付的保洁：已付款即待受理（1），超过 30 分钟未付即已取消（4）
    private static String cleanState(JsonObject clean) {
        String state = Store.str(clean, "cleanState");
        if ("0".equals(state) && "1".equals(Store.str(clean, "payStatus"))) {
            return "1";
        }
        if ("0".equals(state) && new Date().getTime() - parse(Store.str(clean, "mTime")).getTime() > PAY_WINDOW) {
            return "4";
        }
        return state;
    }

    // 租客在这间房的记录，新的在前
    private static List<JsonObject> ofRoom(String table, String idKey, JsonObject query) {
        List<JsonObject> rows = Store.get().findAll(table, "renterId", Store.str(query, "renterId"));
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (!Store.str(rows.get(i), "roomId").equals(Store.str(query, "roomId"))) {
                rows.remove(i);
            }
        }
        sortDown(rows, idKey, true);
        return rows;
    }

    // 按编号或时间倒序
    private static void sortDown(List<JsonObject> rows, final String key, final boolean numeric) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if (numeric) {
                    return Long.compare(Long.parseLong(Store.str(b, key)), Long.parseLong(Store.str(a, key)));
                }
                return Store.str(b, key).compareTo(Store.str(a, key));
            }
        });
    }

    // 只有已完成（3）的报修或保洁可评价；星级存为整数
    private static void rate(String table, String idKey, String stateKey, JsonObject query) {
        JsonObject row = Store.get().find(table, idKey, Store.str(query, idKey));
        if (row == null || !"3".equals(Store.str(row, stateKey))) {
            throw new ApiError("1", "服务完成后才能评价");
        }
        row.addProperty("commentContent", Store.str(query, "commentContent"));
        row.addProperty("serviceStar", String.valueOf((int) Float.parseFloat(Store.str(query, "serviceStar"))));
    }

    private static void remove(String table, String idKey, String id) {
        JsonObject row = Store.get().find(table, idKey, id);
        if (row == null) {
            throw new ApiError("1", "记录不存在");
        }
        Store.get().table(table).remove(row);
    }

    // 门锁属于租客现住的房间才执行；在入住至到期之间开门成功并记入开门记录，结果稍后推送
    private static void openDoor(final String renterId, String roomId, String deviceCode) {
        final Store store = Store.get();
        JsonObject contract = held(renterId, "roomId", roomId);
        JsonObject room = store.find("rooms", "roomId", roomId);
        if (!Store.str(room, "deviceCode").equals(deviceCode)) {
            throw new ApiError("1", "门锁与房间不符");
        }
        String today = now("yyyy-MM-dd");
        boolean opened = Store.str(contract, "startTime").compareTo(today) <= 0
                && Store.str(contract, "expireTime").compareTo(today) >= 0;
        if (opened) {
            JsonObject log = new JsonObject();
            log.addProperty("renterRoomId", Store.str(contract, "renterRoomId"));
            log.addProperty("date", now("yyyy-MM-dd HH:mm:ss"));
            log.addProperty("type", "2");
            log.addProperty("phone", Store.str(store.find("renters", "renterId", renterId), "phone"));
            store.table("openLogs").add(log);
        }
        final UMessage msg = Push.message("开门通知", opened ? "开门成功" : "开门失败", 1, opened ? "1" : "0");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(LOCK_DELAY);
                } catch (InterruptedException e) {
                    return;
                }
                // 状态已重置（下一个测试）时不再推送
                if (Store.get() == store) {
                    Push.toRenter(renterId, msg);
                }
            }
        }).start();
    }

    // 住户登记在租客现住的房间，待审核（auditState 0）；同一房间身份证号不重复
    private static String saveResident(JsonObject query, JsonObject row) {
        Store store = Store.get();
        String rentRoomId = row == null ? Store.str(query, "rentRoomId") : Store.str(row, "rentRoomId");
        held(row == null ? Store.str(query, "renterId") : Store.str(row, "renterId"), "renterRoomId", rentRoomId);
        for (JsonObject other : store.findAll("renterFamilies", "idCard", Store.str(query, "idCard"))) {
            if (other != row && Store.str(other, "rentRoomId").equals(rentRoomId)) {
                throw new ApiError("1", "该身份证号已登记");
            }
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("renterFamilyId", store.nextId("renterFamilies", "renterFamilyId"));
            row.addProperty("renterId", Store.str(query, "renterId"));
            row.addProperty("rentRoomId", rentRoomId);
            row.addProperty("usedRenterId", "");
            store.table("renterFamilies").add(row);
        }
        for (String key : new String[]{"name", "phone", "idCard"}) {
            row.addProperty(key, Store.str(query, key));
        }
        row.addProperty("auditState", "0");
        return Store.str(row, "renterFamilyId");
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
        } catch (ParseException e) {
            throw new ApiError("1", "时间格式不对");
        }
    }
}
