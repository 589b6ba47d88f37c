/*
 * Shows a product's SKUs as a color radio group and a size radio group and reports the chosen SKU
 * to a listener. setSkuList groups the SKUs into ordered color and size maps, builds one button
 * per group, styles each button from stock and stock tips, then restores the previous checked
 * positions or applies the default selection. The check listeners update the selected color or
 * size list and post a change notification. getSelectedSku resolves the SKU from those lists and
 * the checked button ids, which equal the button positions. Tapping a color button also opens a
 * popup with that color's picture.
 */
package com.pelvolin.sell.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.sell.R;
import com.pelvolin.sell.bean.JPTemaiGoodsSku;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.aftersales.common.util.imageLoader.GlideRoundTransform;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Button ids inside both radio groups are their positions, so every checked id doubles as an index
 * into the key order of colors or sizes.
 */
public class SkuLayout extends LinearLayout {
	/**
	 * Returned by gettSelectedState; a missing group counts as selected, so only groups that exist
	 * and have no check produce an unselected state.
	 */
	public static final int STATE_SELECT = 0;
	public static final int STATE_UNSELECT_SIZE = 1;
	public static final int STATE_UNSELECT_COLOR = 2;
	public static final int STATE_UNSELECT_COLOR_SIZE = 3;
	
	private MyRadioGroup rg_color;
	private MyRadioGroup rg_size;
	private ArrayList<JPTemaiGoodsSku> skuList;
	/**
	 * Keyed by color id and name in first-seen order; each value holds that color's SKUs in input
	 * order. sizes works the same way for the size fields.
	 */
	private LinkedHashMap<Key, SkuList> colors;
	private LinkedHashMap<Key, SkuList> sizes;
	/**
	 * Rounded placeholder and failure images with 14dp corners, shown by the picture popup while
	 * loading and on error.
	 */
	private RoundedBitmapDrawable defult;
	private RoundedBitmapDrawable error;
	/**
	 * The last SKU in the list with a positive default select type, or null; used only when there
	 * is no earlier selection to restore.
	 */
	private JPTemaiGoodsSku defaultSelectSku;
	/**
	 * SKUs of the checked color and of the checked size; null until a button of that group is
	 * checked after setSkuList.
	 */
	private List<JPTemaiGoodsSku> selectedColorlist;
	private List<JPTemaiGoodsSku> selectedSizelist;
	
