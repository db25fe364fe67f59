package com.a.a.c.connection;

import com.a.a.c.encoding.FormEncoder;
import com.a.a.c.request.ProxyConfig;

import java.util.List;

import javax.net.ssl.SSLSocketFactory;

/**
 * 表示一个POST HTTP请求资源连接。
 *
 */
class MultipartConnection extends BaseConnection {

    MultipartConnection(String url, SSLSocketFactory sslSocketFactory, ProxyConfig proxy) {
        super(url, sslSocketFactory, proxy);
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected void writeBody(List body) {
        // setDoOutput must precede getOutputStream, or the stream cannot be obtained. Opening the
        // stream here connects, so the multipart headers must already be set in configure().
        connection.setDoOutput(true);
        FormEncoder.writeMultipart(getOutputStream(), body);
    }

    @Override
    protected void configure() {
        connection.setRequestProperty("Connection", "Keep-Alive");
        // The boundary string here must be the one FormEncoder writes between parts.
        connection.setRequestProperty("Content-Type", "multipart/form-data;charset=utf-8;boundary=******");
    }
}
