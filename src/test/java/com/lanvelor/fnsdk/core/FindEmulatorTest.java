/*
 * Checks FindEmulator's verdict under Robolectric by changing one input at a time: the ro.serialno
 * property, the secure ANDROID_ID and the build brand. check clears the cached static instance and
 * initialises a new one, so each verdict reflects the current settings. lastLog takes the newest
 * log message to show which rule matched.
 */
package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.welvaren.testing.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class FindEmulatorTest {

    /**
     * Without the reset, getInstance would return the detector built by the previous check.
     */
    private static boolean check(Context context) throws Exception {
        SdkTestSupport.resetStatic(FindEmulator.class, "instance");
        FindEmulator.getInstance().init(context);
        return FindEmulator.getInstance().isEmulator();
    }

    private static String lastLog() {
        return ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).msg;
    }

    @Test
    public void knownEmulatorDeviceIdOrBuildIsFound() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver cr = context.getContentResolver();
        // Robolectric leaves ro.serialno empty, which the property check takes for an emulator.
        assertTrue(check(context));
        assertEquals("found: {known_qemu_prop=}", lastLog());
        // A device-like serial and id leave no rule matching, so the verdict is false.
        ShadowSystemProperties.override("ro.serialno", "R58M12ABCDE");
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertFalse(check(context));
        // An id the detector lists as known is enough on its own.
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "000000000000000");
        assertTrue(check(context));
        assertEquals("found: {known_dev_id=000000000000000}", lastLog());
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The id is restored first, so only the brand can match here.
        ShadowBuild.setBrand("generic");
        assertTrue(check(context));
        assertEquals("found: {emu_build=emu_build}", lastLog());
    }
}
