/*
 * Shows a full-screen gallery of image URLs that the user swipes through. getIntent packs the
 * start index as a string and the URLs as a JSON array of pic_url objects; handleIntent reads back
 * the index, an optional show_mode and that array. MyAdapter supplies one zoomable PhotoView per
 * URL, and tapping any photo closes the screen. In mode 0 a text label shows the position through
 * a string resource. In mode 1 a row of thumbnails highlights the current page and jumps to a page
 * when tapped. The page change listener keeps whichever indicator is active in step with the
 * pager.
 */
package com.pelvolin.ui.goodsdetail.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.ui.goodsdetail.view.photoview.PhotoView;
import com.pelvolin.ui.goodsdetail.view.photoview.PhotoViewAttacher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JPTemaiDetailGalleryActivity extends Activity {
    /**
     * Thumbnail strip mode. It needs "show_mode" set to "1", which getIntent does not add.
     */
    private final static int SHOW_PAGE_IMG = 1;
    /**
     * Text label mode, which is also used when "show_mode" is absent.
     */
    private final static int SHOW_PAGE_DEFAULT = 0;

    private ArrayList<String> data;
    private LinearLayout mIndicator;
    private TextView position_indicator;
    private ViewPager mPager;
    /**
     * The thumbnail currently highlighted. It is null until the first setCurrItem, so that first
     * call has nothing to dim.
     */
    private ViewHolder currHolder;
    /**
     * Start page; -1 means the Intent gave none.
     */
    private int index = -1;
    private int current_show_model;

    public static Intent getIntent(Context context, int index, ArrayList<String> list) {
        Intent intent = new Intent(context, JPTemaiDetailGalleryActivity.class);
        // The index travels as a string because handleIntent parses it with Integer.valueOf; for
        // example, 2 becomes "2" and opens the third image.
        intent.putExtra("index", String.valueOf(index));
        JSONArray array = new JSONArray();
        if (list != null) {
            for (String url : list) {
                JSONObject item = new JSONObject();
                try {
                    // A failed put is only logged, and the object is still added to the array.
                    item.put("pic_url", url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(item);
            }
        }
        // A null list produces "[]", which parses to an empty gallery.
        intent.putExtra("data", array.toString());
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_temai_detail_gallery);
        handleIntent();
        initView();
    }


    private void initView() {
        position_indicator = (TextView) findViewById(R.id.positon_indicator);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new MyAdapter());
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // In thumbnail mode the indicator's child at this position must exist. That holds
                // because showImageIndicator adds one child per URL, in order.
                if (current_show_model == SHOW_PAGE_IMG) {
                    View itemIndicator = mIndicator.getChildAt(position);
                    ViewHolder holder = (ViewHolder)itemIndicator.getTag();
                    setCurrItem(holder);
                } else if (current_show_model == SHOW_PAGE_DEFAULT) {
                    showImagePositon(position);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // mIndicator is looked up before either indicator is built, because showImageIndicator
        // adds children to it and onPageSelected reads them.
        mIndicator = (LinearLayout) findViewById(R.id.indicator);
        if (current_show_model == SHOW_PAGE_IMG) {
            showImageIndicator();
        } else if (current_show_model == SHOW_PAGE_DEFAULT) {
            // With no start index the pager stays on the first page and the label stays unset,
            // since showImagePositon ignores negative positions.
            if (index > -1) {
                mPager.setCurrentItem(index, false);
            }
            showTextIndicator();
        }
    }

    private void showTextIndicator() {
        position_indicator.setVisibility(View.VISIBLE);
        showImagePositon(index);
    }

    private void showImageIndicator() {
        int dp_5 = Utils.getInstance().dip2px(this,5);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(dp_5,0,dp_5,0);
        // One thumbnail per URL. Each view's tag holds its ViewHolder, so clicks and page changes
        // can get from the view to its thumbnail.
        for (int i=0 ; i<data.size() ; i++) {
            View itemIndicator = View.inflate(this, R.layout.sell_temai_detail_gallery_item_indicator, null);
            ViewHolder holder = new ViewHolder();
            holder.img = (ImageView) itemIndicator.findViewById(R.id.img);
            // Thumbnails start dimmed at 102 of 255 alpha, and setCurrItem raises the selected one
            // to full opacity.
            holder.img.setAlpha(102);
            holder.imgIndicator = (LinearLayout) itemIndicator.findViewById(R.id.img_indicator);
            holder.index = i;
            itemIndicator.setTag(holder);
            itemIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder)v.getTag();
                    setCurrItem(holder);
                    mPager.setCurrentItem(holder.index,true);
                }
            });
            mIndicator.addView(itemIndicator,lp);
            GlideImageManager.getInstance().displayImage(this, data.get(i),0, holder.img);
            // Only the thumbnail at the start index is highlighted while the strip is built; the
            // others wait for a page change or a tap.
            if (i == index) {
                setCurrItem(holder);
            }
        }
        // Without a valid start index the whole thumbnail strip is hidden, although pages can
        // still be swiped.
        if (index >= 0) {
            mPager.setCurrentItem(index);
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.GONE);
        }
    }

    protected void showImagePositon(int position) {
        if (data != null && position >=0) {
            // Positions are zero-based, so with 5 images, position 2 passes 3 and 5 to the string
            // resource.
            position_indicator.setText(getString(R.string.position_indicator, position+1, data.size()));
        }
    }


    private void handleIntent() {
        String mode = getIntent().getStringExtra("show_mode");
        if (!TextUtils.isEmpty(mode)) {
            // A non-empty show_mode must be numeric, because Integer.valueOf throws on any other
            // text.
            current_show_model = Integer.valueOf(mode);
        }
        String position = getIntent().getStringExtra("index");
        if (!TextUtils.isEmpty(position)) {
            index = Integer.valueOf(position);
        }
        parseDataList(getIntent().getStringExtra("data"));
    }



    private void parseDataList(String dataList) {
        // data is replaced before parsing, so it is never null afterwards. On a missing or
        // malformed string the catch keeps only the entries read before the error.
        data = new ArrayList<String>();
        try {
            JSONArray list = new JSONArray(dataList);
            for (int i=0 ; i<list.length() ; i++) {
                JSONObject tmp = list.getJSONObject(i);
                data.add(tmp.getString("pic_url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setCurrItem(ViewHolder holder) {
        // The previous thumbnail is dimmed and its frame cleared before the new one is
        // highlighted, so at most one thumbnail looks selected.
        if (currHolder != null) {
            currHolder.img.setAlpha(102);
            currHolder.imgIndicator.setBackgroundResource(0);
        }
        holder.img.setAlpha(255);
        holder.imgIndicator.setBackgroundResource(R.drawable.sell_gallery_item_indicator);
        currHolder = holder;
    }

    /**
     * References for one thumbnail; index is the page that the thumbnail opens.
     */
    class ViewHolder {
        ImageView img;
        LinearLayout imgIndicator;
        int index;
    }

    class MyAdapter extends PagerAdapter {

        /**
         * A tap anywhere on a photo closes the gallery.
         */
        PhotoViewAttacher.OnViewTapListener onViewTapListener = new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        };

        @Override
        public Object instantiateItem(View container, int position) {
            // The root of the item layout must be a PhotoView, because it is cast to ImageView
            // here and to PhotoView for the tap listener.
            ImageView img = (ImageView) View.inflate(getBaseContext(),R.layout.sell_temai_detail_gallery_item,null);
            ((ViewPager) container).addView(img);
            GlideImageManager.getInstance().displayImage(JPTemaiDetailGalleryActivity.this, data.get(position),0,img);
            ((PhotoView)img).setOnViewTapListener(onViewTapListener);
            return img;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so comparing by identity matches each
            // page to its view.
            return view == object;
        }
    }


}
