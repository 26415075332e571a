// Stand-in for xUtils 2's RequestParams: the headers, query-string parameters and body parameters
// (text, or stream parts that make the body multipart) of one HttpUtils.send request.
package com.lidroid.xutils.http;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    /** One name/value pair; a body part may carry a stream (a file's content) instead of text. */
    public static class Param {
        public final String name;
        public final String value;
        public final InputStream stream;
        public final String fileName;
        public final String mimeType;

        Param(String name, String value, InputStream stream, String fileName, String mimeType) {
            this.name = name;
            this.value = value;
            this.stream = stream;
            this.fileName = fileName;
            this.mimeType = mimeType;
        }

        public boolean isPart() {
            return stream != null;
        }
    }

    private final List<Param> headers = new ArrayList<Param>();
    private final List<Param> queryParams = new ArrayList<Param>();
    private final List<Param> bodyParams = new ArrayList<Param>();

    public void addHeader(String name, String value) {
        headers.add(new Param(name, value, null, null, null));
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new Param(name, value, null, null, null));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Param(name, value, null, null, null));
    }

    /** A file part of a multipart body; the whole stream is sent, whatever length says. */
    public void addBodyParameter(String name, InputStream stream, long length, String fileName, String mimeType) {
        bodyParams.add(new Param(name, null, stream, fileName, mimeType));
    }

    public List<Param> getHeaders() {
        return headers;
    }

    public List<Param> getQueryStringParams() {
        return queryParams;
    }

    public List<Param> getBodyParams() {
        return bodyParams;
    }
}
