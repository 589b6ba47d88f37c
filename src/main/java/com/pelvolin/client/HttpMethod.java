package com.pelvolin.client;

/**
 * Chooses whether HttpClientRequest sends with GET or POST.
 */
public enum HttpMethod {
	POST,GET;
}
