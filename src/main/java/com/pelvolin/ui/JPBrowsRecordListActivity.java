/*
 * Shows the browsing history stored by CacheManager under "browseRecord", newest first, and offers
 * a "clear all" action in the title bar. onCreate builds the views and then calls initData, which
 * either fills the list or shows the empty placeholder and hides the clear action. Confirming the
 * clear dialog empties the list, saves it under the same key and runs initData again, which
 * switches the screen to the empty view. The go-home button opens the main screen and closes this
 * one.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelvolin.bean.AdapterGoodsBean;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.JPUtils;
import com.base.ib.view.CustomDialog;
import com.pelvolin.view.RefreshListView;
import com.pelvolin.view.customViewPaint.CustomPaintAdapter;

import java.util.Collections;
import java.util.List;

/**
 * 我的足迹列表
 *
 */
public class JPBrowsRecordListActivity extends BaseActivity implements TitleBar.TitleItemClickLinstener {

    private final String page_name = "page_scan";
    private Context mContext;

    private RefreshListView mListView;
    private CustomPaintAdapter adapter;

    private List<AdapterGoodsBean> browsList;
    private LinearLayout noBrowsRecoredView;
    private Button goHome;


    /**
     * 启动 JP我的足迹列表
     */
    public static void startBrowsRecordAct(Activity activity) {
        // Opens the screen through Controller by its action string.
        Controller.startActivity("com.pelvolin.ui.action.JPBrowsRecordListActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.pelvolin.lib.R.layout.jp_brows_list);
        getTitleBar().showCenterText(com.pelvolin.lib.R.string.brows_record_title);

        mContext = this;
        init();
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page statistics are reported here, bracketed by setPageInfo true and false, as in the
        // other screens.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, "");
        JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
    }

    private void init() {

        // The right title text serves as the clear-all action; initData hides it when there is no
        // history.
        getTitleBar().setRightText(
                mContext.getResources().getString(com.pelvolin.lib.R.string.cleal_all), null,
                getResources().getColor(com.ixrevia.jiukuaiyou.ui.R.color.black_des));

        mListView = (RefreshListView) findViewById(com.pelvolin.lib.R.id.jp_list);

        noBrowsRecoredView = (LinearLayout) findViewById(com.pelvolin.lib.R.id.jp_brows_ll_nobrows);
        goHome = (Button) findViewById(com.pelvolin.lib.R.id.jp_brows_go_home);
        goHome.setOnClickListener(this);
    }


    private void initData() {

        // The cache may return nothing; the isEmpty check below decides between the list and the
        // placeholder.
        browsList = (List<AdapterGoodsBean>) CacheManager.get("browseRecord");
        // 判断是否 空值
        if (!JPUtils.getInstance().isEmpty(browsList)) {
            // 逆置列表，实现 listview显示 由后至前
            Collections.reverse(browsList);

            // The adapter is created on the first call only; later calls pass the new list to it.
            if (adapter == null) {
                adapter = new CustomPaintAdapter((Activity) mContext, browsList);
                adapter.setBrowserRecordList(true);
                mListView.setAdapter(adapter);
            } else {
                adapter.setList(browsList);
            }
            // The whole history is held in memory, so the list is marked as ended right away and
            // never loads more.
            mListView.isEnd();
        } else {
            // With no history, the list is replaced by the placeholder and the clear action is
            // hidden.
            mListView.setVisibility(View.GONE);
            noBrowsRecoredView.setVisibility(View.VISIBLE);
            getTitleBar().setRightTextVisi(false);
        }
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case com.pelvolin.lib.R.id.jp_brows_go_home:
                // Opens the main screen with arguments 1 and true, then finishes this screen so it
                // is not left in the back stack.
                JPMainActivity.startMainAct(mContext, 1, true);
                finish();
                break;
        }

    }


    /**
     * 标题 右边点击函数
     */
    @Override
    public void disposeTitleBarBtn(int id) {

        // Only the right title text opens the confirmation dialog; other title ids are ignored.
        if (com.pelvolin.score.R.id.jp_title_right_text == id) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitleVisible(false)
                    .setMessage(com.pelvolin.lib.R.string.sure_clear_brows)
                    .setPositiveButton(com.pelvolin.score.R.string.ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // When the cache returned nothing, the list is null and
                                    // confirming does nothing.
                                    if (browsList != null) {
                                        // 清空整个列表
                                        browsList.clear();
                                        // The emptied list is saved under the same key, so the
                                        // following initData reads no history and shows the
                                        // placeholder.
                                        CacheManager.save("browseRecord", browsList);
                                        initData();
                                        JPUtils.getInstance().showShort("删除成功", mContext);
                                    }
                                }
                            }).setNegativeButton(com.ixrevia.jiukuaiyou.ui.R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            CustomDialog alert = builder.create();
            // A tap outside the dialog dismisses it without clearing anything.
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }


}
