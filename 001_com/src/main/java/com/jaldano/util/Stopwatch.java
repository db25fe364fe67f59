/*
 * Measures wall-clock time between start and stop and formats it. Durations under a minute show
 * two decimal seconds; longer ones show whole minutes and seconds.
 */
package com.jaldano.util;

import java.text.DecimalFormat;

public class Stopwatch {

    long startTime = 0;
    long endTime = 0;
    long elapsed = 0;

    public String formatDuration(long duration) {
        String durationStr = null;
        DecimalFormat df = new DecimalFormat("######0.00");
        // For example, 1500 ms gives "1.50s", while 125000 ms gives "2m5s". The integer division
        // drops fractional seconds in the minute form, so 125900 ms also gives "2m5s".
        if (duration < 60000) {
            durationStr = df.format(duration / 1000.0) + "s";
        } else if (duration >= 60000) {
            double seconds = (duration % 60000) / 1000;
            durationStr = (duration / 60000) + "m" + ((int)seconds) + "s";
        }

        return durationStr;
    }

    public void start() {
        elapsed = 0;
        startTime = System.currentTimeMillis();
    }

    public String formatElapsed() {
        return formatDuration(elapsed);
    }

    /**
     * Clears startTime and endTime but keeps elapsed, so formatElapsed still returns this result
     * until the next start.
     */
    public String stop() {
        endTime = System.currentTimeMillis();
        elapsed = endTime - startTime;

        startTime = 0;
        endTime = 0;

        return formatElapsed();
    }
}
