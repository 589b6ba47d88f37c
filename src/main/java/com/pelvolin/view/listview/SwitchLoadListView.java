/*
 * Extends LoadListView so that, at the end of the data, the footer can offer a switch to the next
 * tab. isEnd and unEnd toggle whether the attached PullListLayout may load, and updateSwitchState
 * moves the footer through states 0, 1 and 2. setPullListLayout must be called before isEnd or
 * unEnd, which use the layout without a null check.
 */
package com.pelvolin.view.listview;

import android.content.Context;
import android.util.AttributeSet;

import cn.jiajixin.nuwa.Hack;

/**
 * 带有切换至下一个tab的ListView
 *
 */
public class SwitchLoadListView extends LoadListView {

    /**
     * -1 means no state is shown yet, so the first update with any state passes the change check.
     */
    private int lastState = -1;
    private PullListLayout mPullListLayout;
    private boolean isSupportSwitch;
    private String nextTabName = "";
    private OnSwitchListener mSwitchListener;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public SwitchLoadListView(Context context) {
        super(context);
    }

    public SwitchLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPullListLayout(PullListLayout mPullListLayout) {
        this.mPullListLayout = mPullListLayout;
        this.mPullListLayout.setLoadable(false);
    }

    @Override
    public void isEnd() {
        // With switching on, loading is enabled so a pull can trigger the switch, and the footer
        // shows state 0 instead of the usual end view.
        if (isSupportSwitch) {
            mPullListLayout.setLoadable(true);
            updateSwitchState(0);
        } else {
            mPullListLayout.setLoadable(false);
            super.isEnd();
        }

    }

    @Override
    public void unEnd() {
        super.unEnd();
        if (isSupportSwitch) {
            // Resetting lets the next updateSwitchState(0) redraw the footer instead of being
            // skipped as unchanged.
            lastState = -1;
        }
        mPullListLayout.setLoadable(false);
    }

    public void onSwitchComplete() {
        updateSwitchState(0);
        if (mPullListLayout != null) {
            mPullListLayout.onLoadComplete();
        }
    }

    /**
     * 更新切换状态，状态为2时回调切换监听器
     *
     * @param state
     */
    public void updateSwitchState(int state) {
        // Repeating the current state does nothing, so the listener fires only once per entry into
        // state 2.
        if (lastState != state) {
            switch (state) {
                case 0:
                    footerView.updateSwitchState(state, nextTabName);
                    // The arrow animates one way only on 1 to 0 and the other way only on 0 to 1;
                    // other transitions leave it unanimated.
                    if (lastState == 1) {
                        footerView.setArrowAnim(true);
                    }
                    break;
                case 1:
                    footerView.updateSwitchState(state, nextTabName);
                    if (lastState == 0) {
                        footerView.setArrowAnim(false);
                    }
                    break;
                case 2:
                    footerView.updateSwitchState(state, nextTabName);
                    mSwitchListener.onSwtich();
                    break;
            }
            lastState = state;
        }

    }

    public void setSupportSwitch(boolean isSupportSwitch) {
        this.isSupportSwitch = isSupportSwitch;
    }

    public void setNextTabName(String nextTabName) {
        this.nextTabName = nextTabName;
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.mSwitchListener = listener;
    }

    /**
     * 切换列表的监听器
     */
    public interface OnSwitchListener {

        /**
         * 切换到下一个tab
         */
        public void onSwtich();
    }

}
