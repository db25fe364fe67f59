/*
 * Serializable holder for one scanned item's fields; it has no methods of its own.
 */
package com.jaldano.avlpro.sdk;

import java.io.Serializable;

public class ScanResult implements Serializable {
    public String name;
    public String label;
    public String md5;

    public String version;
    public int size;

    public byte[] data;
    public String path;
    public boolean flagged;
}
