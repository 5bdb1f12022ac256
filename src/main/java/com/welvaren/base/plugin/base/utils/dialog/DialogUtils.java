package com.welvaren.base.plugin.base.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.ViewStyleUtils;

/**
 * Dialogs of the SDK: a bare dialog for custom content, and a prompt with a title, a message and
 * up to two buttons.
 */
public class DialogUtils {

    /** Layouts of the prompt dialog. TYPE_ONE: title, message, then negative and positive buttons side by side. */
    public enum DialogType {
        TYPE_ONE
    }

    /** A dialog with no title and a transparent window, for content that draws its own background. */
    public static Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Sets the window up now, so that a size the caller gives it holds past setContentView.
        dialog.getWindow().getDecorView();
        return dialog;
    }

    /**
     * A prompt with the title and message on top and the negative button left of the positive
     * one. Empty texts leave their view out. A button click runs its listener, if any, and closes
     * the dialog.
     */
    public static Dialog createDialog(DialogType type, Activity activity, String title, String message,
                                      String positiveText, View.OnClickListener positiveListener,
                                      String negativeText, View.OnClickListener negativeListener) {
        Dialog dialog = createDialog(activity);
        int pad = DensityUtils.dpToPx(activity, 16);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth(DensityUtils.dpToPx(activity, 270));
        ViewStyleUtils.setRoundBackground(root, "#FFFFFFFF", DensityUtils.dpToPx(activity, 10));

        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = createText(activity, title, 16, "#FF333333");
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            root.addView(tvTitle);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView tvMessage = createText(activity, message, 14, "#FF666666");
            tvMessage.setPadding(0, pad / 2, 0, 0);
            root.addView(tvMessage);
        }

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, pad, 0, 0);
        addButton(dialog, buttons, negativeText, negativeListener, ColorConfig.sDialogNegativeBtnColorDeep,
                ColorConfig.sDialogNegativeBtnColorLight, ColorConfig.sDialogNegativeBtnStrokeColor,
                ColorConfig.sDialogNegativeBtnTextColor);
        addButton(dialog, buttons, positiveText, positiveListener, ColorConfig.sDialogPositiveBtnColorDeep,
                ColorConfig.sDialogPositiveBtnColorLight, ColorConfig.sDialogPositiveBtnStrokeColor,
                ColorConfig.sDialogPositiveBtnTextColor);
        root.addView(buttons);

        dialog.setContentView(root);
        return dialog;
    }

    private static TextView createText(Context context, String text, int sizeDp, String color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, sizeDp));
        tv.setTextColor(Color.parseColor(color));
        return tv;
    }

    private static void addButton(final Dialog dialog, LinearLayout row, String text,
                                  final View.OnClickListener listener, String deepColor, String lightColor,
                                  String strokeColor, String textColor) {
        if (TextUtils.isEmpty(text)) return;
        Context context = row.getContext();
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 14));
        button.setTextColor(Color.parseColor(textColor));
        button.setBackground(ViewStyleUtils.createGradientDrawable(deepColor, lightColor, strokeColor,
                DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 16)));
        // The button grows with its text; 36 dp is the least height.
        button.setMinHeight(DensityUtils.dpToPx(context, 36));
        button.setMinimumHeight(DensityUtils.dpToPx(context, 36));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v);
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        int margin = DensityUtils.dpToPx(context, 4);
        params.leftMargin = margin;
        params.rightMargin = margin;
        row.addView(button, params);
    }
}
