/*
 * Shows the register_dialog layout as a standalone activity and closes it when the
 * register_dialog_know button is tapped; startRegisterDialogActivity opens it from any Activity
 * with an explicit intent and no extras.
 */
package com.pelvolin.ui.register.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelvolin.ui.R;

/**
 * 注册对话框
 * 
 */
public class RegisterDialogActivity extends Activity {
	private Button btnClick;

	public static void startRegisterDialogActivity(Activity ctx) {
		Intent intent = new Intent();
		intent.setClass(ctx, RegisterDialogActivity.class);
		ctx.startActivity(intent);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_dialog);
		btnClick = (Button) findViewById(R.id.register_dialog_know);
		btnClick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish closes only this activity, returning to whichever screen launched it.
				RegisterDialogActivity.this.finish();
			}
		});
	}
}