	/**
	 * On a color check, stores that color's SKUs, restyles the size buttons from the matching
	 * SKUs' stock and tips, then notifies; unchecks are ignored.
	 */
	private CompoundButton.OnCheckedChangeListener rg_color_lis = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
			JPLog.i("sku_tag1456", "onCheckedChanged rg_color btn.id="+btn.getId()+", isChecked="+isChecked);
			if(isChecked){
				selectedColorlist = colors.get(btn.getTag());
				if(!sizes.isEmpty()){
					// Size button i is styled from the color's i-th SKU; the minimum keeps both in
					// range, e.g. 3 SKUs and 5 size buttons restyle only the first 3.
					int size = Math.min(selectedColorlist.size(), rg_size.getChildCount());
					for (int i = 0; i < size; i++) {
						int stock = selectedColorlist.get(i).getStock();
						MyRadioButton rb = (MyRadioButton) rg_size.getChildAt(i);
						// Padding and enabled state are reset first, so a button that showed a tip
						// for a previous color drops the enlarged padding and the disabled state.
						rb.setPadding(0, 0, 0, 0);
						rb.setEnabled(true);
						String text = selectedColorlist.get(i).getStock_tips();
						if (TextUtils.isEmpty(text)) {
							rb.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color));
							rb.setBackgroundResource(R.drawable.sell_sku_btn_selector);
							continue;
						}
						int backgroundRes;
						if(stock == 0){
							backgroundRes = R.drawable.sell_sku_btn_empty_selector;
							rb.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color_disable));
							rb.setEnabled(false);
							// A sold-out size that is still checked is cleared, so the selection
							// never stays on a zero-stock combination for the new color.
							if(rg_size.getCheckedRadioButtonId() == rb.getId()){
								rg_size.clearCheck();
							}
						}else{
							backgroundRes = R.drawable.sell_sku_btn_few_selector;
							rb.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color));
						}
						setBackgroundDrawable(rb, backgroundRes, text);
						// With a tip layer the bottom padding grows to 14dp, against 2dp on the
						// other sides.
						int padding = Utils.getInstance().dip2px(getContext(), 2f);
						int paddingBottom = Utils.getInstance().dip2px(getContext(), 14f);
						rb.setPadding(padding, padding, padding, paddingBottom);
					}
				}
				notifySkuSelectChange();
			}
		}
	};
	
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The button tag is its color Key, so the popup shows the picture of that color's
			// first SKU.
			showPicTips(v, colors.get(v.getTag()));
		}
	};

	/**
	 * Stores the checked size's SKUs and notifies; an uncheck notifies only when it hits the most
	 * recently checked button, e.g. a toggled-off size, so the listener receives the cleared
	 * result.
	 */
	private CompoundButton.OnCheckedChangeListener rg_size_lis = new CompoundButton.OnCheckedChangeListener() {
		
		CompoundButton lastChecked = null;
		
		@Override
		public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
			JPLog.i("sku_tag1456", "onCheckedChanged rg_size btn.id="+btn.getId()+", isChecked="+isChecked);
			if(isChecked){
				lastChecked = btn;
				selectedSizelist = sizes.get(btn.getTag());
				notifySkuSelectChange();
			}else{
				if(lastChecked == btn){
					notifySkuSelectChange();
				}
			}
		}
	};

	/**
	 * Receives the SKU from getSelectedSku, which is null when the current checks do not resolve
	 * to a SKU.
	 */
	public interface OnSkuSelectChangeListener{
		public void onSelectChange(final JPTemaiGoodsSku sku);
	}
	
	
	private OnSkuSelectChangeListener onSkuSelectChangeListener;

	public OnSkuSelectChangeListener getOnSkuSelectChangeListener() {
		return onSkuSelectChangeListener;
	}
	
	public void setOnSkuSelectChangeListener(
			OnSkuSelectChangeListener onSkuSelectChangeListener) {
		this.onSkuSelectChangeListener = onSkuSelectChangeListener;
	}

	public SkuLayout(Context context) {
		super(context);
		init();
	}
	
	public SkuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	@SuppressLint("NewApi")
	public SkuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Needs both drawables to be bitmap resources, because each is cast to BitmapDrawable before
	 * its corners are rounded.
	 */
	private void init(){
		BitmapDrawable bitmapDrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.default_pic_sku);
		Bitmap bitmap = bitmapDrawable.getBitmap();
		defult = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
		defult.setCornerRadius(Utils.getInstance().dip2px(getContext(), 14f));
		
		BitmapDrawable errorBitmapDrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.load_failed);
		Bitmap errorBitmap = errorBitmapDrawable.getBitmap();
		error = RoundedBitmapDrawableFactory.create(getResources(), errorBitmap);
		error.setCornerRadius(Utils.getInstance().dip2px(getContext(), 14f));
	}

	public ArrayList<JPTemaiGoodsSku> getSkuList() {
		return skuList;
	}
	
	/**
	 * Returns null before setSkuList. With both groups, the checked size position indexes the
	 * color's SKU list; with one group, the first SKU of the checked entry is used.
	 */
	public JPTemaiGoodsSku getSelectedSku() {
		JPTemaiGoodsSku selectedSku = null;
		if (colors == null || sizes == null) {
			return selectedSku;
		}
		if (!colors.isEmpty() && !sizes.isEmpty()) {
			int rg_size_id = rg_size.getCheckedRadioButtonId();
			// For example, size id 2 selects the color's third SKU only if that color has at least
			// three SKUs; otherwise the result stays null.
			if(selectedColorlist != null && rg_size_id != -1 && rg_size_id < selectedColorlist.size()){
				selectedSku = selectedColorlist.get(rg_size_id);
			}
		} else if (!colors.isEmpty()) {
			int rg_color_id = rg_color.getCheckedRadioButtonId();
			if(selectedColorlist != null && rg_color_id != -1){
				selectedSku = selectedColorlist.get(0);
			}
		} else if (!sizes.isEmpty()) {
			int rg_size_id = rg_size.getCheckedRadioButtonId();
			if(selectedSizelist != null && rg_size_id != -1){
				selectedSku = selectedSizelist.get(0);
			}
		}
		return selectedSku;
	}

	/**
	 * A group that was never built leaves its id at 0, which counts as checked, so a product with
	 * sizes only can report at most STATE_UNSELECT_SIZE.
	 */
	public int gettSelectedState() {
		int rg_color_id = 0;
		if (rg_color != null) {
			rg_color_id = rg_color.getCheckedRadioButtonId();
		}
		int rg_size_id = 0;
		if (rg_size != null) {
			rg_size_id = rg_size.getCheckedRadioButtonId();
		}
		
		int state = STATE_SELECT;
		if(rg_color_id == -1 && rg_size_id == -1){
			state = STATE_UNSELECT_COLOR_SIZE;
		}else if(rg_color_id == -1){
			state = STATE_UNSELECT_COLOR;
		}else if(rg_size_id == -1){
			state = STATE_UNSELECT_SIZE;
		}
		return state;
	}
	
	/**
	 * Maps the state to a prompt string; returns null when everything needed is selected.
	 */
	public String getSelectedStateString(){
		String tips = null;
		int state = gettSelectedState();
		switch (state) {
		case STATE_UNSELECT_SIZE:
			tips = getResources().getString(R.string.sku_unselect_size);
			break;
		case STATE_UNSELECT_COLOR:
			tips = getResources().getString(R.string.sku_unselect_color);
			break;
		case STATE_UNSELECT_COLOR_SIZE:
			tips = getResources().getString(R.string.sku_unselect_color_size);
			break;

		default:
			break;
		}
		return tips;
	}

	/**
	 * The callback is posted to the view's queue rather than called directly, so it runs after the
	 * current check change and its paired uncheck have finished and reads the settled state.
	 */
	private void notifySkuSelectChange() {
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				if(onSkuSelectChangeListener != null){
					onSkuSelectChangeListener.onSelectChange(getSelectedSku());
				}
			}
		};
		post(runnable);
	}
	
	/**
	 * Rebuilds both groups from scratch. Call it after the layout that holds the groups and their
	 * expand tips is attached, because each group is looked up by id here.
	 */
	public void setSkuList(ArrayList<JPTemaiGoodsSku> skuList) {
		this.skuList = skuList;
		colors = new LinkedHashMap<Key, SkuList>();
		sizes = new LinkedHashMap<Key, SkuList>();
		// All selection state is reset, but each group's checked id is read below before the group
		// is cleared, which lets a new list keep the same positions.
		defaultSelectSku = null;
		rg_color = null;
		rg_size = null;
		selectedColorlist = null;
		selectedSizelist = null;
		
		// A SKU joins a color group when its z value is non-empty and a size group when its f
		// value is non-empty; an equal id and name merge into one group.
		for(JPTemaiGoodsSku sku: skuList){
			if(!TextUtils.isEmpty(sku.getAv_zvalue())){
				Key key = new Key();
				key.id = sku.getAv_zid();
				key.name = sku.getAv_zvalue();
				SkuList skuList2 = colors.get(key);
				if(skuList2 == null){
					skuList2 = new SkuList();
					colors.put(key, skuList2);
				}
				skuList2.add(sku);
			}
			if(!TextUtils.isEmpty(sku.getAv_fvalue())){
				Key key = new Key();
				key.id = sku.getAv_fid();
				key.name = sku.getAv_fvalue();
				SkuList skuList2 = sizes.get(key);
				if(skuList2 == null){
					skuList2 = new SkuList();
					sizes.put(key, skuList2);
				}
				skuList2.add(sku);
			}
			if(sku.getDefault_select_type() > 0){
				defaultSelectSku = sku;
			}
		}
		
		loadImage();
		
		int lastSelectColor = -1;
		int defaultSelectColor = -1;
		View vs_sku_color = findViewById(R.id.vs_sku_color);
		final TextView tv_expand_color = (TextView)findViewById(R.id.tv_expand_color);
		if(!colors.isEmpty()){
			vs_sku_color.setVisibility(View.VISIBLE);
			rg_color = (MyRadioGroup)findViewById(R.id.rg_color);
			// The checked position from the previous list is saved before clearCheck and
			// removeAllViews wipe it.
			lastSelectColor = rg_color.getCheckedRadioButtonId();
			rg_color.clearCheck();
			rg_color.removeAllViews();
			rg_color.setExpand(true);
			int index = 0;
			for(Key key: colors.keySet()){
				JPTemaiGoodsSku skuData = colors.get(key).get(0);//取第一个
				// inflate attaches the new button to the group, and the group was emptied above,
				// so the new button sits at child position index.
				inflate(getContext(), R.layout.sell_temai_detail_sku_color_btn, rg_color);
				MyRadioButton rb = (MyRadioButton)rg_color.getChildAt(index);
				rb.setId(index);
				rb.setText(key.name);
				rb.setTag(key);
				rb.setOnCheckedChangeListener(rg_color_lis);
				rb.setOnClickListener(onClickListener);
				
				// Without sizes each color maps to its own SKU, styled from the first SKU's stock
				// and tips; with sizes only the color's total stock decides enabled or disabled
				// styling.
				if(sizes.isEmpty()){
					int stock = skuData.getStock();
					String text = skuData.getStock_tips();
					if (TextUtils.isEmpty(text)) {
						rb.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color));
						setBackgroundDrawable(rb, R.drawable.sell_sku_btn_selector, null);
					} else {
						int bgResId;
						if(stock == 0){
							bgResId = R.drawable.sell_sku_btn_empty_selector;
							rb.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color_disable));
							rb.setEnabled(false);
						}else{
							bgResId = R.drawable.sell_sku_btn_few_selector;
							rb.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color));
						}
						setBackgroundDrawable(rb, bgResId, text);
						int padding = Utils.getInstance().dip2px(getContext(), 2f);
						int paddingBottom = Utils.getInstance().dip2px(getContext(), 14f);
						rb.setPadding(padding, padding, padding, paddingBottom);
					}
				}else{
					if(colors.get(key).stockSum > 0){
						rb.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color));
						setBackgroundDrawable(rb, R.drawable.sell_sku_btn_selector, null);
					}else{
						rb.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color_disable));
						setBackgroundDrawable(rb, R.drawable.sell_sku_btn_disable_selector, null);
					}
				}
				
				// Matched by id alone; the position is recorded so the default color can be
				// checked after both groups are built.
				if(defaultSelectSku != null && key.id == defaultSelectSku.getAv_zid()){
					defaultSelectColor = index;
				}
				
				index ++;
			}
			
			// The expand tip shows only when the group can expand and is not yet expanded; tapping
			// it expands the group and hides the tip.
			if(rg_color.canExpand() && !rg_color.isExpand()){
				tv_expand_color.setVisibility(View.VISIBLE);
				tv_expand_color.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!rg_color.isExpand()){
							rg_color.setExpand(true);
							v.setVisibility(View.GONE);
						}
					}
				});
			}else {
				tv_expand_color.setVisibility(View.GONE);
			}
		}else{
			vs_sku_color.setVisibility(View.GONE);
		}

		int lastSelectSize = -1;
		int defaultSelectSize = -1;
		View vs_sku_size = findViewById(R.id.vs_sku_size);		
		final TextView tv_expand_size = (TextView)findViewById(R.id.tv_expand_size);
		if(!sizes.isEmpty()){
			vs_sku_size.setVisibility(View.VISIBLE);
			rg_size = (MyRadioGroup)findViewById(R.id.rg_size);
			lastSelectSize = rg_size.getCheckedRadioButtonId();
			rg_size.clearCheck();
			rg_size.removeAllViews();
			rg_size.setExpand(true);
			int index = 0;
			for(Key key: sizes.keySet()){
				inflate(getContext(), R.layout.sell_temai_detail_sku_size_btn, rg_size);
				MyRadioButton rb = (MyRadioButton)rg_size.getChildAt(index);
				rb.setId(index);
				rb.setText(key.name);
				rb.setTag(key);
				// Size buttons can be unchecked by a second tap only when colors exist.
				rb.setCanToggle(!colors.isEmpty());//有颜色的时候，没有选中可取消
				rb.setShowTextTips(true);
				rb.setOnCheckedChangeListener(rg_size_lis);
				
				// With sizes only, each size is styled from its first SKU's stock and tips; with
				// colors the size styling is set later by the color check listener.
				if(colors.isEmpty()){
					//只有码数的时候
					int stock = sizes.get(key).get(0).getStock();
					String text = sizes.get(key).get(0).getStock_tips();
					if (TextUtils.isEmpty(text)) {
						rb.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color));
						rb.setBackgroundResource(R.drawable.sell_sku_btn_selector);
					} else {
						int bgResId;
						if(stock == 0){
							bgResId = R.drawable.sell_sku_btn_empty_selector;
							rb.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color_disable));
							rb.setEnabled(false);
						}else{
							bgResId = R.drawable.sell_sku_btn_few_selector;
							rb.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color));
						}
						setBackgroundDrawable(rb, bgResId, text);
						int padding = Utils.getInstance().dip2px(getContext(), 2f);
						int paddingBottom = Utils.getInstance().dip2px(getContext(), 14f);
						rb.setPadding(padding, padding, padding, paddingBottom);
					}
				}else{
					rb.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color));
					rb.setBackgroundResource(R.drawable.sell_sku_btn_selector);
				}
				
				if(defaultSelectSku != null && key.id == defaultSelectSku.getAv_fid()){
					defaultSelectSize = index;
				}
				
				index ++;
			}
			
			if(rg_size.canExpand() && !rg_size.isExpand()){
				tv_expand_size.setVisibility(View.VISIBLE);
				tv_expand_size.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!rg_size.isExpand()){
							rg_size.setExpand(true);
							v.setVisibility(View.GONE);
						}
					}
				});
			}else {
				tv_expand_size.setVisibility(View.GONE);
			}
		}else{
			vs_sku_size.setVisibility(View.GONE);
		}
		
		// The divider between the two sections is shown only when both sections are visible.
		View sku_split_color_size = findViewById(R.id.sku_split_color_size);
		if(vs_sku_color.getVisibility() == View.VISIBLE && vs_sku_size.getVisibility() == View.VISIBLE){
			sku_split_color_size.setVisibility(View.VISIBLE);
		}else{
			sku_split_color_size.setVisibility(View.GONE);
		}
		
		// Restoring a previous position has priority over the default SKU; either check fires the
		// listeners, which restyle sizes and notify.
		if(lastSelectColor != -1 || lastSelectSize != -1){
			//有上次的选中状态，恢复
			if(lastSelectColor != -1){
				rg_color.check(lastSelectColor);
			}
			if(lastSelectSize != -1){
				rg_size.check(lastSelectSize);
			}
		}else{
			//没有上次的选中状态，设为默认选中
			if(defaultSelectSku != null){
				// Types 1 and 4 check color and size, 2 checks color only, 3 checks size only; any
				// other positive type checks nothing.
				int defaultType = defaultSelectSku.getDefault_select_type();
				boolean checkColor = (defaultType == 1 || defaultType == 2 || defaultType == 4);
				boolean checkSize = (defaultType == 1 || defaultType == 3 || defaultType == 4);
				if(checkColor && defaultSelectColor > -1){
					rg_color.check(defaultSelectColor);
					if(rg_color.isExpand()){
						tv_expand_color.setVisibility(View.GONE);
					}
				}
				if(checkSize && defaultSelectSize > -1){
					rg_size.check(defaultSelectSize);
					if(rg_size.isExpand()){
						tv_expand_size.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Iterates colors in first-seen order and skips colors whose first SKU has no picture URL.
	 */
	private void loadImage() {
		Collection<SkuList> values = colors.values();
		for(SkuList lists: values){
			final String picUrl = lists.get(0).getAv_zpic();
			if(!TextUtils.isEmpty(picUrl)){
				// preload the color picture; the result is not used here
				GlideImageManager.getInstance().loadImageAsBitmap(getContext(),picUrl, new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
					}
				});
			}
		}
		
	}
	
	/**
	 * Loads the color picture with 1.5dp rounded corners into a small popup above the button;
	 * tapping the popup dismisses it.
	 */
	private void showPicTips(View btn, List<JPTemaiGoodsSku> list){
		View view = View.inflate(getContext(), R.layout.sell_temai_detail_sku_pic_tips, null);
		final ImageView img = (ImageView)view.findViewById(R.id.img);
		String picUrl = list.get(0).getAv_zpic();

		GlideImageManager.getInstance().showTransformation(getContext(),picUrl,R.drawable.default_pic_sku,R.drawable.default_pic_sku_failed,
				new GlideRoundTransform(getContext(), Utils.getInstance().dip2px(getContext(),1.5f))).into(new SimpleTarget() {
			@Override
			public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
				img.setImageDrawable((Drawable) resource);
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
				img.setImageDrawable(error);
			}

			@Override
			public void onLoadStarted(Drawable placeholder) {
				super.onLoadStarted(placeholder);
				img.setImageDrawable(defult);
			}
		});
		
		int width = Utils.getInstance().dip2px(getContext(), 90.67f);
		int height = Utils.getInstance().dip2px(getContext(), 87.67f);
		// Centers the popup on the button, e.g. a 200px wide button and a 272px wide popup give an
		// offset of -36px.
		int xoff = (btn.getWidth() - width) / 2;
		// showAsDropDown places the popup below its anchor, so moving up by the popup height plus
		// the button height puts it above the button.
		int yoff = -height - btn.getHeight();
		final PopupWindow pop = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        // A transparent background lets the popup be dismissed by touching outside it.
        pop.setBackgroundDrawable(new ColorDrawable(0));
		
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		
        // 设置好参数之后再show
        pop.showAsDropDown(btn, xoff, yoff);
	}
	
	/**
	 * Identifies a color or size group by id and name together; equals and hashCode use both
	 * fields, so the same id with a different name forms a separate group.
	 */
	static class Key{
		int id;
		String name;
		
		public Key() {
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = prime + id;
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			return result;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Key other = (Key) obj;
			if (id != other.id)
				return false;
			if (name == null) {
				if (other.name != null)
					return false;
			} else if (!name.equals(other.name))
				return false;
			return true;
		}
		
	}
	
	/**
	 * SKU list that keeps a running stock total; only add updates stockSum, which is what the
	 * color styling reads.
	 */
	static class SkuList extends ArrayList<JPTemaiGoodsSku>{

		private static final long serialVersionUID = 4899104590390051897L;
		
		int stockSum;
		
		public SkuList() {
			stockSum = 0;
		}
		
		@Override
		public boolean add(JPTemaiGoodsSku object) {
			stockSum += object.getStock();
			return super.add(object);
		}
		
	}
	
	/**
	 * Wraps the background resource in a LayerDrawable; a non-null text adds a TextDrawable layer
	 * on top in the stock tip color.
	 */
	private void setBackgroundDrawable(MyRadioButton rb, int bgResId, String text){
		Drawable drawable;
		if(text != null){
			Drawable[] layers = new Drawable[2];
			layers[0] = getResources().getDrawable(bgResId);
			
			TextDrawable td = new TextDrawable(getContext(), text);
			td.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_stock_text_color));
			layers[1] = td;
			drawable = new LayerDrawable(layers);
		}else{
			Drawable[] layers = new Drawable[1];
			layers[0] = getResources().getDrawable(bgResId);
			drawable = new LayerDrawable(layers);
		}
		
		rb.setBackgroundDrawable(drawable);
	}
}
