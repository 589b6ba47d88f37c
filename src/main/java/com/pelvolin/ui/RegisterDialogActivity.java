/*
 * Shows the register_dialog layout and closes itself when its single button is pressed.
 * startRegisterDialogActivity opens it from any activity without extras.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixrevia.jiukuaiyou.ui.R;

public class RegisterDialogActivity extends Activity {

    private Button btnClick;

    public static void startRegisterDialogActivity(Activity activity) {
        Intent intent = new Intent(activity, RegisterDialogActivity.class);
        activity.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.register_dialog);

		btnClick = (Button) findViewById(R.id.register_dialog_know);
		btnClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only finishes this activity; nothing is returned to the caller.
				finish();
			}
		});
	}
}
