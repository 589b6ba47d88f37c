/*
 * Lets the user edit the pickup contact name, phone, district and street address held in an
 * AftersalesBuyerInfoBean passed in the launching intent, then hands the edited bean back to the
 * caller. startUpdatePickupAddressAct packs the bean and request code; onCreate reads them before
 * building the views, since every field is prefilled from the bean. Text and focus listeners keep
 * each clear button and the save button in step with the field contents. On save, the input is
 * validated and copied into the bean. With request code 2 it is submitted through
 * AftersalesApplyManager.modifyPickup and returned when the response code is "1000"; with any
 * other code it is returned at once with RESULT_OK.
 */
package com.pelvolin.aftersales.apply.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesBuyerInfoBean;
import com.pelvolin.aftersales.apply.manager.AftersalesApplyManager;
import com.pelvolin.aftersales.common.view.JPBaseTitle;
import com.pelvolin.aftersales.detail.gui.AftersalesRefundInfoActivity;

import java.util.List;
import java.util.Map;

 /**
 * 修改取件地址
 */
 public class AftersalesUpdatePickupAddressActivity extends SwipeBackActivity implements TextWatcher,View.OnFocusChangeListener{
private ContentLayout contentLayout;
 
 private JPBaseTitle titleBar;
 
 private EditText nameView;
 
 private EditText telView;
 
 private LinearLayout areaLy;
 
 private TextView areaView;
 
 private EditText addrView;
 
 private AlertDialog.Builder builder;

 private AftersalesBuyerInfoBean buyerInfo;
 
 // 姓名清除按钮
 private ImageView addressNameClear;

 // 电话清除按钮
 private ImageView addressTelClear;

 private boolean isNameEditOnFocus;

 private boolean isTelEditOnFocus;

	private int modify_pickup = 0;
	
 /**
  * The request code also travels as the "modify_pickup" extra, so the same number picks both the
  * result slot and the save behaviour.
  */
 public static void startUpdatePickupAddressAct(Activity act, AftersalesBuyerInfoBean buyerInfo,int requestCode){
	 Intent intent = new Intent(act,AftersalesUpdatePickupAddressActivity.class);
	 intent.putExtra("buyerInfo",buyerInfo);
	 intent.putExtra("modify_pickup",requestCode);
	 act.startActivityForResult(intent, requestCode);
 }
 
 @Override
 protected void onCreate(Bundle b) {
     super.onCreate(b);
     setContentView(R.layout.aftersales_update_pickup_address);
     contentLayout = (ContentLayout) findViewById(R.id.content_layout);
     MiscUtils.disableOverScroll((ScrollView) findViewById(R.id.scroll_view));
     // initData must run before initViews because initViews dereferences buyerInfo; initCallBack
     // only has to be done before the first save submits.
     initData();
     initViews();
     initCallBack();
 }
 
 private void initData(){
 	buyerInfo= (AftersalesBuyerInfoBean) getIntent().getSerializableExtra("buyerInfo");
 	// A missing extra defaults to 0, which takes the return-without-request path on save.
 	modify_pickup = getIntent().getIntExtra("modify_pickup", 0);
 }
 
 private void initViews(){
 	 titleBar=(JPBaseTitle) findViewById(R.id.title);
 	 titleBar.showCenterText("修改取件地址");
 	 // The save text uses this activity as its click listener; onClick recognises it by
 	 // R.id.tv_right.
 	 titleBar.setRightText(getResources().getString(R.string.save), this);
 	 
 	 nameView=(EditText)findViewById(R.id.deliver_name_text);
 	 String name = buyerInfo.getName();
 	 if (!TextUtils.isEmpty(buyerInfo.getName())) {
		nameView.setText(buyerInfo.getName());
		// Puts the cursor after the prefilled name.
		nameView.setSelection(name.length());
	 }
 	 nameView.addTextChangedListener(this);
 	 nameView.setOnFocusChangeListener(this);
 	 
 	 addressNameClear=(ImageView) findViewById(R.id.address_name_clear);
 	 addressNameClear.setOnClickListener(this);
 	 
 	 telView=(EditText)findViewById(R.id.deliver_tel_text);
 	 if (!TextUtils.isEmpty(buyerInfo.getMobile())) {
		telView.setText(buyerInfo.getMobile());
	 }
 	 telView.addTextChangedListener(this);
 	 telView.setOnFocusChangeListener(this);
 	 
 	 addressTelClear=(ImageView) findViewById(R.id.address_tel_clear);
 	 addressTelClear.setOnClickListener(this);
 	 
	 areaLy=(LinearLayout)findViewById(R.id.deliver_area_ll);
	 areaView=(TextView)findViewById(R.id.deliver_area_text);
	 // Province, city and district are joined with no separator, and empty parts are skipped; if
	 // all three are empty, the view keeps its layout text.
	 StringBuffer sb = new StringBuffer();
	 if (!TextUtils.isEmpty(buyerInfo.getCurprovince())) {
		sb.append(buyerInfo.getCurprovince());
	}
	 if (!TextUtils.isEmpty(buyerInfo.getCurcity())) {
		sb.append(buyerInfo.getCurcity());
	}
	 if (!TextUtils.isEmpty(buyerInfo.getCurarea())) {
		sb.append(buyerInfo.getCurarea());
	}
	 if (!TextUtils.isEmpty(sb.toString())) {
		areaView.setText(sb.toString());
	 }
	 // The district row is clickable only when the bean carries a non-empty district list;
	 // otherwise the district cannot be changed on this screen.
	 if(isUpdateTownNamws(buyerInfo)){
		areaLy.setOnClickListener(this);
	 }
	 areaView=(TextView)findViewById(R.id.deliver_area_text);
	 addrView=(EditText)findViewById(R.id.deliver_addr_text);
	 	
	 if(!TextUtils.isEmpty(buyerInfo.getAddress())){
	 	addrView.setText(buyerInfo.getAddress());
	 }
	 addrView.setTag(buyerInfo.getAddress());
	 addrView.addTextChangedListener(this);
 }
 
 private void initCallBack() {
     // Handles the modifyPickup response and removes the loading overlay that modifyPickup showed.
     callBack = new LayoutCallback(contentLayout) {
         @Override
         public void handleResponse(String code, MapBean mapBean) {
             contentLayout.hideLoading(0);
             // On "1000" the bean is refreshed from the fields and returned as RESULT_OK. Any
             // other code calls showMsg and keeps the screen open so the user can retry.
             if ("1000".equals(code)) {
            	 Intent intent = new Intent(AftersalesUpdatePickupAddressActivity.this,AftersalesRefundInfoActivity.class);
            	 builderBuyerInfo();
                 Bundle b  = new Bundle();
                 b.putSerializable("buyerInfo", buyerInfo);
                 intent.putExtras(b);
                 setResult(RESULT_OK, intent);
                 finish();
             } else {
                 showMsg();
             }
         }
     };
 }
 
 private MyAsyncTask<Void, Void, MapBean> task;

 private ResultCallback2<MapBean> callBack;
 
 @Override
 public void onClick(View v) {
    if(R.id.deliver_area_ll==v.getId()){
    	 // A fresh builder is made for each tap, so items and listener are set anew every time the
    	 // dialog opens.
    	 builder = new AlertDialog.Builder(this);
    	 showSingleChoiceButton(1);
    }else if(R.id.address_name_clear == v.getId()){
        // 点击清除姓名输入框的清除按钮
        nameView.setText("");
    }else if(R.id.address_tel_clear == v.getId()){
        // 点击清除电话输入框的清除按钮
        telView.setText("");
    }else if(v.getId() == R.id.tv_right){
            hideSoftInputFromWindow();
            // When validation fails, checkAddress has already shown the matching toast, so nothing
            // else happens here.
            if (checkAddress()) {
            	builderBuyerInfo();
            	// 2：直接提交修改取件地址
            	if(modify_pickup == 2){
            		modifyPickup();
            	}else{
            		// setResult delivers this intent to whichever activity started this one for a
            		// result; the named class is only carried in the intent, and the bean travels
            		// under "buyerInfo".
            		Intent intent = new Intent(AftersalesUpdatePickupAddressActivity.this,AftersalesPickupActivity.class);
                	builderBuyerInfo();
                    Bundle b  = new Bundle();
                    b.putSerializable("buyerInfo", buyerInfo);
                    intent.putExtras(b);
                    setResult(RESULT_OK, intent);
                    finish();
            	}
			}
    }
    
 }
 
 /**
  * 验证地址
  */
 private boolean checkAddress(){
     // Checks run in order and stop at the first failure with its own toast. For example, a
     // 10-character phone passes the emptiness check but fails the length check, which tests only
     // for 11 characters after trimming, not for digits.
     boolean ischeck = false;
     String nameStr = nameView.getText().toString().trim();
     String telStr = telView.getText().toString().trim();
     String areaStr = areaView.getText().toString().trim();
     String addrStr = addrView.getText().toString().trim();
     if(TextUtils.isEmpty(nameStr)){
     	ToastUtil.showToast(getString(R.string.deliver_name_toast));
     }else if(TextUtils.isEmpty(telStr)){
     	ToastUtil.showToast(getString(R.string.deliver_tel_toast));
     }else if(telStr.length()!=11){
     	ToastUtil.showToast(getString(R.string.deliver_correct_format_tel));
     }else if(TextUtils.isEmpty(areaStr)){
     	ToastUtil.showToast(getString(R.string.deliver_area_toast));
     }else if(TextUtils.isEmpty(addrStr)){
     	ToastUtil.showToast(getString(R.string.deliver_addr_toast));
     }else{
     	ischeck = true;
     }
     return ischeck;
 }
 
 private void showSingleChoiceButton(int type) {
	 ButtonOnClick bc = new ButtonOnClick();
     builder.setTitle("请选择区/县");
     // The row only gets a click listener when the list was non-empty at setup, so the item array
     // is built from a populated list here.
     String[] list = getTownNames(buyerInfo.getCurAreaAll());
     builder.setItems(list, bc);
     builder.show();
 }
 
 public boolean isUpdateTownNamws(AftersalesBuyerInfoBean buyerInfo){
	 if(buyerInfo != null){
		List<Map<String,String>> curAreaAll = buyerInfo.getCurAreaAll();
		if(curAreaAll != null && !curAreaAll.isEmpty())
			return true;
	 }
	 return false;
 }
 
 /**
  * Array index i holds the "name" of list entry i; ButtonOnClick relies on this order to map the
  * chosen row back to its map.
  */
 public String[] getTownNames(List<Map<String,String>> curAreaAll)
 {
	String[] townNames;
	if(curAreaAll != null && !curAreaAll.isEmpty()){
		townNames =  new String[curAreaAll.size()];
		int i = 0;
		for (Map<String, String> map : curAreaAll) {
			townNames[i++]=map.get("name");
		}
	}else{
		townNames = null;
	}
	 return townNames;
 }
 
 public void modifyPickup() {
     // The isFinish guard keeps repeated save taps from starting a second request while one is
     // still running.
     if (MyAsyncTask.isFinish(task)) {
         contentLayout.showLoading(0);
         task = AftersalesApplyManager.modifyPickup(buyerInfo, callBack);
     }
 }
 
 /**
  * The district is not copied here, because the dialog listener writes it into the bean directly;
  * after this call, the bean holds all four user-editable values.
  */
 public void builderBuyerInfo(){
	 String name = nameView.getText().toString().trim();
	 buyerInfo.setName(name);
	 String tel = telView.getText().toString().trim();
	 buyerInfo.setMobile(tel);
	 String addre = addrView.getText().toString().trim();
	 buyerInfo.setAddress(addre);
 }
 
 private void hideSoftInputFromWindow(){
		try {
			// getCurrentFocus can return null when no view has focus; the catch swallows the
			// resulting exception so saving continues.
			InputMethodManager imm = (InputMethodManager) getApplicationContext()  
			         .getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(AftersalesUpdatePickupAddressActivity.this.getCurrentFocus().getWindowToken(),  
			        InputMethodManager.HIDE_NOT_ALWAYS); 
		} catch (Exception e) {
		}
	}

@Override
public void onFocusChange(View v, boolean hasFocus) {
    String tempname = nameView.getText().toString().trim();
    String temptel = telView.getText().toString().trim();

    // The focus flags let onTextChanged show a clear button only for the field being edited.
    if (v.getId() == R.id.deliver_name_text) {
        if (hasFocus) {
            isNameEditOnFocus = true;
            //焦点在姓名输入框上，如果有值，就显示清除按钮
            if(!TextUtils.isEmpty(tempname)){
                addressNameClear.setVisibility(View.VISIBLE);
            }
        } else {
            //失去焦点，清除按钮要隐藏掉
            isNameEditOnFocus = false;
            addressNameClear.setVisibility(View.GONE);
        }
    } else if (v.getId() == R.id.deliver_tel_text ) {
        if (hasFocus) {
            isTelEditOnFocus = true;
            if(!TextUtils.isEmpty(temptel)){
                //焦点在电话号码输入框上，如果有值，就显示电话清除按钮
                addressTelClear.setVisibility(View.VISIBLE);
            }
        } else {
            //失去焦点，清除按钮要隐藏掉
            isTelEditOnFocus = false;
            addressTelClear.setVisibility(View.GONE);
        }
    }
}

@Override
public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {
}

@Override
public void onTextChanged(CharSequence s, int start, int before, int count) {
    // One watcher serves the name, phone and address fields, so all values are re-read instead of
    // using s. A district picked in the dialog does not fire this, so the save state updates only
    // on the next text edit.
    String nameStr = nameView.getText().toString().trim();
    String contactNumStr = telView.getText().toString().trim();
    String addrStr = addrView.getText().toString().trim();
    String areaStr = areaView.getText().toString().trim();

    if(isNameEditOnFocus && !TextUtils.isEmpty(nameStr)){
        //焦点在姓名输入框上，如果有值，就显示清除按钮
        addressNameClear.setVisibility(View.VISIBLE);
    }else{
        addressNameClear.setVisibility(View.GONE);
    }
    if(isTelEditOnFocus && !TextUtils.isEmpty(contactNumStr)){
        //焦点在联系电话输入框上，如果有值，就显示清除按钮
        addressTelClear.setVisibility(View.VISIBLE);
    }else{
        addressTelClear.setVisibility(View.GONE);
    }
    //判断是否可以点击“保存”按钮
    if (!TextUtils.isEmpty(nameStr) && !TextUtils.isEmpty(contactNumStr)
            && !TextUtils.isEmpty(addrStr)&& !TextUtils.isEmpty(areaStr)) {
        //收件人、联系电话、所在地区、收件人地址都有值，才允许点击保存
        titleBar.getRightText().setEnabled(true);
        // Colour grey_33 marks save as enabled and grey_cc as disabled.
        titleBar.getRightText().setTextColor(getResources().getColor(R.color.common_grey_33));
    } else {
        //"保存"按钮置灰，不可点击
        titleBar.getRightText().setEnabled(false);
        titleBar.getRightText().setTextColor(getResources().getColor(R.color.common_grey_cc));
    }
}

@Override
public void afterTextChanged(Editable s) {
}

private class ButtonOnClick implements
DialogInterface.OnClickListener {
@Override
public void onClick(DialogInterface dialog, int which) {
	try {
	// which is the tapped row index, matching the list order from getTownNames. The display name
	// goes to curarea and the "key" value to area; an index error leaves both the bean and the
	// label unchanged.
	Map<String,String> selItem	=buyerInfo.getCurAreaAll().get(which);
	buyerInfo.setCurarea(selItem.get("name"));
	buyerInfo.setArea(selItem.get("key"));

    // The label is rebuilt with the same province, city and district join as in initViews, so it
    // shows the new district.
    StringBuffer sb = new StringBuffer();
	 if (!TextUtils.isEmpty(buyerInfo.getCurprovince())) {
		sb.append(buyerInfo.getCurprovince());
	}
	 if (!TextUtils.isEmpty(buyerInfo.getCurcity())) {
		sb.append(buyerInfo.getCurcity());
	}
	 if (!TextUtils.isEmpty(buyerInfo.getCurarea())) {
		sb.append(buyerInfo.getCurarea());
	}
	 if (!TextUtils.isEmpty(sb.toString())) {
		areaView.setText(sb.toString());
	 }
	}catch (ArrayIndexOutOfBoundsException e) {
	}catch (IndexOutOfBoundsException e) {
	}
	}
}
}
