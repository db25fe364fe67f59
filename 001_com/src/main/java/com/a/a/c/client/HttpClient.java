/*
 * Implements Client by building one ConnectionDispatcher from the given options, or from a fresh
 * DefaultOptions, and passing each request to it.
 */
package com.a.a.c.client;

import com.a.a.c.connection.ConnectionDispatcher;
import com.a.a.c.response.Response;
import com.a.a.c.options.DefaultOptions;
import com.a.a.c.options.Options;
import com.a.a.c.request.Request;

/**
 * 默认HttpClient实现。
 *
 */
public class HttpClient implements Client {

    private ConnectionDispatcher dispatcher;

    public HttpClient() {
        this(new DefaultOptions());
    }

    public HttpClient(final Options options) {
        // The dispatcher keeps these options as the fallback for requests whose getOptions() is
        // null.
        this.dispatcher = new ConnectionDispatcher(options);
    }

    @Override
    public Response execute(final Request request) {
        return dispatcher.execute(request); // 执行HTTP请求
    }
}
