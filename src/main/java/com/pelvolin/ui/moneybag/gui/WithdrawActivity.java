/*
 * Collects bank card withdrawal details and submits them. The presenter, built from four intent
 * extras, loads the user's bank data and sends it back through showBankInfo, showBankName and
 * showLayerState. The user picks a bank, types the holder name and card number, and chooses a
 * province and then a city from a local address database in two chained list dialogs. The OK
 * button is enabled only while the amount parses and does not exceed the loaded balance. On OK the
 * fields are checked, a payment password is requested, and everything goes to
 * presenter.withdrawToBank.
 */
package com.pelvolin.ui.moneybag.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.LogUtils;
import com.base.ib.rxHelper.RxActivity;
import com.base.http.utils.AppConfig;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPCityBean;
import com.pelvolin.ui.address.db.CopyDatabase;
import com.pelvolin.ui.address.db.JPAddDBManager;
import com.pelvolin.ui.moneybag.contract.IWithdrawView;
import com.pelvolin.ui.moneybag.request.WithdrawPresenter;
import com.pelvolin.ui.moneybag.bean.BankListBean;
import com.pelvolin.ui.moneybag.view.WithdrawView;
import com.pelvolin.ui.orderpay.manager.PayPassWordManager;

import java.util.ArrayList;

import rx.functions.Action1;

public class WithdrawActivity extends RxActivity implements ContentLayout.OnReloadListener, IWithdrawView {
    private EditText numberEditText;
    private ImageView tipsImageView;
    private EditText nameEditText;
    private TextView bankInfoTextView;
    private EditText withdrawMoneyEditText;
    private TextView okTextView;
    private TextView cityTextView;
    private TextView belongBankTextView;
    private WithdrawPresenter presenter;
    /**
     * Stays 0 until showBankInfo parses the server balance, so any positive amount keeps OK
     * disabled until then.
     */
    private float balance;
    private WithdrawView withdrawView;
    private BankListBean bankInfo;
    private ArrayList<JPCityBean> cityList;
    private JPAddDBManager dbManager;

    private String[] provinceNames;
    private String[] cityNames;
    private String selectedCity;  //市
    private String selectedProvince; //省
    private String selectedCityId; //市的id
    private AlertDialog.Builder dialogBuilder;

    private ContentLayout contentLayout;

    @Override
    public Object getDependType() {
        return asRxActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneybag_withdraw);
        initViews();
        // Created after initViews, so listeners that call the presenter can only fire once it
        // exists; a missing intent extra is passed as null.
        presenter = new WithdrawPresenter(this,getIntent().getStringExtra("paytype"),getIntent().getStringExtra("paysign"),getIntent().getStringExtra("type"),getIntent().getStringExtra("openid"));

