/*
 * Posts an invite code as the invite_code field to the register/inviteCodeCheck endpoint and
 * returns the response bean after it parses its JSON.
 */
package com.base.ib.invite.net;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;

import java.util.HashMap;
import java.util.Map;

public class InviteCodeRequest {
	
	public static MapBean sendCheck(String inviteCode)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("invite_code", inviteCode);

		MapBean result = NetEngine.post2(ApiUrls.buildUrl("register/inviteCodeCheck"), params);
		try {
			// A parsing exception is printed, and the bean is still returned.
			result.popJson();
			// only valid when ret == 1000
			boolean valid = "1000".equals(result.getCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
	}
	
}
