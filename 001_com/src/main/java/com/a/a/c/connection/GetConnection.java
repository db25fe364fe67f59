/*
 * GET connection that supplies only the method name; the base constructor opens and configures the
 * connection, and no body is written.
 */
package com.a.a.c.connection;

import com.a.a.c.request.ProxyConfig;

import javax.net.ssl.SSLSocketFactory;

/**
 * 表示一个GET HTTP连接。
 *
 */
class GetConnection extends BaseConnection {

    GetConnection(String url, SSLSocketFactory sslSocketFactory, ProxyConfig proxy) {
        super(url, sslSocketFactory, proxy); // 调用super即BaseConnection中的构造方法完成连接的建立和配置
    }

    @Override
    protected String getMethod() {
        return "GET";
    }
}
