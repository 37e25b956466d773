/*
 * Runs the first-login profile screen. The user picks a sex, a nickname, a birthday, an optional
 * avatar and an optional invitation code, then submits them to LoginManager. initBeforeView turns
 * the launch extras or saved state into ActivityArgs, and onViewCreated binds the views, fills in
 * defaults and applies any presets, which can include downloading a given avatar URL and uploading
 * it again. Avatar uploads share uploadDisposable, uploadingAvatar, avatarUrl and
 * pendingUploadEmitters. Starting a new upload disposes the running one, so only one upload runs
 * at a time. On submit, the inputs are validated first, then createUploadWaiter holds the login
 * until any running upload ends, and doLogin reads the avatarUrl that the upload callbacks stored.
 */
package com.evdarex.sliao.ui.verify;

import com.uber.autodispose.AutoDispose;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.services.config.beans.DataBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.RandomNicknameBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.utils.SensitiveWordUtil;
import com.evdarex.datacenter.utils.TimeUtil;
import com.evdarex.sliao.manager.LoginManager;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.InputValidator;
import com.evdarex.sliao.util.TimeFormatter;
import com.evdarex.sliao.util.UploadImageBeans;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.util.ImageLoader;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.luck.picture.lib.entity.LocalMedia;

import app.media.picker.LifecycleBinder;

import permission.PermissionApi;
import permission.PermissionRequest;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.bigkoo.pickerview.view.TimePickerView;

import app.error2.Downloader;
import app.error2.Playable;
import app.error2.TransferCallback;

import app.media.result.Optional;


import service.ServiceLocator;

import app.manager.ToastManager;

import com.blankj.utilcode.util.KeyboardUtils;
import strings.StringUtils;

import app.upload.Uploader;

public class LoginSetSexActivity extends BaseActivity {
    /**
     * Bundle keys shared by createBundle, onSaveInstanceState and initBeforeView. When DEFAULT_KEY
     * is true, the other three keys carry preset values.
     */
    public static final String DEFAULT_KEY = LoginSetSexActivity.class.getName() + ".default";
    public static final String GENDER_KEY = LoginSetSexActivity.class.getName() + ".gender";
    public static final String NICKNAME_KEY = LoginSetSexActivity.class.getName() + ".nickname";
    public static final String AVATAR_KEY = LoginSetSexActivity.class.getName() + ".avatar";

    /**
     * Non-null only when the launch or saved bundle had DEFAULT_KEY true. onViewCreated then
     * presets sex, nickname and avatar from it instead of loading a random nickname.
     */
    public ActivityArgs args;

    public ImageView avatarView;
    public RadioGroup sexGroup;
    public EditText nicknameInput;
    public TextView birthdayText;
    public TextView refreshNameText;
    public Button confirmButton;
    public EditText invitationCodeInput;

    /**
     * Remote URL of the last upload that succeeded. Only onAvatarUploaded and onAvatarReady set
     * it, so it stays null until an upload succeeds, and doLogin and hasAvatar depend on that.
     */
    public String avatarUrl;
    /**
     * Chosen birthday in epoch millis. onViewCreated seeds it from the start-date string, and
     * showBirthdayPicker treats null as the cue to preselect the start date.
     */
    public Long birthdayMillis;
    /**
     * True when the last edit that passed through filterNickname inserted text. While it is false,
     * choosing a sex replaces the nickname with a random one.
     */
    public boolean nicknameTyped = false;
    // 1 男, 0 女, 2 未选择
    public int sex = 2;
    /**
     * Handle of the running upload chain. It is disposed before a new upload starts, and each
     * completion callback resets it to null.
     */
    public Disposable uploadDisposable;
    /**
     * Submit waiters created by queueEmitter while an upload is running. Each completion callback
     * succeeds every one of them with true, even when the upload failed.
     */
    public final List<SingleEmitter<Boolean>> pendingUploadEmitters = new ArrayList<>();
    /**
     * Set when an upload starts and cleared by its callbacks. queueEmitter reads it to decide
     * whether a submit must wait, and hasAvatar reads it too.
     */
    public boolean uploadingAvatar;
    /**
     * Blocks a second submit while one is waiting. While it is true, the upload error callbacks do
     * not report their errors.
     */
    public boolean submitting;

