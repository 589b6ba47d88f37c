/*
 * An EditText whose onTextChanged returns an RxJava Observable that emits the passed string once
 * and then completes. The three constructors only forward to EditText.
 */
package com.pelvolin.ui.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import rx.Observable;

public class RxEditText extends EditText {
    public RxEditText(Context context) {
        super(context);
    }

    public RxEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RxEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Nothing here listens to the widget's own edits, so the returned stream emits only the
     * argument it was given.
     */
    public Observable<String> onTextChanged(String txt) {
        return Observable.just(txt);
    }
}
