/*
 * Builds WelcomeLoginView by hand after a silent login and gives it the listener that
 * BaseLoginAdapterImpl keeps in its private mViewListener field. It then places the view in the
 * activity and taps each row and control. Each tap must reach the login flow: a bind screen, the
 * Google and Facebook sign-in activities with their request codes, the account switch, continue,
 * and an Apple bind that logs in. The second test sets only two platforms, one of them without a
 * bind row, and checks the list after a relayout.
 */
package com.welvaren.plugin.base.login.welcome;

import static com.welvaren.testing.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.action.LoginViewListener;
import com.welvaren.base.plugin.base.platform.PlatformManager;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.testing.SdkTestSupport;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The platform's own welcome-back view, its rows and controls handed to the login flow's listener. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeLoginViewTest {
    @Rule public final SdkTestSupport sdk = new SdkTestSupport();

    @Before
    public void setUp() {
        sdk.agree();
    }

    @Test
    public void rowsAndControlsReachTheLoginFlow() throws Exception {
        SdkManager.getInstance().loginSilently(sdk.activity);
        waitFor(() -> sdk.loggedIn != null);
        String guest = sdk.loggedIn.userName;
        WelcomeLoginView view = new WelcomeLoginView(sdk.activity);
        // Reflection reaches the private listener so the view drives the same flow as the
        // adapter's own screens.
        Field listener = BaseLoginAdapterImpl.class.getDeclaredField("mViewListener");
        listener.setAccessible(true);
        view.setViewListener((LoginViewListener) listener.get(BaseLoginAdapterImpl.getInstance()));
        View root = view.getRootView();
        view.showTempWelBackView();
        sdk.activity.setContentView(root);
        // Runs the layout work the view posted, so the rows exist before they are clicked.
        shadowOf(Looper.getMainLooper()).idle();

        click(root, s("Bind Email"));
        assertNotNull(findText(screen(), s("註冊並綁定")));
        click(root, s("Bind Google"));
        assertEquals(GoogleEntry.RC_SIGN_IN, shadowOf(sdk.activity).getNextStartedActivityForResult().requestCode);
        click(root, s("Bind FB"));
        assertEquals(FacebookEntry.RC_LOGIN, shadowOf(sdk.activity).getNextStartedActivityForResult().requestCode);
        click(root, s("切換帳號"));
        assertNotNull(findText(screen(), s("遊客")));
        click(root, s("繼續遊戲"));
        // Index 2 follows the init entry and the silent login, so continuing logs the same guest
        // in again.
        assertEquals("login " + guest, sdk.told.get(2));
        // The list shows three rows; the fourth is scrolled to.
        ((ListView) ((ViewGroup) ((ViewGroup) root).getChildAt(0)).getChildAt(2)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        click(root, s("Bind Apple"));
        // The Apple login is answered from a request thread, so the test waits for a fourth
        // callback entry.
        waitFor(() -> sdk.told.size() == 4);
        assertEquals("login player1@apple", sdk.told.get(3));
    }

    @Test
    public void aPlatformWithoutABindRowKeepsTheListSteady() {
        // Only Google and Twitter are set here. The list must still have two child rows after a
        // touch-mode relayout and must keep the Google bind row.
        PlatformManager.getInstance().setPlatforms("google", "twitter");
        try {
            SdkManager.getInstance().loginSilently(sdk.activity);
            waitFor(() -> sdk.loggedIn != null);
            WelcomeLoginView view = new WelcomeLoginView(sdk.activity);
            View root = view.getRootView();
            view.showTempWelBackView();
            sdk.activity.setContentView(root);
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = (ListView) ((ViewGroup) ((ViewGroup) root).getChildAt(0)).getChildAt(2);
            list.onTouchModeChanged(true); // a first touch lays the rows out again
            assertEquals(2, list.getChildCount());
            assertNotNull(findText(list, s("Bind Google")));
        } finally {
            // Restores the default platform list that the other tests build on.
            PlatformManager.getInstance().setPlatforms("google", "facebook", "apple");
        }
    }

}
