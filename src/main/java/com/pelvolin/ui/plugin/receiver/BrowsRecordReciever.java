/*
 * Answers "BrowsRecord" requests with the recent browse history. The cached JPGoodsBean list is
 * mapped field by field into IMGoodsBean objects. The result is broadcast back under "<app
 * package>.action.Response", limited to this app's package. Requests of any other type are
 * ignored.
 */
package com.pelvolin.ui.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.pelvolin.im.IMGoodsBean;
import com.base.http.ObjectCache;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BrowsRecordReciever extends BroadcastReceiver {
    private final String TAG = "BrowsRecordReciever";

    public BrowsRecordReciever() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Used as the prefix of the response action, not as the action of the received intent.
        String action = Utils.getInstance().getAppPackageName(context);
        String type = intent.getStringExtra("type");
        Log.i("》" + TAG, type + ",action =" + action + ".action.Request");

        if ("BrowsRecord".equals(type)) {
            // Unchecked cast of whatever is cached under "newBrowseRecord"; when that list is
            // empty, li stays empty.
            List<JPGoodsBean> mLastTracks = (List<JPGoodsBean>) ObjectCache.get("newBrowseRecord");
            List<IMGoodsBean> li = new ArrayList<>();
            if (!Utils.getInstance().isEmpty(mLastTracks)) {
                for (int i = 0; i < mLastTracks.size(); i++) {
                    IMGoodsBean goodsBean = new IMGoodsBean();
                    goodsBean.setTitle(mLastTracks.get(i).getTitle());
                    goodsBean.setCprice(mLastTracks.get(i).getCprice());
                    goodsBean.setOprice(mLastTracks.get(i).getOprice());
                    goodsBean.setGoodsId(mLastTracks.get(i).getGoods_id());
                    goodsBean.setPicUrl(mLastTracks.get(i).getPic_url());
                    goodsBean.setGoodsJumpUrl(mLastTracks.get(i).getGoods_jump_url());
                    goodsBean.setSeller(mLastTracks.get(i).getSeller());
                    li.add(goodsBean);
                }
            }

            // The response is sent even when the history is empty; the receiver then gets an empty
            // list.
            Intent mIntent = new Intent(action + ".action.Response");
            mIntent.setPackage(context.getPackageName());
            // The cast holds because li is created as an ArrayList of IMGoodsBean.
            mIntent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) li);
            context.sendBroadcast(mIntent);
        }

    }
}
