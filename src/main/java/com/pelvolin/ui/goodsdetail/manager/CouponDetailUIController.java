/*
 * Builds and shows a bottom-anchored dialog that lists the promotions of one goods item, each one
 * a JPTemaiCouponBean. Callers set the list with setData and the goods id with setGoodsInfo, then
 * call show. show inflates the frame and has insertDetailData add one row per bean: beans with
 * type -1 become a combined-purchase block with scrollable package cards, and all other beans
 * become a normal promotion row that may be followed by gift-goods rows or coupon rows. Clicks on
 * a row's arrow or on a package card start another screen and close the dialog, which is held in
 * the shared dialog field.
 */
package com.pelvolin.ui.goodsdetail.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.CombinedPurchaseItem;
import com.pelvolin.ui.goodsdetail.bean.CombinedPurchasePackageBean;
import com.pelvolin.ui.goodsdetail.bean.CouponGoodsBean;
import com.pelvolin.ui.goodsdetail.bean.CouponQuanBean;
import com.pelvolin.ui.goodsdetail.bean.IconStyle;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.ui.goodsdetail.gui.JPCombinedPurchaseDetailActivity;
import com.pelvolin.ui.goodsdetail.view.JPCombinedPurchaseSimpleView;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.IconView;

import java.util.ArrayList;
import java.util.List;

public class CouponDetailUIController implements View.OnClickListener {

    /**
     * The dialog currently shown, if any; show replaces it, and the arrow click handler clears it
     * after dismissing.
     */
    Dialog dialog;

    /**
     * Promotion beans to render; while this is null, show does nothing.
     */
    private List<JPTemaiCouponBean> data;

    /**
     * Created lazily by setScrolledContent and then reused, so its tab list is whatever the most
     * recently rendered combined bean set.
     */
    public CombinedpurchaseClick combinedpurchaseListener;

    public void setData(List<JPTemaiCouponBean> list) {
        data = list;
    }

    /**
     * Goods id sent with the open and close statistics events and passed to the combined-purchase
     * detail screen.
     */
    String mGoodsId;

    public void setGoodsInfo(String id) {
        mGoodsId = id;
    }

