/*
 * One object serves as both the response and its body, since getBody returns this, so closing the
 * body disconnects the whole HttpURLConnection. Every call goes straight to the connection and
 * nothing is cached. getCode may have to perform the request's I/O, which is why it can throw
 * IOException. The header getters wrap whatever the connection returns, including null.
 */
package com.a.a.c.response;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * A Response over a connected HttpURLConnection. The body reads the connection's input stream,
 * and its headers never come back null: an absent header has the value null.
 */
public class HttpResponse implements Response, ResponseBody {

    private final HttpURLConnection connection;

    public HttpResponse(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public int getCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public ResponseBody getBody() {
        return this;
    }

    @Override
    public InputStream getStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public Header getContentEncoding() {
        return new Header(connection.getContentEncoding());
    }

    @Override
    public Header getContentType() {
        return new Header(connection.getContentType());
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}
