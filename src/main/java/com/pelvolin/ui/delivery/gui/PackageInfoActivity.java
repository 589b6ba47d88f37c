/*
 * Shows the goods packed in one parcel, which startPackageInfoActivity passes as a Parcelable
 * ExpressPackageBean along with a screen title. onCreate reads both extras, and setData then adds
 * up to two image grids: one for goods from the current order and one for goods from other orders
 * in the same parcel. Each grid is preceded by a 10dp spacer and is skipped when its list is
 * empty.
 */
package com.pelvolin.ui.delivery.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.widget.LinearLayout;

import com.base.ib.gui.SwipeBackActivity;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.delivery.bean.MultexpressBean;
import com.pelvolin.ui.delivery.view.DeliveryImageLayout;

public class PackageInfoActivity extends SwipeBackActivity {
    private LinearLayout mLinearLayout;
    private MultexpressBean.ExpressPackageBean expressPackageBean;

    public static void startPackageInfoActivity(Context context, String title, MultexpressBean.ExpressPackageBean expressPackageBean) {
        Intent intent = new Intent(context, PackageInfoActivity.class);
        intent.putExtra("data", expressPackageBean);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_packageinfo_layout);
        getTitleBar().setTitleText(getIntent().getStringExtra("title"));
        mLinearLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
        // The "data" extra must be present, because setData dereferences the bean and its goods
        // list without null checks.
        expressPackageBean = getIntent().getParcelableExtra("data");
        setData();
    }


    private void setData() {
        if (expressPackageBean.getGoodsList().getCurOrder().size() != 0) {
            Space space = new Space(this);
            space.setMinimumHeight(MiscUtils.dpToPx(10.0F));
            mLinearLayout.addView(space);

            DeliveryImageLayout deliveryImageLayout = new DeliveryImageLayout(this);
            mLinearLayout.addView(deliveryImageLayout);
            // urls and values are parallel arrays: index i holds one item's image and its quantity
            // as text, so a count of 2 becomes "2".
            String[] urls = new String[expressPackageBean.getGoodsList().getCurOrder().size()];
            String[] values = new String[expressPackageBean.getGoodsList().getCurOrder().size()];
            for (int i = 0; i < expressPackageBean.getGoodsList().getCurOrder().size(); i++) {
                urls[i] = expressPackageBean.getGoodsList().getCurOrder().get(i).getImage();
                values[i] = expressPackageBean.getGoodsList().getCurOrder().get(i).getNum() + "";
            }
            // The current-order grid has an empty title. Both grids pass quantity strings as
            // values, whereas MultdexExpressActivity passes null for them.
            deliveryImageLayout.setData("", MiscUtils.dpToPx(20.0F), MiscUtils.dpToPx(18.0F), 3, urls, values);
        }

        if (expressPackageBean.getGoodsList().getOtherOrder().size() != 0) {
            Space space = new Space(this);
            space.setMinimumHeight(MiscUtils.dpToPx(10.0F));
            mLinearLayout.addView(space);

            DeliveryImageLayout deliveryImageLayout = new DeliveryImageLayout(this);
            mLinearLayout.addView(deliveryImageLayout);
            String[] urls = new String[expressPackageBean.getGoodsList().getOtherOrder().size()];
            String[] values = new String[expressPackageBean.getGoodsList().getOtherOrder().size()];
            for (int i = 0; i < expressPackageBean.getGoodsList().getOtherOrder().size(); i++) {
                urls[i] = expressPackageBean.getGoodsList().getOtherOrder().get(i).getImage();
                values[i] = expressPackageBean.getGoodsList().getOtherOrder().get(i).getNum() + "";
            }
            // The other-order grid is built the same way but uses its own title, a 10dp value
            // instead of 20dp, and 4 instead of 3 as the last int argument.
            deliveryImageLayout.setData("还有其他订单中的商品在包裹内一并送达", MiscUtils.dpToPx(10.0F), MiscUtils.dpToPx(18.0F), 4, urls, values);
        }

    }
}
