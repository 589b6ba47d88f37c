/*
 * Turns an incoming push message into a system notification in one of four layouts, chosen by its
 * css type. Title and content first have their bracketed code tokens converted to characters and
 * are optionally wrapped in color spans. builderCommonSet then attaches a tap broadcast to
 * PushNotifyReceiver and a sound, and returns the id under which the notification replaces any
 * earlier one. The big-picture layout loads its image asynchronously and falls back to the colored
 * text layout whenever no bitmap is available.
 */
package com.pelvolin.push.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.push.HttpPushMessage;
import com.pelvolin.push.NotificationManage;
import com.pelvolin.push.SBUnicode2Unified;
import com.pelvolin.aftersales.common.util.JPURLParams;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushMultiStyle {

	private SBUnicode2Unified mSb2Unified;
	private Context mContext;
	//用来为PendingIntent提供requestCode
	private final Random random=new Random(System.currentTimeMillis());

	public PushMultiStyle(Context mContext) {
		this.mContext = mContext;
		mSb2Unified = new SBUnicode2Unified();
	}

	/**
	 * Does nothing for a null message. Type 1 and any unknown type give plain text, and 2 gives
	 * the custom-colored layout. Type 3 gives the same layout with a message-chosen small icon,
	 * and 4 gives the big-picture layout.
	 */
	public void showNotificaiton(HttpPushMessage mHttpPushMessage) {
		if (mHttpPushMessage != null) {
			int type = mHttpPushMessage.getCssType();
			switch (type) {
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
				// Below Android 4.1, type 4 is shown with the custom-colored layout instead of a
				// big picture.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					showStyleBottomImage(mHttpPushMessage);
				} else {
					showStyleTextCustomColor(mHttpPushMessage);
				}
				break;
			default:
				showStyleNormalText(mHttpPushMessage);
				break;
			}
		}	
	}

	/*******************************************************************************
	 * Package本地推送样式 
	 ******************************************************************************/

	/*标准通知栏*/
	private void showStyleNormalText(HttpPushMessage mHttpPushMessage) {
		// 通知栏内容处理
		NotificationCompat.Builder mBuilderNotification = getNotificationCompatBuilder(mHttpPushMessage, false);
		// 执行共有设置
		int type = builderCommonSet(mHttpPushMessage, mBuilderNotification);
		
		Notification mNotifification = mBuilderNotification.build();
		
		NotificationManager mNM = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling first removes any notification already posted under this id. The id comes
		// from the message's type parameter, so messages with the same type, or with none (id 0),
		// replace one another.
		mNM.cancel(type);
		mNM.notify(type, mNotifification);
	}
	
	/*带颜色通知栏:可自定义标题颜色、内容颜色显示*/
	private void showStyleTextCustomColor(HttpPushMessage mHttpPushMessage) {
		// 通知栏内容处理
		NotificationCompat.Builder mBuilderNotification = getNotificationCompatBuilder(mHttpPushMessage, true);
		// 执行共有设置
		int type = builderCommonSet(mHttpPushMessage, mBuilderNotification);
		
		Notification mNotifification = mBuilderNotification.build();
		// This is set after build so that the custom layout, with its background color and colored
		// text, replaces the content view the builder produced.
		mNotifification.contentView = getCutsomRemoteViews(mHttpPushMessage);
		
		NotificationManager mNM = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNM.cancel(type);
		mNM.notify(type, mNotifification);
	}
	
	/*导航栏_标题_内容右侧带小图*/
	private void showStyleRightImage(HttpPushMessage mHttpPushMessage) {
		// 通知栏内容处理
		NotificationCompat.Builder mBuilderNotification = getNotificationCompatBuilder(mHttpPushMessage, true);
		// 执行共有设置
		int type = builderCommonSet(mHttpPushMessage, mBuilderNotification);
		
		// Overrides the small icon set in getNotificationCompatBuilder. Icon "cart" picks the
		// shopping drawable, and any other value, including null, keeps the app icon.
		if ("cart".equals(mHttpPushMessage.getIcon())) {
			mBuilderNotification.setSmallIcon(com.pelvolin.lib.R.drawable.main_shopping_normal);
		} else {
			mBuilderNotification.setSmallIcon(R.drawable.jiukuaiyou_icon);
		}
		
		Notification mNotifification = mBuilderNotification.build();
		mNotifification.contentView = getCutsomRemoteViews(mHttpPushMessage);

		NotificationManager mNM = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNM.cancel(type);
		mNM.notify(type, mNotifification);

	}
	
	/*大图通知栏，图片支持配置，兼容android4.1*/
	private void showStyleBottomImage(final HttpPushMessage mHttpPushMessage) {
		// An empty image address skips loading and posts the colored text layout at once.
		if (Utils.getInstance().isNull(mHttpPushMessage.getBg_pic())) {
			showStyleTextCustomColor(mHttpPushMessage);
		} else {
			// The load is asynchronous, so the notification is posted later from one of these
			// callbacks. A null bitmap, a failed load and a cleared load all fall back to the
			// colored text layout.
			GlideImageManager.getInstance().loadImageAsBitmap(mContext, mHttpPushMessage.getBg_pic(), new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
					NotificationManage.log(PushMultiStyle.class, "onLoadingComplete");
					if (bitmap == null) {
						showStyleTextCustomColor(mHttpPushMessage);
					} else {
						showStyleBottomImage(mHttpPushMessage, bitmap);
					}
		        }
				@Override
			    public void onLoadFailed(Exception e, Drawable errorDrawable) {
			        super.onLoadFailed(e, errorDrawable);
			        NotificationManage.log(PushMultiStyle.class, "onLoadingFailed");
			        showStyleTextCustomColor(mHttpPushMessage);
			        
			    }
				@Override
			    public void onLoadCleared(Drawable placeholder) {
			        super.onLoadCleared(placeholder);
			        NotificationManage.log(PushMultiStyle.class, "onLoadingCancelled");
			        showStyleTextCustomColor(mHttpPushMessage);
			    }
			});
		}
	}
	
	/**
	 * Posts the expanded big-picture notification for an already loaded bitmap. The expanded title
	 * and summary carry the same converted, colored text as the collapsed view, and the image is
	 * first scaled to the screen width.
	 */
	private void showStyleBottomImage(final HttpPushMessage mHttpPushMessage, final Bitmap mBitmap) {
		NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
		bigPictureStyle.setBigContentTitle(getSpannableString(unicode2String(mHttpPushMessage.getTitle()), mHttpPushMessage.getIntTitle_color()))
				  .setSummaryText(getSpannableString(unicode2String(mHttpPushMessage.getContent()),mHttpPushMessage.getIntContent_color()))
				  .bigPicture(getFitBitmap(mBitmap));

		// 通知栏内容处理
		NotificationCompat.Builder mBuilderNotification = getNotificationCompatBuilder(mHttpPushMessage, true);
		// 执行共有设置
		int type = builderCommonSet(mHttpPushMessage, mBuilderNotification);
		
		// 大图样式
		mBuilderNotification.setStyle(bigPictureStyle);

		Notification mNotifification = mBuilderNotification.build();
		
		NotificationManager mNM = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNM.cancel(type);
		mNM.notify(type, mNotifification);

	}
	
	private RemoteViews getCutsomRemoteViews(HttpPushMessage mHttpPushMessage) {
		// The background color is applied only when bg_color is non-empty. It must be in a form
		// Color.parseColor accepts, such as "#FF8800", because that call throws otherwise.
		RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.push_notify_view);
		if (!Utils.getInstance().isNull(mHttpPushMessage.getBg_color())) {
			mRemoteViews.setInt(R.id.push_notify_bg,"setBackgroundColor", Color.parseColor(mHttpPushMessage.getBg_color()));
		}
		mRemoteViews.setTextViewText(R.id.push_notify_title, getSpannableString(unicode2String(mHttpPushMessage.getTitle()),mHttpPushMessage.getIntTitle_color()));
		mRemoteViews.setTextViewText(R.id.push_notify_content, getSpannableString(unicode2String(mHttpPushMessage.getContent()),mHttpPushMessage.getIntContent_color()));
		
		return mRemoteViews;
	}
	
	private SpannableString getSpannableString(String str, int color) {
		SpannableString ss = new SpannableString(str);
		// A color of 0 means none was given, so the text keeps its default style; otherwise one
		// span covers the whole string.
		if (color != 0) {
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
			ss.setSpan(foregroundColorSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}
	
	private Bitmap getFitBitmap(Bitmap mBitmap) {
		if (mBitmap == null) {
			return null;
		} else {
			int width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
			// Keeps the aspect ratio at the display width: a 540×270 bitmap on a 1080-pixel-wide
			// display gets height 270 × 1080 / 540 = 540. The multiplication comes before the
			// integer division so less precision is lost.
			int height = mBitmap.getHeight() * width / mBitmap.getWidth();
			
			return zoomImage(mBitmap,width,height);
		}
	}
	
    //图片缩放到指定宽高
    private Bitmap zoomImage(Bitmap bgimage, int newWidth,int newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        // Width and height are scaled separately, so a target with another aspect ratio would
        // stretch the image. getFitBitmap passes matching proportions, which gives equal factors
        // such as 2.0 and 2.0.
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }
	
	/**
	 * Replaces each token made of "[u" or "[U", three to five hex digits and "]" with the
	 * character it denotes. On API 14 and above the token first goes through the table: "[ue011]"
	 * becomes U+270C, while "[u1f44d]" has no entry and is converted as it stands into a surrogate
	 * pair. Below API 14 tokens are removed. Any exception is printed, and the text rewritten so
	 * far is returned.
	 */
	private String unicode2String(String str) {
		Pattern pu = null;
		String ret = str;
		try {
			pu = Pattern.compile("(\\[[Uu](\\p{XDigit}{3,5})\\])");
			// The matcher walks the original text, and reassigning ret below does not affect it.
			// String.replace swaps every copy of a token at once, so the later matches of a
			// repeated token find nothing left to replace.
			Matcher matcher1 = pu.matcher(ret);
	
			StringBuffer build = new StringBuffer();
	
			while (matcher1.find()) {
					
				if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
					Matcher matcher2 = pu.matcher(mSb2Unified.trans(matcher1.group(1)));
					build.delete(0, build.length());
	
					while (matcher2.find()) {
						// Five hex digits reach at most 0xFFFFF, which is below the largest code
						// point. Character.toChars therefore yields one char or a surrogate pair
						// and does not reject the value.
						build.append(String.valueOf(Character.toChars(Integer.parseInt(matcher2.group(2), 16))));
					}
	
					ret = ret.replace(matcher1.group(1), build.toString());
				}
					
				else {
					ret = ret.replace(matcher1.group(1), "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	/*******************************************************************************
	 * --------------------------NotificationCompat样式，基于V4包
	 ******************************************************************************/
	private NotificationCompat.Builder getNotificationCompatBuilder(HttpPushMessage mHttpPushMessage, boolean isCustom) {
		// The ticker and the content title both show the title. With isCustom, title and content
		// are wrapped in spans of their configured colors; otherwise they are plain converted
		// text.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
		
		builder.setSmallIcon(R.drawable.jiukuaiyou_icon);
		if (isCustom) {
			builder.setTicker(getSpannableString(unicode2String(mHttpPushMessage.getTitle()), mHttpPushMessage.getIntTitle_color()))
					.setContentTitle(getSpannableString(unicode2String(mHttpPushMessage.getTitle()), mHttpPushMessage.getIntTitle_color()))
					.setContentText(getSpannableString(unicode2String(mHttpPushMessage.getContent()), mHttpPushMessage.getIntContent_color()));
		} else {
			builder.setTicker(unicode2String(mHttpPushMessage.getTitle()))
					.setContentTitle(unicode2String(mHttpPushMessage.getTitle()))
					.setContentText(unicode2String(mHttpPushMessage.getContent()));
		}	
			
		return builder;
	}
	
	private int builderCommonSet(HttpPushMessage mHttpPushMessage, NotificationCompat.Builder mBuilderNotification) {
		Intent mIntent = null;
		String go = "";
		String intentGo = "";
		String custom_property = mHttpPushMessage.getCustom_property();
		if (custom_property != null && custom_property.trim().startsWith("qimi://pelvolin")) {
			Map<String, String> params = JPURLParams.getInstance().URLNotiRequest(custom_property);
			if (params.containsKey("type") && !TextUtils.isEmpty(params.get("type"))) {
				go = params.get("type");
			}
			if (params.containsKey("content") && !TextUtils.isEmpty(params.get("content"))) {
				intentGo = params.get("content");
			} 
		}
		String push_id = mHttpPushMessage.getPush_id();
		String group_id = mHttpPushMessage.getGroup_id();
		
		//数据统计
		String title = mHttpPushMessage.getTitle();
		String content = mHttpPushMessage.getContent();
		// For title "A", content "B" and push_id "7" this gives "push:A=B=7".
		String source = "push" + ":" + title + "=" + content + "=" + push_id;
		
		mIntent = new Intent(mContext, PushNotifyReceiver.class);

		mIntent.putExtra("type", go);
		mIntent.putExtra("value", intentGo);
		mIntent.putExtra("push", custom_property);
		mIntent.putExtra("source", source);
		mIntent.putExtra("push_id", push_id);
		mIntent.putExtra("group_id", group_id);
		
		
		// A random request code makes each PendingIntent distinct. With one shared code,
		// FLAG_UPDATE_CURRENT would overwrite the extras of notifications still on screen, so
		// tapping an older one would deliver the newest message's data.
		PendingIntent mPendingIntent = PendingIntent.getBroadcast(mContext, random.nextInt(), mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilderNotification.setContentIntent(mPendingIntent);
		mBuilderNotification.setAutoCancel(true);
		// 提示音
		Uri musicUri = null;
		int sound = mHttpPushMessage.getSound();
		// Sound 1 selects a sound resource in this package by its numeric id; every other value
		// uses the system default sound.
		if (sound == 1) {
	        musicUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/2131034114");
		}
        if (musicUri == null) {
        	mBuilderNotification.setDefaults(Notification.DEFAULT_SOUND);
        } else {
        	mBuilderNotification.setSound(musicUri);
        }
		
        // A type of "3" gives id 3; an empty or non-numeric type leaves 0.
        int mType = 0;
        try {
        	mType = Integer.parseInt(go);
        } catch (Exception e) {
        	
        }
        
		return mType;
	}
}
