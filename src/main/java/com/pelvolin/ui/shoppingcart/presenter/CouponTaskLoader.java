/*
 * Static helpers that load coupon-activity data on MyAsyncTask, using the same pattern as the cart
 * loaders: build a task with the caller's callback, issue one CartActivityApi request in
 * doInBackground, and execute it at once. loadActivityInfo accepts any BaseCallback, while
 * loadCouponList requires a LayoutCallback.
 */
package com.pelvolin.ui.shoppingcart.presenter;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.http.utils.ApiUrls;
import com.pelvolin.ui.shoppingcart.api.CartActivityApi;

public class CouponTaskLoader {

    public static MyAsyncTask<Void, Void, MapBean> loadActivityInfo(final String activityId, BaseCallback callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // The activity-info endpoint is resolved through ApiUrls.buildUrl, and activityId
                // travels as a separate argument rather than inside the path.
                return CartActivityApi.selectFreebuyActivity(ApiUrls.buildUrl("coupon/activityInfo"), activityId);
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> loadCouponList(
            LayoutCallback callback,
            final String actId, final String filterId,
            final String catThreeId, final String attrId,
            final String keyword, final String platform,
            final String appVersion, final String page
    ) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // Placeholders stay in ${name} form here; the raw values go alongside the URL to
                // selectDiffActivity.
                String url = ApiUrls.buildUrl("addongoods/coudan/list?actid=${actid}&filter_id=${filter_id}&cat_threeid=${cat_threeid}" +
                        "&attr_id=${attr_id}&keyword=${keyword}&platform=${jpPlatform}&app_version=${jpAppVersion}&page=${page}" +
                        "&price_range=${price_range}&msort=${msort}");

                // The eight values are passed positionally, in the same order their placeholders
                // appear in the query string, from actid through page. The trailing price_range
                // and msort placeholders get no argument here.
                return CartActivityApi.selectDiffActivity(url, actId, filterId, catThreeId, attrId, keyword, platform, appVersion, page);
            }
        }.execute();
    }
}
