package com.welvaren.base.plugin.base;

import static com.welvaren.testing.SdkTestSupport.findText;
import static com.welvaren.testing.SdkTestSupport.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welvaren.base.plugin.base.init.net.ServerConfig;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.plugin.base.login.PlatLoginAdapter;
import com.welvaren.testing.SdkTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    private SdkTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkTestSupport();
    }

    @After
    public void tearDown() {
        sdk.stop();
    }

    @Test
    public void initThenLoginShowsTheLoginScreenThroughThePlatformClasses() {
        assertEquals("init true", sdk.told.get(0));
        assertTrue(BaseLoginAdapterImpl.getInstance() instanceof PlatLoginAdapter);
        // WelvarenPlatUrlConfig was built from the stand-in's site root.
        assertEquals(sdk.server.root() + "api/user/entry/login", ServerConfig.sAccountLoginUrl);
        sdk.agree();
        SdkManager.getInstance().login(sdk.activity);
        assertNotNull(findText(screen(), LocaleStrings.getString("遊客")));
        assertNotNull(findText(screen(), LocaleStrings.getString("郵件")));
    }
}
