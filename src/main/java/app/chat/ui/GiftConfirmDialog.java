/*
 * Shows a centred confirmation dialog for a chosen gift and, on confirm, sends the gift, sends a
 * heartbeat gift or just closes. newInstance packs the arguments into a Bundle. onViewCreated
 * reads them back into fields, binds the views, picks the button text and calls bindGift to fill
 * in the icon, the name with its count, the price and the intimacy. A throttled
 * SecondaryClickListener routes taps to handleConfirm. Both network paths stop the shared Playable
 * service first and restart it in doFinally; they deliver results on the main thread and are
 * disposed at ON_DESTROY.
 */
package app.chat.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.GiftParams;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.sliao.manager.effect.EffectHelper;
import com.evdarex.sliao.ui.message.widget.DiscountView;
import com.xinuo.qiyu.R;

import app.im.AgoraVoiceSdk;
import app.util.ImageLoader;
import util.SpanTextBuilder;
import app.util2.NumberFormatter;
import app.error2.Playable;
import app.error2.TransferCallback;
import app.media.result.Optional;

import service.ServiceLocator;

import io.agora.rtc2.RtcEngine;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * 礼物确认弹窗
 */
public class GiftConfirmDialog extends DialogFragment {

    /**
     * Stores the arguments in a Bundle so they are restored with the fragment; the keys must match
     * those read in onViewCreated. In chat, giftType 0 leads to a plain gift send and any other
     * value to a heartbeat send. isSelf and isChat choose the button text and the confirm action.
     */
    public static GiftConfirmDialog newInstance(int giftType, int giftNum, GiftShopItemBean gift, long userId, boolean isSelf, boolean isChat) {
        GiftConfirmDialog dialog = new GiftConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("gift_type", giftType);
        bundle.putInt("gift_num", giftNum);
        bundle.putParcelable("gift", gift);
        bundle.putLong("user_id", userId);
        bundle.putBoolean("is_self", isSelf);
        bundle.putBoolean("is_chat", isChat);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_show_gift_detail, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull throws if getDialog() gives no dialog; the window is then wrap-content, centred,
        // with the background dimmed by half.
        Dialog dialog = getDialog();
        Window window = Objects.requireNonNull(dialog).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.dimAmount = 0.5f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Copies of the launch arguments, filled in onViewCreated; bindGift and handleConfirm read
     * them, so they hold defaults until the view exists.
     */
    public int giftType;
    public GiftShopItemBean giftItem;
    public long userId;
    public int giftNum;

    public boolean isSelf;
    public boolean isChat;

    /**
     * View references bound in onViewCreated; bindGift writes to them, so it must not run before
     * they are found.
     */
    public ImageView giftIcon;
    public TextView giftNameNumText;
    public TextView giftPriceText;
    public LinearLayout confirmLayout;
    public TextView confirmText;
    public TextView confirmTipText;
    public DiscountView discountView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the dialog was given no arguments, as happens when it is not
        // built through newInstance.
        Bundle bundle = requireArguments();
        giftType = bundle.getInt("gift_type");
        giftItem = bundle.getParcelable("gift");
        userId = bundle.getLong("user_id");
        giftNum = bundle.getInt("gift_num");
        isSelf = bundle.getBoolean("is_self");
        isChat = bundle.getBoolean("is_chat");
        giftIcon = view.findViewById(R.id.iv_gift_icon);
        giftNameNumText = view.findViewById(R.id.tv_gift_name_num);
        giftPriceText = view.findViewById(R.id.tv_gift_price);
        confirmLayout = view.findViewById(R.id.ll_confirm);
        confirmText = view.findViewById(R.id.tv_confirm);
        confirmTipText = view.findViewById(R.id.tv_confirm_tip);
        discountView = view.findViewById(R.id.dv_discount);
        // The button text depends on isChat and isSelf: chat picks between the continue and
        // send-back strings, otherwise between confirm and send, taking the first of each pair
        // when isSelf is true.
        if (isChat) {
            confirmText.setText(getString(isSelf ? R.string.app_group_gift_send_continue : R.string.app_common_send_back));
        } else {
            confirmText.setText(getString(isSelf ? R.string.app_common_confirm : R.string.app_group_gift_send_send));
        }
        // The listener and bindGift come after every field and view is set, since both read them.
        confirmLayout.setOnClickListener(new SecondaryClickListener(this));
        bindGift(giftItem);
    }

    /**
     * Static entry point used by SecondaryClickListener; it forwards to the private handleConfirm.
     */
    public static void onConfirmClick(GiftConfirmDialog owner, View view) {
        owner.handleConfirm(view);
    }

    /**
     * doFinally action of sendHeartbeat, so Playable is started again after success, error or
     * disposal, undoing the stop made before the request.
     */
    public static void dismissHeartbeatLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    /**
     * Runs on the main thread after a heartbeat succeeds: it closes the dialog, then plays the
     * heartbeat effect for this gift id; the emitted value is not read.
     */
    private void onHeartbeatSuccess(Optional note) {
        dismiss();
        EffectHelper.getInstance().playHeartbeatEffect(giftItem.getGift().getGiftId(), null);
    }

