/*
 * Decides, for the Apache HTTP client, whether a failed request is attempted again. retryRequest
 * first caps the number of attempts, then checks the static never-retry set, then the retry set,
 * and last whether the request had been sent. Any decision to retry is overruled for POST. The two
 * sets are static and shared by every instance. A retry blocks the calling thread before the
 * method returns.
 */
package com.jaldano.avlpro.plugs.loader;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

class HttpRetryHandler implements HttpRequestRetryHandler {

    // maximum number of attempts before giving up
    private final int maxRetries;

    // exceptions after which the request is retried
    private static HashSet retryableExceptions = new HashSet();
    // exceptions after which the request is never retried
    private static HashSet nonRetryableExceptions = new HashSet();

    static {
        retryableExceptions.add(NoHttpResponseException.class);
        retryableExceptions.add(UnknownHostException.class);
        retryableExceptions.add(SocketException.class);
        nonRetryableExceptions.add(InterruptedIOException.class);
        nonRetryableExceptions.add(SSLException.class);
    }

   
    public HttpRetryHandler(int maxRetries) {
        this.maxRetries = maxRetries;
    }

   
    /**
     * Uses isInstance, so subclasses match as well. For example, a ConnectException counts as a
     * SocketException and is retried.
     */
    protected boolean matchesAnyException(HashSet set, Throwable e) {
        for (Class  type : (HashSet<Class>) set) {
            if (type.isInstance(e)) {
                return true;
            }
        }
        return false;
    }
 
	@Override
	public boolean retryRequest(IOException exception, int executionCount,
			HttpContext context) {
	 
		
        boolean retry = true;
        Boolean b = (Boolean) context.getAttribute( ExecutionContext.HTTP_REQ_SENT );
        boolean sent = (b != null && b.booleanValue());
       
        // The never-retry set is checked before the retry set. SocketTimeoutException is an
        // InterruptedIOException, so a timeout is never retried.
        if (executionCount > maxRetries) {
            // too many attempts
           retry = false;
        } else if (matchesAnyException(nonRetryableExceptions, exception)) {
            retry = false;
        
        } else if (matchesAnyException(retryableExceptions, exception)) {
            retry = true;
        }else if( !sent) {
        	// the request has not been sent yet
        	retry = true;
        }
        	
        // This veto applies even when the exception was in the retry set.
        if (retry) {
            HttpUriRequest currentReq = (HttpUriRequest) context.getAttribute( ExecutionContext.HTTP_REQUEST );
            String requestType = currentReq.getMethod();
            // a POST request is never sent again
            if (requestType.equals("POST"))
                retry = false;
        }

        if (retry) {
        	 // Waits 1500 ms on the client's thread before the next attempt.
        	 SystemClock.sleep(6*250);

        } else {
            exception.printStackTrace();
        }

        return retry;


	}

}
