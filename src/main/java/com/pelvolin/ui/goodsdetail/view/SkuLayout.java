/*
 * Builds two grids of radio buttons from a list of SKU records: colors groups SKUs by their z id
 * and value, and sizes groups them by their f id and value. setSkuList parses the list into these
 * two maps, inflates one SkuRadioButton per key, styles each button from its stock, remind code
 * and tips, and then restores the previous check or applies the default selection. Checking a
 * button in one group rebuilds the other group's buttons from that key's SkuList, so visible
 * button i stands for SKU i of that list. Unchecking shows every key again. Each change posts
 * getSelectedSku to the select-change listener. setSkuList must run before the query methods,
 * which read the groups and maps it sets.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.lib.AppContext;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiGoodsSku;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.aftersales.common.util.imageLoader.GlideRoundTransform;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class SkuLayout extends LinearLayout {

	/**
	 * Values of a SKU's remind code. HASGOODS and ADDED choose the remind styles in the button
	 * update methods; any other code falls through to stock-based styling.
	 */
	public static final int REMIND_TYPE_NOREMIND = 0;
	public static final int REMIND_TYPE_HASGOODS = 1;
	public static final int REMIND_TYPE_ADDED = 2;

	private final static int STIPID_NON = -1;
	/**
	 * Returned by getSelectedState. A group counts as unselected when its checked id is -1.
	 */
	public static final int STATE_SELECT = 0;
	public static final int STATE_UNSELECT_SIZE = 1;
	public static final int STATE_UNSELECT_COLOR = 2;
	public static final int STATE_UNSELECT_COLOR_SIZE = 3;
	/**
	 * Each key (z id and z value) maps to every SKU that shares it, in first-seen order of
	 * skuList. setSkuList rebuilds it on each call.
	 */
	LinkedHashMap<Key, SkuList> colors;
	/**
	 * Null until setSkuList runs, and stays null when no SKU has a z value.
	 */
	SkuRadioGroup colorRadioGroup;//Z
	/**
	 * Same layout as colors, keyed by f id and f value; null until setSkuList runs.
	 */
	private LinkedHashMap<Key, SkuList> sizes;
	SkuRadioGroup sizeRadioGroup;//F
	/**
	 * Click handler for the colors group. It first filters the size buttons through
	 * handleColorCheck, then either forwards to sizeClickListener or shows a picture tip, and
	 * finally stops scrolling on the other buttons.
	 */
	private View.OnClickListener onColorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// showZFValuePic does nothing until this flag is set, so the checks that setSkuList
			// applies in code never open a picture popup.
			clickedButton=true;
			handleColorCheck(v,((RadioButton)v).isChecked());
			JPTemaiGoodsSku sku=(JPTemaiGoodsSku) v.getTag(R.id.sell_tag_temail_sku_size_id);
			// sizeClickListener hears color clicks only when there is no size group; with a size
			// group, the picture tip path runs instead.
			if (sizeClickListener!=null && sku!=null && sizeRadioGroup==null) {
				sizeClickListener.onClick(v, sku);
			}else{
				if (!closeTip) {
					JPTemaiGoodsSku defultSku=null;
					// The SKU behind the checked size button comes first. It is the exact
					// color-size pair once handleColorCheck has rebuilt the size buttons.
					if (sizeRadioGroup!=null) {
						defultSku=getFValueCheckedSku();
					}
					// With no size checked, fall back to the first SKU of the clicked key;
					// v.getTag() is a Key equal to the map key.
					if (defultSku==null) {
						List<JPTemaiGoodsSku> currentList= colors.get(v.getTag());
						defultSku=currentList.get(0);
					}
					
					showZFValuePic(defultSku);
				}
				handleZClickOverMoving(v);
			}
		}
		
		
	
		// The size group gets -1 because button ids are child indices starting at 0, so every size
		// button stops. The clicked button then toggles its scroll if checked and stops it
		// otherwise.
		private void handleZClickOverMoving(View v) {
			stopOverMoving(colorRadioGroup,v.getId());
			stopOverMoving(sizeRadioGroup,-1);
			if (((SkuRadioButton)v).isChecked()) {
				((SkuRadioButton)v).toggleScroll();
				v.invalidate();
			}else {
				((SkuRadioButton)v).stopScroll();
			}
		}
	};
	/**
	 * Click handler for the size group. sizeClickListener hears every size click whose button
	 * carries a SKU tag. A picture shows only when the button ends up checked and its SKU has an f
	 * picture.
	 */
	private View.OnClickListener onSizeClickListener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			clickedButton=true;
			handleSizeCheck(v,((RadioButton)v).isChecked());
			JPTemaiGoodsSku sku=(JPTemaiGoodsSku) v.getTag(R.id.sell_tag_temail_sku_size_id);
			if (sizeClickListener!=null && sku!=null) {
				sizeClickListener.onClick(v, sku);
			}
			if (((SkuRadioButton) v).isChecked() && sku!=null && !TextUtils.isEmpty(sku.getAv_fpic())) {
				showZFValuePic(sku);
			}
			
			
			handleFClickOverMoving(v);
		}


		// Mirrors the color handler: every color button stops, and every size button except the
		// clicked one stops.
		private void handleFClickOverMoving(View v) {
			stopOverMoving(colorRadioGroup,-1);
			stopOverMoving(sizeRadioGroup,v.getId());
			if (((SkuRadioButton)v).isChecked()) {
				((SkuRadioButton)v).toggleScroll();
				v.invalidate();
			}else {
				((SkuRadioButton)v).stopScroll();
			}
		}
	};
	SkuSizeClickListener sizeClickListener;
	private TextView sizeGroupTitle;
	private TextView colorGroupTitle;
	/**
	 * Titles from setSkuTitle. They label the groups and fill the unselected messages; an empty
	 * title selects the generic wording.
	 */
	private String skuZTitle;
	private String skuFTitle;
	/**
	 * At most one popup is tracked; showPicTips dismisses the old one before it builds another.
	 */
	PopupWindow pop;
	/**
	 * Starts two asynchronous Glide loads of local drawables, each passed through
	 * GlideRoundTransform with a 14dp value. They fill defult and error, which stay null until
	 * each load finishes.
	 */
	private void init() {
		GlideImageManager.getInstance().showTransformation(getContext(), R.drawable.default_pic_sku, new GlideRoundTransform(getContext(), Utils.getInstance().dip2px(getContext(), 14))).
		into(new SimpleTarget<Bitmap>() {

			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
				defult=bitmap;
			}
		});
		GlideImageManager.getInstance().showTransformation(getContext(), R.drawable.load_failed, new GlideRoundTransform(getContext(), Utils.getInstance().dip2px(getContext(), 14))).
		into(new SimpleTarget<Bitmap>() {
			
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
				error=bitmap;
			}
		});
	}
	/**
	 * The SkuList of the last checked color key. After handleColorCheck, its indices line up with
	 * the size button ids.
	 */
	private List<JPTemaiGoodsSku> selectedColorlist;
	private List<JPTemaiGoodsSku> selectedSizelist;
	Bitmap defult;
	Bitmap error;
	/**
	 * When true, color clicks skip the picture tip.
	 */
	boolean closeTip;
	/**
	 * After parsing, this is the last SKU in the list whose default_select_type is above 0.
	 */
	private JPTemaiGoodsSku defaultSelectSku;
	private ArrayList<JPTemaiGoodsSku> skuList;
	private OnPopupWindowShowListener onPopupWindowShowListener;
	OnSkuSelectChangeListener onSkuSelectChangeListener;
	boolean clickedButton;

	/**
	 * Each constructor starts the placeholder bitmap loads through init.
	 */
	public SkuLayout(Context context) {
		super(context);
		init();
	}

	public SkuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public SkuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	
	/**
	 * With both groups present, the size buttons were rebuilt from selectedColorlist in order, and
	 * their ids are child indices. For example, a checked size id of 2 returns
	 * selectedColorlist.get(2). Otherwise it falls back to the first SKU of the checked size key,
	 * then the first SKU of the checked color key. With one group only, it returns the first SKU
	 * of that group's selected list. It returns null when nothing applies.
	 */
	public JPTemaiGoodsSku getSelectedSku(){
		JPTemaiGoodsSku resultSku=null;
		// Null before setSkuList has run.
		if (colors==null || sizes==null) {
			return resultSku;
		}
		if (colors.isEmpty() || sizes.isEmpty()) {
			if (!colors.isEmpty()) {
				int colorCheck=colorRadioGroup.getCheckedRadioButtonId();
				if (selectedColorlist!=null && colorCheck!=-1) {
					resultSku=selectedColorlist.get(0);
				}
			}
			if (!sizes.isEmpty()) {
				int sizeCheck=sizeRadioGroup.getCheckedRadioButtonId();
				if (selectedSizelist!=null && sizeCheck!=-1) {
					resultSku=selectedSizelist.get(0);
				}
			}
		}else {
			int sizeCheck=sizeRadioGroup.getCheckedRadioButtonId();
			int colorChecked=colorRadioGroup.getCheckedRadioButtonId();
			// The bound check is needed because the size group can hold more buttons than the list
			// has SKUs; the extra buttons are hidden.
			if (selectedColorlist!=null && colorChecked!=-1 && sizeCheck!=-1 && sizeCheck<selectedColorlist.size()) {
				resultSku=selectedColorlist.get(sizeCheck);
			}else {
				if (selectedSizelist!=null && selectedSizelist.size()>0 && sizeCheck!=-1) {
					resultSku=selectedSizelist.get(0);
				}else {
					int checkId=colorRadioGroup.getCheckedRadioButtonId();
					if (selectedColorlist!=null && checkId!=-1) {
						resultSku=selectedColorlist.get(0);
					}
				}
			}
		}
		
		return resultSku;
	}
	
	/**
	 * A missing group counts as checked (0), so only an existing group with nothing checked is
	 * unselected. Example: with only a colors group and nothing checked, colorCheck is -1 and
	 * sizeCheck is 0, giving STATE_UNSELECT_COLOR.
	 */
	public int getSelectedState(){
		int returnValue=STATE_SELECT;
		int colorCheck=colorRadioGroup!=null?colorRadioGroup.getCheckedRadioButtonId():0;
		int sizeCheck=sizeRadioGroup!=null?sizeRadioGroup.getCheckedRadioButtonId():0;
		if (colorCheck==-1 && sizeCheck==-1) {
			returnValue=STATE_UNSELECT_COLOR_SIZE;
		}else if (colorCheck==-1) {
			returnValue=STATE_UNSELECT_COLOR;
		}else if (sizeCheck==-1) {
			returnValue=STATE_UNSELECT_SIZE;
		}
		return returnValue;
	}

	
	/**
	 * Returns null when both groups are satisfied. When both are unselected, the generic text is
	 * used only if both titles are empty.
	 */
	public String getSelectedStateString(){
		String returnValue=null;
		switch (getSelectedState()) {
		case STATE_SELECT:
			break;
		case STATE_UNSELECT_COLOR:
			returnValue=TextUtils.isEmpty(skuZTitle)?getResources().getString(R.string.sku_unselect_color):getResources().getString(R.string.sku_unselect_value,skuZTitle);
			break;
		case STATE_UNSELECT_SIZE:
			returnValue=TextUtils.isEmpty(skuFTitle)?getResources().getString(R.string.sku_unselect_size):getResources().getString(R.string.sku_unselect_value, skuFTitle);
			break;
		case STATE_UNSELECT_COLOR_SIZE:
			returnValue=TextUtils.isEmpty(skuZTitle) && TextUtils.isEmpty(skuFTitle)?getResources().getString(R.string.sku_unselect_color_size):getResources().getString(R.string.sku_unselect_fzvalue,skuZTitle,skuFTitle );
			break;
		default:
			break;
		}
		return returnValue;
		
	}
	
	/**
	 * True exactly when getSelectedState reports STATE_UNSELECT_COLOR.
	 */
	public boolean needShowFArea(){
		return (getSelectedState()==STATE_UNSELECT_COLOR)?true:false;
	}
	
	public boolean needShowZArea(){
		return (getSelectedState()==STATE_UNSELECT_SIZE)?true:false;
	}
	
	/**
	 * Unlike getSelectedState, a missing group counts as -1 here. For example, a lone colors group
	 * with nothing checked yields true.
	 */
	public boolean isUnSelectItem(){
		boolean isUnSelect=false;
		int colorId=colorRadioGroup==null?-1:colorRadioGroup.getCheckedRadioButtonId();
		int sizeId=sizeRadioGroup==null?-1:sizeRadioGroup.getCheckedRadioButtonId();
		if (sizeId==-1 && colorId==-1) {
			isUnSelect=true;
		}
		
		return isUnSelect;
	}
	
	/**
	 * Runs when a color is unchecked. Each size button goes back to its key in map order, with
	 * that key's summed stock. An empty tip string sends updateSizeSkuRadionButton down its plain
	 * style path. The loop stops if there are more keys than buttons.
	 */
	private void extendAllSizeRadioButton(){
		if (sizeRadioGroup!=null && sizes!=null) {
			int index=0;
			for(Key key:sizes.keySet()){
				if (index>=sizeRadioGroup.getChildCount()) {
					break;
				}
				SkuRadioButton item=(SkuRadioButton) sizeRadioGroup.getChildAt(index);
				index++;
				if (item.getVisibility()==View.GONE) {
					item.setVisibility(View.VISIBLE);
				}
				item.setContentText(key.name);
				item.setTag(key);
				resetRadioButton(item);
				item.setOnClickListener(onSizeClickListener);
				int sizeSum= sizes.get(key).stockSum;
				item.setTag(R.id.sell_tag_temail_sku_size_id, sizes.get(key).get(0));
				updateSizeSkuRadionButton(item, 0, "", "", sizeSum);
			}
		}
	}
	
	/**
	 * Runs when a size is unchecked. It restores each color button to its key and styles it
	 * enabled or disabled by the key's total stockSum.
	 */
	private void extendAllColorRadioButton() {
		if (colorRadioGroup!=null && colors!=null) {
			int index=0;
			for(Key key:colors.keySet()){
				if (index>=colorRadioGroup.getChildCount()) {
					break;
				}
				SkuRadioButton item=(SkuRadioButton) colorRadioGroup.getChildAt(index);
				index++;
				if (item.getVisibility()==View.GONE) {
					item.setVisibility(View.VISIBLE);
				}
				item.setContentText(key.name);
				item.setTag(key);
				resetRadioButton(item);
				item.setOnClickListener(onColorClickListener);
				item.setTag(R.id.sell_tag_temail_sku_size_id, colors.get(key).get(0));
				if (colors.get(key).stockSum>0) {
					item.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color));
					setBackgroundDrawable(item,R.drawable.sell_sku_btn_selector,null);
				}else {
					item.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color_disable));
					setBackgroundDrawable(item,R.drawable.sell_sku_btn_disable_selector,null);
				}
				setRadioButtonPaddingLeftRight(item);
				
				
			}
		}
	}

	public void closeTip(boolean isClose) {
		closeTip=isClose;
	}
	/**
	 * On check, button i of the size group takes SKU i of the clicked color's list: its f value,
	 * stock, remind state and tips. Columns are recomputed from all size keys, not just this list.
	 * On uncheck, selectedColorlist keeps its last value, and every size key is shown again.
	 */
	final void handleColorCheck(View v, boolean isChecked) {
		if (isChecked) {
			//z index
				selectedColorlist =colors.get(v.getTag());
			if (selectedColorlist!=null && !sizes.isEmpty()) {
				int size1=sizeRadioGroup.getChildCount();
				int size2=getCalculateColumn(sizes.keySet());
				sizeRadioGroup.setColumn(size2);
				for (int i = 0; i < size1; i++) {
					SkuRadioButton item = (SkuRadioButton) sizeRadioGroup.getChildAt(i);
					// Example: with 5 size buttons and a color list of 3 SKUs, buttons 3 and 4 are
					// hidden and unchecked.
					if (i>=selectedColorlist.size()) {
						item.setVisibility(View.GONE);
						item.setChecked(false);
					}else {
						if (item.getVisibility()==View.GONE) {
							item.setVisibility(View.VISIBLE);
						}
						int sizeSum = selectedColorlist.get(i).getStock();
						int remindCode= selectedColorlist.get(i).getRemind_code();
						JPTemaiGoodsSku sku=selectedColorlist.get(i);
						// The new Key equals the sizes map key for that f value, so sizes.get(tag)
						// and checkButtonById still find it.
						item.setTag(new Key(sku.getAv_fid(), sku.getAv_fvalue()));
						resetRadioButton(item);
						item.setContentText(sku.getAv_fvalue());;
						item.setTag(R.id.sell_tag_temail_sku_size_id, sku);
						String stockTips=selectedColorlist.get(i).getStock_tips();
						//卖完和提醒我按钮，1-可提醒，2-已添加
						updateSizeSkuRadionButton(item, remindCode, selectedColorlist.get(i).getRemind_text(), stockTips, sizeSum);
					}
				}
			}
			notifySkuSelectChange();
		}else {
			extendAllSizeRadioButton();
			notifySkuSelectChange();
		}
	}
	
	/**
	 * Mirror of handleColorCheck for the colors group. A button's enabled style comes from the
	 * total stockSum of its color key, not from the SKU's own stock.
	 */
	final void handleSizeCheck(View v, boolean isChecked) {
		if (isChecked) {
			//f index
			selectedSizelist =sizes.get(v.getTag());
			if (selectedSizelist!=null && !colors.isEmpty()) {
				int size1=colorRadioGroup.getChildCount();
				int size2=getCalculateColumn(colors.keySet());
				colorRadioGroup.setColumn(size2);
				for (int i = 0; i < size1; i++) {
					SkuRadioButton item = (SkuRadioButton) colorRadioGroup.getChildAt(i);
					if (i>=selectedSizelist.size()) {
						item.setVisibility(View.GONE);
						item.setChecked(false);
					}else {
						if (item.getVisibility()==View.GONE) {
							item.setVisibility(View.VISIBLE);
						}
							JPTemaiGoodsSku sku= selectedSizelist.get(i);
							item.setTag(new Key(sku.getAv_zid(), sku.getAv_zvalue()));
							resetRadioButton(item);
							item.setContentText(sku.getAv_zvalue());;
							item.setTag(R.id.sell_tag_temail_sku_size_id, sku);
							// The fresh Key looks up the colors map by value, because Key equality
							// uses both id and name.
							if (colors.get(item.getTag())!=null && colors.get(item.getTag()).stockSum>0) {
								item.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color));
								setBackgroundDrawable(item,R.drawable.sell_sku_btn_selector,null);
							}else {
								item.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color_disable));
								setBackgroundDrawable(item,R.drawable.sell_sku_btn_disable_selector,null);
							}
							setRadioButtonPaddingLeftRight(item);
					}
				}
			}
			notifySkuSelectChange();
		}else {
			extendAllColorRadioButton();
			notifySkuSelectChange();
		}
	}
	
	/**
	 * Stops scrolling on every button whose id differs from currentId; -1 stops all of them, since
	 * ids start at 0.
	 */
	final void stopOverMoving(SkuRadioGroup radiuGroup,int currentId){
		if (radiuGroup!=null) {
			for (int  i= 0;  i<radiuGroup.getChildCount(); i++) {
				SkuRadioButton btn=(SkuRadioButton) radiuGroup.getChildAt(i);
				if (btn.getId()!=currentId) {
					btn.stopScroll();
				}
			}
		}
	}
	
	public void setOnSizeClickListener(SkuSizeClickListener l){
		this.sizeClickListener=l;
	}
	
	
	/**
	 * Does a linear search of skuList for the first SKU whose id equals skuId. When there is no
	 * match, target stays null and updateSkuList returns without doing anything.
	 */
	public void setSelectSku(String skuId) {
		if (skuList==null || TextUtils.isEmpty(skuId)) {
			return;
		}	
		JPTemaiGoodsSku target=null;
		for (int i = 0; i < skuList.size(); i++) {
			JPTemaiGoodsSku item=skuList.get(i);
			
			if (item!=null && skuId.equals(item.getSku_id())) {
				target=item;
				break;
			}
		}
		updateSkuList(target);
	}
	
	
	
	/**
	 * Checks the buttons whose Key id matches the SKU's z id in the colors group and its f id in
	 * the sizes group.
	 */
	public void updateSkuList(JPTemaiGoodsSku currentSku) {
		if (currentSku==null) {
			return;
		}
		checkButtonById(currentSku.getAv_zid(), colorRadioGroup, true);
		checkButtonById(currentSku.getAv_fid(), sizeRadioGroup, true);
		
	}
	/**
	 * An id of 0 never matches, so a SKU with a z or f id of 0 checks nothing. Every button whose
	 * Key has the id is set, not just the first.
	 */
	private void checkButtonById(int id, SkuRadioGroup group,boolean check){
		if (group!=null ) {
			int childs=group.getChildCount();
			for (int i = 0; i < childs; i++) {
				View item = group.getChildAt(i);
				Object tag = item.getTag();
				if (tag!=null && tag instanceof Key  && item instanceof SkuRadioButton) {
					if (id==((Key)tag).id && id!=0) {
						((SkuRadioButton)item).setChecked(check);
					}
				}
			}
		}
	}
	
	
	/**
	 * Buttons are reused with new SKUs, so padding, enabled and checkable state are cleared first;
	 * remind or empty styling from an earlier rebuild would otherwise carry over.
	 */
	private void resetRadioButton(SkuRadioButton button) {
		button.setPadding(0, 0, 0, 0);
		button.setEnabled(true);
		button.setCanChecked(true);
		button.setHasBottom(false);
		button.setGravity(Gravity.CENTER);
	}
	/**
	 * getSelectedSku is evaluated when the runnable runs, not when it is posted, so it sees any
	 * clearCheck made later in the same handler.
	 */
	private void notifySkuSelectChange() {
		post(new Runnable() {
			@Override
			public void run() {
				if (onSkuSelectChangeListener!=null) {
					onSkuSelectChangeListener.onSelectChange(getSelectedSku());
				}
				
			}
		});
		
	}
	public void setSkuTitle(String skuZTitle, String skuFTitle) {
		this.skuZTitle=skuZTitle;
		this.skuFTitle=skuFTitle;
	}
	/**
	 * skuList must be non-null. Each call rebuilds both maps and drops the group references and
	 * selected lists, so nothing from a previous list survives except the radio groups' own
	 * checked ids, which are read below.
	 */
	public void setSkuList(ArrayList<JPTemaiGoodsSku> skuList) {
		this.skuList=skuList;
		 colors =new LinkedHashMap<Key, SkuLayout.SkuList>();
		 sizes = new LinkedHashMap<Key, SkuLayout.SkuList>();
		 defaultSelectSku=null;
		 colorRadioGroup=null;
		 sizeRadioGroup=null;
		 selectedColorlist=null;
		 selectedSizelist=null;
		// Each SKU enters both maps, skipping whichever value is empty.
		for (JPTemaiGoodsSku sku : skuList) {
			parserZ_FValueTree(sku);
			parserF_ZValueTree(sku);
			if (sku.getDefault_select_type()>0) {
				defaultSelectSku=sku;
			}
		}
		loadImage();
		View colorLayout=findViewById(R.id.vs_sku_color);
		// The select ids keep the previous checked index so a reload keeps the user's choice. The
		// default ids hold the index of the default SKU's key.
		int cSelectId=-1;
		int sSelectId=-1;
		int cDefaultId=-1;
		int sDefaultId=-1;
		final TextView tvExpendColor=(TextView) findViewById(R.id.tv_expand_color);
		if (!colors.isEmpty()) {
			colorLayout.setVisibility(View.VISIBLE);
			colorGroupTitle=(TextView) findViewById(R.id.sku_avz_title);
			setAVZGroupTitle();
			colorRadioGroup=(SkuRadioGroup) findViewById(R.id.rg_color);
			int col=getCalculateColumn(colors.keySet());
			colorRadioGroup.setColumn(col);
			// This must be read before clearCheck and removeAllViews wipe the old state.
			cSelectId=colorRadioGroup.getCheckedRadioButtonId();
			colorRadioGroup.clearCheck();
			colorRadioGroup.removeAllViews();
			colorRadioGroup.setExpand(true);
			Iterator<Key> iterator=colors.keySet().iterator();
			int index=0;
			while (iterator.hasNext()) {
				Key key=iterator.next();
				JPTemaiGoodsSku sku=colors.get(key).get(0);
				// Inflating with the group as root appends the button as the last child.
				// getChildAt(index) is therefore the new button, and its id becomes that index,
				// which getSelectedSku depends on.
				inflate(getContext(), R.layout.sell_temai_detail_sku_color_btn, colorRadioGroup);
				SkuRadioButton item = (SkuRadioButton) colorRadioGroup.getChildAt(index);
				item.setId(index);
				item.setContentText(key.name);
				item.setTag(key);
				resetRadioButton(item);
				item.setOnClickListener(onColorClickListener);
				// With no size group, the color button itself shows its first SKU's stock, remind
				// state and tips. Otherwise it is styled only by the key's summed stock.
				if (sizes.isEmpty()) {
					updateColorSkuRadionButton(sku,item);
				}else {
					if (colors.get(key).stockSum >0) {
						item.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color));
						setBackgroundDrawable(item,R.drawable.sell_sku_btn_selector,null);
					}else {
						item.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color_disable));
						setBackgroundDrawable(item,R.drawable.sell_sku_btn_disable_selector,null);
					}
				}
				setRadioButtonPaddingLeftRight(item);
				cDefaultId=(defaultSelectSku!=null && key.id==defaultSelectSku.getAv_zid())?index:cDefaultId;
				index++;
			}
			if (colorRadioGroup.canExpand() && !colorRadioGroup.isExpand()) {
				tvExpendColor.setVisibility(View.VISIBLE);
				tvExpendColor.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!colorRadioGroup.isExpand()) {
							colorRadioGroup.setExpand(true);
							v.setVisibility(View.GONE);
						}
					}
				});
			}else {
				tvExpendColor.setVisibility(View.GONE);
			}
		}else {
			colorLayout.setVisibility(View.GONE);
			cSelectId=-1;
		}
		View sizeLayout=findViewById(R.id.vs_sku_size);
		final TextView tvExpendSize=(TextView) findViewById(R.id.tv_expand_size);
		if (!sizes.isEmpty()) {
			sizeLayout.setVisibility(View.VISIBLE);
			sizeGroupTitle=(TextView) findViewById(R.id.sku_avf_title);
			setAVFGroupTitle();
			sizeRadioGroup=(SkuRadioGroup) findViewById(R.id.rg_size);
			int col=getCalculateColumn(sizes.keySet());
			sizeRadioGroup.setColumn(col);
			sSelectId=sizeRadioGroup.getCheckedRadioButtonId();
			sizeRadioGroup.clearCheck();
			sizeRadioGroup.removeAllViews();
			sizeRadioGroup.setExpand(true);
			Iterator<Key> iterator;
			iterator = sizes.keySet().iterator();
			int index=0;
			while (iterator.hasNext()) {
				Key key= iterator.next();
				inflate(getContext(), R.layout.sell_temai_detail_sku_size_btn, sizeRadioGroup);
				SkuRadioButton item = (SkuRadioButton) sizeRadioGroup.getChildAt(index);
				item.setId(index);
				item.setContentText(key.name);
				item.setTag(key);
				resetRadioButton(item);
				item.setOnClickListener(onSizeClickListener);
				item.setCanChecked(true);
				// The first SKU of each size key sets the initial stock, tips and remind style,
				// not the key's summed stock.
				int sizeSum= sizes.get(key).get(0).getStock();
				String stockTips= sizes.get(key).get(0).getStock_tips();
				int remindCode= sizes.get(key).get(0).getRemind_code();
				//卖完和提醒我按钮，1-可提醒，2-已添加
				item.setTag(R.id.sell_tag_temail_sku_size_id, sizes.get(key).get(0));
				updateSizeSkuRadionButton(item, remindCode, sizes.get(key).get(0).getRemind_text(), stockTips, sizeSum);
				sDefaultId=(defaultSelectSku!=null && key.id==defaultSelectSku.getAv_fid())?index:sDefaultId;
				index++;
			}
			if (sizeRadioGroup.canExpand() && !sizeRadioGroup.isExpand()) {
				tvExpendSize.setVisibility(View.VISIBLE);
				tvExpendSize.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!sizeRadioGroup.isExpand()) {
							sizeRadioGroup.setExpand(true);
							v.setVisibility(View.GONE);
						}
					}
				});
			}else {
				tvExpendSize.setVisibility(View.GONE);
			}
		}else {
			sizeLayout.setVisibility(View.GONE);
			sSelectId=-1;
		}
		// The default selection applies only when neither group had a checked button before the
		// rebuild. Types 1 and 4 select both groups, 2 selects color only and 3 selects size only.
		if (cSelectId==-1 && sSelectId==-1) {
			if (defaultSelectSku!=null) {
				boolean selectSize=false;
				boolean selectColor=false;
				switch (defaultSelectSku.getDefault_select_type()) {
				case 1:
					selectSize=true;
					selectColor=true;
					break;
				case 2:
					selectColor=true;
					break;
				case 3:
					selectSize=true;
					break;
				case 4:
					selectSize=true;
					selectColor=true;
					break;
				default:
					break;
				}
				if (selectColor && cDefaultId>-1) {
					colorRadioGroup.check(cDefaultId);
					if (colorRadioGroup.isExpand()) {
						tvExpendColor.setVisibility(View.GONE);
					}
				}
				if (selectSize && sDefaultId>-1 ) {
					sizeRadioGroup.check(sDefaultId);
					if (sizeRadioGroup.isExpand()) {
						tvExpendSize.setVisibility(View.GONE);
					}
				}
			}	
		}else {
			// Previous indices are restored only if they still exist. Example: a previously
			// checked size index of 4 with only 3 new size keys is not restored.
			if (cSelectId!=-1 && cSelectId<colorRadioGroup.getChildCount()) {
				colorRadioGroup.check(cSelectId);
			}
			if (sSelectId!=-1 && sSelectId<sizeRadioGroup.getChildCount()) {
				sizeRadioGroup.check(sSelectId);
			}
		}
		
		// The colors group's bottom margin is zeroed only when both groups are shown.
		if (colorRadioGroup!=null && sizeRadioGroup!=null) {
			MarginLayoutParams params= (MarginLayoutParams) colorRadioGroup.getLayoutParams();
			if (params!=null) {
				params.bottomMargin=0;
				colorRadioGroup.setLayoutParams(params);
			}
		}
		// Code-driven checks do not run the click handlers, so HandleDefaultCheck applies the same
		// filtering and notification.
		HandleDefaultCheck();
	}

	/**
	 * Runs the color handler first, which rebuilds the size buttons, and then the size handler for
	 * whatever size is still checked, which in turn rebuilds the color buttons.
	 */
	private void HandleDefaultCheck() {
		if (colorRadioGroup!=null && colorRadioGroup.getCheckedRadioButtonId()!=-1 ) {
			SkuRadioButton item = (SkuRadioButton) colorRadioGroup.findViewById(colorRadioGroup.getCheckedRadioButtonId());
			handleColorCheck(item,item.isChecked());
		}
		if (sizeRadioGroup!=null && sizeRadioGroup.getCheckedRadioButtonId()!=-1  ) {
			SkuRadioButton item = (SkuRadioButton) sizeRadioGroup.findViewById(sizeRadioGroup.getCheckedRadioButtonId());
			handleSizeCheck(item,item.isChecked());
		}
	}

	/**
	 * Skips SKUs with an empty f value. Keys match on both id and name, so one id with two names
	 * forms two keys. SkuList.add adds the SKU's stock to the key's total.
	 */
	private void parserF_ZValueTree(JPTemaiGoodsSku sku) {
		if (TextUtils.isEmpty(sku.getAv_fvalue())) {
			return;
		}
		Key key =new Key();
		key.id= sku.getAv_fid();
		key.name= sku.getAv_fvalue();
		SkuList skuList=sizes.get(key);
		if (skuList==null) {
			skuList=new SkuList();
			sizes.put(key, skuList);
		}
		skuList.add(sku);
	}

	/**
	 * Same grouping as parserF_ZValueTree, using the z id and z value into colors.
	 */
	private void parserZ_FValueTree(JPTemaiGoodsSku sku) {
		if (TextUtils.isEmpty(sku.getAv_zvalue())) {
			return;
		}
		Key key =new Key();
		key.id= sku.getAv_zid();
		key.name= sku.getAv_zvalue();
		SkuList skuList=colors.get(key);
		if (skuList==null) {
			skuList=new SkuList();
			colors.put(key, skuList);
		}
		
		skuList.add(sku);
	}

	private void setAVZGroupTitle() {
		if (!TextUtils.isEmpty(skuZTitle)) {
			colorGroupTitle.setText(skuZTitle);
		}
	}
	
	private void setAVFGroupTitle() {
		if (!TextUtils.isEmpty(skuFTitle)) {
			sizeGroupTitle.setText(skuFTitle);
		}
	}
	/**
	 * Averages the measured widths of all key names and compares the average with the width of one
	 * column out of three. Example: a 1080px screen at density 3 gives 1080-108=972, minus two
	 * 36px gaps =900, /3 =300px. An average of 320 gives 2 columns and 280 gives 3. A null or
	 * empty set gives 3.
	 */
	private int getCalculateColumn(Set<Key> keySet) {
		int columns=3;
		if (keySet==null || keySet.size()==0) {
			return columns;
		}
		float totalWidth=0;
		Iterator<Key> iterator=keySet.iterator();
		while (iterator.hasNext()) {
			Key item= iterator.next();
			if (item!=null) {
				totalWidth+=getValueWidth(item.name);
			}
		}
		float average=totalWidth/keySet.size();
		int screenWidth=Utils.getInstance().getWidth(AppContext.getContext())-Utils.getInstance().dip2px(AppContext.getContext(), 12*3);
		int width=getWidthByColumn(screenWidth, columns);
		columns=average>width?2:3;
		return columns;
	}
	
	/**
	 * Column width is the available width minus the (column-1) 12dp gaps, split evenly.
	 */
	private int getWidthByColumn(int screenWidth,int column){
		return (screenWidth-Utils.getInstance().dip2px(AppContext.getContext(), 12)*(column-1))/column;
	}
	
	/**
	 * One detached button, inflated with attach set to false and padded 5dp on every side, is
	 * reused for each measurement.
	 */
	private SkuRadioButton calculateView;
	private float getValueWidth(String value){
		if (calculateView==null) {
			calculateView=(SkuRadioButton) LayoutInflater.from(getContext()).inflate(R.layout.sell_temai_detail_sku_size_btn, this, false);
			int p = Utils.getInstance().dip2px(AppContext.getContext(), 5);
			calculateView.setPadding(p, p, p, p);
		}
		calculateView.setText(value);
		// UNSPECIFIED lets the button take its natural text width.
		int spec=MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		calculateView.measure(spec, spec);
		return calculateView.getMeasuredWidth();
	}

	/**
	 * This padding is used for buttons showing a stock tip or remind text;
	 * setRadioButtonPaddingNormal is used for plain buttons.
	 */
	private void setRadioButtonPadding(SkuRadioButton b) {
		int lrp = Utils.getInstance().dip2px(getContext(), 5);
		int tp = Utils.getInstance().dip2px(getContext(), 2);
		int bp = Utils.getInstance().dip2px(getContext(), 14);
		b.setPadding(lrp, tp, lrp, bp);
	}
	private void setRadioButtonPaddingNormal(SkuRadioButton b) {
		int p = Utils.getInstance().dip2px(getContext(), 5);
		b.setPadding(p, p, p, p);
	}
	/**
	 * Changes only the left and right padding and keeps the current top and bottom.
	 */
	private void setRadioButtonPaddingLeftRight(SkuRadioButton b) {
		int lrp = Utils.getInstance().dip2px(getContext(), 5);
		b.setPadding(lrp, b.getPaddingTop(), lrp, b.getPaddingBottom());
	}

	/**
	 * Requests the z picture of each color key's first SKU as a bitmap. The empty target discards
	 * each result.
	 */
	private void loadImage() {
		Iterator<SkuList> iterator = colors.values().iterator();
		while (iterator.hasNext()) {
			SkuList list= iterator.next();
			String imgUrl = list.get(0).getAv_zpic();
			if (!TextUtils.isEmpty(imgUrl)) {
				GlideImageManager.getInstance().loadImageAsBitmap(getContext(), imgUrl,	new SimpleTarget<Bitmap>() {
						public void onResourceReady(Bitmap resource,GlideAnimation<? super Bitmap> transition) {
						};
				});
			}
		}
		
	}

	// list of SKUs that also keeps the total stock of its entries
	static class SkuList extends ArrayList<JPTemaiGoodsSku> {

		/**
		 * serialVersionUID is required because ArrayList is Serializable.
		 */
		private static final long serialVersionUID = 4899104590390051897L;
		/**
		 * stockSum grows only through add(JPTemaiGoodsSku). Other ways of changing the list leave
		 * it unchanged.
		 */
		int stockSum = 0;

		@Override
		public boolean add(JPTemaiGoodsSku object) {
			stockSum += object.getStock();
			return super.add(object);
		}

	}

	/**
	 * Has value identity on id and name. It serves both as a map key and as a button tag, so the
	 * fresh Keys built in the check handlers find the same map entries.
	 */
	static class Key {
		int id;
		String name;

		public Key(int av_id, String av_value) {
			this.id = av_id;
			this.name = av_value;
		}

		public Key() {
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + id;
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
	 * Does nothing before any button click. With both groups: when the SKU has no f picture and a
	 * color is checked, its z picture shows above the checked color button; when it has one and
	 * both groups are checked, the f picture shows there instead. With only colors, the z picture
	 * shows. With only sizes, the f picture shows above the checked size button.
	 */
	public void showZFValuePic(JPTemaiGoodsSku onClickSize) {
		if (clickedButton && onClickSize!=null) {
			if (colorRadioGroup!=null &&  sizeRadioGroup!=null) {
				if (TextUtils.isEmpty(onClickSize.getAv_fpic()) && colorRadioGroup.getCheckedRadioButtonId()!=-1) {
					SkuRadioButton colorBtn = (SkuRadioButton) colorRadioGroup.findViewById(colorRadioGroup.getCheckedRadioButtonId());
					showPicTips(colorBtn, onClickSize.getAv_zpic());
				}else if (!TextUtils.isEmpty(onClickSize.getAv_fpic()) && colorRadioGroup.getCheckedRadioButtonId()!=-1 && sizeRadioGroup.getCheckedRadioButtonId()!=-1 ) {
					SkuRadioButton colorBtn = (SkuRadioButton) colorRadioGroup.findViewById(colorRadioGroup.getCheckedRadioButtonId());
					showPicTips(colorBtn, onClickSize.getAv_fpic());
				}
			}else {
				if (sizeRadioGroup==null) {
					if (!TextUtils.isEmpty(onClickSize.getAv_zpic()) && colorRadioGroup.getCheckedRadioButtonId()!=-1 ) {
						SkuRadioButton colorBtn = (SkuRadioButton) colorRadioGroup.findViewById(colorRadioGroup.getCheckedRadioButtonId());
						showPicTips(colorBtn, onClickSize.getAv_zpic());
					}
				}else {
					if (!TextUtils.isEmpty(onClickSize.getAv_fpic()) && sizeRadioGroup.getCheckedRadioButtonId()!=-1 ) {
						SkuRadioButton sizeBtn = (SkuRadioButton) sizeRadioGroup.findViewById(sizeRadioGroup.getCheckedRadioButtonId());
						showPicTips(sizeBtn, onClickSize.getAv_fpic());
					}
				}
			}
		}
	}
	/**
	 * Returns the SKU tagged on the checked size button, or null when there is no size group or
	 * nothing is checked.
	 */
	public JPTemaiGoodsSku getFValueCheckedSku() {
		if (sizeRadioGroup!=null && sizeRadioGroup.getCheckedRadioButtonId()!=-1  ) {
			View sizeBtn = sizeRadioGroup.findViewById(sizeRadioGroup.getCheckedRadioButtonId());
			JPTemaiGoodsSku result=(JPTemaiGoodsSku) sizeBtn.getTag(R.id.sell_tag_temail_sku_size_id);
			return result;
		} else 
			return null;
		
	}
	
	public static interface SkuSizeClickListener{
		void onClick(View view,JPTemaiGoodsSku sku);
	}
	
	/**
	 * Any open popup is dismissed first, so an empty URL just closes the current tip. The new
	 * popup is 90.67dp wide and anchored by showAsDropDown.
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	public void showPicTips(View view, String picUrl) {
		if (pop!=null) {
			pop.dismiss();
		}
		if (TextUtils.isEmpty(picUrl)) {
			return;
		}
		final View loadingLayout = View.inflate(getContext(), R.layout.sell_temai_detail_sku_pic_tips, null);
		final ImageView tipsImage=(ImageView) loadingLayout.findViewById(R.id.img);
		// Shows the defult bitmap while loading and the error bitmap on failure. Both come from
		// init and may still be null.
		GlideImageManager.getInstance().showTransformation(getContext(), picUrl, R.drawable.default_pic_sku, R.drawable.default_pic_sku_failed,
				new GlideRoundTransform(getContext(), Utils.getInstance().dip2px(getContext(), 1.5f))).
				into(new SimpleTarget() {
					
					@Override
					public void onResourceReady(Object resource, GlideAnimation transition) {
						tipsImage.setImageDrawable((Drawable) resource);;
					}
					
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						super.onLoadFailed(e, errorDrawable);
						tipsImage.setImageBitmap(error);
					};
					
					@Override
					public void onLoadStarted(Drawable placeholder) {
						super.onLoadStarted(placeholder);
						tipsImage.setImageBitmap(defult);
					}
				});
		
		int w=Utils.getInstance().dip2px(getContext(), 90.67f);
		int h=Utils.getInstance().dip2px(getContext(), 87.67f);
		// The x offset centres the popup over the anchor; at density 3, a 100px anchor gives
		// (100-272)/2 = -86. The y offset subtracts the popup and anchor heights, so the popup
		// sits above the anchor instead of below it.
		int xoffest=(view.getWidth()-w)/2;
		int yoffest=-h-view.getHeight();
		pop = new PopupWindow(loadingLayout, w, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setTouchable(true);
		pop.setOutsideTouchable(true);
		// The popup gets a transparent background and can also be closed by tapping its own
		// content.
		pop.setBackgroundDrawable(new ColorDrawable(0));

		loadingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		pop.showAsDropDown(view,xoffest,yoffest);
		// The listener receives the anchor and the popup height used in the offset.
		if (onPopupWindowShowListener!=null) {
			onPopupWindowShowListener.onPopupWindowShow(view, h);
		}
	}
	
	/**
	 * Checks in order: an empty tip means the plain style. Otherwise, remind code 1 makes the
	 * button uncheckable with remind text; code 2 also disables it and clears the check if it was
	 * checked; zero stock disables it with the empty style and tip; any other stock gets the
	 * few-left style with the tip.
	 */
	private void updateColorSkuRadionButton(JPTemaiGoodsSku sku,SkuRadioButton item) {
		int sizeSum = sku.getStock();
		String stockTips= sku.getStock_tips();
		int remindCode= sku.getRemind_code();
		if (TextUtils.isEmpty(stockTips)) {
			item.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color));
			setBackgroundDrawable(item,R.drawable.sell_sku_btn_selector,null);
			setRadioButtonPaddingNormal(item);
		}else {
			//卖完和提醒我按钮，1-可提醒，2-已添加
			if (remindCode == REMIND_TYPE_HASGOODS) {
				// Only this branch re-tags the button with its SKU.
				item.setTag(R.id.sell_tag_temail_sku_size_id, sku);
				item.setTextColor(getResources().getColor(R.color.common_grey_db));
				item.setCanChecked(false);
				setBackgroundDrawableRimend(item, R.drawable.sell_sku_btn_remind,sku.getRemind_text(), false);
				setRadioButtonPadding(item);
			}else if (remindCode == REMIND_TYPE_ADDED) {
				item.setTextColor(getResources().getColor(R.color.common_grey_db));
				item.setEnabled(false);
				item.setCanChecked(false);
				if (colorRadioGroup.getCheckedRadioButtonId()==item.getId()) {
					colorRadioGroup.clearCheck();
				}
				setBackgroundDrawableRimend(item, R.drawable.sell_sku_btn_remind,sku.getRemind_text(), true);
				setRadioButtonPadding(item);

			}else if (sizeSum ==0) {
				item.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color_disable));
				item.setEnabled(false);
				setBackgroundDrawable(item,R.drawable.sell_sku_btn_empty_selector,stockTips);
				setRadioButtonPadding(item);
			}else {
				item.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color));
				setBackgroundDrawable(item,R.drawable.sell_sku_btn_few_selector,stockTips);
				setRadioButtonPadding(item);
			}
		}
	}
	
	/**
	 * Follows the same order as the color version, with these differences: zero stock also clears
	 * the check when this button is checked, and the plain style sets the background resource
	 * directly.
	 */
	private void updateSizeSkuRadionButton(SkuRadioButton item,int remindCode,String remindText,String stockTips,int sizeSum) {
		if (TextUtils.isEmpty(stockTips)) {
			item.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color));
			item.setBackgroundResource(R.drawable.sell_sku_btn_selector);
			setRadioButtonPaddingNormal(item);
		}else {
			//卖完和提醒我按钮，1-可提醒，2-已添加
			if (remindCode == REMIND_TYPE_HASGOODS) {
				item.setTextColor(getResources().getColor(R.color.common_grey_db));
				item.setCanChecked(false);
				setBackgroundDrawableRimend(item, R.drawable.sell_sku_btn_remind,remindText, false);
				setRadioButtonPadding(item);
			}else if (remindCode == REMIND_TYPE_ADDED) {
				item.setTextColor(getResources().getColor(R.color.common_grey_db));
				item.setEnabled(false);
				item.setCanChecked(false);
				if (sizeRadioGroup.getCheckedRadioButtonId()==item.getId()) {
					sizeRadioGroup.clearCheck();
				}
				setBackgroundDrawableRimend(item, R.drawable.sell_sku_btn_remind,remindText, true);
				setRadioButtonPadding(item);
			}else if (sizeSum ==0) {
				item.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color_disable));
				item.setEnabled(false);
				setBackgroundDrawable(item,R.drawable.sell_sku_btn_size_empty,stockTips);
				setRadioButtonPadding(item);
				if (sizeRadioGroup.getCheckedRadioButtonId()==item.getId()) {
					sizeRadioGroup.clearCheck();
				}
			}else {
				item.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color));
				setBackgroundDrawable(item,R.drawable.sell_sku_btn_few_selector,stockTips);
				setRadioButtonPadding(item);
			}
		}
	}
	
	
	/**
	 * Uses the stock-tip colors with a 1px line.
	 */
	private void setBackgroundDrawable(SkuRadioButton button,int id,String bestString){
		setRadioButtonBackground(button, id, bestString, R.color.sell_sku_btn_stock_text_color
				, R.color.sell_sku_btn_textbackground_selector
				, getResources().getDimensionPixelSize(R.dimen.line_1px));
	}
	
	/**
	 * Uses the remind colors; the line is drawn only when isRemind is true, which is the added
	 * state.
	 */
	private void setBackgroundDrawableRimend(SkuRadioButton button,int id,String bestString,boolean isRemind){
		setRadioButtonBackground(button, id, bestString, R.color.sku_reminded_text_color
				, R.color.sku_reminde_text_bkg
				, isRemind? getResources().getDimensionPixelSize(R.dimen.line_1px):0);
	}
	/**
	 * Builds a TextDrawable only for non-empty text and moves the content to horizontal centre.
	 * Empty text removes the overlay and re-centres the content.
	 */
	public void setRadioButtonBackground(SkuRadioButton button,int id,String bestString,int color,int backgroudColor,int lineWidth){
		if (!TextUtils.isEmpty(bestString)) {
			TextDrawable textDrawable=new TextDrawable(getContext(),bestString);
			textDrawable.setTextColor(getResources().getColorStateList(color));
			textDrawable.setLineWidth(lineWidth);
			textDrawable.setBackgroudColor(getResources().getColorStateList(backgroudColor));
			button.setBackgroundDrawable(id, textDrawable);
			button.setGravity(Gravity.CENTER_HORIZONTAL);
		}else {
			button.setBackgroundDrawable(id, null);
			button.setGravity(Gravity.CENTER);
		}
	}

	
	/**
	 * Updates one button after its remind state changes. Codes other than 1 and 2 change only the
	 * padding.
	 */
	public void updateRemindButtonStatus(View view,int remind_code,String remind_text) {
		SkuRadioButton button = (SkuRadioButton) view;
		if (remind_code == REMIND_TYPE_HASGOODS) {
			button.setCanChecked(false);
			setBackgroundDrawableRimend(button,R.drawable.sell_sku_btn_remind, remind_text, false);
		}else if (remind_code == REMIND_TYPE_ADDED) {
			button.setEnabled(false);
			button.setCanChecked(false);
			setBackgroundDrawableRimend(button,R.drawable.sell_sku_btn_remind, remind_text, true);
		}
		setRadioButtonPadding(button);
	}
	
	/**
	 * Receives the SKU computed by getSelectedSku after each check change; it may be null.
	 */
	public void setOnSkuSelectChangeListener(OnSkuSelectChangeListener onSkuSelectChangeListener) {
		this.onSkuSelectChangeListener=onSkuSelectChangeListener;
	}
	public static interface OnSkuSelectChangeListener{
         void onSelectChange(JPTemaiGoodsSku skuItem);
	}
	/**
	 * Is told each time showPicTips opens a popup.
	 */
	public void setOnPopupWindowShowListener(OnPopupWindowShowListener onPopupWindowShowListener) {
		this.onPopupWindowShowListener=onPopupWindowShowListener;
	}
	public static interface OnPopupWindowShowListener{
         void onPopupWindowShow(View button,int imgHeight);
	}

}
