/*
 * Shows a top-anchored pull-down dialog of recently viewed goods as a cover flow.
 * showBrowseHistoryDialog closes any open dialog and then, 100 ms later, loads the history through
 * loadBrowseHistory. It then shows either an empty state or binds the list to
 * BrowseHistoryAdapter. Selecting a card updates an "n of total" counter. Clicking the selected
 * card opens its jump URL and closes the dialog, while each card's cart button opens the SKU
 * selector for that goods id. dialogShowing tracks whether the dialog is up, for isDialogShowing.
 */
package com.pelvolin.ui.goodsdetail.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.base.http.CacheManager2;
import com.base.http.LogUtils;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.view.PriceTextView;
import com.pelvolin.ui.goodsdetail.adapter.CoverFlowAdapter;
import com.pelvolin.ui.goodsdetail.view.FancyCoverFlow;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.sku.gui.SkuPtSelectorActivity;

import java.util.Collections;
import java.util.List;

/**
 * 最近浏览,最多展示20个
 */
public class BrowseHistoryDialog implements View.OnClickListener {

    /**
     * Created lazily on the first show and reused afterwards; only its content view is replaced on
     * each call.
     */
    private Dialog dialog;
    private Context context;

    /**
     * Parsed history, newest first and at most 20 entries. It stays null until the first load, and
     * loadBrowseHistory only reads the cache while it is null, so later shows reuse this list.
     */
    private List<JPGoodsBean> browseHistory;
    /**
     * Serves two roles: the label of the pull-down statistic, and the goods id left out of the
     * history. Because the history is built only once, it must be set before the first show for
     * that exclusion to apply.
     */
    private String pageSource;
    private boolean dialogShowing;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this object; that thread must have one.
     */
    private Handler handler;

