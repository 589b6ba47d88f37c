/*
 * Binds a list of brand entries in which an entry with a non-empty tab name is shown as a header
 * row carrying that title, and every other entry is shown as a brand row laid out by its
 * block_type. getViewTypeCount and getItemViewType keep the two layouts in separate recycling
 * pools, and only brand rows get a ViewHolder: initView finds their views and stores the holder as
 * the tag, setItem fills it through an AdapterBrandBean, and setGoodsClickEvent opens the entry's
 * jump URL. Block type "1" shows a full-width banner with an info strip, "3" shows a bare banner,
 * "4" shows two square product images with prices, and any other value is rewritten to "1". The
 * square image size is computed once in the constructor from the screen width.
 */
package com.pelvolin.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.pelvolin.bean.AdapterBrandBean;
import com.pelvolin.bean.JPBrandsListBean;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.ui.Controller;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.List;

public class JPBrandGridViewAdapter3 extends JPBaseAdapter{
	private List<JPBrandsListBean> list;

	public JPBrandGridViewAdapter3(Context mContext, List<JPBrandsListBean> mList){
		// The cast requires an Activity, or a ClassCastException is thrown; mContext,
		// layoutInflater and width are fields inherited from JPBaseAdapter.
		this.mContext = (Activity)mContext;
		this.list = mList;
		this.layoutInflater = LayoutInflater.from(mContext);
		// Half of the screen width less 24dp; e.g. a 1080 px screen at density 3 gives (1080 - 72)
		// / 2 = 504 px for each square image in type "4".
		width = (JPUtils.getInstance().getWidth(mContext)-JPUtils.getInstance().dip2px(mContext, 24))/2;
	}

