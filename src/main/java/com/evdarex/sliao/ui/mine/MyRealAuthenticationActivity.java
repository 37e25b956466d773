/*
 * Real-person certification screen that chooses between an automatic flow and a manual review
 * flow. A tap shows a confirm dialog. Confirming disables the button and fetches the certify type,
 * whose artificial flag either opens the manual screen or asks for phone and microphone
 * permissions. When those are granted, control passes to CertifyInitListener after DataCenter's
 * third-party init. certifyCourse, read from the intent, decides whether the saved state is
 * checked on open and whether a result event is posted. A passed or under-review state shows a tip
 * dialog whose dismissal posts that event and closes the screen.
 */
package com.evdarex.sliao.ui.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import app.dialog2.CommonWhiteDialogFragment;
import app.error2.TransferCallback;
import app.navigation.ActivityNavigator;
import permission.PermissionApi;
import permission.PermissionRequest;
import service.ServiceLocator;
import app.manager.ToastManager;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.AuthenResultEvent;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyStateBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyTypeBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.widget.CommonTipDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MyRealAuthenticationActivity extends BaseActivity implements CommonWhiteDialogFragment.CommonWhiteDialogListener
{
    /**
     * Both tags are prefixed with this class name; confirmDialogTag finds an already shown confirm
     * dialog and routes its button clicks here.
     */
    public static final String dialogTagPrefix = MyRealAuthenticationActivity.class.getName() + '_';
    public static final String confirmDialogTag = dialogTagPrefix + "confirm";
    public CustomActionBar actionBar;
    public ImageView topImage;
    public ImageView exampleImage;
    public Button certifyButton;
    /**
     * Read from the "realManCouse" extra, default 0; 0 means no AuthenResultEvent is ever posted
     * and the certify state is checked as soon as the view is built.
     */
    public int certifyCourse;
    /**
     * Filled from each certify-type response; true sends the user to the manual upload screen
     * instead of the permission path.
     */
    public Boolean artificial = false;											//人工审核

    private void onTipDialogDismissed(DialogInterface dialog)
    {
        sendAuthenResultEvent();
        finish();
    }

    private void showCertifyState(CertifyStateBean certifyState)
    {
        // Only states 1 and 0 get a dialog; any other value, say 2, returns with no message and
        // leaves the screen open.
        if (certifyState.getState() != 1 && certifyState.getState() != 0)
            return;
        CommonTipDialog tipDialog = new CommonTipDialog(this);
        tipDialog.setTitle("认证提示~");
        tipDialog.setCancelable(true);
        tipDialog.setContent("您的认证" + (
                certifyState.getState() == 1 ? "已通过!"
                        : "正在审核中!请留意助手消息!"));
        // Any dismissal, by the button or by cancel since the dialog is cancelable, posts the
        // result event and finishes the activity.
        tipDialog.setOnDismissListener(dialog -> onTipDialogDismissed(dialog));
        tipDialog.setListener(clickedDialog -> {
            // Dismissing here fires the dismiss listener above, so the button click also ends the
            // screen.
            if (clickedDialog != null)
                clickedDialog.dismiss();
        });
        tipDialog.show();
    }

    private void applyArtificialType(CertifyTypeBean certifyTypeBean)								//人工审核赋值artificial
    {
        artificial = certifyTypeBean.getArtificial();
    }

    private void onPrivacyPermissionResult(Boolean result)
    {
        if (result)
        {
            // The button stays disabled; CertifyInitListener re-enables it when its certify
            // request ends.
            DataCenter.getInstance().initThirdAfterPrivacyAgreed(new CertifyInitListener(this));
        }
        else
        {
            certifyButton.setEnabled(true);
            ToastManager.getInstance().showText("请赋予权限才可继续操作哦~");
        }
    }

    /**
     * The branch reads the field after it is filled from the bean passed in here.
     */
    private void requestPermissionsThenCertify(CertifyTypeBean certifyTypeBean)
    {
        applyArtificialType(certifyTypeBean);
        if (!artificial)
        {
            // Both permissions are requested together and the outcome arrives as one Boolean.
            PermissionRequest permissionRequest = new PermissionRequest("PHONE", false, false);
            PermissionRequest record = new PermissionRequest("MICROPHONE", false, false);

            ServiceLocator
                    .get(PermissionApi.class)
                    .request(permissionRequest, record)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose
                            .autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onPrivacyPermissionResult, Throwable::printStackTrace);
        }
        else
        {
            // The manual branch ends this flow here, so the button is released before navigating
            // with the current certifyCourse.
            certifyButton.setEnabled(true);
            ActivityNavigator.getInstance().openMyRealRGAuthentication(this,certifyCourse);
        }
    }

    private void handleConfirmClick(View v)
    {
        showConfirmDialog();
    }

    public final void checkRealCertifyState()
    {
        SelfRepository
                .getInstance()
                .realCertifyState()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose
                        .autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::showCertifyState, ServiceLocator.get(TransferCallback.class)::onError);
    }

    public final void requestCertifyType()
    {
        // The button stays disabled for the whole flow. It is re-enabled on a failed type request,
        // on permission denial, on the manual branch, or when CertifyInitListener's call ends.
        certifyButton.setEnabled(false);
        // Fetches the type again on every confirm, so the branch uses the latest response rather
        // than the one loaded in onViewCreated.
        SelfRepository
                .getInstance()
                .certifyType(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose
                        .autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::requestPermissionsThenCertify, throwable -> {
                    certifyButton.setEnabled(true);
                    ServiceLocator.get(TransferCallback.class).onError(throwable);
                });
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment dialog)
    {
        String tag = dialog.getTag();
        // Any tag other than confirmDialogTag throws an Error, so another dialog using this
        // listener needs its own branch.
        if (tag.equals(confirmDialogTag))
        {
            ActivityNavigator.getInstance().onRealAuthenticationConfirmCancel(this);
        }
        else
        {
            throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment dialog)
    {
        String tag = dialog.getTag();
        if (confirmDialogTag.equals(tag))
        {
            requestCertifyType();
        }
        else
        {
            throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    public final void sendAuthenResultEvent()
    {
        // Posted on the VerifyRepository bus with certifyCourse as payload; called from both the
        // tip dialog dismissal and CertifyInitListener.
        if (certifyCourse != 0)
        {
            VerifyRepository.getInstance().getEventBus().post(new AuthenResultEvent(certifyCourse));
        }
    }

    public final void showConfirmDialog()
    {
        // Skips showing when a dialog with this tag is already attached, so quick repeated taps
        // open only one.
        if (getSupportFragmentManager().findFragmentByTag(confirmDialogTag) == null)
        {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_dialog_real_authentication_confirm_title),
                    getString(R.string.app_dialog_real_authentication_confirm_content),
                    getString(R.string.app_dialog_real_authentication_confirm_confirm),
                    getString(R.string.app_dialog_real_authentication_confirm_cancel),
                    null)
                    .show(getSupportFragmentManager(), confirmDialogTag);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // MyRealRGAuthenticationActivity sets RESULT_OK only after a certify id comes back; on any
        // other result code the state is not rechecked.
        if (resultCode == RESULT_OK)
        {
            checkRealCertifyState();
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.app_activity_my_real_authentication;
    }

    @Override
    public int getStatusBarId()
    {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState)
    {
        super.onViewCreated(savedInstanceState);
        certifyCourse = getIntent().getIntExtra("realManCouse",0);

        actionBar = findViewById(R.id.actionbar);
        topImage = findViewById(R.id.iv_real_authentication_top);
        exampleImage = findViewById(R.id.iv_example);
        certifyButton = findViewById(R.id.btn_to_real_authentication);

        actionBar.setStyle(getString(R.string.app_real_person_certify));

        // 根据性别显示真人认证头部图片及示例图图片
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Gender 0 picks the _nv images; a missing local user or any other gender falls back to
        // _nan.
        if ((user != null) && (user.getGender() == 0))
        {
            topImage.setImageResource(R.mipmap.app_real_authentication_top_nv);
            exampleImage.setImageResource(R.mipmap.app_real_authentication_example_nv);
        }
        else
        {
            topImage.setImageResource(R.mipmap.app_real_authentication_top_nan);
            exampleImage.setImageResource(R.mipmap.app_real_authentication_example_nan);
        }
        // Fills artificial at startup; requestCertifyType refreshes it from a new response before
        // branching.
        SelfRepository
                .getInstance()
                .certifyType(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose
                        .autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::applyArtificialType, ServiceLocator.get(TransferCallback.class)::onError);

        certifyButton.setOnClickListener(this::handleConfirmClick);
        // With a non-zero course the screen opens straight to the certify button without showing
        // the current state.
        if(certifyCourse == 0)
        {
            checkRealCertifyState();
        }
    }

    /**
     * Static bridge so a caller holding only the activity can trigger the same confirm dialog as
     * the button.
     */
    public static void onConfirmButtonClick(MyRealAuthenticationActivity activity, View view) {
        activity.handleConfirmClick(view);
    }
}
