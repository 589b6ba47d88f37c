/*
 * Tests JPBaseTitle used as the content view of a plain Activity. Before each test, setUp starts
 * ApiServer and builds a new activity and title. Each test clicks the back button, the right text
 * or the more button. It then checks the activity's finishing state, a click counter, or the
 * intent read from the application shadow. Popup menu items are clicked by passing an item to the
 * listener stored on the latest ShadowPopupMenu.
 */
package com.pelvolin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.base.http.Controller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The title bar of the screens (JPBaseTitle): back closes the screen unless the screen sets its own
 * back action, the right text takes the screen's click, and the "more" menu opens the message
 * centre or the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class JPBaseTitleTest {

    private Application app;
    private Activity activity;
    private JPBaseTitle title;

    @Before
    public void setUp() throws Exception {
        stubserver.ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        title = new JPBaseTitle(activity);
        activity.setContentView(title);
    }

    @Test
    public void backClosesTheScreenUnlessReplaced() throws Exception {
        // A one-element array lets the anonymous listener set a flag that the test can read,
        // because captured locals must be final.
        final boolean[] custom = {false};
        com.pelvolin.ui.common.gui.TitleBarTest.newTap();
        title.backBtn.performClick();
        assertTrue(activity.isFinishing());

        // A separate activity is used because the first one is already finishing, so checking it
        // would prove nothing.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        JPBaseTitle t = new JPBaseTitle(other);
        t.setBackBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                custom[0] = true;
            }
        });
        com.pelvolin.ui.common.gui.TitleBarTest.newTap();
        t.backBtn.performClick();
        assertTrue(custom[0]);
        // A listener set with setBackBtnClick takes the place of the default finish, so the screen
        // stays open.
        assertFalse(other.isFinishing());
    }

    @Test
    public void rightTextShowsAndTakesTheClick() {
        // This is a counter held in an array, for the same reason as the flag above.
        final int[] clicks = {0};
        // The arguments are the text, a size of 14 and an ARGB colour whose alpha is ff (opaque),
        // followed by the click listener.
        title.setRightText("Save", 14, 0xff333333, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        assertEquals(View.VISIBLE, title.getRightText().getVisibility());
        assertEquals("Save", title.getRightText().getText().toString());
        title.getRightText().performClick();
        // Exactly one click reaches the listener.
        assertEquals(1, clicks[0]);
        // the one-argument form changes only the text
        title.setRightText("Done");
        assertEquals("Done", title.getRightText().getText().toString());
    }

    @Test
    public void moreMenuOpensMessagesOrHome() {
        title.getRightMoreButton().performClick();
        // Returns the popup that the click just showed.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        Menu items = menu.getMenu();
        // There are two items: the first opens the message list (checked below), and after that
        // one is hidden, the remaining item opens home.
        assertEquals(2, items.size());
        // Calls the menu's own listener with the first item, just as a tap on that item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(items.getItem(0));
        Intent messages = shadowOf(app).getNextStartedActivity();
        assertEquals("com.pelvolin.ui.message.gui.SystemMessageListActivity", messages.getComponent().getClassName());

        // the message screens leave themselves out of the menu
        title.hideMoreMessageItem();
        // The popup is built again on each click, so this one reflects hideMoreMessageItem and
        // holds only the home item.
        title.getRightMoreButton().performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(1, menu.getMenu().size());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        assertEquals(Controller.HOME_ACTIVITY, shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The button becomes GONE rather than INVISIBLE, so it no longer takes up space in the
        // bar.
        title.hideMoreBtn();
        assertEquals(View.GONE, title.getRightMoreButton().getVisibility());
    }
}
