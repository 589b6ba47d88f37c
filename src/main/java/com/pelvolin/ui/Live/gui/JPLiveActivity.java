package com.pelvolin.ui.Live.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.common.gui.BaseFragmentActivity;

/**
 * The live show that route 79 and the live reminder's notification open: the reminder's title and
 * text, and a button that opens the goods sheet of the live ({@link LiveGoodsActivity}). The live is
 * the notification's "stream_id", or the route's content.
 */
public class JPLiveActivity extends BaseFragmentActivity {

    private String streamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_live);

        Intent intent = getIntent();
        streamId = intent.getStringExtra("stream_id");
        if (TextUtils.isEmpty(streamId)) {
            streamId = intent.getStringExtra("content");
        }
        getTitleBar().setTitle(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.live_info)).setText(intent.getStringExtra("contentInfo"));
        findViewById(R.id.live_goods).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.live_goods) {
            LiveGoodsActivity.start(this, streamId);
        }
    }
}
