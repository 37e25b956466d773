/*
 * Shows and edits the settings of one family, identified by familyId. On each onStart it fetches a
 * settings bean from MoLiaoRepository, shows or hides rows according to the member's role, and
 * sets every toggle from the bean. Most edits go through updateFamilySetting: name, description
 * and notice come back from an editor screen via onActivityResult, the badge comes from an image
 * picker, and the public and visitor-chat switches pass through confirm dialogs handled by
 * PublicConfirmListener and VisitorChatConfirmListener. Pin and do-not-disturb use their own
 * repository calls, and disband and quit return to the main screen after confirmation. Every
 * subscription observes on the main thread, is bound to the lifecycle with AutoDispose, and sends
 * failures to the TransferCallback from ServiceLocator.
 */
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
     * Key for familyId in both the launch bundle built by createBundle and the saved instance
     * state, so both paths read the same key.
     */
    public static final String KEY_FAMILY_ID = FamilySettingActivity.class.getName() + ".familyId";

    /**
     * The prefix is built from FamilyDetailActivity's class name, not this class. NOTICE_DIALOG_TAG
     * must stay stable because showNoticeDialog looks the fragment up by that tag.
     */
    public static final String TAG_PREFIX = FamilyDetailActivity.class.getName() + '_';
    public static final String NOTICE_DIALOG_TAG = TAG_PREFIX + "family_name";
    /**
     * Id of the family shown here. Every repository call and the apply-list, member-list and
     * transfer navigation use it. It is 0 when the bundle lacks the key, because getLong defaults
     * to 0.
     */
    public long familyId;
    /**
     * Callers put this bundle into the launch intent's extras, which initBeforeView reads back
     * under KEY_FAMILY_ID.
     */
    public static Bundle createBundle(long familyId) {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_FAMILY_ID, familyId);
        return bundle;
    }

    @Override
    public void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // On recreation the saved state wins over the launch extras, and it holds the id written
        // by onSaveInstanceState.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        familyId = bundle.getLong(KEY_FAMILY_ID);
        // Binds this activity before any view exists, so that pickAvatar can later get a picker
        // through getForActivity(this).
        ServiceLocator.get(LifecycleBinder.class).bindActivity(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves familyId so that initBeforeView can restore it after the process or activity is
        // recreated.
        outState.putLong(KEY_FAMILY_ID, familyId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_famify_setting;
    }

    public CustomActionBar actionBar;
    /**
     * Optional rows whose visibility applyFamilySettingInfo sets from the member's role.
     */
    public FrameLayout applyLayout, nameLayout, descLayout, badgeLayout, reportLayout, transferLayout, publicLayout, shutUpVisitorLayout, noCheckJoinLayout, silenceLayout;
    public LinearLayout noticeLayout, dissolveLayout, quitLayout, topLayout;
    public IosLikeToggleButton publicToggle, shutUpVisitorToggle, noCheckJoinToggle, topToggle, silenceToggle;
    public TextView applyNumText;
    /**
     * Divider views; setupDividerLine gives each of them the same elevation and height.
     */
    public View applyLine, nameLine, descLine, badgeLine, publicLine, shutUpVisitorLine, noCheckJoinLine, silenceLine, reportLine, transferLine;
    /**
     * These dialogs are created on first use and then reused.
     */
    public CommonWhiteDialog publicDialog, visitorChatDialog, dissolveDialog, quitDialog;

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(Bundle bundle) {
        super.onViewCreated(bundle);
        actionBar = findViewById(R.id.actionbar);
        applyLayout = findViewById(R.id.fl_family_apply);
        applyNumText = findViewById(R.id.tv_apply_num);
        nameLayout = findViewById(R.id.fl_family_name);
        descLayout = findViewById(R.id.fl_family_desc);
        badgeLayout = findViewById(R.id.fl_family_badge);
        noticeLayout = findViewById(R.id.ll_family_notice);
        publicLayout = findViewById(R.id.fl_public_family);
        publicToggle = findViewById(R.id.toggle_public_family);
        shutUpVisitorLayout = findViewById(R.id.fl_prohibit_visitor_spiking);
        shutUpVisitorToggle = findViewById(R.id.toggle_prohibit_visitor_spiking);
        noCheckJoinLayout = findViewById(R.id.fl_no_check_join);
        topLayout = findViewById(R.id.ll_top);
        silenceLayout = findViewById(R.id.fl_silence);
        noCheckJoinToggle = findViewById(R.id.toggle_no_check_join);
        topToggle = findViewById(R.id.toggle_top_message);
        silenceToggle = findViewById(R.id.toggle_no_disturb);
        reportLayout = findViewById(R.id.fl_report);
        transferLayout = findViewById(R.id.fl_exchange_patriarch);
        dissolveLayout = findViewById(R.id.ll_dissolution_family);
        quitLayout = findViewById(R.id.ll_edit_family);

        applyLine = findViewById(R.id.vw_line_apply);
        nameLine = findViewById(R.id.vw_line_name);
        descLine = findViewById(R.id.vw_line_desc);
        badgeLine = findViewById(R.id.vw_line_badge);
        publicLine = findViewById(R.id.vw_line_public);
        shutUpVisitorLine = findViewById(R.id.vw_line_shut_up_visitor);
        noCheckJoinLine = findViewById(R.id.vw_line_free_join);
        silenceLine = findViewById(R.id.vw_line_quiet);
        reportLine = findViewById(R.id.vw_line_report);
        transferLine = findViewById(R.id.vw_line_transfer);
        // Every divider gets the same treatment, so a new row's divider needs a matching call
        // here.
        setupDividerLine(applyLine);
        setupDividerLine(nameLine);
        setupDividerLine(descLine);
        setupDividerLine(badgeLine);
        setupDividerLine(publicLine);
        setupDividerLine(shutUpVisitorLine);
        setupDividerLine(noCheckJoinLine);
        setupDividerLine(silenceLine);
        setupDividerLine(reportLine);
        setupDividerLine(transferLine);

        // Only some of the optional rows get listeners here. The name, desc, report and notice
        // rows are bound in applyFamilySettingInfo, because their handlers need the loaded bean.
        actionBar.setStyle(getString(R.string.app_activity_family_setting));
        // 入群申请权限
        applyLayout.setOnClickListener(v -> openApplyList(v));
        // 群头像设置权限
        badgeLayout.setOnClickListener(v -> checkPermissionClicked(v));
        //群公开权限
        publicToggle.setOnToggleChanged(checked -> onPublicToggled(checked));
        // Switching on goes through a confirm dialog first, while switching off is sent at once.
        shutUpVisitorToggle.setOnToggleChanged(checked -> onVisitorChatToggled(checked));
        //免审核入群权限
        noCheckJoinToggle.setOnToggleChanged(checked -> onNoCheckJoinToggled(checked));
        //群置顶
        topToggle.setOnToggleChanged(checked -> onTopToggled(checked));
        //群消息免打扰
        silenceToggle.setOnToggleChanged(checked -> onQuietToggled(checked));
        //移交族长
        transferLayout.setOnClickListener(v -> openTransferOwnerPage(v));
        //解散家族
        dissolveLayout.setOnClickListener(v -> onDissolveClicked(v));
        //退出家族
        quitLayout.setOnClickListener(v -> onQuitClicked(v));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every onStart, so the rows and toggles are refilled when the user comes back
        // from an editor, the apply list or the member list.
        loadFamilySettingInfo();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor, or a result without data, changes nothing.
        if (resultCode == RESULT_OK) {
            // Codes 101, 102 and 103 are the request codes passed by openNameEditor,
            // openDescEditor and openNoticeEditor. Each editor returns its text in the
            // "modify_return_data" extra.
            switch (requestCode) {
                case 101:
                    if (data != null) {
                        String familyName = data.getStringExtra("modify_return_data");
                        // The name goes in the first position. For example, "Blue Sky" returned
                        // for code 101 sends only name="Blue Sky" with familyId.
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

    public final void setupDividerLine(View dividerLine) {
        // Elevation 1 and a height one pixel under 53dp. For example, if dp2px(53.0F) returns 159,
        // the height is 158.
        ImageLoadHelper.setElevation(dividerLine, 1);
        ImageLoadHelper.setHeight(dividerLine, DensityUtils.dp2px(53.0F) - 1);
    }

    //权限检测
    public void checkPermissionAndLoad() {
        // pickAvatar is handed over as the callback for the storage permission request, so the
        // picker opens from there and not directly.
        PermissionChecks.requestStorage(FamilySettingActivity.this, this::pickAvatar);
    }

    //权限检测
    private void checkPermissionClicked(View view) {
        checkPermissionAndLoad();
    }

    //开放权限
    private void onPublicToggled(boolean checked) {
        // A new listener is made on each toggle so that it holds this toggle's value. Cancel
        // reverts the toggle, and confirm sends the value.
        showPublicDialog(checked, new PublicConfirmListener(this, checked));
    }

    //家族聊天
    private void onVisitorChatToggled(boolean checked) {
        // Switching off skips the dialog and sends isShutUpVisitor=false straight away.
        if (checked) {
            showVisitorChatDialog(new VisitorChatConfirmListener(this));
        } else {
            updateFamilySetting(null, null, null, null, null, false, null);
        }
    }

    //入群申请
    private void onNoCheckJoinToggled(boolean checked) {
        // The toggle value goes as-is into the last argument of updateFamilySetting.
        updateFamilySetting(null, null, null, null, null, null, checked);
    }

    //置顶
    private void onTopToggled(boolean checked) {
        // Pinning uses its own repository call and not familySetting. Success is ignored, so the
        // toggle keeps the state the user set, and errors go to TransferCallback.
        MoLiaoRepository.getInstance().modifyGroupConversationTop(familyId, checked)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    //消息免打扰
    private void onQuietToggled(boolean checked) {
        // Same pattern as onTopToggled, for message silence.
        MoLiaoRepository.getInstance().modifyGroupConversationMessageSilence(familyId, checked)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void openApplyList(View view) {
        ActivityNavigator.getInstance().openFamilyApplyList(FamilySettingActivity.this, familyId);
    }

    private void openNameEditor(@NonNull MoLiaoFamilySettingInfoBean info, final View view) {
        // Request code 101 is the value onActivityResult matches to apply the new name. The
        // current name from the bean is passed as the starting text.
        ActivityNavigator.getInstance().openCommonModify(
                FamilySettingActivity.this,
                10,
                101,
                this.getString(R.string.app_family_name),
                info.getName());
    }

    private void openDescEditor(@NonNull MoLiaoFamilySettingInfoBean info, final View view) {
        ActivityNavigator.getInstance().openCommonModify(
                FamilySettingActivity.this,
                11,
                102,
                this.getString(R.string.app_family_desc),
                info.getDesc());
    }

    private void openNoticeEditor(@NonNull MoLiaoFamilySettingInfoBean info, final View view) {
        ActivityNavigator.getInstance().openCommonModify(
                FamilySettingActivity.this,
                12,
                103,
                this.getString(R.string.app_room_family_notice),
                info.getNotice());
    }

    private void reportOwner(@NonNull MoLiaoFamilySettingInfoBean info, final View view) {
        // Reports the owner of the loaded bean by user id, not the current user.
        ActivityNavigator.getInstance().openReportDefault(FamilySettingActivity.this, info.getOwner().getUserId());
    }

    private void openTransferOwnerPage(View view) {
        // Opens the member list for this family with the flags false and true.
        ActivityNavigator.getInstance().openFamilyMemberList(FamilySettingActivity.this, familyId, false, true);
    }
    //展示家族公告
    private void onShowNoticeClicked(@NonNull MoLiaoFamilySettingInfoBean info, final View view) {
        showNoticeDialog(info.getNotice());
    }

    //解散家族
    private void onDissolveClicked(View view) {
        // Built once. The listener is set only at creation because it holds no per-click state.
        if (dissolveDialog == null) {
            dissolveDialog = new CommonWhiteDialog(this);
            dissolveDialog.setTitle(getString(R.string.app_family_dismiss));
            dissolveDialog.setContent(getString(R.string.app_family_dismiss_tip));
            dissolveDialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                    disbandFamily();
                }
            });
        }
        dissolveDialog.show();
    }
    //退出家族
    private void onQuitClicked(View view) {
        // The dialog is lazily created and reused, like dissolveDialog. It has no title, only content.
        if (quitDialog == null) {
            quitDialog = new CommonWhiteDialog(this);
            quitDialog.setContent(getString(R.string.app_family_quit_tip));
            quitDialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                    quitFamily();
                }
            });
        }
        quitDialog.show();
    }

    public final void loadFamilySettingInfo() {
        // Lifecycle-bound until ON_DESTROY. A successful load refills the whole screen through
        // applyFamilySettingInfo.
        MoLiaoRepository.getInstance().getFamilySettingInfo(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> applyFamilySettingInfo(bean), (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void applyFamilySettingInfo(@NonNull MoLiaoFamilySettingInfoBean bean) {
        // A bean with no role closes the screen instead of showing any rows.
        if (bean.getRole() == null) {
            finish();
            return;
        }
        // Roles follow the inline comments: 0 leader, 1 admin, 2 member. Only the leader sees
        // transfer and dissolve and cannot quit. Admins lose name, badge, public and visitor rows.
        // Members keep notice, pin, silence, report and quit. Any other role leaves visibility as
        // the layout defines it, but the toggles and listeners below are still set.
        switch (bean.getRole()) {
            case 0://团长
                applyLayout.setVisibility(View.VISIBLE);
                nameLayout.setVisibility(View.VISIBLE);
                descLayout.setVisibility(View.VISIBLE);
                badgeLayout.setVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.VISIBLE);
                publicLayout.setVisibility(View.VISIBLE);
                shutUpVisitorLayout.setVisibility(View.VISIBLE);
                noCheckJoinLayout.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);
                silenceLayout.setVisibility(View.VISIBLE);
                reportLayout.setVisibility(View.VISIBLE);
                transferLayout.setVisibility(View.VISIBLE);
                dissolveLayout.setVisibility(View.VISIBLE);
                quitLayout.setVisibility(View.GONE);
                // The notice row's action depends on role. Roles 0 and 1 open the editor, while
                // role 2 only views the notice in a dialog.
                noticeLayout.setOnClickListener(view -> openNoticeEditor(bean, view));
                break;
            case 1://管理员
                applyLayout.setVisibility(View.VISIBLE);
                nameLayout.setVisibility(View.GONE);
                descLayout.setVisibility(View.VISIBLE);
                badgeLayout.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.VISIBLE);
                publicLayout.setVisibility(View.GONE);
                shutUpVisitorLayout.setVisibility(View.GONE);
                noCheckJoinLayout.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);
                silenceLayout.setVisibility(View.VISIBLE);
                reportLayout.setVisibility(View.VISIBLE);
                transferLayout.setVisibility(View.GONE);
                dissolveLayout.setVisibility(View.GONE);
                quitLayout.setVisibility(View.VISIBLE);
                noticeLayout.setOnClickListener(view -> openNoticeEditor(bean, view));
                break;
            case 2://会员
                applyLayout.setVisibility(View.GONE);
                nameLayout.setVisibility(View.GONE);
                descLayout.setVisibility(View.GONE);
                badgeLayout.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.VISIBLE);
                publicLayout.setVisibility(View.GONE);
                shutUpVisitorLayout.setVisibility(View.GONE);
                noCheckJoinLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.VISIBLE);
                silenceLayout.setVisibility(View.VISIBLE);
                reportLayout.setVisibility(View.VISIBLE);
                transferLayout.setVisibility(View.GONE);
                dissolveLayout.setVisibility(View.GONE);
                quitLayout.setVisibility(View.VISIBLE);
                noticeLayout.setOnClickListener(view -> onShowNoticeClicked(bean, view));
                break;
            default:
                break;
        }
        // Caps the shown count. For example, 150 becomes "99+", 5 stays "5", and 0 hides the badge
        // on the next line.
        applyNumText.setText(bean.getApplyUnhandledNum() > 99 ? "99+" : String.valueOf(bean.getApplyUnhandledNum()));
        applyNumText.setVisibility(bean.getApplyUnhandledNum() > 0 ? View.VISIBLE : View.GONE);
        // The toggles mirror the server values on every load, which overwrites any local change
        // not yet saved.
        if (bean.isPublic()) {
            publicToggle.setOn();
        } else {
            publicToggle.setOff();
        }
        if (bean.isFreeJoin()) {
            noCheckJoinToggle.setOn();
        } else {
            noCheckJoinToggle.setOff();
        }
        if (bean.isShutUpVisitor()) {
            shutUpVisitorToggle.setOn();
        } else {
            shutUpVisitorToggle.setOff();
        }
        if (bean.isQuiet()) {
            silenceToggle.setOn();
        } else {
            silenceToggle.setOff();
        }
        if (bean.isTop()) {
            topToggle.setOn();
        } else {
            topToggle.setOff();
        }
        //群名编辑
        nameLayout.setOnClickListener(view -> openNameEditor(bean, view));
        //群描述编辑
        descLayout.setOnClickListener(view -> openDescEditor(bean, view));
        //举报群主
        reportLayout.setOnClickListener(view -> reportOwner(bean, view));
    }



    public final void disbandFamily() {
        // from(this) with no event ends the subscription at the lifecycle event that matches the
        // one current at subscribe time. From a click while resumed, that is on pause, unlike the
        // ON_DESTROY scope used by the loaders.
        MoLiaoRepository.getInstance().disbandFamily(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(data -> onDisbandSucceeded(data), (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void onDisbandSucceeded(@NonNull Optional data) {
        // After disbanding, the user is sent to the main screen and the result value is ignored.
        ActivityNavigator.getInstance().openMainDefault(FamilySettingActivity.this);
    }

    public final void quitFamily() {
        MoLiaoRepository.getInstance().quitFamily(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(data -> onQuitSucceeded(data), (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void onQuitSucceeded(@NonNull Optional data) {
        // Quitting also ends on the main screen.
        ActivityNavigator.getInstance().openMainDefault(FamilySettingActivity.this);
    }

    /**
     * Arguments are positional, and every caller passes null for all but one of them. familyId is
     * always sent as the target family.
     */
    public final void updateFamilySetting(@Nullable String name, @Nullable UploadInfoImageBean badge, @Nullable String desc, @Nullable String notice,
                                     @Nullable Boolean isPublic, @Nullable Boolean isShutUpVisitor, @Nullable Boolean isNeedCheckOnJoin) {
        // Arguments map in order onto familySetting, after familyId. The updated values show up in
        // the toggles only after the next load.
        MoLiaoRepository.getInstance().familySetting(familyId, name, badge, desc, notice, isPublic, isShutUpVisitor, isNeedCheckOnJoin)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(data -> onUpdateSucceeded(data), (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    public static void onUpdateSucceeded(@NonNull Optional data) {
        // Static because it only reports success, through TransferCallback.onState with a fixed
        // string.
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_room_dialog_setting_successful);
    }

    public final void showNoticeDialog(String notice) {
        // Looks up the fragment by tag so that a double tap does not stack two notice dialogs.
        if (getSupportFragmentManager().findFragmentByTag(NOTICE_DIALOG_TAG) == null) {
            NoticeDialogFragment.newInstance(notice)
                    .show(getSupportFragmentManager(), NOTICE_DIALOG_TAG);
        }
    }


    public void pickAvatar() {
        // Stops the Playable before the picker opens. hideLoading starts it again in doFinally,
        // which runs on success, error or disposal.
        ServiceLocator.get(Playable.class).stop();
        ServiceLocator.get(LifecycleBinder.class).getForActivity(this).pickSingleImage()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> onAvatarPicked(data), (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Despite the name, this only restarts the Playable that pickAvatar stopped.
     */
    public static void hideLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    private void onAvatarPicked(@NonNull Optional data) {
        // An empty Optional means no image was chosen, so nothing is sent.
        if (!data.isPresent()) {
            return;
        }
        // The picked item is cast to LocalMedia and converted into the badge argument, the second
        // position.
        updateFamilySetting(null, UploadImageBeans.toUploadInfoImageBean((LocalMedia) data.get()), null, null, null, null, null);
    }

    public final void showPublicDialog(boolean isPublic, CommonWhiteDialog.CommonWhiteListener listener) {
        // Title is set once, but content is set on each call, because it depends on whether the
        // family is being made public or private.
        if (publicDialog == null) {
            publicDialog = new CommonWhiteDialog(this);
            publicDialog.setTitle(getString(R.string.app_family_public));
        }
        publicDialog.setContent(getString(isPublic ? R.string.app_family_public_tip : R.string.app_family_unpublic_tip));
        // The listener is replaced on each call so that it forwards to this call's listener. The
        // wrapper dismisses first, then delegates.
        publicDialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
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
        publicDialog.show();
    }

    public final void showVisitorChatDialog(CommonWhiteDialog.CommonWhiteListener listener) {
        // Title and content are fixed, so both are set only when the dialog is first built.
        if (visitorChatDialog == null) {
            visitorChatDialog = new CommonWhiteDialog(this);
            visitorChatDialog.setTitle(getString(R.string.app_family_forbidden_visitor_chat));
            visitorChatDialog.setContent(getString(R.string.app_family_allow_visitor_chat));
        }
        // As with publicDialog, a fresh wrapper on each show routes the buttons to the current
        // listener after dismissing.
        visitorChatDialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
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
        visitorChatDialog.show();
    }

    /**
     * These static methods each forward to the matching private instance method of the given
     * activity, so that code outside the class can trigger the same actions.
     */
    public static void onEditDescClicked(FamilySettingActivity activity, MoLiaoFamilySettingInfoBean bean, View view) {
        activity.openDescEditor(bean, view);
    }

    public static void onReportOwnerClicked(FamilySettingActivity activity, MoLiaoFamilySettingInfoBean bean, View view) {
        activity.reportOwner(bean, view);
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

    public static void onTransferOwnerClicked(FamilySettingActivity activity, View view) {
        activity.openTransferOwnerPage(view);
    }

    public static void onDissolveDialogClicked(FamilySettingActivity activity, View view) {
        activity.onDissolveClicked(view);
    }

    public static void onQuitDialogClicked(FamilySettingActivity activity, View view) {
        activity.onQuitClicked(view);
    }

    public static void onShowNoticeClicked(FamilySettingActivity activity, MoLiaoFamilySettingInfoBean moLiaoFamilySettingInfoBean, View view) {
        activity.onShowNoticeClicked(moLiaoFamilySettingInfoBean, view);
    }
}
