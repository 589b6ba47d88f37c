/*
 * Scans the device's external image store into a list of ImageItems, newest first, through one
 * lazily created shared instance. init must run first to set the content resolver and a fresh
 * result list. scanImages then builds a map from image ID to thumbnail path with loadThumbnails
 * and joins each image row to it by ID. getImages decides whether to rescan, using the loaded flag
 * and whether the list is empty. Query failures are printed and swallowed, leaving whatever rows
 * were collected before the failure.
 */
package com.pelvolin.ui.imagepicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageScanner {

    public static ImageScanner instance;
    private ContentResolver resolver;
    private Context context;
    /**
     * Replaced only by init. scanImages appends to it, so two scans with no init between them list
     * each image twice.
     */
    private ArrayList<ImageItem> images;// 所有图片列表

    /**
     * Keys are image IDs as strings so they match the _ID text read in scanImages. The map is
     * never cleared, so entries carry over between scans.
     */
    HashMap<String,String> thumbnails = new HashMap<>();
    private boolean loaded = false;
    public ArrayList<ImageItem> cachedImages =new ArrayList<>();


    private ImageScanner(){};

    /**
     * After clearInstance, the next call builds a blank instance that needs init again.
     */
    public static ImageScanner getInstance(){
        if(instance==null){
            instance = new ImageScanner();
        }
        return instance;
    }

    public void init(Context context){
        // The application context is kept from the first call only, but the resolver and the
        // result list are replaced on every call.
        if(this.context==null){
            this.context = context.getApplicationContext();
        }
        resolver = context.getContentResolver();
        images = new ArrayList<>();
    }


    private void loadThumbnails(){
        Cursor cursor = null;
        try{
            String[] columns = {
                    MediaStore.Images.Thumbnails._ID,
                    MediaStore.Images.Thumbnails.IMAGE_ID,
                    MediaStore.Images.Thumbnails.DATA };
            cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,columns,null,null,null);

            if (null != cursor && cursor.moveToFirst()) {
                final int _ID = cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
                final int IMAGE_ID = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                final int DATA = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

                do {
                    int imageId= cursor.getInt(IMAGE_ID);
                    String path = cursor.getString(DATA);

                    thumbnails.put(imageId+"",path);
                } while (cursor.moveToNext());
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally{
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch (Exception ignore)
                {
                }
            }
        }
    }

    /**
     * The condition reduces to initScan || !loaded: a forced or first call always scans, and later
     * calls rescan only when the list is empty.
     */
    public ArrayList<ImageItem> getImages(boolean initScan){
        if(initScan||(!initScan&&!loaded)){
            scanImages();
        }else {
            if(MiscUtils.isEmpty(images)){
                scanImages();
            }
        }
        return images;
    }

    public void scanImages(){
        Cursor cursor = null;
        // cachedImages is only swapped for a new list when empty; scanning never adds to it.
        if(MiscUtils.isEmpty(cachedImages)){
            cachedImages = new ArrayList<>();
        }
        loadThumbnails();
        try{
            String[] columns = {
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.PICASA_ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.TITLE,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

            // Sorting by datetaken DESC puts the newest photos first.
            cursor = this.resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,columns,null,null,"datetaken DESC");

            if (null != cursor && cursor.moveToFirst()) {
                final int IMAGE_ID =  cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                final int DATA = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                do {
                    // getUrl gets the image's _ID and getPath its file path. path gets the
                    // thumbnail path from the map, or null when the image has no thumbnail row.
                    String getUrl = cursor.getString(IMAGE_ID);
                    String thumbnail = cursor.getString(DATA);

                    ImageItem item = new ImageItem();
                    item.getUrl = getUrl;
                    item.getPath=thumbnail;
                    item.path=thumbnails.get(getUrl);
                    images.add(item);
                } while (cursor.moveToNext());
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch (Exception ignore)
                {
                }
            }
        }
        // The flag is set even after a failed query, so a later getImages(false) rescans only if
        // the list is empty.
        loaded=true;
    }

    public void clearInstance(){
        instance =null;
    }

}
