/*
 * Builds a horizontal row of shortcut items, one per column bean, each weighted equally and
 * labelled with the bean's title. Taps log an event and then open an order list or cart through
 * the helper for type "1" or "2", or a fixed web page for type "3"; other types do nothing.
 */
package com.pelvolin.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPCenterColumnBean;
import com.pelvolin.ui.JPWebViewActivity;
import com.pelvolin.util.AliBaiChuanUtils;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.List;

public class DynamicPresoaalTaoBaoView extends LinearLayout {

    public DynamicPresoaalTaoBaoView(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    public DynamicPresoaalTaoBaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    public DynamicPresoaalTaoBaoView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void initView(List<JPCenterColumnBean> mColumnBeans) {
        // A null list adds nothing; repeated calls append to the existing items.
        if (mColumnBeans != null) {
            for (int i = 0; i < mColumnBeans.size(); i++) {
                if (i == 0) {
                    addPersonalTaobaoView(mColumnBeans.get(i), true);
                } else {
                    addPersonalTaobaoView(mColumnBeans.get(i), false);
                }
            }
        }
    }

    /**
     * 动态布局View
     *
     * @param isView 是否显示分割线
     */
    private void addPersonalTaobaoView(final JPCenterColumnBean jpCenterColumnBean, boolean isView) {
        // Inflated with no parent, so the params built below, not the layout root's, size the
        // item.
        View taobaoItemView = LayoutInflater.from(getContext()).inflate(R.layout.jp_taobao_item, null);
        TextView text = (TextView) taobaoItemView.findViewById(R.id.jp_user_olist);
        ImageView line = (ImageView) taobaoItemView.findViewById(R.id.jp_taobao_line);
        // Only the first item forces its line visible; the rest keep the layout's default
        // visibility.
        if (isView) {
            line.setVisibility(View.VISIBLE);
        }
        text.setText(jpCenterColumnBean.getTitle());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        taobaoItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is read at tap time, so the bean's current value decides the action.
                if ("1".equals(jpCenterColumnBean.getType())) {
                    JPUmeng.getInstance().onEvent(getContext(), "Me_Olist");
                    // Needs an Activity context, or the cast throws ClassCastException.
                    AliBaiChuanUtils.getInstance().startNativeOrOrder((Activity) getContext());
                } else if ("2".equals(jpCenterColumnBean.getType())) {
                    JPUmeng.getInstance().onEvent(getContext(), "Me_Cart");
                    AliBaiChuanUtils.getInstance().startNativeOrCart((Activity) getContext());
                } else if ("3".equals(jpCenterColumnBean.getType())) {
                    JPUmeng.getInstance().onEvent(getContext(), "Me_Logistics");
                    JPWebViewActivity.startWebViewAct(getContext(), "http://tm.m.taobao.com/order_list.htm?statusId=5", 0, false, -1);
                }
            }
        });

        addView(taobaoItemView, params);
    }
}
