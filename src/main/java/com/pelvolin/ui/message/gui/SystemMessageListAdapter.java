/*
 * Binds SystemMessageBean rows for SystemMessageListActivity, choosing one item layout and view
 * holder per list template. The activity creates it with a possibly null list and later swaps in
 * its own list through setmData; getView binds rows from that list by position and registers this
 * adapter as the click and long-click handler of each holder. Taps either open a nested message
 * list or follow the item's URL with statistics, and long presses on type 2 lists ask for
 * confirmation before calling back into the activity's deleteData.
 */
package com.pelvolin.ui.message.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.base.http.Controller;
import com.base.ib.statist.StatistFacade;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.message.bean.SystemMessageBean;
import com.pelvolin.ui.message.manager.MessageRefreshManager;
import com.pelvolin.ui.message.view.ActiveMessageViewHolder;
import com.pelvolin.ui.message.view.BestMessageViewHolder;
import com.pelvolin.ui.message.view.CommissionMessageViewHolder;
import com.pelvolin.ui.message.view.CustomerSeviceMessageViewHolder;
import com.pelvolin.ui.message.view.DeliverMessageViewHolder;
import com.pelvolin.ui.message.view.FavorMessageViewHolder;
import com.pelvolin.ui.message.view.MessageViewHolder;
import com.pelvolin.ui.message.view.StoreMessageViewHolder;
import com.pelvolin.ui.message.view.SystemMessageViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

    private List<SystemMessageBean> mData;

    private Activity mContext;
    private int list_template;
    private int type = 1;

    /**
     * data may be null, in which case getCount returns 0; type is the category of the whole list,
     * not of a single item.
     */
    public SystemMessageListAdapter(Activity activity, List<SystemMessageBean> data, int template, int type) {
        mData = data;
        mContext = activity;
        list_template = template;
        this.type = type;
    }

    /**
     * Keeps the reference instead of copying, so later changes the activity makes to its list show
     * up after notifyDataSetChanged.
     */
    public void setmData(ArrayList<SystemMessageBean> mData) {
        this.mData = mData;
    }


    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public List<SystemMessageBean> getList() {
        return mData;
    }

    /**
     * Returns the position itself, not the bean; callers that need the bean use getList().
     */
    @Override
    public Object getItem(int index) {
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    /**
     * A holder is built only when convertView is null; recycled views reuse the holder stored in
     * their tag. Because list_template is fixed for the adapter's lifetime, a recycled view always
     * has the layout this adapter would inflate.
     */
    @Override
    public View getView(final int index, View convertView, ViewGroup viewGroup) {
        View view;
        MessageViewHolder messageViewHolder;
        if (convertView == null) {
            if (list_template == 1) {
                view = View.inflate(mContext, R.layout.item_systemmsg_layout, null);
                messageViewHolder = new SystemMessageViewHolder(view);
            } else if (list_template == 2) {
                view = View.inflate(mContext, R.layout.item_delivermsg_layout, null);
                messageViewHolder = new DeliverMessageViewHolder(view);
            } else if (list_template == 3) {
                view = View.inflate(mContext, R.layout.active_msg_layout, null);
                messageViewHolder = new ActiveMessageViewHolder(view);
            } else if (list_template == 4) {
                view = View.inflate(mContext, R.layout.item_store_news_layout, null);
                messageViewHolder = new StoreMessageViewHolder(view);
            } else if (list_template == 5) {
                view = View.inflate(mContext, R.layout.item_customer_service_layout, null);
                messageViewHolder = new CustomerSeviceMessageViewHolder(view);
            } else if (list_template == 6) {
                view = View.inflate(mContext, R.layout.item_favorgoodsmsg_layout, null);
                messageViewHolder = new FavorMessageViewHolder(view);
            } else if (list_template == 7) {
                view = View.inflate(mContext, R.layout.item_best_msg_layout, null);
                messageViewHolder = new BestMessageViewHolder(view);
            } else if (list_template == 8) {
                view = View.inflate(mContext, R.layout.item_commission_layout, null);
                messageViewHolder = new CommissionMessageViewHolder(view);
            } else {
                view = View.inflate(mContext, R.layout.active_msg_layout, null);
                messageViewHolder = new ActiveMessageViewHolder(view);
            }
            view.setTag(messageViewHolder);
        } else {
            view = convertView;
            messageViewHolder = (MessageViewHolder) view.getTag();
        }
        // The listener is set on every bind; onClick and onLongClick read the bean from the
        // R.id.systemmessage_tag tag of the clicked view.
        messageViewHolder.setClick(this);
        messageViewHolder.setData(mData.get(index), index);

        return view;
    }

    /**
     * Views without a bean in that tag are ignored.
     */
    @Override
    public void onClick(View view) {

        Object o = view.getTag(R.id.systemmessage_tag);
        if (o instanceof SystemMessageBean) {
            SystemMessageBean messageBean = (SystemMessageBean) o;
            // A customer-service row of type 6 opens another list for that item's type, template
            // and title; the refresh event is sent only when its getNum() is above zero.
            if (R.id.item_customer_service_ll == view.getId() && messageBean.getType() == 6) {
                SystemMessageListActivity.startSystemMessageListAct(mContext, messageBean.getType(), messageBean.getList_template(), messageBean.getTitle());
                StatistFacade.logEventWithLabel("click_service_record", "");
                if (messageBean.getNum() > 0) {
                    MessageRefreshManager.getInstance().refreshMessageDetail();
                }
            } else {
                //统计
                if (!TextUtils.isEmpty(messageBean.getLocationurl())) {
                    // The timed event is logged only when an activity name is present, and only
                    // together with opening the location URL.
                    if (!TextUtils.isEmpty(messageBean.getActivityname())) {
                        StatistFacade.logTimedEventWithTag(messageBean.getActivityname(),messageBean.getServer_jsonstr(),"");
                    }
                    Controller.open(Controller.parseUrl(messageBean.getLocationurl()));
                }
                // For type 10 refreshMessageDetail is sent unconditionally and again when getNum()
                // is above zero, so one click can send it twice.
                if (10 == messageBean.getType()) {
                    StatistFacade.logEventWithLabel("click_service_online", "");
                    MessageRefreshManager.getInstance().refreshMessageDetail();
                    if (messageBean.getNum() > 0) {
                        MessageRefreshManager.getInstance().refreshMessageDetail();
                    }
                }
            }

        }

    }

    /**
     * Only lists of type 2 offer deletion; returning true consumes every long press, including
     * those that open no dialog.
     */
    @Override
    public boolean onLongClick(View view) {
        Object o = view.getTag(R.id.systemmessage_tag);
        if (o instanceof SystemMessageBean && type == 2) {
            SystemMessageBean messageBean = (SystemMessageBean) o;
            messageDeleteDialog(mContext, messageBean);
        }
        return true;
    }

    /**
     * The context argument only builds the dialog; the delete itself goes through mContext and
     * runs only when that is a SystemMessageListActivity.
     */
    public void messageDeleteDialog(Context context, final SystemMessageBean data) {
        if (context != null) {
            final CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setCancelable(false).setMessage("确定要删除这条消息？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (mContext instanceof SystemMessageListActivity) {
                        ((SystemMessageListActivity) mContext).deleteData(data.getMsgid());
                    }
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            final CustomDialog customDialog = builder.create();
            customDialog.setCanceledOnTouchOutside(true);
            customDialog.show();
        }

    }
}
