// Stand-in for xUtils 2's HttpRequest: only its HttpMethod enum, the request methods HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }
}
