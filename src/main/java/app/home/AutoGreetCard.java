/*
 * Drives a home-screen card that starts and stops automatic greeting. It shows an idle or a
 * running look, and on the operate button it walks through an intro prompt, a restriction check, a
 * greeting-word check and finally the start request. Separate click listener classes reach the
 * private handlers through the static handle methods. A lifecycle observer ties the card to its
 * owner: on resume it refreshes and redraws the state and subscribes to repository events, and on
 * pause it stops the animation and unsubscribes. Each request calls Playable.stop() before
 * subscribing and Playable.start() when it ends. Results are handled on the main thread, errors go
 * to TransferCallback.onError, and subscriptions are disposed when the owner is destroyed.
 */
package app.home;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.SingleSubscribeProxy;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.event.AutoGreetStateChangedEvent;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.datacenter.repository.beans.AutoGreetRestrictBean;
import com.evdarex.sliao.ui.home.widget.AutoGreetIntroDialog;
import com.evdarex.sliao.ui.home.widget.AutoGreetRestrictDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.xinuo.qiyu.R;

import app.error2.Playable;
import app.error2.TransferCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import app.navigation.ActivityNavigator;

import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import service.ServiceLocator;

import app.util.ImageLoader;

public class AutoGreetCard {

    /**
     * Guards start and stop, so repeated calls, such as one on every resume and every state event,
     * neither restart the dot timer from zero nor rewind an idle gif again.
     */
    public boolean gifPlaying;

    /**
     * Created once by startDotsTimer and reused after that; it is cancelled but never cleared.
     */
    public CountDownTimer dotsTimer;

    /**
     * These three view fields stay null when the card was hidden at construction.
     */
    public GifImageView greetGifView;

    public TextView greetTipView;

    public ImageView operateView;

    /**
     * A card that is not visible at construction returns at once: no views are bound, no listeners
     * are set and no observer is added, so none of the other methods are ever triggered for it.
     */
    public AutoGreetCard(LifecycleOwner owner, View cardView) {
        if (cardView.getVisibility() != View.VISIBLE) {
            return;
        }
        greetGifView = cardView.findViewById(R.id.giv_greet);
        greetTipView = cardView.findViewById(R.id.tv_greet_tip);
        operateView = cardView.findViewById(R.id.iv_greet_operate);
        cardView.findViewById(R.id.iv_greet_info)
                .setOnClickListener(new AutoGreetInfoClick(this));
        cardView.findViewById(R.id.iv_greet_setting)
                .setOnClickListener(new AutoGreetSettingsClick());
        operateView.setOnClickListener(new AutoGreetOperateClick(this, owner));
        // The observer is added last, so lifecycle callbacks only arrive once every view field and
        // listener is in place.
        owner.getLifecycle().addObserver((LifecycleEventObserver) this::onLifecycleChanged);
    }

    /**
     * These static bridges let the click listener classes reach private methods; none of the
     * handlers behind them reads the view argument.
     */
    public static void handleInfoClick(AutoGreetCard card, View view) {
        card.onInfoClicked(view);
    }

    public static void handleOperateClick(AutoGreetCard card, LifecycleOwner owner, View view) {
        card.toggleAutoGreet(owner, view);
    }

    public static void handleSettingsClick(View view) {
        openGreetSettings(view);
    }

    /**
     * Used by the dot timer's anonymous subclass to reach the tip view.
     */
    public static TextView getGreetTipView(AutoGreetCard card) {
        return card.greetTipView;
    }

    private void onInfoClicked(View view) {
        showIntroDialog();
    }

    public static void openGreetSettings(View view) {
        ActivityNavigator.getInstance().openGreetSetting(ActivityUtils.getTopActivity());
    }

