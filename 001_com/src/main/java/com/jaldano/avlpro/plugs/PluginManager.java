/*
 * Walks every installed package, keeps those whose name matches the plugin pattern and whose APK
 * holds a parseable plugin.xml, and publishes the result as one new list. start, refresh and
 * prepare all run the same full reload on the caller's thread. Lookups by id or by package name
 * then walk the last published list without reloading. Because the list is replaced rather than
 * edited, a lookup that runs during a reload sees the complete old list.
 */
package com.jaldano.avlpro.plugs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaldano.avlpro.plugs.model.Plugin;
import com.jaldano.avlpro.plugs.model.PluginInfo;
import com.jaldano.avlpro.plugs.parser.PluginXmlParser;
import com.jaldano.avlpro.sdk.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Finds the installed plugin apps: packages named com.jaldano.plugin.* and
 * com.jaldano.systemdetection, each described by the assets/plugin.xml inside its APK.
 */
public class PluginManager {

    private final Context context;
    /**
     * A volatile reference that loadPlugins swaps whole. It is empty until the first load, so a
     * lookup before start finds nothing.
     */
    private volatile List<Plugin> plugins = new ArrayList<Plugin>();

    public PluginManager(Context context) {
        this.context = context;
    }

    public void start() {
        loadPlugins();
    }

    /** Reloads the list after packages were added or removed. */
    public void refresh() {
        loadPlugins();
    }

    /** Reloads the list before a lookup by package name. */
    public void prepare() {
        loadPlugins();
    }

    /**
     * synchronized so two reloads don't interleave; the lookups are not synchronized and rely on
     * the volatile swap instead.
     */
    public synchronized void loadPlugins() {
        List<Plugin> found = new ArrayList<Plugin>();
        PackageManager pm = context.getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            if (isPluginPackage(info.packageName)) {
                Plugin plugin = readPlugin(info);
                if (plugin != null) {
                    found.add(plugin);
                }
            }
        }
        plugins = found;
    }

    /**
     * Reads assets/plugin.xml from the package's APK file (its sourceDir, which other apps may
     * read); a package without a readable one is no plugin.
     */
    private Plugin readPlugin(PackageInfo info) {
        ZipFile apk = null;
        try {
            apk = new ZipFile(info.applicationInfo.sourceDir);
            ZipEntry entry = apk.getEntry("assets/plugin.xml");
            if (entry == null) {
                return null;
            }
            Plugin plugin = new PluginXmlParser().parse(apk.getInputStream(entry));
            // Ties the parsed plugin to its package; getPlugin(String), isInstalled and
            // PluginLauncher all depend on this being set.
            plugin.setPackageInfo(info);
            return plugin;
        } catch (Exception e) {
            Logger.error("plugin.xml of " + info.packageName + ": " + e);
            return null;
        } finally {
            // Closed in finally so the APK is released on every path, including the early return
            // for a missing entry.
            if (apk != null) {
                try {
                    apk.close();
                } catch (Exception e) {
                }
            }
        }
    }

    static boolean isPluginPackage(String packageName) {
        // The prefix includes the trailing dot: com.jaldano.plugin.x matches, but
        // com.jaldano.pluginx does not.
        return packageName.startsWith("com.jaldano.plugin.")
                || packageName.equals("com.jaldano.systemdetection");
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }

    public List getItems() {
        return getPlugins();
    }

    public Plugin getPlugin(int id) {
        for (Plugin plugin : plugins) {
            // getId is an Integer: the null check avoids unboxing a null, and == against an int
            // compares values. A plugin with no id never matches.
            if (plugin.getId() != null && plugin.getId() == id) {
                return plugin;
            }
        }
        return null;
    }

    public Plugin getPlugin(String packageName) {
        for (Plugin plugin : plugins) {
            // readPlugin sets packageInfo on every listed plugin, so this needs no null check.
            if (plugin.getPackageInfo().packageName.equals(packageName)) {
                return plugin;
            }
        }
        return null;
    }

    public PluginInfo getPluginInfo(String packageName) {
        Plugin plugin = getPlugin(packageName);
        // Returns null for an unknown package; otherwise the APK name is the id as text, so id 7
        // gives "7".
        return plugin == null ? null : new PluginInfo(plugin.getApkName());
    }
}
