/*
 * Lets request bodies be built by chaining, because every put returns this object. The typed
 * overloads box their value and go through the Object version, and add and addParameter are
 * aliases of that same put.
 */
package com.bm.beimai;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数(JSON)构造器
 * put()/add()/addParameter() 链式添加字段, toString() 得到 JSON 对象文本;
 * 本身是 JSONObject, 可以嵌套, 也可以放进 JSONArray
 */
public class RequestParams extends JSONObject {

    @Override
    public RequestParams put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            // Wrapping the checked JSONException in an unchecked exception lets callers chain puts
            // without try blocks. This fires, for example, for a null name or a NaN double.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public RequestParams put(String name, boolean value) {
        return put(name, (Object) value);
    }

    @Override
    public RequestParams put(String name, int value) {
        return put(name, (Object) value);
    }

    @Override
    public RequestParams put(String name, long value) {
        return put(name, (Object) value);
    }

    @Override
    public RequestParams put(String name, double value) {
        return put(name, (Object) value);
    }

    public RequestParams add(String name, Object value) {
        return put(name, value);
    }

    public RequestParams addParameter(String name, Object value) {
        return put(name, value);
    }
}
