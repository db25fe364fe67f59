/*
 * Download connection that issues a plain GET and adds no configuration or body, so it behaves
 * like GetConnection.
 */
package com.a.a.c.connection;

import com.a.a.c.request.ProxyConfig;

import javax.net.ssl.SSLSocketFactory;

/**
 * 表示一个下载资源的HTTP连接。
 *
 */
class DownloadConnection extends BaseConnection {

    DownloadConnection(final String url, final SSLSocketFactory sslSocketFactory, final ProxyConfig proxy) {
        super(url, sslSocketFactory, proxy);
    }

    @Override
    protected String getMethod() {
        return "GET";
    }
}
