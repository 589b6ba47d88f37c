package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.statist.StatistFacade;
import com.base.ib.utils.click.ThrottledClickListener;
import com.pelvolin.ui.R;

/**
 * 购物车Title View
 */
public class ShoppingBagTitleView extends RelativeLayout implements View.OnClickListener {

    /**
     * Title bar with a back button, a center title and a right action text.
     */
    private ImageView backButton;
    private TextView rightText;
    private TextView centerText;
    private TitleActionListener listener;

    public ShoppingBagTitleView(Context context) {
        super(context);
        initView();
    }

    public ShoppingBagTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.shoppingbag_title, this);
        backButton = (ImageView) findViewById(R.id.shoppingbg_title_back);
        backButton.setOnClickListener(this);
        centerText = (TextView) findViewById(R.id.shoppingbg_title_centerTV);
        rightText = (TextView) findViewById(R.id.shoppingbg_title_right_text);
        rightText.setOnClickListener(this);

        // Only the center title is throttled, so repeated fast taps trigger onCenterClick once.
        // Back and right text use plain clicks. The listener must be set before any click, because
        // none of these paths check for null.
        centerText.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void singleClick(View v) {
                listener.onCenterClick();
                StatistFacade.logPageView("click_temai_shoppingbag_top");
            }
        });
    }

    public void setIShoppingTitleView(TitleActionListener listener) {
        this.listener = listener;
    }

    public void setBackVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }

    public void showTitle() {
        centerText.setVisibility(View.VISIBLE);
        // Always shows the fixed cart title.
        centerText.setText("购物车");
    }

    public void setRightText(String str) {
        rightText.setText(str);
    }

    public void setRightTextVisible(int isVisble) {
        // Takes a View visibility constant such as View.GONE.
        rightText.setVisibility(isVisble);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shoppingbg_title_back:
                listener.onBack();
                break;
            case R.id.shoppingbg_title_right_text:
                listener.onRightClick();
                break;
            default:
                break;
        }
    }
}
