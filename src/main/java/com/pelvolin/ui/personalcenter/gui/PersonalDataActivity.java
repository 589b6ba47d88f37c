/*
 * Shows and edits the signed-in user's profile: avatar, nickname, birthday and a set of tag rows.
 * A profile fetch runs from onResume and from two EventBus subscribers. Its callback caches
 * username_set, nickName, tagBeans and is_usertags and fills the views. onClick routes row taps to
 * one of four paths: avatar pick, compress and upload; the birthday picker, then modifySexOrBirth;
 * a tag link; or the nickname editor. Each request lives in a MyAsyncTask field, and a new one
 * starts only when that field is null or its task is FINISHED. onCreate registers with EventBus,
 * and onDestroy unregisters, dismisses dialogs and cancels tasks.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.EventBusManager;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.bean.UserBean;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.ToastCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.BitmapUtil;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.RoundAngleImageView;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.EntryPresenter;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.personalcenter.bean.UserInfoBean;
import com.pelvolin.ui.personalcenter.manager.PhotoSelectManager;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.ui.personalcenter.view.MyDatePickerDialog;
import com.pelvolin.view.MyToNextView;
import com.pelvolin.ui.start.view.EntryView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

/**
 * The Activity itself is the click listener for every profile row, passed with
 * setOnClickListener(this), so all taps arrive in onClick.
 */
public class PersonalDataActivity extends SwipeBackActivity {

    private MyToNextView hotKeysLayout;
    private Context mContext;
    private ProgressDialog proDialog;

    private MyAsyncTask<Void, Void, MapBean> userTask;
    private MyAsyncTask<Void, Void, MapBean> photoTask;
    private MyAsyncTask<Void, Void, MapBean> sexOrBirthTask;
    private EntryPresenter entry;

    private RoundAngleImageView avatar;
    private TextView nickname, birthTitle;
    private View loadingView;

    private TextView tv_habit, tv_habit_desc;
    private TextView tv_face, tv_face_desc;
    private TextView tv_object, tv_object_desc;
    private TextView tv_like;
    private RelativeLayout habit_rl;
    private LinearLayout habit_ll;
    /**
     * 1 selects the three-row layout (habit_ll with the face, object and like rows); any other
     * value shows the single habit_rl row. It is reset by each user-info response.
     */
    private int is_usertags;
    /**
     * "1" blocks opening the nickname editor. In that case username_setmsg, if non-empty, is the
     * toast text.
     */
    private String username_set;
    private String username_setmsg;
    private String nickName;
    private String page_name = "page_information";

    /**
     * Tags from the latest user-info response. onClick reads indexes 0 to 2 for the row links, and
     * the list stays null until the first response arrives.
     */
    private List<UserInfoBean.TagBean> tagBeans;

    private MyDatePickerDialog datePickerDialog;

