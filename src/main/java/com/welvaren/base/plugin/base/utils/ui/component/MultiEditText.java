package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;

import com.welvaren.base.plugin.base.init.resource.DrawableLoader;
import com.welvaren.base.plugin.base.login.data.model.UserInfo;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.ViewStyleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An input field with optional buttons after the text: a clean button, an eye that shows or
 * hides a password, and an arrow that opens a drop-down list (the saved accounts) below the field.
 * The type decides which buttons it has; the clean and eye buttons show only while there is text.
 */
public class MultiEditText extends LinearLayout {

    public enum InputType {
        TYPE_NORMAL,
        TYPE_NORMAL_CLEANABLE,
        TYPE_NORMAL_DROP,
        TYPE_NORMAL_DROP_CLEANABLE,
        TYPE_PASSWORD_CHANGEABLE
    }

    /** Adapter of the drop-down list; subclasses build the rows from mList. */
    public static abstract class DropDownAdapter extends BaseAdapter {
        protected List<UserInfo> mList;

        public DropDownAdapter(List<UserInfo> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private final EditText mEdit;
    private final ImageView mCleanBtn;
    private final ImageView mEyeBtn;
    private final ImageView mDropBtn;
    private final List<TextWatcher> mWatchers = new ArrayList<>();
    private InputType mType = InputType.TYPE_NORMAL;
    private boolean mEditable = true;
    private boolean mPasswordVisible;
    /** Set while the text is redrawn for the eye toggle, which is not an edit. */
    private boolean mSilent;
    private View.OnClickListener mCleanListener;
    private DropDownAdapter mAdapter;
    private ListPopupWindow mPopup;

    public MultiEditText(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        int padding = DensityUtils.dpToPx(context, 12);
        setPadding(padding, 0, padding, 0);

        mEdit = new EditText(context);
        mEdit.setBackground(null);
        mEdit.setPadding(0, 0, 0, 0);
        mEdit.setSingleLine(true);
        mEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        mEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12));
        addView(mEdit, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        super.setGravity(Gravity.CENTER_VERTICAL);

        // The clean button empties the field unless the owner supplies its own action.
        mCleanBtn = addButton("btn_clean.png", v -> {
            if (mCleanListener != null) mCleanListener.onClick(v);
            else setText("");
        });
        mEyeBtn = addButton("icon_eye_close.png", v -> {
            mPasswordVisible = !mPasswordVisible;
            applyPasswordVisibility();
        });
        mDropBtn = addButton("icon_arrow_down.png", v -> toggleDropDown());
        // A read-only field opens the drop-down when tapped anywhere on the text.
        mEdit.setOnClickListener(v -> {
            if (!mEditable) toggleDropDown();
        });
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!mSilent) for (TextWatcher w : mWatchers) w.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!mSilent) for (TextWatcher w : mWatchers) w.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mSilent) for (TextWatcher w : mWatchers) w.afterTextChanged(s);
                resetState();
            }
        });
        setType(InputType.TYPE_NORMAL);
    }

    private ImageView addButton(String image, View.OnClickListener listener) {
        ImageView button = new ImageView(getContext());
        button.setImageDrawable(DrawableLoader.getDrawable(image));
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setOnClickListener(listener);
        int size = DensityUtils.dpToPx(getContext(), 16);
        LayoutParams params = new LayoutParams(size, size);
        params.leftMargin = DensityUtils.dpToPx(getContext(), 8);
        addView(button, params);
        return button;
    }

    public void setType(InputType type) {
        mType = type;
        boolean password = type == InputType.TYPE_PASSWORD_CHANGEABLE;
        mEdit.setInputType(password
                ? android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
                : android.text.InputType.TYPE_CLASS_TEXT);
        mEdit.setTypeface(Typeface.DEFAULT);
        mPasswordVisible = false;
        applyPasswordVisibility();
        boolean drop = type == InputType.TYPE_NORMAL_DROP || type == InputType.TYPE_NORMAL_DROP_CLEANABLE;
        mDropBtn.setVisibility(drop ? VISIBLE : GONE);
        if (!drop) hideDropDown();
        resetState();
    }

    /** The text as typed, never null. */
    public String getInputText() {
        return mEdit.getText().toString();
    }

    /** null empties the field. */
    public void setText(String text) {
        mEdit.setText(text == null ? "" : text);
        mEdit.setSelection(mEdit.length());
    }

    public void setHint(String hint) {
        mEdit.setHint(hint);
    }

    /** The hint uses the same colour at half opacity. */
    public void setTextColor(int color) {
        mEdit.setTextColor(color);
        mEdit.setHintTextColor((color & 0x00FFFFFF) | 0x80000000);
    }

    /** A read-only field keeps its text and buttons but takes no typing. */
    public void setEditable(boolean editable) {
        mEditable = editable;
        mEdit.setFocusable(editable);
        mEdit.setFocusableInTouchMode(editable);
        mEdit.setCursorVisible(editable);
        resetState();
    }

    /** Puts the given icon before the text, at the given pixel size. */
    public void setLeftIcon(ImageView icon, int width, int height) {
        LayoutParams params = new LayoutParams(width, height);
        params.rightMargin = DensityUtils.dpToPx(getContext(), 8);
        addView(icon, 0, params);
    }

    /** Replaces the clean button's default action (emptying the field). */
    public void setCleanBtnClickListener(View.OnClickListener listener) {
        mCleanListener = listener;
    }

    /** Called for every change of the text, typed or set; showing or hiding a password is not one. */
    public void addInputWatcher(TextWatcher watcher) {
        mWatchers.add(watcher);
    }

    /**
     * Brings the buttons in line with the current text: the clean button (on an editable field)
     * and the eye show only while there is text, and an emptied password field is hidden again.
     */
    public void resetState() {
        boolean hasText = mEdit.length() > 0;
        boolean cleanable = mType == InputType.TYPE_NORMAL_CLEANABLE || mType == InputType.TYPE_NORMAL_DROP_CLEANABLE;
        mCleanBtn.setVisibility(cleanable && mEditable && hasText ? VISIBLE : GONE);
        boolean password = mType == InputType.TYPE_PASSWORD_CHANGEABLE;
        mEyeBtn.setVisibility(password && hasText ? VISIBLE : GONE);
        if (password && !hasText && mPasswordVisible) {
            mPasswordVisible = false;
            applyPasswordVisibility();
        }
    }

    private void applyPasswordVisibility() {
        if (mType != InputType.TYPE_PASSWORD_CHANGEABLE) return;
        mSilent = true;
        mEdit.setTransformationMethod(mPasswordVisible
                ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        mSilent = false;
        mEdit.setSelection(mEdit.length());
        mEyeBtn.setImageDrawable(DrawableLoader.getDrawable(mPasswordVisible ? "icon_eye_open.png" : "icon_eye_close.png"));
    }

    public void setDropDownBoxListAdapter(DropDownAdapter adapter) {
        mAdapter = adapter;
    }

    /** Reloads the list (the adapter re-reads its data); an empty list closes the drop-down. */
    public void refreshDropDown() {
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        if (mAdapter == null || mAdapter.getCount() == 0) hideDropDown();
    }

    public void hideDropDown() {
        if (mPopup != null && mPopup.isShowing()) mPopup.dismiss();
    }

    private void toggleDropDown() {
        if (mPopup != null && mPopup.isShowing()) {
            hideDropDown();
            return;
        }
        if (mAdapter == null || mAdapter.getCount() == 0) return;
        if (mPopup == null) {
            mPopup = new ListPopupWindow(getContext());
            mPopup.setAnchorView(this);
            mPopup.setModal(true);
            mPopup.setBackgroundDrawable(ViewStyleUtils.createStrokeDrawable("#FFFFFFFF", "#FFDDDDDD",
                    1, DensityUtils.dpToPx(getContext(), 8)));
            mPopup.setAdapter(mAdapter);
        }
        mPopup.show();
    }

    /** Also aligns the typed text, e.g. centred in a short code field. */
    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        if (mEdit != null) mEdit.setGravity(gravity);
    }
}
