/*
 * Drives the live tab, the replay player, the preview page and the anchor's goods choice under
 * Robolectric, against test server state that LiveSteps sets up and reads. Screens are reached in
 * one of two ways. Where the app starts them itself (a tap on the tab, or a ShareJs call from the
 * web bridge), the test takes the Intent that LiveSteps.started returns and builds the activity
 * from it. Where nothing in the app starts a screen, the test builds that activity directly. The
 * private pull and seek helpers stand in for the finger gestures and seek-bar releases that the
 * screens react to.
 */
package com.ObteRa.obtera.live;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.ActivityReplay;
import com.ObteRa.obtera.activity.LiveLookActivity;
import com.ObteRa.obtera.activity.MainActivity;
import com.ObteRa.obtera.activity.MyLoginActivity;
import com.ObteRa.obtera.activity.PrevueLiveActivity;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.fragment.DianPuFragment;
import com.ObteRa.obtera.fragment.FragmentLiveList;
import com.ObteRa.obtera.fragment.ShangPingFragment;
import com.ObteRa.obtera.jsinteraction.ShareJs;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.zhibo.SelectShopActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ksyun.media.player.KSYTextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live tab's rooms, the replays, the preview page and the anchor's choice of the room's goods. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveListTest {

    @Before
    @After
    public void reset() {
        LiveSteps.reset();
    }

    @Test
    public void theLiveTabListsTheServersRoomsAndAPullRefreshesThem() throws Exception {
        LiveSteps.logIn("13716000001", "看客甲");
        FragmentLiveList live = LiveSteps.liveTab();
        // waitForRoom returns the room's adapter position. The comparison therefore checks that
        // the room on air is listed before the stopped one.
        int onAir = LiveSteps.waitForRoom(live, "果园直播");
        int off = LiveSteps.waitForRoom(live, "家居好物");
        assertTrue(onAir < off);
        // Calling getView on the adapter with a null convertView builds a new row for that
        // position, so the row does not have to be scrolled into view.
        View row = LiveSteps.grid(live).getAdapter().getView(off, null, LiveSteps.grid(live));
        assertEquals("家居小铺", ((TextView) row.findViewById(R.id.host_name)).getText().toString());
        ShopTestSupport.saveScreen(live.getActivity(), "live-list");

        // This room is added on the server after the list has loaded, so it can only appear if the
        // pull below makes the tab fetch its rooms again.
        LiveSteps.addRoom(LiveSteps.state().user(2), "1601", "rtmp://live.shop.example/live/room1601", "102");
        // Passing up as false starts near the top and drags downward, which is the gesture that
        // triggers the refresh.
        pull(live.getView().findViewById(R.id.refresh), false);
        LiveSteps.waitForRoom(live, "直播1601");

        // commitNow removes the fragment synchronously. The wait then expects that no thread named
        // with java.util.Timer's default "Timer-" prefix is still alive.
        live.getFragmentManager().beginTransaction().remove(live).commitNow();
        ShopTestSupport.waitUntil("the rows' heart timers stopped", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().startsWith("Timer-")));
    }

    @Test
    public void aRoomOpensFromTheTabButNotAStoppedOneNorForALoggedOutMember() throws Exception {
        LiveSteps.logIn("13716000002", "看客乙");
        FragmentLiveList live = LiveSteps.liveTab();

        // Tapping a stopped room must only show a toast. The null returned by started below shows
        // that no activity was launched.
        LiveSteps.tapRoom(live, "家居好物");
        assertEquals("主播已停播", LiveSteps.toast());
        assertNull(LiveSteps.started(live.getActivity()));

        LiveSteps.tapRoom(live, "果园直播");
        Intent room = LiveSteps.started(live.getActivity());
        assertEquals(LiveLookActivity.class.getName(), room.getComponent().getClassName());
        // The tap stores the room's pull URL in the static Config.kaibozhubobean and sets
        // Config.isform before LiveLookActivity opens.
        assertEquals("rtmp://live.shop.example/live/room1001", Config.kaibozhubobean.pullUrl);
        assertEquals(1, Config.isform);

        // Logged out, as the settings screen leaves it, then the room tapped again.
        Application app = RuntimeEnvironment.getApplication();
        // These three writes log the member out, and the assertion below expects the next tap on
        // the room to open the login screen.
        SPUtils.put(app, "islogin", false);
        SPUtils.saveProduct(app, "user", (UserInfoBean) null);
        Config.isfristlogin = true;
        LiveSteps.tapRoom(live, "果园直播");
        assertEquals(MyLoginActivity.class.getName(), LiveSteps.started(live.getActivity()).getComponent().getClassName());
    }

    @Test
    public void aReplayPlaysPausesSeeksAndStopsAtItsEnd() throws Exception {
        FragmentLiveList live = LiveSteps.liveTab();
        // This tile opens a replay with no video, and building the activity from that Intent leads
        // to the failure toast. The pause tap afterwards only needs to return without throwing.
        live.getView().findViewById(R.id.zhibo_new_ll).performClick();
        Intent noVideo = LiveSteps.started(live.getActivity());
        assertEquals(ActivityReplay.class.getName(), noVideo.getComponent().getClassName());
        ActivityReplay failed = Robolectric.buildActivity(ActivityReplay.class, noVideo).setup().get();
        ShopTestSupport.waitUntil("the failure", () -> ShadowToast.showedToast("加载直播失败"));
        failed.findViewById(R.id.icon_pasue_ll).performClick();

        // The playlist holds three segments of 10.0 seconds each and closes with EXT-X-ENDLIST.
        // That makes the video 30 000 ms long, which is why the seek bar's maximum is asserted as
        // 30000.
        File video = File.createTempFile("replay", ".m3u8");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(("#EXTM3U\n#EXTINF:10.0,\na.ts\n#EXTINF:10.0,\nb.ts\n#EXTINF:10.0,\nc.ts\n#EXT-X-ENDLIST\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        MainActivity main = (MainActivity) live.getActivity();
        // The web bridge's playback call receives the temporary file path, an empty second
        // argument and the title shown in name_tv.
        new ShareJs(main).clickPlayback(video.getPath(), "", "果园直播回放");
        Intent replay = LiveSteps.started(main);
        ActivityController<ActivityReplay> controller = Robolectric.buildActivity(ActivityReplay.class, replay).setup();
        final ActivityReplay screen = controller.get();
        final KSYTextureView player = (KSYTextureView) screen.findViewById(R.id.texture_view);
        ShopTestSupport.waitUntil("the replay", player::isPlaying);
        assertEquals("果园直播回放", ((TextView) screen.findViewById(R.id.name_tv)).getText().toString());
        SeekBar progress = (SeekBar) screen.findViewById(R.id.sb_progress);
        assertEquals(30000, progress.getMax());
        ShopTestSupport.saveScreen(screen, "live-replay");

        screen.findViewById(R.id.icon_pasue_ll).performClick();
        assertFalse(player.isPlaying());
        screen.findViewById(R.id.icon_pasue_ll).performClick();
        assertTrue(player.isPlaying());
        // Pausing and resuming the activity through its controller must pause and restart the
        // player, just as the button does.
        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        assertTrue(player.isPlaying());

        // A seek to 25000 leaves 5000 ms of the 30000 ms video. Idling 5100 ms plays past the end,
        // so the player stops with its position equal to the duration.
        seek(progress, 25000);
        assertEquals(25000, player.getCurrentPosition());
        LiveSteps.idle(5100);
        assertFalse(player.isPlaying());
        assertEquals(30000, player.getCurrentPosition());
        // A seek made after playback has ended starts the player again from the new position.
        seek(progress, 10000);
        assertTrue(player.isPlaying());
        assertEquals(10000, player.getCurrentPosition());
    }

    @Test
    public void theShopAndGoodsListsCloseAPullFromTheBottom() throws Exception {
        // Nothing in the code shows these two lists, so the test hosts them.
        for (Fragment list : new Fragment[]{new DianPuFragment(), new ShangPingFragment()}) {
            // Each fragment gets a new host activity, so the two lists do not share a fragment
            // manager or a view tree.
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
            final PullToRefreshBase<?> refresh = (PullToRefreshBase<?>) list.getView().findViewById(R.id.refresh);
            // Main-looper work that is still pending runs here, before the gesture is dispatched.
            LiveSteps.idle(0);
            // This is a pull up from the bottom. The refresh must be running straight after the
            // release and then close by itself.
            pull(refresh, true);
            assertTrue(refresh.isRefreshing());
            ShopTestSupport.waitUntil("the pull-up to close", () -> !refresh.isRefreshing());
        }
    }

    @Test
    public void thePreviewPageSwitchesItsTwoPagesAndTogglesFollow() throws Exception {
        // Nothing in the code starts the preview page, so the test opens it.
        PrevueLiveActivity page = Robolectric.buildActivity(PrevueLiveActivity.class).setup().get();
        // The preview page's pager must hold exactly two pages.
        ViewPager pages = (ViewPager) page.findViewById(R.id.viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        ShopTestSupport.saveScreen(page, "live-preview");

        // A tap on the second top tab switches the pager to page 1. The idle lets the switch run
        // before the pager and the two underline bars are checked.
        page.findViewById(R.id.topLL2).performClick();
        LiveSteps.idle(0);
        assertEquals(1, pages.getCurrentItem());
        assertEquals(View.VISIBLE, page.findViewById(R.id.viewBar2).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.viewBar1).getVisibility());

        View follow = page.findViewById(R.id.guanzhu);
        follow.performClick();
        // The follow button's background is checked by the drawable resource it was created from,
        // and each tap swaps between the two drawables.
        assertEquals(R.drawable.gz01, shadowOf(follow.getBackground()).getCreatedFromResId());
        follow.performClick();
        assertEquals(R.drawable.gz02, shadowOf(follow.getBackground()).getCreatedFromResId());
    }

    @Test
    public void theAnchorChoosesTheGoodsOfHisRoomAndTheyAreSavedOnTheServer() throws Exception {
        JsonObject anchor = LiveSteps.logIn("13716000005", "主播丙");
        LiveSteps.addRoom(anchor, "1605", "rtmp://live.shop.example/live/room1605", "101");
        MainActivity main = (MainActivity) LiveSteps.liveTab().getActivity();
        // The bridge's live-room call receives the anchor's own id. Once his room has loaded it
        // fills Config.zhuboBean, which the goods screen below depends on.
        new ShareJs(main).clickLivingRoom(anchor.get("id").getAsString());
        ShopTestSupport.waitUntil("his room", () -> Config.zhuboBean != null);
        assertEquals("1605", Config.zhuboBean.videoRoomId);

        // Nothing in the code starts the goods choice: opened once his own room is set (Config.zhuboBean).
        final SelectShopActivity choose = Robolectric.buildActivity(SelectShopActivity.class).setup().get();
        final android.support.v7.widget.RecyclerView chosen =
                (android.support.v7.widget.RecyclerView) choose.findViewById(R.id.recyclerview);
        final android.widget.GridView others = (android.widget.GridView) choose.findViewById(R.id.live_grid);
        // The room was created with goods "101". The wait expects one good already chosen and one
        // other good on offer.
        ShopTestSupport.waitUntil("the goods", () -> chosen.getAdapter().getItemCount() == 1 && others.getAdapter().getCount() == 1);
        ShopTestSupport.saveScreen(choose, "live-select-goods");

        // The delete view in the only "other" row moves that good into the chosen list, so the
        // counts go from 1 and 1 to 2 and 0.
        others.getAdapter().getView(0, null, others).findViewById(R.id.delete).performClick();
        assertEquals(2, chosen.getAdapter().getItemCount());
        assertEquals(0, others.getAdapter().getCount());
        // The homepage_search view acts as the save button here. The screen finishes once the
        // server has accepted the save.
        choose.findViewById(R.id.homepage_search).performClick();
        ShopTestSupport.waitUntil("the save", choose::isFinishing);
        assertEquals("商品上传成功", LiveSteps.toast());
        // The room's productIds on the server must now list both goods, in the order shown.
        assertEquals("101,102", LiveSteps.room("1605").get("productIds").getAsString());
    }

    /** A finger pulling the list down from its top (or up from its bottom) and letting go. */
    private static void pull(View view, boolean up) {
        // Every event shares downTime t. The 19 moves are 20 ms apart and each goes 20 px, so the
        // drag spans 380 px: from y=20 down to 400, or from 420 up to 40. The finger lifts at
        // t+500 on the last position.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        int from = up ? 420 : 20;
        int step = up ? -20 : 20;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 19; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, from + i * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, from + 19 * step, 0));
    }

    /** The seek bar dragged to this position and let go. */
    private static void seek(SeekBar bar, int position) {
        // When code calls setProgress, the change is reported as not coming from the user and no
        // drag end is signalled. The screen reacts to the seek only once the listener held by the
        // shadow receives onStopTrackingTouch.
        bar.setProgress(position);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }
}
