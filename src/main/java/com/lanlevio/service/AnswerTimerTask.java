/*
 * Timer task that, when run, logs and then records in AccountConfig, through the owning service's
 * context, that the timer answered.
 */
package com.lanlevio.service;

import com.lanlevio.config.AccountConfig;
import com.lanlevio.tools.CustomLog;

import java.util.TimerTask;

final class AnswerTimerTask extends TimerTask
{
  final ConnectionControllerService service;
  
  AnswerTimerTask(ConnectionControllerService service)
  {
    this.service = service;
  }
  
  @Override
  public final void run()
  {
	  CustomLog.v("TIMER ANSWER ... ");
	  AccountConfig.setTimerAnswered(this.service, true);
  }
}
