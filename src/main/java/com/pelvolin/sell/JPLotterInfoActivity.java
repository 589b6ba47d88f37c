/*
 * Shows the negotiation records for one refund as a paged list. A header form above the list takes
 * an explanation and up to five pictures from the camera or gallery, then submits them. Records
 * load through getData, whose callback replaces the list on page 1 and appends on later pages.
 * List loads and comment submissions share one task field, so only one request runs at a time. The
 * items list is shared by the picker results, the picture grid adapter and the submission, and a
 * successful submission clears the form and reloads page 1.
 */
package com.pelvolin.sell;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.http.MapBean;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.sell.adapter.JPLotterInfoAdapter;
import com.pelvolin.sell.bean.JPLotterInfo;
import com.pelvolin.sell.db.SellDBManager;
import com.pelvolin.sell.gallery.ImageBucketAdapter;
import com.pelvolin.sell.gallery.ImageBucketListActivity;
import com.pelvolin.sell.gallery.ImageItem;
import com.pelvolin.sell.manager.SellRefundManager;
import com.pelvolin.sell.util.SellDialogUtils;
import com.pelvolin.sell.util.SellUtils;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPGridView;
import com.pelvolin.view.RefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JPLotterInfoActivity extends BaseSwipeBackActivity implements
        RefreshListView.OnRefreshListener, RefreshListView.OnLoadListener {

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    public final static int CONSULT_DOC_PICTURE = 2;
    public final static int SELECT_GALLERY_PICTURE = 3;
    /**
     * Response code that both callbacks treat as success; the list callback also treats 2002 as an
     * empty result.
     */
    private static final String SUCCESS = "1000";
    private String page_name = "page_temai_returnrecord";//页面打点
    private String sgid;
    private String boid;
    private String type;
    private RefreshListView mListView;
    private JPLotterInfoAdapter mAdapter;
    private CallBack<MapBean> callback;
    /**
     * One task slot shared by list loading and comment submission: getData and refundComment start
     * a request only when it is null or FINISHED, so this screen never runs the two at once.
     */
    private AsyncTask<Void, Void, MapBean> task;
    /**
     * Set when page 1 returns fewer than 5 records or the result is empty, and cleared only by
     * getData with reset; while set, onLoad requests nothing.
     */
    private boolean endlist;// 列表是否加载到底
    /**
     * Next page to request: 1 replaces the list and a higher value appends. It advances only after
     * a non-empty success, so a failed load retries the same page.
     */
    private int page = 1;
    private ContentLayout contentLayout;
    private LinearLayout mainly;


    private EditText explain_edit;
    private TextView apply_text;//提交按钮
    private CallBack<MapBean> refundCommentCallback;
    private TextView maxLenTxt;
    /** 文件上传 **/
    private LinearLayout upload_documents;
    private ImageView upload_documents_imgs;
    private LinearLayout upload_documents_framenlayout;
    /**
     * Where the camera is told to write. It is saved in the instance state because the activity
     * can be recreated while the camera is in front, and onActivityResult reads it back.
     */
    private String capturePath = null;
    /**
     * Pictures for the next submission: the camera appends to it, while the gallery result and
     * refresh replace it whole.
     */
    private List<ImageItem> items = new ArrayList<ImageItem>();
    private JPGridView grid;
    private ImageBucketAdapter adapter;

    /**
     * The extras are read back in initData; boid picks the records to load, and sgid and boid both
     * go with a submitted comment.
     */
    public static void startLotterInfoAct(Context context, String sgid,
                                         String boid, String type) {
        Intent intent = new Intent(context, JPLotterInfoActivity.class);
        intent.putExtra("sgid", sgid);
        intent.putExtra("boid", boid);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            capturePath = savedInstanceState.getString("capturePath");
        }
        setContentView(R.layout.sell_refund_consult);

        // initData must run before getData because requests need boid, and initViews before
        // initCallback because ContentCallBack is built with contentLayout.
        initData();
        initViews();

        initCallback();
        initRefundCommentCallback();
        getData(true, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("capturePath", capturePath);
    }

    private void initRefundCommentCallback() {
        // The loader is hidden and the button re-enabled on every outcome. On success the
        // clear-and-reload is posted, so it runs only after this callback has returned.
        refundCommentCallback = new BaseCallBack() {
            @Override
            public void handleResponse(String code, MapBean response) {
                contentLayout.hideViewLayer(0);
                apply_text.setEnabled(true);
                if (SUCCESS.equals(code)) {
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
        callback = new ContentCallBack(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean response) {
                // The loader and the pull or load indicator are stopped before any branch, so they
                // also stop on errors.
                contentLayout.hideViewLayer(0);
                mListView.onComplete();
                // 处理HTTP错误码
                if (handleHttpCode()) {
                    return;
                }
                if (SUCCESS.equals(code)) {
                    contentLayout.setViewLayer(1);
                    sendRefreshReceiver();
                    List<JPLotterInfo> list = (List<JPLotterInfo>) response.get("data");
                    if (!Utils.getInstance().isEmpty(list)) {
                        mListView.setVisibility(View.VISIBLE);
                        if (page == 1) {
                            // Only page 1 stores the first record's consult_max_id under boid in
                            // the local database.
                            if (list.get(0) != null) {
                                SellDBManager.getInstance().insertConsult(boid, list.get(0).getConsult_max_id());
                            }
                            initListViews(list);
                            // Fewer than 5 records on page 1 means no further page: for example, 3
                            // records set endlist, and later load gestures only complete.
                            if (list.size() < 5) {
                                endlist = true;
                            }
                        } else if (page > 1) {
                            addMoreList(list);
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
                // Runs after every branch except the early return above, so an empty or short
                // result also shows the list end.
                if(endlist){
                    mListView.isEnd();
                }
            }


            @Override
            public void handleEmpty() {
                // Empty results, including code 2002, stop further paging.
                endlist = true;
                super.handleEmpty();
            }

        };
    }

    private void initData() {
        Intent intent = getIntent();
        sgid = intent.getStringExtra("sgid");
        boid = intent.getStringExtra("boid");
        type = intent.getStringExtra("type");

    }

    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports this page visit, then clears source so the next report does not reuse it.
        JPStatistical.getInstance().pageStatic(JPLotterInfoActivity.this, starttime, endtime, source);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
        source = "";
    }

    private void initViews() {
        getTitleBar().showCenterText("协商记录");

        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {

            @Override
            public void onReload() {
                getData(true, true);
            }
        });
        mainly = (LinearLayout) findViewById(R.id.mainly);
        mListView = (RefreshListView) findViewById(R.id.jp_list);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadListener(this);
        // The form is a list header, so it scrolls together with the records.
        View view = LayoutInflater.from(this).inflate(
                R.layout.sell_lotterinfo_report, null);
        explain_edit = (EditText) view.findViewById(R.id.explain_edit);
        maxLenTxt = (TextView) view.findViewById(R.id.max_length);
        apply_text = (TextView) view.findViewById(R.id.apply_text);
        // Stays disabled until afterTextChanged sees at least one character.
        apply_text.setEnabled(false);//默认不可点击
        apply_text.setOnClickListener(new SingleClickEvent() {
            @Override
            public void singleClick(View v) {
                hideSofeInput(explain_edit);
                refundComment();
            }
        });
         /** 上传 **/
        upload_documents = (LinearLayout) view.findViewById(R.id.upload_documents);
        upload_documents_imgs = (ImageView) view.findViewById(R.id.upload_documents_imgs);
        upload_documents_framenlayout = (LinearLayout) view.findViewById(R.id.upload_documents_framenlayout);
        upload_documents.setOnClickListener(this);
        /** 上传文件添加* */
        upload_documents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUCDialog();
            }
        });
        /** 上传文件添加* */
        upload_documents_imgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUCDialog();
            }
        });
        grid = (JPGridView) view.findViewById(R.id.grid);
        explain_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled exactly when the text is non-empty. The counter shows the
                // current length through the format string; for example, typing 12 characters
                // passes 12.
                if (s != null) {
                    String reason = s.toString();
                    int length = reason.length();
                    String reasonformat = String.format(getString(R.string.sell_max_reason_length_format), length);
                    if (length > 0) {
                        apply_text.setEnabled(true);
                    } else {
                        apply_text.setEnabled(false);
                    }
                    maxLenTxt.setText(reasonformat);
                } else {
                    apply_text.setEnabled(false);
                }
            }
        });
        mListView.addHeaderView(view);
        // Created with an empty list so the header appears before the first page arrives;
        // initListViews then refreshes its contents.
        mAdapter = new JPLotterInfoAdapter(this, new ArrayList<JPLotterInfo>(),mainly);
        mListView.setAdapter(mAdapter);
    }

    private void showUCDialog() {
        // Five pictures is the limit: at 5, only a toast appears and no dialog opens.
        if (items != null && items.size() >= (5)) {
            Utils.getInstance().showShort("图片数量已达到上限", JPLotterInfoActivity.this);
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.sell_upload_documents_dailog, null);
            final Dialog dialog = SellDialogUtils.getInstance().showUCDialog(this, view);
            view.findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // Passes the current items so the gallery starts with them; its result
                        // replaces items in onActivityResult.
                        ImageBucketListActivity.startImgFileListActForResult(JPLotterInfoActivity.this, items, SELECT_GALLERY_PICTURE);
                    } else {
                        Utils.getInstance().showShort("没有SD卡", JPLotterInfoActivity.this);
                    }
                }
            });
            view.findViewById(R.id.photograph).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    getImageFromCamera();
                }
            });
            dialog.show();
        }

    }

    protected void getImageFromCamera() {
        try {
            // 判断内存卡是否存在
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String out_file_path = SellUtils.getInstance().getCustomerServicePath();
                File dir = new File(out_file_path);
                // The directory is created first so the camera has somewhere to write.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The name is the current milliseconds plus .jpg. It is stored before launching
                // the camera so the result handler can find the file.
                capturePath = out_file_path + System.currentTimeMillis() + ".jpg";
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
                mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(mIntent, CONSULT_DOC_PICTURE);
            } else {
                Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any failure, such as no app handling the capture intent, ends in this toast.
            Toast.makeText(getApplicationContext(), "无法打开相机", Toast.LENGTH_LONG).show();
        }
    }

    private void getData(boolean isShowProgress, boolean reset) {
        // While a request runs the call is dropped; the running request's callback still stops the
        // indicators.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (isShowProgress) {
                contentLayout.showViewLayer(0);
            }
            // A reset restarts from page 1 and clears the end flag. It is used on create, on
            // reload, on pull-to-refresh and after a submission.
            if (reset) {
                page = 1;
                endlist = false;
            }
            task = SellRefundManager.refundLotterInfo(boid, String.valueOf(page), callback);
        }
    }

    private void initListViews(List<JPLotterInfo> list) {
        if (mAdapter == null) {
            mAdapter = new JPLotterInfoAdapter(this, list,mainly);
            mListView.setAdapter(mAdapter);
        } else {
            // Replaces the adapter's contents instead of creating a new adapter.
            mAdapter.refreshAdapter(list);
        }
    }

    public void sendRefreshReceiver() {
        Intent intent = new Intent();
        // Sent after every successful page load so that receivers registered for this action can
        // refresh.
        intent.setAction("android.intent.aciton.customer_service_detail.refresh_action");
        sendBroadcast(intent);
    }

    private void addMoreList(List<JPLotterInfo> list) {
        if (null != mAdapter) {
            for (int i = 0; i < list.size(); i++) {
                // Appends each record, then notifies the list once for the whole batch.
                mAdapter.addMore(list.get(i));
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
        // At the end of the list the indicator is completed without making a request.
        if (!endlist) {
            getData(false, false);
        } else {
            mListView.onComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only RESULT_OK is handled, so a cancelled camera leaves items unchanged even though
            // capturePath was set.
            if (resultCode == RESULT_OK) {
                if (requestCode == CONSULT_DOC_PICTURE) {
                    File file = new File(capturePath);
                    // The picture is added only if the file really exists at capturePath.
                    if (file != null && file.exists() && !TextUtils.isEmpty(capturePath)) {
                        ImageItem item = new ImageItem();
                        item.imagePath = capturePath;
                        item.isSelected = true;
                        items.add(item);
                        refreshAdapter();
                    }
                } else if (requestCode == SELECT_GALLERY_PICTURE) {
                    if (data != null && data.getExtras() != null) {
                        // The gallery result replaces the whole list, since the gallery was opened
                        // with the current items.
                        items = (List<ImageItem>) data.getExtras().get("items");
                        refreshAdapter();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public void refundComment() {
        // Disabled before anything else so a second tap cannot queue another submission. It is
        // re-enabled in refundCommentCallback, or at once when the request cannot be sent.
        apply_text.setEnabled(false);//防止重复提交
        String notes = explain_edit.getText().toString();
        // Keyed by path, so the same picture listed twice is uploaded once.
        Map<String, File> files = new HashMap<String, File>();
        if (items != null && !items.isEmpty()) {
            for (ImageItem item : items) {
                try {
                    if (item != null && !TextUtils.isEmpty(item.imagePath)) {
                        String picUrl = item.imagePath;
                        files.put(picUrl, new File(picUrl));
                    }
                } catch (Exception e) {
                }
            }
        }
        // If a list load is running, the button comes back on with a toast, and the typed text and
        // pictures are kept.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            apply_text.setEnabled(false);//防止重复提交
            contentLayout.showViewLayer(0);
            task = SellRefundManager.refundComment(files, sgid, boid, "1", notes, refundCommentCallback);
        } else {
            apply_text.setEnabled(true);
            Utils.getInstance().showShort("正在加载，请稍后再试", JPLotterInfoActivity.this);
        }
    }

    /**
     * 清除数据
     */
    protected void clearData() {
        // Clearing the text fires afterTextChanged, which disables the button again.
        explain_edit.setText("");
        if (items != null) {
            items.clear();
        }

        if (adapter != null) {
            adapter.refresh(items);
        }
        // With items now empty, refresh switches the form back to the upload box.
        refresh(items);
    }

    public void refreshAdapter() {
        // A non-empty list shows the grid and hides the upload box. The grid adapter is built
        // once, and its refreshImage callback feeds changes back through refresh.
        if (items != null && !items.isEmpty()) {
            upload_documents.setVisibility(View.GONE);
            upload_documents_framenlayout.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new ImageBucketAdapter(this, items);
                adapter.setMInterface(new ImageBucketAdapter.ImageBucketOnClickListener() {

                    @Override
                    public void refreshImage(List<ImageItem> items) {
                        refresh(items);
                    }
                });
                grid.setAdapter(adapter);
            } else {
                adapter.refresh(items);
            }
        } else {
            upload_documents_framenlayout.setVisibility(View.GONE);
            upload_documents.setVisibility(View.VISIBLE);
        }
    }

    public void hideSofeInput(EditText v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method reports it is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    public void refresh(List<ImageItem> items) {
        // Takes over the list passed in, which may come from the grid adapter. Only an empty or
        // null list changes visibility, switching back to the upload box.
        this.items = items;
        if (items == null || items.isEmpty()) {
            upload_documents.setVisibility(View.VISIBLE);
            upload_documents_framenlayout.setVisibility(View.GONE);
        }
    }

    public boolean containsItem(List<ImageItem> items, ImageItem mItem) {
        // Returns false only when a non-null entry has the same imagePath as mItem; null or empty
        // inputs give true. For example, a list holding a.jpg with mItem a.jpg gives false.
        if (mItem == null || items == null || items.isEmpty()) {
            return true;
        }

        for (ImageItem item : items) {
            if (item != null && !TextUtils.isEmpty(item.imagePath) && item.imagePath.equals(mItem.imagePath)) {
                return false;
            }
        }
        return true;
    }
}
