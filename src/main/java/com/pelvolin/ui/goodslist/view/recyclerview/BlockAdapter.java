/*
 * Feeds a grid RecyclerView with goods blocks, using each item's block_inner_type as its view type
 * and asking BlockViewFactory for the holder. Before setList or addMore passes data to the base
 * adapter, runs of consecutive short blocks are grouped into pairs. If either item of a pair has a
 * price list, both switch to a price-capable short type. An unpaired short item at the end of a
 * page is marked oddNumberable so the next page can pair with it. Clicks either open the item's
 * jump URL or toggle its favourite, which needs a logged-in user. A login-change event on
 * EventBus, subscribed in the constructor, refreshes every row.
 */
package com.pelvolin.ui.goodslist.view.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.ResultCallback2;
import com.base.ib.config.PushSettings;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.ib.utils.click.SingleClickListener;
import com.base.http.utils.PushPrefs;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.DeviceInfo;
import com.base.http.LogUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.DialogHelper;
import com.pelvolin.ui.favor.gui.FavorCallback;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.newblock.MultiBlockHolder;
import com.pelvolin.ui.goodslist.view.newblock.BlockViewHolder;
import com.pelvolin.ui.goodslist.view.newblock.BlockViewFactory;
import com.pelvolin.ui.push.manager.NotificationManage;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 信息流适配器
 */

public class BlockAdapter extends BaseGoodsAdapter {
    private static final String TAG = "blockadapter";

    /**
     * View-type codes compared against each item's block_inner_type; the grid span lookup and the
     * view factory both switch on them.
     */
    public static final int TYPE_LONG_BLOCK = 3;
    public static final int TYPE_GLOBAL_BLOCK = 9;
    public static final int TYPE_GLOBAL_BRAND = 10;
    public static final int TYPE_RECOMMAND = 13;
    public static final int TYPE_PINTUAN = 18;
    public static final int TYPE_SHORT_PINTUAN = 20;
    public static final int TYPE_SHORT_PRESALE = 19;
    public static final int TYPE_SHORT_FUTURE = 16;
    public static final int TYPE_ADD_CART = 22;
    public static final int TYPE_PICTURE = 23;
    public static final int TYPE_GLOBAL_BRAND_SHORT = 24;
    public static final int TYPE_SHORT_MIN = 25;
    public static final int TYPE_TAO_BRAND = 26;
    public static final int TYPE_BRAND = 27;
    public static final int TYPE_BRAND_SPECIAL = 30;
    public static final int TYPE_TOPIC = 28;
    public static final int TYPE_TAO_LONG_BLOCK = 31;
    public static final int TYPE_SHORT_BLOCK = 0;
    public static final int TYPE_SHORT_POS_ADS = 17;
    public static final int TYPE_BRAND_RECOMMEND = 21;
    public static final int TYPE_SHORT_POS_ADS_B = 171;
    public static final int TYPE_RECOMMEND_TAG = 105;

    /**
     * The B to G codes extend the short-block family and are laid out like TYPE_SHORT_BLOCK in the
     * span lookup; pairing with price lists produces E.
     */
    public static final int TYPE_SHORT_BLOCK_B = 301;// 新短图B类型
    public static final int TYPE_SHORT_BLOCK_C = 302;// 新短图C类型
    public static final int TYPE_SHORT_BLOCK_D = 303;// 新短图D类型
    public static final int TYPE_SHORT_BLOCK_E = 304;// 新短图E类型
    public static final int TYPE_SHORT_BLOCK_F = 305;// 新短图F类型
    public static final int TYPE_SHORT_BLOCK_G = 306;// 新短图G类型
    public static final int TYPE_WHITE_HEADER = 102;
    public static final int TYPE_MULTI = 100;
    public static final int TYPE_HEADER = 101;
    private FavorCallback addCallback;
    private FavorCallback cancelCallback;
    /**
     * Set by setList so that only the first MultiBlockHolder bound after a new list is reset;
     * onBindHolder clears it straight away.
     */
    private boolean needClearMultiCache = false;
    /**
     * Host handed to that reset MultiBlockHolder.
     */
    private ResultCallback2 mCallback;

    public void setCallback(ResultCallback2 callback) {
        mCallback = callback;
    }

    public BlockAdapter(Context context, List<JPGoodsBean> data) {
        super(context, data);
        // Registration makes switchLoginStatus receive "login_status_change" events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setList(List<JPGoodsBean> data) {
        // A new list starts pairing from scratch (continuePrevious false), and the multi-block
        // holder cache is flagged for reset on the next bind.
        needClearMultiCache = true;
        convertGoodsData(data, false);
        super.setList(data);
    }

