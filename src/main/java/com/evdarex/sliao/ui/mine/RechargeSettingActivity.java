/*
 * A settings screen where the signed-in user sets paid-chat prices for messages, voice and video,
 * switches chat matching and price resetting, and opens the WeChat settings. onViewCreated binds
 * the views, wires the click and toggle listeners, builds the three option pickers (each fetches
 * its own choices in the background) and then loads the current settings; onResume reloads the
 * WeChat state each time. A picker choice goes from the on*PriceItemSelected handler to set*Price,
 * then to the repository, and on success to show*Price, which rewrites the row text. Every
 * subscription goes through AutoDispose, so results are delivered on the main thread and stop with
 * the activity's lifecycle.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;


import app.error2.TransferCallback;
import app.util2.NumberFormatter;
import app.navigation.ActivityNavigator;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import app.third.ThirdPartyManager;
import util.ClipboardHelper;
import util.SpanTextBuilder;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InfoBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoChatPriceSettingInfoBean;
import com.evdarex.sliao.ui.mine.bean.MoLiaoChatPriceSettingBean;
import com.evdarex.sliao.ui.mine.widget.WechatCertifyDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.IosLikeToggleButton;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 私聊收费设置
 */
public class RechargeSettingActivity extends BaseActivity {
    public CustomActionBar actionBar;
    public IosLikeToggleButton matchToggle;
    public IosLikeToggleButton resetToggle;
    public LinearLayout detailLayout;
    public LinearLayout greetLayout;
    public LinearLayout wechatPriceLayout;
    public LinearLayout letterPriceLayout;
    public LinearLayout voicePriceLayout;
    public TextView wechatPriceText;
    public View wechatPriceLine;
    public TextView letterPriceText;
    public TextView voicePriceText;
    public LinearLayout videoPriceLayout;
    public TextView videoPriceText;
    public TextView tipText;
    /**
     * Set only by bindWechatInfo. While it is still null, onWechatClick reports the busy message
     * and does nothing else.
     */
    public InfoBean wechatInfo;
    /**
     * Holds the general price option list exactly as received, and is assigned only after the
     * picker has been filled. The selection handler ignores picks while it is null.
     */
    public MoLiaoChatPriceSettingInfoBean generalPriceInfo;
    public MoLiaoChatPriceSettingInfoBean voicePriceInfo;
    public MoLiaoChatPriceSettingInfoBean videoPriceInfo;
    /**
     * Created once by the matching ensure*Picker method and never cleared afterwards.
     */
    public OptionsPickerView generalPicker;
    public OptionsPickerView voicePicker;
    public OptionsPickerView videoPicker;

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadWechatInfo();
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        actionBar = findViewById(R.id.actionbar);

        // 实例化控件
        matchToggle = findViewById(R.id.toggle_btn_match);
        resetToggle = findViewById(R.id.toggle_btn_reseting);
        detailLayout = findViewById(R.id.ll_detail_setting);
        greetLayout = findViewById(R.id.ll_greet);
        wechatPriceLayout = findViewById(R.id.ll_wechat_price);
        wechatPriceText = findViewById(R.id.tv_wechat_price);
        wechatPriceLine = findViewById(R.id.vw_wechat_price_line);
        letterPriceLayout = findViewById(R.id.ll_letter_price);
        letterPriceText = findViewById(R.id.tv_letter_price);
        voicePriceLayout = findViewById(R.id.ll_voice_price);
        voicePriceText = findViewById(R.id.tv_voice_price);
        videoPriceLayout = findViewById(R.id.ll_video_price);
        videoPriceText = findViewById(R.id.tv_video_price);
        tipText = findViewById(R.id.tv_tip);


        // The title comes from a string resource, and the remaining setup does not depend on it.
        actionBar.setStyle(getString(R.string.app_activity_recharge_setting));

