/*
 * Drives a back-to-top widget from a ListView's scroll events. When scrolling stops past a
 * threshold position the widget is shown or hidden, and while the list moves it gets a "browsed so
 * far" count paired with either a new-item count or a total count. blindScrollView must run first:
 * it stores the list, the display style and the threshold, and registers this object as the scroll
 * listener. The browsed count comes from the last visible row minus header rows, doubled for
 * two-column layouts. Once setCheckScroolData supplies the backing data, that count is reduced for
 * non-product rows and capped by the known totals. clickEvent scrolls to the top and records a
 * statistics event.
 */
package com.pelvolin.presenter;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pelvolin.bean.AdapterGoodsBean;
import com.pelvolin.bean.JPBrandsListBean;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.util.JPLog;
import com.pelvolin.view.IBackToTopView;
import com.pelvolin.view.IRefreshListViewScrollListener;
import com.pelvolin.view.LoadListView;
import com.pelvolin.view.RefreshListView;

import java.util.List;

public class BackToTopViewPersenter implements AbsListView.OnScrollListener, IRefreshListViewScrollListener {

    private String TAG = "BackToTopViewPersenter";
    /**
     * When fistShowPosition equals this value, every visible row counts as two items in the
     * browsed count. Any other threshold counts rows one to one.
     */
    public static final int DOUBLEVIEWTYPEPOSITION = 5;//双列商品显示
    public static final int SINGLEVIEWTYPEPOSITION = 10;//单列商品显示

    private int newCount = 0; //代表“新品 数”
    private int allCount = 0; //代最后的“总共 数”
    private int nowBrowseCount; //代表“用户已经浏览的 数”
    /**
     * Only 0 and 1 produce counts in onScroll and setCheckScroolData; any other value leaves the
     * count text untouched.
     */
    private int showType; // 样式：0 新品数，1 总数
    private int fistShowPosition; // 首次显示位置
    /**
     * Starting at -1 means the first callback with a visible row refreshes the counts. Later
     * callbacks that leave the last visible position unchanged are skipped.
     */
    private int lastVisiblePosition = -1;

    private ListView mListView;
    private IBackToTopView mIBackToTopView;
    /**
     * Set by setCheckScroolData. While it is null, onScroll neither subtracts non-product rows nor
     * caps the count.
     */
    private List<?> checkData;

    public BackToTopViewPersenter(IBackToTopView mIBackToTopView) {
        super();
        this.mIBackToTopView = mIBackToTopView;
    }

