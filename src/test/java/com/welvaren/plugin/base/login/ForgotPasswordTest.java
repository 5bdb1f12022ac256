/*
 * Drives the login dialog's forgot-password form end to end against the rule's account server. The
 * form can be opened from the login link or from the dialog that follows a wrong password. The
 * tests cover submitting an address and each kind of answer the server can give. openForm raises
 * the login dialog and sets the remembered user name the form shows. send clicks a button, then
 * pumps the looper until the loading dialog raised by the request has closed. Setup accepts the
 * agreement, stores the protocol checkbox as ticked, and registers the one user whose address most
 * tests mail.
 */
package com.welvaren.plugin.base.login;

import static com.welvaren.testing.SdkTestSupport.click;
import static com.welvaren.testing.SdkTestSupport.find;
import static com.welvaren.testing.SdkTestSupport.findText;
import static com.welvaren.testing.SdkTestSupport.s;
import static com.welvaren.testing.SdkTestSupport.screen;
import static com.welvaren.testing.SdkTestSupport.toast;
import static com.welvaren.testing.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.net.ServerConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.testing.SdkTestSupport;
import com.welvaren.utils.Ut;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

/** Forgot password: the login link and the wrong-password dialog, the mail, its answers. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    /**
     * The registered address, compared with the recipient the server records for each sent mail.
     */
    private static final String MAIL = "ann@mail.com";
    @Rule public final SdkTestSupport sdk = new SdkTestSupport();
    private View host;

    @Before
    public void setUp() {
        sdk.agree();
        // Stored in the login view's preferences before any login screen is built, so the screen
        // starts with that flag set.
        Ut.setBooleanParam(sdk.activity, "sp_file_login_view", "sp_key_protocol_check", true);
        sdk.server.addUser(MAIL, "secret1");
    }

    @Test
    public void linkOpensTheFormWhoseMailLeadsToTheResendPageAndBackToLogin() {
        openForm(MAIL);
        assertNotNull(findText(host, MAIL));
        // The first submit mails MAIL, shows the success toast and replaces the form with the
        // resend page.
        send(s("提交"));
        assertEquals(MAIL, sdk.server.sentMails().get(0).to());
        assertEquals(s("郵件發送成功"), toast());
        assertNotNull(findText(host, s("請登錄email信箱，按照信件內的提示重置您的密碼。")));
        // Resending sends a second mail, counted below as 2. The login button then leads back to
        // the login form.
        send(s("重發信件"));
        click(host, s("登入"));
        assertNotNull(findText(host, s("忘記密碼?")));
        assertEquals(2, sdk.server.sentMails().size());
        click(host, s("忘記密碼?"));
        // The back control is taken as the first shown ImageView that has a click listener.
        find(host, ImageView.class).stream().filter(View::hasOnClickListeners).findFirst().get().performClick();
        assertNotNull(findText(host, s("忘記密碼?")));
    }

    @Test
    public void wrongPasswordClearsItAndItsDialogOpensTheFormWhichChecksTheAddressBeforeSending() {
        SdkManager.getInstance().login(sdk.activity);
        // The newest dialog is the login one. host stays on it, and field() searches it.
        host = screen();
        click(host, s("郵件"));
        field(s("電子郵件地址")).setText(MAIL);
        field(s("密碼")).setText("wrong1");
        click(host, s("進入遊戲"));
        // The wrong-password answer arrives from a request thread, so the looper is pumped until a
        // dialog shows the recover button.
        waitFor(() -> findText(screen(), s("找回密碼")) != null);
        assertEquals("", field(s("密碼")).getText().toString());
        click(screen(), s("找回密碼"));
        EditText mail = field(s("電子郵件"));
        assertEquals(MAIL, mail.getText().toString());
        // Counted here so the check below can show that neither bad address raised a dialog and
        // nothing reached the server.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A blank address gets its own toast before the format check runs. The address without a
        // valid form then gets a different toast.
        mail.setText(" ");
        click(host, s("提交"));
        assertEquals(s("請輸入用戶名或郵箱"), toast());
        mail.setText("ann-at-mail");
        click(host, s("提交"));
        assertEquals(s("輸入郵箱地址錯誤，請重新輸入"), toast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(sdk.server.sentMails().isEmpty());
    }

    @Test
    public void eachServerAnswerIsToldAndTheFormStays() throws Exception {
        openForm("nobody@mail.com");
        send(s("提交"));
        // This message is compared as a plain string, not through s(), because the toast shows the
        // server's text as sent.
        assertEquals("郵箱不存在", toast());
        // A one-element array lets the handler lambda read the body, which is changed between
        // submits.
        String[] body = {""};
        // The latch holds the first request open so the loading dialog can be checked while it is
        // still showing.
        CountDownLatch gate = new CountDownLatch(1);
        HttpServer canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        canned.createContext("/", ex -> {
            try {
                // Only the first request waits here; once countDown has run, await returns at once
                // for the later requests.
                gate.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            byte[] out = body[0].getBytes(StandardCharsets.UTF_8);
            // An empty body is sent with length -1, which HttpServer treats as a response with no
            // body.
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        canned.start();
        // Sends the form's request to this canned server instead of the account server.
        ServerConfig.sFindPasswordUrl = "http://127.0.0.1:" + canned.getAddress().getPort() + "/";
        body[0] = "expired";
        click(host, s("提交"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(findText(loading.getWindow().getDecorView(), s("正在發送信件")));
        gate.countDown();
        waitFor(() -> !loading.isShowing());
        assertEquals(s("驗證過期，請重新登錄"), toast());
        body[0] = "";
        send(s("提交"));
        assertEquals(s("加載數據失敗"), toast());
        // An unparseable body shows no toast at all, so the toast count is checked instead of the
        // latest text.
        body[0] = "not json";
        int toasts = ShadowToast.shownToastCount();
        send(s("提交"));
        assertEquals(toasts, ShadowToast.shownToastCount());
        // With the canned server stopped the request cannot connect. That adds exactly one toast,
        // the same failure text as for the empty body.
        canned.stop(0);
        send(s("提交"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(s("加載數據失敗"), toast());
        // After every answer the form and its submit button are still shown.
        assertNotNull(findText(host, s("提交")));
    }

    /** Without the platform adapter the base class sends the mail and shows the resend page itself. */
    @Test
    public void baseAdapterSendsTheMailAndShowsTheResendPage() throws Exception {
        // Replaces the singleton with a plain BaseLoginAdapterImpl and inits it with the rule as
        // listener, so the form runs the base class's flow.
        Field instance = BaseLoginAdapterImpl.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, new BaseLoginAdapterImpl());
        BaseLoginAdapterImpl.getInstance().init(sdk.activity, sdk);
        openForm(MAIL);
        send(s("提交"));
        assertEquals(MAIL, sdk.server.sentMails().get(0).to());
        assertEquals(s("郵件發送成功"), toast());
        assertNotNull(findText(host, s("重發信件")));
    }

    private void openForm(String name) {
        SdkManager.getInstance().login(sdk.activity);
        host = screen();
        click(host, s("郵件"));
        // Set before the link is clicked. The form shows this name, as the first test checks.
        BaseLoginAdapterImpl.sCurrentUserName = name;
        click(host, s("忘記密碼?"));
    }

    /** Clicks label and waits until the loading view the request shows is gone. */
    private void send(String label) {
        click(host, label);
        // Taken right after the click, the latest dialog is the loading view. Waiting on isShowing
        // pumps the looper until the request's answer has closed it.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    private EditText field(String hint) {
        // Matches fields by their hint. get() throws NoSuchElementException when no shown field
        // has that hint.
        return find(host, EditText.class).stream().filter(e -> hint.equals(String.valueOf(e.getHint()))).findFirst().get();
    }
}
