/*
 * Shows an incoming chat message as a banner at the top of the screen. It uses an overlay window
 * that removes itself after the given delay or, when overlays are not allowed, a system Toast.
 * getInstance builds the singleton and refreshes the context and display mode on every call;
 * showMessage builds a new view, and display picks the path. Tapping the banner opens the chat
 * screen for the message's seller.
 */
package com.pelvolin.im.chat.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.DeviceInfo;
import com.base.ib.view.CustomToast;
import com.pelvolin.im.R;
import com.pelvolin.im.chat.bean.Message;

public class FloatToast {

    private static FloatToast instance;
    /**
     * Set again by each getInstance call from the app-op check, so the mode can change between
     * messages.
     */
    private static boolean useWindow;
    private static Context appContext;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    /**
     * Bound to the thread that first builds the instance; it runs the delayed hide.
     */
    private Handler handler = new Handler();
    private View toastView;
    /**
     * True only while the view is attached through windowManager.
     */
    private boolean addedToWindow;

    private FloatToast() {
        if (windowManager == null) {
            windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        }
        if (layoutParams == null) {
            initLayoutParams();
        }
    }

    public static FloatToast getInstance() {
        appContext = AppEngine.getApplication();
        useWindow = DeviceInfo.getInstance().isAppOpAllowedApi21();
        if (instance == null) {
            synchronized (CustomToast.class) {
                if (instance == null) {
                    instance = new FloatToast();
                }
            }
        }
        return instance;
    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        //Android设备版本小于7.1,可以使用TYPE_TOAST
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.packageName = appContext.getPackageName();
        layoutParams.windowAnimations = R.style.message_toast_anim;
    }

    private View createToastView() {
        View v = LayoutInflater.from(appContext).inflate(R.layout.im_message_toast_view, null);
        v.setOnClickListener(clickListener);
        return v;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the seller id set in showMessage; a view without a tag ignores the
            // tap.
            if(v.getTag()!=null){
                StatistFacade.logPageView("click_service_toast");
                Controller.startActivity("com.pelvolin.im.chat.gui.IMActivity","sellerId",v.getTag().toString());
            }
        }
    };

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            removeToastView();
        }
    };

    /**
     * 移除显示的View
     */
    private void removeToastView() {
        // Removes the view only if it was added as an overlay window and is still attached. In
        // toast mode the Toast owns the view.
        if (null != toastView && null != toastView.getParent()) {
            if (addedToWindow) {
                windowManager.removeView(toastView);
                addedToWindow = false;
                // Clears a pending hide, so a removed banner's timer cannot remove the next banner
                // early.
                handler.removeCallbacks(hideRunnable);
            }
        }
    }

    public void showMessage(Message message, int duration) {
        // Any banner still attached is removed first, so at most one overlay shows at a time.
        removeToastView();
        toastView = createToastView();
        toastView.setTag(message.getSellerId());
        // Text falls back from msgContent to the robot message's content, then to an empty string.
        // Audio shows a voice placeholder, and content containing "img" shows an image
        // placeholder, before HTML is stripped.
        String content = message.getMsgContent() != null ? message.getMsgContent()
                : message.getRobotMessageBean() != null ? message.getRobotMessageBean().getContent() : "";
        if("audio".equals(message.getMsgType())){
            content = "[语音]";
        } else if (!TextUtils.isEmpty(content) && content.contains("img")) {
            content = "[图片]";
        }
        String text = message.getClientName() + "：" + Html.fromHtml(content).toString();
        TextView contentTV = (TextView) (toastView.findViewById(R.id.content));
        contentTV.setText(text);
        display(duration);
    }

    private void display(int duration) {
        // In overlay mode, duration is a delay in milliseconds before hideRunnable removes the
        // view; otherwise it is passed to Toast.setDuration. If adding the view throws, the error
        // is printed and nothing is shown.
        if (useWindow) {
            removeToastView();
            try {
                windowManager.addView(this.toastView, this.layoutParams);
                addedToWindow = true;
                handler.postDelayed(hideRunnable, duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showSystemToast(duration);
        }
    }

    private void showSystemToast(int duration) {
        Toast toast = new Toast(appContext);
        toast.setView(toastView);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(duration);
        toast.show();
    }
}
