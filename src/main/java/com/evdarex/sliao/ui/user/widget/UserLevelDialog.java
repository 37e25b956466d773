/*
 * Shows a user's wealth level (level 0) or charm level (any other value), with the avatar, "LV"
 * level text, experience value and a title from the locally cached level config. onViewCreated
 * binds views, applies the images, labels and colours for the kind, and calls loadUserInfo.
 * showUserInfo then sets the avatar and fetches the matching level detail. Charm passes the user's
 * gender so the title can be chosen. Every subscription goes into a lazily created composite that
 * onStop disposes.
 */
package com.evdarex.sliao.ui.user.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.util.ImageLoader;
import util.SpanTextBuilder;

import service.ServiceLocator;

import app.error2.TransferCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class UserLevelDialog extends BaseDialog {
    //用户等级 0:财富 1:魅力
    public final int level;
    public final long userId;
    public ImageView topFrameImage;
    public ImageView avatarImage;
    public ImageView bgImage;
    public TextView levelNumText;
    public ImageView numIcon;
    public TextView numTitleText;
    public TextView numText;
    public ImageView titleIcon;
    public TextView titleTitleText;
    public TextView titleText;
    public View lineView;

    /**
     * Created lazily by getDisposables and set to null in onStop, because a disposed
     * CompositeDisposable also disposes anything added to it later.
     */
    public CompositeDisposable disposables;

    public UserLevelDialog(Activity activity, int level, long userId) {
        super(activity);
        this.level = level;
        this.userId = userId;
    }

    /**
     * Writes the charm label followed by "LV" and the level, e.g. level 5 gives the label plus
     * "LV5", then the raw experience value. The title is set only when a local charm config has an
     * entry for that level.
     */
    private void showCharmLevel(int userGender, com.evdarex.datacenter.repository.beans.LevelDetailBean levelDetail) {
        SpanTextBuilder.with(levelNumText)
                .append(getContext().getString(R.string.app_dialog_user_level_charm_level))
                .append("LV" + levelDetail.getLevel())
                .setFontSize(22, true)
                .setBold()
                .create();
        numText.setText(String.valueOf(levelDetail.getExp()));
        // 魅力等级
        com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean exp = CommonRepository.getInstance().getCharmLevelConfigFromLocal();
        if (exp != null) {
            com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean.ExpBean charmLevelConfig = exp.getLevelConfig(levelDetail.getLevel());
            if (charmLevelConfig != null) {
                String showCharmTitle = "";
                // Gender 0 takes the woman title; every other gender value takes the default
                // title.
                if (userGender == 0) {
                    showCharmTitle = charmLevelConfig.getWomanTitle();
                } else {
                    showCharmTitle = charmLevelConfig.getTitle();
                }
                titleText.setText(showCharmTitle);
            }
        }
    }

    /**
     * Works like showCharmLevel with the wealth label and wealth config, and uses one title for
     * all genders.
     */
    private void showWealthLevel(com.evdarex.datacenter.repository.beans.LevelDetailBean levelDetail) {
        SpanTextBuilder.with(levelNumText)
                .append(getContext().getString(R.string.app_dialog_user_level_wealth_level))
                .append("LV" + levelDetail.getLevel())
                .setFontSize(22, true)
                .setBold()
                .create();
        numText.setText(String.valueOf(levelDetail.getExp()));

        // 财富等级
        com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean configLevel = CommonRepository.getInstance().getLevelConfigFromLocal();
        if (configLevel != null) {
            com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean.ExpBean levelConfig = configLevel.getLevelConfig(levelDetail.getLevel());
            // If no local config or no entry for this level exists, the title text is left as it
            // was.
            if (levelConfig != null) {
                titleText.setText(levelConfig.getTitle());
            }
        }
    }

    /**
     * Any level value other than 0 loads the charm detail, which needs the user's gender.
     */
    private void showUserInfo(TUser userInfo) {
        ImageLoader.getInstance().loadAvatar(getContext(), userInfo.getPortrait(), avatarImage, null);

        if (level == 0) {
            loadWealthLevel();
        } else {
            loadCharmLevel(userInfo.getGender());
        }
    }

    public final void loadCharmLevel(int gender) {
        getDisposables().add(UserRepository.getInstance()
                .getUserCharmLevelDetail(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        v -> showCharmLevel(gender, v),
                        ServiceLocator.get(TransferCallback.class)::onError
                ));
    }

    /**
     * Creates the composite on first use, including after onStop has dropped the previous one.
     */
    public final CompositeDisposable getDisposables() {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        return disposables;
    }


    public final void loadWealthLevel() {
        getDisposables().add(UserRepository.getInstance()
                .getUserLevelDetail(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        v -> showWealthLevel(v),
                        ServiceLocator.get(TransferCallback.class)::onError
                ));
    }

    /**
     * Starts the chain. The user info arrives first, then showUserInfo sets the avatar and starts
     * the level request, and both subscriptions share one composite.
     */
    public final void loadUserInfo() {
        getDisposables().add(UserRepository.getInstance()
                .getUserInfoPreferLocal(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        v -> showUserInfo(v),
                        ServiceLocator.get(TransferCallback.class)::onError
                ));
    }

    @Override
    public void onStop() {
        super.onStop();
        // An empty composite is kept. Otherwise it is disposed, which cancels pending requests,
        // and then dropped so a later getDisposables builds a new one.
        if (disposables != null && disposables.size() > 0) {
            disposables.dispose();
            disposables = null;
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        topFrameImage = (ImageView) findViewById(R.id.iv_top_user_frame);
        avatarImage = (ImageView) findViewById(R.id.iv_user_avatar);
        bgImage = (ImageView) findViewById(R.id.iv_dialog_bg);
        levelNumText = (TextView) findViewById(R.id.tv_level_num);
        numIcon = (ImageView) findViewById(R.id.iv_user_num_icon);
        numTitleText = (TextView) findViewById(R.id.tv_user_num_title);
        numText = (TextView) findViewById(R.id.tv_user_num);
        titleIcon = (ImageView) findViewById(R.id.iv_user_title_icon);
        titleTitleText = (TextView) findViewById(R.id.tv_user_title_title);
        titleText = (TextView) findViewById(R.id.tv_user_title);
        lineView = findViewById(R.id.vw_line);

        //用户等级 0:财富 1:魅力
        if (level == 0) {
            // Images, labels and colours depend only on level; any value besides 0 and 1 keeps the
            // layout's defaults.
            topFrameImage.setImageResource(R.mipmap.app_user_level_dialog_wealth_frame_bg);
            bgImage.setImageResource(R.mipmap.app_user_level_dialog_wealth_bg);
            numIcon.setImageResource(R.mipmap.app_user_level_dialog_wealth_num_icon);
            titleIcon.setImageResource(R.mipmap.app_user_level_dialog_wealth_level_icon);
            numTitleText.setText(getContext().getString(R.string.app_home_rank_item_wealth_title));
            titleTitleText.setText(getContext().getString(R.string.app_dialog_user_level_wealth_title));
            numText.setTextColor(Color.parseColor("#f8a530"));
            titleText.setTextColor(Color.parseColor("#f8a530"));
            lineView.setBackgroundColor(Color.parseColor("#F5B038"));
        } else if (level == 1) {
            topFrameImage.setImageResource(R.mipmap.app_user_level_dialog_charm_frame_bg);
            bgImage.setImageResource(R.mipmap.app_user_level_dialog_charm_bg);
            numIcon.setImageResource(R.mipmap.app_user_level_dialog_charm_num_icon);
            titleIcon.setImageResource(R.mipmap.app_user_level_dialog_charm_level_icon);
            numTitleText.setText(getContext().getString(R.string.app_home_rank_item_charm_title));
            titleTitleText.setText(getContext().getString(R.string.app_dialog_user_level_charm_title));
            numText.setTextColor(Color.parseColor("#AA61F9"));
            titleText.setTextColor(Color.parseColor("#AA61F9"));
            lineView.setBackgroundColor(Color.parseColor("#662CCE"));
        }

        // Loading starts after every view is bound, because each callback in the chain writes to
        // them.
        loadUserInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_user_level;
    }
}
