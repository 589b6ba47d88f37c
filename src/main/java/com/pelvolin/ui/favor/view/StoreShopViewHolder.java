/*
 * Binds a favorite-store card made of an optional header row and a horizontal strip of up to ten
 * square goods tiles. The header row holds a shop icon, a title and coupon text. The constructor
 * builds all ten tiles once and adds them to the scroll container. setData then reuses them: it
 * fills the first tiles from the bean's goods list and hides the rest, so binding creates no
 * views. Each filled tile carries its SubGoodsBean as a tag, which the shared goods listener reads
 * back, while the card itself carries the FavorStoreBean for the listener given to setClick.
 */
package com.pelvolin.ui.favor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.pelvolin.ui.R;
import com.pelvolin.view.IconView;
import com.pelvolin.ui.favor.bean.FavorStoreBean;
import com.pelvolin.ui.favor.bean.SubGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

import java.util.ArrayList;
import java.util.List;

public class StoreShopViewHolder extends FavorStoreViewHolder{
	private Context mContext;
	private HorizontalScrollView mScrollView;
	private LinearLayout mContainer;
	private List<ShopItemView> mShopItemList;

	private View mStoreShopInfoView;
	private IconView mIconView;
	private TextView mTitleView;
	private TextView mPriceView;

	/**
	 * One listener is shared by every tile. It relies on setData having stored the tile's
	 * SubGoodsBean under favor_sub_bean, and does nothing when that tag is missing or the jump URL
	 * is empty.
	 */
	private View.OnClickListener mGoodsClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SubGoodsBean bean = (SubGoodsBean) v.getTag(R.id.favor_sub_bean);
			if (bean != null && !TextUtils.isEmpty(bean.getJumpURL())) {
				StatistFacade.logTimedEvent(bean.activityname, "", bean.server_jsonstr);
				ZhugeManager.trackEventWithJson(bean.zg_event, bean.zg_json);
				Controller.jumpToUrl(bean.getJumpURL());
			}
		}
	};

	public StoreShopViewHolder(View view) {
		super(view);
		mContext = view.getContext();

		mStoreShopInfoView = view.findViewById(R.id.store_shop_info_area);
		mIconView = (IconView) view.findViewById(R.id.store_shop_icon);
		mTitleView = (TextView) view.findViewById(R.id.shop_favor_title);
		mPriceView = (TextView) view.findViewById(R.id.shop_favor_price);
		mScrollView = (HorizontalScrollView) view.findViewById(R.id.shop_favor_scroll);
		mContainer = (LinearLayout) view.findViewById(R.id.shop_favor_scroll_container);

		// The pool of ten caps how many goods one card can show, and setData ignores list entries
		// past the tenth.
		mShopItemList = new ArrayList<ShopItemView>();
		for (int i=0; i < 10; i++){
			ShopItemView itemView = new ShopItemView(mContext);

			// The tile side is the short screen edge minus 56dp and three 8dp gaps, divided so
			// three and a half tiles fit across. For example, if dpToPx gave 168 for 56dp and 24
			// for 8dp, a 1080px edge yields (1080 - 168 - 72) / 3.5 = 240px square tiles.
			int width = (int)((GoodsListUtils.getShortEdgePx()
					- GoodsListUtils.dpToPx(56f)
					- GoodsListUtils.dpToPx(8f) * 3)
					/ 3.5f);
			LinearLayout.LayoutParams linearParams =  new LinearLayout.LayoutParams(width, width);
			// The first tile gets no left margin, so neighbouring tiles sit 8dp apart: 4dp right
			// margin plus 4dp left margin.
			if (i != 0){
				linearParams.leftMargin = GoodsListUtils.dpToPx(4f);
			}
			linearParams.rightMargin = GoodsListUtils.dpToPx(4f);
			itemView.setLayoutParams(linearParams);

			mShopItemList.add(itemView);
			mContainer.addView(itemView);
		}
	}

	@Override
	public void setClick(View.OnClickListener listener) {
		itemView.setOnClickListener(listener);
	}

	@Override
	public void setData(FavorStoreBean bean) {
		// Each binding starts at the left edge so a scroll offset from an earlier bean is not
		// carried over.
		mScrollView.scrollTo(0, 0);

		itemView.setTag(R.id.favor_store_bean, bean);

		if (bean.getShowType() == 1) {
			mStoreShopInfoView.setVisibility(View.VISIBLE);

			// The title's room is the short screen edge less fixed paddings of 56, 14 and 11 dp,
			// less the pixel width of the coupon text measured with the price view's paint. When
			// an icon is shown, the icon width plus a 4dp gap is subtracted as well.
			int maxWidth = (int)(GoodsListUtils.getShortEdgePx() - GoodsListUtils.dpToPx(56f)
					- GoodsListUtils.dpToPx(14f) - GoodsListUtils.dpToPx(11f)
					- mPriceView.getPaint().measureText(bean.getCouponTips(), 0, bean.getCouponTips().length()));
			if (bean.getShop_icon() != null){
				mIconView.setVisibility(View.VISIBLE);
				mIconView.setIcon(bean.getShop_icon().getText(),
						bean.getShop_icon().getTextColor(),
						bean.getShop_icon().getBorderColor(),
						bean.getShop_icon().getBgColor());

				maxWidth -= GoodsListUtils.dpToPx(4f) + mIconView.getIconWidth();
			} else {
				mIconView.setVisibility(View.GONE);
			}
			mTitleView.setMaxWidth(maxWidth);
			mTitleView.setText(bean.getTitle());

			if (TextUtils.isEmpty(bean.getCouponTips())){
				mPriceView.setVisibility(View.GONE);
			} else {
				mPriceView.setVisibility(View.VISIBLE);
				mPriceView.setText(bean.getCouponTips());
			}
		} else {
			mStoreShopInfoView.setVisibility(View.GONE);
		}

		List<SubGoodsBean> goodsBeanList = bean.getGoodsList();
		if (goodsBeanList != null && goodsBeanList.size() > 0) {
			mScrollView.setVisibility(View.VISIBLE);
			SubGoodsBean subGoodsBean;
			ShopItemView itemView;
			// The loop stops at whichever is shorter, the ten-tile pool or the goods list.
			for (int i=0; i< mShopItemList.size() && i < goodsBeanList.size(); i++) {
				subGoodsBean = goodsBeanList.get(i);
				itemView = mShopItemList.get(i);

				itemView.setData(subGoodsBean.getType(), subGoodsBean.getPic(), subGoodsBean.getTitle());
				itemView.setTag(R.id.favor_sub_bean, subGoodsBean);
				itemView.setVisibility(View.VISIBLE);

				itemView.setOnClickListener(mGoodsClick);
			}

			// Unused tiles are hidden counting back from the end, so with 3 goods it hides indices
			// 9 down to 3. With ten or more goods the bound is zero or negative and nothing is
			// hidden.
			for (int i=0; i< mShopItemList.size() - goodsBeanList.size(); i++) {
				mShopItemList.get(mShopItemList.size() - i - 1).setVisibility(View.GONE);
			}

		} else {
			mScrollView.setVisibility(View.GONE);
		}
	}

	private class ShopItemView extends RelativeLayout{
		private ImageView mImageView;
		private TextView mMoreTextView;

		/**
		 * This is padding in pixels that lets the stroked background show as a thin frame on
		 * type-1 tiles.
		 */
		private int mBorderWidth;

		public ShopItemView(Context context) {
			super(context);
			init();
		}

		public ShopItemView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		private void init(){
			mBorderWidth = GoodsListUtils.dpToPx(.67f);
			inflate(getContext(), R.layout.store_shop_item_view, this);
			mImageView = (ImageView)findViewById(R.id.shop_item_image);
			mMoreTextView = (TextView)findViewById(R.id.shop_item_more_text);
		}

		public void setData(int type, String url, String text){
			if (type == 1){ // 查看更多商品
				// The padding exposes the grey stroke background around the white fill, framing
				// the text tile.
				mImageView.setPadding(mBorderWidth, mBorderWidth, mBorderWidth, mBorderWidth);
				mImageView.setBackgroundResource(R.drawable.retange_stoke_grey_eb);
				mImageView.setImageResource(R.color.white);

				mMoreTextView.setVisibility(View.VISIBLE);
				mMoreTextView.setText(text);
			} else { // 商品小图
				mMoreTextView.setVisibility(View.GONE);
				// Tiles are reused, so the padding and background left by an earlier type-1
				// binding are cleared here.
				mImageView.setPadding(0, 0, 0, 0);
				mImageView.setBackgroundDrawable(null);

				GlideImageManager.getInstance().loadImage(getContext(), url, 16, mImageView);
			}
		}
	}
}
