/*
 * Shows the signed-in user's coin balance and its cash value, and for users whose gender field is
 * 0 also a rating badge and today's income; taps lead to coin detail, exchange, guide and
 * withdrawal screens. onViewCreated binds the views and sets their visibility from the locally
 * cached user. onResume calls loadData, which fetches the rating, coin count and today's figure
 * from SelfRepository and binds each result on the main thread. Withdrawal runs as a chain: the
 * user is refetched from the server and checked for the real-person and certified flags, then the
 * withdraw state is fetched before a web page or a dialog is shown. A shared Playable service is
 * stopped before each withdrawal request and started again when that request ends.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw.beans.StateBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.TodayItemInfo;
import com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans.RatingBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.manager.CertifyDialogManager;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.CustomerServiceHelper;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.util.ImageLoader;

import app.error2.Playable;
import app.error2.TransferCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Calendar;

import service.ServiceLocator;

import app.navigation.ActivityNavigator;

import app.util2.NumberFormatter;

public class MyIncomeActivity extends BaseActivity {
    public CustomActionBar actionBar;
    public TextView withdrawalText;
    public TextView guideText;
    public TextView canWithdrawalText;
    public TextView coinLiaobiText;
    public Button withdrawalButton;
    public Button coinExchangeButton;
    /**
     * Latest balance from bindCoinNum, which also uses it to compute the cash figure.
     */
    public long coinNum;
    public ImageView explainIcon;
    public ViewGroup levelLayout;
    public ImageView levelIcon;
    public Group ratioGroup;
    public CardView withdrawalCard;
    public TextView levelTipText;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_my_wallet;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        withdrawalCard = findViewById(R.id.cl_withdrawal);
        levelLayout = findViewById(R.id.cl_level);
        explainIcon = findViewById(R.id.iv_explain);
        levelIcon = findViewById(R.id.iv_level);
        levelTipText = findViewById(R.id.tv_level_tip);
        ratioGroup = findViewById(R.id.gp_ratio);
        withdrawalText = findViewById(R.id.tv_withdrawal);
        canWithdrawalText = findViewById(R.id.tv_can_withdrawal);
        coinLiaobiText = findViewById(R.id.tv_coin_liao);
        withdrawalButton = findViewById(R.id.btn_withdrawal);
        coinExchangeButton = findViewById(R.id.btn_coin_exchange);
        guideText = findViewById(R.id.tv_guide);

        explainIcon.setOnClickListener(this::openRatingIntro);
        withdrawalButton.setOnClickListener(this::onWithdrawClick);
        actionBar.setStyleAndMenu(this.getString(R.string.app_my_wallet_title),
                this.getString(R.string.app_my_wallet_record),
                this::openCoinDetail);
        // Color.parseColor reads the eight-digit form as ARGB, so the record menu text gets a
        // partly transparent tint.
        actionBar.getHeaderMenuText().setTextColor(Color.parseColor("#9E3C3C43"));
        coinExchangeButton.setOnClickListener(this::openCoinExchange);
        guideText.setOnClickListener(this::openGuide);

        // Only users flagged as both real-person and certified see the ratio group, withdrawal
        // card and exchange button. A null cached user falls to the else branch, which leaves the
        // exchange button as the layout set it.
        TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfoFromLocal != null && selfUserInfoFromLocal.getIsRealPerson() && selfUserInfoFromLocal.getIsCertified()) {
            ratioGroup.setVisibility(View.VISIBLE);
            withdrawalCard.setVisibility(View.VISIBLE);
            coinExchangeButton.setVisibility(View.VISIBLE);
        } else {
            ratioGroup.setVisibility(View.GONE);
            withdrawalCard.setVisibility(View.GONE);
        }
        // This runs after the block above and sets withdrawalCard again from the gender field
        // alone, so for the card this later call is the one that takes effect.
        updateLevelVisibility(selfUserInfoFromLocal);
    }

    /**
     * Called from every onResume, so the figures refresh each time the screen comes back to the
     * front. Subscriptions scoped with from(this) and no event end at the lifecycle event matching
     * the one they began in, here ON_PAUSE, so results that arrive after a pause are dropped.
     */
    public final void loadData() {
        TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // The rating is fetched only for a cached user whose gender is 0; the coin count below is
        // fetched for every user.
        if (selfUserInfoFromLocal != null && selfUserInfoFromLocal.getGender() == 0) {
            SelfRepository.getInstance().getSelfRating()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(this::bindRating, (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
        }
        SelfRepository.getInstance().getSelfCoinNum(2)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::bindCoinNum, (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
        // Repeats the gender check to load today's income and show the level block; with no cached
        // user the block is hidden.
        if (selfUserInfoFromLocal != null && selfUserInfoFromLocal.getGender() == 0) {
            loadTodayIncome();
            levelLayout.setVisibility(View.VISIBLE);
        } else {
            levelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Errors go through reportError, which forwards them to the same TransferCallback handler the
     * other requests use.
     */
    public final void loadTodayIncome() {
        SelfRepository.getInstance().getToday(2)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::bindTodayIncome, (Consumer<Throwable>) MyIncomeActivity::reportError);
    }

    /**
     * Binds the rating icon and a countdown to the next rating, counted from midnight of the
     * current server day.
     */
    private void bindRating(RatingBean ratingBean) {
        ImageLoader.getInstance().loadPlaceholderFill(this, ratingBean.getIcon(), levelIcon, 0, null);

        // Truncates the server time to 00:00:00.000 in the device's default time zone, so the day
        // count does not depend on the hour.
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTimeInMillis(CommonRepository.getInstance().getServerTime());
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);

        long diffMils = ratingBean.getNextRatingTime() - todayCalendar.getTimeInMillis();
        // Rating times at or before midnight are clamped to 1 ms, so the ceiling below gives 1 and
        // the today tip is shown.
        if (diffMils < 1) {
            diffMils = 1;
        }
        // Example: a next rating 2.5 days after midnight gives ceil 3, so the general tip is
        // formatted with 2. At 0.4 days it gives 1 (today tip), and at 1.2 days it gives 2
        // (tomorrow tip).
        double diffDays = diffMils / 1.0 / (1000.0 * 60 * 60 * 24);
        diffDays = Math.ceil(diffDays);
        if (diffDays == 1) {
            levelTipText.setText(getString(R.string.app_my_wallet_level_tip_today));
        } else if (diffDays == 2) {
            levelTipText.setText(getString(R.string.app_my_wallet_level_tip_tomorrow));
        } else {
            levelTipText.setText(NumberFormatter.format(getString(R.string.app_my_wallet_level_tip), (int) diffDays - 1));
        }
    }

    public static void reportError(final Throwable throwable) {
        ServiceLocator.get(TransferCallback.class).onError(throwable);
    }

    private void bindCoinNum(CoinNumBean coinNumBean) {
        coinLiaobiText.setText(String.valueOf(coinNumBean.getNum()));
        coinNum = coinNumBean.getNum();
        ConfigBean configFromLocal = MoLiaoRepository.getInstance().getConfigFromLocal();
        if (configFromLocal != null) {
            // Example: 1500 coins with a withdraw ratio of 100 gives 15.0, shown as ￥15.00. With
            // no cached config, the cash text keeps its previous value.
            double canWithdrawal = coinNum * 1.0 / configFromLocal.getWithdrawRatio();
            canWithdrawalText.setText(NumberFormatter.format("￥%.2f", canWithdrawal));
        }
    }

    private void bindTodayIncome(TodayItemInfo todayItemInfo) {
        // A null item shows "-"; otherwise the value's string form is shown.
        if (todayItemInfo != null) {
            withdrawalText.setText(todayItemInfo.getValue() + "");
        } else {
            withdrawalText.setText("-");
        }
    }

    private void openGuide(View view) {
        // The guide URL comes from the locally cached server config, not from a fresh request.
        ActivityNavigator.getInstance().openWebPage(this,
                CommonRepository.getInstance().getServerConfigFromLocal().getData().getGuidePage());
    }

    private void openRatingIntro(View view) {
        com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean curConfig = CommonRepository.getInstance().getApiConfigFromLocal();
        ActivityNavigator.getInstance().openWebPage(this, curConfig.getUserRatingIntroUrl());
    }

    private void onWithdrawClick(final View view) {
        checkWithdrawable();
    }

    /**
     * Passed to doFinally in checkWithdrawable, so the Playable stopped there is restarted whether
     * the user request succeeds, fails or is disposed.
     */
    public static void startPlayableForRefresh() {
        final Playable playable = ServiceLocator.get(Playable.class);
        playable.start();
    }

    /**
     * First step of the withdrawal chain. The user is refetched from the server rather than read
     * from cache, so the real-person and certified flags are current. The subscription lasts until
     * ON_DESTROY, so a pause caused by a dialog or page does not cancel it.
     */
    public final void checkWithdrawable() {
        final Playable playable = ServiceLocator.get(Playable.class);
        playable.stop();
        SelfRepository.getInstance().getSelfUserInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(MyIncomeActivity::startPlayableForRefresh)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MyIncomeActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onUserInfoForWithdraw, (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Last step of the chain: a false state shows the forbidden dialog; otherwise the withdraw
     * page from the cached API config is opened.
     */
    private void onWithdrawState(StateBean stateBean) {
        if (!stateBean.isState()) {
            showWithdrawForbiddenDialog();
            return;
        }
        com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean curConfig = CommonRepository.getInstance().getApiConfigFromLocal();
        ActivityNavigator.getInstance().openWebPage(this, curConfig.getWithdrawUrl());
    }

    /**
     * The confirm button dismisses the dialog and then opens customer service on whichever
     * activity is on top at that moment.
     */
    public final void showWithdrawForbiddenDialog() {
        CommonWhiteDialog mWithdrawForbiddenDialog = new CommonWhiteDialog(this);
        mWithdrawForbiddenDialog.setContent(this.getString(R.string.app_withdraw_forbidden));
        mWithdrawForbiddenDialog.setConfirmText(this.getString(R.string.app_common_customer_service));
        mWithdrawForbiddenDialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                CustomerServiceHelper.getInstance().openCustomerService(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), null);
            }
        });
        mWithdrawForbiddenDialog.show();
    }

    /**
     * The real-person flag is checked before certification, so a user missing both sees only the
     * real-person dialog.
     */
    private void onUserInfoForWithdraw(TUser tUser) {
        if (!tUser.getIsRealPerson()) {
            CertifyDialogManager.getInstance().showRealPersonDialog(MyIncomeActivity.this);
        } else if (!tUser.getIsCertified()) {
            CertifyDialogManager.getInstance().showRealNameDialog(MyIncomeActivity.this, false);
        } else {
            // The Playable is stopped again for this second request; startPlayableForWithdraw
            // restarts it when the state request finishes.
            final Playable playable2 = ServiceLocator.get(Playable.class);
            playable2.stop();
            MoLiaoRepository.getInstance().getWithdrawState()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(MyIncomeActivity::startPlayableForWithdraw)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onWithdrawState, (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
        }
    }

    public static void startPlayableForWithdraw() {
        final Playable playable = ServiceLocator.get(Playable.class);
        playable.start();
    }

    private void openCoinDetail(View view) {
        ActivityNavigator.getInstance().openCoinDetailLiaobi(this);
    }

    private void openCoinExchange(View view) {
        ActivityNavigator.getInstance().openCoinExchange(this);
    }

    /**
     * Hides the level block first, then falls back to the cached user when null is passed. Gender
     * 0 shows the guide, withdrawal card, level block and its three views; any other gender, or no
     * user at all, hides them.
     */
    public final void updateLevelVisibility(TUser tUser) {
        levelLayout.setVisibility(View.GONE);
        if (tUser == null) {
            tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        }
        if (tUser != null && tUser.getGender() == 0) {
            guideText.setVisibility(View.VISIBLE);
            withdrawalCard.setVisibility(View.VISIBLE);
            levelLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_level).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_explain).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_level).setVisibility(View.VISIBLE);
        } else {
            guideText.setVisibility(View.GONE);
            withdrawalCard.setVisibility(View.GONE);
            levelLayout.setVisibility(View.GONE);
            findViewById(R.id.tv_level).setVisibility(View.GONE);
            findViewById(R.id.iv_explain).setVisibility(View.GONE);
            findViewById(R.id.iv_level).setVisibility(View.GONE);
        }
    }

    /**
     * Static forwarders that take the activity explicitly; each one calls a single private click
     * handler.
     */
    public static void onIncomeClick(MyIncomeActivity activity, View view) {
        activity.onWithdrawClick(view);
    }

    public static void onIncomeDetailClick(MyIncomeActivity activity, View view) {
        activity.openCoinDetail(view);
    }

    public static void handleActionClick(MyIncomeActivity activity, View view) {
        activity.openCoinExchange(view);
    }

    public static void handleEntryClick(MyIncomeActivity activity, View view) {
        activity.openGuide(view);
    }

    public static void handleOptionClick(MyIncomeActivity activity, View view) {
        activity.openRatingIntro(view);
    }
}
