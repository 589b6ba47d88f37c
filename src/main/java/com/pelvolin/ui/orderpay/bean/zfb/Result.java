package com.pelvolin.ui.orderpay.bean.zfb;

import android.text.TextUtils;

/**
 * The answer of Alipay's PayTask.pay: "resultStatus={code};memo={text};result={details}".
 * getResultStatus() is the status code (9000 paid, 8000 being confirmed, 4000 failed, 6001
 * cancelled, 6002 network error); parseResult() tells whether the details report the trade as done.
 */
public class Result {

    private String resultStatus = "";
    private String memo = "";
    private String result = "";

    public Result(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part, "resultStatus");
            } else if (part.startsWith("memo")) {
                memo = value(part, "memo");
            } else if (part.startsWith("result")) {
                result = value(part, "result");
            }
        }
    }

    private static String value(String part, String key) {
        String prefix = key + "={";
        int end = part.lastIndexOf('}');
        if (!part.startsWith(prefix) || end < prefix.length()) {
            return "";
        }
        return part.substring(prefix.length(), end);
    }

    /** The status code of the payment, e.g. "9000". */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    /** The details Alipay gave with the status: the order's fields, success="true" once paid. */
    public String getDetails() {
        return result;
    }

    /** Whether the details report the payment as successful (success="true"). */
    public boolean parseResult() {
        return result.replace("\\\"", "\"").contains("success=\"true\"");
    }
}
