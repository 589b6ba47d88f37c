/*
 * Wraps each address-related AddressNet call in its own MyAsyncTask, so the request runs in
 * doInBackground and its MapBean result goes to the caller's ResultCallback2. Each task-returning
 * method starts the task with execute() before returning it, and callers keep the returned task to
 * test whether it has finished. Keyword search is the one exception: it returns an RxJava Func1
 * that performs the request when applied and wraps the result in an Observable. CODE_DATA_NOMORE
 * is the list response code the presenter handles as an empty list.
 */
package com.pelvolin.ui.address.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.http.utils.ApiUrls;
import com.pelvolin.ui.address.net.AddressNet;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class AddressListManager {
	/**
	 * Compared against the response string in the presenter's list callback to choose the
	 * empty-state branch.
	 */
	public final static String CODE_DATA_NOMORE = "2001";

	/**
	 * 获取组装后的收货地址列表
	 */
	public static MyAsyncTask<Void, Void, MapBean> getAddressList(final String link, ResultCallback2<MapBean> callback) {
		// The caller builds the link, unlike the search request, which builds its URL itself.
		return new MyAsyncTask<Void, Void, MapBean>(callback) {
			@Override
			protected MapBean doInBackground(Void... params) {
				// Runs on the task's background thread; parameters are final because the anonymous
				// task reads them after this method returns.
				return AddressNet.getAddressList(link);
			}
		}.execute();
	}

	/**
	 * 删除地址
	 */
	public static MyAsyncTask<Void, Void, MapBean> delAddress(final String id,
			ResultCallback2<MapBean> callback) {
		return new MyAsyncTask<Void, Void, MapBean>(callback) {
			@Override
			protected MapBean doInBackground(Void... params) {
				return AddressNet.delAddress(id);
			}
		}.execute();
	}

	/**
	 * 修改地址
	 */
	public static MyAsyncTask<Void, Void, MapBean> updateAddress(final String id,
																 final String uname, final String mobile, final String cdcode, final String province,
																 final String city, final String area, final String address, final String postcode,
																 final int select,
																 final String cardName, final String cardNo, final String cardFrontPic, final String cardBackPic, final int from, final String paperId, final int is_update,
																 ResultCallback2<MapBean> callback) {
		// Seventeen values go positionally to AddressNet.updateAddress in declaration order; since
		// most are Strings, swapping two still compiles, so order must be kept by hand.
		return new MyAsyncTask<Void, Void, MapBean>(callback) {
			@Override
			protected MapBean doInBackground(Void... params) {
				return AddressNet.updateAddress(id, uname, mobile, cdcode, province, city, area,
						address, postcode, select, cardName,cardNo, cardFrontPic, cardBackPic, from, paperId, is_update);
			}
		}.execute();
	}

	/**
	 * 添加地址
	 */
	public static MyAsyncTask<Void, Void, MapBean> createAddress(final String uname, final String mobile,
			final String cdcode, final String province, final String city,
			final String area, final String address, final String postcode, final int select,
			final String cardName, final String cardNo,
			final String cardFrontPic, final String cardBackPic, final int from, ResultCallback2<MapBean> callback) {
		// Same field set as updateAddress minus id, paperId and is_update.
		return new MyAsyncTask<Void, Void, MapBean>(callback) {
			@Override
			protected MapBean doInBackground(Void... params) {
				return AddressNet.createAddress(uname, mobile, cdcode, province, city, area, address,
						postcode, select, cardName,cardNo, cardFrontPic, cardBackPic, from);
			}
		}.execute();
	}
	/**
	 * 获取选中地址
	 */
	public static MyAsyncTask<Void, Void, MapBean> getCheckedAddress(final String uname, final String mobile, final String cdcode,
			final String province, final String city, final String area, final String address,
			final String postcode, final String select, ResultCallback2<MapBean> callback) {
		// Here select is a String, unlike the int select of update and create.
		return new MyAsyncTask<Void, Void, MapBean>(callback) {
			@Override
			protected MapBean doInBackground(Void... params) {
				return AddressNet.getCheckedAddress(uname, mobile, cdcode, province, city, area, address, postcode, select);
			}
		}.execute();
	}
    /**
     * 根据省份城市区县获取地址信息
     */
    public static MyAsyncTask<Void, Void, MapBean> checkAddress(final String province, final String city, final String area, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // Only province, city and area are sent.
                return AddressNet.checkedAddress(province, city, area);
            }
        }.execute();
    }

    /**
     * 请求手机号校验信息
     */
    public static MyAsyncTask<Void, Void, MapBean> requestMobileChcekInfo(final String mobile, final String type, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return AddressNet.getMoibleCheckInfo(mobile, type);
            }
        }.execute();
    }

	/**
	 * 上传身份证正反面信息
	 */
	public static MyAsyncTask<Void, Void, MapBean> uploadIDInfo(final String uploadFrontPicPath, final String uploadBackPicPath, ResultCallback2<MapBean> callback) {
		return new MyAsyncTask<Void, Void, MapBean>(callback) {
			@Override
			protected MapBean doInBackground(Void... params) {
				// Both image paths are handed over in a single request.
				return AddressNet.uploadIDInfo(uploadFrontPicPath, uploadBackPicPath);
			}
		}.execute();
	}

    /**
     * 款项追踪信息
     */
    public static MyAsyncTask<Void, Void, MapBean> moneyTraceInfo(final String order_no, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return AddressNet.moneyTraceInfo(order_no);
            }
        }.execute();
    }

    /**
     * 模糊查询
     */
    public static Func1<String, Observable<MapBean>> requestSearchAddr(final String region_id, final String region_name) {
        // region_id and region_name are fixed when the function is built; only the keyword varies
        // per call.
        return new Func1<String, Observable<MapBean>>() {
            @Override
            public Observable<MapBean> call(final String keyword) {
                // The request runs synchronously when call is invoked, on whatever thread applies
                // the function and before anyone subscribes; the Observable only emits the stored
                // result.
                final MapBean result = AddressNet.requestSearchAddr(ApiUrls.getUrl("address/getbykeyword"), keyword, region_id, region_name);
                return Observable.create(new Observable.OnSubscribe<MapBean>() {
                    @Override
                    public void call(Subscriber<? super MapBean> subscriber) {
                        // Each subscriber gets the same single result followed by completion; no
                        // onError is emitted from here.
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                });
            }
        };
    }

}
