/*
 * Loads files bundled in the app's assets, either as raw bytes or as UTF-8 text. readAssetText
 * checks its inputs, gets the bytes from readAsset and decodes them. Both methods return null
 * instead of throwing when the inputs are unusable or the read fails.
 */
package com.welvaren.net.assets;

import android.content.Context;

import com.welvaren.net.util.NetUtils;

import java.io.DataInputStream;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class AssetReader {
    /**
     * 读取assets目录下的文本文件内容
     */
    public static String readAssetText(Context context, String fileName) {
        String result = null;

        // Returns null, with no read attempted, when context is null or NetUtils.isEmpty rejects
        // fileName.
        if (context != null && !NetUtils.isEmpty(fileName)) {
            byte[] buffer = readAsset(context, fileName);

            // A null buffer from readAsset means a failed read, so it passes through as null and
            // is not decoded.
            result = buffer == null ? null : EncodingUtils.getString(buffer, "utf-8");
        }

        return result;
    }

    /**
     * 读取assets目录下的文件
     */
    public static byte[] readAsset(Context context, String fileName) {
        byte[] result = null;
        InputStream is = null;

        if (context != null && !NetUtils.isEmpty(fileName)) {
            try {
                is = context.getAssets().open(fileName);
                // The buffer is sized from available(), and readFully then fills exactly that many
                // bytes.
                result = new byte[is.available()];
                new DataInputStream(is).readFully(result);
            } catch (Exception ex) {
                // Any exception is only printed, so result stays null, or stays a partly filled
                // array if the read fails after allocation.
                ex.printStackTrace();
            } finally {
                // Runs on success and failure, closing the stream whenever open() returned one.
                IoUtils.close(is);
            }
        }

        return result;
    }
}
