/*
 * Builds a vertical progress timeline: a header, one row per flow step, and a footer with an
 * optional link button. setupViews can be called again because it first clears old children; a
 * null or empty list hides the whole view. Each row colours its icon, title, time and top
 * connector from its own status, and its bottom connector from the next step's status. Statuses
 * are the strings "1" (finished), "0" (unfinished) and "2" (processing).
 */
package com.pelvolin.sell.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.sell.R;
import com.pelvolin.sell.bean.SellFlowBean;
import com.pelvolin.sell.bean.SellViewInfoBean;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.Utils;

import java.util.List;

/**
 * 流程图
 */
public class SellFlowView extends LinearLayout {

	/**
	 * Compared with getDealStatus; any other value leaves the row's layout colours and icon as
	 * inflated.
	 */
	public static final String FLOW_FINISI = "1";    //已完成
	public static final String FLOW_UNFINISI = "0";  //未完成
	public static final String FLOW_PROCESSING = "2";// 处理中

	public SellFlowView(Context context) {
		super(context);
	}

	public SellFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setupViews(List<SellFlowBean> mList,final SellViewInfoBean info) {
		// Clearing first keeps a repeated call from appending a second set of rows.
		int mCount = getChildCount();
		if (mCount > 0) {
			removeAllViews();
		}
		if (mList == null || mList.isEmpty()) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		this.setOrientation(LinearLayout.VERTICAL);
		addHeaderView();
		for (int i = 0; i < mList.size(); i++) {
			SellFlowBean sfb = mList.get(i);
			SellFlowBean nextSfb = null;
			// A next step exists only while i is at most size - 2, so the last row gets null and
			// keeps its default bottom-line colour.
			if (i <= mList.size() - 2) {
				nextSfb = mList.get(i + 1);
			}
			// A null entry yields no row but still takes its index, so first/last checks and the
			// next-step lookup still count it.
			if (sfb != null) {
				View view = LayoutInflater.from(getContext()).inflate(R.layout.sell_flow_view_item, null);
				LinearLayout.LayoutParams params = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// The first row hides its top line and the last row hides its bottom line. A
				// single-item list takes the first branch, and its only row hides its bottom line.
				if (i == 0) {
					initViews(view, sfb, nextSfb, false, mList.size() > 1);
				} else if (i == mList.size() - 1) {
					initViews(view, sfb, nextSfb, true, false);
				} else {
					initViews(view, sfb, nextSfb, true, true);
				}
				addView(view, params);
			}
		}
		// The footer is added even when info is null; only its button depends on info.
		addBottomView(info);
	}

	private void addHeaderView(){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.sell_flow_view_header, null);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(view, params);
	}

	private void addBottomView(final SellViewInfoBean info){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.sell_flow_view_bottom, null);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView bottom_btn = (TextView) view.findViewById(R.id.bottom_btn);
		// The button shows only when both the link and its label are non-empty.
		if (info!=null && !TextUtils.isEmpty(info.getUrl())&&!TextUtils.isEmpty(info.getTxt())){
			bottom_btn.setVisibility(View.VISIBLE);
			bottom_btn.setText(info.getTxt());
			bottom_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ControllerUtil.startWebViewActivity(info.getUrl(), 0,false, -1);
				}
			});
		}else {
			bottom_btn.setVisibility(View.GONE);
		}
		addView(view, params);
	}


	/**
	 * The boolean flags only control the connectors' visibility; colours come from the two steps.
	 */
	private void initViews(View view, SellFlowBean sfb, SellFlowBean nextSfb, boolean showTopLine, boolean showBottomLine) {
		TextView top_line = (TextView) view.findViewById(R.id.top_line);
		if (showTopLine) {
			top_line.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the line's space, so the row's layout does not
			// shift.
			top_line.setVisibility(View.INVISIBLE);
		}
		TextView bottom_line = (TextView) view.findViewById(R.id.bottom_line);
		TextView flow_underline = (TextView) view.findViewById(R.id.flow_underline);
		if (showBottomLine) {
			flow_underline.setVisibility(View.VISIBLE);
			bottom_line.setVisibility(View.VISIBLE);
		} else {
			bottom_line.setVisibility(View.INVISIBLE);
			flow_underline.setVisibility(View.INVISIBLE);
		}
		TextView flow_title = (TextView) view.findViewById(R.id.flow_title);
		TextView flow_time = (TextView) view.findViewById(R.id.flow_time);
		TextView flow_msg = (TextView) view.findViewById(R.id.flow_msg);
		// Phone numbers in the message become links, and LinkMovementMethod makes taps on them
		// work.
		flow_msg.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		flow_msg.setMovementMethod(LinkMovementMethod.getInstance());
		ImageView flow_img = (ImageView) view.findViewById(R.id.flow_img);

		if (FLOW_FINISI.equals(sfb.getDealStatus())) {
			flow_title.setTextColor(getContext().getResources().getColor(R.color.common_app));
			flow_time.setTextColor(getContext().getResources().getColor(R.color.common_app));
			top_line.setBackgroundResource(R.color.common_app);
			flow_img.setBackgroundResource(R.drawable.sell_flow_finish);
		} else if (FLOW_UNFINISI.equals(sfb.getDealStatus())) {
			flow_title.setTextColor(getContext().getResources().getColor(R.color.common_grey));
			flow_time.setTextColor(getContext().getResources().getColor(R.color.common_grey));
			top_line.setBackgroundResource(R.color.deliver_line);
			flow_img.setBackgroundResource(R.drawable.sell_icon_wuliu_white);
		} else if (FLOW_PROCESSING.equals(sfb.getDealStatus())) {
			flow_title.setTextColor(getContext().getResources().getColor(R.color.common_app));
			flow_time.setTextColor(getContext().getResources().getColor(R.color.common_app));
			top_line.setBackgroundResource(R.color.common_app);
			flow_img.setBackgroundResource(R.drawable.sell_icon_wuliu_red);
		}

		// An empty title or time leaves the layout's own text in place.
		if (!TextUtils.isEmpty(sfb.getTitle()))
			flow_title.setText(sfb.getTitle());
		if (!TextUtils.isEmpty(sfb.getTime()))
			flow_time.setText(sfb.getTime());
		if (!TextUtils.isEmpty(sfb.getMsg())) {
			// The message passes through Utils.toDBC before display.
			String msg = Utils.getInstance().toDBC(sfb.getMsg());
			flow_msg.setText(msg);
		} else {
			// An empty message removes its view so it takes no space.
			flow_msg.setVisibility(View.GONE);
		}
		if (nextSfb != null) {
			// Finished or processing next steps colour the connector with common_app, and
			// unfinished ones use deliver_line; for example, a finished row followed by a
			// processing row gets an app-coloured bottom line.
			if (FLOW_FINISI.equals(nextSfb.getDealStatus())) {
				bottom_line.setBackgroundResource(R.color.common_app);
			} else if (FLOW_UNFINISI.equals(nextSfb.getDealStatus())) {
				bottom_line.setBackgroundResource(R.color.deliver_line);
			} else if (FLOW_PROCESSING.equals(nextSfb.getDealStatus())) {
				bottom_line.setBackgroundResource(R.color.common_app);
			}
		}
	}
}
