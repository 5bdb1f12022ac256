/*
 * Builds and switches between three welcome-back layouts of a login dialog: a temporary-account
 * view, a temporary-account view with binding options, and a regular view where a returning user
 * picks from saved accounts. initView creates every child view once. Each show...Real method
 * records the layout in mCurrentViewType, empties the containers through clearAllViews, and
 * re-adds the same view instances to mLayoutMain with new RelativeLayout rules. The switch link,
 * confirm button, bind buttons and account delete all report to mViewListener as a LoginChannels
 * action under viewWelBack, with a SsjjHaiWaiParams payload where one is needed. The bind list
 * draws one button per PlatformManager platform plus a trailing email button. The account
 * drop-down lists BaseLoginAdapterImpl's saved users and feeds the chosen name back for the
 * confirm click.
 */
package com.welvaren.customui.universal.welback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.init.resource.DrawableLoader;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.data.model.UserInfo;
import com.welvaren.base.plugin.base.login.page.view.welcome.BaseWelcomeBackView;
import com.welvaren.base.plugin.base.login.ui.action.LoginChannels;
import com.welvaren.base.plugin.base.utils.dialog.DialogUtils;
import com.welvaren.base.plugin.base.utils.ViewStyleUtils;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.ui.component.DivLineView;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.base.plugin.base.utils.ui.component.StyledButton;
import com.welvaren.base.plugin.base.platform.PlatformManager;
import com.welvaren.base.plugin.base.platform.data.model.BindablePlatform;
import com.welvaren.customui.universal.UniversalLoginUiConfig;
import com.welvaren.customui.universal.utils.CustomComponentManager;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.TimeUtils;

import java.util.Date;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.RelativeLayout.ABOVE;
import static android.widget.RelativeLayout.ALIGN_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_RIGHT;
import static android.widget.RelativeLayout.ALIGN_PARENT_TOP;
import static android.widget.RelativeLayout.ALIGN_TOP;
import static android.widget.RelativeLayout.BELOW;
import static android.widget.RelativeLayout.CENTER_HORIZONTAL;
import static android.widget.RelativeLayout.CENTER_IN_PARENT;
import static android.widget.RelativeLayout.CENTER_VERTICAL;
import static android.widget.RelativeLayout.LEFT_OF;
import static android.widget.RelativeLayout.RIGHT_OF;

/**
 *  欢迎回来视图<br>
 *  1.临时账号欢迎回来页面<br>
 *  2.临时账号绑定的欢迎回来页面<br>
 *  3.普通欢迎回来页面<br>
 */
public class UniversalWelBackView extends BaseWelcomeBackView {
	/**
	 * Which of the three layouts is on screen. The confirm handler reads it to choose where the
	 * user name comes from.
	 */
	private enum ViewType { NORMAL_WELBACK, TEMP_WELBACK, TEMP_BIND_WELBACK }
	/**
	 * Horizontal padding of mLayoutMain, in dp. It is converted with dpToPx at each use.
	 */
	private static final int DEFAULT_MARGIN = 16;
	/**
	 * Tag put on the last bind-list button and matched in mOnClickThirdBtnListener. Both sides use
	 * this constant, so the email row reacts only while they stay equal.
	 */
	private static final String TAG_EMAIL_BIND = "email";
	/**
	 * Shared by every bind-list button. It routes by the button's tag, which BindLoginWayAdapter
	 * sets to the platform name or TAG_EMAIL_BIND.
	 */
	private View.OnClickListener mOnClickThirdBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With no listener attached the click is dropped, since nothing in this class acts on
			// it directly.
			if(mViewListener == null) { return; }

