/*
 * Shows the members of a group purchase and a row linking to the goods. setData picks one of two
 * layouts from the group's max size. Groups of up to 10 slots are drawn as an avatar grid split
 * across two row containers, with default images for empty slots. Larger groups list joined
 * members as text rows, folded to the first ten behind a toggle. onClick handles that toggle and
 * the goods row; it rebuilds the list from memberList and flips expanded, so setData must run
 * before any click.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.RoundAngleImageView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.pintuan.bean.GroupDetailBean;

import java.util.List;

/**
 * 拼团成员View
 */

public class PintuanMemberView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout container2;
    private LinearLayout container1;
    private LinearLayout container;
    /**
     * Joins from the last setData call; the toggle rebuilds rows from it.
     */
    private List<GroupDetailBean.JoinUser> memberList;
    private TextView spreadListView;
    /**
     * False until the first toggle; true means every member row is shown.
     */
    private boolean expanded;
    private LinearLayout mutiDataLayout;
    private GroupDetailBean.ShareInfo groupInfo;
    private RelativeLayout contentContainer;
    private RelativeLayout spreadLayout;
    private RelativeLayout goodsDetailLayout;
    private TextView goodTitleView;
    private TextView joinTuanView;
    private TextView addTimeView;
    private Context context;
    private GroupDetailBean groupBean;

    public PintuanMemberView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PintuanMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent and then added, so the added view gets default layout params.
        View view = View.inflate(getContext(), R.layout.layout_pintuan_member, null);
        addView(view);
        container1 = (LinearLayout) findViewById(R.id.container_1);
        container2 = (LinearLayout) findViewById(R.id.container_2);
        mutiDataLayout = (LinearLayout) findViewById(R.id.muti_data);
        container = (LinearLayout) findViewById(R.id.container);
        spreadListView = (TextView) findViewById(R.id.spread_list);
        goodsDetailLayout = (RelativeLayout) findViewById(R.id.goods_detail);
        goodsDetailLayout.setBackgroundResource(R.drawable.common_white_btn);
        goodTitleView = (TextView) findViewById(R.id.good_title);
        joinTuanView = (TextView) findViewById(R.id.join_tuan);
        addTimeView = (TextView) findViewById(R.id.add_time);
        spreadLayout = (RelativeLayout) findViewById(R.id.rl_spread);
        contentContainer = (RelativeLayout) findViewById(R.id.content_container);
        goodsDetailLayout.setOnClickListener(this);
    }

    public void setData(GroupDetailBean data) {
        groupBean = data;
        groupInfo = data.getItem();
        // Every avatar cell is 55×50dp, and one params instance is reused for all cells.
        int w = MiscUtils.dpToPx(55.0F);
        int h = MiscUtils.dpToPx(50.0F);
        // A shareStatus of 0 removes the first row's top margin.
        if (groupInfo.getShareStatus() == 0) {
            ((RelativeLayout.LayoutParams) container1.getLayoutParams()).topMargin = 0;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        // A max of 10 or less picks the grid. For example, max 6 with 2 joins shows avatars in
        // slots 0 and 1 and default images in slots 2 to 5; slots 0 to 4 go in container1 and slot
        // 5 goes in container2.
        if (groupInfo.getMax() <= 10) {
            for (int i = 0; i < groupInfo.getMax(); i++) {
                View item = View.inflate(context, R.layout.layout_pintuan_member_avatar, null);
                RoundAngleImageView avatarView = (RoundAngleImageView) item.findViewById(R.id.member_avatar);
                TextView pinLeader = (TextView) item.findViewById(R.id.pin_leader);
                memberList = data.getJoins();

                //设置各头像正常显示
                if (i < memberList.size()) {
                    LogUtils.logVerbose("PintuanMemberView", memberList.get(i).getAvatar());
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
                    params1.width = GoodsListUtils.dpToPx(40.0F);
                    params1.height = GoodsListUtils.dpToPx(40.0F);
                    GlideImageManager.getInstance().loadImage(context, memberList.get(i).getAvatar(), 0, avatarView);
                } else {
                    avatarView.setImageResource(R.drawable.pintuan_member_default);
                }

                // Slot 0 always carries the leader label, whether or not a member fills it.
                if (i == 0) {
                    pinLeader.setVisibility(VISIBLE);
                }
                if (i < 5) {
                    container1.addView(item, params);
                } else {
                    container2.addView(item, params);
                }
            }
        } else {
            mutiDataLayout.setVisibility(VISIBLE);
            memberList = data.getJoins();

            // With no joins the list stays empty and the toggle gets no click listener.
            if (!MiscUtils.isEmpty(memberList)) {
                List<GroupDetailBean.JoinUser> items;
                // Up to 10 joins are all listed, the toggle is hidden and 5dp of bottom padding is
                // added. With 25 joins, rows 0 to 9 show and the label reads "共" + max + "人
                // 全部展开"; the number comes from max, not from the join count.
                if (memberList.size() <= 10) {
                    items = memberList;
                    spreadLayout.setVisibility(GONE);
                    contentContainer.setPadding(0, 0, 0, GoodsListUtils.dpToPx(5.0F));
                } else {
                    spreadLayout.setVisibility(VISIBLE);
                    items = memberList.subList(0, 10);
                    spreadListView.setText("共" + groupInfo.getMax() + "人  全部展开");
                    spreadListView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_list_more_arrow_down, 0);
                }

                for (int i = 0; i < items.size(); i++) {
                    if (i == 0) {
                        container.addView(createMemberItem(items.get(i), true));
                    } else {
                        container.addView(createMemberItem(items.get(i), false));
                    }
                }
                spreadLayout.setOnClickListener(this);
            }
        }

        // The goods row is hidden when either proportion or tuanStatus is 3.
        if (groupInfo.getProportion() == 3 || groupInfo.getTuanStatus() == 3) {
            goodsDetailLayout.setVisibility(GONE);
        } else {
            goodsDetailLayout.setVisibility(VISIBLE);
            // An isOpening of 1 sets padding of 14dp on each side and 16dp at the bottom.
            if (groupInfo.getIsOpening() == 1) {
                goodsDetailLayout.setPadding(GoodsListUtils.dpToPx(14.0F), 0, GoodsListUtils.dpToPx(14.0F), GoodsListUtils.dpToPx(16.0F));
            }
            if (data.getGoods() != null) {
                goodTitleView.setText(data.getGoods().getTitle());
                addTimeView.setText(data.getGoods().getJoinTime());
                joinTuanView.setText(data.getGoods().getJoinTitle());
            }
        }
    }

    /**
     * Leader rows hide the divider, show the leader mark and read "开团"; all other rows read "参团".
     */
    private View createMemberItem(GroupDetailBean.JoinUser memberBean, boolean isLeader) {
        View memberView = View.inflate(context, R.layout.member_item, null);
        View line = memberView.findViewById(R.id.line);
        TextView username = (TextView) memberView.findViewById(R.id.username);
        TextView leaderMark = (TextView) memberView.findViewById(R.id.leader_mark);
        TextView statusView = (TextView) memberView.findViewById(R.id.tv_status);
        TextView timeView = (TextView) memberView.findViewById(R.id.time);
        statusView.setText("参团");
        username.setText(memberBean.getUsername());
        timeView.setText(memberBean.getAddTime());
        if (isLeader) {
            line.setVisibility(GONE);
            leaderMark.setVisibility(VISIBLE);
            statusView.setText("开团");
        }
        return memberView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_detail:
                //购物详情
                if (groupBean.getGoods() != null && !TextUtils.isEmpty(groupBean.getGoods().getJumpUrl())) {
                    Controller.jumpByUrl(groupBean.getGoods().getJumpUrl());
                }
                break;
            case R.id.rl_spread:
                // The rows are rebuilt from scratch on each toggle. Collapsing takes the first 10
                // again, which is in range because the toggle is shown only when there are more
                // than 10 joins.
                List<GroupDetailBean.JoinUser> adds;
                container.removeAllViews();
                if (!expanded) {
                    StatistFacade.logEventWithLabel("click_pintuan_pic_close", "");
                    expanded = true;
                    adds = memberList;
                    spreadListView.setText("收起");
                    spreadListView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_list_more_arrow_up, 0);
                } else {
                    StatistFacade.logEventWithLabel("click_pintuan_pic_open", "");
                    expanded = false;
                    adds = memberList.subList(0, 10);
                    spreadListView.setText("共" + groupInfo.getMax() + "人  全部展开");
                    spreadListView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_list_more_arrow_down, 0);
                }

                // The first row of each rebuild is marked as the leader.
                for (int i = 0; i < adds.size(); i++) {
                    if (i == 0) {
                        container.addView(createMemberItem(adds.get(i), true));
                    } else {
                        container.addView(createMemberItem(adds.get(i), false));
                    }
                }
                break;
            default:
                break;
        }
    }
}
