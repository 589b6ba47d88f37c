/*
 * Bottom sheet for choosing gifts. bindGifts or bindGiftsWithPresenter fills it with a title row
 * per gift group followed by one GiftSelectItemView per gift, marks the gift whose id occurs in
 * giftId as selected, and slides the sheet up. Taps on selectable gift rows move the selection and
 * record its param. Closing by the close button, the surrounding area or hide runs
 * commitSelection. commitSelection passes the key and chosen gift to whichever of the cart
 * listener and the order presenter is set.
 */
package com.pelvolin.ui.shoppingcart.view;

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

import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.manager.OrderConfirmActivityPresenter;
import com.pelvolin.ui.shoppingcart.bean.JPGiftListBean;
import com.pelvolin.ui.shoppingcart.bean.JPGiftSelectBean;
import com.pelvolin.ui.shoppingcart.manager.CartActionListener;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.Utils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.List;

public class GiftSelectLayout extends FrameLayout implements View.OnClickListener {

    private RelativeLayout mainLayout;

    private LinearLayout bottomLayout;

    private LinearLayout giftLayout;

    private ImageView closeButton;

    /**
     * The gift currently marked as chosen; binding sets it from giftId and taps change it.
     */
    private JPGiftListBean selectedGift;

    /**
     * Param of the gift picked by tap; commitSelection sends nothing while it is empty.
     */
    private String selectedParam;

    /**
     * Group key received at bind time and handed back unchanged in setGiftParams.
     */
    private String giftKey;

    private int contentMinHeight;

    private CartActionListener cartListener;

    private OrderConfirmActivityPresenter presenter;

    /**
     * Becomes true only after a tap switches the gift, so closing without a change commits
     * nothing.
     */
    private boolean hasSelection ;

    public GiftSelectLayout(Context context) {
        super(context);
        initViews();
    }

