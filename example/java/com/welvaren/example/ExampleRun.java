package com.welvaren.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.stub.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Runs the example game under Robolectric (its host here) against the server stand-in: taps
 * Login, prints what the SDK's screen shows, accepts the agreement, logs in as a guest, taps the
 * game's other jobs, logs out and prints what the game was told. Started by the README's command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        AccountServer server = AccountServer.start(0);
        System.out.println("[run] server stand-in at " + server.root());
        Intent intent = new Intent().putExtra("siteRoot", server.root());
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class, intent).setup().get();
        tap(game.getWindow().getDecorView(), "Login");
        print("first screen");
        tap(screen(), LocaleStrings.getString("我同意"));
        print("login screen");
        ((CheckBox) find(screen(), CheckBox.class)).setChecked(true);
        tap(screen(), LocaleStrings.getString("遊客"));
        for (int i = 0; i < 300 && !game.told().contains("login: "); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View gameScreen = game.getWindow().getDecorView();
        for (String job : new String[]{"BBS", "Events", "Data log", "Rewarded video", "Rewarded video",
                "APK extra data", "Emulator check", "Logout"}) {
            tap(gameScreen, job);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print("logout screen");
        tap(screen(), LocaleStrings.getString("確認登出"));
        System.out.println("[run] the game was told: " + game.told().replace("\n", " / "));
        server.stop();
    }

    private static View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    private static void print(String title) {
        StringBuilder text = new StringBuilder();
        collect(screen(), text);
        System.out.println("[run] " + title + ":" + text);
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the shown view with this text, or its clickable parent. */
    private static void tap(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.removeIf(v -> !(v instanceof TextView) || !text.equals(((TextView) v).getText().toString()));
        View view = views.get(0);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
