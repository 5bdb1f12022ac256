/*
 * Logs in through the third-party rows of the login dialog. tapRow opens login and clicks a row by
 * its locale key. forwardResult builds the sign-in activity the SDK started and lets its setup set
 * a result. It then passes that result code and intent to SdkManager.onActivityResult, as a game
 * would. tearDown resets the static StandInAccount.cancel flag and the platform list after every
 * test, so each test starts from the defaults.
 */
package com.welvaren.third;

import static com.welvaren.testing.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.platform.PlatformManager;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.signin.StandInAccount;
import com.welvaren.testing.SdkTestSupport;
import com.welvaren.utils.Ut;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Third-party login from the login screen's platform rows, answered by the stand-in sign-in SDKs. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    @Rule public final SdkTestSupport sdk = new SdkTestSupport();

    @Before
    public void setUp() {
        sdk.agree();
        Ut.setBooleanParam(sdk.activity, "sp_file_login_view", "sp_key_protocol_check", true);
    }

    @After
    public void tearDown() {
        // Both values are static, so they are reset here whether or not the test passed.
        StandInAccount.cancel = false;
        PlatformManager.getInstance().setPlatforms("google", "facebook", "apple");
    }

    @Test
    public void googleResultThroughOnActivityResultLogsInAndSaves() throws Exception {
        tapRow("使用 Google 登入");
        forwardResult(sdk.activity);
        waitFor(() -> sdk.loggedIn != null);
        // Index 1 because "init true" is always the first entry.
        assertEquals("login player1@google", sdk.told.get(1));
        assertEquals("player1@google", SdkManager.getInstance().getUserInfo().userName);
    }

    @Test
    public void failedOrEmptyGoogleResultToastsAndLogsNobodyIn() throws Exception {
        // With cancel set, the forwarded result is refused with the login-failure toast.
        StandInAccount.cancel = true;
        tapRow("使用 Google 登入");
        forwardResult(sdk.activity);
        assertEquals(s("登入失敗，請重新登入"), toast());
        ShadowToast.reset();
        // An OK result whose id token is empty is refused with the same toast.
        SdkManager.getInstance().onActivityResult(GoogleEntry.RC_SIGN_IN, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, ""));
        assertEquals(s("登入失敗，請重新登入"), toast());
        shadowOf(Looper.getMainLooper()).idle();
        // Only the init entry remains: neither refusal reached onLoginSuccess or onLoginFailed.
        assertEquals(1, sdk.told.size());
    }

    @Test
    public void facebookResultReachesItsLoginsCallback() throws Exception {
        tapRow("使用 Facebook 登入");
        forwardResult(sdk.activity);
        waitFor(() -> sdk.loggedIn != null);
        assertEquals("login player1@facebook", sdk.told.get(1));
    }

    @Test
    public void unknownPlatformTagDoesNothingAndTwitterAnswersByCallback() {
        // A "line" row does nothing: no activity, no toast, no callback. Twitter logs in through a
        // callback without any activity result.
        PlatformManager.getInstance().setPlatforms("line", "twitter");
        SdkManager.getInstance().login(sdk.activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Each platform row carries its platform name as its view tag.
        screen().findViewWithTag("line").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(sdk.activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(1, sdk.told.size());
        screen().findViewWithTag("twitter").performClick();
        waitFor(() -> sdk.loggedIn != null);
        assertEquals("player1@twitter", sdk.loggedIn.userName);
    }

    private void tapRow(String key) {
        SdkManager.getInstance().login(sdk.activity);
        shadowOf(Looper.getMainLooper()).idle();
        click(screen(), s(key));
    }

    /** Runs the sign-in screen the SDK started and hands its result to the SDK, as the game does. */
    public static void forwardResult(Activity activity) throws Exception {
        // Takes the sign-in request the SDK started, then builds the activity class named by its
        // component with that same intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Activity signIn = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(Activity.class), started.intent).setup().get();
        // Reads the result code and intent that the activity set during setup back from its
        // shadow.
        SdkManager.getInstance().onActivityResult(started.requestCode, shadowOf(signIn).getResultCode(),
                shadowOf(signIn).getResultIntent());
    }
}
