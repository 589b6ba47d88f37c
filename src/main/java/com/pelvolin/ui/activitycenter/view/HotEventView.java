/*
 * Builds a list of hot activities once, when the view is constructed. It adds a header row with
 * fixed text, then one inflated row for each bean in the supplied list. Each row shows a banner
 * image, a title, an optional subtitle and a click handler that opens the bean's link and logs a
 * statistics event. The list is read only during construction, so later changes to it are not
 * shown unless a new view is built.
 */
package com.pelvolin.ui.activitycenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.bean.JPSignColumnBean;
import com.pelvolin.ui.webview.gui.JPWebViewActivity;

import java.util.List;

/**
 * desc: 签到页 热门活动模块列表
 */
public class HotEventView extends LinearLayout {

    private Context mContext;
    private List<JPSignColumnBean> columnBeans;

    /**
     * Both fields must be assigned before init() runs, because initActivity() iterates columnBeans
     * right away. A null list throws there.
     */
    public HotEventView(Context context, List<JPSignColumnBean> columnBeans) {
        super(context);
        this.mContext = context;
        this.columnBeans = columnBeans;
        init();
    }

    /**
     * 初始化列表
     */
    private void init() {
        // 加入标题
        View view = View.inflate(mContext, R.layout.sell_shoppingbag_item_history_head, null);
        // The header reuses a layout from another screen, so its text view is filled with this
        // module's fixed title.
        TextView viewById = (TextView) view.findViewById(R.id.jp_shoppingbag_coupon);
        viewById.setText("热门活动");
        addView(view);

        // 加入活动列表
        initActivity();
    }

    private void initActivity() {
        for (int i = 0; i < columnBeans.size(); i++) {
            // Declared final so the click listener created in this iteration keeps its own bean
            // rather than the last one.
            final JPSignColumnBean columnBean = columnBeans.get(i);
            View activityView = View.inflate(mContext, R.layout.hot_event_item, null);

            // 加入占位图
            ImageView imageView = (ImageView) activityView.findViewById(R.id.image);
            // The cast assumes the image's parent in hot_event_item is a LinearLayout. Any other
            // parent type throws ClassCastException.
            LayoutParams imageViewParams = (LayoutParams) imageView.getLayoutParams();
            // The banner fills the short screen side minus 48dp and keeps a 75:29 ratio. Example:
            // short side 1080px at density 3 gives 1080-144=936 wide and 936*29/75=361 high,
            // because integer division truncates.
            imageViewParams.width = MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(48.0F);
            imageViewParams.height = (imageViewParams.width * 29 / 75);
            imageView.setLayoutParams(imageViewParams);

            GlideImageManager.getInstance().loadImageSized(mContext,
                    columnBean.getFredpic(),
                    R.drawable.default_pic_blank,
                    R.drawable.load_failed,
                    imageView);

            TextView title = (TextView) activityView.findViewById(R.id.main_title);
            title.setText(columnBean.getTitle());

            TextView subTitle = (TextView) activityView.findViewById(R.id.sub_title);
            // The subtitle is set only when the remark is non-empty. Otherwise it keeps the
            // visibility the layout gives it.
            if (!TextUtils.isEmpty(columnBean.getRemark_des())){
                subTitle.setVisibility(VISIBLE);
                subTitle.setText(columnBean.getRemark_des());
            }

            addView(activityView);

            activityView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "100" opens the link in the in-app web view, and every other type goes
                    // through the generic link router. The statistics event below is logged in
                    // both cases.
                    if ("100".equals(columnBean.getType())) {
                        JPWebViewActivity.startWebViewAct(mContext, columnBean.getLink());
                    } else {
                        Controller.jumpByLink(columnBean.getLink());
                    }
                    StatistFacade.logTimedEventWithTag(columnBean.getActivityname(), columnBean.getServer_jsonstr(), columnBean.getX_record());
                }
            });
        }
    }
}
