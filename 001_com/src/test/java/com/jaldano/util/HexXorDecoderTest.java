/*
 * Runs decodeHexXor on one fixed hex string under Robolectric and expects the empty string back,
 * with no exception reaching the test.
 */
package com.jaldano.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The key is blank (hidden string): decoding ends in the method's own failure value, not a throw. */
@RunWith(RobolectricTestRunner.class)
public class HexXorDecoderTest {

    @Test
    public void blankKeyGivesEmptyString() {
        assertEquals("", HexXorDecoder.decodeHexXor("687474703a2f2f"));
    }
}
