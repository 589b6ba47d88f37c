/*
 * Shows one after-sales order's negotiation records as a paged list with pull-to-refresh and
 * load-more, and lets the user post a new comment with attached images. The list is built by
 * JPLotterInfoAdapter, whose embedded edit view holds the comment text box, the submit button and
 * the image grid. List loading, comment submission and image upload share the single task field.
 * Each one starts only when MyAsyncTask.isFinish(task) allows it, so at most one request runs at a
 * time. The result comes back through one of three callbacks that update the list, the image list
 * or the adapter.
 */
package com.pelvolin.aftersales.negotiation.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.ib.utils.click.SingleClickListener;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.ImgItemBean;
import com.pelvolin.aftersales.apply.manager.AftersalesApplyManager;
import com.pelvolin.aftersales.common.manager.PhotoSelectManager;
import com.pelvolin.aftersales.common.util.AftersalesUtils;
import com.pelvolin.aftersales.common.util.db.AftersalesDbUtils;
import com.pelvolin.aftersales.common.view.JPBaseTitle;
import com.pelvolin.aftersales.common.view.RefreshListView;
import com.pelvolin.aftersales.common.view.dialog.AftersalesDialog;
import com.pelvolin.aftersales.common.view.dialog.AftersalesDialogInterface;
import com.pelvolin.aftersales.common.view.listview.PullToRefreshLayout;
import com.pelvolin.aftersales.negotiation.bean.AftersalesLotterInfo;
import com.pelvolin.aftersales.negotiation.bean.AftersalesNegotiationBean;
import com.pelvolin.aftersales.negotiation.gui.adapter.JPLotterInfoAdapter;
import com.pelvolin.aftersales.negotiation.manager.AftersalesNegotiationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 协商记录 详情列表
 */
