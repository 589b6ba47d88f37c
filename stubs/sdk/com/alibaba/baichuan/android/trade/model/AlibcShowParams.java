// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): called members only; see README.
package com.alibaba.baichuan.android.trade.model;

/** How a page is shown. */
public class AlibcShowParams {
    private OpenType openType = OpenType.Auto;
    private String clientType;
    private String backUrl;

    public void setOpenType(OpenType openType) { this.openType = openType; }
    public OpenType getOpenType() { return openType; }
    public void setClientType(String clientType) { this.clientType = clientType; }
    public String getClientType() { return clientType; }
    public void setBackUrl(String backUrl) { this.backUrl = backUrl; }
    public String getBackUrl() { return backUrl; }
}
