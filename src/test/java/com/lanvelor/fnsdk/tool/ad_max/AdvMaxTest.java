package com.lanvelor.fnsdk.tool.ad_max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.welvaren.stub.server.AccountServer;
import com.welvaren.testing.SdkTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The ad plug-in run as the FN host runs it, against the MAX and log server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdvMaxTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private AccountServer server;
    private Activity activity;
    private final AdvMax adv = new AdvMax();
    private final List<String> told = new ArrayList<>(), hostLog = new ArrayList<>();
    /**
     * Each entry is the code, a space and the message. Then come rewardName and rewardAmount when
     * params are given, and " off main" for a call made off the main looper. The expected lists
     * therefore also check the thread.
     */
    private final SsjjFNListener listener = (code, msg, p) -> told.add(code + " " + msg
            + (p == null ? "" : p.get("rewardName") + p.get("rewardAmount"))
            + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));

    @Before
    public void setUp() throws Exception {
        server = AccountServer.start(0);
        // Impression events then reach this server, where gameEvents can read them.
        FNLog2Manager.sLogUrl = server.root() + "fnlog2.php";
        // The FN host's part: its event-log functions.
        FNSDK.register("hw_api_logEventLog", p -> hostLog.add("logEventLog " + p.get("hw_param_logEventName")));
        FNSDK.register("hw_api_eventLog", p -> hostLog.add("eventLog " + p.get("hw_param_log_eventName")));
        // Cleared so that no SDK object or loaded ad carries over from an earlier test.
        SdkTestSupport.resetStatic(AppLovinSdk.class, "sInstance");
        Field ads = MaxRewardedAd.class.getDeclaredField("INSTANCES");
        ads.setAccessible(true);
        ((Map<?, ?>) ads.get(null)).clear();
        // The ad test file is named SsjjFNUtility.dd(""), so it is the storage directory itself.
        ShadowEnvironment.setExternalStorageDirectory(new File(tmp.getRoot(), "sd").toPath());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        FNSDK.register("hw_api_logEventLog", null);
        FNSDK.register("hw_api_eventLog", null);
        // FNToolConfig fields are static, so every value a test changes is set back here.
        FNToolConfig.rewardId = "YOUR_MAX_AD_UNIT_ID";
        FNToolConfig.isTest = FNToolConfig.isAgeRestrictedUser = FNToolConfig.doNotSell = false;
        FNToolConfig.hasUserConsent = true;
        MaxRewardedAd.sNoFill = MaxRewardedAd.sDisplayFails = false;
        AdvMax.setUid(null);
    }

    /**
     * The idle lets the SDK's start-up callback finish before the test continues.
     */
    private void init() {
        adv.init(activity);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SsjjFNParams params(String key, String value) {
        SsjjFNParams p = new SsjjFNParams();
        p.put(key, value);
        return p;
    }

    /**
     * Counts matching lines across everything logged so far in the test.
     */
    private static long logged(String part) {
        return ShadowLog.getLogs().stream().filter(l -> l.msg.contains(part)).count();
    }

    private AppLovinSdkSettings settings() {
        return AppLovinSdk.getInstance(activity).getSettings();
    }

    @Test
    public void initAppliesPrivacyAndDebugsOnlyForTestModeOrTestFile() throws Exception {
        FNToolConfig.hasUserConsent = false;
        FNToolConfig.isAgeRestrictedUser = FNToolConfig.doNotSell = true;
        init();
        assertFalse(AppLovinPrivacySettings.hasUserConsent(activity));
        assertTrue(AppLovinPrivacySettings.isAgeRestrictedUser(activity) && AppLovinPrivacySettings.isDoNotSell(activity));
        assertFalse(settings().isVerboseLogging());
        FNToolConfig.isTest = true;
        init();
        assertTrue(settings().isVerboseLogging());
        FNToolConfig.isTest = false;
        // A new SDK instance, so verbose logging cannot be left over from the test-mode init; only
        // the storage directory that now exists can turn it on.
        SdkTestSupport.resetStatic(AppLovinSdk.class, "sInstance");
        assertTrue(new File(tmp.getRoot(), "sd").mkdir());
        init();
        assertTrue(settings().isVerboseLogging());
    }

    @Test
    public void hasLoadedVideoLoadsOnceThenAnswersReady() {
        init();
        adv.hasLoadedVideo(activity, null, listener);
        adv.hasLoadedVideo(activity, null, listener);
        // The second call finds the first load still running and logs the in-progress line once.
        // Both calls answer 1, because nothing has loaded yet.
        assertEquals(1L, logged("加载中"));
        idle();
        adv.hasLoadedVideo(activity, new SsjjFNParams(), listener);
        assertTrue(adv.invokeExt(activity, "", params("AdUnitID", "unitC"), listener));
        idle();
        adv.hasLoadedVideo(activity, params("AdUnitID", "unitC"), listener);
        FNToolConfig.rewardId = "";
        assertTrue(adv.invokeExt(activity, "", new SsjjFNParams(), listener));
        // Empty params fall back to FNToolConfig.rewardId and answer 0 once loaded. With rewardId
        // also empty, the answer is 1 with "AdUnitID is Empty".
        assertEquals(List.of("1 ", "1 ", "0 ", "0 ", "0 ", "1 AdUnitID is Empty"), told);
    }

    @Test
    public void showPlaysRewardsLogsImpressionAndLoadsTheNext() {
        init();
        adv.hasLoadedVideo(activity, null, listener);
        idle();
        told.clear();
        adv.showVideoAD(activity, params("AdPlacementId", "level_end"), listener);
        idle();
        assertEquals("level_end", MaxRewardedAd.getInstance(FNToolConfig.rewardId, activity).getShownPlacement());
        // The reward reaches the game on the main thread with the placement passed through to
        // show.
        assertEquals(List.of("0 getcoin1"), told);
        // The next ad loaded when this one was hidden; without logEventLog the host's eventLog is used.
        FNSDK.register("hw_api_logEventLog", null);
        adv.showVideoAD(activity, null, listener);
        idle();
        assertEquals(List.of("logEventLog sy_ad_impression", "eventLog sy_ad_impression"), hostLog);
        // The log server receives events asynchronously, so the test waits until both impressions
        // have arrived.
        SdkTestSupport.waitFor(() -> server.gameEvents().size() == 2);
        assertEquals("sy_ad_impression", server.gameEvents().get(1).get("event_name"));
    }

    @Test
    public void settingsReachMaxAndShowWithoutAdTellsTheGame() {
        init();
        // With a null listener, these calls only change settings.
        adv.invokeExt(activity, "fnadv_muteAudio", params("isMute", "true"), null);
        adv.invokeExt(activity, "fnadv_setAdUid", params("uid", "uid2-token"), null);
        assertTrue(settings().isMuted());
        assertEquals("uid2-token", settings().getExtraParameters().get("uid2_token"));
        AdvMax.setUid("player-7");
        adv.showVideoAD(activity, null, listener);
        idle();
        assertEquals("player-7", AppLovinSdk.getInstance(activity).getUserIdentifier());
        // The uid is applied on show even though no ad is loaded, and the game is told the failure
        // with code 1.
        assertEquals(List.of("1 视频未加载完成，请稍后重试"), told);
    }

    @Test
    public void failedLoadsAndDisplaysLoadAgain() {
        init();
        FNToolConfig.rewardId = ""; // fails without waterfall info
        adv.hasLoadedVideo(activity, null, listener);
        idle();
        FNToolConfig.rewardId = "unitA";
        MaxRewardedAd.sNoFill = true;
        adv.hasLoadedVideo(activity, null, listener);
        idle();
        // A no-fill load logs the network line once.
        assertEquals(1L, logged("Network -> stand-in network"));
        MaxRewardedAd.sNoFill = false;
        adv.hasLoadedVideo(activity, null, listener);
        idle();
        // Each load finished in the idle before the next call, so three loads began and none
        // logged the in-progress line.
        assertEquals(3L, logged("开始加载"));
        assertEquals(0L, logged("加载中"));
        MaxRewardedAd.sDisplayFails = true;
        told.clear();
        adv.showVideoAD(activity, null, listener);
        idle();
        adv.hasLoadedVideo(activity, null, listener);
        // The failed display told nothing and started a new load, which finished in the idle, so
        // the next check answers ready.
        assertEquals(List.of("0 "), told);
    }

    @Test
    public void applicationInstallsMultiDexAndHandsCrashesOn() {
        // The default handler is process-wide, so it is saved here and restored in finally.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            FNAdvMAXApplication app = new FNAdvMAXApplication();
            app.attachBaseContext(RuntimeEnvironment.getApplication());
            // The MultiDex test double records the context, showing that the application installed
            // it with itself.
            assertEquals(app, android.support.multidex.MultiDex.installed);
            assertEquals(1L, logged("MultiDex install"));
            app.onCreate();
            RuntimeException crash = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // The handler set by onCreate logs the crash, then passes it to the handler that was
            // set before it.
            assertEquals(List.of(crash), handedOn);
            assertEquals(1L, logged("IllegalStateException: boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
