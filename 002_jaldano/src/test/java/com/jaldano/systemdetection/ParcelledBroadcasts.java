package com.jaldano.systemdetection;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * On a device a broadcast carries a copy of its intent taken when it is sent (the intent is
 * parcelled). Robolectric hands the receivers the sender's own object, which ScanService changes
 * again for its next callback before the main looper delivers the first. This shadow (named in
 * robolectric.properties) sends the copy, as the platform does.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ParcelledBroadcasts extends ShadowContextImpl {

	@Implementation
	@Override
	protected void sendBroadcast(Intent intent) {
		super.sendBroadcast(new Intent(intent));
	}
}
