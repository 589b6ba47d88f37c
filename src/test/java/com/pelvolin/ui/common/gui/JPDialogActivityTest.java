/*
 * Drives JPDialogActivity from intents that Controller.createIntentForUri builds out of route
 * addresses. Each test reads widgets by id to check which texts, labels and visibilities the JSON
 * content produces. It then taps a button and checks whether that starts another route or only
 * finishes the screen. setUp fills the route table before any intent is built, and shownToastText
 * reads a toast whichever way it was shown: as a Toast or as a view added to the window manager.
 */
package com.pelvolin.ui.common.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.http.ActivityRouteTable;
import com.base.http.Controller;
import com.pelvolin.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The dialog screen of route codes 45 (a dialog with title, message and two buttons; the positive
 * one opens jumpURI) and 48 (a toast only), opened with the intent the router builds from a route
 * address.
 */
@RunWith(RobolectricTestRunner.class)
public class JPDialogActivityTest {

    /**
     * Used to read started activities through the shadow application and to reach the window
     * manager.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The returned server is not kept; nothing in these tests reads its store.
        stubserver.ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        // Route codes must be registered before route() is called, or the intents could not name
        // JPDialogActivity as their target.
        ActivityRouteTable.initControllers();
    }

    private static Intent route(String type, String json) {
        // The JSON is URI-encoded so its quotes, braces and any nested route address stay inside
        // one content parameter; for example, {"content":"Saved"} becomes
        // %7B%22content%22%3A%22Saved%22%7D.
        return Controller.createIntentForUri("qimi://pelvolin?type=" + type + "&content=" + Uri.encode(json));
    }

    /** The text of the toast shown last: a Toast's view, or the view the app's toast put in a window. */
    private String shownToastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // A shadowed Toast whose view is a TextView is read directly; getLatestToast gives null
        // when no Toast was shown.
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        // Otherwise the text is looked for among the views added to the window manager, which the
        // shadow exposes as a list.
        android.view.WindowManager wm = (android.view.WindowManager) app.getSystemService(android.content.Context.WINDOW_SERVICE);
        java.util.List<View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
        // Scans from the end so that the most recently added TextView wins, matching "shown last".
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i) instanceof TextView) {
                return ((TextView) views.get(i)).getText().toString();
            }
        }
        // Null when neither path finds a TextView, which makes the caller's assertEquals fail.
        return null;
    }

    @Test
    public void dialogShowsTextsAndPositiveOpensTheTarget() {
        // jumpURI is itself a route address, code 48 with its own escaped JSON, so the positive
        // button's target is another JPDialogActivity.
        Intent intent = route("45", "{\"title\":\"Coupon\",\"message\":\"Take 5 off\",\"jumpText\":\"Open\","
                + "\"jumpURI\":\"qimi://pelvolin?type=48&content={\\\"content\\\":\\\"opened\\\"}\"}");
        assertEquals(JPDialogActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<JPDialogActivity> c = Robolectric.buildActivity(JPDialogActivity.class, intent).setup();
        JPDialogActivity a = c.get();

        assertEquals("Coupon", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals("Take 5 off", ((TextView) a.findViewById(R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.titleLy).getVisibility());
        Button positive = (Button) a.findViewById(R.id.positiveButton);
        assertEquals("Open", positive.getText().toString());
        // no cancelText: the default label
        assertEquals("取消", ((Button) a.findViewById(R.id.negativeButton)).getText().toString());

        positive.performClick();
        // Runs whatever the click posted to the main looper before the started activity is read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(JPDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("48", next.getStringExtra("type"));
        // The started intent carries the nested route's type and its content field as plain string
        // extras, not as JSON.
        assertEquals("opened", next.getStringExtra("content"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void messageOnlyHidesTitleAndNegativeJustCloses() {
        // This JSON has no title and no jumpURI, and it gives a custom label only for the negative
        // button.
        Intent intent = route("45", "{\"message\":\"Only text\",\"cancelText\":\"Later\"}");
        JPDialogActivity a = Robolectric.buildActivity(JPDialogActivity.class, intent).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.titleLy).getVisibility());
        // Without jumpText, the positive button keeps its default label.
        assertEquals("确定", ((Button) a.findViewById(R.id.positiveButton)).getText().toString());
        Button negative = (Button) a.findViewById(R.id.negativeButton);
        assertEquals("Later", negative.getText().toString());
        negative.performClick();
        assertTrue(a.isFinishing());
        // getNextStartedActivity consumes what it returns, so null proves that the tap started
        // nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // without a jumpURI the positive button also only closes
        JPDialogActivity b = Robolectric.buildActivity(JPDialogActivity.class, intent).setup().get();
        // This is a second screen built from the same intent, since the first one is already
        // finishing.
        b.findViewById(R.id.positiveButton).performClick();
        assertTrue(b.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void toastCodeAndEmptyDialogCloseAtOnce() {
        JPDialogActivity toast = Robolectric.buildActivity(JPDialogActivity.class,
                route("48", "{\"content\":\"Saved\"}")).setup().get();
        // Lets the toast code's posted work run before the toast text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Saved", shownToastText());
        assertTrue(toast.isFinishing());
        // Code 48 never shows the dialog body; it shows the toast and finishes at once.
        assertEquals(View.GONE, toast.findViewById(R.id.dialog_content).getVisibility());

        JPDialogActivity empty = Robolectric.buildActivity(JPDialogActivity.class,
                route("45", "{\"jumpText\":\"Open\"}")).setup().get();
        // A 45 dialog whose content has neither title nor message closes at once, even though it
        // has a jumpText.
        assertTrue(empty.isFinishing());
        assertFalse(((TextView) empty.findViewById(R.id.title)).getText().length() > 0);
    }
}
