/*
 * Feeds JsonWrapper hand-built JSON shaped like an envelope with returnCode, errorCode and result.
 * It checks that decode, decodeArray and decodeByKey turn the result part into the DTO classes,
 * including nested lists and nested objects. decodeArray is checked both on a parsed JsonElement
 * and on plain JSON text.
 */
package com.bralator.modules.json;

import static org.junit.Assert.assertEquals;

import com.bralator.dto.Area;
import com.bralator.dto.HomeData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.Test;

public class JsonWrapperTest {

    private final JsonWrapper wrapper = new JsonWrapper();

    /**
     * Wraps the given JSON text as the value of result, next to returnCode 0 and errorCode "2000";
     * the text must be valid JSON or parseString throws.
     */
    private JsonObject result(String json) {
        return JsonParser.parseString("{\"returnCode\":0,\"errorCode\":\"2000\",\"result\":" + json + "}")
                .getAsJsonObject();
    }

    @Test
    public void decodesTheResultObjectWithNestedLists() {
        JsonObject envelope = result("{\"infoList\":[{\"id\":3,\"name\":\"美食\",\"icon\":\"food.png\"}],"
                + "\"uriList\":[\"a.jpg\",\"b.jpg\"],\"version\":{\"android_ver\":7,\"title\":\"1.7\"}}");

        // Only the result member is passed, so decode works on the inner object and never sees
        // returnCode or errorCode.
        HomeData home = wrapper.decode(envelope.get("result"), HomeData.class);

        assertEquals(1, home.getInfoList().size());
        assertEquals(3, home.getInfoList().get(0).getId());
        assertEquals("美食", home.getInfoList().get(0).getName());
        assertEquals("b.jpg", home.getUriList().get(1));
        // android_ver comes from the nested version object, which holds 7 in the input above.
        assertEquals(7, home.getVersion().getAndroid_ver());
    }

    @Test
    public void decodesAnArrayFromTreeAndFromCachedText() {
        String areas = "[{\"id\":1,\"name\":\"日本\",\"parent_id\":0,"
                + "\"children\":[{\"id\":11,\"name\":\"东京\",\"parent_id\":1}]}]";

        List<Area> fromTree = wrapper.decodeArray(result(areas).get("result"), Area.class);
        // The same array is decoded once from a JsonElement and once from the raw string; both
        // paths must fill the nested children list.
        List<Area> fromText = wrapper.decodeArray(areas, Area.class);

        assertEquals(11, fromTree.get(0).getChildren().get(0).getId());
        assertEquals(1, fromText.get(0).getChildren().get(0).getParent_id());
    }

    @Test
    public void decodesTheValueUnderAKey() {
        JsonObject envelope = result("{\"order_id\":42}");

        // decodeByKey gets the element of one key, here the number 42, and returns it as the
        // requested Integer.
        Integer orderId = wrapper.decodeByKey(envelope.getAsJsonObject("result").get("order_id"), Integer.class);

        assertEquals(Integer.valueOf(42), orderId);
    }
}
