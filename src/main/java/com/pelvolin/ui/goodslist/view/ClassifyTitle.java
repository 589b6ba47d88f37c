/*
 * Extends the shared title bar with a search entry inflated into the inherited customContainer.
 * The container is placed right of the left container and centred, and callers attach the search
 * click through setOnSearchClick.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;

public class ClassifyTitle extends JPBaseTitle {

    private View searchView;

    public ClassifyTitle(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public ClassifyTitle(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.classify_title_search_layout, customContainer);

        // The RIGHT_OF rule is added only when the container already has params, and the cast
        // requires them to be RelativeLayout params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customContainer.getLayoutParams();
        if (params!= null) {
            params.addRule(RelativeLayout.RIGHT_OF, R.id.custom_left_container);
            customContainer.setLayoutParams(params);

        }
        customContainer.setGravity(Gravity.CENTER);

        searchView = findViewById(R.id.classify_search);
    }

    public void setOnSearchClick(View.OnClickListener listener) {
        searchView.setOnClickListener(listener);
    }

}
