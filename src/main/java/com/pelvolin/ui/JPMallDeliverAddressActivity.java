/*
 * Lets the user create a new delivery address or edit or delete an existing one, through fields
 * for name, phone, region, street, postcode and a default switch. The region comes from one of two
 * sources: three chained pick dialogs backed by a local province/city/town database, or an AMap
 * location fix that is then checked by the server. Name and phone can also be filled from the
 * system contacts picker. The title-bar save button checks the fields, then sends a create or
 * update through AddressListManager. Delete, create, update and the location check all share the
 * one task field, so at most one runs at a time. Their callbacks hide the loading layer, clear
 * isRequest and report back, and cdcode holds whichever region code was set last.
 */
package com.pelvolin.ui;

import android.annotation.SuppressLint;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.pelvolin.ui.address.bean.JPCityBean;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.base.http.MapBean;
import com.pelvolin.ui.address.db.CopyDatabase;
import com.pelvolin.db.JPAddDBManager;
import com.pelvolin.lib.R;
import com.pelvolin.manager.AddressListManager;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.SwitchButton;

import java.util.ArrayList;

/**
 * The activity is its own listener for text changes on four fields, focus on the name and phone
 * fields, title-bar clicks and AMap location updates, so each of those callbacks has to tell its
 * source apart by view id or state.
 */
@SuppressLint("ResourceAsColor")
public class JPMallDeliverAddressActivity extends BaseSwipeBackActivity implements TextWatcher, TitleBar.TitleItemClickLinstener, AMapLocationListener, View.OnFocusChangeListener {

    /**
     * Stays empty in edit mode and is set only when creating an address; onResume and onPause pass
     * it to the page statistics.
     */
    private String page_name = "";
    //编辑前的原始值
    private String name_old = "", area_old = "", addr_old = "",
            postcode_old = "", province_old = "", city_old = "", tel_old = "";
    /**
     * Origin code from the intent, read only after a create succeeds: 1 returns result 9, 2
     * returns result 8, and 3 opens the address list instead of returning.
     */
    private int flag = -1;
    /**
     * The default flag as it was on entry, so that toggling the switch counts as a change when
     * backing out of an edit.
     */
    private int select_old = 0;
    /**
     * Built in onCreate only after CopyDatabase has run; the region dialogs query it for each
     * level.
     */
    private JPAddDBManager dbManager;
    //收货人，收货电话，收货地址，收货邮编， 设为默认地址

    private ContentLayout contentLayout;
    private LinearLayout nameLy, telLy, areaLy, addrLy, postcodeLy, addressDelete;
    private EditText nameView, telView, addrView, postcodeView;
    private TextView areaView, address_tv_select_malllist;
    private ImageView addressNameClear, addressTelClear;
    private SwitchButton switchBtn;
    /**
     * Made anew on each region tap and then reused for the city and town steps, so each later step
     * overwrites the title and items of the one before.
     */
    private AlertDialog.Builder builder;   //对话框
    private String tel, area, addr, postcode;
    /**
     * Server id of the address being edited, used by update and delete; in create mode it is never
     * assigned.
     */
    String id_2;
    /**
     * Region code sent on save. It is set from the incoming address in edit mode, from the id of
     * each picked dialog row (the last pick wins), or from the town or city in the check response.
     */
    private String cdcode;
    private RelativeLayout defaultAddrRl;

    /**
     * Each array is built from list in the same order, so index i of the names matches list.get(i)
     * at the time it was built.
     */
    private String[] privinceNames, cityNames, townNames;
    private String provinceStr, cityStr, areaStr;
    /**
     * Holds only the most recent database query, and ButtonOnClick reads its rows by the clicked
     * index, so it must still hold the level that the open dialog shows.
     */
    private ArrayList<JPCityBean> list;

    /**
     * The single slot shared by the location check, create, update and delete; each starts only if
     * this is null or finished.
     */
    private AsyncTask<Void, Void, MapBean> task;

    /**
     * Kept up to date by onFocusChange; the clear icons show only while their field has focus and
     * holds text.
     */
    private boolean isNameEditOnFocus, isTelEditOnFocus;
    private String nameEdit, telEdit, name;
    /**
     * 1 marks the default address; the switch listener writes 0 when checked and 1 when unchecked.
     */
    private int select;
    private TextView addressLocation;
    private ProgressBar addressProgress;
    private LocationManagerProxy mLocationManagerProxy;

