/*
 * Renders one settings row of the account page from a UserAccountItemBean: a title, value text,
 * optional tag chips, a red dot and an arrow, with some item keys given special value text. A
 * click goes to the bean's jump URL if it has one, otherwise to a handler chosen by item key, and
 * is then logged. For the clear_cache row, the view requests the cache size and registers itself
 * with CacheManager. Until it is detached from the window, it takes size strings through its
 * @Subscriber methods.
 */
package com.pelvolin.ui.personalcenter.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.PreferenceUtils;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.MiscUtils;
import com.base.ib.config.AppConfig;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.bean.UserAccountItemBean;
import com.pelvolin.ui.personalcenter.gui.JPModifyUserNameActivity;
import com.pelvolin.ui.personalcenter.manager.CacheManager;
import com.pelvolin.ui.personalcenter.manager.JPCacheUtil;
import com.pelvolin.ui.personalcenter.manager.NoSecretPaymentPresenter;
import com.pelvolin.ui.personalcenter.manager.UserAccountClickManager;
import com.pelvolin.ui.personalcenter.manager.UserAccountPresenter;
import com.pelvolin.ui.taoke.TaokeLoginHelper;

import org.simple.eventbus.Subscriber;

public class UserAccountContentView extends LinearLayout implements View.OnClickListener {


    private RelativeLayout item;
    private TextView item_title;
    private TextView item_value;
    private ImageView img;
    private LinearLayout tags;
    private View mDivideview;
    private ImageView mIvarrow;
    private UserAccountPresenter presenter;


    public UserAccountContentView(Context context) {
        super(context);
        initView();
    }

