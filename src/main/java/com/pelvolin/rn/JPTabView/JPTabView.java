/*
 * Hosts a set of tabs inside a FrameLayout. Each tab is backed by a fragment that runs its own
 * React Native module, and the view switches the visible one through the activity's support
 * FragmentManager. The manager feeds in children through addReactRootView, which records the
 * module name by position and builds or reuses a fragment; changeNowTab then hides the current
 * fragment and adds or shows the chosen one. Detaching removes every added fragment and clears the
 * fragment map but keeps the module names, so onAttachedToWindow can rebuild the fragments and
 * reselect the tab. setViewPagerExtParams must run before children arrive for its extras to reach
 * new fragments.
 */
package com.pelvolin.rn.JPTabView;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.pelvolin.ui.R;

/**
 * 描述：Tab包装view，每个tab对应一个Fragment
 */

public class JPTabView extends FrameLayout {


    /**
     * Module name per tab position; kept across detach so the fragments can be recreated from it.
     */
    private SparseArray<String> childReactViewTags;

    private SparseArray<View> childView;

    private FragmentManager supportFragmentManager;

    private static final String TAG = "JPTabView";

    /**
     * Fragment per tab position; emptied on detach, and an empty map is what triggers the rebuild
     * on attach.
     */
    private SparseArray<Fragment> mFragmentSparseArray;

    /**
     * Tab selected automatically when the child for this position arrives; stays 0 if the prop is
     * never set.
     */
    int defaultPosition;

    ReadableArray viewPagerExtParams;

    public JPTabView(@NonNull ThemedReactContext context) {
        super(context);
        init();
    }

    private void init() {
        childView = new SparseArray<>();
        childReactViewTags = new SparseArray<>();
        mFragmentSparseArray = new SparseArray<>();
        // The React context's current activity must be a FragmentActivity, otherwise this cast
        // throws while the view is being constructed.
        supportFragmentManager = ((FragmentActivity) ((ThemedReactContext) getContext()).getCurrentActivity()).getSupportFragmentManager();
        addView(View.inflate(getContext(), R.layout.rn_tab_layout, null));
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Put back on a window, the view makes again the fragments it removed when it was taken
        // off, and shows the tab it showed.
        if (mFragmentSparseArray.size() == 0) {
            int shownTab = nowSelect;
            // Reset so that changeNowTab does not treat the restored tab as already shown and skip
            // it.
            nowSelect = -1;
            for (int i = 0; i < childReactViewTags.size(); i++) {
                initFragment(childReactViewTags.keyAt(i), childReactViewTags.valueAt(i));
            }
            changeNowTab(shownTab);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            for (int i = 0; i < mFragmentSparseArray.size(); i++) {
                Fragment fragment = mFragmentSparseArray.valueAt(i);
                if (fragment != null && fragment.isAdded()) {
                    fragmentTransaction.remove(fragment);
                }
            }
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state; any failure is only logged.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        childView.clear();
        mFragmentSparseArray.clear();
    }

    public void addReactRootView(int position, String moduleName) {
        childReactViewTags.put(position, moduleName);
        initFragment(position, moduleName);
        // Selection waits for the child at the default position, since changeNowTab ignores
        // positions that are not below the current fragment count.
        if (defaultPosition == position) {
            changeNowTab(position);
        }
    }

    private void initFragment(int position, String moduleName) {
        // A fragment already registered under this position's tag is reused; only newly created
        // fragments receive the ext params.
        Fragment fragment = supportFragmentManager.findFragmentByTag(String.valueOf(position));
        // The ext array is indexed by tab position, so entry i supplies the string extras for tab
        // i.
        if (viewPagerExtParams != null) {
            mFragmentSparseArray.put(position, fragment == null ? TabItemFragment.newInstance(position, moduleName,
                    viewPagerExtParams.getMap(position)) : fragment);
        } else {
            mFragmentSparseArray.put(position, fragment == null ? TabItemFragment.newInstance(position, moduleName)
                    : fragment);
        }
        // Every fragment starts with a false hint, and only changeNowTab sets it to true.
        mFragmentSparseArray.get(position).setUserVisibleHint(false);
    }

    /**
     * -1 means no tab has been shown yet.
     */
    int nowSelect = -1;

    /**
     * 选择显示某个tab
     *
     * @param postion
     */
    public void changeNowTab(final int postion) {
        // The bound compares the position with the fragment count, so with 3 tabs stored at 0–2,
        // positions 0–2 pass while 3 is ignored, as is a repeat of the current tab.
        if (nowSelect!=postion && postion<mFragmentSparseArray.size()) {
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            if (nowSelect!=-1){
                Fragment pre = mFragmentSparseArray.get(nowSelect);
                fragmentTransaction.hide(pre);
                pre.setUserVisibleHint(false);
            }
            Fragment show = mFragmentSparseArray.get(postion);
            try {
                if (!show.isAdded()) {
                    // The position is used as the fragment tag, which is the tag initFragment
                    // looks up on a later rebuild.
                    fragmentTransaction.add(R.id.main_fragment_container, show, String.valueOf(postion));
                } else if (show.isHidden()) {
                    fragmentTransaction.show(show);
                }
                // A true hint makes TabItemFragment schedule its one-time resize of the React root
                // view.
                show.setUserVisibleHint(true);
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // nowSelect is updated even when the transaction threw, because the catch only logs.
            nowSelect = postion;
        }
    }

    public void setDefaultTabPosition(int index) {
        defaultPosition = index;
    }

    public void setViewPagerExtParams(ReadableArray extParams) {
        viewPagerExtParams = extParams;
    }
}