    private BaseCallBack mCallBack;
    private BaseCallBack mCreatCallBack;
    private BaseCallBack mCheckCallBack;
    private boolean manager = false;//判断是不是在编辑地址 不是 为 新建
    private Context mContext;
    /**
     * True from a passing validation until a create or update callback returns, so repeated save
     * taps do not send twice.
     */
    private boolean isRequest = false;
    private String phoneNumber = "";//手机号
    private String contact;//联系人


    private TextView jp_deliver_default_label;

    /**
     * Opens this screen with the given mode and address. A requestCode of -1 starts it without
     * expecting a result; any other value, for example 5, uses startActivityForResult with that
     * code.
     */
    public static void startDeliverAddressAct(Activity activity, int select, boolean manager, JPDeliverInfo addrInfo, int flag, int requestCode) {
        Intent intent = new Intent(activity, com.pelvolin.ui.JPMallDeliverAddressActivity.class);
        intent.putExtra("select", select);
        intent.putExtra("manager", manager);
        intent.putExtra("addrInfo", addrInfo);
        intent.putExtra("flag", flag);
        if (-1 == requestCode) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Order matters here: init must find the views before edit mode writes into them, and the
     * database must be copied before JPAddDBManager is created. In edit mode, addrInfo must be
     * present and its select must parse as an int, or this throws. In create mode, location starts
     * straight away and the create callback is built, so mCreatCallBack exists only when manager
     * is false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_temai_deliver_address);
        mContext = this;

        ScrollView sv = (ScrollView) findViewById(R.id.scroll_view);
        Utils.getInstance().setOverScrollMode(sv);

        Intent intent = getIntent();
        select_old = select = intent.getIntExtra("select", 0);//是否是默认地址  // 0 1
        manager = intent.getBooleanExtra("manager", false);//判断是不是在编辑地址 不是 为 新建 //true false
        flag = intent.getIntExtra("flag", -1);//判断是来自于哪里
        JPDeliverInfo info = (JPDeliverInfo) intent.getSerializableExtra("addrInfo");
        init();
        if (manager) {
            getTitleBar().showCenterText(R.string.address_edit);
            id_2 = info.getId();
            cdcode = info.getCdcode();
            name_old = name = info.getUsername();
            tel_old = tel = info.getMobile();
            postcode_old = postcode = info.getPostcode();
            province_old = provinceStr = info.getProvince();
            city_old = cityStr = info.getCity();
            area_old = areaStr = info.getTown();
            addr_old = addr = info.getAddr();
            // In edit mode the stored address's own select value replaces the one passed in the
            // intent, and it becomes the baseline too.
            select_old = select = Integer.parseInt(info.getSelect());
            nameView.setText(name);
            telView.setText(tel);
            addrView.setText(addr);
            postcodeView.setText(postcode);
            areaView.setText(provinceStr + " " + cityStr + " " + areaStr);
            addressDelete.setVisibility(View.VISIBLE);
            // Keeps the keyboard closed when the form opens already filled.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            // The spinner is shown before the request, and every location and check outcome hides
            // it again.
            changeLocationStation(true);
            initLocation();
            getTitleBar().showCenterText(R.string.integral_add_address);
            page_name = "page_addaddress";
            initCreateAddressCallBack();
        }
        initCheckCallBack();
        initmCallBack();
        getTitleBar().setRightText(mContext.getResources().getString(R.string.save), null, getResources().getColor(R.color.black_des));
        boolean isCopyAddressDb = ConfigPrefs.getInstance(mContext).getIsCopyAddressDb();
        // The argument is the negation of the stored flag, so it is true when the preferences do
        // not yet record the address database as copied.
        new CopyDatabase(mContext).copyDatabase(!isCopyAddressDb);
        dbManager = new JPAddDBManager(mContext);

