/*
 * Describes one selectable refund reason parsed from JSON: its code, text, whether proof is needed
 * and a list of example proof image links, plus a UI selection flag.
 */
package com.pelvolin.sell.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefundReasonBean {

    /**
     * Not read from JSON; starts false and is written directly by callers since there is no
     * setter.
     */
    public boolean select; // 是否选中，UI

    private int val;
    private String desc; // 描述（选项内容）
    private String need_proof; // 1: 需要凭证; 0: 不需要凭证
    private List<String> lists = new ArrayList<String>(); // 凭证图片链接地址
    
    
    
    public RefundReasonBean(JSONObject object) {
        if (object != null) {
            val = object.optInt("val");
            desc = object.optString("desc");
            need_proof = object.optString("need_proof");
            JSONArray proof = object.optJSONArray("proofEg");
            // Without a proofEg array the list stays empty, never null; each element is taken with
            // optString, so non-string entries become their text form.
            if(proof != null){
            	for (int i = 0 ; i<proof.length();i++) {
            		String img = proof.optString(i);
            		lists.add(img);
            	}
            }
        }
    }

    public int getVal() {
        return val;
    }

    public String getDesc() {
        return desc;
    }

    public String getNeed_proof() {
        return need_proof;
    }
    
    public boolean isSelect() {
		return select;
	}

	public List<String> getLists() {
		return lists;
	}
}
