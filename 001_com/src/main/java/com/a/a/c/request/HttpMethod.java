/*
 * Request kinds that ConnectionDispatcher switches on to choose a connection.
 */
package com.a.a.c.request;

/**
 * 表示RESTful HTTP方法枚举。
 *
 */
public enum HttpMethod {
    GET, POST, UPLOAD, DOWNLOAD
}
