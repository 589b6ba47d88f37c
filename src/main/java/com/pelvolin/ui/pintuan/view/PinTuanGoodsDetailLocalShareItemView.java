/*
 * Builds the card that is captured as the shared picture for a group-buy goods detail: the layout
 * is inflated and the goods image and QR code image are sized when the view is created, then
 * callers fill it. setGoodsData keeps the goods share bean and fills the image, QR caption, title,
 * price and tags; setSkuData fills the joined-buyer count; setWxToken fetches the QR code bitmap
 * for that bean's scene. setWxToken uses the bean stored by setGoodsData, so it does nothing
 * unless setGoodsData ran first with a bean that had share info.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.RoundAngleImageView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.IconStyle;
import com.pelvolin.ui.pintuan.bean.PinTuanGoodsBean;
import com.pelvolin.ui.pintuan.timer.QrCodeUtils;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;

import java.util.List;

/**
 * 拼团商品详情本地分享中要保存图片的View
 */
public class PinTuanGoodsDetailLocalShareItemView extends FrameLayout{

    //根布局
    private RelativeLayout rootLayout;
    //正方形图片
    private ImageView goodsImage;
    //商品标题
    private TextView titleText;
    //商品价格
    private TextView priceText;
    //包邮信息
    private TextView freePostText;
    //已购买人数
    private TextView buyNumberText;
    //二维码描述
    private TextView qrcodeText;
    //长按分享文字说明
    private TextView shareText;
    //已购头像
    private RoundAngleImageView headIcon;
    //小程序二维码,使用wxtoken生成
    private ImageView qrcodeImage;
    //价格区域的标签容器
    private LinearLayout priceLayout;

    //goodsDetail中goodsshare信息,二维码需要使用
    private JPShareViewBean goodsShareBean;

    public PinTuanGoodsDetailLocalShareItemView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PinTuanGoodsDetailLocalShareItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PinTuanGoodsDetailLocalShareItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化布局
     * @param context
     */
    private void initView(Context context) {
        // inflate attaches the layout to this FrameLayout, so the findViewById calls below search
        // its children; layoutImages needs goodsImage and qrcodeImage found first.
        inflate(context, R.layout.view_pintuangoodsdetaillocalshareitem, this);
        rootLayout = (RelativeLayout) findViewById(R.id.pt_gd_detail_shareitem_rl_root);
        goodsImage = (ImageView) findViewById(R.id.pt_gd_detail_shareitem_goods_iv);
        titleText = (TextView) findViewById(R.id.pt_gd_detail_shareitem_title_tv);
        priceText = (TextView) findViewById(R.id.pt_gd_detail_shareitem_price_tv);
        freePostText = (TextView) findViewById(R.id.pt_gd_detail_shareitem_free_post_tv);
        buyNumberText = (TextView) findViewById(R.id.pt_gd_detail_shareitem_buyNumber_tv);
        qrcodeText = (TextView) findViewById(R.id.pt_gd_detail_shareitem_qrcode_tv);
        shareText = (TextView) findViewById(R.id.pt_gd_detail_shareitem_share_tv);
        headIcon = (RoundAngleImageView) findViewById(R.id.pt_gd_detail_shareitem_headicon_iv);
        qrcodeImage = (ImageView) findViewById(R.id.pt_gd_detail_shareitem_qrcode_iv);
        priceLayout = (LinearLayout) findViewById(R.id.pt_gd_detail_shareitem_price_ll);

        // Sizes are fixed once here from the screen's short side, so a later rotation or window
        // resize does not resize them.
        layoutImages();
    }


    /**
     * 设置图片大小
     */
    private void layoutImages(){
        //首先得到屏幕宽度可使用面积
        int screenWidth = (int) (MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(108));
        // Example: short side 1080 px at density 3, 108 dp = 324 px, so the goods image is 756 x
        // 756 px.
        ViewGroup.LayoutParams imageViewParams = goodsImage.getLayoutParams();
        //正方形的图（宽高比1:1）,宽度=可用屏幕宽度-margin
        imageViewParams.height = screenWidth;
        imageViewParams.width = screenWidth;
        goodsImage.setLayoutParams(imageViewParams);

        ViewGroup.LayoutParams imageViewParams2 = qrcodeImage.getLayoutParams();
        // Continuing the example, 756 / 268 * 84 = 236.95, truncated by the int cast to 236 px per
        // side, so the QR code keeps the same proportion to the goods image on every screen.
        int qrcodeSideLength = (int) (screenWidth / 268f * 84);
        //正方形（二维码）图，边长按商品图宽度的84/268计算
        imageViewParams2.width = qrcodeSideLength;
        imageViewParams2.height = qrcodeSideLength;
        qrcodeImage.setLayoutParams(imageViewParams2);
    }

    /**
     * 设置商品信息
     * @param goodsBean
     */
    public void setGoodsData(final PinTuanGoodsBean goodsBean) {
        // goodsBean must be non-null; the share bean may be null, in which case the share image
        // and QR caption stay as they were and setWxToken later returns early.
        goodsShareBean = goodsBean.getGoodsShareBean();
        if(goodsShareBean!=null){
            String image_url = goodsShareBean.getShare_image();
            //加载的是分享出去的图片
            GlideImageManager.getInstance().loadImage(getContext(),image_url, 0, goodsImage);
            //设置二维码描述
            String qrcodeContent = goodsShareBean.getXcxcontent();
            qrcodeText.setText(qrcodeContent);
        }
        //设置商品标题
        final String title = goodsBean.getTitle();
        titleText.setText(title);
        //价格
        priceText.setText("¥" + goodsBean.getFprice());
        // Tags are appended to priceLayout on every call and existing children are not removed, so
        // calling setGoodsData again adds a second set.
        addTags(goodsBean);
    }

    /**
     * 添加标签
     *
     * @param bean
     */
    private void addTags(PinTuanGoodsBean bean) {
        List<IconStyle> tagList = bean.getTag_list();
        if (tagList != null) {
            int count = tagList.size();
            for (int i = 0; i < count; i++) {
                // A view is created for each entry, but only entries that are non-null with
                // non-empty text are attached.
                IconTextView iconTextView = new IconTextView(getContext());
                if (tagList.get(i) != null && !TextUtils.isEmpty(tagList.get(i).getText())) {
                    priceLayout.addView(iconTextView);
                    // Layout params are read after addView because the LinearLayout assigns them
                    // when the child is added; a freshly created view has none to cast.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconTextView.getLayoutParams();
                    params.leftMargin = MiscUtils.dpToPx(4);
                    iconTextView.setData(tagList.get(i));
                }
            }
        }
        //设置包邮文案
        if (tagList != null && !tagList.isEmpty() && tagList.get(0) != null) {
            // The first tag's text doubles as the free-shipping line, even when that tag was
            // skipped above for empty text.
            freePostText.setText(tagList.get(0).text);
        }
    }
    /**
     * 设置购买人数
     * @param bean
     */
    public void setSkuData(JPTemaiSkuInfoBean bean) {
        // bean must be non-null; the join number string is shown as is.
        String join_number = bean.getJoin_number();
        buyNumberText.setText(join_number);
    }

    /**
     * 得到wxtoken值之后生成二维码图片
     */
    public void setWxToken(String wxtoken) {
        if(goodsShareBean == null) return;
        // The scene comes from the share bean stored in setGoodsData; the returned bitmap replaces
        // whatever the QR image showed.
        QrCodeUtils.fetchWxaCode(wxtoken, goodsShareBean.getScene(), new QrCodeUtils.QrCodeCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                qrcodeImage.setImageBitmap(bitmap);
            }
        });
    }

}