    @Override
    public void addMore(List<JPGoodsBean> data) {
        // Converted before being appended, so the first new item can still pair with an odd short
        // item left at the end of mData.
        convertGoodsData(data, true);
        super.addMore(data);
    }

    /**
     * Pairs consecutive runs of short blocks (types 0, 20 and 17) in place, changing view types on
     * the beans themselves. An empty or null list is left untouched.
     */
    private void convertGoodsData(List<JPGoodsBean> data, boolean continuePrevious) {
        if (MiscUtils.isEmpty(data)) {
            return;
        }
        int index = 0;
        // When the last existing item was left unpaired and the first new one is short, the two
        // form a pair, and the scan starts at index 1 so the new item is not paired again.
        if (continuePrevious && !MiscUtils.isEmpty(mData)) {
            JPGoodsBean tGood = mData.get(mData.size() - 1);
            if (tGood.oddNumberable) {
                JPGoodsBean gBean = data.get(0);
                if (gBean.getBlock_inner_type() == TYPE_SHORT_BLOCK || gBean.getBlock_inner_type() == TYPE_SHORT_PINTUAN || gBean.getBlock_inner_type() == TYPE_SHORT_POS_ADS) {
                    convertGoodsData(tGood, data.get(0));
                    index = 1;
                }
            }
        }
        List<JPGoodsBean> tempData = new ArrayList<>();
        JPGoodsBean tJPGoodsBean;
        // Collects short items into tempData; any other type ends the current run. Example: types
        // [0,0,0,3,0] give runs [0,0,0] and [0].
        for (int i = index, size = data.size(); i < size; i++) {
            tJPGoodsBean = data.get(i);
            if (tJPGoodsBean.getBlock_inner_type() == TYPE_SHORT_BLOCK || tJPGoodsBean.getBlock_inner_type() == TYPE_SHORT_PINTUAN
                    || tJPGoodsBean.getBlock_inner_type() == TYPE_SHORT_POS_ADS) {
                tempData.add(tJPGoodsBean);
            } else {
                // Flushing here keeps a pair from spanning a full-width block.
                if (!MiscUtils.isEmpty(tempData)) {
                    formatData(tempData);
                }
            }
        }
        // Flushes the final run, which the loop only ends on a non-short type.
        if (!MiscUtils.isEmpty(tempData)) {
            formatData(tempData);
        }
    }

    private void formatData(@NonNull List<JPGoodsBean> tempData) {
        // Number of pairs, rounded up: 5 items give 2 + 1 = 3 pairs, (0,1), (2,3) and (4,null).
        int size = tempData.size() / 2 + tempData.size() % 2;
        for (int i = 0; i < size; i++) {
            int index = i * 2;
            int index2 = i * 2 + 1;
            JPGoodsBean tBean1 = tempData.get(index);
            JPGoodsBean tBean2 = null;
            if (index2 < tempData.size()) {
                tBean2 = tempData.get(index2);
            }
            convertGoodsData(tBean1, tBean2);
        }
        // With an odd count the last item has no partner, so it is flagged for the next addMore.
        if (tempData.size() % 2 > 0) {
            JPGoodsBean tBean = tempData.get(tempData.size() - 1);
            tBean.oddNumberable = true;
        }
        // Must be emptied because the caller keeps adding the next run to this same list.
        tempData.clear();
    }

