/*
 * Renders one cart goods row in one of three forms chosen by viewType: 1 for a normal goods, 2 for
 * an invalid one and 3 for a preheat one, each in normal or edit mode. bind() stores the goods,
 * presenter, mode and group position in fields, registers the view on the default EventBus and
 * sets every child's content, visibility and listeners. Afterwards the subscriber methods react to
 * edit-mode, select-all and group-selection broadcasts by recomputing visibility or the selected
 * flag from those fields, and isInCart() reads CartManager's lists to find the current selection.
 * Clicks and long clicks go back to the presenter, to URL jumps or to a delegate listener, and the
 * view keeps only its own selected flag and redraws the check icon from it.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.view.GoodsTitleWithTagsView;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.ui.shoppingcart.bean.CartGroup;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBagGoods;
import com.pelvolin.ui.shoppingcart.bean.PriceStyleBean;
import com.pelvolin.ui.shoppingcart.gui.ModifSkuCountDialogFragment;
import com.pelvolin.ui.shoppingcart.manager.CartActionListener;
import com.pelvolin.ui.shoppingcart.presenter.ShoppingCartPresenter;
import com.pelvolin.ui.shoppingcart.price.PriceStyleViewFactory;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 购物车商品展示View
 */
@SuppressWarnings("ResourceType")
public class SellShoppingBagItemView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Local check state; the checkbox shows it only after refreshSelectIcon() runs, so any code
     * that changes the flag needs that call before the change is visible.
     */
    private boolean selected;
    public ImageView selectView;
    private TextView invalidTag;
    private ImageView goodsImage;
    private GoodsTitleWithTagsView goodsTitle;
    private LinearLayout priceLayout;
    /**
     * Extra text of the last price entry with style 3 in the bound goods' priceList; reset to
     * empty at each bind.
     */
    private String priceExtraDesc;
    private TextView labelsText;
    private LinearLayout skuLayout;
    private TextView skuCountLabel;
    private View skuDownView;
    private TextView skuCountText;
    public View skuUpView;
    private TextView likeButton;
    private TextView skuStatusText;
    private TextView skuInfoText;
    private TextView shopTipsText;
    private TextView lowestLimitText;
    /**
     * Set by bind() and then updated by the editStatusChanged broadcast.
     */
    private boolean editMode;

    private JPShoppingBagGoods goods;
    private ShoppingCartPresenter cartActionListener;
    /**
     * 1 normal, 2 invalid, 3 preheat; refreshModeVisibility() changes layout only for 1, while
     * bind() sends any value other than 2 or 3 down its normal branch.
     */
    private int viewType;
    private TextView mpriceTipsText;
    private TextView depreciateText;
    private View rightClickArea;
    private CartGroup cartGroup;
    /**
     * -1 when the row belongs to no group, as setData() passes; with -1 the price-extra tip stays
     * hidden.
     */
    private int groupPosition;


    public SellShoppingBagItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SellShoppingBagItemView(Context context) {
        super(context);
        initView();
    }

    public SellShoppingBagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化View
     */
    public void initView() {
        // The layout is inflated without a parent and then added, so its root becomes the single
        // child of this FrameLayout and all later lookups search inside it.
        addView(View.inflate(getContext(), R.layout.sell_shoppingbag_item_new, null));
        selectView = (ImageView) this.findViewById(R.id.jp_shoppingbag_item_select);
        invalidTag = (TextView) this.findViewById(R.id.jp_shoppingbag_item_invalid);
        goodsImage = (ImageView) this.findViewById(R.id.jp_shoppingbag_img);
        goodsTitle = (GoodsTitleWithTagsView) this.findViewById(R.id.jp_shoppingbag_goodsTitle);
        rightClickArea = findViewById(R.id.rightClickArea);
        priceLayout = (LinearLayout) this.findViewById(R.id.jp_shoppingbag_goodsPrice);
        labelsText = (TextView) this.findViewById(R.id.jp_shoppingbag_lables);
        skuLayout = (LinearLayout) this.findViewById(R.id.jp_shoppingbag_skuLl);
        skuCountLabel = (TextView) this.findViewById(R.id.skuCountTv);
        skuDownView = this.findViewById(R.id.jp_shoppingbag_sku_down);
        skuCountText = (TextView) this.findViewById(R.id.jp_shoppingbag_sku_count);
        skuUpView = this.findViewById(R.id.jp_shoppingbag_sku_up);
        likeButton = (TextView) this.findViewById(R.id.jp_shoppingbag_status);
        skuStatusText = (TextView) this.findViewById(R.id.skuStatusTextView);
        skuInfoText = (TextView) this.findViewById(R.id.skuInfoTextView);
        shopTipsText = (TextView) this.findViewById(R.id.jp_shoppingbag_history_shoptips);
        lowestLimitText = (TextView) this.findViewById(R.id.lowestLimitHintTv);
        mpriceTipsText = (TextView) this.findViewById(R.id.goodsMpriceTips);
        depreciateText = (TextView) this.findViewById(R.id.depreciateTips);
    }


    /**
     * Optional delegate; when it is null, onLongClick() still consumes the event.
     */
    private View.OnLongClickListener agencyLongClickListener;

    public void setAgencyOnLongClickListener(View.OnLongClickListener listener) {
        this.agencyLongClickListener = listener;
    }

    /**
     * A row of the cart screen JPNewShoppingBagActivity: an invalid (history) goods or a normal
     * one, outside any shop group.
     */
    public void setData(boolean history, JPShoppingBagGoods goods, CartActionListener cartListener, boolean editMode) {
        // Maps history to viewType 2 and anything else to 1, with no group and position -1, so
        // rows bound this way never show the price-extra tip.
        bind(history ? 2 : 1, goods, cartListener, editMode, null, -1);
    }

    /**
     * 绑定商品数据
     *
     * @param viewType 2、失效 3、预热 其他为正常商品
     */
    public void bind(final int viewType, final JPShoppingBagGoods goods, final ShoppingCartPresenter cartActionListener, final boolean editMode, CartGroup cartGroup, final int groupPosition) {
        // Cleared first because refreshModeVisibility(), called further down before the price
        // loop, reads it; during bind it therefore sees an empty value, and the price loop sets
        // the tip's visibility itself.
        priceExtraDesc = "";
        this.cartActionListener = cartActionListener;
        this.goods = goods;
        this.viewType = viewType;
        this.editMode = editMode;
        this.cartGroup = cartGroup;
        this.groupPosition = groupPosition;

        // Rows are recycled and bound repeatedly, so unregistering first keeps the view registered
        // only once.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);

        GlideImageManager.getInstance().loadImage(getContext(), goods.getImages(), 10, goodsImage);
        goodsTitle.setData(goods.getGoodsTags(), goods.getTitle());
        // Joins the two spec values, for example "Red" and "XL" give "Red  XL"; an empty result
        // hides the label.
        String labels = buildSpecText(goods);
        if (TextUtils.isEmpty(labels)) {
            labelsText.setVisibility(View.GONE);
        } else {
            labelsText.setVisibility(View.VISIBLE);
            labelsText.setText(labels);
        }
        // Reset before branching so a recycled view does not keep text or tips from the goods it
        // showed before.
        skuInfoText.setText("");
        shopTipsText.setVisibility(View.GONE);
        depreciateText.setVisibility(GONE);
        //商品失效 or 预热
        if (viewType == 2 || viewType == 3) {
            // Invalid and preheat rows share this branch: no price, stepper or count label, and
            // only these rows can show the similar-goods button.
            invalidTag.setVisibility(View.VISIBLE);
            if (viewType == 3) {
                invalidTag.setBackgroundResource(R.drawable.shoppingcart_preheat_flag_bg);
                invalidTag.setText("预热");
                shopTipsText.setTextColor(getResources().getColor(R.color.shoppingcart_edit_sku));
                goodsTitle.setTextColor(getContext().getResources().getColor(R.color.black_des));
                //当前预热商品 显示预热时间
                if (!TextUtils.isEmpty(goods.getStartTime())) {
                    // Preheat rows use the tips line for the start time and invalid rows for the
                    // shop text; either stays hidden when its string is empty.
                    shopTipsText.setVisibility(View.VISIBLE);
                    shopTipsText.setText(goods.getStartTime());
                }
            } else {
                invalidTag.setBackgroundResource(R.drawable.shoppingcart_invalid_flag_bg);
                invalidTag.setText("失效");
                shopTipsText.setTextColor(getResources().getColor(R.color.common_grey_66));
                goodsTitle.setTextColor(getContext().getResources().getColor(R.color.common_grey));
                //失效商品 显示店铺提示
                if (!TextUtils.isEmpty(goods.getShop_txt())) {
                    shopTipsText.setVisibility(View.VISIBLE);
                    shopTipsText.setText(goods.getShop_txt());
                }
            }
            // Edit mode shows the checkbox and pins the tag to the top; otherwise the checkbox is
            // hidden and the tag is centred vertically.
            if (editMode) {
                selectView.setVisibility(View.VISIBLE);
                ((RelativeLayout.LayoutParams) invalidTag.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // Selection of invalid or preheat rows comes from CartManager's history or preheat
                // list rather than the normal selected list; see isInCart().
                selected = isInCart();
                refreshSelectIcon();
            } else {
                selectView.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) invalidTag.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);

            }
            skuStatusText.setVisibility(View.GONE);
            skuInfoText.setVisibility(View.GONE);
            priceLayout.setVisibility(View.GONE);
            skuLayout.setVisibility(View.GONE);
            skuCountLabel.setVisibility(View.GONE);
            // The similar-goods button appears only outside edit mode and only with non-empty
            // text; the text is set even while hidden so refreshEditState() can show it later.
            if (TextUtils.isEmpty(goods.getLikeBtnTxt())) {
                likeButton.setVisibility(View.GONE);
            } else {
                if (editMode) {
                    likeButton.setVisibility(View.GONE);
                } else {
                    likeButton.setVisibility(View.VISIBLE);
                }
                likeButton.setText(goods.getLikeBtnTxt());
            }
            // The sku message appears only for invalid or preheat rows and only when non-empty,
            // after being hidden just above.
            if (!TextUtils.isEmpty(goods.getSku_msg())) {
                skuInfoText.setVisibility(View.VISIBLE);
                skuInfoText.setText(goods.getSku_msg());
            }
        } else {
            // Normal rows: a getNum() of 3 puts "x3" on the count label and "3" in the stepper;
            // refreshModeVisibility() then decides which of the two is visible.
            selected = isInCart();
            invalidTag.setVisibility(View.GONE);
            skuCountLabel.setText("x" + goods.getNum());
            refreshSelectIcon();
            skuLayout.setVisibility(View.VISIBLE);
            likeButton.setVisibility(View.GONE);
            goodsTitle.setTextColor(getContext().getResources().getColor(R.color.black_des));
            skuCountText.setText(String.valueOf(goods.getNum()));
            //SKU状态提示
            if (!TextUtils.isEmpty(goods.getStatus_text())) {
                skuStatusText.setVisibility(View.VISIBLE);
                skuStatusText.setText(goods.getStatus_text());
            } else {
                skuStatusText.setVisibility(View.GONE);
            }
            //正常商品展示
            refreshModeVisibility();
            //降价提示
            if (!TextUtils.isEmpty(goods.priceTips) && TextUtils.isEmpty(goods.mpriceTips)) {
                // The price-drop tip needs a non-empty priceTips and an empty mpriceTips; for
                // example priceTips "down 5" with mpriceTips "" shows it, while any mpriceTips
                // text keeps it hidden.
                depreciateText.setVisibility(VISIBLE);
                depreciateText.setText(goods.priceTips);
            }
        }

        // Price views are rebuilt on every bind; without clearing, a recycled row would stack the
        // old goods' prices before the new ones.
        priceLayout.removeAllViews();
        if (!MiscUtils.isEmpty(goods.priceList)) {
            for (PriceStyleBean priceStyleBean : goods.priceList) {
                priceLayout.addView(PriceStyleViewFactory.createPriceView(getContext(), priceStyleBean));
                // Only style 3 carries the extra tip; if several entries have style 3 the last one
                // wins, and in edit mode or with no group (-1) the text is set but left hidden.
                if (priceStyleBean.style == 3) {
                    priceExtraDesc = priceStyleBean.extraDesc;
                    if (!TextUtils.isEmpty(priceExtraDesc)) {
                        if (editMode || groupPosition == -1) {
                            mpriceTipsText.setVisibility(GONE);
                        } else {
                            mpriceTipsText.setVisibility(VISIBLE);
                        }
                        mpriceTipsText.setText(priceExtraDesc);
                        // A tap on the tip starts goods selection through onGoodsSelectStart() in
                        // onClick().
                        mpriceTipsText.setOnClickListener(this);
                    } else {
                        mpriceTipsText.setVisibility(GONE);
                    }
                }
            }
        }
        // Listeners are attached on each bind and all route to onClick() or onLongClick(), which
        // read the fields set above, so taps always act on the latest goods.
        selectView.setOnClickListener(this);
        goodsImage.setOnClickListener(this);
        goodsTitle.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        skuUpView.setOnClickListener(this);
        skuCountText.setOnClickListener(this);
        skuDownView.setOnClickListener(this);
        labelsText.setOnClickListener(this);
        rightClickArea.setOnClickListener(this);

        // Long presses on the image, title and right area go to the delegate from
        // setAgencyOnLongClickListener().
        goodsImage.setOnLongClickListener(this);
        rightClickArea.setOnLongClickListener(this);
        goodsTitle.setOnLongClickListener(this);

        // isRevisability: -1:隐藏 0:不可编辑 1:可编辑, 2:只能调减 3:只能调增
        skuUpView.setVisibility(View.VISIBLE);
        // Both buttons start visible with down disabled; for an isRevisability outside -1..3 down
        // stays disabled and up keeps whatever enabled state the view already had.
        skuDownView.setVisibility(View.VISIBLE);
        skuDownView.setEnabled(false);
        // Example: value 2 allows only decreasing, so up is disabled and down enabled; -1 also
        // makes both invisible while keeping their space in the layout.
        if (goods.getIsRevisability() == -1) {
            skuUpView.setEnabled(false);
            skuDownView.setEnabled(false);
            skuUpView.setVisibility(View.INVISIBLE);
            skuDownView.setVisibility(View.INVISIBLE);
        } else if (goods.getIsRevisability() == 0) {
            skuUpView.setEnabled(false);
            skuDownView.setEnabled(false);
        } else if (goods.getIsRevisability() == 1) {
            skuUpView.setEnabled(true);
            skuDownView.setEnabled(true);
        } else if (goods.getIsRevisability() == 2) {
            skuUpView.setEnabled(false);
            skuDownView.setEnabled(true);
        } else if (goods.getIsRevisability() == 3) {
            skuUpView.setEnabled(true);
            skuDownView.setEnabled(false);
        }

        //最低起购数量提示
        if (goods.moq_info == null || TextUtils.isEmpty(goods.moq_info.txt)) {
            // Runs for every viewType after the mode layout, so it overrides what
            // refreshModeVisibility() set for this hint during bind.
            lowestLimitText.setVisibility(View.GONE);
        } else {
            lowestLimitText.setVisibility(View.VISIBLE);
            lowestLimitText.setText(goods.moq_info.txt);
        }

    }

    /**
     * Main spec value, followed by the secondary one after two spaces when it is non-empty.
     */
    private String buildSpecText(JPShoppingBagGoods goods) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(goods.getAv_zvalue());
        if (!TextUtils.isEmpty(goods.getAv_fvalue())) {
            stringBuilder.append("  ").append(goods.getAv_fvalue());
        }
        return stringBuilder.toString();
    }

    /**
     * Switches a normal row between the edit layout (spec label styled as a tappable selector with
     * an arrow, stepper shown, price, count label, tips and right click area hidden) and the view
     * layout (plain label, count label and price shown, stepper hidden). Rows of type 2 or 3 are
     * left untouched. In the view layout each tip is shown only when its text exists.
     */
    private void refreshModeVisibility() {
        if (editMode && viewType == 1) {
            labelsText.setTextColor(getResources().getColor(R.color.shoppingcart_edit_sku));
            labelsText.setBackgroundResource(R.drawable.shoppingcart_edit_skubg);
            labelsText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shoppingcar_edit_sku_arrow), null);
            rightClickArea.setVisibility(GONE);
            skuCountLabel.setVisibility(GONE);
            skuLayout.setVisibility(View.VISIBLE);
            mpriceTipsText.setVisibility(GONE);
            lowestLimitText.setVisibility(GONE);
            priceLayout.setVisibility(GONE);
        } else if (viewType == 1) {
            labelsText.setTextColor(getResources().getColor(R.color.common_grey));
            // Resource 0 clears the background that edit mode set on the label.
            labelsText.setBackgroundResource(0);
            labelsText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            rightClickArea.setVisibility(VISIBLE);
            skuCountLabel.setVisibility(VISIBLE);
            skuLayout.setVisibility(GONE);
            if (!TextUtils.isEmpty(priceExtraDesc) && groupPosition != -1) {
                mpriceTipsText.setVisibility(VISIBLE);
            }
            if (goods.moq_info != null && !TextUtils.isEmpty(goods.moq_info.txt)) {
                lowestLimitText.setVisibility(View.VISIBLE);
                lowestLimitText.setText(goods.moq_info.txt);
            }
            priceLayout.setVisibility(VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        // Similar-goods button: jumps to the like URL and logs the goods id; without a URL nothing
        // happens.
        if (view.getId() == R.id.jp_shoppingbag_status) {
            if (goods != null && !TextUtils.isEmpty(goods.getLikejumpUrl())) {
                Controller.jumpByUrl(goods.getLikejumpUrl());
                StatistFacade.logEventWithLabel("click_goods_similar", goods.getGoods_id());
            }
        } else if (view.getId() == R.id.jp_shoppingbag_goodsTitle
                || view.getId() == R.id.jp_shoppingbag_img
                || view.getId() == R.id.rightClickArea
            ) {
            // Navigation is blocked in edit mode with a toast; otherwise a jump URL is preferred,
            // and the presenter opens the detail page only when that URL is empty.
            if (editMode) {
                ToastUtil.showShortToast("请点击右上角[完成]");
            } else if (goods != null && !TextUtils.isEmpty(goods.getJumpUrl())) {
                Controller.jumpByUrl(goods.getJumpUrl());
            } else {
                cartActionListener.openGoodsDetail(goods);
            }
        } else if (view.getId() == R.id.jp_shoppingbag_sku_up) {
            // Passes this view along with the direction, true for up and false for down.
            cartActionListener.changeGoodsNum(this, true, goods);
        } else if (view.getId() == R.id.jp_shoppingbag_sku_down) {
            cartActionListener.changeGoodsNum(this, false, goods);
        } else if (view.getId() == R.id.jp_shoppingbag_sku_count) {
            // Tapping the count opens a dialog to enter a number; getContext() must be a
            // FragmentActivity or the cast fails, and commitAllowingStateLoss avoids an exception
            // when the activity state is already saved.
            StatistFacade.logEventWithLabel("click_temai_amount", "");
            ModifSkuCountDialogFragment dia = ModifSkuCountDialogFragment.newInstance(goods);
            dia.setCartListener(cartActionListener);
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction().add(dia, "ModifSkuCountDialogFragment").commitAllowingStateLoss();
        } else if (view.getId() == R.id.jp_shoppingbag_lables) {
            //只有编辑状态下，有效商品可以编辑
            if (editMode && viewType == 1) {
                // The spec label opens the sku selector only for normal rows in edit mode; any
                // other tap on it is ignored.
                cartActionListener.openSkuSelector(goods);
            }
        } else if (view.getId() == R.id.jp_shoppingbag_item_select) {
            // The flag flips first and the presenter receives the new value; the statistic is
            // logged only when the row becomes selected, under a separate event name in edit mode.
            selected = !selected;
            if (selected) {
                if (editMode) {
                    StatistFacade.logEventWithLabel("click_temai_shoppingbagedit_goods", goods.getSku_id());
                } else {
                    StatistFacade.logEventWithLabel("click_temai_shoppingbag_goods", goods.getSku_id());
                }
            }
            // Invalid and preheat rows report without group data; normal rows also pass cartGroup
            // and groupPosition.
            if (viewType == 2 || viewType == 3) {
                cartActionListener.onGoodsSelectChanged(selected, goods, this, viewType);
            } else {
                cartActionListener.onGroupGoodsSelectChanged(selected, goods, this, cartGroup, groupPosition, viewType);
            }

        } else if (view.getId() == R.id.goodsMpriceTips) {
            // Price-extra tip: logs a page view and starts the selection flow for this goods and
            // its group.
            StatistFacade.logPageView("click_temai_shoppingbag_opencard");
            cartActionListener.onGoodsSelectStart(goods, this, cartGroup, groupPosition, viewType);
        }
    }

    /**
     * 设置选中状态
     */
    public void setSelect(boolean isSelect) {
        // Changes only the flag; refreshSelectIcon() must follow for the checkbox to match.
        this.selected = isSelect;
    }

    /**
     * 判断是否是选中的商品
     */
    public boolean isSelectedItem() {
        return selected;
    }


    public void refreshSelectIcon() {
        if (selected) {
            selectView.setBackgroundResource(R.drawable.ic_commom_select_press);
        } else {
            selectView.setBackgroundResource(R.drawable.ic_commom_select_nor);
        }
    }

    /**
     * Broadcast under tag editStatusChanged; relays out normal rows through
     * refreshModeVisibility() and invalid or preheat rows through refreshEditState(), each of
     * which ignores the other types.
     */
    @Subscriber(tag = "editStatusChanged")
    public void editStatusChanged(boolean isEdited) {
        editMode = isEdited;
        refreshModeVisibility();
        refreshEditState();
    }

    /**
     * 全选状态变化
     */
    @Subscriber(tag = "allSelectChanged")
    public void allSelectChanged(boolean isAllSelected) {
        // Select-all sets every registered row alike, invalid and preheat rows included.
        selected = isAllSelected;
        refreshSelectIcon();
    }

    @Subscriber(tag = "groupSelectChanged")
    public void groupSelectChanged(int group) {
        // The group number is ignored; the flag is recomputed from CartManager, so each row
        // rereads its own state.
        selected = isInCart();
        refreshSelectIcon();
    }


    /**
     * Linear scan over a new list filled from CartManager by viewType: history for 2, preheat for
     * 3, selected goods otherwise. A match needs both goods id and sku id equal, so the same goods
     * in another sku does not count, and an empty list gives false.
     */
    private boolean isInCart() {
        boolean isIn = false;
        List<JPShoppingBagGoods> goodList = new ArrayList();
        //历史商品的选择
        if (viewType == 2) {
            goodList.addAll(CartManager.getInstance().getHistoryGoods());
        } else if (viewType == 3) {
            goodList.addAll(CartManager.getInstance().getPreHeatGoods());
        } else {
            goodList.addAll(CartManager.getInstance().getSelectedGoods());
        }
        for (JPShoppingBagGoods good : goodList) {
            if (goods.getGoods_id().equals(good.getGoods_id()) && goods.getSku_id().equals(good.getSku_id())) {
                isIn = true;
                break;
            }
        }
        return isIn;
    }


    /**
     * Only invalid and preheat rows change. Leaving edit mode shows the similar button when it has
     * text, hides the checkbox and recentres the tag; entering it hides the button, shows the
     * checkbox, moves the tag to the top and marks the row selected.
     */
    private void refreshEditState() {
        if (!editMode && (viewType == 2 || viewType == 3)) {
            //历史商品
            likeButton.setVisibility(TextUtils.isEmpty(goods.getLikeBtnTxt()) ? View.GONE : View.VISIBLE);
            selectView.setVisibility(View.GONE);
            //历史商品显示 失效标记 垂直居中
            invalidTag.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) invalidTag.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            ((RelativeLayout.LayoutParams) invalidTag.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        } else if (editMode && (viewType == 2 || viewType == 3)) {
            //历史商品
            likeButton.setVisibility(View.GONE);
            selectView.setVisibility(View.VISIBLE);
            //历史商品显示 失效标记 顶部对齐
            invalidTag.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) invalidTag.getLayoutParams();
            // Passing 0 removes the opposite rule, so only one vertical rule stays on the tag.
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Every invalid or preheat row becomes selected when edit mode is entered, whatever
            // CartManager holds.
            selected = true;
            refreshSelectIcon();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true when no delegate is set consumes the long press, so no click follows it.
        if (agencyLongClickListener != null) {
            return agencyLongClickListener.onLongClick(v);
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only after a bind, because the subscribers read goods and the other bound
        // fields; unregistering first keeps a single registration.
        if (goods != null) {
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters so a detached row no longer reacts to cart broadcasts.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
