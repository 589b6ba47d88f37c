/*
 * Shows the user's saved credentials as a list of rows with masked names and numbers, loaded
 * through UserManager.getCredentialList. The server response sets the list, an info string and an
 * is_add code; the code decides what the title's right-hand "add" button does. Tapping a row opens
 * its details page with that bean and the info string. A successful add elsewhere posts the
 * "add_credential_info_success" tag on EventBus, which reloads the list. Registration happens in
 * onCreate and is undone in onDestroy.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.personalcenter.bean.CredentialInfoBean;
import com.pelvolin.ui.personalcenter.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 证件集合页
 */
public class CredentialListActivity extends SwipeBackActivity {
    /**
     * Page name sent to PageTrackManager in onPageStart and onPageEnd.
     */
    private String page_name = "page_identification";
    private MyAsyncTask<Void, Void, MapBean> task;
    /**
     * Replaced wholesale by the "list" value of each successful response.
     */
    private List<CredentialInfoBean> infoBeen = new ArrayList<>();
    private JPBaseTitle title;
    private LinearLayout mainContainer;
    private Activity mContext;
    private LayoutInflater inflater;
    private ContentLayout contentLayout;
    private LayoutCallback dataCallback;
    /**
     * Taken from the response and handed on unchanged to the details page.
     */
    private String info;
    /**
     * Server-given add state read in onClick: 1 opens the add screen, 2 shows the daily-limit
     * dialog, 0 shows the maximum-reached dialog, any other value does nothing. Defaults to 1, so
     * adding works before the first response.
     */
    private int isAdd = 1;

