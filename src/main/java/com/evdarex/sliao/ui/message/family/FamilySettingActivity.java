package com.evdarex.sliao.ui.message.family;

import com.uber.autodispose.AutoDispose;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;


import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilySettingInfoBean;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.IosLikeToggleButton;
import com.evdarex.sliao.util.UploadImageBeans;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.util.DensityUtils;
import app.util.ImageLoadHelper;

import app.error2.Playable;
import app.error2.TransferCallback;

import app.device.PermissionChecks;
import app.media.picker.LifecycleBinder;
import app.media.result.Optional;
import app.navigation.ActivityNavigator;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import com.luck.picture.lib.entity.LocalMedia;
import app.family.dialog.NoticeDialogFragment;

public class FamilySettingActivity extends BaseActivity {
    /**
     * Extras key for the family id. onSaveInstanceState writes under the same key, so the id can
     * be read back from either bundle.
     */
    public static final String K = FamilySettingActivity.class.getName() + ".familyId";

    /**
     * The prefix is built from FamilyDetailActivity's class name, not this class. M must stay
     * stable because showNoticeDialog looks the fragment up by that tag.
     */
    public static final String L = FamilyDetailActivity.class.getName() + '_';
    public static final String M = L + "family_name";
    /**
     * Family id sent with every request from this screen. Bundle.getLong yields 0 when the key is
     * absent.
     */
    public long F;
    public static Bundle createBundle(long familyId) {
        Bundle bundle = new Bundle();
        bundle.putLong(K, familyId);
        return bundle;
    }

    @Override
    public void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state wins over the launch intent, so a recreated activity keeps the id it stored
        // in onSaveInstanceState.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        F = bundle.getLong(K);
        ((LifecycleBinder) ServiceLocator.get(LifecycleBinder.class)).onActivityDestroy(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(K, F);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_famify_setting;
    }

    public CustomActionBar a;
    public FrameLayout b, c, d, e, f, g, h, i, j, k;
    public LinearLayout l, m, n, o;
    public IosLikeToggleButton p, q, r, s, t;
    public TextView u;
    public View v, w, x, y, z, A, B, C, D, E;
    public CommonWhiteDialog G, H, I, J;

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(Bundle bundle) {
        super.onViewCreated(bundle);
        a = findViewById(R.id.actionbar);
        b = findViewById(R.id.fl_family_apply);
        u = findViewById(R.id.tv_apply_num);
        c = findViewById(R.id.fl_family_name);
        d = findViewById(R.id.fl_family_desc);
        e = findViewById(R.id.fl_family_badge);
        l = findViewById(R.id.ll_family_notice);
        h = findViewById(R.id.fl_public_family);
        p = findViewById(R.id.toggle_public_family);
        i = findViewById(R.id.fl_prohibit_visitor_spiking);
        q = findViewById(R.id.toggle_prohibit_visitor_spiking);
        j = findViewById(R.id.fl_no_check_join);
        o = findViewById(R.id.ll_top);
        k = findViewById(R.id.fl_silence);
        r = findViewById(R.id.toggle_no_check_join);
        s = findViewById(R.id.toggle_top_message);
        t = findViewById(R.id.toggle_no_disturb);
        f = findViewById(R.id.fl_report);
        g = findViewById(R.id.fl_exchange_patriarch);
        m = findViewById(R.id.ll_dissolution_family);
        n = findViewById(R.id.ll_edit_family);

        v = findViewById(R.id.vw_line_apply);
        w = findViewById(R.id.vw_line_name);
        x = findViewById(R.id.vw_line_desc);
        y = findViewById(R.id.vw_line_badge);
        z = findViewById(R.id.vw_line_public);
        A = findViewById(R.id.vw_line_shut_up_visitor);
        B = findViewById(R.id.vw_line_free_join);
        C = findViewById(R.id.vw_line_quiet);
        D = findViewById(R.id.vw_line_report);
        E = findViewById(R.id.vw_line_transfer);
        setupDividerLine(v);
        setupDividerLine(w);
        setupDividerLine(x);
        setupDividerLine(y);
        setupDividerLine(z);
        setupDividerLine(A);
        setupDividerLine(B);
        setupDividerLine(C);
        setupDividerLine(D);
        setupDividerLine(E);

        // Only some of the optional rows get listeners here. The rows c, d, f and l are bound in
        // applyFamilySettingInfo, because their handlers need the loaded bean.
        a.setStyle(getString(R.string.app_activity_family_setting));
        // 入群申请权限
        b.setOnClickListener(v -> openApplyList(v));
        // 群头像设置权限
        e.setOnClickListener(v -> checkPermissionClicked(v));
        //群公开权限
        p.setOnToggleChanged(checked -> onPublicToggled(checked));
        q.setOnToggleChanged(checked -> onVisitorChatToggled(checked));
        //免审核入群权限
        r.setOnToggleChanged(checked -> onNoCheckJoinToggled(checked));
        //群置顶
        s.setOnToggleChanged(checked -> onTopToggled(checked));
        //群消息免打扰
        t.setOnToggleChanged(checked -> onQuietToggled(checked));
        //移交族长
        g.setOnClickListener(v -> openReportPage(v));
        //解散家族
        m.setOnClickListener(v -> onQuitClicked(v));
        //退出家族
        n.setOnClickListener(v -> onDismissClicked(v));
    }

