/*
 * A fragment that draws the goods detail page's bottom bar. It starts hidden until the host calls
 * initGoodsStatus or setDefaulfGoodsStatus. For status 1 the bar shows a collect tip, which is
 * wired to FavorUtil and to the host, which must be a JPTemaiDetailActivity. For other statuses it
 * shows a status button whose background follows the status and the stock. The shopping bag badge
 * is kept in step from two places: refreshShoppingBag on every resume, and a subscription to
 * CountTimeInfo events on the shopping bag bus that is made once in init and released in
 * onDestroy.
 */
package com.pelvolin.sell.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.sell.JPTemaiDetailActivity;
import com.pelvolin.sell.R;
import com.pelvolin.sell.bean.JPTemaiGoodsBean;
import com.pelvolin.sell.shoppingbag.manager.ShoppingBagManager;
import com.pelvolin.sell.shoppingbag.util.CountDownTimer;
import com.pelvolin.sell.util.SellAnimUtil;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.util.FavorUtil;
import com.pelvolin.util.Utils;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Bottom bar of the goods detail page: the status button, the preview collect tip, and the
 * shopping bag badge with its countdown. Clicks on the status button and the bag go to the host
 * activity by view id. They are ignored if the host does not implement OnBottomBarBtnListener.
 */
public class TemaiBottomBar extends BaseFragment{

    /**
     * Root view of the bar. It stays GONE until one of the public status methods makes it visible.
     */
    private View bottomLy;
    private RelativeLayout shoppingbagLy;
    private RelativeLayout shoppingbagLeftLy;
    /**
     * Starts GONE. refreshShoppingBag reads its visibility to tell whether a packing animation is
     * still showing, and skips the time-mode animation while it is.
     */
    public ImageView shoppingbagAnim;
    private TextView shoppingbagNum;
    private LinearLayout shoppingbagRightLy;
    /**
     * Built in code, not taken from the layout. The countdown handler adds it to
     * shoppingbagRightLy the first time a state-0 event arrives.
     */
    private TextView shoppingbagTime;

    private TextView goodsStatus;
    private Activity mActivity;

