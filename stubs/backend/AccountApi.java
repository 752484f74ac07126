// Backend stand-in: the endpoints of register, login, SMS codes (sent to SMS_OUTBOX) and the renter's own data.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountApi {
    /** The stand-in's SMS outbox: each sent message as {phone, text}, oldest first. */
    public static final List<String[]> SMS_OUTBOX = new ArrayList<String[]>();
    private static final long CODE_LIFE = 5 * 60 * 1000L;
    private static final Random RANDOM = new Random();

    static void register(Map<String, Route> routes) {
        routes.put("/app/service/user/getverifycode", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                sendCode(form.get("mobileNo"));
                return null;
            }
        });
        routes.put("/app/service/user/register", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                return register(ctx.data());
            }
        });
        routes.put("/app/service/user/code_login", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                return codeLogin(ctx.data());
            }
        });
        routes.put("/app/service/user/find_password", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                JsonObject query = ctx.data();
                JsonObject renter = Store.get().find("renters", "phone", Store.str(query, "phone"));
                if (renter == null) {
                    throw new ApiError("1", "该手机号未注册");
                }
                useCode(query);
                renter.addProperty("password", Store.str(query, "password"));
                return null;
            }
        });
        routes.put("/upload_form2", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                if (!ctx.files.containsKey("file")) {
                    throw new ApiError("1", "没有上传文件");
                }
                return ctx.files.get("file");
            }
        });
        routes.put("/app/service/user/update", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                JsonObject query = ctx.data();
                JsonObject renter = Store.get().find("renters", "renterId", Store.str(query, "renterId"));
                if (renter == null) {
                    throw new ApiError("1", "用户不存在");
                }
                // 只改传来的字段；头像存为 avatar
                if (query.has("headportrait")) {
                    renter.addProperty("avatar", Store.str(query, "headportrait"));
                }
                if (query.has("nick")) {
                    renter.addProperty("nick", Store.str(query, "nick"));
                }
                return null;
            }
        });
        routes.put("/app/service/feedback/add", new Route() {
            @Override
            public Object handle(Map<String, String> form, Exchange ctx) {
                JsonObject query = ctx.data();
                JsonObject row = new JsonObject();
                row.addProperty("feedbackId", Store.get().nextId("feedbacks", "feedbackId"));
                for (String key : new String[]{"renterId", "phone", "content"}) {
                    row.addProperty(key, Store.str(query, key));
                }
                Store.get().table("feedbacks").add(row);
                return null;
            }
        });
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

    // 为手机号生成验证码，经短信发件箱"发出"（日志和 SMS_OUTBOX），不放进应答
    private static void sendCode(String phone) {
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            throw new ApiError("1", "手机号码格式不对");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject row = Store.get().find("verifyCodes", "phone", phone);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("phone", phone);
            Store.get().table("verifyCodes").add(row);
        }
        row.addProperty("code", code);
        row.addProperty("expireAt", String.valueOf(System.currentTimeMillis() + CODE_LIFE));
        String text = "您的验证码是" + code + "，5分钟内有效。";
        synchronized (SMS_OUTBOX) {
            SMS_OUTBOX.add(new String[]{phone, text});
        }
        System.out.println("SMS to " + phone + ": " + text);
    }

    // 注册、验证码登录、找回密码共用一个验证码；用过即作废
    private static void useCode(JsonObject query) {
        JsonObject row = Store.get().find("verifyCodes", "phone", Store.str(query, "phone"));
        if (row == null || !Store.str(row, "code").equals(Store.str(query, "verifyCode"))
                || Long.parseLong(Store.str(row, "expireAt")) < System.currentTimeMillis()) {
            throw new ApiError("1", "验证码错误或已过期");
        }
        Store.get().table("verifyCodes").remove(row);
    }

    private static JsonObject register(JsonObject query) {
        Store store = Store.get();
        String phone = Store.str(query, "phone");
        if (store.find("renters", "phone", phone) != null) {
            throw new ApiError("1", "该手机号已注册");
        }
        useCode(query);
        JsonObject renter = new JsonObject();
        renter.addProperty("renterId", store.nextId("renters", "renterId"));
        for (String key : new String[]{"nick", "avatar", "name", "cardNo", "frontPhoto", "reversePhoto", "deviceId", "deviceToken"}) {
            renter.addProperty(key, "");
        }
        renter.addProperty("phone", phone);
        renter.addProperty("password", Store.str(query, "password"));
        renter.addProperty("state", "0");
        renter.addProperty("ispush", "0");
        store.table("renters").add(renter);
        return null;
    }

    // 验证码登录：换了设备也能登录，并改绑到这台设备
    private static JsonObject codeLogin(JsonObject query) {
        JsonObject renter = Store.get().find("renters", "phone", Store.str(query, "phone"));
        if (renter == null) {
            throw new ApiError("1", "该手机号未注册");
        }
        useCode(query);
        bind(renter, query);
        return loginData(renter);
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
        bind(renter, query);
        return loginData(renter);
    }

    private static void bind(JsonObject renter, JsonObject query) {
        String deviceId = Store.str(query, "deviceId");
        if (deviceId.length() > 0) {
            renter.addProperty("deviceId", deviceId);
        }
        if (Store.str(query, "deviceToken").length() > 0) {
            renter.addProperty("deviceToken", Store.str(query, "deviceToken"));
            renter.addProperty("ispush", "1");
        }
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
