/*
 * Shows the result page after a pintuan payment. onCreate reads pay_no and order_no from the
 * launching Intent, then builds a PintuanListPresenter with them and starts it. The presenter
 * calls back through the PaymentResultView methods: showDetail builds the header and footer,
 * showGoods and appendGoods fill the adapter, and showHasMore and showNoMore toggle the load-more
 * view. Clicks from the title, the header buttons, the load-more view and the share icon all go to
 * one onClick. Back exits run through finishPage, and onDestroy cancels the presenter.
 */
package com.pelvolin.ui.pintuan.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.ContentLayout2;
import com.base.http.Controller;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.goodsdetail.view.JPTemaiPinxuanLayout;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.view.drag.PullUpDownLayout;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;
import com.pelvolin.ui.pintuan.adapter.PaymentResultAdapter;
import com.pelvolin.ui.pintuan.bean.PayOrderBean;
import com.pelvolin.ui.pintuan.mvp.PaymentResultContract;
import com.pelvolin.ui.pintuan.mvp.PintuanListPresenter;
import com.pelvolin.ui.pintuan.view.LineItemDecoration;
import com.pelvolin.ui.pintuan.view.PTDetailCountDownView;
import com.pelvolin.ui.pintuan.view.PinTuanPaymentShareView;
import com.pelvolin.ui.pintuan.view.PinTuanProcessView;
import com.pelvolin.ui.pintuan.view.PintuanDetailShareModule;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.ui.share.manager.JPShareManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

public class PinTuanPaymentSuccessDetailsActivity extends SwipeBackActivity implements PaymentResultContract.PaymentResultView {
    private JPBaseTitle titleView;
    private ContentLayout contentLayout;
    private PullUpDownLayout refreshLayout;
    private FooterRecyclerView goodsListView;
    private PaymentResultAdapter listAdapter;
    /**
     * Assigned in onCreate. The reload listener, onClick, finishPage and onDestroy all dereference
     * it, so none of them may run before onCreate finishes.
     */
    private PaymentResultContract.Presenter presenter;
    /**
     * Created in showDetail and null until then, which is why showNoMore and showHasMore check it
     * before use.
     */
    private View moreView;
    /**
     * Created lazily by showShareIcon; null means no share button has been added to the title bar
     * yet.
     */
    private ImageView shareIcon;


    @Override
    public void setPresenter(PaymentResultContract.Presenter presenter) {
        // Forwards to attachPresenter; the presenter this page actually calls is the field
        // assigned in onCreate.
        attachPresenter(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pintuan_payment_success_details);
        // initViews runs before the presenter is created and started, so the title, list and
        // adapter exist by the time the presenter calls back into showDetail or showGoods.
        initViews();
        // getStringExtra returns null for a missing extra, so the presenter may receive null
        // numbers if the launcher left either one out.
        presenter = new PintuanListPresenter(this, getIntent().getStringExtra("pay_no"), getIntent().getStringExtra("order_no"));
        presenter.start();
    }

    /**
     * Does nothing when show is false or an icon already exists; otherwise adds a 44dp square icon
     * to the title with this activity as its click listener, and onClick maps its id to
     * presenter.share.
     */
    private void showShareIcon(boolean show) {
        if (shareIcon == null) {
            if (show) {
                shareIcon = new ImageView(mContext);
                titleView.addCustomView(shareIcon, this);
                // The params object assigned by addCustomView is edited in place to set the size.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shareIcon.getLayoutParams();
                params.width = MiscUtils.dpToPx(44f);
                params.height = MiscUtils.dpToPx(44f);
                shareIcon.setImageResource(R.drawable.top_share_blackbtn);
                shareIcon.setId(R.id.pintuan_share_icon);
            }
        }
    }

    @Override
    public void showShare(JPShareViewBean bean) {
        JPShareManager.startShareActivity(bean, 3, null, null);


    }


    @Override
    public void onBackPressed() {
        // Routes the system back key through finishPage, so it takes the same path as the title
        // back button.
        finishPage();
    }

