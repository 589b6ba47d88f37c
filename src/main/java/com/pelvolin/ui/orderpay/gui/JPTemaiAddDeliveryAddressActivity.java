/*
 * Collects a delivery address (name, phone, region and street detail) and a default-address
 * switch, then submits it to the server. The region comes from one of two sources: a chain of
 * province, city and district dialogs filled from the local region database, or a one-shot AMap
 * location fix that checkAddress sends to the server before it is shown. Typing in the detail
 * field requests address suggestions that take the place of the top panel. Typing an 11-character
 * phone number starts a separate phone check. The title bar's right text submits the form through
 * checkedAddress. The location check and the submit share the task field, so only one of them runs
 * at a time.
 */
package com.pelvolin.ui.orderpay.gui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.adapter.JPDetailAddressAdapter;
import com.pelvolin.ui.address.bean.JPCityBean;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.address.bean.JPDetailAddressBean;
import com.pelvolin.ui.address.db.CopyDatabase;
import com.pelvolin.ui.address.db.JPAddDBManager;
import com.pelvolin.ui.address.manager.AddressListManager;
import com.pelvolin.ui.address.view.XRelativeLayout;
import com.pelvolin.ui.common.callback.ActivityRequestCallback;
import com.base.ib.gui.TitleBar;
import com.pelvolin.ui.common.util.RxUtils;
import com.pelvolin.ui.login.manager.LoginRefreshManager;
import com.pelvolin.ui.orderpay.manager.OrderConfirmActivityPresenter;
import com.base.ib.permissions.RXPermissionManager;
import com.base.ib.bean.UserBean;
import com.pelvolin.ui.register.manager.UserVerifyCodeManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.util.JPUtils;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.Subscriber;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The activity is the text watcher for the name, phone, detail and area fields, the focus listener
 * for the name and phone fields, the AMap location listener and the title bar handler; its onClick
 * is passed as this to every setOnClickListener call in init.
 */
public class JPTemaiAddDeliveryAddressActivity extends RxActivity implements TextWatcher, View.OnFocusChangeListener, AMapLocationListener, TitleBar.OnTitleBarClickListener{

    // 姓名 电话 地址
    private LinearLayout nameTelLayout;
    /**
     * Top panel holding the login button; hideTop and showTop toggle it while the suggestion list
     * is in use.
     */
    LinearLayout addressLogin;
    private Button btnLogin;
    private LinearLayout nameLy;
    private EditText nameView;
    EditText telView;
    TextView areaView;
    EditText addrView;
    private EditText postcodeView;
    /**
     * Trimmed snapshots taken only in submitAddress, used for validation and for the request.
     */
    private String name, tel, area, addr, postcode;
    /**
     * Region chosen by dialog or accepted from location; cdcode holds the id of the latest region
     * picked, or the town or city value returned by the location check.
     */
    String provinceStr, cityStr, areaStr, cdcode;
    /**
     * Location results held while the location check is in flight, and copied into the region
     * fields only when that check answers with code 1000.
     */
    private String locProvince, locCity, locTown;

    ImageView addressddrAClear;

    private SwitchButton switchBtn;
    /**
     * Trimmed field text refreshed on every text change; onFocusChange and showTelDialog read
     * these copies, not the views.
     */
    private String addrEdit, nameEdit;
    String telEdit;
    private JPAddDBManager dbManager;
    // 省ID到市ID的映射
    private HashMap<Integer, Integer> municipalityMap;
    // 全国所有省份名称
    private String[] privinceNames;
    // 全国所有城市名称
    private String[] cityNames;
    // 全国所有区县名称
    private String[] townNames;
    /**
     * Created again on each area click and reused for the province, city and district dialogs,
     * each show replacing the title and items.
     */
    private AlertDialog.Builder builder;
    /**
     * Result of the latest region query. Its index order matches whichever names array was built
     * from it, so ButtonOnClick reads the clicked row's id from here.
     */
    private ArrayList<JPCityBean> list;
    private String page_name = "page_temai_freeaddress";
    /**
     * Shared by submit and by the location check; a new request starts only when
     * MyAsyncTask.isFinish reports the previous one done.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    /**
     * Focus and keyboard flags that the suggestion filter reads when a response arrives, so
     * results for a field the user has left are dropped.
     */
    boolean isAddrEditOnFocus;
    private boolean isNameEditOnFocus;
    private boolean isTelEditOnFocus;
    boolean isKeybordShow;
    private TextView addressLocation;
    private ProgressBar addressProgress;
    private ImageView addressNameClear;   //收货人姓名输入框的清除按钮
    private ImageView addressTelClear;    //联系电话输入框的清除按钮
    JPDetailAddressAdapter detailAddressAdapter;
    /**
     * Built by checkedAddress and read later by the submit callback on success.
     */
    JPDeliverInfo deliverInfo;
    ActivityRequestCallback mCreatCallBack;

