/*
 * Part of the API stand-in (see ApiStandIn): orders (User/orderDetail, myOrder, orderCancel,
 * orderBack, orderAssess) and WiFi rental (WiFi/). Every order screen places its order through
 * place(), so all orders live in the records "orders", each with its owner's account.
 * WiFi products are the records "wifis", one per country (area_id), each with its rental plans in
 * infoList ({id, name, days, currentPrice, price, time, infoList = the pick-up/return places}).
 * Nothing here marks an order paid: payment answers come only from the Alipay / WeChat stand-ins.
 * WeChat's order service (/pay/unifiedorder, which lvgg.server points here) only makes a prepay id.
 */
package com.bralator.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the order endpoints from the shared "orders" records. place() adds an unpaid order with a
 * new id, the owner's account and its times; the other handlers look an order up by its id and its
 * account. orderBack moves an order in state 2 or 3 to refunding. orderAssess moves an order from
 * 2 to 3, stores the review and, for a WiFi order with text, also adds a product comment.
 * orderCancel removes an order in state 1, 3 or 5. myOrder filters by type and dataType, sorts
 * newest first by ordertime and then by id, and maps each order to a list row. WiFi plans are
 * found by id across every product's infoList.
 */
final class OrderRoutes {

    /** Order states, as the app's OrderStatus numbers them. */
    static final int UNPAID = 1;
    static final int UNASSESS = 2;
    static final int ASSESS = 3;
    static final int REFUNDING = 4;
    static final int REFUNDED = 5;

    /** Order types, as the app's OrderType numbers them. */
    static final int WIFI = 2;

    /** The app's time (LvggConstant.DEFULT_TIME_ZONE): dates are days there. */
    private static final ZoneId ZONE = ZoneId.of("+08:00");

    /** The error the order screens show as error_order: the order can't be taken or changed so. */
    static final int ORDER_ERROR = 4020;

    OrderRoutes(final ApiStandIn api) {
        api.onPath("/pay/unifiedorder", call -> {
            Matcher tradeNo = Pattern.compile("<out_trade_no>([^<]+)</out_trade_no>").matcher(String.valueOf(call.text));
            String answer = tradeNo.find() ? "<return_code>SUCCESS</return_code><result_code>SUCCESS</result_code>"
                    + "<prepay_id>wx" + tradeNo.group(1) + "</prepay_id>" : "<return_code>FAIL</return_code>";
            return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><xml>" + answer + "</xml>").getBytes(StandardCharsets.UTF_8);
        });
        api.on("User/orderDetail.json", call -> owned(api, call));
        api.on("User/myOrder.json", call -> {
            JsonObject user = api.signedIn(call);
            int type = call.intParam("type", 0);
            int status = call.intParam("dataType", 0);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement record : api.records("orders")) {
                JsonObject order = record.getAsJsonObject();
                if (order.get("account").equals(user.get("account"))
                        && (type == 0 || order.get("type").getAsInt() == type)
                        && (status == 0 || order.get("status").getAsInt() == status)) {
                    mine.add(order);
                }
            }
            mine.sort(Comparator.comparingLong((JsonObject o) -> o.get("ordertime").getAsLong())
                    .thenComparingInt(o -> o.get("id").getAsInt()).reversed());
            JsonArray rows = new JsonArray();
            for (JsonObject order : mine) {
                rows.add(row(order));
            }
            JsonObject result = new JsonObject();
            result.addProperty("count", rows.size());
            result.addProperty("querytime", System.currentTimeMillis() / 1000);
            result.add("lists", ApiStandIn.page(rows, call));
            return result;
        });
        // Cancels an unpaid order; a paid and rated or a refunded one is deleted the same way.
        api.on("User/orderCancel.json", call -> {
            JsonObject user = api.signedIn(call);
            JsonObject order = ApiStandIn.byId(api.records("orders"), call.param("id"));
            if (order == null || !order.get("account").equals(user.get("account"))
                    || !isOneOf(order, UNPAID, ASSESS, REFUNDED)) {
                throw new ApiStandIn.Refusal(ORDER_ERROR, "订单状态已变化");
            }
            api.records("orders").remove(order);
            return JsonNull.INSTANCE;
        });
        api.on("User/orderBack.json", call -> {
            JsonObject order = owned(api, call);
            String reason = call.param("reason");
            if (reason == null || reason.trim().isEmpty()) {
                throw new ApiStandIn.Refusal(4001, "请选择退款原因");
            }
            if (!isOneOf(order, UNASSESS, ASSESS)) {
                throw new ApiStandIn.Refusal(ORDER_ERROR, "订单未付款或已在退款");
            }
            order.addProperty("status", REFUNDING);
            order.addProperty("refund_reason", reason);
            if (call.param("remark") != null) {
                order.addProperty("refund_remark", call.param("remark"));
            }
            return JsonNull.INSTANCE;
        });
        api.on("User/orderAssess.json", call -> {
            JsonObject user = api.signedIn(call);
            JsonObject order = owned(api, call);
            int goodOrBad = call.intParam("good_or_bad", 0);
            if (goodOrBad != 1 && goodOrBad != 2) {
                throw new ApiStandIn.Refusal(4001, "请选择好评或差评");
            }
            if (!isOneOf(order, UNASSESS)) {
                throw new ApiStandIn.Refusal(ORDER_ERROR, "该订单不能评价");
            }
            JsonArray imgs = new JsonArray();
            if (call.param("imgs") != null) {
                for (String img : call.param("imgs").split(",")) {
                    if (!api.uploads.containsKey(img)) {
                        throw new ApiStandIn.Refusal(4001, "图片未上传");
                    }
                    imgs.add(img);
                }
            }
            JsonObject assess = new JsonObject();
            assess.addProperty("good_or_bad", goodOrBad);
            if (call.param("content") != null) {
                assess.addProperty("content", call.param("content"));
            }
            assess.add("imgs", imgs);
            order.add("assess", assess);
            order.addProperty("status", ASSESS);
            // A WiFi review is also a comment on the WiFi product.
            if (order.get("type").getAsInt() == WIFI && call.param("content") != null && order.has("wifi_id")) {
                JsonArray comments = api.records("comments");
                JsonObject comment = new JsonObject();
                comment.addProperty("id", ApiStandIn.nextId(comments));
                comment.addProperty("kind", "WiFi");
                comment.add("target_id", order.get("wifi_id"));
                comment.add("account", user.get("account"));
                comment.addProperty("context", call.param("content"));
                comment.addProperty("date", System.currentTimeMillis() / 1000);
                comments.add(comment);
            }
            return JsonNull.INSTANCE;
        });

