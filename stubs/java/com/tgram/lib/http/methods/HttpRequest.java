// Stand-in for the com.tgram.lib.http HttpRequest: URL, method, request id and optional body of one request; written from this app's calls.
package com.tgram.lib.http.methods;

import org.apache.http.HttpEntity;

/** One request for {@link com.tgram.lib.http.HttpRun}; the id tells the callback which request answered. */
public class HttpRequest {

    private final String url;
    private final String method;
    private final int requestId;
    private HttpEntity entity;

    /** A GET request. */
    public HttpRequest(String url, int msgId) {
        this(url, "GET", msgId);
    }

    public HttpRequest(String url, String method, int msgId) {
        this.url = url;
        this.method = method;
        this.requestId = msgId;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public HttpEntity getEntity() {
        return entity;
    }

    /** The body sent with a POST. */
    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }
}
