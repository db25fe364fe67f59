/*
 * Fetches a two-language text keyed by a file hash: the hash is lowercased and URL-encoded, added
 * with ".json" to a decoded base address, downloaded with HttpHelper.getText, and its "zh" and
 * "en" strings are returned in a map.
 */
package com.jaldano.avlpro.cloud;

import com.jaldano.util.HexXorDecoder;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TranslationFetcher {
    /**
     * Returns an empty map when the body is null or on any network or JSON error. Because both
     * getString calls run before either put, a missing key leaves both entries out.
     */
    public Map fetchTranslations(String md5) {
        Map<String, String> result = new HashMap<String, String>();
        try {
            md5 = URLEncoder.encode(md5.toLowerCase(), "utf-8");

            String url = new StringBuffer(HexXorDecoder.decodeHexXor("687474703a2f2f63646e2e7570646174652e61766c7975abed0bfdfdb141932dd7")).append(md5).append(".json").toString();
            String jsontext = HttpHelper.getText(url);
            if (jsontext != null) {
                JSONObject jsonObject = new JSONObject(jsontext);
                if (jsonObject != null) {
                    String zh = jsonObject.getString("zh");
                    String en = jsonObject.getString("en");
                    result.put("zh", zh);
                    result.put("en", en);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
