/*
 * Shows a dialog-styled screen built from the launching Intent's extras, or a toast alone.
 * onCreate inflates the layout and finds the container, then populateFromIntent decides what
 * happens. A "type" of "48" shows the "content" extra as a toast and finishes. If "title" and
 * "message" are both empty, the screen closes. Otherwise setupViews binds and sizes the views, and
 * the title, message and button texts are filled in, with default button labels. The positive
 * button opens "jumpURI" through Controller when it is non-empty, and both buttons close the
 * screen.
 */
package com.pelvolin.ui.common.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;

public class JPDialogActivity extends Activity implements View.OnClickListener {
    private LinearLayout dialogContainer;//整个dialog容器
    private LinearLayout titleLayout;//标题的容器
    private TextView titleView;//标题的TextView
    //赋值的LinearLayout
    private LinearLayout contentLayout;//内容的容器
    private TextView messageView;//内容的TextView
    //赋值的Button
    private Button positiveButton;//确定按钮
    private Button negativeButton;//取消按钮
    /**
     * Set only on the dialog path, and read in onClick when the positive button is pressed; null
     * or empty means the button just closes the screen.
     */
    private String jumpUri;//确定之后的跳转地址
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);
        dialogContainer = (LinearLayout) findViewById(R.id.dialog_content);
        // This must run after dialogContainer is found, because the toast-only branch hides that
        // container.
        populateFromIntent();
    }

    /**
     * Binds the remaining views and fixes the dialog width to the screen's short side minus a 26dp
     * margin on each side. For example, with a 1080px short side and dpToPx(26) returning 78, the
     * width is 1080 - 2 * 78 = 924px. Click listeners are attached only here, so onClick can only
     * be reached after this has run.
     */
    private void setupViews() {
        dialogContainer.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = dialogContainer.getLayoutParams();
        layoutParams.width = MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(26.0F) * 2;
        dialogContainer.setLayoutParams(layoutParams);

        // These fields stay null on the early-finish paths, so nothing may touch them before
        // setupViews is called.
        titleLayout = (LinearLayout) findViewById(R.id.titleLy);
        titleView = (TextView) findViewById(R.id.title);
        contentLayout = (LinearLayout) findViewById(R.id.content);
        messageView = (TextView) findViewById(R.id.message);
        positiveButton = (Button) findViewById(R.id.positiveButton);
        negativeButton = (Button) findViewById(R.id.negativeButton);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        negativeButton.setBackgroundResource(R.drawable.dialog_whitebg);
        positiveButton.setBackgroundResource(R.drawable.dialog_whitebg);
    }

    private void populateFromIntent() {
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        // Calling equals on the literal lets a missing "type" extra (null) fall through to the
        // dialog branch without a NullPointerException.
        if ("48".equals(type)) {
            dialogContainer.setVisibility(View.GONE);
            ToastUtil.showShortToast(intent.getStringExtra("content"));
            finish();
        } else {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            String jumpText = intent.getStringExtra("jumpText");
            String cancelText = intent.getStringExtra("cancelText");
            jumpUri = intent.getStringExtra("jumpURI");

            // With nothing to show, the screen closes before any view is bound; the return is
            // needed so the view setup below does not run on a finishing activity.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
                finish();
                return;
            }

            // The views must be bound here, before the title, message and button setters below,
            // since those fields are null until then.
            setupViews();
            //判断标题非空
            if (!TextUtils.isEmpty(title)) {
                titleLayout.setVisibility(View.VISIBLE);
                titleView.setText(title);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
            //判断内容非空
            if (!TextUtils.isEmpty(message)) {
                contentLayout.setVisibility(View.VISIBLE);
                messageView.setText(message);
            } else {
                contentLayout.setVisibility(View.GONE);
            }
            //判断"确定"按钮非空
            if (!TextUtils.isEmpty(jumpText)) {
                // An empty or missing "jumpText" falls back to the built-in confirm label.
                positiveButton.setText(jumpText);
            } else {
                positiveButton.setText("确定");
            }
          //判断"取消"按钮非空
            if (!TextUtils.isEmpty(cancelText)) {
                // An empty or missing "cancelText" falls back to the built-in cancel label.
                negativeButton.setText(cancelText);
            } else {
                negativeButton.setText("取消");
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.positiveButton:
                // The jump happens before finish, so the target is opened while this screen is
                // still closing; with no URI the button acts like cancel.
                if(!TextUtils.isEmpty(jumpUri)){
                    Controller.jump(Controller.parseUri(jumpUri));
                }
                finish();
                break;
            case R.id.negativeButton:
                finish();
                break;
        }
    }
}
