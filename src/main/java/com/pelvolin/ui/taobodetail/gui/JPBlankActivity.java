/*
 * Routes an incoming launch to the right screen based on the "type" extra, then closes itself.
 * Type "3" forwards the "content" id to JPTbInfoActivity. Type "32" treats "content" as a URL and
 * opens it with an ACTION_VIEW intent when the Taobao app is installed. Any other type leaves this
 * activity open on its blank layout. getBlankActIntent builds the launch intent that onCreate
 * later reads.
 */
package com.pelvolin.ui.taobodetail.gui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;

public class JPBlankActivity extends SwipeBackActivity {
    private String value;
    private String type;
    private int fromClick;
    private JPGoodsBean goods;
    private int push_noti;

    /**
     * A nonzero push_noti adds FLAG_ACTIVITY_NEW_TASK and the extra. With zero, the extra is left
     * out, so onCreate reads the default 0.
     */
    public static Intent getBlankActIntent(Context context, int push_noti, String id, String type){
        Intent intent = new Intent(context, JPBlankActivity.class);
        intent.putExtra("content", id);
        intent.putExtra("type", type);
        if (push_noti != 0){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", push_noti);
        }
        return intent;
    }


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing 0 for both animations makes this pass-through screen appear without a
		// transition.
		overridePendingTransition(0, 0);
		setContentView(R.layout.jp_blank);

		findViewById(R.id.loading);

        Intent intent = getIntent();
		value = intent.getStringExtra("content");
		type = intent.getStringExtra("type");

        // getBlankActIntent never sets "fromClick". Intents built by it therefore always take the
        // fromClick == 0 branch for type "3".
        fromClick = intent.getIntExtra("fromClick", 0);
        push_noti = intent.getIntExtra("push_noti", 0);
        goods = (JPGoodsBean)intent.getSerializableExtra("goods");

		if ("3".equals(type)) {
            if (fromClick == 0) {
                Controller.startActivity(JPTbInfoActivity.getTbInfoActIntent(mContext,push_noti,value,""));
                finish();
            }else{
                Intent tbIntent = Controller.createIntentWithExtras(JPTbInfoActivity.class.getName(),"content",value);
                tbIntent.putExtra("push_noti",push_noti);
                // When fromClick is nonzero, the "goods" extra must be present, because goods is
                // dereferenced here without a null check.
                if (!TextUtils.isEmpty(goods.getTao_url())){
                    // Flag 2 forwards the goods bean along with the id. Flag 3 sends the id alone
                    // when the bean has no Taobao URL.
                    tbIntent.putExtra("flag",2);
                    tbIntent.putExtra("goods",goods);
                }else{
                    tbIntent.putExtra("flag",3);
                }
                Controller.startActivity(tbIntent);
                finish();
            }
		} else if("32".equals(type) ){
            startBCTaobao(this,value);
            finish();
        }
	}

    /**
     * Does nothing when url is empty. A toast appears when the app is not installed or when no
     * activity can handle the parsed URL.
     */
    public void startBCTaobao(Activity main, String url) {
        boolean isInstalled = Utils.getInstance().apkIsInstall(main,
                "com.taobao.taobao");
        if (isInstalled) {
            try{
                if (!TextUtils.isEmpty(url)){
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    main.startActivity(intent);
                }
            }catch(ActivityNotFoundException e){
                e.printStackTrace();
                JPUtils.getInstance().showShort("跳转失败，请刷新后重试");
            }
        } else {
            JPUtils.getInstance().showShort("未安装淘宝客户端！");
        }
    }
}
