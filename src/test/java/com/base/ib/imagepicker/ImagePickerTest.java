/*
 * Drives the image picker end to end on Robolectric against the stub server, with three JPEGs put
 * into the device's media store before each test. The first test starts at the app route and
 * follows the intents that each activity starts: the select dialog, the grid picker, the preview
 * pager. The second test opens the picker directly, and the third refuses storage access. Each
 * upload result arrives on the default EventBus and lands in a field that the tests poll.
 */
package com.base.ib.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.base.Jobs;
import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.ib.imagepicker.core.ImageResultHolder;
import com.base.ib.imagepicker.gui.ImagePhotoGalleryActivity;
import com.base.ib.imagepicker.gui.ImagePickerActivity;
import com.base.ib.imagepicker.gui.PhotoSelectDialogActivity;
import com.base.ib.permissions.RXPermissionManager;
import com.pelvolin.res.AppResources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.awt.Color;
import java.io.OutputStream;
import java.nio.file.Files;
import java.net.URLEncoder;

import stubserver.ApiServer;

/**
 * Picking images as a web page asks for it (route 97): PhotoSelectDialogActivity goes to the
 * gallery picker, the user picks in the grid, looks at the pick in the preview and drops one, and
 * sends; ImageResultHolder uploads what is left and hands the addresses back as the action
 * "pickAndUpLoadImage".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {

    /**
     * Robolectric's shadow of the application: it grants or denies permissions and records each
     * started intent, which getNextStartedActivity hands back in start order, one per call.
     */
    private ShadowApplication app;
    /**
     * Stays null until ImageResultHolder posts its action on the bus, so the tests wait on it
     * becoming non-null.
     */
    private MapBean result;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        Jobs.signIn("1001");
        Application application = RuntimeEnvironment.getApplication();
        app = shadowOf(application);
        // Granted before any picker starts, so the picker can read the media store without asking;
        // the refusal test later denies storage again.
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The distinct DATE_TAKEN values fix the order of the grid; the asserts below hold only if
        // children 0 and 2 are red and blue and child 1 is green.
        red = addPhoto("red.jpg", Color.RED, 3000);
        addPhoto("green.jpg", Color.GREEN, 2000);
        blue = addPhoto("blue.jpg", Color.BLUE, 1000);
        // Registers this test instance for onPicked; tearDown unregisters it so that a finished
        // test's instance does not stay on the shared default bus.
        EventBus.getDefault().register(this);
    }

    private String red;
    private String blue;

    /** A photo saved to the device's pictures as the camera app does; returns its file path. */
    private static String addPhoto(String name, Color color, long taken) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        // The media store assigns the file's place from RELATIVE_PATH; the DATA column read back
        // below is that file's path, which the result bean uses as its key.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // Writes the bytes of a 600x800 single-colour JPEG that ImageUploaderTest.photo first
            // saves in the cache directory.
            out.write(Files.readAllBytes(ImageUploaderTest.photo(name, 600, 800, color).toPath()));
        }
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = ImageResultHolder.ACTION_TYPE)
    public void onPicked(MapBean bean) {
        result = bean;
    }

    @Test
    public void picksAreChosenTrimmedInThePreviewAndUploaded() throws Exception {
        // The JSON is URL-encoded so it survives as one query value; its selectCount "2" reaches
        // the gallery intent as the int extra "num", as checked below.
        Controller.start("qimi://pelvolin?type=97&content=" + URLEncoder.encode("{\"img_select_type\":\"2\",\"selectCount\":\"2\","
                + "\"img_upload_url\":\"https://api.shop.example/refund/upimg\"}", "UTF-8"));
        Intent dialog = app.getNextStartedActivity();
        Robolectric.buildActivity(PhotoSelectDialogActivity.class, dialog).setup();
        Intent gallery = app.getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(2, gallery.getIntExtra("num", 0));

        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, gallery).setup().get();
        // The grid fills only after the picker has loaded the device's images, so the test polls
        // until all three photos are shown.
        Jobs.waitFor("the device's images", () -> picker.findViewById(AppResources.AppIds.gridview) != null
                && ((GridView) picker.findViewById(AppResources.AppIds.gridview)).getChildCount() == 3);
        GridView grid = (GridView) picker.findViewById(AppResources.AppIds.gridview);
        TextView ok = (TextView) picker.findViewById(AppResources.AppIds.ok_button);
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        assertEquals("发送(2张)", ok.getText().toString());
        grid.getChildAt(1).performClick();
        // A third pick goes past the limit of 2, and the picker answers with a toast that names
        // that limit.
        Jobs.waitFor("the limit named", () -> "最多只能选2张哦".equals(Jobs.lastToast()));

        picker.findViewById(AppResources.AppIds.preview).performClick();
        Intent preview = app.getNextStartedActivity();
        assertEquals(ImagePhotoGalleryActivity.class.getName(), preview.getComponent().getClassName());
        ActivityController<ImagePhotoGalleryActivity> pages = Robolectric.buildActivity(ImagePhotoGalleryActivity.class, preview).setup();
        ImagePhotoGalleryActivity pager = pages.get();
        // Unchecks the page the preview shows first, which is red here; the submit label then
        // counts 1 of the 2 picks.
        pager.findViewById(AppResources.AppIds.gallery_ok).performClick();
        assertEquals("发送1/2", ((TextView) pager.findViewById(AppResources.AppIds.submit)).getText().toString());
        pager.onBackPressed();
        // The picker's button is checked only after the preview has gone through pause, stop and
        // destroy, as it would on a device after back.
        pages.pause().stop().destroy();
        assertEquals("发送(1张)", ok.getText().toString());

        ok.performClick();
        Jobs.waitFor("the picked image's address", () -> result != null);
        assertEquals("1", result.getString("state"));
        assertNotNull(result.toString(), result.getString(blue));
        // Strips a trailing number and ".jpg", so only the server's prefix is compared, e.g.
        // ".../upload/123.jpg" becomes ".../upload/".
        assertEquals("https://img.shop.example/upload/", result.getString(blue).replaceAll("\\d+\\.jpg$", ""));
        // Red was unchecked in the preview, so it was never uploaded and has no key in the result.
        assertEquals(null, result.getString(red));
    }

    /** Sending from the preview sends only the pictures still checked there. */
    @Test
    public void sendingFromThePreviewLeavesOutThePictureUncheckedThere() throws Exception {
        // Skips the route and the dialog by handing the picker its limit as "num" directly; the
        // result still arrives through the same bus subscriber.
        Intent gallery = new Intent(RuntimeEnvironment.getApplication(), ImagePickerActivity.class).putExtra("num", 2);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, gallery).setup().get();
        Jobs.waitFor("the device's images", () -> picker.findViewById(AppResources.AppIds.gridview) != null
                && ((GridView) picker.findViewById(AppResources.AppIds.gridview)).getChildCount() == 3);
        GridView grid = (GridView) picker.findViewById(AppResources.AppIds.gridview);
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        picker.findViewById(AppResources.AppIds.preview).performClick();
        ImagePhotoGalleryActivity pager = Robolectric.buildActivity(ImagePhotoGalleryActivity.class,
                app.getNextStartedActivity()).setup().get();
        pager.findViewById(AppResources.AppIds.gallery_ok).performClick();
        // Sends from the preview itself rather than from the picker's button.
        pager.findViewById(AppResources.AppIds.submit).performClick();
        Jobs.waitFor("the sent image's address", () -> result != null);
        assertNotNull(result.toString(), result.getString(blue));
        assertEquals(null, result.getString(red));
    }

    /** Refusing the storage permission closes the picker. */
    @Test
    public void refusingStorageClosesThePicker() {
        // Overrides the storage grant from setUp, so the picker has to ask at start.
        app.denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<ImagePickerActivity> controller = Robolectric.buildActivity(ImagePickerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImagePickerActivity.class)).setup();
        ImagePickerActivity picker = controller.get();
        // The picker asks through this fragment, which is looked up by its tag in the activity's
        // framework fragment manager.
        RXPermissionManager.PermissionFragment asking = (RXPermissionManager.PermissionFragment)
                picker.getFragmentManager().findFragmentByTag("RXPermissionManager");
        // Hands the fragment the denial as the system would deliver it, without a permission
        // dialog.
        asking.onRequestPermissionsResult(42,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(picker.isFinishing());
        // Takes the finishing activity through the rest of its life cycle.
        controller.pause().stop().destroy();
    }
}
