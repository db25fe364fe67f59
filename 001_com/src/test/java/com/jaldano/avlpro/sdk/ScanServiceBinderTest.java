/*
 * Checks that scanPath works across the Binder. The test wraps a real AVLScanService binder in
 * ScanServiceProxy, then expects DETECTION as the first element for a file whose MD5 is listed and
 * null there for an unlisted one.
 */
package com.jaldano.avlpro.sdk;

import static com.jaldano.avlpro.scan.ScanTestSupport.apk;
import static com.jaldano.avlpro.scan.ScanTestSupport.listSignature;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.IBinder;

import com.jaldano.avlpro.scan.ScanTestSupport;
import com.jaldano.avlpro.service.AVLScanService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The scan service answers scanPath through its Binder (the proxy's transactions).
 */
@RunWith(RobolectricTestRunner.class)
public class ScanServiceBinderTest {

    @Test
    public void scanPathAnswersThroughBinder() throws Exception {
        File bad = apk("bad");
        File good = apk("good");
        listSignature(bad);
        // The binder comes straight from onBind with no bindService involved, so the proxy's calls
        // reach the service as Binder transactions.
        IBinder binder = Robolectric.buildService(AVLScanService.class).create().get().onBind(null);
        ScanService service = new ScanServiceProxy(binder);

        assertEquals(ScanTestSupport.DETECTION, service.scanPath(bad.getAbsolutePath())[0]);
        // "good" is written but never listed, so its digest matches no signature.
        assertNull(service.scanPath(good.getAbsolutePath())[0]);
    }
}
