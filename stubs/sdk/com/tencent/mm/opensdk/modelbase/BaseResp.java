// Stand-in for the WeChat open SDK (not served by any registry): called members only; see README.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/**
 * WeChat's answer to a request, handed to IWXAPIEventHandler.onResp by IWXAPI.handleIntent.
 */
public abstract class BaseResp {

    /** Intent extras that carry a response to the app's entry activity. */
    public static final String KEY_COMMAND = "_wxapi_standin_command_type";
    public static final String KEY_ERR_CODE = "_wxapi_standin_errcode";
    public static final String KEY_ERR_STR = "_wxapi_standin_errstr";
    public static final String KEY_TRANSACTION = "_wxapi_standin_transaction";
    public static final String KEY_OPEN_ID = "_wxapi_standin_openid";

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
        int ERR_BAN = -6;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_COMMAND, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
        bundle.putString(KEY_TRANSACTION, transaction);
        bundle.putString(KEY_OPEN_ID, openId);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
        transaction = bundle.getString(KEY_TRANSACTION);
        openId = bundle.getString(KEY_OPEN_ID);
    }
}
