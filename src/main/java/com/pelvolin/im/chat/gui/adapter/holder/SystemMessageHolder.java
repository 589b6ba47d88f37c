/*
 * Renders a system notice row and, for some notice kinds, turns a fixed stretch near the end of
 * the text into a blue clickable link. bindData chooses the rendering by message type. Plain text
 * is set as is, three link-bearing types place their spans at fixed character offsets with one of
 * two click listeners, and any other type is shown as HTML with paragraph tags stripped. The
 * manual listener branches on the socket manager's session state. The transfer listener sends a
 * notice, reopens the chat screen and closes the hosting activity.
 */
package com.pelvolin.im.chat.gui.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.pelvolin.im.ChatResources;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.IMActivity;
import com.pelvolin.im.chat.gui.adapter.ItemHolder;
import com.pelvolin.im.chat.manager.ChatSocketManager;
import com.pelvolin.im.chat.manager.EmojiManager;
import com.pelvolin.im.chat.view.ClickSpan;
import com.pelvolin.im.common.util.MessageField;

import org.simple.eventbus.EventBus;

public class SystemMessageHolder implements ItemHolder<Message> {
    private Context context;
    private TextView contentText;
    private TextView timeText;
    private Message message;

    
    public SystemMessageHolder(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return ChatResources.layout.system_message_item;
    }

    @Override
    public void initViews(View viewRoot) {
        contentText = (TextView) viewRoot.findViewById(ChatResources.id.chat_content);
        timeText = (TextView) viewRoot.findViewById(ChatResources.id.chat_time);
    }

    /**
     * Nothing is registered here; taps are handled by the ClickSpan objects that bindData attaches
     * to the text.
     */
    @Override
    public void setListeners() {

    }

    @Override
    public void bindData(Message item, int position) {
        message = item;

        String type = message.getMsgType();
        // The type is compared against the enum names, so a null or unknown type falls through to
        // the HTML branch.
        if (MessageField.MessageContentType.text.toString().equals(type)) {
            contentText.setText(message.getMsgContent());
        } else if(MessageField.MessageContentType.goclient.toString().equals(type)){
            String s = message.getMsgContent();
            // The offsets assume the link word ends the text. The colour runs from index 7 to the
            // end, and the click span covers the last 7 characters. For a 20-character text that
            // is colour 7–20 and click 13–20. The content must be at least 7 characters long, or
            // setSpan rejects the range.
            SpannableStringBuilder builder = new SpannableStringBuilder(s);
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(ChatResources.color.blue_color));
            // EXCLUSIVE_INCLUSIVE lets text inserted at the span's end take the colour too; the
            // click span uses EXCLUSIVE_EXCLUSIVE, so it does not grow.
            builder.setSpan(blueSpan, 7, s.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ClickSpan span = new ClickSpan(context, manualClickListener);
            builder.setSpan(span, builder.toString().length() - 7, builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(builder);
            // Without LinkMovementMethod, a TextView does not pass taps to the clickable spans in
            // its text.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
        } else if(MessageField.MessageContentType.juanonline.toString().equals(type)){
            String s = message.getMsgContent();
            SpannableStringBuilder builder = new SpannableStringBuilder(s);
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(ChatResources.color.blue_color));
            // Both spans cover the four characters at [length-5, length-1). For a 20-character
            // text that is indices 15 to 18, which leaves the final character plain.
            builder.setSpan(blueSpan, s.length() - 5, s.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ClickSpan span = new ClickSpan(context, transferClickListener);
            builder.setSpan(span, builder.toString().length() - 5, builder.toString().length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(builder);
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
        } else if(MessageField.MessageContentType.unsatisfiedclient.toString().equals(type)){
            String s = message.getMsgContent();
            SpannableStringBuilder builder = new SpannableStringBuilder(s);
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(ChatResources.color.blue_color));
            // Here the link is the four characters at [length-7, length-3), so the last three
            // characters stay plain. A 20-character text links indices 13 through 16.
            builder.setSpan(blueSpan, s.length() - 7, s.length() - 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ClickSpan span = new ClickSpan(context, transferClickListener);
            builder.setSpan(span, builder.toString().length() - 7, builder.toString().length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(builder);
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Paragraph tags are stripped first because Html.fromHtml would otherwise add
            // paragraph spacing around the notice.
            String content = EmojiManager.getInstance().stripParagraphTags(message.getMsgContent());
            contentText.setText(Html.fromHtml(content));
        }
    }



    /**
     * Logs the click, then acts on the socket manager's session state. State 1 does nothing, 2
     * shows a short toast, 3 posts an empty event tagged im_continue_dialog for a subscriber to
     * handle, and any other value opens the chat screen.
     */
    View.OnClickListener manualClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatistFacade.logEventWithLabel("click_servicemanual", "");
            int state = ChatSocketManager.getInstance().getSessionState();
            switch (state) {
                case 1:
                    break;
                case 2:
                    ToastUtil.showShortToast("\u4f60\u5df2\u7ecf\u5728\u4eba\u5de5\u5ba2\u670d\u72b6\u6001");
                    break;
                case 3:
                    EventBus.getDefault().post("", "im_continue_dialog");
                    break;
                default:
                    ChatSocketManager.getInstance().openChatActivity();
                    break;
            }
        }
    };

    /**
     * Sends a notice with argument "0" and starts IMActivity through startFromRecord with 1. It
     * finishes the current screen only when the context is an Activity, since a plain Context
     * cannot be finished.
     */
    View.OnClickListener transferClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChatSocketManager.getInstance().sendNoticeMessage("0");
            IMActivity.startFromRecord(context, 1);
            if(context instanceof Activity)
                ((Activity) context).finish();
        }
    };
}
