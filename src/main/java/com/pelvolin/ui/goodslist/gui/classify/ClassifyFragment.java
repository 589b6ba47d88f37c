/*
 * Shows the category menu: a tab strip (ClassifyView) beside a ListView of ClassifyAdapter rows
 * with a banner header. onCreateView reads the arguments, builds the views, then creates and
 * starts a ClassifyPresenter, which calls back through showClassifies, showTitle and showItems.
 * Selecting a tab asks the presenter for that tab's items and slides and redraws the list.
 * Lifecycle and visibility callbacks switch banner playback on and off.
 */
package com.pelvolin.ui.goodslist.gui.classify;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.base.http.ContentLayout2;
import com.base.ib.banner.BannerManager;
import com.base.ib.banner.BannerPagerAdapter;
import com.base.ib.bean.SlideBean;
import com.base.ib.gui.BaseFragment;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.ClassifyBean;
import com.pelvolin.ui.goodslist.bean.ClassifyItemBean;
import com.pelvolin.ui.goodslist.view.ClassifyView;

import java.util.List;

public class ClassifyFragment extends BaseFragment implements ClassifyContract.View2
        , ClassifyView.OnItemSelectListener {

    /**
     * Created in onCreateView and null before that, so every caller checks it first.
     */
    private ClassifyContract.Presenter presenter;
    private ContentLayout contentLayout;

    private ListView listView;
    private ClassifyView classifyView;

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, "page_category", "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true,"page_category","");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false,"page_category","");
    }

    private ClassifyAdapter adapter;

    private FrameLayout headerLayout;

    private BannerManager bannerHelper;

    private FragmentActivity activity;
    private String title;

    private String item;
    boolean isPelvolin;


    public ClassifyFragment() {
        super();
    }

    @Override
    public void setPresenter(ClassifyContract.Presenter presenter) {
        attachPresenter(presenter);
    }

    /**
     * Values are kept in the fragment arguments and read in onCreateView.
     */
    public static ClassifyFragment newInstance(String title, String item, boolean isPelvolin) {
        ClassifyFragment fragment = new ClassifyFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("item", item);
        args.putBoolean("isPelvolin", isPelvolin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            item = args.getString("item");
            isPelvolin = args.getBoolean("isPelvolin");
        }
        // Reset so that the first showItems after a view rebuild makes a new header and adapter
        // for the new ListView.
        adapter = null;
        view = inflater.inflate(R.layout.fragment_classify, container, false);
        initViews();
        // setPelvolin runs before start so the first load already sees the flag.
        presenter = new ClassifyPresenter(this, title, item);
        presenter.setPelvolin(isPelvolin);
        presenter.start();
        return view;
    }

    private void initViews() {
        contentLayout = (ContentLayout) view.findViewById(R.id.classify_content_layout);

        listView = (ListView) view.findViewById(R.id.classify_list_view);
        classifyView = (ClassifyView) view.findViewById(R.id.classify_view);
        classifyView.setOnItemSelectListener(this);
        // The content layout's reload action asks the presenter to load again.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                if (presenter != null)
                    presenter.reload();
            }
        });

        bannerHelper = new BannerManager(activity);
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    public void attachPresenter(ClassifyContract.Presenter presenter) {
    }

    public ClassifyContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void showClassifies(List<ClassifyBean> classifies) {
        classifyView.setData(classifies);
    }

    @Override
    public void showItems(List<ClassifyItemBean> items, List<SlideBean> slides) {
        // The first call adds the header before setAdapter and creates the adapter. Later calls
        // swap the items and scroll back to the top.
        if (adapter == null) {
            headerLayout = new FrameLayout(activity); // 每次只会创建一个，所以header应该在adapter新建的时候创建
            listView.addHeaderView(headerLayout);
            adapter = new ClassifyAdapter(items, activity);
            listView.setAdapter(adapter);
        } else {
            adapter.replaceItems(items);
            listView.setSelection(0);
        }

        if (slides != null && slides.size() > 0 && bannerHelper != null) {
            // The banner view is added to the header only once; after that only the slides and
            // autoplay are set.
            if (headerLayout.getChildCount() == 0) {
                headerLayout.addView(bannerHelper.getView());
                bannerHelper.setAutoPlay(true);
                applyBannerMargins();
                // Banner height keeps a 100:257 ratio to its width. For example, a width of 726 px
                // gives 72600 / 257 = 282 px.
                bannerHelper.setHeight(getBannerWidth() * 100 / 257);
                bannerHelper.setSlides(slides);
                ((BannerPagerAdapter) bannerHelper.getAdapter()).setRefreshAll(true);
                bannerHelper.getAdapter().notifyDataSetChanged();
                BannerManager.setPlaybackState(bannerHelper, 1, true);
            } else {
                bannerHelper.setSlides(slides);
                bannerHelper.setAutoPlay(true);
            }

            bannerHelper.start();
        }else if(bannerHelper != null) {
            bannerHelper.setAutoPlay(false);
            bannerHelper.release();
        }
    }


    @Override
    public void showTitle(String title) {
        classifyView.selectByName(title);
    }

    @Override
    public void onItemSelected(int position) {
        if (presenter != null)
            showItems(presenter.getItemsByTab(position), presenter.getSlides(position));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause toggle playback state 2, while setUserVisibleHint and the first
        // banner setup set state 1.
        BannerManager.setPlaybackState(bannerHelper, 2, true);
    }

    private void applyBannerMargins() {

        int left = MiscUtils.dpToPx(14);
        int right = left;

        int top = left;
        int bottom = MiscUtils.dpToPx(0);

        bannerHelper.setMargins(left, top, right, bottom);

    }

    @Override
    public void onPause() {
        super.onPause();
        BannerManager.setPlaybackState(bannerHelper, 2, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can run before onCreateView, while bannerHelper is still null.
        BannerManager.setPlaybackState(bannerHelper, 1, isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        // The banner is released and nulled here, after which getBannerWidth returns 0.
        if (bannerHelper != null) {
            bannerHelper.release();
            bannerHelper = null;
        }

        super.onDestroy();
    }

    public int getBannerWidth() {
        // The short side minus 2 × 59 dp. For example, a 1080 px side with 59 dp at 177 px gives
        // 726 px.
        return bannerHelper == null ? 0 : (MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(59 * 2));
    }
}
