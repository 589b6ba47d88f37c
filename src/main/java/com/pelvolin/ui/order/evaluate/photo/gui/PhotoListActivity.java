/*
 * Lets the user pick up to a given number of device images for an order evaluation and hands the
 * picks on for upload. The static entry first requests storage read permission and only then
 * starts the screen, passing the limit and the evaluation bean as extras. onCreate starts a
 * background scan through the ImageScanner singleton, and the grid and buttons are built only once
 * that scan returns images. The selection lives in the scanner's shared cachedImages list: item
 * taps edit it, the button label and style read it, and onDestroy clears it. Tagged event-bus
 * messages can close the screen or refresh its buttons and grid.
 */
package com.pelvolin.ui.order.evaluate.photo.gui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.base.http.MyAsyncTask;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.permissions.Permission;
import com.base.ib.permissions.RXPermissionManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.imagepicker.ImageScanner;
import com.pelvolin.ui.imagepicker.bean.ImageItem;
import com.pelvolin.ui.imagepicker.adapter.ImageGridAdapter;
import com.pelvolin.ui.order.evaluate.bean.EvaluateMessage;
import com.pelvolin.ui.order.evaluate.bean.ImgItemBean;
import com.pelvolin.ui.order.evaluate.bean.OrderGoodsEvaluateBean;
import com.pelvolin.ui.order.evaluate.manager.EvaluateRefreshManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

/**
 * 相册列表界面
 *
 */
public class PhotoListActivity extends SwipeBackActivity implements ContentLayout.OnReloadListener, ImageGridAdapter.ItemSelectListener {

    /**
     * All scanned images in grid order; adapter positions index into this list, and it stays null
     * until the first scan finishes.
     */
    private ArrayList<ImageItem> dataList;
    private ImageGridAdapter adapter;
    private ImageScanner utils;
    private GridView gridview;
    private TextView ok_button, preview_tv;
    private ContentLayout mContentLayout;

    private OrderGoodsEvaluateBean orderGoodsEvaluateBean;//订单评价
    /**
     * Upper bound on selected images, read from the "num" extra; it defaults to 0, in which case
     * every tap lands in the at-limit branch of onItemClick.
     */
    int num;//最多上传图片数

