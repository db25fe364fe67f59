/*
 * Static entry points for starting, stopping and restarting services by default or by name. Every
 * body is empty, so each call returns without any effect.
 */
package com.jaldano.util;

import android.content.Context;

public class ServiceStarter {

    public static void startDefault(Context context) {

    }

    public static void startWithName(Context context, String process) {

    }

    public static void startWithNames(Context context, String serviceName, String process) {

    }

    public static void setActive(boolean active) {

    }

    public static void stopDefault(Context context) {

    }

    public static void stopWithName(Context context, String name) {

    }

    public static void restartDefault(Context context) {

    }

    public static void restartWithName(Context context, String process) {

    }

}
