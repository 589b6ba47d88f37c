/*
 * Shows a product's variant records as two groups of radio buttons: one per distinct av_z value
 * (held in colorMap and colorGroup) and one per distinct av_f value (sizeMap and sizeGroup).
 * setSkuList must run first: it groups the records, inflates one button per value with its id
 * equal to its index, styles each button from stock and remind data, and restores the earlier
 * check or applies the default record. Checking a button in one group re-styles the other group so
 * that only values that form a real record stay enabled, then posts the result of getSelectedSku
 * to the listener. Each button holds the record it stands for under the sku tag, and
 * getSelectedSku and the popup code read it back from there. The first user click sets
 * userClicked, which allows the picture popup that showSkuPic and showPicPopup anchor above a
 * button.
 */
package com.pelvolin.ui.sku.view;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.image.imageLoader.RoundCornerTransformation;
import com.base.http.utils.MiscUtils;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.view.SkuRadioButton;
import com.pelvolin.ui.goodsdetail.view.SkuRadioGroup;
import com.pelvolin.ui.goodsdetail.view.TextDrawable;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class SkuLayout extends LinearLayout {
	/**
	 * Map key for one attribute value. Equality uses both the id and the text, so records that
	 * share an id but differ in text get separate buttons.
	 */
	static class SkuKey {
		int valueId;
		String valueText;

		public SkuKey() {
		}

		/**
		 * Hashes the same two fields that equals compares, so the map lookups in addToColorMap and
		 * addToSizeMap merge records that carry the same value into one SkuList.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + valueId;
			result = prime * result + ((valueText == null) ? 0 : valueText.hashCode());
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
			SkuKey other = (SkuKey) obj;
			if (valueId != other.valueId)
				return false;
			if (valueText == null) {
				if (other.valueText != null)
					return false;
			} else if (!valueText.equals(other.valueText))
				return false;
			return true;
		}
	}

	/**
	 * Records that share one attribute value, with running totals. Only the overridden add updates
	 * the totals, and this class fills the lists only through add.
	 */
	static class SkuList extends ArrayList<JPTemaiGoodsSku> {

		private static final long serialVersionUID = 4899104590390051897L;

		int stockSum = 0;
		String stockTips;
		int stockMax = 0;

		@Override
		public boolean add(JPTemaiGoodsSku object) {
			stockSum += object.getStock();
			// Because the test is >=, a tie goes to the later record. Example: stocks 3, 5, 5 give
			// stockSum 13 and stockMax 5, and stockTips comes from the third record.
			if (object.getStock() >= stockMax) {
				stockTips = object.getStock_tips();
				stockMax = object.getStock();
			}
			return super.add(object);
		}
	}

	/**
	 * Insertion order is the order in which a value first appears in the record list. Button i in
	 * colorGroup stands for the i-th key, and the refresh and filter loops depend on that match.
	 */
	private LinkedHashMap<SkuKey, SkuList> colorMap;

	private LinkedHashMap<SkuKey, SkuList> sizeMap;
	private String colorTitleText;

	private TextView colorTitleView;
	private String sizeTitleText;
	private TextView sizeTitleView;

	/**
	 * Last record whose default_select_type is above zero; null when there is none.
	 */
	private JPTemaiGoodsSku defaultSku;

	/**
	 * Records of the color value that was checked last, set by updateSizesForColor and cleared by
	 * setSkuList. getSelectedSku uses it as a fallback.
	 */
	private List<JPTemaiGoodsSku> selectedColorSkus;

	private List<JPTemaiGoodsSku> selectedSizeSkus;

	private SkuRadioGroup colorGroup;
	private SkuRadioGroup sizeGroup;

	private SizeClickListener sizeClickCallback;
	private PopupWindow popupWindow;
	private SkuRadioButton measureButton;
	private boolean suppressSelection;
	private Bitmap defaultPicBitmap,failedPicBitmap;
	/**
	 * The list last passed to setSkuList. setSelectSku searches it by sku id.
	 */
	private ArrayList<JPTemaiGoodsSku> allSkus;

	/**
	 * 是否是手动触发选中状态
	 */
	private boolean userClicked;

	private SkuSelectListener skuSelectListener;
	private PopupShowListener popupShowListener;

	public SkuLayout(Context context) {
		super(context);
		loadPlaceholderBitmaps();
	}

	public SkuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadPlaceholderBitmaps();
	}

	@SuppressLint("NewApi")
	public SkuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadPlaceholderBitmaps();
	}

	/**
	 * 预加载默认图和加载失败图
	 */
	private void loadPlaceholderBitmaps() {
		//圆角 14dp
		RoundCornerTransformation imgCorner = new RoundCornerTransformation(getContext(), MiscUtils.dpToPx(14.0F));
		// The rounded placeholder bitmaps arrive in callbacks. Until each callback runs, its field
		// stays null, so a popup shown before then sets a null bitmap.
		GlideImageManager.getInstance()
				.getResourceRequest(getContext(), R.drawable.default_pic_sku, imgCorner)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
						defaultPicBitmap = bitmap;
					}
				});
		
		//圆角 14dp
		RoundCornerTransformation failedimgCorner = new RoundCornerTransformation(getContext(), MiscUtils.dpToPx(14.0F));
		GlideImageManager.getInstance().getResourceRequest(getContext(), R.drawable.load_failed, failedimgCorner).into(
				new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
						failedPicBitmap = bitmap;
					}
				});
	}

	/**
	 * This method get the selected sku of three conditions: 1.both color and
	 * size selected 2.only color selected 3.only size selected If none
	 * selected, return null
	 * 
	 * @return the selected sku
	 */
	public JPTemaiGoodsSku getSelectedSku() {
		// Each branch prefers the record stored under the sku tag of the checked button and falls
		// back to a list entry only when findViewById finds no button.
		JPTemaiGoodsSku sku = null;
		// Both maps are null until setSkuList runs, so calls made earlier return null.
		if (null == colorMap || null == sizeMap) {
			return sku;
		}
		// Only one attribute exists, so the checked button in that one group decides the result.
		if (colorMap.isEmpty() || sizeMap.isEmpty()) {
			if (!colorMap.isEmpty()) {
				int vId = colorGroup.getCheckedRadioButtonId();
				if (null != selectedColorSkus && vId != -1) {
					View btn = colorGroup.findViewById(vId);
					if (btn != null) {
						sku = (JPTemaiGoodsSku) btn.getTag(R.id.sell_tag_temail_sku_size_id);
					} else {
						sku = selectedColorSkus.get(0);
					}
				}
			} else if (!sizeMap.isEmpty()) {
				int vId = sizeGroup.getCheckedRadioButtonId();
				if (null != selectedSizeSkus && vId != -1) {
					View btn = sizeGroup.findViewById(vId);
					if (btn != null) {
						sku = (JPTemaiGoodsSku) btn.getTag(R.id.sell_tag_temail_sku_size_id);
					} else {
						sku = selectedSizeSkus.get(0);
					}
				}
			}
		} else {
			// Both attributes exist. Button ids equal their inflation index, so sizeResultId is
			// also an index. Example: size button 1 checked and three color records gives the tag
			// of size button 1.
			int sizeResultId = sizeGroup.getCheckedRadioButtonId();
			if (null != selectedColorSkus && sizeResultId != -1 && sizeResultId < selectedColorSkus.size()) {
				View btn = sizeGroup.findViewById(sizeResultId);
				if (btn != null) {
					sku = (JPTemaiGoodsSku) btn.getTag(R.id.sell_tag_temail_sku_size_id);
				} else {
					sku = selectedColorSkus.get(sizeResultId);
				}
			} else if (null != selectedSizeSkus && selectedSizeSkus.size() > 0 && sizeResultId != -1) {
				int btnId=colorGroup.getCheckedRadioButtonId();
				View btn=colorGroup.findViewById(btnId);
				if (btn!=null) {
					sku = (JPTemaiGoodsSku) btn.getTag(R.id.sell_tag_temail_sku_size_id);
				}else {
					sku = selectedSizeSkus.get(0);
				}
			} else {
				// No size is checked, so the checked color's tagged record decides, or null when
				// no color is checked either.
				int colorResultId = colorGroup.getCheckedRadioButtonId();
				if (null != selectedColorSkus && colorResultId != -1) {
					View btn = colorGroup.findViewById(colorResultId);
					if (btn != null) {
						sku = (JPTemaiGoodsSku) btn.getTag(R.id.sell_tag_temail_sku_size_id);
					} else {
						sku = selectedColorSkus.get(0);
					}
				}
			}
		}
		return sku;
	}

	/**
	 * Returns 0 when both groups have a check, 1 when only size is unchecked, 2 when only color is
	 * unchecked, and 3 when neither is checked. A missing group keeps its initial 0 and therefore
	 * counts as checked: with no size group and a color checked, the result is 0.
	 */
	public int getSelectedState() {
		int currentResourceId_c = 0;
		int currentResourceId_s = 0;
		if (null != colorGroup) {
			currentResourceId_c = colorGroup.getCheckedRadioButtonId();
		}
		if (null != sizeGroup) {
			currentResourceId_s = sizeGroup.getCheckedRadioButtonId();
		}
		int type = 0;
		if (currentResourceId_c == -1 && currentResourceId_s == -1) {
			type = 3;
		} else if (currentResourceId_c == -1) {
			type = 2;
		} else if (currentResourceId_s == -1) {
			type = 1;
		}
		return type;
	}

	// 操作结果文案
	public String getSelectedStateString() {
		// Turns the state into the prompt text. Case 3 uses the combined template whenever either
		// title is set, and passes the other title even when it is empty or null. State 0 gives
		// null.
		String str = null;
		switch (getSelectedState()) {
		case 1:// size option hasn't been checked
			// 尺寸/款式
			if (TextUtils.isEmpty(sizeTitleText)) {
				str = getResources().getString(R.string.sku_unselect_size);
			} else {
				str = getResources().getString(R.string.sku_unselect_value, sizeTitleText);
			}
			break;
		case 2:// color option hasn't been checked
			if (TextUtils.isEmpty(colorTitleText)) {
				str = getResources().getString(R.string.sku_unselect_color);
			} else {
				str = getResources().getString(R.string.sku_unselect_value, colorTitleText);
			}
			break;
		case 3:// both color and size option hasn't been checked
			if (TextUtils.isEmpty(colorTitleText) && TextUtils.isEmpty(sizeTitleText)) {
				str = getResources().getString(R.string.sku_unselect_color_size);
			} else {
				str = getResources().getString(R.string.sku_unselect_fzvalue, colorTitleText, sizeTitleText);
			}
			break;
		default:
			break;
		}
		return str;
	}

	/**
	 * 色系是否未选
	 */
	public boolean isColorUnselected() {
		// False for state 3. Use isNothingSelected to test for nothing checked.
		return getSelectedState() == 2;
	}

	/**
	 * 尺寸是否未选
	 */
	public boolean isSizeUnselected() {
		int state = getSelectedState();
		return state == 1;
	}

	/**
	 * 是否都未选
	 */
	public boolean isNothingSelected() {
		// Unlike getSelectedState, a missing group starts at -1 and counts as unchecked. Example:
		// no size group and no color checked gives true.
		int currentResourceId_c = -1;
		int currentResourceId_s = -1;
		if (null != colorGroup) {
			currentResourceId_c = colorGroup.getCheckedRadioButtonId();
		}
		if (null != sizeGroup) {
			currentResourceId_s = sizeGroup.getCheckedRadioButtonId();
		}
		return currentResourceId_c == -1 && currentResourceId_s == -1;
	}

	/**
	 * Restyles every size button from whole-map totals, which removes the filtering a checked
	 * color applied. It runs when a color is unchecked.
	 */
	private void refreshSizeButtons() {
		if (sizeGroup == null || sizeMap == null) {
			return;
		}
		Set<SkuKey> skus = sizeMap.keySet();
		int i = 0;
		SkuRadioButton btn;
		for (SkuKey sku : skus) {
			// The loop stops once the keys outnumber the buttons.
			if (i >= sizeGroup.getChildCount()) {
				return;
			}
			btn = (SkuRadioButton) sizeGroup.getChildAt(i++);
			if (btn.getVisibility() == View.GONE) {
				btn.setVisibility(View.VISIBLE);
			}
			btn.setContentText(sku.valueText);
			btn.setTag(sku);
			resetButtonStyle(btn);
			btn.setOnClickListener(sizeButtonClickListener);
			int stockSum = sizeMap.get(sku).stockSum;
			btn.setTag(R.id.sell_tag_temail_sku_size_id, sizeMap.get(sku).get(0));
			// A remind code of 0 and empty tips send styleButton down its plain branch, so every
			// size button gets the normal selector, whatever its stockSum.
			styleButton(btn, 0, "", "", stockSum);
		}
	}

	/**
	 * Restyles every color button from its whole-map stock. Values with stockSum 0 are disabled
	 * with the empty-stock background. This undoes size filtering when a size is unchecked.
	 */
	private void refreshColorButtons() {
		if (colorGroup == null || colorMap == null) {
			return;
		}
		Set<SkuKey> skus = colorMap.keySet();
		int i = 0;
		SkuRadioButton btn;
		for (SkuKey sku : skus) {
			if (i >= colorGroup.getChildCount()) {
				return;
			}
			btn = (SkuRadioButton) colorGroup.getChildAt(i++);
			if (btn.getVisibility() == View.GONE) {
				btn.setVisibility(View.VISIBLE);
			}
			btn.setContentText(sku.valueText);
			btn.setTag(sku);
			resetButtonStyle(btn);
			btn.setOnClickListener(colorButtonClickListener);
			int stockSum = colorMap.get(sku).stockSum;
			btn.setTag(R.id.sell_tag_temail_sku_size_id, colorMap.get(sku).get(0));
			if (stockSum > 0) {
				
				btn.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color));
				styleStockButton(btn, R.drawable.sell_sku_btn_selector, null);
				
			} else {// 无货

				disableButton(btn, null);
				
			}
			setRadioButtonPaddingLeftRight(btn);
		}
	}

	/**
	 * Set to suppress showing the sku picture popup when a color button is
	 * clicked.
	 * 
	 * @param above
	 *            true to suppress the popup
	 */
	public void setSuppressSelection(boolean above) {
		suppressSelection = above;
	}

	public interface PopupShowListener {
		public void onPopupShown(View v, int popbottom);
	}

	public interface SkuSelectListener {
		/**
		 * This method called when the sku selection has changed
		 * 
		 * @param selectedSku  the currently selected sku, or null
		 */
		void onSkuSelected(JPTemaiGoodsSku selectedSku);
	}

	public interface SizeClickListener {
		void onSizeClicked(View btn, JPTemaiGoodsSku sku);
	}

	/**
	 * On check, each size value is matched against the checked color's records by av_fid, and the
	 * first match wins. Example: a color whose records have av_fid 10 and 12, with size keys 10,
	 * 11 and 12, leaves button 11 disabled. Buttons 10 and 12 get their own record's stock and
	 * remind styling.
	 */
	private void updateSizesForColor(View colorBtn, boolean isChecked) {
		if (isChecked) {// select an color option
			selectedColorSkus = colorMap.get(colorBtn.getTag());
			if (sizeGroup != null && sizeMap != null) {
				Set<SkuKey> skus = sizeMap.keySet();
				int i = 0;
				SkuRadioButton btn;
				int stock = 0;
				int remindCode = 0;
				String stockTips = "";
				for (SkuKey sku : skus) {
					if (i >= sizeGroup.getChildCount()) {
						break;
					}
					btn = (SkuRadioButton) sizeGroup.getChildAt(i++);
					if (btn.getVisibility() == View.GONE) {
						btn.setVisibility(View.VISIBLE);
					}
					btn.setContentText(sku.valueText);
					btn.setTag(sku);
					resetButtonStyle(btn);
					btn.setOnClickListener(sizeButtonClickListener);
					JPTemaiGoodsSku validSku = null;
					boolean isValid = false;
					// The matching loop leaves validSku pointing at the matched record, and the
					// else branch below relies on that.
					if (selectedColorSkus != null && !sizeMap.isEmpty()) {
						for (int k = 0; k < selectedColorSkus.size(); k++) {
							validSku = selectedColorSkus.get(k);
							if (validSku.getAv_fid() == sku.valueId) {
								isValid = true;
								break;
							}
						}
					}
					if (isValid == false) {
						
						btn.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color_disable));
						btn.setEnabled(false);
						// Unchecks a size that cannot combine with the new color, so
						// getSelectedSku does not return a combination that has no record.
						if (sizeGroup.getCheckedRadioButtonId() == btn.getId()) {
							sizeGroup.clearCheck();
						}
						styleStockButton(btn, R.drawable.sell_sku_btn_size_empty, null);
						
					} else {
						stock = validSku.getStock();
						remindCode = validSku.getRemind_code();
						stockTips = validSku.getStock_tips();
						btn.setTag(R.id.sell_tag_temail_sku_size_id, validSku);
						styleButton(btn, remindCode, validSku.getRemind_text(), stockTips, stock);
					}
				}
			}
			// Both branches notify, so the listener hears about unchecks as well as checks.
			notifySelectionChanged();
		} else {// deselect an color option
			refreshSizeButtons();
			notifySelectionChanged();
		}

	}

	/**
	 * Mirror of updateSizesForColor. Each color button first gets its base style from the
	 * whole-map stockSum, then a color with no record whose av_zid matches the checked size is
	 * overridden to the disabled look.
	 */
	private void updateColorsForSize(View sizeBtn, boolean isChecked) {
		if (isChecked) {// select an size option
			selectedSizeSkus = sizeMap.get(sizeBtn.getTag());
			if (colorGroup != null && colorMap != null) {
				Set<SkuKey> skus = colorMap.keySet();
				int i = 0;
				SkuRadioButton btn;
				for (SkuKey sku : skus) {
					if (i >= colorGroup.getChildCount()) {
						break;
					}
					btn = (SkuRadioButton) colorGroup.getChildAt(i++);
					if (btn.getVisibility() == View.GONE) {
						btn.setVisibility(View.VISIBLE);
					}
					btn.setContentText(sku.valueText);
					btn.setTag(sku);
					resetButtonStyle(btn);
					btn.setOnClickListener(colorButtonClickListener);
					JPTemaiGoodsSku validSku = null;
					boolean isValid = false;
					if (selectedSizeSkus != null && !colorMap.isEmpty()) {
						for (int k = 0; k < selectedSizeSkus.size(); k++) {
							validSku = selectedSizeSkus.get(k);
							if (validSku.getAv_zid() == sku.valueId) {
								isValid = true;
								break;
							}
						}
					}
					// The base style comes first so that the invalid override below has the last
					// word on colors that cannot combine.
					if (colorMap.get(sku).stockSum > 0) {
						btn.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color));
						styleStockButton(btn, R.drawable.sell_sku_btn_selector, null);
					} else {
						disableButton(btn, null);
					}
					setRadioButtonPaddingLeftRight(btn);
					if (isValid == false) {
						btn.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color_disable));
						btn.setEnabled(false);
						styleStockButton(btn, R.drawable.sell_sku_btn_size_empty, null);
					} else {

						// A valid color's tag is replaced with the record for this exact color and
						// size pair.
						btn.setTag(R.id.sell_tag_temail_sku_size_id, validSku);
					}
				}
			}
			notifySelectionChanged();
		} else {// deselect an size option
			refreshColorButtons();
			notifySelectionChanged();
		}
	}

	/**
	 * Click flow: filter sizes for this color, then either hand the tagged record to
	 * sizeClickCallback (only when there is no size group) or show the picture popup, and finally
	 * update the scrolling state of every button.
	 */
	private SkuRadioButton.OnClickListener colorButtonClickListener = new SkuRadioButton.OnClickListener() {

		@Override
		public void onClick(View v) {
			JPTemaiGoodsSku sku = null;
			userClicked = true;
			updateSizesForColor(v, ((RadioButton) v).isChecked());
			sku = (JPTemaiGoodsSku) v.getTag(R.id.sell_tag_temail_sku_size_id);
			// With a size group present, color clicks never reach sizeClickCallback and only the
			// popup path runs.
			if (null != sizeClickCallback && null != sku && null == sizeGroup) {
				sizeClickCallback.onSizeClicked(v, sku);
			} else {
				// The popup record is the checked size's tagged record when one exists. Otherwise
				// it is the first record of the clicked color.
				if (!suppressSelection) {
					JPTemaiGoodsSku clickFoucsSku = null;
					if (null != sizeGroup) {
						clickFoucsSku = getFValueCheckedSku();
					}
					if (clickFoucsSku == null)
						clickFoucsSku = colorMap.get(v.getTag()).get(0);
					showSkuPic(clickFoucsSku);
				}
				// Color and size clicks clear each other's group. Every button in the other group
				// gets stopScroll, because -1 matches no button id.
				clearOtherChecked(colorGroup, v.getId());
				clearOtherChecked(sizeGroup, -1);
				// Only the clicked button scrolls while it is checked. The calls above already
				// stopped every other button in both groups.
				if (((SkuRadioButton) v).isChecked()) {
					((SkuRadioButton) v).toggleScroll();
					v.invalidate();
				} else {
					((SkuRadioButton) v).stopScroll();
				}
			}
		}

	};

	/**
	 * Click flow: filter colors for this size, report the tagged record to sizeClickCallback when
	 * one is set, show the record's av_fpic picture if the button is now checked, then update
	 * scrolling.
	 */
	private OnClickListener sizeButtonClickListener = new SkuRadioButton.OnClickListener() {

		@Override
		public void onClick(View v) {
			JPTemaiGoodsSku sku = null;
			userClicked = true;
			updateColorsForSize(v, ((RadioButton) v).isChecked());
			sku = (JPTemaiGoodsSku) v.getTag(R.id.sell_tag_temail_sku_size_id);
			// Unlike color clicks, this fires on uncheck as well, with the record still tagged on
			// the button.
			if (null != sizeClickCallback && null != sku) {
				sizeClickCallback.onSizeClicked(v, sku);
			}
			if (((SkuRadioButton) v).isChecked() && null != sku) {
				if (!TextUtils.isEmpty(sku.getAv_fpic()))
					showSkuPic(sku);
			}
			clearOtherChecked(colorGroup, -1);
			clearOtherChecked(sizeGroup, v.getId());
			if (((SkuRadioButton) v).isChecked()) {
				((SkuRadioButton) v).toggleScroll();
				v.invalidate();
			} else {
				((SkuRadioButton) v).stopScroll();
			}
		}
	};

	/**
	 * Calls stopScroll on every button whose id is not x. Passing -1 clears the whole group,
	 * since button ids start at 0.
	 */
	private void clearOtherChecked(SkuRadioGroup radioGroup, int x) {
		if (radioGroup != null) {
			for (int i = 0; i < radioGroup.getChildCount(); i++) {
				SkuRadioButton tmpBtn = (SkuRadioButton) radioGroup.getChildAt(i);
				if (tmpBtn.getId() != x) {
					tmpBtn.stopScroll();
				}
			}
		}
	}

	/**
	 * set a callback whenever size button click.
	 * 
	 */
	public void setOnSizeClickListener(SizeClickListener callback) {
		sizeClickCallback = callback;
	}

	/**
	 * Linear search. The first record whose sku_id matches wins. When nothing matches, sku stays
	 * null and selectSkuValues does nothing.
	 */
	public void setSelectSku(String skuId) {
		if (allSkus == null || TextUtils.isEmpty(skuId))
			return;
		JPTemaiGoodsSku sku = null;
		for (int i = 0; i < allSkus.size(); i++) {
			JPTemaiGoodsSku candidate = allSkus.get(i);
			if (candidate != null && skuId.equals(candidate.getSku_id())) {
				sku = candidate;
				break;
			}
		}
		selectSkuValues(sku);
	}

	/**
	 * Checking the color first filters the sizes, then checking the size filters the colors, so
	 * the size pass sets the final enable state of the color buttons.
	 */
	public void selectSkuValues(JPTemaiGoodsSku sku) {
		if (sku != null) {
			setGroupChecked(sku.getAv_zid(), colorGroup, true);
			setGroupChecked(sku.getAv_fid(), sizeGroup, true);
		}
	}

	/**
	 * Checks or unchecks every button whose key id equals fvalue and runs the matching
	 * cross-filter, which also posts a selection callback each time.
	 */
	private void setGroupChecked(int fvalue, SkuRadioGroup group, boolean checked) {
		int childCount;
		Object tagObj;
		if (group != null && (childCount = group.getChildCount()) > 0) {
			View child;
			SkuRadioButton button;
			for (int i = 0; i < childCount; i++) {
				child = group.getChildAt(i);
				tagObj = child.getTag();
				if (tagObj != null && tagObj instanceof SkuKey && child instanceof SkuRadioButton) {
					// An fvalue of 0 never matches, so a record with id 0 for one attribute leaves
					// that group unchanged.
					if (fvalue == ((SkuKey) tagObj).valueId && fvalue != 0) {
						button = (SkuRadioButton) child;
						button.setChecked(checked);
						if (group == colorGroup) {
							updateSizesForColor(child, checked);
						} else {
							updateColorsForSize(child, checked);
						}
					}
				}
			}
		}
	}

	/**
	 * Buttons are reused across restyles. Resetting padding, enabled, checkable and gravity first
	 * stops a disabled or remind look from a previous pass from carrying over.
	 */
	private void resetButtonStyle(SkuRadioButton radioButton) {
		radioButton.setPadding(0, 0, 0, 0);
		radioButton.setEnabled(true);
		radioButton.setCanChecked(true);
		radioButton.setHasBottom(false);
		radioButton.setGravity(Gravity.CENTER);
	}

	/**
	 * Posting delays the listener until after the current click handling. getSelectedSku is
	 * evaluated when the runnable runs, not when it is posted.
	 */
	private void notifySelectionChanged() {
		post((new Runnable() {
			@Override
			public void run() {
				if (skuSelectListener != null) {
					skuSelectListener.onSkuSelected(getSelectedSku());
				}
			}
		}));
	}

	public void setTitles(String colorTitleText, String sizeTitleText) {
		this.colorTitleText = colorTitleText;
		this.sizeTitleText = sizeTitleText;
	}

	/**
	 * fill the view of fcolor and size from skuMap
	 * 
	 * @param skuList
	 *            a sku list get from the json under data section
	 */
	public void setSkuList(ArrayList<JPTemaiGoodsSku> skuList) {
		// Rebuilds everything from the list. The groups are reset to null so that a section with
		// no values leaves its group null, which the rest of the class treats as the attribute
		// being absent.
		this.allSkus = skuList;
		colorMap = new LinkedHashMap<SkuKey, SkuList>();
		sizeMap = new LinkedHashMap<SkuKey, SkuList>();
		defaultSku = null;
		colorGroup = null;
		sizeGroup = null;
		selectedColorSkus = null;
		selectedSizeSkus = null;
		// A record with empty value text for an attribute is left out of that attribute's map but
		// can still appear in the other one.
		for (JPTemaiGoodsSku sku : skuList) {
			addToColorMap(sku);
			addToSizeMap(sku);
			if (sku.getDefault_select_type() > 0) {
				defaultSku = sku;
			}
		}
		loadColorImages();
		int colorResultId = -1;
		int sizeResultId = -1;
		int colorDefautId = -1;
		int sizeDefautId = -1;
		View fcolorView = findViewById(R.id.vs_sku_color);
		TextView fcolorListExpand = (TextView) findViewById(R.id.tv_expand_color);
		if (!colorMap.isEmpty()) {
			fcolorView.setVisibility(View.VISIBLE);
			colorTitleView = (TextView) findViewById(R.id.sku_avz_title);
			updateColorTitle();
			colorGroup = (SkuRadioGroup) findViewById(R.id.rg_color);
			int currentColumn = computeColumns(colorMap.keySet());
			colorGroup.setColumn(currentColumn);
			// The views are found again by id, so the button checked before this rebuild is still
			// readable here. It is restored below if that index still exists.
			colorResultId = colorGroup.getCheckedRadioButtonId();
			colorGroup.clearCheck();
			colorGroup.removeAllViews();
			colorGroup.setExpand(true);
			int i = 0;
			JPTemaiGoodsSku sku;
			SkuRadioButton colorButton;
			for (SkuKey fcolor : colorMap.keySet()) {
				sku = colorMap.get(fcolor).get(0);
				// inflate attaches the new button to colorGroup, so child i is the button just
				// added. setId(i) makes ids equal indices, which getSelectedSku and the
				// check(index) calls rely on.
				inflate(getContext(), R.layout.sell_temai_detail_sku_color_btn, colorGroup);
				colorButton = (SkuRadioButton) colorGroup.getChildAt(i);
				colorButton.setId(i);
				colorButton.setTag(R.id.sell_tag_temail_sku_size_id, sku);
				colorButton.setContentText(fcolor.valueText);
				colorButton.setTag(fcolor);
				resetButtonStyle(colorButton);
				colorButton.setOnClickListener(colorButtonClickListener);
				// With no size attribute, each color button shows its first record's stock and
				// remind state. Otherwise only the summed stock decides whether it is enabled.
				if (sizeMap.isEmpty()) {
					styleColorButton(sku, colorButton);
					
				} else if (colorMap.get(fcolor).stockSum > 0) {
					colorButton.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color));
					styleStockButton(colorButton, R.drawable.sell_sku_btn_selector, null);
				} else {// 无货状态
					disableButton(colorButton, null);
				}
				setRadioButtonPaddingLeftRight(colorButton);
				if (defaultSku != null && fcolor.valueId == defaultSku.getAv_zid()) {
					colorDefautId = i;
				}
				i++;
			}
			// The expand link is shown only while the group reports it can expand but is
			// collapsed, and tapping it expands the group and hides the link.
			if (colorGroup.canExpand() && !colorGroup.isExpand()) {
				fcolorListExpand.setVisibility(View.VISIBLE);
				fcolorListExpand.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!colorGroup.isExpand()) {
							colorGroup.setExpand(true);
							fcolorListExpand.setVisibility(View.GONE);
						}

					}
				});
			} else {
				fcolorListExpand.setVisibility(View.GONE);
			}
		} else {// 没有色系
			fcolorView.setVisibility(View.GONE);
		}
		View sizeView = findViewById(R.id.vs_sku_size);
		TextView sizeListExpand = (TextView) findViewById(R.id.tv_expand_size);
		if (!sizeMap.isEmpty()) {
			sizeView.setVisibility(View.VISIBLE);
			sizeTitleView = (TextView) findViewById(R.id.sku_avf_title);
			updateSizeTitle();
			sizeGroup = (SkuRadioGroup) findViewById(R.id.rg_size);
			int currentColumn = computeColumns(sizeMap.keySet());
			sizeGroup.setColumn(currentColumn);
			sizeResultId = sizeGroup.getCheckedRadioButtonId();
			sizeGroup.clearCheck();
			sizeGroup.removeAllViews();
			sizeGroup.setExpand(true);
			int i = 0;
			SkuRadioButton sizeButton;
			for (SkuKey size : sizeMap.keySet()) {
				inflate(getContext(), R.layout.sell_temai_detail_sku_size_btn, sizeGroup);
				sizeButton = (SkuRadioButton) sizeGroup.getChildAt(i);
				sizeButton.setId(i);
				sizeButton.setContentText(size.valueText);
				sizeButton.setTag(size);
				resetButtonStyle(sizeButton);
				sizeButton.setOnClickListener(sizeButtonClickListener);
				sizeButton.setCanChecked(true);
				int stockSum = sizeMap.get(size).stockSum;
				String stockTips = sizeMap.get(size).stockTips;
				// A size button combines totals from several records: stockSum adds every stock,
				// stockTips comes from the record with the most stock, and the remind code and
				// text come from the first record. Example: stocks 0 and 4 give stockSum 4 with
				// the second record's tips.
				int remindCode = sizeMap.get(size).get(0).getRemind_code();
				sizeButton.setTag(R.id.sell_tag_temail_sku_size_id, sizeMap.get(size).get(0));
				styleButton(sizeButton, remindCode, sizeMap.get(size).get(0).getRemind_text(), stockTips, stockSum);
				if (defaultSku != null && size.valueId == defaultSku.getAv_fid()) {
					sizeDefautId = i;
				}
				i++;
			}
			if (sizeGroup.canExpand() && !sizeGroup.isExpand()) {
				sizeListExpand.setVisibility(View.VISIBLE);
				sizeListExpand.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!sizeGroup.isExpand()) {
							sizeGroup.setExpand(true);
							sizeListExpand.setVisibility(View.GONE);
						}

					}
				});
			} else {
				sizeListExpand.setVisibility(View.GONE);
			}
		} else {// 没有尺寸
			sizeView.setVisibility(View.GONE);
		}
		// Restoring the checks from before the rebuild takes priority over the default record.
		// Indices beyond the new button count are skipped.
		if (colorResultId != -1 || sizeResultId != -1) {
			if (colorResultId != -1 && colorResultId < colorGroup.getChildCount()) {
				colorGroup.check(colorResultId);
			}
			if (sizeResultId != -1 && sizeResultId < sizeGroup.getChildCount()) {
				sizeGroup.check(sizeResultId);
			}
		} else if (defaultSku != null) {// handle sku_default_selected
			// Type 1 or 4 checks both defaults, type 2 only the color, type 3 only the size. Any
			// other positive type sets defaultSku but checks nothing.
			int type = defaultSku.getDefault_select_type();
			boolean selectFColor = (type == 1 || type == 2 || type == 4);
			boolean selectSize = (type == 1 || type == 3 || type == 4);
			if (selectFColor && colorDefautId > -1) {
				colorGroup.check(colorDefautId);
				if (colorGroup.isExpand()) {
					fcolorListExpand.setVisibility(View.GONE);
				}
			}
			if (selectSize && sizeDefautId > -1) {
				sizeGroup.check(sizeDefautId);
				if (sizeGroup.isExpand()) {
					sizeListExpand.setVisibility(View.GONE);
				}
			}
		}
		/** 去除多余外边距 */
		if (colorGroup != null && sizeGroup != null) {
			// When both sections are shown, the color group's bottom margin is removed so that
			// only the size section's spacing remains.
			MarginLayoutParams marLP = (MarginLayoutParams) colorGroup.getLayoutParams();
			if (marLP != null) {
				marLP.bottomMargin = 0;
				colorGroup.setLayoutParams(marLP);
			}
		}
		// Re-applies the cross-group filtering to whatever is now checked, directly rather than
		// through the click listeners.
		restoreCheckedState();
	}

	/**
	 * Both flags are cleared, so the button can be neither pressed nor checked. A non-empty
	 * message is drawn as a hint on the empty-stock background.
	 */
	private void disableButton(SkuRadioButton button, String message) {
		button.setEnabled(false);
		button.setCanChecked(false);
		button.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color_disable));
		styleStockButton(button, R.drawable.sell_sku_btn_size_empty, message);
	}

	/**
	 * Colors are handled before sizes, so when both groups have a check, the size pass restyles
	 * the color buttons last.
	 */
	private void restoreCheckedState() {
		if (null != colorGroup) {
			int colorRecIndex = colorGroup.getCheckedRadioButtonId();
			if (colorRecIndex != -1) {
				SkuRadioButton btn = (SkuRadioButton) colorGroup.findViewById(colorGroup.getCheckedRadioButtonId());
				updateSizesForColor(btn, btn.isChecked());
			}
		}
		if (null != sizeGroup) {
			int sizeRecIndex = sizeGroup.getCheckedRadioButtonId();
			if (sizeRecIndex != -1) {
				SkuRadioButton btn = (SkuRadioButton) sizeGroup.findViewById(sizeGroup.getCheckedRadioButtonId());
				updateColorsForSize(btn, btn.isChecked());
			}
		}
	}

	/**
	 * Records with an empty av_fvalue get no size button. A repeated id and text pair appends to
	 * the existing SkuList, which updates its totals.
	 */
	private void addToSizeMap(JPTemaiGoodsSku sku) {
		if (TextUtils.isEmpty(sku.getAv_fvalue())) {
			return;
		}
		SkuKey key = new SkuKey();
		key.valueId = sku.getAv_fid();
		key.valueText = sku.getAv_fvalue();
		SkuList list = sizeMap.get(key);
		if (list == null) {
			list = new SkuList();
			sizeMap.put(key, list);
		}
		list.add(sku);
	}

	/**
	 * Same as addToSizeMap, using the av_z id and value.
	 */
	private void addToColorMap(JPTemaiGoodsSku sku) {
		if (TextUtils.isEmpty(sku.getAv_zvalue())) {
			return;
		}
		SkuKey key = new SkuKey();
		key.valueId = sku.getAv_zid();
		key.valueText = sku.getAv_zvalue();
		SkuList list = colorMap.get(key);
		if (list == null) {
			list = new SkuList();
			colorMap.put(key, list);
		}
		list.add(sku);
	}

	private void updateColorTitle() {
		if (!TextUtils.isEmpty(colorTitleText)) {
			colorTitleView.setText(colorTitleText);
		}
	}

	private void updateSizeTitle() {
		if (!TextUtils.isEmpty(sizeTitleText)) {
			sizeTitleView.setText(sizeTitleText);
		}
	}

	/**
	 * Picks 2 columns when the average measured label is wider than a button in a 3-column row,
	 * and 3 otherwise or for an empty set. Null keys add no width but still count in the divisor.
	 */
	private int computeColumns(Set<SkuKey> skuSet) {
		if (null == skuSet || skuSet.size() == 0) {
			return 3;
		}
		float currentWidth = 0.0f;
		for (SkuKey sk : skuSet) {
			if (null != sk) {
				currentWidth += measureTextWidth(sk.valueText);

			}
		}
		currentWidth = currentWidth / skuSet.size();
		// Example: a 1080px short side with 36dp at 108px gives 972px. With 12dp margins at 36px,
		// each of 3 buttons is (972 - 72) / 3 = 300px, so an average label of 320px gives 2
		// columns.
		int buttonWidth3Colum = computeButtonWidth(MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(36.0F), 3);
		return currentWidth > buttonWidth3Colum ? 2 : 3;
	}

	private int computeButtonWidth(int containerWidth, int column) {
		// actual width = container width - (column count - 1) * button margin

		int actualwidth;
		// Example: containerWidth 972, column 3 and a 36px margin give (972 - 2 * 36) / 3 = 300.
		int marginWidth = MiscUtils.dpToPx(12.0F);
		actualwidth = containerWidth - (column - 1) * marginWidth;

		return actualwidth / column;
	}

	/**
	 * Reuses one detached button inflated from the size layout and measures it with no width
	 * limit, so the result includes its 5dp padding and layout styling. Color labels are measured
	 * the same way.
	 */
	private float measureTextWidth(String string) {
		if (measureButton == null) {
			measureButton = (SkuRadioButton) LayoutInflater.from(getContext()).inflate(
					R.layout.sell_temai_detail_sku_size_btn, this, false);
			int pad = MiscUtils.dpToPx(5.0F);
			measureButton.setPadding(pad, pad, pad, pad);
		}
		measureButton.setText(string);
		int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measureButton.measure(widthSpec, widthSpec);
		return measureButton.getMeasuredWidth();
	}

	/**
	 * Used whenever a stock or remind message is shown. The larger bottom padding keeps the label
	 * clear of the hint drawn below it.
	 */
	private void setRadioButtonPadding(SkuRadioButton radioButton) {
		int padding_x = MiscUtils.dpToPx(5.0F);
		int padding_top = MiscUtils.dpToPx(2.0F);
		int padding_bottom = MiscUtils.dpToPx(14.0F);
		radioButton.setPadding(padding_x, padding_top, padding_x, padding_bottom);
	}

	// No stockTips
	private void setRadioButtonPaddingNormal(SkuRadioButton radioButton) {
		int pad = MiscUtils.dpToPx(5.0F);
		radioButton.setPadding(pad, pad, pad, pad);
	}

	/**
	 * Changes only the horizontal padding and keeps whatever top and bottom padding the earlier
	 * styling set.
	 */
	private void setRadioButtonPaddingLeftRight(SkuRadioButton radioButton) {
		int padding_x = MiscUtils.dpToPx(5.0F);
		radioButton.setPadding(padding_x, radioButton.getPaddingTop(), padding_x, radioButton.getPaddingBottom());
	}

	/**
	 * Requests each color's first av_zpic image. The callback ignores the bitmap, and nothing in
	 * this class keeps it.
	 */
	private void loadColorImages() {
		Collection<SkuList> collectionColors = colorMap.values();
		String url;
		if (collectionColors != null) {
			for (SkuList colorSkus : collectionColors) {
				url = colorSkus.get(0).getAv_zpic();
				if (!TextUtils.isEmpty(url)) {
					GlideImageManager.getInstance().loadBitmap(getContext(), url, new SimpleTarget<Bitmap>() {

						@Override
						public void onResourceReady(Bitmap bp, GlideAnimation<? super Bitmap> c) {

						}
					});
				}

			}
		}
	}

	/**
	 * Sets the top margins of the color and size titles.
	 * 
	 * @param colorTopMargin
	 *            top margin of the color title
	 * @param siezTopMargin
	 *            top margin of the size title
	 */
	public void setTitleTopMargins(int colorTopMargin, int siezTopMargin) {
		// The title views exist only after setSkuList has shown their sections, so calling this
		// earlier changes nothing. The casts assume LinearLayout parameters.
		if (colorTitleView != null) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) colorTitleView.getLayoutParams();
			params.topMargin = colorTopMargin;
			colorTitleView.setLayoutParams(params);
		}
		if (sizeTitleView != null) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sizeTitleView.getLayoutParams();
			params.topMargin = siezTopMargin;
			sizeTitleView.setLayoutParams(params);
		}
	}

	/**
	 * Both groups present: a record without av_fpic shows its av_zpic over the checked color. One
	 * with av_fpic shows that picture, but only when both groups have a check, and still anchors
	 * it on the color button. With one group, that group's picture is shown over its checked
	 * button.
	 */
	public void showSkuPic(JPTemaiGoodsSku s) {
		// 初次进入不显示popupwindow 手动点击才显示pop
		if (!userClicked || null == s) {
			return;
		}
		if (null != colorGroup && null != sizeGroup) {
			if (TextUtils.isEmpty(s.getAv_fpic())) {
				// sku_f_pic null 色调值图+背景
				if (colorGroup.getCheckedRadioButtonId() != -1) {
					SkuRadioButton btn = (SkuRadioButton) colorGroup.findViewById(colorGroup.getCheckedRadioButtonId());
					showPicPopup(btn, s.getAv_zpic());
				}
			} else {
				if (colorGroup.getCheckedRadioButtonId() != -1 && sizeGroup.getCheckedRadioButtonId() != -1) {// color+size图片+背景
					SkuRadioButton btn = (SkuRadioButton) colorGroup.findViewById(colorGroup.getCheckedRadioButtonId());
					showPicPopup(btn, s.getAv_fpic());
				}
			}
		} else {
			if (null == sizeGroup) {// color
				if (!TextUtils.isEmpty(s.getAv_zpic())) {
					if (colorGroup.getCheckedRadioButtonId() != -1) {
						SkuRadioButton btn = (SkuRadioButton) colorGroup.findViewById(colorGroup
								.getCheckedRadioButtonId());
						showPicPopup(btn, s.getAv_zpic());
					}
				}
			} else {// size
				if (!TextUtils.isEmpty(s.getAv_fpic()) && sizeGroup.getCheckedRadioButtonId() != -1) {
					SkuRadioButton btn = (SkuRadioButton) sizeGroup.findViewById(sizeGroup.getCheckedRadioButtonId());
					showPicPopup(btn, s.getAv_fpic());
				}
			}
		}
	}

	/**
	 * Returns the record stored on the checked size button, or null when there is no size group or
	 * nothing is checked.
	 */
	public JPTemaiGoodsSku getFValueCheckedSku() {
		if (null != sizeGroup && sizeGroup.getCheckedRadioButtonId() != -1) {
			View sizeCheckButton = sizeGroup.findViewById(sizeGroup
					.getCheckedRadioButtonId());
			JPTemaiGoodsSku fvalueSku = (JPTemaiGoodsSku) sizeCheckButton
					.getTag(R.id.sell_tag_temail_sku_size_id);
			return fvalueSku;
		}
		return null;
	}

	/**
	 * Shows a popup with the sku picture above the given button.
	 * 
	 * @param btn
	 *            the button the popup is anchored to
	 * @param picUrl
	 *            the picture url
	 */
	public void showPicPopup(View btn, String picUrl) {
		/** 预加载地址为空的时候 不显示pop */

		if (popupWindow != null) {
			// Any earlier popup is dismissed first, even when picUrl is empty, so at most one
			// picture popup is open at a time.
			popupWindow.dismiss();// 避免预览图
		}
		if (!TextUtils.isEmpty(picUrl)) {
			View contentView = View.inflate(getContext(), R.layout.sell_temai_detail_sku_pic_tips, null);
			final ImageView imageView = (ImageView) contentView.findViewById(R.id.img);
			// 圆角1.5dp
			RoundCornerTransformation roundCorner = new RoundCornerTransformation(getContext(), MiscUtils.dpToPx(1.5f));
			// While loading, the popup shows the preloaded default bitmap. On failure it shows the
			// preloaded failed bitmap.
			GlideImageManager.getInstance()
					.getImageRequest(
							getContext(), picUrl, R.drawable.default_pic_sku, R.drawable.default_pic_sku_failed,
							roundCorner).into(new SimpleTarget<GlideDrawable>() {
						@Override
						public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> cGlideAnimation) {
							imageView.setImageDrawable(drawable);
						}

						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							super.onLoadFailed(e, errorDrawable);
							imageView.setImageBitmap(failedPicBitmap);
						}

						@Override
						public void onLoadStarted(Drawable placeholderDrawable) {
							super.onLoadStarted(placeholderDrawable);
							imageView.setImageBitmap(defaultPicBitmap);
						}

					});

			int popwidth = MiscUtils.dpToPx(90.67f);
			int popheight = MiscUtils.dpToPx(87.67f);
			// showAsDropDown places the popup below its anchor, so a negative offy lifts it above
			// the button. Example: a 120px button, 60px high, with a 270px by 263px popup gives
			// offx -75 and offy -323.
			int offx = (btn.getWidth() - popwidth) / 2;
			int offy = -popheight - btn.getHeight();
			// Only the width is fixed. The height wraps its content, while offy and the listener
			// use the fixed popheight.
			popupWindow = new PopupWindow(contentView, popwidth, LinearLayout.LayoutParams.WRAP_CONTENT);

			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			// A transparent background together with setOutsideTouchable lets a touch outside the
			// popup dismiss it. A tap on the picture dismisses it too.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			popupWindow.showAsDropDown(btn, offx, offy);
			if (popupShowListener != null) {
				// Tells the listener which button the popup sits above and the height used to
				// place it.
				popupShowListener.onPopupShown(btn, popheight);
			}
		}
	}

	/**
	 * Styles a color button when there is no size attribute. Empty tips give the plain look.
	 * Otherwise remind code 1 makes it bookable but not checkable, code 2 disables it and clears
	 * its check, stock 0 disables it with the tips, and any other stock shows the few-left look.
	 */
	private void styleColorButton(JPTemaiGoodsSku sku, SkuRadioButton btn) {
		int stock = sku.getStock();
		String stockTips = sku.getStock_tips();
		int remindCode = sku.getRemind_code();
		if (!TextUtils.isEmpty(stockTips)) {// 需要显示剩余件数或者无货
			if (remindCode == 1) {// 预约
				btn.setTag(R.id.sell_tag_temail_sku_size_id, sku);
				btn.setTextColor(getResources().getColor(R.color.common_grey_db));
				btn.setCanChecked(false);
				// The button stays enabled, so it can still be clicked and report its tagged
				// record, but it cannot become checked.
				styleRemindButton(btn, R.drawable.sell_sku_btn_remind, sku.getRemind_text(), false);
				setRadioButtonPadding(btn);
			} else if (remindCode == 2) {// 下线
				btn.setTextColor(getResources().getColor(R.color.common_grey_db));
				btn.setEnabled(false);
				btn.setCanChecked(false);
				if (colorGroup.getCheckedRadioButtonId() == btn.getId()) {
					colorGroup.clearCheck();
				}
				styleRemindButton(btn, R.drawable.sell_sku_btn_remind, sku.getRemind_text(), true);
				setRadioButtonPadding(btn);
			} else if (stock == 0) {// 无货状态
				disableButton(btn, stockTips);
				setRadioButtonPadding(btn);
			} else {// 库存状态
				btn.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color));
				styleStockButton(btn, R.drawable.sell_sku_btn_few_selector, stockTips);
				setRadioButtonPadding(btn);
			}
		} else {
			btn.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color));
			styleStockButton(btn, R.drawable.sell_sku_btn_selector, null);
			setRadioButtonPaddingNormal(btn);
		}
	}

	/**
	 * Size-button version of styleColorButton, deciding on the summed or matched stock. The
	 * remind-code-2 and zero-stock branches read sizeGroup, so only size buttons may pass through
	 * here.
	 */
	private void styleButton(SkuRadioButton btn, int remindCode, String remindText, String stockTips, int stockSum) {
		// 是否有库存提醒
		if (!TextUtils.isEmpty(stockTips)) {
			// 是否需要预约
			if (remindCode == 1) {
				btn.setTextColor(getResources().getColor(R.color.common_grey_db));
				btn.setCanChecked(false);
				styleRemindButton(btn, R.drawable.sell_sku_btn_remind, remindText, false);
				setRadioButtonPadding(btn);
			}
			// 预约下线
			else if (remindCode == 2) {
				btn.setTextColor(getResources().getColor(R.color.common_grey_db));
				btn.setEnabled(false);
				btn.setCanChecked(false);
				if (sizeGroup.getCheckedRadioButtonId() == btn.getId()) {
					sizeGroup.clearCheck();
				}
				styleRemindButton(btn, R.drawable.sell_sku_btn_remind, remindText, true);
				setRadioButtonPadding(btn);
			}
			// 判断是否有货
			else if (stockSum == 0) {
				// 无货
				btn.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color_disable));
				btn.setEnabled(false);
				styleStockButton(btn, R.drawable.sell_sku_btn_size_empty, stockTips);
				setRadioButtonPadding(btn);
				if (sizeGroup.getCheckedRadioButtonId() == btn.getId()) {
					sizeGroup.clearCheck();
				}
			}
			// 有货
			else {
				btn.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color));
				styleStockButton(btn, R.drawable.sell_sku_btn_few_selector, stockTips);
				setRadioButtonPadding(btn);
			}
		} else {
			// 有货
			btn.setTextColor(getResources().getColorStateList(R.color.sell_sku_btn_text_color));
			// The plain branch sets the background directly, without a hint drawable, so any
			// earlier message drawable is replaced.
			btn.setBackgroundResource(R.drawable.sell_sku_btn_selector);
			setRadioButtonPaddingNormal(btn);
		}
	}

	/** 库存剩余字体背景 */
	private void styleStockButton(SkuRadioButton btn, int drawableId, String message) {
		// Stock hints always get a 1px border.
		applyButtonHint(btn, drawableId, message, R.color.sell_sku_btn_stock_text_color,
				R.color.sell_sku_btn_textbackground_selector, getResources().getDimensionPixelSize(R.dimen.line_1px));
	}

	/** 预约字体背景 */
	private void styleRemindButton(SkuRadioButton btn, int drawableId, String message, boolean needStroke) {

		// Remind hints get a border only when needStroke is true, as in the remind-code-2
		// branches.
		applyButtonHint(btn, drawableId, message, R.color.sku_reminded_text_color, R.color.sku_reminde_text_bkg,
				needStroke ? getResources().getDimensionPixelSize(R.dimen.line_1px) : 0);
	}

	/**
	 * With a message, a TextDrawable holding it is layered onto the background and the label is
	 * centered only horizontally to leave room for it. Without one, the hint is cleared and the
	 * label is fully centered.
	 */
	public void applyButtonHint(SkuRadioButton btn, int drawableId, String message, int txtColorId, int bgColorId,
			int border) {

		if (!TextUtils.isEmpty(message)) {
			// bg
			TextDrawable d = new TextDrawable(getContext(), message);
			// txt
			d.setTextColor(getResources().getColorStateList(txtColorId));
			// border
			d.setLineWidth(border);
			d.setBackgroudColor(getResources().getColorStateList(bgColorId));

			btn.setBackgroundDrawable(drawableId, d);
			btn.setGravity(Gravity.CENTER_HORIZONTAL);
		} else {
			btn.setBackgroundDrawable(drawableId, null);
			btn.setGravity(Gravity.CENTER);
		}
	}

	/**
	 * @param view
	 *            sku button
	 * @param remindCode
	 *            sku remindcode
	 * @param remindText
	 *            sku remindtext
	 */
	public void applyRemindState(View view, int remindCode, String remindText) {
		// The view must be a SkuRadioButton. Codes other than 1 and 2 change only the padding,
		// which is set to the message layout in every case.
		SkuRadioButton btn = (SkuRadioButton) view;
		if (remindCode == 1) {
			btn.setCanChecked(false);
			styleRemindButton(btn, R.drawable.sell_sku_btn_remind, remindText, false);
		} else if (remindCode == 2) {
			btn.setEnabled(false);
			btn.setCanChecked(false);
			styleRemindButton(btn, R.drawable.sell_sku_btn_remind, remindText, true);
		}
		setRadioButtonPadding(btn);
	}

	/**
	 * The listener is called from the runnable posted by notifySelectionChanged, with the record
	 * getSelectedSku returns at that time, which may be null.
	 */
	public void setOnSkuSelectChangeListener(SkuSelectListener l) {
		this.skuSelectListener = l;
	}

	public void setOnPopupWindowShowListener(PopupShowListener listener) {
		popupShowListener = listener;
	}
}
