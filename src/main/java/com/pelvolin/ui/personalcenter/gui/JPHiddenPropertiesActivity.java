/*
 * Shows a diagnostics screen that opens only after a fixed passphrase is typed. At first only
 * passEdit is visible, and each text change is compared to the literal. On a match the keyboard is
 * hidden and setContentData fills contentLy with rows for login ids, user group, device, app
 * version, network, location, one push token and channel. The same text goes into a buffer that
 * the copy button puts on the clipboard.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.PreferenceUtils;
import com.base.ib.gui.SwipeBackActivity;
import com.base.http.utils.ChannelInfo;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.MiscUtils;
import com.base.ib.config.AppConfig;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.R;
import com.pelvolin.ui.push.manager.HuaweiPushManager;
import com.pelvolin.ui.push.manager.OppoPushManager;
import com.pelvolin.ui.push.manager.VivoPushManager;

public class JPHiddenPropertiesActivity extends SwipeBackActivity {
    /**
     * scrollView wraps contentLy, which holds one TextView per diagnostic row plus the dividers
     * between rows.
     */
    private ScrollView scrollView;
    private LinearLayout contentLy;
    private TextView copyBtn;

    private EditText passEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_hidden_properties);

        scrollView = (ScrollView) findViewById(R.id.jp_hidden_properties_scroll);
        contentLy = (LinearLayout) findViewById(R.id.jp_hidden_properties_content);
        copyBtn = (TextView) findViewById(R.id.jp_hidden_properties_copy);
        passEdit = (EditText) findViewById(R.id.jp_hidden_properties_passEdit);

        findViewById(R.id.jp_hidden_properties_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Starts in passphrase mode, with the content and copy button hidden.
        showPassEdit();
    }

    private void showPassEdit() {
        scrollView.setVisibility(View.GONE);
        copyBtn.setVisibility(View.GONE);
        passEdit.setVisibility(View.VISIBLE);

        passEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pass = s.toString();

                // 输入口令后展示隐藏信息
                if ("HIDDEN_PROPERTIES_PASSWORD".equals(pass)) {
                    // The keyboard is hidden while passEdit still has focus, before setContentData
                    // makes the field GONE.
                    MiscUtils.hideKeyboard(passEdit);
                    setContentData();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setContentData() {
        scrollView.setVisibility(View.VISIBLE);
        passEdit.setVisibility(View.GONE);

        // copyInfo is captured by the copy listener and holds every shown row, separated by
        // newlines.
        final StringBuffer copyInfo = new StringBuffer();
        // Clearing first keeps a second match from doubling the rows.
        contentLy.removeAllViews();

        final DeviceInfo deviceInfo = DeviceInfo.getInstance();
        UserPrefs userPrefs = UserPrefs.getInstance(this);
        // The same IMEI value fills both the login row and the "设备号" row.
        String deviceId = deviceInfo.getImei();

        String DeviceIdInfo = "登录信息:deviceid{" + deviceId + "}|jpid{"
                + deviceInfo.getUniqueId() + "}|uid{" + userPrefs.getUid() + "}|昵称{" + userPrefs.getUsername()
                + "}|vip{" + userPrefs.getUserVipGrade() + "}|vipcard{" + userPrefs.getUserVipStatus() + "}";
        copyInfo.append(DeviceIdInfo);
        addView(DeviceIdInfo, false);
        copyInfo.append("\n");

        // Missing preferences print as empty braces because "" is the default.
        String userGroupInfo = "人群信息:人群ids{" + PreferenceUtils.getStringWithDefault("user_group", "") + "}|分流平台{" +
                PreferenceUtils.getStringWithDefault("login_utype", "") + "}";
        copyInfo.append(userGroupInfo).append("\n");
        addView(userGroupInfo, false);

        String deviceInfoText = "设备信息:" + deviceInfo.getModel() + "|" +
                deviceInfo.getOsVersion() + "|" + (deviceInfo.isRooted() ? "root" : "未root");
        copyInfo.append(deviceInfoText).append("\n");
        addView(deviceInfoText,false);

        String appVersionText = "APP版本:v" + AppConfig.versionName;
        copyInfo.append(appVersionText).append("\n");
        addView(appVersionText, false);

        String netInfoText = "网络:" + deviceInfo.getSimOperatorName() + "|" + deviceInfo.getNetworkType();
        copyInfo.append(netInfoText).append("\n");
        addView(netInfoText, false);

        // Province and city are joined with no separator.
        String locationText = "所在地区:" + PreferenceUtils.getStringWithDefault("location_province", "") +
                PreferenceUtils.getStringWithDefault("location_city", "");
        copyInfo.append(locationText).append("\n");
        addView(locationText, false);

        String deviceNoText = "设备号:" + deviceId;
        copyInfo.append(deviceNoText).append("\n");
        addView(deviceNoText, false);

        // The else-if order is Huawei, Oppo, Vivo, so at most one push token row appears: the
        // first enabled one. If none is enabled, there is no token row.
        if (HuaweiPushManager.getInstance().enablePush()){
            String huaweiToken = "华为推送Token:" + HuaweiPushManager.getInstance().getPushToken();
            copyInfo.append(huaweiToken).append("\n");
            addView(huaweiToken, false);
        } else if (OppoPushManager.getInstance().enablePush()){
            String oppoToken = "Oppo推送RegisterId:" + OppoPushManager.getInstance().getPushToken();
            copyInfo.append(oppoToken).append("\n");
            addView(oppoToken, false);
        } else if (VivoPushManager.getInstance().enablePush()){
            String vivoToken = "Vivo推送RegisterId:" + VivoPushManager.getInstance().getPushToken();
            copyInfo.append(vivoToken).append("\n");
            addView(vivoToken, false);
        }

        // Channel is the last row, so isEnd = true leaves off the trailing divider.
        String channelText = "渠道号:" + MiscUtils.getDeviceId() + " | " + ChannelInfo.getChannelId();
        copyInfo.append(channelText).append("\n");
        addView(channelText, true);

        copyBtn.setVisibility(View.VISIBLE);
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the application's clipboard service and copies the buffer as plain text
                // labelled "text".
                ClipboardManager clip = (ClipboardManager) AppEngine.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("text", copyInfo.toString());
                clip.setPrimaryClip(clipData);
                ToastUtil.showToastRes(R.string.copy_success);
            }
        });
    }

    /**
     * Adds one row: 14sp grey text with 13dp padding above and below. Unless isEnd is set, a
     * line-coloured divider at least 0.67dp tall follows it.
     */
    private void addView(String content, boolean isEnd) {
        final TextView contentView = new TextView(this);
        contentView.setTextSize(14f);
        contentView.setTextColor(getResources().getColor(R.color.common_grey_66));
        contentView.setPadding(0, MiscUtils.dpToPx(13f), 0, MiscUtils.dpToPx(13f));
        contentView.setText(content);
        contentLy.addView(contentView);

        if (!isEnd) {
            View divider = new View(this);
            divider.setBackgroundColor(getResources().getColor(R.color.common_line));
            divider.setMinimumHeight(MiscUtils.dpToPx(0.67f));
            contentLy.addView(divider);
        }
    }
}
