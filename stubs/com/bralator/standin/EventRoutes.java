/*
 * Part of the API stand-in (see ApiStandIn): events and tasks (Activity/, Mission/, User/myActivity, myMission, furtherMission).
 *
 * Records (seed.json): "activities" (an event in the keys of dto.Activity plus area_id = its city, price,
 * address, notice (the sign-up form's notes) and agreement_url; a seed event gives its start as "startsIn",
 * days from now, turned into "time" here), "activity_members" (who signed up for which event, with qty
 * seats; a sign-up through Activity/order.json adds one and places an unpaid order through OrderRoutes),
 * "tasks" (a task in the keys of dto.Task plus area_id and memo; "startsIn" / "endsIn" days from now become
 * "start" / "end"), "task_checkpoints" (the places of a task, in the keys of dto.TaskRequire, with task_id),
 * "task_members" (who took which task, done once Mission/success.json found every photo) and
 * "task_photos" (the uploaded photo of a member at a checkpoint).
 * An event is open (status 1) until it starts, a task (status 1) between its start and end.
 */
package com.bralator.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

final class EventRoutes {

    private static final long DAY = 24 * 3600L;
    /** Task results are published this many days after the task ends. */
    private static final long RESULT_AFTER = 3 * DAY;
    /** The app's own limit on seats in one sign-up (ActivityOrderActivity offers 1 to 20). */
    private static final int MAX_QTY = 20;

    private final ApiStandIn api;

