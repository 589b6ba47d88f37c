/*
 * Shows a bottom panel listing goods the user can pick for an after-sales request, and sends the
 * picked item over the chat socket. start passes a Message and a function type; initViews reads
 * both, sets the title and fetches the first page. The panel is revealed only when that first page
 * has items; otherwise the activity closes with a toast or a message. Load-more and
 * pull-to-refresh share pageIndex, requestTask and responseCallback, and start a page request only
 * after the previous task has finished. Closing from the panel plays outAnimation, whose end
 * listener finishes the activity.
 */
package com.pelvolin.im.chat.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.gui.BaseFragmentActivity;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.pelvolin.im.R;
import com.pelvolin.im.chat.bean.IMAftersalesBean;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.adapter.AftersalesGoodsAdapter;
import com.pelvolin.im.chat.manager.ChatDataLoader;
import com.pelvolin.im.chat.manager.ChatSocketManager;
import com.pelvolin.im.common.view.LoadListView;
import com.pelvolin.im.common.view.PullToRefreshLayout;
import com.pelvolin.im.order.bean.NewOrderItemBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllGoodsActivity extends BaseFragmentActivity implements LoadListView.OnLoadMoreListener, PullToRefreshLayout.OnRefreshListener {

    private ContentLayout stateLayout;
    private View bgView;
    private Context context;
    private MyAsyncTask<Void, Void, MapBean> requestTask;
    private BaseCallback responseCallback;
    private AftersalesGoodsAdapter goodsAdapter;
    private Animation inAnimation;
    private Animation outAnimation;
    /**
     * Used only to post finish() from the end of outAnimation.
     */
    private Handler handler = new Handler();

    private LoadListView listView;
    private RelativeLayout closePopView;
    private RelativeLayout contentView;
    private LinearLayout dataContent;
    private PullToRefreshLayout refreshLayout;
    /**
     * Number of the next page to request: the first load fetches page 1 and moves it to 2, and a
     * refresh resets it to 1.
     */
    private int pageIndex = 1;

    private Message.Control control;
    private Message message;
    /**
     * 1 sends the picked goods as an after-sales control, 2 as an after-sales message; any other
     * value sets no title and sends nothing on a click.
     */
    private int functionType;
    /**
     * Kept in the same order as the adapter rows, so a clicked position indexes straight into it.
     */
    private List<NewOrderItemBean.GoodsBean> goodsList = new ArrayList<>();

    public static void start(Context context, Message message, int functionType) {
        Intent intent = new Intent(context, AllGoodsActivity.class);
        // Needed when start is called with a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("message", message);
        // The key must match the one read in initViews, or functionType falls back to 0.
        intent.putExtra("funtionType", functionType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        showAnimation = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_goods);
        context = this;
        initViews();
        initAnimations();
    }

    private void initViews() {
        Intent intent = getIntent();
        functionType = intent.getIntExtra("funtionType", 0);
        // start must have passed a message, because getControl() is called on it without a null
        // check.
        message = (Message) intent.getSerializableExtra("message");
        control = message.getControl();
        bgView = findViewById(R.id.bg_view);
        bgView.setOnClickListener(this);

        stateLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentView = (RelativeLayout) findViewById(R.id.content);
        listView = (LoadListView) findViewById(R.id.listview);

        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(itemClickListener);

        closePopView = (RelativeLayout) findViewById(R.id.close_pop);
        dataContent = (LinearLayout) findViewById(R.id.data_content);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        int screenLong = MiscUtils.getScreenLongSide();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dataContent.getLayoutParams();
        // The panel takes 70% of the screen's long side, e.g. 1920 px gives 1920 * 7 / 10 = 1344
        // px.
        layoutParams.height = (screenLong * 7 / 10);
        dataContent.setLayoutParams(layoutParams);

        closePopView.setOnClickListener(this);

        // For type 1 the title comes from the "title" field of the control's JSON params; for type
        // 2 it comes from control.getTitle().
        if (control != null) {
            if (functionType == 1) {
                JSONObject json;
                try {
                    json = new JSONObject(control.getParams());
                    TextView listTitle = (TextView) findViewById(R.id.list_title);
                    listTitle.setText(json.optString("title"));
                } catch (JSONException e) {
                    // Params that are not valid JSON leave the title unchanged.
                    e.printStackTrace();
                }
            } else if (functionType == 2) {
                TextView listTitle = (TextView) findViewById(R.id.list_title);
                listTitle.setText(control.getTitle());
            }
        }

        initData();
    }

    private void initData() {
        loadGoods();
    }

    /**
     * The first call creates the adapter. After that, type 0 replaces the rows and any other type
     * appends them, and goodsList is updated the same way to stay aligned with the adapter.
     */
    private void fillGoods(List<NewOrderItemBean.GoodsBean> list, int type) {
        if (goodsAdapter == null) {
            goodsList = list;
            goodsAdapter = new AftersalesGoodsAdapter(this, list);
            listView.setAdapter(goodsAdapter);
        } else {
            if (type == 0) {
                goodsList = list;
                goodsAdapter.setData(list);
            } else {
                goodsList.addAll(list);
                goodsAdapter.appendData(list);
            }
        }
    }

    private void loadGoods() {
        if (MyAsyncTask.isFinish(requestTask)) {
            // Layer 0 stays shown until the first response arrives and is hidden in the callback.
            stateLayout.showViewLayer(0);
            responseCallback = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean mapBean) {
                    stateLayout.hideViewLayer(0);
                    if (handle()) {
                        finish();
                    }
                    // Only code "1000" counts as success. With items, the panel opens and
                    // pageIndex goes from 1 to 2. An empty list shows a toast and closes, and any
                    // other code shows a message and closes.
                    if ("1000".equals(code)) {
                        List<NewOrderItemBean.GoodsBean> data = (List<NewOrderItemBean.GoodsBean>) mapBean.get("data");
                        if (!MiscUtils.isEmpty(data)) {
                            showPanel();
                            fillGoods(data, 0);
                            pageIndex++;
                        } else {
                            if (message != null) {
                                Message.Control control = message.getControl();
                                if (control != null) {
                                    try {
                                        JSONObject controlJson = new JSONObject(control.getParams());
                                        // The toast text depends on whether the control params'
                                        // action is "session.entry".
                                        if ("session.entry".equals(controlJson.optString("action"))) {
                                            ToastUtil.showShortToast("暂无可选订单");
                                        } else {
                                            ToastUtil.showShortToast("暂无可选商品");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            finish();
                        }
                    } else {
                        showMsg();
                        finish();
                    }
                }
            };
        }
        // The first load always asks for page 1 with key "0", regardless of pageIndex.
        requestTask = ChatDataLoader.getInstance().fetchByTypeAndKey(1, "0", responseCallback);
    }

    /**
     * The list area slides in while the dimmed background and the content become visible.
     */
    private void showPanel() {
        dataContent.startAnimation(inAnimation);
        bgView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Serves both load-more and refresh. At pageIndex 1 the rows are replaced; otherwise they are
     * appended. For example, after the first load, load-more fetches page 2, appends it and leaves
     * pageIndex at 3. An empty page calls showLoading and keeps pageIndex, so the next load-more
     * asks for the same page again.
     */
    private void loadGoodsPage() {
        if (MyAsyncTask.isFinish(requestTask)) {
            responseCallback = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean mapBean) {
                    // These run before any result check, so the refresh indicator and the list
                    // footer are reset even on failure.
                    refreshLayout.finishRefresh();
                    listView.onPullStateChanged(pageIndex);
                    if (!handle()) {
                        if ("1000".equals(mapBean.getCode())) {
                            List<NewOrderItemBean.GoodsBean> data = (List<NewOrderItemBean.GoodsBean>) mapBean.get("data");
                            if (!MiscUtils.isEmpty(data)) {
                                if (pageIndex == 1) {
                                    fillGoods(data, 0);
                                } else {
                                    fillGoods(data, 1);
                                }
                                pageIndex++;
                                listView.hideLoading();
                            } else {
                                listView.showLoading();
                            }
                        } else {
                            showMsg();
                        }
                    }

                }
            };
            requestTask = ChatDataLoader.getInstance().fetchByTypeAndKey(pageIndex, "0",
                    responseCallback);
        }
    }

    private void initAnimations() {
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.buttom_in);
        // Keeps the panel at its final position after the animation, instead of snapping back.
        inAnimation.setFillAfter(true);
        outAnimation = AnimationUtils.loadAnimation(context, R.anim.buttom_out);
        outAnimation.setFillAfter(true);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The background disappears as soon as the slide-out starts, not after it ends.
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // finish() is posted to run on a later pass of the main loop rather than inside
                // the animation callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.bg_view
                || view.getId() == R.id.close_pop) {
            // Cancels any running animation, such as a pending slide-in, before sliding out.
            dataContent.clearAnimation();
            dataContent.startAnimation(outAnimation);
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked goods item is serialized to JSON with fastjson to build the after-sales
            // bean.
            String json = JSON.toJSONString(goodsList.get(position));
            IMAftersalesBean aftersalesBean = new IMAftersalesBean(json);
            if (functionType == 1) {
                ChatSocketManager.getInstance().sendAftersalesControl(aftersalesBean, control);
            } else if (functionType == 2) {
                ChatSocketManager.getInstance().sendAftersalesMessage(aftersalesBean, message);
            }
            // After sending, the panel slides out and the activity finishes when the animation
            // ends.
            dataContent.clearAnimation();
            dataContent.startAnimation(outAnimation);
        }
    };

    @Override
    public void onLoadMore() {
        loadGoodsPage();
    }

    @Override
    public void onRefresh() {
        // A refresh during a running request is dropped, but its indicator is stopped so it does
        // not spin forever.
        if (!MyAsyncTask.isFinish(requestTask)) {
            refreshLayout.finishRefresh();
            return;
        }
        pageIndex = 1;
        loadGoodsPage();
    }

    @Override
    public void onBackPressed() {

        dataContent.clearAnimation();
        // If the panel is showing, it slides out and finishes at the end. If it never appeared,
        // for example while the first load is still pending, the activity finishes at once.
        if (contentView.isShown()) {
            dataContent.startAnimation(outAnimation);
        } else {
            finish();
        }
    }

}
