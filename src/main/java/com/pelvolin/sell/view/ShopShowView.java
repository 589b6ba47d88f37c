/*
 * Lays a shop name over two lines: a one-line text view across the full width, and below it an
 * inflated second line holding text and two icons. On the first layout pass it measures the name
 * with the first view's paint, splits it at the first character that overflows, and puts the rest
 * on the second line. setShopName must therefore be called before the first layout, because the
 * split runs only once.
 */
package com.pelvolin.sell.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.sell.R;
import com.pelvolin.util.Utils;

public class ShopShowView extends RelativeLayout{

    private TextView firstTv;
    private TextView secondTv;
    private View secondLine;
    private ImageView goodsShopAuth;
    private ImageView goodsShopBail;

    private int widthSize;
    private Context mContext;

    /**
     * Starts empty, and setShopName ignores null, so measuring never sees null.
     */
    private String shopName = ""; //显示的店铺名

    /**
     * Limits the split to the first onLayout call.
     */
    private boolean isLayoutInit; //是否初始化

    public ShopShowView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ShopShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init(){
        firstTv = new TextView(mContext);
        // The id lets the BELOW rule on the second line refer to this view.
        firstTv.setId(1);
        firstTv.setTextSize(16f);
        firstTv.setTextColor(getContext().getResources().getColor(R.color.black_des));
        firstTv.setLines(1);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        firstTv.setLayoutParams(params);
        addView(firstTv);

        secondLine = View.inflate(mContext,R.layout.sell_shop_show_second_line,null);
        secondTv = (TextView) secondLine.findViewById(R.id.shop_show_second_line_tv);
        goodsShopAuth = (ImageView) secondLine.findViewById(R.id.shop_show_second_line_icon1_shopauth);
        goodsShopBail = (ImageView) secondLine.findViewById(R.id.shop_show_second_line_icon2_shopbail);
        addView(secondLine);
        // addView gave secondLine default RelativeLayout params, and those params receive the
        // BELOW rule.
        LayoutParams params1 = (LayoutParams) secondLine.getLayoutParams();
        params1.addRule(BELOW,firstTv.getId());
    }

    public void setShopName(String shopName){
        if(shopName!=null)
            this.shopName = shopName;
    }

    public ImageView getGoodsShopAuth() {
        return goodsShopAuth;
    }

    public ImageView getGoodsShopBail() {
        return goodsShopBail;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(!isLayoutInit){
            isLayoutInit = true;
            widthSize = getMeasuredWidth();

            String firstLineStr = "";
            String secLineStr = "";

            int measureSize = (int) firstTv.getPaint().measureText(shopName);
            // A name that fits goes entirely on the first line, and the second line stays empty.
            if("".equals(shopName) || measureSize <= widthSize){
                firstLineStr = shopName;
            }else {

                char[] charArr = shopName.toCharArray();
                // The prefix grows one character at a time; with a width of 100 px and 25 px
                // characters, "ABCDE" overflows at i = 4, giving "ABCD" and "E".
                for(int i=0;i<charArr.length;i++){
                    firstLineStr = firstLineStr + charArr[i];

                    measureSize = (int) firstTv.getPaint().measureText(firstLineStr);
                    if(measureSize>widthSize){
                        firstLineStr = firstLineStr.substring(0,i);
                        secLineStr = shopName.substring(i);
                        // The 4 dp right padding on the second text is applied only when the name
                        // is split.
                        secondTv.setPadding(0,0, Utils.getInstance().dip2px(mContext,4),0);
                        break;
                    }
                }
            }

            // The text is set only here, so changing the name after the first layout is not shown.
            firstTv.setText(firstLineStr);
            secondTv.setText(secLineStr);
        }
    }
}