    /**
     * Made once by init and released in onDestroy, so the bus stops calling into this fragment's
     * views after it is gone.
     */
    private Subscription mTimeSubscription = null; // 购物车倒计时事件
    private ViewGroup tipLy;
    private TextView tipStatue, tipText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        bottomLy = inflater.inflate(R.layout.sell_jp_temai_bottom_bar, container,false);
        // Cached before init, which needs it to build the time text view and read resources.
        mActivity = getActivity();
        init();
        return bottomLy;
    }

    @Override
    public void onDestroy() {
        // Null when onCreateView never ran, because init is the only place that subscribes.
        if (mTimeSubscription != null) {
            mTimeSubscription.unsubscribe();
        }

        super.onDestroy();
    }

    private void init() {
        shoppingbagLy = (RelativeLayout) bottomLy.findViewById(R.id.jp_shoppingbag_ly);
        shoppingbagLeftLy = (RelativeLayout) bottomLy.findViewById(R.id.jp_shoppingbag_left_ly);
        shoppingbagNum = (TextView) bottomLy.findViewById(R.id.jp_shoppingbag_num);
        shoppingbagAnim = (ImageView) bottomLy.findViewById(R.id.jp_shoppingbag_anim);
        shoppingbagRightLy = (LinearLayout) bottomLy.findViewById(R.id.jp_shoppingbag_right_ly);
        shoppingbagTime = new TextView(mActivity);
        LinearLayout.LayoutParams shoppintbaglp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Negative top margin of 3dp, converted by dip2px, which pulls the countdown text up
        // toward the view above it once it is added.
        shoppintbaglp.setMargins(0, - Utils.getInstance().dip2px(mActivity, 3), 0, 0);
        shoppingbagTime.setLayoutParams(shoppintbaglp);
        shoppingbagTime.setTextColor(mActivity.getResources().getColor(R.color.common_app));
        shoppingbagTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        goodsStatus = (TextView) bottomLy.findViewById(R.id.temai_detail_goodsStatus);
        tipLy = (ViewGroup)bottomLy.findViewById(R.id.collect_tip_ly);
        tipStatue = (TextView)tipLy.findViewById(R.id.collect_tip_statue);
        tipText = (TextView)tipLy.findViewById(R.id.collect_tip_text);
        // The bar, the count badge and the animation image all start hidden. The badge views are
        // only shown by the countdown events or SellAnimUtil.
        bottomLy.setVisibility(View.GONE);
        shoppingbagNum.setVisibility(View.GONE);
        shoppingbagAnim.setVisibility(View.GONE);
        initListener();
        // If onCreateView runs again on the same fragment instance, the existing subscription is
        // kept rather than doubled.
        if(mTimeSubscription == null) {
            initCountTimeListener();
        }
    }

    private void initListener() {
        // Both click handlers pass the clicked view's id to the host, so one host method can tell
        // the status button from the bag.
        goodsStatus.setOnClickListener(new SingleClickEvent(500) {
            @Override
            public void singleClick(View view) {
                if(getActivity() instanceof BaseFragment.OnBottomBarBtnListener){
                    ((OnBottomBarBtnListener)getActivity()).disposeBottomBarBtn(view.getId());
                }
            }
        });
        shoppingbagLy.setOnClickListener(new SingleClickEvent(500) {
            @Override
            public void singleClick(View view) {
                if (getActivity() instanceof BaseFragment.OnBottomBarBtnListener) {
                    ((OnBottomBarBtnListener)getActivity()).disposeBottomBarBtn(view.getId());
                }
            }
        });
    }

    /**
     * Shows the bar even when goods is null. In that case the previous button text and tip stay as
     * they were.
     */
    public void initGoodsStatus(JPTemaiGoodsBean goods) {
        bottomLy.setVisibility(View.VISIBLE);
        if(goods != null) {
            if (goods.getStatus() == 1) { // 预告状态处理
                showNotiTip(mActivity, goods);
            } else {
                showToBuy(goods);
            }
        }
    }

    /**
     * Does nothing before onCreateView has set mActivity. Otherwise it hides the tip and shows a
     * grey, disabled add-to-bag button.
     */
    public void setDefaulfGoodsStatus() {
        if(mActivity != null) {
            bottomLy.setVisibility(View.VISIBLE);
            tipLy.setVisibility(View.GONE);

            goodsStatus.setText(mActivity.getString(R.string.sell_shoppingbag_add));
            goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
            setStatusEnableBtn(false);
        }
    }

    private void showToBuy(JPTemaiGoodsBean goods) {
        tipLy.setVisibility(View.GONE);
        // The button text always comes from the server's status_msg. Only the background is chosen
        // here.
        int status = goods.getStatus();
        String status_msg = goods.getStatus_msg();
        goodsStatus.setText(status_msg);
        // Statuses other than 1 to 4 keep whatever background the button already had.
        switch (status) {
            case 1:
                goodsStatus.setBackgroundResource(R.drawable.common_green_btn);
                break;
            case 2:
                goodsStatus.setBackgroundResource(R.drawable.common_app_btn);
                break;
            case 3:
            case 4:
                goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
                break;
        }
        // Zero stock overrides the switch. For example, status 2 with stock 0 first sets the
        // app-colour background and then ends grey.
        if (goods.getStock() == 0) {
            goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
        }
    }

    /**
     * 显示商品预告状态
     */
    private void showNotiTip(Context context, JPTemaiGoodsBean goods) {
        // The cast below needs the context to be a JPTemaiDetailActivity; any other host throws
        // ClassCastException.
        tipLy.setVisibility(View.VISIBLE);
        final JPTemaiDetailActivity activity = (JPTemaiDetailActivity) context;
        final JPGoodsBean3 goodsBean = activity.getGoods(goods.getGoods_id(),goods.getStarttime(), String.valueOf(goods.getStatus()), "4");
        // Stores a listener on tipStatue under the tag_span_0 key. It hides the tip and reloads
        // the activity when refreshData is called.
        tipStatue.setTag(R.id.tag_span_0, getYuGaoFavorListener(activity));
        tipStatue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While logged out, the click does nothing here. When logged in, the collect
                // result both redraws the tip and is passed to the activity.
                if (activity.isLogin()){
                    FavorUtil.getInstance().collectSave(context, goodsBean, new FavorUtil.CollectCallBack() {
                        @Override
                        public boolean onCollectStatusChange(boolean isSuccess, String message) {
                            FavorUtil.getInstance().setYgCollectStatus(context, isSuccess, goodsBean, tipText, tipStatue);
                            activity.refreshFavorStatue(isSuccess, message);
                            return false;
                        }
                    });
                }
            }
        });
        // The initial state comes from FavorUtil's favorite lookup. refreshFavorStatue draws it
        // because tipLy was made visible above.
        boolean isCollect = FavorUtil.getInstance().isFavorite(context, goodsBean.getGoods_id(), goodsBean.getGoods_type());
        refreshFavorStatue(context, goodsBean, isCollect);
    }

    private FavorUtil.YuGaoFavorListener getYuGaoFavorListener(final JPTemaiDetailActivity activity){
        return new FavorUtil.YuGaoFavorListener() {
            @Override
            public void refreshData() {
                // The tip is hidden before the activity reloads, so the new status can choose
                // between the tip and the buy button again.
                tipLy.setVisibility(View.GONE);
                activity.refresh(true);
            }

            @Override
            public void refreshFavorStatue(boolean isCollect, String message) {
                activity.refreshFavorStatue(isCollect,message);
            }
        };
    }

    /**
     * Skips the redraw whenever the buy button is showing instead of the tip, so callers can
     * invoke it in any state.
     */
    public void refreshFavorStatue(Context context, JPGoodsBean3 goodsBean,boolean isCollect){
        if (tipLy.getVisibility() == View.VISIBLE){
            FavorUtil.getInstance().setYgCollectStatus(context,isCollect,goodsBean,tipText,tipStatue);
        }
    }

    public void startPackingAnim(final int goodNum, final long time) {
         // The no-argument Handler posts to the calling thread's Looper, so this must be called
         // from a thread with one. The animation starts 100 ms later.
         new Handler().postDelayed(new Runnable() {
             @Override
             public void run() {
                 SellAnimUtil.getInstance().startPackingAnim(mActivity, bottomLy, shoppingbagLeftLy ,shoppingbagNum
                         , shoppingbagAnim, shoppingbagRightLy, shoppingbagTime, goodNum, time);
             }
         }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the bag on every resume so that changes made on other screens show in the
        // badge.
        refreshShoppingBag();
    }

    /**
     * If the count state is 0 and the bag holds goods, an empty-looking badge with no animation
     * showing starts the time-mode animation; otherwise only the number is updated. Any other case
     * resets a showing badge to empty mode. Example: count state 0, 3 goods, number GONE and
     * animation GONE gives startTimeModeAnim with 3.
     */
    public void refreshShoppingBag() {
        int goodNum = ShoppingBagManager.getInstance().getmJpGoodsSkuIncrease().getCart_sku();
        if (ShoppingBagManager.getInstance().getCountState() == 0 && goodNum > 0) {
            if ((shoppingbagLeftLy.getChildCount() == 1 || View.GONE == shoppingbagNum.getVisibility())
                    && View.GONE == shoppingbagAnim.getVisibility()) {
                SellAnimUtil.getInstance().startTimeModeAnim(mActivity, shoppingbagLeftLy, shoppingbagNum
                        , shoppingbagRightLy, shoppingbagTime, goodNum, 0);
            } else {
                shoppingbagNum.setText(String.valueOf(goodNum));
            }
        } else if (shoppingbagLeftLy.getChildCount() == 2 || View.VISIBLE == shoppingbagNum.getVisibility()) {
            SellAnimUtil.getInstance().toEmptyMode(shoppingbagNum, shoppingbagRightLy, shoppingbagTime);
        }
    }

    private void initCountTimeListener() {
        // registerType narrows the bus to CountTimeInfo events only.
        mTimeSubscription = ShoppingBagManager.getInstance().getShoppingBagEventBus().registerType(CountDownTimer.CountTimeInfo.class
        ).subscribe(new Action1<CountDownTimer.CountTimeInfo>() {
            @Override
            public void call(CountDownTimer.CountTimeInfo countTimeInfo) {
                // State 0 updates the time and the count. States -1 and 1 reset the badge. Any
                // other state is ignored.
                switch (countTimeInfo.state) {
                    case 0:
                        if (shoppingbagTime != null) {
                            // Adding a view that already has a parent throws
                            // IllegalStateException, so the view is only added when it is not
                            // already attached here.
                            if (shoppingbagTime.getParent() != shoppingbagRightLy) {
                                shoppingbagRightLy.addView(shoppingbagTime);
                            }
                            shoppingbagTime.setVisibility(View.VISIBLE);
                            shoppingbagTime.setText(countTimeInfo.minute + ":" + countTimeInfo.second);
                        }
                        if (shoppingbagNum != null) {
                            shoppingbagNum.setVisibility(View.VISIBLE);
                            // The count is read fresh from ShoppingBagManager, not carried in the
                            // event.
                            shoppingbagNum.setText("" + ShoppingBagManager.getInstance().getmJpGoodsSkuIncrease().getCart_sku());
                        }
                        break;
                    case -1 :
                    case 1:
                        SellAnimUtil.getInstance().toEmptyMode(shoppingbagNum, shoppingbagRightLy, shoppingbagTime);
                        break;
                }
            }
        }) ;
    }

    public void setStatusEnableBtn(boolean flag) {
        // Only setDefaulfGoodsStatus calls this in the code shown here, to disable the button.
        goodsStatus.setEnabled(flag);
    }
}
