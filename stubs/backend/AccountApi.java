// Backend stand-in: the endpoints of login and the renter's own data.
package backend;

import com.google.gson.JsonObject;

import java.util.Map;

class AccountApi {

    static void register(Map<String, Route> routes) {
        routes.put("/app/service/user/login", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                return login(ctx.data());
            }
        });
        routes.put("/app/service/user/get_user_info", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                JsonObject renter = Store.get().find("renters", "renterId", form.get("userId"));
                if (renter == null) {
                    throw new ApiError("1", "用户不存在");
                }
                JsonObject info = new JsonObject();
                for (String key : new String[]{"renterId", "phone", "nick", "name", "cardNo", "frontPhoto", "reversePhoto"}) {
                    info.addProperty(key, Store.str(renter, key));
                }
                info.addProperty("headportrait", Store.str(renter, "avatar"));
                info.addProperty("status", Store.str(renter, "state"));
                return info;
            }
        });
    }

    // 手机号与密码相符才登录；已绑定另一台设备时返回 11，否则绑定本设备及推送号
    private static JsonObject login(JsonObject query) {
        JsonObject renter = Store.get().find("renters", "phone", Store.str(query, "phone"));
        if (renter == null || !Store.str(renter, "password").equals(Store.str(query, "password"))) {
            throw new ApiError("1", "手机号或密码错误");
        }
        String deviceId = Store.str(query, "deviceId");
        String bound = Store.str(renter, "deviceId");
        if (deviceId.length() > 0 && bound.length() > 0 && !deviceId.equals(bound)) {
            throw new ApiError("11", "该账号已在其他设备上登录");
        }
        if (deviceId.length() > 0) {
            renter.addProperty("deviceId", deviceId);
        }
        if (Store.str(query, "deviceToken").length() > 0) {
            renter.addProperty("deviceToken", Store.str(query, "deviceToken"));
            renter.addProperty("ispush", "1");
        }
        return loginData(renter);
    }

    /** The renter as the login answers read it. */
    static JsonObject loginData(JsonObject renter) {
        JsonObject data = new JsonObject();
        for (String key : new String[]{"phone", "password", "renterId", "name", "state", "cardNo"}) {
            data.addProperty(key, Store.str(renter, key));
        }
        return data;
    }
}
