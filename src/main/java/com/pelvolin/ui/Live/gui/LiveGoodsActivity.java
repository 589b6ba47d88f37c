/*
 * Shows a live stream's goods list as a bottom panel over a background layer. start() launches the
 * screen with the "content" extra, and onCreate sizes the panel and asks LiveGoodsRequest for that
 * content's goods, with the result going to the callback built in loadGoods. Tapping the close
 * button or the background plays the slide-out animation, which carries the
 * LiveGoodsAnimationListener built with this screen. The screen is on EventBus from onCreate to
 * onDestroy, closes when an add-to-cart success is posted, and posts "live_view_spread" whenever
 * it finishes.
 */
package com.pelvolin.ui.Live.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.lib.AppContextHolder;
import com.base.http.MyAsyncTask;
import com.pelvolin.ui.Live.bean.LiveGoodsData;
import com.pelvolin.ui.Live.manager.LiveGoodsRequest;
import com.pelvolin.ui.Live.gui.adapter.LiveGoodsAdapter;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.ActivityRequestCallback;
import com.pelvolin.ui.common.gui.BaseFragmentActivity;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class LiveGoodsActivity extends BaseFragmentActivity {

    Context activityContext;

    private RelativeLayout backgroundLayout;
    private RelativeLayout closeLayout;
    private LinearLayout dataLayout;
    ListView goodsListView;
    TextView titleView;

    ContentLayout contentLayout;
    LiveGoodsAdapter goodsAdapter;
    List<LiveGoodsData.LiveGoodsItem> goodsList;
    private String liveContent;
    private MyAsyncTask dataTask;
    private ActivityRequestCallback requestCallback;

    /**
     * Built once with this screen and attached to every slide-out animation that hideGoodsList
     * starts.
     */
    private Animation.AnimationListener animationListener= new LiveGoodsAnimationListener(this);

    public static void start(Context context, String content){
        Intent intent = new Intent(context, LiveGoodsActivity.class);
        intent.putExtra("content",content);
        // NEW_TASK lets callers pass a non-activity context, such as the application context,
        // without the start failing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityContext = this;
        super.onCreate(savedInstanceState);

        // Runs after the base onCreate has requested its push transition, so this fade pair is the
        // one requested last.
        applyOpenTransition();

        setContentView(R.layout.goods_list_layout);

        // Registering lets addCarSuccess receive posts; onDestroy undoes it.
        EventBus.getDefault().register(this);


        liveContent = getIntent().getStringExtra("content");

        initViews();

        loadGoods(liveContent);
    }

    private void initViews(){
        titleView = (TextView) findViewById(R.id.list_title);

        closeLayout = (RelativeLayout) findViewById(R.id.close_pop);

        contentLayout = (ContentLayout) findViewById(R.id.contentlayout);

        dataLayout = (LinearLayout) findViewById(R.id.data_content);
        // 列表区域高度为屏幕高度的 0.66
        ViewGroup.LayoutParams dataParams = dataLayout.getLayoutParams();
        // The cast needs the data layout's parent to be a RelativeLayout. Editing the params
        // object in place is enough, because this runs before the first layout. Example: a height
        // of 1920 gives 1267, since the cast truncates 1267.2.
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) dataParams;
        relativeParams.height = (int)(Utils.getInstance().getHeight(AppContextHolder.getContext()) * 0.66);

        goodsListView = (ListView) findViewById(R.id.lv_goods);

        backgroundLayout = (RelativeLayout) findViewById(R.id.rl_bg);

        // The screen itself listens, so both taps arrive in onClick below.
        closeLayout.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.close_pop:
                hideGoodsList();
                break;
            case R.id.rl_bg:
                if (v.getId() == R.id.data_content && v.getId() != R.id.close_pop){
                    break;
                }
                hideGoodsList();
                break;
        }
    }

    private void loadGoods(String liveContent){
        // A request starts only when MyAsyncTask.isFinish accepts the current dataTask, which is
        // null on the first call. Layer 0 of the content layout is shown first, and the returned
        // task is kept for the next check.
        if (MyAsyncTask.isFinish(dataTask)) {
            contentLayout.showViewLayer(0);
            requestCallback = new LiveGoodsRequestCallback(LiveGoodsActivity.this);
            dataTask = LiveGoodsRequest.requestGoodsList(liveContent,requestCallback);
        }
    }

    final  void showGoodsList(){
        // Only a hidden panel is animated, so a call while it is visible does not restart the
        // slide-in.
        if(dataLayout.getVisibility() != View.VISIBLE) {
            dataLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.jpdialog_bottom_in_anim);
            animation.setAnimationListener(null);
            dataLayout.startAnimation(animation);
        }
    }

    private void hideGoodsList(){
        // Visibility is not changed here; the listener attached below receives this animation's
        // events.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.jpdialog_bottom_out_anim);
        animation.setAnimationListener(animationListener);
        dataLayout.startAnimation(animation);
    }

    private void applyOpenTransition() {
        overridePendingTransition(R.anim.sku_alpha_anim_in, R.anim.sku_alpha_anim_out);
    }

    private void applyCloseTransition(){
        overridePendingTransition(R.anim.sku_alpha_anim_in, R.anim.sku_alpha_anim_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // The base finish has already requested its push exit; the fade requested next replaces
        // it, as the last request is the one used.
        EventBus.getDefault().post("", "live_view_spread");
        applyCloseTransition();
    }

    /**
     * 加入购物车成功后关闭页面
     */
    @Subscriber(tag = "live_add_car_success")
    public void addCarSuccess(int price){
        // The price is not read; any post on this tag closes the screen.
        finish();
    }
}
