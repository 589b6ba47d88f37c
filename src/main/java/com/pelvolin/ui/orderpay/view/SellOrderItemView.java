/*
 * Renders one group of shops on the order confirmation screen from a JPBarnShopInfo. init inflates
 * the item layout once and caches the header and shop container, and setInfo, which needs those
 * fields, rebuilds every shop row on each call. Each row gets its goods as SellOrderGoodsItemView
 * children, its gifts as text lines and a leave-message field. A MyTextWatcher on that field
 * writes each edit back into the row's JPShopInfo, so the beans hold the typed messages for later
 * readers. The position argument only picks colours and spacing: -1 gives white headers and never
 * a bottom margin.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.JPBarnShopInfo;
import com.pelvolin.ui.orderpay.bean.JPGiftInfo;
import com.pelvolin.ui.orderpay.bean.JPShopGoods;
import com.pelvolin.ui.orderpay.bean.JPShopInfo;

import java.util.List;

/**
 * One brand group on the order confirmation page. The brand header shows only for a Pelvolin shop,
 * and each shop in the group gets its own inflated row.
 */
public class SellOrderItemView extends FrameLayout{

	private RelativeLayout barnHeadLy;//品牌Layout
	private TextView barnText;//品牌Text
	private TextView postage;//品牌金额信息
	private LinearLayout orderconfrim_shopsLy;//所有商品数据


	public SellOrderItemView(Context context) {
		super(context);
		init();
	}

