package com.jaldano.plugin.analyzer.result;

/**
 * Holds name, path, version and hash. Values are stored exactly as given.
 */
public class AppMeta {
    String hash;
    String name;
    String path;
    String version;

    public String getPath() {
        return this.path;
    }

    public void setVersion(String v) {
        this.version = v;
    }

    public String getName() {
        return this.name;
    }

    public void setPath(String p) {
        this.path = p;
    }

    public void setHash(String h) {
        this.hash = h;
    }

    public void setName(String n) {
        this.name = n;
    }
}
