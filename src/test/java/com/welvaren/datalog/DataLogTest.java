/*
 * Robolectric tests for the SDK's data logger, a singleton. They check that it reads screen size
 * and device id and starts a heartbeat clock, and that it takes its channel id from saved
 * preferences, then manifest meta-data, then a default. They also check that it saves five-minute
 * online slots but uploads them only when a network exists, and that it posts error logs signed
 * with an md5 flag. The instance and its timers are static, so setUp releases any running logger
 * and clears the instance field. Several tests clear the field again so getInstance reads its
 * sources anew. checkedData verifies each upload's flag and decodes its JSON payload.
 */
package com.welvaren.datalog;

import static com.welvaren.testing.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.welvaren.net.DeviceInfo;
import com.welvaren.net.Helper;
import com.welvaren.net.WelvarenParameters;
import com.welvaren.testing.SdkTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataLogTest {
    /**
     * The key the flag is hashed with. checkedData passes only if the logger signs with this same
     * key.
     */
    private static final String KEY = "YOUR_LOG_SIGN_KEY";
    @Rule public final SdkTestSupport sdk = new SdkTestSupport();

    @Before
    public void setUp() throws Exception {
        // Timers are static: stop any an earlier run left going before starting afresh.
        WelvarenDataLog.getInstance(sdk.activity, "1001").release();
        // Clearing the static field makes the next getInstance build a new logger.
        SdkTestSupport.resetStatic(WelvarenDataLog.class, "instance");
    }

    @After
    public void tearDown() {
        WelvarenDataLog.getInstance(sdk.activity, "1001").release();
    }

    /**
     * Reads a private logger field by reflection.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = WelvarenDataLog.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** The logged JSON after checking flag = md5(urlencode(data) + time + key). */
    private static JSONObject checkedData(Map<String, String> log) throws Exception {
        // The flag is md5 over data, time and key joined with no separators, with data still
        // URL-encoded. Only after that check is data decoded into JSON.
        assertEquals(Helper.md5(log.get("data") + log.get("time") + KEY), log.get("flag"));
        return new JSONObject(URLDecoder.decode(log.get("data"), "UTF-8"));
    }

    private String channel() {
        WelvarenParameters p = new WelvarenParameters();
        // The channel id is read back as the channel_id parameter the logger adds to outgoing
        // requests.
        WelvarenDataLog.getInstance(sdk.activity, "1001").addUnionParameters(p);
        return p.get("channel_id");
    }

    @Test
    public void getInstanceReadsTheDeviceAndStartsTheHeartbeat() throws Exception {
        // In seconds, so the heartbeat seed can be compared with it to within one second.
        long now = System.currentTimeMillis() / 1000;
        WelvarenDataLog log = WelvarenDataLog.getInstance(sdk.activity, "1001");
        DisplayMetrics dm = sdk.activity.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels + "*" + dm.heightPixels, field(log, "screen"));
        assertEquals(DeviceInfo.getInstance(sdk.activity).deviceId, field(log, "did"));
        long start = (Long) field(log, "heartbeatseconds");
        assertTrue(Math.abs(start - now) <= 1);
        // The heartbeat value must grow later, which shows its timer is running.
        waitFor(() -> {
            try {
                return (Long) field(log, "heartbeatseconds") > start;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void channelIdIsSavedElseManifestElseDefaultWithoutPrefix() throws Exception {
        SharedPreferences prefs = sdk.activity.getSharedPreferences("ssjj_info", Context.MODE_PRIVATE);
        // With no saved or manifest value, the default is used.
        assertEquals("113", channel());
        Bundle meta = new Bundle();
        shadowOf(sdk.activity.getPackageManager()).getInternalMutablePackageInfo(
                sdk.activity.getPackageName()).applicationInfo.metaData = meta;
        // Unrelated meta-data leaves the default in place.
        meta.putString("other", "x");
        SdkTestSupport.resetStatic(WelvarenDataLog.class, "instance");
        assertEquals("113", channel());
        // Prefs are cleared so that no saved value wins. The manifest value is then used without
        // its channel_ prefix and saved to prefs in full.
        meta.putString("com.welvaren.channelId", "channel_205");
        prefs.edit().clear().commit();
        SdkTestSupport.resetStatic(WelvarenDataLog.class, "instance");
        assertEquals("205", channel());
        assertEquals("channel_205", prefs.getString("channel", ""));
        // A saved value wins over the manifest's 205, again with the prefix dropped.
        prefs.edit().putString("channel", "channel_7").commit();
        SdkTestSupport.resetStatic(WelvarenDataLog.class, "instance");
        WelvarenParameters p = new WelvarenParameters();
        WelvarenDataLog.getInstance(sdk.activity, "1001").addUnionParameters(p);
        // The other union parameters are fixed defaults: zero ids and empty campaign fields.
        assertEquals("{aid=0, oid=0, utm_campaign=, utm_medium=, utm_term=, utm_content=, channel_id=7}",
                p.toString());
    }

    /** The 300-second slot the heartbeat (seeded from the clock) is in now. */
    private static String slotNow() {
        // For example, now = 1000 gives 1000 - 1000 % 300 = 900, so the result is "_900".
        long now = System.currentTimeMillis() / 1000;
        return "_" + (now - now % 300);
    }

    @Test
    public void onlineSlotsAreSavedAndUploadedOnlyWithANetworkUntilReleaseAndRestart() throws Exception {
        SharedPreferences prefs = sdk.activity.getSharedPreferences("ssjj_info", Context.MODE_PRIVATE);
        ConnectivityManager cm = (ConnectivityManager) sdk.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The first run has no active network. The original network info is kept so it can be
        // restored later.
        shadowOf(cm).setActiveNetworkInfo(null);
        DeviceInfo.advertisingId = "";
        long start = System.currentTimeMillis();
        String slot = slotNow();
        WelvarenDataLog log = WelvarenDataLog.getInstance(sdk.activity, "1001");
        log.userOnlineLog(sdk.activity, "r1", "s1", "hero", "10");
        // The current slot is saved to prefs even without a network.
        waitFor(() -> prefs.getString("onlineData", "").length() > 0);
        assertEquals(slot, prefs.getString("onlineData", ""));
        // The upload task has run (after 2 s) but found no network.
        Thread.sleep(Math.max(0, start + 2600 - System.currentTimeMillis()));
        assertTrue(sdk.server.onlineLogs().isEmpty());

        // Releasing stops this logger's timers, but the saved slot stays in prefs for the next
        // instance.
        log.release();
        shadowOf(cm).setActiveNetworkInfo(network);
        String slot2 = slotNow();
        WelvarenDataLog.getInstance(sdk.activity, "1001").userOnlineLog(sdk.activity, "r1", "s1", "hero", "10");
        waitFor(() -> !sdk.server.onlineLogs().isEmpty());
        JSONObject data = checkedData(sdk.server.onlineLogs().get(0));
        // The slot saved by the first run and the new one are joined with an asterisk and uploaded
        // together.
        assertEquals(slot + "*" + slot2, data.getString("onlineData"));
        assertEquals("1001", data.getString("gameId"));
        // adid is the advertising id from the Play services client.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(sdk.activity).getId(), data.getString("adid"));
    }

    @Test
    public void errorLogsPostTimeDataAndFlag() throws Exception {
        // The static call sends in the background, so the test waits until the fake server records
        // it.
        WelvarenDataLog.onSendErrorLog(sdk.activity, "boom");
        waitFor(() -> !sdk.server.errorLogs().isEmpty());
        JSONObject data = checkedData(sdk.server.errorLogs().get(0));
        assertEquals("boom", data.getString("errorInfo"));
        assertEquals("1001", data.getString("gameId"));
        assertEquals("113", data.getString("channelId"));
        // eventTime in the payload equals the time form field that also goes into the flag.
        assertEquals(sdk.server.errorLogs().get(0).get("time"), data.getString("eventTime"));

        // postError runs synchronously and returns the server's reply body, whose code is 0 here.
        String answer = WelvarenDataLog.postError(sdk.activity, sdk.server.root() + "front_error.php", "bad");
        assertEquals("0", new JSONObject(answer).getString("code"));
        data = checkedData(sdk.server.errorLogs().get(1));
        assertEquals("bad", data.getString("errorInfo"));
        // An error sent through postError carries pluginType 1.
        assertEquals("1", data.getString("pluginType"));
    }
}
