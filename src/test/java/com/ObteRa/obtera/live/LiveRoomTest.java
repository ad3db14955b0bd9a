/*
 * Covers the viewer side of a live room in LiveLookActivity under Robolectric: the stream, joining
 * the chat room, chat, hearts, gifts paid for in points, follow, share, the room's goods, buying,
 * leaving, and the anchor's end of live. LiveSteps logs members in, adds rooms and queues other
 * speakers on the test server, then opens a room. The list from LiveSteps.sentMessages is taken
 * before the room opens and read afterwards to check which message contents the phone sent. Popups
 * are read as the application's latest popup window, and server rows are read or changed while
 * holding the ShopState's lock.
 */
package com.ObteRa.obtera.live;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.LikeActivity;
import com.ObteRa.obtera.activity.LiveLookActivity;
import com.ObteRa.obtera.activity.MainActivity;
import com.ObteRa.obtera.activity.OrderFormActivity;
import com.ObteRa.obtera.bean.ShoppingGoodsBean;
import com.ObteRa.obtera.fragment.FragmentLiveList;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.jsinteraction.ShareJs;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.view.customviews.HeartLayout;
import com.ObteRa.obtera.zhibo.message.GiftMessage;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import shopserver.CartRoutes;
import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watching a live room: the stream, chat, likes, gifts, follow, share, the room's goods and leaving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveRoomTest {

    @Before
    @After
    public void reset() {
        LiveSteps.reset();
    }

    @Test
    public void enteringARoomPlaysItsStreamAndJoinsItsChatRoom() throws Exception {
        // The list is taken before the room opens so that the entry notice sent on joining lands
        // at index 0.
        List<MessageContent> sent = LiveSteps.sentMessages();
        LiveLookActivity room = LiveSteps.watch("1501", "13715000001", "看客一号");

        // Room id 1501 maps to the chat-room number "room1501" in the test data.
        assertEquals("room1501", Config.kaibozhubobean.videoRoomNo);
        // While the stream plays, the live_start view is shown and the host-left panel stays
        // hidden.
        assertEquals(View.VISIBLE, room.findViewById(R.id.live_start).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.ll_host_leave1).getVisibility());
        assertEquals("进入房间", ((InformationNotificationMessage) sent.get(0)).getMessage());
        assertEquals("小乐", ((TextView) room.findViewById(R.id.room_name)).getText().toString());
        ShopTestSupport.saveScreen(room, "live-room");
    }

    @Test
    public void aStreamThatCannotLoadSaysSoAndAFailedJoinGivesUpAfterThreeTries() throws Exception {
        // The player cannot load this room's ftp URL, so the room must show the host-left panel
        // and the failure toast.
        LiveSteps.addRoom(LiveSteps.state().user(1), "1510", "ftp://live.shop.example/room1510", "101");
        LiveSteps.logIn("13715000010", "看客十号");
        FragmentLiveList live = LiveSteps.liveTab();
        // Logging the IM client out and blanking userName makes the chat-room join fail. The test
        // waits only for the final join toast and does not count the tries.
        RongIMClient.getInstance().logout();
        SPUtils.put(RuntimeEnvironment.getApplication(), "userName", "");

        final LiveLookActivity room = LiveSteps.enter(live, "直播1510");
        ShopTestSupport.waitUntil("the failure", () -> room.findViewById(R.id.ll_host_leave1).getVisibility() == View.VISIBLE);
        ShopTestSupport.waitUntil("the join toast", () -> ShadowToast.showedToast("聊天室加入失败，请重新进入直播间"));
        assertTrue(ShadowToast.showedToast("加载直播失败"));
        assertEquals(View.GONE, room.findViewById(R.id.live_start).getVisibility());
    }

    @Test
    public void aTypedMessageShowsInTheChatAndTheAudienceListsWhoCameIn() throws Exception {
        // The anchor's entry notice is queued before the viewer comes in, which is why the
        // audience list below puts the anchor first.
        LiveSteps.otherSays("room1502", "2", "主播家居小铺", InformationNotificationMessage.obtain("进入房间"));
        List<MessageContent> sent = LiveSteps.sentMessages();
        final LiveLookActivity room = LiveSteps.watch("1502", "13715000002", "看客二号");

        // say_ll opens the input panel. Sending then closes it again and appends the text as the
        // chat list's last item.
        room.findViewById(R.id.say_ll).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.bottom_input_panel).getVisibility());
        ((EditText) room.findViewById(R.id.input_editor)).setText("主播好");
        room.findViewById(R.id.input_send).performClick();
        final ListView chat = (ListView) room.findViewById(R.id.chat_listview);
        ShopTestSupport.waitUntil("the chat line", () -> chat.getAdapter().getCount() > 0
                && chat.getAdapter().getItem(chat.getAdapter().getCount() - 1) instanceof TextMessage);
        assertEquals("主播好", ((TextMessage) chat.getAdapter().getItem(chat.getAdapter().getCount() - 1)).getContent());
        assertEquals(View.GONE, room.findViewById(R.id.bottom_input_panel).getVisibility());
        assertTrue(sent.get(sent.size() - 1) instanceof TextMessage);

        String count = ((TextView) room.findViewById(R.id.room_count)).getText().toString();
        // The label is removed and the number parsed. Any count from 202 to 302 inclusive is
        // accepted.
        int audience = Integer.parseInt(count.replace("观众", ""));
        assertTrue(count, audience >= 202 && audience <= 302);
        // Tapping the count opens a popup, and its gzlistview holds the viewers in the order they
        // came in.
        room.findViewById(R.id.room_count).performClick();
        ListAdapter viewers = ((ListView) latestPopup().getContentView().findViewById(R.id.gzlistview)).getAdapter();
        LiveSteps.savePopup(room, latestPopup(), "live-audience");
        assertEquals(2, viewers.getCount());
        assertEquals("主播家居小铺", name(viewers, 0));
        // The viewer's row joins a member-level prefix to the nickname used at login.
        assertEquals("普通会员看客二号", name(viewers, 1));
        ShopTestSupport.saveScreen(room, "live-chat");
    }

    @Test
    public void aLikeFloatsAHeartEachTapButTellsTheRoomAtMostEveryTwoSeconds() throws Exception {
        List<MessageContent> sent = LiveSteps.sentMessages();
        LiveLookActivity room = LiveSteps.watch("1503", "13715000003", "看客三号");
        HeartLayout hearts = (HeartLayout) room.findViewById(R.id.heart_layout);
        int before = hearts.getChildCount();
        View like = room.findViewById(R.id.member_fullscreen_btn);

        // Each tap adds its heart straight away. Only the GiftMessage of type "1" that tells the
        // room about a like is limited, so two quick taps produce one of them.
        like.performClick();
        like.performClick();
        assertEquals(before + 2, hearts.getChildCount());
        LiveSteps.idle(0);
        assertEquals(1, likes(sent));
        // The like interval is measured in wall-clock time (System.currentTimeMillis).
        Thread.sleep(2100);
        // More than two seconds after the first like, this tap is allowed to send a second like
        // message.
        like.performClick();
        LiveSteps.idle(0);
        assertEquals(2, likes(sent));
    }

    @Test
    public void giftsAreTippedUnitByUnitWithinTheCountAndThePoints() throws Exception {
        JsonObject user = LiveSteps.logIn("13715000004", "看客四号");
        // LiveSteps gives the member 12 points, which reach the screen as the static
        // LiveLookActivity.cashmoney.
        LiveSteps.points(user, 12);
        List<MessageContent> sent = LiveSteps.sentMessages();
        final LiveLookActivity room = LiveSteps.watch("1504", "13715000004", "看客四号");
        ShopTestSupport.waitUntil("the points", () -> LiveLookActivity.cashmoney == 12);

        room.findViewById(R.id.member_menu_more).performClick();
        final View panel = latestPopup().getContentView();
        assertEquals("12", text(panel, R.id.jifen_tv));
        LiveSteps.savePopup(room, latestPopup(), "live-gifts");
        // Tipping before any gift is chosen gives a toast and sends nothing.
        panel.findViewById(R.id.dashan).performClick();
        assertEquals("您还未选择礼物", LiveSteps.toast());
        panel.findViewById(R.id.lw3).performClick();
        // Six taps on add leave the count at 6, and the last toast is the cap message.
        for (int i = 0; i < 6; i++) {
            panel.findViewById(R.id.shopping_bt_add).performClick();
        }
        assertEquals("6", text(panel, R.id.shopping_tv_number));
        assertEquals("一次最多送出6个礼物", LiveSteps.toast());
        // The points go from 12 to 2 for 2 units, so each unit of this gift costs 5. Six units
        // would cost 30, more than the 12 points held, so the tip is refused.
        panel.findViewById(R.id.dashan).performClick();
        assertEquals("您的积分不足，请充值", LiveSteps.toast());

        // Four taps on subtract bring the count from 6 to 2.
        for (int i = 0; i < 4; i++) {
            panel.findViewById(R.id.shopping_bt_subtract).performClick();
        }
        panel.findViewById(R.id.dashan).performClick();
        // The idle gives the gift units time to go out one at a time. The wait then expects both
        // the panel and cashmoney to show the 2 points left.
        LiveSteps.idle(600);
        ShopTestSupport.waitUntil("the points read again", () -> "2".equals(text(panel, R.id.jifen_tv))
                && LiveLookActivity.cashmoney == 2);
        assertEquals(2, LiveSteps.pointsOf(user));
        int gifts = 0;
        for (MessageContent m : sent) {
            if (m instanceof InformationNotificationMessage && "送了爱心".equals(((InformationNotificationMessage) m).getMessage())) {
                gifts++;
            }
        }
        // One notice per tipped unit, so 2 units make 2 notices.
        assertEquals(2, gifts);
        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void followingTheAnchorHidesTheButtonThenAndOnTheNextVisit() throws Exception {
        List<MessageContent> sent = LiveSteps.sentMessages();
        final LiveLookActivity room = LiveSteps.watch("1505", "13715000005", "看客五号");
        // The follow button shows only while the anchor is not yet followed.
        assertEquals(View.VISIBLE, room.findViewById(R.id.concern_ll).getVisibility());

        // The follow hides the button and tells the room with a notice that is the last message
        // sent.
        room.findViewById(R.id.concern_ll).performClick();
        ShopTestSupport.waitUntil("the follow", () -> "关注成功".equals(LiveSteps.toast()));
        assertEquals(View.GONE, room.findViewById(R.id.concern_ll).getVisibility());
        assertEquals("关注了主播", ((InformationNotificationMessage) sent.get(sent.size() - 1)).getMessage());

        room.findViewById(R.id.btn_back).performClick();
        // Entering the same room again from the tab must read the followed state and hide the
        // button once more.
        final LiveLookActivity again = LiveSteps.watchAgain(LiveSteps.tab, "1505");
        ShopTestSupport.waitUntil("the followed state", () -> again.findViewById(R.id.concern_ll).getVisibility() == View.GONE);
    }

    @Test
    public void sharingTheRoomGoesToWeChatThroughTheShareService() throws Exception {
        LiveSteps.addRoom(LiveSteps.state().user(1), "1506", "rtmp://live.shop.example/live/room1506", "101");
        ShopState state = LiveSteps.state();
        synchronized (state) {
            // The cover is the seeded room's picture, which the server serves.
            state.findBy("rooms", "videoRoomId", "1506").addProperty("videoImg", LiveSteps.room("1001").get("videoImg").getAsString());
        }
        LiveSteps.logIn("13715000006", "看客六号");
        LiveLookActivity room = LiveSteps.watchAgain(LiveSteps.liveTab(), "1506");
        // The count is taken first because recordedShares may already hold shares from earlier, so
        // only the increase is checked.
        final int before = ShareAction.recordedShares().size();

        // member_message_input opens the share popup, and the WeChat choice closes it straight
        // away.
        room.findViewById(R.id.member_message_input).performClick();
        View share = latestPopup().getContentView();
        LiveSteps.savePopup(room, latestPopup(), "live-share");
        share.findViewById(R.id.TV_wechat011).performClick();
        assertFalse(latestPopup().isShowing());

        // This is waited for instead of asserted at once because the share is recorded after the
        // click returns. Its title is built from the anchor's name, and its thumbnail from the
        // room's cover.
        ShopTestSupport.waitUntil("the share", () -> ShareAction.recordedShares().size() == before + 1);
        ShareAction shared = ShareAction.recordedShares().get(before);
        assertEquals("大家好！我是小乐、我正在直播", shared.getWeb().getTitle());
        assertEquals("https://www.liveshop.example/appdownload.html", shared.getWeb().toUrl());
        assertNotNull(shared.getWeb().getThumbImage());
    }

    @Test
    public void theRoomsGoodsShowInTheCarouselAndTheListAndOpenOnATap() throws Exception {
        List<MessageContent> sent = LiveSteps.sentMessages();
        final LiveLookActivity room = LiveSteps.watch("1507", "13715000007", "看客七号");
        // The goods carousel appears once the room's goods have loaded. settle lets the first card
        // finish binding before its price is read from the decor view.
        ShopTestSupport.waitUntil("the carousel", () -> room.findViewById(R.id.good_show).getVisibility() == View.VISIBLE);
        LiveSteps.settle();
        assertEquals("39.90", text(room.getWindow().getDecorView(), R.id.shop_price));
        // The carousel hides after 5000 ms of idle and shows again after another 5000 ms.
        LiveSteps.idle(5000);
        assertEquals(View.GONE, room.findViewById(R.id.good_show).getVisibility());
        LiveSteps.idle(5000);
        assertEquals(View.VISIBLE, room.findViewById(R.id.good_show).getVisibility());

        // Opening the goods list hides the bottom bar, and the list holds the room's two goods.
        room.findViewById(R.id.member_send_good).performClick();
        ListView goods = (ListView) room.findViewById(R.id.shop_listview);
        assertEquals(2, goods.getAdapter().getCount());
        assertEquals(View.GONE, room.findViewById(R.id.bottom_bar).getVisibility());
        ShopTestSupport.saveScreen(room, "live-goods");
        // Choosing the first good opens LikeActivity with a product page URL built from product id
        // 101. It also sends a browsing notice to the room.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.select_ll).performClick();
        Intent open = shadowOf(room).getNextStartedActivity();
        assertEquals(LikeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://www.liveshop.example/wap/product/content/101.jhtml", open.getStringExtra("ShoppingURL"));
        ShopTestSupport.waitUntil("the browsing notice", () -> "正在浏览商品".equals(
                ((InformationNotificationMessage) sent.get(sent.size() - 1)).getMessage()));

        // The mytv view closes the goods list and brings the bottom bar back.
        room.findViewById(R.id.mytv).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.bottom_bar).getVisibility());
    }

    @Test
    public void buyingFromTheRoomChoosesSpecAndSizeWithinStockAndGoesToTheOrderForm() throws Exception {
        JsonObject user = LiveSteps.logIn("13715000008", "看客八号");
        // A selected line for another good is put in the cart first. The check near the end
        // expects buying from the room to deselect it.
        long other = inCart(user, 101);
        List<MessageContent> sent = LiveSteps.sentMessages();
        final LiveLookActivity room = LiveSteps.watch("1508", "13715000008", "看客八号");
        room.findViewById(R.id.member_send_good).performClick();
        final ListView goods = (ListView) room.findViewById(R.id.shop_listview);
        ShopTestSupport.waitUntil("the goods", () -> goods.getAdapter().getCount() == 2);
        // Add-to-cart on the second good opens the spec sheet. Its first color starts out chosen,
        // and its sizes have none chosen.
        goods.getAdapter().getView(1, null, goods).findViewById(R.id.addshop).performClick();
        final View sheet = latestPopup().getContentView();
        ShopTestSupport.waitUntil("the specs", () -> ((ViewGroup) sheet.findViewById(R.id.fluid_layout)).getChildCount() == 2);
        assertEquals("已选择 米白", text(sheet, R.id.shop_color));

        // Buying without a size is refused with a toast.
        sheet.findViewById(R.id.shopbuy).performClick();
        assertEquals("请选择尺寸", LiveSteps.toast());
        // For this color the stock is 2 and the smaller size is disabled.
        LiveSteps.text(sheet.findViewById(R.id.fluid_layout), "浅灰").performClick();
        assertEquals("库存:2件", text(sheet, R.id.shop_stock));
        TextView small = LiveSteps.text(sheet.findViewById(R.id.fluid_layout2), "1.5米床");
        assertFalse(small.isEnabled());
        // The count stops at the stock of 2, and the second tap gives the stock toast.
        sheet.findViewById(R.id.shopping_bt_add).performClick();
        sheet.findViewById(R.id.shopping_bt_add).performClick();
        assertEquals("2", text(sheet, R.id.shopping_tv_number));
        assertEquals("库存只有2件", LiveSteps.toast());
        LiveSteps.text(sheet.findViewById(R.id.fluid_layout2), "1.8米床").performClick();
        assertEquals("已选择 浅灰 1.8米床", text(sheet, R.id.shop_color));
        LiveSteps.savePopup(room, latestPopup(), "live-buy");

        sheet.findViewById(R.id.shopbuy).performClick();
        // A one-element array lets the lambda in waitUntil keep the Intent it found.
        final Intent[] order = new Intent[1];
        ShopTestSupport.waitUntil("the order form", () -> (order[0] = LiveSteps.started(room)) != null);
        assertEquals(OrderFormActivity.class.getName(), order[0].getComponent().getClassName());
        // The progress dialog must be closed by the time the order form opens.
        assertFalse(ProgressHelper.getInstance().isShow());
        assertEquals("shop", order[0].getStringExtra("status"));
        List<?> lines = (List<?>) order[0].getSerializableExtra("orderForm");
        assertEquals(1, lines.size());
        ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity line =
                (ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity) lines.get(0);
        // The order line carries the product id of the chosen color and size, with quantity 2.
        assertEquals(10203, line.getProductId());
        assertEquals(2, line.getQuantity());
        ShopState state = LiveSteps.state();
        synchronized (state) {
            // The Intent's token must match the server's cart token for this member.
            assertEquals(CartRoutes.token(state, user.get("id").getAsLong()), order[0].getStringExtra("token"));
            // Every cart line except the pre-seeded one must be selected, and the pre-seeded one
            // deselected, so the order holds only the new line.
            for (JsonObject row : CartRoutes.lines(state, user.get("id").getAsLong())) {
                assertEquals(row.get("id").getAsLong() != other, row.get("isSelect").getAsBoolean());
            }
        }
        assertEquals("正在购买", ((InformationNotificationMessage) sent.get(sent.size() - 1)).getMessage());
    }

    @Test
    public void leavingStopsTheStreamQuitsTheChatRoomAndClearsTheRoom() throws Exception {
        LiveLookActivity room = LiveSteps.watch("1509", "13715000009", "看客九号");

        // Going back finishes the room and clears Config.kaibozhubobean. The send below gets
        // NOT_IN_CHATROOM, which shows the chat room was quit.
        room.findViewById(R.id.btn_back).performClick();
        assertTrue(room.isFinishing());
        assertNull(Config.kaibozhubobean);
        assertEquals(RongIMClient.ErrorCode.NOT_IN_CHATROOM, sendTo("room1509"));
    }

    @Test
    public void theAnchorsEndOfLiveAsksTheViewerToLeave() throws Exception {
        // The anchor's endLive notice is queued before the viewer joins, so the room receives it
        // once it is in the chat room.
        LiveSteps.otherSays("room1512", "1", "主播小乐", InformationNotificationMessage.obtain("endLive"));
        final LiveLookActivity room = LiveSteps.watch("1512", "13715000012", "看客十二号");

        ShopTestSupport.waitUntil("the end-of-live dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("主播已结束直播", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LiveSteps.idle(0);
        assertTrue(room.isFinishing());
        assertNull(Config.kaibozhubobean);
    }

    @Test
    public void theWebPagesLiveRoomLinkOpensTheAnchorsRoom() throws Exception {
        LiveSteps.logIn("13715000011", "看客十一号");
        final MainActivity main = (MainActivity) LiveSteps.liveTab().getActivity();
        List<MessageContent> sent = LiveSteps.sentMessages();

        // The bridge is given anchor id 1. It fills Config.kaibobean and starts LiveLookActivity,
        // and the test then builds that activity from the captured Intent.
        new ShareJs(main).clickLivingRoom("1");
        final Intent[] open = new Intent[1];
        ShopTestSupport.waitUntil("the room", () -> (open[0] = LiveSteps.started(main)) != null);
        assertEquals(LiveLookActivity.class.getName(), open[0].getComponent().getClassName());
        assertEquals("小乐", Config.kaibobean.anchorName);
        assertEquals("room1001", Config.kaibobean.videoRoomNo);
        final LiveLookActivity room = Robolectric.buildActivity(LiveLookActivity.class, open[0]).setup().get();
        // The room counts as joined once the phone has sent its first message.
        ShopTestSupport.waitUntil("the join", () -> !sent.isEmpty());
        assertEquals("小乐", ((TextView) room.findViewById(R.id.room_name)).getText().toString());
    }

    /**
     * Each call returns whichever popup was shown last, so calling it after each click reads the
     * newest popup.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String name(ListAdapter adapter, int position) {
        // A row is built straight from the adapter with no parent view, and its gz_name text is
        // read.
        return text(adapter.getView(position, null, null), R.id.gz_name);
    }

    private static int likes(List<MessageContent> sent) {
        int n = 0;
        for (MessageContent m : sent) {
            // Only GiftMessages whose type is "1" count as likes, so other GiftMessages are left
            // out.
            if (m instanceof GiftMessage && "1".equals(((GiftMessage) m).getType())) {
                n++;
            }
        }
        return n;
    }

    /** A cart line of this goods on the server, selected, as the cart leaves it; returns its id. */
    private static long inCart(JsonObject user, long productId) {
        ShopState state = LiveSteps.state();
        synchronized (state) {
            JsonObject line = new JsonObject();
            line.addProperty("memberId", user.get("id").getAsLong());
            line.addProperty("productId", productId);
            line.addProperty("quantity", 1);
            line.addProperty("isSelect", true);
            return state.insert(CartRoutes.TABLE, line).get("id").getAsLong();
        }
    }

    /** What the IM answers when this phone sends to the room now. */
    private static RongIMClient.ErrorCode sendTo(String roomNo) throws Exception {
        // The callback cannot assign locals, so one-element arrays carry the answer and the done
        // flag out of it.
        final RongIMClient.ErrorCode[] answer = new RongIMClient.ErrorCode[1];
        final boolean[] done = new boolean[1];
        // The null arguments send the message without push content or push data.
        RongIMClient.getInstance().sendMessage(Message.obtain(roomNo, Conversation.ConversationType.CHATROOM,
                TextMessage.obtain("还在吗")), null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                // On success the answer stays null, so sendTo returns null when the phone can
                // still send to the room.
                done[0] = true;
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                answer[0] = errorCode;
                done[0] = true;
            }
        });
        // The result is returned only once the IM client has called back.
        ShopTestSupport.waitUntil("the IM answer", () -> done[0]);
        return answer[0];
    }
}
