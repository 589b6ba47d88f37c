/*
 * Wraps each after-sales network call of AftersalesApplyNet in a one-shot MyAsyncTask so the
 * request runs as a background task rather than on the caller's thread. Every public method
 * follows the same path: it builds an anonymous task bound to the caller's ResultCallback2
 * listener, the task's doInBackground forwards the captured arguments to the matching
 * AftersalesApplyNet method and returns its MapBean, and execute() starts the task at once. The
 * methods share no state and need no call order; each call creates and starts a new task and hands
 * it back to the caller.
 */
package com.pelvolin.aftersales.apply.manager;

import android.content.Context;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.aftersales.apply.bean.AftersalesBuyerInfoBean;
import com.pelvolin.aftersales.apply.bean.ImgItemBean;
import com.pelvolin.aftersales.apply.net.AftersalesApplyNet;

import java.util.List;

/**
 * 退货退款相关数据管理类
 *
 */
public class AftersalesApplyManager {

    public static final String CODE_DATA_EMPTY = "2002";

    /**
     * 上传图片
     */
    public static MyAsyncTask<Void, Void, MapBean> uploadImage(final Context mContext, final String imagePath, final String fileName, final ResultCallback2<MapBean> listener) {
        // The listener is given only to the task's constructor; nothing in this class calls it
        // directly, so how results reach the listener depends on MyAsyncTask.
        MyAsyncTask<Void, Void, MapBean> async_refundType = new MyAsyncTask<Void, Void, MapBean>(listener) {

            @Override
            protected MapBean doInBackground(Void... params) {
                // mContext, imagePath and fileName are captured from the enclosing call, which is
                // why they are final; nulls are not checked here and reach AftersalesApplyNet as
                // they are.
                return AftersalesApplyNet.uploadImage(mContext, imagePath, fileName);
            }
        };
        // execute() starts the task immediately, and its return value is cast back to
        // MyAsyncTask<Void, Void, MapBean> so the caller receives the same started task with its
        // full type.
        return (MyAsyncTask<Void, Void, MapBean>) async_refundType.execute();
    }

    /**
     * 退款类型
     */
    public static MyAsyncTask<Void, Void, MapBean> refundType(final String comParam, final ResultCallback2<MapBean> listener) {
        MyAsyncTask<Void, Void, MapBean> async_refundType = new MyAsyncTask<Void, Void, MapBean>(listener) {

            @Override
            protected MapBean doInBackground(Void... params) {
                // comParam passes through unchanged; this layer adds no encoding or validation.
                return AftersalesApplyNet.refundType(comParam);
            }
        };
        return (MyAsyncTask<Void, Void, MapBean>) async_refundType.execute();
    }

    /**
     * 退货退款详情 ---售后申请
     */
    public static MyAsyncTask<Void, Void, MapBean> refundInfo(
            final String comParam,
            final String extraParam,
            final String num,
            final ResultCallback2<MapBean> listener) {
        MyAsyncTask<Void, Void, MapBean> async_refundInfo = new MyAsyncTask<Void, Void, MapBean>(listener) {

            @Override
            protected MapBean doInBackground(Void... params) {
                // comParam, extraParam and num are forwarded in that same order to the net call.
                return AftersalesApplyNet.refundInfo(comParam, extraParam, num);
            }
        };
        return (MyAsyncTask<Void, Void, MapBean>) async_refundInfo.execute();
    }

    /**
     * 退货退款申请
     */
    public static MyAsyncTask<Void, Void, MapBean> aftersalesApply(
            final String num,
            final String skuId,
            final String notes,
            final List<ImgItemBean> imgs,
            final String comParam,
            final ResultCallback2<MapBean> listener) {
        MyAsyncTask<Void, Void, MapBean> async_refund = new MyAsyncTask<Void, Void, MapBean>(listener) {

            @Override
            protected MapBean doInBackground(Void... params) {
                // imgs is the caller's own list reference, not a copy, so changes the caller makes
                // before the background step reads it are seen by the request.
                return AftersalesApplyNet.aftersalesApply(num, skuId, notes, imgs, comParam);
            }
        };
        return (MyAsyncTask<Void, Void, MapBean>) async_refund.execute();
    }

    /**
     * 退款添加客服留言
     */
    public static MyAsyncTask<Void, Void, MapBean> refundComment(
            final List<ImgItemBean> images,
            final String sgid,
            final String boid,
            final String consult_type,
            final String notes,
            final ResultCallback2<MapBean> listener) {
        MyAsyncTask<Void, Void, MapBean> async_refund = new MyAsyncTask<Void, Void, MapBean>(listener) {

            @Override
            protected MapBean doInBackground(Void... params) {
                // The five request values keep the order of this method's signature; only the
                // listener is left out, because it belongs to the task.
                return AftersalesApplyNet.refundComment(images, sgid, boid, consult_type, notes);
            }
        };
        return (MyAsyncTask<Void, Void, MapBean>) async_refund.execute();
    }

