/*
 * Helpers for group-buy screens: end-time checks against the server clock, styling a TextView from
 * colour strings, recording a browsed item in the background, turning review entries into
 * photo-gallery beans, opening a link through a fixed deep-link prefix, and rendering a View into
 * a Bitmap. All methods are static and share no state.
 */
package com.pelvolin.ui.pintuan.timer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.MyAsyncTask;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.RealPhotoBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.pintuan.bean.PinTuanGoodsBean;
import com.pelvolin.ui.pintuan.bean.ValuationInfoBean;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class PinTuanUtils {

    /**
     * end_time is in seconds and is scaled to milliseconds before it is compared with TimeUtil's
     * server time. A zero end time, or a null bean, means not ended.
     */
    public static boolean isEnded(PinTuanGoodsBean bean) {
        if (bean != null) {
            long end_time = bean.getEnd_time() * 1000L;
            if (end_time != 0 && end_time < TimeUtil.getServerTimeMillis())
                return true;
        }
        return false;
    }

    /**
     * Same rule as the goods overload, applied to the SKU bean's end_time.
     */
    public static boolean isEnded(JPTemaiSkuInfoBean bean) {
        if (bean != null) {
            long end_time = bean.getEnd_time() * 1000L;
            if (end_time != 0 && end_time < TimeUtil.getServerTimeMillis())
                return true;
        }
        return false;
    }

    /**
     * Does nothing when the title is empty, and a textSize of 0 keeps the current size. A border
     * colour builds a white-filled drawable with a 0.6dp stroke, or only a white background below
     * API 16. A non-empty bgcolor is applied afterwards and replaces that border background.
     */
    public static void applyStyle(TextView textView,
                                  String title,
                                  String tcolor,
                                  String bgcolor,
                                  String bcolor,
                                  int textSize) {
        if (!TextUtils.isEmpty(title)) {
            textView.setText(title);
            if(textSize != 0){
                textView.setTextSize(textSize);
            }

            if (!TextUtils.isEmpty(tcolor)) {
                textView.setTextColor(MiscUtils.toColor(tcolor));
            }
            if (!TextUtils.isEmpty(bcolor)) {
                int borderWidth = GoodsListUtils.dpToPx(0.6f);
                int borderColor = MiscUtils.toColor(bcolor);
                int backgroundColor = AppEngine.getApplication().getResources().getColor(R.color.white);

                GradientDrawable gd = new GradientDrawable();//创建drawable
                gd.setColor(backgroundColor);
                gd.setStroke(borderWidth, borderColor);
                if (Build.VERSION.SDK_INT >= 16) {
                    textView.setBackground(gd);
                } else {
                    textView.setBackgroundColor(backgroundColor);
                }
            }
            if (!TextUtils.isEmpty(bgcolor)) {
                textView.setBackgroundColor(MiscUtils.toColor(bgcolor));
            }
        }
    }

    /**
     * Returns early for an empty URL, null goods, or goods whose is_vip_goods is 3. Otherwise, on
     * a MyAsyncTask background thread, it converts the goods to a JPGoodsBean carrying the URL,
     * passes it to GoodsListUtils.prepareGoodsBlock, and then posts an EventBus event tagged
     * updateBrowseRecord.
     */
    public static void recordBrowse(final String url, final PinTuanGoodsBean pinTuanGoods) {
        if (!TextUtils.isEmpty(url) && null != pinTuanGoods) {
            if(pinTuanGoods.getIs_vip_goods() == 3) return;
            new MyAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    JPGoodsBean browseGoods = toGoodsBean(pinTuanGoods);
                    browseGoods.setGoods_jump_url(url);
                    GoodsListUtils.prepareGoodsBlock(browseGoods);
                    // 去更新浏览
                    EventBus.getDefault().post("updateBrowseRecord", "updateBrowseRecord");
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Starts from an empty JSON object and copies the fields across. The first image becomes
     * pic_url, or null when the image list is missing or empty, and the block type, goods type and
     * empty price colour are fixed.
     */
    private static JPGoodsBean toGoodsBean(PinTuanGoodsBean pinTuanGoods) {
        JPGoodsBean goodsBean = new JPGoodsBean(new JSONObject());
        goodsBean.setSales_type(pinTuanGoods.getSales_type());
        goodsBean.setGoods_id(pinTuanGoods.getGoods_id());
        goodsBean.setGoods_code(pinTuanGoods.getGoods_code());
        goodsBean.setCprice(pinTuanGoods.getCprice());
        goodsBean.setOprice(pinTuanGoods.getOprice());
        goodsBean.setPic_url(pinTuanGoods.getImages() != null && pinTuanGoods.getImages().size()>0 ? pinTuanGoods.getImages().get(0) : null);
        goodsBean.setTitle(pinTuanGoods.getTitle());
        goodsBean.setBlock_type("4");
        goodsBean.setG_type("4");
        goodsBean.setcPriceColor("");
        goodsBean.setSeller(pinTuanGoods.getSeller());
        return goodsBean;
    }
    
    /**
     * Produces one RealPhotoBean per review, in order, and every image shares the review's
     * BaseInfo. Original images come first, then follow-up images. For example, 2 original and 1
     * follow-up image give 3 entries, and only the third carries the follow-up day text plus the
     * follow-up content.
     */
    public static List<RealPhotoBean> toRealPhotos (@NonNull List<ValuationInfoBean.Valuation> list) {
        List<RealPhotoBean> result = new ArrayList<>();
        for (ValuationInfoBean.Valuation rpb : list) {
            RealPhotoBean photoBean = new RealPhotoBean();
            photoBean.info = new RealPhotoBean.BaseInfo();
            //资料卡信息
            photoBean.info.attr_text = rpb.getSkuInfo();
            photoBean.info.tips = rpb.getContent();
            photoBean.info.is_like = rpb.isLike();
            photoBean.info.user = new RealPhotoBean.RealPhotoUserInfo();
            photoBean.info.user.name = rpb.getUsername();
            photoBean.info.user.icon = rpb.getAvatar();
            photoBean.info.user.virtual_id = rpb.getGcId();

            //添加图片
            int imgsize = 0;
            List<ValuationInfoBean.ImageUrls> urls = new ArrayList<>();
            if (rpb.getImages() != null) {
                imgsize = rpb.getImages().size();
                if(imgsize > 0) {
                    urls.addAll(rpb.getImages());
                }
            }
            //添加追评图片
            if(rpb.getAddComment() != null && rpb.getAddComment().getImages() != null && rpb.getAddComment().getImages().size() > 0) {
                urls.addAll(rpb.getAddComment().getImages());
            }
            // A review with no images still yields a RealPhotoBean; setImgs is simply never called
            // for it.
            if(urls != null && urls.size() > 0) {
                List<RealPhotoBean.ImgInfo> img = new ArrayList<>();
                for (int i = 0; i < urls.size(); i++) {
                    RealPhotoBean.ImgInfo imgInfo = new RealPhotoBean.ImgInfo();
                    ValuationInfoBean.ImageUrls sharePhoto = urls.get(i);
                    //并且该图片不是首次图片，则追加评价
                    if(i >= imgsize){
                        imgInfo.isAddComment = true;
                        imgInfo.addContent = rpb.getAddComment().getAddDayPass()+rpb.getAddComment().getContent();
                    }
                    imgInfo.big_img = sharePhoto.getBigImg();
                    imgInfo.small_img = sharePhoto.getSmallImg();
                    imgInfo.info = photoBean.info;
                    img.add(imgInfo);
                }
                photoBean.setImgs(img);
            }
            result.add(photoBean);
        }
        return result;
    }
    
     /**
      * The url is appended as-is, without encoding, to a fixed deep-link prefix and passed to
      * Controller.openUrl.
      */
     public static void openLink(String url) {
        String linkUrl = "qimi://pelvolin?type=22&content=";
        Controller.openUrl(linkUrl+url);
    }

    /** 截取指定View,生成图片 */
    public static Bitmap captureView(View view) {
        // The view must already have a size, because createBitmap throws when the width or height
        // is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

}
