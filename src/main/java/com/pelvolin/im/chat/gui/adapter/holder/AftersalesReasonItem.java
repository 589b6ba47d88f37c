/*
 * Renders one after-sales reason block from the message's service options: a title, an icon picked
 * by whether a value is already set, and one AftersalesModeview per activity option. Lists longer
 * than five are cut to the first five while the options are not spread, and the llReason row is
 * shown to expand them. Tapping that row marks the options as spread on the shared data, posts a
 * "step_refresh" event and hides the row, so the next bind draws every option. For example, with 7
 * activities and spread false, 5 views and the row are shown, and after the tap and refresh all 7
 * are shown.
 */
package com.pelvolin.im.chat.gui.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.im.ChatResources;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.adapter.ItemHolder;
import com.pelvolin.im.chat.view.AftersalesModeview;

import java.util.List;

import org.simple.eventbus.EventBus;

public class AftersalesReasonItem implements ItemHolder<Message> {
    private Context context;
    private TextView reasonTitle;
    private ImageView reasonIcon;
    private LinearLayout reasonContainer;
    private Message.ServiceOptions serviceOptions;
    private LinearLayout llReason;

    public AftersalesReasonItem(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return ChatResources.layout.aftersales_resaon_item_layout;
    }

    @Override
    public void initViews(View containerView) {
        reasonTitle = (TextView) containerView.findViewById(ChatResources.id.reason_title);
        reasonIcon = (ImageView) containerView.findViewById(ChatResources.id.reason_title_icon);
        reasonContainer = (LinearLayout) containerView.findViewById(ChatResources.id.reason_container);
        llReason = (LinearLayout) containerView.findViewById(ChatResources.id.ll_reason);
    }

    @Override
    public void setListeners() {
        llReason.setOnClickListener(clickListener);
    }

    @Override
    public void bindData(Message data, int position) {
        // Kept in a field so the click listener changes the options of the message bound most
        // recently; nothing is drawn when the message has no options.
        serviceOptions = data.getServiceOptions();
        if (serviceOptions != null) {
            reasonTitle.setText(serviceOptions.getTitle());
            if (!TextUtils.isEmpty(serviceOptions.getValue())) {
                reasonIcon.setImageResource(ChatResources.drawable.reason_view_title_icon_unselected);
            } else {
                reasonIcon.setImageResource(ChatResources.drawable.reason_view_title_icon);
            }

            List<Message.ActivitiesOptions> list = serviceOptions.getActivities();
            // Clears the option views and hides the expand row before rebuilding, so repeated
            // binds do not add views on top of old ones.
            reasonContainer.removeAllViews();
            llReason.setVisibility(View.GONE);
            if (MiscUtils.isEmpty(list) == false) {
                // The list is cut only when it has more than five entries and has not yet been
                // spread; a list of exactly five takes the full branch with no expand row.
                if (list.size() > 5 && serviceOptions.isSpread() == false) {
                    List<Message.ActivitiesOptions> subList = list.subList(0, 5);
                    for (int i = 0; i < subList.size(); i++) {
                        AftersalesModeview view = new AftersalesModeview(context, serviceOptions, serviceOptions.getActivities().get(i));
                        if (i == list.size() - 1) {
                            view.setLine(View.GONE);
                        }
                        reasonContainer.addView(view);
                    }
                    llReason.setVisibility(View.VISIBLE);
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        AftersalesModeview view = new AftersalesModeview(context, serviceOptions, serviceOptions.getActivities().get(i));
                        if (i == list.size() - 1) {
                            view.setLine(View.GONE);
                        }
                        reasonContainer.addView(view);
                    }
                    llReason.setVisibility(View.GONE);
                }
            }
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The spread flag lives on the message data, so it outlives this holder and makes
            // later binds take the full-list branch.
            serviceOptions.setSpread(true);
            EventBus.getDefault().post("", "step_refresh");
            llReason.setVisibility(View.GONE);
        }
    };
}
