/*
 * Feeds a ViewPager banner carousel from a list of maps, each holding a picture URL and click
 * data. With more than one entry the page count is reported as Integer.MAX_VALUE and every
 * position is reduced modulo the real size, so the pager scrolls on without end. Each page is an
 * inflated layout whose image loads through GlideImageManager. A click on it logs analytics and
 * then opens a target chosen by the map's type.
 */
package com.pelvolin.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.JPMainActivity;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.umeng.analytics.MobclickAgent;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.List;
import java.util.Map;

public class ImagePagerAdapter extends PagerAdapter {

    private List<Map<String, Object>> codemap;
    private LayoutInflater inflater;
    private Activity mContext;
    /**
     * Set in getCount and read by instantiateItem and the click handler for the modulo. ViewPager
     * calls getCount before it instantiates pages, so by then this holds the list size.
     */
    private int count;

    @Override
    public int getCount() {
        count = codemap.size();
        // Example: 3 entries give Integer.MAX_VALUE pages, and page 7 shows entry 7 % 3 = 1. A
        // single entry gives exactly 1 page, so a lone banner does not scroll.
        return count > 1 ? Integer.MAX_VALUE : count;
    }

    public ImagePagerAdapter(Activity activity, List<Map<String, Object>> codemap) {
        super();
        this.mContext = activity;
        this.codemap = codemap;
        this.inflater = LayoutInflater.from(activity);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so matching is by that view.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, so restoreState has nothing to read.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        String pic_url = (String) codemap.get(position % count).get("pic");
        GlideImageManager.getInstance().displayImage(mContext, pic_url, 1, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mContext, "banner");
                // The entry is looked up again at click time from the captured position and the
                // current count.
                Map<String, Object> bannerMap = codemap.get((position % count));
                String type = (String) bannerMap.get("type");
                String actionUrl = (String) bannerMap.get("url");
                String id = (String) bannerMap.get("id");
                String cube_position = (String) bannerMap.get("x_record");
                String activityname = (String) bannerMap.get("activityname");
                String server_jsonstr = (String)bannerMap.get("server_jsonstr");
                JPStatistical.getInstance().cubeStatist(mContext, activityname, server_jsonstr,  cube_position);
                JPLog.i("", "banner type=" + type + " url=" + actionUrl);
                if (!TextUtils.isEmpty(type)) {
                    // These four types need a non-empty url before the URI is built. Type 8
                    // switches the main activity's tab only when the host is a JPMainActivity. Any
                    // other non-empty type builds the URI without checking url. An empty type does
                    // nothing.
                    if ("1".equals(type) || "2".equals(type) || "3".equals(type) || "17".equals(type)) {
                        if (!TextUtils.isEmpty(actionUrl)) {
                            String jumpUri = "qimi://pelvolin?type=" + type + "&content=" + actionUrl;
                            Controller.startActivityForUri(jumpUri);
                        }
                    } else if ("8".equals(type)) {
                        if (mContext instanceof JPMainActivity) {
                            String tabValue = "yugao";
                            ((JPMainActivity) mContext).openPageByItem(tabValue);
                        }
                    } else {
                        String jumpUri = "qimi://pelvolin?type=" + type + "&content=" + actionUrl;
                        Controller.startActivityForUri(jumpUri);
                    }
                }

            }
        });
        ((ViewPager) view).addView(imageLayout);
        return imageLayout;
    }

}
