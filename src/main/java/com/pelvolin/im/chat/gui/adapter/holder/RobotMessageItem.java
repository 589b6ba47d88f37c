/*
 * Binds a robot chat message into a composite row: avatar and name, an expandable HTML text with
 * inline images, a titled question list, a flow list, custom function controls and an optional
 * useful/not-useful feedback bar. bindData switches each section on or off from the
 * RobotMessageBean and clears the containers before refilling them. Feedback clicks record the
 * reply state on the bean, send a status message through ChatSocketManager and switch the bar to
 * the answer view. The expanded state of the text and the feedback reply are kept on the message,
 * so a later bindData redraws the same state.
 */
package com.pelvolin.im.chat.gui.adapter.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.LogUtils;
import com.base.http.utils.MiscUtils;
import com.base.image.imageLoader.CircleCrop;
import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.im.ChatResources;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.bean.QuestionBean;
import com.pelvolin.im.chat.bean.RobotMessageBean;
import com.pelvolin.im.chat.gui.CustomerServiceActivity;
import com.pelvolin.im.chat.gui.adapter.ItemHolder;
import com.pelvolin.im.chat.manager.ChatSocketManager;
import com.pelvolin.im.chat.manager.ChatTagHandler;
import com.pelvolin.im.chat.manager.EmojiManager;
import com.pelvolin.im.chat.view.AsyncImageDrawable;
import com.pelvolin.im.chat.view.CustomFuntionView;
import com.pelvolin.im.chat.view.QuestionView;
import com.pelvolin.im.chat.view.SpreadTextView;

import java.util.List;

public class RobotMessageItem implements View.OnClickListener, ItemHolder<Message>, SpreadTextView.SpreadListener {
    private Context context;
    // 数据
    private Message message;
    private int position;
    // 控件
    private TextView nameText;
    private ImageView chatIcon;
    private SpreadTextView spreadText;
    private LinearLayout functionContainer;
    private TextView questionTitle;
    private LinearLayout questionContainer;
    private LinearLayout flowContainer;
    private LinearLayout feedbackContainer;
    private RelativeLayout usefulContainer;
    private TextView usefulText;
    private TextView unusefulText;
    private RelativeLayout unusefulContainer;
    private TextView feedbackAnswer;
    /**
     * Edge length in pixels for local inline images set by imageGetter, converted once from 20dp
     * in the constructor.
     */
    private int iconSize;

    public RobotMessageItem(Context context) {
        this.context = context;
        iconSize = MiscUtils.dpToPx(20);

    }

    @Override
    public int getLayoutId() {
        return ChatResources.layout.robot_mix_content_item;
    }

    @Override
    public void initViews(View containerView) {
        chatIcon = (ImageView) containerView.findViewById(ChatResources.id.chat_icon);
        nameText = (TextView) containerView.findViewById(ChatResources.id.tv_name);
        spreadText = (SpreadTextView) containerView.findViewById(ChatResources.id.robot_mix_chat_spread);
        spreadText.setListener(this);
        functionContainer = (LinearLayout) containerView.findViewById(ChatResources.id.custom_function_container);

        questionTitle = (TextView) containerView.findViewById(ChatResources.id.robot_mix_chat_question_title);
        questionContainer = (LinearLayout) containerView.findViewById(ChatResources.id.robot_question_container);
        flowContainer = (LinearLayout) containerView.findViewById(ChatResources.id.robot_flow_container);

        feedbackContainer = (LinearLayout) containerView.findViewById(ChatResources.id.robot_mix_chat_feedback_container);
        usefulContainer = (RelativeLayout) containerView.findViewById(ChatResources.id.robot_mix_chat_useful_container);
        usefulText = (TextView) containerView.findViewById(ChatResources.id.robot_mix_chat_useful_txt);
        unusefulText = (TextView) containerView.findViewById(ChatResources.id.robot_mix_chat_unuseful_txt);
        unusefulContainer = (RelativeLayout) containerView.findViewById(ChatResources.id.robot_mix_chat_unuseful_container);

        feedbackAnswer = (TextView) containerView.findViewById(ChatResources.id.robot_mix_chat_feedback_answer);
        functionContainer = (LinearLayout) containerView.findViewById(ChatResources.id.custom_function_container);
    }

    @Override
    public void setListeners() {
        usefulContainer.setOnClickListener(this);
        unusefulContainer.setOnClickListener(this);
        chatIcon.setOnClickListener(this);
    }

