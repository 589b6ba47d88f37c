/*
 * Shows a group-buy's status: a title with a success or failure icon, a countdown, tips, an
 * optional jump link, and then either a newcomer mark or action buttons. bindData reads a
 * GroupDetailBean and caches the button fields that onClick uses later. addMemberView and
 * addShareModule then insert more views into the status column; addMemberView does nothing before
 * bindData. Depending on the button, a tap opens the SKU selector from the presenter set by
 * setPresenter, posts an invite event on EventBus, logs a statistics event and jumps to a URL, or
 * follows the more-button or jump-title link.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.ib.statist.StatistFacade;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.pintuan.bean.GroupDetailBean;
import com.pelvolin.ui.pintuan.mvp.PinTuanContract2;
import com.pelvolin.ui.sku.view.SkuSelectorView;

import org.simple.eventbus.EventBus;

public class PintuanStatusView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    /**
     * Must be set before any join tap with action type 1, because onClick asks it for the SKU
     * selector view.
     */
    private PinTuanContract2.View2 presenter;

    private int actionType; // 操作类型: 1 选规格参团、2 跳转、3 邀友拼单
    /**
     * Filled by bindData only in the button branch; they stay null otherwise.
     */
    private String biActivityName, biParams, jumpUrl, skuId, source;
    private int joinType;
    private GroupDetailBean statusBean;
    private GroupDetailBean.ShareInfo statusInfo;
    private GroupDetailBean.ButtonInfo actionBean;

    private TextView statusView, tipsView, subTextView;
    private IconTextView titleIcon;
    private LinearLayout statusContent, timerContainer, contentContainer;
    private PTDetailCountDownView countDownView;
    private PinTuanOldNewView oldNewView;
    private View joinButton; // 按钮

    public PintuanStatusView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PintuanStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setPresenter(PinTuanContract2.View2 presenter) {
        this.presenter = presenter;
    }

    private void initView() {
        // Inflates with this view as the parent, so the layout is attached directly under it.
        LayoutInflater.from(context).inflate(R.layout.layout_pintuan_status, this);
        statusContent = (LinearLayout) findViewById(R.id.status_content);
        contentContainer = (LinearLayout) findViewById(R.id.container);

        statusView = (TextView) findViewById(R.id.pintuan_status);
        titleIcon = (IconTextView) findViewById(R.id.pintuan_title_icon);
        countDownView = (PTDetailCountDownView) findViewById(R.id.pintuan_countdown);
        tipsView = (TextView) findViewById(R.id.pintuan_tips);
        subTextView = (TextView) findViewById(R.id.sub_text);
        timerContainer = (LinearLayout) findViewById(R.id.timer_container);
        joinButton = findViewById(R.id.join_button);
    }

    public void bindData(GroupDetailBean data, String itemId) {
        statusBean = data;
        // Kept so that addMemberView and the sub_text tap can later read its times value and jump
        // URL.
        statusInfo = statusBean.getItem();

        // 拼单状态
        if (!TextUtils.isEmpty(statusInfo.getTitle())) {
            statusView.setText(Html.fromHtml(statusInfo.getTitle()));
            // Icon status 1 shows the success drawable and 2 the failure one, each with 6 dp
            // padding. Other values leave any earlier drawable in place.
            if (statusInfo.getIconStatus() == 1) {
                statusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pintuan_success_left, 0, 0, 0);
                statusView.setCompoundDrawablePadding(GoodsListUtils.dpToPx(6.0F));
            } else if (statusInfo.getIconStatus() == 2) {
                statusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pintuan_fail_left, 0, 0, 0);
                statusView.setCompoundDrawablePadding(GoodsListUtils.dpToPx(6.0F));
            }
        }
        // 状态图标
        titleIcon.setData(statusInfo.getTitleIcon());
        // 倒计时
        try {
            // Times is a numeric string. An empty value, zero or a negative number hides the
            // timer. A non-numeric string throws inside the try before any visibility change, so
            // the container keeps its current state.
            if (!TextUtils.isEmpty(statusInfo.getTimes())){
                long time = Long.valueOf(statusInfo.getTimes());
                if (time > 0) {
                    timerContainer.setVisibility(View.VISIBLE);
                    // Seeds the countdown view with the parsed number and starts it.
                    countDownView.setCountDownNum(time);
                    countDownView.startTimer();
                } else {
                    timerContainer.setVisibility(View.GONE);
                }
            } else {
                timerContainer.setVisibility(View.GONE);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // 拼单提示
        if (TextUtils.isEmpty(statusInfo.getDesc())) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
            // Both tips and title go through Html.fromHtml, so any markup in them is rendered.
            tipsView.setText(Html.fromHtml(statusInfo.getDesc()));
        }

        // The link is shown only when a jump title exists. Its target is read from statusInfo at
        // tap time.
        if (!TextUtils.isEmpty(statusInfo.getJumpTitle())){
            subTextView.setVisibility(View.VISIBLE);
            subTextView.setText(statusInfo.getJumpTitle());
            subTextView.setOnClickListener(this);
        }

        // Opening groups (isOpening 1) whose proportion is not 3 show the newcomer mark instead of
        // buttons. Every other case binds the action buttons and caches their fields for onClick.
        if (statusBean.getItem().getProportion() != 3 && statusBean.getItem().getIsOpening() == 1) {
            // 新人图标位置
            GroupDetailBean.GoodsInfo goodsInfo = statusBean.getGoods();
            if (goodsInfo != null && goodsInfo.getTabNewerMark() != null) {
                // Each time this branch runs, a fresh mark view is appended after whatever the
                // container already holds.
                oldNewView = new PinTuanOldNewView(context);
                oldNewView.setData(goodsInfo.getTabNewerMark());
                contentContainer.addView(oldNewView);
            }
        } else {
            // 操作按钮
            actionBean = statusBean.getButton();
            source = itemId;
            // The status decides what a tap does: 1 opens the SKU selector, 2 jumps to jumpUrl,
            // and 3 posts the invite event.
            actionType = actionBean.getStatus();
            jumpUrl = actionBean.getJumpUrl();
            joinType = actionBean.getItemIdStatus();
            biParams = actionBean.getBiParams();
            // The goods id becomes the SKU id passed to the selector, together with the item id as
            // source.
            skuId = statusBean.getGoods().getGoodsId();
            biActivityName = actionBean.getBiActivityName();

            bindActionButtons(data.getButton());
        }
    }

    private void bindActionButtons(GroupDetailBean.ButtonInfo data) {
        // With more-button info, two buttons appear: a recommend link and a join button showing
        // the main title. Without it, a single user-action button shows the title.
        if (data.getMoreBtnInfo() != null) {
            joinButton.findViewById(R.id.user_action).setVisibility(View.GONE);
            joinButton.findViewById(R.id.ll_more).setVisibility(View.VISIBLE);
            TextView recommendView = (TextView) joinButton.findViewById(R.id.recommand);
            recommendView.setText(data.getMoreBtnInfo().getBtnTxt());
            // The tag lets onClick read the link data directly from the tapped view.
            recommendView.setTag(data.getMoreBtnInfo());
            recommendView.setOnClickListener(this);
            // 参团按钮
            TextView joinView = (TextView) joinButton.findViewById(R.id.join);
            joinView.setText(data.getTitle());
            joinView.setOnClickListener(this);
        } else {
            joinButton.findViewById(R.id.user_action).setVisibility(View.VISIBLE);
            joinButton.findViewById(R.id.ll_more).setVisibility(View.GONE);

            TextView userActionView = (TextView) joinButton.findViewById(R.id.user_action);
            userActionView.setText(data.getTitle());
            userActionView.setOnClickListener(this);
        }
    }

    public void addShareModule(PintuanDetailShareModule shareModule){
        // Appends the share module at the end of the status column.
        statusContent.addView(shareModule, statusContent.getChildCount());
    }

    /**
     * 添加团员的拼单信息
     */
    public void addMemberView(){
        if (statusBean != null){
            int minViewId = 0;
            // 找出该加在哪个视图后面
            long times = 0;
            try {
                if (!TextUtils.isEmpty(statusInfo.getTimes())) {
                    times = Long.valueOf(statusInfo.getTimes());
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // With a running timer, the member view goes right after the timer container;
            // otherwise it goes right before the join button. A non-numeric times string counts as
            // 0.
            if (times > 0) {
                minViewId = R.id.timer_container;
            } else {
                minViewId = R.id.join_button;
            }

            int minPosition = 0;
            // Scans every child. If the anchor id appears more than once, the last match wins; if
            // it is absent, the member view goes to position 0. For example, with the timer at
            // index 2, the member view lands at index 3.
            for (int i = 0; i < statusContent.getChildCount(); i++){
                int id = statusContent.getChildAt(i).getId();
                if (id == minViewId) {
                    if (id == R.id.timer_container) {
                        minPosition = i + 1;
                    } else {
                        minPosition = i;
                    }
                    LogUtils.logVerbose("PintuanStatusView", "view_id_position:" + i);
                }
            }

            PintuanMemberView memberView = new PintuanMemberView(context);
            memberView.setData(statusBean);
            // Inserting at minPosition shifts the anchor and the views after it down by one.
            statusContent.addView(memberView, minPosition);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) memberView.getLayoutParams();
            // Sets a 14 dp top margin on the params that addView attached for the column.
            layoutParams.topMargin = GoodsListUtils.dpToPx(14.0F);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the join button and the single user-action button use the cached action type.
            case R.id.join:
            case R.id.user_action:
                switch (actionType) {
                    case 3:// 邀友拼单
                        StatistFacade.logEventWithLabel(biActivityName, biParams);
                        // Posts an empty string under the pintuan_invite_friend tag, and
                        // subscribers to that tag handle the invite.
                        EventBus.getDefault().post("", "pintuan_invite_friend");
                        break;
                    case 1://参团
                        SkuSelectorView skuSelectorView = presenter.getSkuView();
                        skuSelectorView.setGoodsInfo(skuId, source);
                        skuSelectorView.setUseBuyInfo(false);
                        // Configures the selector with the goods id and source, then loads from
                        // the button's SKU request URL.
                        skuSelectorView.loadSkuData(true, actionBean.getSkuRequestUrl());
                        break;

                    case 2:
                        StatistFacade.logEventWithLabel(biActivityName, biParams);
                        Controller.jumpToUrl(jumpUrl);
                        break;
                    default:
                        break;
                }
                break;

            case R.id.recommand:
                // Reads the tag set in bindActionButtons. A missing tag or URL makes the tap do
                // nothing.
                GroupDetailBean.ButtonInfo.MoreButtonInfo btnInfo = (GroupDetailBean.ButtonInfo.MoreButtonInfo) view.getTag();
                if (btnInfo != null && !TextUtils.isEmpty(btnInfo.getBtnUrl())){
                    StatistFacade.logEventWithLabel(btnInfo.getBiActivityName(), btnInfo.getExtandParams());
                    Controller.jumpToUrl(btnInfo.getBtnUrl());
                }
                break;

            case R.id.sub_text:
                if (!TextUtils.isEmpty(statusInfo.getJumpUrl())) {
                    Controller.jumpToUrl(statusInfo.getJumpUrl());
                }
                break;

            default:
                break;
        }
    }
}
