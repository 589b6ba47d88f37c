/*
 * Lists the user's delivery addresses fetched from address/lists and lets the user pick one, add
 * one, or open one for editing. Each onResume calls getData, which runs AddressListManager with
 * the LayoutCallback built in initCallback. A successful response fills list, count, limitNum and
 * limitTips and rebuilds the adapter through initList. In manager mode a tap opens the address for
 * editing; otherwise flag 3 gives a draw mode with a header row and a confirm button that returns
 * the chosen address id with RESULT_OK, and other flags return the tapped address with result code
 * 8. On back, result codes 1 and 2 tell the caller that the list is empty or that the address it
 * passed in changed.
 */
package com.pelvolin.ui.address.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.gui.TitleBar;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.adapter.JPAddressAdapter;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.address.manager.AddressListManager;

import java.util.List;

public class JPMallAddressListActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener,
        TitleBar.OnTitleBarClickListener {

    /**
     * Set to a fixed page key in onCreate and reported at page start and end.
     */
    private String page_name = "";

    private ContentLayout contentLayout;
    private ListView mListView;
    private JPAddressAdapter mAdapter;
    /**
     * 管理地址进入标识
     */
    private boolean manager = false;
    private TextView drawConfirm;
    /**
     * True only after a 2001 response; onBackPressed then reports an empty list with result 1.
     */
    private boolean isRequest = false;
    private Context mContext;
    /**
     * The address passed in by the caller, compared against fresh server data in onBackPressed.
     */
    private JPDeliverInfo info;
    /**
     * Latest list from the server, null until the first successful response. Item clicks, back
     * handling and addAddress all read it.
     */
    List<JPDeliverInfo> list;
    /**
     * Address count and limit from the last 1000 response; addAddress blocks adding when limitNum
     * is non-zero and count has reached it.
     */
    private int count;
    private int limitNum;
    private String limitTips;
    /**
     * Last address request; getData starts a new one only when this is null or finished.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private LayoutCallback callBack;
    /**
     * 3 selects draw mode; -1 when the caller passed no flag.
     */
    private int flag = -1;
    /**
     * Passed through unchanged to JPMallDeliverAddressActivity.
     */
    private int source;

    /**
     * A requestCode of -1 starts the list without expecting a result. Any other value uses
     * startActivityForResult, so the result codes set here reach the caller.
     */
    public static void startAddressListAct(Activity activity, JPDeliverInfo info, boolean manager, int requestCode, int flag, int source) {
        Intent intent = new Intent(activity, JPMallAddressListActivity.class);
        intent.putExtra("info", info);
        intent.putExtra("manager", manager);
        intent.putExtra("flag", flag);
        intent.putExtra("source", source);
        if (requestCode == -1) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_address_list);
        mContext = this;
        Intent intent = getIntent();
        info = (JPDeliverInfo) intent.getSerializableExtra("info");
        // Defaults are false, 0 and -1 when the caller left out the extras.
        manager = intent.getBooleanExtra("manager", false);
        source = intent.getIntExtra("source", 0);
        flag = intent.getIntExtra("flag", -1);
        page_name = "page_raffle_choaddress";

        getTitleBar().setTitle(R.string.select_my_address);
        // The right title text acts as the add button, handled in disposeTitleBarBtn.
        getTitleBar().setRightText(mContext.getResources().getString(R.string.add), null, getResources().getColor(R.color.common_grey_33));

        initView();
        initCallback();
    }

    public void initView() {

        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // Reloading after an error repeats the request and shows layer 0 first.
                getData(true);
            }
        });

        drawConfirm = (TextView) findViewById(R.id.draw_confirm);
        mListView = (ListView) findViewById(R.id.address_list);
        // In draw mode a header row is added, which shifts item positions by one in onItemClick.
        if (flag == 3) {
            View headerView = View.inflate(this, R.layout.exchange_draw_header, null);
            mListView.addHeaderView(headerView);

        }
        mListView.setOnItemClickListener(this);
        // The confirm button is handled by this activity's onClick.
        drawConfirm.setOnClickListener(this);

        setEmptyView();
    }

    /**
     * The empty state's retry button is reused as an add-address button.
     */
    private void setEmptyView() {
        Drawable drawable = getResources().getDrawable(R.drawable.address_tip);
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        contentLayout.getEmptyMainView().setCompoundDrawables(null, drawable, null, null);
        contentLayout.getEmptyMainView().setText("还没有收货地址哦~");
        contentLayout.getEmptyTipsView().setText("填一个地址吧，以便我们将宝贝送到您手中");
        TextView refreshBtn = (TextView) contentLayout.getEmptyView().findViewById(R.id.refresh_try_again);
        refreshBtn.setText("添加地址");
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAddress();
            }
        });
    }

    /**
     * The status check stops onResume and reload from starting a second request while one is still
     * running. isRequested only decides whether layer 0 is shown first.
     */
    public void getData(boolean isRequested) {

        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (isRequested) {
                contentLayout.setViewLayer(0);
            }

            String mUrl = ApiUrls.buildUrl("address/lists");
            task = AddressListManager.getAddressList(mUrl, callBack);
        }
    }

    /**
     * Must run before the first getData, because the task is started with callBack. onCreate calls
     * it before onResume sends the first request.
     */
    public void initCallback() {
        callBack = new LayoutCallback(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean data) {
                // Responses that handleCode() consumes get no further handling here.
                if (!handleCode()) {
                    // 1000 is success: layer 1 is shown, the limits are stored and the add button
                    // is enabled.
                    if ("1000".equals(code)) {
                        contentLayout.setViewLayer(1);

                        count = (Integer) data.getOfType("count");
                        limitNum = (Integer) data.getOfType("limitNum");
                        limitTips = (String) data.getOfType("limitTips");
                        list = (List<JPDeliverInfo>) data.getOfType("data");
                        // An empty list is handed to initList too, so the old entries are replaced.
                        if (list != null) {
                            initList(list);
                        }

                        getTitleBar().setRightEnabled(true);
                    } else if ("2001".equals(code)) {
                        getTitleBar().setRightEnabled(false);

                        handleEmpty();
                        isRequest = true;
                        if (list != null) {
                            list.clear();
                        }
                    } else {
                        // Any other code falls back to the layout's error view.
                        handleError();
                    }
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();

        getData(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }

    /**
     * A new adapter is built on every response, given the caller's address and the manager flag.
     */
    private void initList(List<JPDeliverInfo> list) {
        // 适配器
        mAdapter = new JPAddressAdapter(this, list, info, manager);
        if (flag == 3) {
            mAdapter.setisDraw(true);
            drawConfirm.setVisibility(View.VISIBLE);
            // The confirm button stays disabled until an address is tapped in onItemClick.
            drawConfirm.setEnabled(false);
        }
        mListView.setAdapter(mAdapter);
        // An empty list hides the ListView.
        if (list.size() == 0) {
            mListView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In manager mode no result is set. Otherwise result 1 is set after an empty 2001 response;
     * when there are addresses, each entry is compared with the caller's address by id.
     */
    @Override
    public void onBackPressed() {
        if (!manager) {
            if (isRequest && (list == null || (list != null && list.size() == 0))) {
                setResult(1);
            } else if (list != null && list.size() > 0) {
                for (JPDeliverInfo mAddress : list) {
                    if (info != null) {
                        // Nothing is returned when the caller gave no address, or gave one with an
                        // empty id.
                        if (mAddress != null && !TextUtils.isEmpty(info.getId())) {
                            // With the same id, an unchanged entry just finishes and a changed one
                            // is returned with result 2. E.g. caller id 7 and list ids 3 and 7,
                            // with 7 edited: entry 3 is skipped because 7 is still present, and
                            // entry 7 is returned.
                            if (info.getId().equals(mAddress.getId())) {
                                if (info.equals(mAddress)) {
                                    finish();
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("JPDeliverInfo", mAddress);
                                    setResult(2, intent);
                                    finish();
                                }
                            } else {
                                // A different id matters only when the caller's address is gone
                                // from the list. Then any entry whose select value is "1" is
                                // returned with result 2.
                                boolean isDefault = false;
                                for (JPDeliverInfo mAddress1 : list) {
                                    if (info.getId().equals(mAddress1.getId())) {
                                        isDefault = true;
                                    }
                                }
                                if (!isDefault && !list.contains(info)) {
                                    if ("1".equals(mAddress.getSelect())) {
                                        Intent intent = new Intent();
                                        intent.putExtra("JPDeliverInfo", mAddress);
                                        setResult(2, intent);
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public void disposeTitleBarBtn(int id) {
        // In both modes the title's right text adds an address.
        if (R.id.jp_title_right_text == id) {
            // 管理地址
            if (manager) {
                addAddress();
            } else {
                addAddress();
            }
        }
    }

    // 添加地址
    public void addAddress() {
        // A limitNum of 0 means no limit. With a limit of 20 and 20 addresses, the dialog shows
        // instead of the editor.
        if (limitNum != 0 && count >= limitNum) {
            if (TextUtils.isEmpty(limitTips)) {
                // The server's tip is used when present; otherwise this default text is shown.
                limitTips = "地址数量已达到上限,请先删除部分地址再添加";
            }
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setCancelable(false)
                    .setMessage(limitTips)
                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            CustomDialog drawDialog = builder.build();
            drawDialog.setCanceledOnTouchOutside(true);
            drawDialog.show();
        } else {
            // The editor receives 0 when addresses already exist, and 1 when the list is empty or
            // not loaded yet.
            if (list != null && list.size() != 0) {
                JPMallDeliverAddressActivity.startDeliverAddressAct(this, 0, false, info, 1, flag, source);
            } else {
                JPMallDeliverAddressActivity.startDeliverAddressAct(this, 1, false, info, 1, flag, source);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!manager) {
            if (flag == 3) {
                // Position 0 is the header, so the list index is position - 1; tapping position 2
                // picks list.get(1).
                if (position != 0) {
                    JPDeliverInfo addInfo = list.get(position - 1);
                    if (addInfo != null) {
                        // The adapter is given the tapped entry and redrawn, and the button's tag
                        // carries the entry to the confirm click.
                        mAdapter.setInfo(addInfo);
                        mAdapter.notifyDataSetChanged();
                        drawConfirm.setEnabled(true);
                        drawConfirm.setTag(addInfo);
                    }
                }
            } else {
                // Outside draw mode a tap returns the address at once with result code 8.
                Intent intent = new Intent();
                intent.putExtra("JPDeliverInfo", list.get(position));
                setResult(8, intent);
                finish();
            }
        } else {
            // 管理收货地址
            if (!MiscUtils.isEmpty(list)) {
                // Manager mode opens the tapped address for editing instead of returning it.
                JPMallDeliverAddressActivity.startDeliverAddressAct(this, 0, true, list.get(position), 0, flag, source);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.draw_confirm:
                // Reads the address stored by onItemClick; with no tag nothing happens.
                JPDeliverInfo getInfo = (JPDeliverInfo) view.getTag();
                if (getInfo != null) {
                    Intent intent = new Intent();
                    // Draw mode returns only the address id, under addId, with RESULT_OK.
                    intent.putExtra("addId", getInfo.getId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

        }
    }

    /**
     * Asks for confirmation and, on OK, returns addId with RESULT_OK as the confirm button does;
     * cancel only closes the dialog.
     */
    public void getPrize(final String addId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage("确认选择这个地址？").setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("addId", addId);
                        setResult(RESULT_OK, intent);
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog drawDialog = builder.build();
        drawDialog.setCanceledOnTouchOutside(true);
        drawDialog.show();
    }

    public interface RefreshAddressListListener {
        void refreshAddresslist();
    }
}
