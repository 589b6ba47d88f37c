/*
 * Delays requests by an amount the server chooses. afterRequest reads an x-ease header into a
 * shared volatile delay in seconds, and beforeRequest sleeps that long when the URL host is null
 * or one of the two listed hosts. For example, x-ease: 3 makes later matching requests wait 3000
 * ms.
 */
package com.pelvolin.net.core;

import com.pelvolin.util.JPLog;

import java.net.URI;

import org.apache.http.Header;

public class RequestInterceptor {
	private static final String TAG = "RequestInterceptor";
	
	private static final String X_EASE = "x-ease";
	private static volatile int delay = 0;
	
	public static void beforeRequest(String url) {
		JPLog.i(TAG, "beforeRequest url=" + url);
		
		boolean intercept = true;
		try{
			// A URL that URI.create rejects keeps intercept true, so it is delayed too.
			URI uri = URI.create(url);
			String host = uri.getHost();
			if(host==null || "api.shop.example".equalsIgnoreCase(host) || "mapi.shop.example".equalsIgnoreCase(host)) {
				intercept = true;
			} else {
				intercept = false;
			}
		}catch(Exception e) {}
		
		JPLog.i(TAG, "beforeRequest delay=" + delay + ", intercept=" + intercept + ", url=" + url);
		if(intercept && delay>0) {
			try {
				Thread.sleep(delay*1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				e.printStackTrace();
			}
		}
	}
	
	public static void afterRequest(Header[] headers) {
		if (headers != null) {
			for (int i = 0; i < headers.length; i++) {
				if(X_EASE.equalsIgnoreCase(headers[i].getName())) {
					String value = headers[i].getValue();
					try{
						// A non-integer value keeps the old delay; "0" turns delaying off.
						delay = Integer.parseInt(value);
						JPLog.i(TAG, "afterRequest set delay=" + delay);
					}catch(Exception e){}
					break;
				}
			}
		}
	}
	
}
