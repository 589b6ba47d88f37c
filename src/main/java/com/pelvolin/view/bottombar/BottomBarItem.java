/*
 * Renders one bottom-bar tab from a BottomItemBean: a title, an icon, a count badge and a red dot,
 * all inflated from a layout. setData picks which parts show and sizes the icon, and it must run
 * before setSelected, which reads the bean's colours. On each selection change, setNowItemBg shows
 * the cached bitmap for the new state. If there is none, it shows the default resource icon and
 * asks Glide for the remote image, whose callback stores the bitmap and calls setNowItemBg again.
 * Selected and unselected bitmaps are cached separately, so a state is fetched again only while
 * its bitmap is missing or recycled.
 */
package com.pelvolin.view.bottombar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.BottomBarManager;
import com.pelvolin.ui.goodslist.util.DisplayUtils;
import com.pelvolin.ui.goodslist.view.ImageViewWithText;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.bottombar.bean.BottomItemBean;

public class BottomBarItem extends LinearLayout {
    private TextView titleTextView;     // 标题
    private TextView redTextView;       // 小红点
    private TextView numberTextView;    // 数量
    /**
     * Sized by setData for each show type, and resized by showImg when the bean gives a non-zero
     * width-to-height ratio.
     */
    ImageViewWithText iconImageView;
    private LinearLayout itemLayout;
    private BottomItemBean itemBean;
    private int height;                 // 高
    private int width;                 // 宽
    private int smallSize;              // 小尺寸
    /**
     * Filled by the Glide callbacks in showImg and stays null until the selected-state image
     * arrives.
     */
    Bitmap isSelectBg;                 // 该状态下的背景
    Bitmap notSelectBg;                // 该状态下的未选择背景
    private Bitmap nowBg;               // 当前背景

    private BottomBarManager bottomBarManager;
    /**
     * A fixed 50dp icon width, used instead of the per-item width when the bean has a ratio.
     */
    private int constWidth;

    public BottomBarItem(Context context) {
        super(context);
        init();
    }

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomBarItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BottomItemBean getItemBean() {
        return itemBean;
    }

