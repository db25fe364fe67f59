/*
 * Deletes whole folder trees from the bottom up, and offers an empty hook for copied assets.
 */
package com.common.utils.io.files;

import java.io.File;

public class FileHelper {

    /**
     * Deletes the file, or the folder with everything below it. Returns false when something could
     * not be deleted.
     */
    public static boolean deleteRecursively(String path) {
        File file = new File(path);
        boolean ok = true;
        // listFiles gives null for a plain file or an unreadable folder; then only the path itself
        // is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= deleteRecursively(child.getAbsolutePath());
            }
        }
        // Children go first because a folder can't be deleted while it holds files. This delete
        // runs even after a child failed.
        return file.delete() && ok;
    }

    /**
     * Called after an asset was copied out of the APK; nothing more is done with it.
     */
    public static void onFileCopied(String path) {
    }
}
