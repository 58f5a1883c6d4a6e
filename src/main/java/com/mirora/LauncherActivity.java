/*
 * Shows the splash screen, optionally with a promotion image read from a cached file, and decides
 * which activity opens next. onCreate decodes the cached promotion bundle and builds an image from
 * the first promotion that isActiveAt accepts. It fades the image in, appends a log entry, reads
 * two guide flags and posts LauncherDelayedTask after two seconds. openNextScreen starts the guide
 * screen or Sphinx only while the activity is resumed, as tracked by onResume and onPause, and
 * finishes this activity in either case.
 */
package com.mirora;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.app.AppState;
import com.mirora.android.app.TKActivity;
import com.mirora.model.Promotion;
import com.mirora.model.ResponseParser;
import com.mirora.model.TKDrawable;
import com.mirora.model.data.Bundle2;
import com.mirora.radar.AlarmInitReceiver;
import com.mirora.util.ByteCodec;
import com.mirora.util.DialogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class LauncherActivity extends TKActivity {

    /**
     * Formats the time appended to each splash log entry as fourteen digits, running from year
     * through seconds.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * If this holds a class name other than this activity's, a MAIN launch finishes at once in
     * onCreate.
     */
    public static String launchedActivityName = null;

    View splashView;
    ImageView splashImage;

    /**
     * True between onResume and onPause; openNextScreen starts the next activity only while this
     * is true.
     */
    boolean resumed = false;
    /**
     * Fades the splash image from 30% to full opacity; the field is set to null after its first
     * use, so the fade runs at most once.
     */
    Animation fadeIn = new AlphaAnimation(0.3f, 1f);

    /**
     * Copies the launching intent's data and extras into a new intent. It starts the guide screen
     * on a first start or upgrade, and Sphinx otherwise. When the activity is paused nothing
     * starts, but the activity still finishes.
     */
    final void openNextScreen(boolean appFirstStart, boolean appUpgrade) {
        if (resumed) {
            Intent intent = getIntent();
            Intent intentToLaunch = new Intent();
            intentToLaunch.setData(intent.getData());
            intentToLaunch.putExtras(intent);

            boolean startGuide = appFirstStart || appUpgrade;

            if (startGuide) {
                // On the guide path, an AlarmInitReceiver broadcast is sent before the guide
                // starts.
                sendBroadcast(new Intent(activity, AlarmInitReceiver.class));
                intentToLaunch.setClass(activity, GuideScreenActivity.class);
                intentToLaunch.putExtra("AppFirstStart", appFirstStart);
                intentToLaunch.putExtra("AppUpgrade", appUpgrade);
                startActivity(intentToLaunch);

                // Marking both learn preferences as seen makes later launches read them as
                // non-empty, so onCreate then computes both guide flags as false.
                Preferences.putString(activity, "prefs_learn_3.10", "1");
                Preferences.putString(activity, "prefs_learn_5.10", "1");
            } else {
                intentToLaunch.setClass(activity, Sphinx.class);
                // A MAIN intent starts Sphinx as it is. Any other action adds
                // FLAG_ACTIVITY_CLEAR_TOP, so if Sphinx is already in the task, the activities
                // above it are closed.
                if (Intent.ACTION_MAIN.equals(intent.getAction())) {
                    startActivity(intentToLaunch);
                } else {
                    intentToLaunch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentToLaunch);
                }
            }
        }

        // Runs whether or not a new activity was started, so the launcher does not remain on the
        // back stack.
        finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logTag = "FI";
        Preferences.init();

        // A MAIN launch while a different activity name is recorded finishes here, before any
        // layout is inflated.
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && launchedActivityName != null
                && !launchedActivityName.equals(getLocalClassName())) {
            finish();
            return;
        }

        splashView = layoutInflater.inflate(R.layout.launcher, null, false);
        splashImage = (ImageView)splashView.findViewById(R.id.splash_image);

        // Reading the splash file holds the lock on the startup path string, so it does not
        // overlap with other code synchronized on the same object.
        synchronized (AppState.startupDisplayKey) {
            File splashFile = new File(AppState.startupDisplayKey);
            if (splashFile.exists() && splashFile.isFile()) {
                try {
                    // Reads the whole file, decodes it as a Bundle2 and parses a Promotion list
                    // from it. Any exception, such as one from a missing or malformed file, is
                    // swallowed by the catch below.
                    Bundle2 bundle = (Bundle2)ByteCodec.decode(DialogUtil.readStream(new FileInputStream(splashFile)));
                    List promotions = ResponseParser.getList(bundle, (byte) 1, Promotion.factory, null);
                    TKDrawable splashDrawable = createSplashDrawable(activity, promotions);

                    if (splashDrawable != null) {
                        // A null drawable leaves the layout's default splash content in place.
                        Drawable drawable = splashDrawable.loadDrawable(activity, null, splashDrawable.toString());
                        if (drawable != null) {
                            String source = splashDrawable.getUrl();

                            // skip if the activity is already finishing
                            if (drawable != null && !isFinishing()) {
                                splashImage.setImageDrawable(drawable);

                                if (fadeIn != null) {
                                    fadeIn.setDuration(1000);
                                    splashImage.setAnimation(fadeIn);
                                    fadeIn.startNow();
                                    fadeIn = null;
                                }
                                splashView.findViewById(R.id.splash_shader).setVisibility(View.VISIBLE);

                                // The log entry is the image file name without folder or
                                // extension, plus a timestamp; for example, a/b/spring.png gives
                                // spring_ followed by 14 digits. A source with no dot after its
                                // last slash throws here and is swallowed.
                                String sourceShort = source.substring(source.lastIndexOf("/") + 1, source.lastIndexOf("."));
                                sourceShort += "_" + timeFormat.format(Calendar.getInstance().getTime());
                                synchronized (AppState.startupLogKey) {
                                    DialogUtil.writeFile(AppState.startupLogKey, (";" + sourceShort).getBytes(), false);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // ignored; the launcher goes on without a splash image
                }
            }
        }

        // An empty preference means the guide was not yet marked as seen; openNextScreen sets both
        // to "1" once the guide is shown.
        boolean showGuide310 = TextUtils.isEmpty(Preferences.getString(activity, "prefs_learn_3.10"));
        boolean showGuide510 = TextUtils.isEmpty(Preferences.getString(activity, "prefs_learn_5.10"));

        // The handler is created on the main thread inside onCreate, so the delayed task runs on
        // the UI thread.
        handler = new Handler();
        setContentView(splashView);

        handler.postDelayed(new LauncherDelayedTask(this, showGuide310, showGuide510), 2000);
    }

    /**
     * Looks only at the first promotion, and only when isActiveAt accepts it. The result holds
     * just a URL built from the promotion name and a tile size key; the image itself is loaded
     * later. Returns null for a null or empty list, or for an inactive first promotion.
     */
    public static TKDrawable createSplashDrawable(Activity activity, List promotions) {
        if (promotions != null && promotions.size() > 0) {
            Promotion promotion = (Promotion)promotions.get(0);
            if (promotion.isActiveAt(activity)) {
                String source = DialogUtil.buildImageUrl(promotion.getName(), AppState.getTileSizeKey(17));
                TKDrawable tkDrawable = new TKDrawable();
                tkDrawable.setUrl(source);

                return tkDrawable;
            }
        }

        return null;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and search keys are consumed, so they cannot leave or interrupt the splash screen.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        case KeyEvent.KEYCODE_SEARCH:
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    protected void onResume() {
        resumed = true;
        super.onResume();
    }
}
