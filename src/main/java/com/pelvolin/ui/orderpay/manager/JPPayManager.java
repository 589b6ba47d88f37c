/*
 * Static entry points for order and payment requests. Each wraps one blocking call on
 * JPOrderConfirmNet, JPPayNet or Alipay's PayTask in one of two forms. The first is an RxJava
 * Observable that does nothing until subscribed, then emits the single response and completes. The
 * second is a MyAsyncTask whose doInBackground makes the call; it is started with execute() and
 * then returned, and its result goes to the given callback. The class keeps no state of its own;
 * one overload reads goods info from SellApiPrefs.
 */
package com.pelvolin.ui.orderpay.manager;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.lib.AsyncCallback;
import com.base.ib.callback.BaseCallback;
import com.pelvolin.ui.orderpay.bean.zfb.Result;
import com.pelvolin.ui.orderpay.net.JPOrderConfirmNet;
import com.pelvolin.ui.orderpay.net.JPPayNet;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 支付相关
 */
public class JPPayManager {

    // 得到创建订单所需要的信息
    public static Observable<MapBean> requestOrderConfirmData(final String address_id,
                                                              final String synth_pay_way,
                                                              final String mCouponCode,
                                                              final int use_coupon,
                                                              final String jp_purse_amount,
                                                              final String gifts,
                                                              final String goods_info,
                                                              final String content,
                                                              final String action,
                                                              final String bu_info) {
        // Lazy: the request is sent only on subscription, again for each subscriber, and on the
        // subscribing thread unless the caller moves it with subscribeOn. The response is emitted
        // as returned, then the stream completes. All ten arguments reach JPOrderConfirmNet
        // unchanged and in the same order.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(JPOrderConfirmNet.requestOrderConfirmData(address_id, synth_pay_way, mCouponCode, use_coupon,
                        jp_purse_amount, gifts, goods_info, content, action, bu_info));
                subscriber.onCompleted();
            }
        });
    }

    // 创建订单
    public static Observable<MapBean> getCreateOrderInfo(final String username,
                                                         final String addr,
                                                         final String pay_type,
                                                         final String shop_data,
                                                         final String coupon_code,
                                                         final String expressCode,
                                                         final int deliveryTime,
                                                         final String jpPurse_pwd,
                                                         final String jpPurseAmount,
                                                         final int isRequireIdentity,
                                                         final int identityKey,
                                                         final String code,
                                                         final String giftsParam,
                                                         final String goods_info,
                                                         final String content,
                                                         final String userCoinBalance,
                                                         final String buyMemCardParam) {
        // Observable form of order creation. The seventeen values go by position to
        // requestCreateOrder, so their order here must match that method. Each subscription sends
        // the creation request again.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(JPOrderConfirmNet.requestCreateOrder(username, addr, pay_type, shop_data, coupon_code,
                        expressCode, deliveryTime, jpPurse_pwd, jpPurseAmount, isRequireIdentity, identityKey, code,
                        giftsParam, goods_info, content, userCoinBalance, buyMemCardParam
                ));
                subscriber.onCompleted();
            }
        });
    }

    // 创建订单
    public static MyAsyncTask<Void, Void, MapBean> getCreateOrderInfo(final Map<String, String> map, BaseCallback callback) {
        // Map form of order creation. Unlike the Observable form it starts at once through
        // execute(), and the caller gets back the task already running.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return JPOrderConfirmNet.requestCreateOrder(map);
            }
        }.execute();
    }

    public static Observable<MapBean> getH5PayCall(final String pay_no, final String order_no, final String synth_pay_way) {
        // Asks JPOrderConfirmNet for the H5 pay call of an existing pay and order number pair with
        // the given synth_pay_way; it emits once per subscription.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(JPOrderConfirmNet.getH5PayCall(pay_no , order_no , synth_pay_way));
                subscriber.onCompleted();
            }
        });
    }

    // 立即支付
    static Observable<MapBean> requestImmediatelyPay(final Activity context,
                                                     final String order_type,
                                                     final String order_sn,
                                                     final String payway,
                                                     final String jp_purse_amount,
                                                     final String password,
                                                     final String mobile_code) {
        // Package-private Observable form of immediate pay. The anonymous OnSubscribe captures the
        // Activity and passes it on to JPPayNet, so the Observable holds the activity for as long
        // as it is kept.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(JPPayNet
                        .requestImmediatelyPay(context, order_type, order_sn, payway, jp_purse_amount, password, mobile_code));
                subscriber.onCompleted();
            }
        });
    }

    // 同步支付
    public static MyAsyncTask<Void, Void, MapBean> requestSynchronousPay(final String order_type,
                                                                         final String payway,
                                                                         final String payCode_address_id,
                                                                         final String order_sn,
                                                                         final String jp_purse_amount,
                                                                         final String pay_info,
                                                                         ResultCallback2<MapBean> callback) {
        // The six strings go to JPPayNet.requestSynchronousPay in the same order, and the
        // ResultCallback2 gets the response through the task.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... voids) {
                return JPPayNet.requestSynchronousPay(order_type,
                        payway,
                        payCode_address_id,
                        order_sn,
                        jp_purse_amount,
                        pay_info);
            }
        }.execute();
    }

    // 同步支付 of the order just paid: the goods info is the one kept in SellApiPrefs at creation.
    public static MyAsyncTask<Void, Void, MapBean> requestSynchronousPay(final Activity activity,
                                                                         final String pay_no,
                                                                         final String pay_type,
                                                                         final String client_pay_code,
                                                                         final String order_no,
                                                                         final String jp_purse_amount,
                                                                         ResultCallback2<MapBean> callback) {
        // Arguments map by position: pay_no becomes order_type, pay_type becomes payway,
        // client_pay_code becomes payCode_address_id and order_no becomes order_sn. pay_info is
        // read from SellApiPrefs when this method is called, not when the task runs.
        return requestSynchronousPay(pay_no, pay_type, client_pay_code, order_no, jp_purse_amount,
                SellApiPrefs.getInstance(activity).getGoodsInfo(), callback);
    }

    // 同步支付
    public static Observable<MapBean> requestPTSynchronousPay(final String po_id,
                                                                         final String pi_id,
                                                                         final String content,
                                                                         final String order_type,
                                                                         final String payway,
                                                                         final String payCode_address_id,
                                                                         final String order_sn,
                                                                         final String jp_purse_amount) {
        // PT variant of the sync call. It also sends po_id, pi_id and content, and it is lazy like
        // the other Observables.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(JPPayNet.requestPTSynchronousPay(po_id, pi_id, content, order_type, payway, payCode_address_id, order_sn, jp_purse_amount));
                subscriber.onCompleted();
            }
        });
    }

    // 支付宝支付
    public static Observable<Result> requestAlipay(final String pay_string, final Activity activity) {
        return Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(Subscriber<? super Result> subscriber) {
                // Starts as null and stays null if PayTask or the Result constructor throws. The
                // exception is only printed, so subscribers then get onNext(null) followed by
                // onCompleted, never onError.
                Result result = null;

                try {
                    final String pay = pay_string;
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口
                    String resultInfo = alipay.pay(pay, true);
                    result = new Result(resultInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    // 支付宝支付
    public static MyAsyncTask<Void, Void, Result> requestAlipay(
            final String pay_string,
            final Activity activity,
            AsyncCallback<Result> callback) {
        return new MyAsyncTask<Void, Void, Result>(callback) {

            @Override
            protected Result doInBackground(Void... voids) {
                // Task form of the same Alipay call. On any exception doInBackground returns null,
                // and the AsyncCallback receives that in place of a Result.
                Result result = null;

                try {
                    final String orderInfo = pay_string;
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口
                    String resultInfo = alipay.pay(orderInfo, true);
                    result = new Result(resultInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        }.execute();
    }

    // 支付密码
    public static MyAsyncTask<Void, Void, MapBean> requestPayPassword(
            final int jpPurseStatus,
            final String pay_password,
            final String pay_repeat_password,
            final String mobile_code,
            final String mHid,
            ResultCallback2<MapBean> callback) {
        // The status, both password entries, the mobile code and mHid are forwarded as given. The
        // two passwords are not compared here.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... voids) {
                return JPPayNet
                        .requestPayPassword(jpPurseStatus, pay_password, pay_repeat_password, mobile_code, mHid);
            }
        }.execute();
    }

    // 发送支付密码
    public static MyAsyncTask<Void, Void, MapBean> requestPaySendPassword(
            final int jpPurseSendCode,
            final String phone,
            final String user_name,
            final String id_code,
            final String mHid,
            final String mSource,
            ResultCallback2<MapBean> callback) {
        // Forwards the send-code status, phone, user name, id code, mHid and mSource as given; the
        // response reaches the callback.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... voids) {
                return JPPayNet
                        .requestPaySendPassword(jpPurseSendCode, phone, user_name, id_code, mHid, mSource);
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> requestpaymentBackpayment(
            final String order_no,
            final String pay_no,
            final String synth_pay_way,
            ResultCallback2<MapBean> callback) {
        // Repayment request for an existing order and pay number pair with the given
        // synth_pay_way.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... voids) {
                return JPPayNet.requestpaymentBackpayment(order_no, pay_no, synth_pay_way);
            }
        }.execute();
    }


    public static MyAsyncTask<Void, Void, MapBean> requestAd(
            ResultCallback2<MapBean> callback) {
        // No request values are sent from here; the callback gets whatever requestAppadsModuleads
        // returns.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... voids) {
                return JPPayNet.requestAppadsModuleads();
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> requestAppadsNewAds(
            ResultCallback2<MapBean> callback, final String url) {
        // The callback comes first and the url second, the reverse of the other methods' order.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... voids) {
                return JPPayNet.requestAppadsNewAds(url);
            }
        }.execute();
    }

    // 获取推荐位
    public static MyAsyncTask<Void, Void, MapBean> requestRecommendation(
            ResultCallback2<MapBean> callback) {
        // Like requestAd, it takes only a callback and forwards no values.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... voids) {
                return JPPayNet.requestRecommendation();
            }
        }.execute();
    }

    // 立即支付 (task form): the handler gets the answer on the main thread.
    public static MyAsyncTask<Void, Void, MapBean> requestImmediatelyPay(final Activity context,
                                                                         final String order_type,
                                                                         final String order_sn,
                                                                         final String payway,
                                                                         final String jp_purse_amount,
                                                                         final String password,
                                                                         final String mobile_code,
                                                                         BaseCallback callback) {
        // Task form of the package-private Observable above, with the same seven arguments in the
        // same order.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return JPPayNet.requestImmediatelyPay(context, order_type, order_sn, payway, jp_purse_amount, password, mobile_code);
            }
        }.execute();
    }

    // 拼团确认订单
    public static Observable<MapBean> requestPTOrderConfirmData(final String addId, final String payType, final String content,
                                                                final String purseAmount, final String couponCode,
                                                                final String cancelCoupon) {
        // cancelCoupon is a String here, while OrderConfirmManager keeps its cancel flag as an
        // int, so callers convert between them.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(JPOrderConfirmNet.requestPTOrderConfirmData(addId, payType, content, purseAmount, couponCode, cancelCoupon));
                subscriber.onCompleted();
            }
        });
    }

    // 拼团检查商品
    public static Observable<MapBean> requestPTCheckGoods(final String content, final String checkType, final String addId,
                                                          final String payType, final String purseAmount) {
        // PT goods check. checkType goes along with the address, pay type and purse amount, in the
        // order given here.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(JPOrderConfirmNet.requestPTCheckGoods(content, checkType, addId, payType, purseAmount));
                subscriber.onCompleted();
            }
        });
    }

    // 拼团创建订单
    public static Observable<MapBean> getPTCreateOrderInfo(final String username, final String addr, final String payType,
                                                           final String shopData, final String content, final String expressCode,
                                                           final int deliveryTime, final String jpPursePwd, final String jpPurseAmount,
                                                           final int isRequireIdentity, final int identityKey,
                                                           final String mobileCode, final String couponCode) {
        // Thirteen values go by position to requestPTCreateOrder, with mobileCode and couponCode
        // last.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(JPOrderConfirmNet.requestPTCreateOrder(username, addr, payType, shopData, content, expressCode,
                        deliveryTime, jpPursePwd, jpPurseAmount, isRequireIdentity, identityKey, mobileCode, couponCode));
                subscriber.onCompleted();
            }
        });
    }

    // 拼团试用确认
    public static Observable<MapBean> requestPTTryOrderConfirmData(final String addId, final String content) {
        // The PT try calls take only an address id and content. The confirm and create calls take
        // them as (addId, content), and the check call as (content, addId).
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(JPOrderConfirmNet.requestPTTryOrderConfirmData(addId, content));
                subscriber.onCompleted();
            }
        });
    }

    // 拼团试用检查
    public static Observable<MapBean> requestPTTryCheckGoods(final String content, final String addId) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(JPOrderConfirmNet.requestPTTryCheckGoods(content, addId));
                subscriber.onCompleted();
            }
        });
    }

    // 拼团试用申请
    public static Observable<MapBean> getPTTryCreateOrderInfo(final String addId, final String content) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(JPOrderConfirmNet.requestPTTryCreateOrder(addId, content));
                subscriber.onCompleted();
            }
        });
    }

    // 特卖确认订单
    public static Observable<MapBean> requestSaleOrderConfirmData(final String addId, final String payType, final String content) {
        // Sale confirm takes the address, pay type and content. The check adds checkType, and the
        // create adds the purse password, purse amount, identity values and mobile code.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(JPOrderConfirmNet.requestSaleOrderConfirmData(addId, payType, content));
                subscriber.onCompleted();
            }
        });
    }

    // 特卖检查商品
    public static Observable<MapBean> requestSaleCheckGoods(final String content, final String addId, final String payType,
                                                            final String checkType) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(JPOrderConfirmNet.requestSaleCheckGoods(content, addId, payType, checkType));
                subscriber.onCompleted();
            }
        });
    }

    // 特卖创建订单
    public static Observable<MapBean> requestSaleCreateOrderInfo(final String content, final String addId, final String payType,
                                                                 final String jpPursePwd, final String jpPurseAmount,
                                                                 final int isRequireIdentity, final int identityKey,
                                                                 final String mobileCode) {
        // Eight values go by position to requestSaleCreateOrder, with content first.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(JPOrderConfirmNet.requestSaleCreateOrder(content, addId, payType, jpPursePwd, jpPurseAmount,
                        isRequireIdentity, identityKey, mobileCode));
                subscriber.onCompleted();
            }
        });
    }

    // 我的钱包列表
    public static MyAsyncTask<Void, Void, MapBean> requestPurseLists(BaseCallback callback) {
        // No arguments: the purse list request sends nothing from here, and the callback receives
        // the MapBean.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return JPPayNet.requestPurseLists();
            }
        }.execute();
    }

    // 解绑银行卡
    public static MyAsyncTask<Void, Void, MapBean> requestUnBindCard(BaseCallback callback) {
        // Unbinding passes no card id from here; JPPayNet.requestUnBindCard is called with no
        // arguments.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return JPPayNet.requestUnBindCard();
            }
        }.execute();
    }
}