    public GiftSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GiftSelectLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        addView(View.inflate(getContext(), R.layout.sell_gift_setect_dailog, null));
        bottomLayout = (LinearLayout) findViewById(R.id.bootomLayout);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        contentMinHeight = getResources().getDisplayMetrics().heightPixels / 2 - Utils.getInstance().dip2px
                (getContext().getApplicationContext(), 56f);
        giftLayout = (LinearLayout) findViewById(R.id.giftLayout);
        giftLayout.setMinimumHeight(contentMinHeight);
        closeButton = (ImageView) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);
        mainLayout.setOnClickListener(this);

    }

    /**
     * The key names the gift group handed back in commitSelection. A null group, null gift or
     * empty gift list is skipped, and the remaining groups are still added.
     */
    public void bindGifts(CartActionListener cartListener, List<JPGiftSelectBean> giftSelectList,String giftId,
                          String key) {
        this.cartListener = cartListener;
        this.giftKey = key;
        // Reset so that a selection from an earlier binding cannot be committed for this key.
        selectedGift = null;
        hasSelection = false;
        selectedParam = null;
        giftLayout.removeAllViews();
        if(!Utils.getInstance().isEmpty(giftSelectList)){
            for (int i = 0; i < giftSelectList.size(); i++){
                JPGiftSelectBean giftSelect = giftSelectList.get(i);
                if(giftSelect == null){
                    continue;
                }
                View itemView = View.inflate(getContext(), R.layout.sell_gift_select_info_layout, null);
                bindTitle(cartListener,giftSelect,itemView);
                giftLayout.addView(itemView);
                List<JPGiftListBean> giftList = giftSelect.getGiftList();
                if(Utils.getInstance().isEmpty(giftList)){
                    continue;
                }
                // A missing giftId is turned into an empty string so the contains check below can
                // run.
                if(TextUtils.isEmpty(giftId)){
                    giftId = "";
                }
                for (int j = 0; j < giftList.size(); j++){
                    JPGiftListBean gift = giftList.get(j);
                    if(gift == null){
                        continue;
                    }
                    // This is a substring test, and a later match overwrites an earlier one.
                    // Example: with giftId "12,34" and gifts 12 then 34 in list order,
                    // selectedGift ends as gift 34.
                    if(giftId.contains(gift.getGift_id())){
                        selectedGift = gift;
                    }
                    GiftSelectItemView giftItem = new GiftSelectItemView(getContext());
                    giftItem.bind(gift, giftId);
                    // The bean tag lets onClick recover the gift and lets findViewWithTag locate
                    // this row again.
                    giftItem.setTag(gift);
                    giftLayout.addView(giftItem);
                    // Only gifts with status 1 react to taps; the others are shown but cannot be
                    // chosen.
                    if(1 == gift.getStatus())
                        giftItem.setOnClickListener(this);
                }
            }
            // The sheet opens only when the group list is non-empty.
            slideIn();
        }
    }

    /**
     * Builds the same layout as bindGifts, but title clicks go through the presenter. A null
     * group, an empty gift list or a null gift returns at once, which leaves later groups unbound
     * and the sheet not slid in.
     */
    public void bindGiftsWithPresenter(OrderConfirmActivityPresenter presenter ,List<JPGiftSelectBean> giftSelectList,String giftId,
                          String key) {
        this.giftKey = key;
        this.presenter = presenter;
        giftLayout.removeAllViews();
        if(!Utils.getInstance().isEmpty(giftSelectList)){
            for (int i = 0; i < giftSelectList.size(); i++){
                JPGiftSelectBean giftSelect = giftSelectList.get(i);
                if(giftSelect == null){
                    return;
                }
                View itemView = View.inflate(getContext(), R.layout.sell_gift_select_info_layout, null);
                bindTitleWithPresenter(presenter,giftSelect,itemView);
                giftLayout.addView(itemView);
                List<JPGiftListBean> giftList = giftSelect.getGiftList();
                if(Utils.getInstance().isEmpty(giftList)){
                    return;
                }
                if(TextUtils.isEmpty(giftId)){
                    giftId = "";
                }
                for (int j = 0; j < giftList.size(); j++){
                    JPGiftListBean gift = giftList.get(j);
                    if(gift == null){
                        return;
                    }
                    if(giftId.contains(gift.getGift_id())){
                        selectedGift = gift;
                    }
                    GiftSelectItemView giftItem = new GiftSelectItemView(getContext());
                    giftItem.bind(gift, giftId);
                    giftItem.setTag(gift);
                    giftLayout.addView(giftItem);
                    if(1 == gift.getStatus())
                        giftItem.setOnClickListener(this);
                }
            }
            slideIn();
        }
    }

    /**
     * Presenter counterpart of bindTitle; it wires GiftSelectPresenterClickListener instead.
     */
    private void bindTitleWithPresenter(OrderConfirmActivityPresenter presenter,JPGiftSelectBean giftSelect, View itemView) {
        TextView title = (TextView) itemView.findViewById(R.id.gift_item_title);
        TextView singleArrow = (TextView) itemView.findViewById(R.id.single_arrow);
        title.setText(Html.fromHtml(giftSelect.getTitle()));
        if (!TextUtils.isEmpty(giftSelect.getUrl())) {
            singleArrow.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new GiftSelectPresenterClickListener(this,presenter,giftSelect));
        } else {
            singleArrow.setVisibility(View.GONE);
        }

    }

    /**
     * Renders the group title as HTML. Only a group with a non-empty URL shows the arrow and
     * becomes clickable, passing the group to GiftSelectClickListener.
     */
    private void bindTitle(final CartActionListener cartListener, final JPGiftSelectBean giftSelect, View itemView) {
        TextView title = (TextView) itemView.findViewById(R.id.gift_item_title);
        TextView singleArrow = (TextView) itemView.findViewById(R.id.single_arrow);
        title.setText(Html.fromHtml(giftSelect.getTitle()));
        if (!TextUtils.isEmpty(giftSelect.getUrl())) {
            singleArrow.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new GiftSelectClickListener(this,cartListener,giftSelect));
        } else {
            singleArrow.setVisibility(View.GONE);
        }
    }

    /**
     * The panel starts contentMinHeight below its resting place, which is half the screen height
     * less 56 dp, and animates back to zero.
     */
    private void slideIn() {
        setVisibility(VISIBLE);
        ViewHelper.setTranslationY(bottomLayout, contentMinHeight);
        ViewPropertyAnimator.animate(bottomLayout).translationY(0).start();
    }

    private void slideOut() {
        // Committing here means every close path, including hide and both close taps, reports the
        // choice.
        commitSelection();
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomLayout, "translationY", contentMinHeight * 2);
        animator.addListener(new GiftSelectDismissListener(this));
        animator.start();
    }

    public boolean hide() {
        slideOut();
        return true;
    }

    @Override
    public void onClick(View v) {
        // The close and backdrop views are checked by id first; a gift row falls through to the
        // third branch.
        JPGiftListBean gift = (JPGiftListBean) v.getTag();

        if(v.getId() == R.id.closeButton){
            slideOut();
        } else if(v.getId() == R.id.mainLayout){
            slideOut();
        } else if(gift != null && selectedGift != null && !TextUtils.isEmpty(gift.getGift_id()) && !selectedGift.getGift_id().equals(gift.getGift_id())){
            View lastSelectedView = giftLayout.findViewWithTag(selectedGift);
            View selectView= giftLayout.findViewWithTag(gift);
            // Rows are looked up by their bean tags; if either row is missing the icons cannot be
            // swapped, so the selection stays as it was.
            if(lastSelectedView == null || selectView == null){
                return;
            }
            ImageView lastImage = (ImageView) lastSelectedView.findViewById(R.id.gift_item_iv_select);
            ImageView newImage = (ImageView) selectView.findViewById(R.id.gift_item_iv_select);
            if(lastImage == null || newImage == null){
                return;
            }
            lastImage.setImageDrawable(getContext().getResources().getDrawable(
                    R.drawable.ic_commom_select_nor));
            newImage.setImageDrawable(getContext().getResources().getDrawable(
                    R.drawable.ic_commom_select_press));
            // The fields are updated only after both icons are swapped, so the icons and the
            // fields stay in step.
            selectedGift = gift;
            hasSelection = true;
            selectedParam = gift.getParam();
            // The statistics value is the gift id and count joined by an underscore, for example
            // 34_1.
            StatisticAgent.onEvent("click_shoppingbag_present", gift.getGift_id() + "_" + gift.getNum());
        }
    }

    /**
     * Sends the group key and the selected gift to each of cartListener and presenter that is
     * non-null, so a sheet bound both ways notifies both.
     */
    private void commitSelection() {
        if(hasSelection && !TextUtils.isEmpty(selectedParam)){
            if(cartListener != null){
                cartListener.setGiftParams(giftKey,selectedGift);
            }
            if(presenter != null){
                presenter.setGiftParams(giftKey,selectedGift);
            }
        }
    }


}
