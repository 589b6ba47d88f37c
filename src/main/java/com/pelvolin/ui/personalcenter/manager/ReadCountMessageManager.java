package com.pelvolin.ui.personalcenter.manager;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.personalcenter.bean.PersonRedDot;
import com.pelvolin.ui.personalcenter.bean.PersonalCenterRedBean;
import com.pelvolin.ui.personalcenter.net.MessageCounttNet;

import org.simple.eventbus.EventBus;

/**
 * The unread counts and red dots of the user centre: requests them, keeps the last answer
 * (PersonalCenterRedBean) and the unpaid-order count, and tells the screens through the event
 * bus ("RedCountChange" with the unpaid count, "RedMainFresh" once the dots are in).
 */
public class ReadCountMessageManager {

    private static ReadCountMessageManager instance;

    private String nopaynumber;
    private PersonalCenterRedBean personalCenterRedBean;

    private ReadCountMessageManager() {
    }

    public static synchronized ReadCountMessageManager getInstance() {
        if (instance == null) {
            instance = new ReadCountMessageManager();
        }
        return instance;
    }

    public String getNopaynumber() {
        return nopaynumber;
    }

    /**
     * The unpaid-order count, also written into the kept red-dot answer ("nopay").
     */
    public void setNopaynumber(String nopaynumber) {
        this.nopaynumber = nopaynumber;
        if (personalCenterRedBean != null) {
            personalCenterRedBean.setNoPayNumber(nopaynumber);
        }
    }

    /** The last red-dot answer, or null before the first one (and after a failed one). */
    public PersonalCenterRedBean getPersonalCenterRedBean() {
        return personalCenterRedBean;
    }

    /** The red-dot entry of a column item, or null. */
    public PersonRedDot getPersonRedDotByItem(String item) {
        if (personalCenterRedBean == null || TextUtils.isEmpty(item)) {
            return null;
        }
        for (PersonRedDot redDot : personalCenterRedBean.getPersonalContent()) {
            if (item.equals(redDot.getItem())) {
                return redDot;
            }
        }
        return null;
    }

    /**
     * Requests the counts and dots from url; on success keeps them and posts the unpaid count.
     * The callback may be null.
     */
    public MyAsyncTask<Void, Void, MapBean> requestMessageDotsData(final String url, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = MessageCounttNet.getMessageCount(url);
                if ("1000".equals(response.getCode())) {
                    Object data = response.get("data");
                    if (data instanceof PersonalCenterRedBean) {
                        personalCenterRedBean = (PersonalCenterRedBean) data;
                        nopaynumber = personalCenterRedBean.getMap().get("nopay");
                    }
                } else {
                    personalCenterRedBean = null;
                }
                return response;
            }

            @Override
            protected void onPostExecute(MapBean response) {
                EventBus.getDefault().post(nopaynumber == null ? "" : nopaynumber, "RedCountChange");
                if (response != null && "1000".equals(response.getCode())) {
                    EventBus.getDefault().post("RedMainFresh", "RedMainFresh");
                }
                super.onPostExecute(response);
            }
        }.execute();
    }

    /** One page of the user's messages. */
    public MyAsyncTask<Void, Void, MapBean> requestMessageListData(ResultCallback2<MapBean> callback, final String uid, final int page) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return MessageCounttNet.getMessageListData(uid, page);
            }
        }.execute();
    }

    /** Deletes the messages of the comma-separated ids. */
    public MyAsyncTask<Void, Void, MapBean> requestDelMessage(ResultCallback2<MapBean> callback, final String ids) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return MessageCounttNet.getDelMessage(ids);
            }
        }.execute();
    }
}
