package com.ObteRa.obtera.live;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.LiveLookActivity;
import com.ObteRa.obtera.activity.MainActivity;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.fragment.FragmentLiveList;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.zhibo.LiveKit;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.okhttp.Dispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import shopserver.ShopState;
import shopserver.WalletRoutes;

import static org.robolectric.Shadows.shadowOf;

/** The live area's test steps: a member logged in on the phone, the live tab, a room. */
final class LiveSteps {
    private LiveSteps() {
    }

    static ShopState state() {
        return ShopTestSupport.server().state();
    }

    /** Clears what one test leaves in the app's statics: the room beans, the IM connection, the balance. */
    static void reset() {
        Config.beanclear();
        Config.isLoginRongyun = false;
        Config.isfristlogin = false;
        Config.isform = 0;
        LiveLookActivity.cashmoney = 0;
        RongIMClient.getInstance().logout();
        // A room a previous test did not leave still has its Handler registered.
        try {
            java.lang.reflect.Field handlers = LiveKit.class.getDeclaredField("eventHandlers");
            handlers.setAccessible(true);
            ((List<?>) handlers.get(null)).clear();
            // Rooms replay their recent messages to whoever joins: an earlier test's gifts and likes
            // would replay, with their animations, into the next test's room.
            java.lang.reflect.Field history = RongIMClient.class.getDeclaredField("sRoomHistory");
            history.setAccessible(true);
            ((java.util.Map<?, ?>) history.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The member with this phone (registered if new, with this nickname) logged in as the login
     * screen leaves it: session cookie, "islogin", "userName" and the profile in "user".
     */
    static JsonObject logIn(String phone, String nickName) {
        ShopState state = state();
        boolean isNew = state.userByName(phone) == null;
        JsonObject user = ShopTestSupport.logIn(phone, "pw123456");
        String profile;
        synchronized (state) {
            if (isNew) {
                user.addProperty("nickName", nickName);
            }
            profile = "{\"message\":{\"type\":\"success\",\"content\":\"成功\"},\"data\":" + state.publicUser(user) + "}";
        }
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "userName", phone);
        SPUtils.saveProduct(app, "user", new Gson().fromJson(profile, UserInfoBean.class));
        return user;
    }

    /** Sets the member's points in his wallet on the server. */
    static void points(JsonObject user, int points) {
        ShopState state = state();
        synchronized (state) {
            WalletRoutes.wallet(state, user.get("id").getAsLong()).addProperty("point", points);
        }
    }

    static int pointsOf(JsonObject user) {
        ShopState state = state();
        synchronized (state) {
            return WalletRoutes.wallet(state, user.get("id").getAsLong()).get("point").getAsInt();
        }
    }

    /** A room on the server, as an anchor's room is kept there; returns a copy. */
    static JsonObject addRoom(JsonObject anchor, String roomId, String pullUrl, String productIds) {
        ShopState state = state();
        synchronized (state) {
            JsonObject room = state.findBy("rooms", "videoRoomId", roomId);
            if (room == null) {
                room = new JsonObject();
                state.table("rooms").add(room);
            }
            room.addProperty("videoRoomId", roomId);
            room.addProperty("videoRoomNo", "room" + roomId);
            room.addProperty("videoTitle", "直播" + roomId);
            room.addProperty("memberId", anchor.get("id").getAsString());
            room.addProperty("nickName", anchor.get("nickName").getAsString());
            room.addProperty("headImg", "");
            room.addProperty("videoImg", "");
            room.addProperty("pullUrl", pullUrl);
            room.addProperty("productIds", productIds);
            room.addProperty("status", pullUrl.isEmpty() ? "0" : "1");
            room.addProperty("fansCount", "0");
            return room.deepCopy();
        }
    }

    static JsonObject room(String roomId) {
        ShopState state = state();
        synchronized (state) {
            return state.findBy("rooms", "videoRoomId", roomId).deepCopy();
        }
    }

    /** The live tab liveTab() opened last. */
    static FragmentLiveList tab;

    /** The main screen after its start image, with the live tab tapped and, for a member, the IM connected. */
    static FragmentLiveList liveTab() throws Exception {
        ShopTestSupport.server();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        final View button = main.findViewById(R.id.find_linearLayout);
        ShopTestSupport.waitUntil("the live tab", () -> {
            Fragment live = main.getSupportFragmentManager().findFragmentByTag(FragmentLiveList.class.getName());
            if (live != null && live.isVisible()) {
                return true;
            }
            button.performClick();
            return false;
        });
        FragmentLiveList live = (FragmentLiveList) main.getSupportFragmentManager()
                .findFragmentByTag(FragmentLiveList.class.getName());
        tab = live;
        if ((Boolean) SPUtils.get(main, "islogin", false)) {
            ShopTestSupport.waitUntil("the IM connection", () -> Config.isLoginRongyun);
        }
        return live;
    }

    /** The live grid of the tab once it shows a room with this title; returns its position. */
    static int waitForRoom(FragmentLiveList live, final String title) throws Exception {
        final AdapterView<?> grid = grid(live);
        ShopTestSupport.waitUntil("the room " + title, () -> position(grid, title) >= 0);
        return position(grid, title);
    }

    static AdapterView<?> grid(FragmentLiveList live) {
        return (AdapterView<?>) live.getView().findViewById(R.id.live_grid);
    }

    /** The position of the room with this title in the grid, or -1. */
    static int position(AdapterView<?> grid, String title) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            if (title.equals(((TextView) row.findViewById(R.id.live_title)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the room with this title in the live grid. */
    static void tapRoom(FragmentLiveList live, String title) throws Exception {
        int i = waitForRoom(live, title);
        AdapterView<?> grid = grid(live);
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    /** Opens the room with this title from the live tab and returns the running room screen. */
    static LiveLookActivity enter(FragmentLiveList live, String title) throws Exception {
        tapRoom(live, title);
        Intent intent = started(live.getActivity());
        if (intent == null || !LiveLookActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the room did not open: " + intent + " toast " + ShadowToast.getTextOfLatestToast());
        }
        return Robolectric.buildActivity(LiveLookActivity.class, intent).setup().get();
    }

    /**
     * A member watching a new room of the anchor 小乐 (user 1) with goods 101 and 102: logged in,
     * the live tab, the room "直播" + roomId tapped, the stream prepared and the join sent.
     */
    static LiveLookActivity watch(String roomId, String phone, String nickName) throws Exception {
        addRoom(state().user(1), roomId, "rtmp://live.shop.example/live/room" + roomId, "101,102");
        logIn(phone, nickName);
        return watchAgain(liveTab(), roomId);
    }

    /** Enters room "直播" + roomId from the live tab, and waits for the stream and the join. */
    static LiveLookActivity watchAgain(FragmentLiveList live, String roomId) throws Exception {
        final List<MessageContent> sent = sentMessages();
        final LiveLookActivity room = enter(live, "直播" + roomId);
        ShopTestSupport.waitUntil("the stream", () -> room.findViewById(R.id.head_image).getVisibility() == View.GONE);
        ShopTestSupport.waitUntil("the join", () -> !sent.isEmpty());
        return room;
    }

    /**
     * Another phone's member in the room: this process's IM client connected as him, joined and
     * sending the message; the room keeps it for those who join later.
     */
    static void otherSays(String roomNo, String userId, String name, MessageContent content) throws Exception {
        final boolean[] done = new boolean[1];
        RongIMClient.connect(userId + "@other", null);
        idle(0);
        RongIMClient.getInstance().joinChatRoom(roomNo, -1, null);
        content.setUserInfo(new UserInfo(userId, name, Uri.parse("")));
        RongIMClient.getInstance().sendMessage(io.rong.imlib.model.Message.obtain(roomNo, Conversation.ConversationType.CHATROOM, content),
                null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(io.rong.imlib.model.Message message) {
                    }

                    @Override
                    public void onSuccess(io.rong.imlib.model.Message message) {
                        done[0] = true;
                    }

                    @Override
                    public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });
        ShopTestSupport.waitUntil("the other member's message", () -> done[0]);
        RongIMClient.getInstance().logout();
    }

    /** The next activity the screen started (skipping intents without a component), or null. */
    static Intent started(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        if (intent == null) {
            do {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (intent != null && intent.getComponent() == null);
        }
        return intent;
    }

    /** What this phone sends to the room from now on, as the room's IM layer reports it sent. */
    static List<MessageContent> sentMessages() {
        final List<MessageContent> sent = new ArrayList<>();
        LiveKit.addEventHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    sent.add((MessageContent) msg.obj);
                }
            }
        });
        return sent;
    }

    /** The first view under root showing exactly this text. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the app's network calls have answered and their callbacks have run. */
    static void settle() throws Exception {
        final Dispatcher calls = OkHttpClientManager.getInstance().getOkHttpClient().getDispatcher();
        ShopTestSupport.waitUntil("the network", () -> calls.getRunningCallCount() == 0 && calls.getQueuedCallCount() == 0);
        idle(0);
    }

    /** Draws a popup window of the screen (its own window, which saveScreen leaves out) into target/screens/NAME.png. */
    static void savePopup(Activity activity, android.widget.PopupWindow popup, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        View content = popup.getContentView();
        endAnimations(content);
        int width = screen.getWidth() > 0 ? screen.getWidth() : 320;
        int height = screen.getHeight() > 0 ? screen.getHeight() : 470;
        content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, width, height);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        screen.draw(canvas);
        content.draw(canvas);
        java.io.File dir = new java.io.File("target/screens");
        dir.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, name + ".png"))) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Ends the slide-in of a panel, as the clock would, so the picture shows it in place. */
    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
