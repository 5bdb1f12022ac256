/*
 * Covers the protocol agreement shown on the first login. setUp calls login without agreeing, so
 * every test starts on the agreement. open clicks a row and reads the URL extra from the next
 * activity the SDK started. Tests check the protocol URLs, the agree button's colours, that
 * agreeing leads on to login and is not asked again, the failure reported on disagreeing, and a
 * game-set privacy URL.
 */
package com.welvaren.customui.universal;

import static com.welvaren.testing.SdkTestSupport.click;
import static com.welvaren.testing.SdkTestSupport.findText;
import static com.welvaren.testing.SdkTestSupport.s;
import static com.welvaren.testing.SdkTestSupport.screen;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.login.view.protocol.base.ProtocolViewBase;
import com.welvaren.testing.SdkTestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AgreementViewTest {
    @Rule public final SdkTestSupport sdk = new SdkTestSupport();

    @Before
    public void setUp() {
        SdkManager.getInstance().login(sdk.activity);
    }

    /** Clicks a protocol row and returns the URL the SDK's web page was started with. */
    private String open(String row) {
        click(screen(), s(row));
        // getNextStartedActivity removes the intent it returns, so consecutive opens each read
        // their own.
        return shadowOf(sdk.activity).getNextStartedActivity().getStringExtra(WelvarenWebViewActivity.EXTRA_URL);
    }

    @Test
    public void firstLoginShowsTheAgreementWhoseRowsOpenTheProtocolsAndAgreeGoesOnToLogin() {
        assertNotNull(findText(screen(), s("請先閱讀用戶協議")));
        assertEquals(sdk.server.root() + "m/user/aggreement", open("用戶協議"));
        assertEquals(sdk.server.root() + "m/user/privacy", open("隱私協議"));
        // PlatColorConfig's positive colours replace the base gradient.
        View agree = (View) findText(screen(), s("我同意")).getParent();
        int orange = Color.parseColor("#FFFF7800");
        // Both gradient stops are the same orange, so the button is one solid colour.
        assertArrayEquals(new int[]{orange, orange}, ((GradientDrawable) agree.getBackground()).getColors());

        click(screen(), s("我同意"));
        assertNotNull(findText(screen(), s("遊客")));
        // Once agreed, a second login goes straight to the login screen.
        SdkManager.getInstance().login(sdk.activity);
        assertNull(findText(screen(), s("請先閱讀用戶協議")));
        assertNotNull(findText(screen(), s("遊客")));
    }

    @Test
    public void disagreeClosesTheAgreementAndTellsTheGameLoginDidNotHappen() {
        click(screen(), s("不同意"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The newest told entry is the login failure with the agreement message.
        assertEquals("failed " + s("請先閱讀用戶協議和隱私協議，並將其選中"), sdk.told.get(sdk.told.size() - 1));
        assertFalse(ProtocolViewBase.isAgreed(sdk.activity));
    }

    @Test
    public void aProtocolUrlOfTheGameWinsOverTheServersOne() {
        // Set before the click, so the privacy row uses it instead of the server's path.
        WelvarenLocalConfig.sUserPrivacyUrl = "https://game.example/privacy";
        assertEquals("https://game.example/privacy", open("隱私協議"));
    }
}
