/*
 * Thin fastjson wrappers that serialize an object or parse one object or a list. Null or empty
 * input is treated as no data.
 */
package com.lorverel.photoa.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /** "" (missing file) gives null. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // TextUtils.isEmpty also covers null, so null input gives null as well.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }

    /** "" (missing file) gives an empty list. */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // Input that is not empty but is malformed is not caught here, and fastjson throws.
        return JSON.parseArray(json, clazz);
    }
}
