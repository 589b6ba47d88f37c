/*
 * A FooterListView that implements DragHintView and can show a footer prompting the user to pull,
 * release or wait. The prompt is built from a fixed prefix and a tab label. showSwitchTab creates
 * the nested footer on first use, swaps it in and shows the pull state. The DragHintView methods
 * then move it between pull, release and loading; before showSwitchTab they do nothing.
 */
package com.pelvolin.ui.goodslist.view.listview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.ib.view.AbsFooterView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.view.drag.DragHintView;

/**
 * 底部带"上拉/释放/正在 + tab文本"提示条的列表
 */
public class SwitchFooterListView extends FooterListView implements DragHintView {

    /**
     * Created on the first showSwitchTab call and reused afterwards.
     */
    private SwitchFooterView switchFooterView;

    public SwitchFooterListView(Context context) {
        super(context);
    }

    public SwitchFooterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchFooterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 显示底部提示文本
     *
     * @param tabText
     *            底部提示文本，用在哪个tab下面.
     */
    public void showSwitchTab(String tabText) {
        // The tab text is set only when the footer is first created. Later calls reuse the
        // existing footer and its text.
        if (switchFooterView == null) {
            switchFooterView = new SwitchFooterView(getContext());
            switchFooterView.setTabText(tabText);
        }
        // setFooterView does nothing when the list has no footer, but the pull state below is
        // still applied to the nested footer.
        setFooterView(switchFooterView);
        switchFooterView.showPullState();
    }

    @Override
    public void showReleaseHint() {
        if (switchFooterView != null) {
            switchFooterView.showReleaseState();
        }
    }

    @Override
    public void showLoadingHint() {
        if (switchFooterView != null) {
            switchFooterView.showLoadingState();
        }
    }

    @Override
    public void showPullHint() {
        if (switchFooterView != null) {
            switchFooterView.showPullState();
        }
    }


    /**
     * Footer whose text, arrow and spinner reflect one of three drag states. The text is rebuilt
     * on each state call, so setTabText takes effect at the next call.
     */
    public static class SwitchFooterView extends AbsFooterView {

        private TextView textView;
        private ProgressBar progressBar;
        private ImageView arrowImage;
        private View switchFooterArea;

        /**
         * Arrow orientation: 1 is pointing up (rotation 0) and 2 is flipped (rotation -180). The
         * loading state leaves it unchanged.
         */
        private int state;
        private String tabText;


        public SwitchFooterView(Context context) {
            super(context);
            initViews();
        }

        public SwitchFooterView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initViews();
        }

        public SwitchFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initViews();
        }

        private void initViews() {
            inflate(getContext(), R.layout.switch_footer_view, this);
            switchFooterArea = findViewById(R.id.switch_footer_area);
            progressBar = (ProgressBar) findViewById(R.id.switch_footer_progress);
            textView = (TextView) findViewById(R.id.switch_footer_text);
            arrowImage = (ImageView) findViewById(R.id.switch_footer_arrow);
            // Starting at 1 means the first showPullState does not animate, because the arrow is
            // already at its unrotated position.
            state = 1; // 上拉状态
        }

        @Override
        public void showNoMore() {
            // do nothing
        }

        @Override
        public void showLoadMore() {
            // do nothing
        }

        @Override
        public void hideFooter() {
            switchFooterArea.setVisibility(GONE);
        }

        public void showPullState() {
            switchFooterArea.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            arrowImage.setVisibility(VISIBLE);
            textView.setText("上拉" + tabText);
            rotateArrowUp();
        }

        public void showReleaseState() {
            switchFooterArea.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            arrowImage.setVisibility(VISIBLE);
            textView.setText("释放" + tabText);
            rotateArrowDown();
        }

        /**
         * Hides the arrow without rotating it, so state keeps whatever orientation the arrow last
         * had.
         */
        public void showLoadingState() {
            switchFooterArea.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            arrowImage.setVisibility(GONE);
            textView.setText("正在" + tabText);
        }

        /**
         * Animates only from the flipped state. For example, going release then pull turns the
         * arrow from -180 to 0 over 300 ms, while pull then pull does nothing.
         */
        private void rotateArrowUp() {
            if (state != 1) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(arrowImage, "rotation", -180, 0);
                objectAnimator.setDuration(300);
                objectAnimator.start();
                state = 1;
            }
        }

        private void rotateArrowDown() {
            if (state != 2) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(arrowImage, "rotation", 0, -180);
                objectAnimator.setDuration(300);
                objectAnimator.start();
                state = 2;
            }
        }

        public void setTabText(String tabText) {
            this.tabText = tabText;
        }

    }


}