        api.on("WiFi/info.json", call -> {
            JsonObject wifi = ApiStandIn.find(api.records("wifis"), "area_id", String.valueOf(call.param("area_id")));
            if (wifi == null) {
                throw new ApiStandIn.Refusal(4001, "该国家暂无WiFi租赁");
            }
            JsonObject shown = wifi.deepCopy();
            shown.remove("area_id");
            JsonArray comments = CommentRoutes.listed(api, "WiFi", wifi.get("id").getAsString());
            shown.addProperty("commentNum", comments.size());
            JsonArray first = new JsonArray();
            if (comments.size() > 0) {
                first.add(comments.get(0));
            }
            shown.add("singleComment", first);
            return shown;
        });
        api.on("WiFi/detail.json", call -> {
            JsonObject plan = plan(api, call.param("id"));
            JsonObject detail = new JsonObject();
            detail.add("id", plan.get("id"));
            detail.add("title", plan.get("name"));
            detail.addProperty("ordertime", System.currentTimeMillis() / 1000);
            detail.add("price", plan.get("price"));
            detail.add("take_place", plan.get("infoList"));
            detail.add("back_place", plan.get("infoList"));
            return detail;
        });
        api.on("WiFi/order.json", call -> {
            JsonObject user = api.signedIn(call);
            JsonObject plan = plan(api, call.param("id"));
            int qty = call.intParam("qty", 0);
            if (qty < 1 || qty > 7) {
                throw new ApiStandIn.Refusal(ORDER_ERROR, "租用数量为1到7台");
            }
            LocalDate begin = date(call.param("begin_date"));
            LocalDate end = date(call.param("end_date"));
            if (begin.isBefore(LocalDate.now(ZONE)) || end.isBefore(begin.plusDays(2))) {
                throw new ApiStandIn.Refusal(ORDER_ERROR, "租用日期有误，至少租用3天");
            }
            for (String field : new String[] {"name", "tel"}) {
                if (call.param(field) == null || call.param(field).trim().isEmpty()) {
                    throw new ApiStandIn.Refusal(ORDER_ERROR, "请填写联系人");
                }
            }
            String take = call.param("take_place");
            String back = call.param("back_place");
            JsonArray places = plan.getAsJsonArray("infoList");
            if (!places.contains(new JsonPrimitive(String.valueOf(take))) || !places.contains(new JsonPrimitive(String.valueOf(back)))) {
                throw new ApiStandIn.Refusal(ORDER_ERROR, "请选择取机和还机地点");
            }
            JsonObject wifi = wifiOf(api, plan);
            int days = (int) (end.toEpochDay() - begin.toEpochDay() + 1);
            float price = plan.get("price").getAsFloat();
            JsonObject order = new JsonObject();
            order.addProperty("type", WIFI);
            order.add("goodsId", plan.get("id"));
            order.add("wifi_id", wifi.get("id"));
            order.add("title", plan.get("name"));
            order.add("icon", wifi.getAsJsonArray("albums").get(0));
            order.addProperty("memo", begin + " 至 " + end);
            order.addProperty("price", price);
            order.addProperty("qty", qty);
            order.addProperty("days", days);
            order.addProperty("total_price", price * qty * days);
            order.addProperty("begin_date", seconds(begin));
            order.addProperty("end_date", seconds(end));
            order.addProperty("wifi_take_place_name", take);
            order.addProperty("wifi_back_place_name", back);
            order.addProperty("name", call.param("name"));
            order.addProperty("tel", call.param("tel"));
            order.addProperty("remark", call.param("remark"));
            JsonObject result = new JsonObject();
            result.addProperty("order_id", place(api, user, order));
            return result;
        });
    }

    /**
     * Stores a new order of the signed-in user, to be paid; answers its id. The order holds the
     * fields of the app's PayInfo / OrderInfo (title, total_price, qty, begin_date, ...) and its type
     * (OrderType index). My orders lists it with: goodsId (the id of what was ordered), icon, title
     * as name, memo (else the dates), price (else total_price), qty (else number) and days (else
     * counted from begin_date to end_date). The user gets the to-pay red dot.
     */
    static int place(ApiStandIn api, JsonObject user, JsonObject order) {
        int id = ApiStandIn.nextId(api.records("orders"));
        order.addProperty("id", id);
        order.addProperty("account", user.get("account").getAsString());
        order.addProperty("status", UNPAID);
        order.addProperty("ordertime", System.currentTimeMillis() / 1000);
        order.addProperty("dateTime", System.currentTimeMillis() / 1000);
        order.addProperty("tradeNo", "LV" + System.currentTimeMillis() + id);
        api.records("orders").add(order);
        user.addProperty("tobePaidRed", true);
        return id;
    }

    /** The order of the call's id, when it is the signed-in user's; refuses others. */
    static JsonObject owned(ApiStandIn api, ApiStandIn.Call call) throws ApiStandIn.Refusal {
        JsonObject user = api.signedIn(call);
        JsonObject order = ApiStandIn.byId(api.records("orders"), call.param("id"));
        if (order == null || !order.get("account").equals(user.get("account"))) {
            throw new ApiStandIn.Refusal(4001, "订单不存在");
        }
        return order;
    }

    private static boolean isOneOf(JsonObject order, int... states) {
        int status = order.get("status").getAsInt();
        for (int state : states) {
            if (status == state) {
                return true;
            }
        }
        return false;
    }

    /** An order as My orders shows it (the app's MyOrderInfo). */
    private static JsonObject row(JsonObject order) {
        JsonObject row = new JsonObject();
        row.add("order_id", order.get("id"));
        row.addProperty("goodsId", order.has("goodsId") ? order.get("goodsId").getAsInt() : 0);
        row.add("icon", order.get("icon"));
        row.add("name", order.get("title"));
        row.addProperty("memo", order.has("memo") ? order.get("memo").getAsString() : dates(order));
        row.add("price", order.has("price") ? order.get("price") : order.get("total_price"));
        row.add("qty", order.has("qty") ? order.get("qty") : order.get("number"));
        row.addProperty("days", order.has("days") ? order.get("days").getAsInt() : days(order));
        row.add("status", order.get("status"));
        row.add("total_price", order.get("total_price"));
        row.add("type", order.get("type"));
        return row;
    }

    private static String dates(JsonObject order) {
        if (!order.has("begin_date")) {
            return "";
        }
        return day(order.get("begin_date").getAsLong()) + " 至 " + day(order.get("end_date").getAsLong());
    }

    private static int days(JsonObject order) {
        if (!order.has("begin_date") || !order.has("end_date")) {
            return 1;
        }
        return (int) (day(order.get("end_date").getAsLong()).toEpochDay() - day(order.get("begin_date").getAsLong()).toEpochDay() + 1);
    }

    private static LocalDate day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZONE).toLocalDate();
    }

    private static long seconds(LocalDate day) {
        return day.atStartOfDay(ZONE).toEpochSecond();
    }

    /** A date as the WiFi order form sends it: yyyy-M-d. */
    private static LocalDate date(String text) throws ApiStandIn.Refusal {
        try {
            return LocalDate.parse(String.valueOf(text).trim(), DateTimeFormatter.ofPattern("yyyy-M-d"));
        } catch (DateTimeParseException e) {
            throw new ApiStandIn.Refusal(ORDER_ERROR, "请选择租用日期");
        }
    }

    /** The WiFi rental plan of this id. */
    private static JsonObject plan(ApiStandIn api, String id) throws ApiStandIn.Refusal {
        for (JsonElement wifi : api.records("wifis")) {
            JsonObject plan = ApiStandIn.byId(wifi.getAsJsonObject().getAsJsonArray("infoList"), String.valueOf(id));
            if (plan != null) {
                return plan;
            }
        }
        throw new ApiStandIn.Refusal(4001, "没有这个WiFi套餐");
    }

    private static JsonObject wifiOf(ApiStandIn api, JsonObject plan) {
        for (JsonElement wifi : api.records("wifis")) {
            if (wifi.getAsJsonObject().getAsJsonArray("infoList").contains(plan)) {
                return wifi.getAsJsonObject();
            }
        }
        throw new IllegalStateException("plan without a product");
    }
}
