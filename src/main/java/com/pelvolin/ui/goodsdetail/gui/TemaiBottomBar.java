/*
 * Fragment for the bottom bar of a goods detail page. It holds a shopping-bag entry with a count
 * badge, a favorite button, and a main status button whose text, background and enabled state
 * follow the goods status. A preview panel is swapped for a minute-and-second countdown when the
 * sale start is near. The host sets OnItemClick to receive taps tagged with the TYPE_ codes and
 * OnTimeFinish to hear when the countdown ends. The root view stays hidden until initGoodsStatus,
 * setHiddenFavor or setDefaulfGoodsStatus shows it. The bag badge follows ShoppingCartManager on
 * resume and on each SKU-count event, and onDestroy releases the subscription and the timer.
 */
package com.pelvolin.ui.goodsdetail.gui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.ui.favor.gui.FavorCallback;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiGoodsBean;
import com.pelvolin.ui.goodsdetail.manager.JPTemaiFavorHelper;
import com.pelvolin.ui.goodsdetail.manager.TemaiDetailHelper;
import com.pelvolin.ui.goodsdetail.uitls.JPTemaiUtil;
import com.pelvolin.ui.goodsdetail.view.TitleCollectionView;
import com.pelvolin.ui.goodsdetail.view.YuGaoBottomView;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.shoppingcart.manager.ShoppingCartManager;
import com.pelvolin.ui.shoppingcart.bean.JPGoodsSkuIncrease;
import com.pelvolin.util.Utils;

import rx.Subscription;
import rx.functions.Action1;

