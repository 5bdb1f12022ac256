/*
 * JUnit rule held as a public field by each test. before() starts an AccountServer on a free port
 * and clears the login adapter singleton. It then builds a Robolectric activity, points the online
 * and error log URLs at the server, and initialises SdkManager with client id 1001, that server as
 * site root, and itself as SdkListener. Its callbacks add one line per event to told and keep the
 * last logged-in user, which tests poll through waitFor. The static helpers read the screens:
 * screen() is the newest dialog, and find, findText and click walk its view tree, counting only
 * shown views.
 */
package com.welvaren.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.base.plugin.base.SdkListener;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.data.model.UserInfo;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.datalog.WelvarenDataLog;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.Welvaren;
import com.welvaren.stub.server.AccountServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Rule: starts the server stand-in and the SDK the way a game does before each test; reads what the screens show. */
public class SdkTestSupport extends ExternalResource implements SdkListener {
    public AccountServer server;
    public Activity activity;
    /**
     * One entry per callback in arrival order, such as "init true" and then "login <name>"; tests
     * index into it.
     */
    public final List<String> told = new ArrayList<>();
    /**
     * Set only by onLoginSuccess; it stays null until a login succeeds.
     */
    public UserInfo loggedIn;

    @Override
    protected void before() throws Exception {
        // Port 0 lets the system pick a free port, and server.root() then gives its base URL.
        server = AccountServer.start(0);
        // Cleared before init so each test builds a new adapter instead of one left behind by an
        // earlier test.
        resetStatic(BaseLoginAdapterImpl.class, "sInstance");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before init so the log requests go to the local server.
        Welvaren.sOnlineLogUrl = server.root() + "online.php";
        WelvarenDataLog.sErrorLogUrl = server.root() + "front_error.php";
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("clientId", "1001");
        params.add("siteRoot", server.root());
        SdkManager.getInstance().init(activity, params, this);
    }

    /** Marks the agreement as accepted, as after a first login. */
    public void agree() {
        // commit() writes synchronously, so the flag is stored before the next call reads it.
        activity.getSharedPreferences("welvaren_protocol", Context.MODE_PRIVATE).edit().putBoolean("agreed", true).commit();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public static String s(String key) {
        return LocaleStrings.getString(key);
    }

    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // A toast with a view has it cast to TextView and its text read. Otherwise ShadowToast's
        // recorded text is used, and the result is null when no toast was shown.
        return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast() : ((TextView) t.getView()).getText().toString();
    }

    /** The shown views of a type under root, in layout order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first with each parent before its children, so the list follows tree order. Views
        // under a hidden parent fail isShown and are left out.
        if (type.isInstance(root) && root.isShown()) found.add(type.cast(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The game asks for login; the login screen comes up with the agreement box as asked. */
    public static View open(Activity activity, boolean ticked) {
        SdkManager.getInstance().login(activity);
        // A condition that is already true just idles the main looper once, so the posted dialog
        // work runs.
        waitFor(() -> true);
        // Takes the first shown CheckBox in the newest dialog and clicks it only when its state
        // differs from ticked.
        CheckBox box = find(screen(), CheckBox.class).get(0);
        if (box.isChecked() != ticked) box.performClick();
        return screen();
    }

    public static void submit(View root, String name, String password, String button) {
        // Expects at least two MultiEditText views, name first and password second. button is a
        // locale key looked up through s().
        List<MultiEditText> fields = find(root, MultiEditText.class);
        fields.get(0).setText(name);
        fields.get(1).setText(password);
        click(root, s(button));
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Ten seconds in all. Each round idles the main looper so results posted from request
        // threads can run, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds runs any work posted by the last callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The root of the newest dialog on screen. */
    public static View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown yet.
        return dialog == null ? null : dialog.getWindow().getDecorView();
    }

    /** The first shown view whose text is the given text, or null. */
    public static TextView findText(View root, String text) {
        // The whole text must match exactly. The first match in depth-first order wins, and hidden
        // views are skipped.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing text (or its clickable parent). */
    public static void click(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        // Climbs from the text view to the nearest ancestor with a click listener. If none has
        // one, the topmost View ancestor is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idles so the click's posted effects run before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Sets the named static field to null. It throws NoSuchFieldException when the class
        // declares no such field.
        field.set(null, null);
    }

    @Override
    public void onInit(boolean success, String message) {
        told.add("init " + success);
    }

    @Override
    public void onLoginSuccess(UserInfo user) {
        loggedIn = user;
        told.add("login " + user.userName);
    }

    @Override
    public void onLoginFailed(String message) {
        told.add("failed " + message);
    }

    @Override
    public void onLogout() {
        told.add("logout");
    }
}
