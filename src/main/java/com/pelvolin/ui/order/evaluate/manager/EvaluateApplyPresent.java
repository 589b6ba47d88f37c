/*
 * Drives the review-entry screen. It loads the order's review data into an OrderEvaluateBean,
 * keeps star scores, comments and image lists in that bean as the user edits, and submits the
 * result. Images upload one at a time in a chain: uploadEvaluateImage appends the new pictures and
 * sets pos, uploadImages copies the list and posts UPLOAD, the handler uploads the picture at pos,
 * and handleUpload records the outcome, advances pos and posts UPLOAD again until lastImg is
 * reached. The fields pos, index, lastImg, uploadNum and isUpload are shared across these steps,
 * and starting a new batch resets them. After each score change, setSubmitBtnEnabled recomputes
 * whether the view may submit.
 */
package com.pelvolin.ui.order.evaluate.manager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.http.ResultCallback2;
import com.base.ib.callback.LayoutCallback;
import com.base.http.EventBusManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.order.evaluate.bean.ImgItemBean;
import com.pelvolin.ui.order.evaluate.bean.OrderEvaluateBean;
import com.pelvolin.ui.order.evaluate.bean.OrderEvaluateSuccessBean;
import com.pelvolin.ui.order.evaluate.bean.OrderGoodsEvaluateBean;
import com.pelvolin.ui.order.evaluate.bean.ScoreItemBean;
import com.pelvolin.ui.order.evaluate.gui.EvaluateSuccessActivity;
import com.pelvolin.ui.order.evaluate.iview.IEvaluateApplyView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：处理evaluate对应的内容以及matchview内容转换
 *
 * 包名：com.pelvolin.ui.order.evaluate.manager
 */
public class EvaluateApplyPresent {

    private IEvaluateApplyView iEvaluateApplyView;
    private OrderEvaluateBean orderEvaluateBean;
    /**
     * 上传图片集合
     * */
    List<ImgItemBean> imgItemBeanList = new ArrayList<>();
    private String order_no;
    /**
     * Index of the image being uploaded, shared by the handler and handleUpload. It indexes both
     * imgItemBeanList and the goods entry's image list, which hold the same items in the same
     * order.
     */
    private int pos = 0;
    public static final int UPLOAD = 1;
    /**
     * Count of successful uploads in the current batch, used for the final toast.
     */
    private int uploadNum;
    /**
     * Set by the handler when it dispatches the batch's final image, so that handleUpload knows to
     * end the chain.
     */
    public boolean lastImg = false;
    /**
     * True from the start of a batch until its last response. The adapter reads it to grey the add
     * button, and setSubmitBtnEnabled keeps submission off meanwhile.
     */
    public boolean isUpload = false;
    /**
     * Position of the goods entry whose images are uploading, set by uploadEvaluateImage.
     */
    private int index;

    public EvaluateApplyPresent(IEvaluateApplyView iEvaluateApplyView, String order_no) {
        this.iEvaluateApplyView = iEvaluateApplyView;
        this.order_no = order_no;
        // The callbacks are built here, after the view is stored, because each LayoutCallback
        // takes the view's content layout.
        callback = initCallback();
        uploadCallBack = initUploadCallback();
        applyCallBack = initApplyCallback();
    }

    private ResultCallback2<MapBean> callback;

    private ResultCallback2<MapBean> uploadCallBack;
    private ResultCallback2<MapBean> applyCallBack;

    private ResultCallback2<MapBean> initApplyCallback() {
        applyCallBack = new LayoutCallback<MapBean>(iEvaluateApplyView.getContentLayout()) {
            @Override
            public void handleResponse(String code, MapBean mapBean) {
                // The layer is switched before the code is checked, so both outcomes leave the
                // layer 0 that evaluateApply set.
                iEvaluateApplyView.setNowContentViewLayer(1);
                if (mapBean.isCodeSuccess()) {
                    OrderEvaluateSuccessBean orderEvaluateSuccessBean = (OrderEvaluateSuccessBean) mapBean.get("data");
                    EvaluateSuccessActivity.startEvaluateSuccessActivity(iEvaluateApplyView.getDependType(), orderEvaluateSuccessBean);
                    // A successful submit posts the String "refresh" and the Boolean true on the
                    // bus before the screen is finished.
                    EventBusManager.getInstance().getBus().post(String.class,"refresh");
                    EventBusManager.getInstance().getBus().post(Boolean.class,true);
                    iEvaluateApplyView.getDependType().finish();
                } else {
                    showMsg();
                }
            }
        };
        return applyCallBack;
    }

