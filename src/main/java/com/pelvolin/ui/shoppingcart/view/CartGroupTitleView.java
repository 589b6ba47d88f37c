/*
 * Draws the title row of one shopping-cart group: icon, name, a select-all toggle and a right-hand
 * action whose meaning depends on the group type. bind takes the selection state from CartManager,
 * wires clicks to the ShoppingCartPresenter and subscribes to the EventBus. Three events keep the
 * row current afterwards: an edit-mode change re-runs updateArrows, a global select-all sets the
 * toggle directly, and a group change re-reads CartManager only when its index matches groupIndex.
 * The subscription ends on detach and is renewed on reattach after bind.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.pintuan.view.IconTextView;
import com.pelvolin.ui.shoppingcart.bean.CartGroup;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.ui.shoppingcart.presenter.ShoppingCartPresenter;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 购物车分组 标题
 */

public class CartGroupTitleView extends FrameLayout {
    private ImageView iconView;
    private TextView labelView;
    private TextView rightDesView;
    private ImageView selectView;

    private CartGroup group;
    private boolean selected;
    private boolean editMode;
    /**
     * Stays -1 until bind, so groupSelectChanged events carrying real group indexes do not match a
     * row that has not been bound.
     */
    private int groupIndex = -1;
    private IconTextView storeIconView;

    public CartGroupTitleView(Context context) {
        super(context);
        initViews();
    }

    public CartGroupTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CartGroupTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        addView(View.inflate(getContext(), R.layout.sell_shoppingbag_gift_grouptitle, null));
        selectView = (ImageView) findViewById(R.id.jp_shoppingbag_gift_select);
        iconView = (ImageView) findViewById(R.id.jp_shoppingbag_gift_groupIcon);
        labelView = (TextView) findViewById(R.id.jp_shoppingbag_gift_groupLabel);
        rightDesView = (TextView) findViewById(R.id.jp_shoppingbag_gift_rightDes);
        storeIconView = (IconTextView) findViewById(R.id.yxIcon);
    }

    public void bind(final ShoppingCartPresenter presenter, final CartGroup group, boolean editMode, final int groupIndex) {
        EventBus.getDefault().register(this);
        this.editMode = editMode;
        this.group = group;
        this.groupIndex = groupIndex;
        // Selected means CartManager reports every item of the group as selected.
        this.selected = CartManager.getInstance().isGroupFullySelected(group);
        updateSelectState();

        GlideImageManager.getInstance().loadImage(getContext(), group.getIcon(), 3, iconView);
        labelView.setText(group.getName());
        // Types other than 1, 2 and 3 leave rightDesView as it was, which matters when the view is
        // reused for another group.
        switch (group.getType()) {
            case 2:
                // Type 2 shows a postage link with the server text, or "去凑单" when that text is
                // empty. Without a url the link is hidden, and with no postage info its visibility
                // is left unchanged.
                CartGroup.PostageInfo postageBean = group.getPostageBean();
                if (postageBean != null) {
                    final String url = postageBean.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        rightDesView.setVisibility(VISIBLE);
                        rightDesView.setText(TextUtils.isEmpty(postageBean.getDesc()) ? "去凑单" : postageBean.getDesc());
                        rightDesView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                presenter.openPromotionLink(url);
                            }
                        });
                    } else {
                        rightDesView.setVisibility(GONE);
                    }
                }
                break;
            // Type 3 adds a right arrow and a store link to the name, then has no break, so it
            // also runs the coupon logic of type 1.
            case 3:
                if (!TextUtils.isEmpty(group.getJump_url())) {
                    labelView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.score_arr_right), null);
                    labelView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.openStore(group.getJump_url(), group.getSellerId());
                        }
                    });
                }
            case 1:
                //显示领券按钮
                if (!TextUtils.isEmpty(group.getReq_coupons_id()) && !"0".equals(group.getReq_coupons_id())) {
                    rightDesView.setVisibility(VISIBLE);
                    rightDesView.setText("领券");
                    rightDesView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.applyDiscount(group.getReq_coupons_id());
                        }
                    });
                } else {
                    rightDesView.setVisibility(GONE);
                }
                break;
        }

        //全选按钮
        selectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips only the local flag and reports it with this row and its index; the icon
                // is redrawn when updateSelectState runs, for example on a groupSelectChanged
                // event.
                selected = !selected;
                presenter.onGroupSelectChanged(selected, group, CartGroupTitleView.this, groupIndex);
            }
        });

        // A store icon replaces the name arrow, and tapping it opens the same store as the name
        // link.
        if(group.store_icon != null){
            labelView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            storeIconView.setData(group.store_icon);
            storeIconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openStore(group.getJump_url(),group.getSellerId());
                }
            });
        }

        //控制箭头显隐
        updateArrows();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (group != null) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscriber(tag = "editStatusChanged")
    public void editStatusChanged(boolean editStatus) {
        editMode = editStatus;
        updateArrows();
    }

    @Subscriber(tag = "allSelectChanged")
    public void allSelectChanged(boolean select) {
        selected = select;
        updateSelectState();
    }

    @Subscriber(tag = "groupSelectChanged")
    public void groupSelectChanged(int index) {
        // Only the row whose index matches recomputes its state from CartManager; all other rows
        // ignore the event.
        if (index == groupIndex) {
            selected = CartManager.getInstance().isGroupFullySelected(group);
            updateSelectState();
        }
    }

    /**
     * Re-applies visibility for the current edit mode without rebuilding click listeners, so it
     * can run on each edit event. In edit mode the name arrow and the right-hand action are
     * hidden.
     */
    private void updateArrows() {
        //1.商家名称箭头
        if (group.getType() == 3 && !TextUtils.isEmpty(group.getJump_url())) {
            // A store icon takes the arrow's place, so the arrow appears only when there is no
            // store icon and editing is off.
            if ((!editMode) && (group.store_icon == null)){
                labelView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.score_arr_right), null);
            } else {
                labelView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        //2-1.领券
        if (group.getType() == 1 || group.getType() == 3) {
            if (!TextUtils.isEmpty(group.getReq_coupons_id()) && !"0".equals(group.getReq_coupons_id()) && !editMode) {
                rightDesView.setVisibility(VISIBLE);
            } else {
                rightDesView.setVisibility(GONE);
            }
        }
        //2-2.凑单
        if (group.getType() == 2) {
            CartGroup.PostageInfo postageBean = group.getPostageBean();
            if (postageBean != null) {
                if (!TextUtils.isEmpty(postageBean.getUrl()) && !editMode) {
                    rightDesView.setVisibility(VISIBLE);
                } else {
                    rightDesView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * 更新全选按钮状态
     */
    public void updateSelectState() {
        if (selected) {
            selectView.setBackgroundResource(R.drawable.ic_commom_select_press);
        } else {
            selectView.setBackgroundResource(R.drawable.ic_commom_select_nor);
        }
    }

    /**
     * 内部更新选中状态
     */
    public void setSelect(boolean select) {
        // Changes the state without redrawing; call updateSelectState afterwards to show it.
        selected = select;
    }
}
