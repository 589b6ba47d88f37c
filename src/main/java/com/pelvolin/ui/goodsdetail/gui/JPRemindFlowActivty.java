/*
 * start puts the bean into an Intent under "remind" and launches this screen. onCreate reads the
 * bean back, closes at once when it is missing, and builds the whole layout in code: a white
 * column with the image, the title, the remind text and a row of two equal buttons. Both buttons
 * finish the activity; the buy button first opens the goods link.
 */
package com.pelvolin.ui.goodsdetail.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.RemindPushBean;
import com.pelvolin.util.imageLoader.GlideImageManager;

/**
 * The remind that a SKU the user asked about is back or cheaper, shown over whatever is open when
 * its push arrives: the goods picture, title and remind text, a buy button that opens the goods on
 * that SKU and a cancel button that closes it.
 */
public class JPRemindFlowActivty extends Activity {

    public static void start(Context context, RemindPushBean bean) {
        Intent intent = new Intent(context, JPRemindFlowActivty.class);
        intent.putExtra("remind", bean);
        // start may be called with a context that is not an Activity, and on Android startActivity
        // from such a context requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one start uses. A launch without the extra, or with a null bean,
        // finishes right away and shows nothing.
        final RemindPushBean bean = (RemindPushBean) getIntent().getSerializableExtra("remind");
        if (bean == null) {
            finish();
            return;
        }
        // Sizes are given in dp and multiplied by the screen density; for example, density 2.0
        // gives 32 px padding and a 240 px square image.
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(0xffffffff);
        root.setPadding(pad, pad, pad, pad);

        ImageView image = new ImageView(this);
        int size = (int) (120 * density);
        root.addView(image, new LinearLayout.LayoutParams(size, size));
        GlideImageManager.getInstance().displayImage(this, bean.getImage(), R.drawable.default_pelvolin, R.drawable.default_pelvolin, image);

        TextView title = new TextView(this);
        title.setText(bean.getTitle());
        title.setTextSize(15);
        title.setPadding(0, pad / 2, 0, 0);
        root.addView(title);

        TextView remind = new TextView(this);
        remind.setText(bean.getRemind_text());
        remind.setTextSize(13);
        remind.setPadding(0, pad / 2, 0, pad);
        root.addView(remind);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = new TextView(this);
        cancel.setText(bean.getCancel_text());
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(pad, pad / 2, pad, pad / 2);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A width of 0 with weight 1 on both buttons splits the row into two equal halves.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView buy = new TextView(this);
        buy.setText(bean.getBuy_text());
        buy.setGravity(Gravity.CENTER);
        buy.setTextColor(0xffffffff);
        buy.setBackgroundColor(0xffff464e);
        buy.setPadding(pad, pad / 2, pad, pad / 2);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content is the goods id alone, or goods id, underscore, SKU id; for example,
                // goods "123" with SKU "45" gives "123_45", and an empty SKU gives "123".
                String content = bean.getGoods_id() + (TextUtils.isEmpty(bean.getSku_id()) ? "" : "_" + bean.getSku_id());
                Controller.startActivityFromUri("qimi://pelvolin?type=22&content=" + content);
                // The remind closes after it hands off to the goods page, so pressing back from
                // there does not return to it.
                finish();
            }
        });
        buttons.addView(buy, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }
}
