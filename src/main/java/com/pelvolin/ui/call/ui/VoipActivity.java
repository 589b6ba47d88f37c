package com.pelvolin.ui.call.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanlevio.api.UCSCall;
import com.pelvolin.ui.R;
import com.pelvolin.ui.call.manager.FloatWindowManager;
import com.pelvolin.ui.call.manager.VoipManager;

/**
 * The voice call screen: shows the call's state as VoipManager reports it, switches the speaker
 * and hangs up. Leaving it while the call goes on keeps a floating window with the call time;
 * tapping that window comes back here.
 */
public class VoipActivity extends Activity implements View.OnClickListener {

    private TextView informationView;
    private TextView speakerView;
    private boolean speakerOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voip_activity);
        informationView = (TextView) findViewById(R.id.voip_information);
        speakerView = (TextView) findViewById(R.id.voip_speaker);
        speakerView.setOnClickListener(this);
        findViewById(R.id.voip_hangup).setOnClickListener(this);
        FloatWindowManager.removeFloatView(this, false);
        String calledUid = getIntent().getStringExtra("calledUid");
        if (TextUtils.isEmpty(calledUid)) {
            calledUid = getIntent().getStringExtra("content");
        }
        VoipManager.getInstance().startVoip(this, calledUid);
    }

    /** The call's state line, e.g. "正在呼叫..." or "通话中  00:12". */
    public void setConverseInformation(String information) {
        informationView.setText(information);
    }

    public void setSpeakerPhoneState(boolean on) {
        speakerOn = on;
        speakerView.setSelected(on);
        speakerView.setText(on ? "免提开" : "免提关");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.voip_hangup) {
            VoipManager.getInstance().stopVoip();
        } else if (v.getId() == R.id.voip_speaker) {
            UCSCall.setSpeakerphone(!speakerOn);
            setSpeakerPhoneState(!speakerOn);
        }
    }

    @Override
    public void onBackPressed() {
        if (VoipManager.getInstance().isCalling()) {
            FloatWindowManager.createFloatView(getApplicationContext());
        }
        super.onBackPressed();
    }
}
