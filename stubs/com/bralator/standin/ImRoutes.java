/*
 * Part of the API stand-in (see ApiStandIn): the community groups (IM/) and the mini-guide service
 * state (Weidao/status.json) of the signed-in user.
 */
package com.bralator.standin;

import com.google.gson.JsonObject;

final class ImRoutes {

    ImRoutes(final ApiStandIn api) {
        api.on("IM/lists.json", call -> api.records("groups"));
        api.on("Weidao/status.json", call -> {
            JsonObject user = api.signedIn(call);
            JsonObject status = new JsonObject();
            status.addProperty("status", user.has("weidao_status") ? user.get("weidao_status").getAsInt() : 0);
            status.addProperty("time", user.has("weidao_time") ? user.get("weidao_time").getAsInt() : 0);
            return status;
        });
    }
}
