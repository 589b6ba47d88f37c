/*
 * Runnable that validates the supplied LoginParams and then starts a credential login. It holds
 * the service's lock for the whole run. Fields are checked in the order sid, token, client id,
 * password. The first empty field is reported to every registered ConnectionListener with its own
 * reason code, and the run ends there. When all four are present, an open connection is closed,
 * the extra account pair is stored, and UcsApi.login starts with a LoginCallback.
 */
package com.lanlevio.service;

import com.reason.UcsReason;
import com.lanlevio.config.AccountConfig;
import com.lanlevio.api.UcsApi;
import com.lanlevio.listenerInterface.ConnectionListener;
import com.lanlevio.tcp.LoginParams;
import com.lanlevio.tcp.TcpManager;
import com.lanlevio.tools.CustomLog;

final class LoginTask implements Runnable
{

    final ConnectionControllerService service;
    private final LoginParams account;

    LoginTask(ConnectionControllerService service, LoginParams account)
    {
        this.service = service;
        this.account = account;
    }

    @Override
    public final void run()
    {
        synchronized (service.lock)
        {
            // Only one failure is reported per run. For example, an empty sid together with an
            // empty token yields reason 300202 alone.
            if (this.account.getAccountSid().length() <= 0)
            {
                for(ConnectionListener lis:TcpManager.getConnectionListeners())
                    lis.onConnectionFailed(new UcsReason().setReason(300202).setMsg("accountSid can not be empty"));
            }
            else if (this.account.getAccountToken().length() <= 0)
            {
                for(ConnectionListener lis:TcpManager.getConnectionListeners())
                    lis.onConnectionFailed(new UcsReason().setReason(300203).setMsg("accountToken can not be empty"));
            }
            else if (this.account.getClientId().length() <= 0)
            {
                for(ConnectionListener lis:TcpManager.getConnectionListeners())
                    lis.onConnectionFailed(new UcsReason().setReason(300204).setMsg("clientId can not be empty"));
            }
            else if (this.account.getClientPwd().length() <= 0)
            {
                for(ConnectionListener lis:TcpManager.getConnectionListeners())
                    lis.onConnectionFailed(new UcsReason().setReason(300205).setMsg("clientPwd can not be empty"));
            }
            else
            {
                if (TcpManager.getInstance().isConnected())
                    TcpManager.getInstance().closeConnection(false);
                // The extra pair is stored only when both parts are non-empty; otherwise both are
                // reset to empty strings, so values from an earlier login are not carried over.
                if ((this.account.getExtraAccount().length() > 0) && (this.account.getExtraPassword().length() > 0))
                {
                    AccountConfig.setExtraAccount(this.account.getExtraAccount());
                    AccountConfig.setExtraPassword(this.account.getExtraPassword());
                }
                else
                {
                    AccountConfig.setExtraAccount("");
                    AccountConfig.setExtraPassword("");
                }
                CustomLog.v("user login ... ");
                UcsApi.login(this.account.getAccountSid(), this.account.getAccountToken(),this.account.getClientId(), this.account.getClientPwd(), new LoginCallback());
            }
        }
  }
}
