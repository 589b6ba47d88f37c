/*
 * Builds a set of chip-style labels, one per string, inside the MyToNextView from the layout.
 * UserAccountContentView creates one for each row that has a non-empty sub list.
 */
package com.pelvolin.ui.personalcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.view.MyToNextView;

import java.util.List;

public class UserAccountItemView extends LinearLayout{


    private MyToNextView tag_container;

    public UserAccountItemView(Context context) {
        super(context);
        initView();
    }

    public UserAccountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserAccountItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.personal_data_item_tags, this);
        tag_container = (MyToNextView) findViewById(R.id.fl_tag_container);
    }

    /**
     * mList must be non-null. The container is cleared first, so repeated calls replace the chips,
     * and each label is wrapped in its own LinearLayout before it is added.
     */
    public void builderViews(List<String> mList) {
        tag_container.removeAllViews();
        for (String title : mList) {
            LinearLayout tagContainer = new LinearLayout(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tag = new TextView(getContext());
            tag.setBackgroundResource(R.drawable.common_appstroke_red_corner);
            tag.setLayoutParams(params);
            // A leading space is added to each title. Padding is given in dp and converted to
            // pixels: 6, 4, 10 and 6 dp for left, top, right and bottom.
            tag.setText(" " + title);
            tag.setTextSize(14);
            tag.setPadding(MiscUtils.dpToPx(6), MiscUtils.dpToPx(4), MiscUtils.dpToPx(10), MiscUtils.dpToPx(6));
            tag.setTextColor(getResources().getColor(R.color.common_app));
            tagContainer.addView(tag);
            tag_container.addView(tagContainer);
        }


    }


}
