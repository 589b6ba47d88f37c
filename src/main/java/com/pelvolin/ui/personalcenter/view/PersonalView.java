/*
 * Rebuilds the personal-center page from a list of section beans. A show_type of 1 becomes a
 * DynamicPresoaalView followed by a 10dp spacer, 2 becomes a HorizonItemView, and any other value
 * adds nothing. A final spacer closes the list. showRedDot and hideRedDotLabel forward only to the
 * DynamicPresoaalView children, so showData must run first for them to have any effect.
 */
package com.pelvolin.ui.personalcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvolin.lib.Logger;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.bean.JPPersonalCenterBean;
import com.pelvolin.ui.personalcenter.bean.PersonRedDot;
import com.pelvolin.util.Utils;

import java.util.List;

public class PersonalView extends LinearLayout {

	public static final String TAG = "PersonalView";
	private Context mContext;
	
	public PersonalView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mContext = context;
	}

	public PersonalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mContext = context;  
	}
	
	
	public void showData(List<JPPersonalCenterBean> data) {
		// Clearing first makes repeated calls replace the page rather than append to it. data must
		// be non-null.
		removeAllViews();
		for (int j = 0; j < data.size(); j++) {
			JPPersonalCenterBean dynamic = data.get(j);
			// 订单属于动态模块
			if (dynamic.getShow_type() == 1) {
				DynamicPresoaalView view = new DynamicPresoaalView(mContext);
				view.initView(data.get(j));
				// 查看添加到布局中
				if (!((view.getOrderBean() != null && "4".equals(view.getOrderBean().getType())) || (view.getPintuanBean() != null && "31".equals(view.getPintuanBean().getType())))){
					addView(view);
				}

				// The spacer takes the full width and is 10dp tall in the common background color.
				View cbView = new View(mContext);
                ViewGroup.LayoutParams defaultParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        Utils.getInstance().dip2px(mContext, 10));
                cbView.setBackgroundResource(R.color.common_bgcolor);
                addView(cbView, defaultParams);
			}else if (dynamic.getShow_type() == 2) {
				HorizonItemView view = new HorizonItemView(mContext);
				ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// The horizontal view is attached before it receives its columns.
				addView(view, param);
				view.showData(data.get(j).getCenterColumn());
			}
		}
		
		// This spacer is added even when data is empty, so an empty list still yields one spacer.
		View cbView = new View(mContext);
        ViewGroup.LayoutParams defaultParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.getInstance().dip2px(mContext, 10));
        cbView.setBackgroundResource(R.color.common_bgcolor);
        addView(cbView, defaultParams);
	}


	// 显示用户个人中心的提醒功能
	public void showRedDot(List<PersonRedDot> data) {
		int count = getChildCount();
		 Logger.log(TAG, "count:"+count);
		// 用户的数据
		if (Utils.getInstance().isEmpty(data)){
			return ;
		}
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				View view = getChildAt(i);
				// Only DynamicPresoaalView children carry red-dot labels; spacers and horizontal
				// views are skipped.
				if (view instanceof DynamicPresoaalView) {
					DynamicPresoaalView temp = (DynamicPresoaalView) view;
					temp.setRedDotLabel(data);
				}
			}
		}
	}

	public void hideRedDotLabel() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view instanceof DynamicPresoaalView) {
				((DynamicPresoaalView) view).hideRedDotLabel();
			}
		}
	}
	
}
