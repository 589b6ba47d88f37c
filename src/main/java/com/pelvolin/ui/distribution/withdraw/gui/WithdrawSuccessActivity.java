/*
 * Shows a fixed submit-success page with a title bar and one button that finishes the activity. It
 * carries no data, and launch starts it with a plain intent from any activity.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;

public class WithdrawSuccessActivity extends RxActivity {
    private JPBaseTitle titleBar;
    private Button submitButton;

    /**
     * No extras are put on the intent, so the page needs nothing from the caller.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, WithdrawSuccessActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawsuccess);

        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.showCenterText("提交成功");
        titleBar.hideMoreBtn();

        initViews();
        initListeners();
    }

    private void initViews() {
        submitButton = (Button) findViewById(R.id.widthdrawsuccess_bt);
    }

    private void initListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the activity below it in the back stack.
                WithdrawSuccessActivity.this.finish();
            }
        });
    }
}
