/*
 * Lays out a goods share card. It has a square main image sized from the screen, text fields for
 * source, title, prices, coupon and purchase tips, a QR code for the share link, and an optional
 * recommendation block. init inflates the layout, looks up the child views, strikes through the
 * original price and sizes the image. setData then fills every view from a
 * CreateDistributionShareBean, showing a placeholder until Glide delivers the main picture.
 */
package com.pelvolin.ui.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.pintuan.timer.QrCodeUtils;
import com.pelvolin.ui.share.bean.CreateDistributionShareBean;

public class CreateDistributionShareView extends FrameLayout {

    private ImageView mIv;
    private TextView mTvsource;
    private TextView mTvgoodsname;
    private TextView mTvqhj;
    private TextView mTvqhjprice;
    private TextView mTvoriginalprice;
    private TextView mTvcoupon;
    private TextView mTvdeadline;
    private TextView mTvdeadline1;
    private TextView mTvpress;
    private RelativeLayout mRlbtm;
    private ImageView mIvqrcode;
    private TextView mTvsales;
    /**
     * Side length of the square main image in pixels, set by resizeView.
     */
    private int mIvwidth;
    /**
     * Always equal to mIvwidth once resizeView has run.
     */
    private int mIvheight;
    private TextView mTvRecommend;
    private RelativeLayout mRlRecommend;

    public CreateDistributionShareView(Context context) {
        super(context);
        init(context);
    }

    public CreateDistributionShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CreateDistributionShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here, so the child views exist before setData can be called.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_createdistributionshare, this);
        mIv = (ImageView) findViewById(R.id.view_createdistributionshare_iv);
        mTvsource = (TextView) findViewById(R.id.view_createdistributionshare_tv_source);
        mTvgoodsname = (TextView) findViewById(R.id.view_createdistributionshare_tv_goods_name);
        mTvqhj = (TextView) findViewById(R.id.view_createdistributionshare_qhj_tv);
        mTvqhjprice = (TextView) findViewById(R.id.view_createdistributionshare_qhj_price_tv);
        mTvoriginalprice = (TextView) findViewById(R.id.view_createdistributionshare_qhj_original_price_tv);
        mTvcoupon = (TextView) findViewById(R.id.view_createdistributionshare_coupon_tv);
        mTvdeadline = (TextView) findViewById(R.id.view_createdistributionshare_time_tv);
        mTvpress = (TextView) findViewById(R.id.view_createdistributionshare_press_tv);
        mRlbtm = (RelativeLayout) findViewById(R.id.view_createdistributionshare_rl_btm);
        mIvqrcode = (ImageView) findViewById(R.id.view_createdistributionshare_qr_code);
        mTvsales = (TextView) findViewById(R.id.view_createdistributionshare_qhj_sales_tv);
        mTvRecommend = (TextView) findViewById(R.id.view_createdistributionshare_recommend_tv);
        mRlRecommend = (RelativeLayout) findViewById(R.id.view_createdistributionshare_recommend_reason_rl);
        //添加删除线
        TextPaint paint = mTvoriginalprice.getPaint();
        // Strike-through is added to this paint's existing flags.
        paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Must run after the lookups above because it reads mIv's layout params.
        resizeView();
    }

    /**
     * The side is the screen's short side minus 20 dp, e.g. 1080 px at density 3 gives 1080 - 60 =
     * 1020 px. The height copies the width so the image stays square.
     */
    private void resizeView() {
        mIvwidth = MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(20F);
        mIvheight = mIvwidth;
        ViewGroup.LayoutParams lp = mIv.getLayoutParams();
        lp.width = mIvwidth;
        lp.height = mIvheight;
        mIv.setLayoutParams(lp);
    }

    /**
     * Expects a non-null bean, whose text getters go straight into the views.
     */
    public void setData(CreateDistributionShareBean bean) {
        //先显示默认占位图，图片加载完成后再替换
        Bitmap big_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_pelvolin);
        mIv.setImageBitmap(big_bmp);
        // Loads asynchronously, so the placeholder set above stays visible until this callback
        // fires.
        GlideImageManager.getInstance().loadBitmap(getContext(), bean.getPic_main_url(), new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                // A null bitmap falls back to the load-failed drawable, so the placeholder is
                // still replaced.
                if (resource == null) {
                    resource = BitmapFactory.decodeResource(getResources(), R.drawable.load_failed);
                }
                mIv.setImageBitmap(resource);
            }
        });

        mTvsource.setText(bean.getCg_type_text());
        mTvgoodsname.setText(bean.getTitle());
        mTvqhj.setText(bean.getCprice_text());
        mTvqhjprice.setText(bean.getCprice());
        // The label and amount are joined into one string, e.g. a label and "99" appear together
        // in the struck-through view.
        mTvoriginalprice.setText(bean.getOprice_text() + bean.getOprice());
        mTvcoupon.setText(bean.getCoupon_amount_text());
        // The deadline view shows the bean's coupon tips text.
        mTvdeadline.setText(bean.getCoupon_amount_tips());
        mTvpress.setText(bean.getBuy_tips());
        // The QR code encodes the share URL as a square 84 dp on each side.
        Bitmap qrcodeBmp = QrCodeUtils.createQrCode(bean.getShare_url(), MiscUtils.dpToPx(84F), MiscUtils.dpToPx(84F));
        mTvsales.setText(bean.getSales());
        String is_goods_intro = bean.getIs_goods_intro();
        //==1表示要显示商品简介
        if("1".equals(is_goods_intro)){
            mRlRecommend.setVisibility(VISIBLE);
            mTvRecommend.setText(bean.getGoods_intro());
        }else if("0".equals(is_goods_intro)){
            mRlRecommend.setVisibility(GONE);
        }
        // The QR bitmap built above is set only after the text fields.
        mIvqrcode.setImageBitmap(qrcodeBmp);
    }

    private Bitmap roundBottomBitmapByShader(Bitmap bitmap, int outWidth, int outHeight, int radiusXY) {
        if (null == bitmap) {
            throw new NullPointerException("Bitmap can't be null");
        }

        float widthScale = outWidth * 1f / bitmap.getWidth();
        float heightScale = outHeight * 1f / bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.setScale(widthScale, heightScale);

        Shader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapShader.setLocalMatrix(matrix);

        Bitmap target = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas targetCanvas = new Canvas(target);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(mBitmapShader);

        //画圆角
        RectF rectF1 = new RectF(0, 0, outWidth, outHeight-radiusXY);
        targetCanvas.drawRoundRect(rectF1, radiusXY, radiusXY, paint);
        //画底部直角
        RectF rectf2 = new RectF(0, outHeight - radiusXY*2, outWidth, outHeight);
        targetCanvas.drawRect(rectf2, paint);

        return target;
    }
}
