/*
 * Robolectric tests for the view the SDK shows when the game asks to log out. They check that one
 * button closes it and keeps the user, and the other logs the user out and reports it. They also
 * check that its image falls back from the configured asset to the SDK's default and then to a
 * plain colour block. logoutImage raises the logout request and digs out the shown image, and
 * height tells bitmap images apart by their pixel height. Teardown re-inits AppInfo with the real
 * activity, so the overridden context from the fallback test does not carry into later tests.
 */
package com.welvaren.customui.universal;

import static com.welvaren.testing.SdkTestSupport.click;
import static com.welvaren.testing.SdkTestSupport.s;
import static com.welvaren.testing.SdkTestSupport.screen;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.testing.SdkTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogoutViewTest {
    /**
     * The rule supplies the activity, the fake server and the loggedIn and told records that the
     * assertions read.
     */
    @Rule public final SdkTestSupport sdk = new SdkTestSupport();

    @Before
    public void setUp() {
        sdk.agree();
    }

    @After
    public void tearDown() {
        AppInfo.getInstance().init(sdk.activity, null);
    }

    /** The game asks to log out; returns the image the logout view shows (its first image). */
    private Drawable logoutImage() {
        SdkManager.getInstance().logout(sdk.activity);
        View view = screen().findViewById(android.R.id.content);
        // Follows the first child of each group down from the content view until it reaches an
        // ImageView. The image must therefore sit at the end of that first-child chain, or the
        // cast to ViewGroup fails.
        while (!(view instanceof ImageView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return ((ImageView) view).getDrawable();
    }

    private static int height(Drawable image) {
        // Only bitmap images pass this cast. The colour-block fallback is a GradientDrawable, so
        // that case casts directly instead of calling this.
        return ((BitmapDrawable) image).getBitmap().getHeight();
    }

    @Test
    public void logoutViewContinuesOrLogsOut() {
        SdkManager.getInstance().loginSilently(sdk.activity);
        SdkTestSupport.waitFor(() -> sdk.loggedIn != null);
        // No image configured: the default one (48x30).
        assertEquals(30, height(logoutImage()));
        click(screen(), s("繼續遊戲"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(sdk.loggedIn.userName, SdkManager.getInstance().getUserInfo().userName);
        // Continuing must leave the user logged in and must not report a logout to the game.
        assertFalse(sdk.told.contains("logout"));

        SdkManager.getInstance().logout(sdk.activity);
        click(screen(), s("確認登出"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", SdkManager.getInstance().getUserInfo().userName);
        // The logout is the latest callback in told, and the user name becomes empty.
        assertEquals("logout", sdk.told.get(sdk.told.size() - 1));
    }

    @Test
    public void theConfiguredImageFallsBackToTheDefaultThenToAColourBlock() {
        WelvarenLocalConfig.sLogoutImgName = "icon_google.png";
        assertEquals(48, height(logoutImage()));
        WelvarenLocalConfig.sLogoutImgName = "no_such_image.png";
        assertEquals(30, height(logoutImage()));
        // The SDK's own image missing too: the colour block.
        WelvarenLocalConfig.sLogoutImgName = "";
        // A context with no application context and the system's assets. Neither the configured
        // name nor the SDK's own image can be found through it, so only the colour block remains.
        AppInfo.getInstance().init(new ContextWrapper(sdk.activity) {
            @Override
            public Context getApplicationContext() {
                return null;
            }

            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        }, null);
        GradientDrawable block = (GradientDrawable) logoutImage();
        assertEquals(Color.parseColor(ColorConfig.sSpecialBgColor), block.getColor().getDefaultColor());
    }
}
