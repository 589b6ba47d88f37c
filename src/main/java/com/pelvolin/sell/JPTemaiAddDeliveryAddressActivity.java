/*
 * Collects a delivery address for a user who is not logged in and sends it to the server for a
 * check before handing it to a validation screen. The province, city and district come from one of
 * two paths: a cascade of up to three list dialogs filled from a local region database, or a
 * network-based AMap location fix that the server must confirm. Both paths write the shared fields
 * provinceStr, cityStr, areaStr and cdcode, which submitAddress later reads, so the area text is
 * not what gets submitted. The title bar's right text is the submit button; onTextChanged enables
 * it only when every required field and the province and city are set. Both server requests use
 * the single task field, and a new one starts only when MyAsyncTask.isFinish reports that field
 * finished.
 */
package com.pelvolin.sell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.pelvolin.ui.address.bean.JPCityBean;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.base.http.MapBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.ui.address.db.CopyDatabase;
import com.pelvolin.db.JPAddDBManager;
import com.pelvolin.manager.AddressListManager;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.SwitchButton;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

public class JPTemaiAddDeliveryAddressActivity extends SwipeBackActivity implements TitleBar.TitleItemClickLinstener, TextWatcher, AMapLocationListener, View.OnFocusChangeListener {

    private LinearLayout nameLy;
    private EditText nameView, addrView;
    private EditText telView;
    private TextView areaView, addressLocation,address_tv_select_malllist;
    private EditText postcodeView;
    private Button btnLogin;
    private ProgressBar addressProgress;
    private ImageView addressNameClear;
    private ImageView addressTelClear;
    /**
     * Set by onFocusChange and read by onTextChanged, so the clear icons show only for the field
     * that has focus.
     */
    private boolean isNameEditOnFocus;
    private boolean isTelEditOnFocus;
    private String name;
    private String tel;
    private String area;
    private String addr;
    private String postcode;
    private JPDeliverInfo deliverInfo;
    private ContentLayout contentLayout;
    private Context mContext;
    private SwitchButton switchBtn;
    private TextView jp_deliver_default_label;
    /**
     * Holds whichever request is running, either the address check from checkedAddress or the
     * location check from checkAddress; a new request is not started while this one is unfinished.
     */
    private AsyncTask<Void, Void, MapBean> task;

    private String page_name = "page_temai_freeaddress";

    private BaseCallBack mCreatCallBack;
    /**
     * Sent as a string; 1 by default and 0 when the switch is checked. init hides the switch, so
     * the user cannot change it on this screen.
     */
    private int select = 1;
    private LocationManagerProxy mLocationManagerProxy;
    private BaseCallBack mCallBack;
    private String provinceStr;
    private String cityStr ;
    private String areaStr ;
    /**
     * Region code sent with the address: the id of the last item picked in the dialog cascade, or
     * the town or city code returned by the location check.
     */
    private String cdcode;
    /**
     * The located province, city and district are held here while the server check runs and are
     * copied into provinceStr, cityStr and areaStr only when that check returns 1000.
     */
    private String locProvince;
    private String locCity;
    private String locTown;

    private JPAddDBManager dbManager;
    private String[] privinceNames;
    private String[] cityNames;
    private String[] townNames;

    private AlertDialog.Builder builder;

    /**
     * The result of the most recent region query. ButtonOnClick indexes it with the dialog
     * position, so it must match the names array of the dialog now showing; each get...Names call
     * replaces it.
     */
    private ArrayList<JPCityBean> list;