    /**
     * 绑定列表监听
     *
     * @param listView
     * @param ShowType            样式
     * @param fistShowPosition 首次显示位置
     */
    public void blindScrollView(ListView listView, int ShowType, int fistShowPosition) {
        this.mListView = listView;
        this.showType = ShowType;
        this.fistShowPosition = fistShowPosition;

        // RefreshListView and LoadListView take this object through their own
        // setOnCustomScrollListener hook as an IRefreshListViewScrollListener. Any other list gets
        // the standard scroll listener.
        if (listView instanceof RefreshListView) {
            ((RefreshListView) mListView).setOnCustomScrollListener(this);
        } else if (listView instanceof LoadListView) {
            ((LoadListView) mListView).setOnCustomScrollListener(this);
        } else {
            listView.setOnScrollListener(this);
        }

        // Shows the chosen count style at once, before any scroll happens.
        mIBackToTopView.setViewState(showType);
        JPLog.d(TAG, "blindScrollView showType " + showType + "-mListView="+listView.hashCode()+"-this="+this.hashCode());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 如果滑动状态停止
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            int lastPosition = view.getLastVisiblePosition();
            // Header rows are removed so the threshold compares data positions. Example: with 1
            // header and fistShowPosition 10, a last visible position of 10 gives 9, and 9 >= 9
            // shows the widget.
            lastPosition = lastPosition - mListView.getHeaderViewsCount();

            if (lastPosition >= fistShowPosition - 1) {
                JPLog.d(TAG, "onScrollStateChanged 显示 showView ");
                mIBackToTopView.showView();
            } else {
                JPLog.d(TAG, "onScrollStateChanged 隐藏 dismissView ");
                mIBackToTopView.dismissView();
            }
            // Switching to state 2 when idle, and back to showType on any other state, means the
            // count style is visible only while the list is moving.
            mIBackToTopView.setViewState(2);//清除数据
        } else {
            JPLog.d(TAG, "onScrollStateChanged scrollState！＝ SCROLL_STATE_IDLE");
            mIBackToTopView.setViewState(showType); //恢复数据
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (lastVisiblePosition != view.getLastVisiblePosition()) { // 浏览position不一样再刷新
            lastVisiblePosition = view.getLastVisiblePosition();
            // Reaching the first row hides the widget even in mid-scroll. The idle handler decides
            // again when scrolling stops.
            if (firstVisibleItem == 0) {
                mIBackToTopView.dismissView();
            }
            if (showType == 0) {
                if (checkData == null) {
                    //空判断
                    nowBrowseCount = view.getLastVisiblePosition() - mListView.getHeaderViewsCount() + 1;

                    // Example: in a two-column list with no header and last visible position 4,
                    // the five rows count as 10 items.
                    nowBrowseCount = nowBrowseCount * (fistShowPosition == DOUBLEVIEWTYPEPOSITION ? 2 : 1);

                    mIBackToTopView.setViewDataType1(nowBrowseCount + "", newCount + "");
                } else {
                    nowBrowseCount = view.getLastVisiblePosition() - mListView.getHeaderViewsCount() + 1;

                    nowBrowseCount = nowBrowseCount * (fistShowPosition == DOUBLEVIEWTYPEPOSITION ? 2 : 1);

                    // With data available, the raw count is corrected for section rows and capped
                    // by the totals before it is shown.
                    nowBrowseCount = getNowBrowseCountData(nowBrowseCount, (fistShowPosition == DOUBLEVIEWTYPEPOSITION ? 2 : 1));
                    mIBackToTopView.setViewDataType1(nowBrowseCount + "", newCount + "");
                }
            } else if (showType == 1) {
                if (checkData == null) {
                    //空判断
                    nowBrowseCount = view.getLastVisiblePosition() - mListView.getHeaderViewsCount() + 1;

                    nowBrowseCount = nowBrowseCount * (fistShowPosition == DOUBLEVIEWTYPEPOSITION ? 2 : 1);

                    mIBackToTopView.setViewDataType2(nowBrowseCount + "", allCount + "");
                } else {
                    nowBrowseCount = view.getLastVisiblePosition() - mListView.getHeaderViewsCount() + 1;

                    nowBrowseCount = nowBrowseCount * (fistShowPosition == DOUBLEVIEWTYPEPOSITION ? 2 : 1);

                    nowBrowseCount = getNowBrowseCountData(nowBrowseCount, (fistShowPosition == DOUBLEVIEWTYPEPOSITION ? 2 : 1));
                    mIBackToTopView.setViewDataType2(nowBrowseCount + "", allCount + "");
                }
            }
        }
    }

    /**
     * 设置列表数据用于校验
     */
    public void setCheckScroolData(List<?> data) {
        this.checkData = data;
        // Recomputes the browsed count from the current list position without waiting for a
        // scroll. This needs blindScrollView to have set mListView, and data must be non-null
        // because its size is read.
        int nowAllBrowseCount = mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount() + 1;

        nowAllBrowseCount = nowAllBrowseCount * (fistShowPosition == DOUBLEVIEWTYPEPOSITION ? 2 : 1);
        nowBrowseCount = getNowBrowseCountData(nowAllBrowseCount, (fistShowPosition == DOUBLEVIEWTYPEPOSITION ? 2 : 1));

        if (showType == 1) {
            // In total style the total is recomputed over the whole list only while it is at most
            // the list size. Example: allCount 0 and 30 entries with 2 headers gives 28.
            if (allCount <= data.size()) {
                setAllCount(getNowAllCount(data.size()));
                mIBackToTopView.setViewDataType2(nowBrowseCount + "", allCount + "");
            }
        }
        if (showType == 0) {
            mIBackToTopView.setViewDataType1(nowBrowseCount + "", newCount + "");
        } else if (showType == 1) {
            mIBackToTopView.setViewDataType2(nowBrowseCount + "", allCount + "");
        }
    }

