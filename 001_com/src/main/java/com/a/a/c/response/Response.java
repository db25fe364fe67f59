/*
 * The status code may need I/O to obtain, hence the IOException.
 */
package com.a.a.c.response;

import java.io.IOException;

/**
 * The answer to one request: its status code and its body.
 */
public interface Response {

    int getCode() throws IOException;

    ResponseBody getBody();
}
