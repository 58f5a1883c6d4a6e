package com.mirora;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.mirora.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command of the README (mvn -B -q test -Dtest=StartApp), not a test: Maven's test run
 * takes only the *Test classes. It starts the server stand-in, then the app as Android does
 * (TKApplication, LauncherActivity, the first-run guide, which Back closes, and Sphinx), prints
 * the activity and page it reached and draws Sphinx's window into target/sphinx.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.prepare();
        StubServer server = AppHost.startServer();
        System.out.println("Server stand-in on port "
                + Preferences.getString(RuntimeEnvironment.getApplication(), Preferences.KEY_SERVER_PORT));
        Activity activity = Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(GuideScreenActivity.class.getName())) {
            System.out.println("Reached GuideScreenActivity");
            activity = Robolectric.buildActivity(GuideScreenActivity.class, next).setup().get();
            activity.onBackPressed();
            next = shadowOf(activity).getNextStartedActivity();
        }
        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, next).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        System.out.println("Reached Sphinx, page " + sphinx.getResources().getResourceEntryName(sphinx.getCurrentPageId()));

        Bitmap bitmap = AppHost.draw(sphinx);
        File png = new File("target/sphinx.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot " + png.getAbsolutePath());
        server.stop();
    }
}
