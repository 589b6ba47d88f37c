/*
 * Shows a pull-down dialog at the top of the screen listing the user's recently browsed goods in a
 * cover flow. show() waits 100 ms, then getBrowsList loads the history from CacheUtil once,
 * reverses its stored order, drops the current goods and caps it at 20. The same list backs
 * JPTemaiTopAdapter and the "n of total" counter set by updateHistoryNum. setGoods_id should be
 * called before the first show(), because the current goods is filtered out only when the list is
 * first loaded. Tapping the centred item jumps to that goods, logs an event and closes the dialog.
 */
package com.pelvolin.ui.goodsdetail.manager;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.CacheUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.ui.goodsdetail.adapter.FancyCoverFlowAdapter;
import com.pelvolin.ui.goodsdetail.view.FancyCoverFlow;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.Collections;
import java.util.List;

public class TemaiMainLayoutPresenter implements View.OnClickListener {
    private Context mContext;
    private String goods_id;
    private Handler handler;
    /**
     * Created on the first show() and reused afterwards; only its content view is replaced each
     * time.
     */
    Dialog dialog;
    public TemaiMainLayoutPresenter(Context context) {
        super();
        this.mContext = context;
        handler=new Handler();
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void show(){
        // A dialog already on screen is closed first, so a repeated show() rebuilds it rather than
        // stacking a second one.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        // The dialog work runs 100 ms later on this presenter's handler, while the pulldown
        // statistic below is sent at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getBrowsList();
                boolean hide = browsList == null || browsList.size() == 0;
                LayoutInflater factory = LayoutInflater.from(mContext);
                // A fresh view is inflated on every showing, so listeners and the adapter never
                // carry over from an earlier one.
                View dialogView = factory.inflate(R.layout.temai_histry_browse_dialog, null);
                if(dialog==null){
                    dialog = new Dialog(mContext, R.style.MyDialog);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.getWindow().setWindowAnimations(R.style.dialog_pulldown_anim); // 添加动画
                }
                dialog.setContentView(dialogView);
                dialog.show();

                final TextView historyNum = (TextView) dialogView.findViewById(R.id.history_num_tv);
                final FancyCoverFlow flow=(FancyCoverFlow) dialogView.findViewById(R.id.recentbrowse_horizontal);
                // A missing cache entry or an empty list shows the empty view with the counter at
                // 0.
                if(hide) {
                    dialogView.findViewById(R.id.history_empty_view).setVisibility(View.VISIBLE);
                    updateHistoryNum(historyNum, 0);
                    flow.setVisibility(View.GONE);
                }else {
                    flow.setSpacing(Utils.getInstance().dip2px(AppContextHolder.getContext(), 18));
                    JPTemaiTopAdapter adapter=new JPTemaiTopAdapter(mContext);
                    adapter.setData(browsList);
                    flow.setAdapter(adapter);
                    flow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Positions are zero-based, so the third item shows as 3 of the list
                            // size.
                            updateHistoryNum(historyNum, position+1);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    flow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A tap on any item other than the selected one is ignored; only the
                            // centred item opens its goods.
                            if (position!=flow.getSelectedItemPosition()){
                                return;
                            }
                            if (position<0)return;
                            JPGoodsBean bean=browsList.get(position);
                            if (bean!=null){
                                ControllerUtil.startBlockJump(bean.getGoods_jump_url(),bean);
                                StatisticAgent.onEvent("click_temai_history", bean.getGoods_id());
                                if(dialog!=null) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                }

                // Window gravity and size are set after show(): width fills the screen and height
                // is fixed at 314 dp.
                dialog.getWindow().setGravity(Gravity.TOP);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getInstance().dip2px(mContext, 314));

            }
        },100);


        //统计
        StatisticAgent.onEvent("click_temai_pulldown", goods_id);
    }


    List<JPGoodsBean> browsList;

    /**
     * 获取浏览历史数据，过滤当前商品
     */
    final void getBrowsList() {
        // The list is loaded only while browsList is null, so later calls keep the first result
        // even if goods_id has changed since.
        if (browsList == null) {
            browsList = (List<JPGoodsBean>) CacheUtil.get("newBrowseRecord");
            if (browsList == null) {
                return;
            }
            // Reversing before trimming means the 20 items kept are the last 20 of the stored
            // order.
            Collections.reverse(browsList);
            for (int i=0;i<browsList.size();i++){
                JPGoodsBean bean=browsList.get(i);
                // Only the first record with the current goods id is removed; breaking right away
                // also avoids walking on past the index shift caused by the removal.
                if (bean!=null&&bean.getGoods_id()!=null&&bean.getGoods_id().equals(goods_id)){
                    browsList.remove(i);
                    break;
                }
            }
            // Example: 25 stored records with one matching the current goods become 24, and this
            // loop then removes four from the end, leaving 20.
            while (browsList.size()>20){
                browsList.remove(browsList.size()-1);
            }
        }
    }

    /**
     * 更新用户浏览历史商品数
     *
     * @param index
     */
    final void updateHistoryNum(TextView view, int index) {
        // The total comes from browsList's size, or "0" while it is null; both numbers are passed
        // as strings to the format resource.
        view.setText(mContext.getString(R.string.history_browse_num, "" + index, browsList == null ? "0" : "" + browsList.size()));
    }



    @Override
    public void onClick(View view) {

    }

    static class JPTemaiTopAdapter extends FancyCoverFlowAdapter implements View.OnClickListener {
        private Context mContext;
        private List<JPGoodsBean> data;

        public JPTemaiTopAdapter(Context context) {
            this.mContext = context;
        }

        public void setData(List<JPGoodsBean> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public JPGoodsBean getItem(int position) {
            return data == null ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getCoverFlowItem(int position, View reuseableView, ViewGroup parent) {
            ViewGroup item;
            // A recycled view already carries its ViewHolder tag; a ViewHolder is created only
            // when a new item is inflated at 160 by 212 dp.
            if (reuseableView != null) {
                item = (ViewGroup) reuseableView;
            } else {
                ViewHolder holder = new ViewHolder();
                item = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.temai_recent_item_layout, null);
                item.setLayoutParams(new FancyCoverFlow.LayoutParams(Utils.getInstance().dip2px(AppContextHolder.getContext(), 160), Utils.getInstance().dip2px(AppContextHolder.getContext(), 212)));
                holder.sendTv = (TextView) item.findViewById(R.id.history_send);
                holder.imageView = (ImageView) item.findViewById(R.id.block_main_img);
                holder.priceTv = (TextView) item.findViewById(R.id.history_price);
                holder.titleTv = (TextView) item.findViewById(R.id.history_title);
                item.setTag(holder);
            }

            JPGoodsBean bean = data.get(position);
            // A null record leaves the item showing whatever the recycled view last held.
            if (bean!=null){
                ViewHolder holder=(ViewHolder)item.getTag();
                GlideImageManager.getInstance().displayImage(mContext,bean.getPic_url(),0,holder.imageView);
                //气泡
                IconBean iconBean=bean.getIcon();
                // The bubble is hidden when there is no icon or its text is empty, which also
                // clears a bubble left on a recycled view.
                if (iconBean!=null&&!TextUtils.isEmpty(iconBean.getText())){
                    holder.sendTv.setVisibility(View.VISIBLE);
                    holder.sendTv.setText(iconBean.getText());
                }else {
                    holder.sendTv.setVisibility(View.GONE);
                }

                holder.titleTv.setText(bean.getTitle());
                String price=bean.getCprice();
                // A currency sign is added only when the price starts with a digit: "59.9" becomes
                // "¥59.9", while a price that is already marked or not numeric is shown unchanged.
                if (!TextUtils.isEmpty(price)&&Character.isDigit(price.charAt(0))){
                    price="¥"+bean.getCprice();
                }
                holder.priceTv.setText(price);
            }

            return item;
        }

        @Override
        public void onClick(View v) {
        }

    }

    public static class ViewHolder {
        public ImageView imageView;
        public TextView titleTv;
        public TextView priceTv;
        public TextView sendTv;
    }
}
