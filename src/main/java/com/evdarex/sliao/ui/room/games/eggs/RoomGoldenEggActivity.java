/*
 * Runs the egg-smashing game screen, where three pager pages hold the golden, silver and copper
 * eggs (indices 0, 1, 2) and the selected page is the hammer type. Button taps check the hammer
 * count and forward smash, skip and hammer-switch requests to RoomEggViewModel. LiveData observers
 * push hammer count, balance, visibility flags and result lists back into the views. A
 * SmashAnimationListener drives each egg's SVGA playback through resetSmashView, showRewardGift
 * and showSmashResult. Those methods share the smashBusy flag and the smashAnimator field. The
 * starting hammer type and notice flag come from createBundle extras or saved state.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import com.uber.autodispose.AutoDispose;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import app.dialog2.CommonWhiteDialogFragment;
import app.navigation.ActivityNavigator;
import app.error2.TransferCallback;
import app.util.ImageLoader;
import app.util.SourceLoader;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.opensource.svgaplayer.SVGAImageView;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleInfoBean;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggSmashBean;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.ui.room.games.eggs.model.RoomEggViewModel;
import com.evdarex.sliao.ui.widget.announcement.AnnouncementView;
import com.evdarex.sliao.ui.widget.announcement.SystemAnnouncementView;
import com.evdarex.uikit.activity.ToastActivity;
import com.xinuo.qiyu.R;

import service.ServiceLocator;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class RoomGoldenEggActivity extends ToastActivity implements CommonWhiteDialogFragment.CommonWhiteDialogListener, RoomGoldenEggsBuyHammerDialog.BuyHammerListener {

    /**
     * Keys shared by createBundle, initBeforeView and onSaveInstanceState; both must be written
     * and read under the same names.
     */
    public static final String SHOW_NOTICE_KEY = RoomGoldenEggActivity.class.getName() + ".is_show_notice";
    public static final String HAMMER_TYPE_KEY = RoomGoldenEggActivity.class.getName() + ".hammer_type";
    /**
     * Every dialog tag starts with this prefix so lookups by tag in the fragment manager cannot
     * match fragments from other screens.
     */
    public static final String DIALOG_TAG_PREFIX = RoomGoldenEggActivity.class.getName() + "_";
    public static final String crashResultTag = DIALOG_TAG_PREFIX + "egg_today_crash_result";
    public static final String explainTag = DIALOG_TAG_PREFIX + "egg_explain";
    public static final String rewardRecordTag = DIALOG_TAG_PREFIX + "egg_reward_record";
    public static final String todayRankTag = DIALOG_TAG_PREFIX + "egg_today_rank";
    public static final String notEnoughHammerTag = DIALOG_TAG_PREFIX + "egg_not_enough_hammer";
    public static final String buyHammerTag = DIALOG_TAG_PREFIX + "egg_buy_hammer";

    public ImageView returnIcon;

    public ImageView hammerIcon;
    public TextView hammerNumText;

    public LinearLayout addHammerLayout;
    public TextView balanceText;

    public ImageView exchangeIcon;

    public Button explainButton;
    public Button recordButton;
    public Button todayRankButton;
    public Button rewardButton;

    public Button goldenHammerButton;
    public Button silverHammerButton;
    public Button copperHammerButton;

    public SystemAnnouncementView systemNoticeView;
    public AnnouncementView announcementView;

    public Button onceButton;
    public Button tenButton;
    public Button hundredButton;
    public Button skipButton;

    public ConstraintLayout crashEggLayout;
    public ViewPager2 eggPager;

    public BaseQuickAdapter eggAdapter;

    /**
     * Set true by resetSmashView and showRewardGift and false just before playback in
     * showSmashResult. The SVGA finish callback reports completion only while this is still false,
     * so an interrupted animation is not reported as done.
     */
    public boolean smashBusy = false;
    /**
     * Holds the running reward scale-in; null when none runs, so cancelScaleAnimation can end it
     * before a new one or a reset.
     */
    public AnimatorSet smashAnimator;
    public boolean showNotice;
    /**
     * Page index to open on, read from extras or saved state; it overrides the view model's own
     * hammer type in onViewModelCreate.
     */
    public int hammerType;
    /**
     * Null until loadGiftSaleInfo returns; the exchange icon click does nothing before then.
     */
    public GiftSaleInfoBean giftSaleInfo;

    /**
     * Elastic ease-out with a 0.15 period. At input 0 it gives 2^0 * sin(-pi/2) + 1 = 0. At input
     * 1 it gives 1 + sin(0.8333 * pi) / 1024, about 1.0005, so the scale overshoots and settles
     * near 1.
     */
    public static float bounceEase(float input) {
        return (float) (Math.pow(2.0, -10.0f * input) * Math.sin((input - 0.0375) * 6.283185307179586d / 0.15) + 1.0);
    }

    private void bindEventListeners() {
        onceButton.setOnClickListener(this::onSmashOneClick);
        tenButton.setOnClickListener(this::onSmashTenClick);
        hundredButton.setOnClickListener(this::onSmashHundredClick);
        skipButton.setOnClickListener(this::onSkipClick);
        explainButton.setOnClickListener(this::onExplainClick);
        recordButton.setOnClickListener(this::onRewardRecordClick);
        todayRankButton.setOnClickListener(this::onTodayRankClick);
        rewardButton.setOnClickListener(this::onSmashResultClick);
        returnIcon.setOnClickListener(this::onBackClick);
        goldenHammerButton.setOnClickListener(this::onGoldenHammerClick);
        silverHammerButton.setOnClickListener(this::onSilverHammerClick);
        copperHammerButton.setOnClickListener(this::onCopperHammerClick);
        addHammerLayout.setOnClickListener(this::onBuyHammerClick);
        exchangeIcon.setOnClickListener(this::onGiftSaleClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onBuyHammerClick(View view) {
        showBuyHammerDialog();
    }

    private void onSkipClick(View view) {
        ((RoomEggViewModel) getViewModel()).smashSkip();
    }

    /**
     * A smash of N hammers needs a count of at least N. Otherwise the not-enough-hammer dialog
     * opens, and its confirm leads to the buy dialog. The ten and hundred variants below follow
     * the same rule.
     */
    private void onSmashOneClick(View view) {
        if (((RoomEggViewModel) getViewModel()).getHammerNum().getValue() < 1L) {
            showNotEnoughHammerDialog();
        } else {
            ((RoomEggViewModel) getViewModel()).smash(1);
        }
    }

    private void onSmashTenClick(View view) {
        if (((RoomEggViewModel) getViewModel()).getHammerNum().getValue() < 10L) {
            showNotEnoughHammerDialog();
        } else {
            ((RoomEggViewModel) getViewModel()).smash(10);
        }
    }

    private void onSmashHundredClick(View view) {
        if (((RoomEggViewModel) getViewModel()).getHammerNum().getValue() < 100L) {
            showNotEnoughHammerDialog();
        } else {
            ((RoomEggViewModel) getViewModel()).smash(100);
        }
    }

    private void onExplainClick(View view) {
        showExplainDialog();
    }

    private void onRewardRecordClick(View view) {
        showRewardRecordDialog();
    }

    private void onTodayRankClick(View view) {
        showTodayRankDialog();
    }

    private void onSmashResultClick(View view) {
        showSmashResultDialog(null);
    }

    /**
     * Switching is refused while the view model says it is locked, for example during a smash. The
     * page change then reaches the view model through onPageSelected, not directly from here.
     */
    private void onGoldenHammerClick(View view) {
        if (((RoomEggViewModel) getViewModel()).getCanSwitchHammerType().getValue()) {
            eggPager.setCurrentItem(0);
        } else {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_room_games_smash_switch);
        }
    }

    private void onSilverHammerClick(View view) {
        if (((RoomEggViewModel) getViewModel()).getCanSwitchHammerType().getValue()) {
            eggPager.setCurrentItem(1);
        } else {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_room_games_smash_switch);
        }
    }

    private void onCopperHammerClick(View view) {
        if (((RoomEggViewModel) getViewModel()).getCanSwitchHammerType().getValue()) {
            eggPager.setCurrentItem(2);
        } else {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_room_games_smash_switch);
        }
    }

    /**
     * State 2 opens the knapsack gift exchange and state 1 opens the server-given URL. Any other
     * state, including the 0 that hides the icon, does nothing.
     */
    private void onGiftSaleClick(View view) {
        if (giftSaleInfo == null) return;
        final int state = giftSaleInfo.getState();
        if (state == 2) {
            ActivityNavigator.getInstance().openKnapsackGiftExchange(this);
        } else if (state == 1) {
            ActivityNavigator.getInstance().openWebPage(this, giftSaleInfo.getUrl());
        }
    }

    private void setCrashEggVisible(Boolean visible) {
        crashEggLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setBalance(Long balance) {
        balanceText.setText(String.valueOf(balance));
    }

    /**
     * Builds the extras read by initBeforeView; hammerType is a pager index from 0 to 2.
     */
    public static Bundle createBundle(boolean isShowNotice, int hammerType) {
        final Bundle args = new Bundle();
        args.putBoolean(SHOW_NOTICE_KEY, isShowNotice);
        args.putInt(HAMMER_TYPE_KEY, hammerType);
        return args;
    }

    /**
     * Scales the reward image from 0 to 1 on both axes over 3000 ms with bounceEase. The end
     * listener clears the field so a finished animation is not ended again.
     */
    public final void playScaleInAnimation(View target) {
        // 停止之前的动画
        cancelScaleAnimation();
        // 播放新的动画
        smashAnimator = new AnimatorSet();
        // Property-name animators call setScaleX and setScaleY on the target by reflection.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 0f, 1f);
        smashAnimator.playTogether(scaleX, scaleY);
        smashAnimator.setInterpolator(input -> bounceEase(input));
        smashAnimator.setDuration(3000);
        smashAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                smashAnimator = null;
            }
        });
        smashAnimator.start(); // 播放动画
    }

    /**
     * Plays the full smash on the current page. It first resets the egg to frame 0, then loads or
     * clears the reward icon. At frame 20 it reveals the reward with a scale-in, and when playback
     * finishes it reports completion to the view model. A null gift plays the egg with no reward
     * shown.
     */
    public final void showSmashResult(VoiceRoomEggSmashBean.EggBean.GiftBean gift) {
        resetSmashView();
        final SVGAImageView eggView = getEggSvgaView();
        final ImageView target = getRewardImageView();

        // Copied into a final local so the anonymous SVGA callback can capture it.
        final VoiceRoomEggSmashBean.EggBean.GiftBean resultGift = gift; // 捕获 resultGift
        if (resultGift != null) {
            // 加载 target 的 drawable
            ImageLoader.getInstance().loadPlaceholderFill(this, resultGift.getGift().getIcon(), target, 0, null);
        } else {
            ImageLoader.getInstance().clearImage(this, target);
        }

        // Single-element array because captured locals must be effectively final, yet the flag has
        // to flip once inside onStep.
        final boolean[] isAnimationStart = {false}; // 使用数组包装 boolean 变量
        // 设置动画播放的监听器
        eggView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() { // 动画完成回调
                // 动画播放完成后更新 ViewModel 的动画状态
                if (!smashBusy) { // 只在未被取消的情况下更新
                    ((RoomEggViewModel) getViewModel()).onSmashAnimationCompleted();
                }
            }

            @Override
            public void onPause() {
            } // 动画暂停回调

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
                // onStep fires every frame. The flag makes the reveal run once, on the first frame
                // at or after 20, even if frames are skipped.
                if (frame >= 20 && !isAnimationStart[0]) {
                    isAnimationStart[0] = true;
                    if (resultGift != null) {
                        target.setVisibility(View.VISIBLE);
                        playScaleInAnimation(target);
                    }
                }
            }
        });

        // 标记开始砸蛋
        smashBusy = false;
        // 播放动画
        eggView.startAnimation();
    }

    /**
     * A null list is passed from the reward button, and the observed smash result passes a copy.
     * The tag check keeps repeated taps or emissions from stacking a second dialog.
     */
    public final void showSmashResultDialog(ArrayList gifts) {
        if (getSupportFragmentManager().findFragmentByTag(crashResultTag) == null) {
            CrashResultDialog.newInstance(gifts, ((RoomEggViewModel) getViewModel()).getHammerType()).show(getSupportFragmentManager(), crashResultTag);
        }
    }

    public final void showExplainDialog() {
        if (getSupportFragmentManager().findFragmentByTag(explainTag) == null) {
            GoldenEggsExplainDialog.newInstance().show(getSupportFragmentManager(), explainTag);
        }
    }

    /**
     * Its confirm click returns through commonWhiteDialogFragmentConfirmClick, which matches this
     * tag to open the buy dialog.
     */
    public final void showNotEnoughHammerDialog() {
        if (getSupportFragmentManager().findFragmentByTag(notEnoughHammerTag) == null) {
            CommonWhiteDialogFragment.newInstance(true, getString(R.string.app_dialog_common_buy_hammer), getString(R.string.app_dialog_common_buy_hammer_context), null, null, null).show(getSupportFragmentManager(), notEnoughHammerTag);
        }
    }

    /**
     * The buy dialog reports back through onInsufficientDiamond and onHammerBought on this
     * activity.
     */
    public final void showBuyHammerDialog() {
        if (getSupportFragmentManager().findFragmentByTag(buyHammerTag) == null) {
            RoomGoldenEggsBuyHammerDialog.newInstance(((RoomEggViewModel) getViewModel()).getHammerType()).show(getSupportFragmentManager(), buyHammerTag);
        }
    }

    public final void showRewardRecordDialog() {
        if (getSupportFragmentManager().findFragmentByTag(rewardRecordTag) == null) {
            RewardRecordDialog.newInstance(((RoomEggViewModel) getViewModel()).getHammerType()).show(getSupportFragmentManager(), rewardRecordTag);
        }
    }

    public final void showTodayRankDialog() {
        if (getSupportFragmentManager().findFragmentByTag(todayRankTag) == null) {
            TodayRankDialog.newInstance(((RoomEggViewModel) getViewModel()).getHammerType()).show(getSupportFragmentManager(), todayRankTag);
        }
    }

    /**
     * end() jumps the scale to its final values rather than leaving the image half scaled.
     */
    public final void cancelScaleAnimation() {
        if (smashAnimator != null) {
            smashAnimator.end();
            smashAnimator = null;
        }
    }


    /**
     * Returns the current page to its idle state: egg at frame 0, no scale-in running, reward
     * hidden but still taking space. Setting smashBusy suppresses completion reporting from any
     * playback still running.
     */
    public final void resetSmashView() {
        smashBusy = true;
        final SVGAImageView eggView = getEggSvgaView();
        eggView.stepToFrame(0, false); // 重置动画
        cancelScaleAnimation();
        ImageView target = getRewardImageView();
        target.setVisibility(View.INVISIBLE);
    }

    /**
     * Skip path: jumps the egg to its last frame and shows the reward at once without the
     * scale-in. smashBusy is set so the stopped playback does not report completion.
     */
    public final void showRewardGift(VoiceRoomEggSmashBean.EggBean.GiftBean gift) {
        smashBusy = true;
        final SVGAImageView eggView = getEggSvgaView();
        // With the second argument false, the SVGA view stays on that frame instead of resuming
        // play.
        eggView.stepToPercentage(1.0, false);
        cancelScaleAnimation();
        ImageView target = getRewardImageView();
        if (gift != null) {
            // 加载 target 的 drawable
            ImageLoader.getInstance().loadPlaceholderFill(this, gift.getGift().getIcon(), target, 0, null);
            target.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.getInstance().clearImage(this, target);
            target.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public Class getViewModelClass() {
        return RoomEggViewModel.class;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        showNotice = savedInstanceState.getBoolean(SHOW_NOTICE_KEY);
        hammerType = savedInstanceState.getInt(HAMMER_TYPE_KEY);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (showNotice) {
            systemNoticeView.stop();
            announcementView.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((RoomEggViewModel) getViewModel()).refreshDiamond();
        if (showNotice) {
            systemNoticeView.start();
            announcementView.start();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SHOW_NOTICE_KEY, showNotice);
        // Saves the visible page, not the hammerType field, so a page the user switched to
        // survives recreation.
        outState.putInt(HAMMER_TYPE_KEY, eggPager.getCurrentItem());
    }

    @Override
    public void onStop() {
        super.onStop();
        resetSmashView();
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIcon = (ImageView) findViewById(R.id.iv_return);
        hammerIcon = (ImageView) findViewById(R.id.iv_hammer_icon);
        hammerNumText = (TextView) findViewById(R.id.tv_hammer_num);
        addHammerLayout = (LinearLayout) findViewById(R.id.ll_add_hammer);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        exchangeIcon = (ImageView) findViewById(R.id.iv_exchange);
        explainButton = (Button) findViewById(R.id.btn_eggs_explain);
        recordButton = (Button) findViewById(R.id.btn_eggs_record);
        todayRankButton = (Button) findViewById(R.id.btn_eggs_today_rank);
        rewardButton = (Button) findViewById(R.id.btn_eggs_reward);
        goldenHammerButton = (Button) findViewById(R.id.btn_golden_hammer);
        silverHammerButton = (Button) findViewById(R.id.btn_silver_hammer);
        copperHammerButton = (Button) findViewById(R.id.btn_copper_hammer);
        systemNoticeView = (SystemAnnouncementView) findViewById(R.id.sacv_notice);
        announcementView = (AnnouncementView) findViewById(R.id.acv_notice);
        onceButton = (Button) findViewById(R.id.btn_once);
        tenButton = (Button) findViewById(R.id.btn_ten);
        hundredButton = (Button) findViewById(R.id.btn_hundred);
        skipButton = (Button) findViewById(R.id.btn_skip);
        crashEggLayout = (ConstraintLayout) findViewById(R.id.cl_crash_egg);
        eggPager = (ViewPager2) findViewById(R.id.vp_egg);
        bindEventListeners();
        // Each item is an asset path for one egg's SVGA file; the item layout holds the egg view
        // and the reward image.
        eggAdapter = new BaseQuickAdapter(R.layout.app_item_room_golden_egg) {
            // Loads the egg for one play only and parks it on frame 0 so it shows still until
            // showSmashResult starts it.
            public static void playEggVideo(SVGAImageView eggView, SVGAVideoEntity videoItem) {
                eggView.setVideoItem(videoItem);
                eggView.setLoops(1);
                eggView.stepToFrame(0, false);
            }

            @Override
            public void convert(BaseViewHolder holder, Object item) {
                bindEggView(holder, (String) item);
            }

            public void bindEggView(BaseViewHolder holder, String eggSource) {
                final SVGAImageView eggView = holder.getView(R.id.svga_iv_egg);
                // The pending load is kept in the view's tag. When a holder is rebound, the old
                // load is disposed so a late result cannot overwrite the newer egg.
                final Disposable oldTask = (Disposable) eggView.getTag(R.id.app_tag_view_disposable);
                if (oldTask != null && !oldTask.isDisposed()) {
                    oldTask.dispose();
                }
                // The load is tied to this activity's lifecycle and delivered on the main thread,
                // since it touches the view. Errors go to the shared error callback.
                Disposable newTask = SourceLoader.loadById(eggSource)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(RoomGoldenEggActivity.this)))
                        .subscribe((SVGAVideoEntity videoItem) -> playEggVideo(eggView, videoItem),
                                ServiceLocator.get(TransferCallback.class)::onError);
                eggView.setTag(R.id.app_tag_view_disposable, newTask);
            }
        };
        eggPager.setAdapter(eggAdapter);
        // The smash buttons stay disabled while the pager is dragging or settling, so a smash
        // cannot be sent while the hammer type is about to change.
        eggPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    onceButton.setEnabled(true);
                    tenButton.setEnabled(true);
                    hundredButton.setEnabled(true);
                } else {
                    onceButton.setEnabled(false);
                    tenButton.setEnabled(false);
                    hundredButton.setEnabled(false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        updateHammerSelection(0);
                        ((RoomEggViewModel) getViewModel()).changeHammerType(0);
                        break;
                    case 1:
                        updateHammerSelection(1);
                        ((RoomEggViewModel) getViewModel()).changeHammerType(1);
                        break;
                    case 2:
                        updateHammerSelection(2);
                        ((RoomEggViewModel) getViewModel()).changeHammerType(2);
                        break;
                }
            }
        });
        // All three egg pages stay created, so getViewByPosition can find the current page's views
        // and their SVGA loads are not restarted on swipe.
        eggPager.setOffscreenPageLimit(3);
        List<Object> eggSources = new ArrayList<>();
        eggSources.add("animations/room_svga_egg0.svga");
        eggSources.add("animations/room_svga_egg1.svga");
        eggSources.add("animations/room_svga_egg2.svga");
        eggAdapter.setList(eggSources);

        loadGiftSaleInfo();
    }

    @Override
    public void onViewModelCreate() {
        super.onViewModelCreate();
        final RoomEggViewModel viewModel = (RoomEggViewModel) getViewModel();
        viewModel.getCanSwitchHammerType().observe(this, value -> eggPager.setUserInputEnabled(value));
        viewModel.getShowSmash().observe(this, value -> setCrashEggVisible(value));
        viewModel.getShowSkip().observe(this, value -> skipButton.setVisibility(value ? View.VISIBLE : View.GONE));
        viewModel.getHammerNum().observe(this, value -> hammerNumText.setText(String.valueOf(value)));
        viewModel.getDiamond().observe(this, value -> setBalance(value));
        viewModel.getSmashResult().observe(this, value -> showSmashResultDialog(new ArrayList<>(value)));

        eggPager.setCurrentItem(viewModel.getHammerType(), false);

        // The smash animation observer is attached only after the first layout, when the pager's
        // item views exist for getEggSvgaView and getRewardImageView to find.
        eggPager.getViewTreeObserver().addOnGlobalLayoutListener(new SmashAnimationListener(this, viewModel));

        eggPager.setCurrentItem(hammerType, false);
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment dialog) {
        dialog.dismiss();
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment dialog) {
        // The only tag handled here is the not-enough-hammer dialog, whose confirm continues to
        // the buy dialog; any other dialog is just dismissed.
        if (dialog.getTag().equals(notEnoughHammerTag)) {
            showBuyHammerDialog();
        }

        dialog.dismiss();
    }

    @Override
    public void onInsufficientDiamond() {
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(null);
    }

    @Override
    public void onHammerBought() {

    }

    /**
     * Marks exactly one of the three hammer buttons selected and shows that hammer's icon beside
     * the count; values outside 0 to 2 change nothing.
     */
    public final void updateHammerSelection(int hammerType) {
        switch (hammerType) {
            case 0:
                goldenHammerButton.setSelected(true);
                silverHammerButton.setSelected(false);
                copperHammerButton.setSelected(false);
                ImageLoader.getInstance().loadResource(this, R.mipmap.app_room_games_egg_golden_buy_hammer, hammerIcon, null);
                break;
            case 1:
                goldenHammerButton.setSelected(false);
                silverHammerButton.setSelected(true);
                copperHammerButton.setSelected(false);
                ImageLoader.getInstance().loadResource(this, R.mipmap.app_room_games_egg_silver_buy_hammer, hammerIcon, null);
                break;
            case 2:
                goldenHammerButton.setSelected(false);
                silverHammerButton.setSelected(false);
                copperHammerButton.setSelected(true);
                ImageLoader.getInstance().loadResource(this, R.mipmap.app_room_games_egg_copper_buy_hammer, hammerIcon, null);
                break;
        }
    }

    /**
     * Looks up the reward image inside the currently visible page's item view; showSmashResult and
     * the reset paths all act on this page only.
     */
    public final ImageView getRewardImageView() {
        int position = eggPager.getCurrentItem();
        return (ImageView) eggAdapter.getViewByPosition(position, R.id.iv_get_reward);
    }

    public final SVGAImageView getEggSvgaView() {
        int position = eggPager.getCurrentItem();
        return (SVGAImageView) eggAdapter.getViewByPosition(position, R.id.svga_iv_egg);
    }

    /**
     * The request is disposed on ON_DESTROY, and its result is applied on the main thread.
     */
    public final void loadGiftSaleInfo() {
        VoiceRoomRepository.getInstance().giftSaleInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onGiftSaleLoaded, ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void onGiftSaleLoaded(GiftSaleInfoBean giftSaleInfo) {
        this.giftSaleInfo = giftSaleInfo;
        // State 0 hides the exchange icon; states 1 and 2 show it and are handled in
        // onGiftSaleClick.
        exchangeIcon.setVisibility(giftSaleInfo.getState() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_room_golden_egg;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * Static entry points that take the activity explicitly and forward to the private click
     * handlers. onHammerClick selects the golden hammer.
     */
    public static void onBackClick(RoomGoldenEggActivity activity, View view) {
        activity.onBackClick(view);
    }

    public static void onAddHammerClick(RoomGoldenEggActivity activity, View view) {
        activity.onBuyHammerClick(view);
    }

    public static void onExchangeClick(RoomGoldenEggActivity activity, View view) {
        activity.onGiftSaleClick(view);
    }

    public static void onHammerClick(RoomGoldenEggActivity activity, View view) {
        activity.onGoldenHammerClick(view);
    }

    public static void onSilverHammerClick(RoomGoldenEggActivity activity, View view) {
        activity.onSilverHammerClick(view);
    }

    public static void onOnceClick(RoomGoldenEggActivity activity, View view) {
        activity.onSmashOneClick(view);
    }

    public static void onRewardClick(RoomGoldenEggActivity activity, View view) {
        activity.onSmashResultClick(view);
    }

    public static void onRecordClick(RoomGoldenEggActivity activity, View view) {
        activity.onRewardRecordClick(view);
    }

    public static void onExplainClick(RoomGoldenEggActivity activity, View view) {
        activity.onExplainClick(view);
    }
}
