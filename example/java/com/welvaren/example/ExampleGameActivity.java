package com.welvaren.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.FNAppExDatTool;
import com.lanvelor.fnsdk.core.FindEmulator;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.tool.ad_max.AdvMax;
import com.welvaren.base.plugin.base.SdkListener;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.net.SiteUrls;
import com.welvaren.base.plugin.base.login.data.model.UserInfo;
import com.welvaren.base.plugin.base.platform.PlatformManager;
import com.welvaren.datalog.WelvarenDataLog;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.Welvaren;
import com.welvaren.plugin.base.event.GameEventAdapter;
import com.welvaren.plugin.base.extension.PlatExtensionAdapter;

/**
 * The example game: it does the host's part and no more. It inits the SDK, asks for login and
 * shows what it is told, and gives a button for each job the game side starts. The intent extra
 * "siteRoot" points the SDK at a server (the stand-in in stubs/server when run here).
 */
public class ExampleGameActivity extends Activity implements SdkListener {
    private TextView mLog;
    private AdvMax mAdv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mLog = new TextView(this);
        layout.addView(mLog);
        setContentView(layout);

        String siteRoot = getIntent().getStringExtra("siteRoot");
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("clientId", "1001");
        if (siteRoot != null) {
            params.add("siteRoot", siteRoot);
            Welvaren.sOnlineLogUrl = siteRoot + "online.php";
            WelvarenDataLog.sErrorLogUrl = siteRoot + "front_error.php";
            FNLog2Manager.sLogUrl = siteRoot + "fnlog2.php";
        }
        SdkManager.getInstance().init(this, params, this);
        // All six sign-in platforms on the login screen (the default is google, facebook, apple).
        PlatformManager.getInstance().setPlatforms("google", "facebook", "apple", "twitter", "vk", "huawei");

        // The FN host's part for the ad plug-in: its event-log functions.
        FNSDK.register("hw_api_logEventLog", p -> print("event log: " + p));
        FNSDK.register("hw_api_eventLog", p -> print("event: " + p));
        mAdv = new AdvMax();

        addButton(layout, "Login", v -> SdkManager.getInstance().login(this));
        addButton(layout, "Silent login", v -> SdkManager.getInstance().loginSilently(this));
        addButton(layout, "Bind account", v -> SdkManager.getInstance().showBindView(this));
        addButton(layout, "Logout", v -> SdkManager.getInstance().logout(this));
        addButton(layout, "BBS", v -> ((PlatExtensionAdapter) SdkManager.getInstance().getExtensionAdapter())
                .openBBS(this, SiteUrls.sMobileSite + "bbs", ""));
        addButton(layout, "Events", v -> {
            GameEventAdapter events = (GameEventAdapter) SdkManager.getInstance().getEventAdapter();
            events.logMarryEvent(this);
            events.logJoinGangsEvent(this);
            events.logSpeakEvent(this);
            print("events sent");
        });
        addButton(layout, "Data log", v -> WelvarenDataLog.getInstance(this, "1001")
                .userOnlineLog(this, "role1", "s1", "Hero", "10"));
        mAdv.init(this);
        // The first tap starts loading; a tap once an ad is ready plays it.
        addButton(layout, "Rewarded video", v -> mAdv.hasLoadedVideo(this, new SsjjFNParams(), (code, msg, p) -> {
            if (code == 0) {
                mAdv.showVideoAD(this, new SsjjFNParams(), (c, m, reward) -> print("video: " + c + " " + m + " " + reward));
            } else {
                print("video loading");
            }
        }));
        addButton(layout, "APK extra data", v -> print("extra data: "
                + FNAppExDatTool.getAppPkgExDat(getPackageCodePath())));
        addButton(layout, "Emulator check", v -> {
            FindEmulator.getInstance().init(this);
            print("emulator: " + FindEmulator.getInstance().isEmulator());
        });
    }

    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    /** What the game has printed so far. */
    String told() {
        return mLog.getText().toString();
    }

    private void print(String line) {
        System.out.println("[game] " + line);
        mLog.append(line + "\n");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onInit(boolean success, String message) {
        print("init: " + success + " " + message);
    }

    @Override
    public void onLoginSuccess(UserInfo user) {
        print("login: " + user.userName);
    }

    @Override
    public void onLoginFailed(String message) {
        print("login failed: " + message);
    }

    @Override
    public void onLogout() {
        print("logout");
    }
}