	public SellOrderItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SellOrderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs,defStyleAttr);
		init();
	}
	
	public void init(){
		// Inflated with this as parent but not attached, so the layout root keeps its XML layout
		// params; it is then added by hand, and the findViewById calls below search that child.
		View parent = LayoutInflater.from(getContext()).inflate(R.layout.sell_new_order_confirm_item, this, false);
		addView(parent);
		barnHeadLy = (RelativeLayout) findViewById(R.id.orderconfrim_barn_headLy);
		barnText = (TextView) findViewById(R.id.orderconfrim_barn);
		postage = (TextView) findViewById(R.id.orderconfirm_postage);
		orderconfrim_shopsLy = (LinearLayout) findViewById(R.id.orderconfrim_shopsLy);
	}
	
	public void setInfo(JPBarnShopInfo info, int position){
		// Clearing first means a second setInfo call replaces the rows instead of appending to
		// them; a null info leaves the container empty.
		orderconfrim_shopsLy.removeAllViews();
		if(info != null){
			// One params object is shared by every shop row added below. A bottom margin is set
			// only for a non-Pelvolin group whose position is not -1.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if(!info.isPelvolinShop()){
				barnHeadLy.setVisibility(View.GONE);
				if(position != -1){
					params.bottomMargin = MiscUtils.dpToPx(10);
				}
			}else{
				barnHeadLy.setVisibility(View.VISIBLE);
				// An empty title or postage text leaves whatever the header showed before, since
				// nothing here clears it.
				if (!TextUtils.isEmpty(info.getBran_title())) {
					barnText.setText(Html.fromHtml(info.getBran_title()));
				}
				if (!TextUtils.isEmpty(info.getBran_postage_explain())) {
					postage.setText(Html.fromHtml(info.getBran_postage_explain()));
				}
				// With position -1 the header is white, and any other value gives the placeholder
				// colour; shop headers in the other branch follow the same rule.
				if (position == -1) {
					barnHeadLy.setBackgroundColor(getContext().getResources().getColor(R.color.white));
				} else{
					barnHeadLy.setBackgroundColor(getContext().getResources().getColor(R.color.placeholder_bgcolor));
				}
			}
			List<JPShopInfo> shops = info.getShops();
			if (null != shops) {
				for (int i = 0; i < shops.size(); i++) {
					JPShopInfo bean = shops.get(i);
					// Null entries get no row, but i still counts them, so if the shop at index 0
					// is null the next one also gets the 10dp padding.
					if (null != bean) {
						// Inflated without a parent; its width and height come from the shared
						// params passed to addView at the end.
						View shopView = View.inflate(getContext(), R.layout.sell_new_order_confirm_item_shop, null);
						RelativeLayout shop_headLayout = (RelativeLayout) shopView.findViewById(R.id.orderconfrim_shop_headLy);
						TextView shopName = (TextView) shopView.findViewById(R.id.orderconfrim_shopname);
						ImageView shopIconIv = (ImageView) shopView.findViewById(R.id.shopIconIv);
						if (!TextUtils.isEmpty(bean.icon)) {
							GlideImageManager.getInstance().loadImage(getContext(), bean.icon, 3, shopIconIv);
						}
						if (!TextUtils.isEmpty(bean.getShop_title())) {
							shopName.setText(Html.fromHtml(bean.getShop_title()));
						}
						// In a Pelvolin group the brand header stands in for each shop header. Every
						// shop after the first gets 10dp of top padding on its name to keep rows
						// apart.
						if(info.isPelvolinShop()) {
							shop_headLayout.setVisibility(View.GONE);
							if(i != 0) {
								shopName.setPadding(0, MiscUtils.dpToPx(10), 0, 0);
							}
						}else{
							shop_headLayout.setVisibility(View.VISIBLE);
							TextView shop_postage = (TextView) shopView.findViewById(R.id.orderconfirm_shop_postage);
							String postage_explain = bean.getPostage_explain();
							if(!TextUtils.isEmpty(postage_explain))
								shop_postage.setText(Html.fromHtml(postage_explain));
							if (position == -1) {
								shop_headLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
							}else{
								shop_headLayout.setBackgroundColor(getContext().getResources().getColor(R.color.placeholder_bgcolor));
							}
						}
						LinearLayout goodsLayout = (LinearLayout) shopView.findViewById(R.id.orderconfrim_goods_layout);
						List<JPShopGoods> goods = bean.getGoods();
						if (null != goods) {
							for (int j = 0; j < goods.size(); j++) {
								// One goods view per entry, added in list order; each entry is
								// passed to setInfo as it is, null or not.
								SellOrderGoodsItemView goodsView = new SellOrderGoodsItemView(getContext());
								goodsView.setInfo(goods.get(j));
								goodsLayout.addView(goodsView);
							}
						}
						LinearLayout giftLayout = (LinearLayout) shopView.findViewById(R.id.orderconfrim_gift_layout);
						List<JPGiftInfo> giftList = bean.getGiftList();
						// The gift area is made visible only when the list has items; otherwise
						// its visibility stays as the layout declares it.
						if (!MiscUtils.isEmpty(giftList)) {
							int size = giftList.size();
							int margin=MiscUtils.dpToPx(3);
							giftLayout.setVisibility(View.VISIBLE);
							for (int j = 0; j < size; j++) {
								TextView giftTextView = new TextView(getContext());
								giftTextView.setTextSize(13);
								giftTextView.setTextColor(0xff666666);
								giftTextView.setPadding(0,0,0,margin);
								// With a tag the line reads "[tag]  title" with two spaces, so tag
								// Gift and title Mug give "[Gift]  Mug"; without a tag it is the
								// title alone, cut with an ellipsis when too long.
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
						EditText leaveMagEditText = (EditText) shopView.findViewById(R.id.orderconfirm_leave_message_edt);
						// The saved message is filled in before the watcher is attached, so this
						// setText writes nothing back into the bean; the 50-character filter is
						// installed after it and governs later edits.
						leaveMagEditText.setText(bean.getLeave_msg());
						leaveMagEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
						leaveMagEditText.addTextChangedListener(new MyTextWatcher(bean));
						orderconfrim_shopsLy.addView(shopView,params);
					}
				}
			}
		}
	}

	/**
	 * Holds the bean it was built for and copies the field's whole text into it after every
	 * change; the other two callbacks do nothing.
	 */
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
	
	
}
