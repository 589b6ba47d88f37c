/*
 * Onboarding screen where the user picks a sex by tapping one of two portrait images and one of
 * six tag radio buttons, then either submits both to UserPrefs or skips; both paths open the main
 * screen and close this one. init sizes the portraits from the screen width and wires the
 * listeners. The activity's own onClick handles the portraits, submit and skip, while one
 * BtnSelected listener per radio button handles the tags. The two choices live in select_sex and
 * strBtnSelected/myBntID, and submit is enabled only once both are set, in either order. Back and
 * swipe-back are disabled, so the screen can only be left through submit or skip.
 */
package com.pelvolin.ui.start.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.MainPresenter;
import com.transitionseverywhere.TransitionManager;

import java.util.ArrayList;

/**
 * Description: 选择性别
 */
public class ModifySexActivity extends SwipeBackActivity {

    /**
     * Page name sent to PageTrackManager when the page starts and ends.
     */
    private String page_name = "page_label_collection";

    private Context mContext;
    private ImageView modify_sex_man, modify_sex_woman;
    private TextView modify_sex_submit, modify_sex_jump;
    /**
     * "男" or "女" once a portrait is tapped; null until then, so the skip event can carry null.
     */
    private String select_sex;
    private TextView text_male, text_female;
    /**
     * Resting portrait size, set in init and restored by the Reverse methods.
     */
    private int originWidth, originHeight;
    /**
     * The chosen portrait's size, 10% larger than the resting size.
     */
    private int expandWidth, expandHeight;
    private RelativeLayout rlMale, rlFemale;

    /**
     * Static launcher that starts this screen with no extras.
     */
    public static void startModifySexAct(Context context) {
        Intent intent = new Intent(context, ModifySexActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the slide animation on every finish, including the submit and skip paths.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_sex);
        mContext = ModifySexActivity.this;
        // init calls findViewById, so it must run after setContentView.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, page_name,"");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name,"");//第三个参数不填
        // Records time on the page from the starttime and endtime fields this class inherits.
        StatistFacade.recordPageTime(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name,"");
    }

    public void init() {

        LinearLayout modify_ll = (LinearLayout) findViewById(R.id.modify_ll);

        int screenWidth = MiscUtils.getScreenWidth();

        // The container height is 0.4 × screen width × 1.8666667; for example, a width of 1080
        // gives 806.
        int height = (int) (screenWidth * 0.4F * 1.8666667F);

        int cc = (int) (screenWidth * 0.36F);
        // Each portrait is 36% of the screen width, and its height keeps the 1.8666667 ratio; a
        // width of 1080 gives 388 × 724.
        int bHeight = (int) (cc * 1.8666667F);

        text_male = (TextView) findViewById(R.id.text_male);
        text_female = (TextView) findViewById(R.id.text_female);

        modify_sex_man = (ImageView) findViewById(R.id.modify_sex_man);
        modify_sex_woman = (ImageView) findViewById(R.id.modify_sex_woman);

        // The params are edited in place without setLayoutParams, before the view is first laid
        // out.
        RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams) modify_sex_man.getLayoutParams();
        linearParams1.width = cc;
        linearParams1.height = bHeight;

        RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams) modify_sex_woman.getLayoutParams();
        linearParams2.width = cc;
        linearParams2.height = bHeight;

        originWidth = cc;
        originHeight = bHeight;

        // For example, 388 × 724 expands to 426 × 796 after truncation.
        expandWidth = (int) (cc * 1.1F);
        expandHeight = (int) (bHeight * 1.1F);

        RelativeLayout.LayoutParams modifyLl = (RelativeLayout.LayoutParams) modify_ll.getLayoutParams();
        modifyLl.height = height;

        modify_sex_man.setOnClickListener(this);
        modify_sex_woman.setOnClickListener(this);

        modify_sex_submit = (TextView) findViewById(R.id.modify_sex_submit);
        modify_sex_submit.setOnClickListener(this);
        // Submit stays disabled until both a sex and a tag are chosen, so skip is the only exit
        // until then.
        modify_sex_submit.setEnabled(false);
        modify_sex_jump = (TextView) findViewById(R.id.modify_sex_jump);
        modify_sex_jump.setOnClickListener(this);

        rlMale = (RelativeLayout) findViewById(R.id.rl_male);
        rlFemale = (RelativeLayout) findViewById(R.id.rl_female);

        // With swipe-back off and onBackPressed empty, the user must leave through submit or skip.
        setSwipeBackEnable(false);
        // Must run before initRadioBtns, which reads albsed by index.
        initRadioSelects();
        initRadioBtns();
    }

    private void initRadioSelects() {
        for (int i = 0; i < rb_ids.length; i++) {
            // The ids are 1-based strings, "1" to "6", equal to the position in rb_ids plus one.
            BtnSelected bntSelected = new BtnSelected(i + 1 + "");
            albsed.add(bntSelected);
        }
    }

    /**
     * Radio buttons in rb_ids order; BtnSelected finds its button here at its id minus one.
     */
    private ArrayList<RadioButton> alrbs = new ArrayList<RadioButton>();

    private void initRadioBtns() {
        for (int i = 0; i < rb_ids.length; i++) {
            RadioButton rb = (RadioButton) findViewById(rb_ids[i]);
            rb.setOnClickListener(albsed.get(i));
            alrbs.add(rb);
        }
    }

    private ArrayList<BtnSelected> albsed = new ArrayList<BtnSelected>();

    /**
     * Listener for one tag button; it keeps a single selection by hand, unchecking and recolouring
     * all the other buttons.
     */
    private class BtnSelected implements View.OnClickListener {
        final String bntID;

        BtnSelected(String id) {
            this.bntID = id;
        }

        @Override
        public void onClick(View v) {

            // For example, id "3" reads the label of alrbs.get(2).
            strBtnSelected = alrbs.get(Integer.parseInt(bntID) - 1).getText()
                    .toString();
            // Tag side of the two-way check: submit is enabled only if a sex was already picked.
            if (select_sex != null) {
                modify_sex_submit.setEnabled(true);
                modify_sex_jump.setVisibility(View.GONE);
            }

            for (int i = 0; i < alrbs.size(); i++) {
                if (!bntID.equals(i + 1 + "")) {
                    alrbs.get(i).setTextColor(
                            getResources().getColor(R.color.item_title_color));
                    alrbs.get(i).setChecked(false);
                } else {
                    alrbs.get(i).setTextColor(
                            getResources().getColor(R.color.white));
                    // Submit saves this 1-based id, not the label, as the face tag.
                    myBntID = bntID;
                }
            }
        }
    }

    /**
     * Six tag buttons; their count sets how many BtnSelected listeners and radio buttons are
     * created.
     */
    private int[] rb_ids = {R.id.modify_sex_rb_msg1, R.id.modify_sex_rb_msg2,
            R.id.modify_sex_rb_msg3, R.id.modify_sex_rb_msg4,
            R.id.modify_sex_rb_msg5, R.id.modify_sex_rb_msg6};

    private String strBtnSelected;
    public String myBntID;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_sex_man:
                text_male.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_commom_select_press), null);
                text_female.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                // Sex side of the two-way check: a tag must already be chosen.
                if (strBtnSelected != null) {
                    modify_sex_submit.setEnabled(true);
                    modify_sex_jump.setVisibility(View.GONE);
                }
                // Grows the chosen portrait and shrinks the other, so tapping back and forth swaps
                // their sizes.
                maleExpand(modify_sex_man, text_male);
                femaleReverse(modify_sex_woman, text_female);
                select_sex = "男";
                break;
            case R.id.modify_sex_woman:
                text_female.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_commom_select_press), null);
                text_male.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                if (strBtnSelected != null) {
                    modify_sex_submit.setEnabled(true);
                    modify_sex_jump.setVisibility(View.GONE);
                }
                femaleExpand(modify_sex_woman, text_female);
                maleReverse(modify_sex_man, text_male);
                select_sex = "女";
                break;
            case R.id.modify_sex_submit:
                StatistFacade.clickEvent("click_sex_sub", select_sex);
                // Both values are non-null here, because submit is only enabled after both picks.
                UserPrefs.getInstance(mContext).setUserSex(select_sex);
                UserPrefs.getInstance(mContext).setUserFacetag(myBntID);
                MainPresenter.startMainActivity(ModifySexActivity.this);
                finish();
                break;
            case R.id.modify_sex_jump:
                // Skip saves nothing to UserPrefs, and select_sex may still be null in the event.
                StatistFacade.clickEvent("click_sex_pass", select_sex);
                MainPresenter.startMainActivity(ModifySexActivity.this);
                finish();
                break;
            default:
                break;
        }
    }

    private void maleExpand(ImageView imgView, TextView tv) {
        // Captures rlMale's current layout so the size change below animates instead of jumping.
        TransitionManager.beginDelayedTransition(rlMale); //放大时动画
        // Clears the sex_mask image that maleReverse sets on the unchosen portrait.
        imgView.setImageDrawable(null);
        tv.setTextColor(getResources().getColor(R.color.common_app));
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
        linearParams.width = expandWidth;
        linearParams.height = expandHeight;
        imgView.setLayoutParams(linearParams);
    }

    /**
     * Restores the unchosen look: the mask image, the grey label and the resting size.
     */
    private void maleReverse(ImageView imgView, TextView tv) {
        TransitionManager.beginDelayedTransition(rlMale); //放小时动画
        imgView.setImageResource(R.drawable.sex_mask);
        tv.setTextColor(getResources().getColor(R.color.common_grey));
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
        linearParams.width = originWidth;
        linearParams.height = originHeight;
        imgView.setLayoutParams(linearParams);
    }

    /**
     * Same as maleExpand, but it animates within rlFemale.
     */
    private void femaleExpand(ImageView imgView, TextView tv) {
        TransitionManager.beginDelayedTransition(rlFemale);//放大时动画
        imgView.setImageDrawable(null);
        tv.setTextColor(getResources().getColor(R.color.common_app));
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
        linearParams.width = expandWidth;
        linearParams.height = expandHeight;
        imgView.setLayoutParams(linearParams);
    }

    /**
     * Mirror of maleReverse for the female portrait, animated within rlFemale.
     */
    private void femaleReverse(ImageView imgView, TextView tv) {
        TransitionManager.beginDelayedTransition(rlFemale);//放小时动画
        imgView.setImageResource(R.drawable.sex_mask);
        tv.setTextColor(getResources().getColor(R.color.common_grey));
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
        linearParams.width = originWidth;
        linearParams.height = originHeight;
        imgView.setLayoutParams(linearParams);
    }

    /**
     * The empty body swallows the back key.
     */
    @Override
    public void onBackPressed() {

    }
}
