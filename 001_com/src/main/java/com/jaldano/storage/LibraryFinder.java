/*
 * Picks the best-matching native library file name in a directory for the running Android version,
 * or null when the directory is missing or nothing matches.
 */
package com.jaldano.storage;

import android.os.Build;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LibraryFinder {
    
    public static final String findLibrary(String path, String libname) {
        String result = null;
        File file = new File(path);
        if (!file.isDirectory() || !file.exists()) {
            return result;
        }
        // Matches libname, an optional _64, _x86 or _x86_64 suffix, an optional -v<digits> minimum
        // SDK, then .so; group 4 holds the digits.
        String pattern = String.format("%s(_(64|x86|x86_64))?(-v(\\d+))?\\.so",libname);
        Pattern namePattern = Pattern.compile(pattern);
        int androidSdk = Build.VERSION.SDK_INT;
        String[] names = file.list();
        int lastVersion = -1;
        if (names == null ) return result;
        for(String name: names) {
            Matcher m = namePattern.matcher(name);
            if (!m.matches()) continue;
            String version = m.group(4);
            // Unversioned names count only until a versioned match is found, and versioned ones
            // keep the highest v not above SDK_INT, e.g. on SDK 23 with -v16, -v21 and -v24 it
            // picks -v21.
            if (version == null) {
                if (lastVersion == -1) {
                    result = name;
                }
            } else {
                int v = Integer.parseInt(version);
                if (androidSdk >= v && v > lastVersion) {
                    lastVersion = v;
                    result = name;
                }
            }
        }
        return result;
    }

}
