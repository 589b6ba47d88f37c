/*
 * Renders a welcome message in the chat list: an avatar, a display name, a title and a stack of
 * question rows taken from the message's robot bean. initViews must run before setListeners,
 * because the click listener is attached to iconView. bindData must run before any click, because
 * the listener reads the message field that bindData sets. Name and avatar fall back to
 * ChatSocketManager lookups keyed by the message uid when the message carries none.
 */
package com.pelvolin.im.chat.gui.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.CircleCrop;
import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.im.R;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.bean.QuestionBean;
import com.pelvolin.im.chat.bean.RobotMessageBean;
import com.pelvolin.im.chat.gui.CustomerServiceActivity;
import com.pelvolin.im.chat.gui.adapter.ItemHolder;
import com.pelvolin.im.chat.manager.ChatSocketManager;
import com.pelvolin.im.chat.view.QuestionView;

import java.util.List;

/**
 * Description：欢迎词类型
 */
public class WelcomeItem implements ItemHolder<Message> {

    private TextView nameView;
    private ImageView iconView;
    private TextView titleView;
    private LinearLayout questionContainer;

    private Context context;
    /**
     * Last bound message; the avatar listener reads it at click time, so a click uses whichever
     * message was bound last.
     */
    private Message message;

    public WelcomeItem(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.welcome_item;
    }

    @Override
    public void initViews(View root) {
        nameView = (TextView) root.findViewById(R.id.tv_name);
        iconView = (ImageView) root.findViewById(R.id.chat_icon);
        titleView = (TextView) root.findViewById(R.id.tv_welcome_title);
        questionContainer = (LinearLayout) root.findViewById(R.id.welcome_question_container);
    }

    @Override
    public void setListeners() {
        iconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String csid = message.getUid();
                // Only uids starting with "kf" open CustomerServiceActivity; an empty uid, or one
                // such as "robot", does nothing on click.
                if (!TextUtils.isEmpty(csid) && csid.startsWith("kf")) {
                    CustomerServiceActivity.start(context, csid, "");
                }
            }
        });
    }

    @Override
    public void bindData(final Message data, int position) {
        this.message = data;
        // The avatar is loaded before the robot-bean check, so it is set even when the method
        // returns early.
        loadIcon();

        RobotMessageBean welcomeMessageBean = data.getRobotMessageBean();
        // Without a robot bean the name, title and question rows keep whatever they showed before.
        if (welcomeMessageBean == null) {
            return;
        }

        // 昵称
        if (!TextUtils.isEmpty(data.getClientName())) {
            nameView.setText(data.getClientName());
        } else {
            nameView.setText(ChatSocketManager.getInstance().getAttribute(data.getUid()));
        }
        titleView.setText(welcomeMessageBean.getTitle());
        List<QuestionBean> questionBeanList = welcomeMessageBean.getQuestionList();
        if (questionBeanList != null) {
            // Cleared only when a list is present: a null list leaves the old rows, and an empty
            // list removes them and adds none.
            questionContainer.removeAllViews();
            for (int i = 0; i < questionBeanList.size(); i++) {
                QuestionBean questionBean = questionBeanList.get(i);
                QuestionView questionView = new QuestionView(context);
                questionView.setData(questionBean);
                // The last row hides its separator line, so a list of 3 shows lines under rows 0
                // and 1 only.
                if (i == questionBeanList.size() - 1) {
                    questionView.setLineVisibility(View.GONE);
                }
                questionContainer.addView(questionView);
            }
        }
    }

    private void loadIcon() {
        String csid = message.getUid();
        String iconUrl = "";
        // err is the drawable shown when loading fails; the placeholder argument passed below is
        // chat_icon in every case.
        int err = R.drawable.chat_icon;
        if (!TextUtils.isEmpty(message.getIconUrl())) {
            iconUrl = message.getIconUrl();
        } else {
            iconUrl = ChatSocketManager.getInstance().getExtra(csid);
        }
        // A uid of "robot" gets robot_icon on failure; "kf" uids and every other uid keep
        // chat_icon, so the second branch leaves err unchanged.
        if (!TextUtils.isEmpty(csid) && "robot".equals(csid)) {
            err = R.drawable.robot_icon;
        } else if (!TextUtils.isEmpty(csid) && csid.startsWith("kf")) {
            err = R.drawable.chat_icon;
        }
        GlideImageManager.getInstance().loadTransformedImage(context, iconUrl, R.drawable.chat_icon, err, new CircleCrop(context), iconView);
    }
}