    @Override
    public void bindData(Message message, int position) {
        // Stored for the click and spread callbacks, which act on the message bound most recently.
        this.message = message;
        this.position = position;
        // 头像
        loadIcon();
        RobotMessageBean robotMessageBean = message.getRobotMessageBean();
        // Without a robot bean every content section is hidden and only the avatar, already
        // loaded, stays visible; the name text is not updated on this path.
        if (robotMessageBean == null) {
            spreadText.setVisibility(View.GONE);
            questionTitle.setVisibility(View.GONE);
            questionContainer.setVisibility(View.GONE);
            flowContainer.setVisibility(View.GONE);
            functionContainer.setVisibility(View.GONE);
            feedbackContainer.setVisibility(View.GONE);
            feedbackAnswer.setVisibility(View.GONE);
            return;
        }
        String content = robotMessageBean.getContent();
        // filter stores its result on the EmojiManager singleton and getFilteredText reads it
        // back, so the two calls must stay together and in this order.
        EmojiManager.getInstance().filter(context, content);
        String filteredText = EmojiManager.getInstance().getFilteredText();
        if (!TextUtils.isEmpty(filteredText)) {
            spreadText.setVisibility(View.VISIBLE);
            // The last argument passes the saved expanded state, so text the user expanded stays
            // expanded after a rebind.
            spreadText.setSpreadContent(Html.fromHtml(filteredText, imageGetter, new ChatTagHandler(context)), this.position, message.isSpreadText());
            // The question title sits 16dp below the text when the text is shown and 2dp below the
            // avatar row when it is hidden.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) questionTitle.getLayoutParams();
            lp.topMargin = MiscUtils.dpToPx(16);
        } else {
            spreadText.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) questionTitle.getLayoutParams();
            lp.topMargin = MiscUtils.dpToPx(2);
        }
        // All list sections start hidden and are switched back on only below when their data is
        // present.
        questionContainer.setVisibility(View.GONE);
        flowContainer.setVisibility(View.GONE);
        questionTitle.setVisibility(View.GONE);
        nameText.setText(message.getClientName());
        List<QuestionBean> list = robotMessageBean.getQuestionList();
        // A raw list; each element is cast to Message.Control when the function views are built.
        List controls = message.getControls();
        List<Message.Control> flowList = robotMessageBean.getLists();
        // A non-null but empty question list still shows the title with an empty container; only
        // null hides both.
        if (list != null) {
            questionContainer.setVisibility(View.VISIBLE);
            questionTitle.setVisibility(View.VISIBLE);
            questionTitle.setText(robotMessageBean.getTitle());

            questionContainer.setOrientation(LinearLayout.VERTICAL);
            questionContainer.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                QuestionBean bean = list.get(i);
                QuestionView questionView = new QuestionView(context);
                questionView.setData(bean);
                if (i == 0) {
                    questionView.setHeaderVisibility(View.VISIBLE);
                }
                // The last question drops its divider only when no feedback bar follows, that is
                // when the useful title is empty.
                if (i == list.size() - 1 && TextUtils.isEmpty(robotMessageBean.getIsUsefulTitle())) {
                    questionView.setLineVisibility(View.GONE);
                }
                questionContainer.addView(questionView);
            }
        } else {
            questionTitle.setVisibility(View.GONE);
            questionContainer.setVisibility(View.GONE);
        }

        // Built the same way as the question list, but from Message.Control entries and with no
        // title of its own.
        if (!MiscUtils.isEmpty(flowList)) {
            flowContainer.setVisibility(View.VISIBLE);
            flowContainer.setOrientation(LinearLayout.VERTICAL);
            flowContainer.removeAllViews();
            for (int i = 0; i < flowList.size(); i++) {
                QuestionView questionView = new QuestionView(context);
                questionView.setFlowData(flowList.get(i));
                if (i == 0) {
                    questionView.setHeaderVisibility(View.VISIBLE);
                }
                if (i == flowList.size() - 1 && TextUtils.isEmpty(robotMessageBean.getIsUsefulTitle())) {
                    questionView.setLineVisibility(View.GONE);
                }
                flowContainer.addView(questionView);
            }
        } else {
            flowContainer.setVisibility(View.GONE);
        }

        // Each control gets its own CustomFuntionView bound to this message and that control.
        if (!MiscUtils.isEmpty(controls)) {
            LogUtils.logVerbose("ChatMessageAdapter", "controls=" + controls.size());
            functionContainer.setVisibility(View.VISIBLE);
            functionContainer.removeAllViews();
            for (int i = 0; i < controls.size(); i++) {

                CustomFuntionView customFuntionView = new CustomFuntionView(context);
                customFuntionView.bind(message, (Message.Control) controls.get(i));
                functionContainer.addView(customFuntionView);
            }
        } else {
            functionContainer.setVisibility(View.GONE);
        }

        // A non-empty useful title is what turns the feedback section on at all.
        if (!TextUtils.isEmpty(robotMessageBean.getIsUsefulTitle())) {
            // A non-empty reply content means the user already answered, so the buttons are hidden
            // and the answer line is shown with an icon matching the reply state.
            if (!TextUtils.isEmpty(robotMessageBean.getReplyContent())) {
                feedbackContainer.setVisibility(View.GONE);
                feedbackAnswer.setVisibility(View.VISIBLE);
                String replyState = robotMessageBean.getReplyState();
                Drawable drawable;
                // "0" marks not useful and "1" marks useful, the values onClick writes; any other
                // state shows the answer with no icon.
                if ("0".equals(replyState)) {
                    drawable = context.getResources().getDrawable(ChatResources.drawable.unuseful_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    feedbackAnswer.setCompoundDrawables(null, null, drawable, null);
                } else if ("1".equals(replyState)) {
                    drawable = context.getResources().getDrawable(ChatResources.drawable.useful_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    feedbackAnswer.setCompoundDrawables(null, null, drawable, null);
                } else {
                    feedbackAnswer.setCompoundDrawables(null, null, null, null);
                }
            } else {
                feedbackContainer.setVisibility(View.VISIBLE);
                feedbackAnswer.setVisibility(View.GONE);
            }

            // Falls back to a fixed label when the bean gives no title; the not-useful label below
            // works the same way.
            if (!TextUtils.isEmpty(robotMessageBean.getUsefulTitle())) {
                usefulText.setText(robotMessageBean.getUsefulTitle());
            } else {
                usefulText.setText("有用");
            }

            if (!TextUtils.isEmpty(robotMessageBean.getUnuserfultitle())) {
                unusefulText.setText(robotMessageBean.getUnuserfultitle());
            } else {
                unusefulText.setText("没有用");
            }
        } else {
            feedbackContainer.setVisibility(View.GONE);
            feedbackAnswer.setVisibility(View.GONE);
        }
    }

    private void loadIcon() {
        // A URL on the message wins; otherwise the URL is looked up in ChatSocketManager's extras
        // by uid.
        String uid = message.getUid();
        String iconUrl = !TextUtils.isEmpty(message.getIconUrl()) ? message.getIconUrl() : ChatSocketManager
                .getInstance().getExtra(uid);
        int defaultIcon = ChatResources.drawable.chat_icon;
        // The uid "robot" gets the robot icon as fallback; every other uid, including ones
        // starting with "kf", gets chat_icon.
        if (!TextUtils.isEmpty(uid) && "robot".equals(uid)) {
            defaultIcon = ChatResources.drawable.robot_icon;
        } else if (!TextUtils.isEmpty(uid) && uid.startsWith("kf")) {
            defaultIcon = ChatResources.drawable.chat_icon;
        }
        // chat_icon is always passed as the third argument, and the image is drawn cropped to a
        // circle.
        GlideImageManager.getInstance().loadTransformedImage(context, iconUrl, ChatResources.drawable.chat_icon, defaultIcon, new CircleCrop(context), chatIcon);
    }

    @Override
    public void onClick(View v) {
        // Both feedback buttons share this branch and differ only in reply state, sent title and
        // icon.
        if (v.getId() == ChatResources.id.robot_mix_chat_useful_container
                || v.getId() == ChatResources.id.robot_mix_chat_unuseful_container) {
            RobotMessageBean robotBean = message.getRobotMessageBean();
            String title = "";
            int iconResId = 0;
            if (v.getId() == ChatResources.id.robot_mix_chat_useful_container) {
                robotBean.setReplyState("1");
                title = robotBean.getUsefulEngTitle();
                iconResId = ChatResources.drawable.useful_icon;
            } else {
                robotBean.setReplyState("0");
                title = robotBean.getUnusefulEngTitle();
                iconResId = ChatResources.drawable.unuseful_icon;
            }
            // Sends the English title, not the shown label, together with the message id and the
            // answer id of the bean.
            ChatSocketManager.getInstance().sendStatusMessage(message.getMid(), robotBean.getAnswerId(), title);
            // Setting reply content makes the next bindData take the already-answered path instead
            // of showing the buttons again.
            robotBean.setReplyContent("感谢您的反馈");
            feedbackContainer.setVisibility(View.GONE);
            feedbackAnswer.setVisibility(View.VISIBLE);
            Drawable drawable = context.getResources().getDrawable(iconResId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            feedbackAnswer.setCompoundDrawables(null, null, drawable, null);
        } else if (v.getId() == ChatResources.id.chat_icon) {
            String uid = message.getUid();
            // Only uids starting with "kf" open the customer-service page; robot and other avatars
            // do nothing when tapped.
            if (!TextUtils.isEmpty(uid) && uid.startsWith("kf")) {
                CustomerServiceActivity.start(context, uid, "");
            }
        }
    }

    /**
     * Resolves the img sources of the robot HTML: web URLs become async drawables, anything else
     * is read as a resource id.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            // A web image starts as the default picture wrapped in AsyncImageDrawable, which
            // receives the URL; no bounds are set here.
            if (source.startsWith("http") || source.startsWith("https")) {
                drawable = context.getResources().getDrawable(ChatResources.drawable.default_pic);
                drawable = new AsyncImageDrawable(context, drawable, source);
            } else {
                try {
                    // A source that does not parse as an int, or names no resource, falls back to
                    // the default picture.
                    drawable = context.getResources().getDrawable(Integer.parseInt(source));
                } catch (Exception e) {
                    drawable = context.getResources().getDrawable(ChatResources.drawable.default_pic);
                }

                // Local images are all forced to the same iconSize square.
                drawable.setBounds(0, 0, iconSize, iconSize);
            }
            return drawable;
        }
    };


    /**
     * Called by SpreadTextView when the text is expanded; recording it on the message keeps it
     * expanded on rebind.
     */
    @Override
    public void onSpread(int position) {
        message.setSpreadText(true);
    }
}
