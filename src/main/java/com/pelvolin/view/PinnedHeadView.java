/*
 * Shows a floating section title over a list, driven through IPinnedHeadView. setDataInfo fills
 * the title, showPinnedView and disMissPinnedView toggle visibility, and setNowPosition shifts the
 * view vertically to follow scrolling.
 */
package com.pelvolin.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.util.Utils;
import com.nineoldandroids.view.ViewHelper;
import com.ixrevia.jiukuaiyou.ui.R;

public class PinnedHeadView extends FrameLayout implements IPinnedHeadView {

    private TextView nameTextView;
    /**
     * Starts empty, so showPinnedView does nothing until setDataInfo stores a non-empty title.
     */
    private String data = "";
    private int disY = 0;

    public PinnedHeadView(Context context)
    {
        super(context);
        init();
    }

    public PinnedHeadView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public PinnedHeadView(Context context, AttributeSet attrs,
                          int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        View header_view = View.inflate(getContext(),R.layout.jp_blocks_header,null);
        addView(header_view);
        nameTextView = (TextView) findViewById(com.pelvolin.sell.R.id.jp_blocks_header_title);
        // Being clickable, the header consumes touches instead of passing them to the list beneath
        // it.
        setClickable(true);
    }

    @Override
    public void showPinnedView() {
        if((getVisibility() == View.GONE || getVisibility() ==View.INVISIBLE) && !TextUtils.isEmpty(data))
            setVisibility(View.VISIBLE);
    }

    @Override
    public void disMissPinnedView() {
        if(getVisibility() == View.VISIBLE)
            setVisibility(View.GONE);
    }

    @Override
    public void setNowPosition(int disY) {
        // The translation is applied only when the offset changes, which skips work on repeated
        // scroll frames.
        if(this.disY != disY){
            ViewHelper.setTranslationY(PinnedHeadView.this,disY);
            this.disY = disY;
        }
    }

    @Override
    public void setDataInfo(String data) {
        // An empty title hides the view but keeps the previous text and data, so a later
        // showPinnedView shows the old title again.
        if(TextUtils.isEmpty(data)){
            disMissPinnedView();
        }else if(!this.data.equals(data)){
            nameTextView.setText(data);
            this.data = data;
        }
    }

    @Override
    public int getPinnedHeaderHeight() {
        // Returns a fixed 33 passed through Utils.dip2px, not the measured height of the inflated
        // layout.
        return Utils.getInstance().dip2px(getContext(),33f);
    }
}
