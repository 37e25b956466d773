/*
 * Shows one gift-sending row in a room: sender avatar and name, receiver, gift icon, a combo count
 * drawn as digit images, and lottery results. setGift resets the row and starts a slide-in. When
 * the slide-in ends, onGiftShown sets giftState to shown, arms a 1700 ms slide-out timer and
 * advances the combo, either swapping the old count for the new one or pulsing the count, then
 * shows any lottery. Each combo step reports the drawn count to the GiftListener and chains
 * another step while the bean's amount still differs from its shown amount. The slide-out ends in
 * onCompleted, and each animator is built once, reused, and paired with a cancelled flag.
 */
package com.evdarex.sliao.ui.room.widget;

import com.uber.autodispose.AutoDispose;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;


import com.opensource.svgaplayer.SVGAImageView;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftBean;
import com.xinuo.qiyu.R;

import app.util.SourceLoader;
import app.util.DensityUtils;
import app.util.ImageLoader;
import app.util.ImageLoadHelper;

import service.ServiceLocator;

import app.error2.TransferCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAVideoEntity;

import app.util2.CommonUtils;
import app.util2.NumberFormatter;

public class RoomGiftItem extends FrameLayout {
    // 0: idle, 1: sliding in, 2: shown, 3: sliding out
    public int giftState = 0;

    /**
     * The gift on display, set by setGift; it is read again at every combo step rather than
     * copied, so each step uses whatever getAmount and getAmountShowed return at that moment.
     */
    public RoomGiftBean giftBean;
    public GiftListener listener;
    
    /**
     * The number currently drawn in nowNumContainer; only setComboShow writes it.
     */
    public int comboAmount;

    public ImageView senderAvatar;
    public ImageView giftIcon;
    public TextView senderName;
    public TextView receiverName;
    public LinearLayout nowNumContainer;
    public LinearLayout newNumContainer;
    public SVGAImageView diamondAnimView;
    public ConstraintLayout lotteryLayout;
    public LinearLayout lotteryNumContainer;
    public ConstraintLayout smallLotteryLayout;
    public TextView smallLotteryNum;

    /**
     * Digit-to-drawable tables shared by all instances, filled lazily on first use by
     * buildGiftNumbers and buildLotteryNumbers.
     */
    public static final Map<Integer, Integer> giftNumberImages = new HashMap<>();
    public static final Map<Integer, Integer> lotteryNumberImages = new HashMap<>();

    public ValueAnimator slideInAnimator, slideOutAnimator;
    public AnimatorSet comboSwapAnimator, comboScaleAnimator, lotteryAnimator;
    /**
     * Each flag is set just before its animator is cancelled, because cancel() also fires
     * onAnimationEnd; the end listeners check the flag so a cancelled run does not advance the
     * state, and each start clears it again.
     */
    public boolean slideInCancelled, slideOutCancelled, comboSwapCancelled, comboScaleCancelled, lotteryCancelled;
    public boolean diamondCancelled;

    /**
     * Both tasks are held as fields so removeCallbacks gets the same Runnable that postDelayed
     * queued; a fresh lambda on each call would never match, and the pending task would still run.
     */
    public final Runnable slideOutTask = this::startSlideOut;
    public final Runnable hideSmallLotteryTask = () -> smallLotteryLayout.setVisibility(View.GONE);

    public RoomGiftItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        inflate(getContext(), R.layout.app_widget_room_gift_item, this);
        senderAvatar = findViewById(R.id.iv_sender_avatar);
        giftIcon = findViewById(R.id.iv_gift_icon);
        senderName = findViewById(R.id.tv_sender_name);
        receiverName = findViewById(R.id.tv_receiver_name);
        nowNumContainer = findViewById(R.id.ll_gift_now_num);
        newNumContainer = findViewById(R.id.ll_gift_new_num);
        diamondAnimView = findViewById(R.id.svga_iv_diamond);
        lotteryLayout = findViewById(R.id.cl_lottery);
        lotteryNumContainer = findViewById(R.id.ll_lottery_num);
        smallLotteryLayout = findViewById(R.id.cl_small_lottery);
        smallLotteryNum = smallLotteryLayout.findViewById(R.id.tv_small_lottery_num);

