package com.dalvetor.duoliyun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.preference.PreferenceManager;

import com.dalvetor.duoliyun.activitys.MainActivity;
import com.dalvetor.duoliyun.bottomAD.BottomAD;
import com.dalvetor.duoliyun.homepage.StartingOEM;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubserver.PlatformServer;

/** Plays the device for the tests and the start command: the stub server, the user, the looper. */
public final class Harness {

    // the screens the test opened
    private static final List<Activity> opened = new ArrayList<Activity>();

    private Harness() {
    }

    /** The stub server, back at its seed data. */
    public static PlatformServer server() throws Exception {
        PlatformServer server = PlatformServer.start();
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds (answers from the server arrive there). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next activity the app started, which must be of that class. */
    public static Intent next(Class<? extends Activity> expected) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        opened.add(activity);
        return activity;
    }

    /**
     * Starts the app from its launcher, as the given user (null: nobody logged in yet), and gives
     * the home screen once it shows the brand from the server.
     */
    public static MainActivity startApp(String userId) throws Exception {
        // what a new process of the app starts with
        MainActivity.isLoadUserAds = true;
        MainActivity.prompts.clear();
        BottomAD.adData.clear();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        if (userId != null) {
            PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("userId", userId).commit();
        }
        opened.add(Robolectric.buildActivity(StartingOEM.class).setup().get());
        waitFor("the launcher to open the home screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        final MainActivity main = open(next(MainActivity.class));
        waitFor("the brand name", () -> main.<android.widget.TextView>findViewById(R.id.appName).length() > 0);
        return main;
    }

    /**
     * After each test: lets the answers and images still on their way arrive, then takes the
     * test's screens off the window manager, so that nothing the test started reaches the next.
     */
    public static void settle() throws InterruptedException {
        ImageLoader.getInstance().stop();
        long quiet = System.currentTimeMillis();
        while (System.currentTimeMillis() - quiet < 500) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        for (Activity activity : opened) {
            try {
                activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
            } catch (RuntimeException notShown) {
                // finished before it was shown
            }
        }
        opened.clear();
    }

    /** Starts the app as that stored user and waits for the user's rights from the server. */
    public static MainActivity startWithRights(String userId) throws Exception {
        final MainActivity main = startApp(userId);
        waitFor("the user's rights", () -> main.findViewById(R.id.top_edit).hasOnClickListeners());
        return main;
    }

    /** The body of a GET, as another client of the server would see it. */
    public static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** Plays a web page calling a method of the object the app registered on that web view. */
    public static void js(WebView web, String name, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface(name);
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError(name + " has no " + method);
    }
}
