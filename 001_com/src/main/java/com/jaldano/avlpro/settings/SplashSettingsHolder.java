/*
 * Holds the single SplashSettings, built when this class first loads.
 */
package com.jaldano.avlpro.settings;

class SplashSettingsHolder {
    static SplashSettings INSTANCE = new SplashSettings();
}
