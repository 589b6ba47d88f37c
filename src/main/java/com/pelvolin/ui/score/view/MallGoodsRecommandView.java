/*
 * A collapsible panel: a title and an arrow sit above a horizontal list of recommended goods, and
 * the panel slides down by the list's height to retract and back up to expand. A tap on either the
 * title or the arrow flips the arrow's selected state and starts a Scroller animation.
 * computeScroll then copies the scroller's current y into the view's translationY on each frame
 * and reports it to the PositionChangeListener as an offset and a fraction. doStatus records the
 * last requested direction for isExtend, and the arrow's selected flag means expanded.
 */
package com.pelvolin.ui.score.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.bean.JPIntegralBean;
import com.pelvolin.ui.score.ui.adapter.MallGoodsRecycleAdapter;

import java.util.List;

/**
 * 推荐view
 */
public class MallGoodsRecommandView extends RelativeLayout implements View.OnClickListener {


    /**
     * Duration in milliseconds of each slide animation.
     */
    private static final int ANIM_TIME = 300;
    private TextView titleView;
    private RecyclerView recycleView;
    private Scroller mScroller;
    /**
     * Pixel distance of a full slide, read once from a dimension resource in init.
     */
    private int recycleH;

    private View arrow;
    /**
     * Last requested direction, -1 before any request or after initViewStatus; only
     * DO_STATUS_VISIBLE makes isExtend true.
     */
    private int doStatus = -1;
    private static final int DO_STATUS_GONE = 1, DO_STATUS_VISIBLE = 2;
    private PositionChangeListener mPositionChangeListener;

    /**
     * Last y reported from computeScroll, reset to 0 when a slide starts, so frames that repeat
     * the same offset send no onChange.
     */
    private int preY;
    private LinearLayoutManager mLinearLayoutManager;
    private MallGoodsRecycleAdapter mRecycleAdapter;

    public MallGoodsRecommandView(Context context) {
        super(context);
        init();
    }

