/*
 * Exercises the personal-data screen and the editors it opens, checking both what the screens show
 * and what lands in the server state. Fields are seeded by changing the JsonObject that
 * Account.user returns before the screen opens. Server writes are awaited with
 * ShopTestSupport.waitUntil rather than read right after the tap. Picture flows write real PNG
 * files, answer the image-selector intent by hand through pick, and look the results up in the
 * uploads table. The real-name tests upload both ID photos before submitting, then reopen the
 * screen to see the new review status.
 */
package com.ObteRa.obtera.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.BindEmailActivity;
import com.ObteRa.obtera.activity.EditUserNameActivity;
import com.ObteRa.obtera.activity.PersonalDataActivity;
import com.ObteRa.obtera.activity.TrueNameApproveActivity;
import com.ObteRa.obtera.fragment.MyFragment;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static com.ObteRa.obtera.account.Account.lastToast;
import static com.ObteRa.obtera.account.Account.tap;
import static com.ObteRa.obtera.account.Account.tapSlowly;
import static com.ObteRa.obtera.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal data from the Mine tab: shown from the server's user, each change saved there; e-mail and real-name approval. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * Supplies the files directory for the test pictures and the context for SPUtils reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs in and opens personal data from the Mine tab. */
    private static ActivityController<PersonalDataActivity> openPersonal(String phone) throws Exception {
        // Returns the controller rather than the activity so a test can pause and resume the
        // screen around a child editor.
        MyFragment mine = Account.logIn(phone, "abc123");
        return Account.entry(mine, R.id.my_tv_personal, PersonalDataActivity.class);
    }

    private static JsonObject user(String phone) {
        return Account.state().userByName(phone);
    }

    /** Taps the row that shows this label. */
    private static void tapRow(Activity screen, String label) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects views whose text contains the label, ignoring case. The
        // click then goes to the parent of the first match, the row around the label. With no
        // match, get(0) throws IndexOutOfBoundsException.
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
    }

    /** A small PNG picture on the device. */
    private File picture(String name, int color) throws Exception {
        // A 40×30 ARGB_8888 bitmap filled with one colour is written as PNG, where the quality
        // argument 100 has no effect because PNG is lossless. The file name later identifies the
        // upload row.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the image selector the screen opened with this picture, as the selector does. */
    private static void pick(Activity screen, File picture) {
        // Takes the next intent the screen started, so each pick answers exactly one selector
        // request. The reply is RESULT_OK with a one-path list under "select_result". Idling the
        // main looper afterwards runs whatever the result handler posted before the test
        // continues.
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), request.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getAbsolutePath());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void personalDataShowsTheUserAndTheRealNameStatus() throws Exception {
        JsonObject u = Account.user("13710000401", "abc123");
        // These properties are set on the seeded user before the screen opens, so the screen shows
        // them.
        u.addProperty("nickName", "小四");
        u.addProperty("gender", "female");
        u.addProperty("address", "广东省 深圳市");
        final PersonalDataActivity personal = openPersonal("13710000401").get();
        assertEquals("个人资料", Account.text(personal, R.id.tv_base_title));
        assertEquals("小四", Account.text(personal, R.id.parsona_tv_nickname));
        // The stored "female" shows as 女. The address "广东省 深圳市" is split at the space into the
        // province and city fields.
        assertEquals("女", Account.text(personal, R.id.parsona_tv_gender));
        assertEquals("广东省", Account.text(personal, R.id.tv_area_province));
        assertEquals("深圳市", Account.text(personal, R.id.tv_area_city));
        // The approval status is awaited rather than read at once like the other fields.
        ShopTestSupport.waitUntil("the real-name status",
                () -> "未实名认证".equals(Account.text(personal, R.id.parsona_tv_approve)));
        ShopTestSupport.saveScreen(personal, "account-personal-data");
    }

    @Test
    public void changeTheNicknameAndItIsSavedOnTheServer() throws Exception {
        Account.user("13710000402", "abc123").addProperty("nickName", "老昵称");
        ActivityController<PersonalDataActivity> controller = openPersonal("13710000402");
        PersonalDataActivity personal = controller.get();
        tap(personal, R.id.parsona_rl_nickname);
        // The personal screen is paused before the editor starts, so the later resume can show
        // whether it displays the edited name when it comes back.
        controller.pause();
        EditUserNameActivity edit = Account.open(personal, EditUserNameActivity.class).get();
        assertEquals("老昵称", Account.text(edit, R.id.et_user_name));
        type(edit, R.id.et_user_name, "新昵称");
        ShopTestSupport.saveScreen(edit, "account-edit-nickname");
        tap(edit, R.id.tv_base_complete);
        // The editor closes as soon as the change is completed, while the server save is awaited
        // separately below.
        assertTrue(edit.isFinishing());

        controller.resume();
        assertEquals("新昵称", Account.text(personal, R.id.parsona_tv_nickname));
        ShopTestSupport.waitUntil("saved", () -> "新昵称".equals(user("13710000402").get("nickName").getAsString()));
        Account.toast("保存成功");
        // The edit also leaves the new name in the nickNameUpdate preference and sets MyFragment's
        // static isSetSPUpdateUserName flag.
        assertEquals("新昵称", SPUtils.get(app, "nickNameUpdate", ""));
        assertTrue(MyFragment.isSetSPUpdateUserName);
        // A second pause and resume must not bring the old nickname back.
        controller.pause().resume();
        assertEquals("新昵称", Account.text(personal, R.id.parsona_tv_nickname));
    }

    @Test
    public void theNicknameMustHaveOneToElevenCharacters() throws Exception {
        EditUserNameActivity edit;
        PersonalDataActivity personal = openPersonal("13710000403").get();
        tap(personal, R.id.parsona_rl_nickname);
        edit = Account.open(personal, EditUserNameActivity.class).get();
        // The empty string and the long name each give the same toast and leave the editor open.
        for (String bad : new String[]{"", "十二个字的昵称一二三四五"}) {
            type(edit, R.id.et_user_name, bad);
            tap(edit, R.id.tv_base_complete);
            assertEquals("昵称应为1-12个字符组成", lastToast());
            assertFalse(edit.isFinishing());
        }
    }

    @Test
    public void pickTheSexInThePopupAndItIsSaved() throws Exception {
        Account.user("13710000404", "abc123").addProperty("gender", "male");
        PersonalDataActivity personal = openPersonal("13710000404").get();
        assertEquals("男", Account.text(personal, R.id.parsona_tv_gender));
        tap(personal, R.id.parsona_rl_gender);
        // The gender row opens a PopupWindow, fetched as the application shadow's latest popup.
        // Clicking its women button changes the label at once, while the server value is awaited.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.bt_select_women).performClick();
        assertEquals("女", Account.text(personal, R.id.parsona_tv_gender));
        ShopTestSupport.waitUntil("saved", () -> "female".equals(user("13710000404").get("gender").getAsString()));
        Account.toast("保存成功");
    }

    @Test
    public void pickAPhotoAndTheNewAvatarIsUploadedAndSaved() throws Exception {
        PersonalDataActivity personal = openPersonal("13710000405").get();
        tap(personal, R.id.parsona_rl_headImg);
        // Tapping the avatar row starts the image selector, which pick answers with a blue
        // picture.
        pick(personal, picture("avatar.png", Color.BLUE));

        // Waits for headImg to become non-empty. Its URL must then equal the headImg preference
        // and match an uploads row whose size is above zero.
        ShopTestSupport.waitUntil("the avatar saved", () -> !user("13710000405").get("headImg").getAsString().isEmpty());
        String url = user("13710000405").get("headImg").getAsString();
        assertEquals(url, SPUtils.get(app, "headImg", ""));
        JsonObject upload = Account.state().findBy("uploads", "url", url);
        assertTrue(upload.get("size").getAsInt() > 0);
        Account.toast("保存成功");
    }

    @Test
    public void bindAnEmailWithTheCodeSentForIt() throws Exception {
        PersonalDataActivity personal = openPersonal("13710000406").get();
        tapRow(personal, "绑定邮箱");
        final BindEmailActivity bind = Account.open(personal, BindEmailActivity.class).get();
        assertEquals("绑定邮箱", Account.text(bind, R.id.tv_base_title));
        tapSlowly(bind, R.id.bt_getProving_email);
        final long id = user("13710000406").get("id").getAsLong();
        // The code is read from the emailCodes row keyed by user id, so the test waits until the
        // request has created that row.
        ShopTestSupport.waitUntil("the e-mail code", () -> Account.state().find("emailCodes", id) != null);
        type(bind, R.id.new_payPassword_email, "liu@mail.example");
        type(bind, R.id.et_getProving_email, Account.state().find("emailCodes", id).get("code").getAsString());
        ShopTestSupport.saveScreen(bind, "account-bind-email");
        tapSlowly(bind, R.id.bt_keep_payPassword_email);

        ShopTestSupport.waitUntil("bound", bind::isFinishing);
        assertEquals("绑定成功", lastToast());
        assertEquals("liu@mail.example", user("13710000406").get("bindEmail").getAsString());
    }

    @Test
    public void anEmptyOrMalformedEmailOrAnEmptyCodeIsRefused() throws Exception {
        PersonalDataActivity personal = openPersonal("13710000407").get();
        tapRow(personal, "绑定邮箱");
        BindEmailActivity bind = Account.open(personal, BindEmailActivity.class).get();
        // An empty form gives the empty-email toast, and an e-mail without a code gives the
        // empty-code toast. A malformed address with a code reaches the server, whose refusal
        // leaves bindEmail empty.
        tapSlowly(bind, R.id.bt_keep_payPassword_email);
        assertEquals("邮箱不能为空", lastToast());
        type(bind, R.id.new_payPassword_email, "liu@mail.example");
        tapSlowly(bind, R.id.bt_keep_payPassword_email);
        assertEquals("验证码不能为空！", lastToast());
        type(bind, R.id.new_payPassword_email, "liu.mail.example");
        type(bind, R.id.et_getProving_email, "123456");
        tapSlowly(bind, R.id.bt_keep_payPassword_email);
        Account.toast("邮箱格式不正确");
        assertEquals("", user("13710000407").get("bindEmail").getAsString());
    }

    /** Picks and uploads the front and the back ID photo, each answered before the next tap. */
    private void uploadBoth(TrueNameApproveActivity approve) throws Exception {
        // Waiting until ProgressHelper's progress is no longer shown marks each upload as done.
        // Only the front upload's toast is asserted.
        tap(approve, R.id.iv_shenfenlogo_zheng_approve);
        pick(approve, picture("front.png", Color.RED));
        tap(approve, R.id.bt_shenfenlogo_zheng_approve);
        ShopTestSupport.waitUntil("front uploaded", () -> !ProgressHelper.getInstance().isShow());
        assertEquals("上传成功", lastToast());
        tap(approve, R.id.iv_shenfenlogo_fan_approve);
        pick(approve, picture("back.png", Color.GREEN));
        tap(approve, R.id.bt_shenfenlogo_fan_approve);
        ShopTestSupport.waitUntil("back uploaded", () -> !ProgressHelper.getInstance().isShow());
    }

    private static String uploaded(File picture) {
        // Keeps the last uploads row whose fileName matches, so a repeated name resolves to the
        // latest row in table order. With no match, row stays null and reading url throws
        // NullPointerException.
        JsonObject row = null;
        for (JsonObject upload : Account.state().table("uploads")) {
            if (picture.getName().equals(upload.get("fileName").getAsString())) {
                row = upload;
            }
        }
        return row.get("url").getAsString();
    }

    @Test
    public void realNameApprovalUploadsBothIdPhotosAndSendsThemFrontAndBack() throws Exception {
        final PersonalDataActivity personal = openPersonal("13710000408").get();
        // The not-yet-approved status is awaited so the tap below opens the approval form.
        ShopTestSupport.waitUntil("the status", () -> "未实名认证".equals(Account.text(personal, R.id.parsona_tv_approve)));
        tap(personal, R.id.parsona_rl_approve);
        final TrueNameApproveActivity approve = Account.open(personal, TrueNameApproveActivity.class).get();
        uploadBoth(approve);
        type(approve, R.id.et_name_approve, "刘八");
        type(approve, R.id.et_shenfen_approve, "44030019900101123X");
        ShopTestSupport.saveScreen(approve, "account-real-name");
        tap(approve, R.id.bt_keep_approve);

        ShopTestSupport.waitUntil("sent", approve::isFinishing);
        assertEquals("上传情况:提交成功,请等待审核", lastToast());
        // The idcards row, keyed by user id, must hold the typed name and the URLs of the two
        // uploads in front and back order.
        JsonObject sent = Account.state().find("idcards", user("13710000408").get("id").getAsLong());
        assertEquals("刘八", sent.get("name").getAsString());
        // The File here only supplies the name that uploadBoth gave to picture("front.png", ...).
        assertEquals(uploaded(new File("front.png")), sent.get("pathFront").getAsString());
        assertEquals(uploaded(new File("back.png")), sent.get("pathBack").getAsString());

        // Reopens personal data from the Mine tab, where the status line now shows the
        // waiting-for-review text.
        final PersonalDataActivity again = Account.entry(ShopTestSupport.mine(), R.id.my_tv_personal, PersonalDataActivity.class).get();
        ShopTestSupport.waitUntil("waiting for review",
                () -> "已提交,请等待审核".equals(Account.text(again, R.id.parsona_tv_approve)));
        // While review is pending, tapping the row only shows a toast, and getNextStartedActivity
        // returning null shows that no screen was started.
        tap(again, R.id.parsona_rl_approve);
        assertEquals("请耐心等待审核结果", lastToast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void realNameApprovalNeedsBothPhotosANameAndAValidIdNumber() throws Exception {
        PersonalDataActivity personal = openPersonal("13710000409").get();
        tap(personal, R.id.parsona_rl_approve);
        TrueNameApproveActivity approve = Account.open(personal, TrueNameApproveActivity.class).get();
        // Before any upload, submitting is refused first for missing photos.
        tap(approve, R.id.bt_keep_approve);
        assertEquals("请确认是否提交了照片", lastToast());

        uploadBoth(approve);
        // An ID number without a name gives the name-or-ID toast. With a name and a ten-character
        // ID number, the server refuses the format and no idcards row is written.
        type(approve, R.id.et_shenfen_approve, "44030019900101123X");
        tap(approve, R.id.bt_keep_approve);
        assertEquals("请填写名字或者身份证号码", lastToast());
        type(approve, R.id.et_name_approve, "刘九");
        type(approve, R.id.et_shenfen_approve, "4403001990");
        tap(approve, R.id.bt_keep_approve);
        Account.toast("上传情况:身份证号码格式不正确");
        assertFalse(approve.isFinishing());
        assertNull(Account.state().find("idcards", user("13710000409").get("id").getAsLong()));
    }
}
