/*
 * Shows the user's wealth or charm level, chosen by an int extra, along with progress toward the
 * next level and the title for the current level. The type is read before the views are built and
 * kept across recreation through onSaveInstanceState. It decides the header, colors and progress
 * drawable, and which level-detail request runs. That request fills the progress bar, level
 * numbers and experience text, while a separate server user request fills the avatar, level number
 * and title from a cached level config; both bind on the main thread.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.LevelDetailBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.util.ImageLoader;
import util.SpanTextBuilder;

import app.error2.TransferCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import service.ServiceLocator;

import utils.ResourceUtil;

import app.util2.NumberFormatter;

public class MyLevelActivity extends BaseActivity {
    /**
     * Key for the level type in the extras and the saved state; createBundle builds extras that
     * use it.
     */
    public static final String LEVEL_TYPE_KEY = MyLevelActivity.class.getName() + ".level_type";
    public CustomActionBar actionBar;
    public TextView lackWealthText;
    public TextView wealthLvLowText;
    public TextView wealthLvHighText;
    public TextView levelNumText;
    public TextView wealthAndChargeText;
    public TextView userTitleText;
    public ImageView avatarImage;
    public ImageView frameImage;
    public ProgressBar wealthProgress;
    public Group chromGroup;
    public TextView sendGiftText;
    /**
     * 0 selects wealth and 1 selects charm. Any other value sets no header and starts no detail
     * request, so only the avatar gets bound.
     */
    public int levelType = 0;
    private static final int LEVEL_TYPE_WEALTH = 0;
    private static final int LEVEL_TYPE_CHARM = 1;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_my_level;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    public static Bundle createBundle(int type) {
        final Bundle arguments = new Bundle();
        arguments.putInt(LEVEL_TYPE_KEY, type);
        return arguments;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes precedence over the intent extras, so a recreated screen keeps its
        // type. If the key is absent, getInt returns 0, which is the wealth type.
        levelType = (savedInstanceState != null ? savedInstanceState : getIntent().getExtras())
                .getInt(LEVEL_TYPE_KEY);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(LEVEL_TYPE_KEY, levelType);
    }

    @Override
    public void onViewCreated(final Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        lackWealthText = findViewById(R.id.tv_lack_wealth);
        wealthProgress = findViewById(R.id.pb_wealth);
        wealthLvLowText = findViewById(R.id.tv_wealth_lv_low);
        wealthLvHighText = findViewById(R.id.tv_wealth_lv_high);
        wealthAndChargeText = findViewById(R.id.tv_wealth_and_charge);
        levelNumText = findViewById(R.id.tv_level_num);
        avatarImage = findViewById(R.id.iv_user_avatar);
        frameImage = findViewById(R.id.iv_user_frame);
        userTitleText = findViewById(R.id.tv_user_title);
        chromGroup = findViewById(R.id.gp_is_chrom);
        sendGiftText = findViewById(R.id.tv_send_gift);

        // Each branch applies its own header, colors and drawable, then starts its own detail
        // request; loadUserInfo runs after either one.
        if (levelType == LEVEL_TYPE_WEALTH) {
            actionBar.setLeftStyle(getString(R.string.app_mine_my_level_my_level_level));
            wealthProgress.setProgressDrawable(ResourceUtil.getDrawable(R.drawable.app_my_level_progressbar_wealth_bar));
            frameImage.setImageResource(R.mipmap.app_user_up_level_dialog_avatar_frame_wealth);
            chromGroup.setVisibility(View.GONE);
            wealthLvLowText.setTextColor(Color.parseColor("#A7C2FE"));
            wealthLvHighText.setTextColor(Color.parseColor("#B682FE"));
            sendGiftText.setText(R.string.app_mine_my_level_tip_send);
            loadWealthLevelDetail();
        } else if (levelType == LEVEL_TYPE_CHARM) {
            actionBar.setLeftStyle(getString(R.string.app_mine_my_level_my_charm_level));
            sendGiftText.setText(R.string.app_mine_my_level_tip_obtain);
            wealthProgress.setProgressDrawable(ResourceUtil.getDrawable(R.drawable.app_my_level_progressbar_charm_bar));
            frameImage.setImageResource(R.mipmap.app_user_up_level_dialog_avatar_frame_charm);
            chromGroup.setVisibility(View.VISIBLE);
            wealthLvLowText.setTextColor(Color.parseColor("#B682FE"));
            wealthLvHighText.setTextColor(Color.parseColor("#F77291"));
            loadCharmLevelDetail();
        }
        loadUserInfo();
    }


    /**
     * Without an explicit event, AutoDispose ends this request at the lifecycle event that matches
     * the state the activity was in when it subscribed.
     */
    public final void loadCharmLevelDetail() {
        SelfRepository.getInstance().getSelfCharmLevelDetail()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::bindCharmLevel, (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    public final void loadWealthLevelDetail() {
        SelfRepository.getInstance().getSelfLevelDetail()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::bindWealthLevel, (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Scoped to ON_DESTROY, so the user binding still completes if the screen is paused in
     * between.
     */
    public final void loadUserInfo() {
        SelfRepository.getInstance().getSelfUserInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MyLevelActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::bindUserLevel, (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Same binding as bindWealthLevel except for the caption under the experience figure.
     */
    private void bindCharmLevel(LevelDetailBean levelDetailBean) {
        lackWealthText.setText(NumberFormatter.format(this.getString(R.string.app_mine_my_level_next_tip), levelDetailBean.getLack()));
        wealthLvLowText.setText(NumberFormatter.format(getResources().getString(R.string.app_mine_my_level_lv), levelDetailBean.getLevel()));
        wealthLvHighText.setText(NumberFormatter.format(getResources().getString(R.string.app_mine_my_level_lv), levelDetailBean.getNextLevel()));
        // Progress arrives as a fraction and is scaled to 0–100. Values between 0 and 5 are raised
        // to 5 so that small non-zero progress stays visible. Example: 0.02 → 2 → shown as 5; 0
        // stays 0; 0.37 → 37.
        int progress = (int) (levelDetailBean.getProgress() * 100);
        wealthProgress.setProgress(progress < 5 && progress > 0 ? 5 : progress);
        // Experience above 100000 is shown in units of 10000 with two decimals and a "w" suffix,
        // e.g. 123456 → "12.35w"; exactly 100000 stays "100000". The caption follows on a second
        // line.
        SpanTextBuilder.with(wealthAndChargeText)
                .append(levelDetailBean.getExp() > 100000 ? NumberFormatter.format("%.2fw", levelDetailBean.getExp() * 1.0 / 10000) : String.valueOf(levelDetailBean.getExp()))
                .append("\n" + this.getString(R.string.app_home_rank_item_charm_title))
                .setFontSize(14, true).create();
    }

    private void bindWealthLevel(LevelDetailBean levelDetailBean) {
        lackWealthText.setText(NumberFormatter.format(this.getString(R.string.app_mine_my_level_next_tip), levelDetailBean.getLack()));
        wealthLvLowText.setText(NumberFormatter.format(getResources().getString(R.string.app_mine_my_level_lv), levelDetailBean.getLevel()));
        wealthLvHighText.setText(NumberFormatter.format(getResources().getString(R.string.app_mine_my_level_lv), levelDetailBean.getNextLevel()));
        int progress = (int) (levelDetailBean.getProgress() * 100);
        wealthProgress.setProgress(progress < 5 && progress > 0 ? 5 : progress);
        SpanTextBuilder.with(wealthAndChargeText)
                .append(levelDetailBean.getExp() > 100000 ? NumberFormatter.format("%.2fw", levelDetailBean.getExp() * 1.0 / 10000) : String.valueOf(levelDetailBean.getExp()))
                .append("\n" + this.getString(R.string.app_home_rank_item_wealth_title))
                .setFontSize(14, true).create();
    }

    /**
     * The avatar is always bound; the level number and title depend on the type. If the local
     * config is missing or has no entry for the level, the title text stays unchanged.
     */
    private void bindUserLevel(TUser tUser) {
        ImageLoader.getInstance().loadAvatar(this, tUser.getPortrait(), avatarImage, null);
        if (levelType == LEVEL_TYPE_WEALTH) {
            SpanTextBuilder.with(levelNumText)
                    .append(String.valueOf(tUser.getLevel()))
                    .append("\n" + this.getString(R.string.app_mine_grade)).setFontSize(14, true)
                    .create();
            ConfigsBean levelConfigFromLocal = CommonRepository.getInstance().getLevelConfigFromLocal();
            if (levelConfigFromLocal != null) {
                ConfigsBean.ExpBean levelConfig = levelConfigFromLocal.getLevelConfig(tUser.getLevel());
                if (levelConfig != null) {
                    userTitleText.setText(levelConfig.getTitle());
                }
            }
        } else if (levelType == LEVEL_TYPE_CHARM) {
            SpanTextBuilder.with(levelNumText)
                    .append(String.valueOf(tUser.getCharmLvl()))
                    .append("\n" + this.getString(R.string.app_mine_grade)).setFontSize(14, true)
                    .create();
            // Charm titles come from a separate config type. Gender 0 uses getWomanTitle and any
            // other gender uses getTitle.
            com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean charmLevelConfig = CommonRepository.getInstance().getCharmLevelConfigFromLocal();
            if (charmLevelConfig != null) {
                com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean.ExpBean levelConfig =
                        charmLevelConfig.getLevelConfig(tUser.getCharmLvl());
                if (levelConfig != null) {
                    userTitleText.setText(tUser.getGender() == 0 ? levelConfig.getWomanTitle() : levelConfig.getTitle());
                }
            }
        }
    }
}
