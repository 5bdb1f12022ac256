/*
 * Gathers device and channel details once, then drives periodic online-time logging and signed
 * error-log posts. getInstance creates one instance, which reads the channel id, app version,
 * screen, model and device id, and starts a static one-second heartbeat counter. userOnlineLog
 * fetches the advertising id on a worker thread when it is empty, then scheduleOnlineLog starts
 * two static timers: one appends the current five-minute slot to stored preferences, and the other
 * triggers uploads. release cancels all three timers, and later calls recreate them.
 * onSendErrorLog and postLog build the same JSON event, then URL-encode and MD5-sign it.
 */
package com.welvaren.datalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.welvaren.net.DebugUtil;
import com.welvaren.net.DeviceInfo;
import com.welvaren.net.Helper;
import com.welvaren.net.NetErrorReporter;
import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenParameters;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 日志请求数据格式（POST）：
 * time  时间戳（秒）
 * flag  生成规则：md5(urlencode(data) + time + key)
 * data  JSON 格式的事件数据，经 urlencode 后发送
 */
public class WelvarenDataLog {
    public static final String UseDomain = "1";
    public static final String UseStandbyDomain = "0";
    private final String logTag = this.getClass().getSimpleName();
    /**
     * gameId is used only when the instance is first built; later getInstance calls only replace
     * appContext.
     */
    private static WelvarenDataLog instance;
    private SharedPreferences prefs = null; // 设置本地缓存
    private static Context appContext;

    /**
     * These fields start as "", so a failed lookup in the constructor leaves an empty string
     * rather than null.
     */
    private String did = "",
            appVersion = "",
            sdkVersion = "4.0.0.14",
            screen = "",
            mac = "",
            model = "";

    /**
     * The three timers are static, and a non-null value means a timer is running. getInstance and
     * scheduleOnlineLog test for null so they never start a second copy, and release sets them
     * back to null so they can be started again.
     */
    private static Timer onlineSaveTimer;//在线保存
    private final String failureCode = "-2",
            unknownCode = "-1",
            successCode = "1";

    private final String resultErrorNetMsg = "网络链接失败，请重新链接网络";
    private final String resultErrorDataMsg = "获取数据失败";

    /**
     * Start delay in seconds. With 0, the save timer fires at once, the upload timer fires 2 s
     * later, and sendOnlineLog runs its task without waiting.
     */
    private int initialDelay = 0;
    private long lastUpdatetime = 0;
    private static Timer onlineUploadTimer;//在线上传
    private static Timer heartbeatTimer;//心跳
    private final int timeout_result = 1000001;
    private final int neterror_result = 1000002;



    public static String isMaster = "1";
    public static String sErrorLogUrl = "http://log.example/front_error.php";

    /**
     * A ten-thread pool; in this class it is used only by sendOnlineLog.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(10);

    private static String defaultChannelId = "channel_113";
    private static String localChannelIdKey = "ssjjsylocalchannelId";

    private int retryNum = 0;

    private String channelId;
    private String gameId;
    private String aid = "0";
    private String oid = "0";
    private String utm_medium = "";
    private String utm_term = "";
    private String utm_content = "";
    private String utm_campaign = "";
    private final String prefChannelKey = "channel";
    private final String prefsName = "ssjj_info";

    /**
     * Epoch seconds, seeded from the clock and then advanced by the heartbeat timer; the save
     * timer reads it to pick the five-minute slot.
     */
    private long heartbeatseconds;

