package com.welvaren.base.plugin.base.login.captcha;

import static com.welvaren.testing.SdkTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welvaren.base.plugin.base.init.net.ServerConfig;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.testing.SdkTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CaptchaTest {
    @Rule public final SdkTestSupport sdk = new SdkTestSupport();
    private View root;

    /** After a wrong password the server wants a captcha: sends the right one and waits for the dialog's image. */
    private Dialog askForCaptcha() {
        String before = sdk.server.lastCaptchaToken();
        submit(root, "ann@mail.com", "abc123", "進入遊戲");
        waitFor(() -> sdk.server.lastCaptchaToken() != before && ShadowDialog.getLatestDialog().isShowing()
                && find(screen(), ImageView.class).get(1).getBackground() != null);
        return ShadowDialog.getLatestDialog();
    }

    private void verify(Dialog dialog, String code) {
        find(dialog.getWindow().getDecorView(), MultiEditText.class).get(0).setText(code);
        click(dialog.getWindow().getDecorView(), s("驗證"));
    }

    @Test
    public void captchaDialogResendsTheLoginAndHandlesCloseAndFailedImages() throws Exception {
        sdk.agree();
        String imageUrl = ServerConfig.sGetImageGraphicUrl;
        sdk.server.addUser("ann@mail.com", "abc123");
        root = open(sdk.activity, true);
        click(root, s("郵件"));
        submit(root, "ann@mail.com", "wrong12", "進入遊戲");
        waitFor(() -> findText(screen(), s("找回密碼")) != null);

        // Close ends this try; a first image that fails shows no dialog and tells the player.
        Dialog dialog = askForCaptcha();
        find(screen(), ImageButton.class).get(0).performClick();
        assertFalse(dialog.isShowing());
        ServerConfig.sGetImageGraphicUrl = sdk.server.root() + "none";
        submit(root, "ann@mail.com", "abc123", "進入遊戲");
        waitFor(() -> s("加載數據失敗").equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ServerConfig.sGetImageGraphicUrl = imageUrl;

        // The dialog keeps its 270x140 dp window. An empty code keeps the dialog; a wrong one is
        // refused with the server's message and brings a new image.
        Dialog first = askForCaptcha();
        assertEquals(DensityUtils.dpToPx(sdk.activity, 270) + "x" + DensityUtils.dpToPx(sdk.activity, 140),
                first.getWindow().getAttributes().width + "x" + first.getWindow().getAttributes().height);
        verify(first, "");
        assertEquals(s("請輸入驗證碼"), toast());
        assertTrue(first.isShowing());
        String token = sdk.server.lastCaptchaToken();
        verify(first, "0000");
        assertFalse(first.isShowing());
        waitFor(() -> sdk.server.lastCaptchaToken() != token && ShadowDialog.getLatestDialog() != first
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("驗證碼錯誤", toast());

        // A failed refresh keeps the dialog and its token, which the right code then passes.
        dialog = ShadowDialog.getLatestDialog();
        String shown = sdk.server.lastCaptchaToken();
        ServerConfig.sGetImageGraphicUrl = sdk.server.root() + "none";
        find(screen(), ImageView.class).get(1).performClick();
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(dialog.isShowing());
        ServerConfig.sGetImageGraphicUrl = imageUrl;
        verify(dialog, sdk.server.captchaCode(shown));
        waitFor(() -> sdk.loggedIn != null);
        assertEquals("ann@mail.com", sdk.loggedIn.userName);
    }
}
