/*
 * Parses JSON text and pulls out three named sub-objects. parse throws JSONException on malformed
 * text, but each getter catches it when its key is missing or not an object, prints the stack
 * trace and returns null, so callers must check for null.
 */
package com.jaldano.plugin.analyzer.result;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    public JSONObject parse(String jsonString) throws JSONException {
        return new JSONObject(jsonString);
    }

    public JSONObject getAppInfo(JSONObject json) {
        JSONObject appInfo = null;
        try {
            appInfo = json.getJSONObject("MAppInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    public JSONObject getActivityInfo(JSONObject json) {
        JSONObject activityInfo = null;
        try {
            activityInfo = json.getJSONObject("MActivityInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return activityInfo;
    }

    public JSONObject getStaticAnalysis(JSONObject json) {
        JSONObject staticAnalysis = null;
        try {
            staticAnalysis = json.getJSONObject("MStaticAnalysis");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return staticAnalysis;
    }
}
