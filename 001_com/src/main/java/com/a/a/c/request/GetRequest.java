/*
 * Request subtype tagged GET and dispatched to GetConnection; the url-only constructor passes a
 * null proxy.
 */
package com.a.a.c.request;

/**
 * 表示一个GET HTTP请求。
 * @see HttpMethod
 *
 */
public class GetRequest extends Request {
    
    public GetRequest(String url) {
        this(url, null);
    }

    public GetRequest(String url, ProxyConfig proxy) {
        super(url, proxy);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }
}
