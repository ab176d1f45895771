/*
 * Part of the API stand-in (see ApiStandIn): travel notes, news and practical tools (Note/, TopLine/, Tool/).
 * Records: "notes" (a travel note: country_id, account = its author, uri, title, date (epoch seconds), browseCnt,
 * posiNum, collectNum and its sections infoList [{title, memo, uriList [two names, "" for none]}]), "note_likes" and
 * "note_collections" {account, note_id}, "top_lines" (headlines: uri, title, type = 1-based index of the app's
 * news_type_array, context = the page's URL, date), "tools" (practical-info topics per country: icon, title, uri,
 * memo, infoList [{title, context, uri}]). A note is answered with its author's icon and nickname, its comment count
 * (the "Note" records of "comments", see CommentRoutes) and, to a signed-in reader, whether they like (islike) and
 * collect (iscollect / is_collection) it: 1 yes, 2 no. Reading a note counts a view. Like and collect toggle and
 * answer the new count in cnt. Comments of notes are in CommentRoutes.
 */
package com.bralator.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

final class ContentRoutes {

    /** The order fields of the notes' sort popup (TravelNotesActivity). */
    private static final List<String> NOTE_ORDERS = Arrays.asList("date", "posiNum", "collectNum", "commentNum", "browseCnt");

    ContentRoutes(final ApiStandIn api) {
        api.on("Note/lists.json", call -> {
            String field = call.param("order_field") == null ? "date" : call.param("order_field");
            if (!NOTE_ORDERS.contains(field)) {
                throw new ApiStandIn.Refusal(4001, "排序无效");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement record : api.records("notes")) {
                if (is(record.getAsJsonObject(), "country_id", call.param("country_id"))) {
                    rows.add(row(api, record.getAsJsonObject()));
                }
            }
            Comparator<JsonObject> order = Comparator.comparingLong(n -> n.get(field).getAsLong());
            order = order.thenComparingLong(n -> n.get("date").getAsLong());
            rows.sort("asc".equals(call.param("order_type")) ? order : order.reversed());
            return list(rows, call);
        });
        api.on("Note/detail.json", call -> {
            JsonObject note = note(api, call);
            note.addProperty("browseCnt", note.get("browseCnt").getAsInt() + 1);
            String account = api.accountOf(call.param("token"));
            JsonObject detail = row(api, note);
            detail.remove("date");
            detail.remove("browseCnt");
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            day.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            detail.addProperty("dateTime", day.format(new Date(note.get("date").getAsLong() * 1000L)));
            detail.add("infoList", note.get("infoList"));
            detail.add("username", note.get("account"));
            detail.addProperty("islike", mine(api.records("note_likes"), account, note) == null ? 2 : 1);
            detail.addProperty("iscollect", mine(api.records("note_collections"), account, note) == null ? 2 : 1);
            return detail;
        });
        // Likes the note, or takes the like back. Answers {islike, cnt = the note's likes}.
        api.on("Note/saveAssess.json", call -> {
            int on = toggle(api, call, "note_likes", "posiNum");
            JsonObject result = new JsonObject();
            result.addProperty("islike", on);
            result.add("cnt", note(api, call).get("posiNum"));
            return result;
        });
        // Collects the note, or lets it go. Answers {is_collection, cnt = the note's collections}.
        api.on("Note/saveCollection.json", call -> {
            int on = toggle(api, call, "note_collections", "collectNum");
            JsonObject result = new JsonObject();
            result.addProperty("is_collection", on);
            result.add("cnt", note(api, call).get("collectNum"));
            return result;
        });
        api.on("TopLine/lists.json", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement record : api.records("top_lines")) {
                rows.add(record.getAsJsonObject());
            }
            rows.sort(Comparator.comparingLong((JsonObject n) -> n.get("date").getAsLong()).reversed());
            return list(rows, call);
        });
        api.on("Tool/lists.json", call -> {
            JsonArray topics = new JsonArray();
            for (JsonElement record : api.records("tools")) {
                JsonObject tool = record.getAsJsonObject();
                if (is(tool, "country_id", call.param("country_id"))) {
                    JsonObject shown = new JsonObject();
                    for (String key : new String[] {"id", "icon", "title"}) {
                        shown.add(key, tool.get(key));
                    }
                    topics.add(shown);
                }
            }
            return topics;
        });
        api.on("Tool/detail.json", call -> {
            JsonObject tool = ApiStandIn.byId(api.records("tools"), String.valueOf(call.param("id")));
            if (tool == null) {
                throw new ApiStandIn.Refusal(5000, "信息不存在");
            }
            JsonObject detail = tool.deepCopy();
            detail.remove("country_id");
            return detail;
        });
    }

    private static boolean is(JsonObject record, String field, String value) {
        JsonElement own = record.get(field);
        return value != null && own != null && !own.isJsonNull() && own.getAsString().equals(value);
    }

    /** {count, lists: the page of the rows the call asks for}. */
    private static JsonObject list(List<JsonObject> rows, ApiStandIn.Call call) {
        JsonArray all = new JsonArray();
        rows.forEach(all::add);
        JsonObject result = new JsonObject();
        result.addProperty("count", all.size());
        result.add("lists", ApiStandIn.page(all, call));
        return result;
    }

    private static JsonObject note(ApiStandIn api, ApiStandIn.Call call) throws ApiStandIn.Refusal {
        JsonObject note = ApiStandIn.byId(api.records("notes"), String.valueOf(call.param("id")));
        if (note == null) {
            throw new ApiStandIn.Refusal(5000, "游记不存在");
        }
        return note;
    }

    /** A note as the list shows it: with its author's icon and nickname and its comment count. */
    private static JsonObject row(ApiStandIn api, JsonObject note) {
        JsonObject row = new JsonObject();
        for (String key : new String[] {"id", "uri", "title", "date", "browseCnt", "posiNum", "collectNum"}) {
            row.add(key, note.get(key));
        }
        JsonObject author = ApiStandIn.find(api.records("users"), "account", note.get("account").getAsString());
        if (author != null) {
            row.add("icon", author.get("icon"));
            row.add("nickname", author.get("nickname"));
        }
        int comments = 0;
        for (JsonElement record : api.records("comments")) {
            JsonObject comment = record.getAsJsonObject();
            if (is(comment, "kind", "Note") && is(comment, "target_id", note.get("id").getAsString())) {
                comments++;
            }
        }
        row.addProperty("commentNum", comments);
        return row;
    }

    /** The account's record about the note, or null (also for no account). */
    private static JsonObject mine(JsonArray records, String account, JsonObject note) {
        for (JsonElement record : records) {
            JsonObject own = record.getAsJsonObject();
            if (is(own, "account", account) && is(own, "note_id", note.get("id").getAsString())) {
                return own;
            }
        }
        return null;
    }

    /** Adds the signed-in user's record about the note, or removes it, moving the note's count; 1 = now on, 2 = off. */
    private static int toggle(ApiStandIn api, ApiStandIn.Call call, String kind, String count) throws ApiStandIn.Refusal {
        String account = api.signedIn(call).get("account").getAsString();
        JsonObject note = note(api, call);
        JsonArray records = api.records(kind);
        JsonObject own = mine(records, account, note);
        if (own == null) {
            own = new JsonObject();
            own.addProperty("account", account);
            own.add("note_id", note.get("id"));
            records.add(own);
            note.addProperty(count, note.get(count).getAsInt() + 1);
            return 1;
        }
        records.remove(own);
        note.addProperty(count, note.get(count).getAsInt() - 1);
        return 2;
    }
}
