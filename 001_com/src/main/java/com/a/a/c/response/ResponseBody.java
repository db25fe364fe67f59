/*
 * Callers read getStream, decode it using the encoding and type headers, then call close.
 */
package com.a.a.c.response;

import java.io.IOException;
import java.io.InputStream;

/**
 * The body of a response and the two headers that say how to read it.
 */
public interface ResponseBody {

    InputStream getStream() throws IOException;

    Header getContentEncoding();

    Header getContentType();

    void close();
}
