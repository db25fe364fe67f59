/*
 * Holds nothing: query returns null for every hash, and the constructor and close do no work, so
 * opening and closing need no order.
 */
package com.jaldano.avlpro.data;

import android.content.Context;

/**
 * Developer names by the hex hash of a report's MNameInfo (MainReportParser). The stored names are
 * hex-XOR encoded (HexXorDecoder) and no such store ships with the app, so every query finds
 * nothing and the certificate title comes from the issuer.
 */
public class NameStore {

    public NameStore(Context context) {
    }

    /**
     * The encoded name for hexHash, or null when none is stored.
     */
    public String query(String hexHash) {
        return null;
    }

    public void close() {
    }
}
