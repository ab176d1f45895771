/*
 * Part of the API stand-in (see ApiStandIn): private guides and the mini-guide service (Guide/, Weidao/detail, order, orderInfo).
 * Records: "guides" (the app's PrivateGuide, with area_id, job_id, constellation_id and the day price "price"; the job and
 * constellation names are looked up in "jobs" and "constellations"), "constellations" {id, name} and "weidao" (the one
 * mini-guide service: the app's MiniGuide, with "days", the days ahead an order must start, and its other goods).
 * Orders of both go into OrderRoutes' "orders": a guide order (type 1) holds the number of people in "number" and the
 * days in "qty"; a mini-guide order (type 3) holds the days in "qty"; a user may try the mini guide once, for free.
 */
package com.bralator.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

final class GuideRoutes {

    /** The app's days are days of its time zone (LvggConstant.DEFULT_TIME_ZONE), sent as yyyy-M-d. */
    private static final ZoneId APP_ZONE = ZoneId.of("GMT+08:00");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final int DAY_SECONDS = 24 * 60 * 60;

    /** Order types, as the app's OrderType numbers them. */
    private static final int GUIDE = 1;
    private static final int MINI_GUIDE = 3;

    /** The kinds of mini-guide order (MiniGuideOrderActivity's "status"): bought, or the free try of five days. */
    private static final int BUY = 1;
    private static final int EXPERIENCE = 2;
    private static final int EXPERIENCE_DAYS = 5;

