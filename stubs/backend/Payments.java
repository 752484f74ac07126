// Backend stand-in: the payment service's notice of a paid order (called in-process by the
// payment stand-in). The order string is key=value pairs; its out_trade_no (also inside
// biz_content) names the order.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Payments {

    /** Marks the order and what it pays for paid; returns its number ("" when the string names none). */
    public static String paid(String orderInfo) {
        String orderNo = "";
        try {
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String key = pair.substring(0, eq);
                String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (key.equals("out_trade_no")) {
                    orderNo = value;
                } else if (key.equals("biz_content")) {
                    orderNo = Store.str(JsonParser.parseString(value).getAsJsonObject(), "out_trade_no");
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        synchronized (Store.class) {
            JsonObject order = Store.get().find("orders", "orderNo", orderNo);
            if (order != null) {
                order.addProperty("payStatus", "1");
                BillsApi.paid(order);
            }
        }
        return orderNo;
    }
}
