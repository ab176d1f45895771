/*
 * Part of the API stand-in (see ApiStandIn): the trip-plan paths (Travel/, User/myTravel).
 * Destinations are kept per country, places per city and category; a plan (suggested ones have no
 * account, saved ones the account that saved them) keeps its days as the app sends them,
 * [{name, am: [place ids], pm: [...], night: [...]}], and is answered with each day expanded into
 * its places, am/pm/night as duration 1/2/3.
 */
package com.bralator.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class PlanRoutes {

    /** The most plans one account may keep (the app's ERROR_CODE_4010, "计划不能超过3个"). */
    private static final int MAX_PLANS = 3;

    private static final String[] PARTS = {"am", "pm", "night"};

    PlanRoutes(final ApiStandIn api) {
        api.on("Travel/targetLists.json", call ->
                list(matching(api.records("destinations"), "area_id", call.param("area_id")), call));
        api.on("Travel/detailLists.json", call -> {
            JsonArray suggested = new JsonArray();
            for (JsonElement record : matching(api.records("plans"), "target_id", call.param("target_id"))) {
                JsonObject plan = record.getAsJsonObject();
                if (!plan.has("account")) {
                    JsonObject shown = new JsonObject();
                    for (String field : new String[] {"id", "name", "url", "icon"}) {
                        shown.add(field, plan.get(field));
                    }
                    suggested.add(shown);
                }
            }
            return suggested;
        });
        api.on("Travel/newLists.json", call -> {
            JsonArray places = matching(api.records("plan_places"), "area_id", call.param("area_id"));
            if (call.param("category_id") != null) {
                places = matching(places, "category_id", call.param("category_id"));
            }
            return list(places, call);
        });
        api.on("Travel/newDetail.json", call -> {
            JsonObject plan = ApiStandIn.byId(api.records("plans"), String.valueOf(call.param("id")));
            if (plan == null) {
                throw new ApiStandIn.Refusal(5000, "行程不存在");
            }
            return info(api, plan);
        });
        api.on("User/myTravel.json", call -> {
            JsonArray mine = new JsonArray();
            for (JsonElement plan : owned(api, api.signedIn(call))) {
                mine.add(info(api, plan.getAsJsonObject()));
            }
            return mine;
        });
        api.on("Travel/save.json", call -> {
            JsonObject user = api.signedIn(call);
            String name = call.param("travel_name");
            if (name == null || name.trim().isEmpty()) {
                throw new ApiStandIn.Refusal(4001, "请输入行程名称");
            }
            JsonArray days = days(call.param("data"));
            JsonObject plan = ApiStandIn.byId(owned(api, user), String.valueOf(call.param("id")));
            if (plan == null) {
                // A new plan, also when the id is that of a suggested plan the user started from.
                if (owned(api, user).size() >= MAX_PLANS) {
                    throw new ApiStandIn.Refusal(4010, "计划不能超过3个");
                }
                JsonObject target = ApiStandIn.byId(api.records("destinations"), String.valueOf(call.param("target_id")));
                if (target == null) {
                    throw new ApiStandIn.Refusal(4001, "请选择目的地");
                }
                plan = new JsonObject();
                plan.addProperty("id", ApiStandIn.nextId(api.records("plans")));
                plan.add("account", user.get("account"));
                plan.add("target_id", target.get("id"));
                api.records("plans").add(plan);
            }
            plan.addProperty("name", name.trim());
            plan.add("data", days);
            return JsonNull.INSTANCE;
        });
        api.on("Travel/del.json", call -> {
            JsonObject plan = ApiStandIn.byId(owned(api, api.signedIn(call)), String.valueOf(call.param("id")));
            if (plan == null) {
                throw new ApiStandIn.Refusal(5000, "行程不存在");
            }
            api.records("plans").remove(plan);
            return JsonNull.INSTANCE;
        });
    }

    /** The records whose field has the value. */
    private static JsonArray matching(JsonArray records, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement record : records) {
            JsonElement own = record.getAsJsonObject().get(field);
            if (own != null && own.getAsString().equals(value)) {
                found.add(record);
            }
        }
        return found;
    }

    /** A list answer {count, querytime, lists} with one page of the rows. */
    private static JsonObject list(JsonArray rows, ApiStandIn.Call call) {
        JsonObject result = new JsonObject();
        result.addProperty("count", rows.size());
        result.addProperty("querytime", System.currentTimeMillis() / 1000);
        result.add("lists", ApiStandIn.page(rows, call));
        return result;
    }

    /** The plans saved by the user. */
    private static JsonArray owned(ApiStandIn api, JsonObject user) {
        return matching(api.records("plans"), "account", user.get("account").getAsString());
    }

    /** The days of a save request, which must be a JSON array of day objects. */
    private static JsonArray days(String data) throws ApiStandIn.Refusal {
        try {
            JsonArray days = JsonParser.parseString(String.valueOf(data)).getAsJsonArray();
            for (JsonElement day : days) {
                day.getAsJsonObject();
            }
            return days;
        } catch (RuntimeException e) {
            throw new ApiStandIn.Refusal(4001, "行程内容有误");
        }
    }

    /** A plan as the app reads it (dto PlanInfo): its days expanded into their places. */
    private static JsonObject info(ApiStandIn api, JsonObject plan) {
        JsonArray infoList = new JsonArray();
        for (JsonElement record : plan.getAsJsonArray("data")) {
            JsonObject day = record.getAsJsonObject();
            JsonArray places = new JsonArray();
            for (int part = 0; part < PARTS.length; part++) {
                JsonArray ids = day.getAsJsonArray(PARTS[part]);
                for (int i = 0; ids != null && i < ids.size(); i++) {
                    JsonObject place = ApiStandIn.byId(api.records("plan_places"), ids.get(i).getAsString());
                    if (place != null) {
                        JsonObject item = place.deepCopy();
                        item.addProperty("duration", part + 1);
                        places.add(item);
                    }
                }
            }
            infoList.add(places);
        }
        JsonObject target = ApiStandIn.byId(api.records("destinations"), plan.get("target_id").getAsString());
        JsonObject info = new JsonObject();
        info.add("id", plan.get("id"));
        info.add("name", plan.get("name"));
        info.addProperty("days", infoList.size());
        info.add("infoList", infoList);
        info.add("target_id", plan.get("target_id"));
        info.add("target_name", target == null ? JsonNull.INSTANCE : target.get("name"));
        return info;
    }
}
