/*
 * Turns report records into text lines, queues them in a shared static list and flushes them to
 * the AVLA engine log. Every public path ends in a flush, so the queue is normally empty between
 * calls. All list access is synchronized on the class. The exception and server-status entry
 * points both delegate to report(Record).
 */
package com.a.a.d.report;

import com.jaldano.avlpro.sdk.AVLA;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the report records' lines and writes them to the engine's log, the one sink the app
 * has for them.
 */
public class UpdateReporter {

    private static final List<String> pending = new ArrayList<String>();

    public static synchronized void init() {
        pending.clear();
    }

    /**
     * Writes every queued line to the engine's log, oldest first.
     */
    public static synchronized void report() {
        AVLA engine = AVLA.getInstance();
        for (String line : pending) {
            engine.WriteLog(line);
        }
        pending.clear();
    }

    public static synchronized void report(Record record) {
        pending.add(record.describe());
        report();
    }

    public static void reportException(Record record) {
        report(record);
    }

    public static void reportServerStatus(Record record) {
        report(record);
    }
}
