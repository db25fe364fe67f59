/*
 * Host and port of an HTTP proxy for BaseConnection.
 */
package com.a.a.c.request;

/**
 * 表示代理配置中支持的特性。
 *
 */
public interface ProxyConfig {
    int getPort();
    String getHost();
}
