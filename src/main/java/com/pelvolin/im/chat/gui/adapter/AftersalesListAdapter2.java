/*
 * Lists after-sales records as rows showing apply time, refund status, one goods line and the
 * total, and in list mode adds up to two action buttons built from each record's operations. A row
 * click opens the detail screen in mode 0, or hands the record to the hosting activity in modes 1
 * and 2. A button click runs the matching operation. Each clickable view carries its record in a
 * keyed tag, and each button also carries its operation in its plain tag; onClick reads both back.
 */
package com.pelvolin.im.chat.gui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.http.ActivityRouteTable;
import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.im.ChatResources;
import com.pelvolin.im.chat.bean.IMAftersalesBean;
import com.pelvolin.im.chat.bean.IMAftersalesOprateBean;
import com.pelvolin.im.chat.gui.AftersalesListActivity;
import com.pelvolin.im.chat.view.IMOrderListGoodsItemView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * One instance is the click listener for the row body and both buttons of every row.
 */
public class AftersalesListAdapter2 extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<IMAftersalesBean> items;
    /**
     * 是售后列表页面，还是选择页面 0 售后列表页面 1、2 选择页面
     */
    private int listType;

    /**
     * The list is kept by reference, not copied; addItems appends into this same list.
     */
    public AftersalesListAdapter2(Context context, List<IMAftersalesBean> items, int listType) {
        this.items = items;
        this.context = context;
        this.listType = listType;
    }

    /**
     * Replaces the backing list without notifying the view; call notifyDataSetChanged afterwards
     * to redraw.
     */
    public void setItems(List<IMAftersalesBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AftersalesViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, ChatResources.layout.im_aftersales_list_item, null);
            holder = new AftersalesViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AftersalesViewHolder) convertView.getTag();
        }

        // This local named items is the record for this row and shadows the list field for the
        // rest of the method.
        IMAftersalesBean items = this.items.get(position);

        holder.orderTime.setText(items.getApplyTime());
        holder.status.setText(items.getRefundStatus());

        holder.goodsItem.goodsName.setText(items.getTitle());
        // Unlike the goods adapter, the f value comes first, the parts are joined with two spaces,
        // and empty parts are skipped.
        holder.goodsItem.goodsParams.setText(joinNonEmpty(items.getAv_fvalue(), items.getAv_zvalue()));
        holder.goodsItem.goodsPrice.setText("¥" + items.getCprice());
        holder.goodsItem.goodsNum.setText("×" + items.getNum());
        GlideImageManager.getInstance().loadImage(convertView.getContext(), items.getImages(), 0, holder.goodsItem.goodsIcon);

        holder.total.setText("¥" + items.getReal_price());

        // The record is stored under a key so onClick can recover it from the tapped view;
        // rebinding overwrites the tag of a recycled row.
        holder.mainLayout.setTag(ChatResources.id.im_aftersales_btn_tag, items);
        holder.mainLayout.setOnClickListener(this);
        // Source type 3 shows the global flag; any other value hides it, which also clears a flag
        // left from a recycled row.
        if (items.getSourceType() == 3) {
            holder.goodsItem.getGlobalFlagView().setVisibility(View.VISIBLE);
        } else {
            holder.goodsItem.getGlobalFlagView().setVisibility(View.GONE);
        }

        // Buttons are bound only in list mode; selection modes hide both, and any other listType
        // leaves their visibility as the recycled row had it.
        if (listType == 0) {
            bindButtons(holder, items);
        } else if (listType == 1 || listType == 2) {
            holder.leftButton.setVisibility(View.GONE);
            holder.rightButton.setVisibility(View.GONE);
        }

        // The spacer above a row shows for every row except the first.
        holder.topView.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Lays out the filtered operations: with one, it goes on the right button; with two or more,
     * the first goes left, the second right, and the rest are ignored. For example, operations
     * [moneyTrace, h5Jump] put moneyTrace on the left and h5Jump on the right. Both buttons are
     * hidden first so a recycled row never keeps buttons from an earlier record.
     */
    public void bindButtons(AftersalesViewHolder holder, IMAftersalesBean items) {
        holder.leftButton.setVisibility(View.GONE);
        holder.rightButton.setVisibility(View.GONE);
        List<IMAftersalesOprateBean> oprates = filterOperations(items.getOprates());

        if (oprates == null || oprates.isEmpty()) {
            return;
        }

        int oprateCount = oprates.size();
        for (int i = 0; i < oprates.size(); i++) {
            IMAftersalesOprateBean ob = oprates.get(i);
            if (i == 0) {
                if (oprateCount > 1) {
                    //如果有多个按钮，第一个放在左边的按钮上
                    holder.leftButton.setText(ob.getBtnTxt());
                    holder.leftButton.setTag(ChatResources.id.im_aftersales_btn_tag, items);
                    // The keyed tag holds the record and the plain tag holds the operation;
                    // onClick needs both, and setTag(Object) does not overwrite the keyed slot.
                    holder.leftButton.setTag(ob);
                    holder.leftButton.setOnClickListener(this);
                    holder.leftButton.setVisibility(View.VISIBLE);
                } else {
                    holder.rightButton.setText(ob.getBtnTxt());
                    holder.rightButton.setTag(ChatResources.id.im_aftersales_btn_tag, items);
                    holder.rightButton.setTag(ob);
                    holder.rightButton.setOnClickListener(this);
                    holder.rightButton.setVisibility(View.VISIBLE);
                }
            } else if (i == 1) { //第二个按钮还是放在右边
                holder.rightButton.setText(ob.getBtnTxt());
                holder.rightButton.setTag(ChatResources.id.im_aftersales_btn_tag, items);
                holder.rightButton.setTag(ob);
                holder.rightButton.setOnClickListener(this);
                holder.rightButton.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 筛选掉不展示的，和不适合的操作
     */
    public List<IMAftersalesOprateBean> filterOperations(List<IMAftersalesOprateBean> oprates) {
        // Always returns a fresh list, empty when the input is null or empty, so callers only need
        // the emptiness check.
        List<IMAftersalesOprateBean> newOprates = new ArrayList<>();
        if (oprates != null && !oprates.isEmpty()) {
            for (int i = 0; i < oprates.size(); i++) {
                IMAftersalesOprateBean ob = oprates.get(i);
                // An operation is dropped if it is null or lacks a button action or button text.
                if (ob == null || TextUtils.isEmpty(ob.getBtn()) || TextUtils.isEmpty(ob.getBtnTxt())) { //数据异常
                    continue;
                }

                // Only actions listed in buttonActions survive, so each shown button maps to a
                // branch in handleOperation.
                if (!isKnownAction(ob.getBtn())) { //不认识的按钮
                    continue;
                }

                // The show flag must be exactly the string "1"; null or any other value hides the
                // operation.
                if (!"1".equals(ob.getIsShowBtn())) {//不用展示按钮
                    continue;
                }

                newOprates.add(ob);
            }
        }

        return newOprates;
    }


    /**
     * Holds one row's child views, looked up once when the row is inflated.
     */
    public class AftersalesViewHolder {
        public TextView orderTime;
        public TextView status;
        public LinearLayout goodsContainer;
        public IMOrderListGoodsItemView goodsItem;
        public TextView total;
        public RelativeLayout mainLayout;
        public TextView leftButton;
        public TextView rightButton;
        public View topView;


        public AftersalesViewHolder(View convertView) {
            orderTime = (TextView)
                    convertView.findViewById(ChatResources.id.order_create_time);
            status = (TextView)
                    convertView.findViewById(ChatResources.id.orders_status);

            goodsContainer = (LinearLayout) convertView.findViewById(ChatResources.id.mGoodsItemLayout);

            topView = convertView.findViewById(ChatResources.id.topView);

            goodsItem = (IMOrderListGoodsItemView) convertView.findViewById(ChatResources.id.mOrderListGoogsItemView);

            total = (TextView) convertView.findViewById(ChatResources.id.total);

            mainLayout = (RelativeLayout) convertView.findViewById(ChatResources.id.mMainLayout);

            leftButton = (TextView) convertView.findViewById(ChatResources.id.left_btn);
            rightButton = (TextView) convertView.findViewById(ChatResources.id.right_btn);
        }
    }

    /**
     * Joins two strings, putting two spaces after the first only when it is non-empty. For example
     * ("Red", "L") gives "Red  L", ("", "L") gives "L", and ("Red", null) gives "Red  " with
     * trailing spaces.
     */
    private String joinNonEmpty(String str1, String str2) {

        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(str1)) {
            sb.append(str1);
            sb.append("  ");
        }

        if (!TextUtils.isEmpty(str2)) {
            sb.append(str2);
        }
        return sb.toString();
    }

    /**
     * Dispatches by view: the row body, recognised by its id, acts by listType, and any other view
     * with an operation in its plain tag runs that operation. Views without a record in the keyed
     * tag are ignored. In modes 1 and 2 the context is cast to AftersalesListActivity, so the
     * adapter must be created with that activity in those modes.
     */
    @Override
    public void onClick(View v) {
        Object data = v.getTag(ChatResources.id.im_aftersales_btn_tag);
        if (data instanceof IMAftersalesBean) {
            IMAftersalesBean items = (IMAftersalesBean) data;

            if (ChatResources.id.mMainLayout == v.getId()) {
                if (listType == 0) { //售后列表页面，点击的话跳转到详情页面
                    // The whole record is serialized to JSON and passed with boid and sgid, the
                    // latter as a string; the exit event is posted before the detail screen
                    // starts.
                    String goodsStr = JSON.toJSONString(items);
                    EventBus.getDefault().post("", "im_cancel_order_exit");
                    Controller.startActivity("com.pelvolin.aftersales.detail.gui.AftersalesRefundInfoActivity", "goodsStr", goodsStr, "boid", items.getBoid(), "sgid", String.valueOf(items.getSgid()));
                } else if (listType == 1 || listType == 2) {
                    //选择页面，更新选择到的数据
                    ((AftersalesListActivity) context).onAftersalesSelected(items);
                }
            } else {
                Object tag = v.getTag();
                if (tag instanceof IMAftersalesOprateBean) {
                    IMAftersalesOprateBean ob = (IMAftersalesOprateBean) tag;
                    handleOperation(ob, items);
                }
            }
        }

    }

    /**
     * 处理键被点击了操作
     */
    public void handleOperation(IMAftersalesOprateBean bean, IMAftersalesBean items) {
        // Starts the screen matching the action, with the record's ids as extras. moneyTrace
        // passes sgid under the key "gid" plus type "1"; inputDeliv forwards the gift info's txt
        // and bcontent fields, which stay empty strings when gift info is absent; h5Jump opens the
        // operation's jump URL in a web view.
        String action = bean.getBtn();

        if ("moneyTrace".equals(action)) {
            Controller.startActivity("com.pelvolin.aftersales.moneytrace.gui.AftersalesWhereMoneyActivity", "boid", items.getBoid(), "gid", items.getSgid(), "type", "1");
        } else if ("inputDeliv".equals(action)) {
            JSONObject giftInfo = items.getGiftInfo();
            String incontent = "";
            String bcontent = "";
            JSONObject deliverInfo = new JSONObject();
            if (giftInfo != null) {
                incontent = giftInfo.optString("txt");
                bcontent = giftInfo.optString("bcontent");
            }
            Controller.startActivity("com.pelvolin.aftersales.delivery.gui.AftersalesWriteDeliveryActivity", "sgid", items.getSgid(), "boid", items.getBoid(), "incontent", incontent, "bcontent", bcontent);
        }

        if ("h5Jump".equals(action)) {
            Intent intent = null;
            // The route table's flag picks which of the two web view activities is used; both
            // receive the same extras.
            if (ActivityRouteTable.jpWebViewEnabled) {
                intent = Controller.createIntent("com.pelvolin.ui.webview.gui.JPWebViewActivity");
            } else {
                intent = Controller.createIntent("com.pelvolin.ui.webview.gui.WebViewActivity");
            }
            intent.putExtra("content", bean.getJumpUrl());
            intent.putExtra("push_noti", 0);
            intent.putExtra("canShowMenu", false);
            intent.putExtra("flag", -1);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }

        // The exit event is posted after every operation, including one that matches no branch.
        EventBus.getDefault().post("", "im_cancel_order_exit");

    }

    /**
     * Appends into the held list one by one without notifying the view; the argument must be
     * non-null.
     */
    public void addItems(List<IMAftersalesBean> addItems) {
        for (int i = 0; i < addItems.size(); i++) {
            items.add(addItems.get(i));
        }
    }

    String[] buttonActions = {"moneyTrace", "inputDeliv", "h5Jump"};

    /**
     * 判断action 按钮是否合法
     */
    public boolean isKnownAction(String action) {
        // Returns true only for a non-empty action that exactly, case-sensitively, equals one of
        // buttonActions; null or empty gives false.
        boolean isKnown = false;
        if (!TextUtils.isEmpty(action)) {
            for (String action0 : buttonActions) {
                if (action.equals(action0)) {
                    isKnown = true;
                    break;
                }
            }
        }
        return isKnown;
    }
}
