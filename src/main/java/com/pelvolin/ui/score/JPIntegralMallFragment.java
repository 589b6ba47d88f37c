/*
 * Shows one points-mall tab as a paged, pull-to-refresh list: type 0 loads exchange goods, and any
 * other type loads lottery goods. Each request goes through JPIntegralMallManager into a
 * ContentCallBack that drives both the ContentLayout and the list. getData starts a request only
 * when no earlier task is still running. page starts at 1 on a reset and goes up by one after each
 * non-empty page. The first page builds the adapter and, for a logged-in user, a header with the
 * user's points; later pages are appended. Becoming visible also triggers item exposure reporting.
 */
package com.pelvolin.ui.score;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolin.adapter.JPIntegralItemAdapter;
import com.pelvolin.bean.JPIntegralBean;
import com.base.http.MapBean;
import com.pelvolin.listener.OnBackToTopBtnLinstener;
import com.pelvolin.manager.JPIntegralMallManager;
import com.pelvolin.score.R;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.ExposedData;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.RefreshListView;

import java.util.ArrayList;

public class JPIntegralMallFragment extends BaseFragment implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadListener, OnBackToTopBtnLinstener, ExposedData.OnExposureCallBack {

    private RefreshListView mListView;

    private View headerview;

    private TextView tv_header_more,tv_header_score;

    private ContentLayout contentLayout;

    /**
     * 0 selects the exchange URL and the exchange empty text. Any other value selects lottery.
     */
    private int type;

    /**
     * Holds the last request. A new request is made only after it has finished.
     */
    private AsyncTask<Void, Void, MapBean> task;

    /**
     * The page number the next request asks for.
     */
    private int page;

    /**
     * True from view creation until the first page arrives. showData loads only while it is true,
     * so revisiting a loaded tab does not reload it.
     */
    private boolean isInit;

    private JPIntegralItemAdapter adapter;

    /**
     * Set when the first page has fewer than 10 items or a response is empty. It turns load-more
     * into a no-op.
     */
    private boolean endlist;

    private Context mContext;

    private String classify;

    private String page_name = "page_tab";

    private ContentCallBack callBack;

