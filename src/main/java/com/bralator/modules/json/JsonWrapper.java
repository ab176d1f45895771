/*
 * Wraps one Gson instance. decode turns JSON text or a parsed element into a dto class,
 * decodeArray turns it into a list of that class, and encode turns a parameter map into JSON text.
 * Gson matches keys to field names exactly as written, which is why the dto fields keep the
 * server's spellings.
 */
package com.bralator.modules.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gson 封装：把服务器返回的 JSON 解析成 dto，或把参数编码成 JSON。
 */
public class JsonWrapper {

    private final Gson gson = new Gson();

    /**
     * A null json string gives null rather than an object.
     */
    public <T> T decode(String json, Class<T> klass) {
        return gson.fromJson(json, klass);
    }

    public <T> T decode(JsonElement json, Class<T> klass) {
        return gson.fromJson(json, klass);
    }

    /**
     * 调用者已取出 result[key]，这里只解析该元素。
     */
    public <T> T decodeByKey(JsonElement json, Class<T> klass) {
        return gson.fromJson(json, klass);
    }

    public <T> List<T> decodeArray(String json, Class<T> klass) {
        return decodeArray(JsonParser.parseString(json), klass);
    }

    public <T> List<T> decodeArray(JsonElement json, Class<T> klass) {
        // Throws IllegalStateException when the element is not an array, for example an object or
        // JSON null. An empty array gives an empty list, sized up front from the array.
        JsonArray array = json.getAsJsonArray();
        List<T> list = new ArrayList<>(array.size());
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, klass));
        }
        return list;
    }

    public String encode(Map<String, Object> map) {
        return gson.toJson(map);
    }
}
