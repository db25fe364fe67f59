/*
 * Builds one log record and hands it to the engine's native WriteLog.
 */
package com.jaldano.avlpro.sdk;

/**
 * 日志记录
 * 
 */

public class LogWriter
{
    AVLA engine;

    public LogWriter()
    {
        this.engine = AVLA.getInstance();
    }

    /**
     * 写日志
     * 
     * @param name
     * @param content
     *            : 追加到日志中的各项内容
     */
    public int writeLog(String name, String[] content)
    {
        // The name, the time in hex seconds and each content item are joined with ';': name a, 255
        // seconds and content {x, y} give a;ff;x;y.
        long seconds = System.currentTimeMillis() / 1000;
        StringBuilder builder = new StringBuilder();
        builder.append(name).append(';').append(Long.toHexString(seconds));
        for (String line : content)
        {
            builder.append(';').append(line);
        }
        return engine.WriteLog(builder.toString());
    }
}