    EventRoutes(final ApiStandIn api) {
        this.api = api;
        long hour = now() / 3600 * 3600;
        for (JsonElement record : api.records("activities")) {
            JsonObject event = record.getAsJsonObject();
            event.addProperty("time", hour + event.get("startsIn").getAsLong() * DAY);
        }
        for (JsonElement record : api.records("tasks")) {
            JsonObject task = record.getAsJsonObject();
            task.addProperty("start", hour + task.get("startsIn").getAsLong() * DAY);
            task.addProperty("end", hour + task.get("endsIn").getAsLong() * DAY);
        }

        api.on("Activity/lists.json", call -> {
            String city = String.valueOf(call.intParam("area_id", 0));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement record : api.records("activities")) {
                JsonObject event = record.getAsJsonObject();
                if (event.get("area_id").getAsString().equals(city)) {
                    rows.add(shown(event));
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject e) -> e.get("time").getAsLong()).reversed());
            return list(rows, call);
        });
        api.on("Activity/detail.json", call -> {
            JsonObject event = event(call.param("id"));
            JsonObject shown = shown(event);
            JsonArray users = new JsonArray();
            for (String account : memberAccounts(event)) {
                JsonObject user = ApiStandIn.find(api.records("users"), "account", account);
                if (user != null) {
                    users.add(ApiStandIn.shown(user));
                }
            }
            shown.add("infoList", users);
            return shown;
        });
        api.on("Activity/entry.json", call -> {
            JsonObject event = event(call.param("id"));
            JsonObject form = new JsonObject();
            form.add("id", event.get("id"));
            form.add("title", event.get("name"));
            form.addProperty("orderTime", now());
            form.add("dateTime", event.get("time"));
            form.add("address", event.get("address"));
            form.add("price", event.get("price"));
            form.add("memo", event.get("notice"));
            form.add("agreement_url", event.get("agreement_url"));
            return form;
        });
        api.on("Activity/order.json", call -> {
            JsonObject user = api.signedIn(call);
            JsonObject event = event(call.param("id"));
            int qty = call.intParam("qty", 0);
            if (qty < 1 || qty > MAX_QTY) {
                throw new ApiStandIn.Refusal(4001, "报名人数不对");
            }
            if (blank(call.param("name")) || blank(call.param("tel")) || blank(call.param("wechat"))) {
                throw new ApiStandIn.Refusal(4001, "请填写姓名、手机号和微信号");
            }
            if (event.get("time").getAsLong() <= now() || seatsLeft(event) < qty) {
                throw new ApiStandIn.Refusal(4020, "活动已结束或名额不足");
            }
            float price = event.get("price").getAsFloat();
            JsonObject order = new JsonObject();
            order.addProperty("type", 4);
            order.add("goodsId", event.get("id"));
            order.add("title", event.get("name"));
            order.add("icon", event.get("uri"));
            order.add("address", event.get("address"));
            order.add("memo", event.get("notice"));
            order.add("agreement_url", event.get("agreement_url"));
            order.addProperty("price", price);
            order.addProperty("qty", qty);
            order.addProperty("total_price", price * qty);
            order.addProperty("name", call.param("name").trim());
            order.addProperty("tel", call.param("tel").trim());
            order.addProperty("wechat", call.param("wechat").trim());
            int id = OrderRoutes.place(api, user, order);
            // The order of an event is dated by the event's start (PayActivity and the order view show it).
            order.add("dateTime", event.get("time"));
            JsonObject member = new JsonObject();
            member.add("activity_id", event.get("id"));
            member.add("account", user.get("account"));
            member.addProperty("qty", qty);
            member.addProperty("order_id", id);
            api.records("activity_members").add(member);
            JsonObject result = new JsonObject();
            result.addProperty("id", id);
            return result;
        });
        api.on("Activity/entryList.json", call -> {
            JsonObject me = api.signedIn(call);
            JsonArray users = new JsonArray();
            for (String account : memberAccounts(event(call.param("id")))) {
                JsonObject user = ApiStandIn.find(api.records("users"), "account", account);
                if (user != null) {
                    JsonObject shown = ApiStandIn.shown(user);
                    shown.addProperty("status", follows(me, account) ? 2 : 1);
                    users.add(shown);
                }
            }
            return users;
        });
        api.on("User/myActivity.json", call -> {
            JsonObject me = api.signedIn(call);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement record : api.records("activities")) {
                JsonObject event = record.getAsJsonObject();
                if (memberAccounts(event).contains(me.get("account").getAsString())) {
                    JsonObject row = new JsonObject();
                    row.add("id", event.get("id"));
                    row.add("uri", event.get("uri"));
                    row.add("memo", event.get("memo"));
                    row.addProperty("status", 0);
                    row.add("time", event.get("time"));
                    row.addProperty("leftSeat", seatsLeft(event));
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject e) -> e.get("time").getAsLong()).reversed());
            return rows.isEmpty() ? JsonNull.INSTANCE : list(rows, call);
        });

        api.on("Mission/lists.json", call -> {
            String city = String.valueOf(call.intParam("area_id", 0));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement record : api.records("tasks")) {
                JsonObject task = record.getAsJsonObject();
                if (task.get("area_id").getAsString().equals(city)) {
                    rows.add(shownTask(task));
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject t) -> t.get("time").getAsLong()).reversed());
            return list(rows, call);
        });
        api.on("Mission/info.json", call -> shownTask(task(call.param("id"))));
        api.on("Mission/detail.json", call -> {
            JsonObject me = api.signedIn(call);
            JsonObject task = task(call.param("id"));
            if (taskMember(task, me) == null) {
                if (!open(task)) {
                    throw new ApiStandIn.Refusal(4013, "任务不在进行中");
                }
                JsonObject member = new JsonObject();
                member.add("task_id", task.get("id"));
                member.add("account", me.get("account"));
                member.addProperty("done", false);
                api.records("task_members").add(member);
            }
            return checkpoints(task);
        });
        api.on("Mission/detailSuccess.json", call -> {
            JsonObject me = api.signedIn(call);
            JsonObject task = task(call.param("id"));
            if (taskMember(task, me) == null) {
                throw new ApiStandIn.Refusal(4001, "请先接任务");
            }
            JsonObject checkpoint = null;
            for (JsonElement record : checkpoints(task)) {
                if (record.getAsJsonObject().get("id").getAsString().equals(call.param("detail_id"))) {
                    checkpoint = record.getAsJsonObject();
                }
            }
            if (checkpoint == null) {
                throw new ApiStandIn.Refusal(4001, "打卡点不存在");
            }
            String img = call.param("img");
            if (img == null || !api.uploads.containsKey(img)) {
                throw new ApiStandIn.Refusal(4001, "图片未上传");
            }
            JsonObject photo = photo(me, checkpoint);
            if (photo == null) {
                photo = new JsonObject();
                photo.add("task_id", task.get("id"));
                photo.add("detail_id", checkpoint.get("id"));
                photo.add("account", me.get("account"));
                api.records("task_photos").add(photo);
            }
            photo.addProperty("img", img);
            return JsonNull.INSTANCE;
        });
        api.on("Mission/success.json", call -> {
            JsonObject me = api.signedIn(call);
            JsonObject task = task(call.param("id"));
            JsonObject member = taskMember(task, me);
            if (member == null) {
                throw new ApiStandIn.Refusal(4001, "请先接任务");
            }
            boolean all = true;
            for (JsonElement checkpoint : checkpoints(task)) {
                all &= photo(me, checkpoint.getAsJsonObject()) != null;
            }
            if (all) {
                member.addProperty("done", true);
            }
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            day.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            JsonObject result = new JsonObject();
            result.addProperty("all_success", all);
            result.addProperty("memo", day.format(new Date((task.get("end").getAsLong() + RESULT_AFTER) * 1000)));
            return result;
        });
        api.on("User/myMission.json", call -> {
            JsonObject me = api.signedIn(call);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement record : api.records("tasks")) {
                JsonObject task = record.getAsJsonObject();
                if (taskMember(task, me) != null) {
                    rows.add(myTask(task));
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject t) -> t.get("time").getAsLong()).reversed());
            return rows.isEmpty() ? JsonNull.INSTANCE : list(rows, call);
        });
        api.on("User/furtherMission.json", call -> {
            String city = String.valueOf(call.intParam("area_id", 0));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement record : api.records("tasks")) {
                JsonObject task = record.getAsJsonObject();
                if (task.get("area_id").getAsString().equals(city) && task.get("start").getAsLong() > now()) {
                    rows.add(myTask(task));
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject t) -> t.get("time").getAsLong()));
            return rows.isEmpty() ? JsonNull.INSTANCE : list(rows, call);
        });
    }

    /** An event as the app gets it: seats and status worked out from the sign-ups. */
    private JsonObject shown(JsonObject event) {
        JsonObject shown = new JsonObject();
        for (String field : new String[] {"id", "name", "uri", "memo", "rule", "context", "time", "allNum"}) {
            shown.add(field, event.get(field));
        }
        int taken = event.get("allNum").getAsInt() - seatsLeft(event);
        shown.add("number", event.get("allNum"));
        shown.addProperty("attendNum", taken);
        shown.addProperty("memberNum", taken);
        shown.addProperty("leftSeat", seatsLeft(event));
        shown.addProperty("status", event.get("time").getAsLong() > now() ? 1 : 0);
        return shown;
    }

    private int seatsLeft(JsonObject event) {
        int taken = 0;
        for (JsonElement record : api.records("activity_members")) {
            JsonObject member = record.getAsJsonObject();
            if (member.get("activity_id").equals(event.get("id"))) {
                taken += member.has("qty") ? member.get("qty").getAsInt() : 1;
            }
        }
        return Math.max(0, event.get("allNum").getAsInt() - taken);
    }

    /** The accounts signed up for the event, each once, in the order they signed up. */
    private List<String> memberAccounts(JsonObject event) {
        List<String> accounts = new ArrayList<>();
        for (JsonElement record : api.records("activity_members")) {
            JsonObject member = record.getAsJsonObject();
            String account = member.get("account").getAsString();
            if (member.get("activity_id").equals(event.get("id")) && !accounts.contains(account)) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    private boolean follows(JsonObject me, String account) {
        for (JsonElement record : api.records("follows")) {
            JsonObject follow = record.getAsJsonObject();
            if (follow.get("account").equals(me.get("account")) && follow.get("user_name").getAsString().equals(account)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject event(String id) throws ApiStandIn.Refusal {
        JsonObject event = id == null ? null : ApiStandIn.byId(api.records("activities"), id);
        if (event == null) {
            throw new ApiStandIn.Refusal(4001, "活动不存在");
        }
        return event;
    }

    private JsonObject task(String id) throws ApiStandIn.Refusal {
        JsonObject task = id == null ? null : ApiStandIn.byId(api.records("tasks"), id);
        if (task == null) {
            throw new ApiStandIn.Refusal(4001, "任务不存在");
        }
        return task;
    }

    private static boolean open(JsonObject task) {
        long now = now();
        return task.get("start").getAsLong() <= now && now < task.get("end").getAsLong();
    }

    /** A task as the list and the detail get it; the distances are seconds from now (negative once passed). */
    private static JsonObject shownTask(JsonObject task) {
        JsonObject shown = new JsonObject();
        for (String field : new String[] {"id", "title", "uri", "albums", "rule", "context", "memo"}) {
            shown.add(field, task.get(field));
        }
        shown.addProperty("status", open(task) ? 1 : 0);
        shown.addProperty("startDistance", task.get("start").getAsLong() - now());
        shown.addProperty("endDistance", task.get("end").getAsLong() - now());
        shown.add("time", task.get("start"));
        return shown;
    }

    /** A task as "my tasks" lists it (dto.MyTask). */
    private static JsonObject myTask(JsonObject task) {
        JsonObject row = new JsonObject();
        for (String field : new String[] {"id", "uri", "memo", "albums"}) {
            row.add(field, task.get(field));
        }
        row.addProperty("startDistance", task.get("start").getAsLong() - now());
        row.addProperty("endDistance", task.get("end").getAsLong() - now());
        row.add("time", task.get("start"));
        return row;
    }

    private JsonArray checkpoints(JsonObject task) {
        JsonArray found = new JsonArray();
        for (JsonElement record : api.records("task_checkpoints")) {
            if (record.getAsJsonObject().get("task_id").equals(task.get("id"))) {
                found.add(record);
            }
        }
        return found;
    }

    private JsonObject taskMember(JsonObject task, JsonObject user) {
        for (JsonElement record : api.records("task_members")) {
            JsonObject member = record.getAsJsonObject();
            if (member.get("task_id").equals(task.get("id")) && member.get("account").equals(user.get("account"))) {
                return member;
            }
        }
        return null;
    }

    private JsonObject photo(JsonObject user, JsonObject checkpoint) {
        for (JsonElement record : api.records("task_photos")) {
            JsonObject photo = record.getAsJsonObject();
            if (photo.get("detail_id").equals(checkpoint.get("id")) && photo.get("account").equals(user.get("account"))) {
                return photo;
            }
        }
        return null;
    }

    private static JsonObject list(List<JsonObject> rows, ApiStandIn.Call call) {
        JsonArray all = new JsonArray();
        rows.forEach(all::add);
        JsonObject list = new JsonObject();
        list.addProperty("count", rows.size());
        list.add("lists", ApiStandIn.page(all, call));
        return list;
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
