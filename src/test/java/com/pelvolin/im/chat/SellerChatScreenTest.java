/*
 * Opens the host's chat entry (IMMainActivity with whichIM 1 and a seller id), catches the
 * BusinessActivity it starts and builds that screen for real, then checks the shop header and
 * message list. The stub ApiServer is started before each test, and ImApi.ucs.sellerSays seeds a
 * shop's message before the screen opens. The ChatManager singleton is shared between tests, so
 * each test ends by exiting its chat. Because the shop and its messages arrive asynchronously,
 * checks poll with Waits.until for up to 10000 ms rather than asserting at once.
 */
package com.pelvolin.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.im.IMMainActivity;
import com.pelvolin.im.R;
import com.pelvolin.im.chat.gui.BusinessActivity;
import com.pelvolin.im.chat.manager.ChatManager;
import com.pelvolin.ui.start.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;
import stubserver.ImApi;

/** The host's seller chat (IMMainActivity with whichIM 1): the shop, its state and its earlier messages. */
@RunWith(RobolectricTestRunner.class)
public class SellerChatScreenTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
    }

    @After
    public void tearDown() {
        // Without this the singleton would keep the last conversation open and the next test would
        // start inside it.
        ChatManager.getInstance().exitChat();
    }

    /**
     * IMMainActivity does not show the chat itself: it only starts BusinessActivity. The started
     * intent is checked, then replayed into a fresh BusinessActivity made visible.
     */
    private static BusinessActivity open(String sellerId) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = Chats.hostIntent();
        intent.putExtra("whichIM", 1);
        intent.putExtra("seller_id", sellerId);
        Robolectric.buildActivity(IMMainActivity.class, intent).setup();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(BusinessActivity.class.getName(), chat.getComponent().getClassName());
        return Robolectric.buildActivity(BusinessActivity.class, chat).setup().visible().get();
    }

    @Test
    public void aSellersChatShowsTheShopAndItsMessages() throws Exception {
        // Seeded before open, so the screen's first fetch for shop 1001 already finds this
        // message.
        ImApi.ucs.sellerSays("1001", "优选好物店", "新品上架，欢迎选购");
        BusinessActivity page = open("1001");
        final TextView name = (TextView) page.findViewById(R.id.store_name);
        // The name is filled in only after the server answers, so the check polls instead of
        // reading once.
        Waits.until(10000, () -> "优选好物店".equals(name.getText().toString()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.business_title).getVisibility());
        assertTrue(page.findViewById(R.id.online).isSelected());
        final ListView list = (ListView) page.findViewById(R.id.messages);
        Waits.until(10000, () -> Chats.shown(list).contains("新品上架，欢迎选购"));
    }

    @Test
    public void anUnknownShopShowsNoShop() throws Exception {
        BusinessActivity page = open("9999");
        // There is nothing to poll for when the shop is refused, so the test waits a fixed 1.5 s
        // before checking that nothing appeared.
        Waits.settle(1500);
        // the server refuses the conversation (2002): the title stays hidden, no messages
        assertEquals(View.INVISIBLE, page.findViewById(R.id.business_title).getVisibility());
        assertEquals(0, ((ListView) page.findViewById(R.id.messages)).getAdapter().getCount());
    }
}