    public static void startTemaiAddDeliveryAddressAct(Activity activity) {


        Intent intent = new Intent(activity, JPTemaiAddDeliveryAddressActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: init finds the views that the later steps use, both callbacks must
        // exist before any request, and the database copy must run before JPAddDBManager opens it.
        setContentView(R.layout.jp_temai_deliver_address);

        // Registers for login events so that updateLoginUI can close this screen; onDestroy
        // unregisters.
        LoginRefreshManager.getInstance().register(this);

        mContext = this;

        ScrollView sv = (ScrollView) findViewById(R.id.scroll_view);
        Utils.getInstance().setOverScrollMode(sv);

        init();
        initCallBack();
        initCheckCallBack();
        initLocation();

        new CopyDatabase(this).copyDatabase();

        dbManager = new JPAddDBManager(this);

        // The checked-change listener sets select, which checkedAddress sends with the address.
        if (switchBtn != null && switchBtn instanceof Checkable) {
            switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        select = 0;
                    }else{
                        select = 1;
                    }
                }
            });
        }

    }

    public void init() {


        getTitleBar().showCenterText(R.string.integral_add_address);
        // The submit text starts unclickable; onTextChanged is the only place that turns it on.
        getTitleBar().setRightTextClickable(false);
        getTitleBar().setRightText(getResources().getString(R.string.next), null, getResources().getColor(R.color.black_des));
        nameLy = (LinearLayout) findViewById(R.id.deliver_name_ll);
        nameView = (EditText) findViewById(R.id.deliver_name_text);
        telView = (EditText) findViewById(R.id.deliver_tel_text);
        areaView = (TextView) findViewById(R.id.deliver_area_text);
        addrView = (EditText) findViewById(R.id.deliver_addr_text);
        postcodeView = (EditText) findViewById(R.id.deliver_postcode_text);
        switchBtn = (SwitchButton) findViewById(R.id.deliver_default_addr_btn);
        switchBtn.setVisibility(View.GONE);
        addressLocation = (TextView) findViewById(R.id.address_location);
        addressProgress = (ProgressBar) findViewById(R.id.jp_address_progressBar);
        addressNameClear = (ImageView) findViewById(R.id.address_name_clear);
        addressTelClear = (ImageView) findViewById(R.id.address_tel_clear);
        address_tv_select_malllist = (TextView) findViewById(R.id.address_tv_select_malllist);

        jp_deliver_default_label = (TextView) findViewById(R.id.jp_deliver_default_label);
        jp_deliver_default_label.setText("当前地址为默认收货地址");

        // areaView gets a text watcher as well, so text set by the dialog cascade or by the
        // location check also re-runs the submit-button check.
        areaView.setOnClickListener(this);
        nameView.addTextChangedListener(this);
        nameView.setOnFocusChangeListener(this);
        telView.addTextChangedListener(this);
        telView.setOnFocusChangeListener(this);
        addrView.addTextChangedListener(this);
        areaView.addTextChangedListener(this);
        addressLocation.setOnClickListener(this);
        addressNameClear.setOnClickListener(this);
        addressTelClear.setOnClickListener(this);

        //显示登录提示
        findViewById(R.id.jp_temai_address_login).setVisibility(View.VISIBLE);
        btnLogin = (Button) findViewById(R.id.jp_temai_address_btn_login);
        btnLogin.setOnClickListener(this);

        address_tv_select_malllist.setOnClickListener(this);

        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
    }


    private void initLocation() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        // Requests a network-based fix with GPS turned off; the result arrives in
        // onLocationChanged(AMapLocation).
        mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
        mLocationManagerProxy.setGpsEnable(false);
    }


    /**
     * 切换定位中的进度条与定位按钮的显示
     */
    public void changeLocationStation(boolean isLocation) {
        // true shows the spinner in place of the location button while a fix and its server check
        // run; false restores the button.
        if (isLocation) {
            addressProgress.setVisibility(View.VISIBLE);
            addressLocation.setVisibility(View.GONE);
        } else {
            addressProgress.setVisibility(View.GONE);
            addressLocation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the page as active, sends the page statistics, and then marks it inactive, in that
        // order.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        JPStatistical.getInstance().pageStatic(this, starttime, endtime, source);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");

        // Location updates are dropped and the proxy destroyed whenever the screen leaves the
        // foreground; the location button creates a new proxy and requests again.
        cancleLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
    }

    @Override
    public void disposeTitleBarBtn(int resID) {

        // The keyboard is hidden before submitting so that toasts and the loading layer are not
        // covered.
        if (resID == R.id.jp_title_right_text) {
            //隐藏键盘
            InputMethodManager imm = (InputMethodManager) nameLy.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive())
                imm.hideSoftInputFromWindow(nameLy.getApplicationWindowToken(), 0);

            submitAddress();
        }
    }

    @Override
    public void onClick(View v) {
        // Pending location updates stop first, so a late fix cannot start a check while the user
        // picks by hand.
        if (v.getId() == R.id.deliver_area_text) {
            cancleLocation();
            //获取省份
            getPrivinceNames();
            //置空
            provinceStr = "";
            cityStr = "";
            areaStr = "";


            // One builder serves all three steps; showSingleChoiceButton sets its title and items
            // again for each step.
            builder = new AlertDialog.Builder(this);
            showSingleChoiceButton(1);


        } else if (v.getId() == R.id.jp_temai_address_btn_login) {

            Controller.startActivity("com.pelvolin.ui.action.JPUserLoginActivity");
            finish();
        } else if (R.id.address_location == v.getId()) {

            // The proxy is null after onPause or a manual area pick has cancelled it, so a new one
            // is created; otherwise the old request is replaced.
            if (mLocationManagerProxy != null) {
                mLocationManagerProxy.removeUpdates(this);
                mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
                mLocationManagerProxy.setGpsEnable(false);
            } else {
                initLocation();
            }

            // The spinner stays until onLocationChanged or the check callback calls
            // changeLocationStation(false).
            changeLocationStation(true);
        } else if (R.id.address_name_clear == v.getId()) {
            nameView.setText("");
            nameView.requestFocus();
            addressNameClear.setVisibility(View.GONE);

        } else if (R.id.address_tel_clear == v.getId()) {
            telView.setText("");
            telView.requestFocus();
            addressTelClear.setVisibility(View.GONE);
        } else if (R.id.address_tv_select_malllist == v.getId()) {
            try {
                // The picker returns one phone row from the contacts provider, and
                // onActivityResult handles it under request code 200.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // The picker starts only if some activity can handle it; otherwise a toast
                    // reports that contacts could not be opened.
                    startActivityForResult(intent, 200);
                }else{
                    Utils.getInstance().showShort("打开联系人失败", mContext);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String contact;
    private String phoneNumber;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {

            try {
                Uri uri = data.getData();
                String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
                // Reads the display name and number of the picked row; if several rows come back,
                // the loop keeps the values of the last one, with spaces stripped from the number.
                Cursor people = getContentResolver().query(uri, projection, null, null, null);
                try {
                int indexName = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int indexNumber = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                people.moveToFirst();
                do {
                    contact = people.getString(indexName);
                    phoneNumber = people.getString(indexNumber).replaceAll(" ", "");
                } while (people.moveToNext());
                } finally {
                if (people != null) {
                people.close();
                }
                }

            } catch (Exception e) {
                // Any failure here, such as a null cursor or denied contacts access, shows a
                // dialog asking the user to allow contacts access and leaves the fields unchanged.
                ToastDialog();
                return;
            }

            // A "+86" prefix is removed, and then dashes are removed. Spaces are already gone, so
            // "+86 138 0013 8000" becomes "13800138000".
            if (phoneNumber.startsWith("+86")) {

                phoneNumber = phoneNumber.replace("+86", "");
            }
            if (phoneNumber.contains("-")) {
                phoneNumber = phoneNumber.replaceAll("\\-", "");
            }

            // Only 11 characters pass, the same length submitAddress requires; for example
            // "010-1234567" becomes "0101234567", which has 10 characters and is rejected.
            if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
                Utils.getInstance().showShort("此联系人手机号码不正确", mContext);
                return;
            }
            // Setting the text fires onTextChanged, which re-evaluates the submit button.
            nameView.setText(contact);
            telView.setText(phoneNumber);
        }
    }

    /**
     * A dismiss-only dialog shown when the picked contact cannot be read.
     */
    private void ToastDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("信息获取失败")
                .setMessage("请确认是否开启通讯录访问权限")
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        CustomDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }


    /**
     * Does nothing once the proxy is null, so the repeated calls from onPause and the area click
     * do no more work. Otherwise it removes updates, destroys the proxy, nulls it and restores the
     * location button.
     */
    public void cancleLocation() {
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
            mLocationManagerProxy = null;
            changeLocationStation(false);
        }
    }

    /**
     * Checks fields in order and shows a toast for the first one that fails: name, phone present,
     * phone of exactly 11 characters, area and street address. The postcode is optional and the
     * phone content is not checked beyond its length.
     */
    private void submitAddress() {

        name = nameView.getText().toString().trim();
        tel = telView.getText().toString().trim();
        area = areaView.getText().toString().trim();
        addr = addrView.getText().toString().trim();
        postcode = postcodeView.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            Utils.getInstance().showShort(getString(R.string.deliver_name_toast), this);
        } else if (TextUtils.isEmpty(tel)) {
            Utils.getInstance().showShort(getString(R.string.deliver_tel_toast), this);
        } else if (tel.length() != 11) {
            Utils.getInstance().showShort(getString(R.string.deliver_correct_format_tel), this);
        } else if (TextUtils.isEmpty(area)) {
            Utils.getInstance().showShort(getString(R.string.deliver_area_toast), this);
        } else if (TextUtils.isEmpty(addr)) {
            Utils.getInstance().showShort(getString(R.string.deliver_addr_toast), this);
        } else {
            // Submit is disabled while the request runs; only a later text change turns it back
            // on, since the callback does not.
            getTitleBar().setRightTextClickable(false);
            // Province, city, district and cdcode come from the shared fields set by the cascade
            // or by the location check, not from parsing areaView's text.
            checkedAddress(JPTemaiAddDeliveryAddressActivity.this, name, tel, cdcode, provinceStr, cityStr, areaStr, addr, postcode, String.valueOf(select));
        }
    }


    private void getPrivinceNames() {

        // Fills privinceNames parallel to list, so index i in the dialog and list.get(i) refer to
        // the same province.
        list = (ArrayList<JPCityBean>) dbManager.queryProvince();
        privinceNames = new String[list.size()];

        for (int i = 0; i < list.size(); i++) {

            privinceNames[i] = list.get(i).getName();
        }


    }

    private void getCityNames(int fa_id) {

        // Loads the children of the given region id; getTownNames uses the same query one level
        // down.
        list = (ArrayList<JPCityBean>) dbManager.queryCityAndTown(fa_id);
        cityNames = new String[list.size()];

        for (int i = 0; i < list.size(); i++) {

            cityNames[i] = list.get(i).getName();
        }

    }

    private void getTownNames(int fa_id) {

        list = (ArrayList<JPCityBean>) dbManager.queryCityAndTown(fa_id);
        townNames = new String[list.size()];

        for (int i = 0; i < list.size(); i++) {

            townNames[i] = list.get(i).getName();
        }
    }

    /**
     * Step 1 shows provinces, 2 cities and 3 districts. Each dialog gets a new listener that
     * carries its step, and builder.show creates a new dialog each time. Only 1 to 3 are passed
     * here.
     */
    private void showSingleChoiceButton(int i) {

        ButtonOnClick buttonOnClick = new ButtonOnClick(i);

        switch (i) {
            case 1:
                builder.setTitle("请选择省份");
                builder.setItems(privinceNames, buttonOnClick);
                break;
            case 2:
                builder.setTitle("请选择城市");
                builder.setItems(cityNames, buttonOnClick);
                break;
            case 3:
                builder.setTitle("请选择区/县");
                builder.setItems(townNames, buttonOnClick);
                break;
        }

        builder.show();
    }

    public void checkedAddress(final Activity activity, final String name, final String tel, String cdcode, String province, String city, String town, final String addr, String postcode,String select) {
        // deliverInfo is stored in a field so that the callback can forward it to the validation
        // screen when the server returns 1000.
        deliverInfo = new JPDeliverInfo(name, tel, addr);
        deliverInfo.setCdcode(cdcode);
        deliverInfo.setProvince(province);
        deliverInfo.setCity(city);
        deliverInfo.setTown(town);
        deliverInfo.setPostcode(postcode);
        deliverInfo.setSelect(select);
        
        // When a request is still running nothing is sent, although deliverInfo has already been
        // replaced.
        if (MyAsyncTask.isFinish(task)) {
            // Loading layer 0 is shown here and hidden first thing in mCreatCallBack.
            contentLayout.showViewLayer(0);
            task = AddressListManager.getCheckedAddress(name, tel, cdcode, province, city, town, addr, postcode,select, mCreatCallBack);
        }
    }

    private void initCallBack() {
        mCreatCallBack = new BaseCallBack() {

            public void handleResponse(String code, MapBean response) {
                // handleHttpCode true means the request itself failed; the toast then says whether
                // the network is down or the add simply failed.
                contentLayout.hideViewLayer(0);
                if (mCreatCallBack.handleHttpCode()) {
                    if (!Utils.getInstance().isNetWorkAvailable(mContext)) {
                        Utils.getInstance().showShort(R.string.refresh_network_invalidate, mContext);
                    } else {
                        Utils.getInstance().showShort("收货地址添加失败", mContext);
                    }
                } else {
                    // 1000 opens the validation screen with the address, type 4 and state "1";
                    // 2002 offers a choice between logging in and entering another phone; any
                    // other code shows the server message if it has one.
                    if ("1000".equals(code)) {
                        Intent intent = new Intent("com.pelvolin.ui.action.JPUserRegisterValidateActivity");
                        intent.putExtra("deliverInfo", deliverInfo);
                        intent.putExtra("type", 4);
                        intent.putExtra("state", "1");
                        Controller.startActivity(intent);
                    } else if ("2002".equals(code)) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(JPTemaiAddDeliveryAddressActivity.this);
                        builder.setTitleVisible(false)
                                .setMessage(R.string.phone_registered)
                                .setPositiveButton(R.string.now_login,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Controller.startActivity("com.pelvolin.ui.action.JPUserLoginActivity");
                                                // Logging in from here also closes this screen.
                                                JPTemaiAddDeliveryAddressActivity.this.finish();
                                            }
                                        })
                                .setNegativeButton(R.string.change_phone, new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {
                                                // Clearing the phone fires onTextChanged, which
                                                // disables submit until a new number is typed.
                                                telView.setText("");
                                                dialog.dismiss();
                                            }
                                        });
                        CustomDialog alert = builder.create();
                        alert.setCanceledOnTouchOutside(true);
                        alert.show();
                    }else{
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            Utils.getInstance().showShort(response.getMsg(), mContext);
                        }
                    }
                }
            }
        };
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private String nameEdit;
    private String telEdit;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // One watcher serves name, phone, address and area, so it re-reads every field instead of
        // using s. nameEdit and telEdit are cached for onFocusChange.
        nameEdit = nameView.getText().toString().trim();
        telEdit = telView.getText().toString().trim();
        // A clear icon shows only when its field has focus and is not blank after trimming.
        if (isNameEditOnFocus) {
            if (TextUtils.isEmpty(nameEdit)) {
                addressNameClear.setVisibility(View.GONE);
            } else {
                addressNameClear.setVisibility(View.VISIBLE);
            }
        } else {
            addressNameClear.setVisibility(View.GONE);
        }

        if (isTelEditOnFocus) {
            if (TextUtils.isEmpty(telEdit)) {
                addressTelClear.setVisibility(View.GONE);
            } else {
                addressTelClear.setVisibility(View.VISIBLE);
            }
        } else {
            addressTelClear.setVisibility(View.GONE);
        }
        // areaStr is not required because the cascade can end at the city when it has no
        // districts. A province and city set only in text, without the shared fields, keep submit
        // disabled.
        if (TextUtils.isEmpty(nameView.getText().toString().trim()) || TextUtils.isEmpty(telView.getText().toString().trim()) || TextUtils.isEmpty(addrView.getText().toString().trim()) || TextUtils.isEmpty(areaView.getText().toString().trim()) || TextUtils.isEmpty(provinceStr) || TextUtils.isEmpty(cityStr)) {
            getTitleBar().setRightTextClickable(false);
            getTitleBar().setRightTextColor(getResources().getColor(R.color.black_des));
        } else {
            getTitleBar().setRightTextClickable(true);
            getTitleBar().setRightTextColor(getResources().getColor(R.color.black_des));
        }
    }


    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        finish();
    }


    /**
     * The plain Android location callbacks are required by the interface but unused; results
     * arrive only through the AMap callback below.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A non-null result with error code 0 goes to the server check with the located names; any
        // other result restores the button and asks the user to pick by hand.
        if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
            checkAddress(amapLocation.getProvince(), amapLocation.getCity(), amapLocation.getDistrict());
        } else {
            changeLocationStation(false);

            Utils.getInstance().showShort("定位失败,请手动选择", mContext);
        }
    }

    /**
     * Keeps the located names for mCallBack. When another request is running, the fix is dropped
     * and the spinner is hidden.
     */
    private void checkAddress(String province, String city, String town) {
        if (MyAsyncTask.isFinish(task)) {
            locProvince = province;
            locCity = city;
            locTown = town;
            task = AddressListManager.checkAddress(province, city, town, mCallBack);
        } else {
            changeLocationStation(false);
        }
    }

    private void initCheckCallBack() {
        mCallBack = new BaseCallBack() {

            public void handleResponse(String code, MapBean response) {
                // The spinner is hidden whatever the outcome.
                changeLocationStation(false);
                if (mCallBack.handleHttpCode()) {
                    Utils.getInstance().showShort("定位失败,请手动选择", mContext);
                } else {
                    if ("1000".equals(code)) {
                        // The names are taken only after the server accepts them; setting areaView
                        // fires the text watcher, which may enable submit.
                        provinceStr = locProvince;
                        cityStr = locCity;
                        areaStr = locTown;
                        areaView.setText(provinceStr + " " + cityStr + " " + areaStr);

                        // The town code is preferred over the city code; for example town "" and
                        // city "x" gives cdcode "x". When both are empty, the earlier cdcode is
                        // kept.
                        String town = (String) response.get("town");
                        String city = (String) response.get("city");
                        if(!TextUtils.isEmpty(town)){
                            cdcode = town;
                        }else if(!TextUtils.isEmpty(city)){
                            cdcode = city;
                        }
                    }else{
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            Utils.getInstance().showShort(response.getMsg(), mContext);
                        }
                    }
                }
            }
        };
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Uses the text cached by the last onTextChanged. Before any edit it is null, which
        // TextUtils.isEmpty treats as empty, so the icon stays hidden.
        if (v.getId() == R.id.deliver_name_text) {
            if (hasFocus) {
                isNameEditOnFocus = true;
                if (!TextUtils.isEmpty(nameEdit)) {
                    addressNameClear.setVisibility(View.VISIBLE);
                }
            } else {
                isNameEditOnFocus = false;
                addressNameClear.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.deliver_tel_text) {

            if (hasFocus) {
                isTelEditOnFocus = true;
                if (!TextUtils.isEmpty(telEdit)) {
                    addressTelClear.setVisibility(View.VISIBLE);
                }
            } else {
                isTelEditOnFocus = false;
                addressTelClear.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles a tap in one step of the region cascade; addr is the step (1 to 3), and which
     * indexes both that step's names array and list.
     */
    private class ButtonOnClick implements DialogInterface.OnClickListener {

        private int index = 0;    //表示选项的索引
        private int addr;

        public ButtonOnClick(int addr) {

            this.addr = addr;

        }

        public void onClick(DialogInterface dialog, int which) {

            try {

                switch (addr) {

                    case 1:
                        provinceStr = privinceNames[which];
                        break;

                    case 2:
                        cityStr = cityNames[which];
                        break;

                    case 3:
                        areaStr = townNames[which];
                        break;

                }

                // cdcode must be read from list before the next query replaces it; for example,
                // picking the fourth province stores that province's id, and then list becomes its
                // cities.
                cdcode = String.valueOf(list.get(which).getId());

                if (addr == 1){
                    // Loads the next level for the picked item; its names feed the following
                    // dialog.
                    getCityNames(list.get(which).getId());
                }else if (addr == 2){
                    getTownNames(list.get(which).getId());
                }

                // When a city has no districts, the cascade stops and the area shows only the
                // province and city; otherwise the next step's dialog opens.
                if (addr < 3) {

                    //没有区/县时只显示省和市
                    if (addr == 2 && townNames.length == 0) {

                        areaView.setText(provinceStr + " " + cityStr);
                      
                    } else {

                        // Only this listener's own step is advanced; the next dialog gets a new
                        // listener with the new step.
                        addr++;
                        showSingleChoiceButton(addr);

                    }

                }else if (addr == 3){

                    // The last step writes the full area, which fires the text watcher that
                    // enables submit.
                    areaView.setText(provinceStr + " " + cityStr + " " + areaStr);

                }

            } catch (ArrayIndexOutOfBoundsException ex) {

                //忽略无效的选项索引

            }

        }

    }

}
