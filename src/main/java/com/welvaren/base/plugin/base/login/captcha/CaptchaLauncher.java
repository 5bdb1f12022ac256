package com.welvaren.base.plugin.base.login.captcha;

import android.content.Context;

/**
 * Opens the image captcha dialog for callers outside this package.
 */
public final class CaptchaLauncher {
    private CaptchaLauncher() {
    }

    /** What the player did with the captcha. */
    public interface Listener {
        void onClose();

        void onVerify(String code, String token);

        /** A captcha image failed to load; fromUser is true for a refresh the player asked for. */
        void onRetry(boolean fromUser);
    }

    /** Loads a captcha image; the dialog shows once the image has arrived. */
    public static void show(Context context, final Listener listener) {
        CaptchaDialog dialog = new CaptchaDialog(context);
        dialog.setCallback(new CaptchaDialog.Callback() {
            @Override
            public void onClose() {
                listener.onClose();
            }

            @Override
            public void onVerify(String code, String token) {
                listener.onVerify(code, token);
            }

            @Override
            public void onRetry(boolean fromUser) {
                listener.onRetry(fromUser);
            }
        });
        dialog.loadCaptcha(false);
    }
}
