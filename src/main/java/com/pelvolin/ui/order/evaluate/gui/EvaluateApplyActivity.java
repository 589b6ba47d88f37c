/*
 * Runs the screen where a user rates the goods of one order and attaches photos, for the order
 * number passed in the "content" extra. onCreate reads that number, finds the views, then builds
 * EvaluateApplyPresent with this activity as its IEvaluateApplyView and starts the load, so
 * building the form, enabling submit, switching layers and refreshing a goods row all come back
 * through those callbacks. Images reach the presenter two ways: subscriber methods tagged
 * "uploadEvaluateImage" and "updateEvaluateImage", and picker results in onActivityResult. The
 * presenter's isUpload flag blocks submitting and guards leaving, and onDestroy undoes the hookups
 * made in onCreate.
 */
package com.pelvolin.ui.order.evaluate.gui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.permissions.Permission;
import com.base.ib.permissions.RXPermissionManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ImageFileHelper;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.order.evaluate.bean.EvaluateMessage;
import com.pelvolin.ui.order.evaluate.bean.ImgItemBean;
import com.pelvolin.ui.order.evaluate.bean.OrderEvaluateBean;
import com.pelvolin.ui.order.evaluate.bean.OrderGoodsEvaluateBean;
import com.pelvolin.ui.order.evaluate.iview.IEvaluateApplyView;
import com.pelvolin.ui.order.evaluate.manager.EvaluateApplyPresent;
import com.pelvolin.ui.order.evaluate.manager.EvaluateRefreshManager;
import com.pelvolin.ui.order.evaluate.view.EvaluateView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

public class EvaluateApplyActivity extends SwipeBackActivity implements View.OnClickListener, IEvaluateApplyView {

    private JPBaseTitle title;
    private ContentLayout content_layout;
    private EvaluateView evaluateView;
    private TextView submit_star;
    /**
     * Order number from the "content" extra; it goes to the presenter and to every page-tracking
     * call.
     */
    private String order_no;

    private EvaluateApplyPresent evaluateApplyPresent;
    /**
     * Set only when camera permission is granted; doPhoto later reads the chosen image's file path
     * from this Uri.
     */
    private Uri photoUri;
    /**
     * Goods row index saved by the last checkPermission call, so that a picked image is uploaded
     * against that row.
     */
    private int index;

    /**
     * content must be the order number, because initData reads it back under the same key.
     */
    public static void startStarAct(Context context, String content) {
        Intent intent = new Intent(context, EvaluateApplyActivity.class);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.star_activity);

