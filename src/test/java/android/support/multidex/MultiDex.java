package android.support.multidex;

import android.content.Context;

/** Test double of the support library's MultiDex, found by name as an app's build would have it. */
public class MultiDex {
    public static Context installed;

    public static void install(Context context) {
        installed = context;
    }
}
