/*
 * Part of the API stand-in (see ApiStandIn): the Enjoy/ paths (places to enjoy and the discover feed), the search
 * words (Base/hot.json, Base/word.json) and the favourite places (User/myCollection.json).
 * Records: "enjoys" (a place: country_id, area_id = its city, trade_area_id, category_id and an optional
 * subcategory_id, the fields of dto.Enjoy, and sort, date and collectNum for the list's orders), "enjoy_categories"
 * (per country; parent_id 0 = a category of the home screen, else a child of one), "trade_areas" (per city),
 * "enjoy_votes" {account, enjoy_id, good_or_bad}, "enjoy_gone" {account, enjoy_id}, "enjoy_collections"
 * {account, enjoy_id, time}, "hot_words" {country_id, word, count; a search adds to its word}. A place's posiNum,
 * negaNum, goneNum and collectNum follow the votes, visits and collections. Its comments are in CommentRoutes.
 */
package com.bralator.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class EnjoyRoutes {

    /** The order fields of the list's sort options (values/enjoy.xml order_field_array, but "latLng"). */
    private static final List<String> ORDERS = Arrays.asList("sort", "posiNum", "date", "collectNum");

    EnjoyRoutes(final ApiStandIn api) {
        api.on("Enjoy/found.json", call -> {
            JsonArray inCity = new JsonArray();
            for (JsonElement found : api.records("found")) {
                if (found.getAsJsonObject().get("area_id").getAsString().equals(call.param("area_id"))) {
                    inCity.add(found);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("count", inCity.size());
            result.add("list", ApiStandIn.page(inCity, call));
            return result;
        });
        api.on("Enjoy/newLists.json", call -> {
            String area = call.param("area_id");
            String country = call.param("country_id");
            String category = call.param("category_id");
            String keywords = call.param("keywords");
            List<JsonObject> places = new ArrayList<>();
            for (JsonElement record : api.records("enjoys")) {
                JsonObject place = record.getAsJsonObject();
                if ((is(place, "area_id", area) || is(place, "trade_area_id", area))
                        && (country == null || is(place, "country_id", country))
                        && (category == null || is(place, "category_id", category) || is(place, "subcategory_id", category))
                        && (keywords == null || mentions(place, keywords))) {
                    places.add(place);
                }
            }
            places.sort(order(call));
            if (keywords != null && !keywords.trim().isEmpty() && call.intParam("firstRow", 0) == 0) {
                searched(api, country, keywords.trim());
            }
            JsonArray rows = new JsonArray();
            places.forEach(rows::add);
            JsonObject info = new JsonObject();
            info.addProperty("count", rows.size());
            info.add("lists", ApiStandIn.page(rows, call));
            JsonObject filter = new JsonObject();
            filter.add("classify", categories(api, country));
            filter.add("tradeArea", tradeAreas(api, area));
            JsonObject result = new JsonObject();
            result.add("selectList", filter);
            result.add("infoList", info);
            return result;
        });
        api.on("Enjoy/newDetail.json", call -> {
            JsonObject place = place(api, call);
            String account = api.accountOf(call.param("token"));
            JsonObject detail = place.deepCopy();
            detail.addProperty("evaluate", place.get("posiNum").getAsInt() + place.get("negaNum").getAsInt());
            JsonArray comments = CommentRoutes.listed(api, "Enjoy", place.get("id").getAsString());
            JsonArray first = new JsonArray();
            for (int i = 0; i < comments.size() && i < 3; i++) {
                first.add(comments.get(i));
            }
            detail.addProperty("commentCount", comments.size());
            detail.add("commentList", first);
            // 1 = the button is open to this user: not yet voted this way, not yet been there.
            JsonObject vote = mine(api.records("enjoy_votes"), account, place);
            detail.addProperty("is_good", vote != null && vote.get("good_or_bad").getAsInt() == 1 ? 0 : 1);
            detail.addProperty("is_bad", vote != null && vote.get("good_or_bad").getAsInt() == 2 ? 0 : 1);
            detail.addProperty("is_gone", mine(api.records("enjoy_gone"), account, place) == null ? 1 : 0);
            detail.addProperty("is_collection", mine(api.records("enjoy_collections"), account, place) == null ? 0 : 1);
            return detail;
        });
        // A vote, good (1) or bad (2); a user may change it. Answers the new count of that kind of vote.
        api.on("Enjoy/saveAssess.json", call -> {
            String account = api.signedIn(call).get("account").getAsString();
            JsonObject place = place(api, call);
            int goodOrBad = call.intParam("good_or_bad", 0);
            if (goodOrBad != 1 && goodOrBad != 2) {
                throw new ApiStandIn.Refusal(4001, "评价无效");
            }
            JsonArray votes = api.records("enjoy_votes");
            JsonObject vote = mine(votes, account, place);
            if (vote == null) {
                vote = record(account, place);
                votes.add(vote);
            } else if (vote.get("good_or_bad").getAsInt() == goodOrBad) {
                throw new ApiStandIn.Refusal(5000, "已经评价过了");
            } else {
                count(place, vote.get("good_or_bad").getAsInt() == 1 ? "posiNum" : "negaNum", -1);
            }
            vote.addProperty("good_or_bad", goodOrBad);
            return count(place, goodOrBad == 1 ? "posiNum" : "negaNum", 1);
        });
        // "I went there", once per user. Answers the new count.
        api.on("Enjoy/saveGone.json", call -> {
            String account = api.signedIn(call).get("account").getAsString();
            JsonObject place = place(api, call);
            JsonArray gone = api.records("enjoy_gone");
            if (mine(gone, account, place) != null) {
                throw new ApiStandIn.Refusal(5000, "已经去过了");
            }
            gone.add(record(account, place));
            return count(place, "goneNum", 1);
        });
        // Collects the place, or lets it go when it is collected already. Answers {is_collection: 1 or 0}.
        api.on("Enjoy/saveCollection.json", call -> {
            String account = api.signedIn(call).get("account").getAsString();
            JsonObject place = place(api, call);
            JsonArray collections = api.records("enjoy_collections");
            JsonObject collected = mine(collections, account, place);
            if (collected == null) {
                collected = record(account, place);
                collected.addProperty("time", System.currentTimeMillis() / 1000);
                collections.add(collected);
                count(place, "collectNum", 1);
            } else {
                collections.remove(collected);
                count(place, "collectNum", -1);
            }
            JsonObject result = new JsonObject();
            result.addProperty("is_collection", collections.contains(collected) ? 1 : 0);
            return result;
        });
        api.on("User/myCollection.json", call -> {
            String account = api.signedIn(call).get("account").getAsString();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement record : api.records("enjoy_collections")) {
                if (is(record.getAsJsonObject(), "account", account)) {
                    mine.add(record.getAsJsonObject());
                }
            }
            mine.sort(Comparator.comparingLong((JsonObject c) -> c.get("time").getAsLong()).reversed());
            JsonArray places = new JsonArray();
            for (JsonObject collected : mine) {
                JsonObject place = ApiStandIn.byId(api.records("enjoys"), collected.get("enjoy_id").getAsString());
                if (place != null) {
                    places.add(place);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("count", places.size());
            result.add("lists", ApiStandIn.page(places, call));
            return result;
        });
        // The most searched words of a country.
        api.on("Base/hot.json", call -> {
            List<JsonObject> words = new ArrayList<>();
            for (JsonElement record : api.records("hot_words")) {
                if (is(record.getAsJsonObject(), "country_id", call.param("area_id"))) {
                    words.add(record.getAsJsonObject());
                }
            }
            words.sort(Comparator.comparingInt((JsonObject w) -> w.get("count").getAsInt()).reversed());
            JsonArray hot = new JsonArray();
            for (int i = 0; i < words.size() && i < 10; i++) {
                hot.add(words.get(i).get("word"));
            }
            return hot;
        });
        // The words the search box suggests from: the names of the places and their categories.
        api.on("Base/word.json", call -> {
            Set<String> words = new LinkedHashSet<>();
            for (JsonElement place : api.records("enjoys")) {
                words.add(place.getAsJsonObject().get("name").getAsString());
            }
            for (JsonElement category : api.records("enjoy_categories")) {
                words.add(category.getAsJsonObject().get("name").getAsString());
            }
            JsonArray list = new JsonArray();
            words.forEach(list::add);
            return list;
        });
    }

    private static boolean is(JsonObject record, String field, String value) {
        JsonElement own = record.get(field);
        return value != null && own != null && !own.isJsonNull() && own.getAsString().equals(value);
    }

    private static boolean mentions(JsonObject place, String keywords) {
        for (String field : new String[] {"name", "koreaName", "memo", "area_address"}) {
            if (place.has(field) && place.get(field).getAsString().contains(keywords.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Nearest first when the call carries a position, else by the order field and type asked for. */
    private static Comparator<JsonObject> order(ApiStandIn.Call call) throws ApiStandIn.Refusal {
        if (call.param("lat") != null && call.param("lng") != null) {
            double lat;
            double lng;
            try {
                lat = Double.parseDouble(call.param("lat"));
                lng = Double.parseDouble(call.param("lng"));
            } catch (NumberFormatException e) {
                throw new ApiStandIn.Refusal(4001, "位置无效");
            }
            return Comparator.comparingDouble(p -> Math.pow(p.get("lat").getAsDouble() - lat, 2)
                    + Math.pow((p.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat)), 2));
        }
        String field = call.param("order_field") == null ? "sort" : call.param("order_field");
        if (!ORDERS.contains(field)) {
            throw new ApiStandIn.Refusal(4001, "排序无效");
        }
        Comparator<JsonObject> order = Comparator.comparingDouble(p -> p.get(field).getAsDouble());
        return "asc".equals(call.param("order_type")) ? order : order.reversed();
    }

    /** A search counts for its word among the country's hot words. */
    private static void searched(ApiStandIn api, String country, String word) {
        JsonArray words = api.records("hot_words");
        for (JsonElement record : words) {
            JsonObject hot = record.getAsJsonObject();
            if (is(hot, "country_id", country) && is(hot, "word", word)) {
                hot.addProperty("count", hot.get("count").getAsInt() + 1);
                return;
            }
        }
        JsonObject hot = new JsonObject();
        hot.addProperty("country_id", country);
        hot.addProperty("word", word);
        hot.addProperty("count", 1);
        words.add(hot);
    }

    /** The country's categories of the home screen, each with its children. */
    private static JsonArray categories(ApiStandIn api, String country) {
        JsonArray classify = new JsonArray();
        for (JsonElement record : api.records("enjoy_categories")) {
            JsonObject category = record.getAsJsonObject();
            if (is(category, "country_id", country) && is(category, "parent_id", "0")) {
                JsonObject option = option(category);
                option.add("list_icon", category.get("list_icon"));
                JsonArray children = new JsonArray();
                for (JsonElement other : api.records("enjoy_categories")) {
                    if (is(other.getAsJsonObject(), "country_id", country)
                            && is(other.getAsJsonObject(), "parent_id", category.get("id").getAsString())) {
                        children.add(option(other.getAsJsonObject()));
                    }
                }
                option.add("children", children);
                classify.add(option);
            }
        }
        return classify;
    }

    /** The trade areas of the city asked for, or of the city of the trade area asked for. */
    private static JsonArray tradeAreas(ApiStandIn api, String area) {
        JsonArray all = api.records("trade_areas");
        JsonObject picked = ApiStandIn.byId(all, String.valueOf(area));
        String city = picked == null ? area : picked.get("city_id").getAsString();
        JsonArray inCity = new JsonArray();
        for (JsonElement record : all) {
            if (is(record.getAsJsonObject(), "city_id", city)) {
                inCity.add(option(record.getAsJsonObject()));
            }
        }
        return inCity;
    }

    private static JsonObject option(JsonObject record) {
        JsonObject option = new JsonObject();
        option.add("id", record.get("id"));
        option.add("name", record.get("name"));
        return option;
    }

    private static JsonObject place(ApiStandIn api, ApiStandIn.Call call) throws ApiStandIn.Refusal {
        JsonObject place = ApiStandIn.byId(api.records("enjoys"), String.valueOf(call.param("id")));
        if (place == null) {
            throw new ApiStandIn.Refusal(5000, "地点不存在");
        }
        return place;
    }

    /** The account's record about the place, or null (also for no account). */
    private static JsonObject mine(JsonArray records, String account, JsonObject place) {
        for (JsonElement record : records) {
            JsonObject own = record.getAsJsonObject();
            if (is(own, "account", account) && is(own, "enjoy_id", place.get("id").getAsString())) {
                return own;
            }
        }
        return null;
    }

    private static JsonObject record(String account, JsonObject place) {
        JsonObject record = new JsonObject();
        record.addProperty("account", account);
        record.add("enjoy_id", place.get("id"));
        return record;
    }

    private static JsonElement count(JsonObject place, String field, int change) {
        place.addProperty(field, place.get(field).getAsInt() + change);
        return place.get(field);
    }
}