    /**
     * Inflates the item layout into this view and converts sizes once: height is the 48.67dp icon
     * height for icon-only items, and smallSize is the 24dp icon used next to a title.
     */
    private void init() {
        View.inflate(getContext(), R.layout.bottombar_item, this);
        itemLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        numberTextView = (TextView) findViewById(R.id.numberTextView);
        iconImageView = (ImageViewWithText) findViewById(R.id.iconImageView);
        redTextView = (TextView) findViewById(R.id.redTextView);
        setClickable(true);
        setGravity(Gravity.CENTER_HORIZONTAL);

        height = Utils.getInstance().dip2px(getContext().getApplicationContext(), 48.67f);
        smallSize = Utils.getInstance().dip2px(getContext().getApplicationContext(), 24);
        constWidth = DisplayUtils.dp2px(50.0F);
        bottomBarManager = BottomBarManager.getInstance();

    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * Must be called before setData, because show type 1 copies this field into the icon's layout
     * params and would otherwise get 0.
     */
    public void setItemLayoutWidth(int width) {
        this.width = width;
        itemLayout.setMinimumWidth(width);
    }

    public void setRedTextViewShow(boolean isShow) {
        redTextView.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Show type 1 is icon only at full item size, 2 is title only and 3 is title with a small
     * icon. Any other value leaves visibility and icon size as they were, though the title rule
     * below still applies.
     */
    public void setData(BottomItemBean bean) {
        this.itemBean = bean;

        switch (itemBean.getShowType()) {
            case 1:
                titleTextView.setVisibility(GONE);
                iconImageView.setVisibility(VISIBLE);
                iconImageView.getLayoutParams().height = height;
                iconImageView.getLayoutParams().width = width;

                break;
            case 2:
                titleTextView.setVisibility(VISIBLE);
                iconImageView.setVisibility(GONE);
                iconImageView.getLayoutParams().height = smallSize;
                iconImageView.getLayoutParams().width = smallSize;

                break;
            case 3:
                titleTextView.setVisibility(VISIBLE);
                iconImageView.setVisibility(VISIBLE);
                iconImageView.getLayoutParams().height = smallSize;
                iconImageView.getLayoutParams().width = smallSize;

                break;

            default:

                break;
        }
        // 设置标题
        if (TextUtils.isEmpty(itemBean.getTitle()) || itemBean.getShowType() == 1) {
            titleTextView.setVisibility(GONE);
        } else {
            titleTextView.setVisibility(VISIBLE);
            titleTextView.setText(itemBean.getTitle());
        }

        // 图文类型先显示默认图标
        if (itemBean.getShowType() == 3) {
            showDefulatIcon();
        }
        // 设置数字
        setNumberInfo(itemBean.getNumber());
    }

    /**
     * Hides the badge for null, empty or exactly "0"; any other string, such as "00" or "12", is
     * shown as given.
     */
    public void setNumberInfo(String numberInfo) {
        if (TextUtils.isEmpty(numberInfo)) {
            numberTextView.setVisibility(GONE);
        } else if (numberInfo.equals("0")) {
            numberTextView.setVisibility(GONE);
        } else {
            numberTextView.setVisibility(VISIBLE);
            numberTextView.setText(numberInfo);
        }
    }

    /**
     * super.setSelected runs first because setNowItemBg reads isSelected() to choose the cached
     * bitmap. Colours come from the bean, so setData must already have been called. Remote images
     * are requested only when the bean has a non-empty bgIcon.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            iconImageView.setSelected(true);
            titleTextView.setSelected(true);
            titleTextView.setTextColor(itemBean.getActColor());
            setBackgroundColor(itemBean.getActBgColor());
        } else {
            titleTextView.setSelected(false);
            iconImageView.setSelected(false);
            titleTextView.setTextColor(itemBean.getColor());
            setBackgroundColor(itemBean.getBgColor());
        }
        if (!TextUtils.isEmpty(itemBean.getBgIcon())) {
            setNowItemBg();
        }
    }

    /**
     * 当选择的时候显示ActIcon,未选择的时候显示bgIcon
     *
     * @param isSelect 是否是被选择的状态
     */
    private void doShowIcon(boolean isSelect) {
        // 先显示默认图片
        showDefulatIcon();
        // Loads the act icon URL when selected and the bg icon URL otherwise; the ratio is cut to
        // an int here, so 2.7 becomes 2.
        showImg(isSelect, (int) itemBean.getWh_ratio(), itemBean.getActIcon(), itemBean.getBgIcon(), itemBean.getShowType());
    }

    /**
     * 显示默认图片
     */
    private void showDefulatIcon() {
        // The icon map is keyed by the bean's item, and an id of -1 keeps the current image. Any
        // exception, such as from unboxing a missing entry, is caught and printed, and the icon
        // stays unchanged.
        try {
            int iconResId = (Integer) bottomBarManager.getIconMap().get(itemBean.getItem());
            if (iconResId != -1) {
                iconImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iconImageView.setImageBitmap(null);
                iconImageView.setImageDrawable(getResources().getDrawable(iconResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showImg(final boolean isSelect, int wh_ratio, String actIcon, String bgIcon, int showType) {
        // 如果只显示图片,通过item的标识来获取默认资源图片
        if (itemBean.getShowType() == 1 && iconImageView.getDrawable() == null) {
            showDefulatIcon();
        }
        // A zero ratio keeps the icon's current size and lets Glide choose the target size;
        // FIT_CENTER then keeps the bitmap's aspect.
        if (wh_ratio == 0) {
            itemLayout.setPadding(0, 0, 0, 0);
            GlideImageManager.getInstance().loadImageAsBitmap((Activity) getContext(), isSelect ? actIcon : bgIcon, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // 得到背景
                    if (isSelect) {
                        // The bitmap is stored for the state that was requested. setNowItemBg then
                        // shows whichever state is current, so a late result for the other state
                        // is only cached.
                        isSelectBg = resource;
                    } else {
                        notSelectBg = resource;
                    }
                    iconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    setNowItemBg();
                }
            });
        } else {
            // 如果是固定宽度,那么需要设置图片的适中性
            final int width = constWidth;
            // Integer division: with constWidth at 150 px, a ratio of 2 gives a 150 by 75 icon and
            // a ratio of 3 gives 150 by 50.
            final int height = width / wh_ratio;
            iconImageView.getLayoutParams().height = height;
            iconImageView.getLayoutParams().width = width;

            if (showType == 3) {
                // Type 3 keeps a 4dp bottom gap under its title and icon; other types sit flush.
                itemLayout.setPadding(0, 0, 0, Utils.getInstance().dip2px(getContext().getApplicationContext(), 4));
            } else {
                itemLayout.setPadding(0, 0, 0, 0);
            }

            // The target is sized to the computed box, and FIT_XY stretches the bitmap to fill it
            // exactly.
            GlideImageManager.getInstance().loadImageAsBitmap((Activity) getContext(), isSelect ? actIcon : bgIcon, new SimpleTarget<Bitmap>(width, height) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // 得到背景
                    if (isSelect) {
                        isSelectBg = resource;
                    } else {
                        notSelectBg = resource;
                    }
                    iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    setNowItemBg();
                }
            });
        }
    }

    /**
     * Shows the cached bitmap for the current state and clears the overlay text. If nothing is
     * cached or the bitmap was recycled, it shows the default icon and starts a load, whose
     * callback comes back here.
     */
    final void setNowItemBg() {
        nowBg = isSelected() ? isSelectBg : notSelectBg;
        if (nowBg == null || nowBg.isRecycled()) {
            doShowIcon(isSelected());
        } else {
            iconImageView.setImageBitmap(nowBg);
            iconImageView.setTextWithColor("", -1);
        }
    }
}
