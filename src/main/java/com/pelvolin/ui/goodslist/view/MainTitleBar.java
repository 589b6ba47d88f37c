/*
 * Builds a 48dp title bar in code and fills it either from a menu bean or from direct calls. init
 * pins a left area and a right area to the edges and stretches a center area between them. The
 * center area holds the text title, the picture title, the search box and the tab indicator, and
 * each filler method shows one of these and hides the others. setTitleBarData picks the center by
 * priority: several sub menus, then a search jump url, then a top icon, then text, and then binds
 * the side icons. setTitleBarColor and setTitltBarAlpha share titleBarColor, so an alpha fade
 * works on the last colour set.
 */
package com.pelvolin.ui.goodslist.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.bean.MenuItemBean;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.ib.view.Indicator;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.util.DisplayUtils;

import java.util.List;

/**
 * The title bar of the main screen's tabs and of the category lists: back button, the left and
 * right icons of the menu, a search box, and in the middle the title (text or picture) or, for a
 * menu with sub menus, a tab row whose clicks go to the indicator click listener. The bar's
 * colour can fade in (alpha 0 to 255) as a page scrolls.
 */
public class MainTitleBar extends RelativeLayout {

    private LinearLayout leftArea;
    private ImageView backButton;
    private ImageView leftIcon;
    private LinearLayout centerArea;
    private TextView centerText;
    private ImageView centerIcon;
    private TextView searchBox;
    private Indicator indicator;
    private LinearLayout rightArea;
    private ImageView rightIcon;
    private ImageView moreButton;
    private View bottomLine;

    /**
     * Set by setIndicatorClickListener and read only when a tab is clicked, so it can be set
     * before or after setTitleBarData. It hears only clicks on a tab other than the current one.
     */
    private Indicator.OnIndicatorClickListener indicatorClickListener;
    private boolean pelvolin;
    /**
     * Full background colour; setTitltBarAlpha scales its alpha, so this field must keep the
     * unfaded colour, not the faded one.
     */
    private int titleBarColor = Color.WHITE;
    /**
     * Both constructors call init, and init is public, so this flag keeps a second call from
     * adding a second set of child views.
     */
    private boolean initialized;

    public MainTitleBar(Context context) {
        super(context);
        init();
    }

    public MainTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /** Builds the bar's views once. */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        Context context = getContext();
        // Pixel sizes from dp: bar height 48, icon 24, side padding 12. The height is reused for
        // the side areas, the center area, the indicator and the bottom line's offset.
        int height = DisplayUtils.dp2px(48);
        int iconSize = DisplayUtils.dp2px(24);
        int pad = DisplayUtils.dp2px(12);
        setMinimumHeight(height);

        leftArea = new LinearLayout(context);
        // Ids are needed because the center area's RIGHT_OF and LEFT_OF rules below find the two
        // side areas by id.
        leftArea.setId(View.generateViewId());
        leftArea.setGravity(Gravity.CENTER_VERTICAL);
        leftArea.setPadding(pad, 0, pad, 0);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        backButton.setVisibility(GONE);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap goes back only when the bar's context is an Activity; in any other context
                // the tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        leftArea.addView(backButton, new LinearLayout.LayoutParams(iconSize, iconSize));
        leftIcon = new ImageView(context);
        leftIcon.setVisibility(GONE);
        leftArea.addView(leftIcon, new LinearLayout.LayoutParams(iconSize, iconSize));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(leftArea, lp);

        rightArea = new LinearLayout(context);
        rightArea.setId(View.generateViewId());
        rightArea.setGravity(Gravity.CENTER_VERTICAL);
        rightArea.setPadding(pad, 0, pad, 0);
        rightIcon = new ImageView(context);
        rightIcon.setVisibility(GONE);
        rightArea.addView(rightIcon, new LinearLayout.LayoutParams(iconSize, iconSize));
        moreButton = new ImageView(context);
        moreButton.setImageResource(android.R.drawable.ic_menu_more);
        moreButton.setVisibility(GONE);
        rightArea.addView(moreButton, new LinearLayout.LayoutParams(iconSize, iconSize));
        LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        rp.addRule(ALIGN_PARENT_RIGHT);
        addView(rightArea, rp);

