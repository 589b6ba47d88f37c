/*
 * Lets the user write a required message, attach uploaded images and submit both for the order
 * item identified by sgid and boid. onCreate reads the intent extras, builds the views, then
 * creates the two response callbacks. Tapping the grid cell whose item id is 0 opens the photo
 * picker; the chosen file is uploaded, and on success the returned path is appended to
 * imgItemBeens and shown through refreshAdapter. The submit button is enabled only while the
 * message is non-empty and is disabled while a submit runs. Uploads and the submit share the
 * single task field, so a new request starts only after the previous one has finished.
 */
package com.pelvolin.aftersales.apply.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.http.ResultCallback2;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.utils.click.SingleClickListener;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPGridView;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.ImgItemBean;
import com.pelvolin.aftersales.apply.gui.adapter.ImageGalleryAdapter;
import com.pelvolin.aftersales.apply.gui.adapter.ImgDeleteInterface;
import com.pelvolin.aftersales.apply.manager.AftersalesApplyManager;
import com.pelvolin.aftersales.apply.manager.AftersalesApplyPresenter;
import com.pelvolin.aftersales.common.manager.PhotoSelectManager;
import com.pelvolin.aftersales.common.view.JPBaseTitle;
import com.pelvolin.aftersales.detail.gui.AftersalesRefundInfoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

public class AftersalesRightsActivity extends SwipeBackActivity implements ImgDeleteInterface{

    private EditText explain_edit;
    private TextView apply_text;
    private TextView maxLenTxt;
    private JPGridView grid;
    private ContentLayout contentLayout;

