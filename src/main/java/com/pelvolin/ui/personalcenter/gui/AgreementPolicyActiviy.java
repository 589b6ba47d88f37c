/*
 * Shows two entries that open the service agreement and the privacy policy in the app's web view
 * screen. That screen is started by class name through Controller.startActivity, with "content"
 * and "title" extras.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.os.Bundle;
import android.view.View;

import com.base.http.Controller;
import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.ui.R;

/**
 * 服务协议和隐私政策 Activity
 */

public class AgreementPolicyActiviy extends RxActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_policy_activity);
        findViewById(R.id.service_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is named by a string, so renaming or moving the web view activity
                // breaks this tap without a compile error.
                Controller.startActivity("com.pelvolin.ui.webview.gui.JPWebViewActivity", "content", getAgreementLink(), "title", "服务协议");
            }
        });
        findViewById(R.id.private_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controller.startActivity("com.pelvolin.ui.webview.gui.JPWebViewActivity", "content", getPolicyLink(), "title", "隐私政策");
            }
        });


    }

    /**
     * Appends the current Unix time in whole seconds as ts, so each open requests a different URL;
     * for example, 5500 ms since the epoch gives ts=5.
     */
    private String getAgreementLink() {
        return "https://cdn.example/announcements/service_protocols.html?ts=" + ((System.currentTimeMillis()) / 1000);
    }

    /**
     * Uses the same timestamp scheme as getAgreementLink and is recomputed on each tap.
     */
    private String getPolicyLink() {
        return "https://cdn.example/announcements/privacy_policy.html?ts=" + ((System.currentTimeMillis()) / 1000);

    }
}
