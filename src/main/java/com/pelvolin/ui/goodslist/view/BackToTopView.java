/*
 * A floating badge that either shows two counts split by a line or shows a single back-to-top
 * button, chosen by setViewState's mode. It fades in and out with one-second alpha animations and
 * starts fully transparent. Taps on its main layout go to a BackToTopPresenter that the owner must
 * inject through the setter. The isShowStarted and isDismissStarted flags, together with the
 * current alpha, decide whether a show or dismiss request starts a new animation.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.lib.DebugLog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.view.presenter.BackToTopPresenter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * BackToTopView
 * <p>
 * Description：数量回顶部view，该类为view层逻辑，实际操作由BackToTopPresenter控制。
 * <p>
 */
public class BackToTopView extends FrameLayout implements View.OnClickListener, BackToTopContract {
    private BackToTopPresenter presenter;
    private TextView browseCountView, allCountView;
    private View lineView;
    private LinearLayout mainLayout;
    private TextView backToTopButton;
    /**
     * Starts at 0, so a first call to setViewState(0) returns early and leaves the children as the
     * layout inflated them.
     */
    private int currentMode;

    private String tag = getClass().getSimpleName();

    public BackToTopView(Context context) {
        super(context);
        initViews();
    }

    public BackToTopView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public BackToTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    public BackToTopPresenter getmBackToTopViewPersenter() {
        return presenter;
    }

    public void setmBackToTopViewPersenter(BackToTopPresenter mBackToTopViewPersenter) {
        this.presenter = mBackToTopViewPersenter;
   }

    private void initViews() {
        // Inflates the layout as a child of this FrameLayout. The findViewById calls that follow
        // then search that child.
        addView(View.inflate(getContext(), R.layout.jp_view_back_to_top, null));
        browseCountView = (TextView) findViewById(R.id.browseCountView);
        allCountView = (TextView) findViewById(R.id.allCountTextView);
        mainLayout = (LinearLayout) findViewById(R.id.mainBackToTopLayout);
        backToTopButton = (TextView) findViewById(R.id.backToTopBuuton);
        lineView = findViewById(R.id.lineView);

        mainLayout.setOnClickListener(this);
        // Starting at alpha 0 lets the first showView pass its alpha == 0 check.
        ViewHelper.setAlpha(this, 0);
    }

    /**
     * 设置当前显示模式
     * mode 0 :  动态模式（浏览数／今日上新品数）
     * mode 1 :  动态模式（浏览数／列表总数）
     * mode 2:   静态模式（回到顶部）
     *
     * @param mode
     */
    @Override
    public void setViewState(int mode) {

        switch (mode) {
            case 0: {
                DebugLog.log(tag, "当前显示模式为  动态模式（浏览数／今日上新品数)");

                // The mode is logged on every call, but the visibilities are only changed when the
                // mode actually changes.
                if (currentMode == mode)
                    return;

                lineView.setVisibility(View.VISIBLE);
                browseCountView.setVisibility(View.VISIBLE);
                allCountView.setVisibility(View.VISIBLE);
                backToTopButton.setVisibility(View.GONE);

                currentMode = mode;
                break;
            }
            // Modes 0 and 1 set the same visibilities. Only the stored mode differs between them.
            case 1: {
                DebugLog.log(tag, "当前显示模式为  动态模式（浏览数／列表总数）");

                if (currentMode == mode)
                    return;

                lineView.setVisibility(View.VISIBLE);
                browseCountView.setVisibility(View.VISIBLE);
                allCountView.setVisibility(View.VISIBLE);
                backToTopButton.setVisibility(View.GONE);

                currentMode = mode;
                break;
            }
            case 2: {
                DebugLog.log(tag, "当前显示模式为  静态模式");

                if (currentMode == mode)
                    return;

                lineView.setVisibility(View.GONE);
                browseCountView.setVisibility(View.GONE);
                allCountView.setVisibility(View.GONE);
                backToTopButton.setVisibility(View.VISIBLE);

                currentMode = mode;
                break;
            }
        }
    }

    /**
     * 设置数量
     *
     * @param browseCount 浏览数
     * @param allCount    对应的 左侧数量
     */
    @Override
    public void setCounts(String browseCount, String allCount) {
        browseCountView.setText(browseCount);
        allCountView.setText(allCount);
    }

    /**
     * 更新数量
     *
     * @param browseCount 浏览数
     * @param allCount    对应的 左侧数量
     */
    @Override
    public void updateCounts(String browseCount, String allCount) {
        // Has the same body as setCounts.
        browseCountView.setText(browseCount);
        allCountView.setText(allCount);
    }

    /**
     * Set to true when an animation starts. Nothing in this class sets them back to false.
     */
    boolean isShowStarted = false, isDismissStarted = false;

    @Override
    public void showView() {
        // Fades in when no show has started and the view is fully transparent, or whenever a
        // dismiss has started. In the second case the animation restarts from alpha 0, even if the
        // fade-out was half done.
        if ((!isShowStarted && ViewHelper.getAlpha(this) == 0) || isDismissStarted) {

            DebugLog.log("lung", "显示 showView ");

            //执行透明度动画
            setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0, 1).setDuration(1000);
            animator.addListener(new ShowViewAnimatorListener(this));
            animator.start();
            isShowStarted = true;
        }
    }

    @Override
    public void dismissView() {
        // Dismisses only from full opacity, so a view that is still fading in is not faded out.
        if (!isDismissStarted && ViewHelper.getAlpha(this) == 1) {
            DebugLog.log("lung", "隐藏 dismissView ");
            //执行透明度动画
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1, 0).setDuration(1000);
            animator.addListener(new DismissViewAnimatorListener(this));
            animator.start();
            isDismissStarted = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Only mainLayout is registered with this listener. The tap is dropped if no presenter has
        // been set.
        final int id = v.getId();
        switch (id) {
            case R.id.mainBackToTopLayout: {
                if (presenter != null)
                    presenter.backToTop();
                break;
            }
        }
    }

}
