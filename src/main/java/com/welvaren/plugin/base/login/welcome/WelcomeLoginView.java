/*
 * Builds the welcome-back login panel in code and switches it between three arrangements of the
 * same view instances. initView creates every child view once and wires the click listeners, but
 * attaches only contentLayout to parentLayout. The show methods then clear contentLayout (and
 * headerLayout) and add back the views they need, so a view moves between parents rather than
 * being rebuilt. The two compact arrangements show a header row, a scrolling list of binding
 * entries from AccountListAdapter, a hint and a continue button; the full arrangement shows a
 * large avatar, a switch-account image and the continue button. Every click is passed to
 * mViewListener as viewWelBack plus an action from LoginChannels, and list rows pick their action
 * from the asset name stored in the row icon's tag.
 */
package com.welvaren.plugin.base.login.welcome;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.init.resource.DrawableLoader;
import com.welvaren.base.plugin.base.init.res.ResourceDrawables;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.page.view.welcome.BaseWelcomeBackView;
import com.welvaren.base.plugin.base.login.ui.LoginButtonStyle;
import com.welvaren.base.plugin.base.login.ui.action.LoginChannels;
import com.welvaren.base.plugin.base.login.ui.theme.LoginColors;
import com.welvaren.base.plugin.base.platform.PlatformManager;
import com.welvaren.base.plugin.base.platform.data.model.BindablePlatform;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.ViewStyleUtils;
import com.welvaren.plugin.base.init.config.WelvarenPlatLocalConfig;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * parentLayout, mContext, mIsLandscape and mViewListener are not declared here and come from
 * BaseWelcomeBackView; the three show methods override its hooks and rearrange the views built in
 * initView.
 */
public class WelcomeLoginView extends BaseWelcomeBackView {

    public WelcomeLoginView(Context context) {
        super(context);
    }

    /**
     * Root column, 350dp wide; every show method clears and refills it, and it is the only view
     * initView attaches to parentLayout.
     */
    private LinearLayout contentLayout;
    private View topDivider;
    /**
     * Horizontal row used only by the two compact arrangements, holding the 40dp avatar, the
     * welcome text and switchRow.
     */
    private LinearLayout headerLayout;
    /**
     * Groups switchText and switchIcon so the pair can be placed as one unit in headerLayout.
     */
    private LinearLayout switchRow;
    private TextView switchText;
    private ImageView switchIcon;
    private ListView accountList;
    private View bottomDivider;
    private TextView bindHintText;
    private Button continueButton;
    private ImageView switchAccountButton;
    private ImageView avatarView;
    private TextView welcomeText;
    /**
     * Points at the row layout of the most recently built AccountRowHolder; the holder's
     * constructor assigns it and then adds the row's children through it.
     */
    private RelativeLayout accountRow;

    /**
     * Scratch lists that getView refills on each call, where index i holds the icon asset, arrow
     * asset and label for list row i. Being static, they are shared by every instance of this
     * view.
     */
    private static ArrayList<String> iconNames;
    private static ArrayList<String> arrowIcons;
    private static ArrayList<String> labelTexts;

    /**
     * Creates and styles every child view and wires the listeners, leaving their placement to the
     * show methods. Those methods use fields such as switchRow and avatarView without a null
     * check, so initView has to run before any of them.
     */
    @Override
    public void initView(Context context) {
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DensityUtils.dpToPx(mContext, 350), LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(layoutParams);
        parentLayout.addView(contentLayout);

        // Gives the outer panel a white fill with 4dp rounded corners, behind all three
        // arrangements.
        ViewStyleUtils.setRoundBackground(parentLayout,
                "#FFFFFFFF", DensityUtils.dpToPx(context, 4));

        // Configure avatar image
        avatarView = new ImageView(context);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(
                DensityUtils.dpToPx(mContext, 80), DensityUtils.dpToPx(mContext, 80));
        avatarParams.gravity = Gravity.CENTER_HORIZONTAL;
        avatarParams.topMargin = DensityUtils.dpToPx(mContext, 15);
        avatarView.setLayoutParams(avatarParams);
        avatarView.setImageDrawable(DrawableLoader.getDrawable(
                "base_login_user.png"));

        // Configure welcome text
        welcomeText = new TextView(context);
        LinearLayout.LayoutParams welcomeParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        welcomeParams.gravity = Gravity.CENTER_HORIZONTAL;
        welcomeParams.topMargin = DensityUtils.dpToPx(mContext, 15);
        welcomeText.setLayoutParams(welcomeParams);
        // Placeholder only; each show method replaces it with the welcome string and the user
        // name.
        welcomeText.setText("UserName");
        welcomeText.setTextColor(0xff747474);
        // Sizes are given in pixels converted from dp, so text follows screen density but not the
        // system font-scale setting, unlike sp units.
        welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(mContext, 16));