    @Override
    public void onStart() {
        super.onStart();
        // This reloads every time the screen becomes visible, not only once. Returning from the
        // apply list, member list or an editor therefore refreshes the toggles and rebinds the
        // listeners with the current bean.
        loadFamilySettingInfo();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 101/102/103 must match the ones passed to openCommonModify. The edited
        // text comes back under "modify_return_data". Each case sends only its own field and
        // passes null for every other argument.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    if (data != null) {
                        String familyName = data.getStringExtra("modify_return_data");
                        updateFamilySetting(familyName, null, null, null, null, null, null);
                    }
                    break;
                case 102:
                    if (data != null) {
                        String familyDesc = data.getStringExtra("modify_return_data");
                        updateFamilySetting(null, null, familyDesc, null, null, null, null);
                    }
                    break;
                case 103:
                    if (data != null) {
                        String familyNotice = data.getStringExtra("modify_return_data");
                        updateFamilySetting(null, null, null, familyNotice, null, null, null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each divider gets elevation 1 and a height 1px short of 53dp. At density 3.0 that is 159 - 1
     * = 158px.
     */
    public final void setupDividerLine(View dividerLine) {
        ImageLoadHelper.setElevation(dividerLine, 1);
        ImageLoadHelper.setHeight(dividerLine, DensityUtils.dp2px(53.0F) - 1);
    }

    //权限检测
    public void checkPermissionAndLoad() {
        PermissionChecks.requestStorage(FamilySettingActivity.this, this::pickAvatar);
    }

    //权限检测
    private void checkPermissionClicked(View view) {
        checkPermissionAndLoad();
    }

    //开放权限
    private void onPublicToggled(boolean checked) {
        // The toggle has already flipped when this runs. The dialog's cancel path must put it
        // back, and only confirm sends the change.
        showPublicDialog(checked, new PublicConfirmListener(this, checked));
    }

    //家族聊天
    private void onVisitorChatToggled(boolean checked) {
        // Only switching on asks for confirmation. Switching off is sent at once.
        if (checked) {
            showVisitorChatDialog(new VisitorChatConfirmListener(this));
        } else {
            updateFamilySetting(null, null, null, null, null, false, null);
        }
    }

    //入群申请
    private void onNoCheckJoinToggled(boolean checked) {
        // The checked state is passed in the last position, isNeedCheckOnJoin.
        updateFamilySetting(null, null, null, null, null, null, checked);
    }

    //置顶
    private void onTopToggled(boolean checked) {
        // Pinning goes through the conversation API, not familySetting. Success is ignored because
        // the toggle already shows the new state. Errors go to TransferCallback, and the
        // subscription is dropped at ON_DESTROY.
        MoLiaoRepository.getInstance().modifyGroupConversationTop(F, checked)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), (Consumer<Throwable>) ((TransferCallback) ServiceLocator.get(TransferCallback.class))::onError);
    }

