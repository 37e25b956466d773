/*
 * Bottom-sheet dialog that lets the user pick a voice or video call, showing each call's price
 * and, for some users, a coupon or discount panel. newInstance stores the callee id, lock flag and
 * both prices in the arguments. onCreate reads them back, and onViewCreated binds the views,
 * renders the prices and starts the coupon request. The host context must implement Listener; a
 * voice or video tap calls it and then dismisses. updatePrices rewrites both the fields and the
 * arguments, so a recreated dialog keeps the new prices.
 */
package app.chat.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.CouponInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.xinuo.qiyu.R;

import app.error2.TransferCallback;
import app.navigation.ActivityNavigator;
import com.uber.autodispose.AutoDispose;
import service.ServiceLocator;
import com.blankj.utilcode.util.StringUtils;
import app.util2.NumberFormatter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class CallTypeDialog extends DialogFragment {
    public LinearLayout voiceLayout;
    public ConstraintLayout discountLayout;
    public LinearLayout videoLayout;
    public TextView voiceLabel;
    public TextView videoLabel;
    public TextView voicePrice;
    public TextView videoPrice;
    public TextView videoDiscountPrice;
    public TextView voiceDiscountPrice;
    public TextView discountText;
    public TextView discountTip;
    public TextView cancelButton;

    /**
     * Host context cast in onAttach; a host that does not implement Listener fails there with a
     * ClassCastException rather than later on a tap.
     */
    public Listener listener;
    /**
     * Read from the arguments; when false, the voice and video labels are drawn in their selected
     * state.
     */
    public boolean isLocked;
    public long callUserId;
    /**
     * A negative price hides that price, zero shows the no-price text, and a positive value is
     * formatted into the price string; see refreshPriceText.
     */
    public int videoPriceValue;
    public int voicePriceValue;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement PhoneAndWeixinDialogListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no arguments were set, so instances should come from
        // newInstance.
        Bundle arguments = requireArguments();
        isLocked = arguments.getBoolean("is_lock");
        callUserId = arguments.getLong("call_userId");
        videoPriceValue = arguments.getInt("video_price");
        voicePriceValue = arguments.getInt("voice_price");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_call_voice_and_video, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull turns a missing dialog into an immediate exception. The sheet spans the
        // screen width, sits at the bottom and dims what lies behind it.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.8f;//阴影透明度
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        voiceLayout = view.findViewById(R.id.ll_voice);
        discountLayout = view.findViewById(R.id.cl_discount);
        videoLayout = view.findViewById(R.id.ll_video);
        voiceLabel = view.findViewById(R.id.tv_voice);
        videoLabel = view.findViewById(R.id.tv_video);
        voicePrice = view.findViewById(R.id.tv_voice_price);
        videoPrice = view.findViewById(R.id.tv_video_price);
        videoDiscountPrice = view.findViewById(R.id.tv_video_price_yh);
        voiceDiscountPrice = view.findViewById(R.id.tv_voice_price_yh);
        discountText = view.findViewById(R.id.tv_discount);
        discountTip = view.findViewById(R.id.tv_discount_tip);
        cancelButton = view.findViewById(R.id.tv_cancel);

        // The views must be bound before refreshPriceText and loadCouponInfo, because both write
        // to them.
        voiceLabel.setSelected(!isLocked);
        videoLabel.setSelected(!isLocked);
        refreshPriceText();
        loadCouponInfo();

        voiceLayout.setOnClickListener(this::dispatchVoiceCall);
        videoLayout.setOnClickListener(this::dispatchVideoCall);
        cancelButton.setOnClickListener(this::dispatchCancel);
    }

    /**
     * Notifies the host and then closes the sheet; the cancel handler only closes it.
     */
    private void dispatchVoiceCall(View view) {
        listener.onVoiceCall();
        dismiss();
    }

    private void dispatchVideoCall(View view) {
        listener.onVideoCall();
        dismiss();
    }

    private void dispatchCancel(View view) {
        dismiss();
    }

    /**
     * Packs all four values into the arguments Bundle under the keys that onCreate and
     * updatePrices use, so they survive fragment recreation.
     */
    public static CallTypeDialog newInstance(long callUserId, boolean isLocked, int videoPrice, int voicePrice) {
        CallTypeDialog dialog = new CallTypeDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_lock", isLocked);
        bundle.putLong("call_userId", callUserId);
        bundle.putInt("video_price", videoPrice);
        bundle.putInt("voice_price", voicePrice);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * When a local user exists and its gender code is not 1, the discount panel is hidden and no
     * request is made. When there is no local user, the request still runs. Results are delivered
     * on the main thread so bindCoupon can touch views, and AutoDispose ties the subscription to
     * this fragment's lifecycle.
     */
    public final void loadCouponInfo() {
        TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfoFromLocal != null && selfUserInfoFromLocal.getGender() != 1) {
            discountLayout.setVisibility(View.GONE);
            return;
        }
        SelfRepository.getInstance().getMyCoupon(callUserId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((couponInfo) -> bindCoupon(selfUserInfoFromLocal, couponInfo), CallTypeDialog::handleError);
    }

    /**
     * Picks one discount label for both prices in priority order: a positive coupon count, then a
     * positive VIP-free count, then a positive discount rate. With a rate, each price is
     * multiplied and truncated: a voice price of 99 at rate 0.8 gives 79.2, shown as 79. When none
     * applies, the prices stay as refreshPriceText left them, but the title, tip and panel are
     * still set.
     */
    private void bindCoupon(TUser user, CouponInfo couponInfo) {
        if (couponInfo != null) {
            String title = couponInfo.getTitle();
            discountText.setText(title);
            if (couponInfo.getCoupon() != null && couponInfo.getCoupon().intValue() > 0) {
                showVoiceDiscount("(通话券优先抵扣)");
                showVideoDiscount("(通话券优先抵扣)");
            } else if (couponInfo.getVipFree() != null && couponInfo.getVipFree().intValue() > 0) {
                showVoiceDiscount(getString(R.string.app_vip_free_call_txt));
                showVideoDiscount(getString(R.string.app_vip_free_call_txt));
            } else {
                if (couponInfo.getDiscount() != null && couponInfo.getDiscount() > 0) {
                    Double voice = voicePriceValue * couponInfo.getDiscount();
                    Double video = videoPriceValue * couponInfo.getDiscount();
                    showVoiceDiscount(NumberFormatter.format("(%s)", NumberFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_voice), voice.intValue())));
                    showVideoDiscount(NumberFormatter.format("(%s)", NumberFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_voice), video.intValue())));
                }
            }
            // Tapping the panel opens the VIP screen only for a known non-VIP user; otherwise no
            // listener is attached here.
            if (user != null && !user.isVip())
                discountLayout.setOnClickListener(this::openRecharge);
            if (couponInfo.getTips() != null && !StringUtils.isEmpty(couponInfo.getTips())) {
                discountTip.setVisibility(View.VISIBLE);
                discountTip.setText(couponInfo.getTips());
            } else {
                discountTip.setVisibility(View.GONE);
            }
            // The panel is shown first, then hidden again when the bean reports isNull, so an
            // empty coupon response leaves it hidden.
            discountLayout.setVisibility(View.VISIBLE);
            if (couponInfo.isNull())
                discountLayout.setVisibility(View.GONE);
        } else {
            discountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Errors from the coupon request go to the TransferCallback obtained from ServiceLocator. The
     * method is static so it can be passed as a method reference.
     */
    public static void handleError(Throwable t) {
        ServiceLocator.get(TransferCallback.class).onError(t);
    }

    /**
     * Strikes through the current voice price text and shows the given label beside it. The struck
     * price stays hidden when the voice price is negative.
     */
    public final void showVoiceDiscount(String originVoicePrice) {
        voicePrice.setText(voicePrice.getText());
        voicePrice.getPaint().setFlags(voicePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        voicePrice.setVisibility(voicePriceValue < 0 ? View.GONE : View.VISIBLE);
        voiceDiscountPrice.setVisibility(View.VISIBLE);
        voiceDiscountPrice.setText(originVoicePrice);
    }

    /**
     * Video counterpart of showVoiceDiscount; the struck price's visibility is left as
     * refreshPriceText set it.
     */
    public final void showVideoDiscount(String originVideoPrice) {
        videoPrice.setText(videoPrice.getText());
        videoPrice.getPaint().setFlags(videoPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        //显示优惠价
        videoDiscountPrice.setVisibility(View.VISIBLE);
        videoDiscountPrice.setText(originVideoPrice);
    }

    private void openRecharge(View view) {
        ActivityNavigator.getInstance().openMyVipActivity(requireActivity());
    }

    /**
     * Needs the views bound, since refreshPriceText writes to them; calling this before
     * onViewCreated hits null fields. The arguments are updated too, so onCreate restores these
     * prices after recreation.
     */
    public void updatePrices(int videoPrice, int voicePrice) {
        Bundle arguments = requireArguments();
        arguments.putInt("video_price", videoPrice);
        arguments.putInt("voice_price", voicePrice);
        this.videoPriceValue = videoPrice;
        this.voicePriceValue = voicePrice;
        refreshPriceText();
        this.setArguments(arguments);
    }

    /**
     * Video and voice follow the same three cases. A video price of 30 fills the voice-price
     * format string with 30, and the outer "(%s)" format then wraps that in parentheses.
     */
    public final void refreshPriceText() {
        if (videoPriceValue < 0) {
            videoPrice.setVisibility(View.GONE);
        } else if (videoPriceValue == 0) {
            videoPrice.setVisibility(View.VISIBLE);
            videoPrice.setText(NumberFormatter.format("(%s)", getString(R.string.app_activity_recharge_setting_show_input_price_null)));
        } else {
            videoPrice.setVisibility(View.VISIBLE);
            videoPrice.setText(NumberFormatter.format("(%s)", NumberFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_voice), videoPriceValue)));
        }

        if (voicePriceValue < 0) {
            voicePrice.setVisibility(View.GONE);
        } else if (voicePriceValue == 0) {
            voicePrice.setVisibility(View.VISIBLE);
            voicePrice.setText(NumberFormatter.format("(%s)", getString(R.string.app_activity_recharge_setting_show_input_price_null)));
        } else {
            voicePrice.setVisibility(View.VISIBLE);
            voicePrice.setText(NumberFormatter.format("(%s)", NumberFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_voice), voicePriceValue)));
        }
    }

    /**
     * Implemented by the host context; one method is called per tap, just before the dialog
     * dismisses.
     */
    public interface Listener {
        void onVoiceCall();

        void onVideoCall();
    }

    /**
     * Static entry points that let outside click handlers reach the private dispatch methods; each
     * one forwards to the given owner.
     */
    public static void onVoiceLayoutClick(CallTypeDialog owner, View view) {
        owner.dispatchVoiceCall(view);
    }

    public static void onVideoLayoutClick(CallTypeDialog owner, View view) {
        owner.dispatchVideoCall(view);
    }

    public static void onCancelClick(CallTypeDialog owner, View view) {
        owner.dispatchCancel(view);
    }

    public static void onDiscountClick(CallTypeDialog owner, View view) {
        owner.openRecharge(view);
    }
}
