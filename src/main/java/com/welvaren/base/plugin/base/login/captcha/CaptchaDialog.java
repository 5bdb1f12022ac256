/*
 * Shows an image captcha in a fixed-size dialog and reports the user's answer through a callback.
 * The constructor builds the whole view tree in code, keeps the close button, image, input and
 * verify button in fields, then sizes the dialog window to the root layout. loadCaptcha posts a
 * request with a fresh random token and decodes the returned base64 image. Only after that does it
 * show the dialog and record the token, so the dialog appears once a picture is ready. A verify
 * click hands the typed text and that token to the callback, while load failures go to onRetry.
 */
package com.welvaren.base.plugin.base.login.captcha;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.common.fromfn.web.base.ui.Config;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ServerConfig;
import com.welvaren.base.plugin.base.init.resource.DrawableLoader;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.dialog.DialogUtils;
import com.welvaren.base.plugin.base.utils.ViewStyleUtils;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;
import com.welvaren.utils.parse.ResponseParser;

import org.json.JSONObject;

/**
 * 图形验证码输入弹窗
 */
class CaptchaDialog {
    private Context context;
    private Dialog dialog;
    private Button verifyButton;
    private ImageButton closeButton;
    private TextView loadingText;
    private ImageView captchaImage;
    private MultiEditText inputText;
    /**
     * Token of the image on screen. It stays null until the first successful load and is replaced
     * only when a later image decodes, at the same moment the image is replaced.
     */
    private String captchaToken;

    private CaptchaDialog.Callback callback;

    CaptchaDialog(Context context) {

        // With a null context nothing is built and context and dialog stay null. loadCaptcha then
        // does nothing, and the show and dismiss helpers skip their work.
        if (context == null) return;

        this.context = context;

        // The content view is built first because its layout params give the window size below.
        // clickListener is already assigned here, since field initializers run before the
        // constructor body.
        View contentView = createContentView(context);

        dialog = DialogUtils.createDialog(this.context);
        // Back press can cancel the dialog but a touch outside cannot. A cancel this way only
        // reaches the empty dismiss listener, so onClose is not called for it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        // Window animations are turned off, and the window takes the root layout's 270 by 140 dp
        // size, converted to pixels, instead of the dialog's default size.
        dialog.getWindow().setWindowAnimations(0);
        WindowManager.LayoutParams wmLayoutParams = dialog.getWindow().getAttributes();
        wmLayoutParams.width = contentView.getLayoutParams().width;
        wmLayoutParams.height = contentView.getLayoutParams().height;
        dialog.getWindow().setAttributes(wmLayoutParams);
        dialog.setContentView(contentView);
    }

