/*
 * Shows a membership card with a two-line message and opens a link when tapped. builderView shows
 * the no-card layout and hides card_text on each call. It splits "vip_msg" on newlines into a
 * title and a subtitle and stores "vip_url" as the tag that onClick opens. Each tap is reported to
 * two analytics services.
 */
package com.pelvolin.ui.personalcenter.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.ib.statist.StatistFacade;
import com.pelvolin.ui.R;

import java.util.Map;

/**
 * Vip大卡
 */

public class VipCardView extends LinearLayout implements View.OnClickListener {

	private RelativeLayout no_card;
	private TextView no_card_text, no_card_msg;
	private TextView card_text;

	public VipCardView(Context context) {
		super(context);
		initView();
	}

	public VipCardView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public VipCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.vip_card, this);
		no_card = (RelativeLayout) findViewById(R.id.no_card);
		no_card_text = (TextView) findViewById(R.id.no_card_text);
		no_card_msg = (TextView) findViewById(R.id.no_card_msg);
		card_text = (TextView) findViewById(R.id.card_text);
	}

	public void builderView(Map<String, String> extenddata) {

		no_card.setVisibility(View.VISIBLE);
		card_text.setVisibility(GONE);

		String vip_msg = extenddata.get("vip_msg");
		// An empty or missing message leaves the previously set texts in place.
		if (!TextUtils.isEmpty(vip_msg)) {
			// Only the first two lines are used: "A\nB\nC" shows A and B and drops C, and a single
			// line leaves the subtitle empty.
			String[] strs = vip_msg.split("\n");
			String firstLine = "";
			String secondLine = "";
			if (strs != null && strs.length > 0) {
				for (int i = 0; i < strs.length; i++) {
					if (i == 0) {
						firstLine = strs[i];
					} else if (i == 1) {
						secondLine = strs[i];
					}
				}
				no_card_text.setText(firstLine);
				no_card_msg.setText(secondLine);
			}
		}

		no_card.setTag(extenddata.get("vip_url"));
		no_card.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Object o = v.getTag();
		// Without a String URL tag, navigation is skipped but the tap is still logged.
		if (o instanceof String) {
			Controller.openUrl(((String) o));
		}
		StatistFacade.logEventWithLabel("click_vip", "");
		ZhugeManager.trackEventWithJson("个人中心", ZhugeManager.buildParams(new String[] { "栏目", "顶部-至尊会员" }));
	}
}
