/*
 * Runs the after-sales request form for the order item given by the sgid extra. onCreate reads the
 * extras and builds the views, then getData loads reason lists through
 * SellRefundManager.refundReason into the RefundBean field rb. The user picks a type row (which
 * sets refrund_type), then a reason (which sets rrb), and may write text and attach up to five
 * images from the gallery or the camera into items. submitApply checks the need_proof rules and
 * then calls applyRefund; on status "1000" the activity opens CustomerServiceDetailActivity,
 * broadcasts a refresh and finishes. Both requests share the task field, so only one runs at a
 * time.
 */
package com.pelvolin.sell;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.http.MapBean;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.sell.bean.RefundBean;
import com.pelvolin.sell.bean.RefundReasonBean;
import com.pelvolin.sell.gallery.ImageBucketAdapter;
import com.pelvolin.sell.gallery.ImageBucketListActivity;
import com.pelvolin.sell.gallery.ImageItem;
import com.pelvolin.sell.manager.SellRefundManager;
import com.pelvolin.sell.util.SellDialogUtils;
import com.pelvolin.sell.util.SellUtils;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.Utils;
import com.pelvolin.util.VisibleDisplayFrameChangeHelper;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the title bar callback so disposeTitleBarBtn receives the right-icon tap; views
 * registered with setOnClickListener(this) are routed to onClick below.
 */
public class RefundActivity extends BaseSwipeBackActivity implements TitleBar.TitleItemClickLinstener {

    private ContentLayout contentLayout;
    private RelativeLayout refund_relative, refund_goods_relative,announcementRel;
    private LinearLayout upload_documents, upload_documents_framenlayout,up,explain,cst;
    private ImageView refrund_img, upload_documents_imgs, refrund_goods_img;
    private TextView reaonsTxt, refrundText, refrundGoodsText,apply_text,announcementTxt,apply_num;
    public EditText explainEdit;
    private TextView maxLenTxt,refrund_goods_info;
    /**
     * Holds "1", "2" or "3" as strings. "1" selects the refrund row and "2" the refrund_goods row;
     * "3" forwards to BeforeRefundActivity and, if this screen still renders, uses the draw_moneys
     * reasons with a reduced layout.
     */
    private String refrund_type;
    private String sgid;
    private ScrollView scrollView;
    private TextView sell_customer_service_renson;
    /**
     * Count shown in apply_num through the sell_apply_num format string; it is read from the
     * extras and never changed here.
     */
    private int left_num;
    private JPGridView grid;
    /**
     * RefundBean from the last reason request that returned "1000"; it stays null until that
     * response arrives.
     */
    RefundBean rb;
    private CallBack<MapBean> callBack, applyCallBack;
    private String page_name = "page_temai_returngoods";
    /**
     * Request codes that let onActivityResult tell a camera capture (2) from a gallery pick (3).
     */
    private int CONSULT_DOC_PICTURE = 2;
    private int SELECT_GALLERY_PICTURE = 3;
    /**
     * Images to upload. A gallery result replaces the whole list, while a camera capture appends
     * one item; showUCDialog refuses to add more once it holds 5.
     */
    private List<ImageItem> items = new ArrayList<ImageItem>();
    private ImageBucketAdapter adapter; // 自定义的适配器
    /**
     * Target file of the pending camera capture. It is saved in onSaveInstanceState so the path
     * survives if the activity is recreated while the camera app is open.
     */
    private String capturePath = null;
    private ImageView demo_img;
    RelativeLayout demo_relative;
    /**
     * Reason chosen in showCSRDialog. It is reset to null whenever the type row changes, so a
     * reason from the other list cannot be submitted.
     */
    private RefundReasonBean rrb;
    /**
     * Shared by getData and applyRefund; each starts a request only when this is null or FINISHED,
     * so a reload and a submit never overlap.
     */
    private AsyncTask<Void, Void, MapBean> task;
    /**
     * A value above 0 disables swipe-back in initData and makes onBackPressed also start the main
     * activity.
     */
    private int push_noti = 0;

