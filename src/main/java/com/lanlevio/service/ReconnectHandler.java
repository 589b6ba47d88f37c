/*
 * Handler that acts on message codes according to the current network state. With the network up,
 * what 1 calls ConnectionHelper.reconnect, but only when all four stored credentials are
 * non-empty. With the network down, what 3 closes the TCP connection and reports reason 300318 to
 * every ConnectionListener. Other combinations only log or do nothing.
 */
package com.lanlevio.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.reason.UcsReason;
import com.lanlevio.config.AccountConfig;
import com.lanlevio.listenerInterface.ConnectionListener;
import com.lanlevio.tcp.ConnectionHelper;
import com.lanlevio.tcp.TcpManager;
import com.lanlevio.tools.CustomLog;
import com.lanlevio.tools.NetWorkTools;

final class ReconnectHandler extends Handler
{

    final ConnectionControllerService service;

  ReconnectHandler(ConnectionControllerService conService)
  {
    super();
    this.service = conService;
  }

    @Override
    public final void dispatchMessage(Message msg)
  {
    if (NetWorkTools.isNetWorkConnect(service))
    {
      if ((msg.what == 1) && (!TextUtils.isEmpty(AccountConfig.getAccountSid())) && (!TextUtils.isEmpty(AccountConfig.getAccountToken())) && (!TextUtils.isEmpty(AccountConfig.getClientId())) && (!TextUtils.isEmpty(AccountConfig.getClientPwd())))
      {
        CustomLog.v("RE CONNECTION...");
        ConnectionHelper.reconnect();
      }
    }
    else
    {
      CustomLog.v("RE DISCONNECTION...");
      if (msg.what == 3)
      {
        CustomLog.v("NETWORK DISCONNECT  ... ");
        TcpManager.getInstance().closeConnection(false);
        for (ConnectionListener lis : TcpManager.getConnectionListeners())
          lis.onConnectionFailed(new UcsReason().setReason(300318).setMsg(""));
      }
    }
  }
}
