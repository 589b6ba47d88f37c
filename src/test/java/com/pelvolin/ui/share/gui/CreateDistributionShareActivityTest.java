/*
 * Opens the distribution share screen for goods 8003506 and waits until the title field holds that
 * goods' title from the server's distribution_goods row, which shows the details have loaded. It
 * then checks that the views lie in the window and that the button texts equal the row's share
 * methods. After the title is edited, the copy action must put the edited title, the goods intro
 * and the share info on the clipboard, joined by newlines.
 */
package com.pelvolin.ui.share.gui;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.Jobs;
import com.pelvolin.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import stubserver.ApiServer;

/**
 * The distribution share of a goods (route 111) on a phone-sized screen: its texts, copy and share
 * buttons lie in the window, and the copy puts the edited title, description and share text on the
 * clipboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CreateDistributionShareActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @Test
    public void showsTheGoodsShareAndCopiesItsText() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateDistributionShareActivity.class)
                .putExtra("goods_id", "8003506");
        CreateDistributionShareActivity activity = Robolectric.buildActivity(CreateDistributionShareActivity.class, intent).setup().get();
        final Map<String, Object> goods = server.store.find("distribution_goods", "goods_id", "8003506");
        final EditText title = (EditText) activity.findViewById(R.id.createdistributionshare_tv_title);
        // The title field is filled only when the details arrive, so matching the server's title
        // proves they have loaded.
        Jobs.waitFor("the share details", () -> goods.get("title").equals(title.getText().toString()));

        Jobs.inWindow(title);
        Jobs.inWindow((View) activity.findViewById(R.id.createdistributionshare_tv_describe));
        assertEquals(goods.get("share_method1"), Jobs.inWindow((Button) activity.findViewById(R.id.createdistributionshare_bt_left)).getText().toString());
        assertEquals(goods.get("share_method2"), Jobs.inWindow((Button) activity.findViewById(R.id.createdistributionshare_bt_right)).getText().toString());
        Jobs.inWindow((View) activity.findViewById(R.id.createdistributionshare_saveposter_rl));

        // The copy must use the edited title, not the loaded one.
        title.setText("纯棉T恤");
        Jobs.inWindow((TextView) activity.findViewById(R.id.createdistributionshare_tv_copy)).performClick();
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // For example, a title of 纯棉T恤 gives 纯棉T恤, then the intro, then the share info, each on
        // its own line.
        assertEquals("纯棉T恤\n" + goods.get("goods_intro") + "\n" + goods.get("share_info"),
                cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
