/*
 * Shows a dialog with the intimacy between the local user and the user given by userId: both
 * avatars, the current level, the intimacy value, what is lacking for the next level, and a table
 * of all levels. onViewCreated binds the views, builds the styled hint and sets up the level
 * adapter. onStart starts the detail request, loads both avatars and registers on the self and
 * user event buses; onStop cancels the request and unregisters. showDetail stores the response in
 * detail, which the adapter reads for every row it binds. The avatar events keep both pictures
 * current while the dialog is started.
 */
package com.evdarex.sliao.ui.message.widget;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoIntimacyDetailBean;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.util.DensityUtils;
import app.util.ImageLoader;
import util.SpanTextBuilder;

import app.error2.TransferCallback;

import decoration.SpaceItemDecoration;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.NumberFormatter;

import org.greenrobot.eventbus.Subscribe;

import com.blankj.utilcode.util.CollectionUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class UserIntimacyInfoDialog extends BaseDialog {
    /**
     * Id of the other user. It keys the detail request and the avatar lookup, and it filters
     * cache-change events.
     */
    public final long userId;
    public ImageView selfAvatar;
    public ImageView otherAvatar;
    public TextView levelText;
    public TextView intimacyNumText;
    public TextView intimacyInfoText;
    public TextView jurisdictionText;

    public RecyclerView levelList;
    public BaseQuickAdapter levelAdapter;

    /**
     * Subscription of the running detail request. doFinally clears it when the request ends, and
     * onStop disposes it.
     */
    public Disposable disposable;

    /**
     * Last detail passed to showDetail. bindLevelItem reads its level to choose which row to
     * highlight.
     */
    public MoLiaoIntimacyDetailBean detail;

    public UserIntimacyInfoDialog(Activity activity, long userId) {
        super(activity);
        this.userId = userId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_user_intimacy_info;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        selfAvatar = findViewById(R.id.iv_self_avatar);
        otherAvatar = findViewById(R.id.iv_other_avatar);
        levelText = findViewById(R.id.tv_intimate_level);
        intimacyNumText = findViewById(R.id.tv_intimate_num);
        intimacyInfoText = findViewById(R.id.tv_intimate_info);
        jurisdictionText = findViewById(R.id.tv_user_jurisdiction);
        levelList = findViewById(R.id.rv_levels);

        // Read once from local storage. When it is null the hint text is left unset, and the
        // reward column falls back to the man descriptions.
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo != null) {
            // Builds the hint from four spans of equal 11dp size in alternating colors. Only the
            // third span varies: gender 0 selects the female text, any other value the male text.
            SpanTextBuilder.with(jurisdictionText)
                    .append(getContext().getText(R.string.app_dialog_user_intimacy_info_improve_00))
                    .setForegroundColor(0XFFFF6685)
                    .setFontSize(DensityUtils.dp2pxWithContext(getContext(), 11F), false)
                    .append(getContext().getText(R.string.app_dialog_user_intimacy_info_improve_01))
                    .setForegroundColor(0XFF2D2D2D)
                    .setFontSize(DensityUtils.dp2pxWithContext(getContext(), 11F), false)
                    .append(getContext().getText(selfUserInfo.getGender() == 0 ? R.string.app_dialog_user_intimacy_info_improve_02_female : R.string.app_dialog_user_intimacy_info_improve_02_male))
                    .setForegroundColor(0XFFFF6685)
                    .setFontSize(DensityUtils.dp2pxWithContext(getContext(), 11F), false)
                    .append(getContext().getText(R.string.app_dialog_user_intimacy_info_improve_03))
                    .setForegroundColor(0XFF2D2D2D)
                    .setFontSize(DensityUtils.dp2pxWithContext(getContext(), 11F), false)
                    .create();
        }

        // 获取配置信息（关键：这里返回的是对象）
        ConfigBean config = CommonRepository.getInstance().getApiConfigFromLocal();

        Log.d("TAG", "亲密度配置: " + config.getShowIntimacy());
        // 判断是否为 true
        boolean shouldHideViews = Boolean.TRUE.equals(config.getShowIntimacy());
        // 控制 tv_item_title_01
        View titleView = findViewById(R.id.tv_item_title_01);
        if (titleView != null) {
            if (shouldHideViews) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }

        }
        // The adapter is untyped, so convert casts each item to LevelBean before binding it.
        levelAdapter = new BaseQuickAdapter(R.layout.app_item_user_intimatel_info) {
            @Override
            public void convert(BaseViewHolder helper, Object item) {
                bindLevelItem(helper, (LevelConfigBean.LevelBean) item);
            }

            public void bindLevelItem(BaseViewHolder helper, LevelConfigBean.LevelBean item) {
                int color = 0XFF000000;
                // A detail with no level counts as level 0, so a row is highlighted only if some
                // level is numbered 0.
                int curLevel = detail.getLevel() == null ? 0 : detail.getLevel().getLevel();
                if (item.getLevel() == curLevel) {
                    color = 0XFFFF657D;
                }
                helper.setText(R.id.tv_level, NumberFormatter.format(getContext().getString(R.string.app_dialog_user_intimacy_info_item_level), item.getLevel(), item.getTitle()));
                helper.setTextColor(R.id.tv_level, color);

                if (shouldHideViews) {
                    // The threshold is cast to int, so a fractional part is dropped: 99.9 shows as
                    // 99.
                    helper.setText(R.id.tv_intimacy, NumberFormatter.format(getContext().getString(R.string.app_dialog_user_intimacy_info_item_intimacy), (int) item.getIntimacy()));
                    helper.setTextColor(R.id.tv_intimacy, color);
                }

                // Gender 0 picks the woman description. Any other gender, or no local user, picks
                // the man description. An empty description shows as a dash.
                String rewardStr = selfUserInfo != null && selfUserInfo.getGender() == 0 ? item.getWomanDesc() : item.getManDesc();
                helper.setText(R.id.tv_reward, TextUtils.isEmpty(rewardStr) ? "-" : rewardStr);
                helper.setTextColor(R.id.tv_reward, color);
            }
        };

        levelList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Vertical list with 8dp of spacing from SpaceItemDecoration.
        levelList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2pxWithContext(getContext(), 8F), 0, 0));
        levelList.setAdapter(levelAdapter);
    }

    /**
     * Runs from doFinally on success, error or dispose, so onStop finds null once a request has
     * finished.
     */
    private void clearDisposable() {
        disposable = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Results move to the main thread before showDetail touches any views. Errors go to the
        // shared TransferCallback.
        disposable = MoLiaoRepository
                .getInstance()
                .getUserIntimacyDetail(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::clearDisposable)
                .subscribe(this::showDetail, ServiceLocator.get(TransferCallback.class)::onError);
        // Avatars first come from local data. The lookup for the single id returns a one-entry
        // list, and loadOtherAvatar skips that entry if it is null.
        loadSelfAvatar(SelfRepository.getInstance().getSelfUserInfoFromLocal());
        loadOtherAvatar(UserRepository.getInstance()
                .getUserInfosNullable(Collections.singletonList(userId))
                .get(0));
        // Registered on both buses here and unregistered in onStop, which keeps every start
        // matched by a stop.
        SelfRepository.getInstance().getEventBus().register(this);
        UserRepository.getInstance().getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels a request still in flight, so showDetail cannot run on a stopped dialog.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = null;
        SelfRepository.getInstance().getEventBus().unregister(this);
        UserRepository.getInstance().getEventBus().unregister(this);
    }

    public final void loadSelfAvatar(TUser user) {
        if (user != null) {
            ImageLoader.getInstance().loadAvatar(getContext(), user.getPortrait(), selfAvatar, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
        // 不用考虑线程，因为注解限定了线程
        loadSelfAvatar(event.getData());
    }

    public final void loadOtherAvatar(TUser user) {
        if (user != null) {
            ImageLoader.getInstance().loadAvatar(getContext(), user.getPortrait(), otherAvatar, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
        // 不用考虑线程，因为注解限定了线程
        for (TUser user : event.getData()) {
            // Only the entry for userId is applied. Other users in the batch are ignored, and the
            // loop stops at the first match.
            if (user.getUserId() == userId) {
                loadOtherAvatar(user);
                break;
            }
        }
    }

    /**
     * Uses the server's level and next level when present, derives them from the levels list
     * otherwise, and then fills the header. It ends by handing the levels to the table. The table
     * is filled only here, after detail is set, because row binding reads detail.
     */
    public final void showDetail(MoLiaoIntimacyDetailBean detailBean) {
        detail = detailBean;

        // 等级信息
        LevelConfigBean.LevelBean curLevel = detail.getLevel();
        LevelConfigBean.LevelBean nextLevel = detail.getNextLevel();

        // With no current level, the list is sorted by level number (only on API 24+; older
        // devices keep server order). Then the last level whose threshold the user's intimacy has
        // reached is picked. With thresholds 0, 100, 500 and intimacy 120, this picks the 100
        // level. The sort changes detail's own list, so the table shows the same order.
        if (curLevel == null && !CollectionUtils.isEmpty(detail.getLevels())) {
            List<LevelConfigBean.LevelBean> levels = detail.getLevels();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                levels.sort(Comparator.comparing(LevelConfigBean.LevelBean::getLevel));
            }
            for (LevelConfigBean.LevelBean level : levels) {
                if (detail.getIntimacy() >= level.getIntimacy()) {
                    curLevel = level;
                }
            }
        }

        // The next level is the first entry, in list order, whose number is above the current one.
        // Lack is computed only when the server sent none: with a threshold of 500 and intimacy of
        // 120, lack becomes 380.
        if (curLevel != null) {
            List<LevelConfigBean.LevelBean> levels = detail.getLevels();
            if (nextLevel == null && !CollectionUtils.isEmpty(levels)) {
                for (int i = 0; i < levels.size(); i++) {
                    LevelConfigBean.LevelBean level = levels.get(i);
                    if (curLevel.getLevel() < level.getLevel()) {
                        // 返回的配置数据可能没有升级所需，需要客户端去计算下
                        if (detail.getLack() == null) {
                            detail.setLack(level.getIntimacy() - detail.getIntimacy());
                        }
                        nextLevel = level;
                        break;
                    }
                }
            }

            // The level and intimacy texts are set only when a current level is known. Otherwise
            // they keep their previous content.
            levelText.setText(NumberFormatter.format("LV%d.%s", curLevel.getLevel(), curLevel.getTitle()));
            intimacyNumText.setText(NumberFormatter.format("%.1f℃", detail.getIntimacy()));
        }
        // The tip is filled with lack, the next level's number and its title, in that order.
        // Without a next level the tip stays unchanged.
        if (nextLevel != null) {
            intimacyInfoText.setText(NumberFormatter.format(
                    getContext().getString(R.string.app_dialog_user_intimacy_info_up_level_tip),
                    detail.getLack(),
                    nextLevel.getLevel(),
                    nextLevel.getTitle()
            ));
        }
        // 亲密度等级表
        levelAdapter.setList(detail.getLevels());
    }

}
