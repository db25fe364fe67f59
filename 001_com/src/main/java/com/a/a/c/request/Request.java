/*
 * Base request holding the URL, an optional proxy, options, a header parameter map and a body
 * list, which ConnectionDispatcher reads in one pass. Subclasses fix only the HttpMethod. The
 * options field has no setter in this class, so getOptions() returns null and the dispatcher falls
 * back to its own options.
 */
package com.a.a.c.request;

import com.a.a.c.options.Options;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 表示一个特定HTTP请求的基类。
 *
 */
public abstract class Request {

    private String url;

    private Map params;
    
    protected List headers;

    private Options options;

    private ProxyConfig proxy;

    public Request(String url, ProxyConfig proxy) {
        this.url = url;
        this.proxy = proxy;
    }

    public abstract HttpMethod getMethod();

    public String getUrl() {
        return url;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    public ProxyConfig getProxy() {
        return proxy;
    }

    public Options getOptions() {
        return options;
    }

    public Map getParams() {
        // A null map is replaced with an immutable empty map, so the dispatcher's loop over
        // entries runs zero times instead of failing.
        if (params == null) {
            params = Collections.emptyMap();
        }
        return params;
    }
    
    public List getHeaders() {
        // headers is protected so UploadRequest can assign it; null becomes an immutable empty
        // list, which writeBody receives as an empty body.
        if (headers == null) {
            headers = Collections.emptyList();
        }
        return headers;        
    }
}
