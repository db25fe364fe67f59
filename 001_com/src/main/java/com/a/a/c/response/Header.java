/*
 * Holds one header string, set once in the constructor and returned unchanged by getValue.
 */
package com.a.a.c.response;

/**
 * One response header's value; null when the server did not send the header.
 */
public class Header {

    private final String value;

    public Header(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
