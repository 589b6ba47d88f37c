/*
 * Shows one gold transaction that GoldListActivity passes in as a Parcelable. It reads the bean in
 * onCreate and copies its fields into four text views, with no network request.
 */
package com.pelvolin.ui.goldcoin.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.goldcoin.bean.GoldListChildBean;

public class GoldListDetailActivity extends RxActivity {

    private JPBaseTitle titleBar;
    private TextView numView;
    private TextView typeView;
    private TextView timeView;
    private TextView contentView;
    private GoldListChildBean detailBean;

    public static void start(Activity activity, GoldListChildBean detailBean) {
        Intent intent = new Intent(activity, GoldListDetailActivity.class);
        Bundle bundle = new Bundle();
        // The key "detailBean" must match the one readIntent uses with getParcelableExtra.
        bundle.putParcelable("detailBean", detailBean);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goldlist_detail);
        readIntent();
        initViews();
        bindData();
    }

    private void initViews() {
        titleBar = (JPBaseTitle)findViewById(R.id.title);
        titleBar.showCenterText("详情");
        titleBar.hideMoreBtn();

        numView = (TextView)findViewById(R.id.goldlist_detail_num);
        typeView = (TextView)findViewById(R.id.goldlist_detail_type);
        timeView = (TextView)findViewById(R.id.goldlist_detail_time);
        contentView = (TextView)findViewById(R.id.goldlist_detail_tv);
    }

    private void readIntent() {
        Intent intent = getIntent();
        detailBean = (GoldListChildBean) intent.getParcelableExtra("detailBean");
    }

    private void bindData() {
        if (detailBean != null) {
            // The amount is shown only when status is "1". Any other status, including null, shows
            // "0". If the bean is missing, the layout's default texts stay.
            if ("1".equals(detailBean.status)) {
                numView.setText(detailBean.num);
            } else {
                numView.setText("0");
            }
            typeView.setText(detailBean.type);
            timeView.setText(detailBean.time);
            contentView.setText(detailBean.content);
        }
    }
}
