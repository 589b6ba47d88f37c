/*
 * Screen for editing an existing after-sales refund application: it loads the saved application
 * for the order id passed in the launching intent, shows its type, reason, note and proof images,
 * and lets the user change them before resubmitting. One shared task field carries the info fetch,
 * the save and image uploads, each ending in its own LayoutCallback that updates the layout.
 * Uploaded and preloaded images share one list that backs the grid adapter and is turned into a
 * comma-joined path string on save. A successful save opens the refund info screen and closes this
 * one.
 */
package com.pelvolin.aftersales.apply.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.MiscUtils;
import com.base.ib.utils.click.SingleClickListener;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPGridView;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesApplyInfoBean;
import com.pelvolin.aftersales.apply.bean.AftersalesReasonItemBean;
import com.pelvolin.aftersales.apply.bean.ImgItemBean;
import com.pelvolin.aftersales.apply.gui.adapter.ImageGalleryAdapter;
import com.pelvolin.aftersales.apply.gui.adapter.ImgDeleteInterface;
import com.pelvolin.aftersales.apply.manager.AftersalesApplyManager;
import com.pelvolin.aftersales.common.manager.PhotoSelectManager;
import com.pelvolin.aftersales.common.view.JPBaseTitle;
import com.pelvolin.aftersales.common.view.dialog.AftersalesDialog;
import com.pelvolin.aftersales.detail.gui.AftersalesRefundInfoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Listens for clicks on the reason row and the note field, and receives delete events from the
 * image grid adapter through ImgDeleteInterface.
 */
public class AftersalesUpdateRefundActivity extends SwipeBackActivity implements View.OnClickListener, ImgDeleteInterface {
    private ContentLayout mContent;
    private JPGridView grid;
    private EditText explain_edit;
    private TextView apply_text, refund_reason_txt, max_length, refund_type;
    /**
     * Shared by fetch, save and upload requests; fetch and save only start when
     * MyAsyncTask.isFinish reports the previous task done.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    /**
     * Single source for the image grid: filled from the loaded application, appended to by
     * uploads, shrunk by onDelete, and read by getPics and getPicLists.
     */
    private List<ImgItemBean> imgItemBeens = new ArrayList<ImgItemBean>();
    /**
     * Both come from the intent extras; boid keys the fetch and save requests, and sgid is only
     * passed on to the refund info screen.
     */
    private String boid, sgid;
    private ImageGalleryAdapter adapter;
    /**
     * Built once in onCreate so each request reuses the same handler instance.
     */
    private ResultCallback2<MapBean> uploadCallback, applyCallback;
    private AftersalesApplyInfoBean applyInfoBean;
    private AftersalesReasonItemBean reasonItemBean;
    /**
     * Handles the initial application fetch started by getData.
     */
    private ResultCallback2<MapBean> callback;

    /**
     * Packs both ids as string extras under the same keys initData reads back, so the two must
     * stay in step.
     */
    public static void startUpdateRefundAct(Context context, String sgid, String boid) {
        Intent intent = new Intent(context, AftersalesUpdateRefundActivity.class);
        intent.putExtra("sgid", sgid);
        intent.putExtra("boid", boid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_update_refund);

        // Order matters: views must exist before the callbacks are built, because each
        // LayoutCallback is constructed with mContent, and the ids must be read before getData
        // uses boid.
        initData();
        initViews();
        initCallBack();
        initApplyCallBack();
        initUploadCallBack();

        // Passing true shows layer 0 of the content layout while the fetch runs.
        getData(true);
    }

    private void initData() {
        boid = getIntent().getStringExtra("boid");
        sgid = getIntent().getStringExtra("sgid");

    }

    private void initCallBack() {
        // Re-enables the submit button and hides the loading view for every status, so a failed
        // fetch never leaves the screen blocked.
        callback = new LayoutCallback(mContent) {
            @Override
            public void handleResponse(String status, MapBean mapBean) {
                apply_text.setEnabled(true);
                mContent.hideLoading(0);
                // Only status "1000" stores the returned bean and fills the views; any other
                // status falls to showMsg.
                if ("1000".equals(status)) {
                    mContent.setViewLayer(1);
                    applyInfoBean = (AftersalesApplyInfoBean) mapBean.get("data");
                    builderViews();
                } else {
                    showMsg();
                }
            }
        };
    }

