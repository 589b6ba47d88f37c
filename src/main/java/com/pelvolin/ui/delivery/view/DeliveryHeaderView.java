/*
 * Shows the header of one delivery package: its label, the package's total item count and up to
 * three product thumbnails from the current order's goods list. init inflates the layout once and
 * keeps references to its views; setData then fills them from an ExpressPackageBean.
 */
package com.pelvolin.ui.delivery.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.delivery.bean.MultexpressBean;

public class DeliveryHeaderView extends FrameLayout{

    private RelativeLayout mainLayout;
    private ImageView package1ImageView;
    private ImageView package2ImageView;
    private ImageView package3ImageView;
    private TextView totalCountTextView;
    private TextView packageNameTextView;
    /**
     * Holds the three thumbnail views in display order so that setData can fill them by index.
     */
    private ImageView[] imageViews = new ImageView[3];

    public DeliveryHeaderView(Context context) {
        super(context);
        init();
    }

    public DeliveryHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeliveryHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RelativeLayout getMainLayout(){
        return mainLayout;
    }

    private void init(){
        View view = View.inflate(getContext(), R.layout.delivery_header_view_layout, null);
        addView(view);
        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        package1ImageView = (ImageView) view.findViewById(R.id.package1ImageView);
        package2ImageView = (ImageView) view.findViewById(R.id.package2ImageView);
        package3ImageView = (ImageView) view.findViewById(R.id.package3ImageView);
        totalCountTextView = (TextView) view.findViewById(R.id.totalCountTextView);
        packageNameTextView = (TextView) view.findViewById(R.id.packageNameTextView);
        imageViews[0] = package1ImageView;
        imageViews[1] = package2ImageView;
        imageViews[2] = package3ImageView;
    }

    public void setData(String pack,MultexpressBean.ExpressPackageBean expressPackageBean){
        packageNameTextView.setText(pack );
        // The total comes from getCurOrderGoodsCount, not from the list size, so it can differ
        // from the number of images shown.
        totalCountTextView.setText("共" + expressPackageBean.getGoodsList().getCurOrderGoodsCount() + "件");
        // Caps the loop at three to match imageViews: a list of five images fills all three views,
        // while a list of two fills the first two and leaves the third as it was.
        int count = expressPackageBean.getGoodsList().getCurOrder().size()>=3 ? 3 : expressPackageBean.getGoodsList().getCurOrder().size();
        for(int i=0;i<count;i++){
            // getContext is cast to Activity, so the view must be created with an Activity context
            // or this throws ClassCastException.
            GlideImageManager.getInstance().loadImage((Activity) getContext(),expressPackageBean.getGoodsList().getCurOrder().get(i).getImage(),3, imageViews[i]);
        }
    }

}
