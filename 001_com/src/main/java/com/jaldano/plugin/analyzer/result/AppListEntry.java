/*
 * Plain holder for one app's label, icon bytes, package name, version and path; AppEntryAdapter
 * reads only the label and icon.
 */
package com.jaldano.plugin.analyzer.result;

public class AppListEntry {
    /**
     * Image bytes that AppEntryAdapter turns into a drawable through ImageUtils.decodeDrawable on
     * each getView.
     */
    byte[] icon;
    String label;
    String packageName;
    String path;
    String version;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public byte[] getIcon() {
        return this.icon;
    }

    public String getLabel() {
        return this.label;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return this.version;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
