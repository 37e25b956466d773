/*
 * Runs the invite-and-share screen: it shows the user's invitation code with a copy action, an
 * optional bind-parent entry, a team link shown only to group leaders, and three tab pages of
 * share content hosted as fragments under one pull-to-refresh layout. onViewCreated wires the
 * views, builds the three fragments and starts two repository requests whose results update views
 * on the main thread and are disposed with the activity lifecycle. Refresh and load-more gestures
 * are forwarded to the fragment of currentTab, and per-tab no-more-data flags reported through
 * VisibilityCallback are stored so they can be reapplied when the user switches tabs.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import app.dialog2.BindCodeDialog;
import app.dialog.ShareDialog;
import app.dialog.ShareRuleExplainDialog;
import app.mine.InviteShareFragment;
import app.navigation.ActivityNavigator;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import service.ServiceLocator;
import share.SharePage;
import ui.lifecycle.VisibilityCallback;
import app.error2.TransferCallback;
import app.util.ClipboardUtils;
import app.util.DensityUtils;
import app.util.ImageLoader;
import util.SpanTextBuilder;
import app.util.ThrottleClickListener;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.UserInfoBean;
import com.evdarex.datacenter.proxy.ApiConfigProxy;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class UserShareActivity extends BaseActivity implements VisibilityCallback {

    /**
     * Prefixing the dialog tags with the full class name keeps them from matching fragments added
     * by other screens to the same fragment manager.
     */
    public static final String KEY_PREFIX = UserShareActivity.class.getName() + '_';
    public static final String INVITATION_SHARE_TAG = KEY_PREFIX + "invitation_share";
    public static final String INVITATION_SHARE_RULER_TAG = KEY_PREFIX + "invitation_share_ruler";
    /**
     * Filled by setupShareFragments in tab order, so list index 0, 1 and 2 is the tab number used
     * by currentTab, selectTab and onVisibilityChanged.
     */
    public final List<InviteShareFragment> shareFragments = new ArrayList<>(3);
    public CustomActionBar actionBar;
    public ImageView topBgImage;
    public TextView invitationCodeText;
    public TextView copyInvitationText;
    public TextView ruleText;
    public ImageView inviteFriendsImage;
    public TextView tableOneText, tableTwoText, tableThreeText;
    public SmartRefreshLayout refreshLayout;
    /**
     * Last no-more-data state reported for each tab, kept so selectTab can restore it on the
     * shared refresh layout, which holds only one such state at a time.
     */
    public boolean tabOneEnabled = false, tabTwoEnabled = false, tabThreeEnabled = false;
    public int currentTab = 0;
    public TextView bindParentText;

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_user_share;
    }

    /**
     * 获取邀请码
     */
    public final void loadInvitationCode() {
        // The invitation code arrives as a UserInfoBean; failures go to the shared
        // TransferCallback error handler, and the subscription is disposed by the lifecycle scope,
        // so no callback reaches a destroyed activity.
        MoLiaoRepository
                .getInstance()
                .getSelfInvitationCode()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showInvitationCode, (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);

    }

    /**
     * Needs invitationCodeText, copyInvitationText and bindParentText already looked up, which
     * onViewCreated does before it calls loadInvitationCode.
     */
    private void showInvitationCode(UserInfoBean userInfo) {
        String invitationCode = userInfo.getCode();
        // When the server says the user still has to bind, bindParent reveals the bind entry;
        // otherwise it stays as the layout defines it.
        if (userInfo.getNeedBind()) {
            bindParent();
        }
        SpanTextBuilder
                .with(invitationCodeText)
                .append(getString(R.string.app_activity_user_share_my_code))
                .append(invitationCode)
                .setForegroundColor(Color.parseColor("#C031F9"))
                .create();

        // The lambda captures this response's code, so a later response replaces the listener and
        // copying always uses the latest code.
        copyInvitationText.setOnClickListener(v -> copyText(invitationCode, v));
    }

    /**
     * Puts the code on the clipboard and then reports a copied-state message through
     * TransferCallback.
     */
    public static void copyText(String code, View v) {
        ClipboardUtils.copyText(code);
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_mine_copy_text);
    }

    public static void setVisibilityByFlag(TextView view, Boolean visible) {
        // A false flag uses GONE rather than INVISIBLE, so the view also gives up its layout
        // space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * After the activity is recreated, the fragment manager already holds the fragments under
     * these tags, so they are looked up and reused instead of added again; only missing ones are
     * created for index i and added to the content container.
     */
    public final void setupShareFragments() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        InviteShareFragment fragment;
        for (int i = 0; i < 3; i++) {
            fragment = (InviteShareFragment) getSupportFragmentManager().findFragmentByTag("InviteShareFragment" + i);
            if (fragment == null) {
                fragment = InviteShareFragment.newInstance(i);
                fragmentTransaction.add(R.id.fl_content, fragment, "InviteShareFragment" + i);
            }
            // Reused fragments are reconnected to this new activity instance as well as new ones,
            // so callbacks reach the live activity.
            fragment.setPresenter(this);
            shareFragments.add(fragment);
        }
        // Only tab 0 starts visible, matching currentTab being reset to 0 below.
        fragmentTransaction.show(shareFragments.get(0));
        fragmentTransaction.hide(shareFragments.get(1));
        fragmentTransaction.hide(shareFragments.get(2));
        fragmentTransaction.commit();
        currentTab = 0;
    }

    @SuppressLint("CheckResult")
    public final void bindParent() {
        bindParentText.setVisibility(View.VISIBLE);
        bindParentText.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                BindCodeDialog bindCodeDialog = new BindCodeDialog();
                bindCodeDialog.setListener(new BindCodeDialog.BindCodeDialogListener() {
                    @Override
                    public void onBindSuccess(BindCodeDialog dialog) {
                        bindParentText.setVisibility(View.GONE);
                    }
                });
                bindCodeDialog.show(getSupportFragmentManager(), "BindCodeDialogA");
            }
        });
        Log.d("初始化可以绑定:","初始化可以绑定");
    }


    @SuppressLint("CheckResult")
    public final void updateLeaderVisibility(TextView myTeamText) {
        // amIGroupLeader emits a boolean; true shows the team entry and false removes it via
        // setVisibilityByFlag.
        MoLiaoRepository
                .getInstance()
                .amIGroupLeader()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(isLeader -> setVisibilityByFlag(myTeamText, isLeader), (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        topBgImage = findViewById(R.id.iv_top_bg);
        invitationCodeText = findViewById(R.id.tv_my_invitation_code);
        inviteFriendsImage = findViewById(R.id.iv_invite_friends);

        //表格
        tableOneText = findViewById(R.id.tv_table1);
        tableTwoText = findViewById(R.id.tv_table2);
        tableThreeText = findViewById(R.id.tv_table3);

        ruleText = findViewById(R.id.tv_activity_rule);
        copyInvitationText = findViewById(R.id.tv_copy_invitation);
        refreshLayout = findViewById(R.id.srl_refresh);
        //显示标题和绑定按钮
        actionBar.setStyleAndMenu(getString(R.string.app_mine_share_app), "绑定", v -> ActivityNavigator.getInstance().openBindCode(this));

        bindParentText = findViewById(R.id.tv_bind_parent);
        final TextView myTeamText = findViewById(R.id.tv_my_team);
        myTeamText.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {

                // The target URL is read from the API config when tapped, not when the screen is
                // built.
                String shareUrl = ApiConfigProxy.getInstance().getData().getPromotionGroupUrl();

                ActivityNavigator.getInstance().openWebPage(UserShareActivity.this, shareUrl);
            }
        });


        // The top background loads the invite image URL from the locally cached config, with the
        // bundled poster drawable as placeholder.
        ConfigBean apiConfigBean = CommonRepository.getInstance().getApiConfigFromLocal();
        ImageLoader.getInstance().loadPlaceholderFill(this, apiConfigBean.getInviteImgUrl(), topBgImage, R.drawable.qy_share_poster, null);

        //分享点击事件
        inviteFriendsImage.setOnClickListener(v -> showShareDialog());
        //规则点击事件
        ruleText.setOnClickListener(v -> showRuleDialog());
        //表格点击事件
        tableOneText.setOnClickListener(this::onTabOneClick);
        tableTwoText.setOnClickListener(this::onTabTwoClick);
        tableThreeText.setOnClickListener(this::onTabThreeClick);

        ClassicsHeader header = new ClassicsHeader(this);
        header.setAccentColor(Color.WHITE);
        refreshLayout.setRefreshHeader(header);
        ClassicsFooter footer = new ClassicsFooter(this);
        footer.setAccentColor(Color.WHITE);
        refreshLayout.setRefreshFooter(footer);
        // Refresh and load-more are not handled here; both go to whichever fragment is the current
        // tab.
        refreshLayout.setOnRefreshListener(this::onRefreshLoad);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        // 初始化分享界面显示
        setupShareFragments();
        // 获取邀请码
        loadInvitationCode();
        updateLeaderVisibility(myTeamText);
    }

    /**
     * Casts the current tab's fragment to SharePage and asks it to reload; the cast relies on
     * every InviteShareFragment also being a SharePage.
     */
    private void onRefreshLoad(RefreshLayout refreshContent) {
        ((SharePage) shareFragments.get(currentTab)).refresh();
    }

    private void onLoadMore(RefreshLayout refreshContent) {
        ((SharePage) shareFragments.get(currentTab)).loadMore();
    }

    @Override
    public void onHide() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onRefresh() {
        showShareDialog();
    }

    @Override
    public void onVisibilityChanged(boolean visibility, int type) {
        // The flag is always stored for its tab, but applied to the refresh layout only when that
        // tab is on screen. Example: type 1 reports true while tab 0 is current, so tabTwoEnabled
        // becomes true and the layout is untouched until selectTab(1) applies it.
        switch (type) {
            case 0:
                tabOneEnabled = visibility;
                break;
            case 1:
                tabTwoEnabled = visibility;
                break;
            case 2:
                tabThreeEnabled = visibility;
                break;
        }
        if (type == currentTab) {
            refreshLayout.setNoMoreData(visibility);
        }
    }

    /**
     * Handles tabs 0 to 2. Selecting the tab already shown returns early, so no empty transaction
     * is committed and styles are not reapplied.
     */
    public final void selectTab(int type) {
        if (currentTab == type) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (type) {
            case 0:
                // The selected tab gets taller padding (14 dp top, 10 dp bottom against 9 and 6
                // for the others), the selection background and the accent text color, so it
                // stands out from the two unselected tabs.
                tableOneText.setPadding(0, DensityUtils.dp2px(14), 0, DensityUtils.dp2px(10));
                tableTwoText.setPadding(0, DensityUtils.dp2px(9), 0, DensityUtils.dp2px(6));
                tableThreeText.setPadding(0, DensityUtils.dp2px(9), 0, DensityUtils.dp2px(6));
                tableOneText.setBackgroundResource(R.drawable.app_user_share_table_bg_selection);
                tableTwoText.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);
                tableThreeText.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);
                tableOneText.setTextColor(Color.parseColor("#ffe9356a"));
                tableTwoText.setTextColor(Color.WHITE);
                tableThreeText.setTextColor(Color.WHITE);
                // Restores this tab's saved no-more-data state, because the single refresh layout
                // still holds the state of the tab being left.
                refreshLayout.setNoMoreData(tabOneEnabled);
                // Fragments are shown and hidden rather than replaced, so each tab keeps its
                // loaded content and scroll position across switches.
                fragmentTransaction.show(shareFragments.get(0));
                fragmentTransaction.hide(shareFragments.get(1));
                fragmentTransaction.hide(shareFragments.get(2));
                break;
            case 1:
                tableOneText.setPadding(0, DensityUtils.dp2px(9), 0, DensityUtils.dp2px(6));
                tableTwoText.setPadding(0, DensityUtils.dp2px(14), 0, DensityUtils.dp2px(10));
                tableThreeText.setPadding(0, DensityUtils.dp2px(9), 0, DensityUtils.dp2px(6));
                tableOneText.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);
                tableTwoText.setBackgroundResource(R.drawable.app_user_share_table_bg_selection);
                tableThreeText.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);
                tableOneText.setTextColor(Color.WHITE);
                tableTwoText.setTextColor(Color.parseColor("#ffe9356a"));
                tableThreeText.setTextColor(Color.WHITE);
                refreshLayout.setNoMoreData(tabTwoEnabled);
                fragmentTransaction.hide(shareFragments.get(0));
                fragmentTransaction.show(shareFragments.get(1));
                fragmentTransaction.hide(shareFragments.get(2));
                break;
            case 2:
                tableOneText.setPadding(0, DensityUtils.dp2px(9), 0, DensityUtils.dp2px(6));
                tableTwoText.setPadding(0, DensityUtils.dp2px(9), 0, DensityUtils.dp2px(6));
                tableThreeText.setPadding(0, DensityUtils.dp2px(14), 0, DensityUtils.dp2px(10));
                tableOneText.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);
                tableTwoText.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);
                tableThreeText.setBackgroundResource(R.drawable.app_user_share_table_bg_selection);
                tableOneText.setTextColor(Color.WHITE);
                tableTwoText.setTextColor(Color.WHITE);
                tableThreeText.setTextColor(Color.parseColor("#ffe9356a"));
                refreshLayout.setNoMoreData(tabThreeEnabled);
                fragmentTransaction.hide(shareFragments.get(0));
                fragmentTransaction.hide(shareFragments.get(1));
                fragmentTransaction.show(shareFragments.get(2));
                break;
        }
        fragmentTransaction.commit();
        // currentTab changes only after the commit, so the refresh forwarding targets the new tab
        // from here on.
        currentTab = type;
    }

    private void onTabOneClick(View v) {
        selectTab(0);
    }

    private void onTabTwoClick(View v) {
        selectTab(1);
    }

    private void onTabThreeClick(View v) {
        selectTab(2);
    }

    /**
     * The tag check keeps repeated taps from stacking a second share dialog while one is already
     * attached.
     */
    public final void showShareDialog() {
        if (getSupportFragmentManager().findFragmentByTag(INVITATION_SHARE_TAG) == null) {
            ShareDialog
                    .newInstance()
                    .show(getSupportFragmentManager(), INVITATION_SHARE_TAG);
        }
    }

    /**
     * Uses its own tag, so the rule dialog and the share dialog can each be open once,
     * independently.
     */
    public final void showRuleDialog() {
        if (getSupportFragmentManager().findFragmentByTag(INVITATION_SHARE_RULER_TAG) == null) {
            ShareRuleExplainDialog
                    .newInstance()
                    .show(getSupportFragmentManager(), INVITATION_SHARE_RULER_TAG);
        }
    }

    /**
     * These static forwarders take the activity explicitly and route to the same handlers as the
     * listeners set in onViewCreated.
     */
    public static void onTabOneTap(UserShareActivity activity, View view) {
        activity.onTabOneClick(view);
    }

    public static void onTabTwoTap(UserShareActivity activity, View view) {
        activity.onTabTwoClick(view);
    }

    public static void onTabThreeTap(UserShareActivity activity, View view) {
        activity.onTabThreeClick(view);
    }

    public static void onInviteFriendsClick(UserShareActivity activity, View view) {
        activity.showShareDialog();
    }

    public static void onRuleClick(UserShareActivity activity, View view) {
        activity.showRuleDialog();
    }
}
