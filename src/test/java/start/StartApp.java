package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import com.pelvolin.ui.goodslist.view.bottombar.JPBottomBar;

import stubserver.ApiServer;

/**
 * The start command (README): runs the app under Robolectric as its host. Starts the API
 * stand-in, lets Robolectric build the Application from the manifest, launches the launcher
 * activity and follows each screen it starts (taking the way on where a screen waits for the user:
 * the first-run guide's button, the prompts' skip), writing a PNG of every screen to target/screens/.
 * -Dstart.until=&lt;activity class&gt; stops there (default: the main screen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the manifest's Application itself (the tests run it through com.base.FreshApp)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = com.pelvolin.ui.JPAPP.class)
public class StartApp {

    private static final String MAIN = "com.pelvolin.ui.goodslist.gui.main.NewMainActivity";

    /** The button that leads on from a screen that waits for the user, by screen. */
    private static final java.util.Map<String, String> NEXT_BUTTONS = new java.util.HashMap<>();

    static {
        NEXT_BUTTONS.put("JPWelGuideActivity", "guide_jump");
        NEXT_BUTTONS.put("OpenNotificationActivity", "open_notification_cancel");
        NEXT_BUTTONS.put("ModifySexActivity", "modify_sex_jump");
    }

    @Test
    public void start() throws Exception {
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String until = System.getProperty("start.until", MAIN);
        File dir = new File(System.getProperty("start.screens", "target/screens"));
        dir.mkdirs();

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 1; intent != null && screen <= 12; screen++) {
            String name = intent.getComponent().getClassName();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            settle(name.equals(until) ? 8000 : 4000); // the last screen: its pictures too
            File png = new File(dir, screen + "-" + type.getSimpleName() + ".png");
            snapshot(controller.get(), png);
            System.out.println("screen " + screen + ": " + name + " -> " + png);
            if (name.equals(until)) {
                if (name.equals(MAIN)) {
                    // the main screen's other tabs, as the bottom bar switches to them
                    JPBottomBar bar = (JPBottomBar) controller.get().findViewById(
                            app.getResources().getIdentifier("mBottomBar", "id", app.getPackageName()));
                    for (int tab = 1; tab < bar.getSize(); tab++) {
                        File tabPng = new File(dir, screen + "-" + type.getSimpleName() + "-tab" + tab + ".png");
                        try {
                            bar.getBottomBarItem(tab).performClick();
                            settle(4000);
                            snapshot(controller.get(), tabPng);
                            System.out.println("tab " + tab + " -> " + tabPng);
                        } catch (RuntimeException e) {
                            // the main screen was reached: a tab that fails is told, not fatal
                            System.out.println("tab " + tab + " failed: " + e);
                            e.printStackTrace(System.out);
                        }
                    }
                }
                return;
            }
            intent = shadowOf(app).getNextStartedActivity();
            String button = NEXT_BUTTONS.get(type.getSimpleName());
            if (intent == null && button != null) {
                // a screen that waits for the user (first-run guide, prompts): take its way on
                View v = controller.get().findViewById(app.getResources().getIdentifier(button, "id", app.getPackageName()));
                if (v != null) {
                    v.performClick();
                    settle(1000);
                    intent = shadowOf(app).getNextStartedActivity();
                }
            }
        }
        throw new AssertionError("the start did not reach " + until);
    }

    /** Runs the main looper and lets background requests finish, for up to the given time. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void snapshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // a first frame starts the pictures' cross-fades (no frames are drawn otherwise); the
        // second, a second later, shows them
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
