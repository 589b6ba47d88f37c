/*
 * Shows an agreement line on the order confirmation screen and relays its taps to
 * OrderConfirmActivityPresenter, which owns the agreed flag. setAgreementViewInfo has to run
 * before any tap, because onClick relies on the presenter and bean it stores. Tapping the icon
 * flips the presenter's flag and swaps the icon to match, while tapping the text asks the
 * presenter to open the bean's jump URL.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;
import com.pelvolin.ui.orderpay.manager.OrderConfirmActivityPresenter;

public class PTTryAgreementView extends FrameLayout implements View.OnClickListener {

    private ImageView iv_tryAgreement;
    private TextView tryAgreement;
    private OrderConfirmActivityPresenter mPresenter;
    private JPOrderConfirmBean bean;

    public PTTryAgreementView(Context context) {
        super(context);
        init();
    }

    public PTTryAgreementView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public PTTryAgreementView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.sell_pt_try_agreement, null));

        iv_tryAgreement = (ImageView) findViewById(R.id.iv_try_agreement);
        tryAgreement = (TextView) findViewById(R.id.tv_try_agreement);
        iv_tryAgreement.setOnClickListener(this);
        tryAgreement.setOnClickListener(this);
    }

    /**
     * bean must be non-null here; a null or empty title hides the view, otherwise the title is
     * rendered as HTML.
     */
    public void setAgreementViewInfo(OrderConfirmActivityPresenter presenter, JPOrderConfirmBean bean) {
        this.bean = bean;
        this.mPresenter = presenter;
        if (!TextUtils.isEmpty(bean.getTitle())) {
            setVisibility(View.VISIBLE);
            tryAgreement.setText(Html.fromHtml(bean.getTitle()));
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_try_agreement) {
            // The presenter's current value sets the direction: if it reports agreed, the icon
            // becomes the unchecked image and the flag is set false, and the reverse otherwise, so
            // icon and flag change together.
            if (mPresenter.isAgreement()) {
                iv_tryAgreement.setImageResource(R.drawable.ic_try_unchecked);
                mPresenter.setAgreement(false);
            } else {
                iv_tryAgreement.setImageResource(R.drawable.ic_try_checked);
                mPresenter.setAgreement(true);
            }
        } else if (v.getId() == R.id.tv_try_agreement) {
            // The link target is read from the bean at tap time, so it follows the last bean
            // passed to setAgreementViewInfo.
            mPresenter.clickAgreement(bean.getJumpurl());
        }
    }

}
