/*
 * Runs the screen where a user applies for after-sales service on an order item. Intent extras are
 * read first and handed to an AftersalesApplyPresenter, which loads the data and answers through
 * IApplyView callbacks such as builderView. The user can attach photos, which the presenter
 * uploads; the user can also type an explanation and submit it through the presenter. The activity
 * and presenter share two pieces of state: the presenter's imgItemBeans list, which backs the
 * photo grid, and its isUpload flag, which blocks new photo picks and makes leaving the screen ask
 * for confirmation. EventBus is registered in onCreate and unregistered in onDestroy, so the
 * tagged close events only reach a live screen.
 */
package com.pelvolin.aftersales.apply.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.http.ContentLayout2;
import com.base.http.Controller;
import com.base.ib.gui.SwipeBackActivity;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UrlUtils;
import com.base.ib.utils.click.SingleClickListener;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPGridView;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesAmountDetailsBean;
import com.pelvolin.aftersales.apply.bean.AftersalesApplyBean;
import com.pelvolin.aftersales.apply.bean.ApplyGiftInfoBean;
import com.pelvolin.aftersales.apply.bean.ImgItemBean;
import com.pelvolin.aftersales.apply.bean.JPShoppingBagGoods;
import com.pelvolin.aftersales.apply.gui.adapter.ImageGalleryAdapter;
import com.pelvolin.aftersales.apply.gui.adapter.ImgDeleteInterface;
import com.pelvolin.aftersales.apply.iview.IApplyView;
import com.pelvolin.aftersales.apply.manager.AftersalesApplyPresenter;
import com.pelvolin.aftersales.apply.view.AfterSalesAmountItemView;
import com.pelvolin.aftersales.apply.view.AftersalesCouponGroupView;
import com.pelvolin.aftersales.apply.view.AftersalesGiftView;
import com.pelvolin.aftersales.apply.view.AftersalesGoodsView;
import com.pelvolin.aftersales.apply.view.AftersalesRefundStepView;
import com.pelvolin.aftersales.apply.view.ExchangeView;
import com.pelvolin.aftersales.common.manager.PhotoSelectManager;
import com.pelvolin.aftersales.common.view.JPBaseTitle;
import com.pelvolin.aftersales.common.view.dialog.AftersalesDialog;
import com.pelvolin.aftersales.common.view.dialog.AftersalesDialogInterface;

import java.io.File;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

/**
 * 申请售后
 */
public class AftersalesRefundActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, ImgDeleteInterface, IApplyView {
    public final static int IS_SUPPORT_PICKUP = 1;
    /**
     * Request code that onActivityResult matches before it reads sku_id, sku_zvalue and sku_fvalue
     * from the returned intent.
     */
    public static final int SKU_SELECTOR_REQUEST = 3;
    /**
     * Filled from the intent extras in builderData and passed unchanged to the presenter. boid
     * also serves as the label for statistics and page tracking.
     */
    private String comParam, extraParam, sgid, boid;
    /**
     * Page name reported to PageTrackManager in both onPageStart and onPageEnd.
     */
    private String page_name = "page_temai_returngoods_apply";
    private AftersalesApplyPresenter aftersalesApplyPresenter;
    private EditText explainEdit;
    private TextView maxLenTxt;
    private JPGridView grid;
    private ImageGalleryAdapter adapter;
    private JPBaseTitle titleBar;
    private ContentLayout contentLayout;
    private LinearLayout amountLayout;
    private View favorableAmountLayout;
    private TextView apply_text, top_tips;
    private AftersalesCouponGroupView couponGroup;
    private TextView sell_upload_documents_txt, sell_customer_service_explain, sgrealprice, sell_refunddetailedrules;
    private AftersalesRefundStepView csv;
    private ImageView demo_img;
    private RelativeLayout demo_relative;
    private LinearLayout aftersales_explain;
    private AftersalesGoodsView goodsView;  //多买立减Itemview
    private AftersalesGiftView giftView;    //购买赠品满减信息
    //兑换
    private ExchangeView exchangeView;  //兑换Itemview
    /**
     * Defaults to 0. When it is 1, onDestroy posts comParam under the tag
     * im_aftersales_refund_back.
     */
    private int from_im = 0;

    /**
     * Values from the SKU selector result. If either is non-empty, builderView updates the
     * exchange view instead of rebuilding it, so a reload keeps the chosen SKU.
     */
    private String sku_zvalue;
    private String sku_fvalue;

