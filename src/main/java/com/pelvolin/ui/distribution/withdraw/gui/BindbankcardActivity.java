/*
 * Lets the user bind a bank card or change the card already bound, chosen by the "page" intent
 * extra ("bind" by default, or "modify"). On creation it copies the address database and builds a
 * presenter. It then fills the form either from the account's phone number (bind) or from the
 * stored card (modify); the presenter's results come back through the BankCardView callbacks. Each
 * watched field's text change re-checks whether the submit button may be enabled. The bank name is
 * returned by ChooseBankActivity through the activity result. The region is picked through chained
 * list dialogs backed by JPAddDBManager queries.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.DisposableManager;
import com.base.http.utils.ActivityUtils;
import com.base.http.utils.AppConfig;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPCityBean;
import com.pelvolin.ui.address.db.CopyDatabase;
import com.pelvolin.ui.address.db.JPAddDBManager;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.distribution.withdraw.bean.BindCardInfo;
import com.pelvolin.ui.register.manager.UserVerifyPhoneManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BindbankcardActivity extends RxActivity implements TextWatcher, BankCardContract.BankCardView {

    /**
     * Routes through Controller with an app URL whose JSON content carries the given page value as
     * written, unquoted.
     */
    public static void openPage(String page) {
        Controller.openUrl("app://shop.example?type=117&content={\"page\":" + page + "}");
    }

    @Override
    public void setNowContentViewLayer(int layer) {
        contentLayout.setViewLayer(layer);
    }

    public RxActivity getHostActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public RxActivity getDependType() {
        return getHostActivity();
    }

    /**
     * Defaults to "bind" when the intent has no "page" extra. Any value other than "bind" or
     * "modify" leaves the title, button text and verify-code request unset.
     */
    private String mode = "bind";
    /**
     * Raw phone number from the presenter or the stored card. It is used for the verify-code
     * request and for submit, while phoneTv shows only a masked copy.
     */
    private String phone;
    /**
     * Raw ID number of the stored card in modify mode. submitBind sends this value because
     * idCardEt then holds only the masked text.
     */
    private String idCard;

    private void readPageFromIntent() {
        String page = getIntent().getStringExtra("page");
        if (!TextUtils.isEmpty(page)) {
            mode = page;
        }
    }

    private JPBaseTitle titleBar;
    private ContentLayout contentLayout;
    private EditText cardNumberEt;
    private TextView bankNameTv;
    private EditText regionEt;
    private EditText holderNameEt;
    private EditText idCardEt;
    private TextView phoneTv;
    private EditText verifyCodeEt;
    private Button submitBtn;
    private TextView tipsTv;
    private TextView getCodeTv;
    private RelativeLayout bankRow;
    private DisposableManager lifecycleHelper;
    private CustomDialog bindPhoneDialog;
    private BankCardPresenter presenter;

    /**
     * Order matters here: mode must be read before setupByMode. The DB manager and presenter must
     * exist before setupByMode, because that method calls the presenter right away. The address
     * database is copied, with the inverted login flag passed in, before any region query.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindbankcard);
        ActivityUtils.init(this);
        readPageFromIntent();
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.hideMoreBtn();
        titleBar.setBaseTitleLineVis(false);
        lifecycleHelper = new DisposableManager();
        EventBus.getDefault().register(this);
        AppConfig appConfig = AppConfig.getInstance(mContext);
        boolean isLogin = appConfig.isLogin();
        CopyDatabase copyDatabase = new CopyDatabase(
                mContext);
        copyDatabase.copyDatabase(!isLogin);

        dbManager = new JPAddDBManager(mContext);
        presenter = new BankCardPresenter(this);

        bindViews();
        setupByMode();
        setListeners();
    }

    /**
     * Disposing here stops a running verify-code countdown from touching views after the page is
     * gone. Unregistering balances the register in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleHelper.disposeAll();
        EventBus.getDefault().unregister(this);
    }

    private void bindViews() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        cardNumberEt = (EditText) findViewById(R.id.bindbankcard_yhkh_et);
        bankNameTv = (TextView) findViewById(R.id.bindbankcard_khyh_et);
        regionEt = (EditText) findViewById(R.id.bindbankcard_khhszd_et);
        holderNameEt = (EditText) findViewById(R.id.bindbankcard_khm_et);
        idCardEt = (EditText) findViewById(R.id.bindbankcard_sfzh_et);
        phoneTv = (TextView) findViewById(R.id.bindbankcard_sjhm_et);
        verifyCodeEt = (EditText) findViewById(R.id.bindbankcard_yzm_et);
        submitBtn = (Button) findViewById(R.id.bindbankcard_bt);
        tipsTv = (TextView) findViewById(R.id.bindbankcard_tips);
        getCodeTv = (TextView) findViewById(R.id.bindbankcard_getvfcode_tv);
        bankRow = (RelativeLayout) findViewById(R.id.bindbankcard_khyh_rl);
    }

    /**
     * In bind mode the phone number is requested and the bank row shows its placeholder. In modify
     * mode the stored card is loaded and arrives in showBankCardInfo. The reload listener calls
     * this method again after a failed load.
     */
    private void setupByMode() {
        if ("bind".equals(mode)) {
            titleBar.showCenterText("绑定银行卡");
            submitBtn.setText("提交绑定");
            presenter.requestMobile();
            setBankName(null);
        } else if ("modify".equals(mode)) {
            titleBar.showCenterText("修改银行卡");
            submitBtn.setText("提交修改");
            presenter.loadBankCard();
        }
    }

    /**
     * The region field cannot take focus, so tapping it fires onClick and opens the picker instead
     * of a keyboard. The initial updateSubmitState call disables submit while the form is empty.
     */
    private void setListeners() {
        regionEt.setCursorVisible(false);
        regionEt.setFocusable(false);
        regionEt.setFocusableInTouchMode(false);

        submitBtn.setOnClickListener(this);
        getCodeTv.setOnClickListener(this);
        bankRow.setOnClickListener(this);
        bankNameTv.setOnClickListener(this);
        regionEt.setOnClickListener(this);

        cardNumberEt.addTextChangedListener(this);
        bankNameTv.addTextChangedListener(this);
        regionEt.addTextChangedListener(this);
        holderNameEt.addTextChangedListener(this);
        idCardEt.addTextChangedListener(this);
        verifyCodeEt.addTextChangedListener(this);
        updateSubmitState();

        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                setupByMode();
            }
        });
    }

    /**
     * An empty or null name shows the grey placeholder. updateSubmitState treats that placeholder
     * text the same as no bank chosen.
     */
    private void setBankName(String bankName) {
        if (TextUtils.isEmpty(bankName)) {
            bankNameTv.setText("请选择开户银行");
            bankNameTv.setTextColor(Color.parseColor("#BBBBBB"));
        } else {
            bankNameTv.setText(bankName);
            bankNameTv.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bindbankcard_khyh_et:
            case R.id.bindbankcard_khyh_rl:
                // The result comes back in onActivityResult, which checks only the result code and
                // ignores this request code.
                ChooseBankActivity.startForResult(this, 110);
                break;
            case R.id.bindbankcard_khhszd_et:
                // Province names must be loaded before showRegionPicker(1) reads provinceNames.
                // Clearing province, city, area and the field first means an abandoned pick leaves
                // the region empty, which keeps submit disabled.
                loadProvinces();
                province = city = area = "";
                regionEt.setText("");
                pickDialog = new AlertDialog.Builder(this);
                initSpecialCities();
                showRegionPicker(1);
                break;
            case R.id.bindbankcard_getvfcode_tv:
                requestVerifyCode();
                break;
            case R.id.bindbankcard_bt:
                submitBind();
                break;
        }
    }

    /**
     * The mode decides which code string goes to the presenter along with the raw phone number.
     */
    private void requestVerifyCode() {
        if ("bind".equals(mode)) {
            presenter.verifyCode(phone, "425");
        } else if ("modify".equals(mode)) {
            presenter.verifyCode(phone, "426");
        }
    }

    /**
     * interval emits 0, 1, 2, … and the map turns each tick n into 60 − n, floored at 0. The label
     * shows that value minus one. Tick 0 gives 60 and shows "59s后重新获取". Tick 59 gives 1, which
     * restores the clickable red label and disposes everything held by lifecycleHelper. That
     * disposal is the only thing that stops the otherwise endless interval.
     */
    @Override
    public void onVerifyCodeSent() {
        // 60 second countdown before the code can be requested again
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return remainingSeconds((Long) o);
                    }

                    public Long remainingSeconds(Long downTime) throws Exception {
                        long totalDownLength = 60L;
                        long result = totalDownLength - downTime;
                        if (result >= 0) {
                            return result;
                        } else {
                            return 0L;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept in lifecycleHelper so updateCountdown and
                        // onDestroy can stop it.
                        lifecycleHelper.addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        updateCountdown((Long) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        lifecycleHelper.disposeAll();
                    }

                    @Override
                    public void onComplete() {
                        lifecycleHelper.disposeAll();
                    }

                    public void updateCountdown(Long time) {
                        if (time <= 1) {
                            getCodeTv.setText("获取验证码");
                            getCodeTv.setClickable(true);
                            getCodeTv.setTextColor(Color.parseColor("#FF464E"));
                            lifecycleHelper.disposeAll();
                        } else {
                            getCodeTv.setText(time - 1 + "s后重新获取");
                            getCodeTv.setClickable(false);
                            getCodeTv.setTextColor(Color.parseColor("#BBBBBB"));
                        }
                    }
                });
    }

    /**
     * An empty number opens a dialog that cannot be dismissed by tapping outside. One button
     * starts phone binding and the other closes this page. An 11-character number shows as its
     * first 3 characters, four asterisks, then its last 4. Any other length leaves phoneTv
     * unchanged.
     */
    @Override
    public void showMobile(String mobile) {
        phone = mobile;
        if (TextUtils.isEmpty(mobile)) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setCancelable(false)
                    .setMessage("您的账号还未绑定手机号，请先绑定手机号！")
                    .setPositiveButton("绑定手机号", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserVerifyPhoneManager.getInstance().startUserRegisterPhoneAct(2, 0);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            builder.setCanceledOnTouchOutside(false);
            bindPhoneDialog = builder.create();
            bindPhoneDialog.show();
        } else if (mobile.length() == 11) {
            String shorterMobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
            phoneTv.setText(shorterMobile);
        }
    }

    /**
     * Posts the result under the "bind_card_success" tag so subscribers elsewhere can react after
     * this page finishes.
     */
    @Override
    public void onBindSuccess() {
        finish();
        EventBus.getDefault().post("绑定成功", "bind_card_success");
    }

    /**
     * Fills the form from the stored card and places the cursor after the card number. The holder
     * name and ID card fields are locked and greyed, so a modification can only change the card,
     * bank, region and code. The re-check at the end enables submit once a verify code is typed.
     */
    @Override
    public void showBankCardInfo(BindCardInfo bindInfo) {
        String bankAccNo = bindInfo.getBankAccNo();
        cardNumberEt.setText(bankAccNo);
        if (!TextUtils.isEmpty(bankAccNo)) {
            cardNumberEt.setSelection(bankAccNo.length());
        }
        bankNameTv.setText(bindInfo.getBankName());
        province = bindInfo.getProvince();
        city = bindInfo.getCity();
        regionEt.setText(province + " " + city);
        holderNameEt.setText(bindInfo.getHolderName());
        idCard = bindInfo.getIdCard();
        idCardEt.setText(MiscUtils.maskIdCard(idCard));
        String authMsg = bindInfo.getAuthMsg();
        tipsTv.setText(authMsg);
        String mobile = bindInfo.getMobile();
        phone = mobile;
        if (mobile.length() == 11) {
            String shorterMobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
            phoneTv.setText(shorterMobile);
        }

        holderNameEt.setCursorVisible(false);
        holderNameEt.setFocusable(false);
        holderNameEt.setFocusableInTouchMode(false);
        holderNameEt.setTextColor(Color.parseColor("#BBBBBB"));
        idCardEt.setCursorVisible(false);
        idCardEt.setFocusable(false);
        idCardEt.setFocusableInTouchMode(false);
        idCardEt.setTextColor(Color.parseColor("#BBBBBB"));
        updateSubmitState();
    }

    /**
     * Submit is enabled only when the card number, a real bank name (not the placeholder), region,
     * holder name, ID card and verify code are all non-blank after trimming. The phone number is
     * not checked.
     */
    private void updateSubmitState() {
        String cardNo = cardNumberEt.getText().toString().trim();
        String bankName = bankNameTv.getText().toString().trim();
        String region = regionEt.getText().toString().trim();
        String name = holderNameEt.getText().toString().trim();
        String idCard = idCardEt.getText().toString().trim();
        String verifyCode = verifyCodeEt.getText().toString().trim();

        if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(bankName) || "请选择开户银行".equals(bankName) ||
                TextUtils.isEmpty(region) || TextUtils.isEmpty(name) ||
                TextUtils.isEmpty(idCard) || TextUtils.isEmpty(verifyCode)) {
            submitBtn.setEnabled(false);
        } else {
            submitBtn.setEnabled(true);
        }
    }

    /**
     * Only province and city are sent with the card details; the picked area is not passed on.
     */
    private void submitBind() {
        String mobileNo = phone;
        String verifyCode = verifyCodeEt.getText().toString().trim();
        String cardNo = cardNumberEt.getText().toString().trim();
        String bankName = bankNameTv.getText().toString().trim();
        String name = holderNameEt.getText().toString().trim();
        String idCard = "";
        if ("bind".equals(mode)) {
            idCard = idCardEt.getText().toString().trim();
        } else if ("modify".equals(mode)) {
            idCard = this.idCard;
        }
        presenter.bindBankCard(mobileNo, verifyCode, cardNo, bankName, name, idCard, province, city);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Every field registered in setListeners shares this watcher, so any edit re-evaluates the
     * submit button.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Picker state shared between onClick and RegionPickListener. cityList is overwritten by every
     * load method. Whatever list was loaded last must be the one shown, because the listener
     * indexes cityList with the tapped position.
     */
    private String selectedRegionId, province, city, area;
    private AlertDialog.Builder pickDialog;
    private HashMap<Integer, Integer> specialCityMap;
    private ArrayList<JPCityBean> cityList;
    private String[] provinceNames;
    private String[] cityNames;
    private String[] areaNames;
    private JPAddDBManager dbManager;

    // Provinces whose id maps straight to their only city id
    private void initSpecialCities() {
        specialCityMap = new HashMap<>();
        specialCityMap.put(110000, 110100);
        specialCityMap.put(120000, 120100);
        specialCityMap.put(310000, 310100);
        specialCityMap.put(500000, 500100);
    }

    /**
     * Sets the title and items for the level (1 province, 2 city, 3 area) on the shared builder
     * and shows a new dialog. Each call gets a fresh listener that tracks its own level.
     */
    private void showRegionPicker(int number) {
        RegionPickListener listener = new RegionPickListener(number);
        switch (number) {
            case 1:
                pickDialog.setTitle("请选择省份");
                pickDialog.setItems(provinceNames, listener);
                break;
            case 2:
                pickDialog.setTitle("请选择城市");
                pickDialog.setItems(cityNames, listener);
                break;
            case 3:
                pickDialog.setTitle("请选择区/县");
                pickDialog.setItems(areaNames, listener);
                break;
        }
        pickDialog.show();
    }

    /**
     * Each of the three loaders fills cityList and a parallel name array in the same order, so a
     * dialog position maps to the same row in both.
     */
    private void loadProvinces() {
        cityList = (ArrayList<JPCityBean>) dbManager.queryProvince();
        provinceNames = new String[cityList.size()];
        for (int i = 0; i < cityList.size(); i++)
            provinceNames[i] = cityList.get(i).getName();
    }

    private void loadCities(int parentId) {
        cityList = (ArrayList<JPCityBean>) dbManager.queryCityAndTown(parentId);
        cityNames = new String[cityList.size()];
        for (int i = 0; i < cityList.size(); i++)
            cityNames[i] = cityList.get(i).getName();
    }

    private void loadAreas(int parentId) {
        cityList = (ArrayList<JPCityBean>) dbManager.queryCityAndTown(parentId);
        areaNames = new String[cityList.size()];
        for (int i = 0; i < cityList.size(); i++)
            areaNames[i] = cityList.get(i).getName();
    }

    /**
     * Handles one tap in the picker at its level and then opens the next dialog or writes the
     * final region text.
     */
    private class RegionPickListener implements DialogInterface.OnClickListener {

        private int level;

        private StringBuffer regionText;

        public RegionPickListener(int level) {
            regionText = new StringBuffer();
            this.level = level;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {

                switch (level) {
                    case 1:
                        province = provinceNames[which];
                        break;
                    case 2:
                        city = cityNames[which];
                        break;
                    case 3:
                        area = areaNames[which];
                        break;
                }
                // The id is read from cityList before any load below replaces that list.
                selectedRegionId = String.valueOf(cityList.get(which).getId());

                // A province in specialCityMap skips its city dialog. For example, picking id
                // 110000 raises level from 1 to 2. The level-2 branch then loads that province's
                // cities, takes the first as city, and loads the areas of 110100. After that,
                // level becomes 3 and the area dialog opens.
                if (specialCityMap.containsKey(cityList.get(which).getId()))
                    level++;
                if (level == 1)
                    loadCities(cityList.get(which).getId());
                else if (level == 2) {
                    int temp = cityList.get(which).getId();
                    if (specialCityMap.containsKey(temp)) {
                        loadCities(temp);
                        city = cityNames[0];
                        temp = specialCityMap.get(temp);
                    }
                    loadAreas(temp);
                }

                // At level 2 with no areas, the text "province city" is final. Otherwise the next
                // dialog opens, with cityList already holding its rows.
                if (level < 3) {
                    if (level == 2 && areaNames.length == 0) {
                        regionText.append(province).append(" ").append(city);
                        regionEt.setText(regionText);
                    } else {
                        level++;
                        showRegionPicker(level);
                    }
                } else if (level == 3) {
                    // When the city name equals the province name, the city is left out, giving
                    // "province area" instead of "province city area".
                    if (!TextUtils.isEmpty(city) && province.equals(city)) {
                        regionText.append(province).append(" ").append(area);
                        regionEt.setText(regionText);
                    } else {
                        regionText.append(province).append(" ").append(city).append(" ").append(area);
                        regionEt.setText(regionText);
                    }
                    LogUtils.logVerbose("BindBankCard", "provinceStr=" + province + "--cityStr=" + city + "--areaStr=" + area);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
            } catch (IndexOutOfBoundsException e) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 is the code ChooseBankActivity sets along with the "choosebankname"
        // extra.
        if (resultCode == 100 && data != null) {
            setBankName(data.getStringExtra("choosebankname"));
        }
    }

    /**
     * Runs when "bind_card_refresh" is posted. It closes the bind-phone dialog and asks for the
     * phone number again, so a newly bound number fills in without reopening the page.
     */
    @Subscriber(tag = "bind_card_refresh")
    public void refereshPage(String refresh) {
        if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
            bindPhoneDialog.dismiss();
        }
        presenter.requestMobile();
    }
}