        // Configure switch account button
        switchAccountButton = new ImageView(context);
        LinearLayout.LayoutParams switchBtnParams = new LinearLayout.LayoutParams(
                DensityUtils.dpToPx(mContext, 160), DensityUtils.dpToPx(mContext, 40));
        switchBtnParams.gravity = Gravity.CENTER_HORIZONTAL;
        switchBtnParams.topMargin = DensityUtils.dpToPx(mContext, 15);
        switchAccountButton.setLayoutParams(switchBtnParams);
        // The switch-account image swaps between a normal and a pressed asset; it appears only in
        // the full arrangement.
        switchAccountButton.setImageDrawable(ResourceDrawables.selectorFromAssets(
                "base_login_switch_account.png", "base_login_switch_account_pressed.png"));
        switchAccountButton.setOnClickListener(switchClickListener);

        // Configure top divider
        topDivider = new View(context);
        LinearLayout.LayoutParams topDividerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DensityUtils.dpToPx(mContext, 1));
        topDividerParams.topMargin = DensityUtils.dpToPx(mContext, 5);
        topDivider.setLayoutParams(topDividerParams);
        topDivider.setBackgroundColor(LoginColors.DIVIDER_COLOR);

        // Configure header layout
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        headerParams.topMargin = DensityUtils.dpToPx(mContext, 20);
        headerLayout.setLayoutParams(headerParams);

        // Configure switch row
        switchRow = new LinearLayout(context);
        LinearLayout.LayoutParams switchRowParams;
        // Landscape lays text and icon side by side and fills the parent; portrait stacks them
        // with 10dp right padding. The compact show methods later replace these params with a
        // fixed 90x40dp box, but the orientation and padding chosen here stay.
        if (mIsLandscape) {
            switchRowParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            switchRow.setOrientation(LinearLayout.HORIZONTAL);
            switchRowParams.gravity = Gravity.CENTER_VERTICAL;
        } else {
            switchRowParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            switchRow.setOrientation(LinearLayout.VERTICAL);
            switchRowParams.gravity = Gravity.CENTER;
            switchRow.setPadding(0, 0, DensityUtils.dpToPx(mContext, 10), 0);
        }
        switchRow.setLayoutParams(switchRowParams);

        // Configure switch text
        switchText = new TextView(context);
        LinearLayout.LayoutParams switchTextParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Landscape gets 16dp text, portrait 15dp, to match the side-by-side or stacked layout of
        // switchRow.
        if (mIsLandscape) {
            switchTextParams.gravity = Gravity.CENTER_VERTICAL;
            switchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(mContext, 16));
        } else {
            switchTextParams.gravity = Gravity.CENTER;
            switchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(mContext, 15));
        }
        switchText.setLayoutParams(switchTextParams);
        switchText.setText(LocaleStrings.getString("切換帳號"));
        switchText.setTextColor(0xff747474);
        switchText.setOnClickListener(switchClickListener);

        // Configure switch icon
        switchIcon = new ImageView(context);
        LinearLayout.LayoutParams switchIconParams;
        // Landscape uses a 20dp icon with a 5dp gap after the text; portrait uses a 15dp icon
        // centred under the text.
        if (mIsLandscape) {
            switchIconParams = new LinearLayout.LayoutParams(
                    DensityUtils.dpToPx(mContext, 20), DensityUtils.dpToPx(mContext, 20));
            switchIconParams.gravity = Gravity.CENTER_VERTICAL;
            switchIconParams.leftMargin = DensityUtils.dpToPx(mContext, 5);
        } else {
            switchIconParams = new LinearLayout.LayoutParams(
                    DensityUtils.dpToPx(mContext, 15), DensityUtils.dpToPx(mContext, 15));
            switchIconParams.gravity = Gravity.CENTER;
        }
        switchIcon.setLayoutParams(switchIconParams);
        switchIcon.setImageDrawable(DrawableLoader.getDrawable(
                "icon_switch.png"));
        // Text, icon and the switch-account image share one listener, so a tap on any of them
        // sends the same switch-account action.
        switchIcon.setOnClickListener(switchClickListener);

        // Add views to switch row
        switchRow.addView(switchText);
        // The text is added first, so the icon lands to its right in landscape and below it in
        // portrait.
        switchRow.addView(switchIcon);

        // Configure account list
        accountList = new ListView(context);
        // At 120dp the list shows three of the 40dp rows built by AccountRowHolder; a fourth entry
        // makes it scroll.
        LinearLayout.LayoutParams accountListParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, DensityUtils.dpToPx(mContext, 120));
        accountList.setLayoutParams(accountListParams);
        AccountListAdapter listAdapter = new AccountListAdapter();
        accountList.setAdapter(listAdapter);
        accountList.setDivider(new ColorDrawable(0xFFDADADA));
        accountList.setDividerHeight(DensityUtils.dpToPx(mContext, 1));
        // A transparent cache colour hint keeps ListView from filling rows with a solid colour
        // while scrolling, so the row selector background shows through.
        accountList.setCacheColorHint(Color.TRANSPARENT);
        accountList.setFadingEdgeLength(0);
        // With fading disabled the scrollbar stays visible, which signals that the list holds more
        // than three rows.
        accountList.setScrollbarFadingEnabled(false);
        accountList.setVerticalScrollBarEnabled(true);

        // Configure bottom divider
        bottomDivider = new View(context);
        LinearLayout.LayoutParams bottomDividerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DensityUtils.dpToPx(mContext, 1));
        // A zero top margin puts the bottom divider directly under the list.
        bottomDividerParams.topMargin = DensityUtils.dpToPx(mContext, 0);
        bottomDivider.setLayoutParams(bottomDividerParams);
        bottomDivider.setBackgroundColor(LoginColors.DIVIDER_COLOR);

        // Configure binding hint text
        bindHintText = new TextView(context);
        LinearLayout.LayoutParams bindTextParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bindTextParams.gravity = Gravity.CENTER_HORIZONTAL;
        bindTextParams.topMargin = DensityUtils.dpToPx(mContext, 5);
        bindHintText.setLayoutParams(bindTextParams);
        bindHintText.setText(LocaleStrings.getString("綁定帳號可以保護您的遊戲數據不會丟失"));
        bindHintText.setTextColor(0xff747474);
        bindHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(mContext, 16));

        // Configure continue button
        continueButton = new Button(context);
        LinearLayout.LayoutParams continueParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, DensityUtils.dpToPx(mContext, 40));
        continueParams.topMargin = DensityUtils.dpToPx(mContext, 15);
        continueParams.leftMargin = DensityUtils.dpToPx(mContext, 20);
        continueParams.rightMargin = DensityUtils.dpToPx(mContext, 20);
        continueParams.bottomMargin = DensityUtils.dpToPx(mContext, 15);
        continueButton.setLayoutParams(continueParams);
        continueButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(mContext, 20));
        continueButton.setTextColor(0xffffffff);
        continueButton.setText(LocaleStrings.getString("繼續遊戲"));
        // Padding is cleared so the 20dp text fits inside the 40dp button height without the
        // default button padding clipping it.
        continueButton.setPadding(0, 0, 0, 0);

        // Both colour stops are the same, so each gradient is a solid fill; the only point of
        // GradientDrawable here is the 3dp corner radius set below.
        GradientDrawable buttonGradient = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{LoginButtonStyle.NORMAL_COLOR, LoginButtonStyle.NORMAL_COLOR});
        GradientDrawable pressedGradient = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{LoginButtonStyle.PRESSED_COLOR, LoginButtonStyle.PRESSED_COLOR});

        buttonGradient.setCornerRadius(DensityUtils.dpToPx(mContext, 3));
        pressedGradient.setCornerRadius(DensityUtils.dpToPx(mContext, 3));

        // The selector combines the normal and pressed fills into one background for the button's
        // press state.
        continueButton.setBackgroundDrawable(ResourceDrawables.selector(buttonGradient, pressedGradient));
        // The continue button goes through switchClickListener too, where the identity check sends
        // actionConfirm for it.
        continueButton.setOnClickListener(switchClickListener);
    }

    /**
     * Identity checks route clicks. The three switch views send actionSwitchAccount and return,
     * and the continue button sends actionConfirm. Any other view does nothing, and so does every
     * click while mViewListener is null.
     */
    private View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == switchAccountButton || v == switchIcon || v == switchText) {
                if (mViewListener != null) {
                    mViewListener.onClick(LoginChannels.viewWelBack(),
                            LoginChannels.actionSwitchAccount(), false, null);
                }
                return;
            }
            if (v == continueButton) {
                if (mViewListener != null) {
                    mViewListener.onClick(LoginChannels.viewWelBack(),
                            LoginChannels.actionConfirm(), false, null);
                }
            }
        }
    };

    /**
     * Shared by each list row and its arrow button, so tapping anywhere on a row sends the same
     * action. The action comes from the row's icon asset name, not from its list position.
     */
    private View.OnClickListener accountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both sources carry the holder: getView tags the row layout with it, and the holder's
            // constructor tags the arrow button. A null tag makes the click do nothing.
            AccountRowHolder rowHolder = (AccountRowHolder) v.getTag();
            if (rowHolder != null) {
                // The icon tag holds the asset name set in getView, and only a substring is
                // matched. "binding_without_4399.png" contains "4399", so the email entry shown
                // when 4399 is hidden also sends the actionEmail action. Before getView has run, the
                // tag is still the holder itself and none of the checks match.
                String iconTag = rowHolder.iconView.getTag().toString();
                // The checks run in this order and the first match wins; each asset name used by
                // getView contains only one of these substrings.
                if (iconTag.contains("4399")) {
                    if (mViewListener != null) {
                        mViewListener.onClick(LoginChannels.viewWelBack(),
                                LoginChannels.actionEmail(), false, null);
                    }
                    return;
                }
                if (iconTag.contains("facebook")) {
                    if (mViewListener != null) {
                        mViewListener.onClick(LoginChannels.viewWelBack(),
                                LoginChannels.actionFacebook(), false, null);
                    }
                    return;
                }
                if (iconTag.contains("google")) {
                    if (mViewListener != null) {
                        mViewListener.onClick(LoginChannels.viewWelBack(),
                                LoginChannels.actionGoogle(), false, null);
                    }
                    return;
                }
                if (iconTag.contains("apple")) {
                    if (mViewListener != null) {
                        mViewListener.onClick(LoginChannels.viewWelBack(),
                                LoginChannels.actionApple(), false, null);
                    }
                }
            }
        }
    };

    /**
     * Position 0 is always the 4399 or email entry, followed by one row per enabled google,
     * facebook or apple platform in the order PlatformManager lists them.
     */
    private class AccountListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The fixed entry plus each enabled google, facebook or apple platform, the rows that
            // getView builds, so the count holds before and after getView.
            int count = 1;
            for (BindablePlatform accountItem : PlatformManager.getInstance().getPlatformList()) {
                if (accountItem != null && accountItem.isEnabled()
                        && Arrays.asList("google", "facebook", "apple").contains(accountItem.getPlatformName())) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no data object, so the position stands in as both item and id.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView already carries its holder as its tag, so only a new row
            // builds an AccountRowHolder. In both cases the holder's views are rewritten below for
            // the current position.
            AccountRowHolder holder = null;
            View rowView;
            if (convertView == null) {
                holder = new AccountRowHolder(accountList.getContext());
                rowView = holder.rowLayout;
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (AccountRowHolder) rowView.getTag();
            }

            // The binding entries are rebuilt on every call
            iconNames = new ArrayList<String>();
            arrowIcons = new ArrayList<String>();
            labelTexts = new ArrayList<String>();

            // The first entry depends only on sIsHide4399: set, it is the email icon with a
            // LocaleStrings label; clear, it is the 4399 icon with the literal label. Either way
            // its arrow asset differs from the platform rows' arrow.
            if (WelvarenPlatLocalConfig.sIsHide4399) {
                iconNames.add("binding_without_4399.png");
                labelTexts.add(LocaleStrings.getString("Bind Email"));
            } else {
                iconNames.add("4399_binding.png");
                labelTexts.add("Bind 4399");
            }
            arrowIcons.add("icon_go_bing.png");

            // Only enabled platforms named google, facebook or apple get an icon and label. With
            // sIsHide4399 set their labels go through LocaleStrings; otherwise the English text
            // is shown as is.
            for (BindablePlatform accountItem : PlatformManager.getInstance().getPlatformList()) {
                if (accountItem != null && accountItem.isEnabled()) {
                    if ("google".equals(accountItem.getPlatformName())) {
                        iconNames.add("google_binding.png");
                        if (WelvarenPlatLocalConfig.sIsHide4399) {
                            labelTexts.add(LocaleStrings.getString("Bind Google"));
                        } else {
                            labelTexts.add("Bind Google");
                        }
                    } else if ("facebook".equals(accountItem.getPlatformName())) {
                        iconNames.add("facebook_binding.png");
                        if (WelvarenPlatLocalConfig.sIsHide4399) {
                            labelTexts.add(LocaleStrings.getString("Bind FB"));
                        } else {
                            labelTexts.add("Bind FB");
                        }
                    } else if ("apple".equals(accountItem.getPlatformName())) {
                        iconNames.add("apple_binding.png");
                        if (WelvarenPlatLocalConfig.sIsHide4399) {
                            labelTexts.add(LocaleStrings.getString("Bind Apple"));
                        } else {
                            labelTexts.add("Bind Apple");
                        }
                    }
                    // This runs for every enabled platform, whatever its name, so arrowIcons can
                    // be longer than iconNames. Every entry after the first is the same asset, so
                    // row k still gets the web-bind arrow, and indexing stays in range because
                    // position is checked against iconNames.
                    arrowIcons.add("icon_go_web_bind.png");
                }
            }


            // Skips the update when the platform list has fewer matching entries than getCount
            // saw, and returns the row with whatever it showed before.
            if (iconNames == null || position >= iconNames.size()) {
                return rowView;
            }

            // Example: sIsHide4399 clear with google and apple enabled gives three rows. Position
            // 0 shows 4399_binding.png, "Bind 4399" and icon_go_bing.png; position 1 shows
            // google_binding.png and "Bind Google"; position 2 shows apple_binding.png and "Bind
            // Apple", both with icon_go_web_bind.png.
            String iconName = iconNames.get(position);
            String arrowIcon = arrowIcons.get(position);
            String labelText = labelTexts.get(position);
            holder.nameText.setText(labelText);
            // This asset name replaces the holder tag from the constructor and is the string
            // accountClickListener matches on.
            holder.iconView.setTag(iconName);
            holder.iconView.setImageDrawable(DrawableLoader.getDrawable(iconName));
            holder.arrowButton.setImageDrawable(DrawableLoader.getDrawable(arrowIcon));

            return rowView;
        }
    }

    /**
     * Compact arrangement with the switch control shown. The header row holds a 40dp avatar, the
     * two-line welcome text and switchRow. Below it come a 15dp-margin divider, the binding list,
     * a divider, the hint and the continue button.
     */
    @Override
    protected void showTempWelBackViewReal() {
        if (headerLayout != null) {
            headerLayout.removeAllViews();
            if (contentLayout != null) {
                // Clearing contentLayout first detaches avatarView and welcomeText, which the full
                // arrangement adds there directly. A view that still has a parent cannot be added
                // to headerLayout; addView would throw IllegalStateException.
                contentLayout.removeAllViews();
            }

            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(
                    DensityUtils.dpToPx(mContext, 40), DensityUtils.dpToPx(mContext, 40));
            avatarParams.leftMargin = DensityUtils.dpToPx(mContext, 20);
            avatarView.setLayoutParams(avatarParams);
            headerLayout.addView(avatarView);

            LinearLayout.LayoutParams welcomeParams = new LinearLayout.LayoutParams(
                    DensityUtils.dpToPx(mContext, 190), DensityUtils.dpToPx(mContext, 40));
            welcomeParams.leftMargin = DensityUtils.dpToPx(mContext, 10);
            welcomeText.setLayoutParams(welcomeParams);
            // The locale string, a full-width comma and a line break put the user name on a second
            // line. LEFT gravity, set after adding, aligns both lines beside the avatar.
            welcomeText.setText(LocaleStrings.getString("歡迎回來") + "，\n" + BaseLoginAdapterImpl.getInstance().getUserInfo().userName);
            headerLayout.addView(welcomeText);
            welcomeText.setGravity(Gravity.LEFT);

            // A fixed 90x40dp box with a 20dp right margin replaces the params initView gave
            // switchRow, keeping it at the right end of the header.
            LinearLayout.LayoutParams switchRowParams = new LinearLayout.LayoutParams(
                    DensityUtils.dpToPx(mContext, 90), DensityUtils.dpToPx(mContext, 40));
            switchRowParams.rightMargin = DensityUtils.dpToPx(mContext, 20);
            switchRow.setLayoutParams(switchRowParams);
            headerLayout.addView(switchRow);
        }

        if (contentLayout != null) {
            LinearLayout.LayoutParams topDividerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DensityUtils.dpToPx(mContext, 1));
            topDividerParams.topMargin = DensityUtils.dpToPx(mContext, 15);
            topDivider.setLayoutParams(topDividerParams);
            // Cleared again so this block also works when headerLayout is null and the earlier
            // clear was skipped. The addView order below sets the top-to-bottom order.
            contentLayout.removeAllViews();
            contentLayout.addView(headerLayout);
            contentLayout.addView(topDivider);
            contentLayout.addView(accountList);
            contentLayout.addView(bottomDivider);
            contentLayout.addView(bindHintText);
            contentLayout.addView(continueButton);
        }

        // The switch control is shown here; showTempBindWelBackViewReal builds the same layout but
        // hides it.
        switchRow.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the same compact layout as showTempWelBackViewReal, including the list and continue
     * button. The only difference is that switchRow ends up GONE, so the header shows just the
     * avatar and the welcome text.
     */
    @Override
    protected void showTempBindWelBackViewReal() {
        if (headerLayout != null) {
            headerLayout.removeAllViews();
            if (contentLayout != null) {
                contentLayout.removeAllViews();
            }

            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(
                    DensityUtils.dpToPx(mContext, 40), DensityUtils.dpToPx(mContext, 40));
            avatarParams.leftMargin = DensityUtils.dpToPx(mContext, 20);
            avatarView.setLayoutParams(avatarParams);
            headerLayout.addView(avatarView);

            LinearLayout.LayoutParams welcomeParams = new LinearLayout.LayoutParams(
                    DensityUtils.dpToPx(mContext, 190), DensityUtils.dpToPx(mContext, 40));
            welcomeParams.leftMargin = DensityUtils.dpToPx(mContext, 10);
            welcomeText.setLayoutParams(welcomeParams);
            welcomeText.setText(LocaleStrings.getString("歡迎回來") + "，\n" + BaseLoginAdapterImpl.getInstance().getUserInfo().userName);
            headerLayout.addView(welcomeText);
            welcomeText.setGravity(Gravity.LEFT);

            LinearLayout.LayoutParams switchRowParams = new LinearLayout.LayoutParams(
                    DensityUtils.dpToPx(mContext, 90), DensityUtils.dpToPx(mContext, 40));
            switchRowParams.rightMargin = DensityUtils.dpToPx(mContext, 20);
            switchRow.setLayoutParams(switchRowParams);
            headerLayout.addView(switchRow);
        }

        if (contentLayout != null) {
            LinearLayout.LayoutParams topDividerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DensityUtils.dpToPx(mContext, 1));
            topDividerParams.topMargin = DensityUtils.dpToPx(mContext, 15);
            topDivider.setLayoutParams(topDividerParams);

            contentLayout.removeAllViews();
            contentLayout.addView(headerLayout);
            contentLayout.addView(topDivider);
            contentLayout.addView(accountList);
            contentLayout.addView(bottomDivider);
            contentLayout.addView(bindHintText);

            contentLayout.addView(continueButton);
        }

        // GONE rather than INVISIBLE, so the hidden control takes no space in the header row.
        switchRow.setVisibility(View.GONE);
    }

    /**
     * Full arrangement, stacked from the top: an 80dp centred avatar, the centred welcome text,
     * the switch-account image, a 5dp-margin divider and the continue button. The list, hint and
     * header row are left out.
     */
    @Override
    protected void showNormalWelBackViewReal() {
        if (headerLayout != null) {
            // Emptying headerLayout detaches avatarView, welcomeText and switchRow, so the avatar
            // and text can be added straight to contentLayout below.
            headerLayout.removeAllViews();
        }

        if (contentLayout != null) {
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DensityUtils.dpToPx(mContext, 1));
            dividerParams.topMargin = DensityUtils.dpToPx(mContext, 5);
            // Each show method builds fresh divider params, so the 5dp margin here replaces the
            // 15dp margin a compact arrangement may have set.
            topDivider.setLayoutParams(dividerParams);

            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(
                    DensityUtils.dpToPx(mContext, 80), DensityUtils.dpToPx(mContext, 80));
            avatarParams.gravity = Gravity.CENTER_HORIZONTAL;
            avatarParams.topMargin = DensityUtils.dpToPx(mContext, 15);
            avatarView.setLayoutParams(avatarParams);

            LinearLayout.LayoutParams welcomeParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            welcomeParams.gravity = Gravity.CENTER_HORIZONTAL;
            welcomeParams.topMargin = DensityUtils.dpToPx(mContext, 15);
            welcomeText.setLayoutParams(welcomeParams);
            welcomeText.setGravity(Gravity.CENTER);
            // Unlike the compact header, this text has no comma and is centred, since it sits
            // alone under the avatar.
            welcomeText.setText(LocaleStrings.getString("歡迎回來") + "\n" + BaseLoginAdapterImpl.getInstance().getUserInfo().userName);

            // Removing headerLayout here also drops switchRow from view; this arrangement offers
            // switching through switchAccountButton instead.
            contentLayout.removeAllViews();
            contentLayout.addView(avatarView);
            contentLayout.addView(welcomeText);
            contentLayout.addView(switchAccountButton);
            contentLayout.addView(topDivider);
            contentLayout.addView(continueButton);
        }
    }

    /**
     * Builds one 40dp list row and keeps its views for reuse. The label sits at the left, the icon
     * to the right of the label and the arrow button at the right edge. The label and the arrow
     * both report to accountClickListener through the holder set as tag.
     */
    private class AccountRowHolder {
        final TextView nameText;
        final ImageView iconView;
        final ImageButton arrowButton;
        final RelativeLayout rowLayout;
        RelativeLayout.LayoutParams rowParams;

        AccountRowHolder(Context context) {
            rowLayout = new RelativeLayout(context);
            // The row is a direct ListView child, so it takes AbsListView.LayoutParams, the params
            // type ListView uses for its children.
            rowLayout.setLayoutParams(new AbsListView.LayoutParams(
                    LayoutParams.FILL_PARENT, DensityUtils.dpToPx(mContext, 40)));

            // The row background switches between transparent and a light grey fill through a
            // state selector, giving tap feedback.
            StateListDrawable selector = ResourceDrawables.selector(
                    new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(0xffeeeeee));

            rowLayout.setBackgroundDrawable(selector);
            rowLayout.setOnClickListener(accountClickListener);
            // Assigned before the children are added, because the addView calls below go through
            // accountRow.
            accountRow = rowLayout;

            nameText = new TextView(context);
            // The fixed id lets the icon's RIGHT_OF rule refer to this label; RelativeLayout rules
            // name their anchor by id.
            nameText.setId(111111);
            rowParams = new RelativeLayout.LayoutParams(
                    DensityUtils.dpToPx(mContext, 85), LayoutParams.WRAP_CONTENT);
            rowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rowParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rowParams.leftMargin = DensityUtils.dpToPx(mContext, 15);
            nameText.setLayoutParams(rowParams);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(mContext, 16));
            nameText.setTextColor(0xff1f1f1f);
            nameText.setGravity(Gravity.CENTER_VERTICAL);
            nameText.setText("UserName");
            accountRow.addView(nameText, rowParams);

            iconView = new ImageView(context);
            // rowParams is reassigned for each child, so each view gets its own params object
            // rather than sharing one.
            rowParams = new RelativeLayout.LayoutParams(
                    DensityUtils.dpToPx(mContext, 160), LayoutParams.FILL_PARENT);
            rowParams.leftMargin = DensityUtils.dpToPx(mContext, 8);
            rowParams.addRule(RelativeLayout.RIGHT_OF, nameText.getId());
            iconView.setLayoutParams(rowParams);
            // Placeholder tag until getView stores the asset name here; while it is still the
            // holder, accountClickListener matches nothing.
            iconView.setTag(this);
            accountRow.addView(iconView, rowParams);

            arrowButton = new ImageButton(context);
            rowParams = new RelativeLayout.LayoutParams(
                    DensityUtils.dpToPx(mContext, 45), DensityUtils.dpToPx(mContext, 40));
            rowParams.rightMargin = DensityUtils.dpToPx(mContext, 10);
            rowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowButton.setLayoutParams(rowParams);
            // Clearing the ImageButton background leaves only the arrow image, with the row
            // selector behind it.
            arrowButton.setBackgroundDrawable(null);
            arrowButton.setScaleType(ImageView.ScaleType.FIT_XY);
            arrowButton.setOnClickListener(accountClickListener);
            // Lets a tap on the arrow resolve to this holder the same way a tap on the row does.
            arrowButton.setTag(this);
            accountRow.addView(arrowButton);
        }
    }
}