    /**
     * mContext must be able to host a Dialog, since it is used both to inflate the views and to
     * create the dialog.
     */
    public void show(final Context mContext) {
        if (data == null)
            return;
        // Dismissing the previous dialog fires its dismiss listener, so the close event is logged
        // for it before the new dialog opens.
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
        final View view = LayoutInflater.from(mContext).inflate(R.layout.temai_coupon_detail_list, null);
        ViewGroup group_container = (ViewGroup) view.findViewById(R.id.temai_coupondetail_group);
        View exitView = view.findViewById(R.id.exit_btn);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        insertDetailData(mContext, group_container, data);
        dialog = new Dialog(mContext, R.style.MyDialog);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.dialog_updwon_anim);
        // The hardware-acceleration window flag is only set from API 17 upward.
        if (Build.VERSION.SDK_INT > 16) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                StatisticAgent.onEvent("click_temai_discount_close", mGoodsId);
            }
        });

        // Gravity is applied after show, so the window sits at the bottom of the screen.
        dialog.show();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Unspecified measure specs let the content report its natural height, which is then
        // compared with the 375dp cap.
        final int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        final int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        // The content height is capped at 375dp: at density 2.0 the cap is 750px, so content
        // measuring 900px gets a 750px window, while content measuring 600px keeps wrap_content.
        int height =375;
        int a = Utils.getInstance().dip2px(AppContextHolder.getContext(),height);
        if (a<view.getMeasuredHeight()){
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, a);
        }else{
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // Logged once per show call; the matching close event comes from the dismiss listener.
        StatisticAgent.onEvent("click_temai_discount_open", mGoodsId);

    }

    private void insertDetailData(Context mContext, ViewGroup insertView, List<JPTemaiCouponBean> list) {
        // notLastItem is true for every index except the last. With three beans, indexes 0 and 1
        // pass true and index 2 passes false. A null bean is skipped but still counts, so if the
        // final bean is null, no row is given false.
        for (int i = 0; i < list.size(); i++) {
            JPTemaiCouponBean temaiCouponBean = list.get(i);
            if (temaiCouponBean != null) {
                if (temaiCouponBean.type == -1) {
                    insertCombinedPurchaseData(mContext, insertView, temaiCouponBean, i != (list.size() - 1));
                } else {
                    insertNormulData(mContext, insertView, temaiCouponBean, i != (list.size() - 1));
                }
            }
        }
    }

    /**
     * Inflates the combined layout straight into the container, then fills its icon, save-price
     * text, package count and scrollable package cards.
     */
    private void insertCombinedPurchaseData(final Context mContext, ViewGroup insertView, JPTemaiCouponBean bean, boolean notLastItem) {
        LayoutInflater.from(mContext).inflate(R.layout.coupon_combinedpurchasel_item_layout, insertView, true);
        JPCombinedPurchaseSimpleView combinedPurchaseSimpleView = (JPCombinedPurchaseSimpleView) insertView.findViewById(R.id.combined_purchase_simple_parent);
        setIcon(combinedPurchaseSimpleView.getIcon(), bean.getIcon());
        setCombinedSavePrice(combinedPurchaseSimpleView, bean);
        setCombinedCount(combinedPurchaseSimpleView, bean);
        setScrolledContent(mContext, combinedPurchaseSimpleView, bean);
    }

    /**
     * Does nothing when the bean has no packages. Otherwise the shared click listener gets this
     * package list, and the title group is tagged 0 so that tapping it opens the detail screen at
     * the first package.
     */
    private void setScrolledContent(Context mContext, JPCombinedPurchaseSimpleView simpleView, JPTemaiCouponBean bean) {
        if (bean == null || bean.getInfo() == null || bean.getInfo().size() == 0) {
            return;
        }
        if (combinedpurchaseListener == null) {
            combinedpurchaseListener = new CombinedpurchaseClick(mContext);

        }
        combinedpurchaseListener.setTabList(bean.getInfo());
        simpleView.setTitleGroupTag(0);
        simpleView.setTitleGroupClick(combinedpurchaseListener);
        // Null packages are skipped, but the loop index is still passed on, so each card's tag
        // stays equal to its index in the list handed to the listener.
        for (int i = 0; i < bean.getInfo().size(); i++) {
            CombinedPurchasePackageBean tempData = bean.getInfo().get(i);
            if (tempData != null) {
                addChildToScrollContent(mContext, simpleView, tempData, i);
            }
        }
    }

    /**
     * The card is inflated without being attached, so that addScrollContent can add it. Its tag
     * holds the package position, which CombinedpurchaseClick reads when the card is tapped.
     */
    private void addChildToScrollContent(Context mContext, JPCombinedPurchaseSimpleView simpleView, CombinedPurchasePackageBean data, int position) {
        if (data != null) {
            ViewGroup container = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.jp_combinedpurshase_simple_item_layout, simpleView, false);

            TextView title = (TextView) container.findViewById(R.id.jp_combinedpurchase_tab_title);
            title.setText(data.getTitle() + ":");
            container.setTag(position);
            container.setOnClickListener(combinedpurchaseListener);
            TextView price = (TextView) container.findViewById(R.id.jp_combinedpurchase_tab_price);
            // An empty bundle price clears the price text, so no formatted price appears on the
            // card.
            if (!TextUtils.isEmpty(data.getBundlePrice())) {
                price.setText(mContext.getString(R.string.option_price, data.getBundlePrice()));
            } else {
                price.setText("");
            }
            ViewGroup group = (ViewGroup) container.findViewById(R.id.jp_combinedpurchase_tab_group);
            addItemToChild(mContext, group, data.getSubList(), position);
            simpleView.addScrollContent(container);
            // Every card after the first gets a 36dp left margin, but only when it already has
            // layout params after being added.
            if (position != 0) {
                if (container.getLayoutParams() != null) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                    layoutParams.leftMargin = Utils.getInstance().dip2px(AppContextHolder.getContext(), 36);
                    container.setLayoutParams(layoutParams);
                }
            }
        }

    }

    /**
     * The first non-null item's image is inflated directly into the group. Every later item uses
     * the addimage layout and is appended after it, so images appear in list order.
     */
    private void addItemToChild(Context mContext, ViewGroup group, List<CombinedPurchaseItem> data, int position) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                CombinedPurchaseItem item = data.get(i);
                if (item != null) {
                    if (i == 0) {
                        LayoutInflater.from(mContext).inflate(R.layout.jp_combinedpurchase_image, group, true);
                        ImageView image = (ImageView) group.findViewById(R.id.jp_combinedpurchase_image_id);
                        GlideImageManager.getInstance().displayImage(mContext, item.getGoodsPic(), R.drawable.default_pic_blank, R.drawable.load_failed, image);
                    } else {
                        View childView = LayoutInflater.from(mContext).inflate(R.layout.jp_combinedpurchase_addimage, null, false);
                        ImageView image = (ImageView) childView.findViewById(R.id.jp_combinedpurchase_image_id);
                        GlideImageManager.getInstance().displayImage(mContext, item.getGoodsPic(), R.drawable.default_pic_blank, R.drawable.load_failed, image);
                        group.addView(childView);
                    }
                }
            }
        }

    }

    /**
     * Dismisses only a showing dialog and leaves the field set.
     */
    private void dissmisDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Opens the combined-purchase detail screen at the position stored in the tapped view's tag,
     * then closes the dialog and logs the choice.
     */
    public class CombinedpurchaseClick implements View.OnClickListener {
        private Context mContext;
        private List<CombinedPurchasePackageBean> mList;

        public CombinedpurchaseClick(Context mContext) {
            this.mContext = mContext;
        }

        public void setTabList(List<CombinedPurchasePackageBean> list) {
            mList = list;
        }

        @Override
        public void onClick(View v) {
            // The tag is unboxed to int, so it must be an Integer, as set by
            // addChildToScrollContent and setScrolledContent.
            if (v.getTag() != null && mList != null) {
                int position = (int) v.getTag();
                // The whole package list is passed together with the position, so the detail
                // screen starts on the tapped package.
                JPCombinedPurchaseDetailActivity.startActivity(mContext, (ArrayList<CombinedPurchasePackageBean>) mList, null, mGoodsId, position);
                dissmisDialog();
                StatisticAgent.onEvent("click_choose_couponpackage", "");
            }
        }
    }


    /**
     * The save-price row is hidden when the content or the highSave text is missing. When highSave
     * does not occur inside the content, the view is left as it is.
     */
    private void setCombinedSavePrice(JPCombinedPurchaseSimpleView simpleView, JPTemaiCouponBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getContent()) || TextUtils.isEmpty(bean.getHighSave())) {
            simpleView.setSavePriceVisible(View.GONE);
            return;
        }
        // For example, content "Save up to 20" with highSave "20" gives start 11 and endIndex 13:
        // the whole string is coloured grey first, then characters 11 to 12 get the app colour on
        // top.
        int length = bean.getContent().indexOf(bean.getHighSave());
        if (length >= 0) {
            int endIndex = length + bean.getHighSave().length();
            SpannableString spannableString = new SpannableString(bean.getContent());
            // From API 23 the theme-aware getColor overload is used, and below it the older one.
            // Both branches apply the same two spans.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                spannableString.setSpan(new ForegroundColorSpan(AppContextHolder.getContext().getResources().getColor(R.color.common_grey_33, null)), 0, bean.getContent().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(AppContextHolder.getContext().getResources().getColor(R.color.common_app, null)), length, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(AppContextHolder.getContext().getResources().getColor(R.color.common_grey_33)), 0, bean.getContent().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(AppContextHolder.getContext().getResources().getColor(R.color.common_app)), length, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            simpleView.setSavePrice(spannableString);
        }
    }

    /**
     * The count is the number of packages, including null entries, or 0 when there is no list.
     */
    private void setCombinedCount(JPCombinedPurchaseSimpleView simpleView, JPTemaiCouponBean bean) {
        if (bean != null && bean.getInfo() != null) {
            simpleView.setCount(bean.getInfo().size());
        } else {
            simpleView.setCount(0);
        }
    }

    /**
     * 普通促销item
     */
    private void insertNormulData(Context mContext, ViewGroup insertView, JPTemaiCouponBean bean, boolean notLastItem) {
        // The row uses the description when it is present and the content otherwise. It wraps over
        // as many lines as it needs, with no ellipsis.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.coupon_normul_item_layout, null);
        IconView icon = (IconView) view.findViewById(R.id.coupon_icon);
        TextView content = (TextView) view.findViewById(R.id.coupon_info);
        TextView array = (TextView) view.findViewById(R.id.array);
        setIcon(icon, bean.icon);
        content.setText(TextUtils.isEmpty(bean.desc) ? bean.content : bean.desc);
        content.setEllipsize(null);
        content.setSingleLine(false);
        // The arrow shows only when a jump URL exists. With joinText it shows that text plus the
        // activity icon, otherwise just a single arrow. The bean is stored as the tag for onClick.
        if (!TextUtils.isEmpty(bean.jump_url)) {
            array.setText(bean.joinText);
            if (!TextUtils.isEmpty(bean.joinText)) {
                array.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_activity, 0);
            } else {
                array.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.single_arrow, 0);
            }
            array.setVisibility(View.VISIBLE);
            array.setTag(bean);
            array.setOnClickListener(this);
        } else {
            array.setVisibility(View.GONE);
        }
        insertView.addView(view);
        // Type 1 adds gift-goods rows and types 2 and 3 add coupon rows below the promotion. Any
        // other type adds neither.
        if (bean.coupon_type == 1) {
            insertManzengZengpingDialog(mContext, insertView, bean.info);
        } else if (bean.coupon_type == 3 || bean.coupon_type == 2) {
            insertManzengQuanDialog(mContext, insertView, bean.info);
        }
        // A divider 0.67dp tall with a 16dp top margin follows each normal row. Its params are
        // read after addView, once the container has supplied them.
        View line = new View(mContext);
        line.setBackgroundResource(R.color.common_line);
        insertView.addView(line);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) line.getLayoutParams();
        params.height = Utils.getInstance().dip2px(AppContextHolder.getContext(), 0.67f);
        params.topMargin = Utils.getInstance().dip2px(AppContextHolder.getContext(), 16);
        line.setLayoutParams(params);
        // the last item gets extra bottom padding
        if (!notLastItem) {
            insertView.setPadding(insertView.getPaddingLeft(), insertView.getPaddingTop(), insertView.getPaddingRight(), Utils.getInstance().dip2px(AppContextHolder.getContext(), 8));
        }
    }

    /**
     * Adds one coupon row per entry, showing the expiry time, amount and condition. The bottom
     * line of the final row is hidden, so it doesn't double up with the divider added afterwards.
     */
    private void insertManzengQuanDialog(Context mContext, ViewGroup container, List<CouponQuanBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            CouponQuanBean bean = list.get(i);
            View view = LayoutInflater.from(mContext).
                    inflate(R.layout.coupon_quan_item_layout, null);
            TextView conditionView = (TextView) view.findViewById(R.id.coupon_quan_price_hint);
            TextView priceView = (TextView) view.findViewById(R.id.coupon_quan_price);
            TextView time = (TextView) view.findViewById(R.id.coupon_quan_limit_time);

            View bootomLine = view.findViewById(R.id.bootom_line);
            if (i == list.size() - 1) {
                bootomLine.setVisibility(View.GONE);
            }

            time.setText(bean.getExpire_time());
            priceView.setText(bean.getMoney());
            conditionView.setText(bean.getConditions());
            container.addView(view);
        }
    }

    /**
     * Adds one gift-goods row per entry with its image, title, formatted price and quantity. The
     * bottom line of the final row is hidden.
     */
    private void insertManzengZengpingDialog(Context mContext, ViewGroup container, List<CouponGoodsBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            CouponGoodsBean bean = list.get(i);
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.coupon_goods_item_layout, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.coupon_goods_img);
            TextView content = (TextView) view.findViewById(R.id.coupon_goods_title);
            TextView priceView = (TextView) view.findViewById(R.id.coupon_goods_price);
            TextView numView = (TextView) view.findViewById(R.id.goods_num);

            View bootomLine = view.findViewById(R.id.bootom_line);
            if (i == list.size() - 1) {
                bootomLine.setVisibility(View.GONE);
            }

            content.setText(bean.getTitle());
            priceView.setText(mContext.getString(R.string.coupon_price, bean.getPrice()));
            // For example, a quantity of 2 is shown as "x2".
            numView.setText("x" + bean.getNum());
            GlideImageManager.getInstance().displayImage(mContext, bean.getPic(), R.drawable.default_pic_blank, R.drawable.load_failed, imageView);
            container.addView(view);
        }
    }


    /**
     * A null style leaves the icon view with whatever it already shows.
     */
    private void setIcon(IconView icon, IconStyle iconStyle) {
        if (iconStyle != null) {
            icon.setData(iconStyle.text, iconStyle.text_color, iconStyle.border_color, iconStyle.bg_color);
        }
    }
    /*
    * 普通促销item  end
    * */

    @Override
    public void onClick(View v) {
        // Only arrow views carry a JPTemaiCouponBean tag, set in insertNormulData. The bean's jump
        // URL is opened, then the dialog is dismissed and cleared.
        JPTemaiCouponBean bean = (JPTemaiCouponBean) v.getTag();
        if (bean != null) {
            Controller.startActivityFromUri(bean.jump_url);
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

}
