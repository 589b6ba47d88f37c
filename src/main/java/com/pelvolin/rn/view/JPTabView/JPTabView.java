/*
 * Shows one React Native module per tab, each hosted in its own TabItemFragment, and switches tabs
 * by hiding the shown fragment and adding or showing the chosen one. addReactRootView records each
 * child's tag by tab index and builds a fragment for it, and changeNowTab does the fragment
 * transactions. On detach, added fragments are removed and the fragment map is cleared, but the
 * tags are kept, so the next attach can rebuild every fragment and reselect the tab that was
 * shown. defaultTabPosition and extArray only affect fragments built after they are set.
 */
package com.pelvolin.rn.view.JPTabView;

import android.os.Parcelable;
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

public class JPTabView extends FrameLayout {

    /**
     * -1 means no tab is shown yet, which tells changeNowTab to skip the hide step.
     */
    int nowSelect = -1;//当前选中项
    /**
     * Read only in addReactRootView, where the child arriving at this index is selected at once.
     */
    int defaultPosition;//默认选中项

    private SparseArray<View> childView;
    /**
     * React tags by tab index; unlike the fragment map, these survive detach, so attach can
     * rebuild the tabs.
     */
    private SparseArray<String> childReactViewTags;
    /**
     * Fragments by tab index; changeNowTab compares a position with its size, so the indices are
     * expected to run from 0 upward, e.g. fragments at 0, 1 and 2 give size 3 and position 3 is
     * ignored.
     */
    private SparseArray<Fragment> mFragmentSparseArray;
    private FragmentManager supportFragmentManager;
    /**
     * Entry i becomes the extra arguments of the fragment at tab index i.
     */
    ReadableArray viewPagerExtParams;

    public JPTabView(@NonNull ThemedReactContext context) {
        super(context);
        init();
    }


    private void init() {
        childView = new SparseArray<>();
        childReactViewTags = new SparseArray<>();
        mFragmentSparseArray = new SparseArray<>();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cast holds because JPTabViewManager creates this view with a ThemedReactContext.
        ThemedReactContext mContext = (ThemedReactContext) getContext();
        if (mContext.getCurrentActivity() != null)
            supportFragmentManager = ((FragmentActivity) mContext.getCurrentActivity()).getSupportFragmentManager();

        // One tab layout. Put back on a window, the view makes again the fragments it removed when
        // it was taken off, and shows the tab it showed.
        if (getChildCount() == 0) {
            // Inflated only on the first attach, when the view has no children; later attaches
            // keep it.
            View tabLayout = View.inflate(getContext(), R.layout.rn_tab_layout, null);
            addView(tabLayout);
        } else {
            int shownTab = nowSelect;
            // Clearing nowSelect stops changeNowTab from skipping a position equal to the old one
            // and from hiding a fragment that is no longer in the cleared map; e.g. tab 2 shown
            // before detach is rebuilt and added again by changeNowTab(2).
            nowSelect = -1;
            for (int i = 0; i < childReactViewTags.size(); i++) {
                // initFragment also removes any fragment still registered under this index's tag.
                initFragment(childReactViewTags.keyAt(i), childReactViewTags.valueAt(i));
            }
            changeNowTab(shownTab);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (supportFragmentManager != null) {
            try {
                // All added fragments go in one transaction; commitAllowingStateLoss avoids an
                // exception when the activity has already saved its state.
                FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                for (int i = 0; i < mFragmentSparseArray.size(); i++) {
                    if (mFragmentSparseArray.valueAt(i).isAdded()) {
                        fragmentTransaction.remove(mFragmentSparseArray.valueAt(i));
                    }
                }
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Fragments are dropped so stale instances are not reused after reattach;
        // childReactViewTags is kept for rebuilding.
        childView.clear();
        mFragmentSparseArray.clear();
    }

    public void addReactRootView(int index, String childRNViewTag) {
        // A later child at the same index replaces the earlier tag.
        childReactViewTags.put(index, childRNViewTag);
        initFragment(index, childRNViewTag);
        if (defaultPosition == index) {
            changeNowTab(index);
        }
    }

    private void initFragment(int index, String childRNViewTag) {
        // Without a current activity nothing is stored for this index, so changeNowTab's size
        // check leaves it out.
        if (((ThemedReactContext) getContext()).getCurrentActivity() != null) {
            supportFragmentManager = ((FragmentActivity) ((ThemedReactContext) getContext()).getCurrentActivity()).getSupportFragmentManager();
            // changeNowTab adds fragments under their index as tag, so this finds one left from an
            // earlier build for the same index.
            Fragment fragment = supportFragmentManager.findFragmentByTag(String.valueOf(index));
            //移除之前的fragment
            if (fragment != null) {
                supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }

            if (viewPagerExtParams != null) {
                // getMap(index) needs extArray to hold an entry for every tab index.
                mFragmentSparseArray.put(index, TabItemFragment.newInstance(index, childRNViewTag, viewPagerExtParams.getMap(index)));
            } else {
                mFragmentSparseArray.put(index, TabItemFragment.newInstance(index, childRNViewTag));
            }
            // Starting hidden keeps the fragment from running its delayed layout until
            // changeNowTab makes it visible.
            mFragmentSparseArray.get(index).setUserVisibleHint(false);
        }
    }


    public void changeNowTab(int currentPosition) {

        // Reselecting the shown tab, or a position not below the fragment count, does nothing.
        if (nowSelect != currentPosition && currentPosition < mFragmentSparseArray.size()) {
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            //隐藏当前Fragment
            if (nowSelect != -1) {
                Fragment hideFragment = mFragmentSparseArray.get(nowSelect);
                // Hiding keeps the fragment and its React root alive, so switching back shows it
                // without rebuilding.
                fragmentTransaction.hide(hideFragment);
                hideFragment.setUserVisibleHint(false);
            }

            //展示要选择的Fragment
            Fragment showFragment = mFragmentSparseArray.get(currentPosition);

            try {
                if (!showFragment.isAdded()) {
                    // The first show adds it under its index as tag, which initFragment later uses
                    // to find and remove it.
                    fragmentTransaction.add(R.id.main_fragment_container, showFragment, String.valueOf(currentPosition));
                } else if (showFragment.isHidden()) {
                    fragmentTransaction.show(showFragment);
                }
                // A true hint makes TabItemFragment start its delayed measure and layout of the
                // React root.
                showFragment.setUserVisibleHint(true);
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            nowSelect = currentPosition;
        }
    }

    public void setDefaultTabPosition(int defaultPosition) {
        this.defaultPosition = defaultPosition;
    }

    public void setViewPagerExtParams(ReadableArray viewPagerExtParams) {
        this.viewPagerExtParams = viewPagerExtParams;
    }
}
