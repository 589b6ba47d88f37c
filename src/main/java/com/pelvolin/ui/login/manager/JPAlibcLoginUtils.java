/*
 * Runs a login through TaokeLoginHelper and, on success, copies the AlibcLogin session into a
 * "baichuan" ThirdLoginBean. That bean goes to JPLoginTask.getLoginConfig together with a spinner
 * dialog. A failed result is only recorded with LoginStatistic.
 */
package com.pelvolin.ui.login.manager;

import android.app.Activity;
import android.app.ProgressDialog;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.pelvolin.ui.login.bean.ThirdLoginBean;
import com.pelvolin.ui.statist.LoginStatistic;
import com.pelvolin.ui.taoke.TaokeLoginHelper;

public class JPAlibcLoginUtils {

	private Activity mContext;

	/**
	 * One bean per instance, reused across logins. If the session is null, it keeps whatever an
	 * earlier successful login stored, or stays empty.
	 */
	private ThirdLoginBean mThirdLoginBean = new ThirdLoginBean();

	public JPAlibcLoginUtils(Activity context) {
		this.mContext = context;
	}

	public void login() {
		TaokeLoginHelper.login(new TaokeLoginHelper.ResultCallback() {

			@Override
			protected void onResult(boolean result) {
				if (!result) {
					LoginStatistic.getInstance().doLoginFailure();
				}else{
					Session session = AlibcLogin.getInstance().getSession();
					if (session != null) {
						mThirdLoginBean.setClient("baichuan");
						mThirdLoginBean.setThirdNick(session.nick);
						mThirdLoginBean.setThirdUid(session.openId);
						mThirdLoginBean.setPicurl(session.avatarUrl);
						mThirdLoginBean.setExpires_in(session.topExpireTime);
						mThirdLoginBean.setToken(session.topAccessToken);
					}
					//使用百川的返回信息
					final ProgressDialog mProgress = new ProgressDialog(mContext);
					mProgress.setMessage("正在登录，请稍候...");
					mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mProgress.show();
					JPLoginTask.getInstance().getLoginConfig(mContext, mThirdLoginBean, mProgress);
				}
			}

		});
	}

}
