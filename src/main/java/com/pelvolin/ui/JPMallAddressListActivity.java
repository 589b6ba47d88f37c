/*
 * Shows the user's delivery addresses in a list, either to pick one for the caller or to manage
 * them. Launch extras (the caller's current address, the mode and a source flag) choose the title
 * and the statistics page name. Each resume refetches the list through AddressListManager. The
 * callback switches the ContentLayout between its loading, content, empty and error layers and
 * rebuilds the adapter. The shared list field then drives item taps, the add button and the result
 * handed back on back press, so it reflects whatever the latest response left in it.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvolin.adapter.JPAddressAdapter;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.base.http.MapBean;
import com.pelvolin.lib.R;
import com.pelvolin.manager.AddressListManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.ContentCallBack;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;

import java.util.List;

public class JPMallAddressListActivity extends BaseSwipeBackActivity implements TitleBar.TitleItemClickLinstener, AdapterView.OnItemClickListener {

    private String page_name="";

    private ListView mListView;
    private Context mContext;
    private ContentLayout contentLayout;
    private ContentCallBack callBack;
    private AsyncTask<Void, Void, MapBean> task;
    /**
     * Address the caller currently holds; it may be null. onBackPressed compares list entries to
     * it by id and by equals, and it is passed to the adapter and to the edit screen.
     */
    private JPDeliverInfo info;
    private boolean manager = false;//true进入管理模式，false：选择模式
    /**
     * Set once the server answers "2001"; with an empty or null list, onBackPressed then returns
     * result 1.
     */
    private boolean isRequest=false;
    /**
     * Stays -1 when the launcher passes none. Values 1 and 3 pick the page name, and 3 also makes
     * item taps confirm an address for the draw instead of returning it.
     */
    private int flag=-1;
    private JPAddressAdapter mAdapter;

    /**
     * flag 1：特卖跳转，3：嗨购抽奖跳转
     */
    public static void startAddressListAct(Activity activity, JPDeliverInfo info, boolean manager, int requestCode,int flag) {
        Intent intent = new Intent(activity, JPMallAddressListActivity.class);
        intent.putExtra("info", info);
        intent.putExtra("manager", manager);
        intent.putExtra("flag", flag);
        // A requestCode of -1 starts the screen without a result; any other value lets the caller
        // receive result code 1, 2, 8 or RESULT_OK set below.
        if (requestCode == -1) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_address_list);
        mContext=this;

        Intent intent = getIntent();
        info=(JPDeliverInfo) intent.getSerializableExtra("info");
        manager=intent.getBooleanExtra("manager",false);
        flag=intent.getIntExtra("flag",-1);

        // Both branches pick the same page name for a given flag. The title reads "select" only
        // outside manager mode when flag is 1 or 3.
        if (manager) {
            getTitleBar().showCenterText(R.string.integral_my_address);
            if (flag==1) {
                page_name="page_temai_addressmg";
            }else if (flag==3) {
                page_name="page_raffle_choaddress";
            }else{
                page_name="page_address";
            }
        } else {
            if (flag==1||flag==3) {
                getTitleBar().showCenterText(R.string.select_my_address);
            }else{
                getTitleBar().showCenterText(R.string.integral_my_address);
            }
            if (flag==1) {
                page_name="page_temai_addressmg";
            }else if (flag==3) {
                page_name="page_raffle_choaddress";
            }else{
                page_name="page_address";
            }
        }
        // The right title text acts as the add button; its taps reach disposeTitleBarBtn with
        // jp_title_right_text.
        getTitleBar().setRightText(mContext.getResources().getString(R.string.add), null ,getResources().getColor(R.color.black_des));

        // initView must run first: initCallback passes contentLayout to ContentCallBack, and
        // contentLayout is only assigned in initView.
        initView();
        initCallback();
    }

    /**
     * 初始化View
     */
    public void initView() {

        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        // A reload from the error or empty layer repeats the request with the loading layer shown.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                getData(true);
            }
        });
        Drawable top;
        top = getResources().getDrawable(R.drawable.address_tip);
        // setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
        // size here; without this the tip icon would have no size.
        top.setBounds(0, 0, top.getMinimumWidth(),top.getMinimumHeight());
        contentLayout.getEmptyMainView().setCompoundDrawables(null, top, null, null);
        contentLayout.getEmptyMainView().setText(getResources().getString(R.string.add_tip));
        contentLayout.getEmptyTipsView().setText(getResources().getString(R.string.add_tip_bottom));
        mListView=(ListView) findViewById(R.id.address_list);
        mListView.setOnItemClickListener(this);
    }

    /**
     * 发送请求
     */
    public void getData(boolean isShowProgress) {
        // A request starts only when none exists or the previous one has finished, so a resume or
        // reload during a running request does not stack a second one.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (isShowProgress){
                // 显示加载层
                contentLayout.setViewLayer(0);
            }
            task = AddressListManager.getAddressList("address/select/list", callBack);
        }
    }

    public void initCallback() {
        callBack = new ContentCallBack(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean response) {
                if (!handleHttpCode()) {
                    if ("1000".equals(code)) {
                        // 显示内容层
                        contentLayout.setViewLayer(1);
                        // The field list is replaced by the server data. An empty list is
                        // handed to initList too, so the old entries are replaced.
                        list=(List<JPDeliverInfo>) response.getOfType("data");
                        // A null "data" leaves the previous list and adapter untouched.
                        if(list != null) {
                            initList(list);
                        }
                    } else if ("2001".equals(code)) {
                        // "2001" is treated as having no addresses. The list is cleared in place,
                        // so addAddress and onBackPressed see size 0.
                        handleEmpty();
                        isRequest=true;
                        if(list!=null){
                            list.clear();
                        }
                    } else {

                        handleError();
                    }
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume makes addresses added or edited in the address screen show up
        // on return.
        getData(true);
        JPStatistParams.getInstance().setPageInfo(true, page_name,"","");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPStatistParams.getInstance().setPageInfo(true, page_name,"","");
        // Page info is set active, the visit is reported, then page info is set inactive and
        // source is reset for the next visit.
        statistical.pageStatic(mContext, starttime, endtime, source);
        JPStatistParams.getInstance().setPageInfo(false, page_name,"","");
        source = "";
    }

    /**
     * Latest server list, null until the first "1000" response carrying data. Item taps index into
     * it by position, matching the adapter built from the same list.
     */
    List<JPDeliverInfo> list;

    private void initList(List<JPDeliverInfo> list) {
        mAdapter=new JPAddressAdapter(this, list, info, manager);
        mListView.setAdapter(mAdapter);
        // An empty list from a "1000" response hides the ListView, while the content layer stays
        // shown.
        if (list.size() == 0) {
            mListView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // In selection mode a result is chosen from the list: 1 when the server reported none; 2
        // with the entry whose id matches info but which no longer equals it; otherwise 2 with an
        // entry marked select "1" when info's id is gone. Example: info id "5", entries "7" and
        // "9" with "9" select "1", so "9" comes back with result 2.
        if (!manager) {
            if (isRequest && (list==null ||list.size()==0)) {
                setResult(1);
            }else if (list!=null && list.size()>0) {
                for (JPDeliverInfo li : list) {
                    if (info!=null && li!=null && !TextUtils.isEmpty(info.getId())) {
                        if (info.getId().equals(li.getId())) {
                            if (info.equals(li)) {
                                finish();
                            } else{
                                Intent intent = new Intent();
                                intent.putExtra("JPDeliverInfo", li);
                                setResult( 2, intent);
                                finish();
                            }
                        } else {
                            boolean isEdit=false;
                            for (JPDeliverInfo jpDeliverInfo : list) {
                                if (info.getId().equals(jpDeliverInfo.getId())) {
                                    isEdit=true;
                                }
                            }
                            if (!isEdit && !list.contains(info) && "1".equals(li.getSelect())) {
                                Intent intent = new Intent();
                                intent.putExtra("JPDeliverInfo", li);
                                setResult( 2, intent);
                                finish();
                            }
                        }
                    }
                }
            }

        }
        // Reached in every branch. Manager mode sets no result.
        super.onBackPressed();
    }

    /**
     * 实现标题栏中按钮的回调方法
     *
     * @param id
     */
    @Override
    public void disposeTitleBarBtn(int id) {
        if (R.id.jp_title_right_text == id) {
            if (manager){
                addAddress();
            }else{
                addAddress();
            }
        }
    }

    /**
     * Ten or more loaded addresses block adding with a dialog. Otherwise the second argument is 0
     * when the list has entries and 1 when it is null or empty; for example, before any data
     * arrives it is 1.
     */
    public void addAddress() {
        if (list!= null && list.size() >= 10) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitleVisible(false)
                    .setMessage("地址数量已达到上限,请先删除部分地址再添加")
                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            CustomDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }else if (list!=null && list.size()!=0) {
            JPMallDeliverAddressActivity.startDeliverAddressAct(this, 0, false, info, 1,flag);
        }else{
            JPMallDeliverAddressActivity.startDeliverAddressAct(this, 1, false, info, 1,flag);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selection mode with flag 3 confirms first and returns only the id with RESULT_OK. Other
        // flags return the whole entry at once with result 8. Manager mode opens the tapped entry
        // for editing, and onResume refreshes on return.
        if (!manager) {
            if (flag==3) {//嗨购抽奖
                JPDeliverInfo info=list.get(position);
                if (info!=null) {
                    getPrize(info.getId());
                }
            }else{
                Intent intent = new Intent();
                JPDeliverInfo info=list.get(position);
                intent.putExtra("JPDeliverInfo", info);
                setResult(8, intent);
                finish();
            }
        }else {
            JPMallDeliverAddressActivity.startDeliverAddressAct(this, 0, manager, list.get(position), 0,flag);
        }
    }
    /**
     * 抽奖选择地址
     */
    public void getPrize(final String addId) {
        // Cancelling or tapping outside only dismisses the dialog; no result is set and the list
        // stays open.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage("确认选择这个地址？")
                .setTitleVisible(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("addId", addId);
                        setResult(Activity.RESULT_OK,intent);
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        CustomDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }
    public static interface RefreshAddressListListener {
        public void refreshAddresslist();
    }

}
