/*
 * Shows a "was your problem solved" row with avatar, name, title and content taken from the
 * message's robot bean, plus a button to reach a human agent. The button's action depends on
 * ChatSocketManager's session state. The avatar opens the customer-service page for agent uids,
 * using the message stored by the most recent bindData.
 */
package com.pelvolin.im.chat.gui.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.PreferenceUtils;
import com.base.image.imageLoader.CircleCrop;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.pelvolin.im.ChatResources;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.bean.RobotMessageBean;
import com.pelvolin.im.chat.gui.CustomerServiceActivity;
import com.pelvolin.im.chat.gui.adapter.ItemHolder;
import com.pelvolin.im.chat.manager.ChatSocketManager;

import org.simple.eventbus.EventBus;

public class SolveProblemItem implements ItemHolder<Message> {
    private Context context;
    private TextView nameText;
    private ImageView chatIcon;
    private TextView solveOrNotText;
    private TextView solveContentText;
    private TextView solveSubmit;

    private Message message;

    public SolveProblemItem(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return ChatResources.layout.solve_your_problem_item;
    }

    @Override
    public void initViews(View containerView) {
        nameText = (TextView) containerView.findViewById(ChatResources.id.tv_name);
        chatIcon = (ImageView) containerView.findViewById(ChatResources.id.chat_icon);
        solveOrNotText = (TextView) containerView.findViewById(ChatResources.id.tv_solve_or_not);
        solveContentText = (TextView) containerView.findViewById(ChatResources.id.tv_solve_content);
        solveSubmit = (TextView) containerView.findViewById(ChatResources.id.tv_solve_submit);
    }

    @Override
    public void setListeners() {
        solveSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatistFacade.logEventWithLabel("click_serviceonline","");
                // State 1 does nothing, state 2 only shows a toast that a human agent is already
                // active, state 3 posts the "im_continue_dialog" event, and any other value opens
                // the chat activity.
                switch (ChatSocketManager.getInstance().getSessionState()) {
                    case 1:
                        break;
                    case 2:
                        ToastUtil.showShortToast("你已经在人工客服状态");
                        break;
                    case 3:
                        EventBus.getDefault().post("", "im_continue_dialog");
                        break;
                    default:
                        ChatSocketManager.getInstance().openChatActivity();
                        break;
                }
            }
        });

        chatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only uids starting with "kf" open the customer-service page; other avatars
                // ignore the tap.
                String uid = message.getUid();
                if (!TextUtils.isEmpty(uid) && uid.startsWith("kf")) {
                    CustomerServiceActivity.start(context, uid, "");
                }
            }
        });
    }

    @Override
    public void bindData(Message data, int position) {
        this.message = data;
        loadIcon();
        RobotMessageBean robotMessageBean = message.getRobotMessageBean();
        // Expects the message to carry a robot bean; its title and content fill the two text
        // views.
        solveOrNotText.setText(robotMessageBean.getTitle());

        nameText.setText(message.getClientName());
        solveContentText.setText(robotMessageBean.getContent());
    }

    private void loadIcon() {
        String uid = message.getUid();
        // A URL on the message wins; otherwise the URL is read from preferences using the uid as
        // key. The uid "robot" gets the robot icon as fallback and every other uid gets chat_icon.
        String iconUrl = !TextUtils.isEmpty(message.getIconUrl()) ? message.getIconUrl() : PreferenceUtils.getString(uid);
        int defaultIcon = ChatResources.drawable.chat_icon;
        if (!TextUtils.isEmpty(uid) && "robot".equals(uid)) {
            defaultIcon = ChatResources.drawable.robot_icon;
        } else if (!TextUtils.isEmpty(uid) && uid.startsWith("kf")) {
            defaultIcon = ChatResources.drawable.chat_icon;
        }
        GlideImageManager.getInstance().loadTransformedImage(context, iconUrl, ChatResources.drawable.chat_icon, defaultIcon,new CircleCrop(context), chatIcon);
    }
}
