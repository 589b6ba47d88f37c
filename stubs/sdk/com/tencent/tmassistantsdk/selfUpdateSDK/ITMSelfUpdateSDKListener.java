// Stand-in for the Tencent app store self-update SDK (not served by any registry): called members only; see README.
package com.tencent.tmassistantsdk.selfUpdateSDK;

/** Told about the update check and downloads. */
public interface ITMSelfUpdateSDKListener {
    void OnDownloadYYBStateChanged(String url, int state, int errorCode, String errorMsg);

    void OnDownloadYYBProgressChanged(String url, long receiveDataLen, long totalDataLen);

    void OnDownloadAppStateChanged(int state, int errorCode, String errorMsg);

    void OnCheckNeedUpdateInfo(TMSelfUpdateSDKUpdateInfo updateInfo);

    void OnDownloadAppProgressChanged(long receiveDataLen, long totalDataLen);
}
