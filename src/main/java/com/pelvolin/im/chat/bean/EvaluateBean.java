package com.pelvolin.im.chat.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's rating being filled in on an evaluation card: the satisfaction ("1" very satisfied,
 * "2" satisfied, "3" not satisfied, "" none yet) and, for "3", the reason codes ("31" to "34").
 */
public class EvaluateBean implements Serializable {

    private String type = "";
    private List<String> reasons = new ArrayList<String>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getReasons() {
        return reasons;
    }

    public void setReasons(List<String> reasons) {
        this.reasons = reasons;
    }
}