    /**
     * Images uploaded so far. The adapter, the upload callback, onDelete and the submit all use
     * this one list, so a removal or addition here changes what is displayed and what is sent.
     */
    private List<ImgItemBean> imgItemBeens = new ArrayList<ImgItemBean>();
    private ImageGalleryAdapter adapter;
    /**
     * One slot shared by uploads and the submit. MyAsyncTask.isFinish(task) gates both, so at most
     * one of them is in flight at a time.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private ResultCallback2<MapBean> callback;
    private ResultCallback2<MapBean> uploadCallBack;


    private String sgid;
    private String boid;
    private String cusSerInterApplyNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_rights_activity);

        // initData must run before initViews, because initViews reads cusSerInterApplyNotice to
        // decide whether the notice section is shown.
        initData();
        initViews();
        initCallback();
    }

    private void initCallback() {
        callback = new BaseCallback() {
            @Override
            public void handleResponse(String status, MapBean bean) {
                // Re-enabled for every status, so after a failed submit the user can tap again
                // without retyping.
                apply_text.setEnabled(true);
                contentLayout.hideLoading(0);
                if("1000".equals(status)){
                    // On status "1000" the refund info screen opens with boid, sgid and 0, and
                    // this screen finishes so Back does not return to the submitted form.
                    AftersalesRefundInfoActivity.startAftersalesRefundInfoActivity(boid,sgid,0);
                    finish();
                }else{
                    showMsg();
                }
            }
        };
        uploadCallBack = new BaseCallback() {
            @Override
            public void handleResponse(String status, MapBean bean) {
                contentLayout.hideLoading(0);
                if ("1000".equals(status)) {
                    // Only the first entry of "path" is used. The display URL is prefix plus path,
                    // for example "a/" and "b.jpg" give "a/b.jpg", while prefix and path are also
                    // stored separately on the item.
                    JSONObject json = (JSONObject) bean.get("data");
                    if (json != null) {
                        String prefix = json.optString("prefix");
                        JSONArray path_array = json.optJSONArray("path");
                        if (path_array != null && path_array.length() > 0) {
                            String path = path_array.optString(0);
                            if (!TextUtils.isEmpty(path)) {
                                ImgItemBean itemBean = new ImgItemBean();
                                itemBean.setPrefix(prefix);
                                itemBean.setPath(path);
                                itemBean.setUrl(prefix + path);
                                itemBean.setStatus(1);
                                imgItemBeens.add(itemBean);
                            }
                        }
                    }
                    // Runs even when nothing was added (no data, empty array or empty path), so
                    // the grid simply redraws the current list.
                    refreshAdapter();
                } else {
                    // On failure the server's message is preferred; the fixed network text is
                    // shown only when that message is empty.
                    String msg = bean.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(msg);
                    } else {
                        ToastUtil.showToast("您的网络好像不给力请稍候再试");
                    }
                }
            }
        };
    }

    private void initData() {
        if(getIntent() != null){
            sgid = getIntent().getStringExtra("sgid");
            boid = getIntent().getStringExtra("boid");
            cusSerInterApplyNotice = getIntent().getStringExtra("cusSerInterApplyNotice");
        }
    }

    private void initViews() {
        JPBaseTitle title = ((JPBaseTitle)findViewById(R.id.title));
        title.showCenterText(R.string.sell_start_rights);
        explain_edit = (EditText) findViewById(R.id.explain_edit);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        maxLenTxt = (TextView) findViewById(R.id.max_length);

        apply_text = (TextView) findViewById(R.id.apply_text);
        // The button starts disabled; the text watcher below enables it once the message has at
        // least one character.
        apply_text.setEnabled(false);
        apply_text.setOnClickListener(new SingleClickListener() {
            @Override
            public void singleClick(View v) {
                // Disabled before hiding the keyboard and submitting, so a second tap cannot start
                // another request; the submit callback turns it back on.
                apply_text.setEnabled(false);
                hideSofeInput(explain_edit);

                refundComment();
            }
        });
        LinearLayout csan = (LinearLayout) findViewById(R.id.csan);
        TextView cusSerInterApplyNoticeText = (TextView) findViewById(R.id.cusSerInterApplyNotice);
        // The notice text is rendered as HTML only when non-empty; otherwise the whole csan
        // container is hidden, not just the text.
        if(!TextUtils.isEmpty(cusSerInterApplyNotice)){
            csan.setVisibility(View.VISIBLE);
            cusSerInterApplyNoticeText.setText(Html.fromHtml(cusSerInterApplyNotice));
        }else{
            csan.setVisibility(View.GONE);
        }

        TextView sell_customer_service_explain = (TextView) findViewById(R.id.sell_customer_service_explain);
        SpannableString spannableString = new SpannableString("留言 (必填)");
        // Index 3 is the opening bracket of "留言 (必填)", so the grey colour and the 12dp size (true
        // means dip units) cover the bracketed part through the end.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_grey)),3,
                spannableString.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        spannableString.setSpan(new AbsoluteSizeSpan(12,true),3,spannableString.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        sell_customer_service_explain.setText(spannableString);

        grid = (JPGridView)findViewById(R.id.grid);

        // On this first call the adapter does not exist yet, so it is created over the still-empty
        // list and attached to the grid.
        refreshAdapter();

        explain_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s != null){
                    // The count is taken on the untrimmed text, so spaces count. Typing "ab" gives
                    // 2, which is formatted into the length string and enables the button, while
                    // deleting everything gives 0 and disables it.
                    int max_length = s.toString().length();
                    String maxString = String.format(getString(R.string.sell_max_reason_length_format), max_length);
                    if(max_length > 0){
                        apply_text.setEnabled(true);
                    }else{
                        apply_text.setEnabled(false);
                    }
                    maxLenTxt.setText(maxString);
                }else{
                    apply_text.setEnabled(false);
                }
            }
        });

        /** 设置监听 */
        setupListener();
    }

    /**
     * 设置监听
     */
    public void setupListener() {
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The action is chosen from the adapter's item id at this position: 0 starts
                // picking and uploading a photo, and 1 opens the image viewer.
                long id = adapterView.getItemIdAtPosition(i);
                if (id == 0) {// 上传图片
                    PhotoSelectManager.getInstance()
                            .getPhotoURI(AftersalesRightsActivity.this).subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            try {
                                // The picker results "1" and "2" are not file paths and are
                                // ignored silently. Any other value is treated as a path and
                                // uploaded only if that file exists.
                                if (!"1".equals(s) && !"2".equals(s)) {
                                    File file = new File(s);
                                    if (file.exists()) {
                                        uploadImage(s, file.getName());
                                    } else {
                                        ToastUtil.showToast("选择图片文件出错");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showToast("选择图片失败");
                            }
                        }
                    });
                } else if (id == 1) {// 图片
                    // The viewer is opened by class name, starting at the tapped position i, with
                    // the picture list built from imgItemBeens.
                    Controller.startActivity("com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity", "index",
                            String.valueOf(i), "show_mode", "0", "data",
                            AftersalesApplyPresenter.getPicLists(imgItemBeens));
                }
            }
        });
    }

    /**
     * The three extras put here are the ones initData reads back under the same keys.
     */
    public static void startRightsAct(Context context,String cusSerInterApplyNotice,String sgid,String boid){

        Intent intent = new Intent(context, AftersalesRightsActivity.class);
        intent.putExtra("cusSerInterApplyNotice",cusSerInterApplyNotice);
        intent.putExtra("sgid",sgid);
        intent.putExtra("boid",boid);
        context.startActivity(intent);
    }

    /** Adapter更新 */
    public void refreshAdapter() {
        // The adapter is built once; later calls pass the same list to refresh so the grid
        // reflects adds and deletes.
        if (adapter == null) {
            adapter = new ImageGalleryAdapter(this, imgItemBeens,this);
            grid.setAdapter(adapter);
        } else {
            adapter.refresh(imgItemBeens);
        }
    }

    /**
     * 隐藏键盘
     * @param editview
     */
    public void hideSofeInput(View editview) {
        InputMethodManager imm = (InputMethodManager) editview.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method reports itself active, using the view's
        // application window token.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(
                    editview.getApplicationWindowToken(), 0);
        }
    }

    public void refundComment() {
        apply_text.setEnabled(false);
        String remark = explain_edit.getText().toString().trim();
        // A submit starts only when no upload or earlier submit is running; otherwise nothing is
        // sent. The trimmed message, both ids and the fixed argument "2" go to the manager along
        // with the image list.
        if (MyAsyncTask.isFinish(task)) {
            contentLayout.showLoading(0);
            task = AftersalesApplyManager.refundComment(imgItemBeens,sgid, boid,"2",remark,callback);

        }
    }

    private void uploadImage(String realPath, String name) {
        // Uses the same gate as the submit, so a photo picked while a request is running is not
        // uploaded.
        if (MyAsyncTask.isFinish(task)) {
            contentLayout.showLoading(0);
            task = AftersalesApplyManager.uploadImage(AftersalesRightsActivity.this,realPath,name,uploadCallBack);
        }
    }

    @Override
    public void onDelete(int location, ImgItemBean itemBean) {
        try{
            // Removes by position, which must match the adapter's indexing. Any exception, such as
            // an out-of-range position, is swallowed and leaves the list and the grid unchanged.
            imgItemBeens.remove(location);
            adapter.refresh(imgItemBeens);
        }catch (Exception e){}

    }
}
