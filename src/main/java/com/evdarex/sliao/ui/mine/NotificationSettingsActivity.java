/*
 * A settings screen that syncs notification and profile-visibility switches with values held by
 * repositories. Most switches load their state through RxJava streams. Each stream is observed on
 * the main thread, bound to the activity lifecycle with AutoDispose, and its result sets the
 * switch. Level, medal and position saves reload the setting once the write finishes, so the
 * switch ends up showing the stored value. Guard, matchmaker and moment saves ignore their result.
 * The recommend switch uses a synchronous MoLiaoRepository flag. Every error goes to the
 * TransferCallback obtained from ServiceLocator.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import app.media.result.Optional;
import app.error2.TransferCallback;


import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.ShowGuardBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.ShowLevelInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.ShowMedalInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.ShowPositionBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.IosLikeToggleButton;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

public class NotificationSettingsActivity extends BaseActivity {
    public CustomActionBar actionBar;
    public IosLikeToggleButton matchmakerToggle,dynamicLikeNoticeToggle,recommendToggle,guardToggle,showLevleToggleUnused;
    public IosLikeToggleButton showLevelToggle, showMedalToggle, showPositionToggle;
    @Override
    public int getLayoutId() {
        return R.layout.app_activity_notification_settings;
    }


    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar=findViewById(R.id.actionbar);
        matchmakerToggle=findViewById(R.id.toggle_matchmaker);
        dynamicLikeNoticeToggle=findViewById(R.id.toggle_dynamic_like_private_notice);
        recommendToggle=findViewById(R.id.toggle_recommend);
        guardToggle=findViewById(R.id.toggle_guard);
        actionBar.setStyle(getString(R.string.app_notifi_title));
        dynamicLikeNoticeToggle.setOnToggleChanged(on -> saveMomentNotifyOpen(on));
        matchmakerToggle.setOnToggleChanged(on -> saveNotifyRecommendOpen(on));
        recommendToggle.setOnToggleChanged(on -> saveMoLiaoRecommendOpen(on));
        guardToggle.setOnToggleChanged(on -> saveShowGuard(on));
        // Read synchronously, unlike the other switches, which wait on asynchronous loads.
        if (MoLiaoRepository.getInstance().isRecommendOpen()){
            recommendToggle.setOn();
        }else {
            recommendToggle.setOff();
        }
        showLevelToggle=findViewById(R.id.toggle_btn_show_my_level);
        showPositionToggle=findViewById(R.id.toggle_btn_show_my_position);
        showMedalToggle=findViewById(R.id.toggle_btn_show_my_medal);
        // The load calls come after the three findViewById calls because their update callbacks
        // dereference these fields.
        loadShowLevel();
        loadShowMedal();
        loadShowPosition();
        // The loads are asynchronous, so until their results arrive these switches keep the state
        // given by the layout.
        showLevelToggle.setOnToggleChanged(on -> saveShowLevel(on));
        showPositionToggle.setOnToggleChanged(on -> saveShowPosition(on));
        showMedalToggle.setOnToggleChanged(on -> saveShowMedal(on));

        // A single response drives two switches, the moment-notice switch and the matchmaker
        // switch; see updateMomentAndRecommend.
        NotifyRepository.getInstance().getMomentAndRecommendSetting()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(info->updateMomentAndRecommend(info),ServiceLocator.get(TransferCallback.class)::onError);
        // With no locally stored self user the method returns early. The guard switch is then
        // never loaded, while the subscriptions started above keep running.
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (self==null){
            return;
        }
        // Fetches the guard setting for the current user's id.
        MoLiaoRepository.getInstance().getUserShowGuardSetting(self.getUserId())
        .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(beans->updateShowGuard(beans),ServiceLocator.get(TransferCallback.class)::onError);
    }
    /**
     * Also called by reloadShowMedal after each save, so a save is always followed by a fresh
     * read.
     */
    public final void loadShowMedal(){
        NotifyRepository.getInstance().getShowMedalSetting()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::updateShowMedal,ServiceLocator.get(TransferCallback.class)::onError);
    }
    private void updateShowMedal(ShowMedalInfoBean info){
        if (info.getShowMedal()){
            showMedalToggle.setOn();
        }else {
            showMedalToggle.setOff();
        }
    }

    public final void loadShowLevel(){
        NotifyRepository.getInstance().getShowMyLevelSetting()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::updateShowLevel,ServiceLocator.get(TransferCallback.class)::onError);
    }
    private void updateShowLevel(ShowLevelInfoBean info){
        if (info.getShowMyLevel()){
            showLevelToggle.setOn();
        }else {
            showLevelToggle.setOff();
        }
    }
    public final void loadShowPosition(){
        NotifyRepository.getInstance().getShowMyPositionSetting()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::updateShowPosition,ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * The Optional result is discarded; the reload then sets the switch from the fresh read rather
     * than from the tapped value b.
     */
    private void saveShowMedal(boolean b){
        MoLiaoRepository.getInstance().setShowMedalSwitch(b)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(tSetting->reloadShowMedal(tSetting),ServiceLocator.get(TransferCallback.class)::onError);
    }
    /**
     * The parameter is unused; this only chains to the reload.
     */
    private void reloadShowMedal(Optional tSetting){
        loadShowMedal();
    }

    /**
     * Same save-then-reload pattern as saveShowMedal, for the position setting.
     */
    private void saveShowPosition(boolean b){
        MoLiaoRepository.getInstance().setShowPositionSwitch(b)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(tSetting->reloadShowPosition(tSetting),ServiceLocator.get(TransferCallback.class)::onError);

    }
    private void reloadShowPosition(Optional tSetting){
        loadShowPosition();
    }
    /**
     * Same save-then-reload pattern as saveShowMedal, for the level setting.
     */
    private void saveShowLevel(boolean b){
        MoLiaoRepository.getInstance().setShowLevelSwitch(b)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(tSetting->reloadShowLevel(tSetting),ServiceLocator.get(TransferCallback.class)::onError);
    }
    private void reloadShowLevel(Optional tSetting){
        loadShowLevel();
    }

    /**
     * Only an explicit FALSE turns the switch off. A null getShow() shows on, because
     * Boolean.FALSE.equals(null) is false.
     */
    private void updateShowPosition(ShowPositionBean info){
        if (Boolean.FALSE.equals(info.getShow())){
            showPositionToggle.setOff();
        }else {
            showPositionToggle.setOn();
        }
    }
    /**
     * Disposal is pinned to ON_DESTROY here. No reload follows and the result is ignored, so the
     * switch keeps the tapped value even if the write fails.
     */
    private void saveShowGuard(boolean b){
        MoLiaoRepository.getInstance().setShowGuard(b)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(beans->{},ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void updateShowGuard(ShowGuardBean b){
        if (b.isShowGuard()){
            guardToggle.setOn();
        }else {
            guardToggle.setOff();
        }
    }
    /**
     * A synchronous write to MoLiaoRepository with no stream. It is separate from the
     * NotifyRepository recommend setting used by the matchmaker switch.
     */
    public static void saveMoLiaoRecommendOpen(boolean b){
        MoLiaoRepository.getInstance().setRecommendOpen(b);
    }

    /**
     * The matchmaker switch writes NotifyRepository.setRecommendOpen. This is a different store
     * from the recommend switch's MoLiaoRepository flag.
     */
    private void saveNotifyRecommendOpen(boolean b){
        NotifyRepository.getInstance().setRecommendOpen(b)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(),ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Fire-and-forget: success is swallowed by the empty consumer and only errors are reported.
     */
    private void saveMomentNotifyOpen(boolean b){
        NotifyRepository.getInstance().setMomentNotifyOpen(b)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(),ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * contentNotification sets the moment-notice switch and oppositeSexRecommend sets the
     * matchmaker switch. For example, true and false turn the first on and the second off.
     */
    private void updateMomentAndRecommend(InfoBean infoBean){
        if (infoBean.isContentNotification()){
            dynamicLikeNoticeToggle.setOn();
        }else {
            dynamicLikeNoticeToggle.setOff();
        }

        if (infoBean.isOppositeSexRecommend()){
            matchmakerToggle.setOn();
        }else {
            matchmakerToggle.setOff();
        }
    }
}
