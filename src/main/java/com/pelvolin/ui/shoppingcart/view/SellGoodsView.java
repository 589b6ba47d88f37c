/*
 * Shows two goods side by side as one row of a list. The constructor inflates the row layout and
 * fixes each half to half the screen width, with square images. bindData fills the left cell, and
 * fills the right cell only when a right bean is given. A click on either cell reaches the
 * CartRefreshHelper given to bindData, together with that cell's bean. bindData must have run
 * before any click, because onClick uses the helper and beans it stored.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.shoppingcart.manager.CartRefreshHelper;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingGoodsBean;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

public class SellGoodsView extends RelativeLayout implements View.OnClickListener {

    private ImageView leftImage;
    private TextView leftOprice;
    private TextView leftCprice;
    private TextView timeLeft;
    private TextView leftTitle;
    /**
     * Width in pixels of one cell, computed once in the constructor. Each image is a square with
     * this side.
     */
    private int itemWidth;
    private RelativeLayout layoutLeft;
    private RelativeLayout layoutLeftGood;
    private TextView rightOprice;
    private TextView rightCprice;
    private TextView timeRight;
    private TextView rightTitle;
    private RelativeLayout layoutRight;
    private RelativeLayout layoutRightGood;
    private ImageView rightImage;
    private JPShoppingGoodsBean leftGoods;
    private JPShoppingGoodsBean rightGoods;
    private CartRefreshHelper clickListener;
    private TextView leftType;
    private TextView rightType;
    private TextView lineRight;
    private TextView lineLeft;

    public SellGoodsView(Context context) {
        this(context, null);
    }

    public SellGoodsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SellGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Half of the screen width after taking off a 4dp gap, using integer division. For
        // example, if dip2px returns 12, a 1080px screen gives (1080 - 12) / 2 = 534.
        itemWidth = (Utils.getInstance().getWidth(getContext()) - Utils.getInstance().dip2px(getContext(), 4.0F)) / 2;
        initView();
    }


    /**
     * 初始化View
     */
    public void initView() {

        // Inflating with a null root ignores the layout root's layout_* attributes. addView then
        // gives the inflated view this RelativeLayout's default parameters.
        addView(View.inflate(getContext(), R.layout.sell_goods_item, null));
        leftImage = (ImageView) findViewById(R.id.good_left_img);
        leftOprice = (TextView) findViewById(R.id.tv_left_oprice);
        leftCprice = (TextView) findViewById(R.id.tv_left_cprice);
        timeLeft = (TextView) findViewById(R.id.tv_time_left);
        leftTitle = (TextView) findViewById(R.id.tv_left_title);
        layoutLeft = (RelativeLayout) findViewById(R.id.layout_left);
        layoutLeftGood = (RelativeLayout) findViewById(R.id.layout_left_good);
        leftType = (TextView) findViewById(R.id.tv_goods_type_left);
        lineRight = (TextView) findViewById(R.id.view_line_right);
        lineLeft = (TextView) findViewById(R.id.view_line_left);
        // setFlags replaces all paint flags, not only adding strike-through. That is why
        // anti-aliasing is switched back on in the next line.
        leftOprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        leftOprice.getPaint().setAntiAlias(true);
          /*动态设置宽度*/
        LayoutParams layoutParams = (LayoutParams) leftImage.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth;
        leftImage.setLayoutParams(layoutParams);

        // Only the column width is forced here; its height stays as the XML sets it.
        LayoutParams layoutParams1 = (LayoutParams) layoutLeft.getLayoutParams();
        layoutParams1.width = itemWidth;
        layoutLeft.setLayoutParams(layoutParams1);
        // Both cells share this view as their listener, and onClick tells them apart by view id.
        layoutLeftGood.setOnClickListener(this);

        rightImage = (ImageView) findViewById(R.id.good_right_img);
        rightOprice = (TextView) findViewById(R.id.tv_right_oprice);
        rightCprice = (TextView) findViewById(R.id.tv_right_cprice);
        timeRight = (TextView) findViewById(R.id.tv_time_right);
        rightTitle = (TextView) findViewById(R.id.tv_right_title);
        layoutRight = (RelativeLayout) findViewById(R.id.layout_right);
        layoutRightGood = (RelativeLayout) findViewById(R.id.layout_right_good);
        rightType = (TextView) findViewById(R.id.tv_goods_type_right);
        rightOprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        rightOprice.getPaint().setAntiAlias(true);
          /*动态设置宽度*/
        LayoutParams layoutParams2 = (LayoutParams) rightImage.getLayoutParams();
        layoutParams2.width = itemWidth;
        layoutParams2.height = itemWidth;
        rightImage.setLayoutParams(layoutParams2);

        LayoutParams layoutParams3 = (LayoutParams) layoutRight.getLayoutParams();
        layoutParams3.width = itemWidth;
        layoutRight.setLayoutParams(layoutParams3);


        layoutRightGood.setOnClickListener(this);

    }

    /**
     * 绑定数据,为View动态赋值
     */
    public void bindData(JPShoppingGoodsBean left, JPShoppingGoodsBean right, CartRefreshHelper refreshHelper) {

        // left must not be null, since its getters are called at once. right may be null.
        this.leftGoods = left;
        this.rightGoods = right;
        this.clickListener = refreshHelper;

        GlideImageManager.getInstance().displayImage(getContext(), left.getPic_url(), 0, leftImage);
        // An empty price still shows "¥", because no check is made before the prefix is added.
        leftOprice.setText("¥" + left.getOprice());
        leftCprice.setText("¥" + left.getCprice());
        timeLeft.setText(left.getTime_left());
        leftTitle.setText(left.getTitle());
        leftType.setText(left.getGoods_type_name());
        // INVISIBLE instead of GONE keeps the divider's space, so the cell's layout does not shift
        // when there is no badge text.
        if (TextUtils.isEmpty(left.getGoods_type_name())) {
            lineLeft.setVisibility(INVISIBLE);
        } else {
            lineLeft.setVisibility(VISIBLE);
        }
        // Drops the first two characters and prepends "#". For example "ab336699" becomes
        // "#336699". Color.parseColor throws if the rest is not a valid hex color.
        leftType.setTextColor(Color.parseColor("#" + left.getGoods_type_color().substring(2)));

        // When right is null, only the right cell is hidden. INVISIBLE keeps its space, so the
        // left cell stays where it is.
        if (right != null) {
            GlideImageManager.getInstance().displayImage(getContext(), right.getPic_url(), 0, rightImage);
            layoutRightGood.setVisibility(VISIBLE);
            rightOprice.setText("¥" + right.getOprice());
            rightCprice.setText("¥" + right.getCprice());
            timeRight.setText(right.getTime_left());
            rightTitle.setText(right.getTitle());
            rightType.setText(right.getGoods_type_name());
            rightType.setTextColor(Color.parseColor("#" + right.getGoods_type_color().substring(2)));
            if (TextUtils.isEmpty(right.getGoods_type_name())) {
                lineRight.setVisibility(INVISIBLE);
            } else {
                lineRight.setVisibility(VISIBLE);
            }
        } else {
            layoutRightGood.setVisibility(INVISIBLE);
        }

    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View view) {

        // Only the two cell containers are registered, and any other id is ignored.
        if (view.getId() == R.id.layout_left_good) {


            clickListener.onGoodsClick(leftGoods);
        } else if (view.getId() == R.id.layout_right_good) {

            clickListener.onGoodsClick(rightGoods);
        }
    }
}