        diamondAnimView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                // A playthrough that ends on its own hides the view; the flag, set by
                // hideDiamondAnimation and cleared by playDiamondAnimation, skips the hide after a
                // stop.
                if (!diamondCancelled) {
                    diamondAnimView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped in the layout editor preview, so the asset load only runs in the app itself.
        if (isInEditMode()) {
            return;
        }

        // Loads the diamond SVGA asset and delivers it on the main thread for the view call.
        // AutoDispose ties the subscription to this view's attach scope, and failures go to the
        // TransferCallback from ServiceLocator.
        SourceLoader.loadById("animations/room_svga_lucky_gift_lottery_item.svga")
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.ViewScopeProvider.from(this)))
                .subscribe(this::setDiamondVideo, ServiceLocator.get(TransferCallback.class)::onError);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops every animator and removes the posted tasks, so nothing keeps moving views or
        // calling the listener after the view leaves the window.
        cancelAnimations();
    }



    /**
     * Moves the row's start margin from -231 to 14 over 500 ms; onGiftShown runs at the end unless
     * a later start or cancelAnimations cancelled this run.
     */
    public final void startSlideIn() {
        giftState = 1;
        // Flags and cancels a previous run first, so its end callback does not call onGiftShown a
        // second time.
        cancelSlideIn();

        if (slideInAnimator == null) {
            // Starting at -231 matches the margin resetViews sets, so the row begins where the
            // reset left it.
            slideInAnimator = ValueAnimator.ofFloat(-231f, 14f);
            slideInAnimator.addUpdateListener(this::onSlideInUpdate);
            slideInAnimator.setDuration(500);
            slideInAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!slideInCancelled) {
                        onGiftShown();
                    }
                }
            });
        }

        // Cleared after the cancel above set it, so only this run's end counts.
        slideInCancelled = false;
        slideInAnimator.start();
    }

    /**
     * The reverse of the slide-in, 14 back to -231 in 500 ms, reached through slideOutTask once
     * the timer expires; its uncancelled end calls onGiftCompleted.
     */
    public final void startSlideOut() {
        giftState = 3;
        cancelSlideOut();
        // The big lottery banner is hidden at once instead of sliding out with the row.
        lotteryLayout.setVisibility(View.GONE);

        if (slideOutAnimator == null) {
            slideOutAnimator = ValueAnimator.ofFloat(14f, -231f);
            slideOutAnimator.addUpdateListener(this::onSlideOutUpdate);
            slideOutAnimator.setDuration(500);
            slideOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!slideOutCancelled) {
                        onGiftCompleted();
                    }
                }
            });
        }

        slideOutCancelled = false;
        slideOutAnimator.start();
    }

    /**
     * slidIn is true only when onGiftShown was entered from the sliding-in state. On that first
     * display, a bean with an already-shown amount swaps that number for the current one, while a
     * fresh bean, whose amount setGift already drew, is reported at once without animation. Later
     * calls pulse the count instead.
     */
    public final void advanceCombo(boolean slidIn) {
        // Removes the previous step's listeners, so its end callback can neither report an old
        // amount nor chain another step.
        cancelComboAnimations();

        if (slidIn) {
            if (giftBean.getAmountShowed() > 0) {
                playComboSwap();
                showLotteryIfAny();
            } else {
                showLotteryIfAny();
                if (listener != null) {
                    listener.onComboAmountShown(comboAmount);
                }
                // If the count still differs after the report, onGiftShown runs again. giftState
                // is now 2, so that call takes the pulse branch: with amount 4 and amountShowed
                // still 0, 4 != 0 and a pulse drawing 4 follows.
                if (giftBean.getAmount() != giftBean.getAmountShowed()) {
                    onGiftShown();
                }
            }
        } else {
            startComboScale();
            showLotteryIfAny();
        }
    }

    /**
     * Draws the current amount, then scales nowNumContainer from 0 up to 1.5 and back to 1, 100 ms
     * each, so the number pops in.
     */
    public final void startComboScale() {
        // Captured so the end callback reports the amount that was actually drawn, even if the
        // bean's amount grows during the pulse; the comparison in the callback then chains one
        // more step.
        int amount = giftBean.getAmount();
        setComboShow(amount);

        if (comboScaleAnimator == null) {
            comboScaleAnimator = new AnimatorSet();
            ValueAnimator zoomOut = ValueAnimator.ofFloat(0f, 1.5f);
            zoomOut.addUpdateListener(this::onNowNumScaleUpdate);
            zoomOut.setDuration(100);
            ValueAnimator zoomIn = ValueAnimator.ofFloat(1.5f, 1f);
            zoomIn.addUpdateListener(this::onComboScaleUpdate);
            zoomIn.setDuration(100);
            comboScaleAnimator.play(zoomOut).before(zoomIn);
        }

        // Added on every run because it captures this run's amount; cancelComboAnimations, which
        // advanceCombo calls first, removes it before the next run, so listeners do not pile up.
        comboScaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!comboScaleCancelled) {
                    if (listener != null) {
                        listener.onComboAmountShown(amount);
                    }
                    if (giftBean.getAmount() != giftBean.getAmountShowed()) {
                        onGiftShown();
                    }
                }
            }
        });
        comboScaleCancelled = false;
        comboScaleAnimator.start();
    }

    /**
     * Slides the old count up out of view while the new count rises into its place. The old
     * container's top margin goes from 0 to -19 and the new one's from 19 to 0, together over 100
     * ms. With amountShowed 3 and amount 5, a 3 leaves as a 5 arrives.
     */
    public final void playComboSwap() {
        int amount = giftBean.getAmount();
        setComboShow(giftBean.getAmountShowed());
        newNumContainer.setVisibility(View.VISIBLE);
        setNewComboShow(amount);

        if (comboSwapAnimator == null) {
            comboSwapAnimator = new AnimatorSet();
            ValueAnimator zoomOut = ValueAnimator.ofFloat(0f, -19f);
            zoomOut.addUpdateListener(this::onNowNumTranslateUpdate);
            zoomOut.setDuration(100);
            ValueAnimator zoomIn = ValueAnimator.ofFloat(19f, 0f);
            zoomIn.addUpdateListener(this::onNewNumTranslateUpdate);
            zoomIn.setDuration(100);
            comboSwapAnimator.play(zoomOut).with(zoomIn);
        }
        comboSwapAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!comboSwapCancelled) {
                    newNumContainer.setVisibility(View.GONE);
                    setComboShow(amount);
                    // Restores the resting margins, so the next swap starts from the same layout
                    // that resetViews sets.
                    ImageLoadHelper.setMarginTop(nowNumContainer, 0f);
                    ImageLoadHelper.setMarginTop(newNumContainer, 19f);
                    if (listener != null) {
                        listener.onComboAmountShown(amount);
                    }
                    if (giftBean.getAmount() != giftBean.getAmountShowed()) {
                        onGiftShown();
                    }
                }
            }
        });
        comboSwapCancelled = false;
        comboSwapAnimator.start();
    }



    /**
     * The cancel comes first because it also empties the digits and hides the banner; only then is
     * the new amount shown. The set scales the banner from 2 down to 1 in 200 ms, holds for 1000
     * ms through an animator with no update listener, then hides the banner unless cancelled.
     */
    public final void startLottery(int lotteryAmount) {
        cancelLotteryAnimation();
        lotteryLayout.setVisibility(View.VISIBLE);
        setLottery(lotteryAmount);

        if (lotteryAnimator == null) {
            lotteryAnimator = new AnimatorSet();
            ValueAnimator scaleIn = ValueAnimator.ofFloat(2f, 1f);
            scaleIn.addUpdateListener(this::onLotteryScaleUpdate);
            scaleIn.setDuration(200);
            ValueAnimator wait = ValueAnimator.ofFloat(0f, 1f);
            wait.setDuration(1000);
            // Attached only once, when the set is built, since it captures nothing specific to a
            // run.
            lotteryAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!lotteryCancelled) {
                        lotteryLayout.setVisibility(View.GONE);
                    }
                }
            });
            lotteryAnimator.play(wait).after(scaleIn);
        }
        lotteryCancelled = false;
        lotteryAnimator.start();
    }

    /**
     * A lottery at or above the configured minimum, or a bean that forces it, gets the big banner.
     * The diamond animation is added only when the sender's user id equals the locally stored self
     * info. Every call also shows the small lottery label.
     */
    public final void handleLottery(int lotteryAmount) {
        if (lotteryAmount >= ((ConfigBean) CommonUtils.identity(VoiceRepository.getInstance().getConfigFromLocal()))
                .getLuckyGiftMinLottery() || giftBean.getForceBigLottery()) {
            startLottery(lotteryAmount);

            SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
            if (info != null && giftBean.getSender().getUserId() == info.getUserId()) {
                playDiamondAnimation();
            }
        }
        showSmallLottery(lotteryAmount);
    }

    public final void playDiamondAnimation() {
        // Does nothing while a playthrough is already running or while the view has no drawable.
        if (!diamondAnimView.isAnimating() && diamondAnimView.getDrawable() != null) {
            diamondAnimView.setVisibility(View.VISIBLE);
            diamondCancelled = false;
            // Rewinds to the first frame so each play starts from the beginning.
            diamondAnimView.stepToFrame(0, false);
            diamondAnimView.startAnimation();
        }
    }

    public final void showSmallLottery(int lotteryAmount) {
        // Removing the pending hide first keeps an earlier call's timer from hiding this label
        // before its own 1000 ms pass.
        hideSmallLottery();
        smallLotteryLayout.setVisibility(View.VISIBLE);
        setSmallLottery(lotteryAmount);
        postDelayed(hideSmallLotteryTask, 1000);
    }

    public final void showLotteryIfAny() {
        int lotteryAmount = giftBean.getLottery();
        // A lottery of zero or less shows nothing.
        if (lotteryAmount > 0) {
            handleLottery(lotteryAmount);
        }
    }

    /**
     * Rebuilds the digit images from scratch and records the value in comboAmount, which
     * advanceCombo reports when it skips the animation.
     */
    private void setComboShow(int comboNum) {
        comboAmount = comboNum;
        nowNumContainer.removeAllViews();
        List<ImageView> imageList = buildGiftNumbers(comboNum, getContext());
        for (ImageView image : imageList) {
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(19f));
            layoutParams.setMarginStart(DensityUtils.dp2px(1f));
            nowNumContainer.addView(image, layoutParams);
        }
    }

    private void setLottery(int lotteryAmount) {
        lotteryNumContainer.removeAllViews();
        List<ImageView> imageList = buildLotteryNumbers(lotteryAmount, getContext());
        for (ImageView image : imageList) {
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lotteryNumContainer.addView(image, layoutParams);
        }
    }

    private void setSmallLottery(int lotteryAmount) {
        smallLotteryNum.setText(String.valueOf(lotteryAmount));
    }

    /**
     * Same layout as setComboShow, but into the incoming container and without touching
     * comboAmount.
     */
    private void setNewComboShow(int newComboNum) {
        newNumContainer.removeAllViews();
        List<ImageView> imageList = buildGiftNumbers(newComboNum, getContext());
        for (ImageView image : imageList) {
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(19f));
            layoutParams.setMarginStart(DensityUtils.dp2px(1f));
            newNumContainer.addView(image, layoutParams);
        }
    }

    /**
     * Runs on the main thread from the load started in onAttachedToWindow.
     */
    private void setDiamondVideo(SVGAVideoEntity video) {
        diamondAnimView.setVideoItem(video);
    }



    /**
     * Back to the idle layout: start margin -231 (the slide-in start value, off the start edge), number unscaled,
     * new-number container hidden 19 below, and all lottery views hidden.
     */
    public final void resetViews() {
        giftState = 0;
        // Cancels first, so no running animator writes margins or scale after the values below are
        // set.
        cancelAnimations();

        nowNumContainer.setScaleX(1f);
        nowNumContainer.setScaleY(1f);
        nowNumContainer.removeAllViews();
        newNumContainer.removeAllViews();
        ImageLoadHelper.setMarginStart(this, -231f);
        ImageLoadHelper.setMarginTop(nowNumContainer, 0f);
        ImageLoadHelper.setMarginTop(newNumContainer, 19f);
        newNumContainer.setVisibility(View.GONE);

        lotteryLayout.setScaleX(1f);
        lotteryLayout.setScaleY(1f);
        lotteryLayout.setAlpha(1f);
        lotteryLayout.setVisibility(View.GONE);
        lotteryNumContainer.removeAllViews();
        smallLotteryLayout.setVisibility(View.GONE);
    }

    /**
     * Reads the old state before overwriting it, because advanceCombo must know whether this
     * display follows a slide-in. Rescheduling the slide-out here restarts the 1700 ms window at
     * every combo step, so the row stays up while counts keep changing.
     */
    public final void onGiftShown() {
        int oldGiftState = giftState;
        giftState = 2;
        scheduleSlideOut();
        advanceCombo(oldGiftState == 1);
    }

    /**
     * Returns to idle before notifying, so the listener sees the row as free.
     */
    public final void onGiftCompleted() {
        giftState = 0;
        if (listener != null) {
            listener.onCompleted();
        }
    }



    /**
     * The slide handlers write the row's own start margin, which moves the whole row inside its
     * parent.
     */
    private void onSlideInUpdate(ValueAnimator animation) {
        ImageLoadHelper.setMarginStart(this, (float) animation.getAnimatedValue());
    }

    private void onSlideOutUpdate(ValueAnimator animation) {
        ImageLoadHelper.setMarginStart(this, (float) animation.getAnimatedValue());
    }

    private void onNowNumTranslateUpdate(ValueAnimator animation) {
        ImageLoadHelper.setMarginTop(nowNumContainer, (float) animation.getAnimatedValue());
    }

    private void onNewNumTranslateUpdate(ValueAnimator animation) {
        ImageLoadHelper.setMarginTop(newNumContainer, (float) animation.getAnimatedValue());
    }

    private void onLotteryScaleUpdate(ValueAnimator animation) {
        float scale = (float) animation.getAnimatedValue();
        lotteryLayout.setScaleX(scale);
        lotteryLayout.setScaleY(scale);
    }

    /**
     * Both phases of the pulse write the same scale to nowNumContainer; only their ranges differ.
     */
    private void onNowNumScaleUpdate(ValueAnimator animation) {
        float scale = (float) animation.getAnimatedValue();
        nowNumContainer.setScaleX(scale);
        nowNumContainer.setScaleY(scale);
    }
    
    private void onComboScaleUpdate(ValueAnimator animation) {
        float scale = (float) animation.getAnimatedValue();
        nowNumContainer.setScaleX(scale);
        nowNumContainer.setScaleY(scale);
    }



    /**
     * Removes any pending task first, so only one slide-out is ever queued.
     */
    public final void scheduleSlideOut() {
        removeSlideOutTask();
        postDelayed(slideOutTask, 1700);
    }

    public final void cancelSlideIn() {
        if (slideInAnimator != null) {
            slideInCancelled = true;
            slideInAnimator.cancel();
        }
    }

    public final void cancelSlideOut() {
        if (slideOutAnimator != null) {
            slideOutCancelled = true;
            slideOutAnimator.cancel();
        }
    }

    /**
     * Listeners are removed before cancel, so the onAnimationEnd that cancel fires never reaches
     * the callbacks added by startComboScale or playComboSwap.
     */
    public final void cancelComboAnimations() {
        if (comboSwapAnimator != null) {
            comboSwapAnimator.removeAllListeners();
            comboSwapCancelled = true;
            comboSwapAnimator.cancel();
        }
        if (comboScaleAnimator != null) {
            comboScaleAnimator.removeAllListeners();
            comboScaleCancelled = true;
            comboScaleAnimator.cancel();
        }
    }

    /**
     * Unlike the slide cancels, this also clears the banner digits and hides the banner.
     */
    public final void cancelLotteryAnimation() {
        if (lotteryAnimator != null) {
            lotteryCancelled = true;
            lotteryAnimator.cancel();
        }
        lotteryNumContainer.removeAllViews();
        lotteryLayout.setVisibility(View.GONE);
    }

    public final void hideDiamondAnimation() {
        diamondAnimView.setVisibility(View.GONE);
        diamondCancelled = true;
        diamondAnimView.stopAnimation();
    }

    public final void hideLotteryAndSmall() {
        cancelLotteryAnimation();
        hideSmallLottery();
    }

    public final void hideSmallLottery() {
        removeCallbacks(hideSmallLotteryTask);
        smallLotteryLayout.setVisibility(View.GONE);
    }

    public final void removeSlideOutTask() {
        removeCallbacks(slideOutTask);
    }

    /**
     * Used on reset and detach; it leaves giftState unchanged.
     */
    public final void cancelAnimations() {
        removeSlideOutTask();
        cancelSlideIn();
        cancelSlideOut();
        cancelComboAnimations();
        hideLotteryAndSmall();
        hideDiamondAnimation();
    }



    /**
     * Restarts the cycle for a row that is shown but idle between combo steps. With state 2,
     * onGiftShown takes the pulse branch, draws the bean's current amount and restarts the
     * slide-out timer. During a swap or pulse it does nothing, since their end callbacks already
     * check for a changed amount.
     */
    public void resumeIfIdle() {
        if (giftState == 2
                && (comboSwapAnimator == null || !comboSwapAnimator.isRunning())
                && (comboScaleAnimator == null || !comboScaleAnimator.isRunning())) {
            onGiftShown();
        }
    }

    public void setGift(RoomGiftBean gift) {
        this.giftBean = gift;
        resetViews();
        // A null bean leaves the row reset, idle and at margin -231.
        if (this.giftBean != null) {
            ImageLoader.getInstance().loadPlaceholderFill(getContext(), this.giftBean.getSender().getPortrait(),
                    senderAvatar, R.mipmap.app_tx_moren, null);
            senderName.setText(this.giftBean.getSender().getShowName());

            TUser receiver = this.giftBean.getReceiver();
            // A null receiver shows the app_room_send_gift_all_mic string in place of a name;
            // either value fills the app_room_send_user_all_mic format.
            receiverName.setText(NumberFormatter.format(getContext().getString(R.string.app_room_send_user_all_mic),
                    receiver == null ? getContext().getString(R.string.app_room_send_gift_all_mic) : receiver.getShowName()));

            ImageLoader.getInstance().loadPlaceholderFill(getContext(), this.giftBean.getGift().getIcon(),
                    giftIcon, 0, null);
            // A bean that was already partly shown starts from its shown amount, so the first step
            // after the slide-in can swap to the current one; otherwise the full amount is drawn
            // at once.
            if (this.giftBean.getAmountShowed() > 0) {
                setComboShow(this.giftBean.getAmountShowed());
            } else {
                setComboShow(this.giftBean.getAmount());
            }
            startSlideIn();
        }
    }

    public void setListener(GiftListener listener) {
        this.listener = listener;
    }

    /**
     * Splits a non-negative number into digit images, most significant first, taking each digit
     * with % 10 and inserting it at index 0. For 305: 5, then 0 from 30, then 3 gives [3, 0, 5],
     * and 0 gives a single 0. A negative number has no table entry for its remainder, so
     * requireNonNull throws.
     */
    public static List<ImageView> buildGiftNumbers(int giftNum, Context context) {
        if (giftNumberImages.isEmpty()) {
            giftNumberImages.put(0, R.mipmap.app_room_gift_number_0);
            giftNumberImages.put(1, R.mipmap.app_room_gift_number_1);
            giftNumberImages.put(2, R.mipmap.app_room_gift_number_2);
            giftNumberImages.put(3, R.mipmap.app_room_gift_number_3);
            giftNumberImages.put(4, R.mipmap.app_room_gift_number_4);
            giftNumberImages.put(5, R.mipmap.app_room_gift_number_5);
            giftNumberImages.put(6, R.mipmap.app_room_gift_number_6);
            giftNumberImages.put(7, R.mipmap.app_room_gift_number_7);
            giftNumberImages.put(8, R.mipmap.app_room_gift_number_8);
            giftNumberImages.put(9, R.mipmap.app_room_gift_number_9);
        }
        List<ImageView> result = new ArrayList<>();
        int temp = giftNum;
        while (true) {
            ImageView image = new ImageView(context);
            image.setImageResource(Objects.requireNonNull(giftNumberImages.get(temp % 10)));
            result.add(0, image);
            if (temp >= 10) {
                temp = temp / 10;
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * Same digit split as buildGiftNumbers, using the lottery digit drawables.
     */
    public static List<ImageView> buildLotteryNumbers(int lotteryNum, Context context) {
        if (lotteryNumberImages.isEmpty()) {
            lotteryNumberImages.put(0, R.mipmap.app_room_gift_lottery_num_0);
            lotteryNumberImages.put(1, R.mipmap.app_room_gift_lottery_num_1);
            lotteryNumberImages.put(2, R.mipmap.app_room_gift_lottery_num_2);
            lotteryNumberImages.put(3, R.mipmap.app_room_gift_lottery_num_3);
            lotteryNumberImages.put(4, R.mipmap.app_room_gift_lottery_num_4);
            lotteryNumberImages.put(5, R.mipmap.app_room_gift_lottery_num_5);
            lotteryNumberImages.put(6, R.mipmap.app_room_gift_lottery_num_6);
            lotteryNumberImages.put(7, R.mipmap.app_room_gift_lottery_num_7);
            lotteryNumberImages.put(8, R.mipmap.app_room_gift_lottery_num_8);
            lotteryNumberImages.put(9, R.mipmap.app_room_gift_lottery_num_9);
        }
        List<ImageView> result = new ArrayList<>();
        int temp = lotteryNum;
        while (true) {
            ImageView image = new ImageView(context);
            image.setImageResource(Objects.requireNonNull(lotteryNumberImages.get(temp % 10)));
            result.add(0, image);
            if (temp >= 10) {
                temp = temp / 10;
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * onCompleted follows an uncancelled slide-out; onComboAmountShown reports each count once it
     * is fully drawn.
     */
    public interface GiftListener {
        void onCompleted();

        void onComboAmountShown(int amount);
    }
}