        centerArea = new LinearLayout(context);
        centerArea.setGravity(Gravity.CENTER);
        centerText = new TextView(context);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        centerText.setTextColor(0xff333333);
        centerText.setSingleLine(true);
        centerText.setEllipsize(TextUtils.TruncateAt.END);
        centerArea.addView(centerText);
        centerIcon = new ImageView(context);
        centerIcon.setVisibility(GONE);
        centerArea.addView(centerIcon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(30)));
        searchBox = new TextView(context);
        searchBox.setVisibility(GONE);
        searchBox.setGravity(Gravity.CENTER_VERTICAL);
        searchBox.setPadding(pad, 0, pad, 0);
        searchBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        searchBox.setBackgroundColor(0xfff5f5f5);
        // Zero width with weight 1 lets the search box take all the width the center area has
        // left.
        centerArea.addView(searchBox, new LinearLayout.LayoutParams(0, DisplayUtils.dp2px(30), 1));
        indicator = new Indicator(context);
        indicator.setVisibility(GONE);
        centerArea.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        // The center spans only the space between the two side areas, so a long title is cut with
        // an ellipsis instead of running under the icons.
        LayoutParams cp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        cp.addRule(RIGHT_OF, leftArea.getId());
        cp.addRule(LEFT_OF, rightArea.getId());
        addView(centerArea, cp);

        bottomLine = new View(context);
        bottomLine.setBackgroundColor(0xffebebeb);
        LayoutParams bp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        // A 1px line with a top margin of height minus one sits on the bar's last pixel row
        // without needing a bottom alignment rule.
        bp.topMargin = height - 1;
        addView(bottomLine, bp);
        setBackgroundColor(titleBarColor);
    }

    /** Bars shown inside a screen opened from another app part get a back button. */
    public void setPelvolin(boolean pelvolin) {
        this.pelvolin = pelvolin;
    }

    public boolean isPelvolin() {
        return pelvolin;
    }

    public void showBackButton() {
        backButton.setVisibility(VISIBLE);
    }

    public void setNavVisible(boolean visible) {
        backButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showMoreButton() {
        moreButton.setVisibility(VISIBLE);
    }

    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIndicatorClickListener(Indicator.OnIndicatorClickListener listener) {
        this.indicatorClickListener = listener;
    }

    public String getCenterText() {
        return centerText.getText().toString();
    }

    /**
     * Switches the center to text mode by hiding the picture, indicator and search box. 0xff333333
     * is passed as the default colour for parseColorOrDefault.
     */
    public void setCenterText(String text, String color) {
        centerIcon.setVisibility(GONE);
        indicator.setVisibility(GONE);
        searchBox.setVisibility(GONE);
        centerText.setVisibility(VISIBLE);
        centerText.setText(text);
        centerText.setTextColor(GoodsListUtils.parseColorOrDefault(color, 0xff333333));
    }

    /** The title as a picture; without one (or showTextOnFail) the text. */
    public void loadTopIcon(String url, String title, String color, boolean showTextOnFail) {
        if (TextUtils.isEmpty(url)) {
            setCenterText(title, color);
            return;
        }
        centerText.setVisibility(GONE);
        // The hidden text keeps the title only when showTextOnFail is true, so getCenterText still
        // returns it while the picture shows; otherwise the text is cleared.
        centerText.setText(showTextOnFail ? title : "");
        centerIcon.setVisibility(VISIBLE);
        GlideImageManager.getInstance().loadImage(getContext(), url, 0, centerIcon);
    }

    /** The search icon at the right; null shows the plain search icon. */
    public void setRightImageSearch(String url) {
        // The icon is made visible before its image is chosen; an empty url uses the platform
        // search drawable.
        rightIcon.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(url)) {
            rightIcon.setImageResource(android.R.drawable.ic_menu_search);
        } else {
            GlideImageManager.getInstance().loadImage(getContext(), url, 0, rightIcon);
        }
    }

    /**
     * Fills the bar from a menu: its sub menus as tabs (when there are several), else its top
     * picture or text, its search box, and its left and right icons with their links.
     */
    public void setTitleBarData(final MenuItemBean menu) {
        // A null menu leaves the whole bar as it was, side icons included.
        if (menu == null) {
            return;
        }
        final List<MenuItemBean> subMenus = menu.getSubmenu();
        // Tabs need two or more sub menus. A list with one entry falls through to the search, icon
        // or text cases, as an empty list does.
        if (subMenus != null && subMenus.size() > 1) {
            centerText.setVisibility(GONE);
            centerIcon.setVisibility(GONE);
            searchBox.setVisibility(GONE);
            indicator.setVisibility(VISIBLE);
            indicator.setAdapter(new Indicator.BaseIndicatorAdapter() {
                @Override
                public int getCount() {
                    return subMenus.size();
                }

                @Override
                public View createView(int position) {
                    TextView tab = new TextView(getContext());
                    tab.setGravity(Gravity.CENTER);
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tab.setText(subMenus.get(position).getTitle());
                    // Each tab starts in its sub menu's own color, with 0xff333333 as the default.
                    tab.setTextColor(GoodsListUtils.parseColorOrDefault(subMenus.get(position).getColor(), 0xff333333));
                    return tab;
                }

                @Override
                public void onTabChanged(int position, View newView, View oldView) {
                    super.onTabChanged(position, newView, oldView);
                    // The old tab goes back to its normal color only when its index can be read
                    // from its tag. With index -1 it keeps the active color.
                    int old = indexOf(oldView);
                    if (oldView instanceof TextView && old >= 0) {
                        ((TextView) oldView).setTextColor(GoodsListUtils.parseColorOrDefault(subMenus.get(old).getColor(), 0xff333333));
                    }
                    if (newView instanceof TextView) {
                        ((TextView) newView).setTextColor(GoodsListUtils.parseColorOrDefault(subMenus.get(position).getAct_color(), 0xffff464e));
                    }
                }

                // Reads a tab's index from its view tag; a view without an Integer tag gives -1.
                private int indexOf(View view) {
                    return view.getTag() instanceof Integer ? (Integer) view.getTag() : -1;
                }
            }, 0);
            indicator.setOnItemViewClickListener(new Indicator.OnItemViewClickListener() {
                @Override
                public void onItemViewClick(int index, int nowIndex) {
                    // A tap on the current tab does nothing and the listener is not told.
                    // Otherwise the indicator moves first, with animation flag true, and then the
                    // listener gets the tapped index and the previous one.
                    if (index == nowIndex) {
                        return;
                    }
                    indicator.setCurrentItem(index, true);
                    if (indicatorClickListener != null) {
                        indicatorClickListener.onIndicatorClick(index, nowIndex);
                    }
                }
            });
        } else if (menu.getSearch_info() != null && !TextUtils.isEmpty(menu.getSearch_info().getJump_url())) {
            final MenuItemBean.SearchItemBean search = menu.getSearch_info();
            indicator.setVisibility(GONE);
            centerText.setVisibility(GONE);
            searchBox.setVisibility(VISIBLE);
            searchBox.setText(search.getKeyword());
            // The keyword is shown in text_color, with 0xff999999 as the default; a tap opens the
            // search's jump url.
            searchBox.setTextColor(GoodsListUtils.parseColorOrDefault(search.getText_color(), 0xff999999));
            searchBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Controller.jumpByUrl(search.getJump_url());
                }
            });
        } else if (!TextUtils.isEmpty(menu.getTop_icon())) {
            // showTextOnFail is true here, so the center text keeps top_text behind the picture.
            loadTopIcon(menu.getTop_icon(), menu.getTop_text(), menu.getTop_text_color(), true);
        } else {
            // The text falls back from top_text to the menu's title; for example, empty top_text
            // and title "Home" shows "Home".
            setCenterText(TextUtils.isEmpty(menu.getTop_text()) ? menu.getTitle() : menu.getTop_text(), menu.getTop_text_color());
        }
        // Side icons are bound after any center case. bindIcon returns early when the item or its
        // picture is missing, so an icon shown by an earlier call stays as it was.
        bindIcon(leftIcon, menu.getLeft_location());
        bindIcon(rightIcon, menu.getRight_location());
    }

    /**
     * Shows the icon only for an item with a picture. A tap first sends the item's tracking event
     * with its json and then opens its url.
     */
    private void bindIcon(ImageView icon, final MenuItemBean.TopItemBean item) {
        if (item == null || TextUtils.isEmpty(item.getPic())) {
            return;
        }
        icon.setVisibility(VISIBLE);
        GlideImageManager.getInstance().loadImage(getContext(), item.getPic(), 0, icon);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhugeManager.trackEventWithJson(item.getZg_event(), item.getZg_json());
                Controller.jumpByUrl(item.getUrl());
            }
        });
    }

    /**
     * Stores the full colour and shows it unfaded; a later setTitltBarAlpha call scales this
     * colour's own alpha.
     */
    public void setTitleBarColor(int color) {
        this.titleBarColor = color;
        setBackgroundColor(color);
    }

    /** 0 (clear) to 255 (the full title colour); the contents stay opaque. */
    public void setTitltBarAlpha(int alpha) {
        // The alpha is clamped to 0..255 and multiplied into the colour's own alpha with integer
        // division. For example, an opaque white colour at alpha 128 gives 255*128/255 = 128. A
        // colour with alpha 0x80 at alpha 255 stays 128.
        alpha = Math.max(0, Math.min(255, alpha));
        setBackgroundColor(Color.argb(Color.alpha(titleBarColor) * alpha / 255,
                Color.red(titleBarColor), Color.green(titleBarColor), Color.blue(titleBarColor)));
        // Only the background and the bottom line fade. The line's view alpha follows the same
        // fraction, for example 128 gives about 0.5, and the icons and text keep full opacity.
        bottomLine.setAlpha(alpha / 255f);
    }
}
