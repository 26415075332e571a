/*
 * Receives either the raw success string or a failure message from an api call.
 */
package com.bm.beimai.api;

/**某一个请求操作后获取的返回结果
 */
public abstract class ResultCallback {
    public abstract void onSuccess(String result);
    public abstract void onFailure(String msg);
}
