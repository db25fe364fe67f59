/*
 * Loads the avla library, then builds the one AVLA instance, on first access.
 */
package com.jaldano.avlpro.sdk;

/**
 * 加载库
 */
class EngineHolder
{
    public final static AVLA instance;

    static
    {
        System.loadLibrary("avla");
        instance = new AVLA();
    }
}