    private ResultCallback2<MapBean> initUploadCallback() {
        uploadCallBack = new LayoutCallback<MapBean>(iEvaluateApplyView.getContentLayout()) {
            @Override
            public void handleResponse(String code, MapBean mapBean) {
                handleUpload(mapBean);
            }
        };

        return uploadCallBack;
    }

    private void handleUpload(MapBean mapBean){
        // Responses that arrive with no loaded review data are ignored, leaving pos and the chain
        // where they are.
        if(orderEvaluateBean == null || MiscUtils.isEmpty(orderEvaluateBean.getOrderGoodsEvaluateBeanList())){
            return;
        }
        boolean isSuccess = false;
        OrderGoodsEvaluateBean orderGoodsEvaluateBean = orderEvaluateBean.getOrderGoodsEvaluateBeanList().get(index);
        try {
            ImgItemBean imgItemBean = orderGoodsEvaluateBean.getImgs().get(pos);
            // Marked 2 before the response is read. It becomes 1 only when the data carries a
            // non-empty first path; otherwise it is set to 3 below.
            imgItemBean.setImg_status(2);
            if (mapBean.isCodeSuccess() ) {
                JSONObject jsonObject = (JSONObject) mapBean.get("data");
                String prefix = "";
                if (jsonObject != null) {

                    prefix = jsonObject.optString("prefix");
                    JSONArray jsonArray = jsonObject.optJSONArray("path");

                    if (jsonArray != null && jsonArray.length() > 0) {
                        String path = jsonArray.optString(0);
                        if (!TextUtils.isEmpty(path)) {
                            isSuccess = true;
                            // The display URL joins the returned prefix and the first path, and
                            // the path alone is stored as well.
                            imgItemBean.setUrl(prefix + path);
                            imgItemBean.setPath(path);
                            imgItemBean.setImg_status(1);
                            uploadNum = uploadNum + 1;
                        }
                    }
                }
            }

            if(!isSuccess){
                // Status 3 marks a failed picture so that the end-of-batch pass drops it from the
                // list.
                orderGoodsEvaluateBean.getImgs().get(pos).setImg_status(3);
            }
            pos++;
            // When this is not the last image, posting UPLOAD makes the handler send the picture
            // at the new pos.
            if (!lastImg) {
                imgHandler.sendEmptyMessage(UPLOAD);
            } else {
                isUpload = false;
                setSubmitBtnEnabled();
                if(orderEvaluateBean != null) {
                    if (uploadNum > 0){
                        ToastUtil.showShortToast("成功上传"+uploadNum+"张图片");
                    } else {
                        ToastUtil.showShortToast("图片上传失败");
                    }
                }

                // On the last image, every picture with status 3 is removed and the goods entry
                // gets the filtered list. Example: statuses 1, 3, 1 leave two pictures.
                if(!MiscUtils.isEmpty(orderGoodsEvaluateBean.getImgs())){
                    ArrayList<ImgItemBean> items = new ArrayList<ImgItemBean>();
                    for(int i = 0;i<orderGoodsEvaluateBean.getImgs().size();i++){
                        ImgItemBean imgItemBeen = orderGoodsEvaluateBean.getImgs().get(i);
                        if(imgItemBean != null){
                            if(imgItemBeen.getImg_status() != 3){
                                items.add(imgItemBeen);
                            }
                        }
                    }
                    orderGoodsEvaluateBean.setImgs(items);
                }
            }

            // Redraws after every response, so each picture's status shows as soon as it is known.
            updateEvaluateImage(orderGoodsEvaluateBean);
        }catch (Exception e){
            // On any exception the entry is redrawn as it stands, and on the last image isUpload
            // is cleared so the add button returns.
            updateEvaluateImage(orderGoodsEvaluateBean);
            if(lastImg){
                isUpload = false;
            }
        }

    }
    public ResultCallback2<MapBean> initCallback() {
        callback = new LayoutCallback<MapBean>(iEvaluateApplyView
                .getContentLayout()) {
            @Override
            public void handleResponse(String code,
                                          MapBean result) {
                // handleCode lets the base callback consume the response first; when it returns
                // true, nothing else runs here.
                if (handleCode()) {
                    return;
                }
                if (result.isCodeSuccess()) {
                    iEvaluateApplyView.setNowContentViewLayer(1);
                    orderEvaluateBean = (OrderEvaluateBean) result.get("data");
                    if(orderEvaluateBean == null){
                        handleEmpty();
                    }else {
                        setSwitchLayer(false);
                        iEvaluateApplyView.buildEvaluateView(orderEvaluateBean);
                    }
                }else if(EvaluateManager.CODE_DATA_EMPTY.equals(code)){
                    handleEmpty();
                } else {
                    handleError();
                }
            }
        };
        return callback;
    }

