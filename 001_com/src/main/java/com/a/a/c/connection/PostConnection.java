/*
 * POST connection that form-encodes the body list with FormEncoder and writes the bytes to the
 * connection's output stream, which the base send() then completes.
 */
package com.a.a.c.connection;

import com.a.a.c.encoding.FormEncoder;
import com.a.a.c.request.ProxyConfig;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

/**
 * 表示一个POST HTTP连接。
 *
 */
class PostConnection extends BaseConnection {

    PostConnection(String url, SSLSocketFactory sslSocketFactory, ProxyConfig proxy) {
        super(url, sslSocketFactory, proxy);
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected void writeBody(List body) {
        try {
            // Output must be enabled before getOutputStream is called, or the stream cannot be
            // obtained.
            connection.setDoOutput(true); // 指定使用connection来写出--向服务端请求
            final byte[] data = FormEncoder.encode(body, FormEncoder.getEncoding());
            // A null encoding result skips writing, leaving output enabled but sending no body.
            if (data != null) {
                DataOutputStream data_out = null;
                try {
                    data_out = new DataOutputStream(connection.getOutputStream());
                    data_out.write(data); // 将请求内容写入服务端
                    data_out.flush();
                } finally {
                    // The stream is closed even when write or flush fails, and the IOException
                    // still propagates.
                    if (data_out != null) {
                        data_out.close();
                    }
                }
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected void configure() {
    }

    // 不声明受检异常而原样抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
