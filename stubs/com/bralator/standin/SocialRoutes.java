/*
 * Part of the API stand-in (see ApiStandIn): group trips, members and follows (FightTour/, Fans/, User/otherInfo, myFollow, myFans, myFightTour, IM/detail, IM/users).
 *
 * Records (seed.json): "joints" (group-trip posts in the keys of dto.Joint, plus "account" of the
 * author; a seed post gives its start as "startsIn", days from today, turned into "date" here),
 * "joint_members" (who signed up for which post, with the message), "follows" (account follows
 * user_name; EventRoutes reads them too) and "group_members" (who is in which chat group at start:
 * the Easemob stand-in's groups are seeded from them and hold the members from then on). The
 * users' follow / fans counts are worked out from "follows" at start and kept up to date by
 * Fans/follow.json.
 */
package com.bralator.standin;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

final class SocialRoutes {

    /** The app shows and sends dates in this zone (LvggConstant.DEFULT_TIME_ZONE). */
    private static final TimeZone ZONE = TimeZone.getTimeZone("GMT+08:00");
    private static final long DAY = 24 * 3600L;

    private final ApiStandIn api;

    SocialRoutes(final ApiStandIn api) {
        this.api = api;
        for (JsonElement record : api.records("joints")) {
            JsonObject joint = record.getAsJsonObject();
            if (joint.has("startsIn")) {
                joint.addProperty("date", today() + joint.get("startsIn").getAsLong() * DAY);
            }
        }
        countFollows();
        for (JsonElement record : api.records("group_members")) {
            JsonObject member = record.getAsJsonObject();
            EMGroup group = chatGroup(member.get("group_id").getAsString());
            synchronized (EMGroupManager.getInstance()) {
                group.getMembers().add(member.get("account").getAsString());
            }
        }

        api.on("FightTour/lists.json", call -> {
            int type = call.intParam("type", 0);
            long now = now();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement record : api.records("joints")) {
                JsonObject joint = record.getAsJsonObject();
                long start = joint.get("date").getAsLong();
                boolean before = start > now;
                boolean travelling = !before && now < start + joint.get("days").getAsLong() * DAY;
                if (type == 0 || (type == 1 && before) || (type == 2 && travelling)) {
                    rows.add(shown(joint, null));
                }
            }
            String field = call.param("order_field");
            if (!"date".equals(field) && !"memberNum".equals(field)) {
                field = "dateTime";
            }
            final String orderField = field;
            Comparator<JsonObject> order = Comparator.comparingLong(j -> j.get(orderField).getAsLong());
            order = order.thenComparingInt(j -> j.get("id").getAsInt());
            rows.sort("asc".equals(call.param("order_type")) ? order : order.reversed());
            return list(rows, call);
        });
        api.on("FightTour/detail.json", call -> {
            JsonObject joint = joint(call.param("id"));
            JsonObject viewer = ApiStandIn.find(api.records("users"), "account", String.valueOf(api.accountOf(call.param("token"))));
            JsonObject shown = shown(joint, viewer);
            shown.add("comments", comments(joint));
            return shown;
        });
        api.on("FightTour/entry.json", call -> {
            JsonObject result = new JsonObject();
            result.addProperty("userinfo", complete(api.signedIn(call)));
            return result;
        });
        api.on("FightTour/add.json", call -> {
            JsonObject user = api.signedIn(call);
            long start;
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                format.setTimeZone(ZONE);
                format.setLenient(false);
                start = format.parse(String.valueOf(call.param("start_time"))).getTime() / 1000;
            } catch (ParseException e) {
                throw new ApiStandIn.Refusal(4001, "出发日期不对");
            }
            if (start < today()) {
                throw new ApiStandIn.Refusal(4001, "出发日期不能早于今天");
            }
            int days = call.intParam("days", 0);
            if (days < 1 || blank(call.param("way")) || blank(call.param("content"))) {
                throw new ApiStandIn.Refusal(4001, "请填写路线、天数和介绍");
            }
            JsonArray albums = new JsonArray();
            for (String img : String.valueOf(call.param("imgs")).split(",")) {
                if (!img.isEmpty()) {
                    if (!api.uploads.containsKey(img)) {
                        throw new ApiStandIn.Refusal(4001, "图片未上传：" + img);
                    }
                    albums.add(img);
                }
            }
            if (albums.size() == 0) {
                throw new ApiStandIn.Refusal(4001, "请至少上传一张照片");
            }
            JsonArray joints = api.records("joints");
            JsonObject joint = new JsonObject();
            joint.addProperty("id", ApiStandIn.nextId(joints));
            joint.addProperty("uid", user.get("id").getAsInt());
            joint.addProperty("account", user.get("account").getAsString());
            joint.add("icon", user.get("icon"));
            joint.add("nickname", user.get("nickname"));
            joint.add("sex", user.get("sex"));
            joint.addProperty("date", start);
            joint.addProperty("days", days);
            joint.addProperty("route", call.param("way").trim());
            joint.addProperty("memo", call.param("content").trim());
            joint.add("albums", albums);
            joint.addProperty("f_address", call.param("address") == null ? "" : call.param("address"));
            joint.addProperty("dateTime", now());
            joints.add(joint);
            return JsonNull.INSTANCE;
        });
        api.on("FightTour/join.json", call -> {
            JsonObject user = api.signedIn(call);
            JsonObject joint = joint(call.param("id"));
            String account = user.get("account").getAsString();
            if (account.equals(joint.get("account").getAsString())) {
                throw new ApiStandIn.Refusal(4001, "不能报名自己发布的拼游");
            }
            if (member(joint, account)) {
                throw new ApiStandIn.Refusal(4001, "您已报名这个拼游");
            }
            if (blank(call.param("msg"))) {
                throw new ApiStandIn.Refusal(4001, "请填写报名留言");
            }
            JsonObject member = new JsonObject();
            member.add("joint_id", joint.get("id"));
            member.addProperty("account", account);
            member.addProperty("msg", call.param("msg").trim());
            member.addProperty("time", now());
            api.records("joint_members").add(member);
            return JsonNull.INSTANCE;
        });
        api.on("User/myFightTour.json", call -> {
            JsonObject user = api.signedIn(call);
            String account = user.get("account").getAsString();
            boolean published = call.intParam("type", 1) == 1;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement record : api.records("joints")) {
                JsonObject joint = record.getAsJsonObject();
                if (published ? account.equals(joint.get("account").getAsString()) : member(joint, account)) {
                    rows.add(shown(joint, user));
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject j) -> j.get("dateTime").getAsLong()).reversed());
            return list(rows, call);
        });

        api.on("User/otherInfo.json", call -> {
            JsonObject user = user(call.param("user_name"));
            JsonObject viewer = ApiStandIn.find(api.records("users"), "account", String.valueOf(api.accountOf(call.param("token"))));
            JsonObject shown = ApiStandIn.shown(user);
            shown.addProperty("status", viewer != null && follows(viewer, user) ? 2 : 1);
            return shown;
        });
        api.on("Fans/follow.json", call -> {
            JsonObject me = api.signedIn(call);
            JsonObject other = user(call.param("user_name"));
            if (me == other) {
                throw new ApiStandIn.Refusal(4001, "不能关注自己");
            }
            JsonArray follows = api.records("follows");
            JsonObject follow = follow(me, other);
            if (follow == null) {
                follow = new JsonObject();
                follow.add("account", me.get("account"));
                follow.add("user_name", other.get("account"));
                follows.add(follow);
                other.addProperty("newFansRed", true);
            } else {
                follows.remove(follow);
            }
            countFollows();
            JsonObject result = new JsonObject();
            result.addProperty("is_follow", follow(me, other) != null);
            return result;
        });
        api.on("User/myFollow.json", call -> {
            JsonObject me = api.signedIn(call);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement record : api.records("follows")) {
                JsonObject follow = record.getAsJsonObject();
                if (follow.get("account").equals(me.get("account"))) {
                    rows.add(contact(user(follow.get("user_name").getAsString()), me));
                }
            }
            return book(rows, call);
        });
        api.on("User/myFans.json", call -> {
            JsonObject me = api.signedIn(call);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement record : api.records("follows")) {
                JsonObject follow = record.getAsJsonObject();
                if (follow.get("user_name").equals(me.get("account"))) {
                    rows.add(contact(user(follow.get("account").getAsString()), me));
                }
            }
            return book(rows, call);
        });

        api.on("IM/detail.json", call -> {
            JsonObject group = group(call.param("group_id"));
            JsonObject detail = group.deepCopy();
            JsonArray users = groupMembers(group);
            detail.add("users", users);
            detail.addProperty("member_num", users.size());
            return detail;
        });
        api.on("IM/users.json", call -> groupMembers(group(call.param("group_id"))));
    }

    /** A post as the app gets it: counts worked out; status 2 while the viewer may still sign up. */
    private JsonObject shown(JsonObject joint, JsonObject viewer) {
        JsonObject shown = joint.deepCopy();
        int members = 0;
        for (JsonElement record : api.records("joint_members")) {
            if (record.getAsJsonObject().get("joint_id").equals(joint.get("id"))) {
                members++;
            }
        }
        shown.addProperty("memberNum", members);
        shown.addProperty("msgNum", comments(joint).size());
        boolean mayJoin = viewer == null || (!viewer.get("account").equals(joint.get("account"))
                && !member(joint, viewer.get("account").getAsString()));
        shown.addProperty("status", mayJoin ? 2 : 1);
        return shown;
    }

    /** The comments on a group-trip post (written through FightTour/saveComment.json), newest first. */
    private JsonArray comments(JsonObject joint) {
        return CommentRoutes.listed(api, "FightTour", joint.get("id").getAsString());
    }

    private boolean member(JsonObject joint, String account) {
        for (JsonElement record : api.records("joint_members")) {
            JsonObject member = record.getAsJsonObject();
            if (member.get("joint_id").equals(joint.get("id")) && member.get("account").getAsString().equals(account)) {
                return true;
            }
        }
        return false;
    }

    /** A profile is complete for signing up with birthday, job, place and at least one album photo. */
    private static boolean complete(JsonObject user) {
        boolean photo = false;
        if (user.has("albums")) {
            for (JsonElement album : user.getAsJsonArray("albums")) {
                photo |= !album.isJsonNull() && !album.getAsString().isEmpty();
            }
        }
        return photo && !blank(string(user, "birthday")) && !blank(string(user, "job")) && !blank(string(user, "address"));
    }

    private JsonObject joint(String id) throws ApiStandIn.Refusal {
        JsonObject joint = id == null ? null : ApiStandIn.byId(api.records("joints"), id);
        if (joint == null) {
            throw new ApiStandIn.Refusal(4001, "拼游不存在");
        }
        return joint;
    }

    /** The user with this account, or else with this id: the app sends either as user_name. */
    private JsonObject user(String account) throws ApiStandIn.Refusal {
        JsonObject user = account == null ? null : ApiStandIn.find(api.records("users"), "account", account);
        if (user == null && account != null) {
            user = ApiStandIn.find(api.records("users"), "id", account);
        }
        if (user == null) {
            throw new ApiStandIn.Refusal(4001, "用户不存在");
        }
        return user;
    }

    private JsonObject group(String groupId) throws ApiStandIn.Refusal {
        JsonObject group = groupId == null ? null : ApiStandIn.find(api.records("groups"), "group_id", groupId);
        if (group == null) {
            throw new ApiStandIn.Refusal(4001, "群不存在");
        }
        return group;
    }

    /** The chat platform's group (the Easemob stand-in's), as the real server asks Easemob. */
    private static EMGroup chatGroup(String groupId) {
        try {
            return EMGroupManager.getInstance().getGroupFromServer(groupId);
        } catch (EaseMobException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The group's members as the chat platform holds them. */
    private JsonArray groupMembers(JsonObject group) {
        List<String> accounts;
        synchronized (EMGroupManager.getInstance()) {
            accounts = new ArrayList<>(chatGroup(group.get("group_id").getAsString()).getMembers());
        }
        JsonArray users = new JsonArray();
        for (String account : accounts) {
            JsonObject user = ApiStandIn.find(api.records("users"), "account", account);
            if (user != null) {
                users.add(ApiStandIn.shown(user));
            }
        }
        return users;
    }

    private JsonObject follow(JsonObject follower, JsonObject followed) {
        for (JsonElement record : api.records("follows")) {
            JsonObject follow = record.getAsJsonObject();
            if (follow.get("account").equals(follower.get("account")) && follow.get("user_name").equals(followed.get("account"))) {
                return follow;
            }
        }
        return null;
    }

    private boolean follows(JsonObject follower, JsonObject followed) {
        return follow(follower, followed) != null;
    }

    /** Sets every user's follow and fans counts from the follow records. */
    private void countFollows() {
        for (JsonElement record : api.records("users")) {
            JsonObject user = record.getAsJsonObject();
            int follow = 0;
            int fans = 0;
            for (JsonElement f : api.records("follows")) {
                follow += f.getAsJsonObject().get("account").equals(user.get("account")) ? 1 : 0;
                fans += f.getAsJsonObject().get("user_name").equals(user.get("account")) ? 1 : 0;
            }
            user.addProperty("follow", follow);
            user.addProperty("fans", fans);
        }
    }

    /** A row of the contacts: status 2 when the signed-in user follows that person. */
    private JsonObject contact(JsonObject user, JsonObject me) {
        JsonObject row = new JsonObject();
        row.add("id", user.get("id"));
        row.add("icon", user.get("icon"));
        row.add("user_name", user.get("account"));
        row.add("nickname", user.get("nickname"));
        row.add("sex", user.get("sex"));
        row.addProperty("status", follows(me, user) ? 2 : 1);
        return row;
    }

    private static JsonObject book(List<JsonObject> rows, ApiStandIn.Call call) {
        JsonArray all = new JsonArray();
        rows.forEach(all::add);
        JsonObject book = new JsonObject();
        book.addProperty("count", rows.size());
        book.add("lists", ApiStandIn.page(all, call));
        return book;
    }

    private static JsonObject list(List<JsonObject> rows, ApiStandIn.Call call) {
        JsonObject list = book(rows, call);
        list.addProperty("querytime", now());
        return list;
    }

    private static String string(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Today's midnight in the app's zone, in seconds. */
    private static long today() {
        Calendar today = Calendar.getInstance(ZONE);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis() / 1000;
    }
}
