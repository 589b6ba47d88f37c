/*
 * Bottom sheet that lists brand coupons. show rebuilds the list from BrandInfoBean items, one
 * BrandCouponItemView each with an optional title above the first, and slides the panel up.
 * Tapping the close button or the surrounding mainLayout slides the panel down and hands the end
 * of that animation to BrandCouponDismissListener. updateItemState lets callers refresh one row by
 * coupon id while the sheet is showing.
 */
package com.pelvolin.ui.shoppingcart.view;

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
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.shoppingcart.manager.CartActionListener;
import com.pelvolin.util.Utils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.List;

public class GetBrandCouponLayout extends FrameLayout implements View.OnClickListener {

    private RelativeLayout mainLayout;

    private LinearLayout bottomLayout;

    private LinearLayout couponLayout;

    private ImageView closeButton;

    /**
     * Half the screen height in pixels minus 56 dp. It serves as the list's minimum height and the
     * slide-in start offset, and doubled it is the slide-out target.
     */
    private int contentMinHeight;

    public GetBrandCouponLayout(Context context) {
        super(context);
        initViews();
    }

    public GetBrandCouponLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GetBrandCouponLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        addView(View.inflate(getContext(), R.layout.sell_get_brand_coupon_dailog, null));
        bottomLayout = (LinearLayout) findViewById(R.id.bootomLayout);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        // Example: if dip2px yields 168 px on a 1920 px tall display, this is 960 - 168 = 792.
        contentMinHeight = getResources().getDisplayMetrics().heightPixels / 2 - Utils.getInstance().dip2px
                (getContext().getApplicationContext(), 56f);
        couponLayout = (LinearLayout) findViewById(R.id.brandCouponLayout);
        couponLayout.setMinimumHeight(contentMinHeight);
        closeButton = (ImageView) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
    }

    /**
     * Clears earlier rows first, so repeated calls do not stack. An empty list still slides in
     * with an empty panel, and the title row is added only when at least one coupon exists.
     */
    public void show(CartActionListener cartListener, List<BrandInfoBean> brandList, String title) {
        couponLayout.removeAllViews();
        for (int i = 0; i < brandList.size(); i++) {
            if (i == 0 && !TextUtils.isEmpty(title)) {
                View titleView = View.inflate(getContext(), R.layout.sell_brand_coupon_item_title, null);
                TextView titleText = (TextView) titleView.findViewById(R.id.coupon_title);
                titleText.setText(title);
                couponLayout.addView(titleView);
            }
            BrandCouponItemView brandCouponItemView = new BrandCouponItemView(getContext());
            brandCouponItemView.bind(cartListener, brandList.get(i));
            couponLayout.addView(brandCouponItemView);
        }
        slideIn();

    }

    private void slideIn() {
        setVisibility(VISIBLE);
        // Placing the panel contentMinHeight below its resting place and then animating to zero
        // produces the upward slide.
        ViewHelper.setTranslationY(bottomLayout, contentMinHeight);
        ViewPropertyAnimator.animate(bottomLayout).translationY(0).start();
    }

    private void slideOut() {
        // Animates the panel down by twice contentMinHeight; the listener receives the events of
        // this animation.
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomLayout, "translationY", contentMinHeight * 2);
        animator.addListener(new BrandCouponDismissListener(this));

        animator.start();
    }

    /**
     * Always starts the slide-out and reports true.
     */
    public boolean hide() {
        slideOut();
        return true;
    }

    @Override
    public void onClick(View v) {
        slideOut();
    }

    /**
     * Matches the row whose tag equals coupon_id; if no such row is bound, nothing changes.
     */
    public void updateItemState(boolean is_dialog,String coupon_id,int status){
        BrandCouponItemView couponItemView = (BrandCouponItemView) couponLayout.findViewWithTag(coupon_id);
        if(couponItemView != null)
            couponItemView.updateButton(is_dialog,status);
    }

}
