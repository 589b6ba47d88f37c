/*
 * Walks the picture-sending flow screen by screen: each step asserts which activity was started,
 * then builds that activity from the started intent. A Gallery provider registered under the
 * "media" authority answers every query with a fixed five-row cursor, so the list sees a known set
 * of pictures. The test subscribes itself on the default EventBus for "im_sendImage" and records
 * every posted list in sent. The PhotoManager singleton holds selectedPhotos across the list and
 * preview screens; tearDown releases it and unregisters the test, so no picks or subscriptions
 * leak into the next test.
 */
package com.pelvolin.im.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvolin.im.R;
import com.pelvolin.ui.start.Waits;
import com.pelvolin.im.permissions.JPPermissionActivity;
import com.pelvolin.im.photo.manager.PhotoManager;
import com.pelvolin.im.photo.model.Photo;
import com.pelvolin.im.photo.ui.DetailsImgActivity;
import com.pelvolin.im.photo.ui.PhotoGalleryActivity;
import com.pelvolin.im.photo.ui.PhotoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Sending pictures from the gallery: the permission screen asks for the gallery, the list shows
 * the pictures (at most three picked), the preview sends the pick to the chat ("im_sendImage"),
 * and the detail screen shows a picture no wider than 1000 pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    /**
     * One entry per send, each being the list of picture paths that was posted.
     */
    private final List<List<String>> sent = new ArrayList<List<String>>();

    /** The device's gallery (the media provider's images), for the test's pictures. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Static so setUp can fill it before Robolectric creates the provider instance.
         */
        static MatrixCursor pictures;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                                             String[] selectionArgs, String sortOrder) {
            return pictures;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Subscriber(tag = "im_sendImage")
    public void onSend(List<String> paths) {
        sent.add(paths);
    }

    @Before
    public void setUp() {
        // Registered before any screen opens, so a send from the preview reaches onSend.
        EventBus.getDefault().register(this);
        MatrixCursor gallery = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE});
        // Columns are id, file path and MIME type; of the five rows one is a GIF, which the list
        // leaves out, leaving four.
        gallery.addRow(new Object[]{1L, "/sdcard/DCIM/a.jpg", "image/jpeg"});
        gallery.addRow(new Object[]{2L, "/sdcard/DCIM/b.jpg", "image/jpeg"});
        gallery.addRow(new Object[]{3L, "/sdcard/DCIM/c.gif", "image/gif"});
        gallery.addRow(new Object[]{4L, "/sdcard/DCIM/d.png", "image/png"});
        gallery.addRow(new Object[]{5L, "/sdcard/DCIM/e.png", "image/png"});
        Gallery.pictures = gallery;
        // "media" is the authority MediaStore's content URIs use, so the app's gallery queries
        // land on this provider.
        Robolectric.buildContentProvider(Gallery.class).create("media");
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The third test fills selectedPhotos directly, so picks from an earlier test must not
        // survive.
        PhotoManager.getInstance().release();
    }

    @Test
    public void permissionThenPickAtMostThreeAndSendFromPreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // The permission screen is started from the application, while the list later comes from
        // the chat activity; that is why two different shadows are read.
        PhotoListActivity.pickPhotos(chat);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(JPPermissionActivity.class.getName(), ask.getComponent().getClassName());
        JPPermissionActivity permission = Robolectric.buildActivity(JPPermissionActivity.class, ask).setup().get();
        String[] asked = ask.getStringArrayExtra("permissions");
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", asked[0]);
        permission.onRequestPermissionsResult(42, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(permission.isFinishing());

        Intent list = shadowOf(chat).getNextStartedActivity();
        assertEquals(PhotoListActivity.class.getName(), list.getComponent().getClassName());
        PhotoListActivity photos = Robolectric.buildActivity(PhotoListActivity.class, list).setup().get();
        final GridView grid = (GridView) photos.findViewById(R.id.gridview);
        Waits.until(10000, () -> grid.getAdapter() != null);
        // the GIF is left out
        assertEquals(4, grid.getAdapter().getCount());
        // Clicks all four pictures in order a, b, d, e; the fourth is refused with the limit
        // toast, leaving a, b and d picked.
        for (int i = 0; i < 4; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            ((CheckBox) cell.findViewById(R.id.photo_check)).performClick();
        }
        assertEquals("一次最多只能选3张哦", ShadowToast.getTextOfLatestToast());
        assertEquals(3, PhotoManager.getInstance().selectedPhotos.size());
        TextView ok = (TextView) photos.findViewById(R.id.ok_button);
        // The button shows picked count over the limit, 3 of 3.
        assertEquals("发送3/3", ok.getText().toString());

        photos.findViewById(R.id.preview).performClick();
        Intent preview = shadowOf(photos).getNextStartedActivity();
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, preview).setup().get();
        // the first picture is taken out of the pick in the preview, then the rest is sent
        ((CheckBox) gallery.findViewById(R.id.gallery_ok)).performClick();
        // After unpicking a, 2 of 3 remain.
        assertEquals("发送2/3", ((TextView) gallery.findViewById(R.id.submit)).getText().toString());
        gallery.findViewById(R.id.submit).performClick();
        assertEquals(1, sent.size());
        assertEquals(2, sent.get(0).size());
        // With a taken out, the sent list is b then d, so b comes first.
        assertEquals("/sdcard/DCIM/b.jpg", sent.get(0).get(0));
    }

    @Test
    public void refusedPermissionOpensNothingAndDetailShrinksWidePictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoListActivity.pickPhotos(chat);
        Intent ask = shadowOf(app).getNextStartedActivity();
        JPPermissionActivity permission = Robolectric.buildActivity(JPPermissionActivity.class, ask).setup().get();
        permission.onRequestPermissionsResult(42, ask.getStringArrayExtra("permissions"), new int[]{PackageManager.PERMISSION_DENIED});
        Intent next;
        // Drains every started intent; none may open the picture list after the refusal.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            assertTrue(next.getComponent() == null
                    || !PhotoListActivity.class.getName().equals(next.getComponent().getClassName()));
        }
        // The refusal is reported with a toast that mentions the gallery.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("相册"));

        DetailsImgActivity.start(chat, "https://img.shop.example/im/g1.png");
        DetailsImgActivity detail = Robolectric.buildActivity(DetailsImgActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        // A 2000 by 1500 picture is halved to 1000 by 750, keeping its 4:3 shape; an 800-wide one
        // is already within 1000 and comes back as the very same object.
        Bitmap wide = detail.scaleBitmap(Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888));
        assertEquals(1000, wide.getWidth());
        assertEquals(750, wide.getHeight());
        Bitmap narrow = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        assertTrue(detail.scaleBitmap(narrow) == narrow);
    }

    @Test
    public void pagingThroughThePreviewKeepsOneViewPerLivePage() {
        // Seeds three picks directly, so the preview opens with no list screen before it.
        for (String name : new String[]{"a.jpg", "b.jpg", "d.png"}) {
            PhotoManager.getInstance().selectedPhotos.add(new Photo("/sdcard/DCIM/" + name, "file:///sdcard/DCIM/" + name));
        }
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class).setup().visible().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        // Each idle lets the pager lay out the pages for its current item before the next jump.
        ShadowLooper.idleMainLooper();
        // From page 2 the pager holds pages 1 and 2; going back to 0 must drop page 2 and keep 0
        // and its neighbour 1.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        pager.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        // page 0 and its neighbour: the pages left behind are taken off the pager
        assertEquals(2, pager.getChildCount());
    }
}
