/*
 * A footer shown when a server request fails, with an error message and a retry button whose
 * listener the caller supplies. show, reset and hide switch the inflated footer's visibility, and
 * reset shows it exactly as show does.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.base.ib.view.AbsFooterView;
import com.pelvolin.ui.R;

public class ServerErrorFooterView extends AbsFooterView {

    private View rootView;
    private TextView errorTextView;
    private TextView retryButton;

    public ServerErrorFooterView(Context context) {
        super(context);
        initView();
    }

    public ServerErrorFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ServerErrorFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this view as the parent returns the view itself, so rootView is the
        // footer and hiding it hides the whole footer.
        rootView = inflate(getContext(), R.layout.base_layout_server_error, this);
        retryButton = (TextView) rootView.findViewById(R.id.refresh_try_again);
        errorTextView = (TextView) rootView.findViewById(R.id.errorText);
    }

    public void setErrorText(String error) {
        errorTextView.setText(error);
    }

    /**
     * Sets the listener on the retry button only; taps elsewhere in the footer are not handled
     * here.
     */
    public void setOperateBtnOnClickListener(OnClickListener clickListener) {
        retryButton.setOnClickListener(clickListener);
    }

    @Override
    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void reset() {
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        rootView.setVisibility(View.GONE);
    }
}
