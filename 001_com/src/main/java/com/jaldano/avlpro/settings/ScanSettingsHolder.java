/*
 * Holds the single ScanSettings, built when this class first loads.
 */
package com.jaldano.avlpro.settings;

class ScanSettingsHolder {
    static final ScanSettings INSTANCE = new ScanSettings();
}
