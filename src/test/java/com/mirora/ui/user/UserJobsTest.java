package com.mirora.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.AppState;
import com.mirora.AppHost;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.Sphinx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The account jobs, from the "more" tab of Sphinx, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "secret1";

    private Context context;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        AppHost.startServer();
        context = RuntimeEnvironment.getApplication();
        AppState.clearSession(context); // the app's statics outlive a test
    }

    @After
    public void tearDown() {
        AppHost.close();
    }

    @Test
    public void registerWithTheCodeThenLogIn() throws Exception {
        Sphinx sphinx = startSphinx();
        register(sphinx);
        assertNotNull(AppState.userSettings);

        AppState.clearSession(context);
        logIn(sphinx);
        assertNotNull(AppState.userSettings);
        assertEquals(PHONE, Preferences.getString(context, "prefs_phonenum", ""));
    }

    @Test
    public void theUserCentreShowsTheNicknameAfterLogin() throws Exception {
        Sphinx sphinx = startSphinx();
        register(sphinx);
        AppState.clearSession(context);
        logIn(sphinx);

        openUserCentre(sphinx);
        assertTrue(nicknameShown(sphinx).endsWith("Map user"));
    }

    @Test
    public void aChangedNicknameReachesTheServerAndShows() throws Exception {
        Sphinx sphinx = startSphinx();
        register(sphinx);
        openUserCentre(sphinx);

        sphinx.findViewById(R.id.nickname_btn).performClick();
        idle();
        UserUpdateNickNameActivity edit = (UserUpdateNickNameActivity) startForResult(sphinx,
                UserUpdateNickNameActivity.class, awaitStarted(sphinx, UserUpdateNickNameActivity.class));
        ((EditText) edit.findViewById(R.id.ext_validation_edit)).setText("林 梅");
        edit.findViewById(R.id.submit).performClick();
        awaitStarted(edit, Sphinx.class);
        openUserCentre(sphinx);
        assertTrue(nicknameShown(sphinx).endsWith("林 梅"));

        // a new session brings the name from the server
        AppState.clearSession(context);
        logIn(sphinx);
        assertEquals("林 梅", AppState.userSettings.getNickname());
    }

    @Test
    public void logOutClearsTheSession() throws Exception {
        Sphinx sphinx = startSphinx();
        register(sphinx);
        openUserCentre(sphinx);

        sphinx.findViewById(R.id.logout_btn).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_btn).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return AppState.userSettings == null ? Boolean.TRUE : null;
            }
        });
        assertTrue(AppState.sessionId == null || AppState.sessionId.length() == 0);
        assertTrue(R.id.page_user_center != sphinx.getCurrentPageId());
    }

    /** Registers PHONE from the login screen's register tab, with the code the server sends. */
    private void register(Sphinx sphinx) throws Exception {
        UserLoginRegistActivity login = openLogin(sphinx);
        login.findViewById(R.id.register_tab).performClick();
        login.phoneEdit.setText(PHONE);
        login.findViewById(R.id.register_captcha_btn).performClick();
        login.captchaEdit.setText(awaitCode());
        login.passwordEdit.setText(PASSWORD);
        login.confirmPasswordEdit.setText(PASSWORD);
        login.findViewById(R.id.register_button).performClick();
        awaitStarted(login, UserUpdateNickNameActivity.class);
    }

    private void logIn(Sphinx sphinx) throws Exception {
        UserLoginRegistActivity login = openLogin(sphinx);
        ((EditText) login.findViewById(R.id.login_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        awaitStarted(login, Sphinx.class);
    }

    /** The "more" tab's account row, when logged in. */
    private void openUserCentre(Sphinx sphinx) {
        sphinx.findViewById(R.id.nav_more_btn).performClick();
        idle();
        sphinx.findViewById(R.id.more_user_btn).performClick();
        idle();
        assertEquals(R.id.page_user_center, sphinx.getCurrentPageId());
    }

    private static String nicknameShown(Sphinx sphinx) {
        return ((TextView) sphinx.findViewById(R.id.nickname_btn)).getText().toString();
    }

    private Sphinx startSphinx() {
        Sphinx sphinx = AppHost.startSphinx();
        idle();
        return sphinx;
    }

    /** The "more" tab, then its account row, which opens the login screen when nobody is logged in. */
    private UserLoginRegistActivity openLogin(Sphinx sphinx) throws Exception {
        sphinx.findViewById(R.id.nav_more_btn).performClick();
        idle();
        assertEquals(R.id.page_more, sphinx.getCurrentPageId());
        sphinx.findViewById(R.id.more_user_btn).performClick();
        idle();
        Intent intent = awaitStarted(sphinx, UserLoginRegistActivity.class);
        return (UserLoginRegistActivity) startForResult(sphinx, UserLoginRegistActivity.class, intent);
    }

    /** Builds the activity the way startActivityForResult starts it: with the caller known. */
    private static Activity startForResult(Activity caller, Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        controller.start().postCreate(null).resume().visible();
        idle();
        return controller.get();
    }

    /** The code the stand-in hands back, shown as a message. */
    private String awaitCode() throws Exception {
        return await(new Callable<String>() {
            public String call() {
                for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                    String shown = toastText(toast);
                    if (shown != null && shown.contains("：")) {
                        return shown.substring(shown.indexOf('：') + 1).trim();
                    }
                }
                return null;
            }
        });
    }

    private static String toastText(Toast toast) {
        try {
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return (String) text.get(Shadow.extract(toast));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity started of the type; others started meanwhile (the map's hints) are passed over. */
    private static Intent awaitStarted(final Activity activity, final Class<?> type) throws Exception {
        return await(new Callable<Intent>() {
            public Intent call() {
                for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                    if (type.getName().equals(intent.getComponent().getClassName())) {
                        return intent;
                    }
                }
                return null;
            }
        });
    }

    private static <T> T await(Callable<T> check) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            T value = check.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing came");
    }

    /** Runs what is due on the main thread, the clock moving on a little (answers come from another thread). */
    private static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
}
