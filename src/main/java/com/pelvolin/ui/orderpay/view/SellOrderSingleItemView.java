/*
 * Shows the goods, gifts and leave-message field of a single-shop order in one fixed layout,
 * instead of inflating a row per shop. init only inflates the layout; setInfo then looks up the
 * containers, clears and refills them and rebinds the message field. Goods views get this view as
 * their OnLeaveMessageViewVisiblityListener, so they can show or hide the shared message field
 * through onVisiblity.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.JPBarnShopInfo;
import com.pelvolin.ui.orderpay.bean.JPGiftInfo;
import com.pelvolin.ui.orderpay.bean.JPShopGoods;
import com.pelvolin.ui.orderpay.bean.JPShopInfo;

import java.util.List;

//单个货品的商品
public class SellOrderSingleItemView extends FrameLayout implements SellOrderGoodsItemView.OnLeaveMessageViewVisiblityListener{

	private EditText leavemsg;//保存输入的留言
	/**
	 * Watcher bound to the current shop's bean, kept so it can be detached before the field is
	 * bound to another bean.
	 */
	private MyTextWatcher leavemsgWatcher;
	public SellOrderSingleItemView(Context context) {
		super(context);
		init();
	}

	public SellOrderSingleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SellOrderSingleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs,defStyleAttr);
		init();
	}
	
	public void init(){
		View parent = LayoutInflater.from(getContext()).inflate(R.layout.sell_single_order_confirm_item_shop, this, false);
		addView(parent);
	}
	
	public void setInfo(JPBarnShopInfo info, int position){
		if(info != null){
			List<JPShopInfo> shops = info.getShops();
			if (null != shops) {
				// Each non-null shop clears and refills the same goods and gift containers and
				// rebinds the one message field, so after the loop only the last non-null shop is
				// on screen and receives the typed text.
				for (int i = 0; i < shops.size(); i++) {
					JPShopInfo bean = shops.get(i);
					if (null != bean) {
						LinearLayout goodsLayout = (LinearLayout) findViewById(R.id.orderconfrim_goods_layout);
						List<JPShopGoods> goods = bean.getGoods();
						goodsLayout.removeAllViews();
						if (null != goods) {
							for (int j = 0; j < goods.size(); j++) {
								SellOrderGoodsItemView goodsView = new SellOrderGoodsItemView(getContext());
								goodsView.setOnLeaveMessageViewVisiblityListener(this);
								goodsView.setInfo(goods.get(j));
								goodsLayout.addView(goodsView);
							}
						}
						LinearLayout giftLayout = (LinearLayout) findViewById(R.id.orderconfrim_gift_layout);
						giftLayout.removeAllViews();
						List<JPGiftInfo> giftList = bean.getGiftList();
						if (!MiscUtils.isEmpty(giftList)) {
							int size = giftList.size();
							int margin=MiscUtils.dpToPx(3);
							giftLayout.setVisibility(View.VISIBLE);
							for (int j = 0; j < size; j++) {
								TextView giftTextView = new TextView(getContext());
								giftTextView.setTextSize(13);
								giftTextView.setTextColor(0xff666666);
								giftTextView.setPadding(0,0,0,margin);
								if(!TextUtils.isEmpty(giftList.get(j).getTag())){
									giftTextView.setText("["+giftList.get(j).getTag()+"]  "+giftList.get(j).getTitle());
								}else{
									giftTextView.setText(giftList.get(j).getTitle());
								}
								giftTextView.setSingleLine(true);
								giftTextView.setEllipsize(TextUtils.TruncateAt.END);
								giftLayout.addView(giftTextView);
							}
						}
						leavemsg = (EditText) findViewById(R.id.orderconfirm_leave_message_edt);
						// The old watcher is removed before setText so the new bean's message is
						// not copied into the previous bean; the new watcher is added only after
						// the text is set.
						if (leavemsgWatcher != null) {
							leavemsg.removeTextChangedListener(leavemsgWatcher);
						}
						leavemsg.setText(bean.getLeave_msg());
						leavemsg.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
						leavemsgWatcher = new MyTextWatcher(bean);
						leavemsg.addTextChangedListener(leavemsgWatcher);
					}
				}
			}
		}
	}
	private class MyTextWatcher implements TextWatcher{

		private JPShopInfo bean;
		public MyTextWatcher(JPShopInfo bean) {
			this.bean = bean;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			bean.setLeave_msg(s.toString());
		}

	}

	@Override
	public void onVisiblity(int flag) {
		// flag goes straight to setVisibility, so it takes View.VISIBLE, INVISIBLE or GONE;
		// leavemsg is assigned only inside setInfo.
		leavemsg.setVisibility(flag);
	}
}
