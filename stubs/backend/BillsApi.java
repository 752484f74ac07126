// Backend stand-in: the endpoints of bills, payment, renewal and moving out. Amounts are in fen;
// rent and property are paid per cycle of limitPayDays months, up to payExpireTime.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

class BillsApi {
    private static final String MINUTE = "yyyy-MM-dd HH:mm";
    /** An order can be paid within 30 minutes of its creation. */
    private static final long PAY_WINDOW = 30 * 60 * 1000;

    static void register(Map<String, Route> routes) {
        routes.put("/alipays/alipayStr", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                return orderString(form.get("orderId"), form.get("businessType"));
            }
        });
        routes.put("/app/service/renterBill/payBillByType", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                return payBillByType(ctx.data());
            }
        });
        routes.put("/app/service/renterBill/getListByContractIdAndRenterId", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                return billList(form);
            }
        });
        routes.put("/app/service/continueRent/saveInfo", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                saveContinue(ctx.data());
                return null;
            }
        });
        routes.put("/app/service/continueRent/getContinueState", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                List<JsonObject> rows = Store.get().findAll("continueRents", "renterRoomId", Store.str(ctx.data(), "renterRoomId"));
                if (rows.isEmpty()) {
                    throw new ApiError("1", "暂无续租申请");
                }
                return rows.get(rows.size() - 1);
            }
        });
        routes.put("/app/service/continueRent/updateContinueStatus", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                JsonObject row = pending("continueRents", "continueRentId", Store.str(ctx.data(), "continueRentId"), "续租");
                row.addProperty("processStatus", Store.str(ctx.data(), "processStatus"));
                Store.get().find("contracts", "contractId", Store.str(row, "oldContractId")).addProperty("rentState", "0");
                return null;
            }
        });
        routes.put("/app/service/refundRent/applyRefundRent", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                applyRefund(form.get("renterRoomId"), form.get("checkOutTimeStr"));
                return null;
            }
        });
        routes.put("/app/service/refundRent/cancelRefund", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                JsonObject row = pending("refundRents", "refundRentId", form.get("refundRentId"), "退租");
                row.addProperty("processStatus", "4");
                liveContract(Store.str(row, "renterRoomId")).addProperty("rentState", "0");
                return null;
            }
        });
    }

    // 按业务类型给订单定价（1 合同、2 房租物业、3 水电充值、4 保洁），30 分钟内有效，返回签好的订单串
    private static String orderString(String orderId, String businessType) {
        Store store = Store.get();
        long amount;
        String start;
        if ("1".equals(businessType)) {
            JsonObject c = store.find("contracts", "contractId", orderId);
            if (c == null || !"1".equals(Store.str(c, "status"))) {
                throw new ApiError("1", "订单不存在");
            }
            amount = (num(c, "starandRent") + num(c, "starandProperty")) * num(c, "limitPayDays")
                    + num(c, "deposit") + num(c, "waterFee") + num(c, "electricity");
            start = Store.str(c, "mtime");
        } else if ("4".equals(businessType)) {
            JsonObject clean = store.find("cleans", "cleanId", orderId);
            if (clean == null || "1".equals(Store.str(clean, "payStatus"))) {
                throw new ApiError("1", "订单不存在");
            }
            amount = num(clean, "price");
            start = Store.str(clean, "mTime");
        } else {
            JsonObject o = store.find("billOrders", "orderId", orderId);
            if (o == null || !Store.str(o, "businessType").equals(businessType) || "1".equals(Store.str(o, "payStatus"))) {
                throw new ApiError("1", "订单不存在");
            }
            amount = num(o, "totalFee");
            start = Store.str(o, "ctime");
        }
        if (start.length() > 0 && new Date().getTime() - parse(start).getTime() > PAY_WINDOW) {
            throw new ApiError("1", "订单已失效");
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", store.nextId("orders", "orderNo"));
        order.addProperty("businessType", businessType);
        order.addProperty("orderId", orderId);
        order.addProperty("totalFee", String.valueOf(amount));
        order.addProperty("payStatus", "0");
        store.table("orders").add(order);
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", Store.str(order, "orderNo"));
        biz.addProperty("total_amount", String.format("%.2f", amount / 100.0));
        biz.addProperty("subject", "宁公寓缴费");
        try {
            // The sign parameter is the fixed word "stub" rather than an RSA2 signature computed
            // over the other parameters, so this string does not carry the signature that Alipay's
            // alipay.trade.app.pay interface checks before it accepts a payment.
            return "app_id=2088000000000000&biz_content=" + URLEncoder.encode(biz.toString(), "UTF-8")
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&version=1.0&sign=stub";
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The payment service's notice of a paid order: marks what it pays for. */
    static void paid(JsonObject order) {
        Store store = Store.get();
        String type = Store.str(order, "businessType");
        String orderId = Store.str(order, "orderId");
        String now = now();
        if ("1".equals(type)) {
            // 合同首付：房租、物业按周期，另有押金；缴费至开始日加一个周期
            JsonObject c = store.find("contracts", "contractId", orderId);
            c.addProperty("status", "3");
            long months = num(c, "limitPayDays");
            addBill(c, "4", num(c, "starandRent") * months, "1", "");
            addBill(c, "3", num(c, "starandProperty") * months, "1", "");
            addBill(c, "5", num(c, "deposit"), "1", "");
            String until = plusMonths(Store.str(c, "startTime") + " 12:00", (int) months);
            c.addProperty("payExpireTime", until);
            c.addProperty("propertyExpireTime", until);
        } else if ("4".equals(type)) {
            JsonObject clean = store.find("cleans", "cleanId", orderId);
            clean.addProperty("payStatus", "1");
            JsonObject c = store.find("contracts", "contractId", Store.str(clean, "contractId"));
            if (c != null) {
                addBill(c, "8", num(clean, "price"), "1", "");
            }
        } else {
            JsonObject o = store.find("billOrders", "orderId", orderId);
            o.addProperty("payStatus", "1");
            for (JsonObject bill : store.findAll("bills", "orderId", orderId)) {
                bill.addProperty("payStatus", "1");
                bill.addProperty("ctime", now);
                bill.addProperty("month", now.substring(5, 7));
            }
            JsonObject c = store.find("contracts", "contractId", Store.str(o, "contractId"));
            if ("2".equals(type)) {
                int months = (int) num(o, "months");
                c.addProperty("payExpireTime", plusMonths(Store.str(c, "payExpireTime"), months));
                c.addProperty("propertyExpireTime", plusMonths(Store.str(c, "propertyExpireTime"), months));
            } else {
                c.addProperty("waterFee", String.valueOf(num(c, "waterFee") + num(o, "waterFee")));
                c.addProperty("electricity", String.valueOf(num(c, "electricity") + num(o, "electricity")));
            }
        }
    }

    // 房租物业按合同自身的价格和周期计价；水电按所选金额充值。账单待支付，返回订单号
    private static String payBillByType(JsonObject data) {
        Store store = Store.get();
        JsonObject c = store.find("contracts", "contractId", Store.str(data, "contractId"));
        if (c == null || !"5".equals(Store.str(c, "status")) || !Store.str(c, "renterId").equals(Store.str(data, "renterId"))) {
            throw new ApiError("1", "合同不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderId", store.nextId("billOrders", "orderId"));
        o.addProperty("contractId", Store.str(c, "contractId"));
        o.addProperty("ctime", now());
        o.addProperty("payStatus", "0");
        String orderId = Store.str(o, "orderId");
        if (data.has("rentBill")) {
            String paidUntil = Store.str(c, "payExpireTime");
            if (paidUntil.length() >= 10 && paidUntil.substring(0, 10).compareTo(Store.str(c, "expireTime")) >= 0) {
                throw new ApiError("1", "已缴费至合同到期");
            }
            long months = num(c, "limitPayDays");
            long rent = num(c, "starandRent") * months;
            long property = num(c, "starandProperty") * months;
            addBill(c, "4", rent, "0", orderId);
            addBill(c, "3", property, "0", orderId);
            o.addProperty("businessType", "2");
            o.addProperty("months", String.valueOf(months));
            o.addProperty("totalFee", String.valueOf(rent + property));
        } else {
            long water = num(data, "waterFee");
            long ele = num(data, "electricity");
            if (water < 0 || ele < 0 || water + ele == 0) {
                throw new ApiError("1", "请选择充值金额");
            }
            if (water > 0) {
                addBill(c, "1", water, "0", orderId);
            }
            if (ele > 0) {
                addBill(c, "2", ele, "0", orderId);
            }
            o.addProperty("businessType", "3");
            o.addProperty("waterFee", String.valueOf(water));
            o.addProperty("electricity", String.valueOf(ele));
            o.addProperty("totalFee", String.valueOf(water + ele));
        }
        store.table("billOrders").add(o);
        return orderId;
    }

    // 租客本人合同的已付账单，itemType 10 为全部，按页返回
    private static JsonObject billList(Map<String, String> form) {
        Store store = Store.get();
        JsonObject c = store.find("contracts", "contractId", form.get("contractId"));
        if (c == null || !Store.str(c, "renterId").equals(form.get("renterId"))) {
            throw new ApiError("1", "合同不存在");
        }
        String itemType = form.get("itemType");
        JsonArray all = new JsonArray();
        for (JsonObject bill : store.findAll("bills", "contractId", form.get("contractId"))) {
            if ("1".equals(Store.str(bill, "payStatus")) && ("10".equals(itemType) || Store.str(bill, "itemType").equals(itemType))) {
                all.add(bill);
            }
        }
        int size = Integer.parseInt(form.get("pageSize"));
        int from = (Integer.parseInt(form.get("currentPage")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) {
            page.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("bills", page);
        data.addProperty("total", all.size());
        return data;
    }

    // 续租申请：待审核（0），房间进入续租中（rentState 1）
    private static void saveContinue(JsonObject data) {
        Store store = Store.get();
        JsonObject c = store.find("contracts", "contractId", Store.str(data, "oldContractId"));
        if (c == null || !"5".equals(Store.str(c, "status")) || !Store.str(c, "renterRoomId").equals(Store.str(data, "renterRoomId"))) {
            throw new ApiError("1", "合同不存在");
        }
        checkIdle(c);
        String last = Store.str(data, "lastContinueDate");
        String expire = Store.str(c, "expireTime");
        int months = (Integer.parseInt(last.substring(0, 4)) - Integer.parseInt(expire.substring(0, 4))) * 12
                + Integer.parseInt(last.substring(5, 7)) - Integer.parseInt(expire.substring(5, 7));
        JsonObject row = new JsonObject();
        row.addProperty("continueRentId", store.nextId("continueRents", "continueRentId"));
        row.addProperty("renterRoomId", Store.str(c, "renterRoomId"));
        row.addProperty("buildingId", Store.str(data, "buildingId"));
        row.addProperty("lastContinueDate", last);
        row.addProperty("month", String.valueOf(months));
        row.addProperty("limitPayDays", Store.str(data, "limitPayDays"));
        row.addProperty("newContractId", "");
        row.addProperty("oldContractId", Store.str(c, "contractId"));
        row.addProperty("processStatus", "0");
        row.addProperty("cloudContractCode", "");
        store.table("continueRents").add(row);
        c.addProperty("rentState", "1");
    }

    // 退租申请：待审核（0），房间进入退租中（rentState 2）；结算预付到期后的房租物业、押金和水电余额
    private static void applyRefund(String renterRoomId, String checkOutTimeStr) {
        Store store = Store.get();
        JsonObject c = liveContract(renterRoomId);
        checkIdle(c);
        JsonObject room = store.find("rooms", "roomId", Store.str(c, "roomId"));
        JsonObject type = store.find("roomTypes", "roomTypeId", Store.str(room, "roomTypeId"));
        JsonObject building = store.find("buildings", "buildingId", Store.str(type, "buildingId"));
        String checkOut = checkOutTimeStr.substring(0, 16);
        String paidUntil = Store.str(c, "payExpireTime");
        long days = paidUntil.length() == 0 ? 0 : (parse(paidUntil).getTime() - parse(checkOut).getTime()) / (24 * 60 * 60 * 1000);
        long months = Math.max(0, days / 30);
        long rent = num(c, "starandRent") * months;
        long property = num(c, "starandProperty") * months;
        long balance = num(c, "waterFee") + num(c, "electricity");
        long total = rent + property + num(c, "deposit") + balance;
        JsonObject row = new JsonObject();
        row.addProperty("refundRentId", store.nextId("refundRents", "refundRentId"));
        row.addProperty("renterRoomId", renterRoomId);
        row.addProperty("roomName", Store.str(room, "number"));
        row.addProperty("buildingId", Store.str(building, "buildingId"));
        row.addProperty("buildingName", Store.str(building, "buildingName"));
        row.addProperty("checkOutTime", checkOut);
        row.addProperty("isToday", checkOut.startsWith(now().substring(0, 10)) ? "1" : "0");
        row.addProperty("paymentStatus", paidUntil.compareTo(now()) < 0 ? "1" : "0");
        row.addProperty("processStatus", "0");
        row.addProperty("remark", "");
        row.addProperty("starandRent", Store.str(c, "starandRent"));
        row.addProperty("roomPirceBalance", String.valueOf(rent));
        row.addProperty("starandBalance", String.valueOf(balance));
        row.addProperty("refundRent", String.valueOf(rent));
        row.addProperty("refundDeposit", Store.str(c, "deposit"));
        row.addProperty("refundProperty", String.valueOf(property));
        row.addProperty("refundWater", Store.str(c, "waterFee"));
        row.addProperty("refundEle", Store.str(c, "electricity"));
        row.addProperty("otherCharge", "0");
        row.addProperty("shouldBeRefund", String.valueOf(total));
        row.addProperty("refundAmount", String.valueOf(total));
        row.addProperty("totalPriceBalance", String.valueOf(total));
        store.table("refundRents").add(row);
        c.addProperty("rentState", "2");
    }

    /** The signed (status 5) contract of a rented room. */
    private static JsonObject liveContract(String renterRoomId) {
        for (JsonObject c : Store.get().findAll("contracts", "renterRoomId", renterRoomId)) {
            if ("5".equals(Store.str(c, "status"))) {
                return c;
            }
        }
        throw new ApiError("1", "房间不存在");
    }

    // 续租中或退租中的房间不能再申请
    private static void checkIdle(JsonObject c) {
        String state = Store.str(c, "rentState");
        if (state.length() > 0 && !"0".equals(state)) {
            throw new ApiError("1", "该房间已在续租或退租中");
        }
    }

    // 只有待审核（0）的申请可以取消
    private static JsonObject pending(String table, String key, String id, String what) {
        JsonObject row = Store.get().find(table, key, id);
        if (row == null || !"0".equals(Store.str(row, "processStatus"))) {
            throw new ApiError("1", what + "申请已处理，不能取消");
        }
        return row;
    }

    private static void addBill(JsonObject c, String itemType, long cost, String payStatus, String orderId) {
        String now = now();
        JsonObject bill = new JsonObject();
        bill.addProperty("billId", Store.get().nextId("bills", "billId"));
        bill.addProperty("contractId", Store.str(c, "contractId"));
        bill.addProperty("renterId", Store.str(c, "renterId"));
        bill.addProperty("renterRoomId", Store.str(c, "renterRoomId"));
        bill.addProperty("itemType", itemType);
        bill.addProperty("costPrice", String.valueOf(cost));
        bill.addProperty("month", now.substring(5, 7));
        bill.addProperty("ctime", now);
        bill.addProperty("payStatus", payStatus);
        bill.addProperty("orderId", orderId);
        Store.get().table("bills").add(bill);
    }

    private static long num(JsonObject row, String key) {
        String value = Store.str(row, key);
        return value.length() == 0 ? 0 : Long.parseLong(value);
    }

    private static String now() {
        return new SimpleDateFormat(MINUTE).format(new Date());
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat(MINUTE).parse(time);
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String plusMonths(String time, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(time));
        calendar.add(Calendar.MONTH, months);
        return new SimpleDateFormat(MINUTE).format(calendar.getTime());
    }
}