    /**
     * The extra keys here must match the keys builderData reads. push_noti is not set here, so
     * screens started this way read it as 0.
     */
    public static void startRefundAct(Context context, String sgid, String boid, String comParam, String extraParam, int from_im) {
        Intent intent = new Intent(context, AftersalesRefundActivity.class);
        intent.putExtra("sgid", sgid);
        intent.putExtra("boid", boid);
        intent.putExtra("comParam", comParam);
        intent.putExtra("extraParam", extraParam);
        intent.putExtra("from_im", from_im);
        context.startActivity(intent);
    }

    /**
     * Same as the full overload, with from_im fixed at 0.
     */
    public static void startRefundAct(Context context, String sgid, String boid, String comParam, String extraParam) {
        startRefundAct(context, sgid, boid, comParam, extraParam, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the presenter is built, because the constructor takes the fields this
        // fills.
        builderData();
        setContentView(R.layout.aftersales_refund_activity);
        // Paired with the unregister call in onDestroy. Without it, the two @Subscriber close
        // handlers never fire.
        EventBus.getDefault().register(this);
        initViews();
        // Created after initViews so that every view field is set before any presenter callback
        // touches it.
        aftersalesApplyPresenter = new AftersalesApplyPresenter(this, comParam, extraParam, sgid, boid, from_im);
        aftersalesApplyPresenter.loadData(true);
        // A reload repeats the initial load with the same argument, true.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                aftersalesApplyPresenter.loadData(true);
            }
        });
    }

    /**
     * A value above 0 means the screen was opened from a notification. This turns off swipe-back,
     * and back then opens the home tab before leaving.
     */
    private int push_noti = 0;//1通知进入页面

    private void builderData() {
        Intent intent = getIntent();
        // With no intent, all fields keep their defaults: null for the strings and 0 for the ints.
        if (intent != null) {
            comParam = getIntent().getStringExtra("comParam");
            extraParam = getIntent().getStringExtra("extraParam");
            sgid = getIntent().getStringExtra("sgid");
            boid = getIntent().getStringExtra("boid");
            from_im = getIntent().getIntExtra("from_im", 0);
            push_noti = getIntent().getIntExtra("push_noti", 0);
        }
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Only looks up views and wires listeners. All content is filled later by builderView.
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.showCenterText(getString(R.string.apply_aftersales));
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        top_tips = (TextView) findViewById(R.id.top_tips);
        apply_text = (TextView) findViewById(R.id.apply_text);
        couponGroup = (AftersalesCouponGroupView) findViewById(R.id.coupons);
        explainEdit = (EditText) findViewById(R.id.explain_edit);
        maxLenTxt = (TextView) findViewById(R.id.max_length);
        grid = (JPGridView) findViewById(R.id.grid);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
        sell_upload_documents_txt = (TextView) findViewById(R.id.sell_upload_documents_txt);
        sell_customer_service_explain = (TextView) findViewById(R.id.sell_customer_service_explain);
        demo_img = (ImageView) findViewById(R.id.demo_img);
        csv = (AftersalesRefundStepView) findViewById(R.id.csv);
        demo_relative = (RelativeLayout) findViewById(R.id.demo_relative);
        sgrealprice = (TextView) findViewById(R.id.sgrealprice);
        sell_refunddetailedrules = (TextView) findViewById(R.id.sell_refunddetailedrules);

        aftersales_explain = (LinearLayout) findViewById(R.id.aftersales_explain);

        goodsView = (AftersalesGoodsView) findViewById(R.id.aftersales_goods);
        giftView = (AftersalesGiftView) findViewById(R.id.aftersales_gift);
        exchangeView = (ExchangeView) findViewById(R.id.exchange_view);

        favorableAmountLayout = findViewById(R.id.favorableAmountLayout);
        amountLayout = (LinearLayout) findViewById(R.id.amountLayout);
        // A failure to turn off over-scroll is only logged, and the screen still builds.
        try {
            MiscUtils.disableOverScroll(scrollView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        builderListener();

    }

    /**
     * Attaches applyClick to the rules text and the submit button. builderView attaches the same
     * listener to the help text and the demo image.
     */
    public void builderListener() {
        sell_refunddetailedrules.setOnClickListener(applyClick);
        apply_text.setOnClickListener(applyClick);
        grid.setOnItemClickListener(this);
        explainEdit.addTextChangedListener(mTextWatcher);
        titleBar.setBackBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check as onBackPressed: while photos are still uploading, the user must
                // confirm before the screen closes.
                boolean isUploadFile = aftersalesApplyPresenter.isUpload;
                if (isUploadFile) {
                    showUploadExitDialog();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * One listener dispatches by view id, so each id added to a layout needs a branch here.
     * SingleClickListener sits between the click and singleClick.
     */
    SingleClickListener applyClick = new SingleClickListener() {
        @Override
        public void singleClick(View v) {
            if (v.getId() == R.id.apply_text) {      //申请售后
                aftersalesApply();
            } else if (v.getId() == R.id.demo_relative) {
                aftersalesApplyPresenter.goGalleryActivity();
            } else if (v.getId() == R.id.sell_refunddetailedrules) { //退款规则
                // The click is logged with boid as its label before the rules are requested.
                StatistFacade.logEventWithLabel("click_temai_returngoods_detailes", boid);
                aftersalesApplyPresenter.getDetailedRulesData();
            } else if (v.getId() == R.id.tv_right) {
                aftersalesApplyPresenter.goHelp();
            } else if (v.getId() == R.id.goods_sku) {
                aftersalesApplyPresenter.goSkuSelectActivity();
            }
        }

    };

    //图片文字编辑框添加文字监听
    private TextWatcher mTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Shows the default counter string while the field is empty, and otherwise the format
        // string filled with the length. For example, typing "abc" formats it with 3. Text is only
        // set when the result is non-empty.
        public void afterTextChanged(Editable s) {
            if (s != null) {
                String str = s.toString();
                String lenStr = getString(R.string.sell_max_reason_length);

                if (!TextUtils.isEmpty(str)) {
                    int lenth = str.length();
                    lenStr = String.format(getString(R.string.sell_max_reason_length_format), lenth);
                }
                if (!TextUtils.isEmpty(lenStr)) {
                    maxLenTxt.setText(lenStr);
                }
            }
        }
    };

    /**
     * 刷新图片adapter
     */
    public void refreshAdapter() {
        // Creates the adapter on the first call, bound to the presenter's imgItemBeans, and
        // refreshes it with that list on every later call. onDelete relies on this having already
        // run.
        if (adapter == null) {
            adapter = new ImageGalleryAdapter(this, aftersalesApplyPresenter.imgItemBeans, this);
            grid.setAdapter(adapter);
        } else {
            adapter.refresh(aftersalesApplyPresenter.imgItemBeans);
        }
    }

    /**
     * 申请售后
     */
    public void aftersalesApply() {
        // Hides the keyboard first, then sends the trimmed text. For example, "  torn box  "
        // becomes "torn box".
        hideSoftInput(explainEdit);
        String explain = explainEdit.getText().toString().trim();
        aftersalesApplyPresenter.aftersalesApply(explain);

    }

    /**
     * 隐藏键盘
     *
     * @param editText
     */
    public void hideSoftInput(EditText editText) {
        // Only asks for the keyboard to hide when the input method reports that it is active.
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 售后说明
     */
    public void setRefrundExplainText() {
        // The label gets the required suffix whenever the presenter's checkExplain returns true.
        // It is rebuilt each time builderView runs.
        String refundExplainMsg = "售后说明";
        boolean refundExplainFlag = aftersalesApplyPresenter.checkExplain();
        if (refundExplainFlag) {
            refundExplainMsg = refundExplainMsg + " (必填)";
        }
        sell_customer_service_explain.setText(refundExplainMsg);
    }

    // 上传凭证
    public void setRefundUploadText() {
        String refundUploadMsg = "上传凭证";

        // Same pattern as the explanation label, driven by checkUploadDocument.
        boolean uploadFileFlag = aftersalesApplyPresenter.checkUploadDocument();
        if (uploadFileFlag) {
            refundUploadMsg = refundUploadMsg + " (必填)";
        }
        sell_upload_documents_txt.setText(refundUploadMsg);
    }

    @Override
    public void builderView(final AftersalesApplyBean applyBean) {
        if (!TextUtils.isEmpty(applyBean.getHelpurl())) {
            titleBar.setRightText(getString(R.string.help), applyClick);
        } else {
            titleBar.getRightText().setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(applyBean.getTopTips())) {
            top_tips.setText(applyBean.getTopTips());
            top_tips.setVisibility(View.VISIBLE);
        } else {
            top_tips.setVisibility(View.GONE);
        }
        //展示充值券
        couponGroup.setupViews(applyBean.getScbs());
        // The hint is converted to half-width characters before it is set.
        String explainDefaultMsg = MiscUtils.toHalfWidth(getString(R.string.sell_customer_info_default_hint));
        setRefundUploadText();
        setRefrundExplainText();
        explainEdit.setHint(explainDefaultMsg);

        // On the first load this creates the photo adapter.
        refreshAdapter();
        if (applyBean.getFlowView() != null && applyBean.getFlowView().size() > 0) {
            csv.addStepView(applyBean.getFlowView());
            csv.setVisibility(View.VISIBLE);
        } else {
            csv.setVisibility(View.GONE);
        }
        String refundMoney = applyBean.getRefundMoney();
        if (!TextUtils.isEmpty(refundMoney)) {
            sgrealprice.setVisibility(View.VISIBLE);
            // Adds the yuan sign to the server value. For example, "12.50" is shown as "¥12.50".
            sgrealprice.setText("¥" + refundMoney);
        } else {
            sgrealprice.setVisibility(View.GONE);
        }
        if (applyBean.getMoneyDetail() != null && applyBean.getMoneyDetail().size() > 0) {
            // Clears old rows first, so running builderView again does not add duplicate amount
            // lines.
            amountLayout.removeAllViews();
            favorableAmountLayout.setVisibility(View.VISIBLE);
            for (AftersalesAmountDetailsBean amountDetailsBean : applyBean.getMoneyDetail()) {
                AfterSalesAmountItemView amountItemView = new AfterSalesAmountItemView(this);
                amountItemView.setData(amountDetailsBean);
                amountLayout.addView(amountItemView);
            }
        } else {
            favorableAmountLayout.setVisibility(View.GONE);
        }
        if (applyBean.getLists() != null && !applyBean.getLists().isEmpty()) {

            // Only the first URL in the list is loaded as the demo image. Tapping it goes to the
            // presenter's gallery.
            String demoImgUrl = applyBean.getLists().get(0);
            GlideImageManager.getInstance().loadImage(this, demoImgUrl, 0, demo_img);
            demo_relative.setVisibility(View.VISIBLE);
            demo_relative.setOnClickListener(applyClick);
        } else {
            demo_relative.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(applyBean.getApplyBtnText())) {
            apply_text.setText(applyBean.getApplyBtnText());
        } else {
            // Fallback submit label used when the bean has no button text.
            apply_text.setText("提交申请");
        }

        //售后说明
        aftersales_explain.setVisibility(View.VISIBLE);
        try {

            Float isGood = Float.valueOf(Float.parseFloat(applyBean.getRefundMoney()));
            if (isGood <= 0) {
                aftersales_explain.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            aftersales_explain.setVisibility(View.GONE);
        }

        //有换货商品时，隐藏售后说明
        try {
            // Exchange goods also hide the explanation section. Any exception in this block is
            // only logged, so the goods and gift sections below still build.
            if (!TextUtils.isEmpty(applyBean.getExchangeGoods())) {
                aftersales_explain.setVisibility(View.GONE);
                //未选择sku时重建兑换视图，否则更新已选sku
                if (TextUtils.isEmpty(sku_zvalue) && TextUtils.isEmpty(sku_fvalue)) {
                    exchangeView.buildView(aftersalesApplyPresenter, applyBean.getShoppingBagGoods(), applyBean.getExchangeGoods());
                } else {
                    exchangeView.updateExchangeSku(sku_zvalue, sku_fvalue);
                }
            } else {
                exchangeView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //满减信息展示
        builderGoodsViews(applyBean.getShoppingBagGoods());
        //赠品换货展示
        builderGiftView(applyBean.getApplyGiftInfoBean());
    }

    @Override
    public void setPresenter(Activity activity) {//保留接口

    }

    @Override
    public ContentLayout2 getContent() {
        // The ContentLayout is returned as the ContentLayout2 the interface asks for.
        return contentLayout;
    }

    @Override
    public Activity getDependType() {
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long viewId) {
        if (aftersalesApplyPresenter.isUpload) {
            ToastUtil.showToast("图片正在上传中，请稍后尝试");
            return;
        }
        long numId = parent.getItemIdAtPosition(position);
        String indexNum = String.valueOf(position);
        if (numId == 0) {
            // A path of "1" or "2" is ignored. For a real file, an ImgItemBean holding only the
            // file name is added and shown before the upload starts, and the upload gets both the
            // full path and the name.
            PhotoSelectManager.getInstance().getPhotoURI(this).subscribe(new Action1<String>() {
                @Override
                public void call(String filePath) {
                    try {
                        if ("1".equals(filePath) || "2".equals(filePath)) {

                        } else {
                            File file = new File(filePath);
                            if (file.exists()) {
                                ImgItemBean bean = new ImgItemBean();
                                bean.setFile_path(file.getName());
                                aftersalesApplyPresenter.imgItemBeans.add(bean);
                                refreshAdapter();
                                aftersalesApplyPresenter.uploadImage(filePath, file.getName());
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
        } else if (numId == 1) {
            // Starts the gallery by class name, passing the index as a string, show_mode "0", and
            // the picture list built from imgItemBeans.
            Controller.startActivityByName("com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity", "index", indexNum, "show_mode", "0", "data",
                    AftersalesApplyPresenter.getPicLists(aftersalesApplyPresenter.imgItemBeans));
        }
    }

    //1、多买立减
    public boolean showShoppingBagGoods(JPShoppingBagGoods shoppingBagGoods) {
        // Returns true only when there is a bag with more than one item. A null bag or a count of
        // 1 hides the view.
        if (shoppingBagGoods != null && shoppingBagGoods.getNum() > 1) {
            return true;
        }
        return false;
    }

    private void builderGoodsViews(JPShoppingBagGoods shoppingBagGoods) {
        if (showShoppingBagGoods(shoppingBagGoods)) {
            goodsView.setVisibility(View.VISIBLE);
            goodsView.builderViews(aftersalesApplyPresenter);
        } else {
            goodsView.setVisibility(View.GONE);
        }
    }

    //2、赠品互换
    private void builderGiftView(ApplyGiftInfoBean giftInfoBean) {
        // The gift view is shown only when the bean exists and has at least one gift.
        if (giftInfoBean != null && giftInfoBean.getGifts() != null && giftInfoBean.getGifts().size() > 0) {
            giftView.setVisibility(View.VISIBLE);
            giftView.builderViews(giftInfoBean);
        } else {
            giftView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to SKU_SELECTOR_REQUEST is handled. The SKU id goes to the
        // presenter, and the values are kept so that a later builderView does not rebuild over
        // them.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SKU_SELECTOR_REQUEST) {
                aftersalesApplyPresenter.skuId = data.getStringExtra("sku_id");
                sku_zvalue = data.getStringExtra("sku_zvalue");
                sku_fvalue = data.getStringExtra("sku_fvalue");
                exchangeView.updateExchangeSku(sku_zvalue, sku_fvalue);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus and removes the text watcher. An IM-started screen (from_im 1)
        // also posts comParam as it is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (explainEdit != null && mTextWatcher != null) {
            explainEdit.removeTextChangedListener(mTextWatcher);
        }
        if (from_im == 1) {
            EventBus.getDefault().post(comParam, "im_aftersales_refund_back");
        }
    }

    @Subscriber(tag = "aftersales_refund_back_close")
    public void ClosePage(String str) {
        this.onBackPressed();
    }

    @Subscriber(tag = "submitSussess")
    public void closeAct(String str) {
        // 当提交申请成功后，关闭此页面
        this.onBackPressed();
    }

    @Override
    public void updateImageAdapter() {
        refreshAdapter();
    }

    @Override
    public void finishAct() {
        this.finish();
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
        PageTrackManager.getInstance().trackPage(true, page_name, boid);

    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, boid);
        StatistFacade.logPageDuration(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, boid);
    }

    @Override
    public void onDelete(int position, ImgItemBean bean) {
        try {
            aftersalesApplyPresenter.imgItemBeans.remove(position);
            adapter.refresh(aftersalesApplyPresenter.imgItemBeans);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // A screen opened from a notification opens the home tab and leaves even if an upload is
        // running. Otherwise leaving waits for confirmation while uploading.
        if (push_noti > 0) {
            UrlUtils.openHomeTab();
            super.onBackPressed();
        } else {
            boolean isUploadFile = aftersalesApplyPresenter.isUpload;
            if (isUploadFile) {
                showUploadExitDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * 上传图片退出提示框
     */
    private void showUploadExitDialog() {
        // "Confirm" dismisses the dialog and finishes the screen. "Cancel" only dismisses it and
        // leaves the screen open.
        AftersalesDialog.Builder builder = new AftersalesDialog.Builder(this);
        builder.setMessage("图片正在上传中，是否退出");
        builder.setLeftButton("确认", new AftersalesDialogInterface.OnClickListener() {
            @Override
            public void onClick(AftersalesDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                finish();
            }
        });
        builder.setRightButton("取消", new AftersalesDialogInterface.OnClickListener() {
            @Override
            public void onClick(AftersalesDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();
    }
}
