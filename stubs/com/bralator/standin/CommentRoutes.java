/*
 * Part of the API stand-in (see ApiStandIn): the comment lists and new comments of every kind (notes, WiFi, places, group trips, mini guide, activities).
 * Each kind has <Kind>/commentList.json (firstRow, listRows, id) and <Kind>/saveComment.json (token, content, id),
 * with Kind one of Note, WiFi, Enjoy, FightTour, Weidao, Activity (CommentActivity's comment_sign 0-5). The mini guide
 * (Weidao) is one service: its comments are sent and listed without an id. Records: "comments"
 * {id, kind, target_id (the id of the note, WiFi, place, group trip or activity; 0 for Weidao), account, context,
 * date (epoch seconds)}; a comment is answered with its writer's icon, nickname, sex, birthday and address.
 */
package com.bralator.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CommentRoutes {

    private static final String[] KINDS = {"Note", "WiFi", "Enjoy", "FightTour", "Weidao", "Activity"};

    CommentRoutes(final ApiStandIn api) {
        for (final String kind : KINDS) {
            api.on(kind + "/commentList.json", call -> {
                JsonArray comments = listed(api, kind, target(api, kind, call));
                JsonObject result = new JsonObject();
                result.addProperty("count", comments.size());
                result.add("lists", ApiStandIn.page(comments, call));
                return result;
            });
            api.on(kind + "/saveComment.json", call -> {
                JsonObject user = api.signedIn(call);
                String target = target(api, kind, call);
                String content = call.param("content");
                if (content == null || content.trim().isEmpty()) {
                    throw new ApiStandIn.Refusal(4001, "请输入评论内容");
                }
                JsonArray comments = api.records("comments");
                JsonObject comment = new JsonObject();
                comment.addProperty("id", ApiStandIn.nextId(comments));
                comment.addProperty("kind", kind);
                comment.addProperty("target_id", Integer.parseInt(target));
                comment.add("account", user.get("account"));
                comment.addProperty("context", content);
                comment.addProperty("date", System.currentTimeMillis() / 1000);
                comments.add(comment);
                return JsonNull.INSTANCE;
            });
        }
    }

    /** The item the call is about: its id, checked where the stand-in keeps the items (places). */
    private static String target(ApiStandIn api, String kind, ApiStandIn.Call call) throws ApiStandIn.Refusal {
        if ("Weidao".equals(kind)) {
            return "0";
        }
        String id = call.param("id");
        try {
            Integer.parseInt(String.valueOf(id));
        } catch (NumberFormatException e) {
            throw new ApiStandIn.Refusal(4001, "缺少评论对象");
        }
        if ("Enjoy".equals(kind) && ApiStandIn.byId(api.records("enjoys"), id) == null) {
            throw new ApiStandIn.Refusal(5000, "地点不存在");
        }
        return id;
    }

    /** The comments on one item, newest first, each with its writer as others see them. */
    static JsonArray listed(ApiStandIn api, String kind, String target) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement record : api.records("comments")) {
            JsonObject comment = record.getAsJsonObject();
            if (kind.equals(comment.get("kind").getAsString()) && target.equals(comment.get("target_id").getAsString())) {
                found.add(comment);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject c) -> c.get("date").getAsLong())
                .thenComparingInt(c -> c.get("id").getAsInt()).reversed());
        JsonArray shown = new JsonArray();
        for (JsonObject comment : found) {
            JsonObject row = new JsonObject();
            row.add("id", comment.get("id"));
            row.add("context", comment.get("context"));
            row.add("date", comment.get("date"));
            JsonObject writer = ApiStandIn.find(api.records("users"), "account", comment.get("account").getAsString());
            if (writer != null) {
                for (String field : new String[] {"icon", "nickname", "sex", "birthday", "address"}) {
                    if (writer.has(field)) {
                        row.add(field, writer.get(field));
                    }
                }
            }
            shown.add(row);
        }
        return shown;
    }
}
