/*
 * Checks that the start-up SdkTestSupport performs runs through the platform classes. By the time
 * the test body runs, init has reported success to the game. The login adapter singleton is the
 * platform subclass. Once the agreement is accepted, login shows a screen with the "遊客" and "郵件"
 * entries.
 */
package com.welvaren.base.plugin.base;

import static com.welvaren.testing.SdkTestSupport.findText;
import static com.welvaren.testing.SdkTestSupport.s;
import static com.welvaren.testing.SdkTestSupport.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.plugin.base.login.PlatLoginAdapter;
import com.welvaren.testing.SdkTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    @Rule public final SdkTestSupport sdk = new SdkTestSupport();

    @Test
    public void initThenLoginShowsTheLoginScreenThroughThePlatformClasses() {
        // Recorded while the rule set up the SDK, before the test body.
        assertEquals("init true", sdk.told.get(0));
        assertTrue(BaseLoginAdapterImpl.getInstance() instanceof PlatLoginAdapter);
        // Without agreeing first, login would show the agreement instead of the login screen.
        sdk.agree();
        SdkManager.getInstance().login(sdk.activity);
        assertNotNull(findText(screen(), s("遊客")));
        assertNotNull(findText(screen(), s("郵件")));
    }
}
