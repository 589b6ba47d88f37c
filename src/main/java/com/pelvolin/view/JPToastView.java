/*
 * Shows a two-line message in a custom AlertDialog for three seconds. makeText reuses one static
 * instance and stores both texts joined by ";" in the static message. show starts a thread that
 * sends handler codes to fill tv1 and tv2 and show the dialog, then after the wait hide and
 * dismiss it. The thread then clears instance, so the next makeText builds a new dialog. handler
 * is created in the constructor, so dialog calls run on the constructing thread's looper.
 */
package com.pelvolin.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.sell.R;

/**
 * 提示框
 */
public class JPToastView {
	private AlertDialog ad;
	private View view;
	/**
	 * Static and shared across instances, so the text from the latest makeText call is what gets
	 * shown.
	 */
	private static CharSequence message;
	private TextView tv1;
	private TextView tv2;
	/**
	 * Set once and never cleared, so an instance shows at most one time. Later messages need the
	 * fresh instance that makeText creates after the thread resets it.
	 */
	private boolean isShowing = false;
	/** 显示时间 */
	private long delayMills = 0;
	private static JPToastView instance;

	public JPToastView(Context context) {
		ad = new AlertDialog.Builder(context).create();
		ad.setCanceledOnTouchOutside(true);
		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.jp_toast, null);
		LinearLayout ly = (LinearLayout) view.findViewById(com.pelvolin.lib.R.id.jp_toast_ly);
		ly.setOnClickListener(new SingleClickEvent() {

			@Override
			public void singleClick(View v) {
				ad.dismiss();
			}
		});
		tv1 = (TextView) view.findViewById(R.id.jp_toast_text01);
		tv2 = (TextView) view.findViewById(R.id.jp_toast_text02);
		Window window = ad.getWindow();
		// The dialog is shown once so the window accepts the custom content, then dismissed until
		// show() is called, so no window stays attached.
		ad.show();
		window.setContentView(view);
		ad.dismiss();
	}

	/**
	 * 根据传入的文本，进行显示
	 */
	public static JPToastView makeText(Context context, String text1, String text2) {
		if (instance == null) {
			instance = new JPToastView(context);
		}
		// setMessage splits on this ";". A ";" inside text1 shifts the parts: "a;b" and "c" become
		// "a;b;c", which sets tv1 to "a" and tv2 to "b".
		message = text1 + ";" + text2;
		return instance;
	}

	private void setMessage(CharSequence message) {
		// Java's split drops trailing empty strings, so an empty text2 gives length 1 and tv2
		// keeps its previous visibility. An empty s[0] keeps the previous tv1 text.
		String[] s = message.toString().split(";");
		if (s[0] != null && !s[0].equals("")) {
			tv1.setText(s[0]);
		}
		if (s.length > 1) {
			if (s[1] != null && !s[1].equals("")) {
				tv2.setText(s[1]);
				tv2.setVisibility(View.VISIBLE);
			} else {
				tv2.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 显示提示框3秒钟
	 * 
	 */
	public void show() {
		// Repeated calls on the same instance return here instead of starting another timer
		// thread.
		if (isShowing)
			return;
		isShowing = true;
		new Thread() {
			public void run() {
				if (message != null) {
					handler.sendEmptyMessage(0);
					delayMills = 3 * 1000;
					try {
						sleep(delayMills);
						handler.sendEmptyMessage(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}
				}
				handler.sendEmptyMessage(2);
				instance = null;
			};
		}.start();

	}

	/**
	 * Message codes are 0 to fill the text and show, 1 to hide after the wait, and 2 to dismiss
	 * when the thread ends.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				setMessage(message);
				ad.show();
				break;
			case 1:
				ad.hide();
				break;
			case 2:
				ad.dismiss();
				break;
			default:
				break;
			}

		};
	};
}