    private WelvarenDataLog(Context context, String gameId) {
        // The application context is kept, so the static field does not hold on to an Activity.
        appContext = context.getApplicationContext();

        // getChannelId runs before prefs is assigned below; it opens the preferences itself
        // through getLocalChannelId.
        channelId = this.getChannelId(context);
        this.gameId = gameId;
        prefs = appContext.getSharedPreferences("ssjj_info", Context.MODE_PRIVATE);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            this.setAppVersion(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.setMac(DataLogUtils.getMac(context));
        this.setModel(DataLogUtils.getModel(context));
        // Stored as "width*height" in pixels, for example "1080*2400".
        this.setScreen(screenWidth + "*" + screenHeight);
        try {
            // If the device id lookup throws, did stays "" while the other fields are already set.
            this.setDid(DeviceInfo.getInstance(context).deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    private void setScreen(String screen) {
        this.screen = screen;
    }

    private void setMac(String mac) {
        this.mac = mac;
    }

    private void setModel(String model) {
        this.model = model;
    }

    private void setDid(String did) {
        this.did = did;
    }


    private String getLocalChannelId(Context context) {
        // Both helpers reassign the shared prefs field to the same preferences file the
        // constructor opens.
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(prefChannelKey, "");
    }

    private void saveLocalChannelId(Context context, String channelId) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // commit writes synchronously, so the channel id is saved before getChannelId returns.
        prefs.edit().putString(prefChannelKey, channelId).commit();
        DebugUtil.debug(logTag, "setLocalSavedchannelId: " + channelId);
    }

    public synchronized static WelvarenDataLog getInstance(Context context, String gameId) {
        appContext = context.getApplicationContext();

        if (null == instance) {
            instance = new WelvarenDataLog(context, gameId);
        }

        // heartbeatTimer is null on the first call and after release, so calling getInstance again
        // restarts the counter from the current clock.
        if (null == heartbeatTimer) {
            instance.initHeartbeat();
        }

        return instance;
    }

    public void release() {
        if (onlineSaveTimer != null) {
            onlineSaveTimer.cancel();
            onlineSaveTimer = null;
        }
        if (onlineUploadTimer != null) {
            onlineUploadTimer.cancel();
            onlineUploadTimer = null;
        }
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        DebugUtil.debug(logTag, "release now");
    }

    /**
     * A saved value wins. An empty value or the text "null" counts as unset, and then the manifest
     * meta-data "com.welvaren.channelId" is read and saved for next time. If the lookup throws
     * before a value is read, defaultChannelId is kept. Either way the "channel_" prefix is
     * stripped, e.g. "channel_113" becomes "113".
     */
    private String getChannelId(Context context) {
        String sChannelId = defaultChannelId;
        try {
            String sSavedChannelId = getLocalChannelId(context);
            if (sSavedChannelId.length() == 0 || sSavedChannelId.equals("null")) {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // A missing meta-data key yields defaultChannelId, which is then saved like a
                // manifest value. If metaData itself is null, the exception skips the save and the
                // default is kept without storing it.
                sChannelId = ai.metaData.getString("com.welvaren.channelId", defaultChannelId);
                saveLocalChannelId(context, sChannelId);
                DebugUtil.debug(logTag, "get channelId in manifest: " + sChannelId);
            } else {
                sChannelId = sSavedChannelId;
                DebugUtil.debug(logTag, "get channelId in local: " + sChannelId);
            }
        } catch (Exception e) {
        }

        // 去掉"channel_"前缀
        return sChannelId.replace("channel_", "");
    }


    /**
     * 心跳计时，从当前时间（秒）开始
     */
    private void initHeartbeat() {
        // The clock is read only here; after this, the timer adds one per tick, so delayed ticks
        // make the counter fall behind real time.
        heartbeatseconds = System.currentTimeMillis() / 1000;
        startHeartbeatTimer();
    }

    private void startHeartbeatTimer() {
        // A daemon timer, so it does not keep the process alive; the first tick comes one second
        // after scheduling.
        heartbeatTimer = new Timer(true);
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                //心跳计时器，更新heartbeat计时
                heartbeatseconds++;
            }
        }, 1000L, 1000L);
    }

    /**
     * 添加联运参数
     */
    public void addUnionParameters(WelvarenParameters parameters) {
        // Null fields are sent as "", so every key is always present; channel_id is the value with
        // its prefix already stripped.
        parameters.add("aid", aid == null ? "" : aid);
        parameters.add("oid", oid == null ? "" : oid);
        parameters.add("utm_campaign", utm_campaign == null ? "" : utm_campaign);
        parameters.add("utm_medium", utm_medium == null ? "" : utm_medium);
        parameters.add("utm_term", utm_term == null ? "" : utm_term);
        parameters.add("utm_content", utm_content == null ? "" : utm_content);

        parameters.add("channel_id", this.channelId);
    }

    /**
     * 用户在线统计日志，广告id为空时先在线程中获取
     *
     * @param roleid    角色id
     * @param serverId  区服id
     * @param roleName  角色名
     * @param roleLevel 角色等级
     */
    public void userOnlineLog(final Context context, final String roleid, final String serverId, final String roleName, final String roleLevel) {
        // AdvertisingIdClient blocks and must not be called on the main thread. The fetch
        // therefore runs on a new thread, and scheduling continues from its callback.
        if ("".equals(DeviceInfo.advertisingId)) {
            new Thread() {
                @Override
                public void run() {
                    // The callback fires whether the fetch succeeds or fails, so the online log is
                    // always scheduled.
                    fetchAdvertisingId(context, new OnCompleteCallback() {
                        @Override
                        public void onComplete() {
                            scheduleOnlineLog(roleid, serverId, roleName, roleLevel);
                        }
                    });
                }
            }.start();
        } else {
            scheduleOnlineLog(roleid, serverId, roleName, roleLevel);
        }
    }

