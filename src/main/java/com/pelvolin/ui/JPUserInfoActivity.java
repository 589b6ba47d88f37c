/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday, bound mobile,
 * address and password rows. onResume fetches the profile through UserManager and fills the rows.
 * Taps on rows go through onClick to a photo chooser, a sex popup, a date picker or other
 * activities. A taken or picked photo returns in onActivityResult, is resolved to a file path by
 * doPhoto, encoded and uploaded by changeAvatarData, and a success sets a flag that finish turns
 * into a result for the caller. Sex and birthday edits share modifySexOrBirth, and fields such as
 * strSex, sexSelectedTitle, photoUri and the two task handles carry state between these callbacks.
 */
package com.pelvolin.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.base.http.MapBean;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.manager.UserManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.manager.SignCallBack;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPImageUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.aftersales.common.util.JPPublishUtils;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.base.ib.view.CustomDialog;
import com.pelvolin.view.MyDatePickerDialog;
import com.ixrevia.jiukuaiyou.ui.R;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.simple.eventbus.Subscriber;

@SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class JPUserInfoActivity extends BaseActivity {

    /**
     * Opens this screen for a result with request code 430. The caller receives result code 435
     * from finish only when an avatar upload succeeded; otherwise no result is set here.
     */
    public static void startUserInfoAct(Activity activity) {
        Intent in = new Intent(activity, JPUserInfoActivity.class);
        activity.startActivityForResult(in, 430);
    }

    /**
     * A single spinner dialog reused for avatar uploads. It is cancelable by the user, and
     * setAvatar also cancels it whenever it runs.
     */
    private ProgressDialog proDialog;

    private ImageView avatar, usernameArrow, phoneArrow, manImage, womanImage;
    private TextView nickname, phoneText, sexTitle, birthTitle;
    private RelativeLayout phoneApprove, avatarLy, sexContent, rlSex, rlBirthday, rlPassword, rlUserName, rlAddress;
    private PopupWindow sexPopupWin;
    private View bgView;
    private Animation openAnim, closeAnim;
    private RelativeLayout mainly;

    /**
     * Filled from the last successful profile response and null until then. mobile_auth and
     * remobile_set drive the branches in goToBindMobile, mobile is passed to the rebind screen,
     * and nickName is passed to the rename screen.
     */
    private String mobile_auth, mobile, remobile_set, nickName;

    /**
     * Shared between the camera branch of modifyPhotoDialog, which stores the URI it gets from
     * doTakePhoto, and doPhoto, which queries it. For gallery results doPhoto replaces it with the
     * URI in the returned intent.
     */
    private Uri photoUri;

    private String picPath;
    private String page_name = "page_information";

    /**
     * Handles to in-flight requests. A new upload or profile fetch starts only when its handle is
     * null or FINISHED, so repeated taps or resumes do not stack requests of the same kind.
     */
    private AsyncTask<Void, Void, MapBean> photoTask, userTask;

    private boolean isAvatarChanged = false;         // 头像修改是否成功的标识

    /**
     * strBirthday is the zero-padded yyyy-MM-dd value sent to the server, and showBirthday is the
     * text shown once the server accepts it. strSex holds the confirmed sex from the profile or a
     * successful edit.
     */
    private String strBirthday = "", showBirthday = "";
    private String strSex = "";
    /**
     * The sex picked in the popup but not yet confirmed by the server; modifySexOrBirth copies it
     * into strSex only on success.
     */
    private String sexSelectedTitle;
    /**
     * Filled with today's date by showBirthDailog, then overwritten with the picked date by
     * Datelistener. month is 0-based, as in Calendar and DatePicker.
     */
    private int year, month, day, week;
    private MyDatePickerDialog datePickerDialog;

    private View loadingView;
    /**
     * Makes the loading overlay appear only for the first profile fetch. Later refreshes from
     * onResume run without it.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_userinfo);
        // Paired with unRegister in onDestroy so the manager does not keep this activity after it
        // is gone.
        LoginRefreshManager.getInstance().register(this);
        getTitleBar().showCenterText(R.string.userinfo);
        init();
    }

    @SuppressLint("InlinedApi")
    private void init() {
        proDialog = new ProgressDialog(mContext);
        proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        proDialog.setCancelable(true);
        phoneArrow = (ImageView) findViewById(R.id.phone_arrow);
        usernameArrow = (ImageView) findViewById(R.id.username_arrow);
        avatarLy = (RelativeLayout) findViewById(R.id.jp_userinfo_content);
        mainly = (RelativeLayout) findViewById(R.id.jp_userinfo_main);
        rlUserName = (RelativeLayout) findViewById(R.id.username_r);
        rlSex = (RelativeLayout) findViewById(R.id.sex_r);
        rlBirthday = (RelativeLayout) findViewById(R.id.birth_r);
        rlPassword = (RelativeLayout) findViewById(R.id.jp_userinfo_pwd);
        rlAddress = (RelativeLayout) findViewById(R.id.jp_userinfo_address);
        sexTitle = (TextView) findViewById(R.id.jp_userinfo_sex);
        birthTitle = (TextView) findViewById(R.id.jp_userinfo_birth);


        avatar = (ImageView) findViewById(R.id.jp_userinfo_avatar);
        nickname = (TextView) findViewById(R.id.jp_userinfo_nick);
        phoneText = (TextView) findViewById(R.id.jp_userinfo_phoneNum);
        phoneApprove = (RelativeLayout) findViewById(R.id.jp_userinfo_phone_approve);
        loadingView = findViewById(com.pelvolin.lib.R.id.loading);

        // Every row below uses the activity itself as its click listener, so all taps arrive in
        // onClick and are told apart by view id.
        phoneApprove.setEnabled(true);

        avatarLy.setOnClickListener(this);
        rlPassword.setOnClickListener(this);

        rlUserName.setOnClickListener(this);
        rlBirthday.setOnClickListener(this);
        rlSex.setOnClickListener(this);

        phoneApprove.setOnClickListener(this);
        rlAddress.setOnClickListener(this);

        // Draws the avatar from the URL already held in JPAPP, before the profile request returns.
        setAvatar();

        // The password row stays hidden until a profile response reports both quick_pass_set and
        // info_complete as "1".
        rlPassword.setVisibility(View.GONE);

        // setOnClickListener makes a view clickable, so this call must come after it to turn the
        // rename row off. getUserConnect turns it back on when username_set is not "1".
        rlUserName.setClickable(false);
        usernameArrow.setVisibility(View.GONE);

    }

    @SuppressLint("NewApi")
    private void initPopupWindow() {
        // The popup and its listeners are built once, on the first tap. Later taps only show the
        // existing window again.
        if (sexPopupWin != null) {
            showPopupWin(mainly);
        } else {
            View popupView = LayoutInflater.from(mContext).inflate(
                    R.layout.jp_sex_popup, null);
            sexPopupWin = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // 设置弹出窗体可点击
            sexPopupWin.setTouchable(true);
            sexPopupWin.setFocusable(true);
            // A background drawable is set because older PopupWindow versions handle outside
            // touches and the back key only when one is present.
            sexPopupWin.setBackgroundDrawable(new BitmapDrawable());
            sexPopupWin.setOutsideTouchable(true);

            bgView = popupView.findViewById(R.id.jp_sex_bg);
            sexContent = (RelativeLayout) popupView.findViewById(R.id.jp_sex_content);
            openAnim = AnimationUtils.loadAnimation(mContext, com.pelvolin.sell.R.anim.umeng_socialize_shareboard_animation_in);
            // setFillAfter keeps the panel at the end position of each animation instead of
            // snapping it back.
            openAnim.setFillAfter(true);

            closeAnim = AnimationUtils.loadAnimation(mContext, com.pelvolin.sell.R.anim.umeng_socialize_shareboard_animation_out);
            closeAnim.setFillAfter(true);

            bgView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sexContent.clearAnimation();
                    sexContent.startAnimation(closeAnim);
                }
            });

            // Closing runs in two stages. The dimmed background hides as the slide-out starts, and
            // the window is dismissed only after the animation ends.
            closeAnim.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    bgView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The dismiss is posted to a Handler so it runs after the animation callback
                    // has returned, not inside it.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            sexPopupWin.dismiss();
                        }
                    });

                }
            });

            // 取消按钮
            TextView cancle = (TextView) popupView.findViewById(R.id.sex_cancle);
            // 确定按钮
            TextView confirm = (TextView) popupView.findViewById(R.id.sex_confirm);

            RelativeLayout rlMan = (RelativeLayout) popupView.findViewById(R.id.sex_man_rl);
            RelativeLayout rlWoman = (RelativeLayout) popupView.findViewById(R.id.sex_woman_rl);

            manImage = (ImageView) popupView.findViewById(R.id.sex_man_img);
            womanImage = (ImageView) popupView.findViewById(R.id.sex_woman_img);

            // The man and woman rows only change the pending choice and the checkmarks. Nothing is
            // sent until confirm is tapped.
            rlMan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sexSelectedTitle = "男";
                    manImage.setImageResource(com.pelvolin.score.R.drawable.ic_commom_select_press);
                    womanImage.setImageResource(com.pelvolin.score.R.drawable.ic_commom_select_nor);
                }
            });

            rlWoman.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sexSelectedTitle = "女";
                    manImage.setImageResource(com.pelvolin.score.R.drawable.ic_commom_select_nor);
                    womanImage.setImageResource(com.pelvolin.score.R.drawable.ic_commom_select_press);
                }
            });

            cancle.setOnClickListener(new SingleClickEvent() {
                @Override
                public void singleClick(View v) {
                    sexContent.clearAnimation();
                    sexContent.startAnimation(closeAnim);
                }
            });
            // 设置按钮监听
            confirm.setOnClickListener(new SingleClickEvent() {
                @Override
                public void singleClick(View v) {
                    // 执行提交操作
                    modifySexOrBirth(sexSelectedTitle, "");
                }
            });
            showPopupWin(mainly);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is fetched on every resume, so values changed in other screens, such as the
        // nickname or a newly bound mobile, show on return.
        getUserConnect();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the page as active, sends the page statistics using the timing and source fields
        // held by BaseActivity, then clears the mark.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        statistical.pageStatic(mContext, starttime, endtime, source);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
    }

    @Subscriber(tag = "user_change")
    public void updateUserInfo(String value) {
    }

    /**
     * 设置头像
     *
     */
    private void setAvatar() {
        JPLog.i(TAG, "change setAvatar = " + JPAPP.avatarUrl);

        // A remote avatar is loaded only when the user is logged in and the URL does not end in
        // either default face path. Otherwise the local placeholder is shown.
        if (JPAPP.isLogin && !JPAPP.avatarUrl.endsWith("/face/default.jpg") && !JPAPP.avatarUrl.endsWith("/face/default.jpg_148x148.jpg")) {
            GlideImageManager.getInstance().loadImageAsBitmap(this, JPAPP.avatarUrl, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The loaded bitmap is cropped through getRoundedCornerBitmap, with dp sizes
                    // converted to pixels for this screen density.
                    avatar.setImageBitmap(JPUtils.getInstance().getRoundedCornerBitmap(resource, JPUtils.getInstance().dip2px(mContext, 47), JPUtils.getInstance().dip2px(mContext, 94), JPUtils.getInstance().dip2px(mContext, 94)));
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    // The placeholder is shown while loading and again on failure, so the view
                    // never keeps a stale image during a reload.
                    avatar.setImageResource(R.drawable.info_icon_p);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    avatar.setImageResource(R.drawable.info_icon_p);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    super.onLoadCleared(placeholder);
                }
            });

        } else {
            avatar.setImageResource(R.drawable.info_icon_p);
        }

        // setAvatar runs both from init and after a successful upload, so this closes the upload
        // spinner if it is still showing.
        if (proDialog != null) {
            proDialog.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only OK results with request code 1 or 2 are handled. Any other code, and any
            // cancelled result, is ignored here.
            if (requestCode == 2 || requestCode == 1) {
                String picUrl = doPhoto(requestCode, data);
                JPLog.i(TAG, "change picUrl = " + picUrl);

                // Every path where doPhoto returns null has already shown a toast, so nothing more
                // is shown in that case.
                if (picUrl != null && !picUrl.equals("")) {
                    File picFile = new File(picUrl);
                    try {
                        // The image is encoded to a string by JPImageUtil. An empty or null
                        // encoding, or an exception, ends with the same failure toast and no
                        // upload.
                        String pic = JPImageUtil.bitmapToString(picUrl);
                        if (pic != null && !"".equals(pic)) {
                            changeAvatarData(pic, picFile.getName(), String.valueOf(pic.length()));
                        } else {
                            JPUtils.getInstance().showShort("头像保存失败，请稍后再试", mContext);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        JPUtils.getInstance().showShort("头像保存失败，请稍后再试", mContext);
                    }
                }
            }
        }
    }

    private void changeAvatarData(String pic, String picname, String picsize) {

        // If an earlier upload is still running, this call does nothing, and the new image is not
        // queued.
        if (photoTask == null || AsyncTask.Status.FINISHED.equals(photoTask.getStatus())) {
            proDialog.setMessage("头像上传中...");
            proDialog.show();
            photoTask = UserManager.getInstance().requestModifyPhotoData(pic, new BaseCallBack() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    proDialog.cancel();
                    // When the HTTP status is 200, the branch depends on the server code. "1000"
                    // records the change, refreshes the avatar and makes finish report it to the
                    // caller, "2003" opens a notice dialog, and every other code shows a retry
                    // toast.
                    if (200 == response.getHttpCode()) {
                        if ("1000".equals(code)) {
                            isAvatarChanged = true;
                            JPUtils.getInstance().showShort("头像修改成功！", mContext);
                            setAvatar();
                        } else if ("2009".equals(code)) {
                            JPUtils.getInstance().showShort("上传失败，请稍后重试!", mContext);
                        } else if ("2003".equals(code)) {
                            // Skips the dialog when the activity is finishing, because a dialog
                            // cannot be shown on a window that is being torn down.
                            if (!isFinishing()) {
                                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                                builder.setIcon(com.pelvolin.sell.R.drawable.dialog_notice_icon);
                                builder.setTitle(com.pelvolin.sell.R.string.notice_title_notice);
                                builder.setMessage(R.string.cannot_change);
                                builder.setPositiveButton(com.pelvolin.score.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                CustomDialog alert = builder.create();
                                alert.setCanceledOnTouchOutside(true);
                                alert.show();
                            }
                        } else {
                            JPUtils.getInstance().showShort("上传失败，请稍后重试!", mContext);
                        }
                    } else if (!Utils.getInstance().isNetWorkAvailable(mContext)) {
                        Utils.getInstance().showShort("网络不可用，请检查网络再试！", mContext);
                    } else if (200 == response.getHttpCode()) {
                        Utils.getInstance().showShort(R.string.network_error, mContext);
                    } else {
                        JPUtils.getInstance().showShort("修改头像失败，请稍后重试!", mContext);
                    }
                }
            });
        }
    }

    /**
     * Turns a camera or gallery result into a file path. Code 2 takes the URI from the intent,
     * while code 1 uses the photoUri stored earlier. Both then read the MediaStore DATA column,
     * and the path is returned only if it ends in png, jpg, jpeg or gif, in all-lower or all-upper
     * case. "a.JPG" passes, but "a.Jpg" is rejected with a toast.
     */
    private String doPhoto(int requestCode, Intent data) {
        String result = null;
        JPLog.i(TAG, "change doPhoto = " + requestCode);
        if (requestCode == 2)  // 从相册取图片
        {
            JPLog.i(TAG, "change data = " + data);
            if (data == null) {
                // The literal 1 as duration is Toast.LENGTH_LONG.
                Toast.makeText(mContext, "选择图片文件出错", 1).show();
                return result;
            }
            photoUri = data.getData();
            JPLog.i(TAG, "change photoUri = " + photoUri);
            if (photoUri == null) {
                Toast.makeText(mContext, "选择图片文件出错", 1).show();
                return result;
            }
        }
        String[] projection = {Media.DATA};
        JPLog.i(TAG, "change photoUri = " + photoUri);
        @SuppressWarnings({"deprecation"})
        Cursor cursor = managedQuery(photoUri, projection, null, null, null);
        JPLog.i(TAG, "change cursor = " + cursor);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(Media.DATA);
            cursor.moveToFirst();
            // The path is read from the first row of the query result.
            picPath = cursor.getString(column_index);
            try {
                if (Build.VERSION.SDK_INT < 14) {
                    cursor.close();
                }
            } catch (Exception e) {
                JPLog.e(TAG, "error:" + e);
            }
        }
        if (picPath != null && (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg") || picPath.endsWith(".JPG") || picPath.endsWith(".jpeg") || picPath.endsWith(".JPEG") || picPath.endsWith(".gif") || picPath.endsWith(".GIF"))) {
            result = picPath;
        } else {
            Toast.makeText(mContext, "选择图片文件不正确", 1).show();
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Maps each row id to its action. The rename row only reaches this switch once
        // getUserConnect has made it clickable.
        switch (v.getId()) {
            case R.id.jp_userinfo_content:
                modifyPhotoDialog();
                break;
            case R.id.username_r:
                JPModifyUserNameActivity.startModifyUserNameActivityy(this, nickName);
                break;
            case R.id.sex_r:
                initPopupWindow();
                break;
            case R.id.birth_r:
                showBirthDailog();
                break;
            case R.id.jp_userinfo_address:
                if (isLogin()) {
                    JPMallAddressListActivity.startAddressListAct(this, null, true, -1, 0);
                }
                break;
            case R.id.jp_userinfo_phone_approve:
                goToBindMobile();
                break;
            case R.id.jp_userinfo_pwd:
                JPModifyPasswordActivity.startModifyPasswordAct(this);
                break;
        }
    }

    private void modifyPhotoDialog() {
        // No chooser appears when the user is not logged in or the activity is closing.
        if (!isLogin() || isFinishing()) return;
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setIcon(R.drawable.camera_icon);
        // Item 0 takes a photo and item 1 picks one from the gallery. Both results come back
        // through onActivityResult.
        builder.setTitle(R.string.notice_title_head).setItems(new String[]{"拍照", "本地照片"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // 调用拍照API
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    JPPublishUtils publishUtils = new JPPublishUtils(JPUserInfoActivity.this);
                                    photoUri = publishUtils.doTakePhoto();
                                } else {
                                    JPUtils.getInstance().showShort("没有SD卡", mContext);
                                }
                                dialog.dismiss();
                                break;
                            case 1:
                                // 选择已有图片
                                JPPublishUtils utils = new JPPublishUtils(JPUserInfoActivity.this);
                                utils.doPickPhotoFromGallery();
                                dialog.dismiss();
                                break;
                        }
                    }

                });
        CustomDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * Chooses the mobile action from the last profile values. Without an authenticated mobile,
     * including before the profile has loaded, it opens the bind screen with 2. With one, it
     * allows a rebind only when the config switch and remobile_set are both "1". For example,
     * switch "1" and remobile_set "0" give the once-a-month notice.
     */
    private void goToBindMobile() {
        if ("1".equals(mobile_auth)) {
            String remobileSwitch = ConfigPrefs.getInstance(mContext).getRemobileSwitch();
            // 总开关开
            if ("1".equals(remobileSwitch)) {
                if ("1".equals(remobile_set)) {
                    JPUserRegisterValidateActivity.startUserRegisterValidateAct(this, mobile, 8);
                } else {
                    // 每月仅限修改1次
                    JPUtils.getInstance().showShort("每月仅限修改 1 次", mContext);
                }
            } else {
                JPUtils.getInstance().showShort("当前不支持更换绑定手机", mContext);
            }
        } else {
            JPUserRegisterPhoneActivity.startUserRegisterPhoneAct(this, 2);
            JPStatistical.getInstance().actionStatist(mContext, "click_information_phone", "", source);
        }
    }

    // 生日 日期选择器
    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {

        // DatePicker passes a 0-based month, and it is stored as-is; the +1 happens in updateDate.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            JPUserInfoActivity.this.year = year;
            JPUserInfoActivity.this.month = monthOfYear;
            JPUserInfoActivity.this.day = dayOfMonth;
            updateDate();
        }

        private void updateDate() {
            // Single digits are padded. For example, year 1990, month 2 and day 5 give
            // "1990-03-05" to send and "1990年03月05日" to display. The request carries an empty sex,
            // so only the birthday changes.
            strBirthday = year + "-" + ((month + 1) < 10 ? "0" + (month + 1) : (month + 1)) + "-" + (day < 10 ? "0" + day : day);
            showBirthday = year + "年" + ((month + 1) < 10 ? "0" + (month + 1) : (month + 1)) + "月" + (day < 10 ? "0" + day : day) + "日";
            modifySexOrBirth("", strBirthday);
        }
    };

    private void showBirthDailog() {
        // The picker always opens on today's date, not on the saved birthday.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        Date date = new Date();
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). (week + 5) % 7 + 1 therefore
        // passes 7 for Sunday and 1 to 6 for Monday to Saturday.
        week = calendar.get(Calendar.DAY_OF_WEEK);
        datePickerDialog = new MyDatePickerDialog(JPUserInfoActivity.this,
                AlertDialog.THEME_HOLO_LIGHT, Datelistener, year, month, day);
        // The title uses unpadded month and day. On a Wednesday, DAY_OF_WEEK is 4, so (4+5)%7+1 =
        // 3, which getWeek turns into "周三".
        datePickerDialog.setTitle(year + "年" + (month + 1) + "月" + day + "日"
                + getWeek((week + 5) % 7 + 1));
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        datePickerDialog.dismiss();
                    }
                });
        datePickerDialog.setCanceledOnTouchOutside(true);
        datePickerDialog.setCancelable(true);
        datePickerDialog.show();
    }

    /**
     * Maps 1 to 7 onto Monday through Sunday labels. Any other value gives an empty string, so the
     * title then ends without a weekday.
     */
    private String getWeek(int week) {
        String weekday = "";
        if (week == 1) {
            weekday = "周一";
        } else if (week == 2) {
            weekday = "周二";
        } else if (week == 3) {
            weekday = "周三";
        } else if (week == 4) {
            weekday = "周四";
        } else if (week == 5) {
            weekday = "周五";
        } else if (week == 6) {
            weekday = "周六";
        } else if (week == 7) {
            weekday = "周日";
        }
        return weekday;

    }

    /**
     * Shows the popup at the bottom of the given view and plays the slide-in. It then checkmarks
     * the confirmed sex. When none is known, it defaults to "女" and also writes that into strSex,
     * so sexSelectedTitle is never null when confirm is tapped.
     */
    public void showPopupWin(View contentView) {
        // The popup exists only after initPopupWindow has built it. Before that this method does
        // nothing.
        if (sexPopupWin != null) {
            sexPopupWin.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            sexContent.clearAnimation();
            sexContent.startAnimation(openAnim);
            bgView.setVisibility(View.VISIBLE);
            manImage.setImageResource(com.pelvolin.score.R.drawable.ic_commom_select_nor);
            womanImage.setImageResource(com.pelvolin.score.R.drawable.ic_commom_select_nor);

            if ("男".equals(strSex)) {
                manImage.setImageResource(com.pelvolin.score.R.drawable.ic_commom_select_press);
                womanImage.setImageResource(com.pelvolin.score.R.drawable.ic_commom_select_nor);
            } else if ("女".equals(strSex)) {
                womanImage.setImageResource(com.pelvolin.score.R.drawable.ic_commom_select_press);
                manImage.setImageResource(com.pelvolin.score.R.drawable.ic_commom_select_nor);
            } else {
                strSex = "女";
                womanImage.setImageResource(com.pelvolin.score.R.drawable.ic_commom_select_press);
                manImage.setImageResource(com.pelvolin.score.R.drawable.ic_commom_select_nor);
            }

            sexSelectedTitle = strSex;
        }

    }

    /**
     * 个人信息中心
     */
    private void getUserConnect() {
        // A fetch that is still running is not repeated. onBackPressed cancels it and nulls the
        // handle.
        if (userTask == null || AsyncTask.Status.FINISHED.equals(userTask.getStatus())) {

            if (isFirst) {
                loadingView.setVisibility(View.VISIBLE);
            }
            userTask = UserManager.getInstance().requestUserInfoData(new SignCallBack() {

                @Override
                public void handleResponse(String code, MapBean response) {
                    // The overlay is hidden and isFirst cleared for every response, including
                    // failures.
                    loadingView.setVisibility(View.GONE);
                    isFirst = false;
                    // When handle reports the response as dealt with, sex and birthday fall back
                    // to their placeholder text.
                    if (handle(code, response)) {
                        sexTitle.setText("请选择");
                        birthTitle.setText("请选择");
                    } else {
                        String msg = response.getMsg();
                        if ("1000".equals(code)) {
                            mobile = response.getString("mobile_text");
                            mobile_auth = response.getString("mobile_auth");

                            String gender = response.getString("gender");
                            String birth = response.getString("birth");
                            String isQuickPwd = response.getString("quick_pass_set");
                            String info_complete = response.getString("info_complete");

                            String username_set = response.getString("username_set");

                            remobile_set = response.getString("remobile_set");

                            nickName = response.getString("username");
                            nickname.setText(nickName);

                            // An empty username_set leaves the rename row as init configured it,
                            // which is not clickable.
                            if (!TextUtils.isEmpty(username_set)) {
                                if ("1".equals(username_set)) {
                                    rlUserName.setClickable(false);
                                    usernameArrow.setVisibility(View.GONE);
                                } else {
                                    usernameArrow.setVisibility(View.VISIBLE);
                                    rlUserName.setClickable(true);
                                }
                            }

                            if (TextUtils.isEmpty(birth)) {
                                birthTitle.setText("请选择");
                            } else {
                                birthTitle.setText(birth);

                            }

                            if (TextUtils.isEmpty(gender)) {
                                sexTitle.setText("请选择");
                                strSex = "";
                            } else {
                                sexTitle.setText(gender);
                                strSex = gender;
                            }

                            // If either flag is empty, the password row keeps its current
                            // visibility instead of being changed.
                            if (TextUtils.isEmpty(isQuickPwd) || TextUtils.isEmpty(info_complete)) {
                            } else {
                                if ("1".equals(isQuickPwd) && "1".equals(info_complete)) {
                                    rlPassword.setVisibility(View.VISIBLE);
                                } else {
                                    rlPassword.setVisibility(View.GONE);
                                }
                            }

                            // An authenticated mobile is shown masked in grey. Otherwise the row
                            // shows the points prompt in its own colour, with the arrow visible
                            // and the row enabled.
                            if ("1".equals(mobile_auth)) {
                                phoneText.setTextColor(getResources().getColor(
                                        R.color.common_grey));
                                phoneText.setText(JPUtils.getInstance().convertHiddenText(mobile));
                            } else {
                                phoneText.setTextColor(getResources().getColor(
                                        com.pelvolin.lib.R.color.user_login_end));
                                phoneText.setText("+100积分");

                                phoneApprove.setEnabled(true);
                                phoneArrow.setVisibility(View.VISIBLE);
                            }

                        } else if (!"3004".equals(code)) {
                            JPUtils.getInstance().showShort(msg, mContext);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends one profile change, and the empty argument tells which field is not being changed.
     * Unlike the upload and profile fetch, there is no in-flight guard, so each confirm or date
     * pick sends its own request. The visible text changes only on "1000", and the server message
     * is shown for every response that handle does not consume.
     */
    private void modifySexOrBirth(final String sex, final String birth) {
        UserManager.getInstance().requestModifySexOrBirthData(sex, birth, new BaseCallBack() {
            @Override
            public void handleResponse(String code, MapBean response) {
                if (handle(code, response)) {
                    JPUtils.getInstance().showShort("修改用户信息失败,请稍后再试!", mContext);
                } else {
                    String msg = response.getMsg();
                    if ("1000".equals(code)) {
                        if (!TextUtils.isEmpty(sex)) {
                            // The value applied is sexSelectedTitle when the response arrives, not
                            // the sex argument that was sent.
                            strSex = sexSelectedTitle;
                            sexTitle.setText(sexSelectedTitle);
                            sexContent.clearAnimation();
                            sexContent.startAnimation(closeAnim);
                        }

                        if (!TextUtils.isEmpty(birth)) {
                            birthTitle.setText(showBirthday);
                            // The picker is dismissed only after the server accepts the date, so a
                            // rejected date leaves it open to try again.
                            if (datePickerDialog != null) {
                                datePickerDialog.dismiss();
                            }
                        }

                    }
                    JPUtils.getInstance().showShort(msg, mContext);
                }
            }
        });
    }

    /**
     * 返回时返回数据
     */
    @Override
    public void finish() {
        // The result code 435 is set only when an upload succeeded during this visit. Otherwise it
        // finishes without setting a result.
        if (isAvatarChanged) {
            Intent in = new Intent();
            setResult(435, in);
            super.finish();
        } else {
            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The base call finishes the activity first. Then any running profile fetch is cancelled
        // with interruption and its handle cleared.
        super.onBackPressed();
        if (userTask != null) {
            userTask.cancel(true);
            userTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from LoginRefreshManager. It also dismisses the popup and the date dialog,
        // so neither outlives the activity's window.
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
        if (sexPopupWin != null) {
            sexPopupWin.dismiss();
        }

        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
        }
    }


}
