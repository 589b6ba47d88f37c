/*
 * Contract for a push backend: enable check, init and uninit, and push token storage.
 */
package com.pelvolin.ui.push.manager;

public interface PushManagerInterface {
	abstract boolean enablePush();
	abstract void uninit();
	abstract void init();
	abstract String getPushToken();
	abstract void savePushToken(String token);
}
