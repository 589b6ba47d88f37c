/*
 * Renders one negotiation message row, choosing the layout by poster_site. "0" and "1" give left
 * and right layouts with name, time, title, body and up to five thumbnails; "2" gives a centered
 * line with the title and time; any other value, or a null entry, hides the row. Every text field
 * goes through setupText, which hides empty values and converts text to half-width. Thumbnails
 * load through Glide, and tapping one routes to a gallery activity with the tapped index and a
 * JSON array of the full-size picture URLs. Layouts are appended, not replaced, and the adapter
 * inflates a fresh row for each position.
 */
package com.pelvolin.aftersales.negotiation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.base.ib.utils.click.SingleClickListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.negotiation.bean.AftersalesLotterInfo;
import com.pelvolin.aftersales.negotiation.bean.AftersalesLotterPic;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AftersalesLotterItemInfoView extends LinearLayout {
	public AftersalesLotterItemInfoView(Context context) {
		super(context);
	}

	public AftersalesLotterItemInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AftersalesLotterItemInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void builderViews(AftersalesLotterInfo aftersalesLotterInfo) {
		if(aftersalesLotterInfo == null) {
			setVisibility(GONE);
		} else {
			String site = aftersalesLotterInfo.getPoster_site();
			if("0".equals(site)) {
				//左侧
				builderLeftView(aftersalesLotterInfo);
			} else if ("1".equals(site)){
				//右侧
				builderRightView(aftersalesLotterInfo);
			} else if ("2".equals(site)){
				//中间
				builderCenterView(aftersalesLotterInfo);
			} else {
				setVisibility(GONE);
			}
		}
	}

	public void builderLeftView(AftersalesLotterInfo aftersalesLotterInfo) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_lotterinfo_item_left, null);
		TextView posterName = view.findViewById(R.id.jp_lotterinfo_item_left_name);
		TextView postTime = view.findViewById(R.id.jp_lotterinfo_item_time);
		TextView postTitle = view.findViewById(R.id.jp_lotterinfo_item_title);
		LinearLayout content = view.findViewById(R.id.content);
		TextView postsContent = view.findViewById(R.id.jp_lotterinfo_item_content);
		LinearLayout postPics = view.findViewById(R.id.jp_lotterinfo_item_pic);
		View bottomLine = view.findViewById(R.id.bottom_line);
		View topLine = view.findViewById(R.id.top_line);
		setupText(posterName,aftersalesLotterInfo.getPoster_name());
		setupText(postTime,aftersalesLotterInfo.getPost_time());
		setupText(postTitle,aftersalesLotterInfo.getPost_title());
		bottomLine.setVisibility(VISIBLE);
		// When both the body and the pictures are missing, the content block, both separator lines
		// and the picture strip are hidden. Otherwise the bottom line stays visible and the top
		// line keeps its layout default.
		if(TextUtils.isEmpty(aftersalesLotterInfo.getPost_cont()) && (aftersalesLotterInfo.getPost_pics() == null || aftersalesLotterInfo.getPost_pics().isEmpty())) {
			content.setVisibility(GONE);
			bottomLine.setVisibility(GONE);
			topLine.setVisibility(GONE);
			postPics.setVisibility(GONE);
		}
		setupText(postsContent,aftersalesLotterInfo.getPost_cont());
		setLotter(aftersalesLotterInfo.getPost_pics(), postPics);
		addView(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Same steps as the left layout, using the right-side layout and its own name id.
	 */
	public void builderRightView(AftersalesLotterInfo aftersalesLotterInfo) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_lotterinfo_item_right, null);
		TextView posterName = view.findViewById(R.id.jp_lotterinfo_item_right_name);
		TextView postTime = view.findViewById(R.id.jp_lotterinfo_item_time);
		TextView postTitle = view.findViewById(R.id.jp_lotterinfo_item_title);
		LinearLayout content = view.findViewById(R.id.content);
		TextView postsContent = view.findViewById(R.id.jp_lotterinfo_item_content);
		LinearLayout postPics = view.findViewById(R.id.jp_lotterinfo_item_pic);
		View bottomLine = view.findViewById(R.id.bottom_line);
		View topLine = view.findViewById(R.id.top_line);
		setupText(posterName,aftersalesLotterInfo.getPoster_name());
		setupText(postTime,aftersalesLotterInfo.getPost_time());
		setupText(postTitle,aftersalesLotterInfo.getPost_title());
		bottomLine.setVisibility(VISIBLE);
		if(TextUtils.isEmpty(aftersalesLotterInfo.getPost_cont()) && (aftersalesLotterInfo.getPost_pics() == null || aftersalesLotterInfo.getPost_pics().isEmpty())) {
			content.setVisibility(GONE);
			bottomLine.setVisibility(GONE);
			topLine.setVisibility(GONE);
			postPics.setVisibility(GONE);
		}
		setupText(postsContent,aftersalesLotterInfo.getPost_cont());
		setLotter(aftersalesLotterInfo.getPost_pics(), postPics);
		addView(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void builderCenterView(AftersalesLotterInfo aftersalesLotterInfo) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_lotterinfo_item_center, null);
		TextView postsContent = view.findViewById(R.id.jp_lotterinfo_item_content);
		TextView postTime = view.findViewById(R.id.jp_lotterinfo_item_time);
		// The center layout puts the title in its content field; the body and pictures are not
		// shown for this kind of row.
		setupText(postsContent,aftersalesLotterInfo.getPost_title());
		setupText(postTime,aftersalesLotterInfo.getPost_time());
		addView(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	private void setLotter(final List<AftersalesLotterPic> post_pics, LinearLayout postPics) {
		if (!MiscUtils.isEmpty(post_pics)) {
			postPics.setVisibility(View.VISIBLE);
			int picSize = post_pics.size();
			// Caps the strip at five thumbnails; pictures beyond that are reachable only in the
			// gallery, which gets the whole list.
			int size = picSize > 5 ? 5 : picSize;
			// Splits the screen's short side, minus 64dp of padding and four 13dp gaps, into five
			// equal squares. For example, a 1080px short side at 3px per dp gives (1080 - 192 -
			// 156) / 5 = 146px.
			int width = (MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(64.0F) - MiscUtils.dpToPx(13.0F) * 4) / 5;
			// Cleared before filling so the strip does not keep thumbnails from an earlier call.
			postPics.removeAllViews();
			for (int i = 0; i < size; i++) {
				final ImageView image = new ImageView(getContext());
				LayoutParams layoutParams = new LayoutParams(width, width);
				// Only images after the first get the 13dp gap, which matches the four gaps used
				// in the width.
				if (i != 0) {
					layoutParams.leftMargin = MiscUtils.dpToPx(13.0F);
				}
				image.setLayoutParams(layoutParams);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The index is stored on the view because the click handler cannot capture the
				// changing loop variable.
				image.setTag(i);
				image.setOnClickListener(new SingleClickListener() {
					@Override
					public void singleClick(View v) {
						// The index counts thumbnails from zero, and the data string is built from
						// the full picture list at click time.
						int index = (Integer) v.getTag();
						Controller.route(
								"com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity",
								"index", String.valueOf(index),
								"show_mode", "0",
								"data", getPicLists(post_pics),
								"show_dialog", "1"
						);
					}
				});
				postPics.addView(image);

				// Loads the small URL for the thumbnail and sets the bitmap on the captured view;
				// a null result leaves the image blank.
				GlideImageManager.getInstance().loadBitmap(getContext(), post_pics.get(i).getSmall(), new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
						if (resource == null) {
							return;
						}
						image.setImageBitmap(resource);
					}
				});
			}
		} else {
			postPics.setVisibility(View.GONE);
		}
	}

	public void setupText(TextView textView,String text){
		if(!TextUtils.isEmpty(text)){
			// Converts full-width characters to half-width before display; empty or null text
			// hides the view instead.
			String str = MiscUtils.toHalfWidth(text);
			textView.setVisibility(View.VISIBLE);
			textView.setText(str);
		}else{
			textView.setVisibility(View.GONE);
		}
	}

	/**
	 * Writes each non-null picture with a non-empty normal URL as an object with a pic_url field.
	 * For example, two pictures where one has an empty normal URL produce a one-element array.
	 */
	public String getPicLists(List<AftersalesLotterPic> pics) {
		StringBuilder listStr = new StringBuilder();
		JSONArray picArray = new JSONArray();
		for (AftersalesLotterPic vo : pics) {
			if (vo == null || TextUtils.isEmpty(vo.getNomal())) {
				continue;
			}
			JSONObject picJson = new JSONObject();
			try {
				picJson.put("pic_url", vo.getNomal());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			picArray.put(picJson);
		}
		listStr.append(picArray.toString());

		return listStr.toString();
	}
}
