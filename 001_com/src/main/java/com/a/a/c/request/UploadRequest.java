/*
 * Request tagged UPLOAD whose body list is either set directly or built from a map as one
 * NameValue per entry.
 */
package com.a.a.c.request;

import com.a.a.c.header.NameValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 表示一个利用表单数据上传资源的HTTP请求。
 * @see HttpMethod#UPLOAD
 * @see NameValue
 *
 */
public class UploadRequest extends Request {
    
    public UploadRequest(String url) {
        this(url, null);
    }

    public UploadRequest(String url, ProxyConfig proxy) {
        super(url, proxy);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.UPLOAD;
    }
    
    public void setHeaders(List headers) {
        this.headers = headers;
    }
    
    public void setFormData(Map map) {
        List headers = new ArrayList();
        // A null map leaves any existing headers untouched, while an empty map replaces them with
        // an empty list.
        if (map != null) {
            Iterator iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                NameValue nv = new NameValue();
                // Each key must be a String or the cast throws ClassCastException; values are
                // stored unchanged, in the map's iteration order.
                nv.setName((String) entry.getKey());
                nv.setValue(entry.getValue());
                headers.add(nv);
            }
            setHeaders(headers);
        }
    }
}
