package com.welvaren.base.plugin.base;

import android.app.Activity;
import android.content.Intent;

import com.welvaren.base.plugin.base.event.BaseEventAdapter;
import com.welvaren.base.plugin.base.extension.BaseExtensionAdapter;
import com.welvaren.base.plugin.base.init.BaseInitAdapter;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ServerConfig;
import com.welvaren.base.plugin.base.init.net.SiteUrls;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.data.model.UserInfo;
import com.welvaren.net.SsjjHaiWaiParams;

import java.util.function.Supplier;

/**
 * The game's entry to the SDK. Platform classes are found by name and replace the bases.
 */
public class SdkManager {
    private static final String PLAT = "com.welvaren.plugin.base.";
    private static final SdkManager sInstance = new SdkManager();

    private BaseExtensionAdapter mExtensionAdapter;
    private BaseEventAdapter mEventAdapter;

    public static SdkManager getInstance() {
        return sInstance;
    }

    /** Params: "clientId", optional "siteRoot". Answers listener.onInit. */
    public void init(final Activity activity, SsjjHaiWaiParams params, final SdkListener listener) {
        // The platform settings read the client id, so AppInfo is filled first.
        AppInfo.getInstance().init(activity, params.get("clientId"));
        create(PLAT + "init.config.WelvarenPlatLocalConfig", WelvarenLocalConfig.class,
                WelvarenLocalConfig::new).init();
        String siteRoot = params.get("siteRoot");
        if (siteRoot != null && !siteRoot.isEmpty()) {
            SiteUrls.setSiteRoot(siteRoot);
        }
        create(PLAT + "init.net.WelvarenPlatUrlConfig", ServerConfig.class, ServerConfig::new);
        create(PLAT + "init.config.PlatColorConfig", ColorConfig.class, ColorConfig::new);
        final BaseInitAdapter initAdapter = create(PLAT + "init.PlatInitAdapter", BaseInitAdapter.class,
                BaseInitAdapter::new);
        initAdapter.init(activity, params);
        // After each login the init adapter runs its post-login steps, then the game is told.
        BaseLoginAdapterImpl.getInstance().init(activity, new SdkListener() {
            @Override
            public void onInit(boolean success, String message) {
                listener.onInit(success, message);
            }

            @Override
            public void onLoginSuccess(UserInfo user) {
                initAdapter.initAfterLoginFinished(activity);
                listener.onLoginSuccess(user);
            }

            @Override
            public void onLoginFailed(String message) {
                listener.onLoginFailed(message);
            }

            @Override
            public void onLogout() {
                listener.onLogout();
            }
        });
        listener.onInit(true, "");
    }

    public void login(Activity activity) {
        BaseLoginAdapterImpl.getInstance().login(activity);
    }

    public void loginSilently(Activity activity) {
        BaseLoginAdapterImpl.getInstance().loginSilently(activity);
    }

    public void logout(Activity activity) {
        BaseLoginAdapterImpl.getInstance().logout(activity);
    }

    public void showBindView(Activity activity) {
        BaseLoginAdapterImpl.getInstance().showBindView(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseLoginAdapterImpl.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /** The current user, as the login adapter holds it; an empty user while nobody is logged in. */
    public UserInfo getUserInfo() {
        UserInfo user = BaseLoginAdapterImpl.getInstance().getUserInfo();
        return user != null ? user : new UserInfo();
    }

    /** The platform's PlatExtensionAdapter (the game casts it), else the base. */
    public synchronized BaseExtensionAdapter getExtensionAdapter() {
        if (mExtensionAdapter == null) {
            mExtensionAdapter = create(PLAT + "extension.PlatExtensionAdapter",
                    BaseExtensionAdapter.class, BaseExtensionAdapter::new);
        }
        return mExtensionAdapter;
    }

    /** The platform's GameEventAdapter (the game casts it), else the base. */
    public synchronized BaseEventAdapter getEventAdapter() {
        if (mEventAdapter == null) {
            mEventAdapter = create(PLAT + "event.GameEventAdapter",
                    BaseEventAdapter.class, BaseEventAdapter::new);
        }
        return mEventAdapter;
    }

    /** An instance of the named class, or the fallback when the class is absent or unusable. */
    private static <T> T create(String className, Class<T> type, Supplier<T> fallback) {
        try {
            return type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            return fallback.get();
        }
    }
}
