/*
 * Builds a grid of navigation entries from a BlockGBean, either one row of up to five items or two
 * rows, each item an image with optional text and a red dot. setData colours the background when
 * dividers are on, then one of the two builders sets columnCount and adds horizontal rows of items
 * made by createItemView; one-pixel margins from setItemMargins leave gaps through which that
 * background shows as lines. Clicking an item logs statistics events, hides its red dot, stores a
 * click time per bd_id in UserPrefs and jumps to its URL. The stored time is read back when items
 * are built, so the dot shows again only when SystemNoticeHelper reports a new day.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.BlockGBean;
import com.pelvolin.ui.goodslist.bean.BlockGChildBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.helper.SystemNoticeHelper;

/**
 * 导航view
 */
public class GPositionView extends LinearLayout {

    /**
     * Divides the screen's short side to size large pictures; each builder overwrites it before
     * creating items.
     */
    private int columnCount = 5; // 多少列

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the BlockGChildBean set in createItemView, so every click carries its own
            // item's data.
            BlockGChildBean gBean = (BlockGChildBean) v.getTag();
            StatistFacade.logTimedEventWithTag(gBean.activityname, gBean.server_jsonstr, gBean.x_record);
            ZhugeManager.trackEventWithJson(gBean.zg_event, gBean.zg_json);

            ImageView redDotView = (ImageView) v.findViewById(R.id.red_point);
            if ("1".equals(gBean.is_red)) {
                if (redDotView.isShown()) {
                    redDotView.setVisibility(View.GONE);
                }
                // A time is written only when none is stored yet or the stored one counts as a new
                // day, so repeated clicks within one day keep the first time.
                String recordTime = UserPrefs.getInstance(AppEngine.getApplication()).getGoodsPositionRedDot(gBean.bd_id);
                if (TextUtils.isEmpty(recordTime)) {
                    UserPrefs.getInstance(AppEngine.getApplication()).setGoodsPositionRedDot(gBean.bd_id, String.valueOf(System.currentTimeMillis()));
                } else {
                    // A stored value that is not a number makes Long.valueOf throw
                    // NumberFormatException, which is ignored and leaves the old value in place.
                    try {
                        boolean isNewDay = SystemNoticeHelper.isNewDay(Long.valueOf(recordTime));
                        if (isNewDay) {
                            UserPrefs.getInstance(AppEngine.getApplication()).setGoodsPositionRedDot(gBean.bd_id, String.valueOf(System.currentTimeMillis()));
                        }
                    } catch (Exception e) {

                    }
                }
            }

