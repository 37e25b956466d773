/*
 * Screen for creating a family from a cover image and a name. Tapping the avatar first requests
 * storage permission, then opens a single-image picker. The picked LocalMedia becomes coverImage
 * and is previewed in avatarView. Tapping confirm checks that coverImage and the typed name are
 * both set, then sends them to MoLiaoRepository.createFamily. On success it closes this screen and
 * opens the new family's detail page by its id. Both requests deliver on the main thread and are
 * disposed at ON_DESTROY, and their errors go to TransferCallback.onError.
 */
package com.evdarex.sliao.ui.message.family;

import com.uber.autodispose.AutoDispose;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.CreateBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.UploadImageBeans;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.error2.Playable;
import app.error2.TransferCallback;

import app.util.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.luck.picture.lib.entity.LocalMedia;

import app.navigation.ActivityNavigator;

import app.device.PermissionChecks;

import app.media.picker.LifecycleBinder;

import app.media.result.Optional;


import service.ServiceLocator;

/**
 * 创建家族
 */
public class CreateFamilyActivity extends BaseActivity {

    public CustomActionBar actionBar;
    public ImageView avatarView;
    public EditText nameInput;
    public Button confirmButton;

    /**
     * Set only by onUploadResult after a successful pick. It stays null until then, which
     * onConfirmClick treats as a missing cover.
     */
    public UploadInfoImageBean coverImage;

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Registers this activity with LifecycleBinder before the view exists, so it is in place
        // before any avatar tap reaches pickAvatar, which fetches the picker through
        // getForActivity(this).
        ServiceLocator.get(LifecycleBinder.class).bindActivity(this);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        avatarView = findViewById(R.id.iv_family_avatar);
        nameInput = findViewById(R.id.et_input_name);
        confirmButton = findViewById(R.id.btn_confirm);

        actionBar.setStyle(getString(R.string.app_activity_family_create));

        avatarView.setOnClickListener(this::onAvatarClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_create_famify;
    }

    private void onAvatarClick(View v) {
        requestAvatarPermission();
    }

    private void onConfirmClick(View v) {
        String name = nameInput.getText().toString();
        // The cover is checked before the name, so with both missing only the cover message is
        // reported. The name is not trimmed, so a name made only of spaces passes
        // TextUtils.isEmpty.
        if (coverImage == null) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_family_create_cover_empty);
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_family_create_name_empty);
            return;
        }
        createFamily(name, coverImage);
    }

    public final void createFamily(String name, UploadInfoImageBean coverImage) {
        // AutoDispose ties the request to ON_DESTROY, so a response arriving after the screen is
        // destroyed never reaches openFamilyChat.
        MoLiaoRepository.getInstance()
                .createFamily(name, coverImage)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::openFamilyChat, ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void onUploadResult(Optional result) {
        // An empty result leaves any earlier cover and preview in place.
        if (!result.isPresent()) {
            return;
        }

        coverImage = UploadImageBeans.toUploadInfoImageBean((LocalMedia) result.get());
        ImageLoader.getInstance().loadPathDefault(this, coverImage.getLocalPath(), avatarView, null);
    }

    /**
     * 申请权限
     */
    public void requestAvatarPermission() {
        // pickAvatar is passed as the callback of the storage request rather than called directly.
        PermissionChecks.requestStorage(this, () ->
                pickAvatar());
    }

    /**
     * 选择头像
     */
    public void pickAvatar() {
        // Playable is stopped for the duration of the pick. doFinally restarts it through
        // dismissLoading on success, error or disposal alike.
        ServiceLocator.get(Playable.class).stop();
        ServiceLocator.get(LifecycleBinder.class)
                .getForActivity(this)
                .pickSingleImage()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(CreateFamilyActivity::dismissLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onUploadResult, ServiceLocator.get(TransferCallback.class)::onError);
    }

    public static void dismissLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    private void openFamilyChat(CreateBean createBean) {
        // Finishing first removes this screen from the back stack, so going back from the opened
        // detail page skips it.
        finish();
        ActivityNavigator.getInstance().openFamilyDetail(this, createBean.getId());
    }

    /**
     * Static forwarders that let code holding only an activity instance reach the private click
     * handlers.
     */
    public static void onConfirmClick(CreateFamilyActivity activity, View view) {
        activity.onConfirmClick(view);
    }

    public static void onAvatarClick(CreateFamilyActivity activity, View view) {
        activity.onAvatarClick(view);
    }
}
