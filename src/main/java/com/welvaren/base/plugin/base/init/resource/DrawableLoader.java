package com.welvaren.base.plugin.base.init.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welvaren.base.plugin.base.init.data.AppInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads images from assets by file name. Every method returns null when the image is missing or
 * cannot be decoded, so callers can fall back to a colour.
 */
public class DrawableLoader {

    /** An image shipped with the SDK, e.g. "bg_view.png". */
    public static Drawable getDrawable(String assetFileName) {
        return load(AppInfo.getInstance().getContext(), assetFileName);
    }

    /** An image the game supplies under its own name; null or "" gives null. */
    public static Drawable loadCustomDrawable(Context context, String fileName) {
        return load(context, fileName);
    }

    private static Drawable load(Context context, String fileName) {
        if (context == null || fileName == null || fileName.isEmpty()) return null;
        try (InputStream in = context.getAssets().open(fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            return null;
        }
    }
}
