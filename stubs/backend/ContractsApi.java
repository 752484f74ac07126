// Backend stand-in: the endpoints of contracts and identity: the real-name check (the card and face
// pictures carry what a recogniser would read, in PNG text chunks), booking a room, the e-contract
// of a paid contract (made on the e-contract stand-in), my contracts and a room's move-out state.
// Amounts are in fen.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welvarex.idcard.IDCardRecognizer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import econtract.EContract;

class ContractsApi {
    private static final String DAY = "yyyy-MM-dd";

    static void register(Map<String, Route> routes) {
        routes.put("/app/service/cardInfo/findByUserid", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                JsonObject renter = renter(form.get("userId"));
                JsonObject card = new JsonObject();
                card.addProperty("name", Store.str(renter, "name"));
                card.addProperty("cardno", Store.str(renter, "cardNo"));
                card.addProperty("status", Store.str(renter, "state"));
                return card;
            }
        });
        routes.put("/app/service/user/saveCardInfo", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                return saveCard(renter(form.get("renterId")), ctx.files);
            }
        });
        routes.put("/app/service/user/compareCardAndFace", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                compareFace(renter(form.get("renterId")), ctx.files.get("face"));
                return null;
            }
        });
        routes.put("/app/service/contract/makeContract", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                makeContract(ctx.data());
                return null;
            }
        });
        routes.put("/app/service/contract/cloudContractAward", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                return award(form.get("contractId"), form.get("token"));
            }
        });
        routes.put("/app/service/contract/getMyContracts", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                JsonArray list = new JsonArray();
                for (JsonObject contract : Store.get().findAll("contracts", "renterId", Store.str(ctx.data(), "renterId"))) {
                    list.add(ApartmentsApi.contractRow(contract));
                }
                return list;
            }
        });
        routes.put("/app/service/refundRent/getRefundState", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                return refundState(Store.str(ctx.data(), "renterRoomId"), Store.str(ctx.data(), "processStatus"));
            }
        });
    }

    private static JsonObject renter(String renterId) {
        JsonObject renter = Store.get().find("renters", "renterId", renterId);
        if (renter == null) {
            throw new ApiError("1", "用户不存在");
        }
        return renter;
    }

    private static Map<String, String> text(String path) {
        return IDCardRecognizer.readText(path == null ? null : Store.get().files.get(path));
    }

    // 识别身份证正反面，存下照片、姓名和号码；状态 3（已传身份证，待人脸比对）
    private static JsonObject saveCard(JsonObject renter, Map<String, String> files) {
        Map<String, String> front = text(files.get("front"));
        if (!"front".equals(front.get("side")) || front.get("number") == null) {
            throw new ApiError("1", "身份证正面识别失败");
        }
        if (!"back".equals(text(files.get("reverse")).get("side"))) {
            throw new ApiError("1", "身份证反面识别失败");
        }
        renter.addProperty("name", front.get("name"));
        renter.addProperty("cardNo", front.get("number"));
        renter.addProperty("frontPhoto", files.get("front"));
        renter.addProperty("reversePhoto", files.get("reverse"));
        renter.addProperty("headPhoto", files.get("head"));
        renter.addProperty("state", "3");
        JsonObject card = new JsonObject();
        card.addProperty("name", front.get("name"));
        card.addProperty("cardno", front.get("number"));
        return card;
    }

    // 人脸与身份证人像是同一人时认证通过（状态 1）
    private static void compareFace(JsonObject renter, String face) {
        if (!"3".equals(Store.str(renter, "state"))) {
            throw new ApiError("1", "请先上传身份证");
        }
        String person = text(face).get("number");
        if (person == null || !person.equals(text(Store.str(renter, "headPhoto")).get("number"))) {
            throw new ApiError("1", "人脸与身份证不符");
        }
        renter.addProperty("state", "1");
    }

    // 已认证的租客预定可签约（1）、即将到期（3）或租约过期（4）的房间：入住日在起算日起 7 天内，租期 3/6/12 个月，
    // 缴费周期 1/3/6/12 个月且不超过租期；金额按房价和该周期的折扣重算。合同待审核（0），房间转为已租
    private static void makeContract(JsonObject query) {
        Store store = Store.get();
        JsonObject renter = renter(Store.str(query, "renterId"));
        if (!"1".equals(Store.str(renter, "state"))) {
            throw new ApiError("1", "请先完成实名认证");
        }
        JsonObject room = store.find("rooms", "roomId", Store.str(query, "roomId"));
        String status = room == null ? "" : Store.str(room, "status");
        if (!("1".equals(status) || "3".equals(status) || "4".equals(status))) {
            throw new ApiError("1", "该房间不可签约");
        }
        JsonObject type = store.find("roomTypes", "roomTypeId", Store.str(room, "roomTypeId"));
        JsonObject building = store.find("buildings", "buildingId", Store.str(type, "buildingId"));
        Date anchor = !"3".equals(status) ? day(format(new Date(), DAY)) : plus(day(Store.str(room, "arriveTime")), Calendar.DAY_OF_MONTH, 1);
        Date start = day(Store.str(query, "startTime"));
        long days = Math.round((start.getTime() - anchor.getTime()) / (24 * 60 * 60 * 1000.0));
        if (days < 0 || days > 6) {
            throw new ApiError("1", "签约入住日期不能超过7天");
        }
        String expire = Store.str(query, "expireTime");
        int term = 0;
        for (int months : new int[]{3, 6, 12}) {
            if (format(plus(start, Calendar.MONTH, months), DAY).equals(expire.substring(0, 10))) {
                term = months;
            }
        }
        if (term == 0) {
            throw new ApiError("1", "租期只能为3、6或12个月");
        }
        String cycle = Store.str(query, "limitPayDays");
        if (!cycle.matches("1|3|6|12") || Integer.parseInt(cycle) > term) {
            throw new ApiError("1", "缴费周期不能大于租期");
        }
        String discountText = Store.str(building, "1".equals(cycle) ? "baseDiscount" : "baseDiscount" + cycle);
        double discount = discountText.length() == 0 ? 1 : Double.parseDouble(discountText);
        long price = Long.parseLong(Store.str(room, "price"));
        long monthly = Math.round(price * discount);
        long property = Long.parseLong(Store.str(type, "property"));
        String now = format(new Date(), "yyyy-MM-dd HH:mm");
        JsonObject c = new JsonObject();
        c.addProperty("contractId", store.nextId("contracts", "contractId"));
        c.addProperty("renterId", Store.str(renter, "renterId"));
        c.addProperty("roomId", Store.str(room, "roomId"));
        c.addProperty("status", "0");
        c.addProperty("renterRoomId", "");
        c.addProperty("rentState", "0");
        c.addProperty("mobileNo", Store.str(renter, "phone"));
        c.addProperty("signTime", now.substring(0, 10));
        c.addProperty("startTime", format(start, DAY));
        c.addProperty("expireTime", expire.substring(0, 10));
        c.addProperty("ctime", now);
        c.addProperty("mtime", now);
        c.addProperty("starandRent", String.valueOf(monthly));
        c.addProperty("starandProperty", String.valueOf(property));
        c.addProperty("starandWaterFee", Store.str(building, "waterPrice"));
        c.addProperty("starandEle", Store.str(building, "elePrice"));
        c.addProperty("limitPayDays", cycle);
        c.addProperty("payRent", String.valueOf(Math.round(price * Integer.parseInt(cycle) * discount)));
        c.addProperty("property", String.valueOf(property * Integer.parseInt(cycle)));
        c.addProperty("deposit", String.valueOf(monthly));
        c.addProperty("waterFee", "10000");
        c.addProperty("electricity", "20000");
        c.addProperty("payExpireTime", "");
        c.addProperty("propertyExpireTime", "");
        c.addProperty("cloudContractCode", "");
        store.table("contracts").add(c);
        room.addProperty("status", "2");
    }

    // 已付款待签约（3、6）的合同：以租客的 token 在电子合同服务上按模板生成合同，租客为签署方
    private static String award(String contractId, String token) {
        Store store = Store.get();
        JsonObject c = store.find("contracts", "contractId", contractId);
        if (c == null || !("3".equals(Store.str(c, "status")) || "6".equals(Store.str(c, "status")))) {
            throw new ApiError("1", "该合同不能签约");
        }
        if (!Store.str(c, "renterId").equals(EContract.userOf(token))) {
            throw new ApiError("1", "签约人身份无效");
        }
        if (Store.str(c, "cloudContractCode").length() > 0) {
            return Store.str(c, "cloudContractCode");
        }
        JsonObject renter = renter(Store.str(c, "renterId"));
        JsonObject room = store.find("rooms", "roomId", Store.str(c, "roomId"));
        JsonObject type = store.find("roomTypes", "roomTypeId", Store.str(room, "roomTypeId"));
        JsonObject building = store.find("buildings", "buildingId", Store.str(type, "buildingId"));
        String text = "出租方：" + Store.str(building, "companyName") + "\n承租方：" + Store.str(renter, "name")
                + "（身份证号 " + Store.str(renter, "cardNo") + "）\n房屋：" + Store.str(building, "buildingAddress") + " "
                + Store.str(room, "number") + "室\n租期：" + Store.str(c, "startTime") + " 至 " + Store.str(c, "expireTime")
                + "\n月租金：" + yuan(c, "starandRent") + "元，物业费：" + yuan(c, "starandProperty") + "元/月，押金：" + yuan(c, "deposit")
                + "元，缴费周期：" + Store.str(c, "limitPayDays") + "个月";
        String code = EContract.create("房屋租赁合同", text);
        EContract.addPartner(code, Store.str(renter, "renterId"));
        c.addProperty("cloudContractCode", code);
        return code;
    }

    // 房间最近的退租申请；查已结算的（processStatus 1）时只取审核成功或已退款的
    private static JsonObject refundState(String renterRoomId, String processStatus) {
        List<JsonObject> rows = Store.get().findAll("refundRents", "renterRoomId", renterRoomId);
        for (int i = rows.size() - 1; i >= 0; i--) {
            String state = Store.str(rows.get(i), "processStatus");
            if (!"1".equals(processStatus) || "1".equals(state) || "3".equals(state)) {
                return rows.get(i);
            }
        }
        throw new ApiError("1", "暂无退租信息");
    }

    private static String yuan(JsonObject row, String key) {
        return String.format("%.2f", Long.parseLong(Store.str(row, key)) / 100.0);
    }

    private static Date day(String text) {
        try {
            return new SimpleDateFormat(DAY).parse(text);
        } catch (ParseException e) {
            throw new ApiError("1", "日期格式不对");
        }
    }

    private static Date plus(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
