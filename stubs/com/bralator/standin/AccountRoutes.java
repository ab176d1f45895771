/*
 * Part of the API stand-in (see ApiStandIn): the account paths: Auth/ (sign-up, login, SMS codes, password recovery), User/updatePassword, push settings, Base/job, Base/clause.
 */
package com.bralator.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Random;

public final class AccountRoutes {

    /** A number may be sent a new code once this many milliseconds have passed. */
    private static final long RESEND_AFTER = 60_000;

    private final Random random = new Random();

    AccountRoutes(final ApiStandIn api) {
        // Stands for the SMS gateway: the code is kept and printed on the console.
        api.on("Auth/sendSms.json", call -> {
            String mobile = required(call, "mobile");
            if ("1".equals(call.param("is_check")) && user(api, mobile) != null) {
                throw new ApiStandIn.Refusal(4016, "该手机号已注册");
            }
            JsonObject last = lastCode(api, mobile);
            long now = System.currentTimeMillis();
            if (last != null && now - last.get("time").getAsLong() < RESEND_AFTER) {
                throw new ApiStandIn.Refusal(4013, "获取验证码过于频繁");
            }
            JsonObject code = new JsonObject();
            code.addProperty("mobile", mobile);
            code.addProperty("code", String.format("%06d", random.nextInt(1_000_000)));
            code.addProperty("time", now);
            api.records("sms_codes").add(code);
            System.out.println("[SMS] " + mobile + ": " + code.get("code").getAsString());
            return JsonNull.INSTANCE;
        });
        api.on("Auth/signup.json", call -> {
            String mobile = required(call, "mobile");
            if (user(api, mobile) != null) {
                throw new ApiStandIn.Refusal(4016, "该手机号已注册");
            }
            useCode(api, mobile, call.param("smscode"));
            JsonObject user = newUser(api, mobile, "驴友" + mobile.substring(mobile.length() - 4));
            user.addProperty("password", required(call, "password"));
            return signedIn(api, user);
        });
        api.on("Auth/login.json", call -> {
            JsonObject user = user(api, call.param("mobile"));
            if (user == null || !user.has("password")
                    || !user.get("password").getAsString().equals(call.param("password"))) {
                throw new ApiStandIn.Refusal(4002, "用户名或密码错误");
            }
            return signedIn(api, user);
        });
        api.on("Auth/qlogin.json", call -> {
            String mobile = required(call, "mobile");
            useCode(api, mobile, call.param("smscode"));
            return signedIn(api, registered(api, mobile));
        });
        api.on("Auth/otherLogin.json", call -> {
            String openid = required(call, "openid");
            JsonObject user = user(api, openid);
            if (user == null) {
                user = newUser(api, openid, call.param("nickname"));
                user.addProperty("platform", call.param("platform"));
                user.addProperty("sex", call.intParam("sex", 3));
                user.addProperty("icon", call.param("head_photo"));
            }
            return signedIn(api, user);
        });
        api.on("Auth/findPassword.json", call -> {
            String mobile = required(call, "mobile");
            useCode(api, mobile, call.param("smscode"));
            registered(api, mobile).addProperty("password", required(call, "new_password"));
            return JsonNull.INSTANCE;
        });
        api.on("User/updatePassword.json", call -> {
            JsonObject user = api.signedIn(call);
            if (!user.has("password") || !user.get("password").getAsString().equals(call.param("password"))) {
                throw new ApiStandIn.Refusal(4002, "原密码错误");
            }
            user.addProperty("password", required(call, "new_password"));
            return JsonNull.INSTANCE;
        });
        api.on("User/pushSeting.json", call -> pushSettings(api, api.signedIn(call)));
        api.on("User/setPushSeting.json", call -> {
            JsonObject settings = pushSettings(api, api.signedIn(call));
            String name = call.param("name");
            String value = call.param("value");
            if (!("mission".equals(name) || "activity".equals(name)) || !("1".equals(value) || "2".equals(value))) {
                throw new ApiStandIn.Refusal(4001, "参数错误");
            }
            settings.addProperty(name, Integer.parseInt(value));
            return JsonNull.INSTANCE;
        });
        api.on("Base/job.json", call -> api.records("jobs"));
        api.on("Base/clause.json", call -> api.data.get("clause"));
    }

    /** The code last sent to the number, or null: what the person at that phone would read. */
    public static String lastSmsCode(ApiStandIn api, String mobile) {
        synchronized (api) {
            JsonObject last = lastCode(api, mobile);
            return last == null ? null : last.get("code").getAsString();
        }
    }

    private static JsonObject lastCode(ApiStandIn api, String mobile) {
        JsonObject last = null;
        for (JsonElement record : api.records("sms_codes")) {
            if (record.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                last = record.getAsJsonObject();
            }
        }
        return last;
    }

    /** Checks the code against the last one sent to the number; a code serves once. */
    private static void useCode(ApiStandIn api, String mobile, String code) throws ApiStandIn.Refusal {
        JsonObject last = lastCode(api, mobile);
        if (last == null || last.has("used") || !last.get("code").getAsString().equals(code)) {
            throw new ApiStandIn.Refusal(4012, "验证码错误");
        }
        last.addProperty("used", true);
    }

    private static JsonObject user(ApiStandIn api, String account) {
        return account == null ? null : ApiStandIn.find(api.records("users"), "account", account);
    }

    /** A new user with the fields every user has, kept with the others. */
    private static JsonObject newUser(ApiStandIn api, String account, String nickname) {
        JsonArray users = api.records("users");
        int id = ApiStandIn.nextId(users);
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("account", account);
        user.addProperty("nickname", nickname);
        user.addProperty("name", nickname);
        user.addProperty("sex", 3);
        user.addProperty("age", 0);
        user.addProperty("lvNum", String.valueOf(100000 + id));
        user.addProperty("follow", 0);
        user.addProperty("fans", 0);
        JsonArray albums = new JsonArray();
        for (int i = 0; i < 4; i++) {
            albums.add("");
        }
        user.add("albums", albums);
        user.addProperty("tobePaidRed", false);
        user.addProperty("tobeEvaluatedRed", false);
        user.addProperty("newFansRed", false);
        users.add(user);
        return user;
    }

    private static JsonObject registered(ApiStandIn api, String mobile) throws ApiStandIn.Refusal {
        JsonObject user = user(api, mobile);
        if (user == null) {
            throw new ApiStandIn.Refusal(4002, "该手机号未注册");
        }
        return user;
    }

    /** The user as a login answers it: without the password, with a new token. */
    private static JsonObject signedIn(ApiStandIn api, JsonObject user) {
        JsonObject shown = ApiStandIn.shown(user);
        shown.addProperty("token", api.issueToken(user.get("account").getAsString()));
        return shown;
    }

    /** The user's push switches (1 on, 2 off), both on until the user changes one. */
    private static JsonObject pushSettings(ApiStandIn api, JsonObject user) {
        String account = user.get("account").getAsString();
        JsonArray all = api.records("push_settings");
        JsonObject settings = ApiStandIn.find(all, "account", account);
        if (settings == null) {
            settings = new JsonObject();
            settings.addProperty("account", account);
            settings.addProperty("mission", 1);
            settings.addProperty("activity", 1);
            all.add(settings);
        }
        return settings;
    }

    private static String required(ApiStandIn.Call call, String name) throws ApiStandIn.Refusal {
        String value = call.param(name);
        if (value == null || value.isEmpty()) {
            throw new ApiStandIn.Refusal(4001, "缺少参数 " + name);
        }
        return value;
    }
}
