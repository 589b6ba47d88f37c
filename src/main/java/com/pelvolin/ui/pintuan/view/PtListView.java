/*
 * Shows a titled list of other groups, building one PtListItemView per bean into a vertical
 * container. Each bindData call replaces the rows from the previous call.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.pintuan.bean.PtListBean;

import java.util.List;

/**
 * 其他拼单列表
 */
public class PtListView extends LinearLayout {

    private TextView titleView;
    private LinearLayout itemContainer;

    public PtListView(Context context) {
        super(context);
        initView();
    }

    public PtListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PtListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ptdetail_ptlist, this);
        titleView = (TextView) findViewById(R.id.ptlist_title);
        itemContainer = (LinearLayout) findViewById(R.id.ptlist_container);
    }

    public void bindData(String title, List<PtListBean> dataList) {
        titleView.setText(title);
        // Clears earlier rows so a rebind replaces them instead of appending. An empty list leaves
        // only the title.
        itemContainer.removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            // Rows are created fresh on each bind rather than reused, and each row handles its own
            // tap.
            PtListItemView itemView = new PtListItemView(getContext());
            itemView.setData(dataList.get(i));
            itemContainer.addView(itemView);
        }
    }

}
