/*
 * Tests the picker screens that the robot's input requests open, with the chat opened in setUp so
 * that picked items have a session and socket to go to. Each picker is built directly from an
 * intent carrying a hand-made request message, and its list is awaited by adapter count since it
 * loads from the stub server. A tapped row is then expected to send an Input frame, recorded by
 * the stub chat server, and to add a local message to the session. The after-sales flow starts in
 * IntelligentEntryActivity and continues in the chat's message list until an applied flow is in
 * the store.
 */
package com.pelvolin.im.chat;

import static com.pelvolin.im.chat.Chats.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.pelvolin.im.R;
import com.pelvolin.ui.start.Waits;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.AftersalesListActivity;
import com.pelvolin.im.chat.gui.AftersalesOrderActivity;
import com.pelvolin.im.chat.gui.AllGoodsActivity;
import com.pelvolin.im.chat.gui.IMActivity;
import com.pelvolin.im.chat.gui.IntelligentEntryActivity;
import com.pelvolin.im.chat.view.CustomFuntionView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import stubserver.ApiServer;
import stubserver.ImApi;

/**
 * The pickers the robot's requests open from the chat: goods, orders and after-sales records are
 * listed from the server and the picked one goes back over the socket; the after-sales
 * application flow (goods, then reason) ends with the application made.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    private ApiServer server;
    private ActivityController<IMActivity> chat;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        chat = Chats.openService();
    }

    @After
    public void tearDown() {
        Chats.close(chat);
    }

    /** A robot message asking for an input (the field it requires). */
    private static Message request(String required, String title) throws Exception {
        // The request is only a control of type tutorial; its params hold the input action, the
        // required field and the title, put in as a JSON string rather than a nested object, and
        // the tests expect the frame's cmd to be that required field.
        JSONObject control = new JSONObject();
        control.put("type", "tutorial");
        control.put("title", title);
        control.put("params", new JSONObject().put("action", "input").put("required", required).put("title", title).toString());
        Message message = new Message();
        message.setControl(new Message.Control(control));
        return message;
    }

    /** The app's last frame of the type, as the chat server received it. */
    private static JSONObject lastReceived(String type) {
        // Reads under the stub server's lock and from the end, so the newest matching frame wins;
        // null until one is received.
        synchronized (ImApi.chat) {
            for (int i = ImApi.chat.received.size() - 1; i >= 0; i--) {
                if (type.equals(ImApi.chat.received.get(i).optString("type"))) {
                    return ImApi.chat.received.get(i);
                }
            }
        }
        return null;
    }

    /** The robot's goods picker (sg_id), once it lists at least three goods. */
    private AllGoodsActivity goodsPicker() throws Exception {
        // Opens the goods picker with a request for sg_id; waiting for at least three rows means
        // the first page has loaded before the tests count or click.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllGoodsActivity.class);
        intent.putExtra("message", request("sg_id", "请选择商品"));
        intent.putExtra("funtionType", 1);
        AllGoodsActivity goods = Robolectric.buildActivity(AllGoodsActivity.class, intent).setup().get();
        final ListView list = (ListView) goods.findViewById(R.id.listview);
        Waits.until(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        return goods;
    }

    private static void clickRow(ListView list, int position) {
        // Builds a fresh row view from the adapter and passes the position as both position and
        // id, so the list's item listener runs as on a tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void goodsPickedForTheRobotGoBack() throws Exception {
        AllGoodsActivity goods = goodsPicker();
        final ListView list = (ListView) goods.findViewById(R.id.listview);
        // Row 1 is the second goods item, and the frame's value must carry its id, sg2.
        assertTrue(Chats.shown(list.getAdapter().getView(1, null, list)).contains("牛仔短裤"));
        clickRow(list, 1);
        Waits.until(10000, () -> lastReceived("Input") != null);
        JSONObject frame = lastReceived("Input");
        assertEquals("sg_id", frame.getJSONObject("payload").getString("cmd"));
        assertEquals("sg2", frame.getJSONObject("payload").getJSONObject("data").getString("value"));
        // The picked goods also shows up locally as a localgoods message.
        assertEquals("牛仔短裤", last("localgoods").getAftersalesGood().getTitle());
    }

    @Test
    public void bottomReachedDuringRefreshListsThePageOnce() throws Exception {
        AllGoodsActivity goods = goodsPicker();
        final ListView list = (ListView) goods.findViewById(R.id.listview);
        int rows = list.getAdapter().getCount();
        goods.onRefresh();
        // the list's bottom is reached while the refresh is still running
        goods.onLoadMore();
        // A settle rather than an until, because the check is that nothing changes during the
        // wait.
        Waits.settle(2000);
        assertEquals(rows, list.getAdapter().getCount());
    }

    @Test
    public void ordersAndAftersalesRecordsAreListed() throws Exception {
        Intent orders = new Intent(RuntimeEnvironment.getApplication(), AftersalesOrderActivity.class);
        orders.putExtra("type", 3);
        orders.putExtra("message", request("order_id", "请选择订单"));
        AftersalesOrderActivity orderPicker = Robolectric.buildActivity(AftersalesOrderActivity.class, orders).setup().get();
        final ListView orderList = (ListView) orderPicker.findViewById(R.id.listview);
        Waits.until(10000, () -> orderList.getAdapter() != null && orderList.getAdapter().getCount() >= 2);
        assertTrue(Chats.shown(orderList.getAdapter().getView(0, null, orderList)).contains("纯棉短袖T恤"));
        // Here the row view's own click is used instead of the list's item click; it must send an
        // Input frame with cmd order_id and add a localorder message for the second order.
        orderList.getAdapter().getView(1, null, orderList).performClick();
        Waits.until(10000, () -> lastReceived("Input") != null);
        assertEquals("order_id", lastReceived("Input").getJSONObject("payload").getString("cmd"));
        assertEquals("陶瓷马克杯", last("localorder").getOrderItemBean().getGoods().get(0).getTitle());

        // The records screen is opened on its own, without a request; at least one record must be
        // listed, and the first must show the expected status text.
        Intent records = new Intent(RuntimeEnvironment.getApplication(), AftersalesListActivity.class);
        records.putExtra("type", 0);
        AftersalesListActivity recordList = Robolectric.buildActivity(AftersalesListActivity.class, records).setup().get();
        final ListView list = (ListView) recordList.findViewById(R.id.listview);
        Waits.until(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() >= 1);
        assertTrue(Chats.shown(list.getAdapter().getView(0, null, list)).contains("退款中"));
    }

    @Test
    public void aftersalesApplicationFlow() throws Exception {
        IntelligentEntryActivity.startWithFlowId(chat.get(), 0, "");
        // Starting the entry picker records an intent, and the picker is built from that intent.
        Intent entry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        IntelligentEntryActivity picker = Robolectric.buildActivity(IntelligentEntryActivity.class, entry).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.listview);
        Waits.until(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // The flow row checked at the end is looked up by sgid sg1, the goods this first row
        // stands for in the stub.
        clickRow(list, 0);
        // the reason step comes after the robot's "请稍候" (2 s)
        Waits.until(10000, () -> last("step") != null && last("step").getControls() != null);
        ListView messages = (ListView) chat.get().findViewById(R.id.im_messages);
        // The reason button is found by its text inside the step message's own row.
        CustomFuntionView reason = Chats.find(Chats.row(messages, last("step")), CustomFuntionView.class, "尺码不合适");
        reason.performClick();
        // A complete message must carry the chosen reason back, and the store's flow for sg1 must
        // be in the applied state.
        Waits.until(10000, () -> last("complete") != null);
        assertEquals("尺码不合适", last("complete").getFlowBean().getAftersales().getReason());
        synchronized (server.store) {
            Map<String, Object> flow = server.store.find("im_flows", "sgid", "sg1");
            assertNotNull(flow);
            assertEquals("applied", flow.get("state"));
        }
    }
}
