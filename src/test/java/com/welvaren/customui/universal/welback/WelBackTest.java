/*
 * Robolectric tests for the welcome-back screen the SDK shows at login when saved accounts exist,
 * and for binding a logged-in guest to a mail or platform account. save writes the saved-account
 * JSON and the current name into the preferences the SDK reads, and user gives each entry a login
 * time some minutes in the past. row and text read rows of the newest drop-down popup, and names
 * lists the saved users in store order. guestLogin, openBind and emailRowOfBindScreen chain a
 * silent guest login into the bind screen. setUp also stores the protocol box as ticked, so that
 * box does not block any flow.
 */
package com.welvaren.customui.universal.welback;

import static com.welvaren.testing.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.LoginConstants;
import com.welvaren.base.plugin.base.login.data.model.UserInfo;
import com.welvaren.testing.SdkTestSupport;
import com.welvaren.utils.Ut;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.ArrayList;
import java.util.List;

/** Welcome back for saved users (normal and guest layouts, account drop-down) and guest binding. */
@RunWith(RobolectricTestRunner.class)
public class WelBackTest {
    @Rule public final SdkTestSupport sdk = new SdkTestSupport();

    @Before
    public void setUp() {
        sdk.agree();
        Ut.setBooleanParam(sdk.activity, "sp_file_login_view", "sp_key_protocol_check", true);
    }

    @Test
    public void normalLayoutConfirmsThePickedUserAndSwitchOpensLogin() throws Exception {
        sdk.server.addUser("ann@mail.com", "secret1");
        sdk.server.addUser("bob@mail.com", "secret1");
        // ann is current, so the screen shows her name, and clicking the name opens a drop-down of
        // both users.
        save("ann@mail.com", user("ann@mail.com", 0), user("bob@mail.com", 0));
        SdkManager.getInstance().login(sdk.activity);
        click(screen(), "ann@mail.com");
        // Picking bob's row and entering logs bob in. The second recorded callback is that login.
        row(1).performClick();
        click(screen(), s("進入遊戲"));
        waitFor(() -> sdk.loggedIn != null);
        assertEquals("login bob@mail.com", sdk.told.get(1));
        assertEquals("bob@mail.com," + s("歡迎回來"), toast());
        // On a second login, the other-account link leads to the full login screen with its guest
        // entry.
        SdkManager.getInstance().login(sdk.activity);
        click(screen(), s("登錄其他帳號"));
        assertNotNull(findText(screen(), s("遊客")));
    }

    @Test
    public void guestLayoutConfirmsTheShownGuest() throws Exception {
        // An @tmp current user gets the guest layout, which shows the switch text.
        save("g7@tmp", user("g7@tmp", 5));
        SdkManager.getInstance().login(sdk.activity);
        assertNotNull(findText(screen(), s("切換帳號")));
        click(screen(), s("進入遊戲"));
        assertEquals("login g7@tmp", sdk.told.get(1));
        assertEquals("g7@tmp," + s("歡迎回來"), toast());
    }

    @Test
    public void dropDownShowsSavedUsersWithLoginTimeAndDeletes() throws Exception {
        // Times sit at the bucket edges. 60 minutes reads as just now, 61 as 1 hour, 1439 minutes
        // as 23 hours (rounded down) and 1440 as 1 day.
        save("a@google", user("a@google", 60), user("b@mail.com", 61), user("c@tmp", 24 * 60 - 1),
                user("d@facebook", 24 * 60));
        SdkManager.getInstance().login(sdk.activity);
        // The current user is shown as a, without its @google part. Clicking that opens the
        // drop-down.
        click(screen(), "a");
        assertEquals("a " + s("剛剛"), text(row(0)));
        assertEquals("b@mail.com " + String.format(s("%s小時前"), 1), text(row(1)));
        assertEquals("c " + String.format(s("%s小時前"), 23), text(row(2)));
        assertEquals("d " + String.format(s("%s天前"), 1), text(row(3)));
        ((ViewGroup) row(2)).getChildAt(1).performClick(); // the row's delete button
        // Deletion first asks for confirmation, naming the full saved name.
        assertNotNull(findText(screen(), s("確定刪除用戶") + "c@tmp?"));
        click(screen(), s("確定"));
        assertEquals("[a@google, b@mail.com, d@facebook]", names());
        // After the delete the rows move up, so d is now row 2.
        assertEquals("d " + String.format(s("%s天前"), 1), text(row(2)));
    }