			// 这个方法，只有临时账号欢迎回来和临时账号绑定的欢迎回来，才会使用
			final String chTag = v.getTag().toString();
			// Tags are matched case-sensitively against fixed names. A tag outside these cases
			// falls through the switch and does nothing. Each case sends its LoginChannels action
			// with no params.
			if(!Ut.isStringEmpty(chTag)) {
				switch (chTag) {
					case "google":
						mViewListener.onClick(LoginChannels.viewWelBack(), LoginChannels.actionGoogle(), false, null);
						break;
					case "apple":
						mViewListener.onClick(LoginChannels.viewWelBack(), LoginChannels.actionApple(), false, null);
						break;
					case "facebook":
						mViewListener.onClick(LoginChannels.viewWelBack(), LoginChannels.actionFacebook(), false, null);
						break;
					case "twitter":
						mViewListener.onClick(LoginChannels.viewWelBack(), LoginChannels.actionTwitter(), false, null);
						break;
					case "vk":
						mViewListener.onClick(LoginChannels.viewWelBack(), LoginChannels.actionVk(), false, null);
						break;
					case "huawei":
						mViewListener.onClick(LoginChannels.viewWelBack(), LoginChannels.actionHuawei(), false, null);
						break;
					// The email row, whose tag comes from the constant rather than from a platform
					// name.
					case TAG_EMAIL_BIND:
						mViewListener.onClick(LoginChannels.viewWelBack(), LoginChannels.actionEmail(), false, null);
						break;
				}
			}
		}
	};

	// region：数据变量
	private ViewType mCurrentViewType = ViewType.TEMP_WELBACK;   //当前的界面类型
	// endregion

	// region：ID定义
	private static final int ID_IV_USER = 20001;
	/**
	 * These IDs let RelativeLayout rules such as BELOW or ALIGN_LEFT point at siblings. Rules
	 * resolve only among children of the same RelativeLayout, so the row IDs used inside
	 * AccountItem cannot clash with them.
	 */
	private static final int ID_TV_WEL_BACK = 20002;
	private static final int ID_TV_USER_NAME = 20003;
	private static final int ID_DIV_LINE = 20004;
	private static final int ID_TV_HINT = 20005;
	private static final int ID_LV_BIND_WAY = 20006;
	private static final int ID_BTN_CONFIRM = 20007;
	private static final int ID_TV_TITLE = 20008;
	private static final int ID_ET_ACCOUNT = 20009;
	// endregion

	// region：控件变量
	private RelativeLayout mLayoutMain;
	private ImageView mIvUser;
	private TextView mTvWelBack;
	private TextView mTvUserName;
	/**
	 * Switch-account link. It has no ID because no rule anchors to it, and its label is set per
	 * layout.
	 */
	private TextView mTvSwitch;
	private DivLineView mDivLine;
	private TextView mTvHint;
	private ListView mLvBindWay;
	private StyledButton mBtnConfirm;
	private TextView mTvTitle;
	/**
	 * Read-only drop-down field used only by the normal layout. Its left icon and text follow the
	 * selected account.
	 */
	private MultiEditText mEtAccount;
	private ImageView mEtLeftIcon;
	// endregion

	// region：参数变量
	private String mCurrentUserName = "";
	/**
	 * A new instance is made for every child because addView keeps the params object. Reusing one
	 * instance would also change an earlier child's rules.
	 */
	private RelativeLayout.LayoutParams mRelativeParams;    //用于在mLayoutMain上动态添加子View
	// endregion

	public UniversalWelBackView(Context context) {
		super(context);
	}

	/**
	 *  初始化界面，用于初始化所有View
	 *
	 *  @param context
	 */
	@Override
	public void initView(Context context) {
		/** 请顺序写好父控件和子控件，不然容易有些找不到父ID的情况 **/
		mFrameParams = new FrameLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_WIDTH), dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_HEIGHT));
		// Gives the outer container a fixed size taken from the unified background dimensions,
		// converted from dp.
		parentLayout.setLayoutParams(mFrameParams);

		// 初始化背景图片
		Drawable bgDrawable = DrawableLoader.getDrawable("bg_view.png");
		// When the image is not found, parentLayout keeps its existing background.
		if(bgDrawable != null) {
			parentLayout.setBackground(bgDrawable);
		}

		// 初始化中央界面布局
		mLayoutMain = new RelativeLayout(context);
		// The temp layouts apply the same padding again each time they are shown.
		mLayoutMain.setPadding(dpToPx(DEFAULT_MARGIN), 0, dpToPx(DEFAULT_MARGIN), 0);

		// 设置背景图片
		Drawable bgCenter = DrawableLoader.getDrawable("bg_center.png");
		// Only one of the two is applied: bg_center.png takes precedence over the rounded colour
		// fill.
		if(bgCenter != null) {
			mLayoutMain.setBackground(bgCenter);
		} else {
			// 没有bg_center.png背景时，使用背景颜色
			ViewStyleUtils.setRoundBackground(mLayoutMain, ColorConfig.sRegularBgColor, dpToPx(10));
		}

		//用户头像
		mIvUser = new ImageView(context);
		mIvUser.setId(ID_IV_USER);
		mIvUser.setImageDrawable(DrawableLoader.getDrawable("icon_guest_large.png"));

		//欢迎回来
		mTvWelBack = new TextView(context);
		mTvWelBack.setId(ID_TV_WEL_BACK);
		// Sizes are given in pixels from dpToPx, so text scales with screen density but not with
		// the system font-size setting.
		mTvWelBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
		mTvWelBack.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
		mTvWelBack.setText(LocaleStrings.getString("歡迎回來"));

		//用户名
		mTvUserName = new TextView(context);
		mTvUserName.setId(ID_TV_USER_NAME);
		mTvUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12));
		mTvUserName.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
		ViewStyleUtils.applyTitleStyle(mTvUserName);

		//切换账号
		mTvSwitch = new TextView(context);
		mTvSwitch.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12));
		mTvSwitch.setTextColor(Color.parseColor(ColorConfig.sSpecialTextColor));
		// Shares mOnClickListener with the confirm button; the handler tells them apart by
		// identity.
		mTvSwitch.setOnClickListener(mOnClickListener);

		//分割线
		mDivLine = new DivLineView(context);
		mDivLine.setId(ID_DIV_LINE);
		mDivLine.setLineColor(ColorConfig.sPrimaryDividerColor);

		//提示文本
		mTvHint = new TextView(context);
		mTvHint.setId(ID_TV_HINT);
		mTvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
		mTvHint.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
		mTvHint.setText(LocaleStrings.getString("綁定帳號可以保護您的遊戲數據不會丟失"));

		//绑定方式
		mLvBindWay = new ListView(context);
		mLvBindWay.setId(ID_LV_BIND_WAY);
		// Row count and row content come from BindLoginWayAdapter, which reads PlatformManager
		// again on every getView.
		mLvBindWay.setAdapter(new BindLoginWayAdapter());
		// No divider, a transparent cache hint and a transparent selector, so rows show only their
		// own buttons with no list press highlight.
		mLvBindWay.setDivider(null);
		mLvBindWay.setCacheColorHint(Color.TRANSPARENT);
		mLvBindWay.setFadingEdgeLength(0);
		mLvBindWay.setScrollbarFadingEnabled(false);
		mLvBindWay.setSelector(new ColorDrawable(Color.TRANSPARENT));

		//确认按钮
		mBtnConfirm = CustomComponentManager.createCenterTextButton(context);
		mBtnConfirm.setId(ID_BTN_CONFIRM);
		mBtnConfirm.setText(LocaleStrings.getString("進入遊戲"));
		mBtnConfirm.setCenterStyle();
		mBtnConfirm.setTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
		mBtnConfirm.setBackground(ViewStyleUtils.createGradientDrawable(
				ColorConfig.sPrimaryBtnMainBgColor,
				ColorConfig.sPrimaryBtnSubBgColor,
				ColorConfig.sPrimaryBtnStrokeColor,
				dpToPx(1),
				dpToPx(8)
		));
		mBtnConfirm.setOnClickListener(mOnClickListener);

		// region：普通欢迎回来独有
		//标题
		mTvTitle = new TextView(context);
		mTvTitle.setId(ID_TV_TITLE);
		mTvTitle.setText(LocaleStrings.getString("登錄"));
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18));
		mTvTitle.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
		ViewStyleUtils.applyTitleStyle(mTvTitle);

		//账号列表
		mEtAccount = new MultiEditText(context);
		mEtAccount.setId(ID_ET_ACCOUNT);
		// Set up as a non-editable drop-down: the field shows the chosen account, and only the
		// list changes it.
		mEtAccount.setType(MultiEditText.InputType.TYPE_NORMAL_DROP);
		mEtAccount.setEditable(false);
		// Kept in a field so updateCurrentAccountInfo can swap the icon for the selected user.
		mEtLeftIcon = new ImageView(context);
		mEtAccount.setLeftIcon(mEtLeftIcon, dpToPx(16), dpToPx(16));
		// The adapter starts with the users saved at this moment.
		// AccountAdapter.notifyDataSetChanged reloads the list on later refreshes.
		mEtAccount.setDropDownBoxListAdapter(new AccountAdapter(BaseLoginAdapterImpl.getInstance().getAllUserList()));
		// endregion
	}

	/**
	 * 加载临时欢迎回来界面
	 */
	@Override
	protected void showTempWelBackViewReal() {
		// Recorded first, because the confirm button is reused in all layouts and reads this value
		// to pick its user-name source.
		mCurrentViewType = ViewType.TEMP_WELBACK;

		// Children must be detached before they are added again, since Android throws if a view
		// that already has a parent is added to another.
		clearAllViews();//清除父容器和自身的

		//布局Window
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.LAYOUT_CENTER_VIEW_UNIFIED_WIDTH), dpToPx(UniversalLoginUiConfig.LAYOUT_CENTER_VIEW_UNIFIED_HEIGHT));
		mRelativeParams.addRule(CENTER_IN_PARENT);//居中显示
		// The fixed-size card is centred in parentLayout and is re-added on every show after the
		// containers are cleared.
		parentLayout.addView(mLayoutMain, mRelativeParams);
		mLayoutMain.setPadding(dpToPx(DEFAULT_MARGIN), 0, dpToPx(DEFAULT_MARGIN), 0);
		
		//用户头像
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.ICON_WELBACK_USER_WIDTH), dpToPx(UniversalLoginUiConfig.ICON_WELBACK_USER_HEIGHT));
		mRelativeParams.addRule(ALIGN_PARENT_LEFT);//和父控件的左边缘对齐
		mRelativeParams.addRule(ALIGN_PARENT_TOP);//和父控件的上边缘对齐
		mRelativeParams.topMargin = dpToPx(20);
		// The avatar is the header's anchor: the greeting, name, switch link and divider all
		// position against ID_IV_USER.
		mLayoutMain.addView(mIvUser, mRelativeParams);
		
		//欢迎回来
		mRelativeParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		mRelativeParams.addRule(RIGHT_OF, ID_IV_USER);
		mRelativeParams.addRule(ALIGN_TOP, ID_IV_USER);
		mRelativeParams.leftMargin = dpToPx(10);
		mRelativeParams.topMargin = dpToPx(4);
		mLayoutMain.addView(mTvWelBack, mRelativeParams);
		
		//用户名
		mRelativeParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		mRelativeParams.addRule(ALIGN_LEFT, ID_TV_WEL_BACK);//与欢迎回来左对齐
		// The greeting aligns to the avatar's top and the name to its bottom, so the pair spans
		// the avatar's height.
		mRelativeParams.addRule(ALIGN_BOTTOM, ID_IV_USER);
		mRelativeParams.bottomMargin = dpToPx(2);
		mLayoutMain.addView(mTvUserName, mRelativeParams);
		// The name comes from BaseLoginAdapterImpl's current user. The confirm click later reads
		// this text back for both temp layouts.
		mTvUserName.setText(BaseLoginAdapterImpl.getInstance().getUserInfo().userName);
		
		//切换账号
		mRelativeParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		mRelativeParams.addRule(ALIGN_PARENT_RIGHT);//和父控件的右边缘对齐
		mRelativeParams.addRule(ALIGN_BOTTOM, ID_IV_USER);
		mRelativeParams.bottomMargin = dpToPx(4);
		mLayoutMain.addView(mTvSwitch, mRelativeParams);
		// The label is set here because the normal layout gives the same view a different text.
		mTvSwitch.setText(LocaleStrings.getString("切換帳號"));
		
		//分割线
		mRelativeParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
		mRelativeParams.addRule(BELOW, ID_IV_USER);//在控件的下面
		mRelativeParams.topMargin = dpToPx(4);
		mLayoutMain.addView(mDivLine, mRelativeParams);
		
		//提示文本
		mRelativeParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		mRelativeParams.addRule(BELOW, ID_DIV_LINE);
		mRelativeParams.addRule(ALIGN_PARENT_LEFT);
		mRelativeParams.topMargin = dpToPx(12);
		mLayoutMain.addView(mTvHint, mRelativeParams);
		
		//绑定方式列表
		mRelativeParams = new RelativeLayout.LayoutParams(MATCH_PARENT, dpToPx(UniversalLoginUiConfig.LAYOUT_WELBACK_LIST_VIEW_HEIGHT));
		mRelativeParams.addRule(BELOW, ID_TV_HINT);
		mRelativeParams.topMargin = dpToPx(8);
		mLayoutMain.addView(mLvBindWay, mRelativeParams);
		
		//进入游戏按钮
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.BTN_LOGIN_WIDTH1), dpToPx(UniversalLoginUiConfig.BTN_LOGIN_HEIGHT));
		mRelativeParams.addRule(BELOW, ID_LV_BIND_WAY);
		mRelativeParams.addRule(CENTER_HORIZONTAL);
		mRelativeParams.topMargin = dpToPx(12);
		// This layout leaves 12dp under the button; the bind layout uses 24dp.
		mRelativeParams.bottomMargin = dpToPx(12);
		mLayoutMain.addView(mBtnConfirm, mRelativeParams);
	}

	/**
	 * 加载临时账号绑定的欢迎回来 界面
	 */
	@Override
	protected void showTempBindWelBackViewReal() {
		// Same steps as the temp layout, except there is no switch-account link and the confirm
		// button gets a 24dp bottom margin.
		mCurrentViewType = ViewType.TEMP_BIND_WELBACK;

		clearAllViews();//清除父容器和自身的

		//布局Window
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.LAYOUT_CENTER_VIEW_UNIFIED_WIDTH), dpToPx(UniversalLoginUiConfig.LAYOUT_CENTER_VIEW_UNIFIED_HEIGHT));
		mRelativeParams.addRule(CENTER_IN_PARENT);//居中显示
		parentLayout.addView(mLayoutMain, mRelativeParams);
		mLayoutMain.setPadding(dpToPx(DEFAULT_MARGIN), 0, dpToPx(DEFAULT_MARGIN), 0);

		//用户头像
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.ICON_WELBACK_USER_WIDTH), dpToPx(UniversalLoginUiConfig.ICON_WELBACK_USER_HEIGHT));
		mRelativeParams.addRule(ALIGN_PARENT_LEFT);//和父控件的左边缘对齐
		mRelativeParams.addRule(ALIGN_PARENT_TOP);//和父控件的上边缘对齐
		mRelativeParams.topMargin = dpToPx(20);
		mLayoutMain.addView(mIvUser, mRelativeParams);

		//欢迎回来
		mRelativeParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		mRelativeParams.addRule(RIGHT_OF, ID_IV_USER);
		mRelativeParams.addRule(ALIGN_TOP, ID_IV_USER);
		mRelativeParams.leftMargin = dpToPx(10);
		mRelativeParams.topMargin = dpToPx(4);
		mLayoutMain.addView(mTvWelBack, mRelativeParams);

		//用户名
		mRelativeParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		mRelativeParams.addRule(ALIGN_LEFT, ID_TV_WEL_BACK);//与欢迎回来左对齐
		mRelativeParams.addRule(ALIGN_BOTTOM, ID_IV_USER);
		mRelativeParams.bottomMargin = dpToPx(2);
		mLayoutMain.addView(mTvUserName, mRelativeParams);
		// Same source as in the temp layout; the confirm click reads this text back as the user
		// name.
		mTvUserName.setText(BaseLoginAdapterImpl.getInstance().getUserInfo().userName);

		//分割线
		mRelativeParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
		mRelativeParams.addRule(BELOW, ID_IV_USER);//在控件的下面
		mRelativeParams.topMargin = dpToPx(4);
		mLayoutMain.addView(mDivLine, mRelativeParams);

		//提示文本
		mRelativeParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		mRelativeParams.addRule(BELOW, ID_DIV_LINE);
		mRelativeParams.addRule(ALIGN_PARENT_LEFT);
		mRelativeParams.topMargin = dpToPx(12);
		mLayoutMain.addView(mTvHint, mRelativeParams);

		//绑定方式列表
		mRelativeParams = new RelativeLayout.LayoutParams(MATCH_PARENT, dpToPx(UniversalLoginUiConfig.LAYOUT_WELBACK_LIST_VIEW_HEIGHT));
		mRelativeParams.addRule(BELOW, ID_TV_HINT);
		mRelativeParams.topMargin = dpToPx(8);
		mLayoutMain.addView(mLvBindWay, mRelativeParams);

		//进入游戏按钮
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.BTN_LOGIN_WIDTH1), dpToPx(UniversalLoginUiConfig.BTN_LOGIN_HEIGHT));
		mRelativeParams.addRule(BELOW, ID_LV_BIND_WAY);
		mRelativeParams.addRule(CENTER_HORIZONTAL);
		mRelativeParams.topMargin = dpToPx(12);
		mRelativeParams.bottomMargin = dpToPx(24);
		mLayoutMain.addView(mBtnConfirm, mRelativeParams);
	}

	/**
	 * 加载普通欢迎回来界面
	 */
	@Override
	protected void showNormalWelBackViewReal() {
		mCurrentViewType = ViewType.NORMAL_WELBACK;

		clearAllViews();//清除父容器和自身的

		//布局Window
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.LAYOUT_CENTER_VIEW_UNIFIED_WIDTH), dpToPx(UniversalLoginUiConfig.LAYOUT_CENTER_VIEW_UNIFIED_HEIGHT));
		mRelativeParams.addRule(CENTER_IN_PARENT);//居中显示
		// Padding is not set again here, so mLayoutMain keeps whatever initView or an earlier temp
		// layout applied.
		parentLayout.addView(mLayoutMain, mRelativeParams);

		//标题
		mRelativeParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		mRelativeParams.addRule(ALIGN_PARENT_TOP);
		mRelativeParams.addRule(CENTER_HORIZONTAL);
		mRelativeParams.topMargin = dpToPx(24);
		mLayoutMain.addView(mTvTitle, mRelativeParams);
        
		//账号列表
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(270), dpToPx(36));
		mRelativeParams.addRule(BELOW, ID_TV_TITLE);
		mRelativeParams.addRule(CENTER_HORIZONTAL);
		mRelativeParams.topMargin = dpToPx(16);
		mLayoutMain.addView(mEtAccount, mRelativeParams);
        // Starts the field on the current user, which also sets mCurrentUserName for confirm, and
        // then rebuilds the drop-down from the saved-user list.
        updateCurrentAccountInfo(BaseLoginAdapterImpl.getInstance().getUserInfo());
        mEtAccount.refreshDropDown();
        
        //确认按钮
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.BTN_LOGIN_WIDTH1), dpToPx(UniversalLoginUiConfig.BTN_LOGIN_HEIGHT));
		mRelativeParams.addRule(BELOW, ID_ET_ACCOUNT);
		mRelativeParams.addRule(CENTER_HORIZONTAL);
		mRelativeParams.topMargin = dpToPx(16);
		mLayoutMain.addView(mBtnConfirm, mRelativeParams);

        //切换账号
		mRelativeParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		mRelativeParams.addRule(CENTER_HORIZONTAL);
		// In this layout the switch link sits below the confirm button instead of beside the
		// avatar.
		mRelativeParams.addRule(BELOW, ID_BTN_CONFIRM);
		mRelativeParams.topMargin = dpToPx(16);
		mRelativeParams.bottomMargin = dpToPx(16);
		mLayoutMain.addView(mTvSwitch, mRelativeParams);
		mTvSwitch.setText(LocaleStrings.getString("登錄其他帳號"));
	}

	@Override
	protected void clearAllViews() {
		// Base clearing runs first, then mLayoutMain's children are removed so the shared views
		// can join the next layout. The null check covers calls made before initView has created
		// mLayoutMain.
		super.clearAllViews();

		if(mLayoutMain != null) {
			mLayoutMain.removeAllViews();
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Identity checks on the two shared views; a click from any other view does nothing.
			if(v == mTvSwitch) {
				if(mViewListener != null) {
					mViewListener.onClick(LoginChannels.viewWelBack(), LoginChannels.actionSwitchAccount(), false, null);
				}
			} else if(v == mBtnConfirm) {
				if(mViewListener != null) {
					/** 点击确认按钮后，抛给外部处理 **/
					SsjjHaiWaiParams ghSsjjParams = new SsjjHaiWaiParams();
					// Normal layout sends the name chosen in the drop-down. Temp layouts send the
					// shown name, trimmed. Either way it goes under the key userName.
					if(mCurrentViewType == ViewType.NORMAL_WELBACK) {
						ghSsjjParams.add("userName", mCurrentUserName);
					} else {
						ghSsjjParams.add("userName", mTvUserName.getText().toString().trim());
					}
					mViewListener.onClick(LoginChannels.viewWelBack(), LoginChannels.actionConfirm(), false, ghSsjjParams);
				}
			}
		}
	};

	/**
	 * Drop-down list of saved accounts for the normal layout, working on mList inherited from
	 * MultiEditText.DropDownAdapter.
	 */
	private class AccountAdapter extends MultiEditText.DropDownAdapter {
		public AccountAdapter(List<UserInfo> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View convertViewTemp;
			final AccountItem holder;

			// View recycling: a new row stores its AccountItem in the view's tag, and a recycled
			// row gets it back from there.
			if(convertView == null) {
				holder = new AccountItem(UniversalWelBackView.this.getContext());
				convertViewTemp = holder.layoutItem;
				convertViewTemp.setTag(holder);
			} else {
				convertViewTemp = convertView;
				holder = (AccountItem)convertView.getTag();
			}

			// Cleared first so a recycled row never keeps the previous row's user when the
			// position is out of range or the entry is null.
			holder.user = null;
			if(mList != null && position < mList.size()) {
				final UserInfo user = mList.get(position);
				if(user != null) {
					holder.user = user;
					holder.ivIcon.setImageDrawable(DrawableLoader.getDrawable(CustomComponentManager.getIconNameByUserName(user.userName)));
					holder.tvName.setText(user.getDisplayName());

					Date dateNow = new Date();
					// lastLoginTime is held as a numeric string and parsed with Long.parseLong
					// before conversion.
					Date dateUser = TimeUtils.toDate(Long.parseLong(user.lastLoginTime));
					// Elapsed whole minutes since the last login. Hours and days are floored from
					// it; for example, 1500 minutes gives 25 hours and 1 day.
					int m = (int)((dateNow.getTime() - dateUser.getTime()) / 1000 / 60);    //分钟
					int h = (int)Math.floor(m * 1.0 / 60.0);    //小时
					int d = (int)Math.floor(h * 1.0 / 24.0);    //天
					// Up to 60 minutes, including a time in the future, reads as just now. For
					// example, 61 minutes gives h = 1 and shows one hour ago. From 1440 minutes
					// on, h reaches 24 and the text switches to days.
					if(m <= 60) {
						holder.tvLoginTime.setText(LocaleStrings.getString("剛剛"));
					} else if(h < 24) {
						// The format strings come from LocaleStrings and take the count through
						// %s.
						holder.tvLoginTime.setText(String.format(LocaleStrings.getString("%s小時前"), h));
					} else {
						holder.tvLoginTime.setText(String.format(LocaleStrings.getString("%s天前"), d));
					}
				}
			}

			return convertViewTemp;
		}

		@Override
		public void notifyDataSetChanged() {
			// Reloads the saved users before notifying, so each refresh shows the list as
			// BaseLoginAdapterImpl holds it at that moment.
			mList = BaseLoginAdapterImpl.getInstance().getAllUserList();
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Row view for one saved account: icon on the left, delete button on the right, and name and
	 * last-login time stacked between them. AccountAdapter reassigns user on each bind, and both
	 * click handlers read it when clicked.
	 */
	private class AccountItem {
		/**
		 * These IDs anchor rules only inside layoutItem.
		 */
		private static final int ID_IV_ICON = 10000;
		private static final int ID_IV_CLEAN = 10001;
		private static final int ID_LINE = 10002;

		final RelativeLayout layoutItem;
		ImageView ivIcon;
		ImageView ivClean;
		View centerVerticalLine;
		TextView tvName;
		TextView tvLoginTime;
		UserInfo user = null;
		private RelativeLayout.LayoutParams mLayoutParams;	//用于子控件动态设置参数用的

		AccountItem(Context context) {
			layoutItem = new RelativeLayout(context);
			// Reads user at click time, so it always picks the account currently bound to this
			// row.
			layoutItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击Item后，Spinner本身设置数据
					mEtAccount.hideDropDown();
					updateCurrentAccountInfo(user);
				}
			});
			// ListView rows take AbsListView.LayoutParams; the row height is fixed at 48dp.
			layoutItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dpToPx(48)));

			ivIcon = new ImageView(context);
			ivIcon.setId(ID_IV_ICON);
			mLayoutParams = new RelativeLayout.LayoutParams(dpToPx(16), dpToPx(16));
			mLayoutParams.addRule(ALIGN_PARENT_LEFT);
			mLayoutParams.addRule(CENTER_VERTICAL);
			mLayoutParams.leftMargin = dpToPx(8);
			layoutItem.addView(ivIcon, mLayoutParams);

			ivClean = new ImageView(context);
			ivClean.setId(ID_IV_CLEAN);
			ivClean.setImageDrawable(DrawableLoader.getDrawable("btn_clean.png"));
			ivClean.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast requires the context passed to AccountItem to be an Activity.
					DialogUtils.createDialog(
						DialogUtils.DialogType.TYPE_ONE,
						(Activity)context,
						LocaleStrings.getString("提示"),
						LocaleStrings.getString("確定刪除用戶") + user.userName + "?",
						LocaleStrings.getString("確定"),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The delete itself is left to the listener, which receives the
								// UserInfo under deleteUser. The drop-down is refreshed whether or
								// not a listener is set.
								if(mViewListener != null) { //外部提供的删除事件
									SsjjHaiWaiParams ghSsjjParams = new SsjjHaiWaiParams();
									ghSsjjParams.addObj("deleteUser", user);
									mViewListener.onClick(LoginChannels.viewWelBack(), LoginChannels.actionDeleteUser(), false, ghSsjjParams);
								}

								//刷新列表
								mEtAccount.refreshDropDown();
							}
						},
						LocaleStrings.getString("取消"),
						null
					).show();
				}
			});
			mLayoutParams = new RelativeLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.ICON_CLEAN_WIDTH), dpToPx(UniversalLoginUiConfig.ICON_CLEAN_HEIGHT));
			mLayoutParams.addRule(ALIGN_PARENT_RIGHT);
			mLayoutParams.addRule(CENTER_VERTICAL);
			mLayoutParams.rightMargin = dpToPx(12);
			layoutItem.addView(ivClean, mLayoutParams);

			// Zero-height line at the row's vertical centre. The name is placed ABOVE it and the
			// time BELOW it, splitting the row into two halves.
			centerVerticalLine = new View(context);
			centerVerticalLine.setId(ID_LINE);
			mLayoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, 0);
			mLayoutParams.addRule(CENTER_VERTICAL);
			layoutItem.addView(centerVerticalLine, mLayoutParams);

			tvName = new TextView(context);
			tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12));
			tvName.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
			tvName.setGravity(Gravity.LEFT);
			// With both RIGHT_OF and LEFT_OF set, RelativeLayout takes the width from the two
			// anchors, so only the 16dp height of these params applies.
			mLayoutParams = new RelativeLayout.LayoutParams(dpToPx(16), dpToPx(16));
			mLayoutParams.addRule(RIGHT_OF, ID_IV_ICON);
			mLayoutParams.addRule(LEFT_OF, ID_IV_CLEAN);
			mLayoutParams.addRule(ABOVE, ID_LINE);
			mLayoutParams.leftMargin = dpToPx(8);
			mLayoutParams.bottomMargin = dpToPx(1);
			layoutItem.addView(tvName, mLayoutParams);

			tvLoginTime = new TextView(context);
			tvLoginTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
			tvLoginTime.setTextColor(Color.parseColor(ColorConfig.sSecondaryTextColor));
			tvLoginTime.setGravity(Gravity.LEFT);
			mLayoutParams = new RelativeLayout.LayoutParams(dpToPx(16), dpToPx(16));
			mLayoutParams.addRule(RIGHT_OF, ID_IV_ICON);
			mLayoutParams.addRule(LEFT_OF, ID_IV_CLEAN);
			mLayoutParams.addRule(BELOW, ID_LINE);
			mLayoutParams.leftMargin = dpToPx(8);
			mLayoutParams.topMargin = dpToPx(1);
			layoutItem.addView(tvLoginTime, mLayoutParams);
		}
	}

	// region：设置当前的账号信息
	private void updateCurrentAccountInfo(UserInfo user) {
		// Expects a non-null user. It updates the left icon, the name that confirm will send and
		// the shown display name together, so the three stay in step.
		mEtLeftIcon.setImageDrawable(DrawableLoader.getDrawable(CustomComponentManager.getIconNameByUserName(user.userName)));
		mCurrentUserName = user.userName;	//普通欢迎回来界面点击确认按钮时，作为登录的用户名
		mEtAccount.setText(user.getDisplayName());
	}
	// endregion
	
	private class BindLoginWayAdapter extends BaseAdapter {

		/**
		 * One row per platform plus a final email row. For example, 3 platforms give 4 rows: rows
		 * 0 to 2 for platforms and row 3 for email. With no platforms, only the email row remains.
		 */
		@Override
		public int getCount() {
			//多加一个绑定邮箱的按钮
			return PlatformManager.getInstance().getPlatformCount() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Items are just their positions; getView reads the platforms from PlatformManager
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View convertViewTemp;
			final BindBtnListItem holder;

			if(convertView == null) {
				holder = new BindBtnListItem(getContext());
				convertViewTemp = holder.layoutItem;
				convertViewTemp.setTag(holder);
			} else {
				convertViewTemp = convertView;
				holder = (BindBtnListItem)convertView.getTag();
			}

			// Platform rows are filled only when the list is present and the position is below the
			// count. The tag set to the platform name is what mOnClickThirdBtnListener switches
			// on.
			final List<BindablePlatform> listPlatforms = PlatformManager.getInstance().getPlatformList();
			if(listPlatforms != null && !listPlatforms.isEmpty()) {
				if(position < PlatformManager.getInstance().getPlatformCount()) {
					BindablePlatform bindablePlatform = listPlatforms.get(position);
					CustomComponentManager.setThirdLoginBtnInfo(
							mContext,
							holder.button,
							bindablePlatform.getPlatformName(),
							false
					);
					holder.button.setTag(bindablePlatform.getPlatformName());
				}
			}

			/** 最后一项为绑定邮箱的按钮 **/
			if(position == PlatformManager.getInstance().getPlatformCount()) {
				// Every email-row property is set explicitly, because the row may reuse a view
				// that last showed a platform.
				holder.button.setBackgroundStyle(
						ColorConfig.sRegularBtnBgColor,
						ColorConfig.sPrimaryBtnStrokeColor,
						DensityUtils.dpToPx(mContext, 1),
						DensityUtils.dpToPx(mContext, 16)
				);
				holder.button.setIcon(DrawableLoader.getDrawable("icon_mail.png"));
				holder.button.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
				holder.button.setTag(TAG_EMAIL_BIND);
				holder.button.setText(LocaleStrings.getString("透過 Email 繼續"));
			}

			return convertViewTemp;
		}
	}

	/**
	 * Wraps each bind button in a FrameLayout so the button keeps its fixed size and margins
	 * inside a ListView row.
	 */
	private class BindBtnListItem {
		final FrameLayout layoutItem;
		final StyledButton button;

		public BindBtnListItem(Context context) {
			layoutItem = new FrameLayout(context);
			layoutItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

			button = CustomComponentManager.createLeftIconTextButton(context);
			// All bind buttons share one listener and are told apart by their tags.
			button.setOnClickListener(mOnClickThirdBtnListener);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.BTN_LOGIN_WIDTH1), dpToPx(UniversalLoginUiConfig.BTN_LOGIN_HEIGHT));
			// 3dp above and below each button gives 6dp between neighbouring buttons.
			params.bottomMargin = params.topMargin = dpToPx(3);
			params.leftMargin = params.rightMargin = dpToPx(1);
			layoutItem.addView(button, params);
		}
	}
}