    /**
     * One listener serves the close button, the verify button and the captcha image. It tells them
     * apart by comparing identity with the fields that createContentView assigned.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == closeButton) {
                // The dialog is dismissed before the callback runs, so onClose sees it already
                // gone.
                dismissDialog();
                if (callback != null) {
                    callback.onClose();
                }
            } else if (v == verifyButton) {
                if (inputText == null) return;

                // A null or zero-length text both count as empty. Empty input keeps the dialog
                // open with a toast and never reaches the callback.
                if (inputText.getInputText() == null || inputText.getInputText().length() == 0) {
                    Ut.toastMsg(context, LocaleStrings.getString("請輸入驗證碼"));
                    return;
                }

                if (callback != null) {
                    callback.onVerify(inputText.getInputText(), captchaToken);
                }
                // The dialog closes after each submit whether or not a callback exists. Another
                // try needs a new load, which shows it again once an image decodes.
                dismissDialog();
            } else if (v == captchaImage) {
                // 点击图片刷新验证码
                if (callback != null) loadCaptcha(true);
            }
        }
    };

    /**
     * fromUser is true for a tap-to-refresh on a visible dialog and false for a first load. Some
     * failure paths dismiss only on a first load, and the failure paths pass fromUser to onRetry.
     * A null response or body reaches none of the branches and reports nothing.
     */
    public void loadCaptcha(boolean fromUser) {

        if (context != null) {
            Ut.logBaseI("开始下载验证码图片");

            // A new 10-character token is made for each request and captured here. It becomes
            // captchaToken only if this request's image decodes.
            final String token = Ut.getRandomCharAndNum(10);

            // Width and height go out as pixel values from the same 120 by 35 dp used for the
            // image view's layout.
            HttpRequest imageRequest = new HttpRequest.Builder()
                    .method(HttpRequest.Method.POST)
                    .url(ServerConfig.sGetImageGraphicUrl)
                    .addParam("width", DensityUtils.dpToPx(context, 120F) + "")
                    .addParam("height", DensityUtils.dpToPx(context, 35F) + "")
                    .addParam("t", token)
                    .build();

            AppInfo.getInstance().fillCommonParams(imageRequest, "");

            HttpHelper.getInstance().execute(imageRequest, new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    if (response != null && response.getBody() != null) {
                        ResponseParser.parse(response.getBody(), new ResponseParser.Callback() {
                            @Override
                            public void onSuccess(Object result) {
                                // The parsed result is expected to be a String holding the image
                                // data.
                                onImageLoaded((String) result);
                            }

                            public void onImageLoaded(String content) {
                                Ut.logBaseI("获取图片成功：" + content);
                                if (!Ut.isStringEmpty(content)) {

                                    // Everything up to and including the first comma is dropped,
                                    // so a header before the data is removed. With no comma,
                                    // indexOf gives -1, the substring starts at 0 and the whole
                                    // text is decoded.
                                    Bitmap bitmap = Ut.ImageB64StrToBitmap(content.substring(content.indexOf(",") + 1));
                                    if (bitmap != null) {
                                        // Showing the dialog and setting the token and image
                                        // happen together. A later verify therefore pairs the
                                        // typed text with the token of the visible image.
                                        showDialog();

                                        captchaToken = token;
                                        captchaImage.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                                    } else {
                                        Ut.logBaseI("加载图片失败");
                                        // On a first load the dialog is dismissed, which does
                                        // nothing if it was never shown. On a user refresh it
                                        // stays open with the previous image.
                                        if (!fromUser) dismissDialog();
                                        if (callback != null) callback.onRetry(fromUser);
                                    }

                                } else if (callback != null) callback.onRetry(fromUser);
                            }

                            @Override
                            public void onFailed(String code, JSONObject object) {
                                Ut.logBaseE("获取图片失败:" + code);
                                // A parser-reported failure leaves the dialog as it is, even on a
                                // first load, and only reports the retry.
                                if (callback != null) callback.onRetry(fromUser);
                            }

                            @Override
                            public void onException(Exception e) {
                                Ut.logBaseException(e);
                                Ut.logBaseE("加载图片异常");
                                if (!fromUser) dismissDialog();
                                if (callback != null) callback.onRetry(fromUser);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(HttpError error) {
                    Ut.logBaseI("请求图片异常");
                    // A transport failure is handled like a decode failure: the dialog is closed
                    // on a first load, then onRetry is called.
                    if (!fromUser) dismissDialog();
                    if (callback != null) callback.onRetry(fromUser);
                }
            });
        }
    }

    /**
     * The size is given in dp, converted, and applied as an exact pixel value, so setTextSize adds
     * no scaling of its own.
     */
    private TextView createTextView(int textSize, int normalColor, int pressedColor) {

        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, textSize));
        tv.setTextColor(Config.getColorStateList(normalColor, pressedColor));

        return tv;
    }

    /**
     * Stacks a header with the title and close button, a row with the image and input, and the
     * verify button in one vertical layout. It also assigns the fields the click listener compares
     * against. Heights come to at least 39 + 7 = 46 dp for the header, then 35 dp for the row,
     * plus 13 + 33 dp for the button, which is 127 dp inside the 140 dp dialog.
     */
    private View createContentView(Context context) {

        float dialogWidth = 270;
        float dialogHeight = 140;

        // 添加一个LinearLayout作为主容器
        LinearLayout container = new LinearLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, dialogWidth), DensityUtils.dpToPx(context, dialogHeight));
        containerParams.width = DensityUtils.dpToPx(context, dialogWidth);
        containerParams.height = DensityUtils.dpToPx(context, dialogHeight);
        container.setLayoutParams(containerParams);
        container.setOrientation(LinearLayout.VERTICAL);
        // 设置背景
        ViewStyleUtils.setRoundBackground(container, "#FFFFFFFF", DensityUtils.dpToPx(context, 10F));

