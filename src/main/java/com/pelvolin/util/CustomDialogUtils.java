/*
 * Shows the dialogs that turn the official-version mode on or off. The choice is stored in
 * ConfigPrefs as the switch flag plus a rule id taken from the bean's tag type, and every button
 * press is reported to JPStatistical. The first-run prompt can lead on to a success dialog. The
 * settings path parses saved JSON into an OfficialBean and shows a confirm dialog whose buttons
 * either commit the new state or set the SwitchButton back. Titles and texts come from the bean's
 * before-change or after-change parts, with built-in strings used when those are missing or empty.
 */
package com.pelvolin.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.bean.OfficialBean;
import com.pelvolin.lib.R;
import com.pelvolin.statist.JPStatistical;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.SwitchButton;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomDialogUtils {
	private static CustomDialogUtils mInstance;

	public static CustomDialogUtils getInstance() {
		if (mInstance == null)
			mInstance = new CustomDialogUtils();

		return mInstance;
	}

	/**
	 * 开启官方模式版提示
	 */
	public void showOpenOfficialVersionDialog(final Activity act, final OfficialBean bean) {
		// Nothing is shown when the activity is gone or finishing, the bean is null, or
		// getAppClient returns 0.
		if (act == null || act.isFinishing() || bean == null || ConfigPrefs.getInstance(act).getAppClient() == 0) {
			return;
		}

		// The prompt appears only while the switch flag is false. Once this method or the confirm
		// button sets it true, later calls return without a dialog.
		if (!ConfigPrefs.getInstance(act).isToSwitch()) {
			// When is_show_tips is not 1, the mode is switched on silently, with no dialog and no
			// statistics event.
			if (bean != null && bean.getIs_show_tips() != 1) {
				ConfigPrefs.getInstance(act).setToSwitch(true);
				return;
			}

			String title = "开启官方版";
			if (bean != null && bean.getBefore_change() != null && !TextUtils.isEmpty(bean.getBefore_change().getTitle())) {
				title = bean.getBefore_change().getTitle();
			}

			String content = "更多折扣！更多选择！更多保障！";
			if (bean != null && bean.getBefore_change() != null && !TextUtils.isEmpty(bean.getBefore_change().getContent())) {
				content = bean.getBefore_change().getContent();
			}

			String tips = "";
			if (bean != null && bean.getBefore_change() != null && !TextUtils.isEmpty(bean.getBefore_change().getSub_content())) {
				tips = bean.getBefore_change().getSub_content();
			}

			View convertView = LayoutInflater.from(act).inflate(R.layout.dialog_content_tips, null);

			TextView contentVew = (TextView)convertView.findViewById(R.id.dialog_content);
			contentVew.setText(content);
			
			TextView tipsView = (TextView)convertView.findViewById(R.id.dialog_tips);
			// Only non-empty tips make the tips view visible; otherwise it keeps the visibility
			// set in the layout.
			if (!TextUtils.isEmpty(tips)){
				tipsView.setText(tips);
				tipsView.setVisibility(View.VISIBLE);
			}

			CustomDialog.Builder builder = new CustomDialog.Builder(act);
			builder.setTitle(title).setView(convertView)
					.setPositiveButton("开启官方版", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The flag is set before the success dialog, so calling this method
							// again shows nothing. The rule id saved next is reported later by the
							// close buttons of the switch dialog.
							ConfigPrefs.getInstance(act).setToSwitch(true);
							showOpenOfficialVersionSuccess(act, bean);
							String s = bean != null ? String.valueOf(bean.getTag_type()) : "0";
							ConfigPrefs.getInstance(act).setToSwitchRuleId(s);
                            JPStatistical.getInstance().actionStatist(act, "click_popup_open", s, "");
						}
					}).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
                            JPStatistical.getInstance().actionStatist(act, "click_popup_skip", bean != null ? String.valueOf(bean.getTag_type()) : "0", "");
							dialog.dismiss();
						}
					});

			CustomDialog alert = builder.create();
			// A tap outside cannot dismiss the dialog, so the user has to pick a button.
			alert.setCanceledOnTouchOutside(false);
			alert.show();
		}
	}

	/**
	 * Shown after the user opts in from the prompt. The bean may be null, in which case the
	 * built-in texts are used.
	 */
	public void showOpenOfficialVersionSuccess(final Activity act, OfficialBean bean) {
		if (act == null || act.isFinishing()) {
			return;
		}

		String title = "开启成功";
		if (bean != null && bean.getAfter_change() != null && !TextUtils.isEmpty(bean.getAfter_change().getTitle())) {
			title = bean.getAfter_change().getTitle();
		}

		String content = "重启APP后生效哦~";
		if (bean != null && bean.getAfter_change() != null && !TextUtils.isEmpty(bean.getAfter_change().getContent())) {
			content = bean.getAfter_change().getContent();
		}

		String tips = "若不习惯，可以在设置页面关闭。";
		if (bean != null && bean.getAfter_change() != null && !TextUtils.isEmpty(bean.getAfter_change().getSub_content())) {
			tips = bean.getAfter_change().getSub_content();
		}

		View convertView = LayoutInflater.from(act).inflate(R.layout.dialog_content_tips, null);

		TextView contentVew = (TextView)convertView.findViewById(R.id.dialog_content);
		contentVew.setText(content);
		
		TextView tipsView = (TextView)convertView.findViewById(R.id.dialog_tips);
		// Here tips is never empty: its default is non-empty and is replaced only by non-empty
		// text, so the tips view is always shown.
		if (!TextUtils.isEmpty(tips)){
			tipsView.setText(tips);
			tipsView.setVisibility(View.VISIBLE);
		}

		CustomDialog.Builder builder = new CustomDialog.Builder(act);
		builder.setTitle(title).setView(convertView)
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		CustomDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();

	}

	/**
	 * 开关切换提示
	 * 
	 */
	public void showOpenOfficialVersionSwitch(Activity act, final boolean isChecked, final SwitchButton switchButton) {
		// Continues only when isChecked equals the stored flag. The inner method treats true as a
		// request to close the mode and false as a request to open it.
		if (act == null || act.isFinishing() || isChecked != ConfigPrefs.getInstance(act).isToSwitch()) {
			return;
		}
		

		String open_tag_content = ConfigPrefs.getInstance(act).getToSwitchContent();
		OfficialBean bean = null;
		// A saved string that is not valid JSON leaves bean null, and the dialog then falls back
		// to its built-in texts.
		try {
			bean = new OfficialBean(new JSONObject(open_tag_content));
		} catch (JSONException e) {
		}
		
		
		// With tips turned off, the flag is flipped at once with no dialog or statistics; for
		// example, isChecked true stores false.
		if (bean != null && bean.getIs_show_tips() != 1) {
			ConfigPrefs.getInstance(act).setToSwitch(!isChecked);
			return;
		}
		
		showOpenOfficialVersionSwitch(act, isChecked, switchButton, bean);
	}
	
	private void showOpenOfficialVersionSwitch(final Activity act, final boolean isChecked, final SwitchButton switchButton, final OfficialBean bean) {
		String leftBtnText;
		String rightBtnText;
		String title;
		String content;

		// When closing, confirm is the left (negative) button and cancel the right (positive);
		// when opening they swap. The click handlers below therefore branch on isChecked to know
		// what each button means.
		if (isChecked) {

			leftBtnText = "确认";
			rightBtnText = "取消";

			if (bean != null && bean.getAfter_change() != null && !TextUtils.isEmpty(bean.getAfter_change().getTitle())) {
				title = bean.getAfter_change().getTitle();
			} else {
				title = "关闭官方版";
			}
			if (bean != null && bean.getAfter_change() != null && !TextUtils.isEmpty(bean.getAfter_change().getContent())) {
				content = bean.getAfter_change().getContent();
			} else {
				content = "首页主要为9.9包邮商品\n重启app后生效";
			}

		} else {

			leftBtnText = "取消";
			rightBtnText = "确认";

			if (bean != null && bean.getBefore_change() != null && !TextUtils.isEmpty(bean.getBefore_change().getTitle())) {
				title = bean.getBefore_change().getTitle();
			} else {
				title = "开启官方版";
			}
			if (bean != null && bean.getBefore_change() != null && !TextUtils.isEmpty(bean.getBefore_change().getContent())) {
				content = bean.getBefore_change().getContent();
			} else {
				content = "首页商品种类更丰富\n重启app后生效";
			}
		}

		CustomDialog.Builder builder = new CustomDialog.Builder(act);
		builder.setTitle(title).setMessage(content).setPositiveButton(rightBtnText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// When closing, the right button is cancel: it sets the SwitchButton unchecked and
				// leaves the stored flag as it was. When opening, it is confirm: it stores true
				// and the rule id from the bean's tag type, or "0" without a bean.
				if (isChecked) {
					
					switchButton.setChecked(false);
					JPStatistical.getInstance().actionStatist(act, "click_closepopup_cancel", ConfigPrefs.getInstance(act).getToSwitchRuleId(), "");
				} else {
					ConfigPrefs.getInstance(act).setToSwitch(true);
					String s = bean != null ? String.valueOf(bean.getTag_type()) : "0";
					ConfigPrefs.getInstance(act).setToSwitchRuleId(s);
					JPStatistical.getInstance().actionStatist(act, "click_openpopup_confirm", s, "");
				}
			}
		}).setNegativeButton(leftBtnText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// When closing, the left button is confirm: it stores false and reports the rule
				// id saved when the mode was opened. When opening, it is cancel: it sets the
				// SwitchButton checked and leaves the flag unchanged.
				if (isChecked) {
					ConfigPrefs.getInstance(act).setToSwitch(false);
					JPStatistical.getInstance().actionStatist(act, "click_closepopup_confirm", ConfigPrefs.getInstance(act).getToSwitchRuleId(), "");
				} else {
					switchButton.setChecked(true);
					JPStatistical.getInstance().actionStatist(act, "click_openpopup_cancel",bean != null ? String.valueOf(bean.getTag_type()) : "0", "");
				}

				dialog.dismiss();

			}
		});

		CustomDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}
}