    /**
     * Only the first min(count, data size) entries are walked. A goods entry with block_type "1"
     * or "3" costs 1, a header costs typeCount, undoing the doubling of its row, and a brand entry
     * with a non-empty tab name costs 1. Example: raw 10 in a two-column list with one header
     * among those entries gives 8.
     */
    private int getNowBrowseCountData(int nowAllBrowseCount, int typeCount) {
        JPLog.d(TAG, "检测前 nowAllBrowseCount = " + nowAllBrowseCount);
        int size = nowAllBrowseCount >= checkData.size() ? checkData.size() : nowAllBrowseCount;
        for (int i = 0; i < size; i++) {
            if (checkData.get(i) instanceof AdapterGoodsBean) {
                AdapterGoodsBean itemBean = (AdapterGoodsBean) checkData.get(i);
                if (itemBean != null && itemBean.getGoods() != null) {
                    if ("1".equals(itemBean.getGoods().getBlock_type()) || "3".equals(itemBean.getGoods().getBlock_type())) {
                        nowAllBrowseCount--;
                        JPLog.d(TAG, "nowAllBrowseCount 减1 " + nowAllBrowseCount);
                    }
                    if (itemBean.isHeader()) {
                        nowAllBrowseCount = nowAllBrowseCount - typeCount;
                        JPLog.d(TAG, "nowAllBrowseCount 减 " + typeCount + "---" + nowAllBrowseCount);
                    }
                }
            } else if (checkData.get(i) instanceof JPBrandsListBean) {
                JPBrandsListBean itemBean = (JPBrandsListBean) checkData.get(i);
                if (!TextUtils.isEmpty(itemBean.getTabname())) {
                    nowAllBrowseCount--;
                    JPLog.d(TAG, "nowAllBrowseCount 减1 " + nowAllBrowseCount);
                }
            }
        }
        // The caps apply total first, then new count, whatever showType is. A zero count imposes
        // no cap. Example: allCount 20 turns a count of 25 into 20.
        if (allCount != 0 && nowAllBrowseCount >= allCount) {
            nowAllBrowseCount = allCount;
            JPLog.d(TAG, "浏览数不能超过总数" + nowAllBrowseCount);
        }
        if (newCount != 0 && nowAllBrowseCount >= newCount) {
            nowAllBrowseCount = newCount;
            JPLog.d(TAG, "浏览数不能超过新品数" + nowAllBrowseCount);
        }
        JPLog.d(TAG, "检测后 nowAllBrowseCount = " + nowAllBrowseCount);
        return nowAllBrowseCount;
    }

    /**
     * 点击事件处理
     */
    public void clickEvent() {
        // A smooth scroll starts first. After 50 ms setSelection(0) jumps straight to position 0,
        // so the list ends at the top even if the smooth scroll stops short.
        ScrollController controller = new ScrollController();
        controller.scrollToTop();
        dataCollect();
    }

    /**
     * 数据收集
     */
    private void dataCollect() {
        // Uses the application context of the bound list, so blindScrollView must have run.
        JPStatistical.getInstance().actionStatist(mListView.getContext().getApplicationContext(), "click_rightcorner", "", "");
    }

    ///////set方法//////////////////////////////////

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    /**
     * 带参数获取总共页面数据
     * @param checkSize 需要检查的条数
     */
    public int getNowAllCount(int checkSize) {
        // Starts from the full data size and subtracts one for each non-product entry among the
        // first checkSize entries. Here a header costs only 1, not typeCount. Entries are read by
        // index, so checkSize must not exceed the data size. Empty data returns 0.
        int count = checkData.size();
        if (!checkData.isEmpty()) {
            for (int i = 0; i < checkSize; i++) {
                if (checkData.get(i) instanceof AdapterGoodsBean) {
                    AdapterGoodsBean itemBean = (AdapterGoodsBean) checkData.get(i);
                    if (itemBean != null && itemBean.getGoods() != null) {

                        if ("1".equals(itemBean.getGoods().getBlock_type()) || "3".equals(itemBean.getGoods().getBlock_type())) {
                            count--;
                            JPLog.d(TAG, "count 减1 " + count);
                        }
                        if (itemBean.isHeader()) {
                            count--;
                            JPLog.d(TAG, "count 减1" + "---" + count);
                        }
                    }
                } else if (checkData.get(i) instanceof JPBrandsListBean) {
                    JPBrandsListBean itemBean = (JPBrandsListBean) checkData.get(i);
                    if (!TextUtils.isEmpty(itemBean.getTabname())) {
                        count--;
                        JPLog.d(TAG, "count 减1 " + count);
                    }
                }
            }
        }
        return count;
    }

    /**
     * 检测是否 超过新品数 重新设置新品数
     */
    public void checkIsOverNewCount(int checkSize) {
        // newCount is only ever raised here. Example: newCount 20 and 25 product entries set it to
        // 25 and redraw the new-count style with the last browsed count. A smaller computed total
        // leaves it unchanged.
        int nowAllCount = getNowAllCount(checkSize);
        JPLog.d(TAG, "当前列表总数 ＝ " + nowAllCount + "newCount =" + newCount);

        if (newCount <= nowAllCount) {
            newCount = nowAllCount;
            JPLog.d(TAG, "新品数重新设置");
            mIBackToTopView.setViewDataType1(nowBrowseCount + "", newCount + "");
        } else {
            JPLog.d(TAG, "不需改变");
        }
    }

    /**
     * 滚动控制
     */
    class ScrollController {
        /**
         * The Handler binds to the looper of the thread that creates the controller, so clickEvent
         * must run on a looper thread such as the main thread.
         */
        private Handler handler = new Handler();

        public void scrollToTop() {
            mListView.smoothScrollToPosition(0);
            handler.postDelayed(scrollRunnable, 50);
        }

        private Runnable scrollRunnable = new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(0);
            }
        };
    }
}
