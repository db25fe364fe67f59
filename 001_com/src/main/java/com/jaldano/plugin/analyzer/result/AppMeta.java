package com.jaldano.plugin.analyzer.result;

/**
 * Holds name, path, version and hash, and for a permission (AppUtils.getPermissionDetails) its
 * label, group label and description. Values are stored exactly as given.
 */
public class AppMeta {
    String hash;
    String name;
    String path;
    String version;
    String label;
    String groupLabel;
    String description;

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

    public void setLabel(String l) {
        this.label = l;
    }

    public void setGroupLabel(String g) {
        this.groupLabel = g;
    }

    public void setDescription(String d) {
        this.description = d;
    }

    public String getDescription() {
        return this.description;
    }
}
