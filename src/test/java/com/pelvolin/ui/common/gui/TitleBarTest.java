package com.pelvolin.ui.common.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The title bar fragment of the screens (ui.common.gui.TitleBar): its buttons report their view
 * ids to a screen that listens for title bar buttons; without such a screen back acts as the back
 * key. A second tap within half a second counts once.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    /** A screen with the title bar that handles its buttons, as the screens using it do. */
    public static class ListeningScreen extends FragmentActivity implements TitleBar.TitleBarBtnListener {
        final List<Integer> clicks = new ArrayList<Integer>();

        @Override
        public void disposeTitleBarBtn(int btnType) {
            clicks.add(btnType);
        }
    }

    @Before
    public void setUp() throws Exception {
        stubserver.ApiServer.start();
    }

    /** Taps count once per interval across the whole app (ClickThrottle); each tap here is a new one. */
    public static void newTap() throws Exception {
        java.lang.reflect.Field f = com.base.ib.utils.click.ClickThrottle.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0L);
    }

    private static TitleBar addTitleBar(FragmentActivity screen) {
        TitleBar bar = new TitleBar();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bar).commitNow();
        return bar;
    }

    @Test
    public void buttonsGoToTheScreenOncePerTap() throws Exception {
        ListeningScreen screen = Robolectric.buildActivity(ListeningScreen.class).setup().get();
        TitleBar bar = addTitleBar(screen);
        bar.setTitle("Orders");
        assertEquals("Orders", ((TextView) bar.getView().findViewById(R.id.jp_title_text)).getText().toString());

        bar.setRightText("Edit", null, 0xff333333);
        View right = bar.getView().findViewById(R.id.jp_title_right_text);
        newTap();
        right.performClick();
        right.performClick(); // within the same half second: ignored
        assertEquals(1, screen.clicks.size());
        assertEquals(R.id.jp_title_right_text, (int) screen.clicks.get(0));

        newTap();
        bar.getView().findViewById(R.id.jp_title_back).performClick();
        assertEquals(R.id.jp_title_back, (int) screen.clicks.get(1));
        // the listening screen decides itself what back does
        assertFalse(screen.isFinishing());
    }

    @Test
    public void backActsAsTheBackKeyWithoutAListener() throws Exception {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TitleBar bar = addTitleBar(screen);
        newTap();
        bar.getView().findViewById(R.id.jp_title_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
