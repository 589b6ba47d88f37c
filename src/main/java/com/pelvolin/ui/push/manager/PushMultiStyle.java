/*
 * Turns a push message into a system notification, picking a layout by the message's css type:
 * plain text, colored text in a custom view, or a big picture loaded with Glide. Every path builds
 * through getNotificationCompatBuilder for icons and texts, then builderCommonSet for the tap
 * intent, vibration and sound, and posts under an id taken from the current time. Titles and
 * contents first pass through unicode2String, which rewrites bracketed code tokens such as
 * "[ue011]" into characters with the help of SBUnicode2Unified. A color value of 0 means no color
 * span.
 */
package com.pelvolin.ui.push.manager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.base.notification.NotificationHelper;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.push.bean.HttpPushMessage;
import com.pelvolin.ui.push.receiver.PushNotifyReceiver;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushMultiStyle {

    /**
     * Supplies the PendingIntent request code. Intents to the same receiver differ only in extras,
     * which do not count when PendingIntents are matched, so a shared request code with
     * FLAG_UPDATE_CURRENT would rewrite the extras of earlier notifications; a random code keeps
     * each one separate.
     */
    private final Random random = new Random(System.currentTimeMillis());
    private Context mContext;
    private SBUnicode2Unified mSb2Unified;

    public PushMultiStyle(Context context) {
        // Keeps only the application context, which the Glide callback and the PendingIntent use
        // after the caller may be gone.
        mContext = context.getApplicationContext();
        mSb2Unified = new SBUnicode2Unified();
    }

    public void showNotificaiton(HttpPushMessage mHttpPushMessage) {
        if (mHttpPushMessage != null) {
            // Type 1 and any unknown type give plain text; 2 and 3 give the custom layout; 4 needs
            // API 16, where expanded notification views exist, and otherwise drops to plain text.
            switch (mHttpPushMessage.getCssType()) {
                case 1:
                    showStyleNormalText(mHttpPushMessage);
                    break;
                case 2:
                    showStyleTextCustomColor(mHttpPushMessage);
                    break;
                case 3:
                    showStyleRightImage(mHttpPushMessage);
                    break;
                case 4:
                    if (android.os.Build.VERSION.SDK_INT >= 16) {
                        showStyleBottomImage(mHttpPushMessage);
                    } else {
                        showStyleNormalText(mHttpPushMessage);
                    }
                    break;
                default:
                    showStyleNormalText(mHttpPushMessage);
                    break;
            }
        }
    }

    private void showStyleNormalText(HttpPushMessage mHttpPushMessage) {
        // false skips color spans, so title and content use the system text colors.
        NotificationCompat.Builder mBuilder = getNotificationCompatBuilder(mHttpPushMessage, false);
        // builderCommonSet attaches the tap intent, vibration and sound and returns the id to post
        // under.
        int id = builderCommonSet(mHttpPushMessage, mBuilder);

        Notification mNotification = mBuilder.build();
        NotificationManager nManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancel(id);// clear origin notification
        nManager.notify(id, mNotification);
    }

    private void showStyleTextCustomColor(HttpPushMessage mHttpPushMessage) {
        NotificationCompat.Builder mBuilder = getNotificationCompatBuilder(mHttpPushMessage, true);
        int id = builderCommonSet(mHttpPushMessage, mBuilder);

        Notification mNotification = mBuilder.build();
        // Set after build so the custom layout replaces the standard collapsed view; the builder's
        // text still feeds the ticker.
        mNotification.contentView = getCutsomRemoteViews(mHttpPushMessage);

        NotificationManager nManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancel(id);// clear origin notification
        nManager.notify(id, mNotification);
    }

    /**
     * Same steps as showStyleTextCustomColor; no image is placed into the view here.
     */
    private void showStyleRightImage(HttpPushMessage mHttpPushMessage) {
        NotificationCompat.Builder mBuilder = getNotificationCompatBuilder(mHttpPushMessage, true);
        int id = builderCommonSet(mHttpPushMessage, mBuilder);

        Notification mNotification = mBuilder.build();
        mNotification.contentView = getCutsomRemoteViews(mHttpPushMessage);

        NotificationManager nManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancel(id);// clear origin notification
        nManager.notify(id, mNotification);
    }

    @SuppressLint("NewApi")
    private void showStyleBottomImage(final HttpPushMessage mHttpPushMessage) {
        // Falls back to plain text at once when there is no picture address.
        if (MiscUtils.isNullOrLiteralNull(mHttpPushMessage.getBg_pic())) {
            showStyleNormalText(mHttpPushMessage);
        } else {
            try {
                // The load is asynchronous: the notification is posted from one of the callbacks
                // below, not before this method returns.
                Glide.with(mContext)
                        .load(mHttpPushMessage.getBg_pic())//图片地址
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap loadedImage, GlideAnimation<? super Bitmap> glideAnimation) {
                                NotificationManage.log(PushMultiStyle.class, "onLoadingComplete");
                                // A null bitmap, a failed load, a cleared request or an exception
                                // while starting the load each post the plain-text form instead,
                                // so the message still appears.
                                if (loadedImage == null) {
                                    showStyleNormalText(mHttpPushMessage);
                                } else {
                                    showStyleBottomImage(mHttpPushMessage, loadedImage);
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                NotificationManage.log(PushMultiStyle.class, "onLoadingFailed");
                                showStyleNormalText(mHttpPushMessage);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                                super.onLoadCleared(placeholder);
                                NotificationManage.log(PushMultiStyle.class, "onLoadingCancelled");
                                showStyleNormalText(mHttpPushMessage);
                            }
                        });
            } catch (Exception e) {
                NotificationManage.log(PushMultiStyle.class, "onLoadingException e=" + e);
                showStyleNormalText(mHttpPushMessage);
            }
        }
    }

    private void showStyleBottomImage(HttpPushMessage mHttpPushMessage,
                                      Bitmap image) {
        // Big-picture style for the expanded view: colored title as the big title, colored content
        // as the summary and the bitmap beneath.
        NotificationCompat.BigPictureStyle mStyle = new NotificationCompat.BigPictureStyle();
        mStyle.setBigContentTitle(getSpannableString(unicode2String(mHttpPushMessage.getTitle()), mHttpPushMessage.getIntTitle_color()))
                .setSummaryText(getSpannableString(unicode2String(mHttpPushMessage.getContent()), mHttpPushMessage.getIntContent_color()))
                .bigPicture(image);
        NotificationCompat.Builder mBuilder = getNotificationCompatBuilder(mHttpPushMessage, true);
        int id = builderCommonSet(mHttpPushMessage, mBuilder);
        mBuilder.setStyle(mStyle);

        Notification mNotification = mBuilder.build();

        // Custom layouts are used only if a title color, content color or background color is
        // given; with none, the system big-picture layout from mStyle stays.
        if (mHttpPushMessage.getIntTitle_color() != 0 || mHttpPushMessage.getIntContent_color() != 0
                || !TextUtils.isEmpty(mHttpPushMessage.getBg_color())) {
            mNotification.contentView = getCutsomRemoteViews(mHttpPushMessage);
            // bigContentView exists from API 16; the expanded layout gets the same texts plus the
            // bitmap in its bigView image.
            if (Build.VERSION.SDK_INT >= 16) {
                RemoteViews bigViews = getBigContentViews(mHttpPushMessage);
                bigViews.setImageViewBitmap(R.id.bigView, image);
                mNotification.bigContentView = bigViews;
            }
        }

        NotificationManager nManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancel(id);// clear origin notification
        nManager.notify(id, mNotification);
    }

    private NotificationCompat.Builder getNotificationCompatBuilder(
            HttpPushMessage mHttpPushMessage, boolean isCustom) {
        NotificationCompat.Builder mBuilder = NotificationHelper.getInstance().newBuilder();
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon));
        // From API 21 the system draws small icons from their alpha channel only, so a separate
        // alpha-only drawable is used there.
        if (Build.VERSION.SDK_INT >= 21){//21
            mBuilder.setSmallIcon(R.drawable.app_icon_small_alpha);
        }else{
            mBuilder.setSmallIcon(R.drawable.app_icon_small);
        }
        // With isCustom the ticker, title and text carry the message's color spans; otherwise they
        // are plain converted strings.
        if (isCustom) {
            mBuilder.setTicker(getSpannableString(unicode2String(mHttpPushMessage.getTitle()), mHttpPushMessage.getIntTitle_color()))
                    .setContentTitle(getSpannableString(unicode2String(mHttpPushMessage.getTitle()), mHttpPushMessage.getIntTitle_color()))
                    .setContentText(getSpannableString(unicode2String(mHttpPushMessage.getContent()), mHttpPushMessage.getIntContent_color()));
        } else {
            mBuilder.setTicker(unicode2String(mHttpPushMessage.getTitle()))
                    .setContentTitle(unicode2String(mHttpPushMessage.getTitle()))
                    .setContentText(unicode2String(mHttpPushMessage.getContent()));
        }
        return mBuilder;
    }

    private int builderCommonSet(HttpPushMessage mHttpPushMessage,
                                 NotificationCompat.Builder mBuilder) {
        String mCustomProperty = mHttpPushMessage.getCustom_property();
        String mPushId = mHttpPushMessage.getPush_id();
        String mGroupId = mHttpPushMessage.getGroup_id();
        String mMsgJson = mHttpPushMessage.getJsonStr();

        // Tracking string shaped "push:<title>=<content>=<push id>", e.g. title "Sale", content
        // "Today", id 42 give "push:Sale=Today=42"; raw title and content are used, not the
        // converted text.
        String source = "push:" + mHttpPushMessage.getTitle() + '=' + mHttpPushMessage.getContent() + '=' + mPushId;

        // A tap broadcasts to PushNotifyReceiver with the custom property, source, push id, group
        // id and raw JSON as extras.
        Intent i = new Intent(mContext, PushNotifyReceiver.class);
        i.putExtra("push", mCustomProperty);
        i.putExtra("source", source);
        i.putExtra("push_id", mPushId);
        i.putExtra("group_id", mGroupId);
        i.putExtra("json", mMsgJson);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, random.nextInt(), i, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);// 点击intent
        // Auto-cancel removes the notification once it is tapped.
        mBuilder.setAutoCancel(true);
        //震动
        if (mHttpPushMessage.getIsVibrate() != 0) {
            // 长震动
            long[] vibrate = new long[]{0, 300, 500, 300};
            // Pattern is 0 ms delay, 300 ms on, 500 ms off, 300 ms on; any non-zero flag enables
            // it.
            mBuilder.setVibrate(vibrate);
        }

        Uri uri = null;
        //声音
        if (mHttpPushMessage.getSound() == 1) {
            uri = Uri
                    .parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                            + mContext.getPackageName() + "/"
                            + R.raw.seckill);
        }

        //设置声音
        if (uri != null) {
            mBuilder.setSound(uri);
        } else {
            // Without the bundled sound the system default sound is requested.
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }

        // The current time cast to int keeps only its low 32 bits; two messages shown within the
        // same millisecond get the same id, and the later replaces the earlier.
        return (int) System.currentTimeMillis();
    }

    /**
     * Both wrappers fill the same fields through getRemoteViews and differ only in layout; the
     * expanded one has the bigView image slot.
     */
    private RemoteViews getCutsomRemoteViews(HttpPushMessage mHttpPushMessage) {
        return getRemoteViews(mHttpPushMessage, R.layout.push_notify_view);
    }

    @SuppressLint("NewApi")
    private RemoteViews getBigContentViews(HttpPushMessage mHttpPushMessage) {
        return getRemoteViews(mHttpPushMessage, R.layout.push_notify_big_picture);
    }

    private RemoteViews getRemoteViews(HttpPushMessage mHttpPushMessage, int res_id) {
        RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(), res_id);
        // MiscUtils.parseColor returning -1 marks an unusable color, so Color.parseColor, which
        // throws on strings it cannot read, runs only on accepted values; otherwise the layout's
        // own background stays.
        if (-1 != MiscUtils.parseColor(mHttpPushMessage.getBg_color())) {
            mRemoteViews.setInt(R.id.push_notify_bg, "setBackgroundColor", Color.parseColor(mHttpPushMessage.getBg_color()));
        }
        mRemoteViews.setTextViewText(R.id.push_notify_title, getSpannableString(unicode2String(mHttpPushMessage.getTitle()), mHttpPushMessage.getIntTitle_color()));
        mRemoteViews.setTextViewText(R.id.push_notify_content, getSpannableString(unicode2String(mHttpPushMessage.getContent()), mHttpPushMessage.getIntContent_color()));
        // The time shown is when the notification is built, formatted as hour and minute by
        // TimeUtil.
        mRemoteViews.setTextViewText(R.id.push_notify_time, TimeUtil.formatHourMinute(System.currentTimeMillis()));
        return mRemoteViews;
    }

    /**
     * Spans the whole string with one foreground color; 0 means no color, so the text keeps the
     * view's default.
     */
    private SpannableString getSpannableString(String content, int intColor) {
        SpannableString mSpanString = new SpannableString(content);
        if (intColor != 0) {
            mSpanString.setSpan(new ForegroundColorSpan(intColor), 0, mSpanString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return mSpanString;
    }

    /**
     * 缩放图片
     */
    private Bitmap getFitBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();

        int bitWidth = bitmap.getWidth();
        int bitHeight = bitmap.getHeight();
        // Keeps the aspect ratio at screen width: a 540×300 bitmap on a 1080-wide screen gets
        // height 1080*300/540 = 600.
        int bitNewHeight = screenWidth * bitHeight / bitWidth;

        return zoomImage(bitmap, screenWidth, bitNewHeight);
    }

    /**
     * 图片等比缩放
     */
    private Bitmap zoomImage(Bitmap bgimage, int newWidth, int newHeight) {
        int width = bgimage.getWidth();
        int height = bgimage.getHeight();
        Matrix matrix = new Matrix();
        // Scale factors use int division, e.g. 1080/540 = 2 and 600/300 = 2, and createBitmap
        // applies that matrix to the full source.
        int scaleWidth = newWidth / width;
        int scaleHeight = newHeight / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, width,
                height, matrix, true);
        return bitmap;
    }

    /*
     * 匹配字符串中的emoji，并将其转换为对应的Unicode
     */
    private String unicode2String(String content) {
        // Each pass finds the first token of "[u" or "[U" plus three to five hex digits, converts
        // it and removes every copy of it, so the loop ends once no token remains.
        String result = content;
        while (true) {
            Matcher m;
            try {
                Pattern p = Pattern.compile("(\\[[Uu](\\p{XDigit}{3,5})\\])");
                m = p.matcher(result);
                StringBuffer bufferStr = new StringBuffer();

                if (!m.find()) {
                    return result;
                }
                // From API 14 the token goes through SBUnicode2Unified.trans; the mapped value,
                // itself a token, is matched again and each hex group becomes characters via
                // Character.toChars, e.g. "[ue011]" maps to "[u270c]" and yields the single char
                // U+270C.
                if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
                    Matcher unifiedMatcher = p.matcher(mSb2Unified.trans(m.group(1)));
                    bufferStr.delete(0, bufferStr.length());
                    while (unifiedMatcher.find()) {
                        bufferStr.append(String.valueOf(Character.toChars(Integer.parseInt(unifiedMatcher.group(2), 16))));
                    }
                    // Replaces every copy of the token at once, so repeated tokens are all
                    // converted in one pass.
                    result = result.replace(m.group(1), bufferStr.toString());
                }
            } catch (Exception e) {
                // Any exception ends the loop and returns the string as converted so far.
                e.printStackTrace();
                return result;
            }
            // After conversion this finds nothing left; below API 14 it is the only step and
            // simply deletes the token.
            result = result.replace(m.group(1), "");
        }
    }
}
