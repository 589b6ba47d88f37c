/*
 * Collects a six-character entry in masked slots, typed on a custom KeyboardView shown in a bottom
 * PopupWindow instead of the system input method. A touch hides the system keyboard and shows the
 * popup. onKey fills slots left to right or clears them from the right, and filling the sixth slot
 * passes the joined text to the InputFinishListener. Digit keys can be shuffled with SecureRandom
 * each time the popup opens. While the popup is shown the window content is scrolled up so the
 * slots stay above it, and dismissal scrolls it back; screen metrics are kept in static fields
 * shared by every instance.
 */
package com.pelvolin.ui.orderpay.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.utils.AppConfig;
import com.pelvolin.ui.R;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class MyKeyboard extends LinearLayout implements
		KeyboardView.OnKeyboardActionListener {
	private KeyboardView mKeyboardView;
	private Keyboard mKeyboard;
	private PopupWindow mKeyboardWindow;
	private Window mWindow;
	private View mDecorView, mContentView;
	/**
	 * False when the XML gives no keyboard layout; touches then neither hide the system input nor
	 * show the popup.
	 */
	private boolean needcustomkeyboard = true;
	private boolean randomkeys;
	/**
	 * Overwritten by initScreenParams on each construction, so these hold the metrics read by the
	 * last instance created.
	 */
	public static int screenw = -1;
	public static int screenh = -1;
	public static int screenh_nonavbar = -1;
	public static int real_scontenth = -1;
	public static float density = 1;
	public static int densityDpi = DisplayMetrics.DENSITY_DEFAULT;
	/**
	 * Pixels the content was scrolled up by showKeyboard; onDismiss scrolls back by this amount
	 * and resets it to 0.
	 */
	private int scrolldis = 0;
	/**
	 * Six masked input slots, filled left to right.
	 */
	TextView[] textViews = new TextView[6];

	private InputFinishListener inputOver;

	public InputFinishListener getInputOver() {
		return inputOver;
	}

	public void setInputOver(InputFinishListener inputOver) {
		this.inputOver = inputOver;
	}

	public MyKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context);
		initTextViews(context);
		initKeyboard(context, attrs);
		// Set after initKeyboard, so this config value rather than the XML flag decides whether
		// later showKeyboard calls shuffle the digits; it is true only for the string "1".
		randomkeys = "1".equals(AppConfig.getInstance(AppEngine.getApplication())
				.getRandomKeys());
	}

	public MyKeyboard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context);
		initTextViews(context);
		initKeyboard(context, attrs);
		randomkeys = "1".equals(AppConfig.getInstance(AppEngine.getApplication())
				.getRandomKeys());
	}

	/**
	 * Builds the keyboard, its view and the popup only when the layout attribute is present;
	 * otherwise mKeyboardWindow stays null and showing or hiding does nothing.
	 */
	private void initKeyboard(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.keyboard);

		// index 1: keyboard layout, index 0: random keys flag
		if (a.hasValue(1)) {
			needcustomkeyboard = true;
			int keyboardid = a.getResourceId(1, 0);
			mKeyboard = new Keyboard(context, keyboardid);
			LayoutInflater inflator = LayoutInflater.from(context);
			View kbFrame = inflator.inflate(R.layout.mykeyboardview, null);
			mKeyboardView = (KeyboardView) kbFrame
					.findViewById(R.id.mykeyboardview);

			if (a.hasValue(0)) {
				randomkeys = a.getBoolean(0, false);
			    	if(randomkeys){
			    	    randomdigkey(mKeyboard);
			    	}
			}
		
			mKeyboardView.setKeyboard(mKeyboard);
			mKeyboardView.setEnabled(true);
			mKeyboardView.setFocusable(true);
			mKeyboardView.setPreviewEnabled(false);
			mKeyboardView.setOnKeyboardActionListener(this);

			mKeyboardWindow = new PopupWindow(kbFrame,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mKeyboardWindow
					.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			mKeyboardWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			mKeyboardWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Undoes the scroll made by showKeyboard; scrolldis is cleared first so a
					// second dismiss does not scroll again.
					if (scrolldis > 0) {
						int dis = scrolldis;
						scrolldis = 0;
						if (mContentView != null) {
						    mContentView.scrollBy(0, -dis);
						}
					}
				}
			});
		} else {
			needcustomkeyboard = false;
		}
		a.recycle();
	}

	private void initTextViews(Context context) {
	
		// Each slot has weight 1 so the six share the width; a separator of width_input_tv_cutline
		// follows every slot but the last, giving eleven children.
		for (int mIndex = 0; mIndex < textViews.length; mIndex++) {
			textViews[mIndex] = new TextView(context);

			android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.FILL_PARENT,
					android.widget.LinearLayout.LayoutParams.FILL_PARENT);
			layoutParams.weight = 1;
			textViews[mIndex].setLayoutParams(layoutParams);
			this.addView(textViews[mIndex]);
			// The password transformation masks each typed character.
			textViews[mIndex]
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			textViews[mIndex].setGravity(Gravity.CENTER);
			textViews[mIndex].setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.textsize));
			textViews[mIndex].setTextColor(Color.parseColor("#333333"));
			if (mIndex < (textViews.length - 1)) {
				View inputCutlineView = new View(context);
				android.widget.LinearLayout.LayoutParams layoutParams1 = new android.widget.LinearLayout.LayoutParams(
						(int) context.getResources().getDimension(
								R.dimen.width_input_tv_cutline),
						android.widget.LinearLayout.LayoutParams.FILL_PARENT);
				inputCutlineView.setLayoutParams(layoutParams1);
				inputCutlineView.setBackgroundColor(Color.parseColor("#dbdbdb"));
				this.addView(inputCutlineView);
			}
		}
	}

	/**
	 * Writes into the first empty slot; when that slot is the last one, the listener gets all six
	 * joined. If every slot is already full, the key press is dropped.
	 */
	private void inputTextView(String text) {
		for (int mIndex = 0; mIndex < textViews.length; mIndex++) {
			TextView textView = textViews[mIndex];
			String value = textView.getText().toString();
			if (value.equals("")) {
				textView.setText(text);
				if (mIndex == textViews.length - 1) {
					if (inputOver != null) {
						inputOver.inputHasOver(getInputText());
					}
				}
				break;
			}
		}
	}

	/**
	 * Clears only the rightmost non-empty slot, so repeated deletes erase backwards.
	 */
	public void deleteTextView() {
		for (int mIndex = textViews.length - 1; mIndex >= 0; mIndex--) {
			TextView textView = textViews[mIndex];
			String value = textView.getText().toString();
			if (!value.equals("")) {
				textView.setText("");
				break;
			}
		}
	}
	
	/**
	 * Empties every slot without notifying the listener.
	 */
	public void clearAllTextView(){
        for (int mIndex = textViews.length - 1; mIndex >= 0; mIndex--) {
            TextView textView = textViews[mIndex];
            String value = textView.getText().toString();
            if (!value.equals("")) {
                textView.setText("");
            }
        }	    
	}
    
	/**
	 * Joins the slot texts in order; empty slots add nothing.
	 */
	private String getInputText() {
		StringBuffer inputTextBuffer = new StringBuffer();
		for (TextView textView : textViews) {
			inputTextBuffer.append(textView.getText().toString());
		}
		return inputTextBuffer.toString();
	}

	/**
	 * Runs only when the popup exists and is hidden; when randomkeys is set, the digits are
	 * reshuffled on each opening.
	 */
	public void showKeyboard() {
		if (mKeyboardWindow != null && !mKeyboardWindow.isShowing()) {
		    if(randomkeys){
			randomdigkey(mKeyboard);
		    }
		    mKeyboardView.setKeyboard(mKeyboard);
		    mKeyboardWindow.showAtLocation(mDecorView, Gravity.BOTTOM, 0, 0);
		    if (mDecorView != null && mContentView != null) {
			int keyboardheight = dpToPx(getContext(), 240);
			int curoffy;
			int[] location = new int[2];
			getLocationOnScreen(location);
			curoffy = location[1];
			int offbottom = curoffy + getMeasuredHeight();

			// Lowest on-screen y the view's bottom may reach with the keyboard up: the content
			// height less the keyboard height.
			int statush = real_scontenth - keyboardheight;

			Rect tFrame = new Rect();
			mDecorView.getWindowVisibleDisplayFrame(tFrame);

			// scroll the content up so this view stays above the keyboard
			scrolldis = offbottom - tFrame.top - statush;

			// With real_scontenth 1800 and a keyboard of 240dp at density 3 (720), statush is
			// 1080; a view bottom at 1500 with a frame top of 75 gives 1500 - 75 - 1080 = 345
			// pixels scrolled up. A result of zero or less leaves the content where it is.
			if (scrolldis > 0) {
			    mContentView.scrollBy(0, scrolldis);
			}
		    }
		}
	}

	public void hideKeyboard() {
		if (mKeyboardWindow != null && mKeyboardWindow.isShowing()) {
			mKeyboardWindow.dismiss();
		}
	}

	/**
	 * Hides the system soft keyboard for this view's window, and is skipped when the view is not
	 * attached.
	 */
	private void hideSysInput() {
		if (getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(), 0x2);
		}
	}

	/**
	 * Always consumes the touch and takes focus; when a custom keyboard exists, it swaps the
	 * system input for the popup.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		requestFocus();
		requestFocusFromTouch();
		if (needcustomkeyboard) {
			hideSysInput();
			showKeyboard();
		}
		return true;
	}

	/**
	 * Back closes an open popup and is consumed; any other key, or back with no popup shown, goes
	 * to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && mKeyboardWindow != null
				&& mKeyboardWindow.isShowing()) {
			mKeyboardWindow.dismiss();
			handled = true;
		}
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * The context must be an Activity, or the cast throws; its decor view anchors the popup and
	 * its content view is the one that gets scrolled.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		mWindow = ((Activity) getContext()).getWindow();
		mDecorView = mWindow.getDecorView();
		mContentView = mWindow.findViewById(android.R.id.content); // FrameLayout 
		hideSysInput();
	}

	/**
	 * Releases the keyboard objects and window views; they are built only in the constructor, so
	 * later showKeyboard calls find no popup and return.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		hideKeyboard();
		mKeyboardWindow = null;
		mKeyboardView = null;
		mKeyboard = null;
		mDecorView = null;
		mContentView = null;
		mWindow = null;
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeUp() {
	}

	/**
	 * Delete clears the last filled slot, cancel and mode-change keys do nothing, and any other
	 * code is typed as its char value.
	 */
	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		if (primaryCode == Keyboard.KEYCODE_DELETE) {
			deleteTextView();
		} else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
		} else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
		} else {
			inputTextView(Character.toString((char) primaryCode));
		}
	}

	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void onText(CharSequence text) {
	}

	/**
	 * Returns the first key whose primary code matches, or null when none matches or there is no
	 * keyboard.
	 */
	private Keyboard.Key getKeyByKeyCode(int keyCode) {
		if (mKeyboard != null) {
			List<Key> keylist = mKeyboard.getKeys();
			int size = keylist.size();
			for (int i = 0; i < size; i++) {
				Key mKey = keylist.get(i);
				if (mKey.codes[0] == keyCode) {
					return mKey;
				}
			}
		}
		return null;
	}

	/**
	 * Losing focus closes the popup, and long clicks are turned off.
	 */
	private void initAttributes(Context context) {
		initScreenParams(context);
		super.setLongClickable(false);
		setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideKeyboard();
				}
			}
		});
	}

	/**
	 * Tests for a substring of the digit string, so single digits pass, and so do runs such as
	 * "12" and the empty label.
	 */
	private boolean isNumber(String str) {
		String wordstr = "0123456789";
		if (wordstr.indexOf(str) > -1) {
			return true;
		}
		return false;
	}

	/**
	 * Collects the keys whose labels pass isNumber, then gives them the digit labels and primary
	 * codes in random order. Models are drawn from a linked list without replacement, so each of
	 * the rsize models lands on exactly one key. Only codes[0] is changed; any other codes stay as
	 * they were.
	 */
	private void randomdigkey(Keyboard mKeyboard) {
		if (mKeyboard != null) {
			List<Key> keylist = mKeyboard.getKeys();
			int size = keylist.size();
			List<Key> digkeys = new ArrayList<Key>();
			for (int i = 0; i < size; i++) {
				Key mKey = keylist.get(i);
				CharSequence strc = mKey.label;
				if (strc != null && isNumber(strc.toString())) {
					digkeys.add(mKey);
				}
			}
			int rsize = digkeys.size();
			List<KeyModel> mListRandom = new ArrayList<KeyModel>();
			LinkedList<KeyModel> mLinkedList = new LinkedList<KeyModel>();
			// One model per digit from 0 to rsize-1, each label paired with its code before the
			// shuffle.
			for (int i = 0; i < rsize; i++) {
				KeyModel km = new KeyModel(48 + i,String.valueOf(i));
				mLinkedList.add(km);
			}

			Random ra = new SecureRandom();
			for (int i = 0; i < rsize; i++) {
				int mnum = ra.nextInt(rsize - i);
				KeyModel sm = mLinkedList.get(mnum);
				KeyModel mk = new KeyModel(sm.getCode(),sm.getLable());
				mListRandom.add(mk);
				mLinkedList.remove(mnum);
			}
			int rl = digkeys.size();
			for (int i = 0; i < rl; i++) {
				Key mKey = digkeys.get(i);
				KeyModel km = mListRandom.get(i);
				mKey.label = km.getLable();
				mKey.codes[0] = km.getCode();
			}
		}
	}

	/**
	 * Rounds to the nearest pixel: 240dp at density 2.75 gives 660.5, which is stored as 660.
	 */
	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Fills the shared static metrics; screenh_nonavbar falls back to heightPixels when the
	 * reflective height call is missing or fails.
	 */
	private void initScreenParams(Context context) {
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(displaysMetrics);
		screenw = displaysMetrics.widthPixels;
		screenh = displaysMetrics.heightPixels;
		density = displaysMetrics.density;
		densityDpi = displaysMetrics.densityDpi;
		screenh_nonavbar = screenh;
		int pversion = Build.VERSION.SDK_INT;
		if (pversion == 13) {
			try {
				int mgeth = (Integer) display.getClass().getMethod("getRealHeight").invoke(display);
				screenh_nonavbar = mgeth;
			} catch (Exception e) {
			}
		} else if (pversion > 13) {
			try {
				int mgeth = (Integer) display.getClass().getMethod("getRawHeight").invoke(display);
				screenh_nonavbar = mgeth;
			} catch (Exception e) {
			}
		}
		// Full height less the status bar; showKeyboard uses this to place the keyboard's top
		// edge.
		real_scontenth = screenh_nonavbar - getStatusBarHeight(context);
	}

	/**
	 * Reads the status bar height through reflection on the platform's internal dimen class; any
	 * failure prints the trace and returns 0.
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}
 
	/**
	 * Receives the joined text once the sixth slot is filled.
	 */
	public interface InputFinishListener {
	    public void inputHasOver(String onputText);
	}

 
	/**
	 * Holds a code and label pair while the digit keys are shuffled.
	 */
	class KeyModel {
	    private Integer code;
	    private String label;
	 
	    public KeyModel(Integer code, String text) {
		this.code = code;
		this.label = text;
	    }
	 
	    public Integer getCode() {
		return code;
	    }
	 
	    public void setCode(Integer code) {
		this.code = code;
	    }
	 
	    public String getLable() {
		return label;
	    }
	 
	    public void setLabel(String label) {
		this.label = label;
	    }
	}
}
