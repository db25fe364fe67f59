package com.a.a.c.connection;

import com.a.a.c.response.Response;
import com.a.a.c.options.Options;
import com.a.a.c.request.HttpMethod;
import com.a.a.c.request.ProxyConfig;
import com.a.a.c.request.Request;

import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * 对各种HTTP请求的执行进行分发转发。
 *
 */
public class ConnectionDispatcher {

    private ProxyConfig proxy;

    private Options options; // 封装Http请求头(HttpUrlConnection)的基本信息

    private SSLSocketFactory sslSocketFactory;// 传输层安全连接统一规范

    public ConnectionDispatcher(Options options) {
        this.options = options;
    }

    private void applyOptions(BaseConnection connection, Options options) {
        connection.applyOptions(options == null ? this.options : options);
    }

    /**
     * The order matters: options and request properties must be applied before writeBody, because
     * opening the output stream connects and further changes are then rejected.
     */
    public Response execute(Request request) {
        // 拿到所有执行Http请求需要用到的东西
        HttpMethod method = request.getMethod();
        String url = request.getUrl();
        ProxyConfig proxy = request.getProxy();
        Options options = request.getOptions();
        Map params = request.getParams();
        // Despite the name, this holds the form body items that the request stores in its headers
        // list.
        List form_params = request.getHeaders();

        // A proxy on the request takes precedence over the dispatcher's proxy.
        proxy = proxy != null ? proxy : this.proxy;

        BaseConnection connection = null;
        // A null method throws NullPointerException here. POST and UPLOAD (whose connections are
        // out of the build: nothing sends them) and any constant without a case leave connection
        // null and fail at applyOptions.
        switch (method) {
            case GET:
                connection = new GetConnection(url, sslSocketFactory, proxy);
                break;
            case DOWNLOAD:
                connection = new DownloadConnection(url, sslSocketFactory, proxy);
                break;
        }

        // Request options win; the dispatcher's options are used only when the request has none.
        applyOptions(connection, options); // 设置Connection的属性：超时、重定向、缓存
        connection.setRequestProperties(params); // 设置自定义的Request的属性
        connection.writeBody(form_params); // 写入数据
        return connection.send();
    }
}
