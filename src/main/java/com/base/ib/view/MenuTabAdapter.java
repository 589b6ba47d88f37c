/*
 * Builds and styles the tab views of a TabIndicator row from the sub-tabs of one TabBean, where
 * each sub-tab's show_type picks image only (1), text only (2) or icon plus text (3). getView
 * inflates one view per position and records its text view, image view and root view in three
 * lists indexed by position. selectCurrentItem later restyles entries of those lists, so getView
 * must have run for a position before that position is selected. Widths come from an equal share
 * of the screen, the measured title width or an image aspect ratio, and colors come from server
 * strings through parseColor with fixed fallbacks. Touches go through one GestureDetector, which
 * turns them into pager moves and click or double-click callbacks for the position stored in the
 * touched view's tag.
 */
package com.base.ib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.TabBean;
import com.base.http.utils.MiscUtils;
import com.base.image.imageLoader.GifManager;
import com.base.image.imageLoader.GlideImageManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.lib.R;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * This class is the adapter that binds {@link TabBean} to {@link TabIndicator}
 *
 */
public class MenuTabAdapter extends TabIndicator.BaseTabIndicatorAdapter implements View.OnTouchListener {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Shared by all tab views; onTouch feeds it every event, and its listener reports taps for
     * whichever view was last stored in mCurrentView.
     */
    private GestureDetector mGestureDetector;
    /**
     * Number of sub-tabs, read once in the constructor; later changes to the bean's list are not
     * reflected here.
     */
    private int mCount;

    /**
     * Screen short side in pixels, the width that every width rule below divides or fills.
     */
    private int mScreenWidth;
    /**
     * 12dp of padding, added on each side of tabs that are sized to their content.
     */
    private int mDividerWidth;
    /**
     * Used only to measure titles at 14dp for width calculations; it draws nothing.
     */
    private TextPaint mTabTextPaint;

    private ViewPager mViewPager;
    protected MenuTabAdapter.OnTabClickListener mOnTabClickListener;
    private MenuTabAdapter.OnTabDoubleClickListener mDoubleClickListener;

    /**
     * The three lists are filled by getView and read by setItemStatus at the selected position, so
     * each must hold an entry for every position that gets selected.
     */
    private List<TextView> mTabs = new ArrayList<>();
    private List<ImageView> mTabImages = new ArrayList<>();
    private List<View> rootViews = new ArrayList<>();

    /**
     * Set in onTouch before the detector runs, so the click handlers can read this view's position
     * tag.
     */
    protected View mCurrentView;
    protected TabBean tabBean;

    /**
     * Stays -1 until the first selectCurrentItem call, so the first selection has no previous tab
     * to restyle.
     */
    private int nowSelect = -1;

    private boolean smoothScroll = true;//viewpage选中是否需要有动画


    /**
     * tabBean and its sub-tab list must be non-null here, because the list size is read
     * immediately.
     */
    public MenuTabAdapter(Context context, TabBean tabBean) {
        this.mContext = context;
        this.tabBean = tabBean;
        mGestureDetector = new GestureDetector(mContext, new TabGestureListener());
        mLayoutInflater = LayoutInflater.from(context);
        mCount = tabBean.getSubTab().size();

        mScreenWidth = MiscUtils.getScreenShortSide();
        mDividerWidth = MiscUtils.dpToPx(12);
        mTabTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTabTextPaint.setTextSize(MiscUtils.dpToPx(14));
    }

    /**
     * 是否设置动画
     *
     * @param smoothScroll true 时切换有动画
     */
    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public void setOnTabClickListener(MenuTabAdapter.OnTabClickListener onTabClickListener) {
        mOnTabClickListener = onTabClickListener;
    }

    public void setOnTabDoubleClickListener(MenuTabAdapter.OnTabDoubleClickListener onTabDoubleClickListener) {
        mDoubleClickListener = onTabDoubleClickListener;
    }

