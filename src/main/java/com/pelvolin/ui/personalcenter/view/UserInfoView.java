/*
 * Shows a personal center header card with the avatar, nickname, invite code and membership grade.
 * init inflates one layout and keeps view references, and three independent setters fill them.
 * setUserInfo fills the text from a UserCenterBean, setAvatar loads the stored avatar path through
 * Glide, and setGradeInfo shows the grade from an extend-data map. Values that taps need, such as
 * the invite code and grade URL, are stored as view tags and read back by the click listeners.
 * Login state is read from UserPrefs on each call, not cached.
 */
package com.pelvolin.ui.personalcenter.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.ib.view.RoundAngleImageView;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.bean.UserCenterBean;

import java.util.Map;

public class UserInfoView extends LinearLayout implements View.OnClickListener {
    private RoundAngleImageView avatar;
    private TextView jp_user_username, user_invite_code, user_invite_copy;
    private TextView gradeText;
    private ImageView vipIconIv;

    public UserInfoView(Context context) {
        super(context);
        init();
    }

    public UserInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates into this view itself, so findViewById resolves the layout's children; every later
     * setter relies on the references set here.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.jky_user_info_view, this);

        // Taps that open the account screen land on the avatar background, not on the avatar
        // image.
        findViewById(R.id.avatar_bg).setOnClickListener(this);
        avatar = (RoundAngleImageView) findViewById(R.id.avatar);
        jp_user_username = (TextView) findViewById(R.id.jp_user_username);
        jp_user_username.setOnClickListener(this);

        user_invite_code = (TextView) findViewById(R.id.user_invite_code);
        user_invite_copy = (TextView) findViewById(R.id.user_invite_copy);
        user_invite_code.setOnClickListener(this);
        user_invite_copy.setOnClickListener(this);

        gradeText = (TextView) findViewById(R.id.gradeText);
        vipIconIv = (ImageView) findViewById(R.id.vipIconIv);
    }


    /**
     * A null bean leaves whatever was shown before.
     */
    public void setUserInfo(UserCenterBean bean) {
        if (bean != null) {
            user_invite_code.setText(bean.invite_code_str);
            // The label shows invite_code_str, but the tag holds invite_code, which is what
            // onClick copies. Clearing the tags when there is no code makes a tap on the
            // still-visible label do nothing.
            if (!TextUtils.isEmpty(bean.invite_code)) {
                user_invite_copy.setVisibility(View.VISIBLE);
                user_invite_copy.setTag(bean.invite_code);
                user_invite_code.setTag(bean.invite_code);
            } else {
                user_invite_copy.setVisibility(View.GONE);
                user_invite_copy.setTag(null);
                user_invite_code.setTag(null);
            }
            jp_user_username.setText(bean.nickname);
        }
    }

    /**
     * Reads the avatar path fresh from UserPrefs on each call, so call it again after the stored
     * avatar changes.
     */
    public void setAvatar() {
        String path = UserPrefs.getInstance(AppEngine.getApplication()).getAvatar();
        LogUtils.logVerbose("", "change setAvatar = " + path);
        // Logged-out users get the default icon and no image request is made.
        if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
            GlideImageManager.getInstance().loadBitmap(getContext(), path, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    avatar.setImageBitmap(resource);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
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

    }

    /**
     * Does nothing when logged out, leaving the grade views as they were; when logged in, a
     * non-empty "grade_name" decides whether the grade row shows.
     */
    public void setGradeInfo(Map<String, String> extend_data) {
        if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
            if (extend_data != null && extend_data.containsKey("grade_name") && !TextUtils.isEmpty(extend_data.get("grade_name"))) {
                String iconImg = extend_data.get("grade_icon");
                // The icon is optional: a grade with a name but no "grade_icon" shows text only.
                if (!TextUtils.isEmpty(iconImg)) {
                    vipIconIv.setVisibility(VISIBLE);
                    GlideImageManager.getInstance().loadImage(getContext(), iconImg, 3, vipIconIv);
                } else {
                    vipIconIv.setVisibility(GONE);
                }
                gradeText.setVisibility(VISIBLE);
                // Rendering also stores "grade_type" in UserPrefs; if the key is absent, null is
                // stored.
                UserPrefs.getInstance(getContext()).setUserVipGrade(extend_data.get("grade_type"));
                gradeText.setText(extend_data.get("grade_name") + " ");
                // The grade URL travels in the tag and is opened by onClickListener below.
                gradeText.setTag(extend_data.get("grade_url"));
                gradeText.setOnClickListener(onClickListener);
            } else {
                gradeText.setVisibility(GONE);
                vipIconIv.setVisibility(GONE);
            }
        }
    }

    /**
     * Opens the account info activity by class name through Controller, passing source "2" and a
     * title.
     */
    private void startUserInfoActivity() {
        Intent intent = Controller.createIntent("com.pelvolin.ui.personalcenter.gui.JPUserInfoActivity");
        intent.putExtra("source", "2");
        intent.putExtra("title", "我的帐户");
        Controller.startIntent(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatar_bg:
                StatistFacade.logEventWithLabel("click_center_pic", "");
                startUserInfoActivity();
                break;
            // Nickname taps are only logged; no navigation follows.
            case R.id.jp_user_username:
                StatistFacade.logEventWithLabel("click_center_item", "nickname");
                break;
            case R.id.user_invite_code:
            case R.id.user_invite_copy:
                // Only a String tag triggers the copy, so after setUserInfo cleared the tags, a
                // tap shows no toast.
                if (view.getTag() instanceof String) {
                    ClipboardManager cmb = (ClipboardManager) AppEngine.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("text", (String) view.getTag()));
                    //提示用户邀请码复制成功
                    ToastUtil.showToastRes(R.string.copy_success);
                }
                break;

        }
    }


    /**
     * Grade text listener attached in setGradeInfo; it logs the level tap and opens the URL held
     * in the clicked view's tag.
     */
    View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            StatistFacade.logEventWithLabel("click_center_item", "userlevel");
            Controller.openUrl(String.valueOf(v.getTag()));
        }
    };
}
