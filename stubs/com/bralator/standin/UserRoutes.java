/*
 * Part of the API stand-in (see ApiStandIn): the User/ paths, over the seed's users.
 */
package com.bralator.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class UserRoutes {

    UserRoutes(final ApiStandIn api) {
        api.on("User/checkToken.json", call -> {
            api.signedIn(call);
            return JsonNull.INSTANCE;
        });
        api.on("User/info.json", call -> ApiStandIn.shown(api.signedIn(call)));
        api.on("User/updateInfo.json", call -> {
            JsonObject user = api.signedIn(call);
            String[][] fields = {{"head_photo", "icon"}, {"name", "nickname"}, {"sex", "sex"},
                    {"address", "address"}, {"job_id", "job_id"}};
            for (String[] field : fields) {
                String value = call.param(field[0]);
                if (value != null) {
                    user.addProperty(field[1], value);
                }
            }
            if (call.param("job_id") != null) {
                JsonObject job = ApiStandIn.byId(api.records("jobs"), call.param("job_id"));
                if (job == null) {
                    throw new ApiStandIn.Refusal(4001, "没有这个职业");
                }
                user.addProperty("job", job.get("name").getAsString());
            }
            if (call.param("birthday") != null) {
                setBirthday(user, Long.parseLong(call.param("birthday").trim()));
            }
            if (call.param("imgs") != null) {
                JsonArray albums = new JsonArray();
                for (String img : call.param("imgs").split(",", -1)) {
                    albums.add(img);
                }
                user.add("albums", albums);
            }
            return JsonNull.INSTANCE;
        });
        api.on("User/upTobePaidRed.json", call -> clearRed(api, call, "tobePaidRed"));
        api.on("User/upTobeEvaluatedRed.json", call -> clearRed(api, call, "tobeEvaluatedRed"));
        api.on("User/upFansRed.json", call -> clearRed(api, call, "newFansRed"));
        api.on("User/near.json", call -> {
            JsonObject me = api.signedIn(call);
            double lat = Double.parseDouble(call.param("lat"));
            double lng = Double.parseDouble(call.param("lng"));
            List<JsonObject> near = new ArrayList<>();
            for (JsonElement record : api.records("users")) {
                JsonObject user = record.getAsJsonObject();
                if (user != me && user.has("lat")) {
                    JsonObject shown = ApiStandIn.shown(user);
                    shown.addProperty("distance", distance(lat, lng, user.get("lat").getAsDouble(), user.get("lng").getAsDouble()));
                    near.add(shown);
                }
            }
            near.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
            JsonArray result = new JsonArray();
            for (JsonObject user : near) {
                user.add("km", new JsonPrimitive(String.format(Locale.ROOT, "%.1f", user.remove("distance").getAsDouble())));
                result.add(user);
            }
            return result;
        });
    }

    /** The birthday comes as epoch seconds of a day in the app's zone (GMT+08:00); the user shows it as yyyy-MM-dd, with age and constellation. */
    private static void setBirthday(JsonObject user, long seconds) {
        LocalDate birthday = Instant.ofEpochSecond(seconds).atZone(ZoneId.of("+08:00")).toLocalDate();
        user.addProperty("birthday", birthday.toString());
        user.addProperty("age", Period.between(birthday, LocalDate.now()).getYears());
        String[] signs = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
                "天秤座", "天蝎座", "射手座", "摩羯座"};
        int[] firstDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        int month = birthday.getMonthValue();
        user.addProperty("constellation", signs[birthday.getDayOfMonth() < firstDays[month - 1] ? month - 1 : month]);
    }

    private static JsonElement clearRed(ApiStandIn api, ApiStandIn.Call call, String flag) throws ApiStandIn.Refusal {
        api.signedIn(call).addProperty(flag, false);
        return JsonNull.INSTANCE;
    }

    /** Kilometres between two positions on the earth. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
