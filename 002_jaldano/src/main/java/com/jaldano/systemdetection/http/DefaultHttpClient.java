package com.jaldano.systemdetection.http;

public class DefaultHttpClient extends HttpClientWrapper
{
    /**
     * Default SOCKET timeout in milliseconds
     */
    private static final int SOCKET_TIMEOUT_MS = 60 * 1000;

    /**
     * Default CONNECTION timeout in milliseconds
     */
    private static final int CONNECTION_TIMEOUT_MS = 1 * 1000;
    

    public DefaultHttpClient()
    {
        // A host that does not accept a connection fails within one second, while an open socket
        // may wait up to a minute for data.
        super(HttpClientFactory.newInstance(SOCKET_TIMEOUT_MS,
                CONNECTION_TIMEOUT_MS));

    }
}
