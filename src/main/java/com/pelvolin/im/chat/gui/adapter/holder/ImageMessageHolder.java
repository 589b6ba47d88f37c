/*
 * Binds one image chat message into a list row. It shows the current user's avatar as a circle and
 * sets the progress, failure and time views from the message. It then sizes the picture view from
 * the image file's pixel bounds before the image loader fills it. initViews must run before
 * setListeners and bindData, since both use the views it finds. bindData stores the photo path in
 * a field that the click handler reads later, so a tap opens whatever was bound last.
 */
package com.pelvolin.im.chat.gui.adapter.holder;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.image.imageLoader.CircleCrop;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UserPrefs;
import com.pelvolin.im.ChatResources;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.DetailsImgActivity;
import com.pelvolin.im.chat.gui.adapter.ItemHolder;

public class ImageMessageHolder implements ItemHolder<Message> {
    private Context context;
    private ImageView iconView;
    private ImageView imageView;
    private TextView failureTip;
    private TextView timeView;
    private ProgressBar progressBar;
    /**
     * Message from the latest bindData; updateStatusViews reads its state and time from here.
     */
    private Message message;

    /**
     * Width limits in pixels, converted once from 126dp and 100dp. bindData applies landscapeSize
     * to images taller than wide and portraitSize to all others.
     */
    private int portraitSize;
    private int landscapeSize;
    /**
     * Local path of the bound image, kept so the click listener opens the same file in the detail
     * screen.
     */
    private String photoPath;



    public ImageMessageHolder(Context context) {
        this.context = context;
        this.portraitSize = MiscUtils.dpToPx(126.0f);
        this.landscapeSize = MiscUtils.dpToPx(100.0f);
    }

    @Override
    public int getLayoutId() {
        return ChatResources.layout.message_img;
    }

    @Override
    public void initViews(View viewRoot) {
        iconView = (ImageView) viewRoot.findViewById(ChatResources.id.chat_icon);
        imageView = (ImageView) viewRoot.findViewById(ChatResources.id.message_img);
        timeView = (TextView) viewRoot.findViewById(ChatResources.id.chat_time);
        progressBar = (ProgressBar) viewRoot.findViewById(ChatResources.id.progress);
        failureTip = (TextView) viewRoot.findViewById(ChatResources.id.chat_network_tip);
    }

    @Override
    public void setListeners() {
        // photoPath is read at click time, not when the listener is registered, so a recycled row
        // opens the image of its current message.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailsImgActivity.start(context, photoPath);
            }
        });
    }

    @Override
    public void bindData(Message item, int position) {
        message = item;
        // The avatar comes from stored user preferences, not from the message, so every image row
        // shows the same user's picture. chat_icon serves as both the placeholder and the error
        // image.
        String userIconUrl = UserPrefs.getInstance(context).getAvatar();
        GlideImageManager.getInstance().loadTransformedImage(
                context, userIconUrl, ChatResources.drawable.chat_icon,
                ChatResources.drawable.chat_icon, new CircleCrop(context), iconView);

        photoPath = message.getPhotoStr();
        updateStatusViews();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the width and height are read into options and no bitmap is
        // allocated, so a large file costs little here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        // A path that cannot be decoded leaves the bounds non-positive. The view is then reset to
        // wrap its content and the load is still issued, so nothing from a previous bind remains.
        if(imageHeight <= 0 || imageWidth <= 0){
            RelativeLayout.LayoutParams resetParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            resetParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            resetParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            imageView.setLayoutParams(resetParams);
            GlideImageManager.getInstance().loadImage(context, photoPath, 0, imageView);
            return;
        }

        // Height over width. For example, a 300x600 file gives scale 2.0, which selects
        // landscapeSize.
        float scale = (float)imageHeight / (float)imageWidth;
        int referenceWidth;
        if(scale > 1){
            referenceWidth = this.landscapeSize;
        } else {
            referenceWidth = this.portraitSize;
        }

        // Only images at least as wide as the reference are shrunk, and the aspect ratio is kept;
        // narrower images keep their own pixel size. Worked example: 300x600 with a reference of
        // 200px becomes width 200 and height (int)(200*2.0)=400.
        if(imageWidth >= referenceWidth){
            imageHeight = (int)((float)referenceWidth * scale);
            imageWidth = referenceWidth;
        }
        // The view size is set before the load starts, so the loaded image is shown within these
        // bounds.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        imageView.setLayoutParams(params);

        GlideImageManager.getInstance().loadImage(context, photoPath, 0, imageView);
    }

    /**
     * Shows the progress bar only in DEFAULT state and the failure tip only in FAILURE state, so
     * SUCCESS hides both. The time label needs a non-empty time and isShowTime, and the time
     * string must be numeric because Long.parseLong throws on anything else.
     */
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
}