    /**
     * 我的售后 入口配置
     */
    public static MyAsyncTask<Void, Void, MapBean> refundRefdetail(final ResultCallback2<MapBean> listener) {
        MyAsyncTask<Void, Void, MapBean> async_refund = new MyAsyncTask<Void, Void, MapBean>(listener) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // Takes no request arguments, so every call sends the same request and only the
                // listener differs between callers.
                return AftersalesApplyNet.refundRefdetail();
            }
        };
        return (MyAsyncTask<Void, Void, MapBean>) async_refund.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> refundPickup(final String order_no, final ResultCallback2<MapBean> listener) {
        MyAsyncTask<Void, Void, MapBean> async_refund = new MyAsyncTask<Void, Void, MapBean>(listener) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // order_no is the only request input for this call.
                return AftersalesApplyNet.refundPickup(order_no);
            }
        };
        return (MyAsyncTask<Void, Void, MapBean>) async_refund.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> modifyPickup(final AftersalesBuyerInfoBean buyerInfoBean, final ResultCallback2<MapBean> listener) {
        MyAsyncTask<Void, Void, MapBean> async_refund = new MyAsyncTask<Void, Void, MapBean>(listener) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // The whole AftersalesBuyerInfoBean object is handed to the net layer, which
                // decides which of its fields go into the request.
                return AftersalesApplyNet.modifyPickup(buyerInfoBean);
            }
        };
        return (MyAsyncTask<Void, Void, MapBean>) async_refund.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> createpPickup(
            final String boid,
            final String psid,
            final String pstatus,
            final AftersalesBuyerInfoBean buyerInfoBean,
            final String order_no,
            final ResultCallback2<MapBean> listener) {
        MyAsyncTask<Void, Void, MapBean> async_refund = new MyAsyncTask<Void, Void, MapBean>(listener) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // buyerInfoBean travels between pstatus and order_no, matching the net method's
                // parameter order exactly.
                return AftersalesApplyNet.createpPickup(boid, psid, pstatus, buyerInfoBean, order_no);
            }
        };
        return (MyAsyncTask<Void, Void, MapBean>) async_refund.execute();
    }


    /**
     * 申请退款申请
     */
    public static MyAsyncTask<Void, Void, MapBean> refundSaveApply(
            final String boid,
            final String reason_id,
            final String notes,
            final String pics,
            final ResultCallback2<MapBean> listener) {
        MyAsyncTask<Void, Void, MapBean> async_refund = new MyAsyncTask<Void, Void, MapBean>(listener) {

            @Override
            protected MapBean doInBackground(Void... params) {
                // pics is a single String here, unlike aftersalesApply and refundComment, which
                // take a List of ImgItemBean.
                return AftersalesApplyNet.refundSaveApply(boid, reason_id, notes, pics);
            }
        };
        return (MyAsyncTask<Void, Void, MapBean>) async_refund.execute();
    }


    /**
     * 申请退款信息页面
     */
    public static MyAsyncTask<Void, Void, MapBean> refundApplyInfo(final String boid, final ResultCallback2<MapBean> listener) {
        MyAsyncTask<Void, Void, MapBean> async_refund = new MyAsyncTask<Void, Void, MapBean>(listener) {

            @Override
            protected MapBean doInBackground(Void... params) {
                // The apply info is requested by boid alone.
                return AftersalesApplyNet.refundApplyInfo(boid);
            }
        };
        return (MyAsyncTask<Void, Void, MapBean>) async_refund.execute();
    }

    /**
     * 退款原因列表
     */
    public static MyAsyncTask<Void, Void, MapBean> refundApplyReason(final String comParam, final String extraParam, final ResultCallback2<MapBean> listener) {
        MyAsyncTask<Void, Void, MapBean> async_refund = new MyAsyncTask<Void, Void, MapBean>(listener) {

            @Override
            protected MapBean doInBackground(Void... params) {
                // Although this method is called refundApplyReason, it delegates to
                // AftersalesApplyNet.refundReason, passing comParam and extraParam unchanged.
                return AftersalesApplyNet.refundReason(comParam, extraParam);
            }
        };
        return (MyAsyncTask<Void, Void, MapBean>) async_refund.execute();
    }
}
