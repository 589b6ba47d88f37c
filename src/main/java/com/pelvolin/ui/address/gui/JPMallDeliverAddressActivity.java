/*
 * Creates or edits one delivery address. It reads the launch extras and, when editing, fills the
 * form from the passed address; when creating, it starts a one-shot device location lookup
 * instead. Province, city and district come from a local region database through chained list
 * dialogs, and the detail-address field asks the server for suggestions as the user types. Save
 * checks the fields and sends a create or update through AddressListManager; create, update,
 * delete and the location check all share the task field, so only one of them runs at a time. The
 * source extra decides which ID-card parts appear, and their photos are uploaded separately. The
 * outcome leaves through setResult, an EventBus post or finish.
 */
package com.pelvolin.ui.address.gui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.PreferenceUtils;
import com.base.ib.callback.BaseCallback;
import com.base.ib.gui.TitleBar;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.permissions.RXPermissionManager;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxLifecycleHelper.IoToMainTransformer;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ActivityUtils;
import com.base.http.utils.AppConfig;
import com.base.http.utils.ImageFileHelper;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.SwitchButton;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.adapter.JPDetailAddressAdapter;
import com.pelvolin.ui.address.bean.JPCityBean;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.address.bean.JPDetailAddressBean;
import com.pelvolin.ui.address.db.CopyDatabase;
import com.pelvolin.ui.address.db.JPAddDBManager;
import com.pelvolin.ui.address.manager.AddressListManager;
import com.pelvolin.ui.address.view.XRelativeLayout;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.webview.gui.JPWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The activity is itself the text watcher for the name, phone, address and area fields, the focus
 * listener for name and phone, the location listener and the title-bar handler, so onTextChanged,
 * onFocusChange and onClick each serve several views and branch on which view or field state is
 * involved.
 */