    public UserAccountContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserAccountContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.personal_data_item_content, this);
        item = (RelativeLayout) findViewById(R.id.item);
        item_title = (TextView) findViewById(R.id.item_title);
        item_value = (TextView) findViewById(R.id.item_value);
        img = (ImageView) findViewById(R.id.img);
        tags = (LinearLayout) findViewById(R.id.tags);
        mDivideview= findViewById(R.id.personal_data_item_divide);
        mIvarrow = (ImageView) findViewById(R.id.item_arrow);
    }

    /**
     * Shows or hides the bottom divider under this row.
     */
    public void switchBtmDivStatus(boolean divStatus){
        mDivideview.setVisibility(divStatus?VISIBLE:GONE);
    }


    /**
     * Title and value are only overwritten when non-empty, so a reused row keeps its earlier text
     * when the bean has none. A wechat_oauth row with no value shows a fixed not-authorized label
     * instead.
     */
    public void builderViews(UserAccountPresenter presenter, UserAccountItemBean bean) {
        this.presenter = presenter;
        if (!TextUtils.isEmpty(bean.getTitle())) {
            item_title.setText(bean.getTitle());
        }
        if (!TextUtils.isEmpty(bean.getValue())) {
            item_value.setText(bean.getValue());
        }
        if (TextUtils.isEmpty(bean.getValue()) && "wechat_oauth".equals(bean.getItem())) {
            item_value.setText("未授权");
        }

        // Tags are rebuilt from scratch on each call; a null or empty sub list hides the tag area.
        tags.removeAllViews();
        if (bean.getSub() != null && bean.getSub().size() > 0) {
            UserAccountItemView item = new UserAccountItemView(getContext());
            item.builderViews(bean.getSub());
            tags.addView(item);
            tags.setVisibility(VISIBLE);
        } else {
            tags.setVisibility(GONE);
        }

        // getIs_click must be non-null. A value of "0" hides the arrow but keeps its space, and
        // leaves the row unclickable except for username, which stays clickable so onClick can
        // show its no-more-edits toast.
        if(bean.getIs_click().equals("0")){
            mIvarrow.setVisibility(INVISIBLE);
            if ("username".equals(bean.getItem())) {
                item.setOnClickListener(this);
            }
        }else {
            mIvarrow.setVisibility(VISIBLE);
            item.setOnClickListener(this);
        }
        // The bean is attached even to unclickable rows, because onClick reads everything from
        // this tag.
        item.setTag(R.id.user_account_tag, bean);
        // The red dot is only changed when the map has a status key. An empty or "0" status hides
        // it, and any other value shows it. Without the key, the dot keeps its current visibility.
        if (bean.getRedDotMap() != null && bean.getRedDotMap().containsKey("status") ) {
            String status = bean.getRedDotMap().get("status");
            if(TextUtils.isEmpty(status) || "0".equals(status)){
                img.setVisibility(GONE);
            }else{
                img.setVisibility(VISIBLE);
            }
        }

        // For taobao_oauth, the value always comes from the stored nick rather than the bean,
        // falling back to the not-authorized label when the nick is empty.
        if ("taobao_oauth".equals(bean.getItem())) {
           String nick = TaokeLoginHelper.getNick();
            nick = TextUtils.isEmpty(TaokeLoginHelper.getNick()) ? "未授权" : nick;
            item_value.setText(nick);
        }

        if ("check_version".equals(bean.getItem())) {
            showAppVersion();
        } else if ("clear_cache".equals(bean.getItem())) {
            // Requests the size before registering; the size text then arrives through
            // getCacheResult.
            JPCacheUtil.getInstance().getCacheSize();
            //注册
            CacheManager.getInstance().register(this);
        }

    }

    /**
     * An update state of 1 shows the current version with a download hint and a right-hand icon.
     * Any other value shows the up-to-date text and clears the compound drawables, so an icon set
     * earlier does not remain.
     */
    private void showAppVersion() {
        if (PreferenceUtils.getIntWithDefault("update_state_key", 0) == 1) {
            String version = AppConfig.versionName;
            item_value.setText("当前版本V" + version + " " + "下载新版本");
            item_value.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.default_icon_new, 0);
        } else {
            String version = AppConfig.versionName;
            item_value.setText("已是最新版本V" + version);
            item_value.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Empty text is ignored, leaving the previous value in place.
     */
    public void setValueText(String text) {
        if (item_value != null && !TextUtils.isEmpty(text)) {
            item_value.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag(R.id.user_account_tag);
        if (object instanceof UserAccountItemBean) {
            UserAccountItemBean itemBean = (UserAccountItemBean) object;

            // A non-empty jump URL overrides every item-specific handler below.
            if(!TextUtils.isEmpty(itemBean.getJump_url())){
                Controller.start(Controller.resolve(Controller.parseUrl(itemBean.getJump_url())));
            }else if ("username".equals(itemBean.getItem())) {  //用户名
                // When editing is not allowed, shows the bean's prompt, or a default toast if the
                // prompt is empty. Otherwise opens the rename screen with the current name.
                if("0".equals(itemBean.getIs_click())){
                    String toastStr = TextUtils.isEmpty(itemBean.getPrompt_tips()) ? "用户名无法再次修改":itemBean.getPrompt_tips();
                    ToastUtil.showShortToast(toastStr);
                }else{
                    JPModifyUserNameActivity.startModifyUserNameActivityy(getContext(), itemBean.getValue());
                }
            } else if ("birthday".equals(itemBean.getItem())) {  //生日
                presenter.clickBirthDay();
            } else if ("safe".equals(itemBean.getItem())) { //账号安全
                UserAccountClickManager.toJPAccountInfo(getContext());
            } else if ("payment".equals(itemBean.getItem())) {  //付款方式
                NoSecretPaymentPresenter.startAccountInfoAct(getContext());
            } else if ("wechat_oauth".equals(itemBean.getItem())) {  //授权微信
                // Casts the context, so this row must be created with an Activity context.
                UserAccountClickManager.toWechatOauth((Activity) getContext());
            } else if ("taobao_oauth".equals(itemBean.getItem())) {  //授权淘宝
                // These handlers also receive item_value, the view that shows this row's value.
                UserAccountClickManager.toTaobaoOauth(getContext(), item_value);
            } else if ("bind_bank_card".equals(itemBean.getItem())) {   //绑定银行卡
                UserAccountClickManager.toMyBankCard();
            } else if ("clear_cache".equals(itemBean.getItem())) {  //清除缓存
                UserAccountClickManager.toClearCache(getContext(), item_value);
            } else if ("check_version".equals(itemBean.getItem())) {   //版本信息
                UserAccountClickManager.toCheckAppVersion(getContext());
            } else if ("message".equals(itemBean.getItem())) { //消息设置
                UserAccountClickManager.toMessageSwitchPage(getContext());
            }
            // Logged after navigation for every tagged click, including clicks whose key matched
            // no branch.
            if(itemBean !=null){
                StatistFacade.logEventWithLabel("click_task_item", itemBean.getItem());
            }
        }
    }


    /**
     * Receives the new size string after a clear and confirms it with a toast.
     */
    @Subscriber(tag = "Cache_Clear_Success")
    private void clearCacheResult(String size) {
        item_value.setText(size);
        ToastUtil.showShortToast("清理成功");
    }

    @Subscriber(tag = "Cache_Get_Size")
    private void getCacheResult(String size) {
        item_value.setText(size);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //取消注册
        CacheManager.getInstance().unRegister(this);
    }

}
