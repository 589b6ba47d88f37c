/*
 * Binds a list of recommended apps into list rows and runs the tap flow that downloads them,
 * sometimes for points. getView fills a recycled row from the JPRecommendApp at its position and
 * attaches a MySingleClickEvent. On a tap, that listener chooses one of four paths: a direct
 * download, removing an app that is already installed, a points dialog for logged-in users, or a
 * login-or-skip dialog. downAPP sets the app's downing flag, starts a notification download and
 * reports it through SignManager, whose response callback shows failures as toasts. The downing
 * flag is state shared between clicks and getView: once it is set, each rebind shows the row as in
 * progress and not clickable.
 */
package com.pelvolin.ui.personalcenter.gui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.ib.config.AppConfig;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.utils.click.SingleClickListener;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;
import com.base.ib.version.download.NotificationDownloadTask;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.activitycenter.manager.SignManager;
import com.pelvolin.ui.personalcenter.bean.JPRecommendApp;

import java.util.ArrayList;

public class JPAppRecoAdapter extends BaseAdapter {

    /**
     * Context used for inflating rows, reading colours and building dialogs.
     */
    private Activity mActivity;
    /**
     * Backing list, held by reference, so addMore, setAppList and the remove on install all change
     * what getCount sees.
     */
    private ArrayList<JPRecommendApp> appList;
    /**
     * The latest download report request returned by SignManager, kept so cancleDownTask can
     * cancel it.
     */
    private MyAsyncTask<Void, Void, MapBean> task;

    public JPAppRecoAdapter(Activity mActivity, ArrayList<JPRecommendApp> appList) {
        this.mActivity = mActivity;
        this.appList = appList;
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the JPRecommendApp; use getAppList to reach the item itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.jp_appreco_item, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.jp_app_icon);
            holder.name = (TextView) convertView.findViewById(R.id.jp_app_name);
            holder.des = (TextView) convertView.findViewById(R.id.jp_app_des);
            holder.score = (TextView) convertView.findViewById(R.id.jp_app_score);
            holder.size = (TextView) convertView.findViewById(R.id.jp_app_size);
            holder.line = convertView.findViewById(R.id.jp_appreco_line);

            // The holder is stored in the tag so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        // Final copies, so the click listener built below refers to this row's view and this row's
        // app.
        final View mView = convertView;
        final JPRecommendApp app = appList.get(position);
        GlideImageManager.getInstance().loadImage(mActivity, app.getPic(), 0, holder.icon);
        holder.name.setText(app.getDisplayname());
        holder.des.setText(app.getDescription());

