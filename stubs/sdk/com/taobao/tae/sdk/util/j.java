// Stand-in for the Taobao TAE (Baichuan) SDK (not served by any registry): called members only; see README.
package com.taobao.tae.sdk.util;

import com.taobao.tae.sdk.model.Result;

import org.json.JSONException;
import org.json.JSONObject;

/** Writes a Result as JSON (shrunk name of the SDK's class). */
public class j {
    public static String a(Result<?> result) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", result.code);
            json.put("message", result.message);
            if (result.data != null) {
                json.put("data", result.data);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
