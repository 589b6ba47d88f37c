/*
 * A vertical container that inflates a float view and a MallGoodsRecommandView and keeps them in
 * step. The recommend view reports slide progress through onChange, which fades the float view and
 * switches the title background between two colors. It also reports retract and popup; these are
 * forwarded to the element listener with the recommend view tagged "retract" or "popup". Clicking
 * the float view toggles the recommend view through its title click. getVisibleContentHeight adds
 * footerH to the title height, which is measured once and then cached.
 */
package com.pelvolin.ui.score.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvolin.ui.R;
import com.pelvolin.bean.JPIntegralBean;
import com.pelvolin.ui.score.ui.adapter.MallGoodsRecycleAdapter;

import java.util.List;

public class MallGoodsBottomGroupView extends LinearLayout implements View.OnClickListener,MallGoodsRecommandView.PositionChangeListener {

    private OnElementClickListener mOnItemClickListener;
    private View floatView;
    private MallGoodsRecommandView mJPTemaiRecommandView;

    private int titleColorClose;
    private int titleColorOpen;

    private int footerH;

    public MallGoodsBottomGroupView(Context context) {
        super(context);
        init();
    }

    public MallGoodsBottomGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MallGoodsBottomGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }



    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // Inflating with attachToRoot true puts the layout's children inside this LinearLayout, so
        // the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.mall_goods_group_layout,this,true);
        floatView = findViewById(R.id.float_view);
        floatView.setOnClickListener(this);
        mJPTemaiRecommandView = (MallGoodsRecommandView) findViewById(R.id.recommand_view);
        mJPTemaiRecommandView.setPositionChangeListener(this);
        // The two-argument getColor exists only from API 23; older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleColorClose = getResources().getColor(R.color.white_f7, null);
            titleColorOpen = getResources().getColor(R.color.white, null);
        } else {
            titleColorClose = getResources().getColor(R.color.white_f7);
            titleColorOpen = getResources().getColor(R.color.white);
        }
    }


    public void showRecommandView(List<JPIntegralBean> beans,MallGoodsRecycleAdapter.MallGoodsRecommandClick recommandClick) {
        // The view is made visible, given its click handler, reset and filled with data, and only
        // then receives a title click, the same call that toggle makes.
        mJPTemaiRecommandView.setVisibility(VISIBLE);
        mJPTemaiRecommandView.builderMallGoodsRecommandClick(recommandClick);
        mJPTemaiRecommandView.initViewStatus();
        mJPTemaiRecommandView.setData(beans);
        mJPTemaiRecommandView.performTitleClick();
    }

    public boolean isExtend() {
        return mJPTemaiRecommandView.isExtend();
    }

    public void toggle() {
        mJPTemaiRecommandView.performTitleClick();
    }

    /**
     * 获取已经显示单控件的高度
     * @return
     */
    public int getVisibleContentHeight() {
        int i = footerH + 0;
        // A recommandTH of 0 means not yet measured, so the title is measured at most once, and
        // only while the recommend view is visible; afterwards the cached value is reused.
        if (recommandTH == 0 && mJPTemaiRecommandView.getVisibility() == VISIBLE) {
            // An UNSPECIFIED spec lets the title report its natural height whatever the current
            // layout is.
            int size = View.MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
           mJPTemaiRecommandView.getTitleView().measure(size,size);
            recommandTH = mJPTemaiRecommandView.getTitleView().getMeasuredHeight();
        }
        i += recommandTH;
        return i;
    }




    @Override
    public void onChange(int position, int layoutSize, float offset) {
        if (floatView != null) {
            // Alpha is 1 − offset; for example, offset 0.25 gives 0.75. At offset 1 or more the
            // float view is hidden and the title takes the closed color. At offset 0 or less it
            // takes the open color, and in between the title color is left as it is.
            floatView.setAlpha(1-offset);
            if (1-offset <= 0) {
                floatView.setVisibility(GONE);
                mJPTemaiRecommandView.setTitleViewBackgroudColor(titleColorClose);
            } else {
                if (floatView.getVisibility() == GONE) {
                    floatView.setVisibility(VISIBLE);
                }
            }
            if (1-offset >= 1) {
                mJPTemaiRecommandView.setTitleViewBackgroudColor(titleColorOpen);
            }
        }
    }

    @Override
    public void retract() {
        if (mOnItemClickListener != null) {
            // Both events pass the same view, so the tag tells the listener which one happened.
            // With no listener set, the tag is left unchanged.
            mJPTemaiRecommandView.setTag("retract");
            mOnItemClickListener.onElementClick(mJPTemaiRecommandView);
        }
    }

    @Override
    public void popup() {
        if (mOnItemClickListener != null) {
            mJPTemaiRecommandView.setTag("popup");
            mOnItemClickListener.onElementClick(mJPTemaiRecommandView);
        }
    }

    private int recommandTH;//商品推荐view的高度

    @Override
    public void onClick(View v) {
        // Within this class only the float view registers this listener; a click from any other
        // view it is given is passed to the element listener.
        switch (v.getId()) {
            case R.id.float_view:
                if (mJPTemaiRecommandView != null) {
                    mJPTemaiRecommandView.performTitleClick();
                }
                break;
            default:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onElementClick(v);
                }
                break;
        }
    }

    public void setOnElementClickListener(OnElementClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnElementClickListener {
        /**
         * 底部点击
         */
        void onElementClick(View view);
    }
}