        greetLayout.setOnClickListener(this::onSettingClick);
        // The local config decides whether the WeChat price row and its divider appear. The click
        // listener is attached either way, but a GONE row cannot receive clicks.
        boolean wechatSwitch = MoLiaoRepository.getInstance().getConfigFromLocal().isWechatSwitch();
        wechatPriceLayout.setVisibility(wechatSwitch ? View.VISIBLE : View.GONE);
        wechatPriceLine.setVisibility(wechatSwitch ? View.VISIBLE : View.GONE);
        wechatPriceLayout.setOnClickListener(this::onWechatClick);
        letterPriceLayout.setOnClickListener(this::onGeneralPriceClick);
        voicePriceLayout.setOnClickListener(this::onVoicePriceClick);
        videoPriceLayout.setOnClickListener(this::onVideoPriceClick);
        matchToggle.setOnToggleChanged(this::setMatchSwitch);
        resetToggle.setOnToggleChanged(this::setResetSwitch);

        // The pickers are built here so that their option lists start loading before the user taps
        // a row. The click handlers call ensure* again only as a fallback when a picker is still
        // null.
        ensureGeneralPicker();
        ensureVideoPicker();
        ensureVoicePicker();

        TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // A transparent highlight keeps the tip text from showing a coloured background when its
        // clickable span is tapped.
        tipText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // Only a local user with gender 0 and the real-person flag sees the detailed settings and
        // the tip. A missing local user, or any other combination, hides both.
        if (selfUserInfoFromLocal != null && selfUserInfoFromLocal.getGender() == 0 && selfUserInfoFromLocal.getIsRealPerson()) {
            detailLayout.setVisibility(View.VISIBLE);
            // The tip is shown only when the server config has both a tips text and a WeChat
            // number. The text is the tips, one space, then the number, and a click span in colour
            // 0xFF6CB0FA runs copyWechat.
            if (!TextUtils.isEmpty(CommonRepository.getInstance().getServerConfigFromLocal().getData().getWechatTips()) && !TextUtils.isEmpty(CommonRepository.getInstance().getServerConfigFromLocal().getData().getWechatNumber())) {
                SpanTextBuilder.with(tipText)
                        .append(CommonRepository.getInstance().getServerConfigFromLocal().getData().getWechatTips() + " ")
                        .append(CommonRepository.getInstance().getServerConfigFromLocal().getData().getWechatNumber())
                        .setClickSpan(0xFF6CB0FA, false, RechargeSettingActivity::copyWechat)
                        .create();
                tipText.setVisibility(View.VISIBLE);
            } else {
                tipText.setVisibility(View.GONE);
            }
        } else {
            detailLayout.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
        }

