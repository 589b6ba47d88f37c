/*
 * Builds a reusable confirm-style dialog from R.layout.dialog with a title, a message and two
 * buttons, kept as one weakly held instance tied to the last Activity. Callers get it from
 * createDialog, fill in text and button listeners through the setters, then call show. A tap on
 * either button dismisses the dialog before calling that button's listener. The dismiss listener
 * clears isShowing so that show can open the dialog again. Because the instance is reused, text
 * and listeners from an earlier caller stay until they are overwritten.
 */
package com.pelvolin.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.util.JPUtils;
import com.ixrevia.jiukuaiyou.ui.R;

import java.lang.ref.WeakReference;

/**
 * @Description  封装Dialog 
 */
public class PopwinDialog implements OnClickListener {
	/**
	 * Called by onClick after dismissal; null means the button only closes the dialog.
	 */
	private OnClickListener leftListener;
	private OnClickListener rightListener;
	/**
	 * The last dialog and its Activity are held weakly, so the dialog is reused across calls
	 * without keeping a closed Activity in memory.
	 */
	private AlertDialog ad;
	private TextView titleView;
	private TextView messageView;
	private TextView leftBtn;
	private TextView rightBtn;

	/**
	 * Activity the cached instance was last returned for, compared by identity in createDialog.
	 */
	private static WeakReference<Activity> preContext;
	private View view;
	private static WeakReference<PopwinDialog> instance;
	/**
	 * Guards show against opening the dialog twice; set in show and cleared only by the dismiss
	 * listener.
	 */
	private boolean isShowing = false;

	@SuppressWarnings("deprecation")
	public PopwinDialog(Activity context) {
		ad = new AlertDialog.Builder(context).create();
		ad.setCanceledOnTouchOutside(true);
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isShowing = false;
			}
		});

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.dialog, null);

		LinearLayout ll = (LinearLayout) view.findViewById(R.id.dialog_content);
		ViewGroup.LayoutParams paramsll =  ll.getLayoutParams();
		// The content width is 95% of JPUtils' width value; for example, 1080 gives 1026 after
		// truncation to int.
		paramsll.width = (int)(JPUtils.getInstance().getWidth(context) * 0.95);
		ll.setLayoutParams(paramsll);
		init(view);
		Window window =  ad.getWindow();
		// Showing once and dismissing right away installs the custom layout without leaving the dialog
		// visible or attached.
		ad.show();
		window.setContentView(view);
		ad.dismiss();
	}
	
	

	private void init(View view) {
		titleView = (TextView) view.findViewById(R.id.title);
		messageView = (TextView) view.findViewById(R.id.message);
		leftBtn = (TextView) view.findViewById(R.id.negativeButton);
		rightBtn = (TextView) view.findViewById(R.id.positiveButton);
	}
	
	

	/**
	 * 创建对话框
	 * @param mContext
	 * @return
	 */
	public static PopwinDialog createDialog(Activity mContext) {
		// The cached dialog is reused only while it is still reachable and was built for this same
		// Activity; otherwise a new one is built. On the first call instance is null, so
		// preContext.get() is never reached while preContext is still null.
		PopwinDialog dialog = instance == null ? null : instance.get();
		if (dialog == null || mContext != preContext.get() ) {
			dialog = new PopwinDialog(mContext);
			instance = new WeakReference<PopwinDialog>(dialog);
		}
		preContext = new WeakReference<Activity>(mContext);
		return dialog;
	}

	
	public void setTitle(int resId) {
		// A zero id or empty string leaves the existing text, so a reused dialog keeps the
		// previous title; the other setters follow the same rule.
		if(resId!=0){
			titleView.setText(resId);
		}
	}
	
	public void setTitle(String title) {
		if(!TextUtils.isEmpty(title)){
			titleView.setText(title);
		}
	}
	
	public void setMessage(String msg) {
		if(!TextUtils.isEmpty(msg)){
			messageView.setText(msg);
		}
	}
	
	public void setMessage(String msg,int gravity) {
		if(!TextUtils.isEmpty(msg)){
			messageView.setText(msg);
			messageView.setGravity(gravity);
		}
	}

	public void setLefeBtn(int resId,OnClickListener l) {
		if(resId!=0){
			leftBtn.setText(resId);
		}
		// This object takes the click and routes it by view id in onClick, so the stored listener
		// runs only after the dialog is dismissed.
		leftBtn.setOnClickListener(this);
		leftListener = l;
	}
	
	public void setLeftBtn(String txt,OnClickListener l) {
		if(!TextUtils.isEmpty(txt)){
			leftBtn.setText(txt);
		}
		leftBtn.setOnClickListener(this);
		leftListener = l;
	}

	public void setRightBtn(int resId,OnClickListener l) {
		if(resId!=0){
			rightBtn.setText(resId);
		}
		rightBtn.setOnClickListener(this);
		rightListener = l;
	}
	
	public void setRightBtn(String txt,OnClickListener l) {
		if(!TextUtils.isEmpty(txt)){
			rightBtn.setText(txt);
		}
		rightBtn.setOnClickListener(this);
		rightListener = l;
	}
	
	
	public void show() {
		if (!isShowing) {
			isShowing = true;
			ad.show();
		}
	}

	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.negativeButton:
			// The dialog is dismissed before the callback, so it is closed even if the listener
			// throws.
			ad.dismiss();
			if (leftListener != null)
				leftListener.onClick(view);
			break;
		case R.id.positiveButton:
			ad.dismiss();
			if (rightListener != null)
				rightListener.onClick(view);
			break;
		}
	}

}