    /**
     * Shared by showBirthDailog, which seeds these with today, and Datelistener, which overwrites
     * them with the picked date before building request strings; month is 0-based as in Calendar.
     */
    private int year, month, day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_data);
        // Must be registered before any user_change or UserBean post can reach updateUserInfo or
        // updateLoginUI; onDestroy undoes it.
        EventBusManager.getInstance().register(this);
        getTitleBar().setTitle(R.string.personal_data);
        mContext = this;

        // init looks up views and draws the cached avatar; the text fields stay empty until
        // onResume's fetch answers.
        init();
        addShopingBagView();
    }

    private void addShopingBagView() {
        // Inflated with no parent, then laid over the whole content with -1 (MATCH_PARENT) in both
        // directions; entry is destroyed in onDestroy.
        View view = LayoutInflater.from(this).inflate(R.layout.jp_entry_layout, null);
        EntryView entryView = (EntryView) view.findViewById(R.id.user_favor_entry);
        entry = new EntryPresenter(this, entryView);
        entry.setShowEntry(true);
        entry.start();
        addContentView(view, new ViewGroup.LayoutParams(-1, -1));
    }

    private void init() {
        proDialog = new ProgressDialog(mContext);
        // Style 0 is the spinner style; cancelable lets back close it during an upload.
        proDialog.setProgressStyle(0);
        proDialog.setCancelable(true);

        habit_rl = (RelativeLayout) findViewById(R.id.habit_rl);
        tv_habit = (TextView) findViewById(R.id.jp_userinfo_tv_habit);
        tv_habit_desc = (TextView) findViewById(R.id.jp_userinfo_tv_habit_desc);
        habit_ll = (LinearLayout) findViewById(R.id.habit_ll);

        tv_face = (TextView) findViewById(R.id.jp_userinfo_tv_face);
        tv_face_desc = (TextView) findViewById(R.id.jp_userinfo_tv_face_desc);
        tv_object = (TextView) findViewById(R.id.jp_userinfo_tv_object);
        tv_object_desc = (TextView) findViewById(R.id.jp_userinfo_tv_object_desc);
        tv_like = (TextView) findViewById(R.id.jp_userinfo_tv_like);
        hotKeysLayout = (MyToNextView) findViewById(R.id.fl_tag_container);

        birthTitle = (TextView) findViewById(R.id.jp_userinfo_birth);
        avatar = (RoundAngleImageView) findViewById(R.id.jp_userinfo_avatar);
        nickname = (TextView) findViewById(R.id.jp_userinfo_nick);
        loadingView = findViewById(R.id.loading);
        habit_rl.setOnClickListener(this);
        findViewById(R.id.birth_r).setOnClickListener(this);
        setClickListener();
        setAvatar();
    }

    private void setClickListener() {
        findViewById(R.id.object_r).setOnClickListener(this);
        findViewById(R.id.jp_userinfo_content).setOnClickListener(this);
        findViewById(R.id.face_r).setOnClickListener(this);
        findViewById(R.id.like_r).setOnClickListener(this);
        findViewById(R.id.username_r).setOnClickListener(this);
    }

    /**
     * Rebuilds the chip area from scratch; removeAllViews drops earlier chips so repeated
     * refreshes do not duplicate them. Each label gets its own LinearLayout wrapper and a leading
     * space.
     */
    public void showHotKeysArea(ArrayList<String> datas) {
        hotKeysLayout.setVisibility(View.VISIBLE);
        hotKeysLayout.removeAllViews();

        for (int i = 0; i < datas.size(); i++) {
            LinearLayout tagLayout = new LinearLayout(this);
            ViewGroup.LayoutParams rlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(this);
            textView.setBackgroundResource(R.drawable.common_appstroke_red_corner);
            textView.setLayoutParams(rlp);
            textView.setText(" " + datas.get(i));
            textView.setTextSize(14);
            // dip2px converts the dp paddings (left 6, top 4, right 10, bottom 6) to pixels for
            // the screen density.
            textView.setPadding(MiscUtils.dip2px(6.0F), MiscUtils.dip2px(4.0F), MiscUtils.dip2px(10.0F), MiscUtils.dip2px(6.0F));
            textView.setTextColor(getResources().getColor(R.color.common_app));
            tagLayout.addView(textView);
            hotKeysLayout.addView(tagLayout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetches on every resume, so changes made in screens opened from here show on return.
        // The task guard drops the call while a fetch is still running.
        getUserConnect();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }

    @Subscriber(tag = "user_change")
    public void updateUserInfo(String msg) {
        getUserConnect();
    }

    @Subscriber
    public void updateLoginUI(UserBean item) {
        getUserConnect();
    }

    /**
     * Loads the UserPrefs avatar URL through Glide only when logged in. The default icon shows
     * while loading, on failure and when logged out. It also cancels the progress dialog if one
     * exists.
     */
    private void setAvatar() {
        String imgStr = UserPrefs.getInstance(this).getAvatar();
        LogUtils.logVerbose(TAG, "change setAvatar = " + imgStr);
        if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
            GlideImageManager.getInstance().loadBitmap(this, imgStr, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    avatar.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadStarted(Drawable drawable) {
                    super.onLoadStarted(drawable);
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
        if (proDialog != null) proDialog.cancel();

    }


    /**
     * Uploads the result of BitmapUtil.compressImage and is ignored while a previous upload task
     * is unfinished. On code 1000 it posts updateAvatar on the default EventBus, then redraws
     * through setAvatar.
     */
    private void changeAvatarData(String modifyResultCode) {
        if (photoTask == null || MyAsyncTask.Status.FINISHED.equals(photoTask.getStatus())) {
            proDialog.setMessage("头像上传中...");
            proDialog.show();
            BaseCallback callback = new BaseCallback() {
                @Override
                public void handleResponse(String responseCode, MapBean mapBean) {
                    proDialog.cancel();
                    // Only HTTP 200 reaches the response-code branches; 2009 and unlisted codes
                    // show the same retry toast.
                    if (200 == mapBean.getHttpCode()) {//请求成功
                        if ("1000".equals(responseCode)) {
                            ToastUtil.showText("头像修改成功！");
                            EventBus.getDefault().post("updateAvatar", "updateAvatar");
                            setAvatar();
                        } else if ("2009".equals(responseCode)) {
                            ToastUtil.showText("上传失败，请稍后重试!");
                        } else if ("2003".equals(responseCode)) {
                            // A dialog cannot be shown from a finishing Activity, so the 2003
                            // notice is skipped once the screen is closing.
                            if (isFinishing()) {
                                return;
                            }
                            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                            builder.setIcon(R.drawable.dialog_notice_icon);
                            builder.setTitle(R.string.notice_title_notice);
                            builder.setMessage(R.string.cannot_change);
                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            CustomDialog mDialog = builder.create();
                            mDialog.setCanceledOnTouchOutside(true);
                            mDialog.show();

                        } else {
                            ToastUtil.showText("上传失败，请稍后重试!");
                        }
                    } else { //请求服务器失败
                        // Connectivity is checked first, so an offline device gets the network
                        // toast instead of the generic failure one.
                        if (!MiscUtils.isNetworkAvailable()) {
                            ToastUtil.showText("网络不可用，请检查网络再试！");
                        } else if (200 == mapBean.getHttpCode()) {
                            ToastUtil.showTextRes(R.string.network_error);//网络错误
                        } else { //服务器错误
                            ToastUtil.showText("修改头像失败，请稍后重试!");
                        }
                    }
                }
            };
            photoTask = UserManager.getInstance().requestModifyPhotoData(modifyResultCode, callback);//修改头像(上传图片)
        }
    }

    /**
     * Tag rows do nothing until getUserConnect has filled tagBeans.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_userinfo_content:
                // The selector emits a String. "1" and "2" are ignored; any other value goes to
                // compressImage, and a non-empty result starts the upload.
                PhotoSelectManager.getInstance().getPhotoURI(this).subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        try {
                            if (!"1".equals(s) && !"2".equals(s)) {
                                String modifyResultCode = BitmapUtil.compressImage(s);
                                if (modifyResultCode != null && !"".equals(modifyResultCode)) {
                                    changeAvatarData(modifyResultCode);
                                } else {
                                    ToastUtil.showText("头像保存失败，请稍后再试");
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from compression or starting the upload is caught here
                            // and reported with the same save-failed toast as an empty result.
                            e.printStackTrace();
                            ToastUtil.showText("头像保存失败，请稍后再试");
                        }
                    }
                });

                break;
            case R.id.face_r:
                if (tagBeans != null && tagBeans.size() > 0) {
                    Controller.startActivity(Controller.createIntent(tagBeans.get(0).getUrl()));
                }
                break;

            case R.id.object_r:
                if (tagBeans != null && tagBeans.size() > 0) {
                    Controller.startActivity(Controller.createIntent(tagBeans.get(1).getUrl()));
                }
                break;

            case R.id.like_r:
                if (tagBeans != null && tagBeans.size() > 0) {
                    Controller.startActivity(Controller.createIntent(tagBeans.get(2).getUrl()));
                }
                break;

            case R.id.habit_rl:
                if (tagBeans != null && tagBeans.size() > 0) {
                    // The single habit row opens the first tag's URL, the same one face_r uses.
                    Controller.startActivity(Controller.createIntent(tagBeans.get(0).getUrl()));
                }
                break;
            case R.id.birth_r:
                showBirthDailog();
                break;
            case R.id.username_r:
                // Otherwise the current nickName goes to the editor, and the onResume re-fetch
                // shows any change on return.
                if ("1".equals(username_set)) {
                    ToastUtil.showText(TextUtils.isEmpty(username_setmsg) ? "用户名无法再次修改" : username_setmsg);
                } else {
                    JPModifyUserNameActivity.startModifyUserNameActivityy(this, nickName);
                }
                break;

        }
    }

    /**
     * Presets the picker to today rather than the saved birthday, titled with today's date and
     * weekday. A new dialog is made per tap and kept in datePickerDialog so a successful save and
     * onDestroy can dismiss it.
     */
    private void showBirthDailog() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        Date date = new Date();
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK);

        datePickerDialog = new MyDatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, Datelistener, year, month, day);
        // Converts Calendar's Sunday-first DAY_OF_WEEK to getWeek's Monday-first numbering. Sunday
        // 1 gives (1+5)%7+1 = 7, and Monday 2 gives 7%7+1 = 1.
        datePickerDialog.setTitle(year + "年" + (month + 1) + "月" + day + "日" + getWeek((week + 5) % 7 + 1));
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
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
     * Maps 1 to 7 (Monday first) to a weekday label; any other value returns an empty string.
     */
    private String getWeek(int w) {
        String weekData = "";
        if (w == 1) {
            weekData = "周一";
        } else if (w == 2) {
            weekData = "周二";
        } else if (w == 3) {
            weekData = "周三";
        } else if (w == 4) {
            weekData = "周四";
        } else if (w == 5) {
            weekData = "周五";
        } else if (w == 6) {
            weekData = "周六";
        } else if (w == 7) {
            weekData = "周日";
        }
        return weekData;
    }

    /**
     * Only the first fetch shows the loading view; later refreshes from onResume or events update
     * silently.
     */
    private boolean isFirst = true;

    /**
     * Fetches the profile unless a previous fetch is unfinished; overlapping calls are dropped,
     * not queued.
     */
    private void getUserConnect() {
        if (userTask == null || MyAsyncTask.Status.FINISHED.equals(userTask.getStatus())) {
            if (isFirst)
                loadingView.setVisibility(View.VISIBLE);
            ToastCallback callback = new ToastCallback() {

                @Override
                public void handleResponse(String responseCode, MapBean mapBean) {
                    loadingView.setVisibility(View.GONE);
                    isFirst = false;
                    // When handle() returns true, only the birthday label is reset to the
                    // placeholder and other views keep their values.
                    if (handle()) {
                        birthTitle.setText("请选择");
                    } else {
                        String resonseMessage = mapBean.getMsg();
                        if ("1000".equals(responseCode)) {
                            // These cached fields drive onClick: username_set and its message gate
                            // nickname editing, nickName is handed to the editor, and tagBeans
                            // backs the row links.
                            UserInfoBean mUserInfo = (UserInfoBean) mapBean.getOfType("data");
                            if (mUserInfo != null) {
                                String birth = mUserInfo.getBirth();
                                username_set = mUserInfo.getUsername_set();
                                username_setmsg = mUserInfo.getUsername_setmsg();
                                nickName = mUserInfo.getUsername();
                                nickname.setText(nickName);
                                tagBeans = mUserInfo.getList();
                                if (TextUtils.isEmpty(birth)) {
                                    birthTitle.setText("请选择");
                                } else {
                                    birthTitle.setText(birth);
                                }
                                is_usertags = mUserInfo.getIs_usertags();
                                // is_usertags must be set before updateViews runs, since that
                                // method branches on the same field.
                                if (is_usertags != 1) {
                                    habit_ll.setVisibility(View.GONE);
                                    habit_rl.setVisibility(View.VISIBLE);
                                } else {
                                    habit_ll.setVisibility(View.VISIBLE);
                                    habit_rl.setVisibility(View.GONE);
                                }
                                updateViews(tagBeans);

                            }
                        } else if (!"3004".equals(responseCode)) {
                            ToastUtil.showText(resonseMessage);
                        }
                    }
                }
            };
            userTask = UserManager.getInstance().requestUserInfoData(callback);// 获取用户信息
        }
    }

    /**
     * Sends sex, birth and marry in one request, and callers pass "" for fields they leave
     * unchanged. The callback's empty checks pick which local updates run. It is dropped while an
     * earlier request is unfinished.
     */
    private void modifySexOrBirth(String sex, final String birth, String marry) {
        if (sexOrBirthTask == null || MyAsyncTask.Status.FINISHED.equals(sexOrBirthTask.getStatus())) {
            BaseCallback callback = new BaseCallback() {

                @Override
                public void handleResponse(String responseCode, MapBean mapBeanData) {
                    if (handle()) {
                        if (!MiscUtils.isNetworkAvailable()) {
                            ToastUtil.showText("你的网络好像不太给力,请稍后再试");
                        } else {
                            ToastUtil.showText("修改用户信息失败,请稍后再试!");
                        }
                    } else {
                        String resonseMessage = mapBeanData.getMsg();
                        if ("1000".equals(responseCode)) {
                            if (!TextUtils.isEmpty(sex)) {
                                LoginManager.getInstance().getUserType();
                            }
                            if (!TextUtils.isEmpty(birth)) {
                                // showBirthday was built by updateDate before the request was
                                // sent. The label gets the 年月日 form while the server received the
                                // dashed form, and the picker closes only on code 1000.
                                birthTitle.setText(showBirthday);
                                if (datePickerDialog != null) datePickerDialog.dismiss();
                            }
                        }
                        // The server message is toasted for every response that handle() does not
                        // intercept, success included.
                        ToastUtil.showText(resonseMessage);
                    }
                }
            };

            sexOrBirthTask = UserManager.getInstance().requestModifySexOrBirthData(sex, birth, marry, callback);// 修改用户生日
        }
    }

    /**
     * Receives the picked date, stores it into the shared fields, and submits it.
     */
    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // 保存至全局变量
            PersonalDataActivity.this.year = year;
            month = monthOfYear;
            day = dayOfMonth;
            updateDate();
        }

        // 拼接所选生日并提交修改
        private void updateDate() {
            // Zero-pads month and day. monthOfYear 2 and dayOfMonth 5 give "-03-05" in the request
            // and "03月05日" in showBirthday.
            String birthday = year + "-" + (month + 1 < 10 ? "0" + (month + 1) : month + 1) + "-" + (day < 10 ? "0" + day : day);
            showBirthday = year + "年" + (month + 1 < 10 ? "0" + (month + 1) : month + 1) + "月" + (day < 10 ? "0" + day : day) + "日";
            modifySexOrBirth("", birthday, "");
        }

    };

    private String showBirthday = "";

    /**
     * Branches on is_usertags. The single-row mode uses element 0 only. The three-row mode fills
     * face, object and like from elements 0 to 2 and parses element 2's value as a JSON array of
     * chip labels.
     */
    private void updateViews(List<UserInfoBean.TagBean> tabBs) {

        if (tabBs != null && tabBs.size() > 0) {
            if (is_usertags != 1) {
                tv_habit.setText(tabBs.get(0).getTitle());
                tv_habit_desc.setText(tabBs.get(0).getValue());
            } else {
                tv_face.setText(tabBs.get(0).getTitle());
                tv_face_desc.setText(tabBs.get(0).getValue());
                tv_object.setText(tabBs.get(1).getTitle());
                tv_object_desc.setText(tabBs.get(1).getValue());
                tv_like.setText(tabBs.get(2).getTitle());
                LogUtils.logWarning("tag_debug", "tabBs.get(2).getValue()=" + tabBs.get(2).getValue());

                try {
                    // Empty entries are dropped, and chips are rebuilt only if a label remains, so
                    // an empty array leaves earlier chips in place. Malformed JSON is only logged,
                    // keeping the row titles already set.
                    JSONArray mArray = new JSONArray(tabBs.get(2).getValue());
                    if (null != mArray) {
                        ArrayList<String> list = new ArrayList<>();
                        for (int i = 0; i < mArray.length(); i++) {
                            String str = mArray.get(i).toString();
                            if (str != null && !str.equals("")) {
                                list.add(str);
                            }
                        }
                        if (list != null && list.size() > 0) {
                            showHotKeysArea(list);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A null or empty tag list hides the single habit row.
            habit_rl.setVisibility(View.GONE);
        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Tears down in the reverse order of onCreate. It destroys the entry presenter, leaves
     * EventBus, dismisses any open dialogs, and cancels and clears the user-info and avatar tasks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        entry.destroy();
        EventBusManager.getInstance().unregister(this);
        if (datePickerDialog != null) datePickerDialog.dismiss();
        if (proDialog != null) proDialog.dismiss();
        if (userTask != null) {
            userTask.cancel(true);
            userTask = null;
        }
        if (photoTask != null) {
            photoTask.cancel(true);
            photoTask = null;
        }
    }
}
