/*
 * Robolectric tests that drive the distribution centre, which is opened from the Mine tab, against
 * the shop server's in-memory state. Each test logs a fresh member in and seeds his codes through
 * the Mine helpers, then opens the centre with openCentre. It then taps an entry, and tap hands
 * back the Intent that the entry started. That Intent is fed to Robolectric.buildActivity to bring
 * up the next screen: the team, the business card or the anchor form. The only state the tests
 * share is the server's ShopState and the static Config.isAnchor, so setUp puts the flag back to
 * false before each test.
 */
package com.ObteRa.obtera.distribution;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.BecomeAnchorActivity;
import com.ObteRa.obtera.activity.MyBusinessCardsActivity;
import com.ObteRa.obtera.activity.MyDisributionsActivity;
import com.ObteRa.obtera.activity.MyEarningsActivity;
import com.ObteRa.obtera.activity.MyTeamActivity;
import com.ObteRa.obtera.bean.MyTeamBean;
import com.ObteRa.obtera.utils.Config;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.DistributionRoutes;
import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The distribution centre (Mine → 我的收益) and what it leads to: the team, the business card and
 * the application to become an anchor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DistributionTest {

    /**
     * The server's tables as this test sees them: the rows inserted here are what the app loads,
     * and rows the app writes are read back from here.
     */
    private ShopState state;

    @Before
    public void setUp() {
        state = ShopTestSupport.server().state();
        // Config.isAnchor is static and the successful anchor application leaves it true, so it is
        // reset to keep the centre's fourth entry (liner_04) visible and to give the final
        // assertFalse in the anchor form test a known start.
        Config.isAnchor = false;
    }

    /** Logs the member in with his invite code, opens the centre from the Mine tab and waits for the code. */
    private ActivityController<MyDisributionsActivity> openCentre(String phone, String visitCode) throws Exception {
        // The nickname ends in the last four digits of the 11-digit phone: substring(7) of
        // "13714000001" is "0001", which gives "分销0001". Mine.logIn only sets it when the member
        // is new.
        JsonObject me = Mine.logIn(state, phone, "分销" + phone.substring(7));
        // Gives the member his own visit code, which the centre must show, and a superior code.
        // Both become a distributors row on the server.
        Mine.setCodes(state, me, visitCode, "YQ100001");
        Intent intent = Mine.openFromMine(R.id.my_tv_distribution);
        // Going through the Mine tab's entry also checks that the entry targets the centre and not
        // another screen.
        assertEquals(MyDisributionsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MyDisributionsActivity> centre = Robolectric.buildActivity(MyDisributionsActivity.class, intent).setup();
        final TextView code = (TextView) centre.get().findViewById(R.id.tv_parentMember_disributions);
        // The code arrives asynchronously from the server, so waiting for it means the centre's
        // data is in place before any entry is tapped. The card entry, for one, passes this code
        // along.
        ShopTestSupport.waitUntil("the invite code", () -> visitCode.equals(code.getText().toString()));
        return centre;
    }

    /**
     * Clicks the view and returns the next started Intent with a target, as picked by
     * Mine.nextStarted. When nothing was started it returns null, and the callers' getComponent()
     * then throws.
     */
    private static Intent tap(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        return Mine.nextStarted(activity);
    }

    @Test
    public void centreShowsTheMemberWithHisInviteCodeAndItsEntries() throws Exception {
        MyDisributionsActivity centre = openCentre("13714000001", "DT1001").get();
        ShopTestSupport.saveScreen(centre, "distribution-centre");

        assertEquals("我的收益", ((TextView) centre.findViewById(R.id.tv_base_title)).getText().toString());
        assertEquals("分销0001", ((TextView) centre.findViewById(R.id.tv_disribution_id)).getText().toString());
        // The anchor entry shows because setUp left Config.isAnchor false.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.liner_04).getVisibility());
        assertEquals(MyTeamActivity.class.getName(), tap(centre, R.id.liner_01).getComponent().getClassName());
        assertEquals(MyEarningsActivity.class.getName(), tap(centre, R.id.liner_02).getComponent().getClassName());
        Intent card = tap(centre, R.id.liner_03);
        assertEquals(MyBusinessCardsActivity.class.getName(), card.getComponent().getClassName());
        // The business card receives the member's own visit code as the "visitCode" extra.
        assertEquals("DT1001", card.getStringExtra("visitCode"));
        assertEquals(BecomeAnchorActivity.class.getName(), tap(centre, R.id.liner_04).getComponent().getClassName());
    }

    @Test
    public void teamListsTheMembersWhoGaveMyCodeWithTheirCount() throws Exception {
        // Two members name DT1002 as their superior and a third names DT1099. So the team of the
        // member with code DT1002 must count exactly 2.
        Mine.addDistributor(state, "13714000011", "伙伴甲", "DT1011", "DT1002");
        Mine.addDistributor(state, "13714000012", "伙伴乙", "DT1012", "DT1002");
        Mine.addDistributor(state, "13714000013", "别人的伙伴", "DT1013", "DT1099");
        MyDisributionsActivity centre = openCentre("13714000002", "DT1002").get();

        final MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class, tap(centre, R.id.liner_01)).setup().get();
        final TextView count = (TextView) team.findViewById(R.id.tv_count);
        // The count text is filled in once the team list has arrived, so it serves as the signal
        // that loading is done.
        ShopTestSupport.waitUntil("the team", () -> count.getText().toString().equals("您的优优伙伴共2人"));
        ListView list = (ListView) team.findViewById(R.id.live_list);
        // The rows appear in the order the two distributors were added.
        assertEquals("伙伴甲", ((MyTeamBean) list.getAdapter().getItem(0)).nickName);
        assertEquals("伙伴乙", ((MyTeamBean) list.getAdapter().getItem(1)).nickName);
        assertEquals(View.GONE, team.findViewById(R.id.LLNull_order).getVisibility());
        ShopTestSupport.saveScreen(team, "distribution-team");
    }

    @Test
    public void teamWithoutMembersShowsTheEmptyView() throws Exception {
        MyDisributionsActivity centre = openCentre("13714000003", "DT1003").get();

        final MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class, tap(centre, R.id.liner_01)).setup().get();
        // No member gives DT1003 as a superior, so the team is empty and the LLNull_order view
        // must become visible.
        ShopTestSupport.waitUntil("the empty view", () -> team.findViewById(R.id.LLNull_order).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) team.findViewById(R.id.live_list)).getAdapter().getCount());
    }

    @Test
    public void businessCardShowsTheQrCodeOfMyShareUrlAndSharesIt() throws Exception {
        MyDisributionsActivity centre = openCentre("13714000004", "DT1004").get();
        final MyBusinessCardsActivity card = Robolectric.buildActivity(MyBusinessCardsActivity.class, tap(centre, R.id.liner_03)).setup().get();
        final ImageView qr = (ImageView) card.findViewById(R.id.iv_expandCode_cards);
        // The image only becomes a BitmapDrawable once the QR code has been drawn, so that change
        // marks the end of loading.
        ShopTestSupport.waitUntil("the QR code", () -> qr.getDrawable() instanceof BitmapDrawable);
        ShopTestSupport.saveScreen(card, "distribution-business-card");

        // The link the card encodes and shares is DistributionRoutes.SHARE_URL followed directly
        // by the visit code.
        String shareUrl = DistributionRoutes.SHARE_URL + "DT1004";
        assertEquals("DT1004", ((TextView) card.findViewById(R.id.tv_visitCode_cards)).getText().toString());
        // Decoding the drawn pixels back with ZXing proves that the image really encodes the share
        // link, not just that an image is present.
        assertEquals(shareUrl, decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        // recordedShares() keeps growing over the run, so the test compares the count before and
        // after the tap instead of expecting an absolute number.
        int before = ShareAction.recordedShares().size();
        card.findViewById(R.id.iv_base_share).performClick();
        List<ShareAction> shares = ShareAction.recordedShares();
        assertEquals(before + 1, shares.size());
        ShareAction share = shares.get(shares.size() - 1);
        assertEquals(shareUrl, share.getWeb().toUrl());
        assertEquals("一起赚钱，一起玩转", share.getWeb().getTitle());
    }

    /**
     * Reads the bitmap's ARGB pixels row by row, with the stride equal to the width, into a
     * luminance source. It binarizes that source and runs the QR reader over it. If no QR code is
     * found, ZXing's reader throws, which fails the calling test.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void anchorApplicationIsSentAndTheCentreThenHidesItsEntry() throws Exception {
        // The controller is kept, not just the activity, so the centre can be paused and resumed
        // after the application has been sent.
        ActivityController<MyDisributionsActivity> centre = openCentre("13714000005", "DT1005");
        BecomeAnchorActivity anchor = Robolectric.buildActivity(BecomeAnchorActivity.class, tap(centre.get(), R.id.liner_04)).setup().get();
        ((EditText) anchor.findViewById(R.id.mEditId)).setText("爱分享家居好物");
        ((EditText) anchor.findViewById(R.id.visata)).setText("YQ100001");
        // The counter shows the intro's length over 200: "爱分享家居好物" has 7 characters, which gives
        // "7/200".
        assertEquals("7/200", ((TextView) anchor.findViewById(R.id.count)).getText().toString());
        ShopTestSupport.saveScreen(anchor, "distribution-become-anchor");
        anchor.findViewById(R.id.logining).performClick();

        // The form finishes itself once the server has accepted the application, so isFinishing()
        // marks success.
        ShopTestSupport.waitUntil("the application", anchor::isFinishing);
        assertEquals("您已提交申请", ShadowToast.getTextOfLatestToast());
        // The application is stored in the anchorApplications table under the intro as its
        // anchorTitle, with the typed invite code beside it.
        JsonObject application = state.findBy("anchorApplications", "anchorTitle", "爱分享家居好物");
        assertEquals("YQ100001", application.get("visitCode").getAsString());
        assertTrue(Config.isAnchor);
        // Pausing and resuming makes the centre lay itself out again now that Config.isAnchor is
        // true, and the anchor entry is then gone.
        centre.pause().resume();
        assertEquals(View.GONE, centre.get().findViewById(R.id.liner_04).getVisibility());
    }

    @Test
    public void anchorFormNeedsAnIntroAndAValidInviteCode() throws Exception {
        MyDisributionsActivity centre = openCentre("13714000006", "DT1006").get();
        final BecomeAnchorActivity anchor = Robolectric.buildActivity(BecomeAnchorActivity.class, tap(centre, R.id.liner_04)).setup().get();
        EditText intro = (EditText) anchor.findViewById(R.id.mEditId);
        EditText code = (EditText) anchor.findViewById(R.id.visata);
        View submit = anchor.findViewById(R.id.logining);

        // The intro is checked first: with a code typed but no intro, the toast appears at once,
        // without any server call.
        code.setText("YQ100001");
        submit.performClick();
        assertEquals("说点什么吧，让我们对你了解更多", ShadowToast.getTextOfLatestToast());

        intro.setText("想当主播");
        // An empty code is also refused locally, so this toast follows the click at once too.
        code.setText("");
        submit.performClick();
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());

        code.setText("NOSUCHCODE");
        submit.performClick();
        // An unknown code is only refused after a round trip to the server, so this step waits for
        // the toast instead of asserting it immediately.
        ShopTestSupport.waitUntil("the answer", () -> "邀请码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // Each refusal keeps the form open, writes no application and leaves the member a
        // non-anchor.
        assertFalse(anchor.isFinishing());
        assertNull(state.findBy("anchorApplications", "anchorTitle", "想当主播"));
        assertFalse(Config.isAnchor);
    }
}