    private void initViews() {
        titleView = (JPBaseTitle) findViewById(R.id.title);
        // Shows loading text until showDetail replaces it with detail.title.
        titleView.showCenterText(R.string.loading_data);
        titleView.setBackBtnClick(this);
        contentLayout = (ContentLayout) findViewById(R.id.contentlayout);
        refreshLayout = (PullUpDownLayout) findViewById(R.id.pintuan_goods_refresh);
        goodsListView = (FooterRecyclerView) findViewById(R.id.pintuan_goods_listview);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // Retries through presenter.refresh; the presenter is assigned only after
                // initViews returns, so this listener relies on reload happening later.
                presenter.refresh();
            }
        });
        refreshLayout.setRefreshable(false);
        goodsListView.addItemDecoration(new LineItemDecoration(this));
        // Starts with no list; showGoods later supplies the items.
        listAdapter = new PaymentResultAdapter(this, null);
        listAdapter.setPresenter(this);
        goodsListView.setAdapter(listAdapter);
        // With swipe-back off, this page handles only the back key and the title button as exits,
        // and both go through finishPage.
        setSwipeBackEnable(false);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One dispatcher for every view whose click listener is this activity: load more, title
        // back, the two header buttons, and the share icon.
        switch (v.getId()) {
            case R.id.clickLoadMoreView:
                presenter.loadMore();
                break;
            case R.id.jp_title_back:
                finishPage();
                break;
            case R.id.firstBtn:
            case R.id.secondBtn:
                // The tag is the MoreButton stored by createSuccessHeader or createFailedHeader.
                // Analytics are logged whenever a tag is present, but navigation happens only for
                // a non-empty btnUrl. A button without a tag does nothing.
                PayOrderBean.MoreButton mb = (PayOrderBean.MoreButton) v.getTag();
                if (mb != null) {
                    //统计埋点
                    StatistFacade.logEventWithLabel(mb.biActivityName, mb.biParams);
                    if (!TextUtils.isEmpty(mb.btnUrl)) {
                        Controller.start(mb.btnUrl);
                    }
                }
                break;
            case R.id.pintuan_share_icon:
                presenter.share();
                break;
        }
    }

    private void finishPage() {
        // handleJump runs while the activity is still alive, before it is closed.
        presenter.handleJump();
        // Calls the superclass directly, because calling this class's onBackPressed would re-enter
        // finishPage.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's work after the page is destroyed.
        presenter.cancel();
    }

    public void attachPresenter(PaymentResultContract.Presenter presenter) {

    }

    @Override
    public ContentLayout2 getContent() {
        // Gives the presenter the container whose reload listener was set in initViews.
        return contentLayout;
    }

    @Override
    public void showDetail(PayOrderBean detail) {
        // Each call builds a new header and footer and hands both to the adapter.
        titleView.showCenterText(detail.title);

        LinearLayout headerLayout = new LinearLayout(this);
        headerLayout.setOrientation(LinearLayout.VERTICAL);

        // A status of exactly 1 selects the success header. Any other value, such as 0 or 2,
        // selects the failed layout.
        if (detail.status == 1) {

            showShareIcon(false);

            View resultHeader = createSuccessHeader(detail);
            headerLayout.addView(resultHeader);
        } else {
            showShareIcon(false);
            View resultHeader = createFailedHeader(detail);
            headerLayout.addView(resultHeader);
        }


        // The group count row is added below the result header only when tuanTitle is non-empty.
        if (!TextUtils.isEmpty(detail.tuanTitle)) {
            View counView = View.inflate(this, R.layout.pintuan_payment_pintuan_count_layout, null);
            TextView tv = (TextView) counView.findViewById(R.id.pintuanCountTv);
            tv.setText(detail.tuanTitle);
            headerLayout.addView(counView);
        }

        // The header stack is added in order: result header, then the optional count row.
        listAdapter.addHeaderView(headerLayout);


        LinearLayout footerLayout = new LinearLayout(this);
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        moreView = View.inflate(this, R.layout.pintuan_payment_success_more_view, null);
        moreView.setOnClickListener(this);
        footerLayout.addView(moreView);
        // The load-more view starts hidden. It becomes visible after showHasMore and is hidden
        // again after showNoMore.
        moreView.setVisibility(View.GONE);

        // The process section, wrapped in a divider above and below, appears only when flowIntro
        // is non-null. servicePromise is read only inside this branch, so without flowIntro it is
        // not shown.
        if (detail.flowIntro != null) {
            footerLayout.addView(createDivider());
            PinTuanProcessView processView = new PinTuanProcessView(mContext);
            processView.setData(detail.flowIntro);
            footerLayout.addView(processView);
            // 承诺服务

            if (detail.servicePromise != null) {
                JPTemaiPinxuanLayout pinxualayout = new JPTemaiPinxuanLayout(mContext);
                pinxualayout.setData(detail.servicePromise.getShow_content());
                pinxualayout.setLineVisi(View.VISIBLE);
                pinxualayout.setDivVisibility(View.VISIBLE);
                pinxualayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                footerLayout.addView(pinxualayout);
            }


            footerLayout.addView(createDivider());
        }


        // The footer holds the hidden load-more view first, then the optional process and promise
        // sections.
        listAdapter.addFooterView(footerLayout);

    }

    /**
     * 统计
     */

    @Override
    protected void onPageStart() {
        // Reports the start of the page_pintuan_success page.
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, "page_pintuan_success", "");

    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, "page_pintuan_success", "");
        // starttime and endtime are inherited fields, logged before the final call with false
        // marks the end of the page.
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, "page_pintuan_success", "");
    }


    /**
     * Button row rules: a null or empty moreBtns hides the row. With one button, only firstBtn is
     * filled and the separator is hidden. With two, both are filled. With three or more, only the
     * first is filled and the separator is hidden, because the second button is set only when size
     * is exactly 2.
     */
    private View createSuccessHeader(PayOrderBean detail) {
        View resultHeader = View.inflate(this, R.layout.pintuan_payment_success_header_layout, null);
        TextView statusTextView = (TextView) resultHeader.findViewById(R.id.status_tv);
        TextView contentTextView = (TextView) resultHeader.findViewById(R.id.contentTv);
        PTDetailCountDownView ptDetailCountDownView = (PTDetailCountDownView) resultHeader.findViewById(R.id.pintuan_countdown);
        // TextView 的數據賦值
        View moreBtnLayout = resultHeader.findViewById(R.id.moreBtnLayout);
        if (detail.moreBtns != null && detail.moreBtns.size() > 0) {
            TextView firstBtn = (TextView) moreBtnLayout.findViewById(R.id.firstBtn);
            PayOrderBean.MoreButton more0 = detail.moreBtns.get(0);
            firstBtn.setText(more0.btnTxt);
            firstBtn.setTag(more0);
            firstBtn.setOnClickListener(this);
            if (detail.moreBtns.size() == 2) {
                PayOrderBean.MoreButton more1 = detail.moreBtns.get(1);
                TextView secondBtn = (TextView) moreBtnLayout.findViewById(R.id.secondBtn);
                secondBtn.setOnClickListener(this);
                secondBtn.setText(more1.btnTxt);
                secondBtn.setTag(more1);
            } else {
                moreBtnLayout.findViewById(R.id.moreBtnLine).setVisibility(View.GONE);
            }
        } else {
            moreBtnLayout.setVisibility(View.GONE);
        }


        //分享参数设置

        PintuanDetailShareModule pintuanDetailShareModule = (PintuanDetailShareModule) resultHeader.findViewById(R.id.pintuan_share);
        //QQ分享
        pintuanDetailShareModule.setShareViewTitle(detail.shareTitle);
        pintuanDetailShareModule.setQQshareListener(qqShareListener);
        // The share module gets this activity, the share data and the same QQ listener used by the
        // popup dialog.
        pintuanDetailShareModule.setShareData(this, detail.shareInfo, detail.shareIcon, detail.shareActConner);

        // statusText and content are rendered as HTML markup, not plain text.
        statusTextView.setText(Html.fromHtml(detail.statusText));
        contentTextView.setText(Html.fromHtml(detail.content));

        // The countdown is set and started only for a positive expireTime; zero or a negative
        // value leaves the timer idle.
        if (detail.expireTime > 0) {
            ptDetailCountDownView.setAptitudeCountDown(false);
            ptDetailCountDownView.setCountDownNum(detail.expireTime);
            ptDetailCountDownView.startTimer();
        }

        return resultHeader;
    }


    /**
     * The failed layout shows its button row only when moreBtns holds exactly one entry. Null,
     * zero, or two or more entries hide the row. There is no countdown or share module here.
     */
    private View createFailedHeader(PayOrderBean detail) {
        View resultHeader = View.inflate(this, R.layout.pintuan_payment_success_header_layout_faild, null);
        TextView statusTextView = (TextView) resultHeader.findViewById(R.id.status_tv);
        TextView contentTextView = (TextView) resultHeader.findViewById(R.id.contentTv);
        // TextView 的數據賦值
        View moreBtnLayout = resultHeader.findViewById(R.id.moreBtnLayout);

        if (detail.moreBtns != null && detail.moreBtns.size() == 1) {
            TextView firstBtn = (TextView) moreBtnLayout.findViewById(R.id.firstBtn);
            PayOrderBean.MoreButton more0 = detail.moreBtns.get(0);
            firstBtn.setText(more0.btnTxt);
            firstBtn.setTag(more0);
            firstBtn.setOnClickListener(this);
        } else {
            moreBtnLayout.setVisibility(View.GONE);
        }

        statusTextView.setText(Html.fromHtml(detail.statusText));
        contentTextView.setText(Html.fromHtml(detail.content));

        return resultHeader;
    }

    private View createDivider() {
        View divider = new View(this);
        divider.setBackgroundColor(this.getResources().getColor(R.color.common_bgcolor));
        // Builds a full-width band 10dp high in common_bgcolor, used above and below the process
        // section.
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, GoodsListUtils.dpToPx(10f)));

        return divider;
    }

    @Override
    public void showGoods(List<PayOrderBean.TuanItem> items) {
        // Replaces the adapter's list with the first page of items.
        listAdapter.setList(items);

    }

    @Override
    public void appendGoods(List<PayOrderBean.TuanItem> items) {
        // Adds a later page, such as one fetched after presenter.loadMore, to the existing list.
        listAdapter.addMore(items);
    }

    @Override
    public void showNoMore() {
        // The presenter may call this before showDetail has created moreView, hence the null
        // check.
        if (moreView != null) {
            moreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHasMore() {
        if (moreView != null) {
            moreView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 分享弹窗
     * @param bean
     */
    @Override
    public void showDetailOnce(PayOrderBean bean) {
        // Shows the share popup. Any exception while building or showing the dialog is printed and
        // swallowed, so a failure here leaves the page running.
        try {
            final Dialog dialog = new Dialog(this, R.style.QRCodeDialog);
            PinTuanPaymentShareView shareView = new PinTuanPaymentShareView(this, bean);
            shareView.setClickCallback(new PinTuanPaymentShareView.ShareCloseCallback() {
                @Override
                public void onClose() {
                    // Close callback from the share view; dismisses the dialog it lives in.
                    dialog.dismiss();

                }
            });
            // 分享回调
            shareView.setQQshareListener(qqShareListener);
            dialog.setContentView(shareView);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // The window attributes are read after show(); the dialog is resized to the screen's
            // short edge by long edge in pixels.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = GoodsListUtils.getShortEdgePx();
            params.height = GoodsListUtils.getLongEdgePx();
            dialog.getWindow().setAttributes(params);
        } catch (Exception e) {


            e.printStackTrace();
        }


    }


    // QQ分享回调监听事件
    private IUiListener qqShareListener = new IUiListener() {
        // onComplete, onError and onCancel each only show a short toast. This listener is shared
        // by the header share module and the popup share view.
        @Override
        public void onComplete(Object rObj) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtil.showShortToast("取消分享");
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 10103 are passed to Tencent.onActivityResultData, which
        // delivers them to qqShareListener.
        if (qqShareListener != null && requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }


}
