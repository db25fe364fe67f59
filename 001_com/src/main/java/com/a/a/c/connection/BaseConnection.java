/*
 * Wraps one HttpURLConnection for a single request. The constructor opens it over HTTPS or plain
 * HTTP, optionally through an HTTP proxy. It turns caching off and input on, sets the method from
 * getMethod() and then calls the configure() hook. Callers then apply options, set header
 * properties, call writeBody and finally send(), which connects and wraps the result in an
 * HttpResponse. Checked IOExceptions leave every method unchecked through sneakyThrow.
 */
package com.a.a.c.connection;

import com.a.a.c.response.HttpResponse;
import com.a.a.c.response.Response;
import com.a.a.c.options.Options;
import com.a.a.c.request.ProxyConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * 代表特定的抽象HTTP连接。
 *
 */
abstract class BaseConnection {

    // Http请求连接
    protected HttpURLConnection connection;

    /**
     * getMethod() and configure() run inside this constructor, before subclass fields are
     * initialised, so overrides must not depend on subclass state; a malformed URL or a rejected
     * method name surfaces here as an undeclared IOException.
     */
    BaseConnection(String url, SSLSocketFactory socketFactory, ProxyConfig proxy) {
        try {
            this.connection = openConnectionFor(new URL(url), socketFactory, proxy);
            this.connection.setUseCaches(false); // 不使用缓存，每次都从server--响应更新的消息
            this.connection.setDoInput(true); // 使用connection进行inputStream的输入操作获取网页内容做准备，default
            this.connection.setRequestMethod(getMethod()); // 设置请求方法
            configure(); // 配置请求
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private HttpURLConnection openConnection(URL url, ProxyConfig proxy) {
        try {
            return proxy == null ? (HttpURLConnection) url.openConnection() :
                    (HttpURLConnection) url.openConnection(createProxy(proxy));
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private HttpURLConnection openConnectionFor(URL url, SSLSocketFactory socketFactory, ProxyConfig proxy) {
        // The protocol is lower-cased before the comparison, so a URL using https goes to
        // openHttpsConnection and any other protocol takes the plain path.
        return "https".equals(url.getProtocol().toLowerCase()) ?
                openHttpsConnection(url, socketFactory, proxy) : openConnection(url, proxy);
    }

    private Proxy createProxy(final ProxyConfig proxy) {
        InetSocketAddress socketAddress = new InetSocketAddress(proxy.getHost(), proxy.getPort());
        return new Proxy(Proxy.Type.HTTP, socketAddress);
    }

    private HttpURLConnection openHttpsConnection(URL url, SSLSocketFactory socketFactory, ProxyConfig proxy) {
        try {
            HttpsURLConnection connection =
                    proxy == null ? (HttpsURLConnection) url.openConnection() : (HttpsURLConnection) url.openConnection(createProxy(proxy));
            // The given factory is installed only when both a proxy and a factory are present;
            // otherwise the connection keeps its default factory.
            if (proxy != null && socketFactory != null) {
                // 手动指定用来创建Socket的SocketFactory
                connection.setSSLSocketFactory(socketFactory);
            }
            return connection;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    protected abstract String getMethod();

    protected final void applyOptions(final Options options) {
        if (connection != null && options != null) {
            options.applyTo(connection);
        }
    }

    protected void writeBody(List headers) { }

    /**
     * Each key and value is cast to String, so any other type throws ClassCastException; an empty
     * map sets nothing.
     */
    protected final void setRequestProperties(Map map) {
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue()); // 设置相应请求属性的HTTP请求
        }
    }

    protected void configure() { }

    /**
     * If writeBody already opened the output stream, the connection is open and connect() does
     * nothing further.
     */
    protected final Response send() {
        try {
            connection.connect();
            return new HttpResponse(connection);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    protected final OutputStream getOutputStream() {
        try {
            return this.connection.getOutputStream();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // 不声明受检异常而原样抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so a checked exception passes without a
        // throws clause; the return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
