/*
 * A RelativeLayout that inflates a QR-code layout into itself, shows the bitmap it was given, and
 * sends taps on either the content area or the close icon to one callback. The constructor stores
 * the bitmap and hideClose before calling initView, because initView reads both.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;

public class QrCodeView extends RelativeLayout {
    private Context context;
    private Bitmap bitmap;
    private ImageView qrImage;
    private boolean hideClose;
    private ClickCallback callback;
    /**
     * Shared by the content area and the close icon, so the callback cannot tell which one was
     * tapped; taps before setClickCallback is called are ignored.
     */
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callback != null)
                callback.onClick2();

        }
    };

    public QrCodeView(Context context, Bitmap bitmap, boolean hideClose) {
        super(context);
        this.bitmap = bitmap;
        this.context = context;
        this.hideClose = hideClose;
        initView();
    }

    public void setClickCallback(ClickCallback callback) {
        this.callback = callback;
    }

    public interface ClickCallback {
        void onClick2();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_pintuan_qrcode, this);
        ImageView close = (ImageView) findViewById(R.id.qrcode_close);
        RelativeLayout content = (RelativeLayout) findViewById(R.id.content);
        qrImage = (ImageView) findViewById(R.id.iv_qrcode);
        if (bitmap != null) {
            qrImage.setImageBitmap(bitmap);
        }
        content.setOnClickListener(clickListener);
        close.setOnClickListener(clickListener);
        // When hideClose is true the close icon is removed from layout and the title text is
        // replaced; otherwise the layout's own title stays.
        if (hideClose){
            close.setVisibility(GONE);
            TextView title = (TextView) findViewById(R.id.qr_code_title);
            title.setText(R.string.qrcode_share_scan_title);
        }
    }
}