    /**
     * 出错时调用，发送到接口
     */
    public static void onSendErrorLog(final Context context, final String errorMsg) {
        // Each call creates its own daemon Timer and runs the task 10 ms later, so building the
        // JSON and posting it happen off the caller's thread.
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                // start JSONObject
                JSONObject jsonObject = new JSONObject();
                // 设置相同的时间戳
                String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
                // If anything in this block throws, the keys already added stay in the JSON, and
                // the partial event is still encoded and posted.
                try {
                    String sDid = DeviceInfo.getInstance(context).deviceId;
                    // 获取程序版本号
                    String appVersion = "";
                    PackageManager pm = context.getPackageManager();
                    PackageInfo pi;
                    try {
                        pi = pm.getPackageInfo(context.getPackageName(), 0);
                        appVersion = pi.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        NetErrorReporter.report(e);
                    }

                    // 获取设备宽高
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    String screen = dm.widthPixels + "*" + dm.heightPixels;

                    jsonObject.put("eventId", "0");
                    jsonObject.put("ip", "0");
                    jsonObject.put("did", sDid);
                    jsonObject.put("appVersion", appVersion);
                    jsonObject.put("sdkVersion", "4.0.0.14");
                    jsonObject.put("uid", "");
                    jsonObject.put("nickname", "");
                    jsonObject.put("channelId", Helper.getChannelId(context).replace("channel_", ""));
                    jsonObject.put("gameId", Welvaren.clientId);
                    jsonObject.put("areaId", "1");
                    jsonObject.put("serverId", "");
                    jsonObject.put("os", "android");
                    jsonObject.put("osVersion", android.os.Build.VERSION.RELEASE == null ? "" : android.os.Build.VERSION.RELEASE);
                    jsonObject.put("device", android.os.Build.MODEL == null ? "" : android.os.Build.MODEL);
                    jsonObject.put("deviceType", "android");
                    jsonObject.put("screen", screen);
                    jsonObject.put("eventTime", time);
                    jsonObject.put("roleLevel", "0");
                    jsonObject.put("errorInfo", errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    NetErrorReporter.report(e);
                }
                // The JSON is URL-encoded first, and that encoded text is both sent as data and
                // fed into the flag, so the receiver must hash the encoded form.
                String sJsonData = jsonObject.toString();
                sJsonData = URLEncoder.encode(sJsonData);

                Bundle params = new Bundle();
                params.putString("time", time);
                StringBuffer stringBuffer = new StringBuffer(sJsonData);
                // 按计算公式进行计算(data+time+key)
                String flag = stringBuffer.append(time).append("YOUR_LOG_SIGN_KEY").toString();
                flag = Helper.md5(flag).toLowerCase();
                params.putString("flag", flag);
                params.putString("data", sJsonData);

                // The result of the post is discarded; use postError when the response is needed.
                Helper.post(context, sErrorLogUrl, params);
            }
        }, 10);
    }


    /**
     * Passes an empty pluginType, so sdkVersion is sent unchanged. Unlike onSendErrorLog, this
     * runs on the caller's thread and returns the post result.
     */
    public static String postError(Context context, String logUrl, String errorMsg) {
        return postLog(context, logUrl, errorMsg, "");
    }

    /**
     * 获取广告id
     * 需要在线程中调用
     */
    private static void fetchAdvertisingId(Context context, OnCompleteCallback callback) {
        try {
            // The id is stored in a shared static field, so later userOnlineLog calls skip the
            // fetch.
            DeviceInfo.advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            if (callback != null) {
                callback.onComplete();
            }
        } catch (Exception e) {
            // On failure advertisingId keeps its old value, so an empty id makes the next
            // userOnlineLog try again.
            if (callback != null) {
                callback.onComplete();
            }
            e.printStackTrace();
        }
    }

    public interface OnCompleteCallback {
        void onComplete();
    }


    /**
     * Read only when the upload timer is created; changing it afterwards does not alter a running
     * timer.
     */
    private int onlineLogIntervalMinutes = 5;//默认5分钟上传一次在线日志

    /**
     * 安排在线日志任务：
     * 每5分钟把当前5分钟时间段记录到本地在线数据中，并按间隔上传在线日志
     */
    private void scheduleOnlineLog(final String roleid, final String serverId, final String roleName, final String roleLevel) {

        // The timers are created once. Later calls with different role details leave the running
        // tasks in place.
        if (onlineSaveTimer == null) {
            onlineSaveTimer = new Timer(true);
            onlineSaveTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    String prefRoleLevel = "roleLevel";
                    String tempTimeSpace = prefs.getString(prefRoleLevel, "");
                    // The slot start is rounded down to a multiple of 300 seconds:
                    // heartbeatseconds 1000 gives 1000 - 100 = 900. The entry is the stored
                    // "roleLevel" value followed by "_900".
                    tempTimeSpace += "_" + (heartbeatseconds - (heartbeatseconds % 300));

                    String prefOnlineData = "onlineData";
                    String tempOnlineData = prefs.getString(prefOnlineData, "");
                    StringBuffer sb = new StringBuffer(tempOnlineData);
                    DebugUtil.debug(logTag, "tempOnlineData:" + sb.equals("") + "  sb：" + sb.length() + " sb:" + sb.toString() + " date:" + new Date(heartbeatseconds - (heartbeatseconds % 300000L)));
                    // Entries are joined with "*": the first run stores "x_900", and the next
                    // turns it into "x_900*x_1200".
                    if (0 != sb.length()) {
                        sb.append("*");
                    }
                    sb.append(tempTimeSpace);
                    // apply saves asynchronously, so the timer thread is not blocked on disk I/O.
                    prefs.edit().putString(prefOnlineData, sb.toString()).apply();
                }
            }, initialDelay * 1000, 300000L);

        }

        if (onlineUploadTimer == null) {
            onlineUploadTimer = new Timer(true);
            onlineUploadTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    String prefOnlineData = "onlineData";
                    String tempOnlineData = prefs.getString(prefOnlineData, "");
                    DebugUtil.debug(logTag, "tempOnlineData 2:" + tempOnlineData);
                    // The upload happens only when DataLogUtils.canSendLog allows it; otherwise
                    // this tick only writes the debug line.
                    if (DataLogUtils.canSendLog(appContext)) {
                        sendOnlineLog();
                        isMaster = "1";
                    }
                }
            }, (initialDelay * 1000 + 2000), onlineLogIntervalMinutes * 1000 * 60);
        }

    }

    // 发送在线日志
    private void sendOnlineLog() {
        // The send is handed to the scheduler pool, so the upload timer thread is not tied up by
        // the network call.
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                Welvaren.getInstance().sendUserOnlineLog(appContext);
            }
        }, initialDelay, TimeUnit.SECONDS);
    }

    /**
     * 调用接口发送日志
     */
    private static String postLog(Context context, String errorLogUrl, String errorMsg, String pluginType) {
        // Unlike onSendErrorLog, this fills nickname and pluginType and returns the post result.
        // start JSONObject
        JSONObject jsonObject = new JSONObject();
        // 设置相同的时间戳
        String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
        try {
            String sDid = DeviceInfo.getInstance(context).deviceId;
            // 获取程序版本号
            String appVersion = "";
            PackageManager pm = context.getPackageManager();
            PackageInfo pi;
            try {
                pi = pm.getPackageInfo(context.getPackageName(), 0);
                appVersion = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                NetErrorReporter.report(e);
            }

            // 获取设备宽高
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            String screen = dm.widthPixels + "*" + dm.heightPixels;
            // The name read with argument 1 is preferred; argument 0 is used only when that is
            // null or empty.
            String username = Welvaren.getUserName(context, 1);
            if (username == null || username.length() == 0) {
                username = Welvaren.getUserName(context, 0);
            }


            jsonObject.put("eventId", "0");
            jsonObject.put("ip", "0");
            jsonObject.put("did", sDid);
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("sdkVersion", "4.0.0.14" + pluginType);
            jsonObject.put("uid", "");
            jsonObject.put("nickname", username);
            jsonObject.put("channelId", Helper.getChannelId(context).replace("channel_", ""));
            jsonObject.put("gameId", Welvaren.clientId);
            jsonObject.put("areaId", "1");
            jsonObject.put("serverId", "");
            jsonObject.put("os", "android");
            jsonObject.put("osVersion", android.os.Build.VERSION.RELEASE == null ? "" : android.os.Build.VERSION.RELEASE);
            jsonObject.put("device", android.os.Build.MODEL == null ? "" : android.os.Build.MODEL);
            jsonObject.put("deviceType", "android");
            jsonObject.put("screen", screen);
            jsonObject.put("eventTime", time);
            jsonObject.put("roleLevel", "0");
            jsonObject.put("pluginType", "1");
            jsonObject.put("errorInfo", errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
            NetErrorReporter.report(e);
        }
        String sJsonData = jsonObject.toString();
        sJsonData = URLEncoder.encode(sJsonData);

        Bundle params = new Bundle();
        params.putString("time", time);
        StringBuffer stringBuffer = new StringBuffer(sJsonData);
        // 按计算公式进行计算(data+time+key)
        String flag = stringBuffer.append(time).append("YOUR_LOG_SIGN_KEY").toString();
        flag = Helper.md5(flag).toLowerCase();
        params.putString("flag", flag);
        params.putString("data", sJsonData);

        return Helper.post(context, errorLogUrl, params);
    }
}
