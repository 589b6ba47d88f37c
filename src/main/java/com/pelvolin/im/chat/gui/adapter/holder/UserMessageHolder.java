/*
 * Binds a row that shows a user's message either as text or as a single picture. bindData closes
 * any open copy popup, updates the status and time views, loads the avatar, and then chooses by
 * message type. Plain text is parsed for emoji, and question messages show the title from their
 * JSON content. Anything else goes through the emoji filter and is shown either as a remote image
 * taken from an img tag or as HTML with inline images from imageGetter. The image URL is kept as a
 * view tag for the click handler, and a long press on the text opens the copy popup.
 */
package com.pelvolin.im.chat.gui.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.LogUtils;
import com.base.image.imageLoader.CircleCrop;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UserPrefs;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.im.ChatResources;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.DetailsImgActivity;
import com.pelvolin.im.chat.gui.adapter.ItemHolder;
import com.pelvolin.im.chat.manager.ChatTagHandler;
import com.pelvolin.im.chat.manager.EmojiManager;
import com.pelvolin.im.chat.view.AsyncImageDrawable;
import com.pelvolin.im.chat.view.CopyPopup;
import com.pelvolin.im.common.util.MessageField;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户文本和表情信息
 */
public class UserMessageHolder implements ItemHolder<Message> {
    private Context context;
    private View rootView;
    private ImageView iconView;
    private ImageView imageView;
    private TextView contentText;
    private TextView timeView;
    private TextView failureTip;
    private ProgressBar progressBar;
    /**
     * Pixel size converted from 20dp. It is the edge length of local inline drawables in
     * imageGetter and the size passed to parseEmoji.
     */
    private final int avatarMargin;
    private Message message;
    private CopyPopup copyPopup;

    /**
     * Vertical screen offset given by the creator; the long-press handler measures the text's
     * distance from it to choose the popup mode.
     */
    private int topOffset;