    public static void startPhotoListAct(final Context mContext, final int num, final OrderGoodsEvaluateBean orderGoodsEvaluateBean) {
        // Only one permission is requested, so the result list is read at index 0 below.
        RXPermissionManager.getInstance(mContext).requestForPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .subscribe(new Action1<List<Permission>>() {
                    @Override
                    public void call(List<Permission> permissions) {
                        // A grant opens the screen; a denial that can still show a rationale gets
                        // a toast, and a denial without one ends with no message.
                        if (permissions.get(0).granted) {
                            startAct(mContext, num, orderGoodsEvaluateBean);
                        } else if (permissions.get(0).shouldShowRequestPermissionRationale) {
                            ToastUtil.showShortToast("未取得您的存储使用权限,请在应用权限中打开权限");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.showShortToast("未取得您的存储使用权限,请在应用权限中打开权限");
                    }
                });
    }

    /**
     * The extra keys written here must match the ones onCreate reads back.
     */
    private static void startAct(Context context, int num, OrderGoodsEvaluateBean orderGoodsEvaluateBean) {
        Intent intent = new Intent(context, PhotoListActivity.class);
        intent.putExtra("num", num);
        intent.putExtra("orderGoodsEvaluateBean", orderGoodsEvaluateBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_list);
        getTitleBar().setTitle("选择图片");
        orderGoodsEvaluateBean = (OrderGoodsEvaluateBean) getIntent().getSerializableExtra("orderGoodsEvaluateBean");
        num = getIntent().getIntExtra("num", 0);

        // The scanner is a singleton whose cachedImages list carries the selection; init binds it
        // to this activity before any scan runs.
        utils = ImageScanner.getInstance();
        utils.init(PhotoListActivity.this);

        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.getEmptyMainView().setText("暂无照片");
        mContentLayout.getEmptyTipsView().setText("快去拍照一张吧");

        mContentLayout.setOnReloadListener(this);

        // initView runs from the task's onPostExecute, so the grid, adapter and buttons exist only
        // after a scan that found images.
        new ImageTask().execute();
        // Registration lets the tagged @Subscriber methods below receive events; onDestroy
        // unregisters.
        EvaluateRefreshManager.getInstance().register(this);
    }

    @Override
    public void onReload() {
        // Retrying from the reload layer simply reruns the whole scan.
        new ImageTask().execute();
    }

    public void initView() {
        gridview = (GridView) findViewById(R.id.gridview);

        preview_tv = (TextView) findViewById(R.id.preview);
        preview_tv.setOnClickListener(this);
        preview_tv.setEnabled(false);
        // Starts in the disabled look: the same gray as the enabled #666666, but with alpha 0x6e,
        // about 43% opaque.
        preview_tv.setTextColor(Color.parseColor("#6e666666"));

        ok_button = (TextView) findViewById(R.id.ok_button);
        ok_button.setText("发送");
        ok_button.setOnClickListener(this);
        ok_button.setEnabled(false);

        // The adapter is built on the scanned list itself, so the pos that onItemClick receives
        // indexes straight into dataList.
        adapter = new ImageGridAdapter(dataList, this);
        adapter.setOnItemSelectListener(this);
        gridview.setAdapter(adapter);
    }

    class ImageTask extends MyAsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 加载中
            mContentLayout.setViewLayer(0);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Runs off the main thread; the field written here is read in onPostExecute, which
            // runs after this returns.
            dataList = utils.getImages(false); // 返回数据
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (MiscUtils.isEmpty(dataList)) {
                // 空页面
                mContentLayout.setViewLayer(2);
            } else {
                // 内容
                mContentLayout.setViewLayer(1);
                initView();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The selection is cleared before the singleton is released, so the next opening starts
        // with nothing picked.
        if (!MiscUtils.isEmpty(utils.cachedImages)) {
            utils.cachedImages.clear();
        }
        ImageScanner.getInstance().clearInstance();
        EvaluateRefreshManager.getInstance().unregister(PhotoListActivity.this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(int pos, boolean isVideo, CheckBox cb) {
        // With num 3 and three images picked, tapping a picked image removes it, while tapping an
        // unpicked one only shows the limit toast; either way the checkbox ends unchecked.
        if (utils.cachedImages.size() >= num) {
            cb.setChecked(false);
            if (utils.cachedImages.contains(dataList.get(pos))) {
                utils.cachedImages.remove(dataList.get(pos));
            } else {
                ToastUtil.showShortToast("最多只能选" + num + "张哦");
            }
            // Send and preview are restyled from the current count on this branch too.
            setBtnText();
            setBtnStyle();
        } else {
            // Below the limit, a video tap is refused by unchecking it and removing it from the
            // selection, while an image tap checks it and appends it.
            if (isVideo) {
                cb.setChecked(false);
                utils.cachedImages.remove(dataList.get(pos));
            } else {
                cb.setChecked(true);
                utils.cachedImages.add(dataList.get(pos));
            }
            setBtnText();
            setBtnStyle();
        }
    }

    public void setBtnText() {
        // Builds the label from the selection count: two picks give 发送(2张), and none gives plain
        // 发送.
        StringBuffer sb = new StringBuffer();
        sb.append("发送");
        if (utils.cachedImages.size() > 0) {
            sb.append("(");
            sb.append(utils.cachedImages.size());
            sb.append("张)");
        }
        ok_button.setText(sb.toString());
    }

    public void setBtnStyle() {
        // A non-empty selection enables sending and preview; an empty one disables sending and
        // returns preview to the faded color.
        if (utils.cachedImages.size() > 0) {
            ok_button.setEnabled(true);
            ok_button.setTextColor(Color.WHITE);
            preview_tv.setEnabled(true);
            preview_tv.setTextColor(Color.parseColor("#666666"));
        } else {
            ok_button.setEnabled(false);
            ok_button.setTextColor(Color.WHITE);
            preview_tv.setTextColor(Color.parseColor("#6e666666"));
        }
    }

    @Override
    public void onClick(View v) {
        // Preview opens the gallery screen for the same evaluation bean, and only when something
        // is selected.
        if (v.getId() == R.id.preview) {
            if (utils.cachedImages.size() > 0) {
                PhotoGalleryActivity.startPhotoGalleryAct(this, orderGoodsEvaluateBean);
            }
        } else if (v.getId() == R.id.ok_button) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            List<ImgItemBean> mdataList = new ArrayList<ImgItemBean>();
            if (!MiscUtils.isEmpty(utils.cachedImages)) {
                for (int i = 0; i < utils.cachedImages.size(); i++) {
                    String imgUrl = null;
                    // Each image is sent by its full file when present, otherwise by its thumbnail.
                    if (!TextUtils.isEmpty(utils.cachedImages.get(i).getPathValue())) {
                        imgUrl = utils.cachedImages.get(i).getPathValue();
                    } else {
                        imgUrl = utils.cachedImages.get(i).getPathString();
                    }
					ImgItemBean imgItemBean = new ImgItemBean(imgUrl);
					mdataList.add(imgItemBean);
                }
            }
            // The message carries the evaluation bean together with the chosen paths, in selection
            // order, and the screen closes right after handing it to the manager.
            EvaluateMessage evaluateMessage = new EvaluateMessage(orderGoodsEvaluateBean, mdataList);
            EvaluateRefreshManager.getInstance().uploadEvalueateImage(evaluateMessage);
            finish();
        }
    }

    /**
     * Closes this screen when an event with this tag is posted on the bus.
     */
    @Subscriber(tag = "finishPhotoListActivity")
    public void finishPhotoListActivity(String tag) {
        finish();
    }

    @Subscriber(tag = "updatePhotoListActivity")
    public void updatePhotoListActivity(String tag) {
        // Restyles the buttons from the current selection, resets the label to plain 发送 with no
        // count, and redraws the grid so its checkboxes match the selection.
        setBtnStyle();
        ok_button.setText("发送");
        adapter.notifyDataSetChanged();
    }
}
