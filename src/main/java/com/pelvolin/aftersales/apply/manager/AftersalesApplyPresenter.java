/*
 * Drives the after-sales application screen: loadData requests the refund info for the current
 * goods count, and its callback stores the returned AftersalesApplyBean that the checks,
 * navigation and submission read, so loadData must succeed before those run. Image uploads share
 * imgItemBeans, pos and isUpload with their callback, and aftersalesApply refuses to submit while
 * isUpload is set. A valid submission either hands everything to the pickup screen or posts the
 * application. The application's callback broadcasts refresh events and then moves on, optionally
 * after a notice dialog. Static helpers pick and launch customer-service contact channels and
 * build picture-list JSON.
 */
package com.pelvolin.aftersales.apply.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.http.ResultCallback2;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.AppConfig;
import com.base.http.EventBusManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UrlUtils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesApplyBean;
import com.pelvolin.aftersales.apply.bean.AftersalesRefdetailBean;
import com.pelvolin.aftersales.apply.bean.ApplyBean;
import com.pelvolin.aftersales.apply.bean.ImgItemBean;
import com.pelvolin.aftersales.apply.gui.AftersalesPickupActivity;
import com.pelvolin.aftersales.apply.gui.adapter.ContactAdapter;
import com.pelvolin.aftersales.apply.gui.adapter.PopupAdapter;
import com.pelvolin.aftersales.apply.iview.IApplyView;
import com.pelvolin.aftersales.common.util.AftersalesUtils;
import com.pelvolin.aftersales.common.view.dialog.AftersalesDialog;
import com.pelvolin.aftersales.detail.gui.AftersalesRefundInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class AftersalesApplyPresenter {

    /**
     * Codes for contact channels as they appear in a comma-separated service_ways string;
     * isContact and goContact match each one by plain string equality, so a code with surrounding
     * spaces matches none.
     */
    public static final String SERVICE_ONLINE_PHONE = "1";
    public static final String SERVICE_ONLINE_URL = "2";
    public static final String SERVICE_IP_PHONE = "8";
    /**
     * Null until the refund-info callback succeeds; checkUploadDocument, checkExplain, checkSku,
     * goApplySuccess, goSkuSelectActivity, goGalleryActivity and goHelp dereference it without a
     * null check.
     */
    public AftersalesApplyBean aftersalesApplyBean;
    private IApplyView aftersalesApplyView;
    private String order_no;
    /**
     * Index into imgItemBeans of the image whose upload is in flight, set by uploadImage and read
     * by uploadCallback; only one value is kept, so overlapping uploads share it.
     */
    private int pos;
    private String comParam;
    private String extraParam;
    private String sgid;
    /**
     * Passed into ApplyBean on the pickup path and used as the label when the gallery click is
     * logged; the apply callback forwards the boid returned by the server instead.
     */
    private String boid;
    /**
     * When this equals 1, goApplySuccess finishes the screen without opening a follow-up screen.
     */
    private int from_im;

    private ResultCallback2<MapBean> callback;
    private ResultCallback2<MapBean> applyCallback;
    private ResultCallback2<MapBean> uploadCallback;
    private ResultCallback2<MapBean> detailedRulesCallback;

    /**
     * Images attached to the application; this class marks and fills entries from upload results,
     * removes an entry when its upload fails, and sends the list with the application, but never
     * appends to it itself.
     */
    public List<ImgItemBean> imgItemBeans = new ArrayList<>();
    /**
     * True from uploadImage until uploadCallback runs; aftersalesApply refuses to submit while it
     * is set.
     */
    public boolean isUpload = false;
    /**
     * Count chosen through setGoodsNum; zero or less makes getApplyGoodsNum fall back to the
     * shopping-bag count.
     */
    private int goodsNum;
    public String skuId;

    /**
     * All four response callbacks are built up front so every request method can pass them
     * directly; the view must already return its content layout here, since the layout callbacks
     * take it at construction.
     */
    public AftersalesApplyPresenter(IApplyView view, String comParam, String extraParam, String sgid, String boid, int from_im) {
        this.aftersalesApplyView = view;
        this.comParam = comParam;
        this.extraParam = extraParam;
        this.sgid = sgid;
        this.boid = boid;
        this.from_im = from_im;
        initCallback();
        initUploadCallback();
        initDetailRulesCallback();
        initApplyCallback();
    }

    /**
     * With isReload true the content switches straight to layer 0 with setViewLayer, otherwise it
     * is shown with showViewLayer. Before the first response the bean is null, so the count sent
     * comes from goodsNum alone, e.g. 0 if never set.
     */
    public void loadData(boolean isReload) {
        if (isReload) {
            aftersalesApplyView.getContent().setViewLayer(0);
        } else {
            aftersalesApplyView.getContent().showViewLayer(0);
        }
        int num = getApplyGoodsNum();
        AftersalesApplyManager.refundInfo(comParam, extraParam, String.valueOf(num), callback);
    }

    /**
     * Switches to content layer 1 whatever the flag. On "1000" the data entry is cast to
     * AftersalesApplyBean, its order number is kept for the pickup path and the view is built from
     * it; any other flag calls handleError.
     */
    private void initCallback() {
        callback = new LayoutCallback(aftersalesApplyView.getContent()) {
            @Override
            public void handleResponse(String flag, MapBean MapBean) {
                aftersalesApplyView.getContent().setViewLayer(1);
                if ("1000".equals(flag)) {
                    aftersalesApplyBean = (AftersalesApplyBean) MapBean.getOfType("data");
                    order_no = aftersalesApplyBean.getOrder_no();
                    aftersalesApplyView.builderView(aftersalesApplyBean);
                } else {
                    handleError();
                }
            }
        };
    }


    /**
     * Success needs flag "1000" and a non-empty boid, otherwise showMsg runs. On success the order
     * is: notify IM listeners with the boid, send the finish-activity broadcast, put refresh
     * values on the shared bus, post the two list-update events, then either show the server
     * message in a blocking dialog or go straight to goApplySuccess.
     */
    private void initApplyCallback() {
        applyCallback = new LayoutCallback(aftersalesApplyView.getContent()) {
            @Override
            public void handleResponse(String flag, MapBean MapBean) {
                aftersalesApplyView.getContent().hideViewLayer(0);
                if ("1000".equals(flag)) {
                    if (MapBean == null || TextUtils.isEmpty(MapBean.getString("boid"))) {
                        showMsg();
                        return;
                    } else {
                        // These locals shadow the fields of the same names, so the boid and
                        // order_no returned by the server are what get forwarded.
                        String boid = MapBean.getString("boid");
                        String order_no = MapBean.getString("order_no");
                        EventBus.getDefault().post(boid, "notify_im_aftersales_apply_success");

                        AftersalesUtils.sendFinishActivityReceiver();
                        EventBusManager.getInstance().getBus().put(String.class, "refresh");
                        EventBusManager.getInstance().getBus().put(Boolean.class, true);

                        EventBus.getDefault().post("updateApplyAftersalesList", "updateApplyAftersalesList");
                        EventBus.getDefault().post("updateAftersalesList", "updateAftersalesList");

                        String msg = MapBean.getMsg();
                        if (!TextUtils.isEmpty(msg)) {
                            showFastAftersaleDialog(boid, msg, order_no);
                        } else {
                            goApplySuccess(boid, order_no);
                        }
                    }
                } else {
                    showMsg();
                }
            }
        };
    }

    /**
     * Unless opened from IM, opens the pickup screen with pickup 0 when the loaded bean supports
     * pickup, or the refund info screen otherwise; in every case this activity is finished last.
     */
    private void goApplySuccess(String boid, String order_no) {
        if (from_im != 1) {
            if (1 == aftersalesApplyBean.getIsSupportPickUp()) {
                ApplyBean bean = new ApplyBean();
                bean.setBoid(boid);
                bean.setSgid(sgid);
                bean.setOrder_no(order_no);
                bean.setPickup(0);
                AftersalesPickupActivity.startPickupAct(aftersalesApplyView.getDependType(), bean);
            } else {
                AftersalesRefundInfoActivity.startAftersalesRefundInfoActivity(boid, sgid, 0);
            }
        }
        aftersalesApplyView.finishAct();
    }

    /**
     * 快速售后申请成功后的提示框
     */
    private void showFastAftersaleDialog(final String boid, String msg, final String order_no) {
        final AftersalesDialog dialog = new AftersalesDialog(aftersalesApplyView.getDependType(), R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(aftersalesApplyView.getDependType());
        View view = inflater.inflate(R.layout.aftersales_msg_positive_notice_dialog, null);
        TextView dialog_msg = (TextView) view.findViewById(R.id.dialog_msg);
        TextView left_btn = (TextView) view.findViewById(R.id.left_btn);
        dialog_msg.setText(msg);
        left_btn.setText("知道了");
        left_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                goApplySuccess(boid, order_no);
            }
        });
        dialog.setContentView(view);
        dialog.show();
        // The dialog cannot be cancelled or dismissed by an outside touch, so the only exit is the
        // button, which guarantees goApplySuccess runs.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * isUpload is cleared first so later submits are allowed even if the handler throws. The image
     * at pos is set to status 1, and success needs flag "1000" plus a non-empty first entry in
     * data.path. The stored url is prefix plus path, e.g. "a/" and "b.jpg" give "a/b.jpg". Any
     * failure removes the image at pos before the adapter refresh, and an exception anywhere, such
     * as an empty list, only shows a toast.
     */
    private void initUploadCallback() {
        uploadCallback = new BaseCallback() {
            @Override
            public void handleResponse(String flag, MapBean MapBean) {
                isUpload = false;
                try {
                    ImgItemBean img = imgItemBeans.get(pos);
                    img.setStatus(1);
                    boolean isSuccess = false;
                    if ("1000".equals(flag)) {
                        JSONObject jsonObject = (JSONObject) MapBean.getOfType("data");
                        String prefix = jsonObject.optString("prefix");
                        JSONArray array = jsonObject.optJSONArray("path");
                        if (array != null && array.length() > 0) {
                            String path = array.optString(0);
                            if (!TextUtils.isEmpty(path)) {
                                isSuccess = true;
                                img.setPrefix(prefix);
                                img.setPath(path);
                                img.setUrl(prefix + path);
                            } else {
                                isSuccess = false;
                                ToastUtil.showToast("图片上传失败，请稍候重试");
                            }
                        } else {
                            ToastUtil.showToast("图片上传失败，请稍候重试");
                        }
                    } else {
                        String msg = MapBean.getMsg();
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.showToast(msg);
                        } else {
                            ToastUtil.showToast("您的网络好像不给力请稍候再试");
                        }
                    }
                    // The removal has its own try so that a failed remove still lets the adapter
                    // refresh below.
                    if (!isSuccess) {//上传失败，删除图片
                        try {
                            imgItemBeans.remove(pos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    aftersalesApplyView.updateImageAdapter();
                } catch (Exception e) {
                    ToastUtil.showToast("图片上传失败，请稍候重试");
                }
            }

        };
    }

    /**
     * Hides the layer 0 shown by getDetailedRulesData on any response, then shows the rules popup
     * only for a non-empty list; a failure toasts the server message or a default network message.
     */
    private void initDetailRulesCallback() {
        detailedRulesCallback = new BaseCallback() {
            @Override
            public void handleResponse(String flag, MapBean MapBean) {
                aftersalesApplyView.getContent().hideViewLayer(0);
                if ("1000".equals(flag)) {
                    List<AftersalesRefdetailBean> list = (List<AftersalesRefdetailBean>) MapBean.getOfType("data");
                    if (!MiscUtils.isEmpty(list)) {
                        showRefDetailDialog(list);
                    }
                } else {
                    String msg = MapBean.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(msg);
                    } else {
                        ToastUtil.showToast("您的网络好像不给力请稍候再试");
                    }
                }

            }

        };
    }

    /**
     * True only when the loaded bean flags proof as required with the value 1; CheckUploadDocument
     * below is the validator that toasts.
     */
    public boolean checkUploadDocument() {
        return 1 == aftersalesApplyBean.getIsProofRequired();
    }

    /**
     * Prefers the skuId inside the exchange-goods JSON and stores it. When that is empty, a skuId
     * already set on the field is accepted; otherwise a toast asks for a choice and false is
     * returned. If the JSON cannot be parsed, for example when there are no exchange goods, the
     * exception is swallowed and the check returns true.
     */
    private boolean checkSku() {
        try {
            JSONObject jsonObject = new JSONObject(aftersalesApplyBean.getExchangeGoods());
            String skuId1 = jsonObject.optString("skuId");
            if (!TextUtils.isEmpty(skuId1)) {
                this.skuId = skuId1;
            } else {
                if (TextUtils.isEmpty(this.skuId)) {
                    ToastUtil.showToast("请先选择您要更换的商品");
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Fails only when proof is required and no image is attached; images still uploading are
     * blocked by the isUpload test in aftersalesApply, not here.
     */
    private boolean CheckUploadDocument() {
        if (checkUploadDocument() && (imgItemBeans == null || imgItemBeans.isEmpty())) {
            ToastUtil.showToast("请上传凭证");
            return false;
        }
        return true;
    }

    /**
     * Fails only when a note is required and the notes are null or empty; notes made only of
     * whitespace pass.
     */
    private boolean CheckExplain(String notes) {
        if (checkExplain()) {
            if (TextUtils.isEmpty(notes)) {
                ToastUtil.showToast("请填写售后说明");
                return false;
            }
        }
        return true;
    }

    public boolean checkExplain() {
        return 1 == aftersalesApplyBean.getIsNoteRequired();
    }

    /**
     * Splits the comma-separated codes and returns true at the first one isContact accepts; a null
     * or empty string gives false.
     */
    public static boolean isSupportContact(Context mContext, String service_ways, String service_online_url) {
        boolean isSupport = false;
        if (!TextUtils.isEmpty(service_ways)) {
            String[] ways = service_ways.split(",");
            for (String way : ways) {
                if (isContact(mContext, way, service_online_url)) {
                    isSupport = true;
                    break;
                }
            }
        }
        return isSupport;
    }

    /**
     * A code counts only when its target exists: the configured online phone for "1", a non-empty
     * service_online_url for "2", or the configured IP phone address for "8"; any other code gives
     * false.
     */
    public static boolean isContact(Context mContext, String way, String service_online_url) {
        return (SERVICE_ONLINE_PHONE.equals(way) && !TextUtils.isEmpty(AppConfig.getInstance(mContext).getServiceOnlinePhone()))
                || (SERVICE_ONLINE_URL.equals(way) && !TextUtils.isEmpty(service_online_url))
                || (SERVICE_IP_PHONE.equals(way) && !TextUtils.isEmpty(AppConfig.getInstance(mContext).getServiceIpPhone()));
    }

    /**
     * Builds a full-width popup listing the rules through PopupAdapter and slides its content in
     * after showing it. Tapping the background or the close icon plays the out animation, which
     * hides the background when it starts and dismisses the popup when it ends.
     */
    private void showRefDetailDialog(List<AftersalesRefdetailBean> data) {
        LayoutInflater inflater = LayoutInflater.from(aftersalesApplyView.getDependType());
        View dialogView = inflater.inflate(R.layout.aftersales_refdetail_pop, null);
        ListView listView = (ListView) dialogView.findViewById(R.id.list);
        PopupAdapter adapter = new PopupAdapter(aftersalesApplyView.getDependType(), data);
        listView.setAdapter(adapter);
        final PopupWindow popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(new ColorDrawable());

        ImageView close = (ImageView) dialogView.findViewById(R.id.close_pop);
        final View bg = dialogView.findViewById(R.id.jp_share_bg);

        final LinearLayout shareContent = (LinearLayout) dialogView.findViewById(R.id.jp_share_content);
        Animation animin = AnimationUtils.loadAnimation(aftersalesApplyView.getDependType(), R.anim.umeng_socialize_shareboard_animation_in);
        // setFillAfter keeps each animation's end state, so the content stays where the animation
        // leaves it until the popup is dismissed.
        animin.setFillAfter(true);
        final Animation animout = AnimationUtils.loadAnimation(aftersalesApplyView.getDependType(), R.anim.umeng_socialize_shareboard_animation_out);
        animout.setFillAfter(true);
        animout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //动画结束后通过Handler延后关闭弹窗
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                });
            }
        });

        //点击空白地方消失
        bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareContent.clearAnimation();
                shareContent.startAnimation(animout);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareContent.clearAnimation();
                shareContent.startAnimation(animout);
            }
        });
        // The popup is shown before the in animation starts so the content is already attached
        // when it animates.
        showPop(popupWindow);
        shareContent.startAnimation(animin);
    }

    /**
     * Anchors the popup at the bottom of the view's content, which must be a ContentLayout for the
     * cast to succeed. Focus and outside touch are set after showing, and update applies them to
     * the window that is already open.
     */
    private void showPop(final PopupWindow popupWindow) {
        popupWindow.showAtLocation((ContentLayout) aftersalesApplyView.getContent(), Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * 联系客服网真或电话
     *
     * @param mContext          上下文
     * @param service_way       联系网真或电话选择类型 "1,2,8"
     * @param service_online_url 网真地址
     */
    public static void goContact(Context mContext, String service_way, String service_online_url) {
        // Opens exactly one channel per call; an unknown code does nothing.
        if (SERVICE_ONLINE_PHONE.equals(service_way)) {//客服电话
            startServiceOnlinePhone(mContext);
        } else if (SERVICE_ONLINE_URL.equals(service_way)) {//客服网真
            startServiceOnlineUrl(service_online_url);
        } else if (SERVICE_IP_PHONE.equals(service_way)) {//IP电话,需要打开IP电话H5
            startServiceIpPhone(mContext);
        }
    }

    /**
     * 在线客服
     */
    public static void startServiceOnlinePhone(Context mContext) {
        // Accepts the configured number with or without a tel: prefix, e.g. 12345 becomes
        // tel:12345, and opens the dialer instead of placing the call. FLAG_ACTIVITY_NEW_TASK lets
        // a context that is not an activity start it, and a missing dialer is caught and only
        // logged.
        String servicePhone = AppConfig.getInstance(mContext).getServiceOnlinePhone();
        Uri uri;
        try {
            if (servicePhone.startsWith("tel:")) {
                uri = Uri.parse(servicePhone);
            } else {
                uri = Uri.parse("tel:" + servicePhone);
            }
            Intent intent;
            intent = new Intent(Intent.ACTION_DIAL, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在线客服网真
     */
    public static void startServiceOnlineUrl(String serviceOnlineUrl) {
        Controller.openUrl(serviceOnlineUrl);
    }

    /**
     * ip电话
     */
    public static void startServiceIpPhone(Context mContext) {
        Controller.openUrl(AppConfig.getInstance(mContext).getServiceIpPhone());
    }

    /**
     * Returns null and shows nothing when no listed channel is usable. Otherwise the dialog lists
     * the codes from service_ways, and tapping one dismisses the dialog and opens that channel
     * through goContact.
     */
    public static AftersalesDialog showContactDialog(final Context mContext, String service_ways, final String service_online_url) {
        AftersalesDialog dialog = null;

        if (isSupportContact(mContext, service_ways, service_online_url)) {
            // finalDialog gives the anonymous listener the final reference it needs, while dialog
            // is the value returned.
            final AftersalesDialog finalDialog = dialog = new AftersalesDialog(mContext, R.style.MyDialog);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View dialogView = inflater.inflate(R.layout.aftersales_dialog_list, null);
            ListView listView = (ListView) dialogView.findViewById(R.id.list);
            ContactAdapter adapter = new ContactAdapter(mContext, service_ways.split(","));
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    finalDialog.dismiss();
                    String item = (String) parent.getItemAtPosition(position);
                    goContact(mContext, item, service_online_url);
                }
            });

            finalDialog.setContentView(dialogView);
            finalDialog.show();
        }
        return dialog;
    }

    /**
     * Shows the view with the text when content is non-empty, otherwise hides it with GONE so it
     * takes no layout space.
     */
    public static void setupTextView(TextView view, String content) {
        if (!TextUtils.isEmpty(content)) {
            view.setText(content);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }


    /**
     * Layer 0 shown here is hidden again by detailedRulesCallback on any response.
     */
    public void getDetailedRulesData() {
        aftersalesApplyView.getContent().showViewLayer(0);
        AftersalesApplyManager.refundRefdetail(detailedRulesCallback);
    }

    /**
     * Records the last list index, or 0 for an empty list, as the image this upload fills, so the
     * image must already be appended when this is called; e.g. with three images pos becomes 2.
     */
    public void uploadImage(String filepath, String item) {
        if (imgItemBeans.size() <= 0) {
            pos = 0;
        } else {
            pos = imgItemBeans.size() - 1;
        }
        isUpload = true;
        AftersalesApplyManager.uploadImage(aftersalesApplyView.getDependType(), filepath, item, uploadCallback);
    }

    /**
     * Checks run notes, then proof, then sku, stopping at the first failure so only one toast
     * shows; checkSku may also store skuId. With pickup support nothing is posted here and all
     * inputs go to the pickup screen in an ApplyBean. Otherwise layer 0 is shown and the
     * application is posted, and applyCallback hides the layer again.
     */
    public void aftersalesApply(String notes) {
        //如果图片正在上传则不进行接口请求
        if (isUpload) {
            ToastUtil.showToast("图片正在上传中，请稍后尝试");
            return;
        }
        //检测售后说明、凭证和sku
        if (CheckExplain(notes) && CheckUploadDocument() && checkSku()) {
            if (1 == aftersalesApplyBean.getIsSupportPickUp()) {

                ApplyBean bean = new ApplyBean();
                bean.setBoid(boid);
                bean.setSgid(sgid);
                bean.setOrder_no(order_no);
                bean.setPickup(0);
                bean.setNum(String.valueOf(getApplyGoodsNum()));
                bean.setSkuId(skuId);
                bean.setNotes(notes);
                bean.setImgs(imgItemBeans);
                bean.setComParam(aftersalesApplyBean.getComParam());

                AftersalesPickupActivity.startPickupAct(aftersalesApplyView.getDependType(), bean);
            } else {
                aftersalesApplyView.getContent().showViewLayer(0);
                AftersalesApplyManager.aftersalesApply(String.valueOf(getApplyGoodsNum()), skuId, notes, imgItemBeans,
                        aftersalesApplyBean.getComParam(), applyCallback);
            }
        }
    }

    /**
     * @return 申请售后的商品数量
     */
    private int getApplyGoodsNum() {
        // A positive chosen count wins, e.g. goodsNum 2 returns 2 even if the bag holds 5.
        // Otherwise the shopping-bag count is used once data is loaded, and before that goodsNum
        // itself, which may be 0.
        if (goodsNum > 0) {
            return goodsNum;
        }

        if (aftersalesApplyBean != null && aftersalesApplyBean.getShoppingBagGoods() != null) {
            return aftersalesApplyBean.getShoppingBagGoods().getNum();
        }

        return goodsNum;
    }

    /**
     * Does nothing without exchange goods. The selector receives the raw exchange-goods string and
     * sgid, and its result comes back under request code 3.
     */
    public void goSkuSelectActivity() {
        if (aftersalesApplyBean.getExchangeGoods() == null || TextUtils.isEmpty(aftersalesApplyBean.getExchangeGoods())) {
            return;
        }
        Intent intent = Controller.createIntent("com.pelvolin.ui.sku.gui.AftersalesSkuSelectorActivity");
        intent.putExtra("exchangeGoods", aftersalesApplyBean.getExchangeGoods());
        intent.putExtra("sgid", sgid);
        aftersalesApplyView.getDependType().startActivityForResult(intent, 3);
    }

    /**
     * Opens the gallery at index 0 with the example pictures from getLists as a JSON string,
     * passed as key and value pairs, then logs the click with boid as its label.
     */
    public void goGalleryActivity() {
        String[] part = new String[]{
                "index", "0",
                "show_mode", "0",
                "data", getPicList(aftersalesApplyBean.getLists())
        };
        Controller.startActivity("com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity", part);
        StatistFacade.logEventWithLabel("click_temai_returngoods_example", boid);
    }

    /**
     * Turns each non-empty string into a {"pic_url": ...} object in a JSON array, e.g. ["a", ""]
     * becomes [{"pic_url":"a"}].
     */
    private static String getPicList(List<String> pics) {
        StringBuilder pic = new StringBuilder();
        JSONArray jsonArray = new JSONArray();
        for (String item : pics) {
            if (!TextUtils.isEmpty(item)) {
                JSONObject mJsonObject = new JSONObject();
                try {
                    mJsonObject.put("pic_url", item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(mJsonObject);
            }
        }
        pic.append(jsonArray.toString());
        return pic.toString();
    }

    /**
     * Same output shape as getPicList but built from ImgItemBean urls. It skips null items and
     * images that have no url yet.
     */
    public static String getPicLists(List<ImgItemBean> pics) {
        StringBuilder pic = new StringBuilder();
        JSONArray jsonArray = new JSONArray();
        for (ImgItemBean item : pics) {
            if (item != null && !TextUtils.isEmpty(item.getUrl())) {
                JSONObject mJsonObject = new JSONObject();
                try {
                    mJsonObject.put("pic_url", item.getUrl());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(mJsonObject);
            }
        }
        pic.append(jsonArray.toString());
        return pic.toString();
    }

    /**
     * Opens the help URL from the loaded bean in a web view.
     */
    public void goHelp() {
        UrlUtils.openWebView(aftersalesApplyBean.getHelpurl(), 0, false, -1);
    }

    /**
     * A positive count overrides the bag count for later loads and submissions, and zero restores
     * the fallback.
     */
    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

}