    GuideRoutes(final ApiStandIn api) {
        api.on("Guide/lists.json", call -> {
            JsonArray rows = new JsonArray();
            for (JsonElement record : api.records("guides")) {
                JsonObject guide = record.getAsJsonObject();
                if (guide.get("area_id").getAsInt() == call.intParam("area_id", 0) && matches(guide, call)) {
                    rows.add(shown(api, guide));
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("count", rows.size());
            result.addProperty("querytime", System.currentTimeMillis() / 1000);
            result.add("lists", ApiStandIn.page(rows, call));
            return result;
        });
        api.on("Guide/detail.json", call -> shown(api, guide(api, call)));
        api.on("Guide/job.json", call -> api.records("jobs"));
        api.on("Guide/constellation.json", call -> api.records("constellations"));
        api.on("Guide/orderInfo.json", call -> {
            JsonObject guide = guide(api, call);
            boolean car = guide.get("hasCar").getAsInt() == 1;
            JsonObject info = new JsonObject();
            info.add("id", guide.get("id"));
            info.addProperty("title", title(guide));
            info.addProperty("ordertime", System.currentTimeMillis() / 1000);
            info.add("price", guide.get("price"));
            info.addProperty("have_car", car ? 1 : 0);
            info.add("number", guide.get("peoples"));
            info.addProperty("carPrice", car ? guide.get("car_price").getAsFloat() : 0);
            return info;
        });
        api.on("Guide/order.json", call -> {
            // GuideOrderActivity reads 4020 as a token that is no longer valid.
            JsonObject user = user(api, call, 4020);
            JsonObject guide = guide(api, call);
            int number = call.intParam("number", 0);
            if (number < 1 || number > guide.get("peoples").getAsInt()) {
                throw new ApiStandIn.Refusal(4002, "服务人数有误");
            }
            long begin = day(call.param("begin_date"));
            long end = day(call.param("end_date"));
            if (end < begin) {
                throw new ApiStandIn.Refusal(4002, "结束日期不能早于开始日期");
            }
            int days = (int) ((end - begin) / DAY_SECONDS) + 1;
            boolean car = guide.get("hasCar").getAsInt() == 1;
            int carDays = 0;
            String carQty = call.param("car_qty");
            if (car && carQty != null && !carQty.trim().isEmpty()) {
                try {
                    carDays = Integer.parseInt(carQty.trim());
                } catch (NumberFormatException e) {
                    carDays = -1;
                }
                if (carDays < 0 || carDays > days) {
                    throw new ApiStandIn.Refusal(4002, "包车天数有误");
                }
            }
            float price = guide.get("price").getAsFloat();
            float carPrice = car ? guide.get("car_price").getAsFloat() : 0;
            JsonObject order = contact(call);
            order.addProperty("type", GUIDE);
            order.add("goodsId", guide.get("id"));
            order.addProperty("title", title(guide));
            order.add("icon", guide.get("icon"));
            order.addProperty("memo", number + "人 · " + days + "天" + (carDays > 0 ? " · 包车" + carDays + "天" : ""));
            order.addProperty("number", number);
            order.addProperty("qty", days);
            order.addProperty("days", days);
            order.addProperty("begin_date", begin);
            order.addProperty("end_date", end);
            order.addProperty("price", price);
            order.addProperty("have_car", car ? 1 : 0);
            order.addProperty("car_price", carPrice);
            order.addProperty("car_qty", carDays);
            order.addProperty("guide_total_price", price * days);
            order.addProperty("car_total_price", carPrice * carDays);
            order.addProperty("total_price", price * days + carPrice * carDays);
            return placed(api, user, order);
        });

        api.on("Weidao/detail.json", call -> {
            JsonObject user = user(api, call, 4005);
            JsonObject service = miniGuide(api).deepCopy();
            service.remove("days");
            service.addProperty("sales", service.get("sales").getAsInt() + miniGuideOrders(api, null));
            service.addProperty("status", miniGuideOrders(api, user) > 0 ? 1 : 0);
            JsonArray comments = CommentRoutes.listed(api, "Weidao", "0");
            service.addProperty("commentNum", comments.size());
            JsonArray single = new JsonArray();
            if (comments.size() > 0) {
                single.add(comments.get(0));
            }
            service.add("singleComment", single);
            return service;
        });
        api.on("Weidao/orderInfo.json", call -> {
            user(api, call, 4005);
            JsonObject service = miniGuide(api);
            JsonObject info = new JsonObject();
            info.addProperty("ordertime", System.currentTimeMillis() / 1000);
            info.add("days", service.get("days"));
            info.add("price", service.get("price"));
            return info;
        });
        api.on("Weidao/order.json", call -> {
            // MiniGuideOrderActivity sends the user to the login on 4001 and 4005, and reads 4020 as an order
            // that can't be placed any more.
            JsonObject user = user(api, call, 4005);
            JsonObject service = miniGuide(api);
            int kind = call.intParam("status", 0);
            if (kind != BUY && kind != EXPERIENCE) {
                throw new ApiStandIn.Refusal(4002, "订单类型有误");
            }
            if (kind == EXPERIENCE && miniGuideOrders(api, user) > 0) {
                throw new ApiStandIn.Refusal(4020, "免费体验只有一次");
            }
            long begin = day(call.param("begin_date"));
            long end = kind == EXPERIENCE ? begin + (EXPERIENCE_DAYS - 1) * DAY_SECONDS : day(call.param("end_date"));
            if (end < begin) {
                throw new ApiStandIn.Refusal(4002, "结束日期不能早于开始日期");
            }
            int days = (int) ((end - begin) / DAY_SECONDS) + 1;
            float price = kind == EXPERIENCE ? 0 : service.get("price").getAsFloat();
            JsonObject order = contact(call);
            order.addProperty("type", MINI_GUIDE);
            order.add("goodsId", service.get("id"));
            order.add("title", service.get("name"));
            order.add("icon", service.getAsJsonArray("albums").get(0));
            order.addProperty("memo", kind == EXPERIENCE ? "免费体验" : "购买");
            order.addProperty("qty", days);
            order.addProperty("days", days);
            order.addProperty("begin_date", begin);
            order.addProperty("end_date", end);
            order.addProperty("price", price);
            order.addProperty("total_price", price * days);
            return placed(api, user, order);
        });
    }

    /** Whether the guide passes the list's filters: sex 1/2, have_car 1 (has) / 2 (has not), age group, job, constellation. */
    private static boolean matches(JsonObject guide, ApiStandIn.Call call) {
        int sex = call.intParam("sex", 0);
        int car = call.intParam("have_car", 0);
        int age = call.intParam("age", 0);
        int job = call.intParam("job_id", 0);
        int constellation = call.intParam("constellation_id", 0);
        boolean hasCar = guide.get("hasCar").getAsInt() == 1;
        return (sex == 0 || guide.get("sex").getAsInt() == sex)
                && (car == 0 || (car == 1) == hasCar)
                && (age == 0 || ageGroup(guide) == age)
                && (job == 0 || guide.get("job_id").getAsInt() == job)
                && (constellation == 0 || guide.get("constellation_id").getAsInt() == constellation);
    }

    /** The age group of the app's age filter (R.array.age_group_id_array): 1 born in the 1960s ... 5 in the 2000s. */
    private static int ageGroup(JsonObject guide) {
        return (LocalDate.parse(guide.get("birthday").getAsString()).getYear() - 1950) / 10;
    }

    /** A guide as the app reads it, with the names of its job and constellation. */
    private static JsonObject shown(ApiStandIn api, JsonObject guide) {
        JsonObject shown = guide.deepCopy();
        JsonObject job = ApiStandIn.byId(api.records("jobs"), guide.get("job_id").getAsString());
        JsonObject constellation = ApiStandIn.byId(api.records("constellations"), guide.get("constellation_id").getAsString());
        shown.add("job", job == null ? null : job.get("name"));
        shown.add("constellation", constellation == null ? null : constellation.get("name"));
        return shown;
    }

    /** The guide of the call's id; refuses an unknown one. */
    private static JsonObject guide(ApiStandIn api, ApiStandIn.Call call) throws ApiStandIn.Refusal {
        JsonObject guide = ApiStandIn.byId(api.records("guides"), String.valueOf(call.param("id")));
        if (guide == null) {
            throw new ApiStandIn.Refusal(4001, "导游不存在");
        }
        return guide;
    }

    private static String title(JsonObject guide) {
        return "私人导游 · " + guide.get("nickname").getAsString();
    }

    private static JsonObject miniGuide(ApiStandIn api) {
        return api.records("weidao").get(0).getAsJsonObject();
    }

    /** The mini-guide orders of the user, or of everyone when user is null. */
    private static int miniGuideOrders(ApiStandIn api, JsonObject user) {
        int count = 0;
        for (JsonElement record : api.records("orders")) {
            JsonObject order = record.getAsJsonObject();
            if (order.has("type") && order.get("type").getAsInt() == MINI_GUIDE
                    && (user == null || order.get("account").equals(user.get("account")))) {
                count++;
            }
        }
        return count;
    }

    /** The signed-in user; a call without a valid token is refused with the code that its screen reads so. */
    private static JsonObject user(ApiStandIn api, ApiStandIn.Call call, int code) throws ApiStandIn.Refusal {
        try {
            return api.signedIn(call);
        } catch (ApiStandIn.Refusal refusal) {
            throw new ApiStandIn.Refusal(code, "登录已失效，请重新登录");
        }
    }

    /** A new order with the contact of the call (name, tel, wechat), each required. */
    private static JsonObject contact(ApiStandIn.Call call) throws ApiStandIn.Refusal {
        JsonObject order = new JsonObject();
        for (String field : new String[] {"name", "tel", "wechat"}) {
            String value = call.param(field);
            if (value == null || value.trim().isEmpty()) {
                throw new ApiStandIn.Refusal(4002, "请填写联系人信息");
            }
            order.addProperty(field, value.trim());
        }
        return order;
    }

    /** Places the order and answers its id under "id", as the order screens read it. */
    private static JsonObject placed(ApiStandIn api, JsonObject user, JsonObject order) {
        JsonObject result = new JsonObject();
        result.addProperty("id", OrderRoutes.place(api, user, order));
        return result;
    }

    /** A day sent by the app (yyyy-M-d) as epoch seconds of its start in the app's time zone. */
    private static long day(String text) throws ApiStandIn.Refusal {
        try {
            return LocalDate.parse(String.valueOf(text).trim(), DAY).atStartOfDay(APP_ZONE).toEpochSecond();
        } catch (DateTimeParseException e) {
            throw new ApiStandIn.Refusal(4002, "日期有误");
        }
    }
}
