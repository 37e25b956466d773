/*
 * Collects a real name and ID number, and sometimes front and back ID photos, and submits a
 * real-name certification. The launch extras set the charge flag. When charge is false, the photo
 * section is shown and the server's certify type then rewrites artificial and charge. That choice
 * leads either to manual review with the photo URLs, or to a permission request followed by
 * third-party init and certify. Photos go through a storage permission, the picker and an upload,
 * and the returned URL is kept by type. A privacy dialog opens on create, and declining it closes
 * the screen.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import app.upload.UploadFile;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import app.error2.Playable;
import app.error2.TransferCallback;
import service.ServiceLocator;
import app.manager.ToastManager;
import com.luck.picture.lib.entity.LocalMedia;
import app.media.picker.LifecycleBinder;
import app.media.result.Optional;
import permission.PermissionApi;
import permission.PermissionRequest;
import app.device.PermissionChecks;
import app.util.ImageLoader;
import app.format.IdCardUtils;
import strings.StringUtils;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.event.AuthenResultEvent;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyTypeBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.IDBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.UploadImageBeans;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationActivity extends BaseActivity implements TextWatcher {
    public CustomActionBar actionBar;
    public EditText certificatesNumEdit, realNameEdit;
    public Button nextButton;
    public ImageView frontIdImage, backIdImage;
    /**
     * Read from the is_charge extra; when true the photo section is hidden and no certify type is
     * fetched, but applyCertifyType may later overwrite it.
     */
    public boolean charge = false;
    /**
     * Boxed flag written only by applyCertifyType and unboxed wherever it is tested.
     */
    public Boolean artificial = false;
    /**
     * Stay null until an upload for that side returns a URL; checkInput and both submit paths read
     * them.
     */
    public String frontImageUrl, backImageUrl;
    public LinearLayout idImageLayout;
    /**
     * Zero means postAuthenResult posts nothing.
     */
    public int realNameCourse = 0;


    @Override
    public void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        Intent intent = getIntent();
        // The key is read exactly as spelled, so the caller must use the same spelling.
        realNameCourse = intent.getIntExtra("realNameCouse", 0);
        charge = intent.getBooleanExtra("is_charge", false);
        // Registers this activity with the binder that pickPhoto later asks via
        // getForActivity(this).
        ServiceLocator.get(LifecycleBinder.class).bindActivity(this);
    }

    /**
     * Writes only is_charge, so an activity started with these args reads realNameCourse as 0.
     */
    public static Bundle createBundle(boolean charge) {
        Bundle args = new Bundle();
        args.putBoolean("is_charge", charge);
        return args;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_authentication;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        certificatesNumEdit = findViewById(R.id.et_certificates_num);
        realNameEdit = findViewById(R.id.et_real_name);
        nextButton = findViewById(R.id.btn_next);
        frontIdImage = findViewById(R.id.iv_add_id_img1);
        backIdImage = findViewById(R.id.iv_add_id_img2);
        idImageLayout = findViewById(R.id.ic_ll);
        frontIdImage.setOnClickListener(this::onFrontIdImageClick);
        backIdImage.setOnClickListener(this::onBackIdImageClick);
        actionBar.setStyle(getString(R.string.app_real_name_certify));
        if (charge) {
            idImageLayout.setVisibility(View.GONE);
        } else {
            idImageLayout.setVisibility(View.VISIBLE);
        }
        if (!charge) {
            // Certify type is fetched asynchronously with argument 0; the subscription is disposed
            // at ON_DESTROY, and errors go to the shared TransferCallback.
            SelfRepository.getInstance()
                    .certifyType(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::applyCertifyType, ServiceLocator.get(TransferCallback.class)::onError);

        }
        nextButton.setOnClickListener(this::submit);
        // Both fields share this watcher, so editing either one re-evaluates the button.
        certificatesNumEdit.addTextChangedListener(this);
        realNameEdit.addTextChangedListener(this);

        // Shown on every creation; back and outside touches are disabled, so only the two buttons
        // close it.
        createPrivacyDialog().show();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String idCard = certificatesNumEdit.getText().toString().trim();
        String name = realNameEdit.getText().toString().trim();
        // This is only a length gate: a 17-character ID keeps the button gray and disabled. The
        // full ID check runs later in checkInput through IdCardUtils.
        if (idCard.length() == 18 && !StringUtils.isEmpty(name)) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.app_new_btn_bg);
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
        }
    }

    /**
     * Cancelling dismisses and finishes the activity; confirming only dismisses it.
     */
    public final CommonWhiteDialog createPrivacyDialog() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("实名认证提示");
        dialog.setContent("为了保障您的账号安全及功能正常使用，我们需要收集您的真实姓名及身份证号。"
                + "此类信息仅用于完成国家相关法规要求的实名认证，我们承诺会严格保护您的个人信息安全。"
                + "是否同意我们收集并使用您的相关信息？");
        dialog.setConfirmText("同意");
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public void selectPhoto(int type) {
        // Picking runs only through the callback handed to requestStorage.
        PermissionChecks.requestStorage(this, () -> {
            onPickPhoto(type);
        });
    }

    private void onPickPhoto(int type) {
        pickPhoto(type);
    }

    public void pickPhoto(int type) {
        // Playback is stopped before the picker opens; hideLoading in doFinally restarts it on
        // success, error or disposal.
        ServiceLocator.get(Playable.class).stop();
        ServiceLocator.get(LifecycleBinder.class).getForActivity(this)
                .pickImagesCounted(1)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(mediaItems -> {
                            uploadPhotos(type, mediaItems);
                        },
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void uploadPhotos(int type, List<LocalMedia> photos) {
        // An empty selection uploads nothing and leaves both URLs as they were.
        if (photos.isEmpty()) {
            return;
        }
        int n = photos.size();
        // Built as a raw list of converted items and then cast to List<UploadFile> for the
        // repository call.
        List list = new ArrayList<>(n);
        for (LocalMedia mediaItem :
                photos) {
            list.add(UploadImageBeans.toUploadInfoImageBean(mediaItem));
        }
        // Stopped again for the upload and restarted by hideLoadingAfterUpload whatever the
        // outcome.
        ServiceLocator.get(Playable.class).stop();
        SelfRepository.getInstance()
                .uploadIcPhoto((List<UploadFile>) list, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    hideLoadingAfterUpload();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(strings -> {
                    onPhotosUploaded(type, strings);
                }, ServiceLocator.get(TransferCallback.class)::onError);
    }

    public static void hideLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    public static void hideLoadingAfterUpload() {
        ServiceLocator.get(Playable.class).start();
    }

    private void onFrontIdImageClick(View view) {
        selectPhoto(0);
    }

    private void onBackIdImageClick(View view) {
        selectPhoto(1);
    }

    /**
     * A null or empty result changes nothing and shows no toast. Type 0 sets the front URL and any
     * other type sets the back URL; only the first URL is used and shown in the matching image
     * view.
     */
    private void onPhotosUploaded(int type, List<String> photos) {
        if (photos == null || photos.isEmpty()) {
            return;
        }
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_mine_edit_info_load_success);
        if (type == 0) {
            frontImageUrl = photos.get(0);
        } else {
            backImageUrl = photos.get(0);
        }
        ImageLoader.getInstance().loadPlaceholderFill(this, photos.get(0), type == 0 ? frontIdImage : backIdImage, 0, null);
    }

    /**
     * Checks run in order: ID validity, then name, then photos. Photos are required only on the
     * manual path (artificial and not charge). The first failure shows its message and returns
     * false.
     */
    public final boolean checkInput(String certificatesNum, String realName, String IdImage1, String IdImage2) {
        if (!IdCardUtils.isValid(certificatesNum)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_authentication_input_right_id);
            return false;
        }
        if (StringUtils.isEmpty(realName)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_authentication_put_realname);
            return false;
        }
        if (artificial && !charge && (StringUtils.isEmpty(IdImage1) || StringUtils.isEmpty(IdImage2))) {
            ToastManager.getInstance().showText("请上传身份证正反面照片");
            return false;
        }
        return true;
    }

    /**
     * After this call the two flags are always opposite: artificial true forces charge false, and
     * otherwise charge becomes true.
     */
    private void applyCertifyType(@NonNull CertifyTypeBean certifyTypeBean) {
        if (certifyTypeBean.getArtificial()) {
            artificial = true;
            charge = false;
        } else {
            artificial = false;
            charge = true;
        }
    }

    private void submit(View view) {
        String idCard = certificatesNumEdit.getText().toString().trim();
        String name = realNameEdit.getText().toString().trim();

        if (checkInput(idCard, name, frontImageUrl, backImageUrl)) {
            SelfRepository selfRepository = SelfRepository.getInstance();
            // Manual review sends both photo URLs and returns, skipping the permission and
            // third-party path.
            if (artificial && !charge) {
            selfRepository.certifyByArtificial(name, idCard, frontImageUrl, backImageUrl)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onCertifyResult, ServiceLocator.get(TransferCallback.class)::onError);
                return;
            }

                //判断权限或者先是否初始化第三方
                ServiceLocator.get(PermissionApi.class).request(
                        new PermissionRequest("PHONE", false, false),
                        new PermissionRequest("CAMERA", false, false),
                        new PermissionRequest("MICROPHONE", false, false))
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(granted -> initThirdPartyThenCertify(name, idCard, granted), Throwable::printStackTrace);
            }
    }

    /**
     * Success needs a non-empty certifyId; both outcomes are reported through onSuccess, and the
     * activity finishes either way.
     */
    private void onCertifyResult(IDBean result) {
        if (result != null && !StringUtils.isEmpty(result.getCertifyId())) {
            ServiceLocator.get(TransferCallback.class).onSuccess(getString(R.string.app_authentication_post_success));
            postAuthenResult();
        } else {
            ServiceLocator.get(TransferCallback.class).onSuccess(getString(R.string.app_authentication_fail));
        }
        finish();
    }

    private void initThirdPartyThenCertify(String name, String idCard, Boolean granted) {
        // The Boolean is unboxed here; when permission is refused the user sees a toast and stays
        // on the screen.
        if (granted) {
            DataCenter.getInstance().initThirdAfterPrivacyAgreed(new CertifyInitListener(this, name, idCard));
        } else {
            ToastManager.getInstance().showText("请赋予权限才可继续操作哦~");
        }
    }


    /**
     * Holds the inputs captured at submit time, but reads the photo URLs and charge from the
     * activity only when initFinsh fires.
     */
    public class CertifyInitListener implements DataCenter.InitListener {
        public final AuthenticationActivity activity;
        public final String realName;
        public final String certNum;

        public CertifyInitListener(AuthenticationActivity activity, String realName, String certNum) {
            this.activity = activity;
            this.realName = realName;
            this.certNum = certNum;
        }

        @Override
        public void initFinsh() {
            SelfRepository.getInstance()
                    .certify(realName, certNum, activity.frontImageUrl,
                            activity.backImageUrl, activity.charge)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onCertified, ServiceLocator.get(TransferCallback.class)::onError);
        }

        /**
         * The emitted value is ignored; any emission counts as success and ends the screen.
         */
        private void onCertified(Optional result) {
            ServiceLocator.get(TransferCallback.class).onSuccess(activity.getString(R.string.app_authentication_success));
            activity.postAuthenResult();
            activity.finish();
        }
    }


    public final void postAuthenResult() {
        // A nonzero course is posted on the VerifyRepository event bus so other screens can react
        // to the result.
        if (realNameCourse != 0) {
            VerifyRepository verifyRepository = VerifyRepository.getInstance();
            verifyRepository.getEventBus().post(new AuthenResultEvent(realNameCourse));
        }

    }

    /**
     * Static entry point that runs the same submit flow as the button.
     */
    public static void onNextClick(AuthenticationActivity activity, View view) {
        activity.submit(view);
    }
}