    private TextView jp_deliver_default_label;
    private TextView address_tv_select_malllist;
    ScrollView sv;
    ActivityRequestCallback mCallBack;

    private XRelativeLayout mainLayout;
    ListView detailAddrList;
    private String contact, phoneNumber;

    /**
     * Default-address flag, sent as the string "0" while the switch is on and "1" while it is off.
     */
    int select = 1;

    ContentLayout contentLayout;

    Context mContext;


    /**
     * Opens this screen with no extras; everything it needs is gathered on the screen itself.
     */
    public static void startTemaiAddDeliveryAddressAct(Activity mActivity) {
        Intent mIntent = new Intent(mActivity, JPTemaiAddDeliveryAddressActivity.class);
        mActivity.startActivity(mIntent);
    }

    /**
     * Order matters here. init binds the views and listeners used later, and both callbacks are
     * built before initLocation can start a fix whose result reaches checkAddress with mCallBack
     * already set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_temai_deliver_address_freeregister);
        LoginRefreshManager.getInstance().register(this);
        mContext=this;
        init();
        initCallBack();
        initCheckCallBack();
        initLocation();
        // The region database copy runs before JPAddDBManager is built, and both run before the
        // province dialog can query it.
        new CopyDatabase(this).copyDatabase();
        dbManager = new JPAddDBManager(this);
        if(switchBtn != null && switchBtn instanceof Checkable) {
            switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Maps the switch state to the flag sent with the address.
                    if(isChecked) {
                        select = 0;
                    } else {
                        select = 1;
                    }
                }
            });
        }

    }

    /**
     * Binds the views and wires this activity as watcher and click handler. The right title text
     * starts disabled and grey and stays so until onTextChanged sees every required field.
     */
    public void init() {

        getTitleBar().setTitleRes(R.string.integral_add_address);
        getTitleBar().setRightTextClickable(false);
        getTitleBar().setRightText(this.getResources().getString(R.string.next),null,getResources().getColor(R.color.common_grey_cc));

        sv = (ScrollView) findViewById(R.id.scroll_view);
        Utils.getInstance().setOverScrollMode(sv);
        nameTelLayout = (LinearLayout) findViewById(R.id.name_tel_layout);
        addressLogin = (LinearLayout) findViewById(R.id.jp_temai_address_login);
        nameLy = (LinearLayout) findViewById(R.id.deliver_name_ll);
        nameView = (EditText) findViewById(R.id.deliver_name_text);
        telView = (EditText) findViewById(R.id.deliver_tel_text);
        areaView = (TextView) findViewById(R.id.deliver_area_text);
        addrView = (EditText) findViewById(R.id.deliver_addr_text);
        postcodeView = (EditText) findViewById(R.id.deliver_postcode_text);
        switchBtn = (SwitchButton) findViewById(R.id.deliver_default_addr_btn);
        switchBtn.setChecked(true);

        addressLocation = (TextView)findViewById(R.id.address_location);
        addressProgress = (ProgressBar)findViewById(R.id.jp_address_progressBar);
        addressNameClear = (ImageView) findViewById(R.id.address_name_clear);
        addressTelClear = (ImageView) findViewById(R.id.address_tel_clear);
        addressddrAClear = (ImageView) findViewById(R.id.address_addr_clear);
        address_tv_select_malllist = (TextView) findViewById(R.id.address_tv_select_malllist);
        jp_deliver_default_label = (TextView)findViewById(R.id.jp_deliver_default_label);


        // The area text is both clickable, which opens the dialogs, and watched, so filling it
        // from a dialog or from location re-evaluates the submit state.
        areaView.setOnClickListener(this);
        nameView.addTextChangedListener(this);
        nameView.setOnFocusChangeListener(this);
        telView.addTextChangedListener(this);
        telView.setOnFocusChangeListener(this);
        // The detail field also gets a second watcher and its own focus listener in
        // autoCompleteDddress; both watchers run on each change.
        addrView.addTextChangedListener(this);
        areaView.addTextChangedListener(this);
        addressLocation.setOnClickListener(this);
        addressNameClear.setOnClickListener(this);
        addressTelClear.setOnClickListener(this);
        addressddrAClear.setOnClickListener(this);


        mainLayout = (XRelativeLayout)findViewById(R.id.details_address_main_layout);
        detailAddrList = (ListView)findViewById(R.id.details_address_list);

        btnLogin = (Button) findViewById(R.id.jp_temai_address_btn_login);
        btnLogin.setOnClickListener(this);

        address_tv_select_malllist.setOnClickListener(this);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);

