/*
 * Shows a custom two-line toast for a chosen number of milliseconds by re-posting show every 3.3
 * seconds on the main thread until a timer thread posts stopToast.
 */
package com.pelvolin.view;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolin.sell.R;

public class CustomToast
{
private Activity context;
private Toast toast = null;
private Handler handler = null;
private static CustomToast instance;
private boolean isShowing = false;
private TextView tv1, tv2;

/**
 * Reuses one instance until stopToast clears it, after which the next call builds a new one bound
 * to the given Activity.
 */
public static CustomToast getInstance(Activity context)
{
	if (instance == null)
	{
		instance = new CustomToast(context);
	}
	return instance;
}

public CustomToast(Activity context)
{
	this.context = context;
	handler = new Handler(this.context.getMainLooper());   //返回主的Looper
	toast = new Toast(this.context.getApplicationContext());
	View toastRoot = this.context.getLayoutInflater().inflate(R.layout.jp_toast, null);
	tv1 = (TextView) toastRoot.findViewById(R.id.jp_toast_text01);
	tv2 = (TextView) toastRoot.findViewById(R.id.jp_toast_text02);
	toast.setView(toastRoot);
	toast.setDuration(Toast.LENGTH_LONG);  //设置吐丝长显示
}

//显示吐丝信息
public void showToast(String text1, String text2, final long length)
{
	if (!TextUtils.isEmpty(text2))
	{
		tv2.setVisibility(View.VISIBLE);
		tv2.setText(text2);
	} else
	{
		tv2.setVisibility(View.GONE);
	}

	tv1.setText(text1);
	showToast(length);
}


//显示吐丝
private void showToast(final long length)
{

	// While a toast is running, new text replaces the labels but the end time is not extended.
	if (isShowing == false)
	{
		isShowing = true;
		handler.post(toastThread);
		Thread timeThread = new Thread()
		{
			public void run()
			{
				try
				{
					sleep(length);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				// Posted to the main thread after length milliseconds, even
				// if the sleep was interrupted.
				handler.post(new Runnable()
				{
					public void run()
					{
						stopToast();
					}
				});
			}
		};
		timeThread.start();
	}
}

//循环显示吐丝
private Runnable toastThread = new Runnable()
{
	public void run()
	{
		toast.show();
		// 3300 ms is shorter than the long toast duration, so each show overlaps the previous one
		// and the toast stays on screen.
		handler.postDelayed(toastThread, 3300);
	}
};

//停掉吐丝
private void stopToast()
{
	isShowing = false;
	handler.removeCallbacks(toastThread);
	toast.cancel();
	// Clearing the shared instance lets getInstance build a fresh toast, with a new Activity, for
	// the next message.
	instance = null;
}
}
