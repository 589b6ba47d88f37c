/*
 * Parses a logistics-tracking JSON object into an immutable snapshot: the waybill number, carrier
 * name, quick-show flags, a list of tracking messages and a two-key edit-permission map. The
 * constructor does all the work, and the getters only hand back what it stored. Missing keys come
 * back as empty strings because every scalar is read with optString.
 */
package com.pelvolin.aftersales.delivery.bean;

import com.base.http.utils.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesDeliveryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String express_no; //运单号码
    private String companyname; //物流公司
    /**
     * Created eagerly, so getMsgs never returns null, even when data is null or has no "data"
     * array.
     */
    private List<AftersalesDeliveryMsgBean> msgs = new ArrayList<>();
    /**
     * Holds only "isRevisability" and "boType". It stays empty when "checkUpdate" is absent, so
     * lookups then return null.
     */
    private Map<String, String> checkUpdateMap = new HashMap<>();
    private String defaultTrace;
    private String isQuickShow;
    private String quickShowTitle;
    private String logistics;

    /**
     * A null data leaves every String field null, but the list and map are still empty, not null.
     */
    public AftersalesDeliveryBean(JSONObject data) {

        if (data != null) {
            express_no = data.optString("express_no");
            companyname = data.optString("companyName");

            isQuickShow = data.optString("isQuickShow");
            quickShowTitle = data.optString("quickShowTitle");
            logistics = data.optString("logistics");

            JSONArray datalist = data.optJSONArray("data");
            if (!MiscUtils.isEmpty(datalist)) {
                for (int i = 0; i < datalist.length(); i++) {
                    // optJSONObject yields null for a non-object entry, and that null is still
                    // wrapped and added, so msgs keeps one entry per array slot.
                    JSONObject msgbean = datalist.optJSONObject(i);
                    msgs.add(new AftersalesDeliveryMsgBean(msgbean));
                }
            }

            // Only the two listed keys are copied, and any other field inside "checkUpdate" is
            // dropped.
            JSONObject undateHashMap = data.optJSONObject("checkUpdate");
            if (undateHashMap != null) {
                checkUpdateMap.put("isRevisability", undateHashMap.optString("isRevisability"));
                checkUpdateMap.put("boType", undateHashMap.optString("boType"));
            }
            defaultTrace = data.optString("defaultTrace");
        }
    }

    public String getExpress_no() {
        return express_no;
    }

    public List<AftersalesDeliveryMsgBean> getMsgs() {
        return msgs;
    }

    public String getDefaultTrace() {
        return defaultTrace;
    }

    public String getIsQuickShow() {
        return isQuickShow;
    }

    public String getQuickShowTitle() {
        return quickShowTitle;
    }

    public String getLogistics() {
        return logistics;
    }

    public String getCompanyname() {
        return companyname;
    }


    /**
     * Returns the bean's own map, so callers that change it change the bean.
     */
    public Map<String, String> getCheckUpdateMap() {
        return checkUpdateMap;
    }
}
