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

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        return this.name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setGroupLabel(String groupLabel) {
        this.groupLabel = groupLabel;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }
}
