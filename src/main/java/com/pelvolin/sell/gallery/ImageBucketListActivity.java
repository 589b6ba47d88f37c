/*
 * An album picker that receives the current selection as a serializable "items" extra. It loads
 * the album list through AlbumHelper in a background AsyncTask while showing a loading view, then
 * lists each album with its cover, name and count. Tapping an album opens ImageGridActivity with
 * that album's images and the current selection. When that screen returns data, its "items" are
 * forwarded as this activity's RESULT_OK result and this activity finishes.
 */
package com.pelvolin.sell.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.sell.R;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.RoundProgressBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageBucketListActivity extends BaseSwipeBackActivity {

    ListView listView;
    ImgFileListAdapter adapter;
    List<ImageItem> items;
    private List<ImageBucket> dataList;
    private AlbumHelper helper;

    /**
     * Starts at 0 and is the request code passed to ImageGridActivity.
     */
    int requestCode = 0;

    /**
     * onCreate casts the extra back to ArrayList, so callers must pass an ArrayList. The caller
     * receives the chosen items under the same "items" key in onActivityResult.
     */
    public static void startImgFileListActForResult(Activity activity, List<ImageItem> items, int requestCode) {
        Intent intent = new Intent(activity, ImageBucketListActivity.class);
        intent.putExtra("items", (Serializable) items);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_imgfilelist);

        getTitleBar().showCenterText("选择相册");


        Intent mIntent = getIntent();
        // Null when the activity is started without the extra. It is passed on unchanged to
        // ImageGridActivity.
        items = (ArrayList<ImageItem>) mIntent.getSerializableExtra("items");


        listView = (ListView) findViewById(R.id.listView1);

        helper = AlbumHelper.getHelper();
        // The helper is given the application context rather than this activity.
        helper.init(getApplicationContext());
        refreshData(true);
    }

    /**
     * 刷新数据
     */
    public void refreshData(boolean showProgress) {

        // Each call starts a new ImageBucketTask, which reloads the album list and builds a new
        // adapter.
        new ImageBucketTask().execute();
    }


    /**
     * 显示进度框
     */
    private void showProgessView(View view, boolean visiable, String errorString) {
        // Accepts either the loading view itself or a container holding it.
        if (view != null) {
            View loadView = null;
            if (view.getId() == R.id.loading) {
                loadView = view;
            } else {
                loadView = view.findViewById(R.id.loading);
            }
            if (null != loadView) {

                TextView loadingText = (TextView) loadView.findViewById(R.id.loading_tv);

                // The iv_load image is always hidden and the round progress bar shown. The
                // visibility of the whole loading view follows visiable.
                loadView.findViewById(R.id.iv_load).setVisibility(View.GONE);

                RoundProgressBar loading = (RoundProgressBar) loadView.findViewById(R.id.loading_pb);
                loading.setVisibility(View.VISIBLE);

                loadView.setVisibility(visiable ? View.VISIBLE : View.GONE);

                if (visiable) {
                    loading.showLoading();
                } else {
                    loading.cancleLoading();
                }
            }
        }
    }

    /**
     * 成功回调
     */
    public void loadSuccessed(View view) {
        showProgessView(view, false, null);
    }


    /**
     * 初始化数据
     */

    private void initData() {
        // Runs on the AsyncTask's background thread, so it must not touch views.
        dataList = helper.getImagesBucketList(false);
    }

    /**
     * 初始化view视图
     */
    private void initView() {
        // The adapter and the click handler share the same dataList, so a clicked position maps
        // straight to its album.
        adapter = new ImgFileListAdapter(ImageBucketListActivity.this, dataList);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Passes the album's images, the selection received at start, and requestCode.
                ImageGridActivity.startImageGridAct(ImageBucketListActivity.this, dataList.get(position).imageList, items, requestCode);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result with no data or no extras is ignored, and this screen stays open.
        if (data != null && data.getExtras() != null) {

            // The grid's selection is repackaged under the same "items" key. finish then returns
            // it straight to whoever started this picker.
            List<ImageItem> items = (List<ImageItem>) data.getExtras().get("items");

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("items", (Serializable) items);
            intent.putExtras(bundle);
            ImageBucketListActivity.this.setResult(RESULT_OK, intent);
            super.onActivityResult(requestCode, resultCode, data);

            finish();
        }

    }


    /**
     * The reverse order of ImageBucketAdapter: the full image path comes first and the thumbnail
     * is the fallback.
     */
    private void displayImageView(ImageView imageView, String thumbnailPath, String imagePath) {

        String imageUrl = "";

        if (!TextUtils.isEmpty(imagePath)) {

            imageUrl = imagePath;
        } else if (!TextUtils.isEmpty(thumbnailPath)) {

            imageUrl = thumbnailPath;
        }

        GlideImageManager.getInstance().displayImage(ImageBucketListActivity.this, "file://" + imageUrl, 0, imageView);

    }

    class Holder {
        public ImageView photo_imgview;
        public TextView filecount_textview;
        public TextView filename_textView;
    }

    class ImgFileListAdapter extends BaseAdapter {

        Context context;
        List<ImageBucket> dataList;

        public ImgFileListAdapter(Context context, List<ImageBucket> dataList) {
            this.context = context;
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList == null ? 0 : dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder;

            if (convertView == null) {

                holder = new Holder();

                convertView = LayoutInflater.from(context).inflate(R.layout.sell_imgfileadapter, null);

                holder.photo_imgview = (ImageView) convertView.findViewById(R.id.filephoto_imgview);

                holder.filecount_textview = (TextView) convertView.findViewById(R.id.filecount_textview);

                holder.filename_textView = (TextView) convertView.findViewById(R.id.filename_textview);

                convertView.setTag(holder);

            } else {
                holder = (Holder) convertView.getTag();
            }

            ImageBucket ii = dataList.get(position);

            // The cover is the album's first image. An album with an empty or null list clears the
            // cover, because a recycled row may still hold an old bitmap.
            if (ii.imageList != null && ii.imageList.size() > 0) {
                String thumbnailPath = ii.imageList.get(0).thumbnailPath;
                String imagePath = ii.imageList.get(0).imagePath;
                displayImageView(holder.photo_imgview, thumbnailPath, imagePath);

            } else {
                holder.photo_imgview.setImageBitmap(null);
            }

            holder.filename_textView.setText(ii.bucketName);
            // The count comes from the bucket's count field, not from the size of imageList. For
            // example, count 12 is formatted into the sell_zhang string.
            holder.filecount_textview.setText(String.format(context.getString(R.string.sell_zhang), ii.count));

            return convertView;
        }

    }


    /**
     * onPreExecute shows the loading view on the main thread, doInBackground loads the albums off
     * it, and onPostExecute hides the loader and builds the list back on the main thread.
     */
    class ImageBucketTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgessView(findViewById(R.id.loading),true, null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            initData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadSuccessed(findViewById(R.id.loading));
            // Must run after initData has filled dataList, because the adapter is built from it.
            initView();
        }
    }

}
