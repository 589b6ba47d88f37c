/*
 * Lays out short goods blocks in a two-column grid inside a FrameLayout using absolute margins,
 * and handles their clicks. addItem accepts a fixed set of inner block types. It builds each block
 * through BlockViewFactory and the holder class matching its type, then places it at a cursor that
 * switches between columns and drops a row after every second child. reset clears the children and
 * rewinds the cursor, and must run before the grid is refilled. Item clicks log statistics and
 * then either toggle the favourite or open the goods URL; bottom-area clicks always toggle the
 * favourite through toggleFavor.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.ib.config.PushSettings;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.PushPrefs;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.DialogHelper;
import com.pelvolin.ui.favor.gui.FavorCallback;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.push.manager.NotificationManage;

public class BlockShortLayout extends FrameLayout {
    /**
     * Pixel position where the next added block's top-left corner goes. The first row starts at
     * verticalSpacing, not at zero.
     */
    private Point cursor;
    private int itemMargin;
    private int columnWidth;
    private int rowHeight;
    private int verticalSpacing;
    private FavorCallback addFavorCallback;
    private FavorCallback cancelFavorCallback;
    /**
     * Expects the clicked view to carry its JPGoodsBean in the block_goods tag. A missing tag only
     * logs "null" and does nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            JPGoodsBean bean = (JPGoodsBean) view.getTag(R.id.block_goods);
            LogUtils.logWarning("blockshortlayout", "block Click:" + (bean != null ? "goods" : "null"));
            if (bean != null) {
                StatistFacade.logTimedEventWithTag(bean.activityname, bean.server_jsonstr, bean.x_record);
                ZhugeManager.trackEventWithJson(bean.zg_event, bean.zg_json);
                // An is_jump of "0" means a click toggles the favourite instead of navigating.
                // With any other value, the click opens the jump URL if one is set and otherwise
                // does nothing.
                if ("0".equals(bean.getIs_jump())) {
                    toggleFavor(bean);
                } else if (!TextUtils.isEmpty(bean.getGoods_jump_url())) {
                    GoodsListUtils.openUrl(bean.getGoods_jump_url());
                }
            }
        }
    };
    private View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            JPGoodsBean bean = (JPGoodsBean) view.getTag(R.id.block_goods);
            // Skips the statistics and jump checks: the bottom area is always a favourite toggle.
            toggleFavor(bean);
        }
    };

    public BlockShortLayout(Context context) {
        super(context);
        initLayoutValues();
    }

    public BlockShortLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutValues();
    }

    private void initLayoutValues() {
        itemMargin = GoodsListUtils.dpToPx(2.0F);
        verticalSpacing = GoodsListUtils.dpToPx(2.0F);
        // Two columns share the short edge with one 2dp gap, and a row is the column width plus
        // 56dp. At 1080px and density 3: column (1080 - 6) / 2 = 537, row 537 + 168 = 705.
        columnWidth = (GoodsListUtils.getShortEdgePx() - itemMargin) / 2;
        rowHeight = columnWidth + GoodsListUtils.dpToPx(56.0F);
        cursor = new Point();
        cursor.set(0, verticalSpacing);
    }

    public void reset() {
        removeAllViews();
        // Rewinding to the starting offset matters: without it, new blocks would be placed below
        // where the removed ones had been.
        cursor.set(0, verticalSpacing);
    }

    public void addItem(JPGoodsBean bean) {
        // Types outside this list are logged and dropped before any view is created, so they never
        // take up a grid cell.
        int blockType = bean.getBlock_inner_type();
        switch (blockType) {
            case 0:
            case 17:
            case 19:
            case 20:
            case 301:
            case 302:
            case 303:
                break;
            default:
                LogUtils.logDebug("blockshortlayout", "error: block short Layout only support shortBlocks,error Type:" + blockType);
                return;
        }
        View v = createItemView(bean, blockType);
        // The holder's root view must already carry MarginLayoutParams. Only its width and height
        // are reused; the position comes from margins.
        ViewGroup.MarginLayoutParams mlp = (MarginLayoutParams) v.getLayoutParams();
        FrameLayout.LayoutParams lp = new LayoutParams(mlp.width, mlp.height);
        lp.leftMargin = cursor.x;
        lp.topMargin = cursor.y;
        // Worked trace at 1080px and density 3: the first block goes at (0, 6) and the cursor
        // moves to x = 543. The second goes at (543, 6), then the cursor wraps to (0, 6 + 6 + 705
        // = 717).
        addView(v, lp);
        // two columns: after every second child move on to the next row
        if (getChildCount() % 2 == 0) {
            cursor.x = 0;
            cursor.y += verticalSpacing + rowHeight;
        } else {
            cursor.x = columnWidth + itemMargin;
        }
    }

    /**
     * Maps each inner type to its holder class and returns the holder's root view. The cast
     * assumes the factory returns that class for the type. Types that reach the default branch
     * also get the bottom listener.
     */
    private View createItemView(JPGoodsBean bean, int blockType) {
        View blockView;
        switch (blockType) {
            case 17:
                BlockImageHolder blockImageHolder = (BlockImageHolder) BlockViewFactory.create(getContext(), bean.getBlock_inner_type());
                blockImageHolder.setClick(itemClickListener);
                blockImageHolder.setData(bean);
                blockView = blockImageHolder.itemView;
                break;
            case 18:
                BlockPintuanHolder blockPintuanHolder = (BlockPintuanHolder) BlockViewFactory.create(getContext(), bean.getBlock_inner_type());
                blockPintuanHolder.setClick(itemClickListener);
                blockPintuanHolder.setData(bean);
                blockView = blockPintuanHolder.itemView;
                break;
            case 19:
                BlockPresaleHolder blockPresaleHolder = (BlockPresaleHolder) BlockViewFactory.create(getContext(), bean.getBlock_inner_type());
                blockPresaleHolder.setClick(itemClickListener);
                blockPresaleHolder.setData(bean);
                blockView = blockPresaleHolder.itemView;
                break;
            default:
                BlockDetailHolder bottomHolder = (BlockDetailHolder) BlockViewFactory.create(getContext(), bean.getBlock_inner_type());
                bottomHolder.setClick(itemClickListener);
                bottomHolder.setBottomClick(bottomClickListener);
                bottomHolder.setData(bean);
                blockView = bottomHolder.itemView;
                break;
        }
        return blockView;
    }

    private void toggleFavor(final JPGoodsBean bean) {
        // Users who aren't logged in are sent to the login screen and nothing is changed.
        if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
            // The shared PushSettings flag makes this push setup run only while the flag is still
            // false, so repeated toggles do not repeat it.
            if (!PushSettings.pushInitialized) {
                PushSettings.pushInitialized = true;
                NotificationManage.initPush(getContext());
                PushPrefs.getInstance(getContext()).setPushEnabled(true);
            }
            String goods_id = bean.getGoods_id();
            String goods_type = bean.getGoods_type();
            String goods_code = bean.getGoods_code();
            String sales_type = bean.getSales_type();
            // Current state is looked up by goods_code, while the statistics label uses goods_id.
            boolean isFav = FavorUtil.isGoodsFavor(getContext(), goods_code);
            if (isFav) {
                StatistFacade.logEventWithLabel("click_goodsyugao_collection_cancel", bean.getGoods_id());
            } else {
                StatistFacade.logEventWithLabel("click_goodsyugao_collection", bean.getGoods_id());
            }
            if (!isFav) {
                // The notification dialog is shown alongside the request; it does not block the
                // add.
                if (!DeviceInfo.getInstance().isAppOpAllowedApi19()) {
                    DialogHelper.openNotificationDialog(getContext());
                }
                // Each request replaces the callback stored in the field. On success the local
                // notification and toast are updated, then the view is asked to redraw.
                addFavorCallback = new FavorCallback() {
                    @Override
                    public void onSucceed(String msg) {
                        FavorUtil.addNotification(bean);
                        FavorUtil.showFavorToast(true, bean, msg);
                        invalidate();
                    }
                };
                FavorManager.requestAddFavor(goods_id, goods_type, goods_code, sales_type, addFavorCallback);
            } else {
                cancelFavorCallback = new FavorCallback() {
                    @Override
                    public void onSucceed(String msg) {
                        FavorUtil.cancelNotification(bean);
                        FavorUtil.showFavorToast(false, bean, msg);
                        invalidate();
                    }
                };
                // Cancelling sends no sales_type, unlike adding.
                FavorManager.requestCancelFavor(goods_id, goods_type, goods_code, cancelFavorCallback);
            }
        } else {
            Controller.openActivity("com.pelvolin.ui.login.gui.JPLoginActivity");
        }
    }
}
