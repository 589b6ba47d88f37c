/*
 * Opens the action carried in a push URI and shows no screen of its own. It reads the source,
 * action and pushid query parameters, URL-decodes the action and opens it through UrlUtils, using
 * the source as the statistics label, or "push" when the source is empty. Any exception along the
 * way opens a fixed fallback shop URI instead. It then records a vendor-push analytics event and
 * finishes.
 */
package com.pelvolin.ui.push.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.base.http.LogUtils;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.UrlUtils;

import java.net.URLDecoder;
import java.util.Map;

public class PushTranslateActivity extends Activity {

    public static final String TAG = PushTranslateActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String source = "";
        String action = "";
        String pushID = "";
        try{
            LogUtils.logVerbose(TAG, "onCreate# intent=" + getIntent());
            // A missing intent data URI throws here and goes straight to the fallback branch.
            source = getIntent().getData().getQueryParameter("source");
            action = getIntent().getData().getQueryParameter("action");
            pushID = getIntent().getData().getQueryParameter("pushid");
            LogUtils.logVerbose(TAG, "onCreate# action=" + action + ", source=" + source);
            // URLDecoder.decode throws on a null action, so a URI without an action parameter also
            // ends in the fallback branch.
            action = URLDecoder.decode(action, "UTF-8");
            LogUtils.logVerbose(TAG, "onCreate# action=" + action);
            UrlUtils.openUrl(action, TextUtils.isEmpty(source) ? "push" : source);
        } catch (Exception e){
            UrlUtils.openUrl("qimi://shop.example?type=33", "push");
            e.printStackTrace();
        }
        // Analytics runs after the try block, so it fires on the fallback path too, with whatever
        // values were read before the failure.
        Map<String, String> kv = ZhugeManager.buildParams(new String[]{"action", action,"消息ID",pushID,"推送渠道","厂商推送",
                "厂商", DeviceInfo.getInstance().getManufacturer()});
        ZhugeManager.track("厂商推送", kv);
        finish();
    }

    private void getIntentUri(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("push://push.shop.example/notification?source=huaweipush&action=${qimi_uri}"));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String uri = intent.toUri(Intent.URI_INTENT_SCHEME);
        LogUtils.logVerbose(TAG, "getIntentUri# uri=" + uri);
    }
}
