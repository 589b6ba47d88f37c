/*
 * Shows one quick-filter entry from a QuickFilterIitemBean. The entry is a selectable text chip,
 * an icon chosen by check state, or a category chip with an up or down arrow. setData keeps the
 * bean and redraws; callers that later change the bean's fields call refresh to show them.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.search.bean.QuickFilterIitemBean;

public class QuickFilterItemView extends FrameLayout {
    private View root;
    private TextView titleView;
    private ImageView iconView;

    /**
     * The same bean object the menu bar stores as this view's tag and changes in place; refresh
     * reads it again each time.
     */
    private QuickFilterIitemBean data;

    public QuickFilterItemView(@NonNull Context context) {
        this(context, null);
    }

    public QuickFilterItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickFilterItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context){
        root = View.inflate(context, R.layout.quick_filter_item_layout, this);
        titleView = (TextView) root.findViewById(R.id.title);
        iconView = (ImageView) root.findViewById(R.id.imgIcon);
    }

    public void setData(QuickFilterIitemBean data){
        this.data=data;
        refresh();
    }

    public QuickFilterIitemBean getData(){
        return data;
    }

    /**
     * Does nothing without data. Type "1" with show_type "1" is a text chip, and any other
     * show_type hides the text and loads act_pic_url when checked or pic_url otherwise. Type "2"
     * is the category chip, with the arrow up while cateIsSpread. Any other type changes nothing.
     */
    public void refresh(){
        if(data==null)return;
        if("1".equals(data.type)){
            if("1".equals(data.show_type)){
                titleView.setText(data.text);
                titleView.setSelected(data.isCheck);
                root.setBackgroundResource(R.drawable.quick_filter_item_bg);
            }else{
                root.setBackgroundResource(R.drawable.transparent_bg);
                titleView.setVisibility(GONE);
                iconView.setVisibility(VISIBLE);
                String iconUrl = data.isCheck?data.act_pic_url:data.pic_url;
                GlideImageManager.getInstance().loadImageSized(getContext(),iconUrl,-1,-1,iconView);
            }
        }else if("2".equals(data.type)){
            root.setBackgroundResource(R.drawable.quick_filter_item_bg);
            titleView.setText(shortenText(data.text));
            titleView.setSelected(data.isCheck);
            if(data.cateIsSpread){
                titleView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.quick_filter_arrow_up,0);
            }else{
                titleView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.quick_filter_arrow_down,0);
            }
        }
    }

    /**
     * Texts longer than four characters keep their first three plus "...": "ABCDE" becomes
     * "ABC...", while "ABCD" stays whole.
     */
    private String shortenText(String value){
        if(!TextUtils.isEmpty(value)&&value.length()>4){
            return value.substring(0,3)+"...";
        }
        return value;
    }

}
