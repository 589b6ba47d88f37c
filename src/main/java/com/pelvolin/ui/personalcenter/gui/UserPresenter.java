/*
 * Drives the user centre screen through its View. start paints the cached personal-centre answer
 * at once, and requestData then refreshes the side ad and the centre data, plus the unread counts
 * and the password state only for a logged-in user. Each of the three requests has its own task
 * field, and a new call returns early while MyAsyncTask.isFinish reports that task as unfinished.
 * Only answers with code "1000" change the view. isPelvolin has to be set before start and
 * requestPersonalData, since both use the flag.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.text.TextUtils;
import android.view.View;

import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.UserPrefs;
import com.base.ib.bean.SlideBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.helper.SideAdManager;
import com.pelvolin.ui.personalcenter.bean.JPPersonalCenterBean;
import com.pelvolin.ui.personalcenter.bean.PersonalCenterRedBean;
import com.pelvolin.ui.personalcenter.bean.UserCenterBean;
import com.pelvolin.ui.personalcenter.manager.ReadCountMessageManager;
import com.pelvolin.ui.personalcenter.manager.UserManager;

import java.util.List;
import java.util.Map;

/**
 * The user centre's presenter (both JPUserFragment and JkyUserFragment): loads the centre's
 * columns, notice, grade and header (member/personalcenter), the red dots and unread count
 * (Message/getNoReadCount) and whether the logged-in user still has to set a login password.
 */
public class UserPresenter implements UserContract.Presenter {

    /** The user centre tab's key among the side ads. */
    private static final String SIDE_AD_ITEM = "p7";

    private final UserContract.View mView;
    /**
     * Part of the cache key in start and passed to UserManager; it is false until isPelvolin is
     * called.
     */
    private boolean isPelvolin;
    private MyAsyncTask<Void, Void, MapBean> personalTask;
    private MyAsyncTask<Void, Void, MapBean> countTask;
    private MyAsyncTask<Void, Void, MapBean> mobileTask;

    public UserPresenter(UserContract.View view) {
        mView = view;
    }

    @Override
    public void isPelvolin(boolean isPelvolin) {
        this.isPelvolin = isPelvolin;
    }

    /**
     * Shows the last answer kept in the cache at once; requestData brings the current one.
     */
    @Override
    public void start() {
        mView.setLoginText();
        // The key is the URL with the flag appended, for example the URL followed by "true", so
        // each variant reads its own entry. Anything other than a MapBean, including nothing, is
        // ignored and the screen waits for requestData.
        Object cached = CacheManager2.get(ApiUrls.getUrl("member/personalcenter") + isPelvolin);
        if (cached instanceof MapBean) {
            showPersonalData((MapBean) cached);
        }
    }

    @Override
    public void requestData() {
        mView.setLoginText();
        mView.showSlideAd(SideAdManager.getInstance().getSideAd(SIDE_AD_ITEM));
        requestPersonalData();
        // Without a session the unread count and the password check are skipped and the message
        // dot is hidden outright.
        if (isLoggedIn()) {
            getNoReadCount();
            callMobileInfo();
        } else {
            mView.updateRedPointVisible(View.GONE);
        }
    }

    @Override
    public void requestPersonalData() {
        if (!MyAsyncTask.isFinish(personalTask)) {
            return;
        }
        personalTask = UserManager.getInstance().requestPersonalData(isPelvolin, new ResultCallback2<MapBean>() {
            @Override
            public void call(MapBean response) {
                // A failed or empty answer leaves whatever start or an earlier load already
                // showed.
                if (response != null && "1000".equals(response.getCode())) {
                    showPersonalData(response);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void showPersonalData(MapBean response) {
        // The casts are unchecked. "data" and "multi_block" are skipped when absent, while notice,
        // regmsg, grade and slides are handed over even when null.
        List<JPPersonalCenterBean> list = (List<JPPersonalCenterBean>) response.get("data");
        if (list != null) {
            mView.showData(list);
        }
        mView.showNoticeView((Map<String, String>) response.get("notice"));
        mView.showRegTips((Map<String, String>) response.get("regmsg"));
        mView.setGradeInfo((Map<String, String>) response.get("grade"));
        Object userInfo = response.get("user_info");
        if (userInfo instanceof UserCenterBean) {
            mView.setUserInfo((UserCenterBean) userInfo);
        }
        mView.updateHeadBg((List<SlideBean>) response.get("slides"));
        List<MultiBlockBean> blocks = (List<MultiBlockBean>) response.get("multi_block");
        if (blocks != null) {
            mView.showMultiBlock(blocks);
        }
        mView.setLoginText();
        mView.initRedPoint();
    }

    /**
     * For a logged-in user with a mobile: asks whether that mobile's account has a login
     * password.
     */
    @Override
    public void callMobileInfo() {
        String mobile = UserPrefs.getInstance(AppEngine.getApplication()).getMobile();
        // A logged-out user, or one without a stored mobile, is passed true here as if a password
        // were already set.
        if (!isLoggedIn() || TextUtils.isEmpty(mobile)) {
            mView.updatePwdUI(true);
            return;
        }
        if (!MyAsyncTask.isFinish(mobileTask)) {
            return;
        }
        mobileTask = UserManager.getInstance().requestRegistInfoByMobile(mobile, "", "", new ResultCallback2<MapBean>() {
            @Override
            public void call(MapBean response) {
                // Only a registered mobile ("is_reg" "1") updates the UI; for example,
                // "is_passwd_set" "0" passes false. Any other answer leaves the UI as it is.
                if (response != null && "1000".equals(response.getCode()) && "1".equals(response.getString("is_reg"))) {
                    mView.updatePwdUI("1".equals(response.getString("is_passwd_set")));
                }
            }
        });
    }

    /**
     * The unread count and the red dots; the message icon shows the count, or a plain dot when
     * there are only unread notices.
     */
    @Override
    public void getNoReadCount() {
        if (!MyAsyncTask.isFinish(countTask)) {
            return;
        }
        countTask = ReadCountMessageManager.getInstance().requestMessageDotsData(ApiUrls.getUrl("Message/getNoReadCount"), new ResultCallback2<MapBean>() {
            @Override
            public void call(MapBean response) {
                // The response is not read here. The manager stores the parsed dots in its
                // background step before this callback runs, and its bean is null after a failed
                // request.
                PersonalCenterRedBean redBean = ReadCountMessageManager.getInstance().getPersonalCenterRedBean();
                if (redBean != null) {
                    // A positive count wins, so msg 3 shows 3. With msg 0, a type of 1 shows a
                    // plain dot and any other type hides it.
                    if (redBean.getMsg() > 0) {
                        mView.updateRedPointNum(redBean.getMsg());
                    } else {
                        mView.updateRedPointVisible(redBean.getType() == 1 ? View.VISIBLE : View.GONE);
                    }
                }
                // Runs whether or not a bean came back.
                mView.initRedPoint();
            }
        });
    }

    private static boolean isLoggedIn() {
        return UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn();
    }
}
