package com.pelvolin.im.common.manager;

import android.text.TextUtils;

import com.pelvolin.im.common.util.UserInfoStore;
import com.pelvolin.lib.ApiClient;
import com.pelvolin.lib.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds the signed-in user's token (the host's "userbean" token) to every request of the module's
 * client as the "jpToken" header.
 */
class ApiInterceptor implements ApiClient.Interceptor {

    @Override
    public Map<String, String> intercept(String path, Map<String, String> headers) {
        String token = UserInfoStore.getInstance(AppContextHolder.getContext()).getToken();
        if (TextUtils.isEmpty(token)) {
            return headers;
        }
        Map<String, String> result = headers == null ? new HashMap<String, String>() : new HashMap<String, String>(headers);
        result.put("jpToken", token);
        return result;
    }
}
