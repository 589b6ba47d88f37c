/*
 * Lays out a horizontal strip of tappable sub-items, one per JPSubBean, each tagged with its bean
 * and clicked through this view itself. Types 16, 17 and 19 open the same tab order list with
 * content "1", "4" and "10" and the red-count refresh flag. Type 18 opens an intent built from the
 * bean's link, and any other type does nothing.
 */
package com.pelvolin.ui.personalcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.bean.JPCenterColumnBean.JPSubBean;
import com.pelvolin.ui.personalcenter.manager.UserRefreshRedCountManager;

import java.util.List;

public class PersonalItemView extends LinearLayout implements View.OnClickListener {
    
	public PersonalItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(HORIZONTAL);
	}

	public PersonalItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public PersonalItemView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}
	
	public void initView(List<JPSubBean> list) {
		if (list != null) {
			int rowCount = list.size();
			for (int i = 0; i < rowCount; i++) {
				addPersonalItemHView(list.get(i));
			}
		}
	}
	
	private void addPersonalItemHView(JPSubBean bean) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.jp_user_horizontal_item, null);
		view.setBackgroundResource(R.drawable.common_white_btn);
		TextView title = (TextView) view.findViewById(R.id.jp_user_item_title);
		// WRAP_CONTENT with weight 1 on every item splits the leftover width evenly among them.
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.weight = 1;
		// onClick reads this tag back to decide where to navigate, so it must be the JPSubBean.
		view.setTag(bean);
		view.setOnClickListener(this);
		title.setText(bean.getTitle());
		addView(view, param);
	}
	
	@Override
	public void onClick(View v) {
		personalClick((JPSubBean)v.getTag());
	}
	
	private void personalClick(JPSubBean bean){
		if ("16".equals(bean.getType())) {
			Controller.startActivityWithExtras("com.pelvolin.ui.order.gui.taborder.TabOrderListActivity", "content", "1", "pay_Result", "0", "user_flag",  UserRefreshRedCountManager.REFRESH_USER_REDCOUNT);
		} else if ("17".equals(bean.getType())) {
			Controller.startActivityWithExtras("com.pelvolin.ui.order.gui.taborder.TabOrderListActivity", "content", "4", "pay_Result", "0", "user_flag",  UserRefreshRedCountManager.REFRESH_USER_REDCOUNT);
		} else if ("18".equals(bean.getType())) {
			// Type 18 depends entirely on the link; Controller turns it into an intent instead of
			// naming an activity.
			Controller.startActivityWithIntent(Controller.createIntentFromUri(bean.getLink()));
		} else if ("19".equals(bean.getType())) {
			Controller.startActivityWithExtras("com.pelvolin.ui.order.gui.taborder.TabOrderListActivity", "content", "10", "pay_Result", "0", "user_flag",  UserRefreshRedCountManager.REFRESH_USER_REDCOUNT);
		} 
	}
	
}
