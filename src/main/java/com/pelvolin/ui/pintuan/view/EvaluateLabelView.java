/*
 * Renders a list of review tags as clickable text items inside a MyToNextView container, one item
 * per tag. The container is inflated once, and renderLabels rebuilds every item from scratch each
 * time it runs. A click on an item goes one of two ways. In selection mode the list is re-rendered
 * with the clicked tag marked selected and the change listener receives the tag. Otherwise the
 * click listener receives the tag type with page 0. setExpandAll and setSelectedEnable are only
 * read inside renderLabels, so they must be called before it to take effect.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.statist.StatistFacade;
import com.pelvolin.ui.R;
import com.pelvolin.view.MyToNextView;
import com.pelvolin.ui.pintuan.bean.ValuationInfoBean;

import java.util.List;

/**
 * 评价标签
 */
public class EvaluateLabelView extends RelativeLayout {
    /**
     * When true, a click re-selects the tag and fires changeListener. When false, no item is ever
     * shown selected and clicks go only to clickListener.
     */
    private boolean selectedEnable = true;
    /**
     * Passed to the container on each render, so a change is applied only by the next renderLabels
     * call.
     */
    private boolean expandAll = true;
    /**
     * The list from the last renderLabels call, reused on click to rebuild the items with the new
     * selection.
     */
    private List<ValuationInfoBean.Tag> labelList;
    private MyToNextView container;
    private EvaluateLabelView.OnEvaluateLabelChangeListener changeListener;
    private EvaluateLabelView.OnEvaluateLabelClickListener clickListener;
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag was attached to the TextView in renderLabels; a view without one is ignored.
            ValuationInfoBean.Tag tag = (ValuationInfoBean.Tag) view.getTag();
            if (tag != null) {
                StatistFacade.logEventWithLabel("click_evaluate_item", tag.getTagType());
                if (selectedEnable) {
                    // Rebuilds every item so that only the clicked tag is selected. For tags A, B,
                    // C with A selected, clicking B re-renders all three with only B selected.
                    renderLabels(labelList, tag.getTagType());
                    if (changeListener != null) {
                        changeListener.onLabelChange(tag);
                    }
                } else {
                    if (clickListener != null) {
                        // The page argument is always 0 from this view.
                        clickListener.onEvaluateLabelClick(tag.getTagType(), 0);
                    }
                }
            }
        }
    };

    public EvaluateLabelView(Context context) {
        super(context);
        initView();
    }

    public EvaluateLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EvaluateLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.evaluate_label_layout, this);
        container = (MyToNextView) findViewById(R.id.evaluate_label_container);
    }

    public void setSelectedEnable(boolean selectedEnable) {
        this.selectedEnable = selectedEnable;
    }

    public void setExpandAll(boolean expandAll) {
        this.expandAll = expandAll;
    }

    /**
     * tagList must be non-null. A null currentTag, or one that matches no tag type, leaves every
     * item unselected.
     */
    public void renderLabels(List<ValuationInfoBean.Tag> tagList, String currentTag) {
        labelList = tagList;
        container.removeAllViews();
        container.setExpandAll(expandAll);
        for (int i = 0; i < tagList.size(); i++) {
            // Inflated with a null parent, so the layout root's layout_ attributes are not applied
            // before the item is added to the container.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.evaluate_label_text, null);
            TextView labelText = (TextView) itemView.findViewById(R.id.evaluate_label_text);
            labelText.setText(tagList.get(i).getTagName());
            labelText.setSelected(selectedEnable && currentTag != null && currentTag.equals(tagList.get(i).getTagType()));
            // The tag and listener go on the inner TextView, not the inflated item, so only taps
            // on the text trigger itemClickListener.
            labelText.setTag(tagList.get(i));
            labelText.setOnClickListener(itemClickListener);
            container.addView(itemView);
        }
    }

    public void setOnEvaluateLabelChangeListener(OnEvaluateLabelChangeListener listener) {
        changeListener = listener;
    }

    public void setOnEvaluateLabelClickListener(EvaluateLabelView.OnEvaluateLabelClickListener listener) {
        clickListener = listener;
    }

    public interface OnEvaluateLabelChangeListener {
        void onLabelChange(ValuationInfoBean.Tag tag);
    }

    public interface OnEvaluateLabelClickListener {
        void onEvaluateLabelClick(String tagType, int page);
    }

}