    /**
     * Same action as dismissHeartbeatLoading, used as sendGift's doFinally.
     */
    public static void dismissGiftLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    /**
     * On success, reports the success string to TransferCallback and then closes the dialog; the
     * returned bean is not read.
     */
    private void onGiftSent(GiftShopBean giftShopBean) {
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_room_send_gift_success);
        dismiss();
    }

    /**
     * Sends a heartbeat gift for this gift id to userId. Errors go to TransferCallback.onError and
     * leave the dialog open. AutoDispose drops the subscription at ON_DESTROY, so no callback
     * reaches a destroyed dialog.
     */
    public final void sendHeartbeat() {
        ServiceLocator.get(Playable.class).stop();
        final GiftConfirmDialog dialog = this;
        MoLiaoRepository.getInstance()
                .heartbeatGift(userId, giftItem.getGift().getGiftId())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(GiftConfirmDialog::dismissHeartbeatLoading)
                .as(
                        com.uber.autodispose.AutoDispose
                                .autoDisposable(
                                        com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
                                )
                )
                .subscribe(
                        dialog::onHeartbeatSuccess,
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    /**
     * Sends the gift with the current call id, or null when no RTC engine exists, plus the gift id
     * and userId in GiftParams. Success and failure are handled as in sendHeartbeat, with a
     * success message added.
     */
    public final void sendGift() {
        ServiceLocator.get(Playable.class).stop();

        String callId = null;

        RtcEngine rtcEngine = AgoraVoiceSdk.getInstance().getEngine();
        if (rtcEngine != null) {
            callId = rtcEngine.getCallId();
        }

        GiftParams params = new GiftParams(
                callId,
                0, 1, giftItem.getGift().getGiftId(), userId);

        final GiftConfirmDialog dialog = this;

        MoLiaoRepository.getInstance().giftShop(params)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(GiftConfirmDialog::dismissGiftLoading)
                .as(
                        com.uber.autodispose.AutoDispose
                                .autoDisposable(
                                        com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
                                )
                )
                .subscribe(dialog::onGiftSent,
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * The discount view shows only for a certified real-person user with gender 0, a female
     * discount below 1 and a non-null original price; the main price is then the original one and
     * the tip shows getPrice. Example: original 100, price 80, discount 0.8 shows 100 as the
     * price, 80 in the tip and 0.8 in the discount view. Otherwise the price is 80 and the
     * discount view is gone.
     */
    public final void bindGift(GiftShopItemBean giftItem) {
        ImageLoader.getInstance().loadPlaceholderFill(requireContext(),
                giftItem.getGift().getIcon(), giftIcon, 0, null);
        giftNameNumText.setText(NumberFormatter.format("%sX%d", giftItem.getGift().getName(), giftNum));
        ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        boolean privilege = user != null && user.getIsCertified() && user.getIsRealPerson();
        double price;
        if (user != null && privilege &&
                user.getGender() == 0 &&
                configBean.getGiftFemaleDiscount() < 1 && giftItem.getOriginalPrice() != null) {
            price = giftItem.getOriginalPrice();
            confirmTipText.setText(NumberFormatter.format(getString(
                    R.string.app_dialog_show_gift_detail_confirm_tip),
                    giftItem.getPrice()));
            discountView.setDiscount(configBean.getGiftFemaleDiscount());
            discountView.setVisibility(View.VISIBLE);
        } else {
            price = giftItem.getPrice();
            discountView.setVisibility(View.GONE);
        }
        // Intimacy is the configured ratio times the shown price; a ratio of 0.1 and a price of
        // 100 give 10.0.
        double intimacy = CommonRepository.getInstance().getApiConfigFromLocal().getIntimacyRatio() * price;
        // Builds one text from the diamond price and the intimacy; each appended piece is followed
        // by its own colour.
        SpanTextBuilder.with(giftPriceText)
                .append(NumberFormatter.format(getString(R.string.app_dialog_show_gift_detail_price_diamond),
                        price))
                .setForegroundColor(Color.parseColor("#A474FB"))
                .append(NumberFormatter.format(getString(R.string.app_dialog_show_gift_detail_price_intimacy),
                        intimacy))
                .setForegroundColor(Color.parseColor("#ACAEBF"))
                .create();
    }

    /**
     * In chat, giftType 0 sends a gift and any other type sends a heartbeat. Outside chat, a
     * dialog for another user sends a gift, while isSelf only closes the dialog. The view argument
     * is not used.
     */
    private void handleConfirm(View view) {
        if (isChat) {
            if (giftType == 0) {
                sendGift();
            } else {
                sendHeartbeat();
            }
        } else {
            if (!isSelf) {
                sendGift();
            } else {
                dismiss();
            }
        }
    }
}
