package com.welvaren.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaren.base.plugin.base.SdkListener;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.data.model.UserInfo;
import com.welvaren.datalog.WelvarenDataLog;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.Welvaren;
import com.welvaren.stub.server.AccountServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the server stand-in and the SDK the way a game does, and reads what the screens show. */
public class SdkTestSupport implements SdkListener {
    public final AccountServer server;
    public final Activity activity;
    public final List<String> told = new ArrayList<>();
    public UserInfo loggedIn;

    public SdkTestSupport() throws Exception {
        server = AccountServer.start(0);
        resetStatic(BaseLoginAdapterImpl.class, "sInstance");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Welvaren.sOnlineLogUrl = server.root() + "online.php";
        WelvarenDataLog.sErrorLogUrl = server.root() + "front_error.php";
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("clientId", "1001");
        params.add("siteRoot", server.root());
        SdkManager.getInstance().init(activity, params, this);
    }

    /** Marks the agreement as accepted, as after a first login. */
    public void agree() {
        activity.getSharedPreferences("welvaren_protocol", Context.MODE_PRIVATE).edit().putBoolean("agreed", true).commit();
    }

    public void stop() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(BooleanSupplier condition) {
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The root of the newest dialog on screen. */
    public static View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.getWindow().getDecorView();
    }

    /** The first shown view whose text is the given text, or null. */
    public static TextView findText(View root, String text) {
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
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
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
