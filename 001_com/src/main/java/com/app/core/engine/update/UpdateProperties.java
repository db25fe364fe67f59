/*
 * Typed getters over a Properties set that describes one update package: whether it is new, its
 * version, download URL, file type, size, MD5 and hash. Each getter reads one key and throws
 * ConfigMissingException when the value is null or empty. Otherwise it returns the value trimmed,
 * so the properties must be loaded before any getter is called.
 */
package com.app.core.engine.update;

import android.text.TextUtils;

import com.app.core.engine.update.exception.ConfigMissingException;

import java.io.File;
import java.util.Properties;

/**
 * 属性
 */
public class UpdateProperties extends Properties {
    public boolean isNewVersion() throws ConfigMissingException {
        String pNew = this.getProperty("is_new");
        // TextUtils.isEmpty is true both for a missing key and for an empty value, so either case
        // throws.
        if (TextUtils.isEmpty(pNew)) {
            throw new ConfigMissingException("is_new can't be found");
        }
        // Only an exact 1 or 0 after trimming is recognised. Any other value, such as "yes" or
        // "2", counts as new.
        if(pNew.trim().equals("1")){
            return true;
        }
        if(pNew.trim().equals("0")){
            return false;
        }

        // default return true
        return true;
    }

    public String getVersion() throws ConfigMissingException {
        String pVersion = this.getProperty("version");
        if (TextUtils.isEmpty(pVersion)) {
            throw new ConfigMissingException("version can't be found");
        }
        // A value of only spaces passes the emptiness check and comes back as an empty string
        // after trimming.
        return pVersion.trim();
    }

    public String getRealUpdateUrl() throws ConfigMissingException {
        String realUpdateUrl = this.getProperty("real_update_url");
        if (TextUtils.isEmpty(realUpdateUrl)) {
            throw new ConfigMissingException("real_update_url can't be found");
        }

        return realUpdateUrl.trim();
    }

    public String getFileType() throws ConfigMissingException {
        String fileType = this.getProperty("file_type");
        if (TextUtils.isEmpty(fileType)) {
            throw new ConfigMissingException("file_type can't be found");
        }

        return fileType.trim();
    }

    public long getFileSize() throws ConfigMissingException {
        String fileSize = this.getProperty("file_size");
        if (TextUtils.isEmpty(fileSize)) {
            throw new ConfigMissingException("file_size can't be found");
        }

        // Text such as "12kb" makes Long.valueOf throw NumberFormatException, not
        // ConfigMissingException, while " 2048 " parses to 2048.
        return Long.valueOf(fileSize.trim());
    }

    public String getFileMd5() throws ConfigMissingException {
        String fileMd5 = this.getProperty("file_md5");
        if (TextUtils.isEmpty(fileMd5)) {
            throw new ConfigMissingException("file_md5 can't be found");
        }

        return fileMd5.trim();
    }

    /**
     * file_hash: for a signature library, the MD5 that the engine checks its signature list
     * against on install.
     */
    public String getFileHash() throws ConfigMissingException {
        String fileHash = this.getProperty("file_hash");
        if (TextUtils.isEmpty(fileHash)) {
            throw new ConfigMissingException("file_hash can't be found");
        }

        return fileHash.trim();
    }

    @Override
    public synchronized String toString() {
        // Joins each key to its value with File.pathSeparator and ends each pair with
        // File.separator, which on Android gives "is_new:1/file_type:.../". Unset keys print as
        // null, and update_msg is included although it has no getter.
        return "is_new" + File.pathSeparator + this.getProperty("is_new") + File.separator + "file_type"
                + File.pathSeparator + this.getProperty("file_type") + File.separator + "file_size" + File.pathSeparator
                + this.getProperty("file_size") + File.separator + "version" + File.pathSeparator
                + this.getProperty("version") + File.separator + "real_update_url" + File.pathSeparator
                + this.getProperty("real_update_url") + File.separator + "update_msg" + File.pathSeparator
                + this.getProperty("update_msg") + File.separator;
    }

}
