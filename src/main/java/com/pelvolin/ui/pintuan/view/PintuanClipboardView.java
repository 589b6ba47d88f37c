/*
 * Shows a text value with a copy button that puts the value on the system clipboard as plain text
 * and confirms with a short toast.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;

public class PintuanClipboardView extends RelativeLayout{
    private Context context;
    private TextView contentView;
    private TextView copyButton;
    private ClipboardManager clipboardManager;
    private String text;
    public PintuanClipboardView(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
        this.context=context;
        initViews();
    }

    private void initViews(){
        addView(View.inflate(getContext(),R.layout.layout_pintuan_clipboard,null));
        contentView=(TextView)findViewById(R.id.copy_content);
        copyButton=(TextView)findViewById(R.id.copy);
        // Looked up once from the constructor's context and reused for every copy.
        clipboardManager=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * An empty or null value leaves the text unchanged and sets no click listener, so the button
     * does nothing. The listener reads the text field when tapped, so it copies the latest stored
     * value.
     */
    private void setData(String str){
        text=str;
        if (!TextUtils.isEmpty(text)){
            contentView.setText(text);
            copyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipData mClipData = ClipData.newPlainText("text", text);
                    clipboardManager.setPrimaryClip(mClipData);
                    ToastUtil.showShortToast("已复制拼团码");
                }
            });
        }
    }
}