    //消息免打扰
    private void onQuietToggled(boolean checked) {
        MoLiaoRepository.getInstance().modifyGroupConversationMessageSilence(F, checked)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), (Consumer<Throwable>) ((TransferCallback) ServiceLocator.get(TransferCallback.class))::onError);
    }

    private void openApplyList(View view) {
        ActivityNavigator.getInstance().openFamilyApplyList(FamilySettingActivity.this, F);
    }

    /**
     * 101 is the request code that onActivityResult maps back to the name field. The current name
     * is passed in so the editor opens prefilled.
     */
    private void openNameEditor(@NonNull MoLiaoFamilySettingInfoBean info, final View view) {
        ActivityNavigator.getInstance().openCommonModify(
                FamilySettingActivity.this,
                10,
                101,
                this.getString(R.string.app_family_name),
                info.getName());
    }

    /**
     * 102 routes the result to the desc argument of updateFamilySetting.
     */
    private void openDescEditor(@NonNull MoLiaoFamilySettingInfoBean info, final View view) {
        ActivityNavigator.getInstance().openCommonModify(
                FamilySettingActivity.this,
                11,
                102,
                this.getString(R.string.app_family_desc),
                info.getDesc());
    }

    /**
     * 103 routes the result to the notice argument.
     */
    private void openNoticeEditor(@NonNull MoLiaoFamilySettingInfoBean info, final View view) {
        ActivityNavigator.getInstance().openCommonModify(
                FamilySettingActivity.this,
                12,
                103,
                this.getString(R.string.app_room_family_notice),
                info.getNotice());
    }

    private void openOwnerProfile(@NonNull MoLiaoFamilySettingInfoBean info, final View view) {
        ActivityNavigator.getInstance().openReportDefault(FamilySettingActivity.this, info.getOwner().getUserId());
    }

    private void openReportPage(View view) {
        ActivityNavigator.getInstance().openFamilyMemberList(FamilySettingActivity.this, F, false, true);
    }
    //展示家族公告
    private void onShowNoticeClicked(@NonNull MoLiaoFamilySettingInfoBean info, final View view) {
        showNoticeDialog(info.getNotice());
    }

    //解散家族
    private void onQuitClicked(View view) {
        // The dialog is built once and reused, so its texts and listener are set only on first
        // use. Confirming dismisses it before the request starts.
        if (I == null) {
            I = new CommonWhiteDialog(this);
            I.setTitle(getString(R.string.app_family_dismiss));
            I.setContent(getString(R.string.app_family_dismiss_tip));
            I.setListener(new CommonWhiteDialog.CommonWhiteListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                    disbandFamily2();
                }
            });
        }
        I.show();
    }
    //退出家族
    private void onDismissClicked(View view) {
        // The dialog is lazily created and reused, like I. It has no title, only content.
        if (J == null) {
            J = new CommonWhiteDialog(this);
            J.setContent(getString(R.string.app_family_quit_tip));
            J.setListener(new CommonWhiteDialog.CommonWhiteListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                    quitFamily2();
                }
            });
        }
        J.show();
    }

    public final void loadFamilySettingInfo() {
        MoLiaoRepository.getInstance().getFamilySettingInfo(F)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> applyFamilySettingInfo(bean), (Consumer<Throwable>) ((TransferCallback) ServiceLocator.get(TransferCallback.class))::onError);
    }

    /**
     * Called after every load. It sets row visibility by role, the badge count, the toggle states
     * and the click listeners that capture this bean.
     */
    private void applyFamilySettingInfo(@NonNull MoLiaoFamilySettingInfoBean bean) {
        // With no role, the screen closes before any view is touched.
        if (bean.getRole() == null) {
            finish();
            return;
        }
        // Roles 0, 1 and 2 each show a different set of rows. Any other value leaves visibility as
        // the layout set it, but the rest of the binding still runs.
        switch (bean.getRole()) {
            case 0://团长
                b.setVisibility(View.VISIBLE);
                c.setVisibility(View.VISIBLE);
                d.setVisibility(View.VISIBLE);
                e.setVisibility(View.VISIBLE);
                l.setVisibility(View.VISIBLE);
                h.setVisibility(View.VISIBLE);
                i.setVisibility(View.VISIBLE);
                j.setVisibility(View.VISIBLE);
                o.setVisibility(View.VISIBLE);
                k.setVisibility(View.VISIBLE);
                f.setVisibility(View.VISIBLE);
                g.setVisibility(View.VISIBLE);
                m.setVisibility(View.VISIBLE);
                n.setVisibility(View.GONE);
                // Roles 0 and 1 open the notice editor. Role 2 only gets a read-only dialog.
                l.setOnClickListener(view -> openNoticeEditor(bean, view));
                break;
            case 1://管理员
                b.setVisibility(View.VISIBLE);
                c.setVisibility(View.GONE);
                d.setVisibility(View.VISIBLE);
                e.setVisibility(View.GONE);
                l.setVisibility(View.VISIBLE);
                h.setVisibility(View.GONE);
                i.setVisibility(View.GONE);
                j.setVisibility(View.VISIBLE);
                o.setVisibility(View.VISIBLE);
                k.setVisibility(View.VISIBLE);
                f.setVisibility(View.VISIBLE);
                g.setVisibility(View.GONE);
                m.setVisibility(View.GONE);
                n.setVisibility(View.VISIBLE);
                l.setOnClickListener(view -> openNoticeEditor(bean, view));
                break;
            case 2://会员
                b.setVisibility(View.GONE);
                c.setVisibility(View.GONE);
                d.setVisibility(View.GONE);
                e.setVisibility(View.GONE);
                l.setVisibility(View.VISIBLE);
                h.setVisibility(View.GONE);
                i.setVisibility(View.GONE);
                j.setVisibility(View.GONE);
                o.setVisibility(View.VISIBLE);
                k.setVisibility(View.VISIBLE);
                f.setVisibility(View.VISIBLE);
                g.setVisibility(View.GONE);
                m.setVisibility(View.GONE);
                n.setVisibility(View.VISIBLE);
                l.setOnClickListener(view -> onShowNoticeClicked(bean, view));
                break;
            default:
                break;
        }
        // The count is capped for display, so 150 shows as "99+". A count of 0 hides the badge
        // entirely.
        u.setText(bean.getApplyUnhandledNum() > 99 ? "99+" : String.valueOf(bean.getApplyUnhandledNum()));
        u.setVisibility(bean.getApplyUnhandledNum() > 0 ? View.VISIBLE : View.GONE);
        if (bean.isPublic()) {
            p.setOn();
        } else {
            p.setOff();
        }
        if (bean.isFreeJoin()) {
            r.setOn();
        } else {
            r.setOff();
        }
        if (bean.isShutUpVisitor()) {
            q.setOn();
        } else {
            q.setOff();
        }
        if (bean.isQuiet()) {
            t.setOn();
        } else {
            t.setOff();
        }
        if (bean.isTop()) {
            s.setOn();
        } else {
            s.setOff();
        }
        //群名编辑
        c.setOnClickListener(view -> openNameEditor(bean, view));
        //群描述编辑
        d.setOnClickListener(view -> openDescEditor(bean, view));
        //举报群主
        f.setOnClickListener(view -> openOwnerProfile(bean, view));
    }



    /**
     * from(this) with no event disposes at the lifecycle's matching end event instead of
     * ON_DESTROY. A request started while resumed is dropped at ON_PAUSE.
     */
    public final void disbandFamily2() {
        MoLiaoRepository.getInstance().disbandFamily(F)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(data -> onDisbandSucceeded(data), (Consumer<Throwable>) ((TransferCallback) ServiceLocator.get(TransferCallback.class))::onError);
    }

    /**
     * Success leaves this screen for the main screen. The family id is no longer usable here.
     */
    private void onDisbandSucceeded(@NonNull Optional data) {
        ActivityNavigator.getInstance().openMainDefault(FamilySettingActivity.this);
    }

    public final void quitFamily2() {
        MoLiaoRepository.getInstance().quitFamily(F)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(data -> onQuitSucceeded(data), (Consumer<Throwable>) ((TransferCallback) ServiceLocator.get(TransferCallback.class))::onError);
    }

    private void onQuitSucceeded(@NonNull Optional data) {
        ActivityNavigator.getInstance().openMainDefault(FamilySettingActivity.this);
    }

    /**
     * Arguments are positional, and every caller passes null for all but one of them. F is always
     * sent as the target family.
     */
    public final void updateFamilySetting(@Nullable String name, @Nullable UploadInfoImageBean badge, @Nullable String desc, @Nullable String notice,
                                     @Nullable Boolean isPublic, @Nullable Boolean isShutUpVisitor, @Nullable Boolean isNeedCheckOnJoin) {
        MoLiaoRepository.getInstance().familySetting(F, name, badge, desc, notice, isPublic, isShutUpVisitor, isNeedCheckOnJoin)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(data -> onUpdateSucceeded(data), (Consumer<Throwable>) ((TransferCallback) ServiceLocator.get(TransferCallback.class))::onError);
    }

    /**
     * Static because it only reports the success message through TransferCallback. It touches no
     * activity state.
     */
    public static void onUpdateSucceeded(@NonNull Optional data) {
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_room_dialog_setting_successful);
    }

    public final void showNoticeDialog(String notice) {
        // The tag check stops repeated taps from stacking several notice dialogs.
        if (getSupportFragmentManager().findFragmentByTag(M) == null) {
            NoticeDialogFragment.newInstance(notice)
                    .show(getSupportFragmentManager(), M);
        }
    }


    /**
     * Playable is stopped before the picker opens. The doFinally ensures start() runs again on
     * success, error or disposal.
     */
    public void pickAvatar() {
        ((Playable) ServiceLocator.get(Playable.class)).stop();
        ((LifecycleBinder) ServiceLocator.get(LifecycleBinder.class)).bindActivity(this).loadCount()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> onAvatarPicked(data), (Consumer<Throwable>) ((TransferCallback) ServiceLocator.get(TransferCallback.class))::onError);
    }

    public static void hideLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    private void onAvatarPicked(@NonNull Optional data) {
        // An empty result means nothing was picked, so no request is sent.
        if (!data.isPresent()) {
            return;
        }
        // The picked media is converted to an upload bean and sent as the badge field alone.
        updateFamilySetting(null, UploadImageBeans.toUploadInfoImageBean((LocalMedia) data.get()), null, null, null, null, null);
    }

    public final void showPublicDialog(boolean isPublic, CommonWhiteDialog.CommonWhiteListener listener) {
        if (G == null) {
            G = new CommonWhiteDialog(this);
            G.setTitle(getString(R.string.app_family_public));
        }
        // The content is reset on every show because it depends on the direction of the toggle.
        // The title is set only once.
        G.setContent(getString(isPublic ? R.string.app_family_public_tip : R.string.app_family_unpublic_tip));
        // The wrapper is replaced on each show so that the listener for the latest checked value
        // is called. It dismisses first, then delegates.
        G.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
                listener.onCancel(dialog);
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                listener.onConfirm(dialog);
            }
        });
        G.show();
    }

    public final void showVisitorChatDialog(CommonWhiteDialog.CommonWhiteListener listener) {
        if (H == null) {
            H = new CommonWhiteDialog(this);
            H.setTitle(getString(R.string.app_family_forbidden_visitor_chat));
            // The content is fixed when the dialog is created, since this dialog is only shown for
            // switching on.
            H.setContent(getString(R.string.app_family_allow_visitor_chat));
        }
        // The wrapper is replaced on each show so the current listener receives the result.
        H.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
                listener.onCancel(dialog);
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                listener.onConfirm(dialog);
            }
        });
        H.show();
    }

    public static void onEditDescClicked(FamilySettingActivity activity, MoLiaoFamilySettingInfoBean bean, View view) {
        activity.openDescEditor(bean, view);
    }

    public static void onOwnerClicked(FamilySettingActivity activity, MoLiaoFamilySettingInfoBean bean, View view) {
        activity.openOwnerProfile(bean, view);
    }

    public static void onEditNameClicked(FamilySettingActivity activity, MoLiaoFamilySettingInfoBean bean, View view) {
        activity.openNameEditor(bean, view);
    }

    public static void onEditNoticeClicked(FamilySettingActivity activity, MoLiaoFamilySettingInfoBean bean, View view) {
        activity.openNoticeEditor(bean, view);
    }

    public static void onInviteClicked(FamilySettingActivity activity, View view) {
        activity.openApplyList(view);
    }

    public static void onOpenPageClicked(FamilySettingActivity activity, View view) {
        activity.checkPermissionClicked(view);
    }

    public static void onReportClicked(FamilySettingActivity activity, View view) {
        activity.openReportPage(view);
    }

    public static void onQuitDialogClicked(FamilySettingActivity activity, View view) {
        activity.onQuitClicked(view);
    }

    public static void onDismissDialogClicked(FamilySettingActivity activity, View view) {
        activity.onDismissClicked(view);
    }

    public static void onShowNoticeClicked(FamilySettingActivity activity, MoLiaoFamilySettingInfoBean moLiaoFamilySettingInfoBean, View view) {
        activity.onShowNoticeClicked(moLiaoFamilySettingInfoBean, view);
    }
}