    private void convertGoodsData(JPGoodsBean tBean1, JPGoodsBean tBean2) {
        // If either half of the pair has a price list, both halves change type so the row uses one
        // layout. A position-ad block becomes TYPE_SHORT_POS_ADS_B; any other type, pintuan
        // included, becomes TYPE_SHORT_BLOCK_E. A lone item (tBean2 null) converts only on its own
        // price list.
        if (!MiscUtils.isEmpty(tBean1.priceList) || (tBean2 != null && !MiscUtils.isEmpty(tBean2.priceList))) {
            if (tBean1.getBlock_inner_type() == TYPE_SHORT_POS_ADS) {
                tBean1.setBlock_inner_type(TYPE_SHORT_POS_ADS_B);
            } else {
                tBean1.setBlock_inner_type(TYPE_SHORT_BLOCK_E);
            }
            if (tBean2 != null) {
                if (tBean2.getBlock_inner_type() == TYPE_SHORT_POS_ADS) {
                    tBean2.setBlock_inner_type(TYPE_SHORT_POS_ADS_B);
                } else {
                    tBean2.setBlock_inner_type(TYPE_SHORT_BLOCK_E);
                }
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Span sizes are installed only for a GridLayoutManager; with any other layout manager the
        // lookup is not set.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new BlockSpanSizeLookup((GridLayoutManager) layoutManager));
        }
    }

    private class BlockSpanSizeLookup extends HeaderFooterGridSizeLookup {
        public BlockSpanSizeLookup(GridLayoutManager manager) {
            super(manager);
        }

        @Override
        public int getSpanSize(int position) {
            // Positions past the adapter's item count (footer rows) take the full span count.
            if (position >= getItemCount()) {
                return manager.getSpanCount();
            }
            int type = getItemViewType(position);
            int ret = 0;
            switch (type) {
                case TYPE_SHORT_BLOCK:
                case TYPE_SHORT_BLOCK_B:
                case TYPE_SHORT_BLOCK_C:
                case TYPE_SHORT_BLOCK_D:
                case TYPE_SHORT_BLOCK_E:
                case TYPE_SHORT_BLOCK_F:
                case TYPE_SHORT_BLOCK_G:
                case TYPE_RECOMMAND:
                case TYPE_SHORT_FUTURE:
                case TYPE_SHORT_POS_ADS:
                case TYPE_SHORT_POS_ADS_B:
                case TYPE_SHORT_PINTUAN:
                case TYPE_SHORT_PRESALE:
                case TYPE_SHORT_MIN:
                case TYPE_BRAND_SPECIAL:
                    // Short block types defer to the header/footer-aware base lookup.
                    ret = super.getSpanSize(position);
                    break;

                default:
                    // Every other type, such as long, brand, topic and multi blocks, fills the
                    // whole row.
                    ret = manager.getSpanCount();
                    break;
            }
            return ret;
        }
    }

    @Override
    public BlockViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Each holder gets both shared click listeners; they read the bound item from the view's
        // R.id.block_goods tag.
        BlockViewHolder holder = BlockViewFactory.create(mContext, viewType);
        holder.setClick(mBlockClick);
        holder.setBottomClick(mBlockBottomClick);
        return holder;
    }

    @Override
    public void onBindHolder(BlockViewHolder holder, int position) {
        // Only one MultiBlockHolder is reset per setList, because the flag is cleared on first
        // match.
        if (holder instanceof MultiBlockHolder && needClearMultiCache) {
            needClearMultiCache = false;
            ((MultiBlockHolder) holder).reset();
            ((MultiBlockHolder) holder).setHost(mCallback);
        }
        JPGoodsBean bean = mData.get(position);
        holder.setData(bean);
        holder.itemView.setContentDescription(bean.getTabname());
    }

    @Override
    public int getViewType(int position) {
        // An empty or null list reports TYPE_SHORT_BLOCK.
        return mData != null && mData.size() != 0 ? mData.get(position).getBlock_inner_type() : TYPE_SHORT_BLOCK;
    }

    public void insertGoods(JPGoodsBean goods, int position) {
        // position may equal the size, which appends. A larger position or a null list leaves the
        // data unchanged.
        if (mData == null || position > mData.size()) {
            return;
        }
        mData.add(position, goods);
        notifyDataSetChanged();
    }

    /**
     * Bottom-area click always toggles the favourite of the tagged item.
     */
    private View.OnClickListener mBlockBottomClick = new SingleClickListener() {
        @Override
        public void singleClick(View v) {
            final JPGoodsBean goods = (JPGoodsBean) v.getTag(R.id.block_goods);
            clickFavor(goods);
        }
    };

    protected View.OnClickListener mBlockClick = new SingleClickListener() {

        @Override
        public void singleClick(View v) {
            JPGoodsBean goods = (JPGoodsBean) v.getTag(R.id.block_goods);
            LogUtils.logWarning(TAG, "block Click:" + ((null != goods) ? "goods" : "null"));
            if (null != goods) {
                StatistFacade.logTimedEventWithTag(goods.activityname, goods.server_jsonstr, goods.x_record);
                ZhugeManager.trackEventWithJson(goods.zg_event, goods.zg_json);
                // An is_jump of "0" makes the block a favourite toggle instead of a link.
                // Otherwise it navigates only when a jump URL is present.
                if ("0".equals(goods.getIs_jump())) {
                    clickFavor(goods);
                } else if (!TextUtils.isEmpty(goods.getGoods_jump_url())) {
                    GoodsListUtils.openUrl(goods.getGoods_jump_url());
                }
            }
        }
    };

