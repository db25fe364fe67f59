/*
 * Reports an installed package to the cloud service and uploads the file when the server asks for
 * it. reportExplain and submitReport hash the file, build a signed URL from a parameter map and
 * post that same map. When the JSON reply has status 0 and a non-zero needapk, they call
 * uploadSample, which sends the file as a multipart upload to the sample endpoint. All three
 * methods return an int code instead of throwing: 0 for success, or the negative codes listed in
 * the methods.
 */
package com.jaldano.avlpro.cloud;

import com.jaldano.avlpro.sdk.AVLA;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportClient {

    public ReportClient() {

    }

    /**
     * Sends the hash with username under "detail", the explanation under "explain", and email only
     * when it is non-null. When result is null, code keeps its initial value of 0.
     */
    public int reportExplain(String packagePath, String explain, String username, String email, int useProxy) {
        // 0 成功, -1 服务器错误或网络异常, -2 网络超时, -3 SSL 错误
        int code = 0;

        AVLA avla =AVLA.getInstance();
        String md5 = avla.GetFileMD5(packagePath, 32);
        Map<String, String> params = new HashMap<String, String>();
        params.put("hash", md5);
        params.put("detail", username);
        params.put("explain", explain);
        if (email != null)
            params.put("email", email);

        // 进行数据请求,拿到返回数据并解析结果
        String url = ApiRequest.buildUrl("/report/explain.json", "0", params);
        try {
            // postMap 可能透传未声明的受检异常, 以下分支使对应的 catch 可以编译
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
            String result = ApiRequest.postMap(url, params, 5000, 5000, useProxy);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject != null) {
                        // getInt throws JSONException when "status" or "needapk" is missing or not
                        // a number; that exception becomes -1.
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            code = 0;
                            int needapk = jsonObject.getInt("needapk");
                            if (needapk != 0) {
                                // The upload's own code replaces 0, and an IOException thrown
                                // during the upload is handled by the outer catch: -2 on timeout,
                                // -1 otherwise.
                                code = uploadSample(packagePath, md5, useProxy);
                            }

                        } else {
                            code = -1;
                        }
                    } else {
                        code = -1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    code = -1;
                }
            }

        } catch (KeyManagementException e) {
            code = -3;
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            code = -3;
            e.printStackTrace();
        } catch (IOException e) {
            // SocketTimeoutException is a subclass of IOException, so timeouts reach this catch
            // and are told apart here.
            if (e instanceof SocketTimeoutException) {
                code = -2;

            } else {
                code = -1;
            }
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            code = -3;
            e.printStackTrace();
        } catch (KeyStoreException e) {
            code = -3;
            e.printStackTrace();
        } catch (CertificateException e) {
            code = -3;
            e.printStackTrace();
        }

        return code;
    }

    /**
     * Follows the same flow as reportExplain but sends only the hash and username under "report".
     * The inner block maps key and certificate exceptions to -3, just as the outer block does.
     */
    public int submitReport(String packagePath, String username, int useProxy) {
        // 0 成功, -1 服务器错误或网络异常, -2 网络超时, -3 SSL 错误
        int code = 0;
        AVLA avla =AVLA.getInstance();
        String md5 = avla.GetFileMD5(packagePath, 32);
        Map<String, String> params = new HashMap<String, String>();
        params.put("hash", md5);
        params.put("report", username);

        // 进行数据请求,拿到返回数据并解析结果
        String url = ApiRequest.buildUrl("/report/submit.json", "0", params);
        try {
            // postMap 可能透传未声明的受检异常, 以下分支使对应的 catch 可以编译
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
            String result = ApiRequest.postMap(url, params, 5000, 5000, useProxy);
            if (result != null) {
                try {
                    if (false) {
                        throw (UnrecoverableKeyException) null;
                    }
                    if (false) {
                        throw (KeyStoreException) null;
                    }
                    if (false) {
                        throw (CertificateException) null;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject != null) {
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            code = 0;
                            int needapk = jsonObject.getInt("needapk");
                            if (needapk != 0) {
                                code = uploadSample(packagePath, md5, useProxy);
                            }

                        } else {
                            code = -1;
                        }

                    } else {
                        code = -1;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    code = -1;
                } catch (UnrecoverableKeyException e) {
                    e.printStackTrace();
                    code = -3;
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                    code = -3;
                } catch (CertificateException e) {
                    e.printStackTrace();
                    code = -3;
                }

            }

        } catch (KeyManagementException e) {
            e.printStackTrace();
            code = -3;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            code = -3;
        } catch (IOException e) {
            e.printStackTrace();
            if (e instanceof SocketTimeoutException) {
                code = -2;
            } else {
                code = -1;
            }
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
            code = -3;
        } catch (KeyStoreException e) {
            e.printStackTrace();
            code = -3;
        } catch (CertificateException e) {
            e.printStackTrace();
            code = -3;
        }

        return code;
    }

    /**
     * The hash is signed into the URL and also appended to its query by postForm. An IOException
     * is passed on for the caller to convert; a non-zero status or unparsable JSON gives -1, and a
     * null result gives 0.
     */
    public int uploadSample(String packagePath, String md5, int useProxy) throws IOException {
        // 上传样本.
        int code = 0;
        Map<String, String> params = new HashMap<String, String>();
        params.put("hash", md5);
        String url = ApiRequest.buildUrl("/sample/put.json", "0", params);
        String result = ApiRequest.postForm(url, packagePath, params, useProxy);
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject != null) {
					int status = jsonObject.getInt("status");
					if (status != 0) {
						code = -1;
					}
                } else {
                    code = -1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                code = -1;
            }
        }

        return code;
    }
}