        // initData has to run before the presenter is built, because the presenter is constructed
        // with order_no.
        initData();
        initViews();
        evaluateApplyPresent = new EvaluateApplyPresent(this, order_no);
        evaluateApplyPresent.loadEvaluateApply(true);
        // Paired with the unregister call in onDestroy.
        EvaluateRefreshManager.getInstance().register(this);
    }

    private void initData() {
        order_no = getIntent().getStringExtra("content");
    }

    private void initViews() {
        title = (JPBaseTitle) findViewById(R.id.title);
        title.showCenterText("评价晒图");
        content_layout = (ContentLayout) findViewById(R.id.content_layout);
        // A reload from the content layout repeats the same load that onCreate starts.
        content_layout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                evaluateApplyPresent.loadEvaluateApply(true);
            }
        });
        evaluateView = (EvaluateView) findViewById(R.id.evaluateView);
        submit_star = (TextView) findViewById(R.id.submit_star);
        // Submit stays disabled until the presenter turns it on through setEnabled.
        submit_star.setEnabled(false);
        submit_star.setOnClickListener(this);
        // The title's back button shares this listener, so onClick sends the jp_title_back id to
        // goBack.
        title.setBackBtnClick(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.submit_star) {
            // While an image upload is running, a submit tap only shows a toast and nothing is
            // sent.
            if (evaluateApplyPresent.isUpload) {
                ToastUtil.showShortToast("图片正在上传中，请稍后尝试");
            } else {
                evaluateApplyPresent.evaluateApply();
            }
        } else if (v.getId() == R.id.jp_title_back) {
            goBack();
        }
    }

    @Override
    public void buildEvaluateView(final OrderEvaluateBean evaluateBean) {
        // The presenter is passed along with the bean, so the rows built here can report back to
        // it.
        evaluateView.builderView(evaluateApplyPresent, evaluateBean);
    }

    @Override
    public void setEnabled(boolean enabled) {
        submit_star.setEnabled(enabled);
    }

    @Override
    public void checkPermission(OrderGoodsEvaluateBean bean) {
        // The row index is saved before the permission request, because the image result arrives
        // later and onActivityResult uses this value.
        index = bean.getIndex();
        RXPermissionManager.getInstance(this).requestForPermission(new String[]{Manifest.permission.CAMERA}).subscribe(new Action1<List<Permission>>() {
            @Override
            public void call(List<Permission> permissions) {
                // Only the first entry is checked, since the request asks for just one permission.
                if (permissions.get(0).granted) {
                    photoUri = new ImageFileHelper(EvaluateApplyActivity.this).createPhotoUri();
                } else if (permissions.get(0).shouldShowRequestPermissionRationale) {
                    // 一次拒绝
                    ToastUtil.showShortToast("未取得您的使用权限,请在应用权限中打开权限");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // Any error from the permission stream ends with a "camera call failed" toast.
                ToastUtil.showShortToast("调用相机失败");
            }
        });
    }


    @Override
    public void updateEvaluateGoodsView(OrderGoodsEvaluateBean goodsEvaluateBean) {
        evaluateView.updateEvaluateGoodsView(goodsEvaluateBean);
    }

    @Override
    public void setNowContentViewLayer(int layer) {
        content_layout.setViewLayer(layer);
    }

    @Override
    public Activity getDependType() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return content_layout;
    }


    /**
     * Messages with no goods bean are ignored; otherwise that bean's row index and the message's
     * image list go to the presenter.
     */
    @Subscriber(tag = "uploadEvaluateImage")
    public void uploadEvaluateImage(EvaluateMessage message) {
        if (message != null && message.getOrderGoodsEvaluateBean() != null) {
            evaluateApplyPresent.uploadEvaluateImage(message.getOrderGoodsEvaluateBean().getIndex(), message.getImgItemBeanList());
        }
    }

    /**
     * Only a null message is dropped; the goods bean inside is passed on even if it is null.
     */
    @Subscriber(tag = "updateEvaluateImage")
    public void updateEvaluateImage(EvaluateMessage message) {
        if (message != null) {
            evaluateApplyPresent.updateEvaluateImage(message.getOrderGoodsEvaluateBean());
        }
    }

    /**
     * 判断上传文件是否为图片文件
     */
    private String doPhoto(int requestCode, Intent data) {
        String path = null;
        Cursor cursor = null;
        // Only the DATA column, the image's file path, is requested from the media provider.
        String[] pojo = {MediaStore.Images.Media.DATA};
        try {
            cursor = managedQuery(photoUri, pojo, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Only the first row of the result is read.
                cursor.moveToFirst();
                path = cursor.getString(columnIndex);
                if (Build.VERSION.SDK_INT < 14) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
        }
        // Any exception above leaves path null, so it falls into the rejection branch. The
        // extensions png, jpg, jpeg and gif pass only in all-lower or all-upper case: "a.jpg" is
        // kept, while "a.Jpg" or "a.webp" becomes null and shows the wrong-file toast.
        if (path != null && (path.endsWith(".png") || path.endsWith(".PNG") || path.endsWith(".jpg") || path.endsWith(".JPG")
                || path.endsWith(".jpeg") || path.endsWith(".JPEG") || path.endsWith(".gif") || path.endsWith(".GIF"))) {
        } else {
            path = null;
            ToastUtil.showShortToast("选择图片文件不正确");
        }
        return path;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            // Request codes 1 and 2 are handled the same way.
            if (requestCode == 2 || requestCode == 1) {
                String path = doPhoto(requestCode, intent);
                if (!TextUtils.isEmpty(path)) {
                    File uploadImg = new File(path);
                    // A path that points to no file on disk gets the same error toast as an empty
                    // path.
                    if (uploadImg == null || !uploadImg.exists()) {
                        ToastUtil.showShortToast("选择图片文件出错");
                    } else {
                        // The presenter's upload takes a list, the same form the bus message
                        // carries, so the single image is wrapped in one.
                        List<ImgItemBean> imgItemBeanList = new ArrayList<>();
                        imgItemBeanList.add(new ImgItemBean(path));
                        // Uses the row index saved by checkPermission.
                        evaluateApplyPresent.uploadEvaluateImage(index, imgItemBeanList);
                    }
                } else {
                    ToastUtil.showShortToast("选择图片文件出错");
                }
            }
        }
    }

    /**
     * Page name sent to PageTrackManager together with the order number.
     */
    private String page_name = "page_temai_evaluate";

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, page_name, order_no);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, order_no);
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, order_no);
    }

    @Override
    public void onBackPressed() {
        // The hardware back key goes through the same upload check as the title's back button.
        goBack();
    }

    /**
     * Finishes at once when no upload is running; otherwise the user is asked first.
     */
    public void goBack() {
        if (evaluateApplyPresent.isUpload) {
            showUploadExitDialog();
        } else {
            finish();
        }
    }

    private void showUploadExitDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        // Not cancelable, so the user has to pick one of the two buttons.
        customBuilder.setCancelable(false);
        customBuilder.setMessage("图片正在上传中，是否退出");
        customBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (null != dialog) {
                    dialog.dismiss();
                }
                // Confirming finishes the activity even though the upload is still running.
                finish();
            }
        });
        customBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        });
        customBuilder.create().show();
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter's handle and the refresh-manager registration made in onCreate.
        if (evaluateApplyPresent != null) {
            evaluateApplyPresent.removeHandle();
        }
        EvaluateRefreshManager.getInstance().unregister(this);
        super.onDestroy();
    }
}
