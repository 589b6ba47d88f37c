/*
 * Shows the share card in a scrolling overlay with a close icon and a save button, and turns the
 * card into a JPEG in the device gallery. Callers pass goods, sku and wxtoken data through to the
 * embedded item view; setGoodsData also fits the scroll view height to the screen first. Saving
 * runs a permission request, then draws the card into a bitmap and writes it on an io thread, then
 * shows a toast, sends a media-scan broadcast and hides on the main thread. hide sets the view
 * GONE and tells the registered OnCloseListener, the only way this view reports closing.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.base.ib.permissions.RXPermissionManager;
import com.base.ib.rxLifecycleHelper.DisposableManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.manager.SellCons;
import com.pelvolin.ui.pintuan.bean.PinTuanGoodsBean;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import rx.functions.Action1;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class PinTuanGoodsDetailLocalShareView extends FrameLayout{

    //根布局
    private RelativeLayout rootLayout;
    //图片信息
    private PinTuanGoodsDetailLocalShareItemView itemView;
    //关闭icon
    private ImageView closeIcon;
    //保存图片布局
    private RelativeLayout downloadLayout;
    //scrollview，
    private ScrollView scrollView;

    /**
     * Holds the save subscription so it can be released once the save completes.
     */
    private DisposableManager disposableManager = new DisposableManager();

    public PinTuanGoodsDetailLocalShareView(Context context) {
        super(context);
        initView(context);
    }

    public PinTuanGoodsDetailLocalShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PinTuanGoodsDetailLocalShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化布局
     * @param context
     */
    private void initView(Context context) {
        inflate(context, R.layout.view_pintuangoodsdetaillocalshare, this);
        rootLayout = (RelativeLayout) findViewById(R.id.pt_gd_detail_share_rl_root);
        itemView = (PinTuanGoodsDetailLocalShareItemView) findViewById(R.id.pt_gd_detail_share_shareitemview);
        closeIcon = (ImageView) findViewById(R.id.pt_gd_detail_share_close_iv);
        scrollView = (ScrollView) findViewById(R.id.pt_gd_detail_share_scr);
        downloadLayout = (RelativeLayout) findViewById(R.id.pt_gd_detail_share_download_rl);
        //拦截根布局的点击事件
        rootLayout.setClickable(true);
        //点击关闭按钮，隐藏view
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              hide();
            }
        });
        //保存图片
        downloadLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's context is used for the permission request and for the later
                // file, gallery and broadcast work.
                requestPermissionAndSave(v.getContext());
            }
        });
    }

    /**
     * 设置图片信息
     */
    public void setGoodsData(PinTuanGoodsBean goodsData){
        //设置scrollview长度
        adjustScrollHeight();
        // Height is set before filling the card; it depends only on screen size, not on the goods
        // data.
        itemView.setGoodsData(goodsData);
    }

    /**
     * 设置购买和参团人数
     */
    public void setSkuData(JPTemaiSkuInfoBean skuData){
        itemView.setSkuData(skuData);
    }

    /**
     * 设置wxtoken
     */
    public void setWxtoken(String wxtoken) {
        // Must follow setGoodsData, since the item view needs the share bean from it to build the
        // QR code.
        itemView.setWxToken(wxtoken);
    }

    /**
     * 确定scrollview长度，scrollview +footerview 长度要少于屏幕长度
     */
    private void adjustScrollHeight(){
        // The default height uses the same short-side-minus-108dp width as the card's square
        // image, plus 210 dp for the rest of the card.
        float screenW = MiscUtils.getScreenShortSide();
        float screenH = MiscUtils.getScreenLongSide();
        //图片+图片外间距的长度
        int scrollViewDefaultHeight = (int) (screenW - MiscUtils.dpToPx(108))+MiscUtils.dpToPx(210);
        int footerHeight = MiscUtils.dpToPx(136);
        // Example at density 3 on a 1080 x 1920 screen: default 756 + 630 = 1386, footer 408, and
        // 1920 - 1386 - 408 = 126 is over 90, so 1386 stays. On 1080 x 1800 the gap is 6, so the
        // height becomes 1800 - 408 - 90 = 1302 and the card scrolls inside it.
        if(screenH - scrollViewDefaultHeight - footerHeight <= MiscUtils.dpToPx(30)){
            //内容大于一屏幕了,scrollview需要调整长度
            scrollViewDefaultHeight = (int) (screenH - footerHeight - MiscUtils.dpToPx(30));
        }
        RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        scrollParams.height = scrollViewDefaultHeight;
        scrollView.setLayoutParams(scrollParams);
    }

    //关闭view的回调
    public interface OnCloseListener{
        /**
         * Called from hide with this view, after it is already GONE, both from the close icon and
         * after a successful save.
         */
        void onClose(View view);
    }

    private OnCloseListener closeListener;

    public void setOnCloseListener(OnCloseListener closeLis){
        closeListener = closeLis;
    }

    /**
     * 申请存储权限
     *
     * @param context
     */
    public void requestPermissionAndSave(final Context context) {
        // The manager's defultHandlerNoDialog transformer is applied to the permission stream, and
        // each emitted value is cast to Integer, so the stream must emit Integer values.
        RXPermissionManager.getInstance(context)
                .requestForPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                .compose(RXPermissionManager.getInstance(context).defultHandlerNoDialog())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        handleResult((Integer) o);
                    }

                    public void handleResult(Integer result) {
                        // Only result 1 goes on to save; result 2 and every other value show the
                        // same permission toast and leave the view open.
                        if (result == 1) {
                            saveImage(context);
                        } else if (result == 2) {
                            ToastUtil.showLongToast("应用没有写入SD卡权限，请至设置中开启");
                        } else {
                            ToastUtil.showLongToast("应用没有写入SD卡权限，请至设置中开启");
                        }
                    }
                });
    }


    /**
     * 保存图片
     */
    private void saveImage(final Context context) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The card must already be laid out: the bitmap takes its current width and
                // height, and a zero size makes createBitmap throw, which Observable.create passes
                // to onError.
                Bitmap bitmap = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                itemView.draw(canvas);

                // The name uses the current time in milliseconds, so each save normally gets a new
                // file; the delete below only matters if a file of that name exists.
                String fileName = System.currentTimeMillis() + ".jpg";//文件名称

                if (!TextUtils.isEmpty(fileName)) {
                    // The directory, including missing parents, is created on demand before the
                    // file is opened.
                    File dirFile = new File(SellCons.imgPath);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                }

                File myCaptureFile = new File(SellCons.imgPath, fileName);
                if (myCaptureFile.exists()) {
                    myCaptureFile.delete();
                }

                FileOutputStream fos = new FileOutputStream(myCaptureFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);

                try {
                    // A FileNotFoundException from the gallery insert only prints a stack trace;
                    // the save still continues and reports the path.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(),
                            myCaptureFile.getAbsolutePath(), fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                fos.flush();
                fos.close();
                // Emits the absolute path once; any exception thrown above skips this and reaches
                // onError instead.
                emitter.onNext(myCaptureFile.getAbsolutePath());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        //添加进manager中
                        disposableManager.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(String absolutePath) {
                        onSaved(absolutePath);
                        // The scan broadcast uses a file URI built from the saved path so the
                        // gallery picks up the new file.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + absolutePath)));//发广播通知更新相册
                    }

                    public void onSaved(String absolutePath) {
                        ToastUtil.showLongToast("图片保存成功，图片保存在" + SellCons.imgPath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the view stays visible and the subscription stays in the
                        // manager, since only onComplete disposes and hides.
                        ToastUtil.showShortToast("图片保存失败,请稍候重试");
                    }

                    @Override
                    public void onComplete() {
                        //释放这次持有的订阅
                        disposableManager.disposeAll();
                        //隐藏这个view
                        hide();
                    }
                });
    }

    private void hide() {
        // GONE also removes the view from layout; the listener is told afterwards.
        setVisibility(GONE);
        //通知外部view已关闭
        if(closeListener!=null){
            closeListener.onClose(this);
        }

    }
}
