/*
 * Shows two verification statuses for the current user, each as a done or pending badge or as a
 * button to start it, plus reward text for steps not yet finished. On every resume it fetches the
 * user and the certify task info together, stores the user, and fills in both rows. When a flag on
 * the user is not set yet, it asks the server for that step's detailed state. Click handlers read
 * the stored user, so they do nothing until the first load has finished.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import app.navigation.ActivityNavigator;
import app.error2.TransferCallback;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyStateBean;
import com.evdarex.datacenter.manager.task.MoLiaoCertifyTaskInfoBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MyAuthenticationActivity extends BaseActivity {
    public CustomActionBar actionBar;
    public Button realAuthButton;
    public Button authButton;
    public TextView realAuthRewardText;
    public TextView authRewardText;
    public ImageView realAuthIcon;
    public ImageView authIcon;

    /**
     * Set only by applyUserInfo and null before the first load completes; onAuthClick checks for
     * that null.
     */
    public TUser user;

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_my_authentication;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        actionBar = findViewById(R.id.actionbar);
        realAuthButton = findViewById(R.id.btn_to_real_authentication);
        realAuthRewardText = findViewById(R.id.tv_real_authentication_reward);
        realAuthIcon = findViewById(R.id.iv_real_authentication_ok);
        authRewardText = findViewById(R.id.tv_authentication_reward);
        authButton = findViewById(R.id.btn_authentication);
        authIcon = findViewById(R.id.iv_authentication);

        actionBar.setStyle(getString(R.string.app_activity_authentication_center));
        realAuthButton.setOnClickListener(v -> onRealAuthClick(v));
        authButton.setOnClickListener(v -> onAuthClick(v));
    }

    /**
     * Maps the server state to the UI: state 1 shows the done badge, state 0 shows the pending
     * badge, and any other value hides the badge and shows the button so the user can start
     * verification.
     */
    private void updateAuthIcon(CertifyStateBean certifyStateBean) {
        if (certifyStateBean.getState() == 1) {
            authIcon.setImageResource(R.mipmap.app_authentication_icon_ok_bg);
            authIcon.setVisibility(View.VISIBLE);
            authButton.setVisibility(View.GONE);
        } else if (certifyStateBean.getState() == 0) {
            authIcon.setImageResource(R.mipmap.app_authentication_icon_wait_bg);
            authIcon.setVisibility(View.VISIBLE);
            authButton.setVisibility(View.GONE);
        } else {
            authIcon.setVisibility(View.GONE);
            authButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateRealAuthIcon(CertifyStateBean certifyStateBean) {
        if (certifyStateBean.getState() == 1) {
            realAuthIcon.setImageResource(R.mipmap.app_authentication_icon_ok_bg);
            realAuthIcon.setVisibility(View.VISIBLE);
            realAuthButton.setVisibility(View.GONE);
        } else if (certifyStateBean.getState() == 0) {
            realAuthIcon.setImageResource(R.mipmap.app_authentication_icon_wait_bg);
            realAuthIcon.setVisibility(View.VISIBLE);
            realAuthButton.setVisibility(View.GONE);
        } else {
            realAuthIcon.setVisibility(View.GONE);
            realAuthButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Single.zip emits only after both requests succeed; if either fails, the error goes to
     * TransferCallback and the screen keeps its previous state. With the default AutoDispose
     * scope, a subscription made in onResume is disposed at onPause.
     */
    public final void loadCertifyInfo() {
        Single.zip(SelfRepository.getInstance().getSelfUserInfoFromServer(),
                MoLiaoRepository.getInstance().getCertifyTaskInfo(),
                MyAuthenticationActivity::combine)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> applyUserInfo(result), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Packs both results into an array, with the user at index 0 and the task info at index 1,
     * which is the order applyUserInfo casts them back in.
     */
    public static Object[] combine(TUser tUser, MoLiaoCertifyTaskInfoBean certifyTaskInfoBean) {
        return new Object[]{tUser, certifyTaskInfoBean};
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume picks up status changes made on the verification screens this
        // one opens.
        loadCertifyInfo();
    }

    /**
     * The user flags decide the badge directly when a step is done. Otherwise a further state
     * request fills the row, and each reward line is shown only while its task exists and its step
     * is not yet done.
     */
    private void applyUserInfo(Object[] result) {
        user = (TUser) result[0];
        MoLiaoCertifyTaskInfoBean certifyTaskInfoBean = (MoLiaoCertifyTaskInfoBean) result[1];
        if (user.getIsCertified()) {
            authIcon.setImageResource(R.mipmap.app_authentication_icon_ok_bg);
            authIcon.setVisibility(View.VISIBLE);
            authButton.setVisibility(View.GONE);
        } else {
            // These follow-up requests are explicitly disposed at ON_DESTROY, so they can still
            // update the views after the activity pauses.
            SelfRepository.getInstance().certifyState()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                            this, Lifecycle.Event.ON_DESTROY)
                    ))
                    .subscribe(this::updateAuthIcon, ServiceLocator.get(TransferCallback.class)::onError);

        }
        if (user.getIsRealPerson()) {
            realAuthIcon.setImageResource(R.mipmap.app_authentication_icon_ok_bg);
            realAuthButton.setVisibility(View.GONE);
            realAuthIcon.setVisibility(View.VISIBLE);
        } else {
            SelfRepository.getInstance().realCertifyState()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                            this, Lifecycle.Event.ON_DESTROY)
                    ))
                    .subscribe(this::updateRealAuthIcon, ServiceLocator.get(TransferCallback.class)::onError);
        }
        MoLiaoCertifyTaskInfoBean.TaskBean realNameCertify = certifyTaskInfoBean.getRealNameCertify();
        // Example: if the real-name task exists but the user is already certified, the reward line
        // is hidden.
        if ((null != realNameCertify) && !user.getIsCertified()) {
            authRewardText.setText(realNameCertify.getContent());
            authRewardText.setVisibility(View.VISIBLE);
        } else {
            authRewardText.setVisibility(View.GONE);
        }
        MoLiaoCertifyTaskInfoBean.TaskBean taskBean = certifyTaskInfoBean.getRealPersonCertify();
        if ((null != taskBean) && !user.getIsRealPerson()) {
            realAuthRewardText.setVisibility(View.VISIBLE);
            realAuthRewardText.setText(taskBean.getContent());
        } else {
            realAuthRewardText.setVisibility(View.GONE);
        }
    }

    /**
     * State -1 opens the verification flow and state 0 shows a message; any other state, such as
     * 1, does nothing.
     */
    private void handleCertifyState(CertifyStateBean certifyStateBean) {
        if (certifyStateBean.getState() == -1) {
            ActivityNavigator.getInstance().openAuthentication(this);
        } else if (certifyStateBean.getState() == 0) {
            ServiceLocator.get(TransferCallback.class).onSuccess(getString(R.string.app_authentication_fail));
        }
    }

    private void onAuthClick(View v) {
        // Taps made before loadCertifyInfo has delivered a user are ignored.
        if (null == user) {
            return;
        }
        // A user who is a verified real person, or whose gender value is 0 or 1, goes straight to
        // the state check; everyone else is first offered the real-person verification dialog.
        if (user.getIsRealPerson() || user.getGender() == 0 || 1 == user.getGender()) {
            SelfRepository.getInstance().certifyState()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                            this, Lifecycle.Event.ON_DESTROY)
                    ))
                    .subscribe(this::handleCertifyState, ServiceLocator.get(TransferCallback.class)::onError);
        } else {
            showRealPersonDialog();
        }
    }

    /**
     * Both dialog buttons dismiss it, and only confirm then opens the real-person verification
     * screen.
     */
    public final void showRealPersonDialog() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setContent(getString(R.string.app_activity_real_authentication_dialog_context));
        dialog.setConfirmText(getString(R.string.app_real_person_certify));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                ActivityNavigator.getInstance().openMyRealAuthentication(MyAuthenticationActivity.this);
            }
        });
        dialog.show();
    }

    private void onRealAuthClick(View v) {
        ActivityNavigator.getInstance().openMyRealAuthentication(this);
    }

    /**
     * Static entry point that forwards to the instance click handler with the given view.
     */
    public static void onAuthClick(MyAuthenticationActivity activity, View view) {
        activity.onAuthClick(view);
    }
}