	public List<JPBrandsListBean> getList() {
		return list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the position-returning adapters, this returns the JPBrandsListBean itself.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The position argument is unused; holder lookups happen once per inflated brand row.
	 */
	public ViewHolder initView(View convertView, int position){
		ViewHolder listItemView = new ViewHolder();
		
		listItemView.isNew = (TextView) convertView.findViewById(R.id.jp_brand_isnew);
		listItemView.shopname = (TextView) convertView.findViewById(R.id.jp_brand_shopname);
		listItemView.imgLeft = (ImageView)convertView.findViewById(R.id.jp_brand_leftImg);
		listItemView.imgRight = (ImageView)convertView.findViewById(R.id.jp_brand_rightImg);
		
		listItemView.infoLeft = (LinearLayout) convertView.findViewById(R.id.jp_brand_leftLy);
		listItemView.infoRight = (LinearLayout) convertView.findViewById(R.id.jp_brand_rightLy);
		
		listItemView.cpriceLeft = (TextView) convertView.findViewById(R.id.jp_brand_left_cprice);
		listItemView.cpriceRight = (TextView) convertView.findViewById(R.id.jp_brand_right_cprice);
		
		listItemView.opriceLeft = (TextView) convertView.findViewById(R.id.jp_brand_left_oprice);
		listItemView.opriceRight = (TextView) convertView.findViewById(R.id.jp_brand_right_oprice);
		listItemView.discount = (TextView) convertView.findViewById(R.id.jp_brand_discount);
		listItemView.jp_brand_pricetip = (TextView) convertView.findViewById(R.id.jp_brand_pricetip);
        listItemView.brand_layout = (LinearLayout) convertView.findViewById(R.id.brand_layout);
        listItemView.jp_brand_ll = (RelativeLayout) convertView.findViewById(R.id.jp_brand_ll);
		
		// ORing in the strike-through flag keeps the existing paint flags, and because it is done
		// once here it stays on every recycled view.
		listItemView.opriceLeft.getPaint().setFlags(listItemView.opriceLeft.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		listItemView.opriceRight.getPaint().setFlags(listItemView.opriceRight.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        listItemView.superscriptView = (ImageView) convertView.findViewById(R.id.jpSuperscript);
        listItemView.discountInfoTextView = (TextView) convertView.findViewById(R.id.discountInfoTextView);

        convertView.setTag(listItemView);
		return listItemView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder listItemView = null;
		if (convertView == null) {
            // Type 1 is a brand row that gets a holder; type 0 is a header that gets none, so
            // listItemView stays null and setItem is skipped.
            if(1 == getItemViewType(position)) {
                convertView = layoutInflater.inflate(R.layout.jp_pinpailistzk_list, null);
                listItemView = initView(convertView, position);
            } else if(getItemViewType(position) == 0) {
                convertView = layoutInflater.inflate(R.layout.jp_blocks_header, null);
                // Headers get 4dp of vertical padding; their title is set from the entry's tab
                // name.
                convertView.setPadding(0, JPUtils.getInstance().dip2px(mContext, 4f), 0, JPUtils.getInstance().dip2px(mContext, 4f));
                TextView tv = (TextView) convertView.findViewById(com.pelvolin.sell.R.id.jp_blocks_header_title);
                tv.setText(list.get(position).getTabname());
            }
		} else{
            // A recycled header normally carries no holder tag, so listItemView stays null for it
            // just as on first inflation.
            listItemView  = (ViewHolder)convertView.getTag();
            if(getItemViewType(position) == 0) {
                // The title is rebound on reuse because the recycled header may have shown another
                // entry's tab name.
                TextView tv = (TextView) convertView.findViewById(com.pelvolin.sell.R.id.jp_blocks_header_title);
                tv.setText(list.get(position).getTabname());
            }
        }

        if(listItemView != null) {
            setItem(position, listItemView);
            setGoodsClickEvent(position, listItemView);
        }

		return convertView;
	}

    public void setGoodsClickEvent(final int position, ViewHolder listItemView) {
        // The listener captures the position and reads the list entry only when the layout is
        // tapped.
        listItemView.brand_layout.setOnClickListener(new SingleClickEvent(500) {
            @Override
            public void singleClick(View v) {
                Controller.startActivityForUri(list.get(position).getJump_url());
            }
        });
    }
	
	/**
	 * Adds without refreshing; the caller must call notifyDataSetChanged.
	 */
	public void addMore(JPBrandsListBean bean){
		this.list.add(bean);
	}
	
	public void setList(List<JPBrandsListBean> list){
		this.list = list;
	}

    @Override
    public int getViewTypeCount() {
        // Two types, matching the 0 and 1 returned by getItemViewType.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.isEmpty treats null as empty, so a missing tab name also yields a brand row
        // (1).
        return TextUtils.isEmpty(list.get(position).getTabname()) ? 1 : 0;
    }
	
	
	private class ViewHolder {
        private ImageView imgLeft, imgRight;
        private TextView isNew, shopname;
        private LinearLayout infoLeft, infoRight;
        private TextView cpriceLeft, opriceLeft, cpriceRight, opriceRight;
        private TextView discount;
        private TextView jp_brand_pricetip;
        private LinearLayout brand_layout;
        private RelativeLayout jp_brand_ll;
        private TextView discountInfoTextView;
        private ImageView superscriptView;
    }

    private void setItem(final int position, final ViewHolder listItemView) {
		String block_type = list.get(position).getBlock_type();
		// The entry is wrapped in an AdapterBrandBean, which supplies the display strings and
		// image URLs read below.
		final AdapterBrandBean bean = new AdapterBrandBean(mContext, list.get(position));

        listItemView.shopname.setText(bean.getShopnameStr());
        
		// Type "1" hides the discount label, the right image and both price blocks, and shows the
		// info strip with time left and an optional price tip.
		if("1".equals(block_type)){
			listItemView.discount.setVisibility(View.GONE);
			listItemView.imgRight.setVisibility(View.GONE);
			listItemView.infoRight.setVisibility(View.GONE);
			listItemView.infoLeft.setVisibility(View.GONE);
			// The banner height keeps a 126:304 ratio of the width less 16dp; e.g. 1080 px at
			// density 3 gives w = 1032, and 1032 * 126 / 304 = 427 px after integer division.
			int w = JPUtils.getInstance().getWidth(mContext)-JPUtils.getInstance().dip2px(mContext, 16);
			// New LayoutParams replace the ones a type "4" bind may have resized to a square on
			// this recycled holder.
			LayoutParams imgParam = new LayoutParams(LayoutParams.MATCH_PARENT,(w*126/304));
			listItemView.imgLeft.setLayoutParams(imgParam);
			
			GlideImageManager.getInstance().displayImage(mContext, bean.getBanner_url(),12, listItemView.imgLeft);

			listItemView.jp_brand_ll.setVisibility(View.VISIBLE);
			listItemView.discount.setText(bean.getRebateStr());
			if(TextUtils.isEmpty(bean.getDiscountStr())){
				listItemView.jp_brand_pricetip.setVisibility(View.GONE);
			}else{
				listItemView.jp_brand_pricetip.setVisibility(View.VISIBLE);
				listItemView.jp_brand_pricetip.setText(bean.getDiscountStr());
			}
            // Time left is shown in grey and the background is cleared, so no background from an
            // earlier bind of this view remains.
            listItemView.isNew.setText(bean.getTime_left());
            listItemView.isNew.setTextColor(mContext.getResources().getColor(R.color.common_grey));
            listItemView.isNew.setBackgroundResource(0);

		}else if("3".equals(block_type)){
			// Type "3" sizes the banner like type "1" but adds 4dp of top padding and also hides
			// the info strip and price tip.
			listItemView.imgLeft.setPadding(0, JPUtils.getInstance().dip2px(mContext, 4), 0, 0);
			int w = JPUtils.getInstance().getWidth(mContext)-JPUtils.getInstance().dip2px(mContext, 16);
			LayoutParams imgParam = new LayoutParams(LayoutParams.MATCH_PARENT,(w*126/304));
			listItemView.imgLeft.setLayoutParams(imgParam);
			listItemView.jp_brand_pricetip.setVisibility(View.GONE);
			
			listItemView.jp_brand_ll.setVisibility(View.GONE);
			listItemView.discount.setVisibility(View.GONE);
			listItemView.imgRight.setVisibility(View.GONE);
			listItemView.infoRight.setVisibility(View.GONE);
			listItemView.infoLeft.setVisibility(View.GONE);
			
			GlideImageManager.getInstance().displayImage(mContext, bean.getBanner_url(),12, listItemView.imgLeft);

		}else if("4".equals(block_type)){
			// Every view that types "1" and "3" hide is made visible again, since the holder may
			// have been bound to one of them before.
			listItemView.jp_brand_ll.setVisibility(View.VISIBLE);
			listItemView.jp_brand_pricetip.setVisibility(View.GONE);

			listItemView.discount.setVisibility(View.VISIBLE);
			listItemView.imgRight.setVisibility(View.VISIBLE);
			listItemView.infoRight.setVisibility(View.VISIBLE);
			listItemView.infoLeft.setVisibility(View.VISIBLE);
			// Reuses the existing params, which must be RelativeLayout.LayoutParams, and sets both
			// images to the square size, e.g. 504 x 504 px.
			LayoutParams imgParam = (LayoutParams) listItemView.imgLeft.getLayoutParams();
			imgParam.width = width;
			imgParam.height = width;
			listItemView.imgLeft.setLayoutParams(imgParam);
			LayoutParams imgParamR = (LayoutParams) listItemView.imgRight.getLayoutParams();
			imgParamR.width = width;
			imgParamR.height = width;
			listItemView.imgRight.setLayoutParams(imgParamR);

			GlideImageManager.getInstance().displayImage(mContext, bean.getLeft_pic_url(), 0, listItemView.imgLeft);
            listItemView.cpriceLeft.setText(bean.getLeft_cprice());
            listItemView.opriceLeft.setText(bean.getLeft_oprice());

			GlideImageManager.getInstance().displayImage(mContext, bean.getRight_pic_url(), 0, listItemView.imgRight);
            listItemView.cpriceRight.setText(bean.getRight_cprice());
            listItemView.opriceRight.setText(bean.getRight_oprice());

			listItemView.isNew.setText(bean.getTime_left());
			listItemView.isNew.setTextColor(mContext.getResources().getColor(R.color.common_grey));
            listItemView.isNew.setBackgroundResource(0);
			listItemView.discount.setText(bean.getDiscountStr());

            // The superscript image is shown only when its URL is non-empty, and is hidden
            // otherwise so a recycled view drops an old one.
            if(TextUtils.isEmpty(bean.getInfo().getSuperscript())){
                listItemView.superscriptView.setVisibility(View.GONE);
            }else{
                listItemView.superscriptView.setVisibility(View.VISIBLE);
                GlideImageManager.getInstance().displayImage(mContext, bean.getInfo().getSuperscript(), 3, listItemView.superscriptView);
            }

            // The discount info text is shown only when present, with the same hiding rule as the
            // superscript.
            if(TextUtils.isEmpty(bean.getInfo().getDiscount_info())){
                listItemView.discountInfoTextView.setVisibility(View.GONE);
            }else{
                listItemView.discountInfoTextView.setVisibility(View.VISIBLE);
                listItemView.discountInfoTextView.setText(bean.getInfo().getDiscount_info());
            }
		}else{
			// unknown block types are shown as type "1"
			list.get(position).setBlock_type("1");
            setItem(position, listItemView);
		}
	}
}
