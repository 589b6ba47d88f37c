package com.pelvolin.ui.statist.manager;

import cn.jiajixin.nuwa.Hack;

import com.base.http.MyAsyncTask;
import com.pelvolin.ui.statist.StatisticMessageHandler;
import com.pelvolin.ui.statist.param.NewStatisticParams;

/**
 * Builds the start record off the calling thread and hands it to the message handler with type 1.
 */
final class ProduceManager$1 extends MyAsyncTask<Void, Void, Void> {
    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected Void doInBackground(Void... parms) {
        StatisticMessageHandler.getInstance().sendMessage(100, 1, NewStatisticParams.getStartInfo());
        return null;
    }
}