    /**
     * Maps the checked radio id to sex: male is 1, female is 0 and anything else is 2. It shows
     * that sex's default head only if no avatar is set or uploading, loads a new nickname unless
     * the user typed one, and then updates the confirm button.
     */
    private void onSexChecked(ConfigBean configBean, RadioGroup group, int checkedId) {
        // Shown on every check change, including the programmatic check in onViewCreated.
        showSexDialog();//提示
        if (checkedId == R.id.btn_male) {
            sex = 1;
            if (!hasAvatar() && configBean != null) {
                ImageLoader.getInstance().loadAvatar(this, configBean.getDefaultMaleHead(), avatarView, null);
            }
        } else if (checkedId == R.id.btn_female) {
            sex = 0;
            if (!hasAvatar() && configBean != null) {
                ImageLoader.getInstance().loadAvatar(this, configBean.getDefaultFemaleHead(), avatarView, null);
            }
        } else {
            // Any other id, such as -1 when the group is cleared, means no sex is chosen.
            sex = 2;
        }
        if (!nicknameTyped) {
            loadRandomNickname(sex);
        }
        updateConfirmButton();
    }

    /**
     * Checks, in this order: a sex is chosen, the trimmed nickname is non-empty, it contains no
     * sensitive word, a birthday is set, the age is at least 18, and the invitation code is empty
     * or passes isSixDigitCode. The first check that fails shows its message and stops the submit.
     */
    private void onSubmitClick(View v) {
        if (sex == 2) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_login_set_sex_set_your_sex);
            return;
        }
        String nickname = nicknameInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_login_set_sex_set_your_name);
            return;
        }
        //敏感词验证
        if (SensitiveWordUtil.getInstance().contains(nickname)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_input_sensitive_word);
            return;
        }
        if (birthdayMillis == null) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_login_set_sex_set_your_date);
            return;
        }
        int timeAge = TimeUtil.getTimeAge(birthdayMillis);
        // For example, a birthday that gives an age of 17 stops here with the date error message.
        if (timeAge < 18) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_login_set_sex_set_your_date_err);
            return;
        }
        // 邀请码输入框为空或者校验通过
        String invitationCode = invitationCodeInput.getText().toString();
        // An empty code goes on to login and is later sent as null. A non-empty code that fails
        // the six-digit check goes to the else branch.
        if (TextUtils.isEmpty(invitationCode) || InputValidator.isSixDigitCode(invitationCode)) {
            //登陆
            if (submitting)
                return;
            // Set before the asynchronous wait so that a second tap returns above.
            // onSubmitFinished clears it from doFinally, which runs on success, on error and on
            // disposal.
            submitting = true;
            // This stop is paired with the start call in onSubmitFinished.
            ServiceLocator.get(Playable.class).stop();
            // 任意时刻最多有一个头像上传任务, 等待其结束后再登录
            createUploadWaiter()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> onSubmitFinished())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(avatarUrl -> doLogin(nickname, invitationCode, avatarUrl), ServiceLocator.get(TransferCallback.class)::onError);
        } else {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_login_set_sex_set_invitation_code_error);
        }
    }

    /**
     * Returning null tells Android to keep the input unchanged, so this filter only records
     * whether the edit inserted text. A deletion has an empty source and sets nicknameTyped to
     * false.
     */
    private CharSequence filterNickname(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        nicknameTyped = !TextUtils.isEmpty(source);
        return null;
    }

    /**
     * Runs from the submit chain's doFinally. Resetting submitting lets the button work again
     * after a failed or finished attempt.
     */
    private void onSubmitFinished() {
        submitting = false;
        ServiceLocator.get(Playable.class).start();
    }

    /**
     * Uses the avatarUrl field, not its third argument. When the server config forces an avatar,
     * login is blocked with a prompt if the URL is empty or contains either default head file
     * name.
     */
    private void doLogin(String nickname, String invitationCode, Boolean avatarReady) {
        DataBean data = CommonRepository.getInstance().getServerConfigFromLocal().getData();
        if (data != null && Boolean.TRUE.equals(data.getForceAvatar())) {
            if (StringUtils.isEmpty(avatarUrl) || avatarUrl.contains("defaultavatarman.png") || avatarUrl.contains("defaultavatarwoman.png")) {
                ServiceLocator.get(TransferCallback.class).onSuccess("请先设置您的头像!");
                return;
            }
        }
        // An empty invitation code is passed as null.
        LoginManager.getInstance().loginByFirstSetUserInfo(
                this,
                nickname,
                sex,
                avatarUrl,
                null,
                null,
                birthdayMillis,
                null,
                null,
                TextUtils.isEmpty(invitationCode) ? null : invitationCode
        );
    }

    private void onRefreshNameClick(View v) {
        loadRandomNickname(sex);
    }

    /**
     * Picker callback. It formats the date with the app's date format in the system language,
     * stores the millis and updates the button. showBirthdayPicker later parses this displayed
     * text back with TimeFormatter.parseDate, so that parser must be able to read this format.
     */
    private void onBirthdaySelected(Date date, View v) {
        String formatDate = new SimpleDateFormat(getString(R.string.app_common_date_format), com.blankj.utilcode.util.LanguageUtils.getSystemLanguage()).format(date);
        birthdayMillis = date.getTime();
        birthdayText.setText(formatDate);
        updateConfirmButton();
    }

    private void applyRandomNickname(RandomNicknameBean bean) {
        nicknameInput.setText(bean.getNickname());
        // The setText went through filterNickname; a suggestion is not typed, so picking a sex
        // replaces it with one for that sex.
        nicknameTyped = false;
    }


    /**
     * When permission is granted, opens a single-image picker for this activity and passes the
     * result to onAvatarPicked. The stop call here is paired with the start call in hideLoading,
     * which runs from doFinally.
     */
    private void onPermissionResult(Boolean granted) {
        if (granted) {
            ServiceLocator.get(Playable.class).stop();
            ServiceLocator.get(LifecycleBinder.class)
                    .getForActivity(this)
                    .pickSingleImage()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(()->hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onAvatarPicked, ServiceLocator.get(TransferCallback.class)::onError);
        } else {
            ToastManager.getInstance().showText("请赋予权限才可继续操作哦~");
        }
    }

    /**
     * Restarts the Playable service. It is called from the picker chain's doFinally.
     */
    public static void hideLoading(){
        ServiceLocator.get(Playable.class).start();
    }

    /**
     * An empty Optional means no image came back, and nothing changes. Otherwise the local file is
     * shown at once and then uploaded, and avatarUrl changes only if that upload succeeds.
     */
    private void onAvatarPicked(Optional<LocalMedia> items) {
        if (!items.isPresent()) {
            return;
        }

        UploadInfoImageBean imageBean = UploadImageBeans.toUploadInfoImageBean(items.get());
        ImageLoader.getInstance().loadPathDefault(this, imageBean.getLocalPath(), avatarView, null);
        uploadAvatarImage(imageBean);
    }

    /**
     * Success callback of uploadAvatarImage. It clears the upload state and stores the remote URL
     * before releasing the waiting submits, so doLogin sees the new URL.
     */
    private void onAvatarUploaded(String avatarUrl) {
        uploadDisposable = null;
        uploadingAvatar = false;

        this.avatarUrl = avatarUrl;
        for (SingleEmitter<Boolean> emitter : pendingUploadEmitters) {
            emitter.onSuccess(true);
        }
    }

    /**
     * The error is shown only when no submit is waiting. The waiters are still released with true,
     * so login goes ahead with the previous avatarUrl, which may be null.
     */
    private void onAvatarUploadError(Throwable t) {
        uploadDisposable = null;
        uploadingAvatar = false;

        if (!submitting) {
            ServiceLocator.get(TransferCallback.class).onError(t);
        }
        for (SingleEmitter<Boolean> emitter : pendingUploadEmitters) {
            emitter.onSuccess(true);
        }
    }

    /**
     * Starts a download whose callback completes the given emitter with either the local path or
     * the error.
     */
    private void downloadAvatar(String url, SingleEmitter<String> emitter) {
        ServiceLocator.get(Downloader.class).download(url, 1, false, null, new AvatarDownloadListener(emitter));
    }

    /**
     * Wraps a downloaded local path in an upload bean with both numeric fields set to 0, and
     * returns the uploader's Single of the remote URL.
     */
    public static SingleSource<String> uploadAvatar(String localPath) {
        UploadInfoImageBean imageBean = new UploadInfoImageBean(localPath, 0, 0);
        return ServiceLocator.get(Uploader.class).upload(imageBean, null);
    }

    /**
     * Removes the download entry for url. The result is ignored and errors are only printed. It
     * runs from doFinally once the download-and-upload chain ends.
     */
    public static void removeDownload(String url) {
        ServiceLocator.get(Downloader.class).removeDownloadByUrl(url).subscribe(Functions.emptyConsumer(), Throwable::printStackTrace);
    }


    /**
     * The picker range ends at the current time, so no future date can be chosen. While
     * birthdayMillis is null it preselects the start-date string; otherwise it preselects the
     * displayed birthday.
     */
    public final void showBirthdayPicker() {
        TimePickerView timePickerView = new TimePickerBuilder(this, this::onBirthdaySelected)
                .setRangeDate(null, Calendar.getInstance())
                .build();
        Calendar calendar = TimeFormatter.parseDate(birthdayMillis == null ? getString(R.string.app_login_set_sex_set_your_start_data) : birthdayText.getText().toString());
        timePickerView.setDate(calendar);
        timePickerView.show();
    }

    /**
     * Fetches a nickname for the given sex value, including 2, and applies it on the main thread.
     * The request is disposed when the activity is destroyed.
     */
    public final void loadRandomNickname(int sex) {
        MoLiaoRepository.getInstance().randomNickname(sex)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::applyRandomNickname, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Information dialog with its buttons hidden. Both listener actions only dismiss it.
     */
    public final void showSexDialog() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle(getString(R.string.app_common_dialog_title));
        dialog.setContent(getString(R.string.app_login_set_sex_dialog_context));
        dialog.hideButtons();
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Requests storage and camera permissions. The result goes to onPermissionResult, and errors
     * are only printed.
     */
    public final void requestPermissions() {
        ServiceLocator.get(PermissionApi.class)
                .request(new PermissionRequest("STORAGE",true,false),new PermissionRequest("CAMERA",true,false))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onPermissionResult, Throwable::printStackTrace);
    }


    /**
     * Starts with the button disabled and grey. It enables the button only when a sex is chosen,
     * the trimmed nickname is non-empty and the birthday text is non-empty. Because onViewCreated
     * seeds the birthday text, the sex and the nickname decide the result in practice.
     */
    public final void updateConfirmButton() {
        confirmButton.setEnabled(false);
        confirmButton.setBackgroundResource(R.drawable.app_solid_5eb1b1b1_corners_22dp);

        if (sex == 2) {
            return;
        }
        String name = nicknameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String data = birthdayText.getText().toString();
        if (data.isEmpty()) {
            return;
        }
        confirmButton.setEnabled(true);
        confirmButton.setBackgroundResource(R.drawable.app_new_btn_bg);
    }

    /**
     * Disposing the running upload first means a newer pick replaces an older one, and only the
     * latest result reaches avatarUrl. A disposed chain calls neither callback, so uploadingAvatar
     * stays true until the new upload ends.
     */
    public final void uploadAvatarImage(UploadInfoImageBean imageBean) {
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
        }
        uploadingAvatar = true;

        uploadDisposable = ServiceLocator.get(Uploader.class).upload(imageBean, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onAvatarUploaded, this::onAvatarUploadError);
    }

    /**
     * Applies the same one-upload rule as uploadAvatarImage, but for a remote preset avatar. It
     * downloads the image to a local path, uploads that file again, and removes the download once
     * the chain ends in any way.
     */
    public final void downloadAndUploadAvatar(String url) {
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
        }
        uploadingAvatar = true;

        // The download starts on the main thread, and uploadAvatar then receives the local path it
        // produces.
        uploadDisposable = Single.<String>create(emitter -> downloadAvatar(url, emitter))
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(LoginSetSexActivity::uploadAvatar)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> removeDownload(url))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onAvatarReady, this::onAvatarError);
    }

    /**
     * Succeeds with true at once when no upload is running; otherwise it succeeds when the running
     * upload ends. It never emits an error of its own. Subscribing on the main thread keeps the
     * uploadingAvatar check and the list access on the same thread as the upload callbacks.
     */
    public final Single<Boolean> createUploadWaiter() {
        return Single.<Boolean>create(this::queueEmitter)
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    // 头像上传中则等到上传结束再通知
    private void queueEmitter(SingleEmitter<Boolean> emitter) {
        // If this check and the upload callbacks ran on different threads, a waiter added after
        // the list was drained would never be released.
        if (uploadingAvatar) {
            pendingUploadEmitters.add(emitter);
        } else {
            emitter.onSuccess(true);
        }
    }

    /**
     * Success callback of downloadAndUploadAvatar. It does the same as onAvatarUploaded.
     */
    private void onAvatarReady(String avatarUrl) {
        uploadDisposable = null;
        uploadingAvatar = false;

        this.avatarUrl = avatarUrl;
        for (SingleEmitter<Boolean> emitter : pendingUploadEmitters) {
            emitter.onSuccess(true);
        }
    }

    /**
     * Error callback of downloadAndUploadAvatar. Like onAvatarUploadError, it reports only when no
     * submit is waiting and always releases the waiters.
     */
    private void onAvatarError(Throwable t) {
        uploadDisposable = null;
        uploadingAvatar = false;

        if (!submitting) {
            ServiceLocator.get(TransferCallback.class).onError(t);
        }
        for (SingleEmitter<Boolean> emitter : pendingUploadEmitters) {
            emitter.onSuccess(true);
        }
    }

    /**
     * Bundle for a plain launch. It carries no presets, so onViewCreated loads a random nickname.
     */
    public static Bundle createBundle() {
        Bundle args = new Bundle();
        args.putBoolean(DEFAULT_KEY, false);
        return args;
    }

    /**
     * Bundle for a preset launch, where gender uses the sex codes 1 for male and 0 for female. The
     * avatar key is left out when url is empty, so reading it later gives null.
     */
    public static Bundle createBundle(int gender, String name, String url) {
        Bundle args = new Bundle();
        args.putBoolean(DEFAULT_KEY, true);
        args.putInt(GENDER_KEY, gender);
        args.putString(NICKNAME_KEY, name);
        if (!TextUtils.isEmpty(url)) {
            args.putString(AVATAR_KEY, url);
        }
        return args;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_login_set_sex;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * Binds the views, shows the default male head, seeds the birthday with the start date, wires
     * the listeners and then applies any presets. The sex listener must be set before the preset
     * check so that onSexChecked runs for it.
     */
    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        avatarView = findViewById(R.id.iv_avatar);
        sexGroup = findViewById(R.id.rg_sex);
        nicknameInput = findViewById(R.id.et_name);
        birthdayText = findViewById(R.id.tv_time);
        refreshNameText = findViewById(R.id.tv_refresh_name);
        invitationCodeInput = findViewById(R.id.et_invitation_code);
        confirmButton = findViewById(R.id.btn_confirm);

        avatarView.setOnClickListener(v -> requestPermissions());
        ConfigBean configBean = CommonRepository.getInstance().getApiConfigFromLocal();
        if (configBean != null) {
            ImageLoader.getInstance().loadAvatar(this, configBean.getDefaultMaleHead(), avatarView, null);
        }
        birthdayText.setText(R.string.app_login_set_sex_set_your_start_data);
        // Because of this seed, the birthday check in onSubmitClick passes even if the user never
        // opens the picker.
        birthdayMillis = TimeFormatter.parseDate(getString(R.string.app_login_set_sex_set_your_start_data)).getTimeInMillis();

        sexGroup.setOnCheckedChangeListener((group, checkedId) -> onSexChecked(configBean, group, checkedId));
        birthdayText.setOnClickListener(v -> showBirthdayPicker());
        // setFilters replaces any filters declared in the layout with this single one.
        nicknameInput.setFilters(new InputFilter[]{this::filterNickname});
        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });
        confirmButton.setOnClickListener(v -> onSubmitClick(v));
        refreshNameText.setOnClickListener(v -> onRefreshNameClick(v));

        if (args != null) {
            // Keeps the raw preset value. A code other than 0 or 1 checks no button, so sex stays
            // as given.
            sex = ActivityArgs.getSex(args);
            // Set before the sex is checked: filterNickname marks a non-empty preset nickname as
            // typed, so onSexChecked keeps it.
            nicknameInput.setText(ActivityArgs.getNickname(args));
            // Checking a button fires onSexChecked. No avatar is set yet at this point, so it
            // loads the default head, and the preset avatar below then replaces it.
            switch (ActivityArgs.getSex(args)) {
                case 1:
                    sexGroup.check(R.id.btn_male);
                    break;
                case 0:
                    sexGroup.check(R.id.btn_female);
                    break;
            }
            // The preset image is shown right away, while the same URL is downloaded and uploaded
            // again to obtain avatarUrl.
            if (!TextUtils.isEmpty(ActivityArgs.getAvatar(args))) {
                ImageLoader.getInstance().loadAvatar(this, ActivityArgs.getAvatar(args), avatarView, null);
                downloadAndUploadAvatar(ActivityArgs.getAvatar(args));
                updateConfirmButton();
            }
        } else {
            // Without presets, sex is still 2 here, so the first suggestion uses the code for no
            // sex chosen.
            loadRandomNickname(sex);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (args == null) {
            outState.putBoolean(DEFAULT_KEY, false);
        } else {
            outState.putBoolean(DEFAULT_KEY, true);
            outState.putInt(GENDER_KEY, ActivityArgs.getSex(args));
            outState.putString(NICKNAME_KEY, ActivityArgs.getNickname(args));
            outState.putString(AVATAR_KEY, ActivityArgs.getAvatar(args));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KeyboardUtils.hideSoftInput(getWindow());
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so back can't leave this
        // step.
        moveTaskToBack(true);//屏蔽物理键返回
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        Bundle realArgs = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();

        // A missing DEFAULT_KEY reads as false, which leaves args null.
        if (realArgs.getBoolean(DEFAULT_KEY)) {
            args = new ActivityArgs();
            ActivityArgs.setSex(args, realArgs.getInt(GENDER_KEY));
            ActivityArgs.setNickname(args, realArgs.getString(NICKNAME_KEY));
            ActivityArgs.setAvatar(args, realArgs.getString(AVATAR_KEY));
        }

        // Registers this activity with LifecycleBinder, which onPermissionResult later looks up
        // through getForActivity.
        ServiceLocator.get(LifecycleBinder.class).bindActivity(this);
    }


    /**
     * True while an upload is running or after one succeeded. In either case onSexChecked leaves
     * the shown image alone.
     */
    public final boolean hasAvatar() {
        return uploadingAvatar || !TextUtils.isEmpty(avatarUrl);
    }

    /**
     * Holds the preset values built in initBeforeView. onViewCreated and onSaveInstanceState read
     * them through the static accessors.
     */
    public static class ActivityArgs {
        public String nickname;
        public int sex;
        public String avatar;

        public static String getAvatar(ActivityArgs arg) {
            return arg.avatar;
        }

        public static int getSex(ActivityArgs arg) {
            return arg.sex;
        }

        public static String getNickname(ActivityArgs arg) {
            return arg.nickname;
        }

        public static void setAvatar(ActivityArgs arg, String avatar) {
            arg.avatar = avatar;
        }

        public static void setSex(ActivityArgs args, int sex) {
            args.sex = sex;
        }

        public static void setNickname(ActivityArgs args, String name) {
            args.nickname = name;
        }
    }

}
