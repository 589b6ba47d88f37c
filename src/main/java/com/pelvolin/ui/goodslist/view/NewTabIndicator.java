/*
 * Tab strip that draws a menu's sub-tabs in a looping cover-flow list and passes selection changes
 * on to one outside listener. setData reads colors and the cursor flag from the tab bean, hides
 * the strip for a single tab, and installs a new adapter. That adapter repeats the tab list many
 * times so the strip can be swiped round, maps each repeated position back to a tab by remainder,
 * and builds each cell as either an icon or a title. Cells are sized from the tab's show type, and
 * the selected title cell also sets the width of the shared cursor view.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.TabBean;
import com.base.image.imageLoader.GifManager;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.ImageViewWithText;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.adapter.CoverFlowAdapter;
import com.pelvolin.ui.goodsdetail.view.CycleTabIndicator;
import com.pelvolin.ui.goodsdetail.view.FancyCoverFlow;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 循环标签指示器
 */
public class NewTabIndicator extends FrameLayout implements AdapterView.OnItemSelectedListener{
    
    private CycleTabIndicator tabIndicator;
    
    /**
     * Menu data read by setData and by the adapter for every cell; setData has to run before the
     * adapter is asked for counts or items.
     */
    private TabBean tabBean;
    private AdapterView.OnItemSelectedListener itemSelectedListener;
    private View cursorView;
    private TabIndicatorAdapter adapter;

    public NewTabIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewTabIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated straight into this layout, so the indicator and cursor become children of this
        // view.
        View mainView = View.inflate(context, R.layout.main_indicator_layout, this);

        tabIndicator = (CycleTabIndicator) mainView.findViewById(R.id.mList_tab_indicator);
        cursorView = mainView.findViewById(R.id.cycle_indicator_cursor);
        tabIndicator.setCallbackDuringFling(false);

        tabIndicator.setOnItemSelectedListener(this);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setData(TabBean tabBean) {
        this.tabBean = tabBean;
        // Empty color strings keep the colors the layout already has.
        if (!TextUtils.isEmpty(this.tabBean.getMenuBean().getMenu_bg_color())) {
            tabIndicator.setBackgroundColor(MiscUtils.toColor(this.tabBean.getMenuBean().getMenu_bg_color()));
        }
        if (!TextUtils.isEmpty(this.tabBean.getMenuBean().getCursor_color())) {
            cursorView.setBackgroundColor(MiscUtils.toColor(this.tabBean.getMenuBean().getCursor_color()));
        }
        // The cursor is only ever made visible here; a false flag leaves its current visibility.
        if(tabBean.showCursorVisi()){
            cursorView.setVisibility(VISIBLE);
        }
        // A single tab hides the whole indicator, and more than one tab shows it again.
        if (this.tabBean.getSubTab().size() == 1) {
            setVisibility(GONE);
        } else {
            // An empty tab list also lands here and shows the strip.
            setVisibility(VISIBLE);
        }

        // A fresh adapter is made on each call and kept in the adapter field.
        tabIndicator.setAdapter(adapter = new TabIndicatorAdapter());
    }

    public void setSelection(int position) {
        tabIndicator.setSelection(position);
    }

    public int getSelectedItemPosition() {
        return tabIndicator.getSelectedItemPosition();
    }

    public class TabIndicatorAdapter extends CoverFlowAdapter {

        private SparseArray<ViewGroup> viewCache = new SparseArray<>();
        /**
         * Title paints at the 14 and 16 dp sizes, used only to measure widths.
         */
        private TextPaint normalPaint, selectedPaint;

        public TabIndicatorAdapter() {
            normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            normalPaint.setTextSize(MiscUtils.dpToPx(14.0F));

            selectedPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            selectedPaint.setTextSize(MiscUtils.dpToPx(16.0F));

        }

        @Override
        public int getCount() {
            // Several tabs are repeated 200 times so the strip can loop: 3 tabs give 600
            // positions, while one or zero tabs are not repeated.
            return tabBean.getSubTab().size() > 1 ? tabBean.getSubTab().size() * 200 : tabBean.getSubTab().size();
        }

        @Override
        public Object getItem(int i) {
            return getMenuItem(i);
        }

