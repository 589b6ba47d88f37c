/*
 * Drives the real-photo used/unused feedback on a goods page for a logged-in user. setGoodsId must
 * run before loadData or requestUsed, because both build their request and the cache key from
 * goods_id and virtual_id. loadData reads the cached response, shows the initial state and asks
 * the server for the current score. A click sends score 1 or 2, and the response updates both the
 * view and the cached entry. clear cancels both stored tasks and drops the callbacks, so the next
 * call builds fresh ones.
 */
package com.pelvolin.ui.goodsdetail.manager;

import com.pelvolin.lib.AppContextHolder;
import com.base.http.MapBean;
import com.pelvolin.lib.Logger;
import com.base.http.MyAsyncTask;
import com.pelvolin.ui.common.callback.ActivityRequestCallback;
import com.pelvolin.ui.goodsdetail.interfaces.IRealPhoto;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserPrefs;

public class RealPhotoPresenter implements IRealPhoto.Presenter {

    private static final int SCORE_NOCLICK = 0; // 未点击
    private static final int SCORE_CLICKUSED = 1; // 点击已使用
    private static final int SCORE_CLICKUNUNSED = 2; // 点击未使用
    private MyAsyncTask isUsedRequestTask;
    private MyAsyncTask usedRequestTask;
    String goods_id;
    String virtual_id;
    IRealPhoto.View realPhotoView;
    public RealPhotoPresenter(IRealPhoto.View view){
        realPhotoView = view;
    }
    private ActivityRequestCallback isUsedCallback;
    private ActivityRequestCallback usedCallback;

    @Override
    public void setGoodsId(String goodsId, String virtualId) {
        goods_id = goodsId;
        virtual_id = virtualId;
    }

    @Override
    public void loadData() {
        if(!UserPrefs.getInstance(AppContextHolder.getApplication()).isLogin()){
            realPhotoView.showUsedUnusedGroup(false, false);
            return;
        }

        realPhotoView.showUseDetail();

        // Same key format as the one used to update the cache: goods "123" with virtual "7" gives
        // "123_7", and a null id becomes the text "null" in the key.
        final String cacheKey = goods_id + "_" + virtual_id;

        MapBean response = RealPhotoRequestCache.instance().get(cacheKey);
        Logger.debug("RealPhoto", "goodsimg cache_key="+cacheKey+", response="+response);

        // Only when nothing is cached for this key is the group set to (false, true) before the
        // request; a cached response leaves the view as it is.
        if(response == null){
            realPhotoView.showUsedUnusedGroup(false, true);
        }

        // Built once and reused by later loadData calls until clear nulls it.
        if(isUsedCallback == null){
            isUsedCallback = new ActivityRequestCallback(){

                @Override
                public void handleResponse(String code, MapBean bean) {
                    // Checked before the bean is read, so a response consumed by handleCode never
                    // reaches the score logic.
                    if(handleCode()){
                        return;
                    }

                    Integer score = (Integer) bean.getOfType("score");

                    // Success needs both code "1000" and a score; a missing score falls through to
                    // showing the bean's message.
                    if("1000".equals(code) && score != null){
                        if(score == SCORE_CLICKUSED){
                            realPhotoView.showUsedView();
                        }
                        else if(score == SCORE_CLICKUNUNSED) {
                            realPhotoView.showUnUsedView();
                        }
                        else {
                            // Score 0, or any value other than 1 or 2, shows both choices again.
                            realPhotoView.showUsedUnusedGroup(true, true);
                        }
                    }
                    else {
                        JPUtils.getInstance().showShort(bean.getMsg());
                    }
                }
            };
        }
        // Kept so clear can cancel it; a second loadData replaces the reference to the earlier
        // task.
        isUsedRequestTask = RealPhotoManager.requestRealPhotoIsUsed(goods_id, virtual_id, isUsedCallback);
    }

    @Override
    public void clickToUsed() {
        requestUsed(SCORE_CLICKUSED);
    }

    @Override
    public void clickToUnUsed() {
        requestUsed(SCORE_CLICKUNUNSED);
    }

    /**
     * Public, so callers may pass any int; the click methods pass only 1 or 2.
     */
    public void requestUsed(final int score){

        if(usedCallback == null){
            usedCallback = new ActivityRequestCallback(){
                @Override
                public void handleResponse(String code, MapBean bean) {
                    if(handleCode()){
                        return;
                    }

                    // Shadows the parameter, so the view follows the score the server returns, not
                    // the one that was sent.
                    Integer score = (Integer) bean.getOfType("score");

                    if("1000".equals(code) && score != null){
                        if(score == SCORE_CLICKUSED){
                            realPhotoView.showUsedView();
                        }
                        else if(score == SCORE_CLICKUNUNSED){
                            realPhotoView.showUnUsedView();
                        }

                        // The key is rebuilt when the response arrives, so a setGoodsId call in
                        // between changes which entry gets updated.
                        String cacheKey = goods_id + "_" + virtual_id;
                        RealPhotoRequestCache.instance().update(cacheKey, score);
                    }
                    else {
                        JPUtils.getInstance().showShort(bean.getMsg());
                    }
                }
            };

        }
        usedRequestTask = RealPhotoManager.requestRealPhotoToUsed(goods_id, virtual_id, score, usedCallback);
    }

    @Override
    public void clear() {
        isUsedCallback = null;
        usedCallback = null;
        if (null != isUsedRequestTask) {
            isUsedRequestTask.cancel();
            isUsedRequestTask = null;
        }
        if (null != usedRequestTask) {
            usedRequestTask.cancel();
            usedRequestTask = null;
        }
    }

}