    /**
     * Starts the screen directly. push_noti and source are not put, so they read as 0 and null in
     * initData.
     */
    public static void startRefundAct(Context context, String sgid, String after_sales_type, int left_num) {
        Intent intent = new Intent(context, RefundActivity.class);
        intent.putExtra("sgid", sgid);
        intent.putExtra("after-sales_type", after_sales_type);
        intent.putExtra("left_num", left_num);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent plus push_noti and source and returns it unstarted, for a caller that
     * launches it itself.
     */
    public static Intent getRefundIntent(Context context, String sgid, String after_sales_type, int left_num,
                                         int push_noti_param, String source) {
        Intent intent = new Intent(context, RefundActivity.class);
        intent.putExtra("sgid", sgid);
        intent.putExtra("after-sales_type", after_sales_type);
        intent.putExtra("left_num", left_num);
        intent.putExtra("push_noti", push_noti_param);
        intent.putExtra("source", source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target so the CONSULT_DOC_PICTURE result can still find the file
        // after recreation.
        if (savedInstanceState != null) {
            capturePath = savedInstanceState.getString("capturePath");
        }
        initData();
        // Type "3" hands off to BeforeRefundActivity, which calls finish(); the rest of onCreate
        // still runs because finish() does not return early.
        if ("3".equals(refrund_type)) {
            startBeforeRefundAct();
        }
        setContentView(R.layout.sell_refund_activity);
        setupViews();
        initCallback();
        initApplyCallBack();
        // Passing true shows the loading layer while the reason lists are fetched.
        getData(true);
    }

    /**
     * Forwards every extra this activity read, so BeforeRefundActivity receives the same sgid,
     * type, count, push flag and source.
     */
    public void startBeforeRefundAct() {
        Intent intent = new Intent(this, BeforeRefundActivity.class);
        intent.putExtra("sgid", sgid);
        intent.putExtra("after-sales_type", refrund_type);
        intent.putExtra("left_num", left_num);
        intent.putExtra("push_noti", push_noti);
        intent.putExtra("source", source);
        startActivity(intent);
        finish();
    }

    /**
     * The apply callback undoes what applyRefund set: it re-enables the button and hides layer 0
     * before it checks the status.
     */
    private void initApplyCallBack() {
        applyCallBack = new ContentCallBack(contentLayout) {
            @Override
            public void handleResponse(String requestStatus, MapBean returnData) {
                apply_text.setEnabled(true);
                contentLayout.hideViewLayer(0);
                // "1000" counts as success; any other status keeps the form open and leaves the
                // entered data untouched.
                if ("1000".equals(requestStatus)) {
                    CustomerServiceDetailActivity.startCustomerServiceDetailAct(RefundActivity.this, sgid);
                    // Broadcasts the refresh before finishing so screens listening for that action
                    // can reload.
                    sendRefreshReceiver();
                    RefundActivity.this.finish();
                } else {
                    showMsg();
                }
            }
        };
    }

    /**
     * Reason-list callback. When handleHttpCode() returns true it consumes the response; otherwise
     * "1000" fills the form, "2002" shows the empty state and any other status shows the error
     * state.
     */
    private void initCallback() {
        callBack = new ContentCallBack(contentLayout) {
            @Override
            public void handleResponse(String requestStatus, MapBean returnData) {
                if (handleHttpCode()) {
                    return;
                }
                if ("1000".equals(requestStatus)) {
                    contentLayout.setViewLayer(1);
                    // rb must be assigned before refreshViews, which reads it for the announcement
                    // and coupon tips.
                    rb = (RefundBean) returnData.get("data");
                    setSwitchLayer(false);
                    refreshViews();
                } else if ("2002".equals(requestStatus)) {
                    handleEmpty();
                } else {
                    handleError();
                }


            }
        };
    }

    /**
     * Reads the launch extras. Missing ints default to 0, so without push_noti the swipe-back
     * stays enabled.
     */
    private void initData() {
        if (getIntent() != null) {
            sgid = getIntent().getStringExtra("sgid");
            refrund_type = getIntent().getStringExtra("after-sales_type");
            left_num = getIntent().getIntExtra("left_num", 0);
            push_noti = getIntent().getIntExtra("push_noti", 0);
            source = getIntent().getStringExtra("source");
        }

        if (push_noti > 0) {
            this.setSwipeBackEnable(false);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("capturePath", capturePath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page info is set on resume and cleared on pause, so statistics bracket each visible
        // period.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPStatistical.getInstance().pageStatic(this, starttime, endtime, source);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
        // Clearing source after the first pause means later pageStatic calls report an empty
        // source.
        source = "";
    }

    /**
     * Binds the views and listeners. It runs after initData, because setRefundType and the
     * apply_num text depend on the extras read there.
     */
    private void setupViews() {
        getTitleBar().showCenterText(R.string.sell_refund_and_refund_goods);
        getTitleBar().setRightIcon(R.drawable.sell_refund_info);
        cst = (LinearLayout)findViewById(R.id.cst);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                getData(true);
            }
        });
        refund_relative = (RelativeLayout) findViewById(R.id.refund_relative);
        refund_relative.setOnClickListener(this);
        refund_goods_relative = (RelativeLayout) findViewById(R.id.refund_goods_relative);
        refund_goods_relative.setOnClickListener(this);
        apply_text = (TextView) findViewById(R.id.apply_text);
        apply_text.setOnClickListener(new SingleClickEvent() {
            @Override
            public void singleClick(View view) {
                submitApply();
            }
        });
        refrund_goods_info = (TextView) findViewById(R.id.refrund_goods_tips);
        upload_documents = (LinearLayout) findViewById(R.id.upload_documents);
        upload_documents_imgs = (ImageView) findViewById(R.id.upload_documents_imgs);
        upload_documents_framenlayout = (LinearLayout) findViewById(R.id.upload_documents_framenlayout);
        upload_documents.setOnClickListener(this);
        upload_documents_imgs.setOnClickListener(this);
        explainEdit = (EditText) findViewById(R.id.explain_edit);
        reaonsTxt = (TextView) findViewById(R.id.customer_service_renson);
        reaonsTxt.setOnClickListener(this);
        maxLenTxt = (TextView) findViewById(R.id.max_length);
        refrundText = (TextView) findViewById(R.id.refrund);
        refrundGoodsText = (TextView) findViewById(R.id.refrund_goods);
        refrund_img = (ImageView) findViewById(R.id.refrund_img);
        refrund_goods_img = (ImageView) findViewById(R.id.refrund_goods_img);
        explainEdit.setOnClickListener(this);
        grid = (JPGridView) findViewById(R.id.grid);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        String explainHint = getString(R.string.sell_customer_info_default_hint);
        explainHint = Utils.getInstance().toDBC(explainHint);
        explainEdit.setHint(explainHint);
        // Keeps the counter text in maxLenTxt in step with the explanation length.
        explainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String reason = s.toString();
                    String max_reason_length = getString(R.string.sell_max_reason_length);
                    // Empty text keeps the plain sell_max_reason_length string. Otherwise the
                    // format string receives the length, so 12 typed characters fill it with 12.
                    if (!TextUtils.isEmpty(reason)) {
                        int len = reason.length();
                        max_reason_length = String.format(
                                getString(R.string.sell_max_reason_length_format), len);
                    }
                    if (!TextUtils.isEmpty(max_reason_length)) {
                        maxLenTxt.setText(max_reason_length);
                    }
                }
            }
        });
        // Any exception from the focus request or the over-scroll setup is ignored, so the form
        // still opens.
        try {
            scrollView.requestChildFocus(cst,null);

            Utils.getInstance().setOverScrollMode(scrollView);
        }catch (Exception e){}
        // Falls back to type "1" when the extra is missing or empty.
        if (!TextUtils.isEmpty(refrund_type)) {
            setRefundType(refrund_type);
        } else {
            setRefundType("1");
        }
        //刷新adapter
        refreshAdapter();
        apply_num = (TextView) findViewById(R.id.sell_apply_num);
        // With left_num 2 the sell_apply_num format is filled with 2.
        apply_num.setText(String.format(getString(R.string.sell_apply_num), left_num));
        up = (LinearLayout)findViewById(R.id.up);
        explain = (LinearLayout)findViewById(R.id.explain);
        sell_customer_service_renson = (TextView)findViewById(R.id.sell_customer_service_renson);
        // VisibleDisplayFrameChangeHelper is attached to the scroll view only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19)
            VisibleDisplayFrameChangeHelper.assistActivity(this, scrollView);
        announcementRel = (RelativeLayout)findViewById(R.id.announcement);
        announcementTxt = (TextView)findViewById(R.id.announcement_txt);
        announcementRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when the bean carries announcement text; a null
                // announcement does nothing.
                if(!TextUtils.isEmpty(rb.getAnnouncement())){
                    SellDialogUtils.getInstance().showRefundDialog(RefundActivity.this,null,rb.getAnnouncement()
                            ,"我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            },null,null);

                }
            }
        });

        refrund_goods_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page at rb's url in the in-app web view.
                ControllerUtil.startWebViewActivity(rb.getUrl(),0,false,-1);
            }
        });
        demo_relative = (RelativeLayout)findViewById(R.id.demo_relative);
        demo_img = (ImageView) findViewById(R.id.demo_img);
        demo_relative.setOnClickListener(this);
    }

    /**
     * Dispatches by view id for the rows, the reason field, the upload controls and the demo
     * thumbnail.
     */
    @Override
    public void onClick(View view) {
        if (R.id.refund_relative == view.getId()) {
            // Acts only on an actual change of type, so tapping the row that is already selected
            // keeps the chosen reason and the demo.
            if (!"1".equals(refrund_type)) {
                setRefundType("1");
                refrund_goods_info.setVisibility(View.GONE);
                demo_relative.setVisibility(View.GONE);
                rrb = null;
            }
        } else if (R.id.refund_goods_relative == view.getId()) {
            if (!"2".equals(refrund_type)) {
                setRefundType("2");
                // Coupon tips appear only for type "2", rendered from HTML, with rb's txt appended
                // in the sell_rule colour when it is present.
                if (!TextUtils.isEmpty(rb.getCoupon_tips())) {
                    refrund_goods_info.setVisibility(View.VISIBLE);
                    Spanned spanned = Html.fromHtml(rb.getCoupon_tips());
                    if(!TextUtils.isEmpty(rb.getTxt())){
                        // Concatenation takes the plain text of the parsed HTML, so the combined
                        // string carries only the colour span set below.
                        String tips = spanned + rb.getTxt();
                        SpannableString msp = new SpannableString(tips);
                        // The span covers just the appended txt. With 10 characters of tips and a
                        // 4-character txt, characters 10 to 14 are coloured.
                        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sell_rule)), spanned.length(), tips.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        refrund_goods_info.setText(msp);
                    }else {
                        refrund_goods_info.setText(Html.fromHtml(rb.getCoupon_tips()));
                    }

                } else {
                    refrund_goods_info.setVisibility(View.GONE);
                }
                demo_relative.setVisibility(View.GONE);
                rrb = null;
            }
        } else if (R.id.customer_service_renson == view.getId()) {
            // Picks the reason list for the current type; type "3" also switches the dialog title
            // to the refund-reason string. If no list matches, no dialog opens.
            if (rb != null) {
                List<RefundReasonBean> list = null;
                String after_sales_reason = getString(R.string.sell_customer_service_renson);
                if ("3".equals(refrund_type)) {
                    list = rb.getDraw_moneys();
                    after_sales_reason = getString(R.string.sell_refrund_renson);
                } else if ("1".equals(refrund_type)) {
                    list = rb.getDraw_moneys();
                } else if ("2".equals(refrund_type)) {
                    list = rb.getDraw_goods();
                }
                if (list != null) {
                    showCSRDialog(list, after_sales_reason);
                }

            }
        } else if (R.id.upload_documents == view.getId() || R.id.upload_documents_imgs == view.getId()) {
            showUCDialog();
        } else if(R.id.demo_relative == view.getId()){
            // Opens the gallery on the reason's demo images, starting at index 0. demo_relative is
            // visible only after updateDemo ran for the current rrb, and it is hidden whenever rrb
            // is cleared.
            Controller.startActivityWithExtras("com.pelvolin.ui.action.JPTemaiDetailGalleryActivity","index","0","show_mode","1","data",getPicList(rrb.getLists()));
        }
    }

    /**
     * Builds a JSON array of {"pic_url": url} objects, skipping empty entries. ["a", ""] gives
     * [{"pic_url":"a"}], and a null list gives an empty string.
     */
    public String getPicList(List<String> list) {
        StringBuilder stringBuilder = new StringBuilder();
        if (list != null) {
            JSONArray jarray = new JSONArray();
            for (String tmp : list) {
                if (!TextUtils.isEmpty(tmp)) {
                    JSONObject jp = new JSONObject();
                    try {
                        jp.put("pic_url", tmp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jarray.put(jp);
                }
            }
            stringBuilder.append(jarray.toString());
        }

        return stringBuilder.toString();
    }

    /**
     * Validates the form and then submits. Type "3" sends no files, types "1" and "2" send the
     * images, and any other type does nothing.
     */
    private void submitApply() {
        if ("3".equals(refrund_type)) {
            if (rrb == null) {
                Utils.getInstance().showShort(R.string.sell_select_refrund_renson, this);
                return;
            }
            String explain = explainEdit.getText().toString();
            if (CheckExplain(rrb,
                    explain)) {
                applyRefund(null);
            }
        } else if ("1".equals(refrund_type) || "2".equals(refrund_type)) {
            if (rrb == null) {
                Utils.getInstance().showShort(R.string.sell_please_input_refund_reason, this);
                return;
            }

            String explain = explainEdit.getText().toString();
            if (CheckExplain(rrb,
                    explain) && CheckUploadDocument(rrb)) {
                // Keyed by path, so the same image picked twice is uploaded once; items with an
                // empty path are skipped.
                Map<String, File> maps = new HashMap<>();
                if (items != null && !items.isEmpty()) {
                    for (ImageItem imageItem : items) {
                        try {
                            if (imageItem != null && !TextUtils.isEmpty(imageItem.imagePath)) {
                                String path = imageItem.imagePath;
                                maps.put(path, new File(path));
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                applyRefund(maps);
            }
        }
    }

    /**
     * need_proof "1" or "3" requires at least one image. A null reason or any other value passes.
     */
    public boolean CheckUploadDocument(RefundReasonBean rrb) {
        if (rrb != null) {
            String need_proof = rrb.getNeed_proof();
            if (("1".equals(need_proof) || "3".equals(need_proof)) && (items == null || items.isEmpty())) {
                Utils.getInstance().showShort(R.string.sell_please_upload_documents, this);
                return false;
            }
        }
        return true;
    }

    /**
     * need_proof "1" or "2" requires explanation text. Together with CheckUploadDocument, "1"
     * needs both text and images, "2" text only, "3" images only, and any other value neither.
     */
    public boolean CheckExplain(RefundReasonBean rrb, String paramExplain) {
        if (rrb != null) {
            String need_proof = rrb.getNeed_proof();
            if (("1".equals(need_proof) || "2".equals(need_proof)) && TextUtils.isEmpty(paramExplain)) {
                Utils.getInstance().showShort("请填写售后说明", this);
                return false;
            }
        }
        return true;
    }

    private void showUCDialog() {
        // A list that already holds 5 images stops here with a toast and no dialog.
        if (items != null && items.size() >= 5) {
            Utils.getInstance().showShort("图片数量已达到上限", this);
            return;
        }

        View upload_documents_dailog_view = LayoutInflater.from(this).inflate(R.layout.sell_upload_documents_dailog, null);
        final Dialog dialog = SellDialogUtils.getInstance().showUCDialog(this, upload_documents_dailog_view);
        upload_documents_dailog_view.findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The gallery picker receives the current items, and its result replaces them in
                // onActivityResult.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    ImageBucketListActivity.startImgFileListActForResult(RefundActivity.this, items, SELECT_GALLERY_PICTURE);
                } else {
                    Utils.getInstance().showShort("没有SD卡", RefundActivity.this);
                }
            }
        });

        upload_documents_dailog_view.findViewById(R.id.photograph).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getImageFromCamera();
            }
        });

        dialog.show();
    }


    /**
     * Updates the selection icons and the text colours of the two type rows. Type "3" only changes
     * the reason prompt, and unknown values change nothing but the field.
     */
    public void setRefundType(String paramRefundType) {
        refrund_type = paramRefundType;
        if ("1".equals(refrund_type)) {
            refrund_goods_img.setVisibility(View.VISIBLE);
            refrund_goods_img.setImageResource(R.drawable.ic_commom_select_nor);
            refrund_img.setImageResource(R.drawable.ic_commom_select_press);
            refrund_img.setVisibility(View.VISIBLE);
            refrundText.setTextColor(getResources().getColor(R.color.common_app));
            refrundGoodsText.setTextColor(getResources().getColor(R.color.black_des));
            reaonsTxt.setText(getString(R.string.sell_select_customer_service_renson));
        } else if ("2".equals(refrund_type)) {
            refrund_goods_img.setVisibility(View.VISIBLE);
            refrund_img.setVisibility(View.VISIBLE);
            refrund_goods_img.setImageResource(R.drawable.ic_commom_select_press);
            refrund_img.setImageResource(R.drawable.ic_commom_select_nor);
            refrundText.setTextColor(getResources().getColor(R.color.black_des));
            refrundGoodsText.setTextColor(getResources().getColor(R.color.common_app));
            reaonsTxt.setText(getString(R.string.sell_select_customer_service_renson));
        } else if ("3".equals(refrund_type)) {
            reaonsTxt.setText(getString(R.string.sell_select_refrund_renson));
        }
    }

    /**
     * Shows the reasons in a dialog; a colour-0 drawable as selector removes the pressed
     * highlight.
     */
    public void showCSRDialog(final List<RefundReasonBean> lists, String after_sales_reason) {
        View view = getLayoutInflater().inflate(R.layout.sell_customer_service_reason_list, null);
        final Dialog dialog = SellDialogUtils.getInstance().getCSRDialog(this, view, after_sales_reason);
        ListView list = (ListView) view.findViewById(R.id.list);
        list.setSelector(new ColorDrawable(0));
        list.setAdapter(new CsrAdapter(lists));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // This local rb is the chosen reason and shadows the RefundBean field of the same
                // name.
                RefundReasonBean rb = (RefundReasonBean) parent.getItemAtPosition(position);
                // A reason with an empty desc is not taken as the selection, and updateDemo does
                // not run for it.
                if (rb != null && !TextUtils.isEmpty(rb.getDesc())) {
                    reaonsTxt.setText(rb.getDesc());
                    rrb = rb;
                    // Runs after rrb is set, because showExplain reads rrb to decide visibility
                    // for type "3".
                    showExplain();
                    if (rrb != null) {
                        String need_proof = rrb.getNeed_proof();
                        // need_proof "1" switches to the sell_customer_info_hint hint; every other
                        // value restores the default hint.
                        if ("1".equals(need_proof)) {
                            String explainHint = getString(R.string.sell_customer_info_hint);
                            explainHint = Utils.getInstance().toDBC(explainHint);
                            explainEdit.setHint(explainHint);
                        } else {
                            String explainHint = getString(R.string.sell_customer_info_default_hint);
                            explainHint = Utils.getInstance().toDBC(explainHint);
                            explainEdit.setHint(explainHint);
                        }
                    }
                    updateDemo(rb);
                }
            }
        });
        dialog.show();
    }
    //判断有没有demo
    protected void updateDemo(RefundReasonBean rb) {
        if(rb.getLists() != null && !rb.getLists().isEmpty()){
            GlideImageManager.getInstance().displayImage(this, (String) rb.getLists().get(0), 0, demo_img);
            demo_relative.setVisibility(View.VISIBLE);
        }else{
            demo_relative.setVisibility(View.GONE);
        }

    }

    /**
     * Swaps the add button for the image grid when items is non-empty. The adapter is created once
     * with a removal callback and is refreshed in place afterwards.
     */
    public void refreshAdapter() {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any exception during result handling is ignored, and cancelled results change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == RESULT_OK) {
                if (requestCode == CONSULT_DOC_PICTURE) {
                    // The file must exist before it is added, since the camera may return OK
                    // without writing to the path.
                    File file = new File(capturePath);
                    if (file != null && file.exists()) {
                        if (!TextUtils.isEmpty(capturePath)) {
                            ImageItem imageItem = new ImageItem();
                            imageItem.imagePath = capturePath;
                            imageItem.isSelected = true;
                            items.add(imageItem);
                            refreshAdapter();
                        }
                    }
                } else if (requestCode == SELECT_GALLERY_PICTURE) {
                    if (data != null && data.getExtras() != null) {
                        // The picker's list replaces items entirely, so images deselected there
                        // are dropped here too.
                        items = (List<ImageItem>) data.getExtras().get("items");
                        refreshAdapter();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns false when the list already holds an item with the same non-empty imagePath. It
     * returns true otherwise, including for a null item or a null or empty list.
     */
    public boolean containsItem(List<ImageItem> items, ImageItem mItem) {
        if (mItem != null && items != null && !items.isEmpty()) {
            for (ImageItem item : items) {
                if (item != null && !TextUtils.isEmpty(item.imagePath) && item.imagePath.equals(mItem.imagePath)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Points the camera at a new file in the customer-service folder, creating the folder first.
     * External storage must be mounted, and an exception while starting shows a toast instead.
     */
    protected void getImageFromCamera() {
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String out_file_path = SellUtils.getInstance().getCustomerServicePath();
                File dir = new File(out_file_path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // A millisecond timestamp names each capture, so repeated shots do not overwrite
                // each other.
                capturePath = out_file_path + System.currentTimeMillis() + ".jpg";
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
                mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(mIntent, CONSULT_DOC_PICTURE);

            } else {
                Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Utils.getInstance().showShort("无法打开相机", this);
        }

    }

    /**
     * Called by the adapter after an image is removed. An empty result brings back the add button;
     * a non-empty one leaves the grid as it is.
     */
    public void refresh(List<ImageItem> items) {
        this.items = items;
        if (items == null || items.isEmpty()) {
            upload_documents_framenlayout.setVisibility(View.GONE);
            upload_documents.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests sale_type "2" for type "3" and "1" otherwise. A call while a request is still
     * running is dropped.
     */
    private void getData(boolean isShowProgress) {
        String sale_type = "1";
        if ("3".equals(refrund_type)) {
            sale_type = "2";
        }
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (isShowProgress) {
                contentLayout.setViewLayer(0);
            }
            task = SellRefundManager.refundReason(sale_type, sgid, callBack);
        }
    }

    /**
     * Type "3" hides the type rows, the announcement, the upload section and the counter, and
     * shows the explanation only for need_proof "1" or "2". Other types show the full form.
     */
    protected void refreshViews() {
        if ("3".equals(refrund_type)) {
            announcementRel.setVisibility(View.GONE);
            cst.setVisibility(View.GONE);
            refund_relative.setVisibility(View.GONE);
            refund_goods_relative.setVisibility(View.GONE);
            up.setVisibility(View.GONE);
            apply_num.setVisibility(View.GONE);
            if(rrb != null){
                if("1".equals(rrb.getNeed_proof()) || "2".equals(rrb.getNeed_proof())){
                    explain.setVisibility(View.VISIBLE);
                }else{
                    explain.setVisibility(View.GONE);
                }
            }else{
                explain.setVisibility(View.GONE);
            }
            sell_customer_service_renson.setText("退款原因");
        } else {
            // The announcement row appears only when text is present, and its click handler uses
            // the same check.
            if (!TextUtils.isEmpty(rb.getAnnouncement())) {
                announcementRel.setVisibility(View.VISIBLE);
                announcementTxt.setText(rb.getAnnouncement());
            } else {
                announcementRel.setVisibility(View.GONE);
            }

            if ("2".equals(refrund_type)) {
                if (!TextUtils.isEmpty(rb.getCoupon_tips())) {
                    refrund_goods_info.setVisibility(View.VISIBLE);
                    // This renders coupon_tips as HTML, as the type switch in onClick does.
                    refrund_goods_info.setText(Html.fromHtml(rb.getCoupon_tips()));
                } else {
                    refrund_goods_info.setVisibility(View.GONE);
                }
            }
            sell_customer_service_renson.setText("售后原因");
            cst.setVisibility(View.VISIBLE);
            refund_relative.setVisibility(View.VISIBLE);
            refund_goods_relative.setVisibility(View.VISIBLE);
            up.setVisibility(View.VISIBLE);
            apply_num.setVisibility(View.VISIBLE);
            explain.setVisibility(View.VISIBLE);
        }
    }
    // for type "3" the explanation box only shows when the chosen reason needs it
    public void showExplain(){
            if ("3".equals(refrund_type)) {
                if(rrb != null){
                    if("1".equals(rrb.getNeed_proof()) || "2".equals(rrb.getNeed_proof())){
                        explain.setVisibility(View.VISIBLE);
                    }else{
                        explain.setVisibility(View.GONE);
                    }
                }else{
                    explain.setVisibility(View.GONE);
                }
            } else {
                // Types other than "3" always show the explanation box, whatever the reason
                // requires.
                explain.setVisibility(View.VISIBLE);
            }

    }

    /**
     * Sends the reason's val, or -1 when no reason is set, with the explanation, the files and the
     * type. The button is disabled until applyCallBack re-enables it, which blocks double submits.
     */
    public void applyRefund(Map<String, File> paramMaps) {
        int val = -1;
        if (rrb != null) {
            val = rrb.getVal();
        }
        String explain = explainEdit.getText().toString();
        // Hides the keyboard before the loading layer covers the form.
        hideSofeInput(explainEdit);
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            apply_text.setEnabled(false);
            contentLayout.showViewLayer(0);
            task = SellRefundManager.refundApply(paramMaps, sgid, String.valueOf(val), explain, refrund_type,
                    applyCallBack);
        }
    }

    /**
     * Sends an implicit broadcast with the order-detail refresh action and no extras.
     */
    public void sendRefreshReceiver() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.orderdetail.refresh_action");
        sendBroadcast(intent);
    }

    /**
     * Adapter for the reason dialog. getItem returns the bean, which onItemClick casts back to
     * RefundReasonBean.
     */
    class CsrAdapter extends BaseAdapter {

        private List<RefundReasonBean> lists;
        private LayoutInflater mInflater;

        public CsrAdapter(List<RefundReasonBean> lists) {
            this.lists = lists;
            mInflater = LayoutInflater.from(RefundActivity.this);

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
         * Returns null for a null or empty list; for a non-empty list the position must be in
         * range.
         */
        public RefundReasonBean getItemByPosition(int position) {
            return lists != null && !lists.isEmpty() ? lists.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through a tagged holder. The last row hides its divider and uses the closing
         * background.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReasonHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.sell_customer_service_reason_item, null);
                holder = new ReasonHolder();
                holder.reason = (TextView) convertView.findViewById(R.id.reason);
                holder.reason_item_line = convertView.findViewById(R.id.reason_item_line);
                convertView.setTag(holder);
            } else {
                holder = (ReasonHolder) convertView.getTag();
            }
            RefundReasonBean rb = getItemByPosition(position);
            if (rb != null && !TextUtils.isEmpty(rb.getDesc())) {
                holder.reason.setText(rb.getDesc());
            }
            if (position == lists.size() - 1) {
                holder.reason_item_line.setVisibility(View.GONE);
                holder.reason.setBackgroundResource(R.drawable.commom_white_text_color_notitle_last_side);
            } else {
                holder.reason.setBackgroundResource(R.drawable.jp_user_itembg);
                holder.reason_item_line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ReasonHolder {

            private View reason_item_line;
            private TextView reason;

        }
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        // The title's right icon opens a fixed help page in the web view.
        if (resId == R.id.jp_title_rightLy) {
            String url = "http://m.shop.example/help/question_list?id=136&rc_name=%E9%80%80%E8%B4%A7%E9%80%80%E6%AC%BE";
            ControllerUtil.startWebViewActivity(url, 0, false, 3);
        }
    }

    /**
     * After the normal back handling, a screen opened from a notification also starts the main
     * activity so the user does not leave the app.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (push_noti > 0) {
            ControllerUtil.startMainActivity();
        }
        finish();
    }

    /**
     * Hides the keyboard using the window token of the given field, and only while the input
     * method is active.
     */
    public  void hideSofeInput(EditText v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }
}
