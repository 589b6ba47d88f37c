package com.pelvolin.rn.develop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.base.http.utils.ToastUtil;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.R;

/**
 * Developer options (long press on the user centre's settings button in debug builds): the JS
 * module that the development host loads from the packager and the component it shows, then
 * opens MainActivity with them. The host reads the module once, when it makes its instance
 * manager, so a new module takes effect from the next start of the process.
 */
public class DevelopSettingActivity extends SwipeBackActivity {

    private EditText moduleNameEdit;
    private EditText componentNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rn_develop_setting);
        moduleNameEdit = (EditText) findViewById(R.id.develop_module_name);
        componentNameEdit = (EditText) findViewById(R.id.develop_component_name);
        moduleNameEdit.setText(DevelopReactNativeHost.mainModuleName);
        componentNameEdit.setText(DevelopReactNativeHost.mainComponentName);
        findViewById(R.id.develop_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
    }

    private void open() {
        String moduleName = moduleNameEdit.getText().toString().trim();
        String componentName = componentNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(componentName)) {
            ToastUtil.showToast("请填写模块和组件名");
            return;
        }
        DevelopReactNativeHost.mainModuleName = moduleName;
        DevelopReactNativeHost.mainComponentName = componentName;
        startActivity(new Intent(this, MainActivity.class));
    }
}