public class TemaiBottomBar extends BaseFragment implements View.OnClickListener  {
    /**
     * Type codes handed to OnItemClick.onClick to say which part of the bar was tapped.
     */
    public static final int TYPE_FAVOR = 1;
    public static final int TYPE_TOSHOPPINGBAG = 2;
    public static final int TYPE_ADDTOSHOPPINGBAG = 3;
    OnItemClick mOnItemClick;
    private OnTimeFinish mOnTimeFinish;
    private Context mContext;
    View rootView;
    private TextView shoppingbagTime, goodsStatus;
    private View favorRightDiv;
    private RelativeLayout shoppingbagLeftLy;
    private View shoppingGroup;
    TextView shoppingbagNum;
    public ImageView shoppingbagAnim;
    private View favorGroup;//收藏button
    private TitleCollectionView mTitleCollectionView;
    private TextView mFavorText;
    private YuGaoBottomView mYgBottomView;
    private FavorCallback addCallback;//添加收藏成功回调
    private FavorCallback cancelCallback;//取消收藏成功回调
    private YuGaoCountDown mYuGaoCountDown;
    private TextView yuGaoTimeLimitView;
    private StringBuilder sb, yuGaoTimeBuilder;
    /**
     * Values in milliseconds: an hour is 3,600,000 and a minute 60,000. COUNTDOWNINTERVAL is both
     * the tick period and the divisor that turns milliseconds into seconds in onTick.
     */
    private final static long TIME_HOUR = 60 * 60 * 1000, TIME_MIN = 60 * 1000,
            COUNTDOWNINTERVAL = 1000;
    /**
     * Status codes matched against the bean status in showToBuy. Any other value falls to the
     * default branch and keeps whatever background the button already had.
     */
    private static final int STATUS_YUGAO = 1;
    private static final int STATUS_BUY_ING = 2;
    private static final int STATUS_STOCK_EMPTY = 3;
    private static final int STATUS_OVER = 4;
    private static final int STATUS_REMIND = 7;
    private Subscription mSKUCountSubscription;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sell_jp_temai_bottom_bar, container, false);
        // mContext is the host activity. setDefaulfGoodsStatus returns early while it is still
        // null, and showFavor and showUnfavor read colors from it.
        mContext = getActivity();
        init(rootView);
        // The bar starts hidden, so a show method has to be called after the view is created.
        rootView.setVisibility(View.GONE);
        return rootView;

    }

    private void init(View v) {
        //购物袋
        shoppingbagLeftLy = (RelativeLayout) v.findViewById(R.id.jp_shoppingbag_left_ly);
        shoppingbagNum = (TextView) v.findViewById(R.id.jp_shoppingbag_num);
        shoppingbagAnim = (ImageView) v.findViewById(R.id.jp_shoppingbag_anim);
        shoppingbagTime = (TextView) v.findViewById(R.id.temai_bottom_shoppingbagtime_id);
        goodsStatus = (TextView) v.findViewById(R.id.temai_detail_goodsStatus);
        mYgBottomView = (YuGaoBottomView) v.findViewById(R.id.temai_yg_ly);
        yuGaoTimeLimitView = (TextView) v.findViewById(R.id.yugao_bottom_time);


        shoppingbagNum.setVisibility(View.GONE);
        shoppingbagAnim.setVisibility(View.GONE);
        initListener();
        // The subscription lives in a field that outlasts the view, so recreating the view does
        // not subscribe a second time.
        if (mSKUCountSubscription == null) {
            initSKUCountListener();
        }

        //收藏
        favorGroup = v.findViewById(R.id.jp_bottom_favor);
        favorGroup.setOnClickListener(this);
        favorRightDiv = v.findViewById(R.id.jp_bottom_favor_rightdiv);
        mTitleCollectionView = (TitleCollectionView) v.findViewById(R.id.jp_favor_icon_id);
        mTitleCollectionView.showUncollection();
        mFavorText = (TextView) v.findViewById(R.id.favor_text_id);

        shoppingGroup = v.findViewById(R.id.jp_bottom_shoppingbag);
        // Bag taps are reported as TYPE_TOSHOPPINGBAG, and only when a host listener is set.
        shoppingGroup.setOnClickListener(new SingleClickListener(500l) {
            @Override
            public void singleClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.onClick(v, TYPE_TOSHOPPINGBAG);
                }
            }
        });

    }


    private void initListener() {
        // Taps on the status button are reported as TYPE_ADDTOSHOPPINGBAG. Whether the tap is
        // accepted depends on the enabled state set by setStatusEnableBtn.
        goodsStatus.setOnClickListener(new SingleClickListener(500L) {
            @Override
            public void singleClick(View view) {
                if (mOnItemClick != null) {
                    mOnItemClick.onClick(view, TYPE_ADDTOSHOPPINGBAG);
                }
            }
        });
    }

    /**
     * A JPGoodsBean whose status is "1" selects preview mode, even when a JPTemaiGoodsBean is also
     * given. Otherwise the temai bean drives showToBuy. If both beans are null, nothing changes.
     */
    public void initGoodsStatus(JPTemaiGoodsBean mJPTemaiGoodsBean, JPGoodsBean mJPGoodsBean) {
        if (mJPGoodsBean != null && "1".equals(mJPGoodsBean.getStatus())) {//需要给出提示类型的，只处理预告逻辑
            showYuGaoView(mJPGoodsBean);
        } else if (mJPTemaiGoodsBean != null) {
            int stock = mJPTemaiGoodsBean.getStock();
            int status = mJPTemaiGoodsBean.getStatus();
            String status_msg = mJPTemaiGoodsBean.getStatus_msg();
            String status_tips = mJPTemaiGoodsBean.getStatus_tips();
            showToBuy(stock, status, status_msg, status_tips);
            // The expiry check runs after showToBuy and overrides it: the button is disabled and
            // shows fixed off-shelf text, whatever the status was.
            if (TemaiDetailHelper.isEndTimeGoods(mJPTemaiGoodsBean)) {//结束时间小于当前服务器时间，表示已过期
                setStatusEnableBtn(false);
                goodsStatus.setText("已下架");//商品已过期做此兼容处理
            }
        }
    }


    /**
     * 隐藏收藏按钮，显示购买按钮
     */
    public void setHiddenFavor() {
        rootView.setVisibility(View.VISIBLE);
        mYgBottomView.setVisibility(View.GONE);
        goodsStatus.setText(AppContextHolder.getContext().getString(R.string.detail_status_btn));
        goodsStatus.setBackgroundResource(R.drawable.common_app_btn);
        setFavorGroupVisible(View.GONE);
        favorRightDiv.setVisibility(View.GONE);
        setStatusEnableBtn(true);
    }


    /**
     * 默认商品的加入购物车 按钮，没库存那样显示
     */
    public void setDefaulfGoodsStatus() {
        // mContext is only set in onCreateView, so a call made before the view exists returns
        // without touching views that are still null.
        if (mContext == null) {
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        mYgBottomView.setVisibility(View.GONE);
        goodsStatus.setText(AppContextHolder.getContext().getString(R.string.detail_status_btn));
        goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
        setStatusEnableBtn(false);
    }

    /**
     * The server message is used as the button text, and the background is picked by status.
     * Enabled state is left unchanged here.
     */
    private void showToBuy(int stock, int status, String msg, String tips) {
        rootView.setVisibility(View.VISIBLE);
        mYgBottomView.setVisibility(View.GONE);
        goodsStatus.setVisibility(View.VISIBLE);
        yuGaoTimeLimitView.setVisibility(View.GONE);
        goodsStatus.setText(msg);
        switch (status) {
            case STATUS_YUGAO:
                goodsStatus.setBackgroundResource(R.drawable.common_green_btn);
                break;
            case STATUS_BUY_ING:
                goodsStatus.setBackgroundResource(R.drawable.common_app_btn);
                break;
            case STATUS_OVER:
            case STATUS_STOCK_EMPTY:
                goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
                break;
            // Status 7 gets the same grey background as status 3, but its text is replaced by the
            // message plus a tips line.
            case STATUS_REMIND://跟3是一样的
                goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
                goodsStatus.setText(getRimandText(msg, tips));
                break;
            default:
                break;
        }
        // Zero stock forces the grey background after the switch. For example, status 2 with stock
        // 0 keeps its message text but shows grey.
        if (stock == 0) {
            goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
        }
    }

    /**
     * Returns the title unchanged when tips is empty. Otherwise it builds the title, a newline and
     * the tips, with the tips drawn at 12dp converted to pixels.
     */
    private CharSequence getRimandText(String title, String tips) {
        CharSequence text = title;
        if (!TextUtils.isEmpty(tips)) {
            SpannableStringBuilder style = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(title);
            style.append(spannableString);

            SpannableString tipsString = new SpannableString("\n" + tips);
            // The span starts at 1 to skip the leading "\n" and ends at tips.length() + 1. For
            // example, tips "abc" gives "\nabc" of length 4, and the span covers indexes 1 to 4,
            // exactly "abc".
            tipsString.setSpan(new AbsoluteSizeSpan(Utils.getInstance().dip2px(AppContextHolder.getContext(), 12)), 1, tips.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            style.append(tipsString);
            text = style;
        }
        return text;
    }

    //常规收藏交互处理类
    JPTemaiFavorHelper mJPTemaiFavorHelper;

    /**
     * Helper used by the preview panel's click handler; while it is null, taps on the panel do
     * nothing.
     */
    public void setJPTemaiFavorHelper(JPTemaiFavorHelper mJPTemaiFavorHelper) {
        this.mJPTemaiFavorHelper = mJPTemaiFavorHelper;
    }

    /**
     * 预告详情显示
     *
     * @param bean
     */
    private void showYuGaoView(final JPGoodsBean bean) {
        rootView.setVisibility(View.VISIBLE);
        if (bean != null) {//拿到服务器距离开抢剩余时间
            // diffTime is compared with 5 * 60, so it is taken as seconds. Any start within 300
            // seconds, including zero or negative values, switches to the countdown and skips the
            // panel. For example, 120 seconds gives a 120,000 ms timer.
            long diffTime = FavorUtil.getDiffTime(bean.getStart_time());
            if (diffTime <= 5 * 60) {
                startYuGaoTimer(diffTime * 1000);
                return;
            }
        }
        mYgBottomView.setVisibility(View.VISIBLE);
        // The panel's favorite look follows the stored favorite state for the goods code. Taps are
        // passed to the helper with the argument "2".
        if (FavorUtil.isGoodsFavor(mContext, bean.getGoods_code())) {
            mYgBottomView.showFavor(bean.getStart_time());
        } else {
            mYgBottomView.showUnfavor();
        }
        mYgBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mJPTemaiFavorHelper != null) {
                    mJPTemaiFavorHelper.clickToCollect(context, bean, "2");
                }
            }
        });
    }

    /**
     * 开启预告倒计时
     */
    private void startYuGaoTimer(long time) {
        // The countdown text takes the place of the status button.
        goodsStatus.setVisibility(View.GONE);
        yuGaoTimeLimitView.setVisibility(View.VISIBLE);
        // Any running timer is cancelled first, so two timers never write to the same text view.
        cancelYuGaoTimer();
        mYuGaoCountDown = new YuGaoCountDown(time, COUNTDOWNINTERVAL);
        mYuGaoCountDown.start();
    }

    /**
     * 取消预告倒计时
     */
    private void cancelYuGaoTimer() {
        if (mYuGaoCountDown != null) {
            mYuGaoCountDown.cancel();
        }
    }

    public class YuGaoCountDown extends CountDownTimer {

        public YuGaoCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // A single builder is reused across ticks; it is created on first use and emptied
            // before each write.
            if (yuGaoTimeBuilder == null) {
                yuGaoTimeBuilder = new StringBuilder();
            }
            yuGaoTimeBuilder.delete(0, yuGaoTimeBuilder.length());
            // Minutes are the remainder within the hour, and seconds the remainder within the
            // minute. For example, 125,400 ms gives 125400 / 60000 = 2 minutes and 5400 / 1000 = 5
            // seconds. Whole hours are dropped, but the timer only starts within 300 seconds.
            long min = millisUntilFinished % TIME_HOUR / TIME_MIN;
            long seconds = millisUntilFinished % TIME_MIN / COUNTDOWNINTERVAL;
            yuGaoTimeBuilder.append("还有").append(min).append("分").append(seconds).append("秒开抢");
            yuGaoTimeLimitView.setText(yuGaoTimeBuilder.toString());
        }

        @Override
        public void onFinish() {
            // onFinish writes the zero-minute, zero-second text itself rather than relying on the
            // last tick, then notifies OnTimeFinish.
            cancel();
            if (yuGaoTimeBuilder == null) {
                yuGaoTimeBuilder = new StringBuilder();
            }
            yuGaoTimeBuilder.delete(0, yuGaoTimeBuilder.length());
            yuGaoTimeBuilder.append("还有").append(0).append("分").append(0).append("秒开抢");
            yuGaoTimeLimitView.setText(yuGaoTimeBuilder.toString());

            onTimerFinish();
        }
    }

    /**
     * 显示已收藏预告
     */
    public void showYgFavor(String startTime) {
        mYgBottomView.showFavor(startTime);
    }

    /**
     * 显示未收藏预告
     */
    public void showYgUnfavor() {
        mYgBottomView.showUnfavor();
    }

    /**
     * 启动打包动画
     */
    public void startPackingAnim() {
        // A Handler created without arguments posts to the calling thread's looper. The animation
        // runs 100 ms later there, with the bar's root view and the bag animation image.
        new Handler().postDelayed(new Runnable() {// 延迟执行动画
            @Override
            public void run() {
                JPTemaiUtil.startPackingAnim(rootView, shoppingbagAnim);
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume picks up cart changes made while this page was not in front.
        refreshShoppingBag();
    }

    /**
     * With a positive count, the text is always updated. The badge is made visible only when the
     * bag layout has one child or the badge is hidden, and the animation image is hidden. With a
     * zero count, the label is reset and the badge hidden when the layout has two children or the
     * badge is showing.
     */
    public void refreshShoppingBag() {
        int count = ShoppingCartManager.getInstance().getCartInfo().getCart_sku();
        if (count > 0) {
            if ((shoppingbagLeftLy.getChildCount() == 1 || View.GONE == shoppingbagNum.getVisibility()) && View.GONE == shoppingbagAnim.getVisibility()) {
                shoppingbagNum.setVisibility(View.VISIBLE);
                shoppingbagNum.setText(String.valueOf(count));
            } else {
                shoppingbagNum.setText(String.valueOf(count));
            }
        } else {
            if (shoppingbagLeftLy.getChildCount() == 2 || shoppingbagNum.getVisibility() == View.VISIBLE) {
                setDefaultTimeText();
                shoppingbagNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置默认显示的文本
     */
    private void setDefaultTimeText() {
        // Resets the bag label to grey, non-bold text with the default string.
        shoppingbagTime.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.common_grey_66));
        shoppingbagTime.setText(R.string.sell_shoppingbag);
        shoppingbagTime.getPaint().setFakeBoldText(false);
    }


    /**
     * 订阅SKU数量变化的监听
     */
    private void initSKUCountListener() {
        // Each SKU-count event shows the badge with the new count, or hides it at zero. Unlike
        // refreshShoppingBag, it ignores the animation image and the label. The subscription is
        // released in onDestroy.
        mSKUCountSubscription = ShoppingCartManager.getInstance().getEventBus()
                .registerType(JPGoodsSkuIncrease.class).subscribe(new Action1<JPGoodsSkuIncrease>() {
                    @Override
                    public void call(JPGoodsSkuIncrease skuCount) {
                        if (skuCount.getCart_sku() > 0) {
                            shoppingbagNum.setVisibility(View.VISIBLE);
                            shoppingbagNum.setText(skuCount.getCart_sku() + "");
                        } else {
                            shoppingbagNum.setVisibility(View.GONE);
                        }
                    }
                });
    }

    public void setStatusEnableBtn(boolean enable) {
        goodsStatus.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        // favorGroup is the view given this listener in init. Any click that reaches here is
        // reported as TYPE_FAVOR.
        switch (v.getId()) {
            case R.id.jp_bottom_favor:

                break;
        }
        if (mOnItemClick != null) {
            mOnItemClick.onClick(v, TYPE_FAVOR);
        }
    }

    /**
     * 设置收藏按钮显示与否
     *
     * @param visibleTYPE
     */
    public void setFavorGroupVisible(int visibleTYPE) {
        // Takes a View visibility constant such as View.GONE.
        favorGroup.setVisibility(visibleTYPE);
    }

    /**
     * 设置是否隐藏收藏
     *
     * @param visibility
     */
    public void setFavorVisible(boolean visibility) {
        // Toggles only the favorite icon; the favorite text keeps its visibility.
        mTitleCollectionView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }


    public void showFavorLoading(boolean isLoading) {
        mTitleCollectionView.showLoading(isLoading);
    }

    public void showFavor() {
        mTitleCollectionView.showCollection();

        mFavorText.setSelected(true);
        mFavorText.setText(R.string.favored);
        // From API 23 the theme-aware getColor overload is used, with the older single-argument
        // form below it. showUnfavor makes the same split.
        if (Build.VERSION.SDK_INT >= 23) {
            mFavorText.setTextColor(mContext.getResources().getColor(R.color.common_app, null));
        } else {
            mFavorText.setTextColor(mContext.getResources().getColor(R.color.common_app));
        }
    }

    public void showUnfavor() {
        mTitleCollectionView.showUncollection();

        mFavorText.setSelected(false);
        mFavorText.setText(R.string.favor);
        if (Build.VERSION.SDK_INT >= 23) {
            mFavorText.setTextColor(mContext.getResources().getColor(R.color.common_grey_33, null));
        } else {
            mFavorText.setTextColor(mContext.getResources().getColor(R.color.common_grey_33));
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribes, cancels the countdown and drops both callbacks before the superclass
        // teardown, so no event or tick writes to views after the fragment is destroyed.
        if (mSKUCountSubscription != null) {
            mSKUCountSubscription.unsubscribe();
        }
        cancelYuGaoTimer();
        cancelCallback = null;
        addCallback = null;

        super.onDestroy();
    }


    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }


    /**
     * Receives the tapped view and one of TYPE_FAVOR, TYPE_TOSHOPPINGBAG or TYPE_ADDTOSHOPPINGBAG.
     */
    public interface OnItemClick {
        void onClick(View v, int type);
    }

    public interface OnTimeFinish {
        void onTimeFinish();
    }

    /**
     * Called from YuGaoCountDown.onFinish; it does nothing when no listener is set.
     */
    public void onTimerFinish() {
        if (mOnTimeFinish != null) {
            mOnTimeFinish.onTimeFinish();
        }
    }

    public void setOnTimeFinish(OnTimeFinish onTimeFinish) {
        mOnTimeFinish = onTimeFinish;
    }
}
