/*
 * Shows a list of recommended apps, each row with an icon, a name, a description, a status label
 * and a size, and starts a download when a row is tapped. The per-app `downing` flag ties the
 * pieces together: getView reads it to pick the row's label, icon and clickability, and downAPP
 * sets it before starting work and clears it again when the link is empty. A tap either removes an
 * app that is already installed, or shows a dialog chosen by the static login flag, or downloads
 * straight away, depending on the app's point count and score text. Each download also sends a
 * SignManager request whose AsyncTask is kept in `task` so cancleDownTask can cancel it, and
 * `callback` reports failed responses with a toast.
 */
package com.pelvolin.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.bean.JPRecommendApp;
import com.base.http.MapBean;
import com.pelvolin.download.DownloadHandler;
import com.pelvolin.download.FileDownload;
import com.pelvolin.download.NotifyAction;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.manager.SignManager;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.JPUserLoginActivity;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.base.ib.view.CustomDialog;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.ArrayList;

public class JPAppRecoAdapter extends JPBaseAdapter {

	private Activity mActivity;
	/**
	 * Stored by reference, so addMore, the removal on click and getAppList all act on the caller's
	 * own list.
	 */
	private ArrayList<JPRecommendApp> appList;
	
	public JPAppRecoAdapter(Activity mActivity,ArrayList<JPRecommendApp> appList){
		this.mActivity = mActivity;
		this.appList = appList;
	}
	@Override
	public int getCount() {
		return appList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the JPRecommendApp; getView reads row data from appList
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// View-holder reuse: a fresh row is inflated and its holder stored as the tag, and a
		// recycled row gets its holder back from the tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.jp_appreco_item, null);
			holderView.icon = (ImageView) convertView.findViewById(R.id.jp_app_icon);
			holderView.name = (TextView) convertView.findViewById(R.id.jp_app_name);
			holderView.des = (TextView) convertView.findViewById(R.id.jp_app_des);
			holderView.score = (TextView) convertView.findViewById(R.id.jp_app_score);
			holderView.size = (TextView) convertView.findViewById(R.id.jp_app_size);
			holderView.line = (View) convertView.findViewById(R.id.jp_appreco_line);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
		
		final JPRecommendApp app = appList.get(position);
		
		GlideImageManager.getInstance().displayImage(mActivity, app.getPic(), 0, holderView.icon);
		holderView.name.setText(app.getDisplayname());
		holderView.des.setText(app.getDescription());
		
		String scoreText = "";
		// Every branch sets the label text, colour and top drawable, so a recycled row never keeps
		// the state of the app it showed before.
		if (!app.downing) {
			convertView.setClickable(true);
			// A non-empty score text is shown in the app colour; otherwise a fixed download label
			// is shown in grey.
			if (!TextUtils.isEmpty(app.getScoreText())) {// 有分数
				scoreText = app.getScoreText();
				holderView.score.setText(scoreText);
				holderView.score.setTextColor(mActivity.getResources().getColor(R.color.common_app));
			} else {
				scoreText = "下载"+"";
				holderView.score.setText(scoreText);
				holderView.score.setTextColor(mActivity.getResources().getColor(R.color.common_grey));
			}
			holderView.score.setCompoundDrawablesWithIntrinsicBounds(0, com.pelvolin.lib.R.drawable.app_down_icon, 0, 0);
		}else{
			convertView.setClickable(false);
			scoreText = "进行中"+"";
			holderView.score.setText(scoreText);
			holderView.score.setTextColor(mActivity.getResources().getColor(R.color.common_app));
			holderView.score.setCompoundDrawablesWithIntrinsicBounds(0, com.pelvolin.lib.R.drawable.app_down_icon2, 0, 0);
		}
		holderView.size.setText(app.getPkgsize());
		
		// Only the last row hides its divider; VISIBLE must be set again because a recycled view
		// may have been the last row earlier.
		if (position == appList.size() - 1) {
			holderView.line.setVisibility(View.GONE);
		}else{
			holderView.line.setVisibility(View.VISIBLE);
		}
		
		// A new listener is built on each bind so that it captures this row's current position,
		// holder and app rather than stale ones from a recycled view.
		convertView.setOnClickListener(new MySingleClickEvent(convertView, holderView, position, app));
		return convertView;
	}
	private final class HolderView{
		private ImageView icon;
		private TextView name;
		private TextView des;
		private TextView score;
		private TextView size;
		private View line;
	}
	
	public class MySingleClickEvent extends SingleClickEvent {

		private View mView;
		private HolderView holder;
		private int position;
		private JPRecommendApp app;

