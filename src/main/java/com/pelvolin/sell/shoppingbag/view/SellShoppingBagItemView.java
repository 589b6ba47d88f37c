/*
 * Renders one goods row of the shopping bag. setInfo binds image, title, prices and spec labels,
 * then switches between a history style (greyed, with a status button) and a live style (with a
 * quantity stepper). It keeps the bean and presenter so onClick can send each tap to the presenter
 * along with that bean. Listeners are attached inside setInfo, so clicks only happen after a bind.
 * setFirstItem changes only the top divider's margin.
 */
package com.pelvolin.sell.shoppingbag.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.sell.R;
import com.pelvolin.sell.bean.JPShoppingBagGoods;
import com.pelvolin.sell.shoppingbag.manager.JPShoppingBagActivityPresent;
import com.pelvolin.sell.view.GoodLablesView;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车商品信息
 *
 */
public class SellShoppingBagItemView extends FrameLayout implements View.OnClickListener {
    
    private View topLine;
    private ImageView goodsImg;
    private TextView goodsTitle;
    private TextView goodsCprice;
    private TextView goodsOprice;
    private GoodLablesView lables;
    private RelativeLayout goodsRl;
    
    private LinearLayout goodsSkuLl;
    private ImageView goodsSkuDown;
    private TextView goodsSkuCount;
    public ImageView goodsSkuUp;
    private TextView goodsStatus;
	private TextView goodsDelBtn;
    
    /**
     * Both are replaced on every setInfo and read by onClick to report which item was tapped.
     */
    private JPShoppingBagActivityPresent manager;

    private JPShoppingBagGoods bean;

    public SellShoppingBagItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SellShoppingBagItemView(Context context) {
        super(context);
        init();
    }

