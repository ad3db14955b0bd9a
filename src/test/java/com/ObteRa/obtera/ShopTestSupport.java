package com.ObteRa.obtera;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ObteRa.obtera.activity.MainActivity;
import com.ObteRa.obtera.fragment.MyFragment;
import com.ObteRa.obtera.utils.SPUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import shopserver.Req;
import shopserver.ShopServer;
import shopserver.ShopState;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' and the start's shared pieces: the shop server in this process, waiting for the
 * app's network callbacks, and saving a screen as PNG.
 */
public final class ShopTestSupport {
    private ShopTestSupport() {
    }

    /**
     * Starts (or reuses) the shop server and points the app's network layer at it. Also gives the
     * screen a phone's frame rate (16 ms a frame): at Robolectric's default of 1 ms every running
     * animation costs sixteen times the frames while the main looper idles.
     */
    public static ShopServer server() {
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        stopEarlierTestsTimers();
        return ShopServer.startForApp();
    }

    /**
     * The live list's rows each run a java.util.Timer that floats a heart every second for as long
     * as the process lives. A test's screens are not destroyed, so without this the timers of every
     * earlier test keep feeding the main looper hearts to animate, and idling it never ends.
     */
    @SuppressWarnings({"deprecation", "removal"})
    private static void stopEarlierTestsTimers() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                thread.stop();
            }
        }
    }

    /**
     * Logs the phone's member in as the login screens leave it: a server session, its Cookie and
     * "islogin" in the app's SP. A new phone is registered with the password first. Returns the
     * server's user row.
     */
    public static JsonObject logIn(String phone, String password) {
        ShopState state = server().state();
        JsonObject user;
        String uctoken;
        synchronized (state) {
            user = state.userByName(phone);
            if (user == null) {
                user = state.addUser(phone, password);
            }
            uctoken = state.login(user);
        }
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "Cookie", Req.SESSION_COOKIE + "=" + uctoken + "; Path=/");
        SPUtils.put(app, "islogin", true);
        return user;
    }

    /** MainActivity after the start image and countdown, showing the Mine tab. */
    public static MyFragment mine() throws Exception {
        server();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        final View tab = main.findViewById(R.id.mine_linearLayout);
        // The tab ignores a second tap within 500 ms; tap until the Mine page shows.
        waitUntil("the Mine tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MyFragment && f.isVisible()) {
                    return true;
                }
            }
            tab.performClick();
            return false;
        });
        return (MyFragment) main.getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName());
    }

    /** The next activity the screen started (skipping intents without a component), or null. */
    public static Intent started(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Waits until no request of the app is in flight and the main looper has run their answers. */
    public static void settle() throws Exception {
        final com.squareup.okhttp.Dispatcher dispatcher =
                com.ObteRa.obtera.manager.OkHttpClientManager.getInstance().getOkHttpClient().getDispatcher();
        waitUntil("the app's requests", () -> dispatcher.getRunningCallCount() == 0 && dispatcher.getQueuedCallCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File saveScreen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
