/*
 * Request subtype tagged DOWNLOAD, which ConnectionDispatcher routes to DownloadConnection; the
 * url-only constructor passes a null proxy.
 */
package com.a.a.c.request;

/**
 * 表示一个下载资源的HTTP请求。
 * @see HttpMethod
 *
 */
public class DownloadRequest extends Request {
    
    public DownloadRequest(String url) {
        this(url, null);
    }

    public DownloadRequest(String url, ProxyConfig proxy) {
        super(url, proxy);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.DOWNLOAD;
    }
}