    /**
     * Writes the loaded application into the views; called only after a successful fetch, so
     * applyInfoBean is set here.
     */
    private void builderViews() {
        String refundTypeStr = "售后类型:";
        if("1".equals(applyInfoBean.getApply_type())) {
            refundTypeStr += "仅退款";
            refund_type.setText("售后类型:仅退款");
        }else if("2".equals(applyInfoBean.getApply_type())) {
            refundTypeStr += "退货退款";
        }
        refund_type.setText(refundTypeStr);

        if(!TextUtils.isEmpty(applyInfoBean.getNote())) {
            explain_edit.setText(applyInfoBean.getNote());
        }

        // The preselected reason is kept as the current choice, so an unchanged reason still
        // passes checkApply on submit.
        reasonItemBean = applyInfoBean.getArrb();
        if(reasonItemBean != null && !TextUtils.isEmpty(reasonItemBean.getDesc())) {
            refund_reason_txt.setText(reasonItemBean.getDesc());
        }else{
            refund_reason_txt.setText("请选择售后原因");
        }

        // The list is cleared only when the server returns pictures, and each picture needs both
        // "nomal" and "prefix"; for example prefix "p/" and nomal "a.jpg" give url "p/a.jpg" with
        // path "a.jpg".
        if(!MiscUtils.isEmpty(applyInfoBean.getPics())) {
            imgItemBeens.clear();
            Map<String, String> pictureMap;
            for (int i = 0; i < applyInfoBean.getPics().size(); i++) {
                pictureMap = applyInfoBean.getPics().get(i);
                String nomal = pictureMap.get("nomal");
                String prefix = pictureMap.get("prefix");
                // Status 1 is also what the upload callback assigns, so loaded and newly uploaded
                // images look the same to the adapter.
                if (!TextUtils.isEmpty(nomal) && !TextUtils.isEmpty(prefix)) {
                    ImgItemBean imgItemBean = new ImgItemBean();
                    imgItemBean.setPrefix(prefix);
                    imgItemBean.setPath(nomal);
                    imgItemBean.setUrl(prefix + nomal);
                    imgItemBean.setStatus(1);
                    imgItemBeens.add(imgItemBean);
                }
            }
        }

        refreshAdapter();
    }

    /**
     * Skipped while a previous task is still running, so repeated calls never stack requests.
     */
    private void getData(boolean showLayer) {
        if (MyAsyncTask.isFinish(task)) {
            if (showLayer)
                mContent.setViewLayer(0);
            task = AftersalesApplyManager.refundApplyInfo(boid, callback);
        }
    }

    private void initApplyCallBack() {
        // On status "1000" opens the refund info screen with the bean's boid and the intent's
        // sgid, then finishes; otherwise the button is re-enabled and showMsg runs.
        applyCallback = new LayoutCallback(mContent) {
            @Override
            public void handleResponse(String status, MapBean mapBean) {
                apply_text.setEnabled(true);
                mContent.hideLoading(0);
                if ("1000".equals(status)) {
                    AftersalesRefundInfoActivity.startAftersalesRefundInfoActivity(applyInfoBean.getBoid(),sgid,0);
                    finish();
                } else {
                    showMsg();
                }
            }
        };
    }

