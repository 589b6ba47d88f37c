/*
 * Scans the device's external image store into a cached list of ImageBean entries, newest first by
 * date taken, and pairs each image with its thumbnail path. One lazily created instance holds all
 * state. init must run before any build, because it supplies the ContentResolver and the list.
 * getList decides whether to rebuild; buildAllImageList first fills the id-to-thumbnail map
 * through getThumbnail and then reads the images. selectImgList is a public selection list shared
 * with callers.
 */
package com.pelvolin.ui.order.evaluate.photo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.provider.MediaStore.MediaColumns;

import com.pelvolin.ui.order.evaluate.photo.bean.ImageBean;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumUtils {
    private Context mContext;
    private ContentResolver cr;
    public static AlbumUtils instance;
    private ArrayList<ImageBean> dataList;

    /**
     * Maps an original image id, as a string, to its thumbnail path; entries are only added or
     * overwritten, never removed, so they persist across rebuilds.
     */
    HashMap<String, String> thumbnailList = new HashMap<String, String>();
    /**
     * Set after the first build attempt, even a failed one, so getList(false) stops rebuilding
     * unless the list is empty.
     */
    private boolean hasBuildImageList = false;

    private AlbumUtils() {
    }

    public static AlbumUtils getInstance() {
        if (instance == null) {
            instance = new AlbumUtils();
        }
        return instance;
    }

    /**
     * The application context is kept from the first call only, but the resolver and a new empty
     * list are taken on every call, so a repeat init drops the cached images.
     */
    public void init(Context context) {
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
        cr = context.getContentResolver();
        dataList = new ArrayList<>();
    }

    private void getThumbnail() {
        Cursor cursor = null;
        try {
            String[] projection = { Thumbnails._ID, Thumbnails.IMAGE_ID,
                    MediaColumns.DATA };
            cursor = cr
                    .query(Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null,     // 无查询条件，查全部缩略图
                            null);

            if (cursor != null &&cursor.moveToFirst()) {
                int thumbnailIdIdx = cursor
                        .getColumnIndex(Thumbnails._ID);     // 缩略图Id
                int thumnailImageIdIdx = cursor
                        .getColumnIndex(Thumbnails.IMAGE_ID);  // 原图的Id
                int thumnailkPathIdx = cursor
                        .getColumnIndex(Thumbnails.DATA);    // 缩略图path
                do {
                    // The key comes from IMAGE_ID, the original image's id, so it matches the _ID
                    // read for each image in buildAllImageList.
                    int thumbnailId = cursor.getInt(thumnailImageIdIdx);
                    String thumbnailPath = cursor.getString(thumnailkPathIdx);

                    // 以原图的Id为键保存缩略图路径
                    thumbnailList.put("" + thumbnailId, thumbnailPath);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                }
            }
        }
    }
    /**
     * Rebuilds when isAll is true or no build has run yet; otherwise it returns the cached list
     * unless that list is empty. For example, after a second init the flag is still true but the
     * list is empty, so the isEmpty check triggers a rebuild.
     */
    public ArrayList<ImageBean> getList(boolean isAll) {
        boolean needBuild = false;
        if(isAll){
            needBuild = true;
        }else if(hasBuildImageList){
            needBuild = false;
        }else{
            needBuild = true;
        }
        if(needBuild){
            buildAllImageList();
        }else{
            if(Utils.getInstance().isEmpty(dataList)){
                buildAllImageList();
            }
        }
        return dataList;
    }

    public  void buildAllImageList(){
        Cursor cursor = null;
        // A non-empty selection is kept; otherwise a new list is assigned.
        if(!Utils.getInstance().isEmpty(selectImgList)){
        }else{
            selectImgList = new ArrayList<ImageBean>();
        }
        // Thumbnails are loaded first so each bean below can look up its thumbnail by id.
        getThumbnail();
        try {
            // Cleared before querying, so after a failed query the list holds only the images read
            // before the failure.
            dataList.clear();
            String[] projection = new String[] {
                    MediaColumns._ID, Media.BUCKET_ID, Media.PICASA_ID,
                    MediaColumns.DATA, MediaColumns.DISPLAY_NAME,
                    MediaColumns.TITLE, MediaColumns.SIZE,
                    Media.BUCKET_DISPLAY_NAME };

            String orderBy = Media.DATE_TAKEN + " DESC";

            cursor = cr.query(Media.EXTERNAL_CONTENT_URI, projection, null,
                    null, orderBy);

            if (cursor != null &&cursor.moveToFirst()) {
                int columIndex = cursor.getColumnIndexOrThrow(MediaColumns._ID);
                int columPath = cursor.getColumnIndexOrThrow(MediaColumns.DATA);

                do {
                    String _id = cursor.getString(columIndex);
                    String path = cursor.getString(columPath);

                    ImageBean bean = new ImageBean();
                    bean.id = _id;
                    bean.path = path;
                    // Null when the image has no thumbnail row.
                    bean.thumbnailPath = thumbnailList.get(_id);
                    dataList.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                }
            }
            hasBuildImageList = true;
        }
    }
    /**
     * Only drops the static reference; the next getInstance creates a fresh object that needs init
     * again.
     */
    public void release(){
        instance = null;
    }
    public ArrayList<ImageBean> selectImgList = new ArrayList<>();
}
