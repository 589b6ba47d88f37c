/*
 * Shows a horizontal row of clickable tag views, one per IconBean with non-empty text, reusing
 * IconView instances across setData calls. iconViews caches every view created and only grows;
 * setData fills views by index through getOrCreateIconView, which re-attaches cached views that an
 * earlier call removed, then detaches the cached views it did not use. A click jumps to the bean's
 * jump_url when it has one.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.base.http.Controller;
import com.pelvolin.view.IconView;
import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * tag view
 */
public class IconViewLayout extends LinearLayout{

    private List<IconView> iconViews;

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            IconBean iconBean = (IconBean) v.getTag();
            if (iconBean != null && !TextUtils.isEmpty(iconBean.getJump_url())) {
                Controller.jumpByUrl(iconBean.getJump_url());
            }
        }
    };

    public IconViewLayout(Context context) {
        super(context);
        initView();
    }

    public IconViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        iconViews = new ArrayList<>();
    }

    private LayoutParams createChildLayoutParams(){
        // -1 is MATCH_PARENT for both sides; every child after the first is spaced 8 dp from the
        // one before.
        LayoutParams tmpParam = new LayoutParams(-1,-1);
        if(getChildCount()!=0){
            tmpParam.leftMargin = GoodsListUtils.dpToPx(8);
        }
        return tmpParam;
    }

    private IconView getOrCreateIconView(int i){
        IconView tmpIconView;
        if(i>=iconViews.size()){
            tmpIconView = new IconView(getContext());
            addView(tmpIconView , createChildLayoutParams());
            iconViews.add(tmpIconView);
        }else{
            tmpIconView = iconViews.get(i);
            // Relies on the children being the cached views in index order. Example: a call with 3
            // icons and then one with 1 detaches views 1 and 2; a later call with 3 finds a child
            // count of 1 and appends view 1 again.
            if(getChildCount()<=i){
                addView(tmpIconView,createChildLayoutParams());
            }
        }
        return tmpIconView;
    }

    public void setData(List<IconBean> bean) {
        if (bean != null && bean.size() > 0) {

            int usedCount = 0;
            for (IconBean icon : bean) {
                // Beans with empty text are skipped without using up an index, so the attached
                // views stay contiguous.
                if (!TextUtils.isEmpty(icon.getText())) {
                    IconView itemView = getOrCreateIconView(usedCount);
                    itemView.setTag(icon);
                    itemView.setOnClickListener(itemClickListener);
                    itemView.setData(icon.getText(), icon.getTextColor(), icon.getBorderColor(), icon.getBgColor());
                    usedCount++;
                }
            }
            if(usedCount<iconViews.size()){//移除多余的
                // Views past usedCount stay in the cache for reuse; removing one that is already
                // detached does nothing.
                for(int i =usedCount;i<iconViews.size();i++ ){
                    removeView(iconViews.get(i));
                }
            }

        }else{
            // Null or empty data detaches every cached view.
            if(iconViews.size()>0){
                for(int i=0;i<iconViews.size();i++){
                    removeView(iconViews.get(i));
                }
            }
        }
    }
}
