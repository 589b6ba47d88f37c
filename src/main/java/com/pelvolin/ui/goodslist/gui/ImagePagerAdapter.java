/*
 * Shows a list of slide images as a banner that can be swiped without end, and opens a slide's
 * target when it is tapped. With two or more slides, getCount reports a huge page count and
 * instantiateItem folds each pager position back onto the list, so paging wraps around. bindPage
 * loads the picture and tags the ImageView with its slide, and onClick reads that tag back to log
 * statistics and build the link.
 */
package com.pelvolin.ui.goodslist.gui;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.DebugLog;
import com.base.http.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.SlideBean;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener {

	private List<SlideBean> slides = null;

	static {
		// Hotfix class reference, never executed
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public ImagePagerAdapter(List<SlideBean> slides) {
		this.slides = slides;
	}
	
	public void setSlides(List<SlideBean> slides) {
		this.slides = slides;
		notifyDataSetChanged();
	}
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void finishUpdate(View container) {
	}

	/**
	 * slides must be non-null. With zero or one slide the real size is returned, so one slide does
	 * not scroll and an empty list never reaches the modulo in instantiateItem.
	 */
	public int getCount() {
		if (slides.size() > 1) {
			return Integer.MAX_VALUE;
		}
		return slides.size();
	}

	public Object instantiateItem(ViewGroup container, int position) {
		// Maps the virtual position onto the list: with 3 slides, position 7 becomes 7 % 3 = 1.
		position = position % slides.size();
		View view = View.inflate(container.getContext(),
				R.layout.item_pager_image, null);
		container.addView(view, 0);
		bindPage(container.getContext(), position, view);
		return view;
	}

	private void bindPage(Context context, final int position, View view) {
		ImageView image = (ImageView) view.findViewById(R.id.image);
		String slidePic = slides.get(position).pic;
		// The container's context is cast to Activity, so the pager must be hosted in an Activity
		// context.
		GlideImageManager.getInstance().displayImage((Activity) context,slidePic,1,image);
		image.setTag(R.id.image, slides.get(position));
		image.setOnClickListener(this);
	}

	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so a page matches only its own
		// view.
		return view.equals(object);
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	public Parcelable saveState() {
		return null;
	}

	public void startUpdate(View container) {
	}

	@Override
	public void onClick(View view) {
		MobclickAgent.a(view.getContext(), "banner");
		SlideBean slideBean = (SlideBean)view.getTag(R.id.image);
		String type = slideBean.type;
		String url = slideBean.url;
        String brandID = slideBean.id ;
        String x_record = slideBean.x_record ;
        StatisticAgent.onBlockEvent(slideBean.activityname,slideBean.server_jsonstr,x_record) ;
		DebugLog.debug("imagepageradapter","banner type=" + type + " url="+url);
		// Types "1", "2" and "3" need a non-empty url. Type "2" with an empty url does nothing,
		// while type "7" with an empty url still opens with empty content.
		if (!TextUtils.isEmpty(type)
				&& (!(("1".equals(type) || "2".equals(type) || "3"
						.equals(type)) && TextUtils.isEmpty(url)))) {
			Controller.openUrl("qimi://pelvolin?type="+type+"&content="+url);
		}
	}
}
