/*
 * Turns custom tags in chat HTML into clickable, styled spans for a text view. It is passed to
 * Html parsing as the tag handler, and each handled tag attaches a ClickableSpan at fixed offsets
 * or at the end of the text built so far. When clicked, the spans read a FlowInfo or Message
 * stored on the view under the R.id.chat_icon tag key. They then send session or entry messages
 * through the ChatSocketManager singleton, or open DetailsImgActivity for an image. The aftersale
 * branch keeps a flag across calls, so one handler instance follows the tag pairs of the text it
 * parses.
 */
package com.pelvolin.im.chat.manager;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.pelvolin.im.R;
import com.pelvolin.im.chat.bean.FlowInfo;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.DetailsImgActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.xml.sax.XMLReader;

public class ChatTagHandler implements Html.TagHandler {

    /**
     * Alternates on every aftersale tag the handler sees, opening or closing, since the opening
     * parameter is never checked. It starts false, so the first, third and later odd calls only
     * flip it.
     */
    private boolean aftersaleShown;

    private Context context;

    public ChatTagHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.toLowerCase().equals("img")) {
            // Takes the ImageSpan covering the last character and adds an ImageLinkSpan over that
            // same character, so a tap opens the image's source.
            int len = output.length();
            ImageSpan[] imageSpans = output.getSpans(len - 1, len, ImageSpan.class);
            String imgURL = imageSpans[0].getSource();
            output.setSpan(new ImageLinkSpan(context, imgURL), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ("aftersale".equals(tag.toLowerCase())) {
            // The span covers the last four characters before the tag. For example, if the output
            // is 10 characters long on the second call, the span runs from 6 to 10.
            int aftersaleLen = 4;
            int start = output.length() - aftersaleLen;
            // 第一次遇到标签时只做标记，之后才设置span
            if (aftersaleShown) {
                output.setSpan(new AftersaleSpan(context), start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            aftersaleShown = !aftersaleShown;
        } else if ("confirm".equals(tag.toLowerCase())) {
            // The fixed range 0 to 2 matches the two-character confirm word at the start of the
            // text from MessageFactory.createConfirmCancelMessage. At the opening tag the output
            // is empty and this is skipped; at the closing tag the length is 2 and the span is
            // set.
            if (output.length() != 0) {
                output.setSpan(new ConfirmSpan(context), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if ("cancel".equals(tag.toLowerCase())) {
            // For that same text, the output at the opening cancel tag is 5 characters long, so it
            // is skipped. At the closing tag it is 7, and the span covers offsets 4 to 7, the
            // space and the two-character cancel word.
            if (output.length() > 5) {
                output.setSpan(new CancelSpan(context), 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * 图片链接的span
     */
    private class ImageLinkSpan extends ClickableSpan {
        private Context context;
        private String imageUrl;

        public ImageLinkSpan(Context context, String url) {
            this.context = context;
            this.imageUrl = url;
        }

        @Override
        public void onClick(View view) {
            // An empty source makes a tap do nothing.
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }
            if (imageUrl.startsWith("http") || imageUrl.startsWith("https")) {
                // 对链接进行UTF-8解码
                try {
                    // A malformed percent escape throws IllegalArgumentException, which is caught
                    // below, so no activity opens.
                    String decodedUrl = URLDecoder.decode(imageUrl, "UTF-8");
                    String[] path = decodedUrl.split("\\?");
                    // Drops the query part. For example, img/a.jpg?w=100 becomes img/a.jpg. If the
                    // decoded text starts with '?' the first piece is empty, and the whole decoded
                    // string is used instead.
                    String rePath = TextUtils.isEmpty(path[0]) ? decodedUrl : path[0];
                    DetailsImgActivity.start(context, rePath);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 售后span
     */
    private class AftersaleSpan extends ClickableSpan {
        private Context context;

        public AftersaleSpan(Context context) {
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Super applies the default link color and underline; only the color is replaced here,
            // so the underline stays.
            super.updateDrawState(ds);
            if (ds != null) {
                ds.setColor(context.getResources().getColor(R.color.c_FFFF99));
            }
        }

        @Override
        public void onClick(View view) {
            // Expects a FlowInfo under this tag key, unlike ConfirmSpan and CancelSpan, which
            // expect a Message under the same key. The view's tag must match the span type.
            FlowInfo flowInfo = (FlowInfo) view.getTag(R.id.chat_icon);
            if (flowInfo != null) {
                ChatSocketManager.getInstance().sendSessionMessage(flowInfo.getSessionKey(), flowInfo.getSessionValue());
            }
        }

    }

    private class ConfirmSpan extends ClickableSpan {
        private Context context;

        public ConfirmSpan(Context context) {
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (ds != null) {
                ds.setColor(context.getResources().getColor(R.color.common_app));
                // Removes the underline that super turned on.
                ds.setUnderlineText(false);
            }
        }

        @Override
        public void onClick(View view) {
            Message message = (Message) view.getTag(R.id.chat_icon);
            if (message != null) {
                if (message.getFlowBean() != null) {
                    FlowInfo flowInfo = message.getFlowBean();
                    // Sends only while the flow has no state. It then sets the next step to "hide"
                    // on the same FlowInfo object that is held by the message.
                    if (flowInfo != null && TextUtils.isEmpty(flowInfo.getState())) {
                        ChatSocketManager.getInstance().sendEntryMessage(flowInfo.getEntryId(), flowInfo.getConfirmValue());
                        flowInfo.setNextStep("hide");
                    }
                }
            }
        }

    }

    private class CancelSpan extends ClickableSpan {
        private Context context;

        public CancelSpan(Context context) {
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (ds != null) {
                ds.setColor(context.getResources().getColor(R.color.common_app));
                ds.setUnderlineText(false);
            }
        }

        @Override
        public void onClick(View view) {
            Message message = (Message) view.getTag(R.id.chat_icon);
            if (message != null) {
                if (message.getFlowBean() != null) {
                    FlowInfo flowInfo = message.getFlowBean();
                    if (flowInfo != null && TextUtils.isEmpty(flowInfo.getState())) {
                        // Same path as ConfirmSpan, but sends the cancel value.
                        ChatSocketManager.getInstance().sendEntryMessage(flowInfo.getEntryId(), flowInfo.getCancelValue());
                        flowInfo.setNextStep("hide");
                    }
                }
            }
        }

    }

}
