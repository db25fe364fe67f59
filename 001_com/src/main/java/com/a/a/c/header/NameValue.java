/*
 * Mutable pair of a string name and an arbitrary object value; UploadRequest builds one per
 * form-data entry.
 */
package com.a.a.c.header;

/**
 * 一个名值对。
 *
 */
public class NameValue {

    private String name;

    private Object value;

    public String getName() {
        return name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }
}
