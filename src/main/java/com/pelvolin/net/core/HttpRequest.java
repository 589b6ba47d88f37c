/*
 * Performs one blocking HTTP GET or POST with Apache HttpClient and wraps the status, headers and
 * body in a Response. A request object keeps a base URL, a timeout and optional default headers
 * set through addHeader. Each startGet or startPost call resolves the target URL and builds a
 * fresh DefaultHttpClient, routed through a proxy when one applies. It adds the stored headers and
 * then the per-call ones, executes, and shuts the client's connection manager down in finally.
 * Every startPost overload ends in the byte[] version with three arguments. Failures never throw
 * to the caller; they show up as httpCode 0 with null data.
 */
package com.pelvolin.net.core;

import android.text.TextUtils;

import com.base.http.AppEngine;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * Http请求封装类.
 */
public class HttpRequest {
	private static final String TAG = "HttpRequest";

	/**
	 * Used as both the connect timeout and the socket read timeout in milliseconds, so a request
	 * may wait this long to connect and again between reads.
	 */
	public static final int DEFAULT_TIME_OUT = 15000;
	public static final int HTTP_CODE_SUCCESS = 200;
	/**
	 * Response starts with this code and is reset to it on any exception, so 0 marks a request
	 * that produced no usable status.
	 */
	public static final int HTTP_CODE_DEFAULT = 0;
	
	/**
	 * Created on the first addHeader call and sent with every later request from this object.
	 * Being a HashMap, a repeated key replaces its earlier value.
	 */
	private Map<String, String> header;
	public void addHeader(String key,String value){
		if(header == null){
			header = new HashMap<String,String>();
		}
		
		header.put(key, value);
	}
	public void addHeader(Map<String, String> aheader){
		if(header == null){
			header = new HashMap<String,String>();
		}
		
		header.putAll(aheader);
	}


	
	private String serverUrl;
	private int timeOut;


	public HttpRequest(String serverUrl){
		this(serverUrl, DEFAULT_TIME_OUT);
	}
	
	public HttpRequest(String serverUrl, int timeOut){
		JPLog.i(TAG, getTID() + "HttpRequest#serverUrl=" + serverUrl + ", timeOut=" + timeOut);
		this.serverUrl = serverUrl;
		this.timeOut = timeOut;
	}
	
	/**
	 * 使用默认路径的get方式请求.
	 * 
	 * @return
	 */
	public Response startGet(){
		return startGet(null, null);
	}
	
	/**
	 * get方式请求.
	 * 
	 * @param relativeUrl 相对路径
	 * @param aheader
	 * @return
	 */
	public Response startGet(String relativeUrl, Map<String, String> aheader){
		JPLog.d(TAG, getTID() + "startGet#relativeUrl=" + relativeUrl);
		
		String connectionUrl = serverUrl;
		if(!TextUtils.isEmpty(relativeUrl)){		// 有包含相对地址
			if (relativeUrl.startsWith("http://") || relativeUrl.startsWith("https://")){	// 相对地址本身已经是绝对路径
				connectionUrl = relativeUrl;
			}else{
				connectionUrl = serverUrl + relativeUrl;	
			}
		}
		JPLog.i(TAG, getTID() + "startGet#connectionUrl=" + connectionUrl);
		
		Response result = new Response();
		DefaultHttpClient httpclient = null;
		try {
			httpclient = new DefaultHttpClient();
	         
	        HttpGet httpGet = new HttpGet(connectionUrl);
	        
	        // The system's proxy first (wap networks); the acceleration proxy below replaces it.
	        if (getDefaultProxy() != null) {
	        	httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, getDefaultProxy());
	        }
	        // Only when ConfigPrefs getMaa is true and the proxy library reports an address does
	        // this overwrite DEFAULT_PROXY. Otherwise the system proxy, if any, stays in place.
	        if(ConfigPrefs.getInstance(AppEngine.getApplication()).getMaa()
	        		&&com.mato.sdk.proxy.Proxy.getAddress()!=null){
	        	HttpHost proxyHost = new HttpHost(com.mato.sdk.proxy.Proxy.getAddress().getHost(),
	        		    com.mato.sdk.proxy.Proxy.getAddress().getPort());
	        		httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
	        }

			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeOut);
			
