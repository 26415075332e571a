package org.app.common.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON text to objects and back, through fastjson. Reading never throws: null, empty or
 * malformed text gives null, so callers only need a null check.
 */
public class JsonUtil {

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            LogUtil.warn("JsonUtil", "fromJson", clazz.getSimpleName() + " " + e);
            return null;
        }
    }

    /** A JSON array as a list; null for null, empty or malformed text. */
    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            LogUtil.warn("JsonUtil", "parseArray", clazz.getSimpleName() + " " + e);
            return null;
        }
    }

    /** The object as JSON text; null gives "null". */
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
