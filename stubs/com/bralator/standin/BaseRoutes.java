/*
 * Part of the API stand-in (see ApiStandIn): the Base/ paths, answered from the seed's areas and
 * per-country home data.
 */
package com.bralator.standin;

import com.google.gson.JsonElement;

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
    }
}
