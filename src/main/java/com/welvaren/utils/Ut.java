package com.welvaren.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.base.plugin.base.utils.DensityUtils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * SDK helpers: logging, toasts, string checks, preferences and small conversions.
 */
public class Ut {
    private static final String TAG = "welvaren";
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random RANDOM = new Random();

    public static void logBaseI(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logBaseE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logBaseException(Exception e) {
        Log.e(TAG, "exception", e);
    }

    /** A plain short toast. */
    public static void toastMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** A centred toast on a dark rounded rectangle. */
    public static void toastCenterRoundRectMsg(Context context, String msg) {
        roundRectToast(context, msg, null);
    }

    /** Like toastCenterRoundRectMsg with the drawable (bounds already set, may be null) left of the text. */
    public static void toastPicRoundRectMsg(Context context, String msg, Drawable icon) {
        roundRectToast(context, msg, icon);
    }

    private static void roundRectToast(Context context, String msg, Drawable icon) {
        int pad = DensityUtils.dpToPx(context, 12);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(DensityUtils.dpToPx(context, 8));
        TextView tv = new TextView(context);
        tv.setText(msg);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(pad * 2, pad, pad * 2, pad);
        tv.setBackground(bg);
        if (icon != null) {
            tv.setCompoundDrawables(icon, null, null, null);
            tv.setCompoundDrawablePadding(pad / 2);
        }
        Toast toast = new Toast(context);
        toast.setView(tv);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** A developer message: logged and toasted. */
    public static void showLogToast(Context context, String msg) {
        logBaseI(msg);
        toastMsg(context, msg);
    }

    public static boolean isStringEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /** A random string of letters and digits. */
    public static String getRandomCharAndNum(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** Decodes Base64 image data; null when it is not Base64 or not an image. */
    public static Bitmap ImageB64StrToBitmap(String b64) {
        try {
            byte[] bytes = Base64.decode(b64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            logBaseException(e);
            return null;
        }
    }

    /** Hidden SDK strings are kept as written: the argument is returned unchanged. */
    public static String decodeBase64ToString(String s) {
        return s;
    }

    /** k=v pairs joined with '&', keys and values URL-encoded as UTF-8 (null values as ""). */
    public static String encodeUrl(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** The string at key, or def when the key is missing or null. */
    public static String getJsonString(JSONObject json, String key, String def) {
        return json.isNull(key) ? def : json.optString(key, def);
    }

    public static boolean isScreenLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean getBooleanParam(Context context, String file, String key, boolean def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static void setBooleanParam(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /** Reads a static boolean field by reflection; def when the class is null or the field is missing or not boolean. */
    public static boolean getStaticBooleanField(Class<?> cls, String name, boolean def) {
        if (cls == null) return def;
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            return f.getBoolean(null);
        } catch (Exception e) {
            return def;
        }
    }
}