    /**
     * Html.fromHtml calls this for each img tag. Remote sources get one AsyncImageDrawable cached
     * on the message, so rebinding the same message reuses it. Once it is set, that drawable is
     * returned for every remote source of the message.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            if (source.startsWith("http") || source.startsWith("https")) {
                Drawable defaultDrawable = context.getResources().getDrawable(ChatResources.drawable.default_pic);
                if (message.getUrlDrawable() == null) {
                    AsyncImageDrawable asyncImageDrawable = new AsyncImageDrawable(context, defaultDrawable, source);
                    message.setUrlDrawable(asyncImageDrawable);
                }
                return message.getUrlDrawable();
            }
            Drawable drawable = null;
            try {
                // Any other source is read as a decimal drawable resource id. A source that cannot
                // be parsed, or an id with no resource, falls back to default_pic through the
                // catch.
                int id = Integer.parseInt(source);
                drawable = context.getResources().getDrawable(id);
            } catch (Exception e) {
                drawable = context.getResources().getDrawable(ChatResources.drawable.default_pic);
            }

            // Local drawables are given square bounds of avatarMargin; the cached remote drawable
            // returned above does not pass through here.
            drawable.setBounds(0, 0, avatarMargin, avatarMargin);
            return drawable;
        }
    };

    public UserMessageHolder(Context context, int topOffset) {
        this.context = context;
        this.topOffset = topOffset;
        this.avatarMargin = MiscUtils.dpToPx(20.0f);
        // One popup per holder, reused across binds.
        copyPopup = new CopyPopup(this.context);
    }

    @Override
    public int getLayoutId() {
        return ChatResources.layout.user_message_item;
    }

    @Override
    public void initViews(View viewRoot) {
        rootView = viewRoot;
        iconView = (ImageView) viewRoot.findViewById(ChatResources.id.chat_icon);
        imageView = (ImageView) viewRoot.findViewById(ChatResources.id.image);
        contentText = (TextView) viewRoot.findViewById(ChatResources.id.chat_content);
        timeView = (TextView) viewRoot.findViewById(ChatResources.id.chat_time);
        progressBar = (ProgressBar) viewRoot.findViewById(ChatResources.id.progress);
        failureTip = (TextView) viewRoot.findViewById(ChatResources.id.chat_network_tip);
    }

    @Override
    public void setListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the URL that bindData stored under the image id; only URLs
                // starting with http are opened.
                String photoPath = (String) v.getTag(ChatResources.id.image);
                if(!TextUtils.isEmpty(photoPath) && (photoPath.startsWith("http") || photoPath.startsWith("https"))){
                    try {
                        photoPath = URLDecoder.decode(photoPath, "UTF-8");
                        String[] photoArr = photoPath.split("\\?");
                        if(!TextUtils.isEmpty(photoArr[0])){
                            photoPath = photoArr[0];
                        }

                        DetailsImgActivity.start(context, photoPath);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Rect rect = new Rect();
                contentText.getGlobalVisibleRect(rect);
                // If the text's top is more than 35dp below topOffset, mode 0 is passed to the
                // popup; otherwise mode 1. Returning false reports the long press as not consumed.
                if((rect.top - topOffset) > MiscUtils.dpToPx(35.0f))
                    copyPopup.show(contentText, rect, 0, contentText.getText().toString().trim());
                else
                    copyPopup.show(contentText, rect, 1, contentText.getText().toString().trim());
                return false;
            }
        });
    }

    @Override
    public void bindData(Message item, int position) {
        message = item;
        // A popup left open for the row's previous message is closed before the row is rebound.
        if(copyPopup.isShowing())
            copyPopup.dismiss();

        String type = this.message.getMsgType();
        updateStatusViews();

        GlideImageManager.getInstance().loadTransformedImage(
                context, UserPrefs.getInstance(context).getAvatar(), ChatResources.drawable.chat_icon,
                ChatResources.drawable.chat_icon, new CircleCrop(context), iconView);

        if (MessageField.MessageContentType.text.toString().equals(type)) {
            SpannableString spannableText = EmojiManager.getInstance().parseEmoji(
                    context, message.getMsgContent(), avatarMargin);
            contentText.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            contentText.setText(spannableText);
        } else if (MessageField.MessageContentType.questionsID.toString().equals(type)) {
            // msg starts empty, so malformed JSON shows an empty text; optString also yields an
            // empty string when title is missing.
            String msg = "";
            try {
                JSONObject jsonObject = new JSONObject(message.getMsgContent());
                msg = jsonObject.optString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            contentText.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            contentText.setText(msg);
        } else {
            // Other types are marked SUCCESS on the message. updateStatusViews has already run for
            // this bind, so the change shows on later reads of the message.
            message.setState(Message.State.SUCCESS);
            // filter returns nothing, and getFilteredText reads the result back from the shared
            // EmojiManager, so the two calls must stay together.
            EmojiManager.getInstance().filter(context, message.getMsgContent());
            String filterText = EmojiManager.getInstance().getFilteredText();
            LogUtils.logVerbose("UserTextItem", "filterText:" + filterText);
            final String url = extractImageUrl(filterText);

            if(!TextUtils.isEmpty(url)){
                LogUtils.logVerbose("UserTextItem", "url:" + url);
                contentText.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                // The key is the image view id, which matches the getTag call in the click
                // listener.
                imageView.setTag(ChatResources.id.image, url);
                // The view is sized only once the bitmap arrives; a null or zero-sized bitmap
                // leaves the view as it was.
                GlideImageManager.getInstance().loadBitmap(context, url, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if(resource != null && resource.getWidth() > 0 && resource.getHeight() > 0){
                            scaleImage(resource, imageView);
                        }
                    }
                });
            } else {
                contentText.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                // ChatTagHandler receives the tags that Html.fromHtml does not handle itself. The
                // flow bean is stored on the text view under the chat_icon id only when it is
                // present.
                contentText.setText(Html.fromHtml(filterText, imageGetter, new ChatTagHandler(context)));
                if (message.getFlowBean() != null) {
                    contentText.setTag(ChatResources.id.chat_icon, message.getFlowBean());
                }
                contentText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    private void updateStatusViews() {
        if (Message.State.DEFAULT == message.getState()) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        if (Message.State.FAILURE == message.getState()) {
            failureTip.setVisibility(View.VISIBLE);
        } else {
            failureTip.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(message.getTime()) && message.isShowTime()){
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(MiscUtils.formatDate(Long.parseLong(message.getTime())));
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    private String extractImageUrl(String filterText){
        String regex = "<img.*src=(.*?)[^>]*?>";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(filterText);
        if(matcher.find()){
            int startIndex = filterText.indexOf("\"");
            int endIndex = filterText.lastIndexOf("\"");
            return filterText.substring(startIndex + 1, endIndex);
        }
        return null;
    }



    /**
     * The box size comes from half the screen's short side. Bitmaps at least as wide as tall get
     * width configSize and height three quarters of it, and taller ones get the reverse. With a
     * short side of 1080 that is 540x405 or 405x540. The existing layout params are changed in
     * place before the bitmap is set.
     */
    private void scaleImage(Bitmap bitmap, ImageView imageView){
        final int configSize = MiscUtils.getScreenShortSide() / 2;
        Point point = new Point();
        if(bitmap.getWidth() >= bitmap.getHeight()){
            point.x = configSize;
            point.y = configSize * 3 / 4;
        } else if(bitmap.getWidth() < bitmap.getHeight()){
            point.y = configSize;
            point.x = configSize * 3 / 4;
        } else {
            point.y = configSize * 3 / 4;
            point.x = configSize * 3 / 4;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.width = point.x;
        params.height = point.y;

        imageView.setImageBitmap(bitmap);
    }
}
