package com.welvaren.example;

import static com.welvaren.testing.SdkTestSupport.click;
import static com.welvaren.testing.SdkTestSupport.find;
import static com.welvaren.testing.SdkTestSupport.screen;
import static com.welvaren.testing.SdkTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.stub.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        click(game.getWindow().getDecorView(), "Login");
        print("first screen");
        click(screen(), LocaleStrings.getString("我同意"));
        print("login screen");
        find(screen(), CheckBox.class).get(0).setChecked(true);
        click(screen(), LocaleStrings.getString("遊客"));
        waitFor(() -> game.told().contains("login: "));
        View gameScreen = game.getWindow().getDecorView();
        for (String job : new String[]{"BBS", "Events", "Data log", "Rewarded video", "Rewarded video",
                "APK extra data", "Emulator check", "Logout"}) {
            click(gameScreen, job);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print("logout screen");
        click(screen(), LocaleStrings.getString("確認登出"));
        System.out.println("[run] the game was told: " + game.told().replace("\n", " / "));
        server.stop();
    }

    private static void print(String title) {
        StringBuilder text = new StringBuilder();
        for (TextView view : find(screen(), TextView.class)) {
            if (view.getText().length() > 0) text.append(" | ").append(view.getText());
        }
        System.out.println("[run] " + title + ":" + text);
    }
}