    public void clickFavor(final JPGoodsBean goods) {
        // A logged-out user is sent to the login screen, and no favourite request is made.
        if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
            // Push setup runs once per process, guarded by the static PushSettings.pushInitialized
            // flag, and only on a favourite click by a logged-in user.
            if (!PushSettings.pushInitialized) {
                PushSettings.pushInitialized = true;
                NotificationManage.initPush(mContext);
                PushPrefs.getInstance(mContext).setPushEnabled(true);
            }
            final String goods_id = goods.getGoods_id();
            final String goods_type = goods.getGoods_type();
            final String goods_code = goods.getGoods_code();
            final String sales_type = goods.getSales_type();

            // The current state decides the direction: not yet a favourite means add, otherwise
            // cancel.
            boolean isFavor = FavorUtil.isGoodsFavor(mContext, goods_code);
            doCollectionStatistic(goods);
            if (!isFavor) {
                // Adding still goes ahead after the notification-permission dialog is shown.
                if (!DeviceInfo.getInstance().isAppOpAllowedApi19()) {
                    DialogHelper.openNotificationDialog(mContext);
                }
                addCallback = new FavorCallback() {
                    @Override
                    public void onSucceed(String alert_info) {
                        // On success the local reminder is scheduled, a toast is shown and every
                        // row is redrawn to show the new state.
                        FavorUtil.addNotification(goods);
                        FavorUtil.showFavorToast(true, goods, alert_info);
                        BlockAdapter.this.notifyDataSetChanged();
                    }
                };
                FavorManager.requestAddFavor(goods_id, goods_type, goods_code, sales_type, addCallback);
            } else {
                cancelCallback = new FavorCallback() {
                    @Override
                    public void onSucceed(String alert_info) {
                        // Cancelling removes the reminder and redraws all rows in the same way.
                        FavorUtil.cancelNotification(goods);
                        FavorUtil.showFavorToast(false, goods, alert_info);
                        BlockAdapter.this.notifyDataSetChanged();
                    }
                };
                FavorManager.requestCancelFavor(goods_id, goods_type, goods_code, cancelCallback);
            }
        } else {
            Controller.startActivityByName("com.pelvolin.ui.login.gui.JPLoginActivity");
        }
    }

    public JPGoodsBean getItemByPostion(int position) {
        // Positions at or past the end, or a null list, return null.
        return mData != null && position < mData.size() ? mData.get(position) : null;
    }

    /**
     * 获取指定位置所属的tabname
     */
    public String getTabNameOfPosition(int startPosition) {
        // Looks ahead at the next two items first, then walks backwards from startPosition to 0.
        // Example: startPosition 5, item 6 without a tab name and item 7 with "A" returns "A".
        if (startPosition < mData.size()) {
            int index = startPosition + 1;
            int index2 = startPosition + 2;
            if (index < mData.size()) {
                JPGoodsBean bean = mData.get(index);
                if (!TextUtils.isEmpty(bean.getTabname())) {
                    return bean.getTabname();
                }
            }
            if (index2 < mData.size()) {
                JPGoodsBean bean = mData.get(index2);
                if (!TextUtils.isEmpty(bean.getTabname())) {
                    return bean.getTabname();
                }
            }
            for (int i = startPosition; i >= 0; i--) {
                JPGoodsBean it = mData.get(i);
                if (!TextUtils.isEmpty(it.getTabname())) {
                    return it.getTabname();
                }
            }
        }
        // Reached when startPosition is out of range or no item in the searched range has a tab
        // name.
        return "";
    }

    /**
     * 根据title获取所在的位置项
     */
    public int getPositionByTabName(String mCurrentGroupTitle) {
        // mCurrentGroupTitle must be non-null because equals is called on it. The two counters
        // together count every item before the first match.
        int containTabNamePos = 0;
        int noTabNamePos = 0;
        for (JPGoodsBean it : mData) {
            if (mCurrentGroupTitle.equals(it.getTabname())) {
                break;
            }
            if (TextUtils.isEmpty(it.getTabname())) {
                noTabNamePos++;
            } else {
                containTabNamePos++;
            }
        }
        // Returns the first matching index plus one: a match at index 3 gives 4, and no match
        // gives the list size plus one.
        return containTabNamePos + noTabNamePos + 1;
    }

    /*
     * 监听登录状态变化
     */
    @Subscriber(tag = "login_status_change")
    public void switchLoginStatus(int isLogin) {
        LogUtils.logVerbose("", "notifyDataChanged# isLogin=" + isLogin);
        // Redraws every row after a login change.
        notifyDataSetChanged();
    }

}
