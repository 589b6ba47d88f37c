/*
 * Builds the member header in code: a head line with avatar, nickname and a hidden grade label,
 * and below it a row of figure cells. setAvatar and setGradeInfo fill the head from the stored
 * user preferences and the grade map. setUserInfo rebuilds the figure row and then calls
 * updateNumber, which overlays counts from the red-dot answer kept by ReadCountMessageManager. One
 * click listener serves every part and tells them apart by view identity or tag.
 */
package com.pelvolin.ui.personalcenter.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.utils.UserPrefs;
import com.base.ib.statist.StatistFacade;
import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.bean.PersonalCenterRedBean;
import com.pelvolin.ui.personalcenter.bean.UserCenterBean;
import com.pelvolin.ui.personalcenter.manager.ReadCountMessageManager;

import java.util.Map;

/**
 * The member header of the user centre shown once there is a session: avatar, nickname, grade,
 * and a row of the user's figures (UserCenterBean.list), each updated from the red-dot counts of
 * the same item.
 */
public class MemberInfoView extends LinearLayout implements View.OnClickListener {

    private ImageView avatar;
    private TextView nickname;
    private TextView gradeText;
    private LinearLayout itemRow;

    public MemberInfoView(Context context) {
        super(context);
        init();
    }

    public MemberInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * onClick compares the clicked view against the avatar, nickname and gradeText fields set
     * here.
     */
    private void init() {
        setOrientation(VERTICAL);
        LinearLayout head = new LinearLayout(getContext());
        head.setOrientation(HORIZONTAL);
        head.setGravity(Gravity.CENTER_VERTICAL);
        avatar = new ImageView(getContext());
        avatar.setOnClickListener(this);
        head.addView(avatar);
        nickname = new TextView(getContext());
        nickname.setOnClickListener(this);
        head.addView(nickname);
        gradeText = new TextView(getContext());
        gradeText.setVisibility(GONE);
        head.addView(gradeText);
        addView(head);
        itemRow = new LinearLayout(getContext());
        itemRow.setOrientation(HORIZONTAL);
        addView(itemRow);
    }

    public void setAvatar() {
        UserPrefs prefs = UserPrefs.getInstance(AppEngine.getApplication());
        // Without a session, or with no stored avatar, the local placeholder image is shown.
        if (prefs.isLoggedIn() && !TextUtils.isEmpty(prefs.getAvatar())) {
            GlideImageManager.getInstance().loadImage(getContext(), prefs.getAvatar(), 3, avatar);
        } else {
            avatar.setImageResource(R.drawable.info_icon_p);
        }
        // The stored username is only a fallback. It fills the nickname only while it is empty, so
        // a name from setUserInfo is not overwritten.
        if (prefs.isLoggedIn() && TextUtils.isEmpty(nickname.getText())) {
            nickname.setText(prefs.getUsername());
        }
    }

    /**
     * The grade's name opens its page; no grade name hides it.
     */
    public void setGradeInfo(Map<String, String> grade) {
        if (grade != null && !TextUtils.isEmpty(grade.get("grade_name"))) {
            gradeText.setVisibility(VISIBLE);
            gradeText.setText(grade.get("grade_name"));
            // The grade URL is kept on the tag, and onClick opens it.
            gradeText.setTag(grade.get("grade_url"));
            gradeText.setOnClickListener(this);
        } else {
            gradeText.setVisibility(GONE);
        }
    }

    public void setUserInfo(UserCenterBean bean) {
        if (bean == null) {
            return;
        }
        nickname.setText(bean.nickname);
        // The cells are rebuilt on each call, and each keeps its ItemData as its tag for
        // updateNumber and onClick.
        itemRow.removeAllViews();
        if (bean.list != null) {
            for (UserCenterBean.ItemData item : bean.list) {
                TextView cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTag(item);
                // Each cell starts as content over title, and updateNumber may replace the content
                // line.
                cell.setText(item.content + "\n" + item.title);
                cell.setOnClickListener(this);
                LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                itemRow.addView(cell, params);
            }
        }
        // Counts the manager already holds are applied straight away, without waiting for the next
        // red-dot refresh.
        updateNumber();
    }

    /**
     * Puts the red-dot answer's counts (by item) into the figures that have one.
     */
    public void updateNumber() {
        PersonalCenterRedBean redBean = ReadCountMessageManager.getInstance().getPersonalCenterRedBean();
        // With no answer yet, the cells keep the content from setUserInfo.
        if (redBean == null || redBean.getMap() == null) {
            return;
        }
        for (int i = 0; i < itemRow.getChildCount(); i++) {
            View cell = itemRow.getChildAt(i);
            if (cell.getTag() instanceof UserCenterBean.ItemData) {
                UserCenterBean.ItemData item = (UserCenterBean.ItemData) cell.getTag();
                // The map is looked up by the cell's item key. For example, item "coupon" with map
                // value "5" and title T becomes "5" over T. An empty or missing value leaves the
                // cell as it is.
                String number = redBean.getMap().get(item.item);
                if (!TextUtils.isEmpty(number)) {
                    ((TextView) cell).setText(number + "\n" + item.title);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Identity is checked first for the avatar and nickname, then for the grade label. Any
        // other click reaches a figure cell through its tag.
        if (v == avatar || v == nickname) {
            StatistFacade.logEventWithLabel("click_center_pic", "");
            Intent intent = Controller.createIntent("com.pelvolin.ui.personalcenter.gui.JPUserInfoActivity");
            intent.putExtra("source", "2");
            intent.putExtra("title", "我的帐户");
            Controller.startActivity(intent);
        } else if (v == gradeText) {
            StatistFacade.logEventWithLabel("click_center_item", "userlevel");
            Controller.openUrl(String.valueOf(v.getTag()));
        } else if (v.getTag() instanceof UserCenterBean.ItemData) {
            UserCenterBean.ItemData item = (UserCenterBean.ItemData) v.getTag();
            StatistFacade.logEventWithLabel("click_center_item", item.item);
            if (!TextUtils.isEmpty(item.link)) {
                Controller.openLink(item.link);
            }
        }
    }
}
