/*
 * Edits a WeChat id and a price, both prefilled from an InfoBean. Confirm first checks the id
 * length, then parses the price as a whole number. It then fetches the allowed price range and
 * calls SetCallback.onConfirm only when the price falls inside that range; any failure writes a
 * message to tipView instead. The fetch is bound with AutoDispose to the activity's ON_DESTROY
 * event, so the activity must be a LifecycleOwner or the cast fails.
 */
package com.evdarex.sliao.ui.mine.widget;

import com.uber.autodispose.AutoDispose;
import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.error2.TransferCallback;
import service.ServiceLocator;
import app.util2.NumberFormatter;

import com.blankj.utilcode.util.Utils;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.base.common.beans.WxPriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InfoBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class WechatSetDialog extends BaseDialog {
    public EditText wechatInput;
    public EditText priceInput;
    public TextView tipView;
    public Button confirmButton;

    /**
     * Kept so that confirm can tie the price-config request to this activity's lifecycle.
     */
    public Activity activity;
    /**
     * Read only in onViewCreated to prefill the two inputs.
     */
    public final InfoBean info;

    public SetCallback listener;

    public WechatSetDialog(@NonNull Activity activity, @NonNull InfoBean info) {
        super(activity);
        this.activity = activity;
        this.info = info;
    }


    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_wechat_set;
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        wechatInput = findViewById(R.id.et_wechat);
        priceInput = findViewById(R.id.et_price);
        tipView = findViewById(R.id.tv_tip);
        confirmButton = findViewById(R.id.btn_confirm);

        wechatInput.setText(info.getWechat());
        // Typing is limited to ASCII letters, digits, '-' and '_', and the visible-password input
        // type is reported to the keyboard.
        wechatInput.setKeyListener(new DigitsKeyListener(com.blankj.utilcode.util.LanguageUtils.getSystemLanguage()) {
            @Override
            public char[] getAcceptedChars() {
                return "-_0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            }
        });
        // The 20-character cap matches the upper bound checked in onConfirmClicked.
        wechatInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        // The price is prefilled only when both a WeChat id and a price exist.
        priceInput.setText((info.getWechat() == null || info.getPrice() == null) ? null : info.getPrice().toString());
        priceInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    private void onConfirmClicked(View v) {
        // The trimmed id must be 6 to 20 characters long, so "abc12" (5 characters) shows the id
        // error.
        String wechat = wechatInput.getEditableText().toString().trim();
        if (wechat.length() < 6 || wechat.length() > 20) {
            tipView.setText(R.string.app_dialog_wechat_set_tip_wechat_error);
            return;
        }

        String priceStr = priceInput.getEditableText().toString().trim();
        long price;
        try {
            // Empty text, non-digits or a decimal such as "12.5" all fail here and show the first
            // price error.
            price = Long.parseLong(priceStr);
        } catch (NumberFormatException e) {
            tipView.setText(R.string.app_dialog_wechat_set_tip_price_error1);
            return;
        }

        // The range is fetched again on every confirm, and its result is handled on the main
        // thread.
        CommonRepository.getInstance()
                .getWxPriceConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        (bean) -> checkPriceAndSubmit(price, wechat, bean),
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    private void checkPriceAndSubmit(long price, String wechat, WxPriceBean bean) {
        // A null config gives no feedback and no callback.
        if (bean == null)
            return;
        Long minPrice = bean.getMinPrice();
        Long maxPrice = bean.getMaxPrice();
        // When the config lacks bounds, the defaults are 100 and 29990; both ends are inclusive,
        // so 100 and 29990 pass and 99 fails.
        if (maxPrice == null)
            maxPrice = 29990L;
        if (minPrice == null)
            minPrice = 100L;
        if (price < minPrice || price > maxPrice) {
            // The error text is a format pattern that is filled with the minimum and the maximum
            // that were applied.
            String tip = NumberFormatter.format(Utils.getApp().getString(R.string.app_dialog_wechat_set_tip_price_error), minPrice, maxPrice);
            tipView.setText(tip);
        } else {
            // The listener gets the trimmed id and the parsed price; the dialog does not dismiss
            // itself here.
            if (listener != null)
                listener.onConfirm(this, wechat, price);
        }
    }

    public void setListener(SetCallback listener) {
        this.listener = listener;
    }

    public interface SetCallback {
        /**
         * Called only after the id length and the price range both pass.
         */
        void onConfirm(WechatSetDialog dialog, String wechat, long price);
    }

    /**
     * Lets outside callers trigger the private confirm handler.
     */
    public static void onConfirmClick(WechatSetDialog dialog, View view) {
        dialog.onConfirmClicked(view);
    }
}
