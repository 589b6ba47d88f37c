/*
 * Builds a vertical list of after-sales types to choose from: an optional title row followed by
 * one row per item. builderViews must be called before any tap, since it stores the presenter and
 * the common parameter that onClick uses. Each row carries its item bean as the view tag. Disabled
 * items (status "1") are greyed out and get no click listener. A tap logs the choice, then either
 * opens the chat screen and finishes through the presenter for type "0", or passes the item to the
 * presenter's refund step.
 */
package com.pelvolin.aftersales.apply.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesTypeItemBean;
import com.pelvolin.aftersales.apply.manager.AftersalesTypePresent;

import java.util.List;

/**
 * Description :申请售后类型选择
 */
public class AftersalesTypeView extends LinearLayout implements View.OnClickListener {
    /**
     * Type value that sends a tap to the chat screen instead of the refund flow.
     */
    private final static String EASY_AFTERSAELS_TYPE = "0";//跳聊天页面
    private AftersalesTypePresent aftersalesTypePresent;
    private String comParam;

    public AftersalesTypeView(Context context) {
        super(context);
    }

    public AftersalesTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AftersalesTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void builderViews(int showLine, AftersalesTypePresent present,
                             String titleStr, List<AftersalesTypeItemBean> data, String comParam) {
        // Clears earlier rows so each call replaces the whole list.
        removeAllViews();
        setOrientation(LinearLayout.VERTICAL);
        this.aftersalesTypePresent = present;
        this.comParam = comParam;
        addTopTitleView(showLine, titleStr);
        addTypeViews(data);
    }

    /**
     * 添加标题
     *
     * @param titleStr
     */
    private void addTopTitleView(int showLine, String titleStr) {
        // showLine 0 shows the divider above the title; any other value hides it.
        View mTitle = LayoutInflater.from(getContext()).inflate(R.layout.type_title_view, null);
        View mLine = mTitle.findViewById(R.id.line);
        //设置第一条一定顶格有横线
        if (showLine == 0) {
            mLine.setVisibility(VISIBLE);
        } else {
            mLine.setVisibility(GONE);
        }
        TextView mTitleText = (TextView) mTitle.findViewById(R.id.aftersales_type);
        // With an empty title, or no title text view, the whole title row, divider included, is
        // not added.
        if (!TextUtils.isEmpty(titleStr) && mTitleText != null) {
            mTitleText.setText(titleStr);
            addView(mTitle, -1, -2);
        }
    }

    /**
     * 添加类型
     *
     * @param data
     */
    private void addTypeViews(List<AftersalesTypeItemBean> data) {
        // data must not be null; null entries inside it are skipped.
        for (int i = 0; i < data.size(); i++) {
            AftersalesTypeItemBean typeItemBean = data.get(i);
            if (typeItemBean != null) {
                addTypeView(typeItemBean);
            }
        }
    }

    private void addTypeView(AftersalesTypeItemBean typeItemBean) {
        View mTypeView = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_type_view, null);
        ImageView icon = (ImageView) mTypeView.findViewById(R.id.type_img);
        TextView title = (TextView) mTypeView.findViewById(R.id.type_title);
        TextView msg = (TextView) mTypeView.findViewById(R.id.type_msg);
        TextView textTag = (TextView) mTypeView.findViewById(R.id.type_new);
        ImageView iconTag = (ImageView) mTypeView.findViewById(R.id.type_icon);

        // Tag matching ignores case. "NEW" shows the tag text as given, "fast" shows an icon, and
        // any other tag, null included, hides both.
        if ("NEW".equalsIgnoreCase(typeItemBean.getTag())) {
            textTag.setText(typeItemBean.getTag());
            textTag.setVisibility(VISIBLE);
            iconTag.setVisibility(GONE);
        } else if ("fast".equalsIgnoreCase(typeItemBean.getTag())) {
            textTag.setVisibility(GONE);
            iconTag.setVisibility(VISIBLE);
            // For a "fast" item, status "1" picks the unavailable icon.
            if (!TextUtils.isEmpty(typeItemBean.getStatus()) && "1".equals(typeItemBean.getStatus())) {
                iconTag.setImageDrawable(getResources().getDrawable(R.drawable.fast_aftersales_unable));
            } else {
                iconTag.setImageDrawable(getResources().getDrawable(R.drawable.fast_aftersales));
            }
        } else {
            iconTag.setVisibility(GONE);
            textTag.setVisibility(GONE);

        }
        GlideImageManager.getInstance().loadImage(getContext(), typeItemBean.getIcon(), 0, icon);
        if (!TextUtils.isEmpty(typeItemBean.getTitle())) {
            title.setText(typeItemBean.getTitle());
        }
        if (!TextUtils.isEmpty(typeItemBean.getMsg())) {
            msg.setText(typeItemBean.getMsg());
        }
        // onClick reads this bean back from the tag.
        mTypeView.setTag(typeItemBean);

        // Status "1" marks a disabled item: grey title and no listener, so taps do nothing. Any
        // other status gives the darker title and makes the row clickable.
        if (!TextUtils.isEmpty(typeItemBean.getStatus()) && "1".equals(typeItemBean.getStatus())) {
            title.setTextColor(getContext().getResources().getColor(R.color.common_grey));
        } else {
            title.setTextColor(getContext().getResources().getColor(R.color.common_grey_33));
            mTypeView.setOnClickListener(this);
        }
        // MATCH_PARENT width and WRAP_CONTENT height, since the row was inflated without a parent.
        addView(mTypeView, -1, -2);
    }

    @Override
    public void onClick(View v) {
        Object obj = v.getTag();
        // The instanceof check also rejects null, so rows without a bean tag are ignored.
        if (obj != null && obj instanceof AftersalesTypeItemBean) {
            AftersalesTypeItemBean typeItemBean = (AftersalesTypeItemBean) obj;
            //售后类型点击统计
            StatistFacade.logEventWithLabel("click_temai_returngoods_type", typeItemBean.getType());
            // Type "0" opens the chat activity with the presenter's goods string and closes the
            // current screen. Every other type goes to refundApplyReason with the stored common
            // parameter.
            if (EASY_AFTERSAELS_TYPE.equals(typeItemBean.getType())) {
                Controller.startActivity("com.pelvolin.im.chat.gui.IMActivity", "goodsStr", aftersalesTypePresent.getGoodsStr());//用户与卖家聊天
                aftersalesTypePresent.finishAct();
            } else {
                aftersalesTypePresent.refundApplyReason(comParam, typeItemBean);
            }
        }
    }
}