        // For the current default address, the switch is hidden and a fixed label is shown
        // instead. Otherwise the row is shown with the switch on. In create mode save also starts
        // disabled, until onTextChanged finds every required field filled.
        if (select == 1) {

            switchBtn.setVisibility(View.GONE);
            jp_deliver_default_label.setText("当前地址为默认收货地址");
        } else {
            defaultAddrRl.setVisibility(View.VISIBLE);
            switchBtn.setChecked(true);
            if (!manager) {
                getTitleBar().setRightTextClickable(false);
                getTitleBar().setRightTextColor(getResources().getColor(R.color.black_des));
            }
        }
        if (switchBtn != null && switchBtn instanceof Checkable) {

            switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked maps to select 0 and unchecked to 1; nothing else writes select
                    // after onCreate.
                    if (isChecked) {//是否是默认地址
                        select = 0;
                    } else {
                        select = 1;
                    }
                }
            });
        }
    }

    /**
     * true shows the progress spinner and hides the retry text; false does the reverse, so the
     * user can tap to locate again.
     */
    public void changeLocationStation(boolean isLocation) {
        if (isLocation) {
            addressProgress.setVisibility(View.VISIBLE);
            addressLocation.setVisibility(View.GONE);
        } else {
            addressProgress.setVisibility(View.GONE);
            addressLocation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the views and registers this activity as their listener. postcodeView has no text
     * watcher, so postcode edits do not change whether save is enabled.
     */
    private void init() {
        nameLy = (LinearLayout) findViewById(R.id.deliver_name_ll);
        nameView = (EditText) findViewById(R.id.deliver_name_text);
        telLy = (LinearLayout) findViewById(R.id.deliver_tel_ll);
        telView = (EditText) findViewById(R.id.deliver_tel_text);
        areaLy = (LinearLayout) findViewById(R.id.deliver_area_ll);
        areaView = (TextView) findViewById(R.id.deliver_area_text);
        addrLy = (LinearLayout) findViewById(R.id.deliver_addr_ll);
        addrView = (EditText) findViewById(R.id.deliver_addr_text);
        postcodeLy = (LinearLayout) findViewById(R.id.deliver_postcode_ll);
        postcodeView = (EditText) findViewById(R.id.deliver_postcode_text);
        defaultAddrRl = (RelativeLayout) findViewById(R.id.deliver_default_addr_rl);
        switchBtn = (SwitchButton) findViewById(R.id.deliver_default_addr_btn);
        addressDelete = (LinearLayout) findViewById(R.id.jp_edit_address_delete);
        addressLocation = (TextView) findViewById(R.id.address_location);
        addressProgress = (ProgressBar) findViewById(R.id.jp_address_progressBar);
        addressNameClear = (ImageView) findViewById(R.id.address_name_clear);
        addressTelClear = (ImageView) findViewById(R.id.address_tel_clear);
        address_tv_select_malllist = (TextView) findViewById(R.id.address_tv_select_malllist);
        jp_deliver_default_label = (TextView) findViewById(R.id.jp_deliver_default_label);

        areaView.setOnClickListener(this);
        nameView.addTextChangedListener(this);
        nameView.setOnFocusChangeListener(this);
        telView.addTextChangedListener(this);
        telView.setOnFocusChangeListener(this);
        addrView.addTextChangedListener(this);
        // Watching the region text means that filling it from a dialog or from the location check
        // also runs onTextChanged and can enable save.
        areaView.addTextChangedListener(this);

        addressDelete.setOnClickListener(this);
        addressLocation.setOnClickListener(this);
        addressNameClear.setOnClickListener(this);
        addressTelClear.setOnClickListener(this);
        address_tv_select_malllist.setOnClickListener(this);

        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
    }

    /**
     * Starts location updates through the AMap proxy with this activity as listener, with GPS
     * turned off.
     */
    private void initLocation() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
        mLocationManagerProxy.setGpsEnable(false);
    }

    @Override
    public void onClick(View v) {
        // Location is cancelled first so that a late fix cannot overwrite the manual choice. The
        // region strings and text are cleared, which disables save until a new region is picked.
        // Provinces are loaded before the first dialog shows.
        if (R.id.deliver_area_text == v.getId()) {
            cancleLocation();
            getPrivinceNames();
            provinceStr = "";
            cityStr = "";
            areaStr = "";
            areaView.setText("");
            builder = new AlertDialog.Builder(JPMallDeliverAddressActivity.this);
            showSingleChoiceButton(1);
        } else if (R.id.jp_edit_address_delete == v.getId()) {//删除地址
            CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(mContext);
            dialogBuilder.setTitleVisible(false).setMessage("确定要删除此地址吗？").setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!Utils.getInstance().isNetWorkAvailable(mContext)) {
                        dialog.dismiss();
                        Utils.getInstance().showShort(R.string.network_error, mContext);
                    } else {
                        delAddress(id_2);
                    }
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomDialog alert = dialogBuilder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        } else if (R.id.address_location == v.getId()) {
            // Removing this listener before requesting again keeps a single registration. If
            // cancleLocation already destroyed the proxy, a new one is made instead.
            if (mLocationManagerProxy != null) {
                mLocationManagerProxy.removeUpdates(this);
                mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
                mLocationManagerProxy.setGpsEnable(false);
            } else {
                initLocation();
            }
            changeLocationStation(true);
        } else if (R.id.address_name_clear == v.getId()) {
            // Clearing the text fires onTextChanged, which hides the icon too and may disable
            // save; focus is moved back to the field.
            nameView.setText("");
            nameView.requestFocus();
            addressNameClear.setVisibility(View.GONE);
        } else if (R.id.address_tel_clear == v.getId()) {
            telView.setText("");
            telView.requestFocus();
            addressTelClear.setVisibility(View.GONE);
        } else if (R.id.address_tv_select_malllist == v.getId()) {
            // Picks a phone entry from the contacts; request code 200 is handled in
            // onActivityResult. If no app can handle the pick, a toast is shown instead.
            try {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, 200);
                } else {
                    Utils.getInstance().showShort("打开联系人失败", mContext);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //提交地址
    private void submitAddress() {
        // The first check that fails shows its toast and nothing is sent. The order is name,
        // phone, phone length, region, street. The postcode is optional. The phone must be exactly
        // 11 characters after trimming, so "138 0000 0000" (13 characters) is rejected.
        name = nameView.getText().toString().trim();
        tel = telView.getText().toString().trim();
        area = areaView.getText().toString().trim();
        addr = addrView.getText().toString().trim();
        postcode = postcodeView.getText().toString().trim();
        // 收货人， 收货电话， 收货地址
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
            // Set before the call; createAddress and updateAddress clear it again if a task is
            // already running, so save is not locked.
            isRequest = true;
            if (manager) {
                updateAddress();
            } else {
                createAddress();
            }
        }
    }

    private void getPrivinceNames() {
        // Replaces list with the province rows, and the names array follows their order.
        list = (ArrayList<JPCityBean>) dbManager.queryProvince();
        privinceNames = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            privinceNames[i] = list.get(i).getName();
        }
    }


    /**
     * Loads the children of the given parent id; the same query serves both the city and the town
     * levels.
     */
    private void getCityNames(int fa_id) {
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
     * type 1, 2 or 3 picks province, city or town. A new click handler is made for each step, and
     * show() creates a new dialog on the shared builder.
     */
    private void showSingleChoiceButton(int type) {
        ButtonOnClick buttonOnClick = new ButtonOnClick(type);
        switch (type) {
            case 1: {
                builder.setTitle("请选择省份");
                builder.setItems(privinceNames, buttonOnClick);
            }
            break;
            case 2: {
                builder.setTitle("请选择城市");
                builder.setItems(cityNames, buttonOnClick);
            }
            break;
            case 3: {
                builder.setTitle("请选择区/县");
                builder.setItems(townNames, buttonOnClick);
            }
            break;

            default:
                break;
        }
        builder.show();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        nameEdit = nameView.getText().toString().trim();
        telEdit = telView.getText().toString().trim();
        if (isNameEditOnFocus && !TextUtils.isEmpty(nameEdit)) {
            addressNameClear.setVisibility(View.VISIBLE);
        } else {
            addressNameClear.setVisibility(View.GONE);
        }
        if (isTelEditOnFocus && !TextUtils.isEmpty(telEdit)) {
            addressTelClear.setVisibility(View.VISIBLE);
        } else {
            addressTelClear.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(nameView.getText().toString().trim()) &&
                !TextUtils.isEmpty(telView.getText().toString().trim()) &&
                !TextUtils.isEmpty(addrView.getText().toString().trim()) &&
                !TextUtils.isEmpty(areaView.getText().toString().trim()) &&
                !TextUtils.isEmpty(provinceStr) && !TextUtils.isEmpty(cityStr)) {
            getTitleBar().setRightTextClickable(true);
            getTitleBar().setRightTextColor(getResources().getColor(R.color.black_des));
        } else {
            getTitleBar().setRightTextClickable(false);
            getTitleBar().setRightTextColor(getResources().getColor(R.color.black_des));
        }
    }


    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Returns true only in edit mode when a field differs from its value on entry, after showing
     * the discard dialog. Create mode never prompts, so back closes it directly.
     */
    private boolean backforisshowTip() {
        if (manager && hasAddressChanged()) {
            giveUpModifyDialog();
            return true;
        } else {
            return false;
        }
    }

    /**
     * addr is the dialog level (1 province, 2 city, 3 town) and not a street address.
     */
    private class ButtonOnClick implements android.content.DialogInterface.OnClickListener {

        private int addr;

        public ButtonOnClick(int addr) {
            this.addr = addr;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which indexes both the names array and list. The selected string is stored before
            // list is replaced by the next level's rows, so the id is read from the right level.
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
                // Overwritten at each step, so it ends up as the id of the deepest level picked.
                // For province 11, then city 1101, then town 110105, the final value is 110105.
                cdcode = String.valueOf(list.get(which).getId());
                JPLog.i("", "cdcode=" + cdcode);
                if (addr == 1) {
                    getCityNames(list.get(which).getId());
                } else if (addr == 2) {
                    getTownNames(list.get(which).getId());
                }

                if (addr < 3) {
                    // A city with no towns ends the picking at two levels. The region text becomes
                    // "Province City", and areaStr stays empty from the reset in onClick.
                    if (addr == 2 && townNames.length == 0) {
                        areaView.setText(provinceStr + " " + cityStr);
                    } else {
                        addr++;
                        showSingleChoiceButton(addr);
                    }
                } else if (addr == 3) {
                    areaView.setText(provinceStr + " " + cityStr + " " + areaStr);
                }

            } catch (ArrayIndexOutOfBoundsException e) {
            } catch (IndexOutOfBoundsException e) {
            }
        }

    }

    /**
     * The region is compared after trimming, so a stored address with an empty town, "A B "
     * against "A B", counts as unchanged. Name, phone, street and postcode are compared untrimmed,
     * so an added trailing space counts as a change.
     */
    private boolean hasAddressChanged() {
        return !nameView.getText().toString().equals(name_old) ||
                !telView.getText().toString().equals(tel_old) ||
                !addrView.getText().toString().equals(addr_old) ||
                !areaView.getText().toString().trim().equals((province_old + " " + city_old + " " + area_old).trim()) ||
                !postcodeView.getText().toString().equals(postcode_old) ||
                select != select_old;
    }


    /**
     * Confirming finishes the screen without saving; cancelling just closes the dialog.
     */
    public void giveUpModifyDialog() {
        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(mContext);
        dialogBuilder.setTitleVisible(false).setMessage(R.string.giveup_adds).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog alert = dialogBuilder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * Back and swipe-to-close both go through backforisshowTip, so an edited form can be closed
     * either way only after confirming.
     */
    @Override
    public void onBackPressed() {
        if (!backforisshowTip()) {
            this.finish();
        }
    }

    @Override
    public void scrollToFinishActivity() {
        if (!backforisshowTip()) {
            getSwipeBackLayout().scrollToFinishActivity();
        }
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        // The keyboard is hidden before submitting, and isRequest stops a second submit while one
        // is in flight.
        if (R.id.jp_title_right_text == resId) {
            InputMethodManager imm2 = (InputMethodManager) nameLy.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm2.isActive()) {
                imm2.hideSoftInputFromWindow(nameLy.getApplicationWindowToken(), 0);
            }
            if (!isRequest) {
                submitAddress();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the page as entered for statistics under page_name, which is empty in edit mode.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the page time between the enter and leave page-info calls, then stops location.
        // A fix is not restarted on return; the user has to tap the retry text.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        statistical.pageStatic(mContext, starttime, endtime, source);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
        cancleLocation();
    }

    /**
     * Removes the listener, destroys the proxy and nulls it, then resets the spinner. Because of
     * the null check, a second call does nothing.
     */
    public void cancleLocation() {
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
            mLocationManagerProxy = null;
            changeLocationStation(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);

        // Only successful results with data are handled. Results for code 7 are passed straight
        // back to this screen's caller, which then closes.
        if (result == RESULT_OK && data != null) {
            if (requestCode == 7) {
                setResult(result, data);
                finish();
            } else if (requestCode == 200) {

                // Keeps the values of the last row in the cursor. Any exception, including a null
                // cursor, a missing permission or an empty result where moveToFirst fails and
                // getString throws, closes the cursor, shows the permission dialog and returns
                // before any field is set.
                Cursor people = null;
                try {
                    //选择返回数据
                    Uri uri = data.getData();
                    //使用ContentProvider通过URI获取原始号码
                    String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
                    people = getContentResolver().query(uri,
                            projection, null, null, null);

                    //查询号码
                    int indexName = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    int indexNumber = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    people.moveToFirst();
                    //遍历游标，获取值
                    do {
                        contact = people.getString(indexName);
                        phoneNumber = people.getString(indexNumber).replaceAll(" ", "");
                    } while (people.moveToNext());
                    people.close();

                } catch (Exception e) {
                    if (people != null) {
                        people.close();
                    }
                    ToastDialog();
                    return;
                }
                // A leading "+86" is stripped, and then dashes are stripped. For example,
                // "+86 13800000000" loses its spaces above and then its prefix, leaving 11 digits
                // that are accepted.
                if (phoneNumber.startsWith("+86")) {

                    phoneNumber = phoneNumber.replace("+86", "");

                }
                if (phoneNumber.contains("-")) {

                    phoneNumber = phoneNumber.replaceAll("\\-", "");

                }

                // Only a cleaned number of exactly 11 characters fills both the name and the
                // phone; otherwise neither field changes.
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {

                    nameView.setText(contact);
                    telView.setText(phoneNumber);

                } else {

                    Utils.getInstance().showShort("此联系人手机号码不正确", mContext);
                }
            }
        }
    }

    /**
     * A dialog with one OK button, shown when reading the contact fails, asking the user to check
     * contacts access.
     */
    private void ToastDialog() {

        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(mContext);
        dialogBuilder.setTitle("信息获取失败").
                setMessage("请确认是否开启通讯录访问权限")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog alert = dialogBuilder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();

    }


    /**
     * These standard location callbacks are left empty; only the AMapLocation overload below acts
     * on a fix.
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

    /**
     * Error code 0 sends the province, city and district to the server check. A null location
     * falls into the last branch as a generic failure.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
            checkAddress(amapLocation.getProvince(), amapLocation.getCity(), amapLocation.getDistrict());
        } else if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 23) {//超出时间请求不到
            changeLocationStation(false);
            Utils.getInstance().showShort("定位超时,请手动选择", mContext);
        } else {
            changeLocationStation(false);
            Utils.getInstance().showShort("定位失败,请手动选择", mContext);
        }
    }

    private void checkAddress(String province, String city, String town) {
        // Runs only when no other request holds task. The strings are stored first so that the
        // check callback can write them into the region text.
        if (MyAsyncTask.isFinish(task)) {
            provinceStr = province;
            cityStr = city;
            areaStr = town;
            task = AddressListManager.checkAddress(province, city, town, mCheckCallBack);
        }
    }


    /**
     * Hides the spinner whatever the outcome. On code 1000 the located region is written into the
     * region text, and the response's town code is preferred over its city code for cdcode. For
     * example, town "" and city "310100" give cdcode "310100"; if both are empty, cdcode keeps its
     * old value.
     */
    private void initCheckCallBack() {
        mCheckCallBack = new BaseCallBack() {
            @Override
            public void handleResponse(String code, MapBean response) {
                changeLocationStation(false);
                if (mCheckCallBack.handleHttpCode()) {
                    Utils.getInstance().showShort("定位失败,请手动选择", mContext);
                } else if ("1000".equals(code)) {
                    areaView.setText(provinceStr + " " + cityStr + " " + areaStr);
                    String town = (String) response.get("town");
                    String city = (String) response.get("city");
                    if (!TextUtils.isEmpty(town)) {
                        cdcode = town;
                    } else if (!TextUtils.isEmpty(city)) {
                        cdcode = city;
                    }
                } else {
                    if (!TextUtils.isEmpty(response.getMsg())) {
                        Utils.getInstance().showShort(response.getMsg(), mContext);
                    }
                }
            }
        };
    }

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


    //创建地址
    protected void createAddress() {
        // At most one request runs at once. If another is busy, isRequest is cleared so that the
        // user can tap save again; showViewLayer(0) shows the loading layer until the callback
        // hides it.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            contentLayout.showViewLayer(0);
            task = AddressListManager.createAddress(name, tel, cdcode, provinceStr, cityStr, areaStr, addr, postcode, select, mCreatCallBack);
        } else {
            isRequest = false;
        }
    }

    //修改地址
    protected void updateAddress() {

        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            contentLayout.showViewLayer(0);
            task = AddressListManager.updateAddress(id_2, name, tel, cdcode, provinceStr, cityStr, areaStr, addr, postcode, select, mCallBack);
            // Tells the shared callback which success message to show.
            flagCallBack = 2;
        } else {
            isRequest = false;
        }
    }

    /**
     * 1 after a delete and 2 after an update; it chooses the default success toast in mCallBack.
     */
    private int flagCallBack;
    protected void delAddress(String id) {

        // If another request is running, the delete is silently skipped and the loading layer is
        // not shown.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            contentLayout.showViewLayer(0);
            task = AddressListManager.delAddress(id, mCallBack);
            flagCallBack = 1;
        }
    }

    private void initCreateAddressCallBack() {
        // On success, the returned address is built from the submitted fields plus the server's
        // address_id, and the result code is set from flag. Flag 3 opens the address list and
        // keeps this screen. Other flags leave through onBackPressed, which in create mode
        // finishes without a prompt. Failures leave the form open.
        mCreatCallBack = new BaseCallBack() {
            @Override
            public void handleResponse(String code, MapBean response) {
                isRequest = false;
                contentLayout.hideViewLayer(0);
                if (mCreatCallBack.handleHttpCode()) {
                    Utils.getInstance().showShort(R.string.network_error, mContext);
                } else if ("1000".equals(code)) {
                    if (!TextUtils.isEmpty(response.getMsg())) {
                        Utils.getInstance().showShort(response.getMsg(), mContext);
                    } else {
                        Utils.getInstance().showShort("添加地址成功", mContext);
                    }

                    JPDeliverInfo deliver = new JPDeliverInfo(name, tel, addr);
                    // String.valueOf turns a missing address_id into the string "null" rather than
                    // throwing.
                    deliver.setId(String.valueOf(response.get("address_id")));
                    deliver.setAddr(addr);
                    deliver.setCdcode(cdcode);
                    deliver.setCity(cityStr);
                    deliver.setPostcode(postcode);
                    deliver.setProvince(provinceStr);
                    deliver.setTown(areaStr);
                    Intent data = new Intent();
                    data.putExtra("JPDeliverInfo", deliver);
                    if (flag == 1) {
                        setResult(9, data);
                    } else if (flag == 2) {
                        setResult(8, data);
                    } else if (flag == 3) {
                        JPMallAddressListActivity.startAddressListAct(JPMallDeliverAddressActivity.this, null, false, 7, 3);
                    }
                    if (flag != 3) {
                        if (!isFinishing()) {
                            onBackPressed();
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(response.getMsg())) {
                        Utils.getInstance().showShort(response.getMsg(), mContext);
                    } else {
                        Utils.getInstance().showShort(mContext.getString(R.string.network_error), mContext);
                    }
                }
            }
        };
    }

    private void initmCallBack() {
        // Shared by update and delete. Any success closes the screen without setting a result, and
        // a failure keeps it open with the server message or a network error.
        mCallBack = new BaseCallBack() {
            @Override
            public void handleResponse(String code, MapBean response) {
                isRequest = false;
                contentLayout.hideViewLayer(0);
                if (mCallBack.handleHttpCode()) {
                    Utils.getInstance().showShort(R.string.network_error, mContext);
                } else if ("1000".equals(code)) {
                    if (!TextUtils.isEmpty(response.getMsg())) {
                        Utils.getInstance().showShort(response.getMsg(), mContext);
                    } else {
                        if (flagCallBack == 1) {
                            Utils.getInstance().showShort("删除成功", mContext);
                        } else if (flagCallBack == 2) {
                            Utils.getInstance().showShort("修改地址成功", mContext);
                        }
                    }
                    finish();
                } else {
                    if (!TextUtils.isEmpty(response.getMsg())) {
                        Utils.getInstance().showShort(response.getMsg(), mContext);
                    } else {
                        Utils.getInstance().showShort(mContext.getString(R.string.network_error), mContext);
                    }
                }
            }
        };
    }



    /**
     * Clears isRequest when called, so that another save can be sent.
     */
    class SubmitAddressListener implements OnSubmitAddressListener {

        @Override
        public void onCallback() {
            isRequest = false;
        }

    }

    /**
     * A single no-argument callback.
     */
    public interface OnSubmitAddressListener {
        void onCallback();
    }


}
