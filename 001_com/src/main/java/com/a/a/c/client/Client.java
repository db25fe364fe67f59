/*
 * Declares the one operation that turns a Request into a Response.
 */
package com.a.a.c.client;

import com.a.a.c.response.Response;
import com.a.a.c.request.Request;

/**
 * 表示客户端的请求能力。
 *
 */
public interface Client {

    Response execute(Request request);
}
