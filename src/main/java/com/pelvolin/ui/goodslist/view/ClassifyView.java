/*
 * Shows a vertical, scrollable column of ClassifyItemView entries, with one selected at a time.
 * The inner column is created in onFinishInflate, so the view must be inflated from XML before
 * setData adds items. Each item carries its list position as a tag. Taps and selectByName both go
 * through selectItem, which moves the highlight and tells the listener the new position.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.goodslist.bean.ClassifyBean;

import java.util.List;

public class ClassifyView extends ScrollView {

    public interface OnItemSelectListener {
        void onItemSelected(int nowPosition);
    }

    private LinearLayout contentLayout;
    private ClassifyItemView selectedItem;
    /**
     * Kept only to look up the tapped item's statistics fields by position.
     */
    private List<ClassifyBean> itemList;

    private OnItemSelectListener selectListener;

    public ClassifyView(Context context) {
        super(context);
    }

    public ClassifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs only after XML inflation, so a ClassifyView built in code never gets contentLayout;
     * this column is the ScrollView's single child.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout);
    }

    private ClassifyItemView createItemView(ClassifyBean classify, int position) {
        ClassifyItemView view = new ClassifyItemView(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(MiscUtils.dpToPx(90), MiscUtils.dpToPx(48)));

        view.setData(classify);
        view.setOnClickListener(itemClickListener);
        view.setTag(position);

        return view;
    }

    /**
     * Logs the item's click_name and json_data as a timed event when its position is within
     * itemList, then selects it. Tapping the item that is already selected still logs but fires no
     * selection callback.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ClassifyItemView selected = (ClassifyItemView) v;
            int position = (Integer)v.getTag();
            // 统计click_name
            if (itemList != null && position < itemList.size() ){
                ClassifyBean classify = itemList.get(position);
                StatistFacade.logTimedEvent(classify.getClick_name(),"",classify.getJson_data());
            }
            selectItem(selected, position);
        }
    };

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        selectListener = listener;
    }

    /**
     * Appends one item per bean and highlights the first without calling the listener; a null list
     * is ignored.
     */
    public void setData(List<ClassifyBean> classifyList){
        if (null == classifyList){
            return;
        }
        itemList = classifyList;
        int index = 0;
        for (ClassifyBean bean : classifyList){
            ClassifyItemView itemView = createItemView(bean, index);
            if (index == 0){
               itemView.select();
                selectedItem = itemView;
            }
            contentLayout.addView(itemView);
            index++;
        }
    }

    /**
     * Selects every entry whose text equals name, so with duplicates the last match ends up
     * selected; an empty or null name does nothing.
     */
    public void selectByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            ClassifyItemView itemView = (ClassifyItemView) contentLayout.getChildAt(i);
            String itemText = itemView.getNameText();
            if (name.equals(itemText)) {
                selectItem(itemView, i);
            }
        }
    }

    /**
     * Does nothing when the item is already selected, so the listener fires only on a real change.
     */
    private void selectItem(ClassifyItemView selected , int newPostion) {
        if (selected != selectedItem) {
            selected.select();
            if (selectedItem != null) {
                selectedItem.deselect();
            }
            selectedItem = selected;
            if (selectListener != null) {
                selectListener.onItemSelected(newPostion);
            }

        }
    }

}
