/*
 * Every method has an empty body, so the Logger.info calls in ScanController have no effect.
 */
package com.jaldano.avlpro.sdk;

public class Logger
{
    public final static void verbose(String msg)
    {

    }

    public final static void info(String msg)
    {

    }

    public final static void error(String msg)
    {

    }

    public final static void warn(String msg)
    {

    }

    public final static void debug(String msg)
    {

    }

    public final static void log(String msg)
    {

    }

}