        /**
         * 下载中的应用显示为进行中，且不可点击
         */
        if (!app.downing) {
            mView.setClickable(true);
            // A non-empty score text means the app offers points and is shown in the accent
            // colour; otherwise the plain download label is shown in grey.
            if (!TextUtils.isEmpty(app.getScoreText())) {
                holder.score.setText(app.getScoreText());
                holder.score.setTextColor(mActivity.getResources().getColor(R.color.common_app));
            } else {
                holder.score.setText("下载");
                holder.score.setTextColor(mActivity.getResources().getColor(R.color.common_grey));
            }
            holder.score.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_down_icon, 0, 0);
        } else {
            mView.setClickable(false);
            holder.score.setText("进行中");
            holder.score.setTextColor(mActivity.getResources().getColor(R.color.common_app));
            holder.score.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_down_icon2, 0, 0);
        }

        holder.size.setText(app.getPkgsize());

        // Only the last row hides its divider; the else branch is needed because a recycled last
        // row can later be bound as a middle row.
        if (position == appList.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        // A new listener on every bind captures this row's holder, position and app, replacing the
        // listener left from the row's previous item.
        mView.setOnClickListener(new MySingleClickEvent(mView, holder, position, app));
        // setOnClickListener makes the view clickable again
        mView.setClickable(!app.downing);

        return convertView;
    }


    public class MySingleClickEvent extends SingleClickListener {
        private View mView;
        private JPRecommendApp app;
        private HolderView holder;
        private int position;

        public MySingleClickEvent(View mView, HolderView holder, int position, JPRecommendApp app) {
            this.mView = mView;
            this.holder = holder;
            this.position = position;
            this.app = app;
        }

        @Override
        public void singleClick(View v) {
            /**
             * 1、如果应用积分为0,代表只是一个应用下载，不会加积分
             * 2、如果应用已经安装,移除该条应用
             * 3、如果未安装且已经登录，弹出赚积分提示后下载
             * 4、如果未登录，提示登录或放弃积分直接下载
             */
            if (app.getPoint() <= 0 || TextUtils.isEmpty(app.getScoreText())) {
                // Reached when points are at most zero or the score text is empty. Trace: point -5
                // with score text set returns here, and the tap does nothing. Point 0, or any
                // point with empty text, downloads at once with no dialog.
                if (!TextUtils.isEmpty(app.getScoreText()) && app.getPoint() != 0)
                    return;
                // The in-progress look is set directly on the row; downAPP sets the downing flag
                // so that later rebinds keep this look.
                mView.setClickable(false);
                holder.score.setText("进行中");
                holder.score.setTextColor(mActivity.getResources().getColor(R.color.common_app));
                holder.score.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_down_icon2, 0, 0);
                downAPP(app);
                return;
            }

            // Apps already on the device are dropped; position is the one captured at bind, and
            // notifyDataSetChanged rebinds the remaining rows with their new positions.
            if (MiscUtils.isPackageInstalled(app.getPkgname())) {
                ToastUtil.showShortToast("您已安装了该应用");
                appList.remove(position);
                notifyDataSetChanged();
                return;
            }

            // Logged-in users see the three-step points dialog, whose button shows the point
            // value: point 20 gives a label ending in +20 points.
            if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
                // The step text differs only in the page name, which AppConfig.isAltBrand selects.
                String content1 = AppConfig.isAltBrand ? "1.下载并安装；\n2.联网并打开应用试用；\n3.回到示例签到页，即可获取积分。"
                        : "1.下载并安装；\n2.联网并打开应用试用；\n3.回到示例特惠签到页，即可获取积分。";
                String btn = "立即赚取+" + app.getPoint() + "积分";

                CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
                builder.setTitle("三步赚积分");
                builder.setMessage(content1);
                builder.setPositiveButton(btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mView.setClickable(false);
                        holder.score.setText("进行中");
                        holder.score.setTextColor(mActivity.getResources().getColor(R.color.common_app));
                        holder.score.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_down_icon2, 0, 0);
                        downAPP(app);
                    }
                });

                CustomDialog dialog = builder.create();
                // Touching outside the dialog closes it without starting a download.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } else {
                CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
                builder.setTitle(R.string.notice_title_notice);
                builder.setIcon(R.drawable.dialog_notice_icon);
                builder.setMessage("您还未登录，要放弃赚取积分吗？");
                builder.setPositiveButton("马上登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts login by class name; no download starts on this path, so the user
                        // must tap again after logging in.
                        Controller.startActivityByName("com.pelvolin.ui.login.gui.JPLoginActivity");
                    }
                });
                builder.setNegativeButton("放弃领积分", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Giving up the points downloads the same way as the logged-in path.
                        mView.setClickable(false);
                        holder.score.setText("进行中");
                        holder.score.setTextColor(mActivity.getResources().getColor(R.color.common_app));
                        holder.score.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_down_icon2, 0, 0);
                        downAPP(app);
                    }
                });

                CustomDialog loginDialog = builder.create();
                loginDialog.setCanceledOnTouchOutside(true);
                loginDialog.show();
            }

        }
    }

    /**
     * 下载APP
     *
     * @param app
     */
    private void downAPP(JPRecommendApp app) {
        // downing is set first so that any rebind during the request shows the row in progress;
        // only the empty-link case below resets it.
        app.downing = true;
        String downUrl = app.getAndroid_link();
        // With no link, the flag is reset and notifyDataSetChanged redraws the row, undoing the
        // in-progress look the click handler set.
        if (TextUtils.isEmpty(downUrl)) {
            ToastUtil.showShortToast("下载地址为空，请刷新后再试");
            app.downing = false;
            notifyDataSetChanged();
            return;
        }
        // The file download and the SignManager report run independently; a failed report only
        // produces a toast.
        NotificationDownloadTask task = new NotificationDownloadTask(downUrl, app.getDisplayname());
        task.start();
        // Every download sends its app id. The field keeps the latest report request.
        this.task = SignManager.requestDownload(callback, app.getAppid());
    }

    /**
     * Shared by every report request. Any code other than "1000" counts as a failure and shows the
     * server message, or a fixed retry message when that message is empty.
     */
    ResultCallback2<MapBean> callback = new ResultCallback2<MapBean>() {

        @Override
        public void call(MapBean bean) {
            if (!"1000".equals(bean.getCode())) {
                if (!TextUtils.isEmpty(bean.getMsg())) {
                    ToastUtil.showShortToast(bean.getMsg());
                } else {
                    ToastUtil.showShortToast("获取下载地址失败，请刷新后再试");
                }
            }
        }

    };

    /**
     * Appends without notifying; the caller must call notifyDataSetChanged for the new row to
     * appear.
     */
    public void addMore(JPRecommendApp app) {
        appList.add(app);
    }

    /**
     * Cancels only the latest SignManager report; downloads started by NotificationDownloadTask
     * are left untouched.
     */
    public void cancleDownTask() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    public ArrayList<JPRecommendApp> getAppList() {
        return appList;
    }

    /**
     * Replaces the list reference without notifying; call notifyDataSetChanged afterwards.
     */
    public void setAppList(ArrayList<JPRecommendApp> appList) {
        this.appList = appList;
    }

    /**
     * Caches a row's child views; it lives in the convert view's tag.
     */
    private final class HolderView {
        private ImageView icon;
        private TextView name;
        private TextView des;
        private TextView score;
        private TextView size;
        private View line;
    }

}
