/*
 * Contract for a settings store that accepts named int and boolean values and later writes them
 * onto an HttpURLConnection.
 */
package com.a.a.c.options;

import java.net.HttpURLConnection;

/**
 * 定义用于配置对象连接的契约 `HttpURLConnection`.
 * @see #applyTo(HttpURLConnection)
 *
 */
public interface Options {

    void setInt(String name, int value);

    void setBoolean(String name, boolean value);

    void applyTo(HttpURLConnection connection);
}