    private void initUploadCallBack() {
        // Handles one upload result; the adapter is refreshed on any "1000" status, even when no
        // image was added.
        uploadCallback = new LayoutCallback(mContent) {
            @Override
            public void handleResponse(String status, MapBean mapBean) {
                mContent.hideLoading(0);
                if ("1000".equals(status)) {
                    // Only the first entry of the "path" array is used; an empty or missing array
                    // leaves path null, so no item is added.
                    JSONObject data = (JSONObject) mapBean.get("data");
                    if (data != null) {
                        JSONArray jsonArray = data.optJSONArray("path");
                        String path = null;
                        if (jsonArray != null && jsonArray.length() > 0) {
                            path = jsonArray.optString(0);
                        }
                        String prefix = data.optString("prefix");

                        // The stored path is what getPics later sends on save, while url is prefix
                        // plus path for display.
                        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(prefix)) {
                            ImgItemBean imgItemBean = new ImgItemBean();
                            imgItemBean.setPrefix(prefix);
                            imgItemBean.setPath(path);
                            imgItemBean.setUrl(prefix + path);
                            imgItemBean.setStatus(1);
                            imgItemBeens.add(imgItemBean);
                        }
                    }
                    refreshAdapter();
                } else {
                    // Shows the server message when present, otherwise a fixed network-problem
                    // toast.
                    String msg = mapBean.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(msg);
                    } else {
                        ToastUtil.showToast("您的网络好像不给力请稍候再试");
                    }
                }
            }
        };
    }

    /**
     * Creates the adapter on first use and afterwards hands it the same list, so every change to
     * imgItemBeens must be followed by this call to show up.
     */
    public void refreshAdapter() {
        if (adapter == null) {
            adapter = new ImageGalleryAdapter(this,imgItemBeens, this);
            grid.setAdapter(adapter);
        } else {
            adapter.refresh(imgItemBeens);
        }
    }

    private void setupListeners() {
        explain_edit.setOnClickListener(this);

        // SingleClickListener wraps the submit action so a burst of taps reaches submitApply
        // through a single handler.
        apply_text.setOnClickListener(new SingleClickListener() {
            @Override
            public void singleClick(View v) {
                submitApply();
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid adapter's item id picks the action: id 0 starts photo selection, id 1
                // opens the gallery at the tapped position.
                long id_ = parent.getItemIdAtPosition(position);
                String idf = String.valueOf(position);
                if (id_ == 0) {
                    PhotoSelectManager.getInstance().getPhotoURI(AftersalesUpdateRefundActivity.this).subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            try {
                                // Results "1" and "2" are not treated as file paths and are
                                // ignored; any other string must name an existing file before it
                                // is uploaded under its own file name.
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
                } else if (id_ == 1) {
                    // Opens the gallery activity by class name, passing the tapped index,
                    // show_mode "0" and the JSON list from getPicLists.
                    Controller.startActivityByName("com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity", "index", idf, "show_mode", "0", "data", getPicLists());
                }
            }
        });

        explain_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable != null) {
                    String str = editable.toString();
                    // An empty note shows the plain limit string; otherwise the format string gets
                    // the current length, so 12 typed characters show the format filled with 12.
                    String result = getString(R.string.sell_max_reason_length);
                    if (!TextUtils.isEmpty(str)) {
                        int num = str.length();
                        result = String.format(getString(R.string.sell_max_reason_length_format), num);
                    }
                    if(!TextUtils.isEmpty(result)) {
                        max_length.setText(result);
                    }
                }
            }
        });

        // The reason row is handled in onClick, which opens the reason dialog.
        findViewById(R.id.refund_reason).setOnClickListener(this);
    }

    /**
     * Runs only after checkApply passes, and only starts a save when no task is running; the
     * button stays disabled until applyCallback re-enables it.
     */
    private void submitApply() {
        if (checkApply()) {
            String desc = explain_edit.getText().toString();
            String pics = getPics(imgItemBeens);
            // The reason is sent as the string form of its value, together with the note and the
            // comma-joined image paths.
            if (MyAsyncTask.isFinish(task)) {
                apply_text.setEnabled(false);
                mContent.showLoading(0);
                task = AftersalesApplyManager.refundSaveApply(boid, String.valueOf(reasonItemBean.getVal()), desc, pics, applyCallback);
            }
        }
    }

    /**
     * Returns false and toasts at the first failed rule, checked in order: reason chosen, then
     * note, then images.
     */
    private boolean checkApply() {
        if (reasonItemBean == null) {
            ToastUtil.showToast("请选择售后原因");
            return false;
        }

        String need_proof = reasonItemBean.getNeed_proof();
        // need_proof "1" or "2" requires a non-empty note; "1" or "3" requires at least one image,
        // so "1" requires both and other values require neither.
        if (("1".equals(need_proof) || "2".equals(need_proof)) && TextUtils.isEmpty(explain_edit.getText().toString())) {
            ToastUtil.showToast("请上填写售后说明");
            return false;
        }

        if (("1".equals(need_proof) || "3".equals(need_proof)) && (imgItemBeens == null || imgItemBeens.isEmpty())) {
            ToastUtil.showToast("请上传凭证");
            return false;
        }

        return true;
    }

    /**
     * Joins the paths with commas and no trailing comma: paths "a.jpg" and "b.jpg" give
     * "a.jpg,b.jpg", and an empty list gives an empty string.
     */
    private String getPics(List<ImgItemBean> imgItemBeens) {
        StringBuffer result = new StringBuffer();
        int len = imgItemBeens.size();
        String path;
        for (int i = 0; i < len; i++) {
            path = imgItemBeens.get(i).getPath();
            // The comma is added after every item except the last.
            if (i < len - 1) {
                result.append(path + ",");
            } else {
                result.append(path);
            }
        }

        return result.toString();
    }

    /**
     * Builds a JSON array of {"pic_url": prefix + nomal} from the current image list. Entries
     * missing a part are skipped, and an entry whose put fails is left
     * out.
     */
    private String getPicLists() {
        StringBuilder data = new StringBuilder();
        JSONArray jsonArray = new JSONArray();

        ImgItemBean imgItemBean;
        for (int i = 0; i < imgItemBeens.size(); i++) {
            imgItemBean = imgItemBeens.get(i);
            String nomal = imgItemBean.getPath();
            String prefix = imgItemBean.getPrefix();
            if (!TextUtils.isEmpty(nomal) && !TextUtils.isEmpty(prefix)) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("pic_url", (prefix + nomal));
                    jsonArray.put(jsonObject);
                } catch (Exception e) {

                }
            }

        }
        // An empty image list yields an empty JSON array string.
        data.append(jsonArray.toString());

        return data.toString();
    }

    /**
     * Binds the views and attaches listeners; must run before the callbacks are built since they
     * capture mContent.
     */
    private void initViews() {
        JPBaseTitle title = (JPBaseTitle) findViewById(R.id.title);
        title.showCenterText("修改申请");
        mContent = (ContentLayout) findViewById(R.id.content_layout);
        refund_type = (TextView) findViewById(R.id.refund_type);
        refund_reason_txt = (TextView) findViewById(R.id.refund_reason_txt);
        explain_edit = (EditText) findViewById(R.id.explain_edit);
        max_length = (TextView) findViewById(R.id.max_length);
        grid = (JPGridView) findViewById(R.id.grid);
        apply_text = (TextView) findViewById(R.id.apply_text);

        setupListeners();
    }

    /**
     * Shows the loading view and replaces the shared task without the isFinish check used by fetch
     * and save.
     */
    private void uploadImage(String path, String name) {
        mContent.showLoading(0);
        task = AftersalesApplyManager.uploadImage(this, path, name, uploadCallback);
    }

    /**
     * The superclass onClick runs first, then only the reason row is handled here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Builds a fixed-size dialog listing the loaded application's reasons; tapping one closes
        // the dialog and makes it the current reason.
        if(id == R.id.refund_reason) {
            final AftersalesDialog dialog = new AftersalesDialog(this,R.style.MyDialog);
            LayoutInflater flater = LayoutInflater.from(this);
            View view = flater.inflate(R.layout.aftersales_msg_list_dialog,null);
            ((TextView) view.findViewById(R.id.dialog_msg)).setText("请选择售后原因");
            ListView listView = (ListView) view.findViewById(R.id.list);
            listView.setAdapter(new CsrAdapter(applyInfoBean.getReason_list()));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(dialog != null)
                        dialog.dismiss();

                    // The item comes from CsrAdapter.getItem, which returns the reason bean at
                    // that position.
                    reasonItemBean = (AftersalesReasonItemBean) parent.getItemAtPosition(position);
                    if(!TextUtils.isEmpty(reasonItemBean.getDesc())) {
                        refund_reason_txt.setText(reasonItemBean.getDesc());
                    }
                    // The choice is also written back to the loaded bean, keeping it and
                    // reasonItemBean in step.
                    applyInfoBean.setArrb(reasonItemBean);
                }
            });

            Window dialogWindow = dialog.getWindow();
            // Window size is 280 by 270 dp converted to pixels before the content view is set.
            dialogWindow.setLayout(MiscUtils.dpToPx(280.0F), MiscUtils.dpToPx(270.0F));
            dialog.setContentView(view);
            dialog.show();
        }
    }

    /**
     * Removes the image at the given position and refreshes the grid; any exception from the
     * removal is swallowed, leaving the list unchanged.
     */
    @Override
    public void onDelete(int position, ImgItemBean item) {
        try {
            imgItemBeens.remove(position);
            refreshAdapter();
        } catch (Exception e) {
        }
    }

    /**
     * Adapter for the reason dialog; a null list shows as empty.
     */
    class CsrAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<AftersalesReasonItemBean> lists;

        public CsrAdapter(List<AftersalesReasonItemBean> lists) {
            this.lists = lists;
            mInflater = LayoutInflater.from(AftersalesUpdateRefundActivity.this);
        }

        @Override
        public int getCount() {
            return lists == null ? 0 : lists.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemByPosition(position);
        }

        /**
         * Returns null for a null or empty list; otherwise indexes the list directly.
         */
        public AftersalesReasonItemBean getItemByPosition(int position) {
            return lists == null || lists.isEmpty() ? null : lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows through a ReasonHolder stored in the view tag, so each row is
            // inflated only once.
            ReasonHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.aftersales_reason_list_item_dialog, null);
                holder = new ReasonHolder();
                holder.reason = (TextView) convertView.findViewById(R.id.reason);
                holder.reason_item_line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ReasonHolder) convertView.getTag();
            }

            AftersalesReasonItemBean item = getItemByPosition(position);
            if (item != null && !TextUtils.isEmpty(item.getDesc())) {
                holder.reason.setText(item.getDesc());
            }

            // The divider is hidden on the last row and shown on the others; it must be set both
            // ways because rows are recycled.
            if (position == lists.size() - 1) {
                holder.reason_item_line.setVisibility(View.GONE);
            } else {
                holder.reason_item_line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Caches the reason text view and the divider view for one row.
         */
        class ReasonHolder {
            private TextView reason;
            private View reason_item_line;
        }
    }
}
