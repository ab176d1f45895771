/*
 * Part of the API stand-in (see ApiStandIn): the Enjoy/ paths (places to enjoy and the discover feed).
 */
package com.bralator.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class EnjoyRoutes {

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
    }
}
