package com.mirora;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.app.MapConfig;
import com.mirora.server.StubServer;
import com.mirora.service.LocationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.time.Duration;

/**
 * What Android gives the app and Robolectric doesn't by itself: GL kept off, frames that follow
 * the clock, and the location service's binder for the clients that bind it.
 */
public final class AppHost {

    public static void prepare() {
        MapConfig.enableY = false;
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                Robolectric.setupService(LocationService.class).onBind(null));
    }

    /** Starts the server stand-in on a free port and points the app's server setting at it. */
    public static StubServer startServer() throws IOException {
        StubServer server = new StubServer();
        Application app = RuntimeEnvironment.getApplication();
        Preferences.putString(app, Preferences.KEY_SERVER_PORT, String.valueOf(server.start(0)));
        Preferences.init(app);
        return server;
    }

    /** Opens the main screen as a later start does, with the first-run guide already seen. */
    public static Sphinx startSphinx() {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.putString(app, "prefs_learn_3.10", "1");
        Preferences.putString(app, "prefs_learn_5.10", "1");
        return Robolectric.buildActivity(Sphinx.class, new Intent(app, Sphinx.class)).setup().get();
    }
}
