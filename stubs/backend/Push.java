// Backend stand-in: pushes to a renter's device through the push stand-in's delivery point,
// as the push service would (only when the renter has push on and a registration id).
package backend;

import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

public class Push {

    /** A notification message with the extras the app reads: messageType and message. */
    public static UMessage message(String title, String text, int messageType, String message) {
        UMessage msg = new UMessage();
        msg.msg_id = String.valueOf(System.nanoTime());
        msg.title = title;
        msg.text = text;
        msg.ticker = title;
        msg.extra.put("messageType", String.valueOf(messageType));
        msg.extra.put("message", message);
        return msg;
    }

    /** Returns whether the message reached a registered device. */
    public static boolean toRenter(String renterId, UMessage msg) {
        String token;
        synchronized (Store.class) {
            JsonObject renter = Store.get().find("renters", "renterId", renterId);
            if (renter == null || !"1".equals(Store.str(renter, "ispush"))) {
                return false;
            }
            token = Store.str(renter, "deviceToken");
        }
        return PushAgent.deliver(token, msg);
    }
}