        autoCompleteDddress();
    }

    /**
     * 收货地址推荐
    * */
    private void autoCompleteDddress(){
        // Returning true consumes touches while the suggestion list is visible, so the scroll view
        // does not scroll beneath it.
        sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detailAddrList.isShown();
            }
        });
        // The adapter starts with no list; the suggestion handler fills it through setList.
        detailAddressAdapter = new JPDetailAddressAdapter(mContext,null);
        detailAddrList.setAdapter(detailAddressAdapter);
        // When the keyboard hides, the detail field loses focus, which hides its clear icon, and
        // showTop restores the panel and hides the suggestions.
        mainLayout.setOnKeyboardChangeListener(new XRelativeLayout.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardShow() {
               isKeybordShow = true;
            }

            @Override
            public void onKeyboardHide() {
                isKeybordShow = false;
                if(isAddrEditOnFocus){
                    addrView.clearFocus();
                }
                showTop();
            }
        });

        // This is the only focus listener on the detail field. Gaining focus hides the top panel
        // and sets the flag that the suggestion filter checks.
        addrView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isAddrEditOnFocus = hasFocus;
                if (hasFocus) {
                    hideTop();
                    if(!TextUtils.isEmpty(addrView.getText().toString())){
                        addressddrAClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    addressddrAClear.setVisibility(View.GONE);
                }
            }
        });

        addrView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only focused, non-empty input requests suggestions; any other change, including
                // clearing the field, hides the list at once.
                if (isAddrEditOnFocus && !TextUtils.isEmpty(s)) {
                // Each change builds its own chain, bound to the activity's STOP event. cdcode and
                // areaStr are read at this keystroke and passed to the search request as they
                // stand.
                Observable.just(s.toString()).compose(JPTemaiAddDeliveryAddressActivity.this.<String>bindUntilEvent(ActivityEvent.STOP))
                        .debounce(500L, TimeUnit.MILLISECONDS)
                .switchMap(AddressListManager.requestSearchAddr(cdcode,areaStr))
                .compose(RxUtils.schedulers)
                .filter(new Func1<MapBean, Boolean>() {
                    @Override
                    public Boolean call(MapBean mapBean) {
                        // Re-checks the field at response time: the reply is dropped unless the
                        // text is still non-empty, the field still focused and the keyboard still
                        // shown.
                        return (!TextUtils.isEmpty(addrView.getText().toString())&&isAddrEditOnFocus&&isKeybordShow)?true:false;
                    }
                })
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Only code 1000 is acted on. An empty or missing suggests list restores
                        // the top panel; other codes are ignored.
                        if ("1000".equals(mapBean.getCode())) {
                            final List<JPDetailAddressBean> suggests = (List<JPDetailAddressBean>) mapBean.getOfType("suggests");
                            if (suggests == null || suggests.isEmpty()) {
                                showTop();
                            } else {
                                hideTop();
                                detailAddrList.setVisibility(View.VISIBLE);
                                // Keeping the focus here keeps isAddrEditOnFocus true, so later
                                // responses still pass the filter.
                                addrView.requestFocus();
                                detailAddressAdapter.setList(suggests);
                                // The item listener captures this response's list, so a position
                                // maps to the row the adapter is showing.
                                detailAddrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        JPDetailAddressBean detailAddressBean = suggests.get(position);
                                        // 将选中的收货地址填充到收货地址中
                                        addrView.setText(detailAddressBean.getDetail_address());
                                        showTop();
                                        sv.fullScroll(View.FOCUS_UP);
                                        addrView.setSelection(detailAddressBean.getDetail_address().length());
                                        addrView.clearFocus();
                                    }
                                });
                            }
                        }
                    }
                });
        } else {
            detailAddrList.setVisibility(View.GONE);
        }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * hideTop and showTop both post with the same 300 ms delay, so when they are called in turn
     * the later call's runnable runs last and decides the visibility.
     */
    final void hideTop(){
        sv.postDelayed(new Runnable() {
            @Override
            public void run() {
                addressLogin.setVisibility(View.GONE);
            }
        },300);
    }

    final void showTop(){
        sv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!addressLogin.isShown()){
                    addressLogin.setVisibility(View.VISIBLE);
                }
                if(detailAddrList.isShown()){
                    detailAddrList.setVisibility(View.GONE);
                }
            }
        },300);
    }

    /**
     * Null until initLocation runs and again after onDestroy. Clicks on address_location check it
     * to choose between restarting the fix and rebuilding the client.
     */
    AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Sets up a single battery-saving fix with address lookup and a 1000 ms HTTP timeout, with
     * this activity as the listener, then goes through the permission request in startLoacaton.
     */
    private void initLocation(){
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为低功耗模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // 设置定位一次
        locationOption.setOnceLocation(true);
        locationOption.setHttpTimeOut(1000L);
        locationOption.setNeedAddress(true);
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(locationOption);
        startLoacaton();
    }

    /**
     * The permission result decides the path. State 1 starts the fix, state 2 shows a toast, and
     * any other value shows a dialog that can open this app's system settings page.
     */
    private void startLoacaton(){
        RXPermissionManager.getInstance(mContext).requestForPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})
                .compose(RXPermissionManager.getInstance(mContext).defultHandlerNoDialog())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer state) {
                        if (state.intValue() == 1) {
                            if (locationClient != null) {
                                locationClient.startLocation();
                            }
                        } else if (state.intValue() == 2) {
//                          定位权限没有获取到
                            JPUtils.getInstance().showShort("没有定位权限,定位失败,请手动选择");
                        } else {
//                          属于拒绝并且不再提示
                            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                            builder.setTitleVisible(false).setCancelable(true)
                                    .setMessage(R.string.jp_setting_location_permission_tips)
                                    .setPositiveButton(R.string.go_to_setting, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Builds the package URI that
                                            // ACTION_APPLICATION_DETAILS_SETTINGS expects, so the
                                            // settings page opens on this app.
                                            Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
                                            Intent intent = new Intent(
                                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                            mContext.startActivity(intent);
                                        }
                                    });
                            builder.create().show();
                        }
                    }
                });
    }

    /**
     * Passing true swaps the locate text for the progress bar; false swaps them back. Location
     * failure, a busy task, the check callback and cancleLocation all pass false.
     */
    public void changeLocationStation(boolean isTrue){
        if (isTrue){
            addressProgress.setVisibility(View.VISIBLE);
            addressLocation.setVisibility(View.GONE);
        }else{
            addressProgress.setVisibility(View.GONE);
            addressLocation.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Leaving the screen stops any running fix and resets the spinner. The client is kept so it
     * can be reused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancleLocation();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
    }

    /**
     * The page info is marked active before StatisticAgent.onPage records the page, then marked
     * inactive.
     */
    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
        StatisticAgent.onPage(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "");
    }

    /**
     * Destroys the location client and nulls both fields, so cancleLocation and later clicks see
     * no client.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * Only the right title text acts here. The keyboard is hidden first, then the form is
     * validated and sent.
     */
    @Override
    public void disposeTitleBarBtn(int id) {
        if(id == R.id.jp_title_right_text) {
            InputMethodManager imm = (InputMethodManager) nameLy.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(nameLy.getApplicationWindowToken(), 0);
            }
            submitAddress();
        }
    }

    @Override
    public void onClick(View v) {
        // Starting a manual pick stops any running fix and resets the spinner. The region strings
        // are cleared, then a fresh builder and map are made before the level 1 dialog opens.
        if(v.getId() == R.id.deliver_area_text) {
            /** 每次点击选择省，都使市，区的名称清零 */
            cancleLocation();
            getPrivinceNames();
            provinceStr = "";
            cityStr = "";
            areaStr = "";
            builder = new AlertDialog.Builder(this);
            initMunicipalityMap();

            showSingleChoiceButton(1);
        } else if (v.getId() == R.id.jp_temai_address_btn_login) {
            // Opens the order confirmation screen by class name and closes this one.
            Controller.startActivityWithIntent(Controller.createIntentForClassName("com.pelvolin.ui.orderpay.gui.OrderConfirmActivity"));
            finish();
        } else if (R.id.address_location == v.getId()) {
            //            点击获取地址再次进行点击计算：首先判断locationClient是否为空，不为空，启动定位，否则重新初始化定位模块
            if (locationClient!=null){
                startLoacaton();
            }else{
                initLocation();
            }
            changeLocationStation(true);
        } else if (R.id.address_name_clear == v.getId()) {
            //点击收货人姓名的clear，清除内容
            nameView.setText("");
            nameView.requestFocus();
            addressNameClear.setVisibility(View.GONE);

        } else if  (R.id.address_tel_clear == v.getId()) {
            //点击联系电话输入框的clear，清除内容
            telView.setText("");
            telView.requestFocus();
            addressTelClear.setVisibility(View.GONE);

        } else if  (R.id.address_addr_clear == v.getId()) {
            //点击收货地址中相关内容的clear，清楚内容
            addrView.setText("");
            addressddrAClear.setVisibility(View.GONE);

        }
        else if (v.getId() == R.id.address_tv_select_malllist) {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, 200);
                } else {
                    JPUtils.getInstance().showShort("打开联系人失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only request 200 with RESULT_OK is handled; a cancelled pick or a null intent changes
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            try {
                Uri contactData = data.getData();
                String[] PHONES_PROJECTION = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
                // A null cursor makes getColumnIndex throw inside the inner try. The finally skips
                // close, and the outer catch shows the permission dialog.
                Cursor cursor = getContentResolver().query(contactData, PHONES_PROJECTION, null, null, null);
                try {
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int numberFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                // 获取联系人信息
                cursor.moveToFirst();
                // Each returned row overwrites contact and phoneNumber, so the last row wins.
                // Spaces are stripped here, and a null number throws into the catch.
                do {
                    contact = cursor.getString(nameFieldColumnIndex);
                    phoneNumber = cursor.getString(numberFieldColumnIndex).replaceAll(" ", "");
                } while (cursor.moveToNext());
                } finally {
                if (cursor != null) {
                cursor.close();
                }
                }
            } catch (Exception e) {
                ToastDialog();
                return;
            }

            // A leading +86 is removed, and then all hyphens. "+86 123 4567 8901" becomes
            // "12345678901" (11 digits, accepted).
            if (phoneNumber.startsWith("+86")) {
                phoneNumber = phoneNumber.replace("+86", "");
            }
            if (phoneNumber.contains("-")) {
                phoneNumber = phoneNumber.replaceAll("\\-", "");
            }
            // Only an 11-character result fills the name and phone fields. Their setText calls run
            // onTextChanged, which starts the phone check if the phone field is focused.
            if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
                nameView.setText(contact);
                telView.setText(phoneNumber);
            } else {
                JPUtils.getInstance().showShort("此联系人手机号码不正确");
                return;
            }
        }
    }

    /**
     * Shown when reading the picked contact fails; it only informs and then dismisses.
     */
    private void ToastDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("信息获取失败").setMessage("请确认是否开启通讯录访问权限").setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Does nothing once the client is null, which is the case after onDestroy.
     */
    public void cancleLocation(){
        if (locationClient!=null){
            locationClient.stopLocation();
            changeLocationStation(false);
        }
    }

    /**
     * Checks run in this order: name, phone, 11-character phone, area, detail. The first failure
     * shows its toast and stops, so a 10-character phone fails the third check. The postcode may
     * be empty. On success the right text is disabled before the request goes out.
     */
    private void submitAddress() {
        name = nameView.getText().toString().trim();
        tel = telView.getText().toString().trim();
        area = areaView.getText().toString().trim();
        addr = addrView.getText().toString().trim();
        postcode = postcodeView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            JPUtils.getInstance().showShort(getString(R.string.deliver_name_toast));
        }else if (TextUtils.isEmpty(tel)) {
            JPUtils.getInstance().showShort(getString(R.string.deliver_tel_toast));
        }else if (!(tel.length() == 11)) {
            JPUtils.getInstance().showShort(getString(R.string.deliver_correct_format_tel));
        }else if (TextUtils.isEmpty(area)) {
            JPUtils.getInstance().showShort(getString(R.string.deliver_area_toast));
        }else if (TextUtils.isEmpty(addr)) {
            JPUtils.getInstance().showShort(getString(R.string.deliver_addr_toast));
        }else{
            getTitleBar().setRightTextClickable(false);
            checkedAddress(this, name, tel, cdcode, provinceStr, cityStr, areaStr, addr, postcode, String.valueOf(select));
        }

    }

    /** JPCityBean -> Javabean 代表省，市，区的实体类
     *  privinceNames 全国所有，省名称
     *  cityNames 全国所有 城市
     *  townNames 全国所有 区/县
     *  queryProvince 获取省份名称
     */
    private void getPrivinceNames() {
        // Replaces the shared list, so afterwards list indexes line up with privinceNames.
        list = (ArrayList<JPCityBean>) dbManager.queryProvince();
        privinceNames = new String[list.size()];
        for(int i = 0; i < list.size(); i++) {
            privinceNames[i] = list.get(i).getName();
        }
    }

    /**
     * list_id is the parent region id. queryCityAndTown serves both cities and districts, and each
     * call replaces list.
     */
    private void getCityNames(int list_id) {
        list = (ArrayList<JPCityBean>) dbManager.queryCityAndTown(list_id);
        cityNames = new String[list.size()];
        for(int i = 0; i < list.size(); i++) {
            cityNames[i] = list.get(i).getName();
        }
    }

    /**
     * Same query as getCityNames but fills townNames. An empty result makes ButtonOnClick stop at
     * the city level.
     */
    private void getTownNames(int list_id) {
        list = (ArrayList<JPCityBean>) dbManager.queryCityAndTown(list_id);
        townNames = new String[list.size()];
        for(int i = 0; i < list.size(); i++) {
            townNames[i] = list.get(i).getName();
        }
    }

    // 省，市，区
    private void showSingleChoiceButton(int level) {
        // Each dialog gets a new ButtonOnClick for its level, so the level counter and text buffer
        // start fresh for each dialog.
        ButtonOnClick onClick = new ButtonOnClick(level);
        switch (level) {
            case 1:
                builder.setTitle("请选择省份");
                builder.setItems(privinceNames, onClick);
                break;

            case 2:
                builder.setTitle("请选择城市");
                builder.setItems(cityNames, onClick);
                break;

            case 3:
                builder.setTitle("请选择区/县");
                builder.setItems(townNames, onClick);
                break;
        }
        builder.show();
    }

    /** province 省
     *  city    市
     *  town    区/县
     *  postcode 邮编
     *  details  详细地址
     *
     */
    public void checkedAddress(Activity mActivity, String name, String tel,String cdcode, String province, String city, String town, String details, String postcode, String select) {

        // deliverInfo is kept for mCreatCallBack, which passes it to verifyCode on success.
        deliverInfo = new JPDeliverInfo(name, tel, details);
        deliverInfo.setCdcode(cdcode);
        deliverInfo.setProvince(province);
        deliverInfo.setCity(city);
        deliverInfo.setTown(town);
        deliverInfo.setPostcode(postcode);
        deliverInfo.setSelect(select);

        // Skipped while a submit or a location check is still running. showViewLayer(0) is undone
        // by hideViewLayer(0) in mCreatCallBack.
        if (MyAsyncTask.isFinish(task)){
            contentLayout.showViewLayer(0);
            task = AddressListManager.getCheckedAddress(name, tel, cdcode, province, city, town, details, postcode, select, mCreatCallBack);
        }

    }

    /**
     * Handles the submit response. When handleCode() returns true, only a toast is shown, worded
     * by whether the network is available.
     */
    private void initCallBack() {
        mCreatCallBack = new ActivityRequestCallback(){

            @Override
            public void handleResponse(String code, MapBean mapBean) {
                contentLayout.hideViewLayer(0);
                if (mCreatCallBack.handleCode()) {
                    if(!Utils.getInstance().isNetWorkAvailable()){
                        JPUtils.getInstance().showShort(R.string.refresh_network_invalidate);
                    }else{
                        JPUtils.getInstance().showShort("收货地址添加失败");
                    }
                    return;
                }
                // On code 1000, verifyCode runs on deliverInfo and order confirmation opens when
                // it emits. Code 2002 opens the phone dialog. Other codes show the server message
                // if there is one.
                if ("1000".equals(code)) {
                    UserVerifyCodeManager.getInstance().verifyCode(deliverInfo, 4).subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            OrderConfirmActivityPresenter.startOrderConfirmAct(JPTemaiAddDeliveryAddressActivity.this,"","1","");
                        }
                    });
                } else if ("2002".equals(code)) {
                    showTelDialog();
                } else {
                    if(!TextUtils.isEmpty(mapBean.getMsg())){
                        JPUtils.getInstance().showShort(mapBean.getMsg());
                    }
                }
            }
        };
    }

    /**
     * Reached from both the submit callback and the phone check on code 2002. The isFinishing
     * guard skips the dialog on a closing activity.
     */
    final void showTelDialog(){
        if (isFinishing()) return;
        CustomDialog.Builder builder = new CustomDialog.Builder(JPTemaiAddDeliveryAddressActivity.this);
        builder.setTitleVisible(false).setMessage(R.string.phone_registered).setPositiveButton(R.string.now_login, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The intent targets order confirmation but passes through
                // redirectToLoginIfNeeded, which may return a different intent. The typed phone
                // from telEdit is added as mMobile.
                Intent loginIntent = Controller.createIntentForClassName("com.pelvolin.ui.orderpay.gui.OrderConfirmActivity");
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                loginIntent = Controller.redirectToLoginIfNeeded(loginIntent);
                loginIntent.putExtra("mMobile", telEdit);
                loginIntent.putExtra("currTag", "示例账号登录");
                startActivity(loginIntent);
                finish();

            }
        }).setNegativeButton(R.string.change_phone, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the phone runs onTextChanged, which hides the clear icon and disables
                // submit.
                telView.setText("");
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * addr is the dialog level and can rise within a single click; sb collects the text that is
     * written to the area field.
     */
    private class ButtonOnClick implements DialogInterface.OnClickListener {
        private int addr, index = 0;
        private StringBuffer sb = new StringBuffer();

        public ButtonOnClick(int addr) {
            this.addr = addr;
        }

        @Override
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
                // cdcode follows every pick, so after a full chain it holds the district id, or
                // the city id when the chain stops at level 2.
                cdcode = String.valueOf(list.get(which).getId());
                // A key in municipalityMap raises the level here. At level 1 such a province moves
                // to level 2: its first city becomes cityStr, districts are read under the mapped
                // id, and the city dialog is skipped.
                if (municipalityMap.containsKey(list.get(which).getId())) {
                    addr ++;
                }
                if (addr==1) {
                    getCityNames(list.get(which).getId());
                }else if (addr ==2) {
                    int city_id =  list.get(which).getId();
                    if (municipalityMap.containsKey(city_id)) {
                        getCityNames(city_id);
                        cityStr = cityNames[0];
                        city_id =  municipalityMap.get(city_id);
                    }
                    getTownNames(city_id);
                }
                // Levels below 3 open the next dialog, except level 2 with no districts, which
                // writes the province and city and ends the chain. Province P then city C with no
                // districts gives "P C".
                if (addr<3) {
                    // 区/县数组长度为0时，停止展示AlertDialog
                    if (addr==2&&townNames.length==0) {
                        sb.append(provinceStr).append(" ").append(cityStr);
                        areaView.setText(sb);
                    }else {
                        addr = addr + 1;
                        showSingleChoiceButton(addr);
                    }
                }else if (addr==3) {
                    // 省和市名称一致时，只显示省和区
                    if (!TextUtils.isEmpty(cityStr)&&provinceStr.equals(cityStr)) {
                        sb.append(provinceStr).append(" ").append(areaStr);
                        areaView.setText(sb);
                    }else {
                        sb.append(provinceStr).append(" ").append(cityStr).append(" ").append(areaStr);
                        areaView.setText(sb);
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {

            } catch (IndexOutOfBoundsException e) {

            }
        }
    }

    /**
     * Four province ids, each mapped to the id under which its districts are queried. The map is
     * rebuilt on every area click.
     */
    private void initMunicipalityMap() {
        municipalityMap = new HashMap<Integer, Integer>();
        municipalityMap.put(110000, 110100);
        municipalityMap.put(120000, 120100);
        municipalityMap.put(310000, 310100);
        municipalityMap.put(500000, 500100);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Shared by the name, phone, detail and area fields, so every change re-reads all three edit
     * texts no matter which one fired.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 此时nameEdit使用的是edit中添加好的文本信息
        nameEdit = nameView.getText().toString().trim();
        telEdit = telView.getText().toString().trim();
        addrEdit = addrView.getText().toString().trim();

        // 收货人姓名是否显示输入框后的清除图片
        if (isNameEditOnFocus && !TextUtils.isEmpty(nameEdit)) {
            addressNameClear.setVisibility(View.VISIBLE);
        }else{
            addressNameClear.setVisibility(View.GONE);
        }
        // 手机号码是否显示输入框后的清除图片
        if (isTelEditOnFocus && !TextUtils.isEmpty(telEdit)) {
            addressTelClear.setVisibility(View.VISIBLE);
            // Reaching exactly 11 characters while the phone field is focused starts a phone
            // check; getMobileCheck ignores calls while one is in flight.
            if (telEdit.length()==11) {
                getMobileCheck(telEdit);
            }
        }else{
            addressTelClear.setVisibility(View.GONE);
        }

        if (isAddrEditOnFocus && !TextUtils.isEmpty(addrEdit)) {
            addressddrAClear.setVisibility(View.VISIBLE);
        }else{
            addressddrAClear.setVisibility(View.GONE);
        }

        // Submit is enabled only when all four fields are non-empty and provinceStr and cityStr
        // are set. Both the dialogs and the location callback set these strings before writing the
        // area text, so this check sees them.
        if ((!TextUtils.isEmpty(nameView.getText().toString().trim())) &&
                (!TextUtils.isEmpty(telView.getText().toString().trim())) &&
                (!TextUtils.isEmpty(addrView.getText().toString().trim())) &&
                (!TextUtils.isEmpty(areaView.getText().toString().trim())) &&
                (!TextUtils.isEmpty(provinceStr)) &&
                (!TextUtils.isEmpty(cityStr))) {
            getTitleBar().setRightTextClickable(true);
            getTitleBar().setRightTextColor(getResources().getColor(R.color.common_grey_33));
        } else {
            getTitleBar().setRightTextClickable(false);
            getTitleBar().setRightTextColor(getResources().getColor(R.color.common_grey_cc));
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Any UserBean event delivered here closes the screen. It is registered with
     * LoginRefreshManager in onCreate and unregistered in onDestroy.
     */
    @Subscriber
    public void updateLoginUI(UserBean bean) {
        finish();
    }
    //高德地图
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
            checkAddress(aMapLocation.getProvince(), aMapLocation.getCity(), aMapLocation.getDistrict());
        } else {
            changeLocationStation(false);
            JPUtils.getInstance().showShort("定位失败,请手动选择");
        }
    }

    private void checkAddress(String provinceStr, String cityStr, String areaStr) {
        // When a request is already running the location result is dropped and the spinner
        // reset. Otherwise the three strings are kept for the callback, which takes them as the
        // area only when the server accepts them.
        if (MyAsyncTask.isFinish(task)){
            locProvince = provinceStr;
            locCity = cityStr;
            locTown = areaStr;
            task = AddressListManager.checkAddress(provinceStr, cityStr, areaStr, mCallBack);
        } else {
            changeLocationStation(false);
        }
    }

    private void initCheckCallBack(){
        mCallBack = new ActivityRequestCallback(){

            @Override
            public void handleResponse(String code, MapBean mapBean) {
                changeLocationStation(false);
                if (mCallBack.handleCode()) {
                    JPUtils.getInstance().showShort("定位失败,请手动选择");
                    return;
                }
                if ("1000".equals(code)) {
                    provinceStr = locProvince;
                    cityStr = locCity;
                    areaStr = locTown;
                    // Uses the same display rule as the dialogs: when the province equals the
                    // city, only the city and district are shown.
                    if (!TextUtils.isEmpty(cityStr) && provinceStr.equals(cityStr)) {
                        areaView.setText(cityStr + " " + areaStr);
                    }else{
                        areaView.setText(provinceStr + " " + cityStr + " " + areaStr);
                    }
                    // cdcode takes the server's town value first, then its city value; if both are
                    // empty the previous cdcode stays.
                    String town = (String) mapBean.get("town");
                    String city = (String) mapBean.get("city");
                    if (!TextUtils.isEmpty(town)) {
                        cdcode = town;
                    }else if(!TextUtils.isEmpty(city)){
                        cdcode = city;
                    }
                }
                else{
                    if(!TextUtils.isEmpty(mapBean.getMsg())){
                        JPUtils.getInstance().showShort(mapBean.getMsg());
                    }
                }
            }
        };
    }

    /**
     * Only the name and phone fields use this listener. nameEdit and telEdit are null until the
     * first text change, and TextUtils.isEmpty treats null as empty.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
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
        } else if(v.getId() == R.id.deliver_tel_text) {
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
     * Separate from task, so a phone check can run alongside a submit or a location check.
     */
    private MyAsyncTask<Void, Void, MapBean> checkMobileTask;
    ActivityRequestCallback checkMobileCallback;


    /**
     * A new request starts only if none exists or the last one has finished. The callback is
     * rebuilt before each request.
     */
    public void getMobileCheck(String mobile){
        if (checkMobileTask == null || MyAsyncTask.Status.FINISHED.equals(checkMobileTask.getStatus())) {
            initCheckMobileCallBack();
            checkMobileTask = AddressListManager.requestMobileChcekInfo(mobile, "1", checkMobileCallback);
        }
    }

    private void initCheckMobileCallBack() {
        checkMobileCallback = new ActivityRequestCallback(){

            @Override
            public void handleResponse(String code, MapBean mapBean) {
                // A true handleCode() returns silently. Code 1000 does nothing, 2002 opens the
                // phone dialog, and other codes show the server message if there is one.
                if (checkMobileCallback.handleCode()) {
                    return;
                }
                if ("1000".equals(code)) {

                } else if("2002".equals(code)) {
                    showTelDialog();
                } else {
                    if(!TextUtils.isEmpty(mapBean.getMsg())){
                        JPUtils.getInstance().showShort(mapBean.getMsg());
                    }
                }
            }
        };
    }
}