        // 加载
        loadSettingInfo();
    }

    private void onSettingClick(View v) {
        ActivityNavigator.getInstance().openGreetSetting(this);
    }

    /**
     * This handler has three outcomes: a busy message while the WeChat info has not loaded, a
     * silent return when there is no local user, and otherwise the WeChat setting screen for a
     * user who is both certified and a real person, or the certify dialog for anyone else.
     */
    private void onWechatClick(View v) {
        if (wechatInfo == null) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_busy);
            return;
        }
        TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfoFromLocal == null) {
            return;
        }
        if (selfUserInfoFromLocal.getIsCertified() && selfUserInfoFromLocal.getIsRealPerson()) {
            ActivityNavigator.getInstance().openWechatSetting(this);
        } else {
            showWechatCertifyDialog();
        }
    }

    /**
     * The picker opens even if its options are still loading, in which case it shows no rows yet.
     */
    private void onGeneralPriceClick(View v) {
        if (generalPicker == null) {
            ensureGeneralPicker();
        }
        generalPicker.show();
    }

    private void onVoicePriceClick(View v) {
        if (voicePicker == null) {
            ensureVoicePicker();
        }
        voicePicker.show();
    }

    private void onVideoPriceClick(View view) {
        if (videoPicker == null) {
            ensureVideoPicker();
        }
        videoPicker.show();
    }

    /**
     * Sends the new match state to the server. The success value is ignored and an error goes to
     * TransferCallback.onError; the toggle keeps whatever state the user left it in.
     */
    private void setMatchSwitch(boolean checked) {
        MoLiaoRepository.getInstance().setChatMatchSwitch(checked)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(),
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Works the same way as setMatchSwitch, but for the price-reset switch.
     */
    private void setResetSwitch(boolean checked) {
        MoLiaoRepository.getInstance().setResetingSwitch(checked)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(),
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * The row text changes only after the server call succeeds. It shows the price that was sent,
     * because showGeneralPrice ignores the response object v.
     */
    public final void setGeneralPrice(long price) {
        MoLiaoRepository.getInstance().setChatGeneralPrice(price)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(v -> showGeneralPrice(price, v),
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Voice counterpart of setGeneralPrice. The row text is updated from the sent price only after
     * a successful call.
     */
    public final void setVoicePrice(long price) {
        MoLiaoRepository.getInstance().setChatVoicePrice(price)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(v -> showVoicePrice(price, v),
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Video counterpart of setGeneralPrice, with the same success-only update of the row text.
     */
    public final void setVideoPrice(long price) {
        MoLiaoRepository.getInstance().setChatVideoPrice(price)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(v -> showVideoPrice(price, v),
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * A price of 0 shows the "no price" string. Any other value is formatted into the general
     * price template, so 30 becomes that template filled with 30.
     */
    private void showGeneralPrice(long price, Object res) {
        letterPriceText.setText((price == 0)
                ? getString(R.string.app_activity_recharge_setting_show_input_price_null)
                : NumberFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_price), price));
    }

    private void showVoicePrice(long price, Object res) {
        voicePriceText.setText((price == 0)
                ? getString(R.string.app_activity_recharge_setting_show_input_price_null)
                : NumberFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_voice), price));
    }

    /**
     * Video prices use the same voice format string as showVoicePrice.
     */
    private void showVideoPrice(long price, Object res) {
        videoPriceText.setText((price == 0)
                ? getString(R.string.app_activity_recharge_setting_show_input_price_null)
                : NumberFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_voice), price));
    }

    /**
     * 复制微信号
     */
    public static void copyWechat(View view) {
        // Copies the WeChat number from the server config, shows a success message, then tries to
        // open the WeChat app. It is static because it is passed as the span's click callback and
        // uses no activity state.
        ClipboardHelper.copyText(CommonRepository.getInstance().getServerConfigFromLocal().getData().getWechatNumber());
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_copy_wechat_success);
        ThirdPartyManager.getInstance().openWxApp();
    }

    /**
     * A new dialog is created on each call. The real-name and confirm callbacks both dismiss the
     * dialog and open the authentication screen, while the real-person callback only dismisses it.
     */
    public final void showWechatCertifyDialog() {
        WechatCertifyDialog d = new WechatCertifyDialog(this);
        d.setListener(new WechatCertifyDialog.CertifyCallback() {

            @Override
            public void onRealNameCertify(WechatCertifyDialog dialog) {
                dialog.dismiss();
                ActivityNavigator.getInstance().openMyAuthentication(RechargeSettingActivity.this);
            }


            @Override
            public void onRealPersonCertify(WechatCertifyDialog dialog) {
                dialog.dismiss();
            }


            @Override
            public void onConfirm(WechatCertifyDialog dialog) {
                dialog.dismiss();
                ActivityNavigator.getInstance().openMyAuthentication(RechargeSettingActivity.this);
            }
        });
        d.show();
    }

    /**
     * Fetches the current chat settings once, from onViewCreated, and hands them to
     * bindSettingInfo on the main thread. Failures go to TransferCallback.
     */
    public final void loadSettingInfo() {
        MoLiaoRepository.getInstance().getChatSettingInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::bindSettingInfo,
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Called from every onResume. A success stores the bean and updates the WeChat row text, and
     * failures go to TransferCallback.
     */
    public final void loadWechatInfo() {
        MoLiaoRepository.getInstance().wechatGetSelfInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::bindWechatInfo,
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void bindSettingInfo(com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.InfoBean bean) {
        // The three price rows follow the same rules as the show*Price methods: 0 means "no
        // price", and voice and video share the voice template.
        letterPriceText.setText(bean.getGeneral().getPrice() == 0
                ? getString(R.string.app_activity_recharge_setting_show_input_price_null)
                : NumberFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_price), bean.getGeneral().getPrice()));

        voicePriceText.setText(bean.getVoice().getPrice() == 0
                ? getString(R.string.app_activity_recharge_setting_show_input_price_null)
                : NumberFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_voice), bean.getVoice().getPrice()));


        videoPriceText.setText(bean.getVideo().getPrice() == 0
                ? getString(R.string.app_activity_recharge_setting_show_input_price_null)
                : NumberFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_voice), bean.getVideo().getPrice()));

        if (bean.getIsOpenMatch()) {
            matchToggle.setOn();
        } else {
            matchToggle.setOff();
        }
        // The reset flag is compared with Boolean.TRUE, so a null value turns the toggle off.
        if (Boolean.TRUE.equals(bean.getPriceresetting())) {
            resetToggle.setOn();
        } else {
            resetToggle.setOff();
        }
    }

    /**
     * Safe to call more than once, because it returns early once the picker exists. The picker
     * shows five rows, starts at index 0, and its option fetch stays subscribed until ON_DESTROY
     * so the list can still arrive after a pause.
     */
    public final void ensureGeneralPicker() {
        if (generalPicker != null) {
            return;
        }
        generalPicker = new OptionsPickerBuilder(this, this::onGeneralPriceItemSelected)
                .setItemVisibleCount(5)
                .setSelectOptions(0)
                .build();
        MoLiaoRepository.getInstance().getChatGeneralPriceSettingInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::applyGeneralPriceItems,
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Copies each server item into a new MoLiaoChatPriceSettingBean with its choosable flag,
     * description and value, and skips items whose tc flag is Boolean.TRUE. For example, server
     * items A, B (tc TRUE) and C give a picker with two rows, A and C. The picker is filled before
     * the info is stored, so selections stay ignored until the list is in place.
     */
    private void applyGeneralPriceItems(MoLiaoChatPriceSettingInfoBean info) {
        List<MoLiaoChatPriceSettingInfoBean.ItemBean> baseList = info.getItems();
        List<MoLiaoChatPriceSettingInfoBean.ItemBean> itemList = new ArrayList<>(baseList.size());
        for (MoLiaoChatPriceSettingInfoBean.ItemBean base : baseList) {
            if (Boolean.TRUE.equals(base.getTc())) {
                continue;
            }
            MoLiaoChatPriceSettingInfoBean.ItemBean item = new MoLiaoChatPriceSettingBean();
            item.setChoosable(base.isChoosable());
            item.setDesc(base.getDesc());
            item.setValue(base.getValue());
            itemList.add(item);
        }
        generalPicker.setPicker(itemList);
        generalPriceInfo = info;
    }

    /**
     * options1 is the picker row index and is used to look up an item in the stored
     * generalPriceInfo list. No request is sent for a non-choosable item: if its ratting flag is
     * TRUE the user sees the rating message, and otherwise the generic out-of-range message.
     */
    private void onGeneralPriceItemSelected(int options1, int options2, int options3, View v) {
        if (generalPriceInfo == null) {
            return;
        }
        MoLiaoChatPriceSettingInfoBean.ItemBean item = generalPriceInfo.getItems().get(options1);
        if (!item.isChoosable()) {
            if (Boolean.TRUE.equals(item.getRatting())) {
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_recharge_setting_show_input_out_ratting);
            } else {
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_recharge_setting_show_input_out);
            }
            return;
        }
        setGeneralPrice(item.getValue());
    }

    /**
     * Same pattern as ensureGeneralPicker, but it loads the voice price options.
     */
    public final void ensureVoicePicker() {
        if (voicePicker != null) {
            return;
        }
        voicePicker = new OptionsPickerBuilder(this, this::onVoicePriceItemSelected)
                .setItemVisibleCount(5)
                .setSelectOptions(0)
                .build();
        MoLiaoRepository.getInstance().getChatVoicePriceSettingInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::applyVoicePriceItems,
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Same filtering and copying as applyGeneralPriceItems, applied to the voice options, with
     * voicePriceInfo stored last.
     */
    private void applyVoicePriceItems(MoLiaoChatPriceSettingInfoBean info) {
        List<MoLiaoChatPriceSettingInfoBean.ItemBean> baseList = info.getItems();
        List<MoLiaoChatPriceSettingInfoBean.ItemBean> itemList = new ArrayList<>(baseList.size());
        for (MoLiaoChatPriceSettingInfoBean.ItemBean base : baseList) {
            if (Boolean.TRUE.equals(base.getTc())) {
                continue;
            }
            MoLiaoChatPriceSettingInfoBean.ItemBean item = new MoLiaoChatPriceSettingBean();
            item.setChoosable(base.isChoosable());
            item.setDesc(base.getDesc());
            item.setValue(base.getValue());
            itemList.add(item);
        }
        voicePicker.setPicker(itemList);
        voicePriceInfo = info;
    }

    /**
     * Mirrors onGeneralPriceItemSelected: picks are ignored until the options load, non-choosable
     * items get a message, and choosable ones go to setVoicePrice.
     */
    private void onVoicePriceItemSelected(int options1, int options2, int options3, View v) {
        if (voicePriceInfo == null) {
            return;
        }
        MoLiaoChatPriceSettingInfoBean.ItemBean item = voicePriceInfo.getItems().get(options1);
        if (!item.isChoosable()) {
            if (Boolean.TRUE.equals(item.getRatting())) {
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_recharge_setting_show_input_out_ratting);
            } else {
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_recharge_setting_show_input_out);
            }
            return;
        }
        setVoicePrice(item.getValue());
    }

    /**
     * Same pattern as ensureGeneralPicker, but it loads the video options through
     * getChatGeneralVideoSettingInfo.
     */
    public final void ensureVideoPicker() {
        if (videoPicker != null) {
            return;
        }
        videoPicker = new OptionsPickerBuilder(this, this::onVideoPriceItemSelected)
                .setItemVisibleCount(5)
                .setSelectOptions(0)
                .build();
        MoLiaoRepository.getInstance().getChatGeneralVideoSettingInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::applyVideoPriceItems,
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Same filtering and copying as applyGeneralPriceItems, with videoPriceInfo assigned after the
     * picker is filled.
     */
    private void applyVideoPriceItems(MoLiaoChatPriceSettingInfoBean info) {
        List<MoLiaoChatPriceSettingInfoBean.ItemBean> baseList = info.getItems();
        List<MoLiaoChatPriceSettingInfoBean.ItemBean> itemList = new ArrayList<>(baseList.size());
        for (MoLiaoChatPriceSettingInfoBean.ItemBean base : baseList) {
            if (Boolean.TRUE.equals(base.getTc())) {
                continue;
            }
            MoLiaoChatPriceSettingInfoBean.ItemBean item = new MoLiaoChatPriceSettingBean();
            item.setChoosable(base.isChoosable());
            item.setDesc(base.getDesc());
            item.setValue(base.getValue());
            itemList.add(item);
        }
        videoPicker.setPicker(itemList);
        videoPriceInfo = info;
    }

    /**
     * Mirrors onGeneralPriceItemSelected for video, ending in setVideoPrice when the item is
     * choosable.
     */
    private void onVideoPriceItemSelected(int options1, int options2, int options3, View view) {
        if (videoPriceInfo == null) {
            return;
        }
        MoLiaoChatPriceSettingInfoBean.ItemBean item = videoPriceInfo.getItems().get(options1);
        if (!item.isChoosable()) {
            if (Boolean.TRUE.equals(item.getRatting())) {
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_recharge_setting_show_input_out_ratting);
            } else {
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_recharge_setting_show_input_out);
            }
            return;
        }
        setVideoPrice(item.getValue());
    }

    /**
     * The bean is stored before the text is set, which lets onWechatClick proceed from then on. A
     * pending audit takes precedence over an existing WeChat value, and only when both are null
     * does the row show "not set".
     */
    private void bindWechatInfo(InfoBean bean) {
        wechatInfo = bean;
        if (bean.getAuditWechat() != null) {
            wechatPriceText.setText(R.string.app_common_auditing);
        } else if (bean.getWechat() != null) {
            wechatPriceText.setText(R.string.app_activity_recharge_setting_wechat_set);
        } else {
            wechatPriceText.setText(R.string.app_activity_recharge_setting_wechat_not_set);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_recharge_setting;
    }
}