    @Override
    public int getCursorWidth(int index) {
        // Image tabs with a nonzero width-to-height ratio get a cursor as wide as the image drawn
        // 40dp high, e.g. ratio 2.5 at 3x density gives 2.5 * 120 = 300px; every other tab uses
        // its measured title width.
        return tabBean != null && tabBean.getSubTab() != null && tabBean.getSubTab().size() > index && tabBean.getSubTab().get(index).getShow_type() == 1 && tabBean.getSubTab().get(index).getWh_ratio() != 0 ? (int) (tabBean.getSubTab().get(index).getWh_ratio() * MiscUtils.dpToPx(40)) : getTabTextWidth(index);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public int getItemHeight() {
        // High type 1 makes tabs 60dp tall; any other value gives 40dp.
        return tabBean.getHighType() == 1 ? MiscUtils.dpToPx(60) : MiscUtils.dpToPx(40);
    }

    @Override
    public int getItemWidth(int position) {

        // Text and image tabs share the screen equally when there are 2 to 5 tabs and fill it when
        // there are fewer than 2, while more than 5 tabs are sized to their content plus 12dp on
        // each side.
        if (tabBean.getSubTab().get(position).getShow_type() == 2) {
            //文字
            if (isA2()) {
                // Text tabs fall back to content width whenever isA2 finds the titles too wide for
                // an equal split, even with only 2 to 5 tabs.
                return getTabTextWidth(position) + mDividerWidth * 2;
            } else if (mCount >= 2 && mCount <= 5) {//数量为2到5时平分屏幕
                return mScreenWidth / mCount;
            } else if (mCount > 5) {//数量大于5时按照内容宽度显示
                return getTabTextWidth(position) + mDividerWidth * 2;
            } else {//数量小于2时占满屏幕
                return mScreenWidth;
            }
        } else if (tabBean.getSubTab().get(position).getShow_type() == 1) {
            //图片
            if (mCount >= 2 && mCount <= 5) {//数量为2到5时平分屏幕
                return mScreenWidth / mCount;
            } else if (mCount > 5) {
                // Image tabs beyond five take the image width at 40dp height plus padding, or the
                // title width plus padding when no ratio is given.
                return tabBean.getSubTab().get(position).getWh_ratio() != 0 ? (int) (mDividerWidth * 2 + tabBean.getSubTab().get(position).getWh_ratio() * MiscUtils.dpToPx(40)) : getTabTextWidth(position) + mDividerWidth * 2;
            } else {
                return mScreenWidth;
            }
        } else {
            // Type 3 and unknown types start at 68dp and are stretched to an equal share only if
            // all tabs together stay narrower than the screen, e.g. at 3x density 68dp is 204px,
            // so on a 1080px screen 4 tabs (816px) get 270px each while 6 tabs (1224px) keep
            // 204px; the mCount > 0 check keeps the division from running with zero tabs.
            int itemWitch = MiscUtils.dpToPx(68);
            if (mCount > 0 && (mCount * itemWitch < mScreenWidth)) {
                return mScreenWidth / mCount;
            } else {
                return itemWitch;
            }
        }

    }

    /**
     * Returns true as soon as one title is at least as wide as an equal share of the screen, or
     * the running total of title widths reaches the screen width, e.g. 4 tabs on 1080px give a
     * 270px share, so titles of 200px and 300px stop at the second. Every sub-tab's title is
     * measured, whatever its show type. With no sub-tabs the loop never runs, so the division by
     * mCount is not reached and the result is false.
     */
    public boolean isA2() {
        int sum = 0;
        for (MenuItemBean entity : tabBean.getSubTab()) {
            int textWidth = (int) mTabTextPaint.measureText(entity.getTitle());
            if (textWidth >= mScreenWidth / mCount || (sum += textWidth) >= mScreenWidth) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getTabTextWidth(int position) {
        // Bare title width at 14dp, without the divider padding.
        return (int) mTabTextPaint.measureText(tabBean.getSubTab().get(position).getTitle());
    }

    @Override
    public void selectCurrentItem(int position) {

        // The old tab is restyled as unselected before the new one is selected, so selecting the
        // same position twice still leaves it selected.
        if (nowSelect != -1) {
            setItemStatus(nowSelect, false);
        }
        setItemStatus(position, true);
        nowSelect = position;

    }

    private void setItemStatus(int position, boolean selected) {

        MenuItemBean entity = tabBean.getSubTab().get(position);

        // Type 1 restyles only the image, type 2 only the text and type 3 both; any other type
        // gets only its background changed below.
        switch (entity.getShow_type()) {
            case 1:
                setImageTab(mTabImages.get(position), selected, entity);
                break;
            case 2:
                setTextColor(mTabs.get(position), selected, entity);
                break;
            case 3:
                setTextColor(mTabs.get(position), selected, entity);
                setImageIcon(mTabImages.get(position), selected, entity);
                break;
        }
        setBackgroudColor(rootViews.get(position), selected, entity);
    }

    @Override
    public View getView(int position) {
        View view = mLayoutInflater.inflate(R.layout.tab_indicator_item, null);
        TextView text_Tab = (TextView) view.findViewById(R.id.tab_indicator_text);
        ImageViewWithText img_Tab = (ImageViewWithText) view.findViewById(R.id.tab_indicator_pic_only);
        RelativeLayout rl_Tab = (RelativeLayout) view.findViewById(R.id.tab_indicator_ll);
        ImageView img_Tab_Pic = (ImageView) view.findViewById(R.id.tab_indicator_pic);
        TextView text_Tab_Pic = (TextView) view.findViewById(R.id.tab_indicator_pic_text);
        MenuItemBean itemBean = tabBean.getSubTab().get(position);

        // Only the child that matches the show type is made visible; the other children keep the
        // visibility the layout gives them.
        switch (itemBean.getShow_type()) {
            case 1:
                img_Tab.setVisibility(View.VISIBLE);
                setLayoutParams(img_Tab, position);
                setImageTab(img_Tab, false, itemBean);
                // Inserting at position keeps mTabImages and mTabs aligned with tab indices, and
                // every branch adds one entry to each list so that this holds for every type.
                mTabImages.add(position, img_Tab);
                mTabs.add(position, text_Tab);
                break;
            case 2:
                text_Tab.setVisibility(View.VISIBLE);
                text_Tab.setText(itemBean.getTitle());
                setTextColor(text_Tab, false, itemBean);
                setLayoutParams(text_Tab, position);
                mTabImages.add(position, img_Tab);
                mTabs.add(position, text_Tab);
                break;
            case 3:
                img_Tab_Pic.setScaleType(ImageView.ScaleType.FIT_XY);
                rl_Tab.setVisibility(View.VISIBLE);
                text_Tab_Pic.setText(itemBean.getTitle());
                setImageIcon(img_Tab_Pic, false, itemBean);
                setTextColor(text_Tab_Pic, false, itemBean);
                setLayoutParams(rl_Tab, position);
                mTabImages.add(position, img_Tab_Pic);
                mTabs.add(position, text_Tab_Pic);
                break;
            default:
                // Unknown types still get entries, so later positions keep their index in both
                // lists.
                mTabImages.add(position, img_Tab);
                mTabs.add(position, text_Tab);
                break;
        }
        setBackgroudColor(view, false, itemBean);
        // rootViews is appended rather than inserted by position, so its indices match tab
        // positions only when getView is called in order from 0.
        rootViews.add(view);
        // singleClick and doubleClick read this tag to report which tab was touched.
        view.setTag(position);
        view.setOnTouchListener(this);
        return view;
    }

    private void setLayoutParams(View view, int index) {
        // The cast requires the view's parent in tab_indicator_item to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = getItemWidth(index);
        layoutParams.height = getItemHeight();
        view.setLayoutParams(layoutParams);
    }

    private void setBackgroudColor(View view, boolean selected, MenuItemBean itemBean) {
        // A missing or unparsable color falls back to 0xFFFFFF, which has no alpha bits and so
        // draws transparent.
        int color = selected ? parseColor(itemBean.getAct_bg_color(), 0xFFFFFF) : parseColor(itemBean.getBg_color(), 0xFFFFFF);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    private void setTextColor(TextView textView, boolean selected, MenuItemBean itemBean) {
        // This uses the same fallback pair that setImageTab uses here and that
        // TextIndicatorAdapter uses for selected and normal text.
        int color = selected ? parseColor(itemBean.getAct_color(), 0xFFFF464E) : parseColor(itemBean.getColor(), 0xFF333333);
        if (textView != null) {
            textView.setTextColor(color);
        }

    }

    private void setImageIcon(final ImageView imageView, boolean selected, MenuItemBean itemBean) {
        // Selected tabs load act_icon and other tabs load bg_icon; an empty URL leaves the current
        // image unchanged.
        final String iconUrl = selected ? itemBean.getAct_icon() : itemBean.getBg_icon();
        if (imageView != null && !TextUtils.isEmpty(iconUrl)) {
            // The bitmap is set only when loading completes; nothing is shown or cleared while it
            // loads.
            GlideImageManager.getInstance().loadBitmap(mContext, iconUrl, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    Bitmap bitmap = (Bitmap) resource;
                    showBitmap(bitmap, glideAnimation);
                }

                public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        }
    }

    private void setImageTab(final ImageView imageView, boolean selected, MenuItemBean itemBean) {
        final String iconUrl = selected ? itemBean.getAct_icon() : itemBean.getBg_icon();
        int textColor = selected ? parseColor(itemBean.getAct_color(), 0xFFFF464E) : parseColor(itemBean.getColor(), 0xFF333333);
        // The title is drawn as text only while the view has no drawable, so it labels the tab
        // until the first image arrives and is not drawn again over a loaded image.
        if (imageView instanceof ImageViewWithText && ((ImageViewWithText) imageView).getDrawable() == null) {//添加文字
            ((ImageViewWithText) imageView).showText(itemBean.getTitle(), textColor);
        }

        if (imageView != null && !TextUtils.isEmpty(iconUrl)) {
            // GIF URLs go to GifManager for an animated drawable; all other URLs load as a still
            // bitmap.
            if (!checkUrlIsGif(iconUrl)) {
                GlideImageManager.getInstance().loadBitmap(mContext, iconUrl, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Bitmap bitmap = (Bitmap) resource;
                        showBitmap(bitmap, glideAnimation);
                    }

                    public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Only an ImageViewWithText receives the bitmap, and its text label is
                        // hidden at the same moment.
                        if (imageView instanceof ImageViewWithText) {
                            ((ImageViewWithText) imageView).hideText();
                            ((ImageViewWithText) imageView).setImageBitmap(bitmap);
                        }
                    }
                });
            } else {
                GifManager.getInstance().loadGifAsync(imageView, iconUrl, new GifManager.GifLoadListener() {
                    @Override
                    public void onLoaded(final ImageView imageView, final GifDrawable drawable) {
                        if (imageView instanceof ImageViewWithText) {
                            ((ImageViewWithText) imageView).hideText();
                        }
                        imageView.setImageDrawable(drawable);
                        // The GIF drawable is started after it is set, so the animation plays.
                        drawable.start();
                    }
                });
            }
        }
    }

    public static boolean checkUrlIsGif(String urlStr) {
        // The suffix check is case-sensitive, so ".GIF", or a URL with a query string after the
        // extension, takes the still-bitmap path.
        return !TextUtils.isEmpty(urlStr) && urlStr.endsWith(".gif");
    }

    /**
     * Strings that start with # go to Color.parseColor. Otherwise the first two characters are
     * dropped and the rest is read as hex, and an 8-character input also gets full alpha, e.g.
     * "0xFF8800" gives 0xFF8800 | 0xFF000000 = 0xFFFF8800, while "0x80FF8800" keeps its own alpha
     * 0x80. Null, short or malformed input throws inside the try and returns defaultColor.
     */
    public static int parseColor(String color, int defaultColor) {
        try {
            if (color.startsWith("#")) {
                return Color.parseColor(color);
            } else {//服务端传入颜色值没有#
                int resultColor = (int) Long.parseLong(color.substring(2), 16);
                return color.length() == 8 ? resultColor | 0xFF000000 : resultColor;
            }

        } catch (Exception e) {
            return defaultColor;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //交给手势检测区分单击和双击
        mCurrentView = v;
        mGestureDetector.onTouchEvent(event);
        // Returning true consumes every event, so the detector sees the whole gesture, including
        // the second tap of a double tap.
        return true;
    }

    protected void doubleClick() {
        if (mDoubleClickListener != null) {
            // Nothing happens without a listener; the position comes from the tag set in getView.
            int position = (Integer) mCurrentView.getTag();
            mDoubleClickListener.onTabDoubleClick(position);
        }
    }

    protected void singleClick() {
        int position = (Integer) mCurrentView.getTag();
        if (mViewPager != null) {
            // The pager moves first, and the click listener is told afterwards.
            mViewPager.setCurrentItem(position, smoothScroll);
        }
        if (mOnTabClickListener != null) {
            mOnTabClickListener.onTabClick(position);
        }
    }

    /**
     * 同时支持双击和单击事件
     */
    private class TabGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * onSingleTapUp fires when the first tap is released, without waiting to see whether a
         * second tap follows, so a double tap calls singleClick before doubleClick.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            singleClick();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            doubleClick();
            return true;
        }

    }

    /**
     * TabIndicator 单击监听
     */
    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    /**
     * TabIndicator 双击监听
     */
    public interface OnTabDoubleClickListener {
        void onTabDoubleClick(int position);
    }

    /**
     * Tab row "more" button: the owner opens the panel of all tabs.
     */
    public interface OnIndicatorListener {
        void onMoreViewClick();
    }
}
