/*
 * Bottom sheet that lists gift groups with their gifts and lets the user swap the chosen gift.
 * setAndShowData rebuilds the list, picks the current gift by matching ids in gift_ids, and slides
 * the sheet up. Tapping another enabled gift swaps the selection icons and records the change.
 * Closing by the button, the background or back first reports a changed gift to the presenter with
 * the stored position, then slides the sheet down and hides it. The selected bean, the change flag
 * and the parameter are fields shared between the click and close paths.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.manager.OrderConfirmActivityPresenter;
import com.pelvolin.ui.shoppingcart.bean.JPGiftListBean;
import com.pelvolin.ui.shoppingcart.bean.JPGiftSelectBean;
import com.pelvolin.ui.shoppingcart.view.GiftSelectItemView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.List;

public class GiftSelectLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Half the screen height minus 56 dp. It is the list's minimum height and the sheet's start
     * offset when shown, and half its offset when leaving.
     */
    private int heigt;

    private LinearLayout bootomLayout;
    private RelativeLayout mainLayout;
    private ImageView closeButton;
    private LinearLayout giftLayout;
    /**
     * Currently selected gift; its row is found by this bean as tag to clear its icon when another
     * gift is picked.
     */
    private JPGiftListBean mGiftListBean;

    private OrderConfirmActivityPresenter mPresenter;
    /**
     * Key handed back to the presenter with the chosen gift; stored on each show.
     */
    private String position;
    /**
     * Set by a successful swap and kept between shows. Together with a non-empty giftParams it
     * allows the presenter call on close.
     */
    private boolean isChangeGiftId;
    private String giftParams;

    public GiftSelectLayout(Context context) {
        super(context);
        init();
    }

    public GiftSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.sell_gift_setect_dailog, null));
        bootomLayout = (LinearLayout) findViewById(R.id.bootomLayout);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        // Example: a screen 1920 px tall at density 3 gives 960 - 168 = 792 px.
        heigt = getResources().getDisplayMetrics().heightPixels / 2 - MiscUtils.dpToPx(56);

        giftLayout = (LinearLayout) findViewById(R.id.giftLayout);
        giftLayout.setMinimumHeight(heigt);

        closeButton = (ImageView) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);
        // Tapping the main layout closes the sheet in the same way as the close button.
        mainLayout.setOnClickListener(this);
    }

    public void setAndShowData(OrderConfirmActivityPresenter mPresenter, List<JPGiftSelectBean> selectBeens, String gift_ids, String position) {
        this.position = position;
        this.mPresenter = mPresenter;

        // 数据展示
        giftLayout.removeAllViews();
        // With an empty list the sheet is not shown, though the list is already cleared and the
        // presenter and position are stored.
        if (!MiscUtils.isEmpty(selectBeens)) {
            for (int i = 0; i < selectBeens.size(); i++) {
                final JPGiftSelectBean been = selectBeens.get(i);
                // A null group, an empty gift list or a null gift is skipped, and the remaining
                // groups are still built before the sheet is shown.
                if(been==null){
                    continue;
                }
                View headView = View.inflate(getContext(), R.layout.sell_gift_select_info_layout, null);
                initGiftHeadView(mPresenter,been,headView);
                giftLayout.addView(headView);
                List<JPGiftListBean> listBeens = been.getGiftList();
                if (MiscUtils.isEmpty(listBeens)) {
                    continue;
                }
                // Normalised so the contains tests below never run on a null string.
                if (TextUtils.isEmpty(gift_ids)) {
                    gift_ids = "";
                }
                for (int j = 0; j < listBeens.size(); j++) {
                    JPGiftListBean giftListBean = listBeens.get(j);
                    if(giftListBean==null){
                        continue;
                    }
                    // A containment test on the raw string, e.g. "12,34" contains "34". When
                    // several gifts match, the last one in list order becomes the selection.
                    if (gift_ids.contains(giftListBean.getGift_id())) {
                        mGiftListBean = giftListBean;
                    }
                    GiftSelectItemView view = new GiftSelectItemView(getContext());
                    view.bind(giftListBean, gift_ids);
                    // The bean is the row's tag: onClick reads it back, and findViewWithTag uses
                    // it to locate rows.
                    view.setTag(giftListBean);
                    giftLayout.addView(view);
                    // Only gifts with status 1 react to taps; others are shown but inert.
                    if (1 == giftListBean.getStatus()) {
                        view.setOnClickListener(this);
                    }
                }
            }

            showAnimation();
        }
    }

    private void initGiftHeadView(final OrderConfirmActivityPresenter mPresenter, final JPGiftSelectBean been, View headView) {
        TextView title = (TextView) headView.findViewById(R.id.gift_item_title);
        TextView single_arrow = (TextView) headView.findViewById(R.id.single_arrow);

        // The title is parsed as HTML, so markup in it is rendered.
        title.setText(Html.fromHtml(been.getTitle()));
        // Only groups with a URL show the arrow. Tapping such a header opens that URL through the
        // presenter and logs a click event with the group's ab_id.
        if(!TextUtils.isEmpty(been.getUrl())){
            single_arrow.setVisibility(View.VISIBLE);
            headView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickAcivite(been.getUrl());
                    StatistFacade.logEventWithLabel("click_shoppingbag_present_coudan",been.getAb_id());
                }
            });
        }else{
            single_arrow.setVisibility(View.GONE);
        }
    }


    private void showAnimation() {
        setVisibility(View.VISIBLE);
        // Starts the sheet shifted down by heigt and animates it back to 0.
        ViewHelper.setTranslationY(bootomLayout, heigt);
        ViewPropertyAnimator.animate(bootomLayout).translationY(0).start();
    }

    private void exitAnimation() {
        // The choice is reported before the animation starts, so the presenter gets it even if the
        // animation is cancelled.
        setGiftParams();
        // Moves the sheet down to twice heigt; the whole view is hidden when the animation ends or
        // is cancelled.
        ObjectAnimator exitAnimator = ObjectAnimator.ofFloat(bootomLayout, "translationY", heigt * 2);
        exitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        exitAnimator.start();
    }

    public boolean onbackPress() {
        exitAnimation();
        // Always consumes back and starts the exit animation, whether or not the sheet is showing.
        return true;
    }


    @Override
    public void onClick(View view) {
        // Close button and background taps are matched by id first; for gift rows the tag is the
        // bean set in setAndShowData.
        JPGiftListBean bean = (JPGiftListBean) view.getTag();
        if (view.getId() == R.id.closeButton) {
            exitAnimation();
        } else if (view.getId() == R.id.mainLayout) {
            exitAnimation();
        } else if (bean != null) {
            // 赠品选中
            if (mGiftListBean != null && !TextUtils.isEmpty(bean.getGift_id()) && !mGiftListBean.getGift_id().equals(bean.getGift_id())) {
                View proViewOld = giftLayout.findViewWithTag(mGiftListBean);
                View proViewNew = giftLayout.findViewWithTag(bean);
                if (proViewOld != null && proViewNew != null) {
                    ImageView oldI = (ImageView) proViewOld.findViewById(R.id.gift_item_iv_select);
                    ImageView newI = (ImageView) proViewNew.findViewById(R.id.gift_item_iv_select);
                    // Only when both rows and both icons are found are the icons swapped. The new
                    // bean, the change flag and its param are then stored, and a click event
                    // labelled id_num is logged.
                    if (oldI != null && newI != null) {
                        oldI.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_commom_select_nor));
                        newI.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_commom_select_press));
                        mGiftListBean = bean;
                        isChangeGiftId = true;
                        giftParams = bean.getParam();
                        StatistFacade.logEventWithLabel("click_shoppingbag_present", bean.getGift_id() + "_" + bean.getNum());
                    }
                }
            }
        }
    }

    private void setGiftParams() {
        // Nothing is sent unless a swap happened and the chosen gift has a non-empty param.
        if (isChangeGiftId && !TextUtils.isEmpty(giftParams) && mPresenter != null) {
            mPresenter.setGiftParams(position, mGiftListBean);
        }
    }

}
