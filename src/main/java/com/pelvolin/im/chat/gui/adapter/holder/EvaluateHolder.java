/*
 * Renders a chat list item in which the user rates a conversation with one of three options and,
 * for the third option, ticks up to four reasons, then submits the choice through
 * ChatSocketManager. bindData stores the Message in a field, makes sure it carries an
 * EvaluateBean, and redraws every selection from that bean. The click listeners installed by
 * setListeners then edit the same bean directly, so the bean is the shared state that survives
 * view recycling. initViews must run before setListeners, which dereferences the found views, and
 * bindData must run before any click, since every listener reads the message field.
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
import com.base.http.utils.MiscUtils;
import com.pelvolin.im.ChatResources;
import com.pelvolin.im.chat.bean.EvaluateBean;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.CustomerServiceActivity;
import com.pelvolin.im.chat.gui.adapter.ItemHolder;
import com.pelvolin.im.chat.manager.ChatSocketManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：评价问题状态的Item
 */
public class EvaluateHolder implements ItemHolder<Message> {
    /**
     * Used both to load the avatar image and to launch CustomerServiceActivity from the icon
     * click.
     */
    private Context context;
    /**
     * Set by bindData and read by every listener, so a click always acts on the message bound most
     * recently to this holder.
     */
    private Message message;
    private int position;
    private LinearLayout reasonContainer;
    /**
     * 评价选项1
     */
    private LinearLayout firstEvaluate;
    /**
     * 评价选项2
     */
    private LinearLayout secondEvaluate;
    /**
     * 评价选项3（不满意）
     */
    private LinearLayout thirdEvaluate;
    /**
     * 不满意选择原因的容器
     */
    private LinearLayout unsatisfiedDetails;
    /**
     * 评价具体文字
     */
    private TextView evaluateText;
    /**
     * 第一个原因容器
     */
    private LinearLayout reasonFirst;
    /**
     * 第二个原因容器
     */
    private LinearLayout reasonSecond;
    /**
     * 第三个原因容器
     */
    private LinearLayout reasonThird;
    /**
     * 第四个原因容器
     */
    private LinearLayout reasonFourth;
    /**
     * 第四个原因容器文字
     */
    private TextView reasonFourthText;
    /**
     * 时间
     */
    private TextView chatTime;
    /**
     * 客服头像
     */
    private ImageView chatIcon;
    /**
     * 提交按钮
     */
    private TextView submitView;
    /**
     * 客服昵称
     */
    private TextView nameText;

    public EvaluateHolder(Context context) {
        this.context = context;
    }


    @Override
    public int getLayoutId() {
        return ChatResources.layout.evaluate_item;
    }

    @Override
    public void initViews(View convertView) {
        // Each lookup is cast to the widget type the layout must provide, so a view of a different
        // type under one of these ids throws ClassCastException here.
        reasonContainer = (LinearLayout) convertView.findViewById(ChatResources.id.reason_container);
        firstEvaluate = (LinearLayout) convertView.findViewById(ChatResources.id.ll_evaluate_first);
        secondEvaluate = (LinearLayout) convertView.findViewById(ChatResources.id.ll_evaluate_second);
        thirdEvaluate = (LinearLayout) convertView.findViewById(ChatResources.id.ll_evaluate_third);
        unsatisfiedDetails = (LinearLayout) convertView.findViewById(ChatResources.id.unsatisy_details);
        evaluateText = (TextView) convertView.findViewById(ChatResources.id.tv_evaluate);
        reasonFirst = (LinearLayout) convertView.findViewById(ChatResources.id.ll_reason_first);
        reasonSecond = (LinearLayout) convertView.findViewById(ChatResources.id.ll_reason_second);
        reasonThird = (LinearLayout) convertView.findViewById(ChatResources.id.ll_reason_third);
        reasonFourth = (LinearLayout) convertView.findViewById(ChatResources.id.ll_reason_forth);
        reasonFourthText = (TextView) convertView.findViewById(ChatResources.id.tv_reason_forth);
        chatTime = (TextView) convertView.findViewById(ChatResources.id.chat_time);
        chatIcon = (ImageView) convertView.findViewById(ChatResources.id.chat_icon);
        submitView = (TextView) convertView.findViewById(ChatResources.id.tv_submit);
        nameText = (TextView) convertView.findViewById(ChatResources.id.tv_name);
    }


