/*
 * Application that initializes the HTTPS user agent from its context before the framework onCreate
 * runs.
 */
package com.jaldano.systemdetection;

import android.app.Application;

import com.jaldano.systemdetection.http.HttpsUtility;

public class SystemDetectionApplication extends Application
{
    @Override
    public void onCreate()
    {
        HttpsUtility.initUserAgent(this);
        super.onCreate();
    }
}