    public static void startCredentialAct(Activity mContext) {
        Intent intent = new Intent(mContext, CredentialListActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credential_list);
        // Registered before the first load so a refresh event posted from now on reaches
        // refreshData.
        EventBus.getDefault().register(this);
        initView();
        getCredentialList();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mContext = this;
        inflater = LayoutInflater.from(mContext);
        title = (JPBaseTitle) findViewById(R.id.credential_title);
        // This activity is the click listener for the right-hand title text, handled under
        // R.id.tv_right in onClick.
        title.setRightText(getString(R.string.add), 14, getResources().getColor(R.color.common_grey_33), this);
        title.showCenterText(getString(R.string.credential_text));
        mainContainer = (LinearLayout) findViewById(R.id.main_container);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        // The reload listener reuses the same guarded load path as the first load and the event
        // refresh.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                getCredentialList();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right:
                if(isAdd==1){
                    AddCreditInfoActivity.startAddCreditAct(this);
                }else if(isAdd==2){
                    noticeDialog("今天添加的次数太多了，请明天再来");
                }else if(isAdd == 0){
                    noticeDialog("证件信息已达到上限，请删除部分信息再添加");
                }
                break;
            case R.id.rl_item:
                // The bean was stored under the R.id.rl_item tag key in showData, so the same key
                // must be used here.
                CredentialInfoBean are = (CredentialInfoBean) v.getTag(R.id.rl_item);
                CredentialDetailsActivity.startCredentialDetailsAct(this,are,info);
                break;


        }

    }

    private void getCredentialList() {
        // A new request starts only when MyAsyncTask.isFinish reports the previous task done.
        // Otherwise the call returns without doing anything, so overlapping reloads do not stack.
        if(MyAsyncTask.isFinish(task)){
            contentLayout.showLayer(0);
            dataCallback = new LayoutCallback(contentLayout){
                @Override
                public void handleResponse(String status, MapBean statusDesc) {
                    // Layer 0, shown just before the request, is hidden on every response before
                    // the result is handled.
                    contentLayout.hideLayer(0);
                    contentLayout.setViewLayer(1);
                    // Status codes are read only when the inherited handle() returns false.
                    if(!handle()){
                        if("1000".equals(status)){
                            isAdd = statusDesc.getInt("is_add");
                            info = statusDesc.getString("info");
                            infoBeen = (List<CredentialInfoBean>) statusDesc.get("list");
                            showData(infoBeen);
                        }else if("2002".equals(status)){
                            info = statusDesc.getString("info");
                            isAdd = statusDesc.getInt("is_add");
                            handleEmpty();
                        }else{
                            showMsg();
                        }
                    }
                }

                @Override
                public void handleEmpty() {
                    super.handleEmpty();
                    // Hides the retry control, since an empty list is a valid result rather than a
                    // failure.
                    contentLayout.getEmptyView().findViewById(com.pelvolin.ui.R.id.refresh_try_again).setVisibility(View.GONE);
                    TextView mainView = contentLayout.getEmptyMainView();
                    if(mainView!=null){
                        Drawable imgDra = getResources().getDrawable(R.drawable.credential_info_isempty);
                        // setCompoundDrawables draws nothing without bounds, so the bounds are set
                        // from the drawable's minimum size.
                        imgDra.setBounds(0,0,imgDra.getMinimumWidth(),imgDra.getMinimumHeight());
                        mainView.setCompoundDrawables(null,imgDra,null,null);
                        mainView.setText("暂无证件信息~");
                    }
                    TextView tipsView = contentLayout.getEmptyTipsView();
                    if(tipsView!=null){
                        tipsView.setText("");
                    }
                }
            };
            task = UserManager.getInstance().getCredentialList(dataCallback);
        }
    }


    private void showData(List<CredentialInfoBean> list) {
        // Clears old rows first so a refresh replaces the list instead of appending to it. Null
        // entries in the list are skipped.
        mainContainer.removeAllViews();
        if(!MiscUtils.isEmpty(list)){
            for (CredentialInfoBean info : list) {
                if(info!=null){
                    View view = inflater.inflate(R.layout.credit_list_item, null);
                    RelativeLayout credit_item_rl = (RelativeLayout) view.findViewById(R.id.rl_item);
                    credit_item_rl.setTag(R.id.rl_item, info);
                    credit_item_rl.setOnClickListener(this);
                    TextView name = (TextView) view.findViewById(R.id.tv_credit_name);
                    name.setText(nameConvert(info.getCardname()));
                    TextView num = (TextView) view.findViewById(R.id.tv_credit_num);
                    num.setText(idConvert(info.getCardid()));
                    mainContainer.addView(view);
                }
            }
        }
    }

    public void noticeDialog(String msg){
        // No dialog is built for a finishing activity.
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setCancelable(false).setMessage(msg).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog creditDialog = builder.create();
        creditDialog.setCanceledOnTouchOutside(true);
        creditDialog.show();
    }

    /**
     * 添加证件信息成功后刷新
     */
    @Subscriber(tag = "add_credential_info_success")
    private void refreshData(String event) {
        // The event string is ignored; any post on this tag triggers a guarded reload.
        getCredentialList();
    }

    /**
     * Keeps the first and last characters and stars the middle. "ABCD" gives "A**D", a
     * two-character name keeps only its first character plus "*", and empty, null or one-character
     * names are returned unchanged.
     */
    private String nameConvert(String name) {
        StringBuffer buffer = new StringBuffer();
        String nameConverted ;
        if (!TextUtils.isEmpty(name)) {
            if (name.length() == 2) {
                nameConverted = name.substring(0, 1) + "*";
            } else if (name.length() >= 3) {
                buffer.append(name.substring(0, 1));
                for (int i = 0; i < (name.length() - 2); i++) {
                    buffer.append("*");
                }
                buffer.append(name.substring(name.length() - 1));
                nameConverted = buffer.toString();
            }else{
                nameConverted = name;
            }
        }else{
            nameConverted = name;
        }
        return nameConverted;
    }

    private String idConvert(String id) {
        String idConverted;
        // IDs longer than 10 characters keep their first 6 and last 3 with nine stars between, so
        // an 18-character ID stays 18 long. IDs of 10 or fewer are shown in full.
        if(id.length()>10){
            idConverted = id.substring(0,6)+"*********"+id.substring(id.length()-3);
        }else{
            idConverted = id;
        }
        return idConverted;
    }


    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Page tracking is called with true and then, after the start and end times are logged,
        // with false.
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }



}
