/*
 * Part of the API stand-in (see ApiStandIn): the Base/ paths, answered from the seed's areas and
 * per-country home data.
 */
package com.bralator.standin;

import com.google.gson.JsonElement;

import java.util.Map;

final class BaseRoutes {

    BaseRoutes(final ApiStandIn api) {
        api.on("Base/area.json", call -> api.data.get("areas"));
        api.on("Base/home.json", call -> {
            JsonElement home = api.data.getAsJsonObject("home").get(call.param("area_id"));
            if (home == null) {
                throw new ApiStandIn.Refusal(5000, "no data for this area");
            }
            return home;
        });
        api.on("Base/imgUpload.json", call -> store(api.uploads, call.files.get("img")));
    }

    /** Keeps an uploaded image and answers the name it is kept under. */
    static String store(Map<String, byte[]> uploads, byte[] image) throws ApiStandIn.Refusal {
        if (image == null) {
            throw new ApiStandIn.Refusal(4001, "没有图片");
        }
        String name = "upload_" + (uploads.size() + 1) + ".jpg";
        uploads.put(name, image);
        return name;
    }
}
