/*
 * A full-screen overlay that hosts the coupon picker: a bottom panel with a title, a list backed
 * by SelectCouponAdapter and a confirm button. setAndShowData loads the codes and coupons and
 * slides the panel up. The close button, a backdrop tap, back or confirm slide it down and hide
 * the overlay. Confirm first hands the chosen codes to the presenter.
 */
package com.pelvolin.ui.orderpay.view.coupon;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.coupon.bean.CouponBean;
import com.pelvolin.ui.orderpay.manager.OrderConfirmActivityPresenter;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.Utils;
import com.pelvolin.view.RefreshListView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

public class SelectCouponLayout extends FrameLayout implements View.OnClickListener{
    private ImageView closeButton;
    private RefreshListView mListView;
    public SelectCouponLayout(Context context) {
        super(context);
        init();
    }

    public SelectCouponLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectCouponLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private LinearLayout bootomLayout;
    private RelativeLayout mainLayout;
    private int heigt;
    private TextView useTitleTips;
    private TextView sureUseBtn;
    private SelectCouponAdapter selectCouponAdapter;
    private List<CouponBean> mData;
    private OrderConfirmActivityPresenter mPresenter;
    /**
     * Inflates the panel into this layout and wires the clicks. mData is the same list given to
     * the adapter, so refilling it changes what the adapter shows.
     */
    private void init(){
        View popView = View.inflate(getContext(), R.layout.sell_coupon_setect_dailog,null);
        addView(popView);
        bootomLayout = (LinearLayout)findViewById(R.id.bootomLayout);
        mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
        useTitleTips = (TextView)findViewById(R.id.coupon_title_tips);
        sureUseBtn = (TextView)findViewById(R.id.coupon_sure_use);
        sureUseBtn.setOnClickListener(this);
        // Slide distance is half the screen height minus 56dp, e.g. a 1920px screen at 3x density
        // gives 960 - 168 = 792px.
        heigt = getResources().getDisplayMetrics().heightPixels/2 - Utils.getInstance().dip2px(getContext().getApplicationContext() , 56);
        closeButton = (ImageView)findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        mListView = (RefreshListView)findViewById(R.id.mListView);
        mListView.isEnd(false);
        mListView.setDividerHeight(0);
        mListView.getmFooterView().setViewIsShow(false);
        mData = new ArrayList<>();
        // The adapter gets a fresh code list of its own, which setSelectCode later fills.
        selectCouponAdapter = new SelectCouponAdapter(mData,new ArrayList<String>());
        mListView.setAdapter(selectCouponAdapter);
    }

    /**
     * Order matters: the codes are set before setCouponBeans so the adapter can rebuild its
     * per-brand map from them. mData is cleared and refilled rather than replaced, which keeps the
     * adapter's reference valid.
     */
    public void setAndShowData(OrderConfirmActivityPresenter mPresenter ,String selectCodeStr , List<CouponBean> mBeans , String showTips){
        this.mPresenter = mPresenter;

        useTitleTips.setText(showTips);
        selectCouponAdapter.setSelectCode(selectCodeStr);
        mData.clear();
        mData.addAll(mBeans);
        selectCouponAdapter.setCouponBeans(mData);
        selectCouponAdapter.notifyDataSetChanged();
        showAnimation();
    }
    private void showAnimation(){
        setVisibility(VISIBLE);
        // Starts the panel offset downward by heigt, then animates it back to its layout position.
        ViewHelper.setTranslationY(bootomLayout,heigt);
        ViewPropertyAnimator.animate(bootomLayout).translationY(0).start();
    }
    /**
     * Slides the panel to twice heigt below its layout position, then hides the whole overlay
     * whether the animation ends or is cancelled.
     */
    private  void exitAnimation(){
        float mCurrentPosY = heigt;
        ObjectAnimator animator = ObjectAnimator.ofFloat(bootomLayout, "translationY", new float[]{2.0f * mCurrentPosY});
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setVisibility(GONE);

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Always reports the back press as handled and starts the exit animation.
     */
    public boolean onbackPress(){
        exitAnimation();
        return true;

    }

    @Override
    public void onClick(View v) {
          if(v.getId() == R.id.closeButton){
              exitAnimation();
          }else if(v.getId() == R.id.mainLayout){
              exitAnimation();
          }else if( v.getId() == R.id.coupon_sure_use){
              // Without a presenter, confirm only closes the panel. The codes go out as one comma
              // string, and the event is logged only when at least one coupon is selected.
              if(mPresenter != null){
                  mPresenter.clickChioceCoupon(selectCouponAdapter.getChoiceCouponCodes());
                  if(!TextUtils.isEmpty(selectCouponAdapter.getChoiceJuid()))
                     StatisticAgent.onEvent("click_coupon_use",selectCouponAdapter.getChoiceJuid());
              }
              exitAnimation();
          }
    }
}