    public MallGoodsRecommandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MallGoodsRecommandView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.mall_goods_recommand_layout, this, true);
        titleView = (TextView) findViewById(R.id.br_title);
        titleView.setOnClickListener(this);
        recycleView = (RecyclerView) findViewById(R.id.br_content_view);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置排序方式
        recycleView.setLayoutManager(mLinearLayoutManager);

        // Calls exposureGoods on the first scroll callback the list reports and again each time
        // scrolling comes to rest.
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private boolean isInit = true;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isInit) {
                    isInit = false;
                    exposureGoods();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    exposureGoods();
                }
            }
        });
        // Puts an 18dp gap to the left of every item but the first.
        recycleView.addItemDecoration(new SpaceItemDecoration(MiscUtils.dpToPx(18.0F)));
        mRecycleAdapter = new MallGoodsRecycleAdapter(getContext());
        recycleView.setAdapter(mRecycleAdapter);
        arrow = findViewById(R.id.br_arrow);
        arrow.setOnClickListener(this);
        // Eases each slide in and out; the false argument turns off flywheel, which only affects
        // flings.
        mScroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator(), false);
        recycleH = getContext().getResources().getDimensionPixelSize(
                R.dimen.bottom_recommand_content_height);
    }


    /**
     * Shows the list, marks the arrow collapsed and clears doStatus so isExtend reports false; it
     * neither moves the view nor stops a running slide.
     */
    public void initViewStatus() {
        doStatus = -1;
        recycleView.setVisibility(VISIBLE);
        arrow.setSelected(false);
    }

    public void setRecommandTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Loads the items and then snaps the panel to its resting position, telling the listener it is
     * at 0 of recycleH.
     */
    public void initData(List<JPIntegralBean> listprom) {
        setData(listprom);
        initPosition();
    }

    public void setData(List<JPIntegralBean> listprom) {
        mRecycleAdapter.setData(listprom);
        mRecycleAdapter.notifyDataSetChanged();
    }

    /**
     * Resets translation at once without animating; the listener gets onChange(0, recycleH, 0f).
     */
    public void initPosition() {
        setTranslationY(0);
        if (null != mPositionChangeListener) {
            mPositionChangeListener.onChange(0, recycleH,
                    getPrecent(0, recycleH));
        }
    }

    public View getTitleView() {
        return titleView;
    }

    public void setTitleViewBackgroudColor(int colorid) {
        titleView.setBackgroundColor(colorid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.br_arrow:
            case R.id.br_title:
                // Taps during a slide are dropped before the arrow flips, so the arrow stays in
                // step with the slide.
                if (mScroller.isFinished()) {
                    // Selected means expanded, so a tap on an expanded panel retracts it and a tap
                    // on a retracted one expands it.
                    if (arrow.isSelected()) {
                        arrow.setSelected(false);
                        startGone();
                    } else {
                        arrow.setSelected(true);
                        startVisible();
                    }
                }
                break;
            default:
                break;
        }
    }

    public boolean isExtend() {
        return doStatus == DO_STATUS_VISIBLE;
    }

    private void startGone() {
        if (mScroller.isFinished()) {
            doStatus = DO_STATUS_GONE;
            preY = 0;
            // Slides from y 0 down by recycleH; with recycleH 300 the view ends at translationY
            // 300.
            mScroller.startScroll(0, 0, 0, recycleH, ANIM_TIME);
            // The redraw calls computeScroll, which starts the frame loop.
            invalidate();
            if (null != mPositionChangeListener) {
                // retract fires when the slide starts, not when it ends.
                mPositionChangeListener.retract();
            }
        }
    }

    private void startVisible() {
        if (mScroller.isFinished()) {
            doStatus = DO_STATUS_VISIBLE;
            preY = 0;
            // Mirror of startGone: starts at recycleH and moves by -recycleH, ending at
            // translationY 0.
            mScroller.startScroll(0, recycleH, 0, -recycleH, ANIM_TIME);
            invalidate();
            if (null != mPositionChangeListener) {
                mPositionChangeListener.popup();
            }
        }
    }

    /**
     * Marks the panel expanded without animating or changing translationY, and reports offset 0
     * before popup.
     */
    public void setInitVisible() {
        arrow.setSelected(true);
        doStatus = DO_STATUS_VISIBLE;
        preY = 0;
        if (null != mPositionChangeListener) {
            mPositionChangeListener.onChange(0, recycleH,
                    getPrecent(0, recycleH));
        }
        invalidate();
        if (null != mPositionChangeListener) {
            mPositionChangeListener.popup();
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the slide is done, which ends the chain of
        // invalidate calls below.
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            setTranslationY(y);
            if (preY != y) {
                if (null != mPositionChangeListener) {
                    // Here the list's measured height is passed as hideHeight and y over it as the
                    // fraction; for y 150 and height 300 that is 0.5.
                    mPositionChangeListener.onChange(y,
                            recycleView.getHeight(),
                            getPrecent(y, recycleView.getHeight()));
                }
            }
            preY = y;
            // Asks for another frame so computeScroll runs again.
            invalidate();
        }
    }

    public void performTitleClick() {
        titleView.performClick();
    }

    public void setPositionChangeListener(PositionChangeListener listener) {
        mPositionChangeListener = listener;

    }


    /**
     * Returns value divided by totle, or 0 when totle is 0, so a height of 0 yields 0 instead of
     * NaN or infinity.
     */
    public float getPrecent(float value, float totle) {
        if (totle != 0) {
            return value / totle;
        }
        return 0f;
    }

    public void exposureGoods() {

    }

    /**
     * onChange comes on each changed frame and on reset, popup when expanding starts and retract
     * when collapsing starts.
     */
    public interface PositionChangeListener {

        void onChange(int translationY, int hideHeight, float precent);

        void popup();

        void retract();
    }

    public void builderMallGoodsRecommandClick(MallGoodsRecycleAdapter.MallGoodsRecommandClick mClick) {
        // A null handler is ignored, so any handler set earlier on the adapter stays.
        if (null != mRecycleAdapter && mClick != null) {
            mRecycleAdapter.setMallGoodsRecommandClick(mClick);
        }
    }

    //自定义分割线
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The item at adapter position 0 gets no offset, so gaps fall only between items.
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.left = space;
            }
        }
    }
}