    /**
     * Each dismiss method calls Playable.start() to pair with the Playable.stop() made before its
     * request. It runs from doFinally, so it fires after success, error or disposal alike.
     */
    public static void dismissRestrictLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    public static void dismissWordLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    public static void dismissStartLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    /**
     * Last step of the start flow: a false word check shows the empty-word dialog instead of
     * starting, while true sends the start request and discards its success value.
     */
    private void onWordValidated(LifecycleOwner owner, Boolean valid) {
        if (!valid) {
            showWordEmptyDialog();
            return;
        }
        ServiceLocator.get(Playable.class).stop();
        ((SingleSubscribeProxy) AutoGreetRepository.getInstance().startAutoGreet().observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
                    dismissStartLoading();
                }
        ).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))).subscribe(Functions.emptyConsumer(), (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Second step of the start flow: when the restriction bean reports an unmet condition, the
     * restriction dialog is shown and the flow stops; otherwise the greeting word is checked and
     * the answer goes to onWordValidated.
     */
    private void onRestrictLoaded(LifecycleOwner owner, AutoGreetRestrictBean bean) {
        if (bean.containNotMatch()) {
            showRestrictDialog(bean);
            return;
        }
        ServiceLocator.get(Playable.class).stop();
        ((SingleSubscribeProxy) AutoGreetRepository.getInstance().isAutoGreetWordValid().observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
                    dismissWordLoading();
                }
        ).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))).subscribe((Consumer<Boolean>) valid -> {
                    onWordValidated(owner, valid);
                }
        , (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    public static void dismissStopLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    /**
     * Chooses by repository state: STATE_IDLE begins the start flow and any other state sends a
     * stop request. The first start attempt only opens the intro dialog, which marks the tip as
     * shown, so the next tap moves on to the restriction check.
     */
    private void toggleAutoGreet(LifecycleOwner owner, View view) {
        if (AutoGreetRepository.getInstance().getState() == AutoGreetRepository.STATE_IDLE) {
            if (!AutoGreetRepository.getInstance().isAutoGreetTipShowed()) {
                showIntroDialog();
                return;
            }
            ServiceLocator.get(Playable.class).stop();
            ((SingleSubscribeProxy) AutoGreetRepository.getInstance().getAutoGreetRestrict().observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
                        dismissRestrictLoading();
                    }
            ).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))).subscribe((Consumer<AutoGreetRestrictBean>) bean -> {
                        onRestrictLoaded(owner, bean);
                    }
            , (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
        } else {
            ServiceLocator.get(Playable.class).stop();
            ((SingleSubscribeProxy) AutoGreetRepository.getInstance().stopAutoGreet().observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
                        dismissStopLoading();
                    }
            ).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))).subscribe(Functions.emptyConsumer(), (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
        }
    }

    /**
     * On resume the cached state is drawn at once while the refresh request runs, and the bus
     * registration lets later AutoGreetStateChangedEvent posts redraw it. On pause the
     * registration is removed, so events reach the card only between resume and pause.
     */
    private void onLifecycleChanged(LifecycleOwner owner, Lifecycle.Event state) {
        if (state == Lifecycle.Event.ON_RESUME) {
            ((SingleSubscribeProxy) AutoGreetRepository.getInstance().refreshAutoGreetState().observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))).subscribe(Functions.emptyConsumer(), (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
            updateState(AutoGreetRepository.getInstance().getState());
            AutoGreetRepository.getInstance().getEventBus().register(this);
        } else if (state == Lifecycle.Event.ON_PAUSE) {
            stopGifAnimation();
            AutoGreetRepository.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Confirming dismisses the dialog and opens the greeting settings on the top activity;
     * cancelling does nothing.
     */
    public final void showWordEmptyDialog() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(ActivityUtils.getTopActivity());
        dialog.setTitle(Utils.getApp().getString(R.string.app_dialog_auto_greet_word_title));
        dialog.setContent(Utils.getApp().getString(R.string.app_dialog_auto_greet_word_content));
        dialog.setConfirmText(Utils.getApp().getString(R.string.app_dialog_auto_greet_word_confirm));
        dialog.hideButtons();
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {

            @Override
            public void onCancel(CommonWhiteDialog whiteDialog) {
            }

            @Override
            public void onConfirm(CommonWhiteDialog whiteDialog) {
                whiteDialog.dismiss();
                ActivityNavigator.getInstance().openGreetSetting(ActivityUtils.getTopActivity());
            }
        });
        dialog.show();
    }

    /**
     * The gif starts only when the view's drawable is a GifDrawable, but the dot timer starts
     * either way.
     */
    public final void startGifAnimation() {
        if (gifPlaying) {
            return;
        }
        gifPlaying = true;
        if (greetGifView.getDrawable() instanceof GifDrawable) {
            ((GifDrawable) greetGifView.getDrawable()).start();
        }
        startDotsTimer();
    }

    /**
     * Cancels any running countdown first, builds the timer only on the first call, then starts it
     * again, so the dot count restarts at zero.
     */
    public final void startDotsTimer() {
        cancelDotsTimer();
        if (dotsTimer == null) {
            // The Long.MAX_VALUE duration keeps the countdown ticking once a second with no
            // practical end. For example, in onTick a millisUntilFinished of Long.MAX_VALUE - 5000
            // gives 5 elapsed seconds, and 5 % 4 appends one dot.
            dotsTimer = new CountDownTimer(Long.MAX_VALUE, 1_000L) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Cycles through zero to three trailing dots, one step per second
                    int count = (int) ((Long.MAX_VALUE - millisUntilFinished) / 1_000L) % 4;
                    // The text is rebuilt from the string resource on every tick, so dots never
                    // pile up across cycles.
                    StringBuilder builder = new StringBuilder(Utils.getApp().getString(R.string.app_home_auto_greet_greeting));
                    for (int i = 0; i < count; ++i) {
                        builder.append(".");
                    }
                    getGreetTipView(AutoGreetCard.this).setText(builder);
                }

                @Override
                public void onFinish() {
                }
            };
        }
        dotsTimer.start();
    }

    /**
     * Stopping and seeking to frame 0 makes the next start play from the beginning, and cancelling
     * the timer freezes the tip text with whatever dots it last showed.
     */
    public final void stopGifAnimation() {
        if (!gifPlaying) {
            return;
        }
        gifPlaying = false;
        if (greetGifView.getDrawable() instanceof GifDrawable) {
            ((GifDrawable) greetGifView.getDrawable()).stop();
            ((GifDrawable) greetGifView.getDrawable()).seekTo(0);
        }
        cancelDotsTimer();
    }

    public final void cancelDotsTimer() {
        if (dotsTimer != null) {
            dotsTimer.cancel();
        }
    }

    /**
     * State 0 shows the idle look, and every other value, negative ones included, shows the
     * running look.
     */
    public final void updateState(int state) {
        if (state == 0) {
            showIdleState();
        } else {
            showRunningState();
        }
    }

    /**
     * Runs on the main thread, and only while the card is registered, which is between ON_RESUME
     * and ON_PAUSE.
     */
    @org.greenrobot.eventbus.Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onAutoGreetStateChanged(AutoGreetStateChangedEvent event) {
        updateState(event.getState());
    }

    /**
     * The tip text is left to the dot timer, so only the operate icon is set here.
     */
    public final void showRunningState() {
        startGifAnimation();
        ImageLoader.getInstance().loadResource(operateView.getContext(), R.mipmap.app_auto_greet_stop, operateView, null);
    }

    /**
     * stopGifAnimation runs first so that the cancelled timer cannot overwrite the idle text set
     * on the next line.
     */
    public final void showIdleState() {
        stopGifAnimation();
        greetTipView.setText(R.string.app_home_auto_greet_idle);
        ImageLoader.getInstance().loadResource(operateView.getContext(), R.mipmap.app_auto_greet_start, operateView, null);
    }

    /**
     * Setting the tip flag right after showing the dialog is what lets the next operate tap skip
     * the intro.
     */
    public final void showIntroDialog() {
        new AutoGreetIntroDialog(ActivityUtils.getTopActivity()).show();
        AutoGreetRepository.getInstance().setAutoGreetTipShowed(true);
    }

    public final void showRestrictDialog(AutoGreetRestrictBean bean) {
        new AutoGreetRestrictDialog(ActivityUtils.getTopActivity(), bean).show();
    }
}
