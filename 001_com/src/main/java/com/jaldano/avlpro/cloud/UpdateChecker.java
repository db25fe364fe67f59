/*
 * Asks the update service whether the app and its plugins have newer versions and records the
 * outcome in two static status codes shared by all instances. checkAppUpdate uses fetchMainJson
 * and checkPluginUpdates uses fetchPluginJson; both fetch helpers sign and post their parameters
 * through ApiRequest and set the status to -2 when the reply is null or unparsable. The check
 * methods then set the final status from the reply or from the exception they caught. Read
 * getUpdateStatus or getPluginStatus only after the matching check has run.
 */
package com.jaldano.avlpro.cloud;

import android.content.Context;

import com.jaldano.avlpro.data.DescLocale;
import com.jaldano.avlpro.plugs.loader.PluginInfo;
import com.jaldano.avlpro.plugs.model.Plugin;
import com.jaldano.util.AppUtils;
import com.jaldano.widget.ScanItem;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {

    /**
     * Static fields, so they hold the result of the most recent check made by any instance: 1 when
     * updates were found, 0 when there were none, -1 on timeout, -2 on other failures, -3 on
     * key-management or algorithm errors.
     */
    private static int updateStatus = 0;
    private static int pluginStatus = 0;

    /**
     * Used only to read the installed version code that is sent to the server.
     */
    Context context;
    public UpdateChecker(Context context) {
        super();
        this.context = context;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public int getPluginStatus() {
        return pluginStatus;
    }

    /**
     * When status is 0 and is_new is 0, returns an item built from size, update_msg, vn,
     * update_url and md5 and sets the status to 1; any other is_new value returns null with status
     * 0. A non-zero status or a null reply gives -2.
     */
    public ScanItem checkAppUpdate(int useProxy) {
        ScanItem scanItem = null;
        try {
            // 请求过程可能透传未声明的受检异常, 以下分支使对应的 catch 可以编译
            if (false) {
                throw (KeyManagementException) null;
            }
            if (false) {
                throw (NoSuchAlgorithmException) null;
            }
            if (false) {
                throw (UnrecoverableKeyException) null;
            }
            if (false) {
                throw (KeyStoreException) null;
            }
            if (false) {
                throw (CertificateException) null;
            }
            JSONObject jsonObject = fetchMainJson(useProxy);
            if (jsonObject != null) {
                int status = jsonObject.getInt("status");
                if (status == 0) {
                    int newVersion = jsonObject.getInt("is_new");
                    if (newVersion == 0) {
                        scanItem = new ScanItem("AVL Pro", jsonObject.getString("size"),
                                jsonObject.getString("update_msg"), jsonObject.getString("vn"),
                                jsonObject.getString("update_url"), jsonObject.getString("md5"));
                        updateStatus = 1;
                    } else {
                        scanItem = null;
                        updateStatus = 0;
                    }
                } else {
                    updateStatus = -2;
                    scanItem = null;
                }
            } else {
                updateStatus = -2;
                scanItem = null;
            }

        } catch (KeyManagementException e) {
            updateStatus = -3;
            e.printStackTrace();
        } catch (ArithmeticException e) {
            updateStatus = -2;
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            updateStatus = -3;
            e.printStackTrace();
        } catch (IOException e) {
            // A timeout is reported here as -1, whereas ReportClient reports timeouts as -2.
            if (e instanceof SocketTimeoutException) {
                updateStatus = -1;
            } else {
                updateStatus = -2;
            }
            e.printStackTrace();
        } catch (JSONException e) {
            updateStatus = -2;
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            updateStatus = -2;
            e.printStackTrace();
        } catch (KeyStoreException e) {
            updateStatus = -2;
            e.printStackTrace();
        } catch (CertificateException e) {
            updateStatus = -2;
            e.printStackTrace();
        }
        return scanItem;
    }

    /**
     * Every element of current must be a Plugin, because fetchPluginJson casts each one. The
     * returned list is never null.
     */
    public List checkPluginUpdates(int useProxy, List current) {
        List<PluginInfo> updates = new ArrayList<PluginInfo>();
        try {
            // 请求过程可能透传未声明的受检异常, 以下分支使对应的 catch 可以编译
            if (false) {
                throw (KeyManagementException) null;
            }
            if (false) {
                throw (NoSuchAlgorithmException) null;
            }
            if (false) {
                throw (UnrecoverableKeyException) null;
            }
            if (false) {
                throw (KeyStoreException) null;
            }
            if (false) {
                throw (CertificateException) null;
            }
            JSONObject jsonObject = fetchPluginJson(useProxy, current);
            // With a null reply the status stays at the -2 that fetchPluginJson set.
            if (jsonObject != null) {
                int status = jsonObject.getInt("status");
                if (status == 0) {
                    JSONArray plugins = jsonObject.getJSONArray("plugins");
                    int len = plugins.length();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            JSONObject json = plugins.getJSONObject(i);
                            if (json != null) {
                                if (!DescLocale.language.equals("zh")
                                        && json.getInt("id") == 1006)
                                    continue;//非中文环境跳过 id 为 1006 的插件
                                    
                                // Every field must be present; a missing key throws JSONException,
                                // which stops the loop with status -2 but still returns the
                                // entries added before it.
                                PluginInfo pluginInfo = new PluginInfo(
                                        json.getString("name"),
                                        json.getInt("id"),
                                        json.getInt("size"),
                                        json.getString("update_url"),
                                        json.getString("vn"),
                                        json.getInt("vc"),
                                        json.getString("update_msg"),
                                        json.getString("group"),
                                        json.getString("md5"),
                                        false);
                                updates.add(pluginInfo);
                            }
                        }

                        // The status is 1 only if at least one entry passed the language filter,
                        // so a reply whose only plugin is 1006 gives 0 outside Chinese.
                        if (updates.size() > 0) {
                            pluginStatus = 1;
                        } else {
                            pluginStatus = 0;
                        }
                    } else {
                        pluginStatus = 0;
                    }
                } else {
                    pluginStatus = -2;
                }

            }

        } catch (KeyManagementException e) {
            pluginStatus = -3;
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            pluginStatus = -3;
            e.printStackTrace();
        } catch (IOException e) {
            if (e instanceof SocketTimeoutException) {
                pluginStatus = -1;
            } else {
                pluginStatus = -2;
            }
            e.printStackTrace();
        } catch (JSONException e) {
            pluginStatus = -2;
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            pluginStatus = -2;
            e.printStackTrace();
        } catch (KeyStoreException e) {
            pluginStatus = -2;
            e.printStackTrace();
        } catch (CertificateException e) {
            pluginStatus = -2;
            e.printStackTrace();
        }

        return updates;
    }

    /**
     * Sends the installed version code as "vc", using the same map for the signature and the body.
     */
    public JSONObject fetchMainJson(int useProxy) throws UnsupportedEncodingException {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("vc", String.valueOf(AppUtils.getVersionCode(context)));
        String url = ApiRequest.buildUrl("/avlupdate/main.json", "0", params);
        String result = ApiRequest.postMap(url, params, 5000, 5000, useProxy);
        JSONObject json = null;
        if (result != null) {
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                updateStatus = -2;
                e.printStackTrace();
            }
        } else {
            updateStatus = -2;
        }

        return json;
    }

    /**
     * Adds indexed pairs for each plugin: ids 1001 (version 3) and 1002 (version 5) become
     * id[0]=1001, vc[0]=3, id[1]=1002, vc[1]=5. An empty list leaves the map empty, so only the
     * fixed fields are signed and the POST body is empty.
     */
    public JSONObject fetchPluginJson(int useProxy, List current) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        JSONObject json = null;
        int size = current.size();
        for (int i = 0; i < size; i++) {
            Plugin plugin = (Plugin) current.get(i);
            String key = String.valueOf(plugin.getId());
            params.put("id[" + i + "]", key);
            String value = String.valueOf(plugin.getPackageInfo().versionCode);
            params.put("vc[" + i + "]", value);
        }

        String url = ApiRequest.buildUrl("/avlupdate/plugins.json", "0", params);

        String result = ApiRequest.postMap(url, params, 5000, 5000, useProxy);

        if (result != null) {
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                pluginStatus = -2;
                e.printStackTrace();
            }

        } else {
            pluginStatus = -2;
        }

        return json;
    }

}
