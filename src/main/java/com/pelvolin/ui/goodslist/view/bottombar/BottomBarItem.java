/*
 * A bottom-bar tab view inflated from bottombar_item. setData uses the bean's show type to size
 * the icon and decide whether the title shows, then sets the bundled default icon and the count
 * badge. setSelected then switches the title colour, the background and the icon loaded from a
 * URL. Each state's loaded bitmap is cached in its own field until the next setData.
 * setItemLayoutWidth has to be called first, because show type 1 reads the stored width.
 */
package com.pelvolin.ui.goodslist.view.bottombar;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.BottomBarManager;
import com.pelvolin.ui.goodslist.util.DisplayUtils;
import com.pelvolin.ui.goodslist.view.ImageViewWithText;
import com.pelvolin.ui.goodslist.view.bottombar.item.BottomBarItem2;

/**
 * One tab of the bottom bar: icon and/or title by show type (1 icon, 2 title, 3 both), a count
 * badge and a red dot. The selected state takes the item's act colours and act icon.
 */
public class BottomBarItem extends LinearLayout {
    private TextView titleTextView;
    private TextView redTextView;
    private TextView numberTextView;
    private ImageViewWithText iconImageView;
    private LinearLayout itemLayout;
    private BottomBarItem2 itemBean;
    /**
     * Full icon height of 48.67dp, used for icon-only items (show type 1).
     */
    private int height;
    /**
     * Set only by setItemLayoutWidth and 0 until it is called, so a type 1 icon would get zero
     * width.
     */
    private int width;
    /**
     * Square icon size of 24dp for show type 3 (icon and title).
     */
    private int smallSize;
    /**
     * Bitmaps loaded by Glide for the selected and normal states, kept so that toggling selection
     * does not reload them.
     */
    private Bitmap selectedIcon;
    private Bitmap normalIcon;

    public BottomBarItem(Context context) {
        super(context);
        init();
    }

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.bottombar_item, this);
        itemLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        numberTextView = (TextView) findViewById(R.id.numberTextView);
        iconImageView = (ImageViewWithText) findViewById(R.id.iconImageView);
        redTextView = (TextView) findViewById(R.id.redTextView);
        setClickable(true);
        setGravity(Gravity.CENTER_HORIZONTAL);
        height = DisplayUtils.dp2px(48.67f);
        smallSize = DisplayUtils.dp2px(24);
        // The red dot and the badge stay hidden until setRedTextViewShow or setNumberInfo shows
        // them.
        redTextView.setVisibility(GONE);
        numberTextView.setVisibility(GONE);
    }

    public BottomBarItem2 getItemBean() {
        return itemBean;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public void setItemLayoutWidth(int width) {
        this.width = width;
        itemLayout.setMinimumWidth(width);
    }

    public void setRedTextViewShow(boolean isShow) {
        redTextView.setVisibility(isShow ? VISIBLE : GONE);
    }

    /** Call after setItemLayoutWidth: show type 1 sizes the icon from the width. */
    public void setData(BottomBarItem2 bean) {
        this.itemBean = bean;
        // Clears the caches so that a new bean loads its own icons instead of showing the previous
        // bean's bitmaps.
        selectedIcon = null;
        normalIcon = null;
        switch (bean.getShowType()) {
            case 1:
                iconImageView.setVisibility(VISIBLE);
                iconImageView.getLayoutParams().height = height;
                iconImageView.getLayoutParams().width = width;
                break;
            case 2:
                iconImageView.setVisibility(GONE);
                break;
            case 3:
                iconImageView.setVisibility(VISIBLE);
                iconImageView.getLayoutParams().height = smallSize;
                iconImageView.getLayoutParams().width = smallSize;
                break;
            // Any other show type leaves the icon's visibility and size as they were.
            default:
                break;
        }
        // Show type 1 is icon-only, so the title is hidden even when the bean has one.
        if (TextUtils.isEmpty(bean.getTitle()) || bean.getShowType() == 1) {
            titleTextView.setVisibility(GONE);
        } else {
            titleTextView.setVisibility(VISIBLE);
            titleTextView.setText(bean.getTitle());
        }
        showDefaultIcon();
        // The bean's number follows the badge rule in setNumberInfo.
        setNumberInfo(bean.getNumber());
    }

    /** Hidden for an empty text or "0"; any other text is shown as given. */
    public void setNumberInfo(String numberInfo) {
        // The text is not parsed as a number: "0" hides the badge, while "00" or "99+" is shown as
        // given.
        if (TextUtils.isEmpty(numberInfo) || "0".equals(numberInfo)) {
            numberTextView.setVisibility(GONE);
        } else {
            numberTextView.setVisibility(VISIBLE);
            numberTextView.setText(numberInfo);
        }
    }

    public String getNumberInfo() {
        // Returns "" while the badge is hidden, so a hidden "0" and an empty number read the same.
        return numberTextView.getVisibility() == VISIBLE ? numberTextView.getText().toString() : "";
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        iconImageView.setSelected(selected);
        titleTextView.setSelected(selected);
        // Before setData there is no bean, so only the children's selected states change.
        if (itemBean == null) {
            return;
        }
        titleTextView.setTextColor(selected ? itemBean.getActColor() : itemBean.getColor());
        setBackgroundColor(selected ? itemBean.getActBgColor() : itemBean.getBgColor());
        showIcon(selected);
    }

    /** The bundled icon of the item (by its item name), if any. */
    private void showDefaultIcon() {
        // The map is keyed by the bean's item name. A missing entry or -1 means there is no
        // bundled icon, and the current image is left as it is.
        Integer iconResId = BottomBarManager.getInstance().getTabIconMap().get(itemBean.getItem());
        if (iconResId != null && iconResId != -1) {
            iconImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iconImageView.setImageResource(iconResId);
        }
    }

    /** The act icon when selected, the bg icon otherwise; each loads once and is kept. */
    private void showIcon(final boolean selected) {
        final String url = selected ? itemBean.getActIcon() : itemBean.getBgIcon();
        Bitmap cached = selected ? selectedIcon : normalIcon;
        // A recycled bitmap cannot be drawn, so it falls through to a fresh load.
        if (cached != null && !cached.isRecycled()) {
            iconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iconImageView.setImageBitmap(cached);
            return;
        }
        // When there is no URL for this state, the icon already on screen (for example the bundled
        // default) stays.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        GlideImageManager.getInstance().loadBitmap(getContext(), url, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (selected) {
                    selectedIcon = resource;
                } else {
                    normalIcon = resource;
                }
                // The load finishes later. If the selection has changed in the meantime, the
                // bitmap is only cached, so a late result cannot replace the icon of the current
                // state.
                if (isSelected() == selected) {
                    iconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    iconImageView.setImageBitmap(resource);
                }
            }
        });
    }
}
