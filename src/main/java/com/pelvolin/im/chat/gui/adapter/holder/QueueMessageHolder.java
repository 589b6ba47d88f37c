/*
 * Shows a centred queue-status line built from the message's system message, giving the number of
 * visitors ahead and the estimated wait, with a grey colour span on each value. While
 * message.isQueue() is true the text only asks the user to wait. Otherwise it ends with a
 * four-character link whose tap calls ChatSocketManager.openChatActivity.
 */
package com.pelvolin.im.chat.gui.adapter.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.im.ChatResources;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.adapter.ItemHolder;
import com.pelvolin.im.chat.manager.ChatSocketManager;
import com.pelvolin.im.chat.view.ClickSpan;

/**
 * 排队消息
 */
public class QueueMessageHolder implements ItemHolder<Message> {
    private Context context;
    private TextView contentText;

    public QueueMessageHolder(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return ChatResources.layout.queue_message_item;
    }

    @Override
    public void initViews(View convertView) {
        contentText = (TextView) convertView.findViewById(ChatResources.id.chat_content);
    }

    @Override
    public void setListeners() {
    }

    @Override
    public void bindData(Message message, int position) {
        String leftRenderNum = message.getSystemMessage().getQueueLength();
        String usedTime = message.getSystemMessage().getWiatTime();
        if (message.isQueue()) {
            SpannableStringBuilder style = new SpannableStringBuilder("您前面还" +
                    "有 " + leftRenderNum + " 位访客，预计等待时间" + usedTime +
                    "，请耐心等待。");
            // The text before leftRenderNum is six characters long, so the span starts at 6 and
            // covers the number plus the space after it; with "12" it runs from 6 to 9.
            style.setSpan(new ForegroundColorSpan(context.getResources().getColor(ChatResources.color.common_grey_66)), 6, 6 + leftRenderNum.length() + 1, 0);
            // The span starts at 18 + leftRenderNum.length() and is usedTime.length() - 3
            // characters long, so the length check keeps its end past its start. With "12" and a
            // six-character usedTime it covers 20 to 23.
            if (usedTime.length() > 4) {
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(ChatResources.color.common_grey_66)), 18 +
                        leftRenderNum.length(), 18 + leftRenderNum.length() + 1 + usedTime.length() - 4, 0);
            }
            contentText.setText(style);
        } else {
            SpannableStringBuilder style = new SpannableStringBuilder("您前面还" +
                    "有 " + leftRenderNum + " 位访客，预计等待时间" + usedTime +
                    " 是否继续请求人工服务？继续请求");
            style.setSpan(new ForegroundColorSpan(context.getResources().getColor(ChatResources.color.common_grey_66)), 6,
                    6 + leftRenderNum.length() + 1, 0);
            if (usedTime.length() > 4) {
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(ChatResources.color.common_grey_66)),
                        18 + leftRenderNum.length(), 18 + leftRenderNum.length() + 1 + usedTime.length() - 4,
                        0);
            }
            // The clickable part is the last four characters, "继续请求". Its indices are taken from
            // the built string, so they still hold when the number and wait-time strings change
            // length.
            style.setSpan(new ClickSpan(context, queueClickListener), style.toString().length() - 4, style.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(style);
            // LinkMovementMethod is what routes touches in the TextView to the click span.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        contentText.setGravity(Gravity.CENTER);
    }

    /**
     * 点击继续请求事件
     */
    private View.OnClickListener queueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //排队中继续请求人工
            ChatSocketManager.getInstance().openChatActivity();
        }
    };
}