    public void loadEvaluateApply(boolean isFirst) {
        // Both branches set layer 0, so isFirst does not change what happens.
        if (isFirst) {
            iEvaluateApplyView.setNowContentViewLayer(0);
        } else {
            iEvaluateApplyView.setNowContentViewLayer(0);
        }

        EvaluateManager.applyInfo(order_no, callback);
    }

    private void uploadImages(List<ImgItemBean> list) {
        try {
            uploadNum = 0;
            lastImg = false;
            // The previous batch's list is replaced wholesale. pos is not reset here, so it must
            // already point at the first new image.
            imgItemBeanList.clear();

            for (ImgItemBean item : list) {
                imgItemBeanList.add(item);
            }

            // isUpload is set before setSubmitBtnEnabled runs, so submission stays disabled for
            // the whole batch.
            isUpload = true;
            imgHandler.sendEmptyMessage(UPLOAD);
            setSubmitBtnEnabled();
        } catch (Exception e) {
        }

    }

    public void setSubmitBtnEnabled() {
        // Submission is allowed only when no upload is running and every goods and express score
        // is above zero.
        if(isUpload || !canSubmit()){
            iEvaluateApplyView.setEnabled(false);
        }else {
            iEvaluateApplyView.setEnabled(true);
        }
    }

    public void updatedExpressScore(int position, float score){
        orderEvaluateBean.getExpress_scores().get(position).setValue(score);
        setSubmitBtnEnabled();
    }

    public void updatedGoodsShowEva(int position, boolean score){
        // Stored as 1 or 0. The button is not recomputed here because isSubmitEnable reads this
        // flag only when submitting.
        orderEvaluateBean.getOrderGoodsEvaluateBeanList().get(position).setShowEva(score?1:0);
    }

    /**
     *
     *判断当前是否可以提交
     * */
    private boolean canSubmit(){
        return isGoodsStar() && isExpressStar();
    }

    /**
     *
     * ：步骤1：判断商品评分是否完成
     *
     */
    public boolean isGoodsStar() {
        // Any non-null goods score item at or below zero blocks submission. If the data or a list
        // is missing, the exception is swallowed and the check passes. Example: scores 4 and 0
        // give false.
        try {
            for (int i = 0; i < orderEvaluateBean.getOrderGoodsEvaluateBeanList().size(); i++) {
                OrderGoodsEvaluateBean goodsEvaluateData = orderEvaluateBean.getOrderGoodsEvaluateBeanList().get(i);
                for (int j = 0; j < goodsEvaluateData.getGoods_scores().size(); j++) {
                    ScoreItemBean item = goodsEvaluateData.getGoods_scores().get(j);
                    if (item != null && item.getValue() <= 0f) {

                        return false;
                    }
                }
            }
        } catch (Exception e) {
        }
        return true;

    }

    /**
     *
     * 判断物流评分是否完成
     *
     */
    private boolean isExpressStar() {
        try {
            List<ScoreItemBean> staticList = orderEvaluateBean.getExpress_scores();
            // A missing or empty express score list counts as complete.
            if (staticList != null && staticList.size() > 0) {
                for (int i = 0; i < staticList.size(); i++) {
                    ScoreItemBean item = staticList.get(i);
                    if (item != null && item.getValue() <= 0f) {

                        return false;
                    }
                }
            }
        } catch (Exception e) {
        }
        return true;

    }

    public void updatedStarGoodsScore(int cameraPos, int pos, float score) {
        // cameraPos selects the goods entry and pos selects its score row; this pos parameter is
        // not the upload index field.
        orderEvaluateBean.getOrderGoodsEvaluateBeanList().get(cameraPos).getGoods_scores().get(pos).setValue(score);
        setSubmitBtnEnabled();
    }