    @Test
    public void bindScreenEmailRowTurnsTheGuestIntoTheMailAccountAndBackCloses() {
        String guest = guestLogin();
        // The guest's server uid must carry over to the account it is bound to.
        String uid = sdk.server.user(guest).uid;
        emailRowOfBindScreen();
        View host = screen();
        // The first image on the bind mail screen is back, and it hides the whole screen rather
        // than returning to the bind list.
        find(host, ImageView.class).get(0).performClick();
        assertFalse(host.isShown());
        emailRowOfBindScreen();
        submit(screen(), "gus@mail.com", "secret1", s("註冊並綁定"));
        // The guest login leaves two callbacks, so a third marks the finished bind.
        waitFor(() -> sdk.told.size() == 3);
        // Binding renames the guest. The guest is gone from the server, the new account has its
        // uid, and the saved list holds only the new name.
        assertNull(sdk.server.user(guest));
        assertEquals(uid, sdk.server.user("gus@mail.com").uid);
        assertEquals("[gus@mail.com]", names());
    }

    @Test
    public void bindScreenPlatformRowTurnsTheGuestIntoThatPlatformsUser() {
        String guest = guestLogin();
        String uid = sdk.server.user(guest).uid;
        openBind();
        // The Apple entry binds the guest's uid to player1@apple.
        click(screen(), s("使用 Apple 登入"));
        waitFor(() -> sdk.told.size() == 3);
        assertEquals(uid, sdk.server.user("player1@apple").uid);
        assertEquals("[player1@apple]", names());
    }

    @Test
    public void bindToATakenPlatformAccountIsRefusedAndTheGuestStays() {
        sdk.server.addUser("player1@apple", "secret1");
        String guest = guestLogin();
        openBind();
        click(screen(), s("使用 Apple 登入"));
        // player1@apple is already taken by addUser above, so the server refuses. No callback is
        // added, and the guest stays current, saved and on the server.
        waitFor(() -> "帳號已被綁定".equals(toast()));
        assertEquals(2, sdk.told.size());
        assertEquals(guest, SdkManager.getInstance().getUserInfo().userName);
        assertEquals("[" + guest + "]", names());
        assertNotNull(sdk.server.user(guest));
    }

    @Test
    public void onlyBindRegisterSendsTheGuestName() {
        String guest = guestLogin();
        // A normal register while a guest is logged in keeps the guest on the server, and the new
        // user is saved ahead of it.
        BaseLoginAdapterImpl.getInstance().doEmailRegister(LoginConstants.REGISTER_TYPE_NORMAL,
                "new@mail.com", "secret1", "secret1", "");
        waitFor(() -> sdk.told.size() == 3);
        assertNotNull(sdk.server.user(guest));
        assertEquals("[new@mail.com, " + guest + "]", names());
    }

    private String guestLogin() {
        SdkManager.getInstance().loginSilently(sdk.activity);
        waitFor(() -> sdk.loggedIn != null);
        return sdk.loggedIn.userName;
    }

    /** Opens the bind screen, whose switch row is hidden. */
    private void openBind() {
        SdkManager.getInstance().showBindView(sdk.activity);
        // Runs the posted main-thread work so the bind screen exists before it is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(findText(screen(), s("切換帳號")));
    }

    /** Opens the bind screen's mail row, which comes last, so the list is scrolled to it. */
    private void emailRowOfBindScreen() {
        openBind();
        ListView rows = find(screen(), ListView.class).get(0);
        rows.setSelection(rows.getCount() - 1);
        // Idling lets the selection lay out the last row before the click looks for its text.
        shadowOf(Looper.getMainLooper()).idle();
        click(screen(), s("透過 Email 繼續"));
    }

    private static View row(int position) {
        // Builds a fresh row view from the newest popup's adapter, so clicks run the adapter's own
        // row handlers.
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        return list.getAdapter().getView(position, null, list);
    }

    /** A drop-down row's name and login time. */
    private static String text(View row) {
        ViewGroup g = (ViewGroup) row;
        // Children 3 and 4 of a row hold the name and the login-time text.
        return ((TextView) g.getChildAt(3)).getText() + " " + ((TextView) g.getChildAt(4)).getText();
    }

    private static String names() {
        List<String> names = new ArrayList<>();
        for (UserInfo user : BaseLoginAdapterImpl.getInstance().getAllUserList()) names.add(user.userName);
        return names.toString();
    }

    private static UserInfo user(String name, long minutesAgo) {
        UserInfo user = new UserInfo();
        user.userName = name;
        user.password = "secret1";
        // Epoch milliseconds as a string. For example, minutesAgo 60 subtracts 3,600,000 ms from
        // now.
        user.lastLoginTime = String.valueOf(System.currentTimeMillis() - minutesAgo * 60_000L);
        return user;
    }

    /** Saved accounts, as earlier logins left them. */
    private void save(String current, UserInfo... users) throws Exception {
        JSONArray array = new JSONArray();
        // Users are stored in the order given, which is the drop-down's row order.
        for (UserInfo user : users) array.put(user.toJson());
        // commit writes synchronously, so the SDK already sees these accounts when login runs.
        sdk.activity.getSharedPreferences("welvaren_accounts", Context.MODE_PRIVATE).edit()
                .putString("users", array.toString()).putString("current", current).commit();
    }
}
