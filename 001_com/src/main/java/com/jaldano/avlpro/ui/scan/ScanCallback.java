/*
 * Lets the danger result list report whitelist changes and remaining counts to its screen.
 */
package com.jaldano.avlpro.ui.scan;

/**
 * What the danger result list tells its screen: the whitelist changed (onRefresh), and how many
 * dangers and suspects are left.
 */
public interface ScanCallback {
	void onRefresh();

	void onCountChanged(int remainDangerCount, int remainSuspectCount);
}
