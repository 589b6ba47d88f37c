/*
 * Renders one personal-center section as a vertical list of rows built from a bean's center
 * columns, and handles taps on plain rows. Columns with sub-items become a WalletCorrelationView
 * when show_type is 5 or a PersonalOrderView otherwise; columns without sub-items become inflated
 * plain rows carrying their column bean under a keyed tag. setRedDotLabel matches PersonRedDot
 * items to plain rows through that bean and stores the matched dot as the row's plain tag, which
 * onClick later reads. For readShow "2", a per-item number map cached under "number_reddot"
 * decides whether a dot shows, and a tap writes the current number into it. Tapping a "jpdownload"
 * row launches an installed package or starts a download.
 */
package com.pelvolin.ui.personalcenter.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.NetworkUtil;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.ib.version.download.NotificationDownloadTask;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.bean.JPCenterColumnBean;
import com.pelvolin.ui.personalcenter.bean.JPPersonalCenterBean;
import com.pelvolin.ui.personalcenter.bean.PersonRedDot;

import java.util.HashMap;
import java.util.List;

public class PersonalGroupView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "PersonalGroupView";
    public static final String WALLET_ITEM_TAG = "wallet_item_tag";
    public static final String ORDER_ITEM_TAG = "order_item_tag";
    public PersonalGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PersonalGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalGroupView(Context context) {
        super(context);
    }

    /**
     * Existing children are not removed, so a second call appends another set of rows. Only the
     * last column gets isLastItem true, which hides its divider. A null or empty column list adds
     * nothing.
     */
    public void builderViews(JPPersonalCenterBean bean, int show_type) {
        this.setOrientation(VERTICAL);
        final List<JPCenterColumnBean> mList = bean.getCenterColumn();
        if (!MiscUtils.isEmpty(mList)) {
            for (int i = 0; i < mList.size(); i++) {
                JPCenterColumnBean centerCulumnBean = mList.get(i);
                if (centerCulumnBean.getSub() != null && centerCulumnBean.getSub().size() > 0) {
                    if(show_type==5){
                        addPersonalWalletView(centerCulumnBean, i == mList.size() - 1);
                    }else {
                        addPersonalOrderView(centerCulumnBean, i == mList.size() - 1);
                    }
                } else {
                    addPersonalItemView(centerCulumnBean, i == mList.size() - 1,show_type);
                }
            }
        }
    }

    private void addPersonalItemView(JPCenterColumnBean centerCulumnBean, boolean isLastItem,int show_type) {
        // Inflated with no parent; the layout params come from the addView call at the end.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.jp_user_presonal_item, null);
        // The column bean under this key is how setRedDotLabel and onClick recognise a plain row
        // and its item.
        view.setTag(R.layout.jp_user_presonal_item, centerCulumnBean);
        RelativeLayout rBg = (RelativeLayout) view.findViewById(R.id.jp_user_item_root);
        rBg.setBackgroundResource(R.drawable.common_white_btn);
        TextView tvTitle = (TextView) view.findViewById(R.id.jp_user_persoal_title);
        tvTitle.setText(centerCulumnBean.getTitle());
        ImageView itemNew = (ImageView) view.findViewById(R.id.tv_new);
        if(!TextUtils.isEmpty(centerCulumnBean.getIcon())){
            itemNew.setVisibility(VISIBLE);
            GlideImageManager.getInstance().loadImage(getContext(),centerCulumnBean.getIcon(),19,itemNew);
        }else {
            itemNew.setVisibility(GONE);
        }
        // Order items, and all plain rows in a show_type 5 section, get a text size of 14.
        if("order".equals(centerCulumnBean.getItem())||show_type==5){
            tvTitle.setTextSize(14);
        }
        TextView tvExtra = (TextView) view.findViewById(R.id.jp_user_personal_lable);
        if (!TextUtils.isEmpty(centerCulumnBean.getExplain())) {
            // The explain text is parsed as HTML, so markup in it is rendered rather than shown
            // literally.
            tvExtra.setText(Html.fromHtml(centerCulumnBean.getExplain()));
        }
        if (!TextUtils.isEmpty(centerCulumnBean.getSlogan_color())) {
            tvExtra.setTextColor(MiscUtils.parseColor(centerCulumnBean.getSlogan_color()));
        }
        view.setOnClickListener(this);
        View lineView = view.findViewById(R.id.line);
        if (isLastItem) {
            lineView.setVisibility(GONE);
        } else {
            lineView.setVisibility(VISIBLE);
        }
        // 优惠券栏目
        if (!TextUtils.isEmpty(centerCulumnBean.getExplain()) && centerCulumnBean.getItem().contains("sendcoupon")) {
            tvExtra.setTextColor(getResources().getColor(R.color.common_app));
            tvExtra.setPadding(MiscUtils.dpToPx(5), 0, MiscUtils.dpToPx(5), 0);
            tvExtra.setBackgroundDrawable(getResources().getDrawable(R.drawable.preson_coupon_bg));
        } else {
            tvExtra.setTextColor(getResources().getColor(R.color.common_grey));
            tvExtra.setPadding(0, 0, 0, 0);
            tvExtra.setBackgroundDrawable(null);
        }
        LayoutParams paras = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, paras);
    }

    private void addPersonalOrderView(JPCenterColumnBean centerCulumnBean, boolean isLastItem) {
        PersonalOrderView v = new PersonalOrderView(getContext());
        v.builderViews(centerCulumnBean, isLastItem);
        addView(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        v.setTag(ORDER_ITEM_TAG);
    }
    private void addPersonalWalletView(JPCenterColumnBean centerCulumnBean, boolean isLastItem) {
        WalletCorrelationView v = new WalletCorrelationView(getContext());
        v.builderView(centerCulumnBean);
        addView(v);
        v.setTag(WALLET_ITEM_TAG);
    }

    /**
     * Order and wallet children are skipped; every other child is assumed to be a plain row
     * containing the jp_tv_coupon_lable view, which is hidden.
     */
    public void hideRedDotLabel() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof PersonalOrderView) {
                continue;
            }
            if (view instanceof WalletCorrelationView) {
                continue;
            }
            TextView redDotLabel = (TextView) view.findViewById(R.id.jp_tv_coupon_lable);
            redDotLabel.setVisibility(GONE);
        }
    }

    /**
     * Each order view receives every red dot as item, msg and readShow. For plain rows, every dot
     * whose item equals the row bean's item sets the label to number followed by msg, e.g. number
     * "3" and msg " new" give "3 new". readShow "0" clears the right drawable, "1" shows the red
     * circle with 6dp padding, "2" leaves the choice to numRedDot, and other values leave the
     * drawable unchanged. When several dots match one row, the last one wins.
     */
    public void setRedDotLabel(List<PersonRedDot> redDotList) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof PersonalOrderView) {
                for (int j = 0; j < redDotList.size(); j++) {
                    PersonRedDot personRedDot = redDotList.get(j);
                    ((PersonalOrderView) view).updateLikeCoupon(personRedDot.getItem(),
                            personRedDot.getMsg(),
                            personRedDot.getReadShow());
                }
            }
            if (view instanceof PersonalOrderView) {
                continue;
            }
            if(view instanceof WalletCorrelationView){
                continue;
            }
            for (int j = 0; j < redDotList.size(); j++) {
                PersonRedDot personRedDot = redDotList.get(j);
                Object colornObj = view.getTag(R.layout.jp_user_presonal_item);
                JPCenterColumnBean columnBean = (JPCenterColumnBean) colornObj;
                if (personRedDot.getItem().equals(columnBean.getItem())) {
                    // onClick reads this plain tag; rows that no dot matched keep a null tag, so
                    // personalClick gets no red dot.
                    view.setTag(personRedDot);
                    String number = personRedDot.getNumber();
                    String msg = personRedDot.getMsg();
                    String lable = number + msg;
                    TextView tv_lable = (TextView) view.findViewById(R.id.jp_tv_coupon_lable);
                    tv_lable.setTag(R.id.jp_tv_coupon_lable, personRedDot);
                    tv_lable.setText(lable);
                    if ("0".equals(personRedDot.getReadShow())) {
                        tv_lable.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tv_lable.setCompoundDrawablePadding(0);
                    } else if ("1".equals(personRedDot.getReadShow())) {
                        tv_lable.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jp_circle_red_9s, 0);
                        tv_lable.setCompoundDrawablePadding(MiscUtils.dpToPx(6));
                    } else if ("2".equals(personRedDot.getReadShow())) {
                        numRedDot(tv_lable, personRedDot);
                    }
                }
            }
        }
    }

    /**
     * 已登录时，数量比上次记录的值大则显示红点
     */
    private void numRedDot(TextView tv_lable, PersonRedDot personRedDot) {
        // The cache map holds, per item, the number recorded at the last tap. Example: number "5"
        // with a recorded "3" shows the dot (5 > 3); after a tap records "5", the next check gives
        // 5 > 5 false and clears it. A number of 0 or less always clears it. When logged out or
        // the number is empty, the drawable is left unchanged.
        String lastDataDesc = personRedDot.getNumber();
        String mapUrl = "number_reddot";
        HashMap<String, String> map = (HashMap<String, String>) CacheManager2.getObject(mapUrl);
        String lastValueIn = null;
        if (map != null) {
            lastValueIn = map.get(personRedDot.getItem());
        }
        boolean isLogin = UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn();
        if (isLogin && !TextUtils.isEmpty(lastDataDesc)) {
            int lastData = MiscUtils.toInt(lastDataDesc);
            int lastValue = MiscUtils.toInt(lastValueIn);
            if (lastData <= 0) {
                tv_lable.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tv_lable.setCompoundDrawablePadding(0);
            } else if (lastData > lastValue) {
                tv_lable.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jp_circle_red_9s, 0);
                tv_lable.setCompoundDrawablePadding(MiscUtils.dpToPx(6));
            } else {
                tv_lable.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tv_lable.setCompoundDrawablePadding(0);
            }
        }
    }

    /**
     * Only plain rows register this listener; the keyed-tag check returns early for anything else.
     * After personalClick, the tap is tracked through ZhugeManager with the column title and
     * logged as "click_center_item" with the item.
     */
    @Override
    public void onClick(View v) {
        PersonRedDot redDot = (PersonRedDot) v.getTag();
        Object dataObj = v.getTag(R.layout.jp_user_presonal_item);
        if (!(dataObj instanceof JPCenterColumnBean)) {
            return;
        }
        JPCenterColumnBean mColumnBean = (JPCenterColumnBean) dataObj;
        TextView tv_lable = (TextView) v.findViewById(R.id.jp_tv_coupon_lable);
        personalClick(redDot, mColumnBean,tv_lable);
        ZhugeManager.track2("个人中心", ZhugeManager.buildParams(new String[]{"栏目",mColumnBean.getTitle()}));
        StatistFacade.logEventWithLabel("click_center_item",mColumnBean.getItem());
    }

    private NotificationDownloadTask mDownloadTask;
    /**
     * For a readShow "2" dot, the dot is cleared and the current number is stored under the item,
     * creating the map if none is cached, so numRedDot compares against it later. An empty link
     * then does nothing; "jpdownload" goes to checkLocalAndDownload and other items open the link
     * through Controller.
     */
    private void personalClick(PersonRedDot redDot, JPCenterColumnBean centerCulumnBean,TextView tv_lable) {
        if (redDot != null) {
            if ("2".equals(redDot.getReadShow())) {
                HashMap<String, String> map = (HashMap<String, String>) CacheManager2.getObject("number_reddot");
                if (map == null) {
                    map = new HashMap<String, String>();
                }
                tv_lable.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tv_lable.setCompoundDrawablePadding(0);
                map.put(redDot.getItem(), redDot.getNumber());//纪录访问值
                CacheManager2.putObject("number_reddot", map);
            }
        }
        if (!TextUtils.isEmpty(centerCulumnBean.getLink())) {
            if("jpdownload".equals(centerCulumnBean.getItem())){
                checkLocalAndDownload(centerCulumnBean.getLink());
            }else {
                Controller.openLink(centerCulumnBean.getLink());
            }
        }
    }

    /**
     * If the package is installed, its JPWelcomeActivity is started with an explicit launcher
     * intent, and any exception is only printed. Otherwise a link starting with "qimi:" is opened
     * through Controller and any other link goes through the network check.
     */
    private void checkLocalAndDownload(String downloadurl) {
        if(MiscUtils.isPackageInstalled("com.pelvolin.ui")){
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName("com.pelvolin.ui", "com.pelvolin.ui.JPWelcomeActivity");
                intent.setComponent(cn);
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else {
            if (downloadurl.startsWith("qimi:")){
             Controller.openLink(downloadurl);
            }else {
                checkNetAndDownload(downloadurl);
            }
        }
    }

    /**
     * When getNetworkType returns 4, the download starts at once; any other value first shows a
     * non-cancelable dialog asking for confirmation, and only the positive button starts it.
     */
    private void checkNetAndDownload(final String downloadurl) {
        if(4 == NetworkUtil.getNetworkType()){
            toDownLoadJp( downloadurl);
        }else {
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setCancelable(false)
                    .setMessage("您当前处于非WIFI网络环境，下载可能产生流量，确认下载吗？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            toDownLoadJp( downloadurl);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    private void toDownLoadJp(String downloadurl) {
        // Installation is checked again here, so a package installed while the dialog was open is
        // launched instead of downloaded.
        if(MiscUtils.isPackageInstalled("com.pelvolin.ui")){
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName("com.pelvolin.ui", "com.pelvolin.ui.JPWelcomeActivity");
                intent.setComponent(cn);
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // The first call creates and starts a task and shows a toast. Later calls replace the
            // task with a new one for the current URL, without a toast, only when its status is 3
            // or 2; any other status keeps the running task and shows the repeat-click message.
            if (mDownloadTask == null) {
                mDownloadTask = new NotificationDownloadTask(downloadurl, "示例商城");
                mDownloadTask.start();
                ToastUtil.showShortToast("开始下载");
            } else {
                if (mDownloadTask.mDownloadStatus == 3
                        || mDownloadTask.mDownloadStatus == 2) {
                    mDownloadTask = null;
                    mDownloadTask = new NotificationDownloadTask(downloadurl, "示例商城");
                    mDownloadTask.start();
                } else {
                    ToastUtil.showShortToast("下载中,请勿重复点击");
                }
            }
        }

    }

}
