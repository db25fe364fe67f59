/*
 * Keeps an in-memory list of package names and answers membership checks against it. reload clears
 * the list, then reads an encrypted file under the app's files directory line by line. Each
 * non-empty line is trimmed, decrypted by AesDecryptor and added as text. isWhitelisted tests
 * exact string equality, so the list is empty and every check is false until reload has run.
 */
package com.jaldano.avlpro.scan;

import android.content.Context;
import android.text.TextUtils;

import com.jaldano.util.AesDecryptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 白名单逻辑处理.
 */
public class WhitelistManager {
    /**
     * Decrypted entries; emptied and refilled by reload.
     */
    private List whitelist = new ArrayList();

    WhitelistManager() {
    }

    public static WhitelistManager getInstance() {
        return WhitelistHolder.INSTANCE;
    }

    private InputStream openWhitelistFile(Context context) throws FileNotFoundException {
        // Path is <filesDir>/pkgs/android/pkgs; if it is absent, FileNotFoundException is caught
        // as IOException in loadWhitelist.
        String path = context.getFilesDir().getAbsolutePath() + File.separator + "pkgs"
                + File.separator + "android" + File.separator + "pkgs";
        InputStream is = new FileInputStream(path);
        return is;
    }

    private boolean loadWhitelist(Context context) {
        BufferedReader reader = null;
        try {
            AesDecryptor ate = AesDecryptor.getInstance();
            // The cipher is initialised once before any line is decrypted.
            ate.initCipher();
            reader = new BufferedReader(new InputStreamReader(openWhitelistFile(context)));
            String line = null;
            while ((line = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(line)) {
                    String data = ate.decryptToString(line.trim(), "utf-8");
                    // If decryption fails partway, entries added so far stay in the list and the
                    // method returns false.
                    whitelist.add(data);
                }
            }
            // true only when every line was read and decrypted; reload ignores the result.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public void reload(Context context) {
        whitelist.clear();
        loadWhitelist(context);
    }

    public boolean isWhitelisted(String packageName) {
        // A null name is looked up as an empty string instead of throwing.
        if (packageName == null)
            packageName = "";
        return whitelist != null && whitelist.contains(packageName);
    }

}
