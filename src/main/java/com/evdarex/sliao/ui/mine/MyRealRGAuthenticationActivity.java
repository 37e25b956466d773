/*
 * Manual-review certification screen where the user picks one photo, which is uploaded and
 * submitted for review. On open, and on each tap of the top image, the certify type is fetched. A
 * non-manual type closes the screen, while a manual one on tap opens a camera/album chooser. A
 * picked image is stored in selectedImage and uploaded at once, and the submit button re-uploads
 * that stored image. The upload yields keys, and the first key is sent with certifyCourse. The
 * reply shows a message through TransferCallback, sets RESULT_OK on success and finishes. Playable
 * is stopped before each pick or upload and started again when it ends.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import app.upload.UploadFile;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import app.device.PermissionChecks;
import app.error2.Playable;
import app.error2.TransferCallback;
import com.luck.picture.lib.entity.LocalMedia;
import app.media.picker.LifecycleBinder;
import app.media.result.Optional;
import service.ServiceLocator;

import com.tencent.qcloud.tim.uikit.config.CameraImageSelector;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyTypeBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans.IdBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.UploadImageBeans;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import strings.StringUtils;

public class MyRealRGAuthenticationActivity extends BaseActivity
{
    public CustomActionBar actionBar;
    public ImageView topImage;
    public Button certifyButton;

    public int certifyCourse;
    /**
     * Refreshed from each certify-type response; false closes this screen.
     */
    public Boolean artificial = false;											//人工审核
    /**
     * Last picked image, kept so the submit button can upload it again; null until a pick
     * succeeds.
     */
    public LocalMedia selectedImage = null;

    private void onCertifyTypeLoaded(CertifyTypeBean certifyTypeBean)
    {
        //人工审核赋值artificial
        artificial = certifyTypeBean.getArtificial();
        // A non-manual type closes the screen as soon as this response arrives after opening.
        if(!artificial)
        {
            finish();
        }
    }

    private void handleCertifyTypeForUpload(CertifyTypeBean certifyTypeBean)
    {
        // Refreshes the field from the bean passed here. A false value closes
        // the screen instead of opening the selector.
        artificial = certifyTypeBean.getArtificial();
        if (!artificial)
        {
            finish();
        }
        else
        {
            Log.d("提示", "当前为人工上传~");
            openImageSelector();
        }
    }

    private void dismissLoading()
    {
        // Restarts Playable, which uploadSelectedImage stopped; run from doFinally so it happens
        // on success, error or disposal.
        ServiceLocator.get(Playable.class).start();
    }

    private void onCertifySubmitted(IdBean idBean)
    {
        // A null bean or blank certify id counts as failure: the fail message is shown and no
        // RESULT_OK is set, so MyRealAuthenticationActivity does not recheck state.
        if(idBean == null || StringUtils.isEmpty(idBean.getCertifyId()))
        {
            ServiceLocator.get(TransferCallback.class).onSuccess(getString(R.string.app_authentication_fail));
        }
        else
        {
            ServiceLocator.get(TransferCallback.class).onSuccess(getString(R.string.app_authentication_post_success));
            setResult(RESULT_OK);
        }
        // The screen closes on both outcomes; an error from the request goes to
        // TransferCallback.onError and leaves it open.
        finish();
    }

    private void onIdPhotoUploaded(List<String> keys)
    {
        // An empty or null key list ends silently with the screen still open.
        if (keys == null || keys.isEmpty())
        {
            return;
        }
        // Only the first key is submitted, paired with certifyCourse.
        SelfRepository
                .getInstance()
                .realArtificial(keys.get(0), certifyCourse)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onCertifySubmitted, ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void dismissUploadLoading()
    {
        // Same Playable restart as dismissLoading, for the takePhoto=true picker.
        ServiceLocator.get(Playable.class).start();
    }

    private void onAlbumResult(Optional<LocalMedia> optionalImage)
    {
        // A cancelled pick leaves selectedImage unchanged and uploads nothing.
        if (!optionalImage.isPresent())
        {
            return;
        }
        selectedImage = optionalImage.get();
        uploadSelectedImage();
    }

    private void dismissIdLoading()
    {
        // Playable restart for the takePhoto=false picker.
        ServiceLocator.get(Playable.class).start();
    }

    private void onCameraResult(Optional<LocalMedia> optionalImage)
    {
        if (!optionalImage.isPresent())
        {
            return;
        }
        // Same handling as onAlbumResult: store the pick and upload it right away.
        selectedImage = optionalImage.get();
        uploadSelectedImage();
    }

    // 照相功能实现
    public void openImageSelector()
    {
        new CameraImageSelector(this, new CameraImageSelector.CameraImageSelectorClickListener() {
            @Override
            public void onCamera()
            {
                // The storage-permission flow runs selectCamera as its callback; its boolean flags
                // differ from onImages only in the second one.
                PermissionChecks.requestStorageFlow(
                        MyRealRGAuthenticationActivity.this,
                        false,
                        true, this::selectCamera);
            }

            private void selectCamera()
            {
                // Passing true routes to pickImagesLimited and onAlbumResult in selectImage.
                selectImage(true);
            }

            @Override
            public void onImages()
            {
                PermissionChecks.requestStorageFlow(
                        MyRealRGAuthenticationActivity.this,
                        false,
                        false, this::selectAlbum);
            }

            private void selectAlbum()
            {
                // Passing false routes to pickSingleImage and onCameraResult.
                selectImage(false);
            }
        }).show();
    }

    private void handleSubmitClick(View v)
    {
        // Resubmits the image already stored; with none picked yet it shows the prompt from
        // uploadSelectedImage.
        uploadSelectedImage();
    }

    private void handleCheckCertifyClick(View v)
    {
        checkCertifyType();
    }

    public final void checkCertifyType()
    {
        // Checked again on each tap so the chooser only opens while the type is still manual.
        SelfRepository.getInstance().certifyType(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose
                        .autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::handleCertifyTypeForUpload, ServiceLocator.get(TransferCallback.class)::onError);
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState)
    {
        super.initBeforeView(savedInstanceState);
        // Registered before the view exists, so it comes ahead of any getForActivity call in
        // selectImage.
        ServiceLocator.get(LifecycleBinder.class).bindActivity(this);
    }

    public final void uploadSelectedImage()
    {
        // Without a picked image the user gets a cancel prompt and nothing is uploaded.
        if (selectedImage == null)
        {
            ServiceLocator.get(TransferCallback.class).onCancel("请先点击示例图片选取图片认证");
            return;
        }
        // A one-element list built from the stored LocalMedia, passed on as the upload file list.
        List uploadImageBeans = new ArrayList<>(1);
        uploadImageBeans.add(UploadImageBeans.toUploadInfoImageBean(selectedImage));
        // Stopped here and started again in dismissLoading once the upload ends by any path.
        ServiceLocator.get(Playable.class).stop();
        SelfRepository
                .getInstance()
                .uploadIcPhoto((List<UploadFile>) uploadImageBeans, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dismissLoading)
                .as(AutoDispose
                        .autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onIdPhotoUploaded, ServiceLocator.get(TransferCallback.class)::onError);
    }

    public final void selectImage(boolean takePhoto)
    {
        ServiceLocator.get(Playable.class).stop();
        if (takePhoto)
        {
            // takePhoto true uses pickImagesLimited; the LifecycleBinder must already be bound to
            // this activity, which initBeforeView does.
            ServiceLocator.get(LifecycleBinder.class).getForActivity(this).pickImagesLimited()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(this::dismissUploadLoading)
                    .as(AutoDispose
                            .autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onAlbumResult, ServiceLocator.get(TransferCallback.class)::onError);
        }
        else
        {
            ServiceLocator.get(LifecycleBinder.class).getForActivity(this).pickSingleImage()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(this::dismissIdLoading)
                    .as(AutoDispose
                            .autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onCameraResult, ServiceLocator.get(TransferCallback.class)::onError);
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.app_activity_my_real_rg_authentication;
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
        // Same "realManCouse" extra as MyRealAuthenticationActivity, default 0; it is sent with
        // the submitted key.
        certifyCourse = getIntent().getIntExtra("realManCouse",0);
        actionBar = findViewById(R.id.actionbar);
        topImage = findViewById(R.id.iv_real_authentication_top);
        certifyButton = findViewById(R.id.btn_to_real_authentication);

        actionBar.setStyle(getString(R.string.app_real_person_certify));

        // 根据性别显示真人认证头部图片
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Gender 0 picks the _nv header; a missing local user or any other gender gets _nan.
        if ((user != null) && (user.getGender() == 0))
        {
            topImage.setImageResource(R.mipmap.app_real_authentication_top_nv);
        }
        else
        {
            topImage.setImageResource(R.mipmap.app_real_authentication_top_nan);
        }
        // A non-manual response closes the screen; an error is only reported through
        // TransferCallback and the screen stays.
        SelfRepository
                .getInstance()
                .certifyType(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose
                        .autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onCertifyTypeLoaded, ServiceLocator.get(TransferCallback.class)::onError);

        certifyButton.setOnClickListener(this::handleSubmitClick);
        // The top image, not a separate button, starts the type check and the image chooser.
        topImage.setOnClickListener(this::handleCheckCertifyClick);
    }

    /**
     * Static bridges letting code that holds the activity fire the same handlers as the view
     * clicks.
     */
    public static void onCheckCertifyClick(MyRealRGAuthenticationActivity activity, View view) {
        activity.handleCheckCertifyClick(view);
    }

    public static void onSubmitButtonClick(MyRealRGAuthenticationActivity activity, View view) {
        activity.handleSubmitClick(view);
    }
}