        public MenuItemBean getMenuItem(int i) {
            // Positions wrap by remainder: with 3 tabs, position 7 maps to tab 1.
            return tabBean.getSubTab().get(i % tabBean.getSubTab().size());
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getCoverFlowItem(int i, View convertView, ViewGroup parentView) {
            // A new cell is inflated on every call.
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(NewTabIndicator.this.getContext()).inflate(R.layout.tab_indicator_item, null);
            TextView textView = (TextView) itemView.findViewById(R.id.tab_indicator_text);
            ImageViewWithText imageView = (ImageViewWithText) itemView.findViewById(R.id.tab_indicator_pic_only);

            MenuItemBean item = getMenuItem(i);

            itemView.setLayoutParams(new FancyCoverFlow.LayoutParams(computeItemWidth(item), computeItemHeight(item)));

            // A cell is drawn as selected only when its repeated position equals the indicator's
            // selected one.
            boolean selected = i == tabIndicator.getSelectedItemPosition();
            // Show type 1 is an icon cell and 2 a title cell; any other type makes neither child
            // visible here.
            switch (item.getShow_type()){
                case 1:
                    imageView.setVisibility(VISIBLE);
                    setItemSize(imageView, item);
                    loadIcon(imageView, selected, item);
                    break;
                case 2:
                    textView.setVisibility(VISIBLE);
                    textView.setText(item.getTitle());
                    applyTextColor(textView, selected, item);
                    if (selected) {
                        textView.setTextSize(16);
                        // The shared cursor takes the width of the selected title measured at 16
                        // dp.
                        ViewGroup.LayoutParams layoutParams = cursorView.getLayoutParams();
                        layoutParams.width = (int) selectedPaint.measureText(item.getTitle());
                        cursorView.setLayoutParams(layoutParams);
                    } else {
                        textView.setTextSize(14);
                    }
                    setItemSize(textView, item);
                    break;
            }
            // The background always uses the unselected colors.
            applyBackgroundColor(itemView,false, item);
            return itemView;
        }

        private void applyTextColor(TextView textView, boolean enabled, MenuItemBean item) {
            // Selected text falls back to 0xffff464e and other text to 0xff333333 when the bean's
            // color can't be parsed.
            int color = enabled ? parseColor(item.getAct_color(), 0xffff464e) : parseColor(item.getColor(), 0xff333333);
            if (textView != null) {
                textView.setTextColor(color);
            }
        }

        private void applyBackgroundColor(View view, boolean enabled, MenuItemBean item) {
            // Both fallbacks have zero alpha, so an unparsable color leaves the cell transparent.
            int color = enabled ? parseColor(item.getAct_bg_color(), 0xffffff) : parseColor(item.getBg_color(), 0xffffff);
            if (view != null) {
                view.setBackgroundColor(color);
            }
        }

        private void loadIcon(final ImageView imgView, boolean enabled, MenuItemBean item) {
            // Selected cells use the active icon and others the background icon; an empty address
            // or missing view loads nothing.
            String iconUrl = enabled ? item.getAct_icon() : item.getBg_icon();
            if (imgView != null && !TextUtils.isEmpty(iconUrl)) {
                // Addresses ending in .gif load as animated drawables that are started on arrival;
                // others load as bitmaps through Glide.
                if (iconUrl.endsWith(".gif")) {
                    GifManager.getInstance().loadGifAsync(imgView, iconUrl, new GifManager.GifLoadListener() {
                        @Override
                        public void onLoaded(ImageView imageView, GifDrawable gifDrawable) {
                            imageView.setImageDrawable(gifDrawable);
                            gifDrawable.start();
                        }
                    });
                } else {
                    GlideImageManager.getInstance().loadBitmap(NewTabIndicator.this.getContext(), iconUrl,
                            new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                            setBitmap((Bitmap) resource, glideAnimation);
                        }

                        public void setBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            imgView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }

        public int computeItemHeight(MenuItemBean item) {
            // Icon cells are 44 dp high and every other type 40 dp.
            return item.getShow_type() == 1 ? MiscUtils.dpToPx(44.0F) : MiscUtils.dpToPx(40.0F);
        }

        private int computeItemWidth(MenuItemBean item) {
            if (item.getShow_type() == 2) {
                // Title cells get 14 dp of padding on each side of the title measured at 14 dp.
                return measureTitleWidth(item) + MiscUtils.dpToPx(14.0F) * 2;
            } else if (item.getShow_type() == 1) {
                if(item.getWh_ratio() != 0){
                    // Icon cells with a ratio are that ratio times 44 dp wide plus 16 dp each
                    // side: ratio 2 gives about 88 + 32 = 120 dp.
                    return (int) (item.getWh_ratio() * MiscUtils.dpToPx(44.0F) + MiscUtils.dpToPx(16.0F) * 2);
                }
                return measureTitleWidth(item) + MiscUtils.dpToPx(16.0F) * 2;
            } else {
                // Cells of any other show type are a fixed 68 dp wide.
                return MiscUtils.dpToPx(68.0F);
            }
        }

        private int measureTitleWidth(MenuItemBean item) {
            return (int) normalPaint.measureText(item.getTitle());
        }

        private void setItemSize(View view, MenuItemBean item) {
            // The cast needs the child to carry FrameLayout params, which it has when its parent
            // in the item layout is a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = computeItemWidth(item);
            layoutParams.height = computeItemHeight(item);
            view.setLayoutParams(layoutParams);
        }

        public int parseColor(String colorStr, int defaultColor) {
            int color = defaultColor;
            try {
                // Strings starting with # go to the platform parser.
                if (colorStr.startsWith("#")) {
                    color = Color.parseColor(colorStr);
                } else {
                    // Other strings drop their first two characters and are read as hex; a length
                    // of 8 leaves six hex digits, so full alpha is added: 0x33AA55 becomes
                    // 0xff33aa55.
                    color = (int) Long.parseLong(colorStr.substring(2), 16);
                    if (colorStr.length() == 8) {
                        color |= 0xff000000;
                    }
                }
            } catch (Exception e) {
                // Null, too short or malformed strings end here and give the fallback.
                color = defaultColor;
            }

            return color;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // With no outside listener set, selection changes are dropped.
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(adapterView, view, i, l);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        if (itemSelectedListener != null) {
            itemSelectedListener.onNothingSelected(adapterView);
        }
    }
}
