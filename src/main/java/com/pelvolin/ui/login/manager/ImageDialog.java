/*
 * A dialog that shows a verification-code image, loaded through LoginManager.showCodeImage, and
 * collects the code the user types. A text watcher keeps the submit button enabled only while the
 * input is non-empty and shows the clear icon with it. Clear, submit and close taps are passed to
 * the ImageCodeListener set with setClicklistener, together with the dialog's progress bar. The
 * dialog never dismisses itself, so the listener decides what happens next. freshImg replaces the
 * image and empties the input, and it works only after onCreate has created the views.
 */
package com.pelvolin.ui.login.manager;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;

public class ImageDialog extends Dialog {

    private ImageView image ;
    private ProgressBar mProggressBar;
    private RelativeLayout submit;
    private ImageView close;
    private ImageView closeClear;
    private EditText etCode ;
    /**
     * Stays empty when the single-argument constructor is used; a tap on the image reloads
     * whatever URL is stored here.
     */
    private String imageUrl = "" ;
    /**
     * Holds the latest typed text; on submit it is replaced by the trimmed text that is passed to
     * the listener.
     */
    private String validatecode = "";

    public ImageDialog(Context context) {
        super(context);
    }

    public ImageDialog(Context context,int theme,String imageUrl) {
        super(context, theme);
        this.imageUrl = imageUrl ;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_verification_code);
        initViews();
    }

    private void initViews() {
    	LinearLayout code_main = (LinearLayout)findViewById(R.id.code_main);
    	ViewGroup.LayoutParams codeLayout = code_main.getLayoutParams();
        // Sets the panel width to the screen width minus twice dip2px(26.0F), leaving equal
        // margins on both sides.
        codeLayout.width = MiscUtils.getScreenWidth() - MiscUtils.dip2px(26.0F) * 2;
    	code_main.setLayoutParams(codeLayout);
        submit = (RelativeLayout) findViewById(R.id.register_validate_commit);
        close = (ImageView) findViewById(R.id.close_code_image);
        image = (ImageView)findViewById(R.id.register_validate_image);
        closeClear = (ImageView)findViewById(R.id.register_validate_code_clean);
        etCode = (EditText)findViewById(R.id.register_validate_code_input);
        mProggressBar = (ProgressBar)findViewById(R.id.progress) ;
        // The input starts empty, so submit starts disabled until the watcher sees text.
        submit.setEnabled(false);
        LoginManager.getInstance().showCodeImage(image, imageUrl) ;

        image.setOnClickListener(onClickListener);
        closeClear.setOnClickListener(onClickListener);
        submit.setOnClickListener(onClickListener);
        close.setOnClickListener(onClickListener);

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s, and keeps the text untrimmed here, so
                // input that is only spaces still enables submit.
                validatecode = etCode.getText().toString();
                if (TextUtils.isEmpty(validatecode)){
                    submit.setEnabled(false);
                    closeClear.setVisibility(View.GONE);
                }else{
                    submit.setEnabled(true);
                    closeClear.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    /**
     * Needs onCreate to have run, since image, etCode and closeClear are assigned only there.
     * setText("") fires the watcher, which also disables submit.
     */
    public void freshImg(String imageurl) {
        this.imageUrl = imageurl ;
        LoginManager.getInstance().showCodeImage(image, imageurl) ;
        etCode.setText("");
        etCode.requestFocus();
        closeClear.setVisibility(View.GONE);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.register_validate_image :
                    // Tapping the image reloads the most recent URL, from the constructor or
                    // freshImg.
                    LoginManager.getInstance().showCodeImage(image, imageUrl);
                    break;
                case R.id.register_validate_code_clean :
                    etCode.setText("");
                    etCode.requestFocus();
                    closeClear.setVisibility(View.GONE);
                    submit.setEnabled(false);
                    if (imageCodeListener != null) {
                        imageCodeListener.clear(mProggressBar) ;
                    }
                    break ;
                case R.id.register_validate_commit :
                    // Trimmed so surrounding spaces are not passed on to the listener.
                    validatecode = etCode.getText().toString().trim();
                    if (imageCodeListener != null) {
                        imageCodeListener.commit(validatecode, mProggressBar) ;
                    }
                    break ;
                // The close icon only notifies the listener and does not dismiss the dialog by
                // itself.
                case R.id.close_code_image :
                    if (imageCodeListener != null) {
                        imageCodeListener.close(mProggressBar) ;
                    }

            }
        }
    };

    public void setClicklistener(ImageCodeListener listener) {
        this.imageCodeListener = listener;
    }

    /**
     * Package-private and null until setClicklistener is called; every tap handler checks it
     * first.
     */
    ImageCodeListener imageCodeListener ;
    public interface ImageCodeListener {
        public void clear(ProgressBar mProggressBar) ;
        public void commit(String text, ProgressBar mProggressBar) ;
        public void close(ProgressBar mProggressBar) ;
    }

}
