// Stand-in for the Xiaomi account OAuth SDK (not served by any registry): called members only; see README.
package com.xiaomi.account.openauth;

/** A sign-in's token, or its error. */
public class XiaomiOAuthResults {
    private final String accessToken;
    private final String expiresIn;
    private final String macKey;
    private final String macAlgorithm;
    private final int errorCode;
    private final String errorMessage;

    public XiaomiOAuthResults(String accessToken, String expiresIn, String macKey, String macAlgorithm,
                              int errorCode, String errorMessage) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.macKey = macKey;
        this.macAlgorithm = macAlgorithm;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean hasError() { return errorCode != 0 || errorMessage != null; }
    public int getErrorCode() { return errorCode; }
    public String getErrorMessage() { return errorMessage; }
    public String getAccessToken() { return accessToken; }
    public String getExpiresIn() { return expiresIn; }
    public String getMacKey() { return macKey; }
    public String getMacAlgorithm() { return macAlgorithm; }

    @Override
    public String toString() {
        return hasError() ? "error " + errorCode + ": " + errorMessage : "token expires in " + expiresIn;
    }
}
