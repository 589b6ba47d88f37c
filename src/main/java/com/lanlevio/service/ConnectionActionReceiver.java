/*
 * Broadcast receiver owned by ConnectionControllerService that dispatches on the intent action. A
 * connectivity change goes to the service's checkConnectivity. The login action starts a UcsApi
 * login from the stored AccountConfig values. The CS action calls requestCs with the stored sid.
 * The connect action is handed back to handleConnectIntent. Actions matching none of these are
 * ignored.
 */
package com.lanlevio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanlevio.config.AccountConfig;
import com.lanlevio.api.UcsApi;
import com.lanlevio.tcp.packet.PacketDfineAction;
import com.lanlevio.tools.CustomLog;

final class ConnectionActionReceiver extends BroadcastReceiver
{

    final ConnectionControllerService service;

  ConnectionActionReceiver(ConnectionControllerService connectionService)
  {
    super();
    this.service = connectionService;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    if (TextUtils.equals(intent.getAction(), "android.net.conn.CONNECTIVITY_CHANGE"))
    {
      CustomLog.v("connectivity action ...");
        service.checkConnectivity();
    }
    else if (intent.getAction().equals(PacketDfineAction.INTENT_ACTION_LOGIN))
    {
      // Login type 0 logs in with sid, token, client id and password; any other value logs in with
      // the token alone.
      if (AccountConfig.getLoginType() == 0)
      {
        UcsApi.login(AccountConfig.getAccountSid(), AccountConfig.getAccountToken(), AccountConfig.getClientId(), AccountConfig.getClientPwd(), new LoginCallback());
      } else {
          UcsApi.loginWithToken(AccountConfig.getAccountToken(), new LogoutCallback());
      }
    }
    else if (intent.getAction().equals(PacketDfineAction.INTENT_ACTION_CS))
    {
      UcsApi.requestCs(AccountConfig.getAccountSid(), new CsCallback());
    }
    else if (intent.getAction().equals(PacketDfineAction.INTENT_ACTION_CONNECT))
    {
        service.handleConnectIntent(intent);
    }
  }
}
