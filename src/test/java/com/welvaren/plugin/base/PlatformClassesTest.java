/*
 * Checks how the platform layer plugs into the SDK, run under Robolectric with a freshly
 * initialised SdkManager from the SdkTestSupport rule. It covers three things: the forum page
 * opened through the extension adapter, game events sent on to the analytics libraries, and the
 * settings WelvarenPlatLocalConfig applies at init. The forum tests read the Intent the activity
 * would start instead of showing a page. The config test runs init again through a subclass, then
 * runs the default init in a finally block, so the static fields it changes are reset for later
 * tests.
 */
package com.welvaren.plugin.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.net.SiteUrls;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.ServerConfig;
import com.welvaren.plugin.base.event.GameEventAdapter;
import com.welvaren.plugin.base.extension.PlatExtensionAdapter;
import com.welvaren.plugin.base.init.config.WelvarenPlatLocalConfig;
import com.welvaren.testing.SdkTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlatformClassesTest {
    @Rule public final SdkTestSupport sdk = new SdkTestSupport();

    private PlatExtensionAdapter loggedInBbs() {
        // The agreement is set before the silent login is requested. waitFor then pumps the main
        // looper until the rule's onLoginSuccess has stored a user, so the adapter returned here
        // builds URLs with a real access token.
        sdk.agree();
        SdkManager.getInstance().loginSilently(sdk.activity);
        SdkTestSupport.waitFor(() -> sdk.loggedIn != null);
        return (PlatExtensionAdapter) SdkManager.getInstance().getExtensionAdapter();
    }

    private Intent started() {
        // Takes the next Intent Robolectric recorded for the activity. It returns null when
        // nothing was started, and each call consumes one Intent.
        return shadowOf(sdk.activity).getNextStartedActivity();
    }

    @Test
    public void openBbsOpensTheForumWithTheUsersTokenInTheSdkWebPage() {
        loggedInBbs().openBBS(sdk.activity, SiteUrls.sMobileSite + "bbs", "Forum");
        Intent intent = started();
        assertEquals(WelvarenWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Forum", intent.getStringExtra(WelvarenWebViewActivity.EXTRA_TITLE));
        Uri url = Uri.parse(intent.getStringExtra(WelvarenWebViewActivity.EXTRA_URL));
        // Clearing the query leaves only the page address, so this also shows that
        // SiteUrls.sMobileSite is the server root plus "m/".
        assertEquals(sdk.server.root() + "m/bbs", url.buildUpon().clearQuery().toString());
        assertEquals(sdk.loggedIn.accessToken, url.getQueryParameter("oauth_token"));
        // 1001 is the clientId the rule passes to SdkManager.init.
        assertEquals("1001", url.getQueryParameter("client_id"));
        assertEquals("en", url.getQueryParameter("spec_lang"));
    }

    @Test
    public void openBbsBeforeLoginChecksItsArgumentsAndJoinsAnExistingQueryWithAmpersand() {
        PlatExtensionAdapter bbs = (PlatExtensionAdapter) SdkManager.getInstance().getExtensionAdapter();
        // Neither the null activity nor the empty URL starts an activity, which the single
        // assertNull below checks. Only the empty URL produces the toast.
        bbs.openBBS(null, "https://forum.example/", "");
        bbs.openBBS(sdk.activity, "", "");
        assertEquals("传入的url为空，请检查传入参数...", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        // The URL already has a query, so the SDK's parameters follow an '&' rather than a second
        // '?'. Before login the oauth_token is present but empty, and a null title is accepted.
        bbs.openBBS(sdk.activity, "https://forum.example/t?id=7", null);
        Uri url = Uri.parse(started().getStringExtra(WelvarenWebViewActivity.EXTRA_URL));
        assertTrue(url.toString().startsWith("https://forum.example/t?id=7&client_id=1001&"));
        assertEquals("", url.getQueryParameter("oauth_token"));
    }

    @Test
    public void gameEventsReachTheirServices() {
        // These analytics classes record names in static lists that outlive a single test, so the
        // lists are cleared before counting.
        AppsFlyerLib.loggedNames.clear();
        AppEventsLogger.loggedNames.clear();
        AppEventsLogger.loggedParams.clear();
        FirebaseAnalytics.loggedNames.clear();
        GameEventAdapter events = (GameEventAdapter) SdkManager.getInstance().getEventAdapter();
        events.logMarryEvent(sdk.activity);
        events.logJoinGangsEvent(sdk.activity);
        events.logSpeakEvent(sdk.activity);
        // Facebook's logger gets all three events and logs "Marry" with an empty parameter under
        // its own name. AppsFlyer gets only "Join Gangs", and Firebase gets it with the space
        // replaced by an underscore.
        assertEquals(Arrays.asList("Marry", "Join Gangs", "speak"), AppEventsLogger.loggedNames);
        assertEquals("", AppEventsLogger.loggedParams.get(0).getString("Marry"));
        assertEquals(Arrays.asList("Join Gangs"), AppsFlyerLib.loggedNames);
        assertEquals(Arrays.asList("Join_Gangs"), FirebaseAnalytics.loggedNames);
    }

    @Test
    public void initAppliesThePlatformSettings() {
        // The build has no game config class: the portal stays hidden.
        assertTrue(WelvarenPlatLocalConfig.sIsHide4399);
        assertEquals(WelvarenLocalConfig.DEFAULT_DOMAIN, WelvarenLocalConfig.sDomainName);
        // The uid save path ends with the client id 1001 and then "4" as directory names.
        assertTrue(WelvarenLocalConfig.sUidSavedPath.endsWith(File.separator + "1001" + File.separator + "4"));
        // WelvarenPlatUrlConfig was built after SiteUrls pointed at the stand-in.
        assertEquals(sdk.server.root() + "api/user/entry/register", ServerConfig.sAccountRegisterUrl);
        try {
            // The anonymous subclass points getConfigClassName at PortalShown, so this init reads
            // a false isHide4399 and the domain changes as asserted.
            new WelvarenPlatLocalConfig() {
                @Override
                protected String getConfigClassName() {
                    return PortalShown.class.getName();
                }
            }.init();
            assertFalse(WelvarenPlatLocalConfig.sIsHide4399);
            assertEquals("gameportal.example", WelvarenLocalConfig.sDomainName);
        } finally {
            // Runs even when an assertion fails, restoring the default static settings that the
            // other tests expect.
            new WelvarenPlatLocalConfig().init();
        }
    }

    /** A game config class that shows the portal. */
    public static class PortalShown {
        /**
         * The value the subclassed init copies into WelvarenPlatLocalConfig.sIsHide4399.
         */
        public static boolean isHide4399 = false;
    }
}
