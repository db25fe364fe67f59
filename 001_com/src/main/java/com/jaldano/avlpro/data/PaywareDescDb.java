/*
 * Looks up a localized description for a package in payware_db.db, unpacked from the bundled asset
 * "pwd" into the same apps_desc directory the other description databases use. The database is
 * opened in the constructor. It is unpacked again when the file is missing or the
 * "apk_payware_version" preference, default 0, is below 4. getDescription turns the package name
 * into a hex hash key and queries tb_payware_desc. It returns zh_desc or en_desc according to
 * DescLocale, or null when no row matches.
 */
package com.jaldano.avlpro.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldano.util.AssetUnzipper;

public class PaywareDescDb
{
  private Context context;
  private SQLiteDatabase database;
  String dbDir;
  SharedPreferences prefs;
  String assetName = "pwd";

  public PaywareDescDb(Context context)
  {
    this.context = context;
    this.prefs = this.context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    this.dbDir = (context.getFilesDir().getAbsolutePath() + "/apps_desc");
    open();
  }

  /**
   * Uses the same arithmetic as PackDescDb.hashPackageName (107 is 0x6b), so both produce equal
   * keys for a name.
   */
  public static int hashPackageName(String str)
  {
    byte[] bytes = str.getBytes();
    int i = 107;
    // The loop exits only through the return once j reaches the length. An empty string returns
    // 107, which is "6b" in hex.
    for (int j = 0; ; j++)
    {
      if (j >= bytes.length)
        return i;
      i = 31 * i + bytes[j];
    }
  }

  private SQLiteDatabase openDatabase(String dbfile)
  {
    // This has its own preference key and threshold, so it is unpacked independently of the other
    // description databases that share "setting".
    int dbVersion = this.prefs.getInt("apk_payware_version", 0);
    if ((!AssetUnzipper.fileExists(this.context, this.dbDir + "/payware_db.db")) || (dbVersion < 4))
    {
      AssetUnzipper.unzipAsset(this.context, this.dbDir, this.assetName);
      this.prefs.edit().putInt("apk_payware_version", 4).commit();
    }
    return SQLiteDatabase.openOrCreateDatabase(dbfile, null);
  }

  public String getDescription(String packageName)
  {
    String selection = "pname = '" + Integer.toHexString(hashPackageName(packageName)) + "'";
    Cursor cur = this.database.query("tb_payware_desc", new String[] { "en_desc", "zh_desc" }, selection, null, null, null, null);
    String desc = null;
    if (cur != null)
    {
      if (cur.moveToFirst())
        if ((DescLocale.language.equals("zh")) && (DescLocale.country.equals("cn")))
        {
          desc = cur.getString(cur.getColumnIndex("zh_desc"));
        }
        else
        {
          desc = cur.getString(cur.getColumnIndex("en_desc"));
        }
    }
    
    cur.close();
    return desc;
  }

  public void open()
  {
    this.database = openDatabase(this.dbDir + "/payware_db.db");
  }

  public void close()
  {
    this.database.close();
  }

}
