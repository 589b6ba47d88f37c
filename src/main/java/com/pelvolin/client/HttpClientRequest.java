/*
 * Holds one request's parameters and HTTP method, and sends it through a new afinal FinalHttp
 * client, with the response delivered to the caller's AjaxCallBack.
 */
package com.pelvolin.client;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HttpClientRequest {

	
	/**
	 * Never null after construction, because a null argument is replaced by an empty AjaxParams.
	 */
	private AjaxParams mAjaxParams  ;
	/**
	 * Stays GET until setMethod is called.
	 */
	private HttpMethod method = HttpMethod.GET;
	
	public HttpClientRequest(AjaxParams ajaxParams){
		mAjaxParams = ajaxParams == null ? new AjaxParams() : ajaxParams; 
	}
	
	public void setMethod(HttpMethod method){
		this.method = method;
	}
	
	// url为相对接口路径
	public void request(String url ,AjaxCallBack<String> ajaxCallBack){
		FinalHttp fh = new FinalHttp();
		
		// A GET sends no parameters; only POST sends mAjaxParams. Here the relative url is
		// appended to a fixed service base address.
		if(method == HttpMethod.GET){
			fh.get("https://api.shop.example/" + url,ajaxCallBack);
		}else if(method == HttpMethod.POST){
			fh.post("https://api.shop.example/" + url, mAjaxParams, ajaxCallBack);
		}
	}
	
	// url为完整地址
	public void request2(String url ,AjaxCallBack<String> ajaxCallBack){
		FinalHttp fh = new FinalHttp();
		
		if(method == HttpMethod.GET){
			fh.get(url,ajaxCallBack);
		}else if(method == HttpMethod.POST){
			fh.post(url, mAjaxParams, ajaxCallBack);
		}
	}
	
}