    @Override
    public void setListeners() {
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is read at click time, so the type and reasons sent are whatever the
                // option and reason listeners last wrote into it.
                EvaluateBean evaluateBean = message.getEvaluateBean();
                ChatSocketManager.getInstance().sendEvaluation(evaluateBean.getType(),
                        evaluateBean.getReasons(), "1");

            }
        });
        chatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = message.getUid();
                if (!TextUtils.isEmpty(uid)) {
                    // Only a uid starting with "kf" opens CustomerServiceActivity; a null, empty
                    // or other uid makes the tap do nothing.
                    if (uid.startsWith("kf")) {
                        CustomerServiceActivity.start(context, uid, "");
                    }
                }

            }
        });

        // The four reason views share one listener that tells them apart only by their tag, and
        // the three rating options share evaluateClickListener in the same way.
        reasonFirst.setOnClickListener(reasonClickListener);
        reasonSecond.setOnClickListener(reasonClickListener);
        reasonThird.setOnClickListener(reasonClickListener);
        reasonFourth.setOnClickListener(reasonClickListener);
        firstEvaluate.setOnClickListener(evaluateClickListener);
        secondEvaluate.setOnClickListener(evaluateClickListener);
        thirdEvaluate.setOnClickListener(evaluateClickListener);
    }

    @Override
    public void bindData(Message msg, int position) {
        this.message = msg;
        this.position = position;
        EvaluateBean evaluateBean = msg.getEvaluateBean();
        // A message without a bean gets an empty one, with type "" and a mutable ArrayList, so the
        // listeners can add, remove and clear reasons without null checks. Storing it back on the
        // message keeps it across rebinding.
        if (evaluateBean == null) {
            evaluateBean = new EvaluateBean();
            evaluateBean.setType("");
            evaluateBean.setReasons(new ArrayList<String>());
            msg.setEvaluateBean(evaluateBean);
        }

        loadIcon();

        nameText.setText(msg.getClientName());
        evaluateText.setText(msg.getMsgContent());
        String uid = msg.getUid();
        //是客服
        if (!TextUtils.isEmpty(uid)) {
            // The fourth reason's label depends on the uid prefix: "kf" and "s" each pick a
            // different text, and any other uid keeps whatever text the view already had.
            if (uid.startsWith("kf")) {
                reasonFourthText.setText("对卷皮政策不满意");
            } else if (uid.startsWith("s")) {
                reasonFourthText.setText("客服回复不及时");
            }
        }
        // Type "3" shows the reasons panel and restores each reason's selection from the stored
        // list. Because this matches the strings "31" to "34", the four reason views must carry
        // those tags for a picked reason to stay highlighted after rebinding.
        if ("3".equals(evaluateBean.getType())) {
            firstEvaluate.setSelected(false);
            secondEvaluate.setSelected(false);
            thirdEvaluate.setSelected(true);
            unsatisfiedDetails.setVisibility(View.VISIBLE);
            List<String> list = evaluateBean.getReasons();
            if (!MiscUtils.isEmpty(list)) {
                if (list.contains("31")) {
                    reasonFirst.setSelected(true);
                } else {
                    reasonFirst.setSelected(false);
                }
                if (list.contains("32")) {
                    reasonSecond.setSelected(true);
                } else {
                    reasonSecond.setSelected(false);
                }
                if (list.contains("33")) {
                    reasonThird.setSelected(true);
                } else {
                    reasonThird.setSelected(false);
                }
                if (list.contains("34")) {
                    reasonFourth.setSelected(true);
                } else {
                    reasonFourth.setSelected(false);
                }
                // With type "3", submit is enabled only when reasons are stored, the same test
                // reasonClickListener applies after each tap.
                submitView.setEnabled(true);
            } else {
                reasonFirst.setSelected(false);
                reasonSecond.setSelected(false);
                reasonThird.setSelected(false);
                reasonFourth.setSelected(false);
                submitView.setEnabled(false);
            }
        } else {
            // Types "1" and "2" highlight their option and enable submit without needing any
            // reason, while an empty type clears all three options and disables submit.
            if ("2".equals(evaluateBean.getType())) {
                firstEvaluate.setSelected(false);
                secondEvaluate.setSelected(true);
                thirdEvaluate.setSelected(false);
                submitView.setEnabled(true);
            } else if ("1".equals(evaluateBean.getType())) {
                firstEvaluate.setSelected(true);
                secondEvaluate.setSelected(false);
                thirdEvaluate.setSelected(false);
                submitView.setEnabled(true);
            } else if (TextUtils.isEmpty(evaluateBean.getType())) {
                firstEvaluate.setSelected(false);
                secondEvaluate.setSelected(false);
                thirdEvaluate.setSelected(false);
                submitView.setEnabled(false);
            }
            // Outside type "3" the reasons panel is hidden and every reason is deselected, so a
            // recycled view never shows reasons left over from another message.
            unsatisfiedDetails.setVisibility(View.GONE);
            reasonFirst.setSelected(false);
            reasonSecond.setSelected(false);
            reasonThird.setSelected(false);
            reasonFourth.setSelected(false);
        }
    }

    /**
     * Uses the message's own icon URL when present, and otherwise asks ChatSocketManager.getExtra
     * for one keyed by uid. A uid of "robot" switches the default drawable to robot_icon, while
     * "kf" uids and all others keep chat_icon. Both drawables and a CircleCrop go to
     * GlideImageManager with chatIcon as the target.
     */
    private void loadIcon() {
        String uid = message.getUid();
        String icon = null;
        if (!TextUtils.isEmpty(message.getIconUrl())) {
            icon = message.getIconUrl();
        } else {
            icon = ChatSocketManager.getInstance().getExtra(uid);
        }
        int defaultImg = ChatResources.drawable.chat_icon;
        if (!TextUtils.isEmpty(uid) && ("robot".equals(uid))) {
            defaultImg = ChatResources.drawable.robot_icon;
        } else if (!TextUtils.isEmpty(uid) && uid.startsWith("kf")) {
            defaultImg = ChatResources.drawable.chat_icon;
        }
        GlideImageManager.getInstance().loadTransformedImage(context, icon, ChatResources.drawable.chat_icon, defaultImg, new CircleCrop(context), chatIcon);
    }

    /**
     * 原因选择Click监听
     */
    View.OnClickListener reasonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The list is changed in place: tapping a selected reason removes its tag string and
            // tapping an unselected one adds it. Tapping the first and third reasons and then the
            // first again leaves only the third reason's tag.
            List<String> list = message.getEvaluateBean().getReasons();
            if (view.isSelected()) {
                view.setSelected(false);
                list.remove(view.getTag().toString());
            } else {
                view.setSelected(true);
                list.add(view.getTag().toString());
            }
            message.getEvaluateBean().setReasons(list);
            // Submit follows the list: the first picked reason enables it, and removing the last
            // one disables it.
            if (!MiscUtils.isEmpty(list)) {
                submitView.setEnabled(true);
            } else {
                submitView.setEnabled(false);
            }


        }
    };
    /**
     * 评价点击
     */
    View.OnClickListener evaluateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // type stays "" when the tapped option was already selected, so tapping a selected
            // option a second time clears the rating.
            String type = "";
            if (view.isSelected()) {
                firstEvaluate.setSelected(false);
                secondEvaluate.setSelected(false);
                thirdEvaluate.setSelected(false);
                view.setSelected(false);
                submitView.setEnabled(false);
                unsatisfiedDetails.setVisibility(View.GONE);
            } else {
                // The options are exclusive: all three are cleared before the tapped one is
                // selected, and its tag becomes the new type.
                firstEvaluate.setSelected(false);
                secondEvaluate.setSelected(false);
                thirdEvaluate.setSelected(false);
                type = String.valueOf(view.getTag());
                view.setSelected(true);
                submitView.setEnabled(true);
                unsatisfiedDetails.setVisibility(View.VISIBLE);
            }

            // For type "3" the panel stays visible, but the reasons are deselected and submit is
            // disabled until a reason is picked. For "1", "2" or a cleared rating the panel is
            // hidden, overriding the VISIBLE set just above.
            if ("3".equals(type)) {

                reasonFirst.setSelected(false);
                reasonSecond.setSelected(false);
                reasonThird.setSelected(false);
                reasonFourth.setSelected(false);
                submitView.setEnabled(false);
            } else {
                unsatisfiedDetails.setVisibility(View.GONE);
            }
            // Every tap on an option empties the stored reasons before saving the new type, so
            // reasons chosen under option 3 are never submitted with another rating.
            message.getEvaluateBean().getReasons().clear();
            message.getEvaluateBean().setType(type);
        }
    };
}
