package com.pelvolin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.base.http.CacheManager2;
import com.base.http.MapBean;
import com.base.http.PreferenceUtils;
import com.base.http.ResultCallback2;
import com.base.http.utils.MiscUtils;
import com.base.ib.config.AppConfig;
import com.pelvolin.ui.goodslist.helper.MainPresenter;
import com.pelvolin.ui.start.bean.ConfigBean;
import com.pelvolin.ui.start.gui.JPWelGuideActivity;
import com.pelvolin.ui.start.manager.ConfigureManager;

import java.util.List;

/**
 * The launcher. Shows the start picture while the start configuration (setting/seed) and the
 * menus and start ads (setting/leaf) are fetched, then opens the first-run guide on the first start
 * of each app version, else the start ads when they are cached, else the main screen. A leaf
 * answer that does not come within MAX_WAIT opens the next screen anyway.
 */
public class JPWelcomeActivity extends Activity {

    private static final long MAX_WAIT = 3000;
    private static final String GUIDE_VERSION = "welcome_guide_version";

    private final Handler handler = new Handler();
    private boolean started;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            next();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView picture = new ImageView(this);
        picture.setScaleType(ImageView.ScaleType.CENTER);
        picture.setImageResource(R.drawable.welcome);
        setContentView(picture);

        ConfigureManager.requestSettingStartMgr();
        ConfigureManager.getSettingLeaf(new ResultCallback2<MapBean>() {
            @Override
            public void call(MapBean result) {
                handler.removeCallbacks(next);
                next();
            }
        });
        handler.postDelayed(next, MAX_WAIT);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(next);
        super.onDestroy();
    }

    private void next() {
        if (started || isFinishing()) {
            return;
        }
        started = true;
        if (PreferenceUtils.getInt(GUIDE_VERSION) != AppConfig.versionCode) {
            PreferenceUtils.saveInt(GUIDE_VERSION, AppConfig.versionCode);
            JPWelGuideActivity.startWelGuideAct(this, null);
        } else {
            List<ConfigBean> fullAds = (List<ConfigBean>) CacheManager2.get("setting_full_ads");
            if (!MiscUtils.isEmpty(fullAds)) {
                JPWelGuideActivity.startWelGuideAct(this, fullAds);
            } else {
                MainPresenter.startMainActivityNoAnim(this, false);
            }
        }
        finish();
    }
}