public class AftersalesLotterInfoActivity extends SwipeBackActivity implements ContentLayout.OnReloadListener, RefreshListView.OnLoadListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Page identifier passed to PageTrackManager in onPageStart and onPageEnd.
     */
    private String page_name = "page_temai_returnrecord";

    private JPBaseTitle titleBar;
    private ContentLayout contentLayout;
    private PullToRefreshLayout mPullToRefreshLayout;
    private RefreshListView mListView;
    /**
     * The one request shared by getData, refundComment and uploadImage; a new request of any kind
     * is skipped while this one is unfinished.
     */
    private MyAsyncTask<Void, Void, MapBean> task;

    /**
     * Read from the launch intent; sent with every list request, stored with the consult id in the
     * database, and sent with comments.
     */
    private String boid;
    private String sgid;
    /**
     * Next page number to request; getData resets it to 1 on a fresh load and the list callback
     * increments it after each non-empty page.
     */
    private int page = 1;
    /**
     * Set once a short or empty page arrives; onLoad then only marks the list as ended instead of
     * requesting more.
     */
    private boolean endlist;
    private ResultCallback2<MapBean> callback;
    private ResultCallback2<MapBean> uploadCallBack;
    private ResultCallback2<MapBean> refundCommentCallback;

    private JPLotterInfoAdapter mAdapter;
    /**
     * Images attached to the pending comment; a blank item is appended before each upload and is
     * filled in on success or removed on failure.
     */
    private List<ImgItemBean> imgItemBeens = new ArrayList<ImgItemBean>();
    AftersalesNegotiationBean aftersalesNegotiationBean;
    /**
     * True from the start of an image upload until its callback runs; it blocks item clicks and
     * makes back navigation ask for confirmation.
     */
    private boolean isUpload = false;
    /**
     * Index in imgItemBeens of the item whose upload is in flight, set by uploadImage.
     */
    private int pos;



    /**
     * Opens this screen; both ids travel as intent extras that initData reads back.
     */
    public static void startLotterInfoAct(Context context, String sgid, String boid) {
        Intent intent = new Intent(context, AftersalesLotterInfoActivity.class);
        intent.putExtra("sgid", sgid);
        intent.putExtra("boid", boid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_lotter_info_activity);

        // The database is opened here because the list callback writes the consult max id into it
        // on every successful page.
        AftersalesDbUtils.initializeInstance(AppEngine.getApplication(), "jp_aftersales.db", 15);

        // initViews must run before initCallback because LayoutCallback is built with
        // contentLayout, and initData must run before getData so that boid is set.
        initData();
        initViews();
        initCallback();
        initUploadCallBack();
        initRefundCommentCallback();

        getData(true, true);
    }

    private void initRefundCommentCallback() {

        // Handles the comment submission result: it hides the loader and re-enables the submit
        // button that refundComment disabled, then on code 1000 clears the draft and reloads from
        // page 1.
        refundCommentCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean mapBean) {
                contentLayout.hideLoading(0);
                mAdapter.lotter_info.edit_view.apply_text.setEnabled(true);
                //上传成功刷新
                if ("1000".equals(code)) {
                    // Posting defers the clear and reload until after this callback returns.
                    contentLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            clearData();
                            getData(true, true);
                        }
                    });
                } else {
                    showMsg();
                }
            }
        };
    }

    private void initCallback() {
        // Handles each page of records; pages are assumed to hold 10 items, and the page number
        // decides whether to rebuild the adapter or append to it.
        callback = new LayoutCallback(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean mapBean) {
                contentLayout.hideLoading(0);
                mPullToRefreshLayout.onRefreshComplete();
                // Response handling runs only when handleCode() returns false.
                if (!handleCode()) {

                    if ("1000".equals(code)) {
                        contentLayout.setViewLayer(1);
                        sendRefreshReceiver();

                        aftersalesNegotiationBean = (AftersalesNegotiationBean) mapBean.get("data");
                        if (aftersalesNegotiationBean == null) {
                            handleEmpty();
                            return;
                        }
                        // Records the largest consult id for this order each time a page loads
                        // successfully.
                        AftersalesDbUtils.getInstance().insertConsult(boid, aftersalesNegotiationBean.getConsult_max_id());
                        if (!MiscUtils.isEmpty(aftersalesNegotiationBean.getLists())) {
                            mListView.setVisibility(View.VISIBLE);
                            // Page 1 builds or refreshes the adapter from the whole bean,
                            // including its edit view, while later pages append only the list
                            // entries.
                            if (page == 1) {
                                initListViews(aftersalesNegotiationBean);
                            } else if (page > 1) {
                                addMoreList(aftersalesNegotiationBean.getLists());
                            }

                            // A page with fewer than 10 items ends paging; for example, 7 items on
                            // page 1 sets endlist and moves page to 2, so the next onLoad only
                            // calls isEnd().
                            if (aftersalesNegotiationBean.getLists().size() < 10) {
                                endlist = true;
                            }
                            page++;
                            setSwitchLayer(false);
                        } else {
                            handleEmpty();
                        }
                    } else if ("2002".equals(code)) {
                        handleEmpty();
                    } else {
                        handleError();
                    }
                    // Runs for every result code, so an empty, missing or short page also marks
                    // the list as ended.
                    if (endlist)
                        mListView.isEnd();
                }
            }

            @Override
            public void handleEmpty() {
                endlist = true;
                super.handleEmpty();

            }
        };

    }

    private void initUploadCallBack() {
        uploadCallBack = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean mapBean) {
                // Cleared first, so clicks and back navigation are unblocked whatever the outcome.
                isUpload = false;
                try {
                    boolean upLoadSuccess = false;
                    // pos points at the blank item appended before the upload; its status is set
                    // to 1 even if the upload then fails.
                    ImgItemBean imgItemBean = imgItemBeens.get(pos);
                    imgItemBean.setStatus(1);
                    if ("1000".equals(code)) {
                        JSONObject data = (JSONObject) mapBean.get("data");
                        if (data != null) {
                            String imgPrefix = data.optString("prefix");
                            JSONArray array = data.optJSONArray("path");
                            // Only the first path is used; with prefix "p/" and path "a.jpg" the
                            // item's url becomes "p/a.jpg", while path and prefix are also stored
                            // separately.
                            if (array != null && array.length() > 0) {
                                String imgUrl = array.optString(0);
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    imgItemBean.setUrl(imgPrefix + imgUrl);
                                    imgItemBean.setPath(imgUrl);
                                    imgItemBean.setPrefix(imgPrefix);
                                    upLoadSuccess = true;
                                }
                            } else {
                                ToastUtil.showToast("图片上传失败，请稍候再试");
                            }
                        } else {
                            ToastUtil.showToast("图片上传失败，请稍候再试");
                        }
                    } else {
                        if (!TextUtils.isEmpty(mapBean.getMsg()))
                            ToastUtil.showToast(mapBean.getMsg());
                        else
                            ToastUtil.showToast("你的网络好像不给力，请稍候再试");
                    }

                    //上传失败后
                    if (!upLoadSuccess) {
                        // Any failure, including an empty first path, drops the blank item so the
                        // grid does not show an image that never uploaded.
                        try {
                            imgItemBeens.remove(pos);
                        } catch (Exception e) {
                        }
                    }
                    mAdapter.lotter_info.edit_view.refreshAdapter(imgItemBeens);
                } catch (Exception e) {
                    // Any exception above, such as pos being out of range, ends with a failure
                    // toast and no adapter refresh.
                    ToastUtil.showToast("图片上传失败，请稍候再试");
                }
            }
        };

    }

    private void initData() {
        Intent intent = getIntent();
        sgid = intent.getStringExtra("sgid");
        boid = intent.getStringExtra("boid");
    }

    @Override
    protected void onResume() {
        super.onResume();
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

    /**
     * Sends a start-flagged track, logs the event with the inherited start and end times, then
     * sends the end-flagged track for the same page name.
     */
    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }

    private void initViews() {
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.showCenterText("协商记录");

        contentLayout = (ContentLayout) findViewById(R.id.content_layout);

        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mListView = (RefreshListView) findViewById(R.id.jp_list);

        // The pull-to-refresh layout uses the list to decide when a pull should start a refresh.
        mPullToRefreshLayout.setScroller(mListView);
        mPullToRefreshLayout.setOnRefreshListener(this);
        contentLayout.setOnReloadListener(this);
        mListView.setOnLoadListener(this);
        // Clears any ended state so that load-more works from the first load.
        mListView.unEnd();

        // The title back button follows the same upload check as onBackPressed.
        titleBar.setBackBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUpload) {
                    showUploadExitDialog();
                } else {
                    finish();
                }
            }
        });
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Picking or deleting is refused while an upload is running, so pos cannot shift
                // under the pending callback.
                if (isUpload) {
                    ToastUtil.showToast("图片正在上传中，请稍后尝试");
                    return;
                }
                // The adapter's item id picks the action: 0 adds a photo and 1 asks to delete the
                // one at this position.
                long flag = parent.getItemIdAtPosition(position);

                if (flag == 0) {
                    // 上传图片
                    PhotoSelectManager.getInstance().getPhotoURI(AftersalesLotterInfoActivity.this)
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String imagePath) {
                                    try {

                                        // These two exact strings from the photo picker are
                                        // ignored without a message.
                                        if ("1".equals(imagePath) || "2".equals(imagePath)) {
                                            return;
                                        }

                                        File imgFile = new File(imagePath);
                                        // A blank item is added and shown before the upload
                                        // starts; uploadImage points pos at it and the upload
                                        // callback fills it in or removes it.
                                        if (imgFile.exists()) {
                                            //本地加载图片记录
                                            ImgItemBean imgItemBean = new ImgItemBean();
                                            imgItemBeens.add(imgItemBean);
                                            mAdapter.lotter_info.edit_view.refreshAdapter(imgItemBeens);

                                            uploadImage(imagePath, imgFile.getName());
                                        } else {
                                            ToastUtil.showToast("选择图片文件出错");
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil.showToast("选择图片失败");
                                    }

                                }
                            });
                } else if (flag == 1) {
                    // 删除图片
                    showDelDialog(position);
                }
            }
        };
    }

    /**
     * Removes the image at the given grid position only after the user confirms; an out-of-range
     * index is silently ignored.
     */
    public void showDelDialog(final int pos) {
        AftersalesDialog.Builder builder = new AftersalesDialog.Builder(this);
        builder.setMessage("确定要删除此图片吗？");
        builder.setLeftButton("取消", new AftersalesDialogInterface.OnClickListener() {
            @Override
            public void onClick(AftersalesDialog dialog) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        builder.setRightButton("删除", new AftersalesDialogInterface.OnClickListener() {
            @Override
            public void onClick(AftersalesDialog dialog) {
                if (dialog != null)
                    dialog.dismiss();

                try {
                    imgItemBeens.remove(pos);
                    mAdapter.lotter_info.edit_view.adapter.refresh(imgItemBeens);
                } catch (Exception e) {
                }
            }
        });
        builder.create().show();
    }

    public void sendRefreshReceiver() {
        AftersalesUtils.sendARefreshLotterInfoRedReceiver(AftersalesLotterInfoActivity.this);
    }

    private void getData(boolean isShowLoading, boolean isInit) {

        // Does nothing while any request is running; isInit resets the page to 1 and clears
        // endlist before requesting.
        if (MyAsyncTask.isFinish(task)) {
            if (isShowLoading)
                contentLayout.showLoading(0);
            if (isInit) {
                page = 1;
                endlist = false;
            }

            // The page number is sent as a string, and the result goes to the list callback.
            task = AftersalesNegotiationManager.refundLotterInfo(boid, String.valueOf(page), callback);
        }
    }

    private void initListViews(AftersalesNegotiationBean aftersalesNegotiationBean) {
        // The adapter is created once, with the comment click handler and the image-grid listener;
        // later first-page loads only refresh its data.
        if (mAdapter == null) {
            mAdapter = new JPLotterInfoAdapter(AftersalesLotterInfoActivity.this, aftersalesNegotiationBean);
            mAdapter.setClickEvent(mSingleClickEvent);
            mAdapter.setOnItemClickListener(getOnItemClickListener());
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.refreshAdapter(aftersalesNegotiationBean);
        }
    }

    /**
     * Appends each record and then notifies the list once; before the first page has built the
     * adapter it does nothing.
     */
    private void addMoreList(List<AftersalesLotterInfo> mShops) {
        if (mAdapter != null) {
            for (int i = 0; i < mShops.size(); i++) {
                mAdapter.addMore(mShops.get(i));
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        getData(false, true);
    }

    @Override
    public void onLoad() {
        if (!endlist) {
            getData(false, false);
        } else {
            mListView.isEnd();
        }
    }

    /**
     * Hides the keyboard of the comment box, then submits.
     */
    SingleClickListener mSingleClickEvent = new SingleClickListener() {
        @Override
        public void singleClick(View view) {
            hideSofeInput(mAdapter.lotter_info.edit_view.explain_edit);
            refundComment();
        }
    };


    public void refundComment() {
        // These edit-view members exist only after the adapter has been built from the first
        // successful page.
        // The comment text is trimmed before it is sent.
        String text = mAdapter.lotter_info.edit_view.explain_edit.getText().toString().trim();
        // Skipped while another request runs; otherwise the submit button stays disabled until
        // refundCommentCallback re-enables it.
        if (MyAsyncTask.isFinish(task)) {
            mAdapter.lotter_info.edit_view.apply_text.setEnabled(false);
            contentLayout.showLoading(0);
            task = AftersalesApplyManager.refundComment(imgItemBeens, sgid, boid, "1", text, refundCommentCallback);
        }
    }

    /**
     * Empties the comment text and attached images after a successful submit; it needs mAdapter to
     * exist.
     */
    protected void clearData() {
        mAdapter.lotter_info.edit_view.explain_edit.setText("");
        if(imgItemBeens != null)
            imgItemBeens.clear();

        if(mAdapter.lotter_info.edit_view.adapter != null){
            mAdapter.lotter_info.edit_view.adapter.refresh(imgItemBeens);
        }
    }

    public void hideSofeInput(EditText mEditText) {
        InputMethodManager inputMethodManager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method manager reports it is active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(mEditText.getApplicationWindowToken(), 0);
        }
    }

    private void uploadImage(String imgPath, String parentName) {
        // Only one upload at a time: it runs only when the shared task is finished.
        if (MyAsyncTask.isFinish(task)) {

            isUpload = true;
            // pos becomes the last index; for example, with two uploaded images plus the new blank
            // one, the size is 3 and pos is 2.
            if (imgItemBeens.size() <= 0)
                pos = 0;
            else
                pos = imgItemBeens.size() - 1;
            task = AftersalesApplyManager.uploadImage(this, imgPath, parentName, uploadCallBack);
        } else {
            // When another request is running, the blank item just added by the click handler is
            // removed again and the grid is refreshed.
            imgItemBeens.remove(imgItemBeens.size() - 1);
            mAdapter.lotter_info.edit_view.refreshAdapter(imgItemBeens);
        }
    }

    @Override
    public void onReload() {
        getData(true, true);
    }

    @Override
    public void onBackPressed() {
        if (isUpload) {
            showUploadExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The left button dismisses the dialog and finishes the activity even though the upload is
     * still running; the right button only dismisses it.
     */
    private void showUploadExitDialog() {
        AftersalesDialog.Builder builder = new AftersalesDialog.Builder(AftersalesLotterInfoActivity.this);
        builder.setMessage("图片正在上传中，是否退出");
        builder.setLeftButton("确认", new AftersalesDialogInterface.OnClickListener() {
            @Override
            public void onClick(AftersalesDialog dialog) {
                if (dialog != null)
                    dialog.dismiss();
                finish();
            }
        });
        builder.setRightButton("取消", new AftersalesDialogInterface.OnClickListener() {
            @Override
            public void onClick(AftersalesDialog dialog) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        builder.create().show();

    }

}
