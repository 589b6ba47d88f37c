/*
 * Builds a horizontal row of order shortcuts from column beans, one inflated item per bean. The
 * bean type picks the icon and the order-list tab opened on tap: "16" opens tab "1", "4" tab "0",
 * "17" tab "4"; other types get no listener and no default icon. Taps first check login through
 * isLogin, which opens the login screen and returns false when logged out.
 */
package com.pelvolin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPCenterColumnBean;
import com.pelvolin.manager.UserRefreshRedCountManager;
import com.pelvolin.sell.SellOrderListActivity;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.JPUserLoginActivity;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.List;

public class DynamicPresoaalItemHView extends LinearLayout {
    /**
     * Point at the count labels of the last "16" and "17" items added; they stay null if no such
     * bean is present.
     */
    private TextView tvOrderNumber, orderlogistic;
    /**
     * Passed to the order list on tap; set it with setACActivity before the items can be clicked.
     */
    private Activity mActivity;
    private int rowCount;


    public TextView getTvOrderNumber() {
        return tvOrderNumber;
    }

    public void setACActivity(Activity activity) {
        this.mActivity = activity;
    }

    public DynamicPresoaalItemHView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    public DynamicPresoaalItemHView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    public DynamicPresoaalItemHView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void initView(List<JPCenterColumnBean> mColumnBeans) {
        if (mColumnBeans != null) {
            // Each call appends items without removing earlier ones, so calling initView twice
            // doubles the row; a null list adds nothing.
            rowCount = mColumnBeans.size();
            for (int i = 0; i < rowCount; i++) {
                if (i == 0) {
                    addPersonalItemHView(mColumnBeans.get(i), true, i);
                } else {
                    // 剩下的每个都添加一个分割线
                    addPersonalItemHView(mColumnBeans.get(i), false, i);
                }
            }
        }
    }

    /**
     * 动态布局View
     *
     * @param isView 是否不显示分割线
     */
    private void addPersonalItemHView(final JPCenterColumnBean jpCenterColumnBean, boolean isView, int i) {
        // Inflated without a parent, so the layout root's own params are dropped and the params
        // built below apply instead.
        View personalItemHView = LayoutInflater.from(getContext()).inflate(R.layout.jp_user_horizontal_item, null);
        personalItemHView.setBackgroundResource(com.pelvolin.lib.R.drawable.jp_usercenter_pay_bg);
        View line = personalItemHView.findViewById(R.id.jp_user_split_line);
        if (isView) {
            line.setVisibility(View.GONE);
        }
        TextView textView = (TextView) personalItemHView.findViewById(R.id.jp_user_item_title);
        ImageView imageView = (ImageView) personalItemHView.findViewById(R.id.jp_user_item_img);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With wrap-content widths, weight 1 gives each item an equal part of the leftover space,
        // not an equal total width.
        params.weight = 1;
        Drawable drawable = null;
        if ("16".equals(jpCenterColumnBean.getType())) {
            drawable = getResources().getDrawable(com.pelvolin.lib.R.drawable.my_nopay);

            tvOrderNumber = (TextView) personalItemHView.findViewById(R.id.jp_user_item_ordernumbe);
            // The tag marks this label so it can be looked up with findViewWithTag.
            tvOrderNumber.setTag("tvOrderNumber");

            personalItemHView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isLogin()) {
                        SellOrderListActivity.startJPOrderListUser(mActivity,0,"1", UserRefreshRedCountManager.REFRESH_USER_REDCOUNT);
                        setStatistical(jpCenterColumnBean);
                    }
                }
            });
        } else if ("4".equals(jpCenterColumnBean.getType())) {
            drawable = getResources().getDrawable(com.pelvolin.lib.R.drawable.my_order);
            // 默认添加 全部订单
            personalItemHView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isLogin()) {
                        SellOrderListActivity.startJPOrderListUser(mActivity,0,"0",UserRefreshRedCountManager.REFRESH_USER_REDCOUNT);
                        setStatistical(jpCenterColumnBean);
                    }
                }
            });
        } else if ("17".equals(jpCenterColumnBean.getType())) {
            drawable = getResources().getDrawable(com.pelvolin.lib.R.drawable.my_logistic);
            orderlogistic = (TextView) personalItemHView.findViewById(R.id.jp_user_item_orderlogistic);
            orderlogistic.setTag("tvOrderlogistic");

            personalItemHView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isLogin()) {
                        SellOrderListActivity.startJPOrderListUser(mActivity,0,"4",UserRefreshRedCountManager.REFRESH_USER_REDCOUNT);

                    }
                }
            });
        }

        // A logo URL wins over the local icon; for a type with no local icon and no logo, the
        // image is set to null.
        if (!TextUtils.isEmpty(jpCenterColumnBean.getLogo())) {
            GlideImageManager.getInstance().displayImage(getContext(),jpCenterColumnBean.getLogo(),5,imageView);
        } else {
            imageView.setImageDrawable(drawable);
        }

        // 要显示的名称
        textView.setText(jpCenterColumnBean.getTitle());
        addView(personalItemHView, params);
    }

    /**
     * 统计
     */
    private void setStatistical(JPCenterColumnBean jpCenterColumnBean) {
    }

    public boolean isLogin() {
        if (!JPAPP.isLogin) {
            // The cast needs the view to be created with an Activity context; with any other
            // context it throws ClassCastException.
            JPUserLoginActivity.startUserLoginActivity((Activity) getContext());
        }
        // Returns false when logged out, so callers skip opening the order list; the login screen
        // has already been started.
        return JPAPP.isLogin;
    }
}