@SuppressLint("ResourceAsColor")
public class JPMallDeliverAddressActivity extends RxActivity implements TextWatcher,
        View.OnFocusChangeListener, AMapLocationListener, TitleBar.OnTitleBarClickListener {

    private TextView waterMark1;
    private TextView waterMark2;
    private TextView jp_deliver_default_label;
    private AlertDialog.Builder builder;
    /**
     * Rebuilt by initMunicipalityMap each time the area picker opens; ButtonOnClick reads it to
     * skip the city dialog for the listed province ids.
     */
    private HashMap<Integer, Integer> municipalityMap;

    private ProgressBar addressProgress;
    private TextView addressLocation;
    private LinearLayout addressDelete;
    private ImageView addressNameClear;
    private ImageView addressTelClear;
    private ImageView addressddrAClear;
    private TextView address_tv_select_malllist;
    private RelativeLayout defaultAddrRl;
    private SwitchButton switchBtn;

    /**
     * Rows loaded last by getPrivinceNames, getCityNames or getTownNames; ButtonOnClick indexes it
     * with the tapped position, so it must hold the rows behind the dialog currently shown.
     */
    private ArrayList<JPCityBean> list;
    private JPAddDBManager dbManager;

    private Context mContext;
    private JPDeliverInfo info;

    /**
     * Province, city and district names from editing, the picker or the location check; they are
     * sent with saves, and the save button stays disabled while provinceStr or cityStr is empty.
     */
    private String provinceStr;
    private String cityStr;
    private String areaStr;
    /**
     * Name arrays parallel to list, given to the picker dialogs for levels 1, 2 and 3.
     */
    private String[] privinceNames;
    private String[] cityNames;
    private String[] townNames;
    private EditText nameView;
    private LinearLayout nameLy;
    private EditText telView;
    private LinearLayout telLy;
    private TextView areaView;
    private LinearLayout areaLy;
    private EditText addrView;
    private LinearLayout addrLy;
    private LinearLayout postcodeLy;

    private ScrollView sv;
    private LinearLayout contentLy;

    /**
     * Server id of the edited address, set only when manager is true; used by update and delete
     * and posted on EventBus afterwards.
     */
    String id;
    private String name;
    private String tel;
    private String addr;
    private String postcode;
    /**
     * Region code sent with saves and suggestion searches; it comes from the edited address, from
     * each picker tap, or from the location check answer.
     */
    private String cdcode;
    private String area;

    /**
     * Sent with saves. The switch listener sets 0 when the switch is checked and 1 when it is
     * unchecked, and hasAddressChanged compares it with select_old.
     */
    private int select;
    private TextView addIdCardName;
    private EditText addIdCardNo;
    /**
     * Filled at submit time from the ID fields, depending on source, or by a successful
     * front-image upload that returns a name and number.
     */
    private String card_name, card_code;

    /**
     * task is shared by create, update, delete and the location check; frontTask and backTask
     * guard the two ID image uploads on their own.
     */
    private MyAsyncTask<Void, Void, MapBean> task, frontTask,
            backTask;

    /**
     * True when launched to edit; it picks update over create at submit and turns on the
     * unsaved-changes prompt on back.
     */
    private boolean manager = false;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private boolean isRequest = false;

    /**
     * Reports keyboard show and hide; isKeybordShow mirrors it and gates whether suggestion
     * results are shown.
     */
    private XRelativeLayout mainLayout;
    private boolean isKeybordShow; //键盘是否呈现
    private String nameEdit;
    private String telEdit;
    private JPDetailAddressAdapter detailAddressAdapter;
    private ListView detailAddrList;
    /**
     * Focus flags read by onTextChanged to decide whether each clear icon may show.
     */
    private boolean isNameEditOnFocus;
    private boolean isTelEditOnFocus;
    private boolean isAddrEditOnFocus;

    private ImageView ivFront;// 正面
    private ImageView ivBack;// 背面
    /**
     * Local image paths kept only after the matching upload returns "1000"; both are sent with
     * create and update.
     */
    private String front_image, back_image;
    private LinearLayout addIdCard;
    private LinearLayout addIdInfo;
    private RelativeLayout addFrontImage,addBackImage;
    private TextView introduce_card_info;

    private View view;
    private TextView errorText1;
    private TextView errorText2;
    private TextView addIdCardTips;
    private TextView addIdCardTips2;

    private RelativeLayout rlSpread;
    /**
     * Set just before goGetPhoto so onActivityResult sends the chosen image to the matching
     * preview and upload.
     */
    private int frontOrBack;// 0 正面 1 背面

    /**
     * Launch extra read only after a successful create: 1 and 2 return result codes 9 and 8, 3
     * opens the address list, and any other value just goes back.
     */
    private int flag = -1;
    /**
     * Values shown when editing began, for hasAddressChanged; for a new address they stay empty
     * and are not compared, since that check runs only when manager is true.
     */
    private String name_old = "", area_old = "", addr_old = "", postcode_old = "";
    private String province_old = "", city_old = "";
    private String tel_old = "";
    private int select_old = 0;
    /**
     * Launch extra; initAddID and submitAddress branch on 0, 1, 2 and -1, and onTextChanged copies
     * the receiver name into the ID holder field for 1, and for -1 when creating.
     */
    private int source;

    private boolean isClickMatching;
    /**
     * Tells mCallBack which request it is answering: 1 after delete, 2 after update.
     */
    private int flagCallBack;
    private BaseCallback mCheckCallBack;
    private BaseCallback mCallBack;
    private BaseCallback mCreatCallBack;
    private BaseCallback uploadFrontCallBack;
    private BaseCallback uploadBackCallBack;

    /**
     * Name and number read from the picked contact; phoneNumber starts empty rather than null.
     */
    private String contact;
    private String phoneNumber = "";

    private String page_name = "page_addaddress";

    private ContentLayout contentLayout;

    /**
     * Packs the extras onCreate reads back. A requestCode of -1 starts without waiting for a
     * result, any other value uses startActivityForResult, which the result codes set after a
     * create rely on. info must not be null when manager is true, because onCreate reads it
     * directly.
     */
    public static void startDeliverAddressAct(Activity mContext, int select, boolean manager, JPDeliverInfo info, int isActivity, int requestCode, int source) {
        Intent intent = new Intent(mContext, JPMallDeliverAddressActivity.class);
        intent.putExtra("select", select);
        intent.putExtra("manager", manager);
        intent.putExtra("addrInfo", info);
        intent.putExtra("flag", isActivity);
        intent.putExtra("source", source);
        if (-1 == requestCode) {
            mContext.startActivity(intent);
        } else {
            mContext.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_temai_deliver_address);
        ActivityUtils.init(JPMallDeliverAddressActivity.this);
        mContext = this;
        sv = (ScrollView) findViewById(R.id.scroll_view);
        contentLy = (LinearLayout) findViewById(R.id.contentLy);
        MiscUtils.disableOverScroll(sv); // 消除边球阴影
        Intent intent = getIntent();

        // select_old first takes the extra; in edit mode both are overwritten from info, and
        // Integer.parseInt throws if that value is not a number.
        select = intent.getIntExtra("select", 0);
        select_old = select;
        manager = intent.getBooleanExtra("manager", false);
        source = intent.getIntExtra("source", 0);
        flag = intent.getIntExtra("flag", -1);
        info = (JPDeliverInfo) intent.getSerializableExtra("addrInfo");

        // init runs before the mode branch because the branch writes into the views init looks up,
        // and initAddID inside it reads source and info, which are set just above.
        init();
        if (manager) {
            getTitleBar().setTitle(R.string.address_edit);
            getTitleBar().setRightButton(mContext.getResources().getString(R.string.save), null, getResources().getColor(R.color.common_grey_33));
            id = info.getId();
            cdcode = info.getCdcode();
            name_old = name = info.getUsername();
            tel_old = tel = info.getMobile();
            postcode_old = postcode = info.getPostcode();
            province_old = provinceStr = info.getProvince();
            // An empty city is replaced by the province before copying, so an address stored
            // without a city gets cityStr equal to provinceStr and the area text shows two parts,
            // e.g. province P and town T give "P T".
            if (TextUtils.isEmpty(info.getCity())) {
                info.setCity(info.getProvince());
            }
            city_old = cityStr = info.getCity();
            area_old = areaStr = info.getTown();
            addr_old = addr = info.getAddr();
            select_old = select = Integer.parseInt(info.getSelect());
            if (TextUtils.isEmpty(info.getCity())) {
                info.setCity(info.getProvince());
            }
            nameView.setText(name);
            // The phone is shown masked; mTextTelWatcher and hasAddressChanged compare against
            // MiscUtils.maskPhone(tel_old) for this reason, and submitAddress sends tel_old unless
            // the field was changed.
            telView.setText(MiscUtils.maskPhone(tel));
            addrView.setText(addr);
            if (provinceStr.equals(cityStr)) {
                areaView.setText(provinceStr + " " + areaStr);
            } else {
                areaView.setText(provinceStr + " " + cityStr + " " + areaStr);
            }
            addressDelete.setVisibility(View.VISIBLE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            // A new address starts with the spinner in place of the location button, a location
            // request, and the save text in the disabled colour until onTextChanged finds every
            // field filled.
            changeLocationStation(true);
            initLocation();

            getTitleBar().setTitle(R.string.integral_add_address);
            getTitleBar().setRightButton(mContext.getResources().getString(R.string.save), null, getResources().getColor(R.color.common_grey_cc));
            // The create callback is built only in this branch, so createAddress must run only
            // when manager is false.
            initCreateAddressCallBack();
        }
        initCheckCallBack();

        initmCallBack();
        AppConfig appConfig = AppConfig.getInstance(mContext);
        boolean isDatabaseCopied = appConfig.isDatabaseCopied(); // 当前状态
        // The region database is copied before JPAddDBManager opens it, since the picker queries
        // it; the argument is the negation of the stored copied flag.
        new CopyDatabase(mContext).copyDatabase(!isDatabaseCopied); // 复制数据库
        dbManager = new JPAddDBManager(mContext);
        // select 1 leaves the switch unchecked and the default row at its layout visibility; any
        // other value shows the row and checks the switch. This runs before the listener below is
        // attached.
        if (select == 1) {  //默认收货地址
            switchBtn.setChecked(false);
        } else {
            defaultAddrRl.setVisibility(View.VISIBLE);
            switchBtn.setChecked(true);
        }
        if (switchBtn != null && switchBtn instanceof Checkable) {
            switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isBoolean) {
                    // If the address was already the default when the screen opened, every toggle
                    // is turned back with a toast and select keeps its value.
                    if (select_old == 1) {
                        ToastUtil.showLongToast("必须设置一个地址为默认地址");
                        switchBtn.setChecked(false);
                    } else {
                        if (isBoolean) {
                            select = 0;
                        } else {
                            select = 1;
                        }
                    }
                }
            });
        }
    }

    /**
     * true shows the progress spinner in place of the location text; false restores the tappable
     * text.
     */
    public void changeLocationStation(boolean isProgress) {
        if (isProgress) {
            addressProgress.setVisibility(View.VISIBLE);
            addressLocation.setVisibility(View.GONE);
        } else {
            addressProgress.setVisibility(View.GONE);
            addressLocation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化，查找控件等
     */
    private void init() {
        // Looks up the form views and registers listeners; the phone field gets both this activity
        // and mTextTelWatcher as watchers.
        nameLy = (LinearLayout) findViewById(R.id.deliver_name_ll);
        nameView = (EditText) findViewById(R.id.deliver_name_text);

        telLy = (LinearLayout) findViewById(R.id.deliver_tel_ll);
        telView = (EditText) findViewById(R.id.deliver_tel_text);

        areaLy = (LinearLayout) findViewById(R.id.deliver_area_ll);
        areaView = (TextView) findViewById(R.id.deliver_area_text);

        addrLy = (LinearLayout) findViewById(R.id.deliver_addr_ll);
        addrView = (EditText) findViewById(R.id.deliver_addr_text);

        postcodeLy = (LinearLayout) findViewById(R.id.deliver_postcode_ll);

        defaultAddrRl = (RelativeLayout) findViewById(R.id.deliver_default_addr_rl);
        switchBtn = (SwitchButton) findViewById(R.id.deliver_default_addr_btn);
        addressDelete = (LinearLayout) findViewById(R.id.jp_edit_address_delete);
        addressLocation = (TextView) findViewById(R.id.address_location);
        addressProgress = (ProgressBar) findViewById(R.id.jp_address_progressBar);
        addressNameClear = (ImageView) findViewById(R.id.address_name_clear);
        addressTelClear = (ImageView) findViewById(R.id.address_tel_clear);
        addressddrAClear = (ImageView) findViewById(R.id.address_addr_clear);
        address_tv_select_malllist = (TextView) findViewById(R.id.address_tv_select_malllist);
        jp_deliver_default_label = (TextView) findViewById(R.id.jp_deliver_default_label);

        mainLayout = (XRelativeLayout) findViewById(R.id.details_address_main_layout);
        detailAddrList = (ListView) findViewById(R.id.details_address_list);

        // The area view is watched too, so text set by the picker or the location check re-runs
        // the save-button check in onTextChanged.
        areaView.setOnClickListener(this);
        nameView.addTextChangedListener(this);
        nameView.setOnFocusChangeListener(this);
        telView.addTextChangedListener(this);
        telView.addTextChangedListener(mTextTelWatcher);
        telView.setOnFocusChangeListener(this);
        addrView.addTextChangedListener(this);
        areaView.addTextChangedListener(this);
        addressDelete.setOnClickListener(this);
        addressLocation.setOnClickListener(this);
        addressNameClear.setOnClickListener(this);
        addressTelClear.setOnClickListener(this);
        addressddrAClear.setOnClickListener(this);
        address_tv_select_malllist.setOnClickListener(this);

        contentLayout = (ContentLayout) findViewById(R.id.content_layout);

        initAddID();
        autoCompleteDddress();

    }

    /**
     * 自动完成地址
     */
    private void autoCompleteDddress() {

        // Returning true while the suggestion list is visible consumes the touch, so the form
        // cannot scroll away from where adjustAddrEditTextPosition placed the list.
        sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return detailAddrList.isShown();
            }
        });

        // The adapter starts without rows; each search result replaces them through setList.
        detailAddressAdapter = new JPDetailAddressAdapter(mContext, null);
        detailAddrList.setAdapter(detailAddressAdapter);
        mainLayout.setOnKeyboardChangeListener(new XRelativeLayout.OnKeyboardChangeListener() {

            @Override
            public void onKeyboardShow() {
                isKeybordShow = true;
            }

            @Override
            public void onKeyboardHide() {
                // Hiding the keyboard also hides the list, and scrolls back to the top if the
                // address field still has focus, undoing adjustAddrEditTextPosition.
                isKeybordShow = false;
                if (detailAddrList.isShown())
                    detailAddrList.setVisibility(View.GONE);
                if (addrView.isFocused()) {
                    sv.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });

        addrView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                isAddrEditOnFocus = hasFocus;
                if (hasFocus) {
                    if (!TextUtils.isEmpty(addrView.getText().toString()))
                        addressddrAClear.setVisibility(View.VISIBLE);

                    // The 300 ms delay lets the keyboard open and the layout settle before the
                    // heights are measured.
                    sv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adjustAddrEditTextPosition();
                        }
                    }, 300);

                } else {
                    addressddrAClear.setVisibility(View.GONE);

                }
            }
        });

        addrView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // isClickMatching is true only while a suggestion tap sets the text, so that
                // setText takes the else branch and hides the list instead of searching again; the
                // flag is reset after every change at the end of this method.
                if (!isClickMatching && isAddrEditOnFocus && !TextUtils.isEmpty(s)) {
                    // Each change builds its own one-item stream; bindUntilEvent ties it to the
                    // STOP event, and results move to the main thread before the filter reads the
                    // views.
                    rx.Observable.just(s.toString())
                            .compose(JPMallDeliverAddressActivity.this.<String>bindUntilEvent(ActivityEvent.STOP))
                            .debounce(500, TimeUnit.MILLISECONDS)
                            .switchMap(AddressListManager.requestSearchAddr(cdcode, areaStr))
                            .compose(IoToMainTransformer.ioToMainThread)
                            // 截流，输入框无内容或焦点丢失，
                            .filter(new Func1<MapBean, Boolean>() {

                                @Override
                                public Boolean call(MapBean mapBean) {
                                    // An answer that arrives after the field was emptied, lost
                                    // focus or the keyboard closed is dropped, so the list does
                                    // not pop up over a finished edit.
                                    if (!TextUtils.isEmpty(addrView.getText().toString())
                                            && isAddrEditOnFocus && isKeybordShow) {
                                        return true;
                                    }
                                    return false;
                                }
                            })
                            .subscribe(new Action1<MapBean>() {

                                @Override
                                public void call(MapBean mapBean) {
                                    // Only code "1000" touches the list; an empty or missing
                                    // suggests list hides it, and other codes leave it as it was.
                                    if ("1000".equals(mapBean.getCode())) {
                                        final List keys = (List) mapBean.getOfType("suggests");
                                        if (keys == null || keys.isEmpty()) {
                                            detailAddrList.setVisibility(View.GONE);
                                        } else {
                                            detailAddrList.setVisibility(View.VISIBLE);
                                            addrView.requestFocus(); //获取焦点
                                            detailAddressAdapter.setList(keys);

                                            // The click listener is replaced with each result and
                                            // captures that result's keys, so a tapped position
                                            // maps to the rows the adapter was just given.
                                            detailAddrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                @Override
                                                public void onItemClick(AdapterView<?> adapterView,
                                                                        View view, int i, long l) {
                                                    // The flag is set before setText because setText
                                                    // fires the watcher above; moving the cursor to the
                                                    // end keeps further typing appended.
                                                    JPDetailAddressBean bean = (JPDetailAddressBean) keys.get(i);
                                                    isClickMatching = true;
                                                    addrView.setText(bean.getDetail_address());
                                                    detailAddrList.setVisibility(View.GONE);
                                                    addrView.setSelection(bean.getDetail_address().length());
                                                }
                                            });
                                        }

                                    }
                                }
                            });
                } else {
                    detailAddrList.setVisibility(View.GONE);
                }
                isClickMatching = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    /**
     * 调节地址输入框位置
     */
    private void adjustAddrEditTextPosition() {

        // Scrolls so the address row sits near the top and puts the suggestion list right under
        // it. Example at 1 px per dp with a 50 px row: addY and marginY are 132, h2 is 182; if the
        // content is only 100 px taller than the scroll view, x is 100 / 44 = 2, addY becomes 88,
        // and the list's top margin is 182 - 88 = 94.
        int addY = MiscUtils.dpToPx(132.0F); //调节基本按照address布局文件的坐标
        int marginY = MiscUtils.dpToPx(132.0F);

        int h = addrLy.getHeight();
        int h2 = marginY + h;

        // offset is the furthest the scroll view can move; when it is less than the wanted scroll,
        // the scroll is cut to a whole number of 44 dp steps that fits, or to 0.
        int offset = contentLy.getHeight() - sv.getHeight();
        if (offset < addY) {
            int space = MiscUtils.dpToPx(44.0F);
            int x = offset / space;
            addY = x > 0 ? space * x : 0;
        }
        sv.smoothScrollTo(0, addY);

        ((RelativeLayout.LayoutParams) detailAddrList
                .getLayoutParams()).setMargins(0, h2 - addY, 0, 0);
    }

    /**
     * 初始化身份证及持卡人信息布局
     */
    private void initAddID() {
        view = findViewById(R.id.add_id_layout);
        introduce_card_info = (TextView) findViewById(R.id.introduce_card_info);
        errorText1 = (TextView) findViewById(R.id.error_text_1);
        errorText2 = (TextView) findViewById(R.id.error_text_2);
        addIdCardTips = (TextView) findViewById(R.id.add_id_card_tips);
        addIdCardTips2 = (TextView) findViewById(R.id.add_id_card_tips_2);
        waterMark1 = (TextView) findViewById(R.id.water_mark_1);
        waterMark2 = (TextView) findViewById(R.id.water_mark_2);
        addIdCardName = (TextView) findViewById(R.id.add_id_card_name);
        addIdCardNo = (EditText) findViewById(R.id.add_id_card_no); //持卡人身份信息
        ivFront = (ImageView) findViewById(R.id.iv_front);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rlSpread = (RelativeLayout) findViewById(R.id.rl_spread);
        addIdCard = (LinearLayout) findViewById(R.id.add_id_card); //上传身份证
        addIdInfo = (LinearLayout) findViewById(R.id.add_id_info); //持卡人

        // Source 0 hides the whole ID block. Source 1 shows only the holder fields, 2 only the
        // photo part and only when the stored ID card status is 1, and -1 shows a collapsed row
        // that expands on tap in onClick.
        if (source == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);

            if (source == 1) {
                rlSpread.setVisibility(View.GONE);
                addIdCard.setVisibility(View.GONE);

            } else if (source == 2) {
                addIdInfo.setVisibility(View.GONE);
                rlSpread.setVisibility(View.GONE);
                if (AppConfig.getInstance(mContext).getIdCardStatus() == 1) {
                    addIdCard.setVisibility(View.VISIBLE);
                }

            } else if (source == -1) {
                rlSpread.setVisibility(View.VISIBLE);
                addIdInfo.setVisibility(View.GONE);
                addIdCard.setVisibility(View.GONE);
            }
        }

        // Sources -1 and 2 load existing card photos with their watermark and source 1 loads none;
        // every source with an address fills the holder name and number, with an empty number when
        // none is stored.
        if (info != null) {
            if (source == -1) {
                //绑定正面照片展示
                if (!TextUtils.isEmpty(info.getCard_front_img())) {
                    GlideImageManager.getInstance().loadImage(this, info.getCard_front_img(), 0, ivFront);
                    waterMark1.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(info.getCart_back_img())) {
                    GlideImageManager.getInstance().loadImage(this, info.getCart_back_img(), 0, ivBack);
                    waterMark2.setVisibility(View.VISIBLE);
                }
            } else if (source == 1) {

            } else if (source == 2) {
                //绑定正面照片展示
                if (!TextUtils.isEmpty(info.getCard_front_img())) {
                    GlideImageManager.getInstance().loadImage(this, info.getCard_front_img(), 0, ivFront);
                    waterMark1.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(info.getCart_back_img())) {
                    GlideImageManager.getInstance().loadImage(this, info.getCart_back_img(), 0, ivBack);
                    waterMark2.setVisibility(View.VISIBLE);
                }
            }
            addIdCardName.setText(info.getUsername());
            addIdCardNo.setText(TextUtils.isEmpty(info.getCertificateNo()) ? "" : info.getCertificateNo());
        }

        //添加照片
        addFrontImage = (RelativeLayout) findViewById(R.id.add_front_image);
        addBackImage = (RelativeLayout) findViewById(R.id.add_back_image);
        addFrontImage.setOnClickListener(this);
        addBackImage.setOnClickListener(this);

        // The colour spans cover characters 20 to 34 of the first tip and 0 to 5 of the second, so
        // both resource strings must be at least that long or setSpan throws.
        SpannableString text =new SpannableString(getResources().getString(R.string.add_id_card_tips));
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_grey_33)),20 , 34, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableString text2 =new SpannableString(getResources().getString(R.string.add_id_card_tips2));
        text2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_grey_33)),0 , 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        addIdCardTips.setText(text);
        addIdCardTips2.setText(text2);
        rlSpread.setOnClickListener(this);
        introduce_card_info.setOnClickListener(this);


    }

    /**
     * 高德地图
     */
    private void initLocation() {
        // The client is built on a new thread, which then calls startLoacaton; the options ask for
        // a single fix with address fields, battery-saving mode and a 1000 ms HTTP timeout. Fixes
        // arrive in onLocationChanged. locationClient stays null until this thread sets it, which
        // the location button checks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                locationClient = new AMapLocationClient(getApplicationContext());
                locationOption = new AMapLocationClientOption();
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                locationOption.setOnceLocation(true);
                locationOption.setHttpTimeOut(1000);
                locationOption.setNeedAddress(true);
                locationClient.setLocationListener(JPMallDeliverAddressActivity.this);
                locationClient.setLocationOption(locationOption);
                startLoacaton();
            }
        }).start();

    }

    private void startLoacaton() {
        // The permission result is an integer: 1 starts locating if the client exists, 2 shows a
        // toast, and any other value shows a dialog whose button opens this app's system settings
        // page.
        RXPermissionManager.getInstance(mContext).requestForPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})
                .compose(RXPermissionManager.getInstance(mContext).defultHandlerNoDialog())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (integer == 1) {
                            if (locationClient != null) {
                                locationClient.startLocation();
                            }
                        } else if (integer == 2) {
                            ToastUtil.showShortToast("没有定位权限,定位失败,请手动选择");
                        } else {
                            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                            builder.setCancelable(false).setCanceledOnTouchOutside(true)
                                    .setMessage(R.string.jp_setting_location_permission_tips)
                                    .setPositiveButton(R.string.go_to_setting,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int i) {
                                                    Uri packageURI = Uri
                                                            .parse("package:"
                                                                    + mContext.getPackageName());
                                                    Intent intent = new Intent(
                                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                            packageURI);
                                                    mContext.startActivity(intent);
                                                }
                                            });
                            builder.create().show();
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //收货地址
            case R.id.deliver_area_text:
                // Opening the picker stops locating and clears the area strings and text, which
                // also disables save through onTextChanged; a fresh builder and municipality map
                // are made before the level-1 dialog.
                cancleLocation();
                getPrivinceNames();
                provinceStr = "";
                cityStr = "";
                areaStr = "";
                areaView.setText("");
                builder = new AlertDialog.Builder(JPMallDeliverAddressActivity.this);
                initMunicipalityMap();
                showSingleChoiceButton(1);
                break;
            case R.id.jp_edit_address_delete:
                final CustomDialog.Builder delDialog = new CustomDialog.Builder(mContext);
                delDialog.setCancelable(false).setMessage("确定要删除此地址吗？")
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Without network the dialog closes with a toast and nothing is
                                // sent; otherwise delAddress uses the id set in edit mode.
                                if (!MiscUtils.isNetworkAvailable()) {
                                    dialog.dismiss();
                                    ToastUtil.showToastRes(R.string.network_error);
                                    return;
                                }
                                delAddress(id);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                CustomDialog dialog = delDialog.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            case R.id.address_location:
                // Reuses the client when it exists; otherwise initLocation builds it and starts
                // locating on its thread.
                if (locationClient != null) {
                    startLoacaton();
                } else {
                    initLocation();
                }
                changeLocationStation(true);

                break;
            case R.id.address_name_clear:
                nameView.setText("");
                nameView.requestFocus();
                addressNameClear.setVisibility(View.GONE);
                break;
            case R.id.address_tel_clear:
                telView.setText("");
                telView.requestFocus();
                addressTelClear.setVisibility(View.GONE);
                break;
            case R.id.address_addr_clear:
                addrView.setText("");
                addrView.requestFocus();
                addressddrAClear.setVisibility(View.GONE);
                break;

            // frontOrBack is set before the source dialog opens so the returned image goes to the
            // matching side.
            case R.id.add_front_image:
                frontOrBack = 0;
                goGetPhoto();
                break;
            case R.id.add_back_image:
                frontOrBack = 1;
                goGetPhoto();
                break;
            case R.id.introduce_card_info:
                JPWebViewActivity.startWebViewAct(JPMallDeliverAddressActivity.this, "https://m.shop.example/mall/utiles_info");
                break;

            case R.id.rl_spread:
                // Expanding the collapsed row for source -1 shows the holder fields, and the photo
                // part only when the ID card status is 1.
                rlSpread.setVisibility(View.GONE);
                addIdInfo.setVisibility(View.VISIBLE);
                if (AppConfig.getInstance(mContext).getIdCardStatus() == 1) {
                    addIdCard.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.address_tv_select_malllist:
                try {
                    // Request code 200 is matched in onActivityResult, which reads the picked
                    // contact's name and number.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intent, 200);
                    } else {
                        ToastUtil.showShortToast("打开联系人失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void checkPermission() {
        // Camera capture needs mounted external storage plus camera and storage permission; once
        // granted, CaptureActivity starts with request code 1, whose result carries an imagePath
        // extra.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            RXPermissionManager.getInstance(this).requestForPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .compose(RXPermissionManager.getInstance(this).defultHandler(this))
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                Intent intent = new Intent(JPMallDeliverAddressActivity.this, CaptureActivity.class);
                                startActivityForResult(intent, 1);
                            }
                        }
                    });
        } else {
            ToastUtil.showShortToast("没有SD卡");
        }
    }

    /**
     * 提交地址到服务端
     */
    private void submitAddress() {
        // Fields are checked in the order name, phone, area, address, and only the first failure
        // is shown; the phone must be exactly 11 characters after trimming.
        name = nameView.getText().toString().trim();
        tel = telView.getText().toString().trim();
        area = areaView.getText().toString().trim();
        addr = addrView.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShortToast(getString(R.string.deliver_name_toast));
        } else if (TextUtils.isEmpty(tel)) {
            ToastUtil.showShortToast(getString(R.string.deliver_tel_toast));
        } else if (tel.length() != 11) {
            ToastUtil.showShortToast(getString(R.string.deliver_correct_format_tel));
        } else if (TextUtils.isEmpty(area)) {
            ToastUtil.showShortToast(getString(R.string.deliver_area_toast));
        } else if (TextUtils.isEmpty(addr)) {
            ToastUtil.showShortToast(getString(R.string.deliver_addr_toast));
        } else {
            // Sources 1 and 2 always take the ID fields; -1 takes them only when a number was
            // typed and sends empty strings otherwise; source 0 leaves card_name and card_code as
            // they were.
            if (source == 1 || source == 2) {
                card_name = addIdCardName.getText().toString().trim();
                card_code = addIdCardNo.getText().toString().trim();
            }
            if (source == -1) {
                if (!TextUtils.isEmpty(addIdCardNo.getText().toString().trim())) {
                    card_name = addIdCardName.getText().toString().trim();
                    card_code = addIdCardNo.getText().toString().trim();
                } else {
                    card_name = "";
                    card_code = "";
                }
            }
            // isRequest blocks a second submit from the title button. It is cleared in the
            // create, update and delete callbacks, in SubmitAddressListener, or when the shared
            // task is still busy.
            isRequest = true;
            if (manager) {
                // An unedited phone field still holds the masked text, so the original number is
                // sent instead.
                if (!isTelChanged)
                    tel = tel_old;
                updateAddress();

            } else {
                createAddress();
            }
        }
    }

    /**
     * 获取所有的省名称
     */
    private void getPrivinceNames() {
        // Reloads list with provinces and builds privinceNames so each index names the same row in
        // both.
        list = (ArrayList<JPCityBean>) dbManager.queryProvince();
        privinceNames = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            privinceNames[i] = list.get(i).getName();
        }
    }

    /**
     * 所有的市
     *
     * @param id
     */
    private void getCityNames(int id) {
        // queryCityAndTown returns the children of the given id; it serves cities here and
        // districts in getTownNames, and both overwrite list.
        list = (ArrayList<JPCityBean>) dbManager.queryCityAndTown(id);
        cityNames = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            cityNames[i] = list.get(i).getName();
        }
    }

    /**
     * 所有的区
     *
     * @param id
     */
    private void getTownNames(int id) {
        list = (ArrayList<JPCityBean>) dbManager.queryCityAndTown(id);
        townNames = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            townNames[i] = list.get(i).getName();
        }
    }

    /**
     * 选择省市区
     *
     * @param level
     */
    private void showSingleChoiceButton(int level) {
        // Reuses the builder made in onClick, setting the title and items for the level, and shows
        // a new dialog; a new ButtonOnClick carries the level so the tap handler knows which array
        // to read. Other levels show the builder unchanged.
        DialogInterface.OnClickListener li = new ButtonOnClick(level);
        switch (level) {
            case 1:
                builder.setTitle("请选择省份");
                builder.setItems(privinceNames, li);
                break;
            case 2:
                builder.setTitle("请选择城市");
                builder.setItems(cityNames, li);
                break;
            case 3:
                builder.setTitle("请选择区/县");
                builder.setItems(townNames, li);
                break;
            default:
                break;
        }
        builder.show();
    }

    /**
     * Handles one tap in one picker dialog and either opens the next level or writes the finished
     * text into areaView.
     */
    private class ButtonOnClick implements DialogInterface.OnClickListener {

        /**
         * Each instance serves a single dialog, so sb starts empty for the text it builds.
         */
        private StringBuffer sb = new StringBuffer();
        private int level;

        public ButtonOnClick(int level) {
            this.level = level;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                switch (level) {
                    case 1:
                        provinceStr = privinceNames[which];
                        break;
                    case 2:
                        cityStr = cityNames[which];
                        break;
                    case 3:
                        areaStr = townNames[which];
                        break;
                    default:
                        break;
                }
                // cdcode follows the deepest row tapped so far: province id, then city id, then
                // district id.
                cdcode = String.valueOf(list.get(which).getId());

                // A listed province moves straight to level 2, so the code below loads its cities,
                // takes the first as cityStr, and lists the children of the mapped id as
                // districts. Example: tapping id 110000 sets level 2, cityStr to the first child
                // of 110000, and loads districts of 110100, so the city dialog never opens.
                if (municipalityMap.containsKey(list.get(which).getId())) {
                    level++;
                }
                if (level == 1) {
                    getCityNames(list.get(which).getId());
                } else if (level == 2) {
                    int id = list.get(which).getId();
                    if (municipalityMap.containsKey(id)) {
                        getCityNames(id);
                        cityStr = cityNames[0];
                        id = municipalityMap.get(id);
                    }
                    getTownNames(id);
                }
                // level now names the dialog just handled. Below 3 the next dialog opens, except
                // when a city has no districts, where the text ends as province and city.
                if (level < 3) {
                    if (level == 2 && townNames.length == 0) {// 没有区的情况
                        sb.append(provinceStr).append(" ").append(cityStr);
                        areaView.setText(sb);
                    } else {
                        level++;
                        showSingleChoiceButton(level);
                    }
                } else if (level == 3) {
                    // A city equal to the province is left out: province P, city P, district D
                    // give "P D"; otherwise the text is "P C D".
                    if (!TextUtils.isEmpty(cityStr) && provinceStr.equals(cityStr)) {// 省份和市同名
                        sb.append(provinceStr).append(" ").append(areaStr);
                        areaView.setText(sb);

                    } else {
                        sb.append(provinceStr).append(" ").append(cityStr).append(" ").append(areaStr);
                        areaView.setText(sb);
                    }
                    LogUtils.logVerbose("address", "provinceStr=" + provinceStr + "--cityStr=" + cityStr + "--areaStr=" + areaStr);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                return;
            } catch (IndexOutOfBoundsException e) {
                return;
            }
        }

    }

    /**
     * 只处理直辖市（北京、上海、重庆、天津）的情况
     */
    private void initMunicipalityMap() {
        // Each key is a province id whose city dialog is skipped; its value is the id whose
        // children are listed as districts.
        municipalityMap = new HashMap<Integer, Integer>();
        municipalityMap.put(110000, 110100);
        municipalityMap.put(120000, 120100);
        municipalityMap.put(310000, 310100);
        municipalityMap.put(500000, 500100);

    }

    public void afterTextChanged(Editable s) {

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Set by mTextTelWatcher and never reset; false at submit makes the masked text be replaced by
     * tel_old.
     */
    private boolean isTelChanged = false;

    /**
     * Every edit of name, phone, address or area rechecks all of them: each clear icon shows only
     * while its field is focused and non-empty, and save is enabled in dark text only when the
     * four texts are non-empty and provinceStr and cityStr are set.
     */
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
        if (isAddrEditOnFocus && !TextUtils.isEmpty(addrView.getText().toString()))
            addressddrAClear.setVisibility(View.VISIBLE);
        else
            addressddrAClear.setVisibility(View.GONE);
        //输入框内容有改变
        if (!TextUtils.isEmpty(nameView.getText().toString().trim()) && !TextUtils.isEmpty(telView.getText().toString().trim())
                && !TextUtils.isEmpty(addrView.getText().toString().trim()) && !TextUtils.isEmpty(areaView.getText().toString().trim())
                && !TextUtils.isEmpty(provinceStr) && !TextUtils.isEmpty(cityStr)) {

            getTitleBar().setRightEnabled(true);
            getTitleBar().setRightTextColor(getResources().getColor(R.color.common_grey_33));
        } else {
            getTitleBar().setRightEnabled(false);
            getTitleBar().setRightTextColor(getResources().getColor(R.color.common_grey_cc));
        }
        // For source 1, and for -1 when creating, the ID holder name follows the receiver name.
        if (source == 1 || !manager && source == -1) {
            addIdCardName.setText(nameView.getText());
        }

    }

    TextWatcher mTextTelWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            // isTelChanged stays false only while the text both contains "****" and equals the
            // masked original number; any other text, including an empty field, sets it.
            if (!telView.getText().toString().trim().contains("****") ||
                    !telView.getText().toString().trim().equals(MiscUtils.maskPhone(tel_old))) {
                isTelChanged = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * Returns true when it opened the discard dialog, so the caller skips its own exit; only edit
     * mode checks for changes.
     */
    private boolean backforisshowTip() {
        if (manager) {
            if (hasAddressChanged()) {
                giveUpModifyDialog();
                return true;
            }
        }
        return false;
    }

    private boolean hasAddressChanged() {
        // The phone is compared with the masked form of tel_old, because that form is what
        // onCreate put into the field. The area text is compared with the old parts joined by
        // spaces as onCreate shows them, and trimmed.
        if (!nameView.getText().toString().equals(name_old) || !telView.getText().toString().equals(MiscUtils.maskPhone(tel_old))
                || !addrView.getText().toString().equals(addr_old)
                || !areaView.getText().toString().trim().equals((province_old.equals(city_old) ? province_old + " " + area_old : province_old + " " + city_old + " " + area_old).trim())
                || (select != select_old)) //select 为默认地址设置
            return true;
        else
            return false;
    }

    /**
     * Confirm finishes without saving; cancel only closes the dialog and keeps the form.
     */
    public void giveUpModifyDialog() {
        final CustomDialog.Builder delDialog = new CustomDialog.Builder(mContext);
        delDialog.setCancelable(false).setMessage(R.string.giveup_adds)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog textDialog = delDialog.create();
        textDialog.setCanceledOnTouchOutside(true);
        textDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back and swipe-back both pass the same check, so unsaved edits prompt either way.
        if (!backforisshowTip()) {
            finish();
        }
    }

    @Override
    public void scrollToFinishActivity() {
        if (!backforisshowTip()) {
            getSwipeBackLayout().scrollToFinish();
        }
    }

    @Override
    public void disposeTitleBarBtn(int btnId) {
        // Only the right title text, the save action, is handled: the keyboard is hidden and a
        // submit starts only while isRequest is false.
        if (R.id.jp_title_right_text == btnId) {
            InputMethodManager imm = (InputMethodManager) nameLy.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(nameLy.getApplicationWindowToken(), 0);
            }
            if (!isRequest) {
                submitAddress();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops locating and restores the location button.
        cancleLocation();

    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Reports this page name to the tracker when the page starts.
        PageTrackManager.getInstance().trackPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }

    /**
     * Does nothing while the client is still null, so the spinner is left as it is if this runs
     * before initLocation's thread has built the client.
     */
    public void cancleLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            changeLocationStation(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 1 requires RESULT_OK; code 2 is handled for any result code. A missing
        // intent or URI leaves path null, and then nothing happens.
        if ((resultCode == RESULT_OK && requestCode == 1) || requestCode == 2) {
            String path = null;
            if (requestCode == 1) {
                if (intent != null) {
                    path = intent.getExtras().getString("imagePath", "");
                }
            } else {
                if (intent != null) {
                    if (intent.getData() != null) {
                        Uri uri = intent.getData(); //返回图片的空间Uri
                        path = new ImageFileHelper(this).getPathFromUri(uri);
                    }

                }
            }
            if (!TextUtils.isEmpty(path)) {
                if (frontOrBack == 0) {
                    GlideImageManager.getInstance().loadImage(mContext, path, 0, ivFront);
                    waterMark1.setVisibility(View.VISIBLE);
                    uploadFrontIDInfo(path, "");
                } else {
                    GlideImageManager.getInstance().loadImage(mContext, path, 0, ivBack);
                    waterMark2.setVisibility(View.VISIBLE);
                    // The back upload also sends front_image, the path kept from the last
                    // successful front upload, which is null if none succeeded.
                    uploadBackIDInfo(front_image, path);
                }
            }
        }

        // This block needs RESULT_OK and data: code 7 hands the returned intent back to this
        // screen's caller and finishes, and code 200 reads the contact.
        if (RESULT_OK == resultCode && null != intent) {

            if (requestCode == 7) {
                setResult(RESULT_OK, intent);
                finish();
            } else if (requestCode == 200) { // 选择联系人
                try {
                    Uri contactData = intent.getData();
                    String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER};
                    Cursor cursor = getContentResolver().query(contactData, projection, null, null, null);
                    try {
                        // Every row is read and the last one wins. A null cursor or a null number
                        // throws inside this try and shows the permission dialog.
                        int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        cursor.moveToFirst();
                        do {
                            contact = cursor.getString(nameIndex);
                            //电话号码
                            phoneNumber = cursor.getString(phoneIndex);
                            phoneNumber = phoneNumber.replaceAll(" ", "");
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
                // Spaces are removed first. Then a leading "+86" and every dash are removed.
                // For example, "138 1234 5678" becomes "13812345678", which is 11
                // characters and accepted.
                if (phoneNumber.startsWith("+86")) {
                    phoneNumber = phoneNumber.replace("+86","");
                }
                if (phoneNumber.contains("-")) {
                    phoneNumber = phoneNumber.replaceAll("\\-","");
                }


                // Only an 11-character result fills both fields, and those setText calls run the
                // watchers, which update the save button.
                if (!TextUtils.isEmpty(phoneNumber) && (phoneNumber.length() == 11)) {
                    nameView.setText(contact);
                    telView.setText(phoneNumber);
                } else {
                    ToastUtil.showShortToast("此联系人手机号码不正确");
                }
            }
        }
    }

    /**
     * 获取通讯录权限问题
     */
    private void ToastDialog() {
        // Shown whenever reading the picked contact throws.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("信息获取失败").setMessage("请确认是否开启通讯录访问权限")
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // On error code 0 the province and address are saved to preferences when present, and
        // province, city and district go to checkAddress, whose callback restores the button.
        // Every other outcome restores the button here with a toast; code 23 only changes the
        // message.
        if (aMapLocation != null
                && aMapLocation.getErrorCode() == 0) {
            if (!TextUtils.isEmpty(aMapLocation.getProvince())) {
                PreferenceUtils.saveString("location_province", aMapLocation.getProvince());
            }

            if (!TextUtils.isEmpty(aMapLocation.getAddress())) {
                PreferenceUtils.saveString("loaction_address", aMapLocation.getAddress());
            }
            checkAddress(aMapLocation.getProvince(), aMapLocation.getCity(), aMapLocation.getDistrict());
        } else {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 23) {
                changeLocationStation(false);
                ToastUtil.showShortToast("定位超时,请手动选择");
            } else {
                changeLocationStation(false);
                ToastUtil.showShortToast("定位失败,请手动选择");
            }
        }

    }

    private void checkAddress(String provinceStr, String cityStr, String areaStr) {
        // The located names are stored and checked only while task is idle, so a fix that arrives
        // during a save or delete is dropped.
        if (MyAsyncTask.isFinish(task)) {
            this.provinceStr = provinceStr;
            this.cityStr = cityStr;
            this.areaStr = areaStr;
            task = AddressListManager.checkAddress(provinceStr, cityStr, areaStr, mCheckCallBack);
        }
    }

    private void initCheckCallBack() {
        mCheckCallBack = new BaseCallback() {
            @Override
            public void handleResponse(String errorCode, MapBean info) {
                // The spinner stops on every answer. On "1000" the area text is built as the
                // picker builds it, and cdcode becomes the town code, else the city code, else
                // keeps its value; other codes toast the server message when there is one.
                changeLocationStation(false);
                if (mCheckCallBack.handleCode()) {
                    ToastUtil.showShortToast("定位失败,请手动选择");
                } else if ("1000".equals(errorCode)) {
                    if (!TextUtils.isEmpty(cityStr) && provinceStr.equals(cityStr)) {
                        areaView.setText(cityStr + " " + areaStr);
                    } else {
                        areaView.setText(provinceStr + " " + cityStr + " " + areaStr);
                    }

                    String town = (String) info.get("town");
                    String city = (String) info.get("city");

                    if (!TextUtils.isEmpty(town)) {
                        cdcode = town;
                    } else if (!TextUtils.isEmpty(city)) {
                        cdcode = city;
                    }

                } else {
                    if (!TextUtils.isEmpty(info.getMsg())) {
                        ToastUtil.showShortToast(info.getMsg());
                    }
                }

            }
        };
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the name and phone fields use this listener; addrView has its own.
        if (v.getId() == R.id.deliver_name_text) { //姓名
            if (hasFocus) {
                isNameEditOnFocus = true;
                // nameEdit holds the trimmed text from the last onTextChanged call.
                if (!TextUtils.isEmpty(nameEdit))
                    addressNameClear.setVisibility(View.VISIBLE);
            } else {
                isNameEditOnFocus = false;
                addressNameClear.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.deliver_tel_text) { //电话
            if (hasFocus) {
                isTelEditOnFocus = true;
                // Focusing the phone field empties it whenever it held text at the last change, so
                // the masked number must be retyped in full; clearing it also sets isTelChanged
                // through mTextTelWatcher.
                if (!TextUtils.isEmpty(telEdit)) {
                    telView.setText("");
                    addressTelClear.setVisibility(View.GONE);
                }
            } else {
                isTelEditOnFocus = false;
                addressTelClear.setVisibility(View.GONE);
            }
        }
    }

    protected void createAddress() {
        // Create, update and delete share `task`, so only one of them can run at a time. A call
        // made while one runs sends nothing and clears isRequest.
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            // The loading view shown here is hidden again in mCreatCallBack.
            contentLayout.showLoading(0);
            task = AddressListManager.createAddress(name, tel, cdcode,
                    provinceStr, cityStr, areaStr, addr, postcode, select, card_name, card_code, front_image, back_image,
                    source, mCreatCallBack);
        } else {
            isRequest = false;
        }
    }

    protected void updateAddress() {
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            contentLayout.showLoading(0);
            // Besides the form values the update sends info.getPaperId() and a fixed 1;
            // flagCallBack 2 makes mCallBack toast and post as an update.
            LogUtils.logVerbose("address", cdcode);
            task = AddressListManager.updateAddress(id, name, tel, cdcode,
                    provinceStr, cityStr, areaStr, addr, postcode, select, card_name, card_code, front_image, back_image,
                    source, info.getPaperId(), 1, mCallBack);
            flagCallBack = 2;
        } else {
            isRequest = false;
        }
    }

    protected void uploadFrontIDInfo(String front, String back) {
        // A busy frontTask makes this call do nothing. On "1000" front_image is kept, and when the
        // answer has both a certificate name and number they fill the card fields and the receiver
        // name; other codes show the message under the front image.
        if (MyAsyncTask.isFinish(frontTask)) {
            contentLayout.showLoading(0);
            uploadFrontCallBack = new BaseCallback() {
                @Override
                public void handleResponse(String errorCode, MapBean info) {
                    contentLayout.hideLoading(0);
                    if (handle()) {
                        //错误提示
                        ToastUtil.showToastRes(R.string.network_error2);
                    } else if ("1000".equals(errorCode)) {
                        errorText1.setText("");
                        front_image = front;
                        if (!TextUtils.isEmpty(info.getString("certificateName")) && !TextUtils.isEmpty(info.getString("certificateNo"))) {
                            card_name = info.getString("certificateName");
                            card_code = info.getString("certificateNo");
                            addIdCardName.setText(card_name);
                            addIdCardNo.setText(card_code);
                            nameView.setText(card_name);
                            addIdInfo.setVisibility(View.VISIBLE);
                        }

                    } else
                        errorText1.setText(info.getMsg());

                }
            };
            frontTask = AddressListManager.uploadIDInfo(front, back, uploadFrontCallBack);
        }

    }

    protected void uploadBackIDInfo(String front, String back) {
        // Works like the front upload, but on "1000" it only keeps back_image and reads no ID
        // fields from the answer.
        if (MyAsyncTask.isFinish(backTask)) {
            contentLayout.showLoading(0);
            uploadBackCallBack = new BaseCallback() {
                @Override
                public void handleResponse(String errorCode, MapBean info) {
                    contentLayout.hideLoading(0);
                    if (handle()) {
                        ToastUtil.showToastRes(R.string.network_error2);
                    } else if ("1000".equals(errorCode)) {
                        errorText2.setText("");
                        back_image = back;

                    } else
                        errorText2.setText(info.getMsg());

                }
            };
            backTask = AddressListManager.uploadIDInfo(front, back, uploadBackCallBack);
        }

    }

    /**
     * 向服务器提交 删除地址
     *
     * @param addrId
     */
    protected void delAddress(String addrId) {
        // Unlike create and update, a busy task leaves isRequest untouched; delete starts from the
        // confirm dialog, not from submitAddress.
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            contentLayout.showLoading(0);
            task = AddressListManager.delAddress(addrId, mCallBack);
            flagCallBack = 1;
        }
    }

    private void initCreateAddressCallBack() {
        mCreatCallBack = new BaseCallback() {
            @Override
            public void handleResponse(String errorCode, MapBean info) {
                // isRequest is cleared on every answer, so save works again after a failure.
                isRequest = false;
                contentLayout.hideLoading(0);
                if (mCreatCallBack.handleCode()) {
                    ToastUtil.showToastRes(R.string.network_error);
                } else if ("1000".equals(errorCode)) {
                    if (!TextUtils.isEmpty(info.getMsg())) {
                        ToastUtil.showShortToast(info.getMsg());
                    } else {
                        ToastUtil.showShortToast("添加地址成功");
                    }
                    // The new address is rebuilt locally from the submitted values plus the
                    // server's address_id and put in the result intent.
                    final JPDeliverInfo address = new JPDeliverInfo(name, tel, addr);
                    address.setId(String.valueOf(info.get("address_id")));
                    address.setAddr(addr);
                    address.setCdcode(cdcode);
                    address.setCity(cityStr);
                    address.setPostcode(postcode);
                    address.setProvince(provinceStr);
                    address.setTown(areaStr);
                    Intent intent = new Intent();
                    intent.putExtra("JPDeliverInfo", address);

                    // flag 1 also posts the new id on the "JPDeliverInfo" tag and returns code 9;
                    // flag 2 returns code 8; flag 3 opens the address list with request code 7 and
                    // stays, so its result comes back through onActivityResult code 7.
                    if (flag == 1) {
                        EventBus.getDefault().post(info.get("address_id"), "JPDeliverInfo");
                        setResult(9, intent);

                    } else if (flag == 2) {
                        setResult(8, intent);
                    } else if (flag == 3) {
                        JPMallAddressListActivity.startAddressListAct(JPMallDeliverAddressActivity.this, null, false, 7, 3, 0);
                    }
                    if (flag != 3) {

                        // onBackPressed is used to leave; manager is false in create mode, so
                        // backforisshowTip returns false and the screen finishes.
                        if (!isFinishing()) {
                            onBackPressed();
                        }
                    }
                } else {
                    // Code "2004" also empties the detail address field before the message is
                    // shown.
                    if ("2004".equals(errorCode)) {
                        addrView.setText("");
                    }
                    if (!TextUtils.isEmpty(info.getMsg())) {
                        ToastUtil.showShortToast(info.getMsg());
                    } else {
                        ToastUtil.showShortToast(mContext.getString(R.string.network_error));
                    }
                }
            }
        };
    }

    private void initmCallBack() {
        mCallBack = new BaseCallback() {
            @Override
            public void handleResponse(String errorCode, MapBean info) {
                // Serves both delete and update, told apart by flagCallBack.
                isRequest = false;
                contentLayout.hideLoading(0);
                if (mCallBack.handleCode()) {
                    ToastUtil.showToastRes(R.string.network_error);
                } else if ("1000".equals(errorCode)) {
                    if (!TextUtils.isEmpty(info.getMsg())) {
                        ToastUtil.showShortToast(info.getMsg());
                    } else {
                        if (flagCallBack == 1) {
                            ToastUtil.showShortToast("删除成功");
                        } else if (flagCallBack == 2) {
                            ToastUtil.showShortToast("修改地址成功");
                        }
                    }
                    // Delete posts the id on "JPDelDeliverInfo" and update on "JPDeliverInfo",
                    // then the screen finishes.
                    if (flagCallBack == 1) {
                        EventBus.getDefault().post(id, "JPDelDeliverInfo");
                    } else {
                        EventBus.getDefault().post(id, "JPDeliverInfo");
                    }
                    finish();
                } else {
                    // The address field is emptied for "2004" only after an update.
                    if (flagCallBack == 2 && ("2004".equals(errorCode))) {
                        addrView.setText("");
                    }
                    if (!TextUtils.isEmpty(info.getMsg())) {
                        ToastUtil.showShortToast(info.getMsg());
                    } else {
                        ToastUtil.showShortToast(mContext.getString(R.string.network_error));
                    }
                }
            }
        };
    }

    private void goGetPhoto() {
        // Logged-out users get no dialog. Item 0 checks storage and goes to checkPermission for
        // the camera; item 1 opens the gallery through ImageFileHelper.
        if (!LoginManager.getInstance().isLogin()) {
            return;
        }

        if (!isFinishing()) {
            final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setIcon(R.drawable.camera_icon);
            builder.setTitle("图片").setItems(new String[]{"拍照", "本地照片"},
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0: // 照相
                                    if (Environment.getExternalStorageState().equals(
                                            Environment.MEDIA_MOUNTED)) {
                                        checkPermission();
                                    } else {
                                        ToastUtil.showShortToast("没有SD卡");
                                    }
                                    dialog.dismiss();
                                    break;
                                case 1: //从相册选取
                                    new ImageFileHelper(JPMallDeliverAddressActivity.this)
                                            .openGallery();
                                    dialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

            CustomDialog textDialog = builder.create();
            textDialog.setCanceledOnTouchOutside(true);
            textDialog.show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is destroyed and both references cleared.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    class SubmitAddressListener implements OnSubmitAddressListener {
        @Override
        public void onCallback() {
            // Clears isRequest when called, so the title-bar save can submit again.
            isRequest = false;
        }
    }

    /**
     * Single callback that SubmitAddressListener implements to clear isRequest.
     */
    public interface OnSubmitAddressListener {
        void onCallback();
    }
}
