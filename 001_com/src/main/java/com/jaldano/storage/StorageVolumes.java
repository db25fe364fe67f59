/*
 * Lists storage roots: it reflectively calls StorageManager.getVolumePaths when that public method
 * exists, and otherwise falls back to the single primary external storage directory.
 */
package com.jaldano.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class StorageVolumes {
    
    private StorageManager storageManager;
    private Method volumePathsMethod;
    private Context context;
    
    /**
     * With a null context or an API level below 11 no lookup is done, leaving the method null so
     * getStoragePaths uses the fallback.
     */
    public StorageVolumes(Context context) {
        this.context = context;
        if (this.context != null && Build.VERSION.SDK_INT >= 11) {
            storageManager = (StorageManager)this.context.getSystemService(Context.STORAGE_SERVICE);
            Class<?> smClazz = storageManager.getClass();
            try {
                volumePathsMethod = smClazz.getMethod("getVolumePaths");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Returns a list of path strings, or null when the reflective call is unavailable or fails and
     * external storage is not mounted; invocation errors are printed and then fall through to the
     * fallback.
     */
    public ArrayList getStoragePaths() {
        String[] paths = null;
        ArrayList<String>  list = null;
        if (volumePathsMethod != null) {
            try {
                paths = (String[]) volumePathsMethod.invoke(storageManager);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // An empty array from getVolumePaths is not null, so it yields an empty list instead of
        // the fallback.
        if (paths ==null) {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                File file = Environment.getExternalStorageDirectory();
                if (file != null) {
                    list = new ArrayList<String>();
                    list.add(file.getPath());
                    return list;
                }
            }
        } else {
            list = new ArrayList<String>();
            int length = paths.length;
            for (int i = 0; i < length; i++) {
                list.add(paths[i]);
            }
        }
        return list;
    }
}
