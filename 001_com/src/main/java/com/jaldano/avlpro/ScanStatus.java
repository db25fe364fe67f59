/*
 * The outcomes the home screen can show for the last scan.
 */
package com.jaldano.avlpro;

/**
 * The home screen's state of the last scan.
 */
public enum ScanStatus {
    NO_SCAN, STOP_SCAN, SAFE, RISK, DANGER
}