			// Stored headers go first and per-call ones after. addHeader appends rather than
			// replaces, so a key present in both maps is sent twice.
			if(header !=null){
				for(String key : header.keySet()){
					httpGet.addHeader(key, header.get(key));
					JPLog.i(TAG, getTID() + "startGet#header key="+key+"---value="+header.get(key));
				}
			}
			if(aheader !=null){
				for(String key : aheader.keySet()){
					httpGet.addHeader(key, aheader.get(key));
					JPLog.i(TAG, getTID() + "startGet#aheader key="+key+"---value ="+aheader.get(key));
				}
			}
			
	        HttpResponse response = httpclient.execute(httpGet);
	        result.httpCode = response.getStatusLine().getStatusCode();
	        JPLog.i(TAG, getTID() + "startGet#httpCode="+ result.httpCode);
	        
	        result.headers= response.getAllHeaders();

	        // Only status 200 reads the body. Any other status, 204 included, keeps the headers
	        // but leaves data null.
	        if (result.httpCode == HTTP_CODE_SUCCESS) {
	        	HttpEntity entity = response.getEntity();
		         
		        result.data = EntityUtils.toByteArray(entity);
		        
		        JPLog.d(TAG, getTID() + "startGet#result.data=" + result.data);
	        } else {
	        	JPLog.e(TAG, getTID() + "startGet#net error, httpCode=" + result.httpCode);
	        }
		} catch (Exception e) {
			// Resets httpCode even after a status was read, so a failure while reading the body
			// also reports 0, the same as a failed connection.
			result.httpCode = HTTP_CODE_DEFAULT;
			JPLog.e(TAG, getTID() + "startGet#net error, Exception=", e);
		} finally {
			if (httpclient != null) {
				// Each call builds its own client, so shutting down its connection manager here
				// releases that call's connections.
				httpclient.getConnectionManager().shutdown();
			}
		}
		
		return result;
	}
	
	public Response startPost(String postData){
		JPLog.d(TAG, getTID() + "startPost(String)#postData=" + postData);
		// getBytes uses the platform default charset. A null postData throws NullPointerException
		// here before any request is made, unlike the byte[] overload.
		return startPost(null, postData.getBytes(), null);	// 使用默认路径的post方式请求
	}
	
	public Response startPost(String relativeUrl, String postData){
		JPLog.d(TAG, getTID() + "startPost(String, String)#relativeUrl=" + relativeUrl 
				+ ", postData=" + postData);
		return startPost(relativeUrl, postData.getBytes(), null);
	}
	
	public Response startPost(String relativeUrl, String postData, Map<String, String> aheader){
		JPLog.d(TAG, getTID() + "startPost(String, String, Map<String, String>)#relativeUrl=" + relativeUrl 
				+ ", postData=" + postData);
		return startPost(relativeUrl, postData.getBytes(), aheader);
	}
	
	public Response startPost(byte[] postData){
		JPLog.d(TAG, getTID() + "startPost(byte[])");
		// A null array is allowed and results in a POST with no body.
		return startPost(null, postData, null);	// 使用默认路径的post方式请求
	}
	
	/**
	 * post方式请求.
	 * 
	 * @param relativeUrl
	 */
	public Response startPost(String relativeUrl, byte[] postData, Map<String, String> aheader){
		String connectionUrl = serverUrl;
		if(!TextUtils.isEmpty(relativeUrl)){		// 有包含相对地址
			if (relativeUrl.startsWith("http://") || relativeUrl.startsWith("https://")){	// 相对地址本身已经是绝对路径
				connectionUrl = relativeUrl;
			}else{
				connectionUrl = serverUrl + relativeUrl;	
			}
		}
		JPLog.i(TAG, getTID() + "startPost#connectionUrl=" + connectionUrl);
		
		Response result = new Response();
		DefaultHttpClient httpclient = null;
		try {
			httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(connectionUrl);
			
			HttpHost proxyHost = getDefaultProxy();
			if (proxyHost != null) {
				httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
			}
		        
		        if(ConfigPrefs.getInstance(AppEngine.getApplication()).getMaa()
		        		&&com.mato.sdk.proxy.Proxy.getAddress()!=null){
		            proxyHost = new HttpHost(com.mato.sdk.proxy.Proxy.getAddress().getHost(),
			        		    com.mato.sdk.proxy.Proxy.getAddress().getPort());
		        	httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);

		        }
		        
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeOut);
			// setHeader fixes the form-encoded Content-Type first, so a Content-Type in header or
			// aheader is added beside it, not in place of it.
			httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			
			if(header !=null){
				for(String key : header.keySet()){
					httppost.addHeader(key, header.get(key));
					JPLog.i(TAG, getTID() + "startPost#header key="+key+"---value="+header.get(key));
				}
			}
			if(aheader !=null){
				for(String key : aheader.keySet()){
					httppost.addHeader(key, aheader.get(key));
					JPLog.i(TAG, getTID() + "startPost#aheader key="+key+"---value ="+aheader.get(key));
				}
			}
			
			// Without data no entity is set, and the POST goes out with an empty body.
			if (postData != null) {
				ByteArrayEntity byteArrayEntity = new ByteArrayEntity(postData);
				httppost.setEntity(byteArrayEntity);
			}
			
			HttpResponse response = httpclient.execute(httppost);
			result.httpCode = response.getStatusLine().getStatusCode();
			JPLog.i(TAG, getTID() + "startPost#httpCode="+ result.httpCode);
			
			result.headers= response.getAllHeaders();
			
	        if (result.httpCode == HTTP_CODE_SUCCESS) {
	        	
		        HttpEntity entity = response.getEntity();
		        
		        result.data = EntityUtils.toByteArray(entity);
		        JPLog.d(TAG, getTID() + "startPost#result.data=" + result.data);
	        } else {
	        	JPLog.e(TAG, getTID() + "startPost#net error, httpCode=" + result.httpCode);
	        }
		} catch (Exception e) {
			result.httpCode = HTTP_CODE_DEFAULT;
			JPLog.e(TAG, getTID() + "startPost#net error, Exception=", e);
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	
	/**
	 * 获取默认代理服务器(wap网络下的method)
	 * 
	 * @return HttpHost
	 */
	@SuppressWarnings("deprecation")
	public static final HttpHost getDefaultProxy() {
		HttpHost proxyHost = null;
		String host = android.net.Proxy.getDefaultHost();
		int port = android.net.Proxy.getDefaultPort();
		// Returns null unless the deprecated android.net.Proxy settings give a non-empty host and
		// a positive port; callers then leave DEFAULT_PROXY unset.
		if (host != null && !host.equals("") && port > 0) {
			JPLog.i(TAG, getTID() + "getDefaultProxy# host=" + host + ", port=" + port);
			proxyHost = new HttpHost(host, port);
		}
		return proxyHost;
	}

	public String getServerUrl() {
		return serverUrl;
	}
	
	/**
	 * Widens the int timeout given to the constructor to long.
	 */
	public long getTimeOut() {
		return timeOut;
	}
	
	
	public static final String getTID(){
		// Log prefix such as "[TID:12]" for thread 12, which lets lines from concurrent requests
		// be told apart.
		return "[TID:" + Thread.currentThread().getId() + "]";
	}
	
	/**
	 * 执行网络请求后的结果封装.
	 */
	public static class Response {
		/**
		 * Set from any response status, so headers can be read on failure codes too, but it stays
		 * null when an exception occurs before execute returns.
		 */
		public Header[] headers;
		public int httpCode = HTTP_CODE_DEFAULT;
		public byte[] data = null;
		@Override
		public String toString() {
			// Arrays.toString prints each byte as a number, so a large body gives a very long
			// string; null fields print as "null".
			return "Response [httpCode=" + httpCode + ", headers=" + Arrays.toString(headers) + ", data=" + Arrays.toString(data) + "]";
		}
		
	}

}