        // -----------------------------------------------
        // 顶部容器
        RelativeLayout topLayout = new RelativeLayout(context);
        topLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // 关闭按钮
        closeButton = new ImageButton(context);
        closeButton.setImageDrawable(DrawableLoader.getDrawable("icon_close.png"));
        // A 12 dp padding on every side of a 39 dp button leaves 39 - 24 = 15 dp for the icon, and
        // FIT_XY stretches the icon to fill it.
        int buttonSize = 12;
        closeButton.setPadding(
            DensityUtils.dpToPx(context, buttonSize),
            DensityUtils.dpToPx(context, buttonSize),
            DensityUtils.dpToPx(context, buttonSize),
            DensityUtils.dpToPx(context, buttonSize)
        );
        float closeBtnWidth = 39;
        float closeBtnHeight = 39;
        float closeBtnMargin = 7;
        RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        closeBtnParams.width = DensityUtils.dpToPx(context, closeBtnWidth);
        closeBtnParams.height = DensityUtils.dpToPx(context, closeBtnHeight);
        closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeBtnParams.topMargin = DensityUtils.dpToPx(context, closeBtnMargin);
        closeBtnParams.rightMargin = DensityUtils.dpToPx(context, closeBtnMargin);
        closeButton.setLayoutParams(closeBtnParams);
        // Removing the default button background leaves only the icon visible.
        closeButton.setBackgroundDrawable(null);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        closeButton.setOnClickListener(clickListener);
        closeButton.setId(83918849);
        topLayout.addView(closeButton);