		public MySingleClickEvent(View mView, HolderView holder, int position, JPRecommendApp app) {
			this.mView = mView;
			this.holder = holder;
			this.position = position;
			this.app = app;
		}
		@Override
		public void singleClick(View v) {
			// Example: point 5 with score text takes this branch; point 0, or an empty score text,
			// takes the else-if and downloads at once; point -3 with score text matches neither
			// branch, so nothing happens.
			if (app.getPoint() > 0 && !TextUtils.isEmpty(app.getScoreText())) {
				// 判断此app是否已经安装过，安装了就不下载了
				if (JPUtils.getInstance().apkIsInstall(mActivity, app.getPkgname())) {
					JPUtils.getInstance().showShort("您已安装了该应用",mActivity);
					// Removes by the position captured at bind time, then rebinds every row so
					// that the later rows get their shifted positions.
					appList.remove(position);
					JPAppRecoAdapter.this.notifyDataSetChanged();
				}else {
					if (JPAPP.isLogin) {
						CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
						builder.setTitle("三步赚积分");
						builder.setMessage("1.下载并安装；\n2.联网并打开应用试用；\n3.回到卷皮签到页，即可获取积分。");
						// The button label appends the app's point count; confirming switches the
						// row to the in-progress look before downAPP runs.
						builder.setPositiveButton("立即赚取+"+app.getPoint()+"积分", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mView.setClickable(false);
								holder.score.setText("进行中");
								holder.score.setTextColor(mActivity.getResources().getColor(R.color.common_app));
								holder.score.setCompoundDrawablesWithIntrinsicBounds(0, com.pelvolin.lib.R.drawable.app_down_icon2, 0, 0);
								downAPP(app);
							}
						});
						CustomDialog dialog = builder.create();
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();
					}else{
						CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
						builder.setTitle(com.pelvolin.sell.R.string.notice_title_notice);
						builder.setIcon(com.pelvolin.sell.R.drawable.dialog_notice_icon);
						builder.setMessage("您还未登录，要放弃赚取积分吗？");
						// Only opens the login screen; no download is started from this button.
						builder.setPositiveButton("马上登录", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								JPUserLoginActivity.startUserLoginActivity(mActivity);
							}
						});
						// The negative button still downloads, with the same in-progress row state
						// as the logged-in path.
						builder.setNegativeButton("放弃领积分", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mView.setClickable(false);
								holder.score.setText("进行中");
								holder.score.setTextColor(mActivity.getResources().getColor(R.color.common_app));
								holder.score.setCompoundDrawablesWithIntrinsicBounds(0, com.pelvolin.lib.R.drawable.app_down_icon2, 0, 0);
								downAPP(app);
							}
						});
						CustomDialog dialog = builder.create();
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();
					}
				}
			}else if (TextUtils.isEmpty(app.getScoreText()) || app.getPoint() == 0) {
				mView.setClickable(false);
				holder.score.setText("进行中");
				holder.score.setTextColor(mActivity.getResources().getColor(R.color.common_app));
				holder.score.setCompoundDrawablesWithIntrinsicBounds(0, com.pelvolin.lib.R.drawable.app_down_icon2, 0, 0);
				downAPP(app);
			}
		}
	}
	
	/**
	 * Sets `downing` first; on an empty link it clears the flag and rebinds so that getView
	 * restores the idle label and clickability.
	 */
	private void downAPP(JPRecommendApp app){
		//下载APP
		app.downing = true;
		
		final String url = app.getAndroid_link();
		if (TextUtils.isEmpty(url)) {
			JPUtils.getInstance().showShort("下载地址为空，请刷新后再试",mActivity);
			app.downing = false;
			notifyDataSetChanged();
		}else {
			FileDownload fileDownload = new FileDownload(mActivity);
			NotifyAction notifyAction = new NotifyAction(mActivity, app, JPUtils.getInstance().getInstallIntent(app.getDisplayname()));
			// The notification action is started before the file download is handed the handler
			// that wraps it.
			notifyAction.startDownload();
			fileDownload.down(url, app.getDisplayname(), new DownloadHandler(notifyAction));
			
			// Every download sends its app id. The field keeps the latest report request.
			task = SignManager.requestDownload(callback, app.getAppid());
		}
	}
	
	/**
	 * Holds only the latest request; an earlier one is overwritten and can no longer be cancelled
	 * by cancleDownTask.
	 */
	private AsyncTask<Void, Void, MapBean> task;
	CallBack<MapBean> callback = new CallBack<MapBean>() {
		
		@Override
		public void callBack(MapBean response) {
			// A response code equal to "1000" does nothing; any other code shows the server
			// message, or a fixed fallback text if the message is empty.
			if ("1000".equals(response.getCode())) {
				
			}else{
				if(!TextUtils.isEmpty(response.getMsg())){
					JPUtils.getInstance().showShort(response.getMsg(),mActivity);
				}else{
					JPUtils.getInstance().showShort("获取下载地址失败，请刷新后再试",mActivity);
				}
			}
		}
	};
	
	/**
	 * Does not call notifyDataSetChanged; the caller must refresh the list after adding.
	 */
	public void addMore(JPRecommendApp app){
		appList.add(app);
	}
	
	public void cancleDownTask(){
		// Cancels with interruption and clears the field, so a second call does nothing.
		if (task != null) {
			task.cancel(true);
			task = null;
		}
	}
	
	public ArrayList<JPRecommendApp> getAppList() {
		return appList;
	}
	/**
	 * Replaces the list reference without refreshing; the caller must call notifyDataSetChanged.
	 */
	public void setAppList(ArrayList<JPRecommendApp> appList) {
		this.appList = appList;
	}
}