            if (!TextUtils.isEmpty(gBean.jump_url)) {
                Controller.jumpByUrl(gBean.jump_url);
            }
        }
    };

    public GPositionView(Context context) {
        super(context);
        initView();
    }

    public GPositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GPositionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
    }

    private View createItemView(BlockGChildBean bean, boolean isLargePic, float height) {
        View itemLayout = inflate(getContext(), R.layout.g_postion_view, null);

        // Zero width with weight 1 gives every item in a row an equal share of the row's width.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;

        View convertView = itemLayout;

        TextView textView = (TextView) convertView.findViewById(R.id.g_position_text);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.g_position_pic);
        ImageView redDot = (ImageView) convertView.findViewById(R.id.red_point);

        String recordTime = UserPrefs.getInstance(getContext()).getGoodsPositionRedDot(bean.bd_id);

        // 处理红点
        if ("1".equals(bean.is_red)) {
            // With is_red "1" the dot shows when no click was recorded or the recorded time counts
            // as a new day, and a stored value that fails to parse hides it; other is_red values
            // leave the dot as the layout inflates it.
            if (TextUtils.isEmpty(recordTime)) {
                redDot.setVisibility(View.VISIBLE);
            } else {
                try {
                    boolean isNewDay = SystemNoticeHelper.isNewDay(Long.valueOf(Long.parseLong(recordTime)));
                    if (isNewDay) {
                        redDot.setVisibility(View.VISIBLE);
                    } else {
                        redDot.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    redDot.setVisibility(View.GONE);
                }
            }
        }

        // isLargePic is true when the block's type is 1.
        if (isLargePic) {
            textView.setVisibility(GONE);
            int screenShortSide = MiscUtils.getScreenShortSide();
            // Example: a 1080 px short side with 5 columns gives width 216; with bean.height 1.2
            // the image is 216 / 1.2 = 180 px tall, so height acts as a width-to-height ratio.
            int width = screenShortSide / columnCount;
            int italHeight = (int) (width / height);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

            lp.width = width;
            lp.height = italHeight;
            lp.topMargin = 0;
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(lp);

            GlideImageManager.getInstance().loadImageNoAnimate(getContext(), bean.pic, 18, imageView);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
            textView.setVisibility(VISIBLE);
            textView.setText(bean.text);
            // Text items get a fixed 88 dp height and a white background, which covers the divider
            // colour except where margins leave gaps.
            params.height = MiscUtils.dpToPx(88);
            GlideImageManager.getInstance().loadImageNoAnimate(getContext(), bean.pic, 19, imageView);
        }

        convertView.setLayoutParams(params);
        convertView.setTag(bean);
        convertView.setOnClickListener(itemClickListener);

        return convertView;
    }

    private void setItemMargins(View convertView, boolean showRightLine, boolean showBottomLine) {
        // Reads back the params set in createItemView; the right line is made as this item's left
        // margin, separating it from the item before, and the bottom line as its top margin.
        LayoutParams lp = (LayoutParams) convertView.getLayoutParams();
        if (showRightLine) {
            lp.leftMargin = (int) getResources().getDimension(R.dimen.line_1px);
        }
        if (showBottomLine) {
            lp.topMargin = (int) getResources().getDimension(R.dimen.line_1px);
        }
        convertView.setLayoutParams(lp);
    }

    /**
     * 一行
     *
     * @param bean
     * @param height
     */
    private void buildSingleRowLayout(BlockGBean bean, float height) {

        // columnCount matches the number of items added below, which is at most 5.
        columnCount = Math.min(bean.gBeans.size(), 5);
        LinearLayout llRoot = new LinearLayout(getContext());
        llRoot.setOrientation(HORIZONTAL);
        addView(llRoot);

        int count = 0;

        // Items past the fifth are skipped. With an empty list no item is built, so a columnCount
        // of 0 never reaches the division in createItemView.
        for (BlockGChildBean childBean : bean.gBeans) {
            if (count >= 5) {
                break;
            }
            View itemView = createItemView(childBean, bean.type == 1, height);

            // 分割线
            if (bean.divider_enabled != 0) {
                // The first item of the row gets no left margin so the row starts flush;
                // divider_enabled 1 gives left-margin gaps, 2 top-margin gaps, 3 both.
                if (count > 0) {
                    boolean showRightLine = (bean.divider_enabled == 1 || bean.divider_enabled == 3);
                    boolean showBottomLine = (bean.divider_enabled == 2 || bean.divider_enabled == 3);
                    setItemMargins(itemView, showRightLine, showBottomLine);
                } else {
                    setItemMargins(itemView, false, (bean.divider_enabled == 2 || bean.divider_enabled == 3));
                }
            }

            llRoot.addView(itemView);
            count++;
        }
    }

    /**
     * 2排
     *
     * @param bean
     * @param height
     */
    private void buildDoubleRowLayout(BlockGBean bean, float height) {
        LinearLayout llRoot = null;
        // The first row takes size/2 items and the second the rest, so columnCount is the larger
        // row. Example: 7 items give halfSize 3, rows of 3 and 4, and columnCount 4. With one item
        // halfSize is 0, both conditions meet at count 0 and only one row is made.
        int halfSize = bean.gBeans.size() / 2;
        int count = 0;
        columnCount = bean.gBeans.size() - halfSize;

        for (BlockGChildBean childBean : bean.gBeans) {
            if (count == 0 || count == halfSize) {
                llRoot = new LinearLayout(getContext());
                llRoot.setOrientation(HORIZONTAL);
                addView(llRoot);
            }
            View itemView = createItemView(childBean, bean.type == 1, height);

            if (bean.divider_enabled != 0) {
                // In the first row the top margin follows values 2 and 3; in the second row both
                // margins follow values 1 and 3, and its first item gets only a top margin.
                if (count == 0 && count < halfSize) {
                    setItemMargins(itemView, false, (bean.divider_enabled == 2 || bean.divider_enabled == 3));
                } else if (count > 0 && count < halfSize) {
                    boolean showRightLine = (bean.divider_enabled == 1 || bean.divider_enabled == 3);
                    boolean showBottomLine = (bean.divider_enabled == 2 || bean.divider_enabled == 3);
                    setItemMargins(itemView, showRightLine, showBottomLine);
                } else if (count == halfSize) {
                    setItemMargins(itemView, false, (bean.divider_enabled == 1 || bean.divider_enabled == 3));
                } else if (count > halfSize) {
                    boolean showRightLine = (bean.divider_enabled == 1 || bean.divider_enabled == 3);
                    boolean showBottomLine = (bean.divider_enabled == 1 || bean.divider_enabled == 3);
                    setItemMargins(itemView, showRightLine, showBottomLine);
                }
            }

            llRoot.addView(itemView);

            count++;

        }
    }

    public void setData(BlockGBean bean) {
        float height = bean.height;

        // With dividers off the background is left as it is.
        if (bean.divider_enabled != 0) {
            if (TextUtils.isEmpty(bean.splitColor)) {
                setBackgroundColor(getResources().getColor(R.color.common_grey_eb));
            } else {
                setBackgroundColor(GoodsListUtils.parseColorOrDefault(bean.splitColor, getResources().getColor(R.color.common_grey_eb)));
            }
        }

        // numberType 1 builds one row and 2 builds two rows; any other value hides the whole view.
        if (bean.numberType == 1) {
            buildSingleRowLayout(bean, height);
        } else if (bean.numberType == 2) {
            buildDoubleRowLayout(bean, height);
        } else {
            setVisibility(View.GONE);
        }

    }

}