    public SellShoppingBagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        this.addView(View.inflate(getContext(), R.layout.sell_shoppingbag_item_new, null));
        topLine = findViewById(R.id.jp_shoppingbag_topline);
        goodsRl = (RelativeLayout)findViewById(R.id.jp_shoppingbag_goodsItem);
        goodsImg = (ImageView)findViewById(R.id.jp_shoppingbag_img);
        goodsTitle = (TextView)findViewById(R.id.jp_shoppingbag_goodsTitle);
        goodsCprice = (TextView)findViewById(R.id.jp_shoppingbag_goodsCprice);
        goodsOprice = (TextView)findViewById(R.id.jp_shoppingbag_goodsOprice);
        // setFlags replaces every paint flag, which drops anti-aliasing, so the next line turns it
        // back on.
        goodsOprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        goodsOprice.getPaint().setAntiAlias(true);// 抗锯齿
        lables = (GoodLablesView)findViewById(R.id.jp_shoppingbag_lables);
        goodsSkuLl = (LinearLayout)findViewById(R.id.jp_shoppingbag_skuLl);
        goodsSkuDown = (ImageView)findViewById(R.id.jp_shoppingbag_sku_down);
        goodsSkuCount = (TextView)findViewById(R.id.jp_shoppingbag_sku_count);
        goodsSkuUp = (ImageView)findViewById(R.id.jp_shoppingbag_sku_up);
        goodsStatus = (TextView)findViewById(R.id.jp_shoppingbag_status);
		goodsDelBtn = (TextView)findViewById(R.id.jp_shoppingbag_del);
    }

    public void setInfo(boolean isHistory,JPShoppingBagGoods bean, JPShoppingBagActivityPresent manager) {
        this.manager = manager;
        this.bean = bean;
        GlideImageManager.getInstance().displayImage(getContext(), bean.getImages(), 10, goodsImg);
        goodsTitle.setText(bean.getTitle());
        // The empty check uses the raw price, because the "¥" prefix would make the shown text
        // non-empty. Example: cprice "59" shows "¥59", while a null or "" cprice hides the view.
        setTextView(goodsCprice, bean.getCprice(), "¥" + bean.getCprice());
        setTextView(goodsOprice, bean.getOprice(), "¥" + bean.getOprice());
        
        String[] lableTextArr;
        lableTextArr = getLableTextArr(bean);
        // The array has zero, one or two entries. With zero the label view is hidden instead of
        // drawn empty.
        if (lableTextArr.length != 0) {
            lables.setVisibility(View.VISIBLE);
            lables.setLables(1, lableTextArr, null, "；");
            lables.setTextSize(12);
            lables.setLableColor(getContext().getResources().getColor(R.color.common_grey), 0);
        } else {
            lables.setVisibility(View.GONE);
        }
        // History rows hide the stepper and show a status button instead. goods_status 2 shows
        // "重新加入" on a white outlined background; any other status shows "抢光了" on a grey button.
        if (isHistory) {
        	goodsRl.setBackgroundColor(getContext().getResources().getColor(R.color.color_97));
        	goodsSkuLl.setVisibility(View.GONE);
        	goodsStatus.setVisibility(View.VISIBLE);
        	goodsTitle.setTextColor(getContext().getResources().getColor(R.color.common_grey));
        	goodsCprice.setTextColor(getContext().getResources().getColor(R.color.common_grey));
        	if (bean.getGoods_status() == 2) {
        		goodsStatus.setText("重新加入");
        		goodsStatus.setTextColor(getContext().getResources().getColor(R.color.sell_text_color));
        		goodsStatus.setBackgroundResource(R.drawable.sell_common_whitebg_pelvolin_side_normal);
        	}else {
        		goodsStatus.setText("抢光了");
        		goodsStatus.setTextColor(getContext().getResources().getColor(R.color.white));
        		goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
        	}
		}else {
			goodsRl.setBackgroundColor(getContext().getResources().getColor(R.color.white));
			goodsSkuLl.setVisibility(View.VISIBLE);
			goodsStatus.setVisibility(View.GONE);
			goodsTitle.setTextColor(getContext().getResources().getColor(R.color.black_des));
        	goodsCprice.setTextColor(getContext().getResources().getColor(R.color.black_des));
			goodsSkuCount.setText(String.valueOf(bean.getNum()));
		}
        
        // The status listener is attached in both modes, but in live mode the status button is
        // GONE and cannot be tapped.
        goodsImg.setOnClickListener(this);
        goodsTitle.setOnClickListener(this);
        goodsStatus.setOnClickListener(this);
        goodsSkuUp.setOnClickListener(this);
        goodsSkuDown.setOnClickListener(this);
		goodsDelBtn.setOnClickListener(this);
		
		// Decrease works only above 1, so this button cannot push the count below 1. num 1
		// disables it, and num 2 enables it.
		if (bean.getNum() > 1) {
			goodsSkuDown.setEnabled(true);
		}else {
			goodsSkuDown.setEnabled(false);
		}
		
		// Only is_able_add equal to 2 disables increase. Every other value, including 0, enables
		// it.
		if (bean.getIs_able_add() != 2) {
			goodsSkuUp.setEnabled(true);
		}else {
			goodsSkuUp.setEnabled(false);
		}
    }
    
    public void setFirstItem() {
        // The cast requires topLine's parent in the layout to be a RelativeLayout, or it throws
        // ClassCastException. A left margin of 0 lets the divider run from the left edge.
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams)topLine.getLayoutParams();
        mLayoutParams.leftMargin = 0;
        topLine.setLayoutParams(mLayoutParams);
    }
    
    /**
     * Collects av_fvalue and then av_zvalue, skipping any that are empty. Example: fvalue "Red"
     * with an empty zvalue gives ["Red"].
     */
    private String[] getLableTextArr(JPShoppingBagGoods bean) {
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(bean.getAv_fvalue())) {
        	list.add(bean.getAv_fvalue());
        }
        if (!TextUtils.isEmpty(bean.getAv_zvalue())) {
        	list.add(bean.getAv_zvalue());
        }
        String[] lableTextArr = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
        	lableTextArr[i] = list.get(i);
        }
               
        return lableTextArr;
    }

    /**
     * Shows des only when str is non-empty and hides tv otherwise, so the shown text and the check
     * can differ.
     */
    private void setTextView(TextView tv, String str, String des) {
        if (!TextUtils.isEmpty(str)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(des);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
    	if (v.getId() == R.id.jp_shoppingbag_status) {
    		
    		manager.clickStateButton(bean);
    		
		}else if (v.getId() == R.id.jp_shoppingbag_goodsTitle || v.getId() == R.id.jp_shoppingbag_img) {
			
			manager.clickToJumpDetail(bean);
			
		}else if (v.getId() == R.id.jp_shoppingbag_sku_up) {
			
			// Passes this row itself, the same type IShoppingBagView.setAddButtonEnable takes,
			// along with true for increase.
			manager.clickAddOrDownCount(this, true, bean);
			
		}else if (v.getId() == R.id.jp_shoppingbag_sku_down) {
			
			manager.clickAddOrDownCount(this, false, bean);
			
		}else if (v.getId() == R.id.jp_shoppingbag_del) {
			
			// The 2-or-1 code comes from the bean's own isHistory(), not from the isHistory
			// argument given to setInfo.
			manager.clickDeleteButton(true, bean.isHistory() ? 2 : 1, bean);
			
		}
    }
}