    private Handler imgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case UPLOAD:
                    // Dispatches only while pos is inside the list and the last image has not been
                    // sent. When pos is the final index, lastImg is set first so the response to
                    // that image ends the batch. Example: with five images, pos 4 sets lastImg.
                    if (pos < imgItemBeanList.size() && !lastImg) {
                        if (pos == imgItemBeanList.size() - 1) {
                            lastImg = true;
                        }
                        uploadImage(pos);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private void uploadImage(int pos) {
        String filePaths = imgItemBeanList.get(pos).getFile_path();
        // The callback runs handleUpload, which advances the chain.
        EvaluateManager.uploadImage(iEvaluateApplyView.getDependType(), filePaths, uploadCallBack);
    }

    public void evaluateApply() {
        // This gate checks only content and images per isSubmitEnable; star scores are gated by
        // setSubmitBtnEnabled instead.
        if (isSubmitEnable()){
            iEvaluateApplyView.getContentLayout().setViewLayer(0);
            EvaluateManager.apply(order_no, orderEvaluateBean.getBottomScore(),
                    orderEvaluateBean.getGoodsScore(), orderEvaluateBean.getProblemKey(),
                    orderEvaluateBean.getOptions(), applyCallBack);
        }else{
            ToastUtil.showShortToast("晒图需上传图片和文字");
        }

    }

    /**
     * Walks the goods entries in order. An entry with showEva 1 passes only with non-empty content
     * and at least one image, and any other entry passes outright. The first failing entry ends
     * the loop with false, and with no goods entries the result stays false.
     */
    public boolean isSubmitEnable(){
        boolean ret = false;
        for (OrderGoodsEvaluateBean goodsEvaluateData : orderEvaluateBean.getOrderGoodsEvaluateBeanList()) {
            if(goodsEvaluateData.getShowEva() == 1){
                if(!TextUtils.isEmpty(goodsEvaluateData.getContent()) && !MiscUtils.isEmpty(goodsEvaluateData.getImgs()) && goodsEvaluateData.getImgs().size() > 0){
                    ret = true;
                }else{
                    ret = false;
                }
            }else{
                ret = true;
            }
            if(!ret){
                break;
            }
        }
        return ret;
    }

    public void checkPermission(OrderGoodsEvaluateBean position) {
        iEvaluateApplyView.checkPermission(position);
    }

    /**
     * 更新评论中的图片
     */
    public void updateEvaluateImage(OrderGoodsEvaluateBean orderGoodsEvaluateBean) {
        // The entry's own index selects the slot to update, so it must match the entry's position
        // in the review's goods list.
        int cameraPos = orderGoodsEvaluateBean.getIndex();
        ArrayList<ImgItemBean> imgItemBeanList = orderGoodsEvaluateBean.getImgs();
        orderEvaluateBean.getOrderGoodsEvaluateBeanList().get(cameraPos).setImgs(imgItemBeanList);
        iEvaluateApplyView.updateEvaluateGoodsView(orderGoodsEvaluateBean);
    }

    public void uploadEvaluateImage(int cameraPos,List<ImgItemBean> imgItemBeanList) {
            // Example: an entry with two images gets three more, so pos becomes 2 and all five
            // images are copied into the batch. The handler then uploads positions 2, 3 and 4, and
            // lastImg is set at 4.
            index = cameraPos;
            OrderGoodsEvaluateBean orderGoodsEvaluateBean = orderEvaluateBean.getOrderGoodsEvaluateBeanList().get(cameraPos);
            if(orderGoodsEvaluateBean != null) {
                if (MiscUtils.isEmpty(orderGoodsEvaluateBean.getImgs())) {
                    pos = 0;
                } else {
                    pos = orderGoodsEvaluateBean.getImgs().size();
                }

                for (ImgItemBean imgItemBeen : imgItemBeanList) {
                    orderGoodsEvaluateBean.getImgs().add(imgItemBeen);
                }
                ArrayList<ImgItemBean> imgItemBeen = orderGoodsEvaluateBean.getImgs();
                // The view is redrawn before the upload starts so that the newly added pictures
                // appear at once.
                iEvaluateApplyView.updateEvaluateGoodsView(orderGoodsEvaluateBean);
                uploadImages(imgItemBeen);
            }

    }

    public void updatedStarGoodsContent(int position, String goodsComment) {
        // Only stores the text; isSubmitEnable reads it at submit time.
        orderEvaluateBean.getOrderGoodsEvaluateBeanList().get(position).setContent(goodsComment);
    }


    /**
     * Drops pending UPLOAD messages and the handler itself, so no further image in the chain is
     * sent.
     */
    public void removeHandle(){
        if(imgHandler != null){
            imgHandler.removeMessages(UPLOAD);
            imgHandler = null;
        }
    }

}
