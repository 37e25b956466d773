/*
 * Shows one family's details: the family id comes from saved state or the launch extras, the
 * detail is fetched from MoLiaoRepository on every onStart, and the result is bound to views
 * looked up in onViewCreated. bindFamilyDetail picks a visitor layout when the detail has no self
 * info and a member layout otherwise, then fills in the level, owner and five member slots, and
 * sets click listeners that capture the bean just bound. The click handlers either send sign, join
 * or visitor-join requests or open other screens and dialogs. Every request is observed on the
 * main thread, disposed at ON_DESTROY, and reports errors to the TransferCallback from
 * ServiceLocator.
 */
package com.evdarex.sliao.ui.message.family;

import com.uber.autodispose.AutoDispose;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;


import app.navigation.ActivityNavigator;
import app.dialog.ShareDialog;
import app.util.DensityUtils;
import app.util.ImageLoader;
import app.util2.NumberFormatter;
import app.media.result.Optional;
import app.error2.TransferCallback;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.DetailBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.FamilyLevelIcons;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import service.ServiceLocator;
import dialog.TransactionHelper;
import utils.ResourceUtil;
import screen.ScreenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class FamilyDetailActivity extends BaseActivity {


    /**
     * One key serves both the launch bundle and saved instance state, so initBeforeView can read
     * the id from either.
     */
    public static final String EXTRA_FAMILY_ID = FamilyDetailActivity.class.getName() + ".family_id";
    /**
     * Shared prefix for the two fragment tags below, so they cannot clash with tags from other
     * screens.
     */
    public static final String PAGE_KEY_PREFIX = FamilyDetailActivity.class.getName() + "_";
    public static final String INVITATION_SHARE_TAG = PAGE_KEY_PREFIX + "invitation_share";
    public static final String APPLY_JOIN_FAMILY_TAG = PAGE_KEY_PREFIX + "apply_join_family";


    /**
     * Set in initBeforeView and used by every request and navigation call; it is 0 if the bundle
     * lacks the key, because that is Bundle.getLong's default.
     */
    public long familyId;


    /**
     * Builds extras in exactly the shape initBeforeView reads.
     */
    public static Bundle createBundle(long familyId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_FAMILY_ID, familyId);
        return bundle;
    }

    public ConstraintLayout contentLayout;
    public CustomActionBar actionBar;
    public ImageView familyAvatar;
    public ImageView familyBgAvatar;
    public TextView familyNameText;
    public ImageView familyLevelIcon;
    public TextView familyIdText;
    public TextView familyDescText;
    public TextView expText;
    public TextView nextExpText;
    public TextView levelNumText;
    public ProgressBar expProgressBar;
    public TextView lowLevelText;
    public TextView prestigeText;
    public View ownerView;
    public ImageView patriarchAvatar;
    public TextView patriarchNameText;
    public ImageView userLevelIcon;
    public TextView ageText;
    public ImageView vipIcon;

    public TextView familyNumTitleText;
    public LinearLayout memberContainer;
    public TextView visitorText;
    public TextView shareText;
    public Button applyJoinButton;
    public Button joinChatButton;
    public TextView signText;

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state wins after recreation. A first launch needs extras, such as those from
        // createBundle, because the chosen bundle is used without a null check.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        familyId = bundle.getLong(EXTRA_FAMILY_ID);
        setStatusBarDark(false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the id lets a recreated activity restore it without relying on the intent.
        outState.putLong(EXTRA_FAMILY_ID, familyId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The detail is reloaded each time the screen becomes visible, so returning from the
        // setting or chat screens rebinds fresh data.
        loadFamilyDetail();
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        contentLayout = findViewById(R.id.cl_content);
        actionBar = findViewById(R.id.actionbar);
        familyAvatar = findViewById(R.id.iv_family_avatar);
        familyBgAvatar = findViewById(R.id.iv_bg_family_avatar);
        familyNameText = findViewById(R.id.tv_family_name);
        familyLevelIcon = findViewById(R.id.iv_family_level);
        familyIdText = findViewById(R.id.tv_family_id);
        familyDescText = findViewById(R.id.tv_family_desc);
        expText = findViewById(R.id.tv_exp);
        nextExpText = findViewById(R.id.tv_next_exp);
        levelNumText = findViewById(R.id.tv_level_num);
        expProgressBar = findViewById(R.id.pb_family);
        lowLevelText = findViewById(R.id.tv_family_lv_low);
        prestigeText = findViewById(R.id.tv_prestige);
        ownerView = findViewById(R.id.vw_owner);
        patriarchAvatar = findViewById(R.id.iv_patriarch_avatar);
        patriarchNameText = findViewById(R.id.tv_patriarch_name);
        userLevelIcon = findViewById(R.id.iv_user_level);
        ageText = findViewById(R.id.tv_age);
        vipIcon = findViewById(R.id.iv_is_vip);
        familyNumTitleText = findViewById(R.id.tv_family_num_title);
        memberContainer = findViewById(R.id.ll_family_member);
        visitorText = findViewById(R.id.tv_visitor);
        applyJoinButton = findViewById(R.id.btn_apply_join);
        shareText = findViewById(R.id.tv_family_share);
        signText = findViewById(R.id.tv_family_sign);
        joinChatButton = findViewById(R.id.btn_join_chat);

        // Forces the content to at least one screen height, even when the family data is short.
        contentLayout.setMinHeight(ScreenUtils.getScreenHeight());
        actionBar.setBackIconResource(R.mipmap.app_icon_left_return_white);
        actionBar.getHeaderMenuText().setTextColor(Color.WHITE);
    }


    public final void loadFamilyDetail() {
        // The result is moved to the main thread because bindFamilyDetail touches views.
        // AutoDispose drops the subscription at ON_DESTROY so a late response is not bound to a
        // destroyed activity. On error the page keeps whatever it showed before.
        MoLiaoRepository.getInstance()
                .getFamilyDetail(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::bindFamilyDetail, ServiceLocator.get(TransferCallback.class)::onError);
    }


    /**
     * Sets the visibility, text and listener of every action on each call, so a reload fully
     * overwrites the previous bind. The lambdas capture this bean, so onSignSuccess updates the
     * exact object the sign listener will read next.
     */
    public final void bindFamilyDetail(MoLiaoFamilyDetailBean bean) {
        DetailBean.SelfInfoBean selfInfoBean = bean.getSelfInfo();
        //  逻辑 ：默认是游客
        if (selfInfoBean == null) {
            actionBar.setMenuItem(getString(R.string.app_activity_family_detail_right_btn_txt2),
                    view -> ActivityNavigator.getInstance().openReportDefault(this, bean.getOwner().getUserId()));
            actionBar.getHeaderBack().setVisibility(View.VISIBLE);

            //  判断本地是否有
            if (SelfRepository.getInstance().getSelfFamilyIdFromLocal() != null) {
                visitorText.setVisibility(View.GONE);
                applyJoinButton.setVisibility(View.GONE);
            } else {
                visitorText.setVisibility(bean.isPublic() ? View.VISIBLE : View.GONE);
                applyJoinButton.setVisibility(View.VISIBLE);
            }

            shareText.setVisibility(View.GONE);
            joinChatButton.setVisibility(View.GONE);
            signText.setVisibility(View.GONE);

            //  按钮 是否 无需审核
            applyJoinButton.setText(bean.isFreeJoin() ? R.string.app_activity_family_detail_join_family : R.string.app_activity_family_detail_apply_family);
        } else {
            // Members get a settings entry for this family and the share, chat and sign actions
            // instead of the join actions.
            actionBar.setMenuItem(getString(R.string.app_common_setting), view ->
                    ActivityNavigator.getInstance().openFamilySetting(this, familyId)
            );
            actionBar.getHeaderBack().setVisibility(View.VISIBLE);
            visitorText.setVisibility(View.GONE);
            applyJoinButton.setVisibility(View.GONE);

            shareText.setVisibility(View.VISIBLE);
            joinChatButton.setVisibility(View.VISIBLE);
            signText.setVisibility(View.VISIBLE);
        }

        ImageLoader.getInstance().loadAvatar(this, bean.getPortrait(), familyAvatar, null);
        ImageLoader.getInstance().loadSized(this, bean.getPortrait(), familyBgAvatar, 4, 8, null);

        familyNameText.setText(bean.getName());
        familyIdText.setText(NumberFormatter.format(getString(R.string.app_activity_family_detail_family_id), bean.getId()));
        familyDescText.setText(bean.getDesc());

        // Worked example: exp 120 and nextExp 500 show "120" and "/500", and the bar has max 500
        // and progress 120, so it is 24% full.
        expText.setText(String.valueOf(bean.getLevel().getExp()));
        nextExpText.setText("/" + bean.getLevel().getNextExp());
        levelNumText.setText(NumberFormatter.format("LV%d", bean.getLevel().getLevel()));
        // This view shows the next level number, e.g. "LV4" when the current level is 3.
        lowLevelText.setText(NumberFormatter.format("LV%d", bean.getLevel().getNextLevel()));
        expProgressBar.setMax((int) bean.getLevel().getNextExp());
        expProgressBar.setProgress((int) bean.getLevel().getExp());
        prestigeText.setText(NumberFormatter.format(getString(R.string.app_activity_family_detail_family_exp), bean.getLevel().getTotalExp()));

        // The icon list is indexed from zero, so level 3 loads the icon at index 2. Level 0 or
        // below clears the icon, which also removes one left over from a previous bind.
        if (bean.getLevel().getLevel() > 0) {
            ImageLoader.getInstance().loadResource(this, FamilyLevelIcons.getInstance().getFamilyLevelIcon(bean.getLevel().getLevel() - 1), familyLevelIcon, null);
        } else {
            familyLevelIcon.setImageDrawable(null);
        }


        //  家族会长
        ImageLoader.getInstance().loadAvatar(this, bean.getOwner().getPortrait(), patriarchAvatar, null);
        patriarchNameText.setText(bean.getOwner().getNickName());
        vipIcon.setVisibility(bean.getOwner().isVip() ? View.VISIBLE : View.GONE);
        // Gender 0 shows the charm-level icon picked by getCharmLvl(); any other gender value
        // shows the user-level icon picked by getLevel().
        userLevelIcon.setImageResource(bean.getOwner().getGender() == 0 ? FamilyLevelIcons.getInstance().getCharmLevelIcon(bean.getOwner().getCharmLvl()) : FamilyLevelIcons.getInstance().getUserLevelIcon(bean.getOwner().getLevel()));

        ageText.setText(String.valueOf(bean.getOwner().getAge()));
        ageText.setVisibility(View.VISIBLE);
        // Gender 0 and gender 1 each get their own icon, background and text colour; any other
        // value hides the age badge. The badge is made visible again first because an earlier bind
        // may have hidden it.
        if (bean.getOwner().getGender() == 0) {
            Drawable drawable_man = ResourceUtil.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
            // setCompoundDrawables draws using the bounds already set on the drawable, so bounds
            // must be set first. Using the minimum width for both sides gives a square icon.
            drawable_man.setBounds(0, 0, drawable_man.getMinimumWidth(), drawable_man.getMinimumWidth());
            ageText.setCompoundDrawables(drawable_man, null, null, null);
            ageText.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
            ageText.setTextColor(Color.parseColor("#FE909A"));
        } else if (bean.getOwner().getGender() == 1) {
            Drawable drawable = ResourceUtil.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            ageText.setCompoundDrawables(drawable, null, null, null);
            ageText.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
            ageText.setTextColor(Color.parseColor("#88BCF3"));
        } else {
            ageText.setVisibility(View.GONE);
        }


        //  家族用户
        familyNumTitleText.setText(NumberFormatter.format(getString(R.string.app_activity_family_detail_family_member_title), bean.getMemberNum()));
        List<MoLiaoFamilyDetailBean.MemberBean> members = bean.getMembers();
        // Takes at most the first five members; for example, 3 members fill three slots and the
        // loop below adds 2 placeholders, so the row always has five slots.
        List<MoLiaoFamilyDetailBean.MemberBean> topList = members.subList(0, Math.min(5, members.size()));
        // Clears the slots from the previous bind; without this, each onStart reload would add
        // five more.
        memberContainer.removeAllViews();
        for (MoLiaoFamilyDetailBean.MemberBean top : topList) {
            memberContainer.addView(createMemberView(top));
        }
        int remCount = 5 - topList.size();
        if (remCount > 0) {
            for (int i = 0; i < remCount; ++i) {
                memberContainer.addView(createMemberView(null));
            }
        }

        // Listeners are re-set on every bind so each one acts on the newest bean.
        ownerView.setOnClickListener(view -> openOwnerProfile(bean));

        //  家族用户

        familyNumTitleText.setOnClickListener(view -> openMemberList());
        visitorText.setOnClickListener(view -> onVisitorJoinClick(bean));
        applyJoinButton.setOnClickListener(view -> onJoinClick(bean));
        shareText.setOnClickListener(view -> onShareClick());
        signText.setOnClickListener(view -> onSignClick(bean));
        joinChatButton.setOnClickListener(view -> openFamilyChat(bean));
    }


    /**
     * Inflates a slot with no parent, so its layout params are built here: centred horizontally,
     * with a 6dp end margin between slots. A null bean gives a placeholder with an empty-slot
     * icon, a grey label and no click action. A real member gets an avatar that opens the user's
     * home page when tapped, a role badge and a nickname.
     */
    public final View createMemberView(@Nullable MoLiaoFamilyDetailBean.MemberBean bean) {
        View view = View.inflate(this, R.layout.app_item_home_famify_user_member, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.setMarginEnd(DensityUtils.dp2px(6.0F));
        view.setLayoutParams(layoutParams);
        ImageView userAvatar = view.findViewById(R.id.iv_user_avatar);
        ImageView roleImage = view.findViewById(R.id.iv_role);
        TextView userName = view.findViewById(R.id.tv_user_name);

        if (bean != null) {
            ImageLoader.getInstance().loadAvatar(this, bean.getUser().getPortrait(), userAvatar, null);
            userAvatar.setOnClickListener(v -> ActivityNavigator.getInstance().openUserHome(this, bean.getUser().getUserId()));

            ///0会长 1副 2 普通成员
            switch (bean.getRole()) {
                case 0:
                    roleImage.setImageResource(R.mipmap.app_family_info_member_owner_icon);
                    break;
                case 1:
                    roleImage.setImageResource(R.mipmap.app_family_info_member_fu_icon);
                    break;
                case 2:
                    // Resource id 0 clears the badge, so ordinary members show no role icon.
                    roleImage.setImageResource(0);
                    break;
            }

            userName.setText(bean.getUser().getNickName());
        } else {
            userAvatar.setImageResource(R.mipmap.app_family_info_member_empty_icon);
            userName.setText(R.string.app_activity_family_detail_family_member_empty);
            userName.setTextColor(Color.parseColor("#B4BACA"));
        }
        return view;
    }


    @Override
    public int getLayoutId() {
        return R.layout.app_activity_famify_detail;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }


    /**
     * 家族签到
     */
    private void onSignClick(MoLiaoFamilyDetailBean bean) {
        //  判断是否签到
        if (bean.isSigned()) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_family_detail_family_toasty);
        } else {
            MoLiaoRepository.getInstance()
                    .familySign(familyId).observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(((Optional data) -> onSignSuccess(bean, data)), ServiceLocator.get(TransferCallback.class)::onError);
        }
    }

    private void onSignSuccess(MoLiaoFamilyDetailBean bean, Optional data) {
        // Updating the bean, rather than reloading, makes the next tap on the same bind take the
        // already-signed branch; the next onStart load replaces the bean with the server's copy.
        bean.setSigned(true);
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_family_detail_family_toasty_successful);
    }

    private void onShareClick() {
        showInviteShareDialog();

    }


    /**
     * 进入家族聊天
     */
    private void openFamilyChat(MoLiaoFamilyDetailBean bean) {
        ActivityNavigator.getInstance().openFamilyChat(this, familyId, bean.getName());
    }

    /**
     * Takes the name from familyNameText, so it uses whatever the last bind displayed, which is
     * empty before the first bind.
     */
    public static void openFamilyChat(FamilyDetailActivity activity, View view) {
        ActivityNavigator.getInstance().openFamilyChat(activity, activity.familyId, activity.familyNameText.getText().toString());
    }

    /**
     * 进入家族聊天
     */
    private void onFamilyJoined(MoLiaoFamilyDetailBean bean, Optional data) {
        ActivityNavigator.getInstance().openFamilyChat(this, familyId, bean.getName());
    }

    /**
     * 申请加入家族
     */
    private void onJoinClick(MoLiaoFamilyDetailBean bean) {
        if (bean.isFreeJoin()) {
            MoLiaoRepository.getInstance()
                    .joinFamily(familyId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(((Optional data) -> onFamilyJoined(bean, data)), ServiceLocator.get(TransferCallback.class)::onError);
        } else {
            showApplyJoinDialog();
        }
    }

    /**
     * 进入加入家族聊天
     */
    private void onVisitorJoined(MoLiaoFamilyDetailBean bean, Optional data) {
        ActivityNavigator.getInstance().openFamilyChat(this, familyId, bean.getName());
    }


    /**
     * 游客 进入家族聊天
     */
    private void onVisitorJoinClick(MoLiaoFamilyDetailBean bean) {
        MoLiaoRepository.getInstance()
                .visitorJoinFamily(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(((Optional data) -> onVisitorJoined(bean, data)), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * 查看所家族成员列表
     */
    private void openMemberList() {
        ActivityNavigator.getInstance().openFamilyMemberList(this, familyId, true, false);
    }


    /**
     * 查看家族会长信息
     */
    private void openOwnerProfile(MoLiaoFamilyDetailBean bean) {
        ActivityNavigator.getInstance().openUserHome(this, bean.getOwner().getUserId());
    }

    public final void showApplyJoinDialog() {
        // The tag lookup stops repeated taps from stacking a second dialog while one is already
        // attached.
        if (getSupportFragmentManager().findFragmentByTag(APPLY_JOIN_FAMILY_TAG) == null)
            TransactionHelper.newInstance(familyId).show(getSupportFragmentManager(), APPLY_JOIN_FAMILY_TAG);
    }

    public final void showInviteShareDialog() {
        if (getSupportFragmentManager().findFragmentByTag(INVITATION_SHARE_TAG) == null)
            ShareDialog.newInstance().show(getSupportFragmentManager(), INVITATION_SHARE_TAG);
    }

    public static void openFamilyInfoEditor(FamilyDetailActivity activity, MoLiaoFamilyDetailBean detailBean, View view) {
        // Uses the bean's own id rather than the familyId field.
        ActivityNavigator.getInstance().openFamilySetting(activity, detailBean.getId());
    }

    public static void openMemberProfile(FamilyDetailActivity activity, MoLiaoFamilyDetailBean.MemberBean bean, View view) {
        ActivityNavigator.getInstance().openUserHome(activity, bean.getUser().getUserId());
    }

    /**
     * These static methods give callers that hold only the activity a way to reach the private
     * handlers; the View argument is ignored.
     */
    public static void onJoinClick(FamilyDetailActivity activity, MoLiaoFamilyDetailBean moLiaoFamilyDetailBean, View view) {
        activity.onJoinClick(moLiaoFamilyDetailBean);
    }

    public static void openMemberList(FamilyDetailActivity activity, View view) {
        activity.openMemberList();
    }

    public static void openOwnerProfile(FamilyDetailActivity activity, MoLiaoFamilyDetailBean moLiaoFamilyDetailBean, View view) {
        activity.openOwnerProfile(moLiaoFamilyDetailBean);
    }

    public static void onShareClick(FamilyDetailActivity activity, View view) {
        activity.onShareClick();
    }

    public static void onSignClick(FamilyDetailActivity activity, MoLiaoFamilyDetailBean moLiaoFamilyDetailBean, View view) {
        activity.onSignClick(moLiaoFamilyDetailBean);
    }

    public static void onVisitorJoinClick(FamilyDetailActivity activity, MoLiaoFamilyDetailBean moLiaoFamilyDetailBean, View view) {
        activity.onVisitorJoinClick(moLiaoFamilyDetailBean);
    }
}