    public BrowseHistoryDialog(Context context) {
        this.context = context;
        handler=new Handler();
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public void showBrowseHistoryDialog() {
        // An open dialog is closed first, so its content can be rebuilt from a freshly inflated
        // view.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The dialog is built inside this delayed task, so the statistic logged after it is sent
        // before the dialog appears.
        handler.postDelayed(new Runnable() {//延时操作
            @Override
            public void run() {
                loadBrowseHistory();
                boolean noHistory = false;
                if (browseHistory == null || browseHistory.size() == 0) {
                    noHistory = true;
                }

                // A new view is inflated on every show, so the adapter and listeners below are
                // attached afresh each time.
                View view = LayoutInflater.from(context).inflate(R.layout.temai_histry_browse_dialog, null);
                if (dialog == null) {
                    dialog = new Dialog(context, R.style.MyDialog);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.getWindow().setWindowAnimations(R.style.dialog_pulldown_anim);
                }
                dialog.setContentView(view);
                dialog.show();
                // Any dismissal clears the flag, whether by back key, outside touch or an item
                // click.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialogShowing = false;
                    }
                });
                dialogShowing = true;
                final TextView countView = (TextView) view.findViewById(R.id.history_num_tv);
                final FancyCoverFlow galleryFlow = (FancyCoverFlow) view.findViewById(R.id.recentbrowse_horizontal);

                if (noHistory) {//处理无历史记录的逻辑
                    view.findViewById(R.id.history_empty_view).setVisibility(View.VISIBLE);
                    // With no history the counter reads 0 of 0.
                    updateHistoryCount(countView, 0);
                    galleryFlow.setVisibility(View.GONE);
                } else {
                    BrowseHistoryAdapter mAdapter = new BrowseHistoryAdapter(context);
                    mAdapter.setItems(browseHistory);
                    galleryFlow.setAdapter(mAdapter);
                    galleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                            // Adds one to make the counter 1-based: selecting position 2 in a list
                            // of 12 shows 3 and 12.
                            updateHistoryCount(countView, position + 1);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    galleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                            // Only a click on the card that is already selected navigates; clicks
                            // on other cards do nothing here. The position >= 0 check rules out
                            // AdapterView's invalid position of -1.
                            if (position == galleryFlow.getSelectedItemPosition() && position >= 0) {
                                JPGoodsBean data = browseHistory.get(position);
                                if (data != null) {
                                    GoodsListUtils.openUrl(data.getGoods_jump_url());//跳转jump_url

                                    StatistFacade.logEventWithLabel("click_temai_history", data.getGoods_id());
                                    if (dialog != null)
                                        dialog.dismiss();
                                }
                            }
                        }
                    });
                }
                dialog.getWindow().setGravity(Gravity.TOP);
                // Full width, with a height of 315 dp minus the status bar height.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(315) - MiscUtils.getStatusBarHeight());
            }
        }, 100);
        StatistFacade.logEventWithLabel("click_temai_pulldown", pageSource);

    }

    /**
     * Runs only while browseHistory is null. If parsing throws, the cached entry is removed and
     * the list stays null, which leads to the empty state.
     */
    private void loadBrowseHistory() {
        if (browseHistory == null) {
            String value = (String) CacheManager2.get("newBrowseRecord");
            try {
                //解析后倒序，最多保留20个
                browseHistory = JSONObject.parseArray(value, JPGoodsBean.class);
            } catch (Exception e) {
                CacheManager2.remove("newBrowseRecord");
            }
            if (browseHistory == null)
                return;
            // Reverses the stored order so that the last stored record comes first.
            Collections.reverse(browseHistory);

            // Removes only the first entry whose goods id equals pageSource, then stops. Null
            // beans and beans with null ids are skipped.
            for (int i = 0; i < browseHistory.size(); i++) {
                JPGoodsBean j = browseHistory.get(i);
                if (j != null) {
                    if (j.getGoods_id() != null && j.getGoods_id().equals(pageSource)) {
                        browseHistory.remove(i);
                        break;
                    }
                }
            }

            // Trims from the end, so after the reversal the first 20 entries are kept. For
            // example, 25 entries are cut down to indexes 0 to 19.
            while (browseHistory.size() > 20) {
                browseHistory.remove(browseHistory.size() - 1);
            }
        }
    }

    private void updateHistoryCount(TextView countView, int num) {
        // Both values are passed as strings to the format resource; the total is 0 while the list
        // is null.
        countView.setText(context.getString(R.string.history_browse_num, "" + num, browseHistory == null ? "0" : "" + browseHistory.size()));
    }

    @Override
    public void onClick(View v) {
    }

    private static class BrowseHistoryAdapter extends CoverFlowAdapter implements View.OnClickListener {

        private Context context;
        private List<JPGoodsBean> items;

        public BrowseHistoryAdapter(Context context) {
            this.context = context;
        }

        public void setItems(List<JPGoodsBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public JPGoodsBean getGoodsBean(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getGoodsBean(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
            // Inflates a new 188 by 245 dp card only when no recycled view is given, and stores
            // its holder in the view's tag. A recycled card gets its holder back from that tag
            // before binding. A null bean leaves the card's old contents in place.
            LogUtils.logWarning("kelin", "getCoverFlowItem postion=" + i);
            BrowseItemHolder itemHolder = null;
            ViewGroup view = null;
            if (reuseableView != null) {
                view = (ViewGroup) reuseableView;
                LogUtils.logWarning("kelin", "reuseableView != null");
            } else {
                itemHolder = new BrowseItemHolder();
                view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.temai_recent_item_layout, null);
                view.setLayoutParams(new FancyCoverFlow.LayoutParams(MiscUtils.dpToPx(188), MiscUtils.dpToPx(245)));

                itemHolder.image = (ImageView) view.findViewById(R.id.block_main_img);
                itemHolder.price = (PriceTextView) view.findViewById(R.id.history_price);
                itemHolder.originalPrice = (TextView) view.findViewById(R.id.history_oprice);
                // Adds the strike-through flag to the existing paint flags, so the original price
                // shows crossed out.
                itemHolder.originalPrice.getPaint().setFlags(itemHolder.originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                itemHolder.title = (TextView) view.findViewById(R.id.history_title);
                itemHolder.cartButton = (ImageView) view.findViewById(R.id.history_cart);
                itemHolder.cartButton.setOnClickListener(this);

                view.setTag(itemHolder);

            }

            JPGoodsBean data = items.get(i);
            if (data != null) {
                itemHolder = (BrowseItemHolder) view.getTag();
                // The bean is stored on the cart button under the history_cart key, so the shared
                // onClick can tell which goods was tapped.
                itemHolder.cartButton.setTag(R.id.history_cart, data);
                GlideImageManager.getInstance().loadImage(context, data.getPic_url(), 0, itemHolder.image);
                itemHolder.title.setText(data.getTitle());
                itemHolder.price.setText(data.getCprice());
                // A price that starts with a digit gets a currency sign: "59.9" shows as "¥59.9".
                // Any other non-empty value, or an empty one, is shown as it is.
                if (!TextUtils.isEmpty(data.getOprice()) && Character.isDigit(data.getOprice().charAt(0))) {
                    itemHolder.originalPrice.setText("¥" + data.getOprice());
                } else {
                    itemHolder.originalPrice.setText(data.getOprice());
                }
            }
            return view;
        }

        @Override
        public void onClick(View v) {
            // Reads back the bean stored on the cart button while binding, and opens the SKU
            // selector only when the goods id is non-empty.
            JPGoodsBean data = (JPGoodsBean) v.getTag(R.id.history_cart);
            if (data != null && !TextUtils.isEmpty(data.getGoods_id())) {
                SkuPtSelectorActivity.launch(context, data.getGoods_id(), 0, 1);
            }
        }

    }

    public static class BrowseItemHolder {
        public ImageView image;
        public PriceTextView price;
        public TextView originalPrice;
        public TextView title;
        public ImageView cartButton;
    }


    /**
     * Reports true from dialog.show() until the next dismissal.
     */
    public boolean isDialogShowing() {
        return dialogShowing;
    }

}
