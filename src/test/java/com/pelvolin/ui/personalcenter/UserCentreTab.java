package com.pelvolin.ui.personalcenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.http.CacheManager2;
import com.pelvolin.ui.goodslist.gui.main.NewMainActivity;
import com.pelvolin.ui.goodslist.view.bottombar.JPBottomBar;
import com.pelvolin.ui.start.Waits;
import com.pelvolin.ui.start.manager.ConfigureManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The way a user goes: the main screen's user-centre tab, and the screens its taps start. */
public final class UserCentreTab {

    private UserCentreTab() {
    }

    /** The main screen with its user-centre tab ("我的", from the server's menus) shown. */
    public static View open() throws Exception {
        ConfigureManager.getSettingLeaf(null);
        Waits.until(10000, () -> CacheManager2.get("APP_MENU") != null);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        JPBottomBar bar = main.getBottomBar();
        int tab = 0;
        while (!"我的".equals(bar.getItemList().get(tab).getTitle())) {
            tab++;
        }
        bar.getBottomBarItem(tab).performClick();
        Waits.settle(300);
        Fragment user = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(tab));
        return user.getView();
    }

    /** The screen of this type that the app started last, shown. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                throw new AssertionError("no " + type.getSimpleName() + " started");
            }
        } while (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The view a user taps to reach the text shown under root (null while it isn't shown). */
    public static View tapTarget(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View v = root;
            while (v != null && !v.hasOnClickListeners()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            return v;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tapTarget(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
