/*
 * Lays out a title with an optional tag image before it and an optional smaller description on the
 * right, in one or two rows. Each setter stores its value and calls updateLayout, which removes
 * all rows and rebuilds them. updateLayout measures the text with a shared TextPaint against a
 * width budget taken from the screen's short edge, not from this view's measured width. The rows
 * are plain horizontal LinearLayouts built by getChildGroup, filled by the addTitleView,
 * addDescView and addTagView helpers.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.LogUtils;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class PinTuanTitleView extends LinearLayout {
    private LinearLayout titleContainer;

    /**
     * The screen's short edge in pixels, read once in initViews; a rotation or resize does not
     * update it.
     */
    private int containerWidth;//总长度
    /**
     * 14dp in pixels. It is subtracted on both sides in maxWidth and is also the description's
     * left padding.
     */
    private int leftPadding;
    private String title;
    private String desc;
    private String tagUrl;

    private TextPaint textPaint;

    public PinTuanTitleView(Context context) {
        super(context);

        initViews();
    }

    public PinTuanTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public PinTuanTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.pintuan_goods_detail_title_layout, this);
        titleContainer = (LinearLayout) findViewById(R.id.title_main_container);

        containerWidth = GoodsListUtils.getShortEdgePx();
        leftPadding = GoodsListUtils.dpToPx(14);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    }


    public void setTitle(String title) {
        this.title = title;

        updateLayout();
    }

    public void setDesc(String desc) {
        this.desc = desc;

        updateLayout();
    }

    public void setTitleAndTag(String title, String url) {
        this.title = title;
        this.tagUrl = url;

        updateLayout();
    }

    /**
     * Text widths are measured at 12dp for the description and 16dp for the title. A set tag URL
     * reserves 48dp, which matches the 42dp tag width plus its 6dp margin in addTagView. Any empty
     * or null part counts as width 0.
     */
    private void updateLayout() {
        titleContainer.removeAllViews();

        int descLength = 0;
        int titleWidth = 0;
        int icoWidth = 0;

        if (!TextUtils.isEmpty(desc)) {
            textPaint.setTextSize(GoodsListUtils.dpToPx(12));
            descLength = (int) textPaint.measureText(desc);
        }

        if (!TextUtils.isEmpty(title)) {
            textPaint.setTextSize(GoodsListUtils.dpToPx(16));
            titleWidth = (int) textPaint.measureText(title);
        }

        if (!TextUtils.isEmpty(tagUrl)) {
            icoWidth = MiscUtils.dpToPx(48);
        }

        // Example: with a 1080px short edge at density 3, the budget is 1080 - 84 - 204 = 792px.
        int maxWidth = containerWidth - leftPadding * 2 - MiscUtils.dpToPx(68);

        // This branch runs when there is a title and at least one of the description or the tag;
        // the later branches handle a single part.
        if (titleWidth > 0 && (descLength > 0 || icoWidth > 0)) {
            LogUtils.logVerbose("", "updateLayout# 多样式");
            // Example: with maxWidth 792, a 120px description and a 144px tag, a title wider than
            // 528px cannot share one row with both, so two rows are built.
            if (titleWidth > maxWidth - descLength - icoWidth) {
                String title1 = "";
                String title2 = "";

                // The title is split only if it cannot fit even next to the tag alone. Otherwise
                // the whole title goes on row one, and row two holds just the description.
                if (titleWidth > maxWidth - icoWidth) {//大于一行，要截取切字
                    textPaint.setTextSize(GoodsListUtils.dpToPx(16));
                    int index = 0;
                    // The loop grows the prefix one character at a time. index becomes the length
                    // of the longest prefix that still fits beside the tag; for example, if the
                    // first 30 characters fit and 31 do not, index is 30.
                    for (int i = 1; i <= title.length(); i++) {
                        int width = (int) textPaint.measureText(title, 0, i);
                        if (width > maxWidth - icoWidth) {
                            index = i - 1;
                            break;
                        }
                    }

                    if (index < 0) {
                        index = 0;
                    }

                    title1 = title.substring(0, index);
                    title2 = title.substring(index);
                } else {
                    title1 = title;
                }

                // Row one holds the tag, if any, and the first part of the title, kept to a single
                // line without an ellipsis. Row two holds the rest of the title, cut with an
                // ellipsis, with the description on the right.
                LinearLayout line1 = getChildGroup();
                if (icoWidth > 0) {
                    addTagView(line1, tagUrl);
                }
                addTitleView(line1, title1, false, false);

                LinearLayout line2 = getChildGroup();
                addTitleView(line2, title2, false, true);
                addDescView(line2, desc);

                titleContainer.addView(line1);
                titleContainer.addView(line2);
            } else {//一行可放完
                // Everything fits beside each other, so a single row is used and the title may
                // wrap to two lines.
                LinearLayout makeUpLine = getChildGroup();
                if (icoWidth > 0) {
                    //添加角标
                    addTagView(makeUpLine, tagUrl);
                }
                addTitleView(makeUpLine, title, true, false);
                addDescView(makeUpLine, desc);

                titleContainer.addView(makeUpLine);
            }
        } else if (titleWidth > 0) {//单标题
            LogUtils.logVerbose("", "updateLayout# 单标题");
            LinearLayout textLine = getChildGroup();
            addTitleView(textLine, title, true, true);

            titleContainer.addView(textLine);
        } else if (descLength > 0) {//单描述
            LogUtils.logVerbose("", "updateLayout# 单描述");
            LinearLayout line = getChildGroup();
            addTitleView(line, "", true, true);
            addDescView(line, desc);

            titleContainer.addView(line);
        } else if (icoWidth > 0) {//单角标
            LogUtils.logVerbose("", "updateLayout# 单角标");
            LinearLayout line = getChildGroup();
            addTagView(line, tagUrl);

            titleContainer.addView(line);
        }
    }

    /**
     * With weight 1 the title takes whatever width the tag and description leave in the row.
     * multiLine allows two lines instead of one, and ellipsize cuts the overflow at the end.
     */
    private void addTitleView(LinearLayout parent, String text, boolean multiLine, boolean ellipsize) {
        TextView effectsText = new TextView(getContext());
        if (multiLine) {
            effectsText.setMaxLines(2);
        } else {
            effectsText.setMaxLines(1);
        }
        if (ellipsize) {
            effectsText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        }
        effectsText.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        effectsText.setLayoutParams(params);
        effectsText.setTextSize(16);
        effectsText.setTextColor(Color.parseColor("#333333"));
        effectsText.setText(text);

        parent.addView(effectsText);
    }

    /**
     * Wrap-content width with right gravity keeps the description at the row's end. The
     * leftPadding keeps it from touching the title.
     */
    private void addDescView(LinearLayout parent, String text) {
        TextView desc = new TextView(getContext());
        LinearLayout.LayoutParams title1Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        desc.setLayoutParams(title1Params);
        desc.setPadding(leftPadding, 0, 0, 0);
        desc.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        desc.setTextSize(12);
        desc.setTextColor(Color.parseColor("#6b6b6b"));

        desc.setText(text);

        parent.addView(desc);
    }

    /**
     * The tag is drawn at 42x15dp with a 6dp right margin, which is the 48dp that updateLayout
     * reserves for it. The image is loaded asynchronously by GlideImageManager.
     */
    private void addTagView(LinearLayout parent, String tagUrl) {
        ImageView icon = new ImageView(getContext());
        //set layout params
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(MiscUtils.dpToPx(42), MiscUtils.dpToPx(15));
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconParams.rightMargin = MiscUtils.dpToPx(6);
        icon.setLayoutParams(iconParams);

        GlideImageManager.getInstance().loadImage(getContext(), tagUrl, 3, icon);

        parent.addView(icon);
    }

    /**
     * Each row is full width, horizontal and at least 22dp tall, so a row with only a tag still
     * keeps its height.
     */
    private LinearLayout getChildGroup() {
        LinearLayout childGroup = new LinearLayout(getContext());
        childGroup.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        childGroup.setOrientation(LinearLayout.HORIZONTAL);
        childGroup.setMinimumHeight(MiscUtils.dpToPx(22));

        return childGroup;
    }
}
