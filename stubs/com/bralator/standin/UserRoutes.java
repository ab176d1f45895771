/*
 * Part of the API stand-in (see ApiStandIn): the User/ paths.
 */
package com.bralator.standin;

import com.google.gson.JsonNull;

final class UserRoutes {

    UserRoutes(final ApiStandIn api) {
        api.on("User/checkToken.json", call -> {
            if (api.accountOf(call.param("token")) == null) {
                throw new ApiStandIn.Refusal(4011, "请先登录");
            }
            return JsonNull.INSTANCE;
        });
    }
}
