/*
 * Lazy singleton whose two methods are used together. GetStringToList fixes the key order, and
 * GetStringJsonObj pairs each key with the value at the same index and wraps the JSON as a UTF-8
 * application/json request body.
 */
package com.lorverel.photoa.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Builds JSON request bodies from keys and values paired in order. */
public class LoadDataPostJsonObject {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static LoadDataPostJsonObject instance;

    public static synchronized LoadDataPostJsonObject getInstance() {
        if (instance == null) {
            instance = new LoadDataPostJsonObject();
        }
        return instance;
    }

    public List<String> GetStringToList(String... keys) {
        return Arrays.asList(keys);
    }

    public RequestBody GetStringJsonObj(List<String> keys, String... values) {
        // Passing true makes the object ordered, so keys appear in the body in list order.
        JSONObject object = new JSONObject(true);
        // The loop runs over keys.size(): extra values are dropped, and fewer values than keys
        // throws ArrayIndexOutOfBoundsException. If a key appears twice, its later value wins.
        for (int i = 0; i < keys.size(); i++) {
            object.put(keys.get(i), values[i]);
        }
        return RequestBody.create(JSON_TYPE, object.toJSONString());
    }
}
