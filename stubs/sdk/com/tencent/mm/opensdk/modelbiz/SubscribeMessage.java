// Stand-in for the WeChat open SDK (not served by any registry): called members only; see README.
package com.tencent.mm.opensdk.modelbiz;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Asking the user to subscribe to one template message. The response's action is "confirm" when
 * the user agreed and "cancel" otherwise.
 */
public final class SubscribeMessage {

    private SubscribeMessage() {
    }

    public static class Req extends BaseReq {
        public int scene;
        public String templateID;
        public String reserved;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE;
        }

        @Override
        public boolean checkArgs() {
            return templateID != null && templateID.length() > 0;
        }
    }

    public static class Resp extends BaseResp {
        public String templateID;
        public int scene;
        public String action;
        public String reserved;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("_wxapi_standin_subscribe_scene", scene);
            bundle.putString("_wxapi_standin_subscribe_template_id", templateID);
            bundle.putString("_wxapi_standin_subscribe_action", action);
            bundle.putString("_wxapi_standin_subscribe_reserved", reserved);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            scene = bundle.getInt("_wxapi_standin_subscribe_scene");
            templateID = bundle.getString("_wxapi_standin_subscribe_template_id");
            action = bundle.getString("_wxapi_standin_subscribe_action");
            reserved = bundle.getString("_wxapi_standin_subscribe_reserved");
        }
    }
}
