package com.mirora;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.app.AppState;
import com.app.MapConfig;
import com.mirora.server.StubServer;
import com.mirora.service.LocationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What Android gives the app and Robolectric doesn't by itself: GL kept off, frames that follow
 * the clock, and the location service's binder for the clients that bind it. What a test started
 * here, close() ends, so that no test sees another's.
 */
public final class AppHost {
    private static ServiceController<LocationService> locationService;
    private static ActivityController<Sphinx> sphinx;
    private static StubServer server;

    public static void prepare() {
        // a new process knows no location yet; the app's statics outlive a test
        AppState.currentCity = null;
        AppState.lastLocation = null;
        MapConfig.enableY = false;
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Application app = RuntimeEnvironment.getApplication();
        locationService = Robolectric.buildService(LocationService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                locationService.get().onBind(null));
    }

    /**
     * Pauses and destroys the Sphinx that startSphinx opened, which stops its location updates,
     * then the location service, then stops the server stand-in.
     */
    public static void close() {
        if (sphinx != null) {
            sphinx.pause().stop().destroy();
            sphinx = null;
        }
        if (locationService != null) {
            locationService.destroy();
            locationService = null;
        }
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Starts the server stand-in on a free port and points the app's server setting at it. */
    public static StubServer startServer() throws IOException {
        server = new StubServer();
        Application app = RuntimeEnvironment.getApplication();
        Preferences.putString(app, Preferences.KEY_SERVER_PORT, String.valueOf(server.start(0)));
        Preferences.init(app);
        return server;
    }

    /** Opens the main screen as a later start does, with the first-run guide already seen. */
    public static Sphinx startSphinx() {
        return startSphinx(new Intent(RuntimeEnvironment.getApplication(), Sphinx.class));
    }

    /** Opens the main screen with the intent, as a later start does. */
    public static Sphinx startSphinx(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.putString(app, "prefs_learn_3.10", "1");
        Preferences.putString(app, "prefs_learn_5.10", "1");
        sphinx = Robolectric.buildActivity(Sphinx.class, intent).setup();
        return sphinx.get();
    }

    /** The activity's window drawn as the screen shows it (with Robolectric's native graphics). */
    public static Bitmap draw(Activity activity) {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A finger's touch at x, y of the window that holds view, given to the window as Android does. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A finger's tap on the middle of view through its window, so that whatever lies over the
     * view gets it first; then the click and the next layout run.
     */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Lets the main looper run what three seconds bring. */
    public static void idle() {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /**
     * idle(), failing when it takes longer than ten seconds: a main thread held up for good by the
     * location service's worker is then let go by stopping the service.
     */
    public static void idleInTime() {
        Timer watchdog = new Timer(true);
        watchdog.schedule(new TimerTask() {
            @Override
            public void run() {
                locationService.get().onDestroy();
            }
        }, 10000);
        long start = System.nanoTime();
        idle();
        watchdog.cancel();
        assertTrue("the main thread was held up", System.nanoTime() - start < TimeUnit.SECONDS.toNanos(10));
    }

    /** Lets the main looper run until the request on its worker thread has come back and shows. */
    public static void waitFor(BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(shown.getAsBoolean());
    }
}
