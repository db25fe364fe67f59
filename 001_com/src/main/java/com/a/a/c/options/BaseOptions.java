/*
 * Stores every option as a string in one HashMap. Ints and booleans are written with
 * String.valueOf and parsed back on read, and the caller's default is returned when a key is
 * absent.
 */
package com.a.a.c.options;

import java.util.HashMap;

/**
 * 提供支持特定类型属性的常用功能。
 *
 */
abstract class BaseOptions implements Options {

    protected final HashMap values; // 属性表

    BaseOptions() {
        values = new HashMap();
    }

    public String getString(String key) { return (String) values.get(key); }

    @Override
    public void setInt(String key, int value) { putString(key, String.valueOf(value)); }

    public void putString(String key, String value) { values.put(key, value); }

    @Override
    public void setBoolean(String key, boolean value) { putString(key, String.valueOf(value)); }

    public int getInt(String key, int defaultValue) {

        String value = getString(key);

        // A stored string that is not a number, for example one written through putString, makes
        // Integer.valueOf throw NumberFormatException.
        return value != null ? Integer.valueOf(value) : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {

        String value = getString(key);

        // Boolean.valueOf gives true only for "true" ignoring case, so any other stored string
        // reads as false.
        return value != null ? Boolean.valueOf(value) : defaultValue;
    }
}
