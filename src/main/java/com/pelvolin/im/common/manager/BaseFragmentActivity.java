/*
 * Base activity that runs IMAPP.init() before creation, applies the AnimRes enter and exit
 * animations (or none when animEnabled is false), and reports each resume and pause to page
 * statistics. onResume and onPause update the static isResumed flag, notify PageStatistics and
 * then call the overridable recordResume and recordPause hooks, which capture the current page
 * tag. Finishing, whether called directly or triggered by an "exit_app" bus event, goes through
 * finish(), which adds the exit animation.
 */
package com.pelvolin.im.common.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pelvolin.im.IMAPP;
import com.pelvolin.im.common.gui.TitleBar;
import com.pelvolin.im.res.AnimRes;
import com.pelvolin.im.res.Id;
import com.pelvolin.im.statist.PageStatistics;
import com.pelvolin.im.statist.StatistUtil;

import org.simple.eventbus.Subscriber;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    public static boolean sFlagF = false;
    /**
     * Static, so it is shared by every instance and reflects the latest onResume or onPause of any
     * of them. When one activity opens another, the old one pauses before the new one resumes, so
     * the flag ends up true.
     */
    public static boolean isResumed = false;

    private TitleBar titleBar;

    public String resumeTag = "";
    public String pauseTag = "";

    /**
     * Read in onCreate and finish, so a subclass must set it to false before onCreate runs in
     * order to suppress the enter animation.
     */
    protected boolean animEnabled = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the app is set up before any restored fragments are
        // created.
        IMAPP.init();
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so that it overrides the transition that opened this
        // activity.
        overrideEnterAnim();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onPause() {
        super.onPause();

        isResumed = false;

        PageStatistics.getInstance().onPause();
        recordPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        isResumed = true;
        PageStatistics.getInstance().onResume();
        recordResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Hook that stores the page tag StatistUtil reports at resume time; subclasses may override it
     * to record something else.
     */
    protected void recordResume() {
        resumeTag = StatistUtil.getPageTag();
    }

    protected void recordPause() {
        pauseTag = StatistUtil.getPageTag();
    }

    /**
     * Runs when an "exit_app" event reaches this instance through the event bus; the message text
     * is ignored.
     */
    @Subscriber(tag = "exit_app")
    public void exitAppEventbus(String msg) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish(), because overridePendingTransition only affects a transition
        // that has already been requested.
        overrideExitAnim();
    }

    protected void overrideEnterAnim() {
        if (animEnabled) {
            overridePendingTransition(AnimRes.push_right_in, AnimRes.push_left_out);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    protected void overrideExitAnim() {
        if (animEnabled) {
            overridePendingTransition(AnimRes.push_left_in, AnimRes.push_right_out);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * 获取界面顶部标题栏
     *
     * @return TitleBar实例
     */
    public TitleBar getTitleBar() {
        // The title fragment is looked up once and cached; if it is not found, null is returned
        // and the lookup is retried on the next call.
        if (null == titleBar) {
            titleBar = (TitleBar) getSupportFragmentManager().findFragmentById(Id.title);
        }

        return titleBar;
    }

    @Override
    public void onBackPressed() {
        // Back goes through supportFinishAfterTransition so that a shared-element return
        // transition can run before the activity closes.
        supportFinishAfterTransition();
    }


}
