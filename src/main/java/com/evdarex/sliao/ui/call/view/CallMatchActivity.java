/*
 * Base screen for starting and cancelling a match; subclasses supply the layout and bind the view
 * fields. The match type and auto-start flag come from the launch bundle or the saved state, and
 * the type is passed into CallMatchViewModel through the factory. The activity mirrors the
 * ViewModel's LiveData onto button visibility, the avatar, the rotating aperture and the timeout
 * dialog. Start, cancel and return clicks arrive through throttled listener classes that call the
 * static handlers at the bottom. Every start or cancel request stops the shared Playable and
 * restarts it in doFinally, and each subscription is disposed at ON_DESTROY.
 */
package com.evdarex.sliao.ui.call.view;

import com.uber.autodispose.AutoDispose;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.config.DownloadableResources;
import app.dialog2.CommonWhiteDialogFragment;
import app.error2.Playable;
import app.error2.TransferCallback;
import app.navigation.ActivityNavigator;
import service.ServiceLocator;
import app.util.ImageLoader;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.sliao.ui.call.model.CallMatchViewModel;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.uikit.activity.LifecycleToastActivity;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

public abstract class CallMatchActivity extends LifecycleToastActivity<CallMatchViewModel>
        implements CommonWhiteDialogFragment.CommonWhiteDialogListener {
    private static final String NAME = CallMatchActivity.class.getName();
    /**
     * Keys carry the class name as a prefix so they cannot clash with other extras; createBundle,
     * initBeforeView and onSaveInstanceState all use these same keys.
     */
    private static final String ARG_TYPE = NAME + ".arg_type";
    private static final String ARG_AUTO_START = NAME + ".arg_auto_start";

    private static final String FRAGMENT_TAG_PREFIX = CallMatchActivity.class.getName() + "_";
    /**
     * This tag does two jobs: showVoiceDialog looks it up to avoid showing a second copy, and
     * commonWhiteDialogFragmentConfirmClick uses it to route the confirm click.
     */
    private static final String FRAGMENT_TAG_RECORD_VOICE = FRAGMENT_TAG_PREFIX + "record_voice";

    protected ImageView returnIV;
    protected ImageView avatarIV;
    protected Button matchStartBTN;
    protected Button matchCancelBTN;
    protected ImageView avatarApertureIV;
    protected TextView stateTipIV;
    protected TextView stateTip2TV;


    /**
     * Null means no rotation is running; the end listener resets it to null, so the next
     * playApertureAnimation builds a fresh animator.
     */
    private ObjectAnimator rechargeBgAnimator;
    /**
     * Created on the first timeout, then reused for every later show and hide.
     */
    private CommonWhiteDialog mTimeoutDialog;

    private int mType;
    private boolean mAutoStart;

    /**
     * Example: createBundle(2, true) makes the activity read type 2 and call startMatch as soon as
     * its ViewModel is created.
     */
    public static Bundle createBundle(int type, boolean autoStart) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        bundle.putBoolean(ARG_AUTO_START, autoStart);
        return bundle;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // mType is read when the ViewModel is first requested, so initBeforeView must already have
        // run; if it has not, the ViewModel is built with type 0.
        return new CallMatchViewModelFactory(mType);
    }

    @NonNull
    @Override
    public Class<CallMatchViewModel> getViewModelClass() {
        return CallMatchViewModel.class;
    }

    /**
     * Always builds a CallMatchViewModel for the stored type; the requested class is used only for
     * the cast, so asking for any other ViewModel type throws ClassCastException.
     */
    public static class CallMatchViewModelFactory implements ViewModelProvider.Factory {
        private final int mType;

        public CallMatchViewModelFactory(int type) {
            mType = type;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            CallMatchViewModel vm = new CallMatchViewModel(mType);
            return modelClass.cast(vm);
        }
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes priority over the intent so a recreated activity keeps its values; if
        // both are null, getInt throws NullPointerException, and missing keys read as 0 and false.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        mType = savedInstanceState.getInt(ARG_TYPE);
        mAutoStart = savedInstanceState.getBoolean(ARG_AUTO_START);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_TYPE, mType);
        outState.putBoolean(ARG_AUTO_START, mAutoStart);
    }

    @Override
    public void onBackPressed() {
        // Back skips super and takes the same exit path as the return button, including the
        // confirm dialog.
        exit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Subclasses must bind returnIV, matchStartBTN and matchCancelBTN before calling this
        // method, or these calls throw NullPointerException.
        returnIV.setOnClickListener(new CallMatchReturnClickListener(this));
        matchStartBTN.setOnClickListener(new CallMatchStartClickListener(this));
        matchCancelBTN.setOnClickListener(new CallMatchCancelClickListener(this));
    }

    @Override
    public void onViewModelCreate() {
        super.onViewModelCreate();
        CallMatchViewModel viewModel = getViewModel();
        // Each observer follows this activity's lifecycle and maps one ViewModel value onto a
        // view; the Boolean values are unboxed, so a posted null would throw.
        viewModel.getIsShowBack().observe(this, (v) -> {
            returnIV.setVisibility(v ? View.VISIBLE : View.GONE);
        });
        viewModel.getAvatar().observe(this, (v) -> {
            ImageLoader.getInstance().loadAvatar(this, v, avatarIV, null);
        });
        viewModel.getIsShowMatchAnimation().observe(this, (v) -> {
            // True shows the spinning aperture and the matching tip; false cancels the spin, hides
            // the aperture and restores the idle tip.
            if (v) {
                // 开始匹配
                playApertureAnimation();
                stateTipIV.setText(R.string.app_match_video_match_title_tip_matching);
            } else {
                stopAvatarApture();
                stateTipIV.setText(R.string.app_match_video_match_title_tip);
            }
        });
        viewModel.getIsShowStart().observe(this, (v) -> {
            matchStartBTN.setVisibility(v ? View.VISIBLE : View.GONE);
        });
        viewModel.getIsShowCancel().observe(this, (v) -> {
            matchCancelBTN.setVisibility(v ? View.VISIBLE : View.GONE);
        });
        viewModel.getIsShowTimeout().observe(this, (v) -> {
            if (v) {
                showTimeoutDialog();
            } else {
                hideTimeoutDialog();
            }
        });
        // mAutoStart is restored from saved state, so a recreated activity also starts matching
        // again here.
        if (mAutoStart) {
            startMatch();
        }
    }

    private void exit() {
        // Boolean.TRUE.equals treats an unset value as false, so the activity exits without
        // confirmation until the ViewModel reports that cancel is available.
        if (Boolean.TRUE.equals(getViewModel().getIsShowCancel().getValue())) {
            CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(this);
            commonWhiteDialog.setContent(getString(R.string.app_match_exit_dialog_content));

            commonWhiteDialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {

                @Override
                public void onCancel(CommonWhiteDialog dlg) {
                    dlg.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dlg) {
                    dlg.dismiss();
                    doExit();
                }
            });

            commonWhiteDialog.show();
        } else {
            doExit();
        }
    }

    private void doExit() {
        // Playable stays stopped for the length of the cancel request; doFinally restarts it on
        // success, on error and when the subscription is disposed at ON_DESTROY.
        ServiceLocator.get(Playable.class).stop();
        getViewModel().cancel()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> ServiceLocator.get(Playable.class).start())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(b -> finish(), ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void showTimeoutDialog() {
        if (mTimeoutDialog == null) {
            mTimeoutDialog = new CommonWhiteDialog(this);
            mTimeoutDialog.setContent(getString(R.string.app_match_timeout_content));
            mTimeoutDialog.hideButtons();
            mTimeoutDialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
                @Override
                public void onCancel(CommonWhiteDialog dlg) {

                }

                @Override
                public void onConfirm(CommonWhiteDialog dlg) {
                    // The dialog is not dismissed here; it hides only when getIsShowTimeout later
                    // posts false.
                    getViewModel().onTimeoutConfirmed();
                }
            });
        }
        mTimeoutDialog.show();
    }

    private void hideTimeoutDialog() {
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }
    }

    private void showVoiceDialog() {
        // The tag lookup stops a second voice dialog from stacking when start fails with code 14
        // more than once.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RECORD_VOICE) == null) {
            CommonWhiteDialogFragment dialog = CommonWhiteDialogFragment.newInstance(true, getString(R.string.app_common_dialog_title),
                    getString(R.string.app_activity_match_voice_dialog_context), getString(R.string.app_voice_identify), null, null);
            dialog.show(getSupportFragmentManager(), FRAGMENT_TAG_RECORD_VOICE);
        }
    }

    private void startMatch() {
        // Checks that the module for the match type is ready before sending any request: type 1
        // needs isEnabled and type 2 needs isLoaded. If it is not ready, a state message goes to
        // TransferCallback and nothing starts.
        switch (mType) {
            // voice match
            case 1:
                if (!ServiceLocator.get(DownloadableResources.class).isEnabled()) {
                    ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_voice_module_not_init);
                    return;
                }
                break;
            // video match
            case 2:
                if (!ServiceLocator.get(DownloadableResources.class).isLoaded()) {
                    ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_video_module_not_init);
                    return;
                }
                break;
            default:
                // Any other type, including 0 from missing extras, returns without a request.
                return;
        }
        // Values that start emits are ignored, and this method updates no view itself; screen
        // changes come from the observers set up in onViewModelCreate.
        ServiceLocator.get(Playable.class).stop();
        getViewModel().start()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> ServiceLocator.get(Playable.class).start())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), (Throwable throwable) -> {
                    // code 14: a voice identification is required before matching
                    if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 14) {
                        showVoiceDialog();
                    } else {
                        ServiceLocator.get(TransferCallback.class).onError(throwable);
                    }
                });
    }

    private void stopAvatarApture() {
        // Cancelling fires the end listener, which also clears the field, so the next
        // playApertureAnimation always builds a new animator.
        if (rechargeBgAnimator != null) {
            rechargeBgAnimator.cancel();
            rechargeBgAnimator = null;
        }
        avatarApertureIV.setVisibility(View.GONE);
    }

    private void playApertureAnimation() {
        if (rechargeBgAnimator == null) {
            // One full turn every 2000 ms at constant speed, repeated until cancelled; if an
            // animator already exists, it is restarted rather than rebuilt.
            rechargeBgAnimator = ObjectAnimator.ofFloat(avatarApertureIV, "rotation", 0f, 360.0f);
            rechargeBgAnimator.setInterpolator(new LinearInterpolator());
            rechargeBgAnimator.setDuration(2000);
            rechargeBgAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rechargeBgAnimator.setRepeatMode(ValueAnimator.RESTART);
            rechargeBgAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rechargeBgAnimator = null;
                }
            });
        }
        rechargeBgAnimator.start();
        avatarApertureIV.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Stops the endless rotation once the views are gone; the end listener then clears the
        // field.
        if (rechargeBgAnimator != null) {
            rechargeBgAnimator.cancel();
        }
        super.onDestroyView();
    }


    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment dialog) {

    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment dialog) {
        String tag = dialog.getTag();
        // The voice dialog is the only fragment dialog this activity shows, so any other tag
        // throws Error; a fragment without a tag would throw NullPointerException here.
        if (tag.equals(FRAGMENT_TAG_RECORD_VOICE)) {
            ActivityNavigator.getInstance().openVoiceIdentify(CallMatchActivity.this);
        } else {
            throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    /**
     * Static so the throttled listener classes can call it with the activity; unlike doExit, it
     * cancels without finishing.
     */
    public static void onCancelClick(CallMatchActivity activity, View v) {
        ServiceLocator.get(Playable.class).stop();
        activity.getViewModel().cancel()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> ServiceLocator.get(Playable.class).start())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.get(TransferCallback.class)::onError);
    }

    public static void onStartClick(CallMatchActivity activity, View v) {
        activity.startMatch();
    }

    public static void onReturnClick(CallMatchActivity activity, View v) {
        activity.exit();
    }
}
