package com.base.http;

/**
 * A callback for the parsed answer of one API request.
 */
public interface ResponseCallback extends ResultCallback2<MapBean> {
}
