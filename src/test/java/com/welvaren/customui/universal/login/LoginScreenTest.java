/*
 * Robolectric tests for the login screen. The main screen's guest, platform and mail entries
 * refuse input until the agreement box is ticked. The box's links open the web view with the
 * agreement and privacy URLs, and its state carries over to a new screen. Guest and silent login
 * reuse one saved guest. Mail login and register check their fields and show server errors. Saved
 * mail accounts fill the name field's drop-down, and examine mode with a Vietnamese SIM leaves
 * only mail login. Each test drives the screen through click, submit and find, and waits with
 * waitFor for the asynchronous server replies.
 */
package com.welvaren.customui.universal.login;

import static com.welvaren.testing.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.ServerConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.data.model.UserInfo;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.testing.SdkTestSupport;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    @Rule public final SdkTestSupport sdk = new SdkTestSupport();

    @Before
    public void setUp() {
        sdk.agree();
    }

    @Test
    public void mainScreenOffersPlatformsMailAndGuestBehindTheRememberedAgreementBox() {
        // Opened with false, the agreement box starts unticked, so the guest and Google buttons
        // are refused with the agreement toast.
        View root = open(sdk.activity, false);
        assertNotNull(findText(root, s("使用 Apple 登入")));
        for (String button : new String[]{"遊客", "使用 Google 登入"}) {
            // Reset so toast() reads this button's toast rather than one left by the previous
            // click.
            ShadowToast.reset();
            click(root, s(button));
            assertEquals(s("請先閱讀用戶協議和隱私協議，並將其選中"), toast());
        }
        CheckBox box = find(root, CheckBox.class).get(0);
        // Ticking lets the mail entry open. The box is then unticked again to show that going back
        // does not need it.
        box.performClick();
        click(root, s("郵件"));
        box.performClick();
        // Back works with the box unticked.
        find(root, ImageView.class).get(0).performClick();
        assertNotNull(findText(root, s("遊客")));

        // The agreement text is the view just before the box in the same parent. Its clickable
        // spans are the two links, agreement first and privacy second, matching the urls array.
        TextView text = (TextView) ((ViewGroup) box.getParent()).getChildAt(((ViewGroup) box.getParent()).indexOfChild(box) - 1);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        String[] urls = {ServerConfig.sUserAgreementUrl, ServerConfig.sUserPrivacyUrl};
        for (int i = 0; i < 2; i++) {
            // Each link starts the web view activity with its URL as the EXTRA_URL extra.
            links[i].onClick(text);
            assertEquals(urls[i], shadowOf(sdk.activity).getNextStartedActivity().getStringExtra(WelvarenWebViewActivity.EXTRA_URL));
        }
        // The box is remembered: a new screen (another activity) starts ticked.
        box.performClick();
        // The click above re-ticks the box that was unticked before going back. The new activity's
        // login screen must then start with the box ticked.
        SdkManager.getInstance().login(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(find(screen(), CheckBox.class).get(0).isChecked());
    }

    @Test
    public void guestButtonAndSilentLoginLogInTheDevicesSavedGuest() {
        // The password the SDK returns for the guest must equal the one the fake server holds for
        // that name.
        click(open(sdk.activity, true), s("遊客"));
        waitFor(() -> sdk.loggedIn != null);
        UserInfo guest = sdk.loggedIn;
        assertEquals(sdk.server.user(guest.userName).password, guest.password);
        // Cleared so the wait below sees the silent login's result, not the earlier guest login's.
        sdk.loggedIn = null;
        SdkManager.getInstance().loginSilently(sdk.activity);
        waitFor(() -> sdk.loggedIn != null);
        assertEquals(guest.userName, sdk.loggedIn.userName);
        // Same name, fresh token, one saved user: silent login reuses the saved guest instead of
        // creating a second one.
        assertNotEquals(guest.accessToken, sdk.loggedIn.accessToken);
        assertEquals(guest.userName, SdkManager.getInstance().getUserInfo().userName);
        assertEquals(1, BaseLoginAdapterImpl.getInstance().getAllUserList().size());
    }

    @Test
    public void emailLoginChecksItsFieldsThenLogsInAndSavesTheUser() {
        sdk.server.addUser("ann@mail.com", "abc123");
        View root = open(sdk.activity, true);
        click(root, s("郵件"));
        // Each row holds a name, a password and the expected toast. The cases are a blank name, a
        // blank password, and passwords of 5 and 33 characters, one step outside the 6 to 32 range
        // on each side.
        String[][] refused = {{" ", "abc123", "請輸入用戶名或郵箱"}, {"ann@mail.com", " ", "請輸入密碼"},
                {"ann@mail.com", "12345", "請輸入6-32位密碼"}, {"ann@mail.com", "x".repeat(33), "請輸入6-32位密碼"}};
        for (String[] r : refused) {
            submit(root, r[0], r[1], "進入遊戲");
            assertEquals(s(r[2]), toast());
            // A blank password also moves focus to the second field.
            if (r[1].isBlank()) assertTrue(find(root, MultiEditText.class).get(1).hasFocus());
        }
        // 32 characters pass; the server's failure is shown.
        submit(root, "bob@mail.com", "x".repeat(32), "進入遊戲");
        // The fake server has no bob, so its error message becomes the toast.
        waitFor(() -> "帳號不存在".equals(toast()));
        // The spaces around the name are dropped before sending, since ann is found and then saved
        // without them.
        submit(root, " ann@mail.com ", "abc123", "進入遊戲");
        waitFor(() -> sdk.loggedIn != null);
        UserInfo saved = BaseLoginAdapterImpl.getInstance().getEmailUserList().get(0);
        assertEquals("ann@mail.com abc123 " + sdk.server.user("ann@mail.com").token,
                saved.userName + " " + saved.password + " " + saved.accessToken);
        // lastLoginTime is stored as a decimal string and must hold a positive time.
        assertTrue(Long.parseLong(saved.lastLoginTime) > 0);
    }

    @Test
    public void registerScreenCreatesTheAccountAndLogsItIn() {
        sdk.server.addUser("old@mail.com", "abc123");
        View root = open(sdk.activity, true);
        click(root, s("郵件"));
        click(root, s("註冊新帳號"));
        // An existing address gets the server's refusal. A new address is then registered with the
        // sent password and logged in.
        submit(root, "old@mail.com", "abc123", "註冊");
        waitFor(() -> "帳號已存在".equals(toast()));
        submit(root, "new@mail.com", "xyz789", "註冊");
        waitFor(() -> sdk.loggedIn != null);
        assertEquals("new@mail.com", sdk.loggedIn.userName);
        assertEquals("xyz789", sdk.server.user("new@mail.com").password);
    }

    @Test
    public void savedMailAccountsFillTheDropDownAndLogInWithTheStoredPassword() throws Exception {
        sdk.server.addUser("ann@mail.com", "abc123");
        sdk.server.addUser("bob@mail.com", "xyz789");
        // Seeds the saved-account store with two mail users and one @tmp user. The drop-down shows
        // 2 rows, so the @tmp entry is left out of it.
        sdk.activity.getSharedPreferences("welvaren_accounts", Context.MODE_PRIVATE).edit().putString("users",
                "[{userName:'ann@mail.com',password:'abc123'},{userName:'bob@mail.com',password:'xyz789'},{userName:'g1@tmp'}]").commit();
        View root = open(sdk.activity, true);
        click(root, s("郵件"));
        List<MultiEditText> fields = find(root, MultiEditText.class);
        // The first image inside the name field opens its drop-down.
        find(fields.get(0), ImageView.class).get(0).performClick();
        // The popup is a private field, reached by reflection to get its list.
        Field popup = MultiEditText.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView list = ((ListPopupWindow) popup.get(fields.get(0))).getListView();
        assertEquals(2, list.getAdapter().getCount());

        // Bob's row fills the mask; editing the name drops his stored password, so the mask is sent.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("bob@mail.com ********", fields.get(0).getInputText() + " " + fields.get(1).getInputText());
        // Setting the same text still counts as an edit, so the mask is sent as the password and
        // the wait below sees the resulting dialog.
        fields.get(0).setText("bob@mail.com");
        click(root, s("進入遊戲"));
        waitFor(() -> findText(screen(), s("找回密碼")) != null);
        ShadowDialog.getLatestDialog().dismiss();

        // Deleting bob, once confirmed, takes him from the store and the list.
        ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0).performClick();
        click(screen(), s("確定"));
        assertEquals(1, list.getAdapter().getCount());
        // The store keeps two users, ann and the @tmp one, even though the list shows only ann.
        assertEquals(2, BaseLoginAdapterImpl.getInstance().getAllUserList().size());

        list.getAdapter().getView(0, null, list).performClick();
        click(root, s("進入遊戲"));
        waitFor(() -> sdk.loggedIn != null);
        assertEquals("ann@mail.com", sdk.loggedIn.userName);
        // A login with a stored password greets with the name, a comma, then the welcome-back
        // text.
        assertEquals("ann@mail.com," + s("歡迎回來"), toast());
    }

    @Test
    public void examineModeInVietnamShowsOnlyTheMailLogin() {
        // A Vietnamese SIM alone still shows the guest entry. Only when examine mode is added does
        // the screen reduce to mail login.
        shadowOf((TelephonyManager) sdk.activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("vn");
        assertNotNull(findText(open(sdk.activity, true), s("遊客")));
        WelvarenLocalConfig.sIsOpenExamineMode = true;
        // A new activity makes the screen build afresh with examine mode on.
        View root = open(Robolectric.buildActivity(Activity.class).setup().get(), true);
        assertNotNull(findText(root, s("郵件登錄")));
        assertNull(findText(root, s("註冊新帳號")));
        // The first image is the back control, and in this mode going back stays on mail login.
        find(root, ImageView.class).get(0).performClick();
        assertNotNull(findText(root, s("郵件登錄")));
    }
}
