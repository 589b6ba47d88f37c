// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): called members only; see README.
package com.alibaba.baichuan.trade.biz.core.taoke;

import java.util.Map;

/** Affiliate (taoke) parameters passed with a page. */
public class AlibcTaokeParams {
    public String pid;
    public String unionId;
    public String subPid;
    public String adzoneid;
    public Map<String, String> extraParams;

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
        this.pid = pid;
        this.unionId = unionId;
        this.subPid = subPid;
    }

    public void setPid(String pid) { this.pid = pid; }
    public void setUnionId(String unionId) { this.unionId = unionId; }
    public void setSubPid(String subPid) { this.subPid = subPid; }
    public void setAdzoneid(String adzoneid) { this.adzoneid = adzoneid; }
}
