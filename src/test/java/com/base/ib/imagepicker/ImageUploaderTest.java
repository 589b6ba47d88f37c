package com.base.ib.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.base.Jobs;
import com.base.http.MapBean;
import com.base.ib.imagepicker.upload.ImageUploader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.ApiServer;

/**
 * An image upload: ImageUploader signs the common parameters and the user, MultipartUploader
 * sends them with the picture (scaled down, as JPEG) as a multipart form; the server keeps the
 * picture and names its address. (Native graphics: pictures are decoded as on a device.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUploaderTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        Jobs.signIn("1001");
    }

    /** A photo as the camera leaves it: a JPEG file of the given size and colour. */
    static File photo(String name, int width, int height, Color color) throws Exception {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            ImageIO.write(img, "jpg", out);
        }
        return file;
    }

    @Test
    public void pictureIsUploadedScaledDownAndServedBack() throws Exception {
        File shirt = photo("shirt.jpg", 960, 1600, new Color(200, 30, 30));
        MapBean bean = ImageUploader.uploadImage(shirt.getPath(), "shirt.jpg", "https://api.shop.example/refund/upimg");
        assertEquals(bean.toString(), "1000", bean.getCode());
        JSONObject data = (JSONObject) bean.get("data");
        String url = data.getString("prefix") + data.getJSONArray("path").getString(0);

        BufferedImage stored;
        try (InputStream in = new URL(url).openStream()) {
            stored = ImageIO.read(in);
        }
        assertTrue(stored.getWidth() + "x" + stored.getHeight(), stored.getWidth() <= 480 && stored.getHeight() <= 800);
        assertTrue(new Color(stored.getRGB(10, 10)).getRed() > 150);
        List<Map<String, Object>> uploads = server.store.table("uploads");
        assertEquals("1001", uploads.get(uploads.size() - 1).get("uid"));

        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "deleted.jpg");
        MapBean refused = ImageUploader.uploadImage(gone.getPath(), "deleted.jpg", "https://api.shop.example/refund/upimg");
        assertEquals("2001", refused.getCode());
        assertEquals("请选择图片", refused.getMsg());
    }
}
