/*
 * Lets the user choose one gift per gift group, using the groups held by CartManager's shopping
 * bag. For each group, loadGifts adds a header with a collapsible image strip, a collapsible list
 * of GiftSelectItemView rows and a spacer; the group's list position serves as its index. A pick
 * is stored in selectedParams under that index, and giftChanged records that a switch happened.
 * Only the confirm button writes the picks back into the gift beans and the CartManager extra
 * params, through saveGiftSelection; the back button closes without saving. Both buttons log the
 * ids of every listed gift.
 */
package com.pelvolin.ui.shoppingcart.gui;

import android.os.Bundle;
import android.support.v4.widget.Space;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.shoppingcart.bean.JPGiftBean;
import com.pelvolin.ui.shoppingcart.bean.JPGiftListBean;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.ui.shoppingcart.view.GiftSelectItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JPShoppingGiftActivity extends RxActivity {

    private LinearLayout giftContainer;
    /**
     * Set by any row click that switches a group's gift; without it, saveGiftSelection writes
     * nothing.
     */
    private boolean giftChanged;

    private List<JPGiftBean> giftList;
    /**
     * Maps a group index to the param of the gift chosen in that group; a later pick in the same
     * group replaces the earlier one.
     */
    private Map<Integer, String> selectedParams;

    /**
     * Gap in pixels (10 dp) used between groups vertically and between header images horizontally.
     */
    private int spacing = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sell_shoppingbag_freegift);
        initViews();
    }

    private void initViews() {

        ((TextView) findViewById(R.id.shoppingcart_gift_backbtn)).setOnClickListener(this);
        ((TextView) findViewById(R.id.shoppingcart_gift_confirmBtn)).setOnClickListener(this);

        giftContainer = (LinearLayout) findViewById(R.id.shoppingcart_gift_content);
        spacing = MiscUtils.dpToPx(10.0F);
        // Created before loadGifts, because the row click handlers write into it.
        selectedParams = new HashMap<>();
        loadGifts();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().track(true, "page_present", null);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().track(true, "page_present", null);
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().track(false, "page_present", null);
    }

    private void loadGifts() {
        giftList = CartManager.getInstance().getShoppingBag().getNewGiftList();
        // An empty or missing gift list leaves the container as it was inflated.
        if (!MiscUtils.isEmpty(giftList)) {
            // Clears earlier views so a repeated load does not add the groups twice.
            giftContainer.removeAllViews();
            for (int i = 0; i < giftList.size(); i++) {
                JPGiftBean bean = giftList.get(i);
                addGiftHeader(bean);
                addGiftItems(bean, i);

                Space space = new Space(this);
                space.setMinimumHeight(spacing);
                giftContainer.addView(space);
            }
        }
    }

    private void addGiftHeader(JPGiftBean bean) {

        View headView = View.inflate(this, R.layout.sell_shoppinggift_select_head, null);
        TextView titleView = (TextView) headView.findViewById(R.id.sell_shoppinggift_titleTV);

        titleView.setText(Html.fromHtml(bean.getGoods_txt()));

        final ImageView arrow = (ImageView) headView.findViewById(R.id.sell_shoppinggift_headArrow);
        final HorizontalScrollView imgScrollView = (HorizontalScrollView) headView.findViewById(R.id.sell_shoppinggift_head_imglistView);
        LinearLayout imgListLy = (LinearLayout) headView.findViewById(R.id.sell_shoppinggift_head_imglistLy);

        List<String> giftImgList = bean.getGoodsImg_list();
        if (giftImgList != null) {

            int width = MiscUtils.dpToPx(60.0F);
            for (String imgUrl : giftImgList) {
                ImageView iv = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                iv.setLayoutParams(params);
                GlideImageManager.getInstance().loadImage(this, imgUrl, 0, iv);
                imgListLy.addView(iv);
                Space crack = new Space(this);
                crack.setMinimumWidth(spacing);
                imgListLy.addView(crack);
            }
        }
        // The image strip starts collapsed. A selected arrow means collapsed, and each tap flips
        // both the arrow state and the strip's visibility.
        arrow.setSelected(true);
        imgScrollView.setVisibility(View.GONE);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrow.isSelected()) {
                    arrow.setSelected(false);
                    imgScrollView.setVisibility(View.VISIBLE);
                } else {
                    arrow.setSelected(true);
                    imgScrollView.setVisibility(View.GONE);
                }
            }
        });
        giftContainer.addView(headView);
    }

    private void addGiftItems(JPGiftBean bean, final int index) {
        View itemsView = View.inflate(this, R.layout.sell_shoppinggift_select_gifts, null);
        final TextView giftTV = (TextView) itemsView.findViewById(R.id.sell_shoppinggift_giftsTV);
        giftTV.setText(Html.fromHtml(bean.getTitle()));
        final ImageView arrowView = (ImageView) itemsView.findViewById(R.id.sell_shoppinggift_giftsArrow);
        final LinearLayout listLayout = (LinearLayout) itemsView.findViewById(R.id.sell_shoppinggift_gifts_listLy);

        giftContainer.addView(itemsView);

        List<JPGiftListBean> giftList = bean.getNewGiftListBeen();
        if (!MiscUtils.isEmpty(giftList)) {

            String params = bean.getGift_param();
            if (!TextUtils.isEmpty(params)) {
                // At load time, the group's current param is also put into CartManager under the
                // group index as a string key, for example "0" for the first group.
                CartManager.getInstance().putExtraParam(String.valueOf(index), bean.getGift_param());
            } else {
                // A missing param becomes an empty string so the contains check below can run
                // without a null check.
                params = "";
            }

            // One-element array so the click handlers, which can only capture effectively final
            // variables, can share and change the group's current choice.
            final JPGiftListBean[] selected = new JPGiftListBean[1];
            for (int i = 0; i < giftList.size(); i++) {
                final JPGiftListBean gift = giftList.get(i);
                if (gift==null) continue;

                // A gift counts as preselected when its id appears anywhere inside the group's
                // param string. If several match, the last one wins, and its replace title
                // replaces the group title.
                if (params.contains(gift.getGift_id())) {
                    selected[0] = gift;
                    giftTV.setText(gift.getReplace_title());
                }

                final GiftSelectItemView itemView = new GiftSelectItemView(this);
                itemView.bind(gift, params);
                // The bean is stored as the row's tag so click handlers can find the row again
                // with findViewWithTag.
                itemView.setTag(gift);
                itemView.setIndex(index);
                listLayout.addView(itemView);

                // Only gifts with status 1 get a click handler; other rows are shown but cannot be
                // picked.
                if (1 == gift.getStatus()) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View selectView) {
                            // A click switches only when the group already has a chosen gift and
                            // the clicked gift has a different, non-empty id. With no preselected
                            // gift, clicks change nothing.
                            if (selected[0] != null && !TextUtils.isEmpty(gift.getGift_id())) {
                                if (!selected[0].getGift_id().equals(gift.getGift_id())) {
                                    GiftSelectItemView oldView = (GiftSelectItemView) giftContainer.findViewWithTag(selected[0]);
                                    GiftSelectItemView newView = (GiftSelectItemView) giftContainer.findViewWithTag(gift);
                                    if (oldView != null && newView != null) {
                                        ImageView oldiv = (ImageView) oldView.findViewById(R.id.gift_item_iv_select);
                                        ImageView newiv = (ImageView) itemView.findViewById(R.id.gift_item_iv_select);
                                        if (oldiv != null && newiv != null) {
                                            // The old mark is cleared only when both rows report
                                            // the same group index; the clicked row always gets
                                            // the pressed mark.
                                            if (oldView.getIndex() == newView.getIndex()) {
                                                oldiv.setImageDrawable(getResources().getDrawable(R.drawable.ic_commom_select_nor));
                                            }
                                            newiv.setImageDrawable(getResources().getDrawable(R.drawable.ic_gift_select_press));
                                            selected[0] = gift;
                                            giftTV.setText(gift.getReplace_title());
                                            giftChanged = true;
                                            // Records the pick's param under the group index;
                                            // nothing reaches the beans or CartManager until
                                            // confirm.
                                            selectedParams.put(index, gift.getParam());

                                            StatistFacade.logEventWithLabel("click_present_presentgoods", gift.getGift_id());
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
            // Uses the same rule as the header arrow: a selected arrow means the gift list is
            // hidden.
            arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (arrowView.isSelected()) {
                        arrowView.setSelected(false);
                        listLayout.setVisibility(View.VISIBLE);
                    } else {
                        arrowView.setSelected(true);
                        listLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // A group with no gifts hides its arrow and adds no rows.
            arrowView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back closes without saving and then logs. Confirm saves first, so the selection is
        // stored before the activity closes.
        if (v.getId() == R.id.shoppingcart_gift_backbtn) {
            onBackPressed();
            StatistFacade.logEventWithLabel("click_present_back", collectGiftIds());
        } else if (v.getId() == R.id.shoppingcart_gift_confirmBtn) {
            saveGiftSelection();
            onBackPressed();
            StatistFacade.logEventWithLabel("click_present_confirm", collectGiftIds());
        }
    }

    private void saveGiftSelection() {
        // Nothing is written unless a switch happened and at least one pick was recorded.
        // Otherwise each entry updates the bean at its index and the CartManager param under the
        // index string, the same key used at load time.
        if (giftChanged && selectedParams.size() > 0) {
            for (Map.Entry<Integer, String> entry : selectedParams.entrySet()) {
                int index = entry.getKey();
                String param = entry.getValue();
                giftList.get(index).setGift_param(param);
                CartManager.getInstance().putExtraParam(String.valueOf(index), param);
            }
        }
    }

    private String collectGiftIds(){
        // Builds a comma-separated list of every gift id in every group, ending with a trailing
        // comma; for example, ids 5 and 7 give "5,7,". A null group list gives an empty string.
        StringBuffer sBuffer = new StringBuffer();
        if (giftList == null) return sBuffer.toString();
        for (JPGiftBean bean: giftList){
            List<JPGiftListBean> gifts = bean.getNewGiftListBeen();
            for (JPGiftListBean gift : gifts){
                sBuffer.append(gift.getGift_id()).append(",");
            }
        }
        return sBuffer.toString();
    }
}