    public static final BaseFragment newInstance(int type, String classify) {
        BaseFragment fragment = new JPIntegralMallFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("classify", classify);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The kept view is reused across calls. It is detached from its old parent first, so it
        // can be returned again with its list state intact.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.jp_integralmall_frag, container, false);
            // Inflated without a parent. It is attached only by addHeader.
            headerview = inflater.inflate(R.layout.jpintegralmall_fragment_header, null);
            mContext = getActivity();
            isInit = true;
            type = getArguments().getInt("type");
            classify = getArguments().getString("classify");
            init();

        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible tab records statistics and loads.
        if (getUserVisibleHint()) {
            JPStatistParams.getInstance().setPageInfo(true, page_name, classify , "");
            showData();
            exposedData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can arrive before onCreateView. Then isInit is false and mListView is null, so
        // showData and exposedData do nothing.
        if (isVisibleToUser) {
            JPStatistParams.getInstance().setPageInfo(true, page_name, classify , "");
            showData();
            exposedData();
        } else {
            // A hide is reported only when a start time exists.
            if (!TextUtils.isEmpty(starttime)) {
                JPStatistParams.getInstance().setPageInfo(true, page_name, classify , "");
                JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, "");
                JPStatistParams.getInstance().setPageInfo(false, page_name, classify , "");
            }
        }
    }

    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            JPStatistParams.getInstance().setPageInfo(true, page_name, classify , "");
            JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, "");
            JPStatistParams.getInstance().setPageInfo(false, page_name, classify , "");
        }
    }

    private void showData() {
        if (isInit) {
            getData(type, true, true);
        }
    }

    private void init() {
        contentLayout = (ContentLayout) view.findViewById(R.id.content_layout);
        mListView = (RefreshListView) view.findViewById(R.id.jp_list);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadListener(this);
        initCallBack();
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {

            @Override
            public void onReload() {
                getData(type, true, true);
            }
        });
    }

    private void initCallBack() {
        callBack = new ContentCallBack(contentLayout) {

            @Override
            public void handleResponse(String code, MapBean mapbean) {
                // The refresh and load indicators stop first on every response, even a failed one.
                mListView.onComplete();
                // When this is true, the layer or toast for the failure is already done.
                if (!handleHttpCode()) {
                    if ("1000".equals(code)) {
                        contentLayout.setViewLayer(1);
                        final ArrayList<JPIntegralBean> goodsList = (ArrayList) mapbean.getOfType("data");
                        if (!Utils.getInstance().isEmpty(goodsList)) {
                            // Page 1 replaces the list. For example, 7 items sets endlist, so the
                            // list is marked ended below.
                            if (page == 1) {
                                mListView.onRefreshComplete();
                                isInit = false;
                                initListView(goodsList);
                                if (goodsList.size() < 10) {
                                    endlist = true;
                                }
                            } else if (page > 1) {
                                addMoreList(goodsList);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // After the first success, failures keep the current list: the code
                            // shows toasts and messages instead of switching layers.
                            setSwitchLayer(false);
                            // page advances only after a non-empty page, so a failed load-more
                            // asks for the same page again.
                            page++;
                        } else {
                            handleEmpty(mapbean.getMsg());
                        }
                    } else if ("2001".equals(code)) {
                        // Code 2001 is handled the same way as an empty data list.
                        handleEmpty(mapbean.getMsg());
                    } else {
                        handleError();
                    }
                    if (endlist) {
                        mListView.isEnd();
                    }
                }
            }

            // Ends paging and sets the empty layer while switchLayer is on. A blank server message
            // is replaced with a text chosen by type.
            public void handleEmpty(String data) {
                endlist = true;
                super.handleEmpty();
                if (TextUtils.isEmpty(data)) {
                    String str = type == 0? "兑换商品数据为空":"抽奖商品数据为空";
                    contentLayout.getEmptyMainView().setText(str);
                }
            }
        };
    }

    /**
     * A call made while a request is running is dropped, reset included. isShowProgress shows
     * layer 0, and reset restarts paging at page 1.
     */
    private void getData(int type, boolean isShowProgress, boolean reset) {
        JPLog.i(TAG, "getData type = " + type);
        String reqUrl;
        if (type == 0) {
            reqUrl = "mall/goods/exchange";
        } else {
            reqUrl = "mall/goods/lottery";
        }
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (isShowProgress) {
                contentLayout.setViewLayer(0);
            }
            if (reset) {
                page = 1;
                endlist = false;
            }
            task = JPIntegralMallManager.requestData(reqUrl, page, callBack);
        }
    }

    /**
     * The adapter is built once. The header is added only if the user is logged in when the first
     * page first arrives. Later first pages swap the data and refresh the score text.
     */
    private void initListView(final ArrayList<JPIntegralBean> goodsList) {
        if (adapter == null) {
            adapter = new JPIntegralItemAdapter(getActivity(), goodsList, type, classify);
            if (UserPrefs.getInstance(getActivity()).isLogin()) {
                addHeader();
            }
            mListView.setAdapter(adapter);
        } else {
            if(tv_header_score!=null){
                setScoreTv();
            }
            adapter.setInteList(goodsList);
            adapter.notifyDataSetChanged();
        }
    }

    private void addHeader() {
        // The header is added only while the list holds exactly one header, so repeated calls
        // don't stack it.
        if (mListView.getHeaderViewsCount() == 1) {
            tv_header_score = (TextView) headerview.findViewById(R.id.tv_header_score);
            tv_header_more = (TextView) headerview.findViewById(R.id.tv_header_more);
            tv_header_more.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tv_header_more.getPaint().setAntiAlias(true);//抗锯齿
            tv_header_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mintent = new Intent("com.pelvolin.ui.action.JPUserScoreActivity");
                    Controller.startActivity(mintent);
                }
            });
            setScoreTv();
            mListView.addHeaderView(headerview);
        }
    }

    private void setScoreTv(){
        String points = UserPrefs.getInstance(mContext).getJDcount();
        SpannableStringBuilder style = new SpannableStringBuilder("您的当前积分是"+points+"分");
        // The prefix text is 7 characters long, so the points start at index 7. For example, "120"
        // colors indices 7 to 10.
        style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)),7,7+points.length(), 0);
        tv_header_score.setText(style);
    }

    /**
     * Appends one by one. The caller then notifies the adapter.
     */
    private void addMoreList(ArrayList<JPIntegralBean> list) {
        if (list != null && adapter != null) {
            for (int i = 0; i < list.size(); i++) {
                adapter.addMore(list.get(i));
            }
        }
    }

    @Override
    public void onLoad() {
        // Once the end is reached, this only stops the load indicator.
        if (!endlist) {
            getData(type, false, false);
        } else {
            mListView.onLoadComplete();
        }
    }

    @Override
    public void onRefresh() {
        // Refresh keeps the list visible (no progress layer) and restarts at page 1.
        getData(type, false, true);
    }

    @Override
    public void backToTopBtn() {
        if (mListView != null) {
            // smoothScrollToPositionFromTop exists only from API 11, so older devices jump
            // straight to the top.
            if (Build.VERSION.SDK_INT >= 11) {
                mListView.smoothScrollToPositionFromTop(0, 0, 100);
            } else {
                mListView.setSelection(0);
            }
        }
    }

    private void exposedData() {
        if (mListView != null) {
            // Runs the exposure check 100 ms later on the list's thread.
            mListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mListView.exposedData(true);
                }
            }, 100);
        }
    }

    @Override
    public void onExposed(String data, String server_jsonstr) {
            // Forwards each exposure report to the statistics module.
            JPStatistical.getInstance().exposeStatic(mContext, data, server_jsonstr);
    }
}