        // 标题
        TextView titleText = new TextView(context);
        float topTxtTopMargin = 16;
        float topTxtLeftMargin = 19;
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleParams.topMargin = DensityUtils.dpToPx(context, topTxtTopMargin);
        titleParams.leftMargin = DensityUtils.dpToPx(context, topTxtLeftMargin);
        titleText.setLayoutParams(titleParams);
        titleText.getPaint().setFakeBoldText(false);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 15F));
        titleText.setTextColor(0xFF333333);
        titleText.setText(LocaleStrings.getString("安全驗證"));
        titleText.setId(83918850);
        topLayout.addView(titleText);

        container.addView(topLayout);

        // 下方内容容器
        LinearLayout centerContentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams centerContentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        centerContentLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The row is centered: 120 dp image + 5 dp margin + 125 dp input = 250 dp, leaving 10 dp
        // on each side of the 270 dp dialog.
        centerContentLayout.setGravity(Gravity.CENTER);
        centerContentLayout.setLayoutParams(centerContentParams);

        // 添加图形验证码图片
        FrameLayout imageLayout = new FrameLayout(context);
        float captchaImageWidth = 120;
        float captchaImageHeight = 35;
        LinearLayout.LayoutParams captchaImageParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, captchaImageWidth), DensityUtils.dpToPx(context, captchaImageHeight));
        imageLayout.setLayoutParams(captchaImageParams);
        imageLayout.setBackgroundColor(0xFFCCCCCC);

        // The copy constructor takes the width and height of the image params, so the loading text
        // covers the same 120 by 35 dp area, centered in the frame.
        FrameLayout.LayoutParams centerTxtParams = new FrameLayout.LayoutParams(captchaImageParams);
        centerTxtParams.gravity = Gravity.CENTER;
        // 加载中文字
        loadingText = createTextView(12, 0xFFFFFFFF, 0xFFEEEEEE);
        loadingText.setText(LocaleStrings.getString("驗證碼加載中..."));
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setLayoutParams(centerTxtParams);
        loadingText.setClickable(true);
        loadingText.setVisibility(View.GONE);
        imageLayout.addView(loadingText);

        // Added after the loading text, the image is drawn above it in the FrameLayout. The
        // decoded bitmap is set as its background, and a tap requests a new captcha.
        captchaImage = new ImageView(context);
        // This is the same params object given to imageLayout, so changing it resizes both.
        captchaImage.setLayoutParams(captchaImageParams);
        captchaImage.setScaleType(ImageView.ScaleType.FIT_XY);
        captchaImage.setOnClickListener(clickListener);
        imageLayout.addView(captchaImage);

        centerContentLayout.addView(imageLayout);

        // 输入框
        MultiEditText editText = new MultiEditText(context);
        float inputWidth = 125;
        // The input shares the image's 35 dp height so the two line up in the row.
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
            DensityUtils.dpToPx(context, inputWidth),
            DensityUtils.dpToPx(context, captchaImageHeight)
        );
        float leftMargin = 5;
        inputParams.leftMargin = DensityUtils.dpToPx(context, leftMargin);
        editText.setType(MultiEditText.InputType.TYPE_NORMAL);
        editText.setHint(LocaleStrings.getString("請輸入"));
        editText.setGravity(Gravity.CENTER);
        editText.setLayoutParams(inputParams);

        // Stored in the field that the verify click reads.
        inputText = editText;
        centerContentLayout.addView(inputText);

        container.addView(centerContentLayout);

        // 按钮
        verifyButton = new Button(context);
        float verifyBtnHeight = 33;
        float verifyBtnMarginLeft = 15;
        float verifyBtnMarginRight = 15;

        LinearLayout.LayoutParams verifyBtnParams = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            DensityUtils.dpToPx(context, verifyBtnHeight)
        );
        verifyBtnParams.topMargin = DensityUtils.dpToPx(context, 13F);
        // Full width less the two 15 dp margins gives a 240 dp button on the 270 dp dialog.
        verifyBtnParams.leftMargin = DensityUtils.dpToPx(context, verifyBtnMarginLeft);
        verifyBtnParams.rightMargin = DensityUtils.dpToPx(context, verifyBtnMarginRight);
        verifyBtnParams.gravity = Gravity.CENTER;
        verifyButton.setLayoutParams(verifyBtnParams);
        verifyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 15F));
        verifyButton.getPaint().setFakeBoldText(true);
        verifyButton.setTextColor(0xFFFFFFFF);
        verifyButton.setText(LocaleStrings.getString("驗證"));
        verifyButton.setGravity(Gravity.CENTER);
        verifyButton.setPadding(DensityUtils.dpToPx(context, 10F), 0, DensityUtils.dpToPx(context, 10F), 0);

        // 按钮背景图
        verifyButton.setBackground(
            ViewStyleUtils.createGradientDrawable("#FFDCA973",
                "#FFE6CB96",
                DensityUtils.dpToPx(context, 16F)));

        verifyButton.setOnClickListener(clickListener);
        container.addView(verifyButton);

        return container;
    }

    /**
     * The null check covers a dialog never built because the context was null. The isShowing check
     * makes repeated calls harmless.
     */
    private void dismissDialog() {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showDialog() {

        // Called on every successful load, including refreshes, and the isShowing check keeps a
        // refresh from showing the dialog again.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Without a callback, results and load failures go unreported and tapping the image does not
     * refresh it, so this should be set before loadCaptcha.
     */
    public void setCallback(CaptchaDialog.Callback callback) {
        this.callback = callback;
    }

    /**
     * onVerify receives the typed text and the token sent with the displayed image. onRetry
     * receives the fromUser flag of the load that failed. onClose fires only for the close button.
     */
    public interface Callback {
        void onClose();
        void onVerify(String code, String token);
        void onRetry(boolean fromUser);
    }
}
