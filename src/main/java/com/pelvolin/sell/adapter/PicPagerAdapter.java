/*
 * Pages through a list of JPLotterPic pictures, one image per ViewPager page, and lets the user
 * save the current picture to storage. instantiateItem builds each page and wires its listeners: a
 * tap dismisses the PopupWindow passed in, and a long press opens a save dialog. The dialog's save
 * button hands the picture to dowoloadImage, which starts a DownloadTask. That task toasts on the
 * UI thread, then runs doDownload on a worker thread to fetch the normal-size URL with Apache
 * HttpClient into SellCons.imgPath, and toasts the outcome.
 */
package com.pelvolin.sell.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pelvolin.sell.R;
import com.pelvolin.sell.bean.JPLotterPic;
import com.pelvolin.sell.util.SellCons;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.base.ib.view.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PicPagerAdapter extends PagerAdapter {
    private Activity mContext;
    private List<JPLotterPic> post_pics;
    private LayoutInflater inflater;
    /**
     * May be null; the tap handler checks it before dismissing.
     */
    PopupWindow popupWin;
    public PicPagerAdapter(Activity context, List<JPLotterPic> pics, PopupWindow popup) {
        this.mContext = context;
        this.post_pics = pics;
        this.popupWin = popup;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View)object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return post_pics.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        // Inflated without attaching, so the page is added to the pager exactly once, further
        // down.
        View imageLayout = inflater.inflate(R.layout.sell_picviewpager_item, view, false);
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        // Pages show the picture's normal-size URL, the same one a save downloads.
        GlideImageManager.getInstance().displayImage(mContext,post_pics.get(position).getNomal(), 0, imageView);

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != post_pics) {
                    showSaveImageDialog(post_pics.get(position));
                }
                // Returning true consumes the long press, so the tap listener below does not also
                // fire for it.
                return true;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWin!=null&&popupWin.isShowing())
                    popupWin.dismiss();
            }
        });
        ((ViewPager) view).addView(imageLayout);
        // The page view itself is the key object, which isViewFromObject matches by equals and
        // destroyItem removes.
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, so nothing is restored after recreation.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    /**
     * Builds a cancelable, title-less CustomDialog from the save-images layout for one picture;
     * its save button dismisses the dialog and starts the download, and its cancel button only
     * dismisses. If building or showing throws, the stack trace is printed and no dialog appears.
     */
    private void showSaveImageDialog(final JPLotterPic jpLotterPic) {

        try {
            final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            View view = LayoutInflater.from(mContext).inflate(R.layout.sell_save_images_dailog, null);
            builder.setView(view);
            builder.setTitleVisible(false);
            builder.setCancelable(true);
            final Dialog dialog = builder.create();


            view.findViewById(R.id.save_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dowoloadImage(jpLotterPic);
                }
            });
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * One-shot task: onPreExecute and onPostExecute show toasts on the UI thread, while
     * doInBackground runs the blocking download off it and passes the success flag on.
     */
    class DownloadTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.getInstance().showShort("正在为你下载图片请稍候",mContext);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // Only the first argument is used, the picture URL given by dowoloadImage.
            return doDownload(params[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                Utils.getInstance().showShort("图片下载成功",mContext);
            } else {
                Utils.getInstance().showShort("图片下载失败",mContext);
            }
        }
    }

    /**
     * Starts a download only for a non-null picture with a non-empty normal URL; otherwise it only
     * toasts that the image address is missing. A fresh DownloadTask is made on each call because
     * an AsyncTask can be executed only once.
     */
    protected void dowoloadImage(JPLotterPic jpLotterPic) {

        if (null != jpLotterPic && !TextUtils.isEmpty(jpLotterPic.getNomal())) {
            DownloadTask task = new DownloadTask();
            task.execute(jpLotterPic.getNomal());
        } else {
            Utils.getInstance().showShort("图片地址不存在",mContext);
        }

    }

    /**
     * Returns true only after the whole response body has been copied to a file under
     * SellCons.imgPath. It returns false when the server answers other than 200, there is no SD
     * card, the file name is empty, or a protocol or I/O exception is caught.
     */
    private boolean doDownload(String url) {
        boolean result = false;

        HttpParams mhttpParams = new BasicHttpParams();
        HttpClient client = new DefaultHttpClient(mhttpParams);
        HttpGet get = null;
        try {
            if (url != null && !url.equals(""))
                get = new HttpGet(url);
        } catch (NullPointerException e) {
            return result;
        }
        HttpParams httpParams = client.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 60 * 1000);  //设置请求超时时间
        // Socket read timeout: 90 s without data aborts the read with an exception, which the
        // IOException catch turns into a false result.
        HttpConnectionParams.setSoTimeout(httpParams, 90 * 1000);
        try {
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return result;
            }

            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            String fileName = "";
            if (is != null) {
                fileName = getImageFileName(url);

                if(Utils.getInstance().hasSDCard() && !TextUtils.isEmpty(fileName)) {

                    File dir = new File(SellCons.imgPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // getImageFileName keeps the leading slash, e.g. "img/p/a.jpg" gives "/a.jpg";
                    // File(parent, child) treats that child as relative, so the file still lands
                    // inside SellCons.imgPath.
                    File file = new File(SellCons.imgPath, fileName);

                    // An earlier file of the same name is removed first, so saving the same URL
                    // twice keeps one copy.
                    if (file.exists()) {
                        file.delete();
                    }

                    FileOutputStream fileOutputStream = new FileOutputStream(file);

                    try {
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        int count = 0;
                        // read returns how many bytes it filled, and only that many are written: a
                        // 2,348-byte body goes out as 1,024, 1,024 and 300.
                        while ((ch = is.read(buf)) != -1) {
                            count += ch;
                            fileOutputStream.write(buf, 0, ch);
                        }
                        fileOutputStream.flush();
                        // Set only after the last byte is flushed, so an exception mid-copy leaves
                        // the result false.
                        result = true;
                    } finally {
                        // The nested finally closes the input stream even if closing the file
                        // throws.
                        try {
                            fileOutputStream.close();
                        } finally {
                            is.close();
                        }
                    }
               }
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early returns, and releases the client's
            // connections.
            client.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * Returns the url from its last slash on, slash included, or an empty string for an empty url.
     * With no slash, substring(-1) throws and the catch also yields an empty string, which makes
     * doDownload skip writing.
     */
    public String getImageFileName(String img_url) {
        String name = "";
        try {
            if(!TextUtils.isEmpty(img_url)) {
                int index = img_url.lastIndexOf("/");
                name = img_url.substring(index);
            }
        }catch (Exception e){}
        return name;
    }

}