        dialogBuilder = new AlertDialog.Builder(this);
        // The flag passed to copyDatabase is true only when AppConfig reports no address database
        // yet; this has to run before JPAddDBManager is created and queried in loadProvinces.
        boolean isExist = AppConfig.getInstance(mContext).isAddressDbExist();
        new CopyDatabase(mContext).copyDatabase(!isExist);
        dbManager = new JPAddDBManager(mContext);

    }

    private TextView otherInfoTextView;

    private void initViews() {
        getTitleBar().setTitleText("填写银行卡信息");

        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        withdrawView = (WithdrawView) findViewById(R.id.withdrawView);
        belongBankTextView = (TextView) findViewById(R.id.belongBankTextView);
        tipsImageView = (ImageView) findViewById(R.id.tips_img);
        // The tips image and OK button share the activity as their listener, and onClick tells
        // them apart by view id.
        tipsImageView.setOnClickListener(this);
        okTextView = withdrawView.getOkTextView();
        withdrawMoneyEditText = withdrawView.getWihtdrawMoneyTextView();
        bankInfoTextView = withdrawView.getBankInfoTextView();
        otherInfoTextView = withdrawView.getOtherInfoView();
        cityTextView = (TextView) findViewById(R.id.cityInfoTextView);
        nameEditText = (EditText) findViewById(R.id.nameTextView);
        numberEditText = (EditText) findViewById(R.id.numberTextView);
        okTextView.setOnClickListener(this);
        // OK starts disabled; only the amount watcher below can enable it.
        okTextView.setEnabled(false);
        contentLayout.setOnReloadListener(this);


        numberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 每输入4位卡号自动补一个空格
                if (count == 1 && s.toString().replaceAll(" ", "").length() % 4 == 0) {
                    numberEditText.setText(s + " ");
                    numberEditText.setSelection(numberEditText.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        withdrawMoneyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: with balance 100.5, "200" disables OK and shows the limit hint, "50"
                // enables it, and "." throws NumberFormatException, which is caught and leaves OK
                // disabled.
                String money = withdrawMoneyEditText.getText().toString();
                if (money.length() == 0) {
                    okTextView.setEnabled(false);
                } else {
                    try {
                        if (balance < Float.valueOf(money)) {
                            okTextView.setEnabled(false);
                            withdrawView.showMoneyLimit();
                        } else {
                            okTextView.setEnabled(true);
                            withdrawView.showMoney();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        okTextView.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cityTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadProvinces();
                // Provinces are read again on every tap; picking one opens the city dialog through
                // PickerClickListener.
                showPickerDialog(WithdrawActivity.this.SHOW_PROVINCE);
            }
        });

        belongBankTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openBankList(bankInfo);
            }
        });


    }

    @Override
    public void setNowContentViewLayer(int nowContentViewLayer) {
        contentLayout.setViewLayer(nowContentViewLayer);
    }

    public RxActivity asRxActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; only the tips image and the OK button are handled here.
        super.onClick(v);
        if (v.getId() == R.id.tips_img) {
            showHolderHint();
        } else if (v.getId() == R.id.okTextView) {
            final String bankNumStr = numberEditText.getText().toString();
            if (TextUtils.isEmpty(belongBankTextView.getText().toString())) {
                ToastUtil.showShortToast("请选择所属银行");
                return;
            } else if (TextUtils.isEmpty(nameEditText.getText().toString())) {
                ToastUtil.showShortToast("持卡人姓名不能为空");
                return;
            } else if (TextUtils.isEmpty(bankNumStr)) {
                ToastUtil.showShortToast("卡号不能为空");
                return;
            } else if (bankNumStr.replaceAll(" ", "").length() < 16 || bankNumStr.replaceAll(" ", "").length() > 20) {
                ToastUtil.showShortToast("银行卡号输入错误，请重试");
                return;
            } else if (TextUtils.isEmpty(cityTextView.getText().toString())) {
                ToastUtil.showShortToast("省份城市不能为空");
                return;
            }

            // Strips the "¥" sign so only the number is sent.
            final String amount = withdrawMoneyEditText.getText().toString().replaceAll("¥", "");

            // withdrawToBank runs only when the password observable emits, with the card number
            // sent without spaces and null as the last argument.
            PayPassWordManager.getInstance().getPasswordInfo(this, amount).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    presenter.withdrawToBank(amount, s, belongBankTextView.getText().toString(),
                            numberEditText.getText().toString().replaceAll(" ", ""),
                            nameEditText.getText().toString(), selectedCityId,
                            selectedProvince, selectedCity, null);
                }
            });

        }
    }


    /**
     * Picker type codes shared by showPickerDialog and PickerClickListener to decide which name
     * array and next step apply.
     */
    private static final int SHOW_PROVINCE = 1; // 显示省名称
    private static final int SHOW_CITY = 2; // 显示市名称

    private void showHolderHint() {
        CustomDialog.Builder dialog = new CustomDialog.Builder(this);
        dialog.setTitle("持卡人说明");
        dialog.setMessage("为了您的帐户资金安全,请输入您本人的姓名和银行卡信息");
        dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dialogInterface != null)
                    dialogInterface.dismiss();
            }
        });
        dialog.create().show();
    }


    /**
     * 加载省名称
     */
    private void loadProvinces() {
        // cityList is shared state: it holds provinces here and is replaced by cities in
        // loadCities, so the dialog index is only valid against whichever list was loaded last.
        cityList = (ArrayList<JPCityBean>) dbManager.queryProvince();
        provinceNames = new String[cityList.size()];
        for (int i = 0; i < cityList.size(); i++) {
            provinceNames[i] = cityList.get(i).getName();
        }
    }


    /**
     * 加载城市名称
     */
    private void loadCities(int code) {
        // code is the province id taken from the province entry chosen in the dialog.
        cityList = (ArrayList<JPCityBean>) dbManager.queryCityAndTown(code);
        cityNames = new String[cityList.size()];
        for (int i = 0; i < cityList.size(); i++) {
            cityNames[i] = cityList.get(i).getName();
        }
    }

    /**
     * 城市列表点击事件响应
     */
    private class PickerClickListener implements DialogInterface.OnClickListener {
        private int pickerType;
        /**
         * A new listener is created for each dialog, so this buffer holds one "province city" pair
         * and does not grow across picks.
         */
        private StringBuffer selectedText = new StringBuffer();

        public PickerClickListener(int pickerType) {
            this.pickerType = pickerType;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                switch (pickerType) {
                    case SHOW_PROVINCE:
                        selectedProvince = provinceNames[which];
                        break;
                    case SHOW_CITY:
                        selectedCity = cityNames[which];
                        break;
                }

                // 显示下一级数据
                if (pickerType == SHOW_PROVINCE) {
                    // The province id is read from cityList before loadCities replaces that list
                    // with cities; swapping these steps would look up the wrong list.
                    loadCities(cityList.get(which).getId());
                    showPickerDialog(SHOW_CITY);
                }

                else if (pickerType == SHOW_CITY) {
                    //省市echo
                    selectedText.append(selectedProvince).append(" ").append(selectedCity);
                    // cityList now holds cities, so which indexes the chosen city; its id is kept
                    // as a string for withdrawToBank.
                    selectedCityId = cityList.get(which).getId() + "";
                    LogUtils.logVerbose("dev", "provinceStr=" + selectedProvince + "--cityStr=" + selectedCity);
                    cityTextView.setText(selectedText.toString());
                    cityTextView.setTextColor(Color.parseColor("#b2027aff"));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 显示地区选择列表
     */
    private void showPickerDialog(int pickerType) {
        // The single dialogBuilder is reused; setItems replaces the items and listener each time,
        // and show() builds a new dialog from it.
        PickerClickListener pickListener = new PickerClickListener(pickerType);
        switch (pickerType) {
            case SHOW_PROVINCE:
                dialogBuilder.setTitle("请选择省份");
                dialogBuilder.setItems(provinceNames, pickListener);
                break;
            case SHOW_CITY:
                dialogBuilder.setTitle("请选择城市");
                dialogBuilder.setItems(cityNames, pickListener);
                break;
        }
        dialogBuilder.show();
    }

    @Override
    public void showBankInfo(BankListBean cardAmountBean) {
        // Kept so a later bank selection can pass the current data to presenter.openBankList.
        this.bankInfo = cardAmountBean;
        if (!TextUtils.isEmpty(cardAmountBean.getBankInfo())) {
            bankInfoTextView.setText(cardAmountBean.getBankInfo());
        }
        // A null or non-numeric balance is caught and leaves the previous value, 0 at first, so
        // amounts stay blocked.
        try {
            balance = Float.valueOf(cardAmountBean.getBalance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(cardAmountBean.getBalance())) {
            withdrawView.setMoney("现金余额: " + cardAmountBean.getBalance() + "元");
        } else
            withdrawView.setMoney("现金余额: ");

        if (!TextUtils.isEmpty(cardAmountBean.getOtherInfo())) {
            otherInfoTextView.setText(cardAmountBean.getOtherInfo());
        }
    }

    @Override
    public void showLayerState(int code) {
        contentLayout.showLayer(code);
    }

    @Override
    public void showBankName(String name) {
        // Sets the chosen bank's name, which also lets the OK check's bank-selected test pass.
        belongBankTextView.setTextColor(Color.parseColor("#b2027aff"));
        belongBankTextView.setText(name);
    }

    @Override
    public void onReload() {
        // Reload asks the presenter to fetch the bank data again; the results come back through
        // showBankInfo.
        presenter.loadBankList();
    }
}
