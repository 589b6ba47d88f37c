/*
 * Shows the single goods a copied code stands for on a screen built in code, then either opens the
 * goods link or closes. onCreate reads the CommandBean and code from the intent, finishes at once
 * without a bean, builds the view tree and logs a show event. onClick tells the two clickable
 * views apart by reference, which is why both are kept in fields.
 */
package com.pelvolin.ui.goodslist.gui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.pelvolin.ui.goodslist.bean.CommandBean;
import com.pelvolin.ui.goodslist.util.DisplayUtils;

/**
 * The goods a copied share code stands for (extras "command": CommandBean, "code"): picture,
 * title, price, commission and tag; the button opens the goods, the close mark dismisses.
 */
public class JPCommandActivity extends Activity implements View.OnClickListener {

    private CommandBean command;
    private String code;
    private TextView openButton;
    private View closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        command = (CommandBean) getIntent().getSerializableExtra("command");
        code = getIntent().getStringExtra("code");
        // Without a bean there is nothing to show, so the screen finishes before any view or event
        // is created. buildView and onClick rely on command being non-null.
        if (command == null) {
            finish();
            return;
        }
        setContentView(buildView());
        // A missing code is logged as an empty label, the same rule onClick uses for its open
        // event.
        StatistFacade.logEventWithLabel("show_command_dialog", code == null ? "" : code);
    }

    private View buildView() {
        int pad = DisplayUtils.dp2px(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(0xffffffff);
        root.setPadding(pad, pad, pad, pad);

        TextView close = new TextView(this);
        close.setText("×");
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        close.setGravity(Gravity.RIGHT);
        close.setOnClickListener(this);
        closeButton = close;
        root.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The optional rows (tag, second price line and commission) are added only when their text
        // is non-empty, so the layout shrinks instead of leaving blank lines.
        if (!TextUtils.isEmpty(command.getType_name())) {
            TextView tag = new TextView(this);
            tag.setText(command.getType_name());
            tag.setTextColor(0xffff464e);
            root.addView(tag);
        }
        ImageView picture = new ImageView(this);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The square picture is two thirds of the screen width; for example, a 1080 px screen
        // gives 720 x 720.
        int size = DisplayUtils.getScreenWidth() * 2 / 3;
        root.addView(picture, new LinearLayout.LayoutParams(size, size));
        GlideImageManager.getInstance().loadImage(this, command.getPic_url(), 1, picture);

        TextView title = new TextView(this);
        title.setText(command.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(0xff333333);
        title.setPadding(0, pad / 2, 0, 0);
        root.addView(title);

        TextView price = new TextView(this);
        // The currency sign is prefixed only when a price exists, so an empty price leaves a blank
        // line instead of a lone sign.
        price.setText(TextUtils.isEmpty(command.getPrice()) ? "" : "¥" + command.getPrice());
        price.setTextColor(0xffff464e);
        price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        root.addView(price);

        if (!TextUtils.isEmpty(command.getCprice())) {
            TextView cprice = new TextView(this);
            cprice.setText(command.getCprice());
            cprice.setTextColor(0xff999999);
            root.addView(cprice);
        }
        if (!TextUtils.isEmpty(command.getFan_info())) {
            TextView fan = new TextView(this);
            fan.setText(command.getFan_info());
            fan.setTextColor(0xff999999);
            root.addView(fan);
        }

        openButton = new TextView(this);
        // Uses a fixed label when the server gives no button name.
        openButton.setText(TextUtils.isEmpty(command.getRight_btn_name()) ? "查看详情" : command.getRight_btn_name());
        openButton.setGravity(Gravity.CENTER);
        openButton.setTextColor(0xffffffff);
        openButton.setBackgroundColor(0xffff464e);
        openButton.setPadding(pad, pad / 2, pad, pad / 2);
        openButton.setOnClickListener(this);
        LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bp.topMargin = pad;
        root.addView(openButton, bp);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the stored views. The button logs the click, opens the
        // goods link and finishes, while the close mark only finishes, without logging.
        if (v == openButton) {
            StatistFacade.logEventWithLabel("click_command_open", code == null ? "" : code);
            Controller.jumpByUrl(command.getGoods_jump_url());
            finish();
        } else if (v == closeButton) {
            finish();
        }
    }
}
