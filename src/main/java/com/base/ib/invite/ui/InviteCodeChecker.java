/*
 * Runs InviteCodeRequest.sendCheck inside a MyAsyncTask's doInBackground, passes the callback to
 * the task's constructor, and returns the task once execute has been called.
 */
package com.base.ib.invite.ui;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.ib.invite.net.InviteCodeRequest;

public class InviteCodeChecker{
	
	public static MyAsyncTask<Void, Void, MapBean> checkInviteCode(final String code, final ResultCallback2<MapBean> callback) {
		return new MyAsyncTask<Void, Void, MapBean>(callback){

			@Override
			protected MapBean doInBackground(Void... params) {
				
				return InviteCodeRequest.sendCheck(code);
			}}.execute();
	}
}
