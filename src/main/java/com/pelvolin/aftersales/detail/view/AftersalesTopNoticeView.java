/*
 * Shows the top notice bar of a refund detail: a title plus, for notice type "1", either a
 * new-message count or a prompt to leave a message. builderView hides the whole bar when the bean
 * or its notice is missing. Otherwise it stores the order id, notice and presenter, re-inflates
 * the row, fills it and attaches it. A tap on the row hands the stored notice and id to the
 * presenter.
 */
package com.pelvolin.aftersales.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.common.util.AftersalesUtils;
import com.pelvolin.aftersales.detail.bean.AftersalesRefundInfoBean;
import com.pelvolin.aftersales.detail.bean.AftersalesTopNoticeBean;
import com.pelvolin.aftersales.detail.manager.RefundInfoPresenter;

/**
 * @描述 退货信息顶部提示View
 *
 */
public class AftersalesTopNoticeView extends LinearLayout implements View.OnClickListener {
	View mView;
	TextView refund_info_header_title;// 标题
	TextView refund_info_header_num;//小红点旁边的数字
	TextView refund_info_header_msg;//小红点旁边的字

	AftersalesTopNoticeBean rihb;//退货信息顶部信息
	RefundInfoPresenter presenter;
	private String boid;

	public AftersalesTopNoticeView(Context context) {
		super(context);
	}

	public AftersalesTopNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AftersalesTopNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void initViews() {
		// Removing old children first keeps a rebuild from stacking a second row under the first.
		removeAllViews();
		mView = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_refund_info_header_view, null);
		refund_info_header_title = (TextView) mView.findViewById(R.id.refund_info_header_title);//标题
		refund_info_header_num = (TextView) mView.findViewById(R.id.refund_info_header_num);//显示新留言数量
		refund_info_header_msg = (TextView) mView.findViewById(R.id.refund_info_header_msg);//显示新留言
		
	}

	public void builderView(AftersalesRefundInfoBean rib, RefundInfoPresenter presenter) {
		if (rib != null && rib.getAntb() != null) {
			boid = rib.getBoid();//退货单id
			rihb = rib.getAntb();//顶部提示栏
			this.presenter = presenter;
			// Visibility is restored here because an earlier build may have hidden the bar.
			setVisibility(VISIBLE);
			initViews();
			setupViews(rihb);
			// The listener is attached only after the presenter is assigned, so a tap always finds
			// the presenter from the same build.
			mView.setOnClickListener(this);
			addView(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			setVisibility(GONE);
		}
	}

	private void setupViews(AftersalesTopNoticeBean info) {
		// All three views start hidden; the title is then passed to AftersalesUtils with the
		// notice text, and the other two are shown only by the branches below.
		refund_info_header_title.setVisibility(View.GONE);
		refund_info_header_num.setVisibility(View.GONE);
		refund_info_header_msg.setVisibility(View.GONE);
		
		AftersalesUtils.setupTextViewVisible(refund_info_header_title, info.getTxt());
		
		// Only type "1" shows the count or prompt, and any other type leaves both hidden; e.g. num
		// 3 shows "3" with "有新留言" in app color, while num 0 shows "给商家留言" in grey.
		if (info.getType().equals("1")) {
			if (info.getNum() > 0) {//有新留言
				showNewNotes();
			} else {//无新留言，统一显示【给商家留言】
				showNotes();
			}
		}
	}
	

	/**
	 * @Description 统一显示【给商家留言】，无新留言时用这个视图显示
	 */
	public void showNotes() {
		if (refund_info_header_msg != null) {
			refund_info_header_msg.setText("给商家留言");
			refund_info_header_msg.setVisibility(View.VISIBLE);
			refund_info_header_msg.setTextColor(getContext().getResources().getColor(R.color.common_grey));
		}
	}

	/**
	 * @Description 显示新留言数
	 */
	private void showNewNotes() {
		if (refund_info_header_num != null) {
			refund_info_header_num.setVisibility(View.VISIBLE);
			// Reads the count from the stored notice, the same object that setupViews receives.
			refund_info_header_num.setText(String.valueOf(rihb.getNum()));
		}
		if (refund_info_header_msg != null) {
			refund_info_header_msg.setVisibility(View.VISIBLE);
			refund_info_header_msg.setText("有新留言");
			refund_info_header_msg.setTextColor(getContext().getResources().getColor(R.color.common_app));
		}
	}

	@Override
	public void onClick(View view) {
		// 交给presenter处理顶部提示点击
		presenter.clickTopNotice(rihb, boid);
	}
}
