/*
 * Shows a pager of JPSortListFragment pages for a category with sub-categories. Page 0 lists the
 * parent link and page i+1 lists sub-category i, so subTab is always the pager index minus one,
 * with -1 meaning no sub-category. A row of TextView tabs selects pages; clicking toggles the
 * selection, jumps the pager without animation and reports the category item to the host activity
 * through callBackListener. Child lists call onDirection to slide this tab row in or out, while
 * request and backToTopBtn are passed on to the current page.
 */
package com.pelvolin.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPCategoryBean;
import com.pelvolin.listener.OnBackToTopBtnLinstener;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.CustomViewPager;
import com.pelvolin.view.RefreshListView;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.ArrayList;

public class JPSortListSubFragment extends BaseFragment implements RefreshListView.onScrollDirectionListener,
        OnBackToTopBtnLinstener {
    private Context mContext;
    private ArrayList<JPCategoryBean> subsort;
    private String link;
    private ArrayList<Fragment> mFragments;
    private CustomViewPager mViewPager;
    private JPMainFragmentAdapter fragmentAdapter;
    private LinearLayout subSortTab;
    private TextView[] tv;
    private int push_noti = 0;
    /**
     * Host activity callback; onAttach casts the activity, so the activity must implement
     * callBackListener.
     */
    private callBackListener callba;
    private String classify;
    /**
     * Selected sub-category index; -1 selects pager page 0, the unfiltered parent list.
     */
    private int subTab = -1;

    //tab显示动画
    private boolean tabMenuShowed = true;
    private Animation showAnima;
    private Animation hideAnima;

    /**
     * 初始化
     *
     * @param push_noti
     * @return
     */
    public static final BaseFragment newInstance(ArrayList<JPCategoryBean> subsort, String link, int push_noti, String classify) {
        JPSortListSubFragment mFragment = new JPSortListSubFragment();
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putSerializable("subsort", subsort);
        bundle.putInt("push_noti", push_noti);
        bundle.putString("classify", classify);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    public interface callBackListener {
        public void callData(String type);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement callBackListener.
        callba = (callBackListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.jp_sortlist_sub, container, false);
        mContext = getActivity();
        link = getArguments().getString("link");
        subsort = (ArrayList<JPCategoryBean>) getArguments().getSerializable("subsort");
        push_noti = getArguments().getInt("push_noti");
        classify = getArguments().getString("classify");
        init();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager adapter is created lazily, the first time this fragment becomes visible after
        // its view exists, or in init if it is already visible.
        if (isVisibleToUser && fragmentAdapter == null && mViewPager != null) {
            fragmentAdapter = new JPMainFragmentAdapter(getChildFragmentManager());
            mViewPager.setAdapter(fragmentAdapter);
        }
        if (fragmentAdapter != null && fragmentAdapter.getCount() > 0) {
            // Passes the visibility hint to the current page; with subTab -1 that is page 0.
            Fragment curFrag = fragmentAdapter.getItem(subTab + 1);
            if (curFrag != null)
                curFrag.setUserVisibleHint(isVisibleToUser);
        }
    }

    private void init() {
        subSortTab = (LinearLayout) view.findViewById(R.id.jp_sortlist_tab);
        subSortTab.setVisibility(View.GONE);

        initSubSort();

        mViewPager = (CustomViewPager) view.findViewById(R.id.jp_sortlist_sub_pager);
        mViewPager.setScroll(false);
        mFragments = new ArrayList<Fragment>();

        // Page 0 gets the parent link and classify, and each sub-category page gets its own value
        // and item. subsort must be non-null here because its size is read directly.
        mFragments.add(JPSortListFragment.newInstance(link, push_noti, true, classify));
        for (int i = 0; i < subsort.size(); i++) {
            classify = subsort.get(i).getItem();
            mFragments.add(JPSortListFragment.newInstance(subsort.get(i).getValue(), push_noti, true, classify));
        }
        // The limit equals the page count, so every page is kept alive once the adapter is set.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                subTab = position - 1;
                setTabView(subTab);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        if (getUserVisibleHint() && fragmentAdapter == null) {
            fragmentAdapter = new JPMainFragmentAdapter(getChildFragmentManager());
            mViewPager.setAdapter(fragmentAdapter);
        }
        initAnimaListener();

    }

    private void initAnimaListener() {
        showAnima = AnimationUtils.loadAnimation(mContext, R.anim.tab_sort_appear);
        showAnima.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                subSortTab.setVisibility(View.VISIBLE);
            }
        });

        hideAnima = AnimationUtils.loadAnimation(mContext, R.anim.tab_sort_disappear);
        hideAnima.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                subSortTab.setVisibility(View.GONE);
            }
        });
    }

    private void initSubSort() {
        if (subsort == null || subsort.size() == 0) {
            subSortTab.setVisibility(View.GONE);
        } else {
            subSortTab.setVisibility(View.VISIBLE);
            // Tabs split the screen width minus 16dp evenly. Example: if getWidth gives 1080 and
            // dip2px gives 48, three tabs are each (1080 - 48) / 3 = 344 px wide.
            int tabWidth = (JPUtils.getInstance().getWidth(mContext) - JPUtils.getInstance().dip2px(mContext, 16)) / subsort.size();
            subSortTab.removeAllViews();
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(tabWidth, JPUtils.getInstance().dip2px(mContext, 30));
            textParams.gravity = Gravity.CENTER_VERTICAL;
            tv = new TextView[subsort.size()];
            for (int i = 0; i < subsort.size(); i++) {
                tv[i] = new TextView(mContext);
                tv[i].setTextSize(14);
                tv[i].setTag(i);
                tv[i].setText(subsort.get(i).getTitle());
                tv[i].setGravity(Gravity.CENTER);
                tv[i].setLayoutParams(textParams);
                setTabItemViewBg(i, subsort.size());
                setTabViewItem(i, subTab);

                tv[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tab = (Integer) v.getTag();
                        // Clicking the selected tab deselects it (subTab -1, page 0); clicking
                        // another selects it. The activity receives the clicked tab's item in both
                        // cases.
                        if (subTab != tab) {
                            subTab = tab;
                        } else {
                            subTab = -1;
                        }
                        setViewSelect(subTab + 1);
                        callba.callData(subsort.get(tab).getItem());
                    }
                });
                subSortTab.addView(tv[i]);
            }
        }
    }

    /**
     * Picks the segment background by position: one tab gets the single shape, otherwise first,
     * last and middle tabs get their own shapes.
     */
    private void setTabItemViewBg(int i, int lenght) {
        if (lenght == 1) {
            tv[i].setBackgroundResource(R.drawable.jp_sort_sub_title_bg);
        } else if (i == 0) {
            tv[i].setBackgroundResource(R.drawable.jp_sort_sub_title_left);
        } else if (i == lenght - 1) {
            tv[i].setBackgroundResource(R.drawable.jp_sort_sub_title_right);
        } else {
            tv[i].setBackgroundResource(R.drawable.jp_sort_sub_title_middle);
        }
    }

    /**
     * The tab at index tab is marked selected with the darker grey; all others are unselected with
     * plain grey.
     */
    private void setTabViewItem(int i, int tab) {
        if (tab == i) {
            tv[i].setSelected(true);
            tv[i].setTextColor(getResources().getColor(R.color.common_grey_66));
        } else {
            tv[i].setSelected(false);
            tv[i].setTextColor(getResources().getColor(R.color.common_grey));
        }
    }

    private void setTabView(int tab) {
        // With tab -1 every tab is shown unselected; an index at or past the tab count leaves the
        // tabs unchanged.
        if (tv != null && tv.length > tab) {
            for (int i = 0; i < tv.length; i++) {
                setTabViewItem(i, tab);
            }
        }
    }

    @Override
    public void onDirection(boolean direction) {
        if (direction) {
            // The show animation makes the row visible when it ends; the hide animation sets it to
            // GONE when it ends.
            if (!tabMenuShowed) {
                tabMenuShowed = true;
                subSortTab.clearAnimation();
                subSortTab.startAnimation(showAnima);
            }
        } else {
            if (tabMenuShowed) {
                tabMenuShowed = false;
                subSortTab.clearAnimation();
                subSortTab.startAnimation(hideAnima);
            }
        }
    }

    @Override
    public void request(int type) {
        // Forwards the filter type to the page currently selected by subTab.
        if (fragmentAdapter != null && fragmentAdapter.getCount() != 0) {
            Fragment curFrag = fragmentAdapter.getItem(subTab + 1);
            if (curFrag != null && curFrag instanceof BaseFragment) {
                BaseFragment fragment = ((BaseFragment) curFrag);
                fragment.request(type);
            }
        }
    }

    @Override
    public void backToTopBtn() {
        // Clears the sub-category selection, returns to page 0 and scrolls that list to the top.
        subTab = -1;
        setViewSelect(0);
    }

    private void setViewSelect(int position) {
        // Switches pages without animation, then tells the target page to scroll to its top.
        if (mViewPager != null)
            mViewPager.setCurrentItem(position, false);
        if (fragmentAdapter != null && fragmentAdapter.getCount() != 0) {
            Fragment curFrag = fragmentAdapter.getItem(position);
            if (curFrag != null && curFrag instanceof OnBackToTopBtnLinstener)
                ((OnBackToTopBtnLinstener) curFrag).backToTopBtn();
        }
    }

    /**
     * Serves the prebuilt fragments from mFragments by position instead of creating new ones.
     */
    class JPMainFragmentAdapter extends FragmentStatePagerAdapter {
        public JPMainFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

}
