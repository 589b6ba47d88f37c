/*
 * Robolectric tests of evaluating an order against a stub server that each test starts fresh.
 * receivedOrder() creates a paid two-line order, ships it and marks it received. The apply page is
 * then filled by recursive helpers that set every RatingBar and every EditText in its tree. The
 * tests check the stored evaluation and the success and detail screens, and that an order which is
 * only paid shows no form. The photo tests put JPEGs into MediaStore, grant read access, and open
 * the picker through the first goods' add cell and the gallery choice. They then check the
 * preview, the upload toast and the image Glide loads.
 */
package com.pelvolin.ui.order.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.base.Jobs;
import com.base.http.AppEngine;
import com.bumptech.glide.request.target.SquaringDrawable;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.Orders;
import com.pelvolin.ui.order.evaluate.gui.EvaluateApplyActivity;
import com.pelvolin.ui.order.evaluate.gui.EvaluateDetailActivity;
import com.pelvolin.ui.order.evaluate.gui.EvaluateSuccessActivity;
import com.pelvolin.ui.order.evaluate.photo.gui.PhotoGalleryActivity;
import com.pelvolin.ui.order.evaluate.photo.gui.PhotoListActivity;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;
import javax.imageio.ImageIO;

import stubserver.OrdersApi;

/**
 * Evaluating a received order (the detail's "评价晒单", route 86): the stars of each goods and of
 * the shop, the words, the submit and its success page, then the evaluation's own page (route 87).
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluateTest {

    /**
     * Replaced before each test, so no rows carry over between tests.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    private Map<String, Object> receivedOrder(Map<String, Object> u) {
        // Two lines: g1 at 59.00 × 1 and g2 at 25.50 × 2, so the goods total is "110.00".
        Map<String, Object> order = Orders.order(server, u, "paid", "g1", "g1-w", "59.00", 1, "g2", "g2-r", "25.50", 2);
        OrdersApi.ship(server.store, (String) order.get("order_no"), "圆通速递", "YT5566778899");
        // Sets the received state after shipping, under the lock. Without these fields the page
        // shows no form, as unreceivedOrderCannotBeEvaluated shows.
        synchronized (server.store) {
            order.put("ship", "received");
            order.put("received_time", System.currentTimeMillis() / 1000);
        }
        return order;
    }

    /**
     * Gives every RatingBar in the tree the same rating, for each goods and for the shop alike.
     */
    private static void rateAll(View v, float stars) {
        if (v instanceof RatingBar) {
            ((RatingBar) v).setRating(stars);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                rateAll(((ViewGroup) v).getChildAt(i), stars);
            }
        }
    }

    /**
     * Types the same words into every EditText, so each goods line gets identical content.
     */
    private static void typeAll(View v, String words) {
        if (v instanceof EditText) {
            ((EditText) v).setText(words);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                typeAll(((ViewGroup) v).getChildAt(i), words);
            }
        }
    }

    /** Stars for both goods and the shop, words, submit: the evaluation is stored and the success page opens. */
    @Test
    @SuppressWarnings("unchecked")
    public void evaluateReceivedOrder() throws Exception {
        Map<String, Object> u = Orders.buyer(server);
        Map<String, Object> order = receivedOrder(u);
        // The apply page is keyed by order_no in the "content" extra.
        Intent intent = new Intent(AppEngine.getApplication(), EvaluateApplyActivity.class);
        intent.putExtra("content", (String) order.get("order_no"));
        EvaluateApplyActivity page = Robolectric.buildActivity(EvaluateApplyActivity.class, intent).setup().get();
        // The rating labels appear only after the page has loaded the order, so the form is ready
        // to fill.
        Orders.waitShows(page, "物流速度");
        View root = page.getWindow().getDecorView();
        // Checked before any rating to show that the submit button starts disabled.
        assertTrue("submit waits for the stars", !page.findViewById(R.id.submit_star).isEnabled());
        rateAll(root, 4);
        typeAll(root, "质量不错，物流很快");
        // Gives the page 200 ms to react to the ratings and text before the submit is clicked.
        Waits.settle(200);
        page.findViewById(R.id.submit_star).performClick();

        // Robolectric does not launch started screens, so the intent is captured here and built by
        // hand below.
        Intent success = Orders.started(EvaluateSuccessActivity.class);
        assertNotNull(success.getSerializableExtra("info"));
        // The server marks the order evaluated when it stores the submit. Waiting for that keeps
        // the lookup below from racing the request.
        Orders.waitField(server, order, "evaluated", true);
        Map<String, Object> e;
        synchronized (server.store) {
            e = server.store.find("evaluations", "order_no", order.get("order_no"));
        }
        List<Map<String, Object>> goods = (List<Map<String, Object>>) e.get("goods");
        // One entry per order line, two here, in order-line order.
        assertEquals(2, goods.size());
        // The float rating 4 set by rateAll is stored as the integer 4 under score.quality.
        assertEquals(4, ((Map<String, Object>) goods.get(0).get("score")).get("quality"));
        // The second goods also carries the words, because typeAll filled every EditText.
        assertEquals("质量不错，物流很快", goods.get(1).get("content"));

        // Built from the captured intent, so it receives the same "info" extra.
        EvaluateSuccessActivity done = Robolectric.buildActivity(EvaluateSuccessActivity.class, success).setup().get();
        Orders.waitShows(done, "评价成功");

        Intent detailIntent = new Intent(AppEngine.getApplication(), EvaluateDetailActivity.class);
        detailIntent.putExtra("content", (String) order.get("order_no"));
        EvaluateDetailActivity detail = Robolectric.buildActivity(EvaluateDetailActivity.class, detailIntent).setup().get();
        Orders.waitShows(detail, "质量不错，物流很快");
    }

    /** An order that has not been received cannot be evaluated: the page does not open a form. */
    @Test
    public void unreceivedOrderCannotBeEvaluated() throws Exception {
        Map<String, Object> u = Orders.buyer(server);
        // Paid but never shipped or received.
        Map<String, Object> order = Orders.order(server, u, "paid", "g1", "g1-w", "59.00", 1);
        Intent intent = new Intent(AppEngine.getApplication(), EvaluateApplyActivity.class);
        intent.putExtra("content", (String) order.get("order_no"));
        EvaluateApplyActivity page = Robolectric.buildActivity(EvaluateApplyActivity.class, intent).setup().get();
        // Nothing positive can be waited for here, so the test waits a fixed 1.5 s before checking
        // what is absent.
        Waits.settle(1500);
        assertTrue(!Orders.shows(page.getWindow().getDecorView(), "物流速度"));
        // Checked with !TRUE.equals, so both an absent flag and false pass.
        assertTrue(!Boolean.TRUE.equals(Orders.field(server, order, "evaluated")));
    }

    /** A photo of the device, saved to its pictures as the camera app does. */
    private static void addPhoto(String name) throws Exception {
        // Inserts a row into MediaStore under Pictures/, then writes a blank 600×800 RGB JPEG
        // through the returned Uri using ImageIO.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            ImageIO.write(new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
    }

    /**
     * The device's photos as the evaluation of a received order lists them: its first goods' add
     * picture, then "from the gallery" in the dialog.
     */
    private PhotoListActivity devicePhotos(String... names) throws Exception {
        // Granted before the picker queries MediaStore.
        shadowOf(AppEngine.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The photos are inserted before the page opens, so the picker's query finds them.
        for (String name : names) {
            addPhoto(name);
        }
        Map<String, Object> order = receivedOrder(Orders.buyer(server));
        Intent intent = new Intent(AppEngine.getApplication(), EvaluateApplyActivity.class);
        intent.putExtra("content", (String) order.get("order_no"));
        EvaluateApplyActivity page = Robolectric.buildActivity(EvaluateApplyActivity.class, intent).setup().get();
        Orders.waitShows(page, "物流速度");
        GridView photos = (GridView) page.findViewById(R.id.star_grid);
        // Cell 0 of the evaluation's image grid is the first goods' add-picture cell. It is
        // clicked as an item, with the view its adapter builds.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, photos.getItemIdAtPosition(0));
        // The dialog's text carries the number of pictures still allowed. Waiting for it also
        // proves the dialog belongs to this click.
        Orders.dialog("您还可以上传5张图片").findViewById(R.id.gallery).performClick();

        PhotoListActivity list = Robolectric.buildActivity(PhotoListActivity.class, Orders.started(PhotoListActivity.class)).setup().get();
        // Waits until the grid has one cell per inserted photo. Callers can then use getChildAt
        // safely.
        Jobs.waitFor("the device's photos", () -> list.findViewById(R.id.gridview) != null
                && ((GridView) list.findViewById(R.id.gridview)).getChildCount() == names.length);
        return list;
    }

    /** A photo picked from the device for a goods' evaluation shows large in the preview. */
    @Test
    public void pickedPhotoShowsInThePreview() throws Exception {
        PhotoListActivity list = devicePhotos("box.jpg", "label.jpg");
        ((GridView) list.findViewById(R.id.gridview)).getChildAt(1).findViewById(R.id.item_layout).performClick();
        // Preview acts on the photo just picked, the second one here.
        list.findViewById(R.id.preview).performClick();

        PhotoGalleryActivity preview = Robolectric.buildActivity(PhotoGalleryActivity.class, Orders.started(PhotoGalleryActivity.class)).setup().get();
        final ViewPager pager = (ViewPager) preview.findViewById(R.id.pager);
        // Exactly one pager page, and its image has a drawable, so only the picked photo is shown.
        Jobs.waitFor("the photo in the preview", () -> pager.getChildCount() == 1
                && ((ImageView) pager.getChildAt(0).findViewById(R.id.pager_img)).getDrawable() != null);
    }

    /** A photo picked from the device and sent from the list is uploaded for the goods' evaluation. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPhotoSentFromTheListIsUploaded() throws Exception {
        PhotoListActivity list = devicePhotos("box.jpg");
        ((GridView) list.findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.item_layout).performClick();
        // Sends the single picked photo from the list, which starts the upload.
        list.findViewById(R.id.ok_button).performClick();
        // Waits for any upload toast first, then asserts its exact text, so a wrong count fails
        // the test instead of timing out.
        Jobs.waitFor("the upload's answer", () -> Jobs.lastToast() != null && Jobs.lastToast().contains("上传"));
        assertEquals("成功上传1张图片", Jobs.lastToast());
    }

    /** The list shows the device's photo itself, not the picture of a failed load. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listShowsTheDevicesPhotos() throws Exception {
        PhotoListActivity list = devicePhotos("box.jpg");
        // getChildAt(0) relies on devicePhotos having waited for the grid to lay out one cell per
        // photo.
        final ImageView cell = (ImageView) ((GridView) list.findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.img);
        // Glide fades from the placeholder into the loaded photo; a failed load shows its failure picture alone
        Jobs.waitFor("the photo in the list", () -> cell.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) cell.getDrawable()).getDrawable(1) instanceof SquaringDrawable);
    }
}
